/*
 * Lets the user draw a signature on a portrait or landscape pad, or shows one already stored for
 * the current visit and picture type, and saves a new one as a JPEG ".dat" file plus a photo
 * record. onCreate looks up the stored signature id, lets the stored bitmap's shape override the
 * requested orientation, and wires the title and bottom buttons. "Sign again" deletes the stored
 * record and file and reveals the pad, while confirm asks in a dialog and then saves from
 * whichever pad is visible. The file name and the record's photo id both come from the shared
 * photo counter in PrefsSys, which savePicMsgtoDB advances after writing the record.
 */
package com.zenvotec.crm.tools;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoMsgDBInfo;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.PaintView;
import com.zenvotec.crm.views.PaintViewLandscape;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.VisitOtherDB;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.FileOutputStream;
import java.util.LinkedList;

/**
 * 签名确认
 *
 */
public class SignatureActivity extends BaseActivity {
	private PaintView mPaintView;
	private ImageView mSignatureView;
	private LinearLayout mLinearLayout;
	private Bitmap mBitmap;
	/**
	 * Set from the intent, then overridden by the stored bitmap's shape; it selects the layout,
	 * the pad and the save method.
	 */
	private boolean mIsLandscape = false;
	private PaintViewLandscape mPaintViewLandscape;
	private int mPicType;
	private int mShopId;
	private int mObjId;
	private int mStepId;
	/**
	 * 0 means no stored signature, in which case mBitmap stays null.
	 */
	private int mSignatureId;
	private String mOtherItem = "";
	/**
	 * Reset before each save attempt and set by either save method on an exception; confirm
	 * finishes the screen only while it stays false.
	 */
	private boolean mSaveFailed = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsLandscape = getIntent().getBooleanExtra("mIsLandscape", false);
		mPicType = getIntent().getIntExtra("PicType", 0);
		mShopId = getIntent().getIntExtra("shopId", 0);
		mObjId = getIntent().getIntExtra("objId", 0);
		mStepId = getIntent().getIntExtra("stepId", 0);
		mOtherItem = getIntent().getStringExtra("otherItem");
		// For this object type the lookup is narrowed by otherItem as well as by picture type and
		// visit id.
		if (mObjId == VisitOtherDB.VisitOtherType.ORDERDELIVERYMONEYSTR.ordinal()) {
			mSignatureId = PhotoMsgDB.getInstance().getSignaturePhotoIdOfOtherItem(
					mPicType, PrefsSys.getVisitId(), mOtherItem);
		} else {
			mSignatureId = PhotoMsgDB.getInstance().getSignaturePhotoId(mPicType, PrefsSys.getVisitId());
		}
		if(mSignatureId != 0) {
			mBitmap = PhotoUtil.getInstance().getBitmap(mSignatureId);
		}
		
		// A taller bitmap forces portrait and a wider one forces landscape, e.g. 800x400 gives
		// landscape; a square bitmap or no bitmap keeps the intent's flag.
		if (mBitmap != null && mBitmap.getHeight() > mBitmap.getWidth()) {
			mIsLandscape = false;
		} else if (mBitmap != null && mBitmap.getHeight() < mBitmap.getWidth()) {
			mIsLandscape = true;
		}
		
