/*
 * Runs a promotion visit step: one photo row per "PromoPloy" user code, then one editable
 * promotion-amount row. initParam builds the shared PicSumInfo query key and the title button.
 * loadData builds the rows and runs again on resume. isCanClose checks photos and the amount
 * against the step's exec claim, then saves the amount to table_work_visitother and marks the step
 * status 1. The amount row sits at index mFormUserArray.size() of the single section, and
 * isCanClose reads it there.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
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
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *customercode : PromoPloy
 */
public class PromotionActivity extends BaseActivity {
	/**
	 * Read from "count" with no default, so a missing key or bad JSON leaves 0, and then tapping a
	 * row opens nothing.
	 */
	private int mMaxNum;
	/**
	 * Compared against CommonVisitConfig.ExecClaimType ordinals.
	 */
	private int mExecType;
	private boolean mIsSingleStep;  // 是否为单步骤拜访
	/**
	 * Kept so isCanClose can mark this step's status.
	 */
	private int mStepId;
	private Bitmap mBitmap;  
	/**
	 * Codes that give the photo rows; their count is also the index of the amount row.
	 */
	private ArrayList<FormUserCode> mFormUserArray;
	private PicSumInfo mPicSum = new PicSumInfo();
	private VisitFieldInfo mVisitFieldInfo;  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParam();
		loadData();
		mScrollView.setDataSource(this);  
		mScrollView.setDelegate(this);
	}

	private void initParam()
	{
		int schemeId = getIntent().getIntExtra("SchemeId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		int shopId = getIntent().getIntExtra("ShopId", 0);
		mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);
		VisitStepInfo stepInfo = VisitSchemeDB.getInstance().getStepData(schemeId, mStepId);
		ArrayList<VisitFieldInfo> fieldarrays = VisitSchemeDB.getInstance().getFieldArrayData(schemeId, mStepId, 0); // 拍照只需要取一个field_array
		mVisitFieldInfo = fieldarrays.get(0);
		mPicSum.setEventFlag(shopId);
		mPicSum.setPicType(PhotoType.PROMOTION.ordinal());
		mPicSum.setStepId(mStepId);
		mPicSum.setVisitId(PrefsSys.getVisitId());
		mExecType = stepInfo.getExecClaim();  // 完成要求: 1-必须执行，2-全部执行
		
		// The title button shares its close rule with onBackPressed.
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
		
		String args = mVisitFieldInfo.getArgs();
		try {
      		JSONObject obj = new JSONObject(args);  
      		mMaxNum = obj.optInt("count");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The code list is fixed to "PromoPloy" and is not taken from the field args.
		mFormUserArray = UserCodeDB.getInstance().getUserCode("PromoPloy");
	}
	
	private void loadData()
	{
		mDatas.clear();
		LinkedList<BaseData> items = new LinkedList<BaseData>();
		for (int i = 0; i < mFormUserArray.size(); i++)
        {
        	// Same per-row lookup as the display step: a photo id above 0 gives a thumbnail,
        	// otherwise a placeholder.
        	mPicSum.setObjId(mFormUserArray.get(i).getId());
        	int photoId = PhotoMsgDB.getInstance().getPhotoId(mPicSum);
        	if(photoId > 0)
        	{
        		mBitmap = PhotoUtil.getInstance().getBitmap(photoId);
        		items.add(new BaseData(mFormUserArray.get(i).getName(), mBitmap, R.layout.base_self_photo_item));
        	}
        	else
        	{
        		items.add(new BaseData(mFormUserArray.get(i).getName(), "", R.drawable.imageview_take_pic, R.layout.base_text_image_item));
        	}
        } 
		
		// Prefills the amount saved earlier for this visit, step and PROMOTIONMONEY type.
		String content = VisitOtherDB.getInstance().getVisitOtherContent(mPicSum.getVisitId(), VisitOtherDB.VisitOtherType.PROMOTIONMONEY.ordinal(), mPicSum.getStepId());
		// Added after every photo row, so its index equals mFormUserArray.size(); input is limited
		// to decimal numbers.
		items.add(new BaseData(getResources().getString(R.string.visit_promotionactivity_promotion_money), content, getResources().getString(R.string.please_input), 0, R.layout.base_edittext_item,InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, 6));
		
		mDatas.add(items);
	}
	
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		int  position = indexPath.getRow(); // 当前行
		Intent intent = new Intent();
		mPicSum.setObjId(mFormUserArray.get(position).getId());
		intent.putExtra("PicSum", mPicSum);
		// MinNum is 0 under MUST_EXEC and mMaxNum under MUST_ALLEXEC, and is left out for any
		// other claim. MaxNum is sent only to the multi-photo screen.
		if(mMaxNum == 1)
		{
			if(mExecType == CommonVisitConfig.ExecClaimType.MUST_EXEC.ordinal())  // 必须执行
			{
				intent.putExtra("MinNum", 0);
			}
			else if(mExecType == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal()) // 执行所有
			{
				intent.putExtra("MinNum", mMaxNum);
			}
			
			intent.setClass(this, SinglePhotoActivity.class);   
			startActivity(intent);
		}
		else if(mMaxNum > 1)
		{
			if(mExecType == CommonVisitConfig.ExecClaimType.MUST_EXEC.ordinal())  // 必须执行
			{
				intent.putExtra("MinNum", 0);
			}
			else if(mExecType == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal()) // 执行所有
			{
				intent.putExtra("MinNum", mMaxNum);
			}
			intent.putExtra("MaxNum", mMaxNum);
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
		// Takes each code's stored photo id off PhotoUtil's lock list, skipping codes without a
		// photo.
		for (int i = 0; i < mFormUserArray.size(); i++)
		{
			mPicSum.setObjId(mFormUserArray.get(i).getId());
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
		loadData();
		mScrollView.refresh();
	}
	
	/**判断是否能关闭*/
	private boolean isCanClose()
	{
		boolean ret = false;
		// objId is reset to 0 before counting, and the status check below relies on it.
		mPicSum.setObjId(0);
		int num = PhotoMsgDB.getInstance().getPhotoNum(mPicSum);
		
		// 判断是否拍照要求
		if(mFormUserArray.size() > 0 && num == 0 && mExecType == CommonVisitConfig.ExecClaimType.MUST_EXEC.ordinal())  //必须至少执行1个
		{
			new WarningView().toast(this, R.string.visit_please_take_one_photo_at_least);
		}
		else if(num < mMaxNum*mFormUserArray.size() && mExecType == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal()) //必须全部执行
		{
			new WarningView().toast(this, getResources().getString(R.string.visit_please_take_photo) + 
					mMaxNum*mFormUserArray.size() + getResources().getString(R.string.visit_zhange));
		}
		else if(mDatas.get(0).get(mFormUserArray.size()).mContent.length() == 0 && mExecType == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal()) //必须全部执行
		{
			new WarningView().toast(this, R.string.visit_promotionactivity_input_money);
		}		
		else
		{
			if(mPicSum.getVisitId().length() > 0 && mPicSum.getObjId() == 0)
			{
				VisitSchemeDB.getInstance().updateVisitStatus(mPicSum.getVisitId(), mPicSum.getStepId(), 1);
			}
			
			// 保存促销金额
			ContentValues cv = new ContentValues();
			// The upsert is keyed on stepid and visitid, not on type, so any other record for this
			// step and visit is overwritten.
			cv.put("content", mDatas.get(0).get(mFormUserArray.size()).mContent);
			cv.put("stepid", mPicSum.getStepId());
			cv.put("visitid", mPicSum.getVisitId());
			cv.put("type", VisitOtherDB.VisitOtherType.PROMOTIONMONEY.ordinal());
			if(DBUtils.getInstance().isExistbyIdAndStr("table_work_visitother", "stepid", mPicSum.getStepId(), "visitid", mPicSum.getVisitId()))
			{		
				DBUtils.getInstance().updateTable("table_work_visitother", cv, "stepid", mPicSum.getStepId(), "visitid", mPicSum.getVisitId());
			}
			else
			{
				DBUtils.getInstance().AddData(cv, "table_work_visitother");
			}
			
			// Marks the status again, this time with the PrefsSys visit id and mStepId and without
			// the empty-visit-id check above.
			VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), mStepId, 1);
			
			ret = true;
		}
		
		return ret;
	}
	
	@Override
    public void onBackPressed()
    {
		// When isCanClose is false a toast is shown, and the activity stays open.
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
	 * Closes only after the user confirms ending the visit, with the visit tag appended to the
	 * question.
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
