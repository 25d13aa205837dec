/*
 * Shows one brand's display screen during a shop visit. The first section lists photo items, each
 * showing either a thumbnail of its stored photo or a take-photo prompt. The second section holds
 * the display-agreement toggle and a remark box. The shop and brand ids come from the launching
 * intent, and loadData rebuilds both sections into mDatas on create and on every resume, reading
 * the saved display row from ProductDisplayDB only the first time. Tapping a photo item opens
 * MultiPhotoActivity, closing needs at least one photo, and the toggle and remark are written back
 * in onDestroy.
 */
package com.zenvotec.crm.visit.brandmanage;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.ProductDisplayDB;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 品牌陈列界面
 */

public class BrandDisplayActivity extends BaseActivity {
	/** 门店ID*/
	private int mShopId;
	/** 品牌ID*/
	private int mBrandId;
	
	
	/**
	 * Shared photo lookup key: type, brand id and visit id are set once in initParam, while
	 * otherItem is rewritten before each lookup, so it holds whichever item was handled last.
	 */
	private PicSumInfo mPicSum = new PicSumInfo();
	/** 是否陈列*/
	private boolean mIsExistDisplay = false;
	/** 备注*/
	private String mRemark = "";
	/** 拍照项列表*/
	private ArrayList<FormUserCode> mFormUserArray;
	/**
	 * Holds only the bitmap of the last item loaded; each row keeps its own reference through
	 * BaseData.
	 */
	private Bitmap mBitmap;
	/** 陈列信息是否已从数据库读取*/
	private boolean mDisplayLoaded = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		mShopId = getIntent().getIntExtra("ShopId", 0);
		// initParam must run before loadData, which needs mFormUserArray and the key fields of
		// mPicSum.
		initParam();
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	private void initParam() {
		mBrandId = getIntent().getIntExtra("BrandId", 0); 
		mPicSum.setPicType(PhotoType.LIKENESS.ordinal());
		mPicSum.setObjId(mBrandId);
		mPicSum.setVisitId(PrefsSys.getVisitId());
		initLayoutAndTitle(R.string.visit_brandmanagelistactivity_display, 0, 
				new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				if (isCanClose()) {
					finish();
				}
			}
		}, null);
		// Each entry becomes one row of section 0 in the same order, so a row index in
		// didSelectRowAtIndexPath is also an index into this list.
		mFormUserArray = UserCodeDB.getInstance().getUserCode("Likeness");
	}
	
	private void loadData() {
		mDatas.clear();
		LinkedList<BaseData> list = new LinkedList<BaseData>();
		for (int i = 0; i < mFormUserArray.size(); i++) {
			// The per-item key is the brand id and item id joined by a semicolon, e.g. brand 12
			// and item 3 give "12;3".
			mPicSum.setOtherItem(mBrandId + ";" + mFormUserArray.get(i).getId());
			int id = PhotoMsgDB.getInstance().getPhotoId(mPicSum);
			// A positive id means a photo exists and its bitmap is shown; zero or less gives the
			// take-photo prompt row instead.
			if (id > 0) {
				mBitmap = PhotoUtil.getInstance().getBitmap(id);
				list.add(new BaseData(mFormUserArray.get(i).getName(), mBitmap, R.layout.base_self_photo_item));
			}
			else {
				list.add(new BaseData(mFormUserArray.get(i).getName(), "", R.drawable.imageview_take_pic,
						R.layout.base_text_image_item));
			}
		}
		mDatas.add(list);
		// The saved row is read once per activity instance, so later resumes keep the toggle and
		// the remark captured in onPause instead of reloading the stored values.
		if (!mDisplayLoaded) {
			mDisplayLoaded = true;
			ContentValues cv = ProductDisplayDB.getInstance().getProductDisplay(mShopId, mBrandId);
			mRemark = "";
			if (null != cv) {
				int isDisplay = cv.getAsInteger("is_display");
				// Any nonzero is_display counts as a signed agreement.
				mIsExistDisplay = isDisplay == 0 ? false : true;
				mRemark = cv.getAsString("remark");
			}
		}
		list = new LinkedList<BaseData>();
		int nImageRes = mIsExistDisplay ? R.drawable.imageview_multi_sel : R.drawable.imageview_multi_unsel;
		list.add(new BaseData("是否签署陈列协议", "", nImageRes, R.layout.base_text_image_item));
		// The remark row is built with the current toggle state, the same value
		// didSelectRowAtIndexPath passes when it rebuilds this row.
		list.add(new BaseData(mRemark, R.layout.base_edittext_only_item, 100, 
				getResources().getString(R.string.please_input), mIsExistDisplay));
		mDatas.add(list);
	}
	
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		int section = indexPath.getSection();
		int row = indexPath.getRow();
		if (section == 0) {
			// mPicSum is pointed at the tapped item before it is put in the intent, so
			// MultiPhotoActivity gets that item's key; MaxNum allows up to 4 photos.
			mPicSum.setOtherItem(mBrandId + ";" + mFormUserArray.get(row).getId());
			Intent intent = new Intent();
			intent.putExtra("PicSum", mPicSum);
			intent.putExtra("Title", mFormUserArray.get(row).getName());
			intent.putExtra("MaxNum", 4);
			intent.setClass(this, MultiPhotoActivity.class);
			startActivity(intent);
		} else if (section == 1 && row == 0) {
			// When switched on, the remark row gets the input hint; when switched off, it gets an
			// empty hint. In both cases, the row is replaced but keeps its typed text from
			// mContent.
			mIsExistDisplay = !mIsExistDisplay;
			String hintString = "";
			if (mIsExistDisplay) {
				hintString = getResources().getString(R.string.please_input);
				mDatas.get(section).get(row).mImageId = R.drawable.imageview_multi_sel;
			} else {
				mDatas.get(section).get(row).mImageId = R.drawable.imageview_multi_unsel;
			}
			mDatas.get(section).set(1, new BaseData(mDatas.get(section).get(1).mContent, R.layout.base_edittext_only_item, 100, 
					hintString, mIsExistDisplay));
			mScrollView.refresh();
		}
	}
    @Override  
    protected void onSaveInstanceState(Bundle outState) {  
       super.onSaveInstanceState(outState);  
       // The remark is read from the screen row (section 1, row 1). On recreation, onCreate loads
       // the stored values first, then onRestoreInstanceState overwrites them, and onResume's
       // loadData rebuilds the rows from the restored ones.
       mRemark = mDatas.get(1).get(1).mContent;
       outState.putBoolean("IsExistDisplay", mIsExistDisplay);
       outState.putString("Remark", mRemark);
    }  
   
    @Override  
    protected void onRestoreInstanceState(Bundle savedInstanceState) {  
       super.onRestoreInstanceState(savedInstanceState);  
       mIsExistDisplay = savedInstanceState.getBoolean("IsExistDisplay");
       mRemark = savedInstanceState.getString("Remark");
    }
	
	@Override
	protected void onDestroy() {
		// Saves before super.onDestroy while mDatas still holds the rows; the remark comes from
		// the screen row, not from mRemark.
		saveDisplayInfo();
		super.onDestroy();
		// Each item's photo id is looked up again with the same brand;item key and passed to
		// removeId2LockList.
		for (int i = 0; i < mFormUserArray.size(); i++) {
			mPicSum.setOtherItem(mBrandId + ";" + mFormUserArray.get(i).getId());
			int id = PhotoMsgDB.getInstance().getPhotoId(mPicSum);
			PhotoUtil.getInstance().removeId2LockList(id);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the on-screen remark so the loadData in onResume rebuilds the row with it instead
		// of the stored value.
		mRemark = mDatas.get(1).get(1).mContent;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
		mScrollView.refresh();
	}
	
	@Override
	public void onBackPressed() {
		if (isCanClose()) {
			super.onBackPressed();
		}
	}
	
	/**
	 * 判断是否可以关闭
	 * @return true：可以，false: 不可以
	 */
	private boolean isCanClose() {
		// getPhotoNum does not filter on otherItem, so the count covers every item of this brand.
		int nPhotoNum = PhotoMsgDB.getInstance().getPhotoNum(mPicSum);
		// With no photo, a toast is shown and false is returned, so both back and the title button
		// leave the screen open.
		if (nPhotoNum == 0) {
			new WarningView().toast(this, R.string.visit_please_take_one_photo_at_least);
			return false;
		} else if (mPicSum.getVisitId().length() > 0 && mPicSum.getObjId() == 0) {
			VisitSchemeDB.getInstance().updateVisitStatus(mPicSum.getVisitId(), 
					mPicSum.getStepId(), 1);
		}
		return true;
	}
	
	/**
	 * 保存陈列信息
	 */
	private void saveDisplayInfo() {
		int nIsDisplay = mIsExistDisplay ? 1 : 0;
		// The toggle is stored as 1 for signed and 0 for not signed.
		String remark = mDatas.get(1).get(1).mContent;
		ProductDisplayDB.getInstance().saveProductDisplay(mShopId, mBrandId, nIsDisplay, remark);
	}
}
