/*
 * Runs a screen for taking up to a set number of photos for one record, with a short description
 * for each. Each gallery position is a slot, and the parallel arrays of photo ids and descriptions
 * hold the slot contents, with id 0 marking an empty slot. The photo record is loaded in onCreate.
 * A camera result adds or replaces the photo in the selected slot and writes its record at once.
 * Deleting a photo shifts the later slots left. Descriptions are written back in onDestroy, which
 * also releases each slot's photo lock.
 */
package com.zenvotec.crm.photomanage;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

public class MultiPhotoActivity extends UniversalUIActivity {
	
	private static final int TAKE_PICTURE = 0;
	
	private static final int DESCRIBE_MAXLEN = 20;
	
	/**
	 * Count of filled slots; close is refused while it is below mMinNum.
	 */
	private int mPhotoNum;
	
	private int mMinNum;
	
	private int mMaxNum;
	
	private int mHeightV;
	
	private int mWidthV;
	
	private int mHeightH;
	
	private int mWidthH;
	
	private ImageView mImageView;
	
	private ImageView mImageViewNoPic;
	
	private Button mButtonBg;
	
	private EditText mEditDescribe;
	
	private TextView mTxtNum;
	
	private RelativeLayout mBigPicLyt;
	
	private RelativeLayout mPicLyt;
	
	private Button mButtonEditpic;
	
	private Gallery mGallery;
	
	/**
	 * Gallery position currently selected, and the slot that description edits and camera results
	 * apply to.
	 */
	private int mIndex;
	
	/**
	 * Photo id of the current slot, where 0 means the slot is empty.
	 */
	private int mPhotoId;
	
	private String[] mStrDescribeDatas;
	
	private PopupWindow mPopupWindow;
	
	private View mPopupWindowView;
	
	private CommentAdapter mAdapter;
	
	private PicSumInfo mPicSum;
	
	private int[] mOldIdArrays;
	
	private int[] mNewIdArrays;
	
	/**
	 * True when the pending camera result fills an empty slot; false when it replaces the photo in
	 * mIndex.
	 */
	private boolean mIsAdd;
	
	/**
	 * Size of photo.jpg just before the camera was launched, used to tell whether a new picture
	 * was written.
	 */
	private int mPhotoSize;
	
	private boolean mCanModify = true;
	
	private boolean mIsDirect;
	
	private boolean mIsSingleStep;
	
	private boolean mIsEnable;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/*调整屏幕布局*/
		mHeightV = HardWare.getScreenHeight() - GpsUtils.dip2px(200) - GpsUtils.dip2px(HardWare.getScreenHeight()*20/480);//竖直方向
		mWidthV = mHeightV * 3/4;
		mWidthH = HardWare.getScreenWidth() - GpsUtils.dip2px(HardWare.getScreenHeight()*10/480);
		mHeightH = mWidthH * 3/4;
		
		PhotoMsgDB.getInstance();
		
