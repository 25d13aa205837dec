/*
 * Shows one row per display item of a visit step, each with its stored photo thumbnail or a
 * take-photo placeholder, and opens a single- or multi-photo screen when a row is tapped.
 * initParam reads the intent extras and the step's first field config, fills the parallel id/name
 * lists and sets up the shared PicSumInfo query key. loadData turns those lists into rows and runs
 * again in onResume so photos taken in the child screen appear. Leaving through the title button
 * or back key goes through isCanClose, which enforces the step's completion rule and marks the
 * step done.
 */
package com.zenvotec.crm.visit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.AreaCommodityDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.expandelist.ExpandDataSource;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoFormatDB;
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
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoDisplayActivity extends BaseActivity {
	/**
	 * Photos allowed per item, from "count" with default 1; it is also the per-item quota in the
	 * all-exec check.
	 */
	private int mMaxNum;
	/**
	 * From "least" with default 0 and passed on to the photo screen as MinNum.
	 */
	private int mLeastNum;
	private boolean mIsSingleStep;  // 是否为单步骤拜访
	/**
	 * 1 needs at least one photo overall and 2 needs mMaxNum per item; isCanClose does not block
	 * closing for any other value.
	 */
	private int mExecType;
	/**
	 * Holds only the bitmap loaded last in loadData.
	 */
	private Bitmap mBitmap;
	/**
	 * mIdAry and mNameAry are parallel, so index i in both describes the same item and the same
	 * row.
	 */
	private ArrayList<Integer> mIdAry = new ArrayList<Integer>();
	private ArrayList<String> mNameAry = new ArrayList<String>();
	/**
	 * Reused query key whose objId is overwritten in loadData, didSelectRowAtIndexPath, onDestroy
	 * and isCanClose, so each caller sets objId right before it uses the key.
	 */
	private PicSumInfo mPicSum = new PicSumInfo();
	private VisitFieldInfo mVisitFieldInfo;  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParam();
		loadData();
		// The data source is set after loadData, so mDatas is already filled when the view is
		// bound.
		mScrollView.setDataSource(this);  
		mScrollView.setDelegate(this);
	}

	private void initParam()
	{
		// Missing extras fall back to 0 and false.
		int schemeId = getIntent().getIntExtra("SchemeId", 0);
		int stepId = getIntent().getIntExtra("StepId", 0);
		int shopId = getIntent().getIntExtra("ShopId", 0);
		mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);
		VisitStepInfo stepInfo = VisitSchemeDB.getInstance().getStepData(schemeId, stepId);
		ArrayList<VisitFieldInfo> fieldarrays = VisitSchemeDB.getInstance().getFieldArrayData(schemeId, stepId, 0); // 拍照只需要取一个field_array
		// The step must have at least one field config, and only the first one is read.
		mVisitFieldInfo = fieldarrays.get(0);
		mPicSum.setEventFlag(shopId);
		mPicSum.setPicType(PhotoType.DISPLAY.ordinal());
		mPicSum.setStepId(stepId);
		mPicSum.setVisitId(PrefsSys.getVisitId());
		mExecType = stepInfo.getExecClaim();  // 完成要求: 1-必须执行，2-全部执行
		String args = mVisitFieldInfo.getArgs();
		String data = "";
		String userCode = "";
		try {
      		// If args is not valid JSON, the trace is printed, data and userCode stay "", mMaxNum
      		// and mLeastNum stay 0 and no format is saved. The empty data then falls through to
      		// the user-code lookup with "".
      		JSONObject obj = new JSONObject(args);  
      		data = obj.optString("data");
      		userCode = obj.optString("uc");
      		mMaxNum = obj.optInt("count", 1);
      		mLeastNum = obj.optInt("least", 0);
      		String format = obj.optString("format");
      		// Records the photo format and max count under the DISPLAY type.
      		PhotoFormatDB.getInstance().savePhotoFormat(PhotoType.DISPLAY.ordinal(), format, mMaxNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// 个数、标题
    	if(data != null && data.length() > 0)
    	{
    		// PRIMARY loads primary commodities and USERCODE loads the codes named by "uc". Any
    		// other non-empty value leaves both lists empty, which gives no rows.
    		if(data.equals(ExpandDataSource.PRIMARY))  
        	{
        		AreaCommodityDB.getInstance().getPrimaryCommodityIdAndName(mIdAry, mNameAry);
		    }
    		else if(data.equals(ExpandDataSource.USERCODE))
    		{
    			UserCodeDB.getInstance().getUserCode(userCode, mIdAry, mNameAry);
    		}
    	}
    	else
    	{
    		UserCodeDB.getInstance().getUserCode(userCode, mIdAry, mNameAry);
    	}
    	
		// The title-bar button applies the same close rule as onBackPressed.
		initLayoutAndTitle(stepInfo.getName(), null, new YXOnClickListener()
		{
			@Override
			public void onNewClick(View v) {
				if (isCanClose()) {
					if (mIsSingleStep) {
						openQueryEndVisitDialog();
					} else {
						finish();
					}
				}
			}
		}, null);
	}
	
	private void loadData()
	{
		// Rebuilds the single section from scratch, so repeated calls from onResume do not stack
		// rows.
		mDatas.clear();
		LinkedList<BaseData> items = new LinkedList<BaseData>();
		for (int i = 0; i < mIdAry.size(); i++)
        {
        	// Looks up each item's existing photo: an id above 0 gets a thumbnail row and anything
        	// else gets the take-photo placeholder.
        	mPicSum.setObjId(mIdAry.get(i));
        	int photoId = PhotoMsgDB.getInstance().getPhotoId(mPicSum);
        	if(photoId > 0)
        	{
        		mBitmap = PhotoUtil.getInstance().getBitmap(photoId);
        		items.add(new BaseData(mNameAry.get(i), mBitmap, R.layout.base_self_photo_item));
        	}
        	else
        	{
        		items.add(new BaseData(mNameAry.get(i), "", R.drawable.imageview_take_pic, R.layout.base_text_image_item));
        	}
        } 
		mDatas.add(items);
	}
	
	/**
	 * The row index is used directly as an index into mIdAry because loadData adds exactly one row
	 * per id, in order.
	 */
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		int  position = indexPath.getRow(); // 当前行
		Intent intent = new Intent();
		mPicSum.setObjId(mIdAry.get(position));
		intent.putExtra("PicSum", mPicSum);
		intent.putExtra("MaxNum", mMaxNum);
		intent.putExtra("MinNum", mLeastNum);
		
		// 标题栏
    	intent.putExtra("Title", mNameAry.get(position));
    	
    	// A count of 1 opens the single-photo screen and above 1 opens the multi-photo screen.
    	// With 0 or less, as after a JSON failure, the tap does nothing.
    	if(mMaxNum == 1)
		{
			intent.setClass(this, SinglePhotoActivity.class);   
			startActivity(intent);
		}
		else if(mMaxNum > 1)
		{
			intent.setClass(this, MultiPhotoActivity.class);   
			startActivity(intent);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Takes each item's stored photo id off PhotoUtil's lock list. Items without a photo (id 0
		// or less) are skipped.
		for (int i = 0; i < mIdAry.size(); i++)
		{
			mPicSum.setObjId(mIdAry.get(i));
			int id = PhotoMsgDB.getInstance().getPhotoId(mPicSum);
			if(id > 0)
			{
				PhotoUtil.getInstance().removeId2LockList(id);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On first start onCreate has already loaded the rows, so they are built twice.
		loadData();
		mScrollView.refresh();
	}
	
	/**判断是否能关闭*/
	private boolean isCanClose()
	{
		// With no items the step may always close, and its status is not updated.
		boolean ret = false;
		// 数据为空时可以完成
		if(mIdAry == null || mIdAry.size() == 0)
		{
			ret = true;
		}
		else
		{
			// objId is reset to 0 before counting, and the status update below relies on it still
			// being 0.
			mPicSum.setObjId(0);
			int num = PhotoMsgDB.getInstance().getPhotoNum(mPicSum); 
			if(num == 0 && mExecType == 1)  //必须至少执行1个
			{
				new WarningView().toast(this, R.string.visit_please_take_one_photo_at_least);
			}
			else if(num < mMaxNum*mIdAry.size() && mExecType == 2) //必须全部执行
			{
				new WarningView().toast(this, getResources().getString(R.string.visit_please_take_photo) + 
						mMaxNum*mIdAry.size() + getResources().getString(R.string.visit_zhange));
			}				
			else
			{
				// visitid不为空且objId==0时，更新步骤状态
				if(mPicSum.getVisitId().length() > 0 && mPicSum.getObjId() == 0)
				{
					VisitSchemeDB.getInstance().updateVisitStatus(mPicSum.getVisitId(), mPicSum.getStepId(), 1);
				}
				ret = true;
			}
		}
		return ret;
	}
	
	@Override
    public void onBackPressed()
    {
		// When isCanClose is false a toast is already shown, and the activity stays open.
		if(isCanClose())
    	{
			if(mIsSingleStep)
			{
				openQueryEndVisitDialog();
			}
			else
			{
				super.onBackPressed();
			}
    	}
	}
	
	/**
	 * Asks the user to confirm ending the visit, with the visit tag appended to the question; only
	 * confirming finishes the activity.
	 */
	private void openQueryEndVisitDialog()
	{
		String query = getResources().getString(R.string.visit_query_endvisit);
		query += SystemCodeDB.getInstance().getVisitTag();
		
		new DialogView(this, new DialogView.ConfirmListener() { 
			public void onClick() {
				finish();
			}     
		}, query).show(); 

	}
}
