/*
 * Lets the user hand out coupons during a visit. The user scans a coupon barcode, the server is
 * asked to activate it, and each accepted code is saved for the current visit and listed with its
 * photo. mCouponCodeList starts from CouponDB for the visit and grows when CouponAckInformer
 * reports success; loadData rebuilds the single list section from it. mPicSum is one shared photo
 * key whose coupon code is rewritten by loadData, the row click and finishAssign before each photo
 * lookup. Leaving through the title button or Back goes through finishAssign, which keeps the user
 * here until every listed coupon has a photo.
 */
package com.zenvotec.crm.coupon;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CouponDB;
import com.zenvotec.crm.basicinfo.DisplayBarcodeDB;
import com.zenvotec.crm.basicinfo.FormCoupon;
import com.zenvotec.crm.basicinfo.FormCouponState;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.camera.CaptureActivity;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

public class CouponAssignActivity extends BaseActivity {
	private static final int REQUEST_SCANCODE = 2;
	private Dialog mProgressDialog;
	private static final String[] mCouponState = { 
		"成功", "未激活", "已激活", "已兑换", "未激活已过期", "无奖励", "已激活已过期", "门店陈列条码不匹配", "不存在"};
	private int mShopId;
	private String mScanBarCode = new String();
	private PicSumInfo mPicSum = new PicSumInfo();
	private ArrayList<String> mCouponCodeList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing extra gives shop 0, and scanListener then looks up the display barcode for
		// that value.
		mShopId=intent.getIntExtra("ShopId", 0);
		initLayoutAndTitle(R.string.coupon_assign, 0, new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				finishAssign();
			}
		}, null);
		initInsideButton(0, null, R.string.scan, scanListener, 0, null);
		// Every photo lookup in this screen uses this type and visit ID; only the coupon code set
		// through setOtherItem changes.
		mPicSum.setPicType(PhotoType.COUPON_ACTIVE.ordinal());
		mPicSum.setVisitId(PrefsSys.getVisitId());
		
		mCouponCodeList = CouponDB.getInstance().getCouponByVisitId(PrefsSys.getVisitId());
		
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	private void loadData(){
		mDatas.clear();
		LinkedList<BaseData> obj1 = new LinkedList<BaseData>();
		// With no coupons the section holds one placeholder row, which didSelectRowAtIndexPath
		// ignores.
		if ((mCouponCodeList == null) || (mCouponCodeList.size() == 0)) {
			obj1.add(new BaseData("当前门店未兑换券发放", "", 0, R.layout.base_text_image_item));
		} else {
			for (int i = 0; i < mCouponCodeList.size(); i++) {
				mPicSum.setOtherItem(mCouponCodeList.get(i));
				int photoId = PhotoMsgDB.getInstance().getPhotoId(mPicSum);
				// A positive ID means a photo is stored for this code, so its bitmap is shown;
				// otherwise the row shows the take-picture icon.
				if (photoId > 0) {
					Bitmap mBitmap = PhotoUtil.getInstance().getBitmap(photoId);
					obj1.add(new BaseData(getResources().
							getString(R.string.coupon_name), 
							mCouponCodeList.get(i),
							mBitmap,R.layout.base_self_photo_item));
				} else {
					obj1.add(new BaseData(getResources().
							getString(R.string.coupon_name), 
							mCouponCodeList.get(i),
							R.drawable.imageview_take_pic,R.layout.base_text_image_item));
				}
			}
		}
		mDatas.add(obj1);
	}
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		int row = indexPath.getRow();
		// The placeholder row shown when there are no coupons has no coupon behind it.
		if ((mCouponCodeList == null) || (row >= mCouponCodeList.size())) {
			return;
		}
		// Each coupon's photo is kept under its code, as loadData and the visit upload look it up.
		mPicSum.setOtherItem(mCouponCodeList.get(row));
		// Opens SinglePhotoActivity with the key set to this coupon; when it returns, onResume
		// reloads the list so the row picks up any new photo.
		Intent intent = new Intent();
		intent.putExtra("PicSum", mPicSum);
		intent.putExtra("Title", getResources().
				getString(R.string.coupon_name)+ mCouponCodeList.get(row));
		//查看大图
		intent.setClass(CouponAssignActivity.this, SinglePhotoActivity.class);
		startActivity(intent);
	}
	
	private View.OnClickListener scanListener = new YXOnClickListener() {
		
		@Override
		public void onNewClick(View v) {
			// Scanning needs two things first: a display barcode stored for this shop in
			// DisplayBarcodeDB, and a non-empty shop barcode in PrefsSys.
			String displayBarCode = DisplayBarcodeDB.getInstance().getDisplayBarcode(mShopId);
			if ((displayBarCode == null) || (displayBarCode.length() == 0)) {
				new WarningView().toast(CouponAssignActivity.this, "请先绑定该门店陈列条码");
				return;
			}
			
			if (PrefsSys.getShopBarcode().length() == 0) {
				new WarningView().toast(CouponAssignActivity.this, "请先扫描门店的陈列条码");
				return;
			}
			Intent intent = new Intent(CouponAssignActivity.this, CaptureActivity.class);
			intent.putExtra("Title", true);
			startActivityForResult(intent, REQUEST_SCANCODE);
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SCANCODE) {
			if (data == null) {
				new WarningView().toast(CouponAssignActivity.this,
						R.string.scan_fail);
			} else {
				mScanBarCode = data.getStringExtra("scancode");
				if (mScanBarCode == null || mScanBarCode.length() <= 0) {
					new WarningView().toast(CouponAssignActivity.this,
							R.string.scan_fail);
				} else {
					// The dialog is cancelable, and cancelling it stops the request and drops the
					// shared CouponActiveProtocol instance.
					mProgressDialog = ProgressDialog.show(CouponAssignActivity.this, 
							getResources().getString(R.string.please_wait),
							getResources().getString(R.string.submitting_request));
					// 点击取消按钮可以取消dialog
					mProgressDialog.setCancelable(true);
					mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

						@Override
						public void onCancel(DialogInterface dialog) {
							CouponActiveProtocol.getInstance().stopCouponActivity();
						}});
					// The display barcode sent comes from PrefsSys, not from the one stored in
					// DisplayBarcodeDB.
					String displayBarCode = PrefsSys.getShopBarcode();
					CouponActiveProtocol.getInstance().startCouponQuery(mShopId,
							displayBarCode, mScanBarCode,
							new CouponAckInformer());
				}
			}
		}
	}
	
	private class CouponAckInformer implements Informer{

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// The progress dialog is closed first, whatever the outcome.
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}
			if (ack == 1) {
				FormCouponState result = (FormCouponState)obj;
				if (result != null) {
					int ackState = result.getAck();
					// Only server state 1 counts as success; a code already in the list is not
					// saved again, but the success message still shows.
					if (result.getAck() == 1) {
						if (!mCouponCodeList.contains(mScanBarCode)) {
							FormCoupon coupon = new FormCoupon();
							coupon.setVisitId(PrefsSys.getVisitId());
							coupon.setCoupon(mScanBarCode);
							CouponDB.getInstance().saveCoupon(coupon);
							mCouponCodeList.add(mScanBarCode);
							
							loadData();
							mScrollView.refresh();
						}
						
						new WarningView().toast(CouponAssignActivity.this, "兑换成功!\n请对兑换券进行拍照");
					} else {
						StringBuffer prompt = new StringBuffer();
						prompt.append("兑换失败!\n");
						prompt.append(getResources().getString(R.string.
						coupon_name));
						prompt.append(mScanBarCode);
						prompt.append(" ");
						// The server state minus one picks the text, so state 2 shows "未激活" and
						// state 8 shows "门店陈列条码不匹配".
						prompt.append(mCouponState[ackState - 1]);
						new DialogView(CouponAssignActivity.this, new DialogView.CancelListener(){

							@Override
							public void onClick() {
							}}, prompt.toString()).show();
					}
				} else {
					new WarningView().toast(CouponAssignActivity.this, getResources().getString(R.string.fail));
				}
			} else {
				// An ack other than 1 from the protocol is handed to WarningView to turn into a
				// message.
				new WarningView().toast(CouponAssignActivity.this, ack, null);
			}
		}
	}
	/**
	 * 判断是否拍照完毕
	 */
	private void finishAssign(){
		String couponCode = new String();
		boolean isCanExit = true;
		if ((mCouponCodeList != null) && (mCouponCodeList.size() != 0)) {
			for (int i = 0; i < mCouponCodeList.size(); i++) {
				mPicSum.setOtherItem(mCouponCodeList.get(i));
				int photoId = PhotoMsgDB.getInstance().getPhotoId(mPicSum);
				// The first coupon with no photo ends the loop and is named in the warning; a null
				// or empty list lets the screen close at once.
				if (photoId == 0) {
					isCanExit = false;
					couponCode = mCouponCodeList.get(i);
					break;
				}
			}
		}
		if (isCanExit) {
			finish();
		} else {
			new WarningView().toast(this, getResources().getString(R.string.
					coupon_name) + couponCode + getResources().getString(R.string.have_not_photo));
		}
	}
	@Override
	public void onBackPressed() {
		finishAssign();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds from the in-memory list so photos added in SinglePhotoActivity appear on
		// return.
		loadData();
		mScrollView.refresh();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mPicSum still holds the coupon code last set by loadData, a row click or finishAssign,
		// so only that coupon's photo ID is taken off the lock list.
		int photoId = PhotoMsgDB.getInstance().getPhotoId(mPicSum);
		if (photoId > 0) {
			PhotoUtil.getInstance().removeId2LockList(photoId);
		}
	}
}