		String title = getIntent().getStringExtra("Title");
		String titleText = "拍照";
		if (title != null && title.length() > 0) {
			titleText = title;
		}
		initLayoutAndTitle(R.layout.photomanage_multi_photo_activity, titleText, "", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isCanClose()){
					if (mIsSingleStep) {
						openQueryEndVisitDialog();
					} else {
						finish();
					}
				}
				
			}
		}, null);
		// The descriptions array and both id arrays are sized by MaxNum, which defaults to 4
		// slots. Note the extra key is read as "CanModity".
		mMaxNum = getIntent().getIntExtra("MaxNum", 4);
		mMinNum = getIntent().getIntExtra("MinNum", 0);
		mCanModify = getIntent().getBooleanExtra("CanModity", true);
		mIsDirect = getIntent().getBooleanExtra("IsDirect", false);
		mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);
		mIsEnable = getIntent().getBooleanExtra("IsEnable", true);
		
		mPicSum = (PicSumInfo)getIntent().getSerializableExtra("PicSum");
		if(mPicSum == null){                                                
			mPicSum = new PicSumInfo();
		}
		
		mStrDescribeDatas = new String[mMaxNum];
		// Every slot starts as "" so that length checks and the text watcher never see a null
		// description.
		for (int i=0;i<mStrDescribeDatas.length;i++) {
			mStrDescribeDatas[i] = "";
		}
		
		mOldIdArrays = new int[mMaxNum];
		mNewIdArrays = new int[mMaxNum];
		// Fills the id and description arrays from the stored records and returns how many slots
		// are filled.
		mPhotoNum = PhotoMsgDB.getInstance().getMultiPhoto(mMaxNum, mOldIdArrays, mNewIdArrays, mStrDescribeDatas, mPicSum);
		
		initCtrl();
		
	}
	
	private void initCtrl() {
		
		mBigPicLyt = (RelativeLayout) findViewById(R.id.relativelyt_showimg);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(HardWare.getScreenWidth(), 
				HardWare.getScreenHeight()-GpsUtils.dip2px(200));
		mBigPicLyt.setLayoutParams(params);
		mBigPicLyt.setGravity(Gravity.CENTER);
		
		mPicLyt = (RelativeLayout) findViewById(R.id.relativelayout_showimg);	
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mWidthV, mHeightV);
		mPicLyt.setLayoutParams(param);
		
		mEditDescribe = (EditText) findViewById(R.id.edit_describe);
		mButtonEditpic = (Button) findViewById(R.id.button_editpic);
		mImageView = (ImageView) findViewById(R.id.imageview_switcher);
		mTxtNum = (TextView) findViewById(R.id.text_alterable_num);
		// Slot 0 is read unconditionally here, so mMaxNum must be at least one.
		if(mStrDescribeDatas!=null && mStrDescribeDatas[0].length()>0){
			mEditDescribe.setText(mStrDescribeDatas[0]);
			mTxtNum.setText(String.valueOf(mStrDescribeDatas[0].length()));
		}
		
		mImageViewNoPic = (ImageView) findViewById(R.id.image_no_pic);
		mButtonBg = (Button)findViewById(R.id.button_image_bg);
		mButtonBg.setHeight(mHeightV);
		mButtonBg.setWidth(mWidthV);
		
		mEditDescribe.setFilters(new InputFilter[] { new InputFilter.LengthFilter(DESCRIBE_MAXLEN) } );
		mEditDescribe.addTextChangedListener(new TextWatcher() {
						
			// Holds the latest text so afterTextChanged can store it into whichever slot mIndex
			// points at. Setting the text from code also runs this watcher, so a slot's
			// description is overwritten by whatever the box is set to.
			private CharSequence temp;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int number = s.length();
				mTxtNum.setText(""+number);							
				mStrDescribeDatas[mIndex] = temp.toString();
			}
			
		});
		
        mGallery = (Gallery) findViewById(R.id.gallery_gal);
        mAdapter = new CommentAdapter();
        mGallery.setAdapter(mAdapter);
        mGallery.setOnItemSelectedListener(new OnItemSelectedListener(){
        	
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				// mIndex is updated before the box text is set, so the watcher writes into the
				// newly selected slot rather than the previous one.
				mIndex = position;
				mPhotoId = mNewIdArrays[position];		
				if(mPhotoId ==0){
					mImageViewNoPic.setVisibility(View.VISIBLE);
					mImageView.setVisibility(View.INVISIBLE);
					mEditDescribe.setText("");
					mButtonBg.setHeight(mHeightV);
					mButtonBg.setWidth(mWidthV);
					mButtonEditpic.setVisibility(View.GONE);
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mWidthV, mHeightV);
					mPicLyt.setLayoutParams(param);
				}else {						
					// A non-zero id whose bitmap cannot be loaded is shown the same way as an
					// empty slot.
					Bitmap bm = PhotoUtil.getInstance().getBitmap(mPhotoId);	
					if(bm!=null){
						BitmapDrawable bd = new BitmapDrawable(bm);
						mImageView.setImageDrawable(bd);
						mEditDescribe.setText(mStrDescribeDatas[mIndex]);
						mImageViewNoPic.setVisibility(View.GONE);
						mImageView.setVisibility(View.VISIBLE);
						setImageBackgroundWindthHeight(bm);
						mButtonEditpic.setVisibility(View.VISIBLE);
					}else {	
						mImageViewNoPic.setVisibility(View.VISIBLE);
						mImageView.setVisibility(View.INVISIBLE);
						mEditDescribe.setText("");
						mButtonEditpic.setVisibility(View.GONE);
						mButtonBg.setHeight(mHeightV);
						mButtonBg.setWidth(mWidthV);
						RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mWidthV, mHeightV);
						mPicLyt.setLayoutParams(param);
					}
					// The branch above shows the edit button, so read-only mode has to hide it
					// again on every selection.
					if (!mCanModify) {
						mButtonEditpic.setVisibility(View.GONE);
						mImageView.setEnabled(false);
					}					
				}				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        	
        });
        
		initPopuptWindow();
		mButtonEditpic.setOnClickListener(new YXOnClickListener() {						
			@Override
			public void onNewClick(View v) {
				// The popup buttons are rebound each time it opens; their handlers read mPhotoId
				// from the current selection.
				mPopupWindow.showAtLocation(mPopupWindowView, Gravity.NO_GRAVITY, 0, 0);
				initPopupButton();
			}
		});
		
		mImageViewNoPic.setOnClickListener(new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				// A tap on the placeholder starts the camera in add mode, and only for an empty
				// slot.
				mPhotoId = mNewIdArrays[mIndex];
				if(mPhotoId ==0){
					mIsAdd = true;
					startTakePhoto();
				}			
			}
		});
		
		mImageView.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				mPhotoId = mNewIdArrays[mIndex];
				if(mPhotoId >0) {
					openDelDialog();
				}			
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		
		if(!mCanModify){
			mEditDescribe.setEnabled(false);
        	mButtonEditpic.setVisibility(View.GONE);
        	mImageView.setEnabled(false);
        	mButtonBg.setEnabled(false);
		}
		
		if (!mIsEnable) {
			setEnable();
		}
		
	}
	
	/**
	 * Used when the caller passes IsEnable false; it disables every control, including the
	 * gallery, so the screen is view-only.
	 */
	private void setEnable() {
		mBigPicLyt.setEnabled(false);
		mPicLyt.setEnabled(false);
		mEditDescribe.setEnabled(false);
		mButtonEditpic.setEnabled(false);
		mImageView.setEnabled(false);
		mImageViewNoPic.setEnabled(false);
    	mButtonBg.setEnabled(false);
    	mTxtNum.setEnabled(false);
		mGallery.setEnabled(false);
	}
	
	private void setImageBackgroundWindthHeight(Bitmap bm) {
		// A taller-than-wide bitmap gets the portrait frame. A square or wide bitmap gets the
		// landscape frame. For example, 480x640 is portrait and 640x640 is landscape.
		if (bm.getHeight() > bm.getWidth()) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidthV, mHeightV);
			mPicLyt.setLayoutParams(params);
			mPicLyt.setGravity(Gravity.CENTER);
			mButtonBg.setVisibility(View.VISIBLE);
			mButtonBg.setHeight(mHeightV);
			mButtonBg.setWidth(mWidthV);
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidthH, mHeightH);
			mPicLyt.setLayoutParams(params);
			mButtonBg.setVisibility(View.VISIBLE);
			mButtonBg.setHeight(mHeightH);
			mButtonBg.setWidth(mWidthH);
		}
	}
	
	/**
	 * Shows one thumbnail cell per slot, mMaxNum in all, including empty slots, which show a
	 * transparent fill. It reads mNewIdArrays directly, so it must be notified after any change to
	 * that array.
	 */
	private class CommentAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mMaxNum;
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Standard holder reuse: a new row is inflated only when no recycled view is passed
			// in.
			if(convertView==null){
				convertView = LayoutInflater.from(MultiPhotoActivity.this).inflate(R.layout.photomanage_multiphoto_listview_item, null);
				holder = new ViewHolder();
				ImageView image = (ImageView) convertView.findViewById(R.id.image_image);
				holder.image = image;
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}		
			Bitmap bm = PhotoUtil.getInstance().getBitmap(mNewIdArrays[position]);
			if(bm!=null){
				holder.image.setImageBitmap(bm);
			}else{
				holder.image.setImageResource(R.color.transparent);
			}		
			return convertView;
		}
		
		class ViewHolder{
			ImageView image;
		}
	  }
	
	/**
	 * Deletes the photo in the current slot, then moves every later slot one step left and
	 * renumbers the stored NO column to match. For example, ids [11,12,13,0] with mIndex 1 become
	 * [11,13,0,0], and photo 13 gets NO 2. The last slot is cleared afterwards, and the view is
	 * redrawn for whatever now sits at mIndex.
	 */
	private void deletePhoto() {
        if(mNewIdArrays[mIndex] != 0) {
        	PhotoUtil.getInstance().deletePhoto(mNewIdArrays[mIndex]);	  
        	PhotoMsgDB.getInstance().deletePicMsg(mNewIdArrays[mIndex]);
        	
        	mPhotoNum--;
        	
        	for(int i=mIndex;i<mMaxNum-1;i++){
            	mStrDescribeDatas[i] = mStrDescribeDatas[i+1];
            	mNewIdArrays[i] = mNewIdArrays[i+1];
            	
            	ContentValues cv = new ContentValues();
        		// NO is one-based: slot i is stored as i+1.
        		cv.put("NO", i+1);
    			DBUtils.getInstance().updateTable("table_work_photomsg", cv, "photoid", mNewIdArrays[i]);
            }
        	mStrDescribeDatas[mMaxNum-1] ="";
        	mNewIdArrays[mMaxNum-1] = 0;        	
        	mAdapter.notifyDataSetChanged();
        	
        	mPhotoId = mNewIdArrays[mIndex]; 
        	Bitmap bm = PhotoUtil.getInstance().getBitmap(mPhotoId); 
        	
        	if(bm!=null){
        		BitmapDrawable bd = new BitmapDrawable(bm);
    			mImageView.setImageDrawable(bd);
    			setImageBackgroundWindthHeight(bm);
    			mEditDescribe.setText(mStrDescribeDatas[mIndex]);
    			mButtonEditpic.setVisibility(View.VISIBLE);
        	}else {
        		mImageViewNoPic.setVisibility(View.VISIBLE);
    			mImageView.setVisibility(View.INVISIBLE);
    			mEditDescribe.setText("");
    			mButtonBg.setHeight(mHeightV);
    			mButtonBg.setWidth(mWidthV);
    			mButtonEditpic.setVisibility(View.GONE);
    			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mWidthV, mHeightV);
    			mPicLyt.setLayoutParams(param);
    		}        	
            
        }
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TAKE_PICTURE) {
			//如果文件大小一样不做处理
			if(mPhotoSize==PhotoUtil.getInstance().getFileSize(Constant.FILE_IMAGE_DIR+"photo.jpg")){
				return;
			}
			// Id for the new picture, taken from the system preferences.
			int id = PrefsSys.getPhotoNo();
			
			//有些相机拍照后，同时把照片保存到自己的文件夹，这里要删除
			if(data != null) {
				Uri uri = data.getData(); 
				if(uri != null){
					try{
						getContentResolver().delete(uri, null, null);
					}catch(Exception e){
						e.printStackTrace();
						YXLog.d("MultiPhotoActivity",e.toString());
					}
				}
			}
						
			if(mIsAdd){
				//寻找到空位组合
				for ( int i=0; i<mNewIdArrays.length;i++){
		            if(mNewIdArrays[i] == 0){
		                mIndex = i;
		                break;
		            }
		        }
				savePhotoMsg(id,mIndex);
				
				// This write relies on the filled slots being packed at the front, which
				// deletePhoto keeps. That way, mPhotoNum names the same slot that the loop chose
				// for mIndex.
				mNewIdArrays[mPhotoNum] = id;	
				mPhotoNum++;
				mIsAdd = false;
			} else {
				// Replacing a photo removes the old file and its record before the new record is
				// saved at the same index.
				PhotoUtil.getInstance().deletePhoto(mPhotoId);
				PhotoMsgDB.getInstance().deletePicMsg(mPhotoId);
				savePhotoMsg(id,mIndex);
				
				mNewIdArrays[mIndex] = id;
			}
			mPhotoId = id;
			mAdapter.notifyDataSetChanged();
			// The display bitmap is decoded from the captured file at the size set for this
			// picture type, then passed through PhotoUtil again with the picture type.
			int []size = PhotoUtil.getInstance().getBitMapWidthHeight(mPicSum.getPicType());				
			Bitmap bitmap = PhotoUtil.getInstance().getResizedBitmap(Constant.FILE_IMAGE_DIR+"photo.jpg",size[0],size[1]);			
			bitmap = PhotoUtil.getInstance().getBitmap(bitmap,100,mPicSum.getPicType());
			
			if(bitmap!=null){
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				mImageView.setImageDrawable(bd);
				mImageViewNoPic.setVisibility(View.GONE);
				mImageView.setVisibility(View.VISIBLE);
				setImageBackgroundWindthHeight(bitmap);
				mButtonEditpic.setVisibility(View.VISIBLE);
			}	
			mGallery.setSelection(mIndex);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mPhotoId = savedInstanceState.getInt("mPhotoId");
		mIndex = savedInstanceState.getInt("mIndex");
		mIsAdd = savedInstanceState.getBoolean("mIsAdd");
		mPhotoSize = savedInstanceState.getInt("mPhotoSize");
		
		mStrDescribeDatas = savedInstanceState.getStringArray("mStrDescribeDatas");
		mOldIdArrays = savedInstanceState.getIntArray("mOldIdArrays");
		mNewIdArrays = savedInstanceState.getIntArray("mNewIdArrays");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);		
		outState.putInt("mPhotoId",mPhotoId);
		outState.putInt("mIndex",mIndex);
		outState.putBoolean("mIsAdd", mIsAdd);
		outState.putInt("mPhotoSize",mPhotoSize);
		
		outState.putStringArray("mStrDescribeDatas", mStrDescribeDatas);
		outState.putIntArray("mOldIdArrays", mOldIdArrays);
		outState.putIntArray("mNewIdArrays", mNewIdArrays);
		
	}
	
	@Override
	protected void onDestroy() {		
		// Descriptions are written before teardown, while the arrays still exist. They are set to
		// null at the end of this method.
		savePicMsgtoDB();
		super.onDestroy();
		
		/*释放锁定照片*/
		for (int i=0;i<mNewIdArrays.length;i++){
			int id = mNewIdArrays[i];
			PhotoUtil.getInstance().removeId2LockList(id);
		}		
		/*如果此采集为直接采集，直接采集完成后，采集步骤状态修改*/
		if (mPicSum.getVisitId().length() > 0 && mIsDirect) {
			VisitSchemeDB.getInstance().updateVisitStatus(mPicSum.getVisitId(), mPicSum.getStepId(), 1);
		}
		mStrDescribeDatas = null;
		mOldIdArrays = null;
		mNewIdArrays = null;
		mAdapter = null;
		mPicSum = null;
	}
	
	/**
	 * Writes each filled slot's description as its remark, but only for photo ids that already
	 * have a record. Slots at or beyond mPhotoNum are skipped.
	 */
	protected void savePicMsgtoDB() {
		/*如果照片ID在数据库中存在，则更新照片备注*/
		for(int i=0; i<mPhotoNum;i++){
			if(PhotoMsgDB.getInstance().isPicMsgExit(mNewIdArrays[i])){
				ContentValues cv = new ContentValues();
				cv.put("remark",mStrDescribeDatas[i]);
				DBUtils.getInstance().updateTable("table_work_photomsg", cv, "photoid", mNewIdArrays[i]);
			}
		}  
	}
	
	/**
	 * Builds and saves the record for a newly captured photo. The mIndex parameter hides the field
	 * of the same name and is stored one-based. The remark comes from the edit box as it stands,
	 * not from the descriptions array.
	 */
	private void savePhotoMsg(int id,int mIndex) {
		PhotoMsgDBInfo photoMsgDBInfo = new PhotoMsgDBInfo();
		photoMsgDBInfo.setEventFlag(mPicSum.getEventFlag());
		photoMsgDBInfo.setObjId(mPicSum.getObjId());
		photoMsgDBInfo.setStepId(mPicSum.getStepId());
		photoMsgDBInfo.setPicType(mPicSum.getPicType());
		photoMsgDBInfo.setVisitId(mPicSum.getVisitId());
		photoMsgDBInfo.setPos(Position.getPosJSONObject().toString());
		photoMsgDBInfo.setPhotoName(id + "");
		photoMsgDBInfo.setPhotoId(id);
		/*获取照片描述*/
		String remark = mEditDescribe.getText().toString();	
		photoMsgDBInfo.setRemark(remark);
		String time = GpsUtils.getDateTime();
		photoMsgDBInfo.setTime(time);
		photoMsgDBInfo.setIndex(mIndex+1);
		photoMsgDBInfo.setOtherItem(mPicSum.getOtherItem());
		
		int userid = PrefsSys.getUserId();
		String userId = Integer.toHexString(userid);
		StringBuffer sb = new StringBuffer();
		// The upload id is the user id in hex, left-padded with zeros to eight characters,
		// followed by the current time in milliseconds. For example, user 255 gives "000000ff"
		// followed by the time. Integer.toHexString never returns more than eight characters, so
		// no truncation is needed.
		for (int i=userId.length(); i<8; i++) {
			sb.append("0");
		}
		sb.append(userId);
		sb.append(GpsUtils.getMilliTime());
		photoMsgDBInfo.setUploadId(sb.toString());
		
		PhotoMsgDB.getInstance().savePicMsgtoDB(photoMsgDBInfo);
		// Records a work-log entry for the new photo id, along with the picture summary text.
		WorklogManage.saveWorklog(3, id, mPicSum.toString(), 1);
	}
	
	protected void initPopuptWindow() {
		mPopupWindowView =  getLayoutInflater().inflate(R.layout.photomanage_popupwindow, null, false);  		
		int popupWindowWidth = HardWare.getScreenWidth();
		int popupWindowHeight = HardWare.getScreenHeight();
		
		// The popup covers the whole screen; any touch on its root view dismisses it.
		mPopupWindow = new PopupWindow(mPopupWindowView,popupWindowWidth,popupWindowHeight,true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true); 
		mPopupWindow.setOutsideTouchable(true); 
		mPopupWindowView.setOnTouchListener(new OnTouchListener() {        
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                if (mPopupWindow != null && mPopupWindow.isShowing()) {  
                	mPopupWindow.dismiss();   
                }  
                // Returning false leaves the touch to the view's normal handling after the
                // dismiss.
                return false;  
            }  
        });

	}
	
	protected void initPopupButton() {
		Button btn1 = (Button) mPopupWindowView.findViewById(R.id.button_photo_popupwindow_1);
		btn1.setOnClickListener(new YXOnClickListener(){
			@Override
			public void onNewClick(View v) {
				// The camera result arrives later, so setting mIsAdd right after the launch still
				// happens before onActivityResult reads it.
				startTakePhoto();	
				if(mPhotoId == 0){
					mIsAdd = true;
				} else{
					mIsAdd = false;
				}				
                mPopupWindow.dismiss();
            }		
		});
		Button btn2 = (Button) mPopupWindowView.findViewById(R.id.button_photo_popupwindow_2);
		btn2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Delete only acts when the current slot holds a photo.
				if(mPhotoId > 0){
					deletePhoto();
				}							
				mPopupWindow.dismiss();
			}
		});
		Button btn3 = (Button) mPopupWindowView.findViewById(R.id.button_photo_popupwindow_3);
		btn3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {		
				mPopupWindow.dismiss();
			}
		});
	}
	
	private boolean startTakePhoto() {
		boolean started = false;
		
		if(PhotoUtil.getInstance().isCanOpenTakePhoto(this)){
			// Records the current size of photo.jpg so that onActivityResult can detect whether a
			// new picture was written. The requested width and height depend on the picture type.
			mPhotoSize = PhotoUtil.getInstance().getFileSize(Constant.FILE_IMAGE_DIR+"photo.jpg");			
			int []size = PhotoUtil.getInstance().getBitMapWidthHeight(mPicSum.getPicType());
			Intent it = PhotoUtil.getInstance().getPhotoIntent();		
			it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);	
			it.putExtra("mWidth", size[0]);
			it.putExtra("mHeight", size[1]);
			startActivityForResult(it,TAKE_PICTURE);		
			started = true;
	    }
		
		// True only if PhotoUtil allowed the camera to be opened; the callers here ignore the
		// result.
		return started;
	}
	
	protected void openDelDialog() {
		DialogView dv = new DialogView(this,new DialogView.ConfirmListener(){
			@Override
			public void onClick() {
				deletePhoto();
			}
		}, "确定删除该照片");
        dv.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back first closes an open popup. Otherwise it follows the same close rules as the title
		// button. When the minimum photo count is not met, handled stays true and the screen stays
		// open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				handled = false;
			} else if(isCanClose()) {
				if (mIsSingleStep) {
					openQueryEndVisitDialog();
				} else {
					handled = super.onKeyDown(keyCode, event);
				}
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}
	
	private boolean isCanClose() {
		boolean canClose = true;
		// Blocks closing, with a toast, while fewer photos than the minimum have been taken. With
		// the default minimum of 0, closing is never blocked.
		if(mPhotoNum < mMinNum){
			WarningView tip = new WarningView();
			tip.toast(this, "请至少拍照"+ mMinNum +"张！");
			canClose = false;
		}
		return canClose;
	}
	
	/*询问是否结束拜访，确认后关闭当前界面*/
	private void openQueryEndVisitDialog() {
		String hint = getResources().getString(R.string.visit_query_endvisit);
		// The confirmation text is a string resource followed by the visit tag from the system
		// code table.
		hint += SystemCodeDB.getInstance().getVisitTag();
		new DialogView(this, new DialogView.ConfirmListener() {
			
			@Override
			public void onClick() {
				finish();
			}
		}, hint).show();
	}
}
