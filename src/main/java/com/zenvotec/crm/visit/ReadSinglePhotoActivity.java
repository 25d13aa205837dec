/*
 * Shows one saved photo with a retake button. onCreate reads the photo ID, the PicSum record and
 * the title from the intent. onResume tries the new-shop photo first, then the shop completion
 * photo, both found through PicSum, then the visit photo by ID. Retake opens SinglePhotoActivity,
 * and because the lookup runs in onResume, a new photo is shown on return.
 */
package com.zenvotec.crm.visit;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

public class ReadSinglePhotoActivity extends Activity {
	private CrmApplication mCrmApplication;
	private SQLiteDatabase mSQLiteDatabase;	
	private int mPhotoId;
	private String mStrTitle = "";
	private ImageView mImgPhoto;
	private Bitmap mBitMap;
	private PicSumInfo mPicSum;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_photo);
		mCrmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase=mCrmApplication.getSQLDatabase();
		Intent intent=getIntent();
		// PhotoId defaults to 0 when the extra is absent; the title may be null, which
		// initTitleBar handles.
		mPhotoId = intent.getIntExtra("PhotoId", 0);
		mPicSum = (PicSumInfo) getIntent().getSerializableExtra("PicSum");
		mStrTitle = intent.getStringExtra("Title"); 
		initTitleBar();
		findView();
	}
	 private void initTitleBar() {
	    	Button btnExit = (Button) findViewById(R.id.common_btn_right); 
			btnExit.setVisibility(View.GONE);
		
			TextView textViewTitle = (TextView)findViewById(R.id.commontitle_textview);
			// A null or empty title falls back to the default label.
			if (mStrTitle != null && mStrTitle.length() > 0) {
				textViewTitle.setText(mStrTitle);
			} else {
				textViewTitle.setText("拍照");
			}
			
			Button btnSearch = (Button) findViewById(R.id.common_btn_left);
			btnSearch.setVisibility(View.VISIBLE);
			btnSearch.setWidth(Global.G.getTwoWidth());
			btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View v) {
					ReadSinglePhotoActivity.this.finish();				
				}
			});
	}
	private void findView() {
		//用来重拍的小图片没有用到，设置为gone
		ImageView takePhoto=(ImageView)findViewById(R.id.retake_pic);
		takePhoto.setVisibility(View.GONE);
		
		//照片
		mImgPhoto = (ImageView)findViewById(R.id.image);
		//照片名称，没用到，设置为gone
		View layout = findViewById(R.id.text_layout);
		layout.setVisibility(View.GONE);
		
		//此页面不用的功能键，设置为gone
		Button playVoice = (Button)findViewById(R.id.bottom_btn1);
		playVoice.setVisibility(View.GONE);
		//开始执行按钮，设置为重拍，调用拍照Activity
		Button takePhotoPic = (Button)findViewById(R.id.bottom_btn4);
		takePhotoPic.setText("重拍");
		
		// Passes the same title and PicSum record on to the camera screen.
		takePhotoPic.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("Title", mStrTitle);
				intent.putExtra("picSum", mPicSum);
				intent.setClass(ReadSinglePhotoActivity.this, SinglePhotoActivity.class);
				ReadSinglePhotoActivity.this.startActivity(intent);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
        //新增门店照片
		int fileId = PhotoUtil.getAddshopPhotoId(mSQLiteDatabase, mPicSum);
        if (fileId > 0) {
        	mBitMap = PhotoUtil.getBitmap(fileId);
	        if(mBitMap != null && !mBitMap.isRecycled()){
	        	mImgPhoto.setImageBitmap(mBitMap);
	        	return;
	        }
        }
        //完工
        fileId = PhotoUtil.getAddshopFinishPhotoId(mSQLiteDatabase, mPicSum);
        if (fileId > 0) {
        	mBitMap = PhotoUtil.getBitmap(fileId);
	        if(mBitMap != null && !mBitMap.isRecycled()){
	        	mImgPhoto.setImageBitmap(mBitMap);
	        	return;
	        }
        }
        //拜访拍照
        mBitMap = VisitUtil.getBitmap(mPhotoId);
        if(mBitMap != null && !mBitMap.isRecycled()){
        	mImgPhoto.setImageBitmap(mBitMap);
        }

	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// onRestoreInstanceState runs after onCreate, so the saved ID replaces the one read from
		// the intent before onResume loads the image.
		mPhotoId=savedInstanceState.getInt("photoId");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("photoId", mPhotoId);
	}   
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		mPicSum = null;
	}
}
