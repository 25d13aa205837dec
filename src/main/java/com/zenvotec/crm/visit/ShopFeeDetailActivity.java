/*
 * Shows the details of one shop fee passed in through Intent extras, along with the photo taken
 * for it, and opens the photo screen when the photo row is tapped. onCreate reads the extras and
 * loadData builds two sections in mDatas: section 0 holds the text fields and section 1 holds the
 * photo row. onResume rebuilds section 1 from the current photo state, so a photo taken in the
 * opened screen shows up on return. mPicSum links the photo lookups in loadData, onResume and
 * onDestroy with the extra passed to the photo screen.
 */
package com.zenvotec.crm.visit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.YXIndexPath;

import java.util.LinkedList;

public class ShopFeeDetailActivity extends BaseActivity {
	private Bitmap mBitmap;
	private String mName = "";
	private String mType = "";
	private String mStartDate = "";
	private String mEndDate = "";
	private String mMoney = "";
	private String mDemand = "";
	/**
	 * Maximum number of photos. It defaults to 4 and decides which photo screen opens.
	 */
	private int mMaxNum;
	private PicSumInfo mPicSum = new PicSumInfo();
	private int mExecType;// 执行类型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mName = intent.getStringExtra("name");
		mType = intent.getStringExtra("type");
		// Start date, end date and money fall back to "" when absent. Name, type and demand are
		// taken as they are and may be null.
		mStartDate = (intent.getStringExtra("beginDate") == null) ? ""
				: intent.getStringExtra("beginDate");
		mEndDate = (intent.getStringExtra("endDate") == null) ? ""
				: intent.getStringExtra("endDate");
		// The price-unit string is appended only when money is present. For example, money "200"
		// becomes "200" followed by that unit text.
		mMoney = (intent.getStringExtra("money") == null) ? ""
				: intent.getStringExtra("money")
						+ getResources().getString(R.string.visit_priceunit);
		mDemand = intent.getStringExtra("demand");
		mMaxNum = intent.getIntExtra("MaxNum",4);
		mPicSum = (PicSumInfo) intent.getSerializableExtra("PicSum");
		mExecType = intent.getIntExtra("execType", 0);
		initLayoutAndTitle(R.string.visit_shopfeedetailactivity_costdetail,
				0, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShopFeeDetailActivity.this.finish();
					}
				}, null);
		// loadData must run before mScrollView is given this activity as its data source, so that
		// both sections already exist.
		this.loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	private void loadData() {
		LinkedList<BaseData> infoItems = new LinkedList<BaseData>();
		infoItems.add(new BaseData(getResources().getString(
				R.string.visit_shopfeedetailactivity_name),
				mName, 0, 0, R.layout.base_text_left_item));
		infoItems.add(new BaseData(getResources().getString(
				R.string.visit_shopfeedetailactivity_type),
				mType, 0, 0, R.layout.base_text_left_item));		
		infoItems.add(new BaseData(getResources().getString(
				R.string.visit_shopfeelistactivity_excute_time),
				mStartDate + "-" + mEndDate, 0, 0, R.layout.base_text_left_item));			
		infoItems.add(new BaseData(getResources().getString(
				R.string.visit_shopfeedetailactivity_money),
				mMoney, 0, R.color.orange, R.layout.base_text_left_item));
		infoItems.add(new BaseData(getResources().getString(
				R.string.visit_shopfeedetailactivity_demand),
				mDemand, 0, 0, R.layout.base_text_left_item));
		LinkedList<BaseData> photoItems = new LinkedList<BaseData>();
		
		// A positive photo ID means a stored photo exists and its bitmap is shown. Otherwise a
		// take-photo placeholder image is shown.
		int photoId = PhotoMsgDB.getInstance().getPhotoId(mPicSum);
		if (photoId > 0) {
			mBitmap = PhotoUtil.getInstance().getBitmap(photoId);
			photoItems.add(new BaseData(getResources().getString(
					R.string.take_photo), mBitmap, R.layout.base_self_photo_item));
		} else {
			photoItems.add(new BaseData(getResources().getString(
					R.string.take_photo), "", R.drawable.imageview_take_pic,
					R.layout.base_text_image_item));
		}
		
		mDatas.add(infoItems);
		mDatas.add(photoItems);
	}
	
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		super.didSelectRowAtIndexPath(indexPath);
		// Only the photo section reacts to taps. A MaxNum of 1 opens the single-photo screen, a
		// larger value opens the multi-photo screen, and 0 or less opens nothing.
		if (indexPath.getSection() == 1) {
			Intent intent = new Intent();
			intent.putExtra("PicSum", mPicSum);
			intent.putExtra("MaxNum", mMaxNum);
			intent.putExtra("Title", mName + getResources().getString(R.string.visit_shopfeelistactivity_costgetphoto));
			if (mMaxNum == 1) {
				// MUST_EXEC sends MinNum 0 and MUST_ALLEXEC sends MinNum equal to MaxNum. Any
				// other execution type sends no MinNum at all.
				if (mExecType == CommonVisitConfig.ExecClaimType.MUST_EXEC.ordinal()) {
					intent.putExtra("MinNum", 0);
					
				} else if (mExecType == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal()) {
					intent.putExtra("MinNum", mMaxNum);
				}
				intent.setClass(this, SinglePhotoActivity.class);
				startActivity(intent);
			} else if (mMaxNum > 1){
				if (mExecType == CommonVisitConfig.ExecClaimType.MUST_EXEC.ordinal()) {
					intent.putExtra("MinNum", 0);
					
				} else if (mExecType == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal()) {
					intent.putExtra("MinNum", mMaxNum);
				}
				intent.setClass(this, MultiPhotoActivity.class);
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If a stored photo exists for mPicSum, its ID is passed to removeId2LockList when the
		// screen is destroyed.
		int photoId = PhotoMsgDB.getInstance().getPhotoId(mPicSum);
		if (photoId > 0) {
			PhotoUtil.getInstance().removeId2LockList(photoId);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LinkedList<BaseData> photoItems = new LinkedList<BaseData>();
		int photoId = PhotoMsgDB.getInstance().getPhotoId(mPicSum);
		if (photoId > 0) {
			mBitmap = PhotoUtil.getInstance().getBitmap(photoId);
			photoItems.add(new BaseData(getResources().getString(
					R.string.take_photo), mBitmap, R.layout.base_self_photo_item));
		} else {
			photoItems.add(new BaseData(getResources().getString(
					R.string.take_photo), "", R.drawable.imageview_take_pic,
					R.layout.base_text_image_item));
		}
		
		// Replacing index 1 relies on loadData having added the info section first and the photo
		// section second. This runs on every resume, including the first one after onCreate.
		mDatas.set(1, photoItems);
		mScrollView.refresh();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