		if (mIsLandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// With no stored signature, the right title button switches orientation by restarting
			// this screen, passing on PicType, shopId, objId, stepId and otherItem.
			initLayoutAndTitle(R.layout.tools_signature_activity_landscape, R.string.tools_signatureActivity_signature_confirm, 				       
					mBitmap != null? 0 : R.string.screen_portrait,
					new YXOnClickListener() {
								@Override
								public void onNewClick(View view) {
									finish();
								}
							},
					mBitmap != null? null : new YXOnClickListener() {
								@Override
								public void onNewClick(View view) {
									finish();
									Intent intent = new Intent();
									intent.putExtra("PicType", mPicType);
									intent.putExtra("shopId", mShopId);
									intent.putExtra("objId", mObjId);
									intent.putExtra("stepId", mStepId);
									intent.putExtra("otherItem", mOtherItem);
									intent.setClass(SignatureActivity.this, SignatureActivity.class);
									startActivity(intent);
								}
							});
		
			mPaintViewLandscape = (PaintViewLandscape) findViewById(R.id.view_paint_landscape);
			mSignatureView = (ImageView) findViewById(R.id.iamgeview_sign_landscape);
			mLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_sign_landscape);
			// With a stored signature the pad is hidden and the bitmap is shown instead, so
			// confirm saves nothing until "sign again" is pressed.
			if (mBitmap != null) {
				mPaintViewLandscape.setVisibility(View.GONE);
				mLinearLayout.setVisibility(View.VISIBLE);
				mSignatureView.setVisibility(View.VISIBLE);
				mSignatureView.setImageBitmap(mBitmap);
			}
		} else {
			// The right button appears only when there is no stored signature. It restarts the
			// screen with mIsLandscape true, while the landscape version leaves that extra out so
			// the restart defaults to portrait.
			initLayoutAndTitle(R.layout.tools_signature_activity, R.string.tools_signatureActivity_signature_confirm, 
					mBitmap != null? 0 : R.string.screen_landscape,
							new YXOnClickListener() {
								@Override
								public void onNewClick(View view) {
									finish();
								}
							},
							mBitmap != null? null : new YXOnClickListener() {
								@Override
								public void onNewClick(View view) {
									finish();
									Intent intent = new Intent();
									intent.putExtra("mIsLandscape", true);
									intent.putExtra("PicType", mPicType);
									intent.putExtra("shopId", mShopId);
									intent.putExtra("objId", mObjId);
									intent.putExtra("stepId", mStepId);
									intent.putExtra("otherItem", mOtherItem);
									intent.setClass(SignatureActivity.this, SignatureActivity.class);
									startActivity(intent);
								}
							});
			mPaintView = (PaintView) findViewById(R.id.view_paint);
			mSignatureView = (ImageView) findViewById(R.id.iamgeview_sign);
			mLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_sign);
			if (mBitmap != null) {
				mPaintView.setVisibility(View.GONE);
				mLinearLayout.setVisibility(View.VISIBLE);
				mSignatureView.setVisibility(View.VISIBLE);
				mSignatureView.setImageBitmap(mBitmap);
			}
		}

		initBottomButton(R.string.tools_signatureactivity_sign_again,
				new YXOnClickListener() {

					@Override
					public void onNewClick(View view) {
						// When a stored signature is shown, its record and its file, both named by
						// mSignatureId, are deleted and the empty pad is revealed; otherwise only
						// the pad is cleared.
						if (mIsLandscape) {
							if (mBitmap != null) {
								mPaintViewLandscape.setVisibility(View.VISIBLE);
								mLinearLayout.setVisibility(View.GONE);
								PhotoMsgDB.getInstance().deletePicMsg(mSignatureId);
								FileManager.deleteFile(Constant.FILE_IMAGE_DIR + mSignatureId + ".dat");
								mPaintViewLandscape.clear();
							} else {
								mPaintViewLandscape.clear();
							}
						} else {
							if (mBitmap != null) {
								mPaintView.setVisibility(View.VISIBLE);
								mLinearLayout.setVisibility(View.GONE);
								PhotoMsgDB.getInstance().deletePicMsg(mSignatureId);
								FileManager.deleteFile(Constant.FILE_IMAGE_DIR + mSignatureId + ".dat");
								mPaintView.clear();
							} else {
								mPaintView.clear();
							}
						}
					}
				}, 0, null, 0, null, R.string.tools_signatureactivity_sign_confirm,
				new YXOnClickListener() {

					@Override
					public void onNewClick(View view) {
						// The order type gets its own confirmation text; every other type uses the
						// return text.
						String mMsgHint = null;
						if (mPicType == PhotoType.SIGN_ORDER.ordinal()) {
							mMsgHint = getResources().getString(R.string.tools_signatureactivity_sign_confirm_order);
						} else {
							mMsgHint = getResources().getString(R.string.tools_signatureactivity_sign_confirm_return);
						}
						new DialogView(SignatureActivity.this, new DialogView.ConfirmListener() {
							
							@Override
							public void onClick() {
								mSaveFailed = false;
								if(mIsLandscape) {
									// Saving happens only from a visible pad; with the stored
									// signature still shown, confirm just closes the screen.
									if (mPaintViewLandscape.getVisibility() == View.VISIBLE) {
										saveSignatureLand();
									}
								} else if (mPaintView.getVisibility() == View.VISIBLE) {
									saveSignature();
								}
								if (!mSaveFailed) {
									finish();
								}
							}
						},mMsgHint).show();
					}
		}, 0, null) ;
		
		//拍照栏
		LinkedList<BaseData> obj = new LinkedList<BaseData>();
		// Adds one "take photo" row to the inherited data list and binds the scroll view with this
		// activity as both data source and delegate.
		obj.add(new BaseData(getResources().getString(R.string.take_photo), "", R.drawable.imageview_take_pic, R.layout.base_text_image_item));
		mDatas.add(obj);
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	/**
	 * 删除签名图片文件（文件名为照片名加".dat"）
	 */
	public static void deletePhoto(String photoName){
		// Uses the same directory and ".dat" pattern as the save methods, so a record's photo name
		// maps to its file.
		FileManager.deleteFile(Constant.FILE_IMAGE_DIR + photoName + ".dat");
	}
	
	/**
	 * 保存成dat文件
	 */
	private void saveSignature(){
		try{
			String sign_dir = Constant.FILE_IMAGE_DIR;

			// The current counter names the file before savePicMsgtoDB reads the same value for
			// the record and then increments it, so file and record share a number; reading the
			// counter after that call would name the file one higher.
			String path = sign_dir + PrefsSys.getPhotoNo();
			path = path + ".dat";
			FileOutputStream fos = new FileOutputStream(path);
			if (fos != null) {
				// The record is written before the bitmap is compressed, so an exception in
				// compress or close leaves the record in place and still sets mSaveFailed.
				savePicMsgtoDB();
				mPaintView.getPaintView().compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
			}
		}catch(Exception e){
			// Errors are printed and shown. The confirm handler then keeps the screen open.
			e.printStackTrace();
			mSaveFailed = true;
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 横屏保存成dat文件
	 */
	private void saveSignatureLand(){
		try{
			String sign_dir = Constant.FILE_IMAGE_DIR;

			String path = sign_dir + PrefsSys.getPhotoNo();
			path = path + ".dat";
			FileOutputStream fos = new FileOutputStream(path);
			if (fos != null) {
				savePicMsgtoDB(); // 保存图片信息
				// Same order as the portrait save: counter, then record, then the landscape pad's
				// bitmap into the file.
				mPaintViewLandscape.getPaintView().compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
			}
		}catch(Exception e){
			e.printStackTrace();
			mSaveFailed = true;
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 保存图片信息到数据库
	 */
	protected void savePicMsgtoDB() {
		// Reads the same counter value the caller used for the file name; the increment at the end
		// reserves the next number.
		int id = PrefsSys.getPhotoNo();

		PhotoMsgDBInfo photoMsgDBInfo = new PhotoMsgDBInfo();
		// The shop id is stored in the event-flag field.
		photoMsgDBInfo.setEventFlag(mShopId);
		photoMsgDBInfo.setObjId(mObjId);
		photoMsgDBInfo.setPicType(mPicType);
		photoMsgDBInfo.setPos(Position.getPosJSONObject().toString());
		photoMsgDBInfo.setPhotoName(id + "");
		photoMsgDBInfo.setPhotoId(id);
		photoMsgDBInfo.setRemark(getResources().getString(R.string.tools_signatureactivity_sign));
		photoMsgDBInfo.setTime(GpsUtils.getDateTime());
		photoMsgDBInfo.setIndex(1);
		photoMsgDBInfo.setVisitId(PrefsSys.getVisitId());
		photoMsgDBInfo.setStepId(mStepId);
		photoMsgDBInfo.setOtherItem(mOtherItem);
		//uploadId: 8位十六进制用户ID + 毫秒时间
		int userid = PrefsSys.getUserId();
		String userId = Integer.toHexString(userid);
		StringBuffer sb = new StringBuffer();
		for(int i = userId.length(); i < 8; i++){
			sb.append("0");
		}
		sb.append(userId);
		sb.append(GpsUtils.getMilliTime());
		photoMsgDBInfo.setUploadId(sb.toString());
		PhotoMsgDB.getInstance().savePicMsgtoDB(photoMsgDBInfo);
		
		// Advanced only after the record save returns, so the next save gets a new number.
		id++;
		PrefsSys.setPhotoNo(id);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Adds no state of its own, so a recreated screen is rebuilt in onCreate from the intent
	 * extras and the stored record.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);    
	}

}
