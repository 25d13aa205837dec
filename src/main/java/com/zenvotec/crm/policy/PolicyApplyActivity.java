/*
 * Shows one material case's details and, in apply mode, lets the user attach far and near photos,
 * tick commodities and submit an apply request for a shop. onCreate reads the intent, decodes the
 * case's "defined" JSON into the name, dates, days, type, demand and commodity list, then builds
 * one section of rows that the base scroll view renders through cellForRowAtIndexPath. OperType 0
 * only displays the case and its right button opens the put-in list; OperType 1 adds photo rows
 * and a checkbox row, and its right button calls submitPolicy. ApplyInformer handles the server
 * reply, queues photo upload, stores a local shop-material record and closes the screen.
 */
package com.zenvotec.crm.policy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.DefinedMaterialCaseDB;
import com.zenvotec.crm.basicinfo.DefinedShopMaterialDB;
import com.zenvotec.crm.basicinfo.FormDefinedMaterialCase;
import com.zenvotec.crm.basicinfo.FormDefinedShopMaterial;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyApplyActivity extends BaseActivity{
	/**
	 * mOperType selects the mode (0 shows details, 1 applies); mCaseId and mShopId come from the
	 * intent extras and default to 0 when absent.
	 */
	private int mOperType, mCaseId,mShopId;
	private String mName, mMaterialType, mDemand,mBeginDate, mEndDate, mDays;
	private FormDefinedMaterialCase mFormDefinedMaterialCase;
	/**
	 * Commodity names from the case's "sku" entry; an item's index is also its checkbox id offset
	 * from BASE_CTRL_ID, so the order must stay stable between building and submitting.
	 */
	private ArrayList<String> mCommodityList = new ArrayList<String>();
	private static final int TAKE_PHOTO= 1; //拍照标记 
	
	/*存储缩微图片Id*/ 
	private ArrayList<Integer> mPhotoIdList = new ArrayList<Integer>(); 
	/**
	 * Checkbox ids are BASE_CTRL_ID + index, e.g. the third commodity gets id 102, letting
	 * submitPolicy find each box with findViewById.
	 */
	private static final int BASE_CTRL_ID = 100;
	/**
	 * Set by submitPolicy and cancelled and cleared by ApplyInformer when the reply arrives.
	 */
	private Dialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initPara must run first: initTitle reads mEndDate and loadData reads the case and
		// commodity list that it fills.
		initPara();
		initTitle();
		loadData();
		// The data source and delegate are set only after loadData so the first render sees the
		// rows.
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}

	private void initPara() {
		mCaseId = getIntent().getIntExtra("CaseId", 0);
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mOperType = getIntent().getIntExtra("OperType", 0);
		// The case must already be in the local DB; its "defined" JSON holds the values shown on
		// this screen.
		mFormDefinedMaterialCase = DefinedMaterialCaseDB.getInstance().getMaterialCase(mCaseId);
		
		String definedJson = mFormDefinedMaterialCase.getDefined();
		JSONArray definedValues=null;
		if(!TextUtils.isEmpty(definedJson)){
			try {
				definedValues = new JSONArray(definedJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// A missing, unparsable or empty array leaves every text field as "" after a warning
		// toast, so the later string handling still gets non-null values.
		if(definedValues == null || definedValues.length() == 0){
			new WarningView().toast(this, "活动方案基础信息异常");
			mName = mBeginDate = mEndDate = mDays = mMaterialType = mDemand = "";
		}else{
			mName = getValue("name", definedValues);
			mBeginDate = getValue("beginDate", definedValues);
			mEndDate = getValue("endDate", definedValues);
			mDays = getValue("days", definedValues);
			mMaterialType = getValue("materialType", definedValues);
			mDemand = getValue("demand", definedValues);
			// The "sku" value is itself a JSON array string, decoded into mCommodityList.
			String sku = getValue("sku", definedValues);
			getCommodityList(sku);
		}
	}
	
	private void initTitle() {
		// The right button's text stays empty when the case is found expired below.
		String title ="";
		View.OnClickListener rightListener = new View.OnClickListener() { //右侧按钮
			@Override
			public void onClick(View view) {
				// Mode 0 passes channel and franchiser ids and the case id on to the put-in list
				// screen; mode 1 submits the apply request.
				if(mOperType == 0){
					Intent intent = new Intent();
					intent.putExtra("ChannelIds", mFormDefinedMaterialCase.getChannelIds());
					intent.putExtra("FranshierIds", mFormDefinedMaterialCase.getFranchiserIds());
					intent.putExtra("CaseId", mCaseId);
					intent.setClass(PolicyApplyActivity.this, PolicyPutInListActivity.class);
					startActivity(intent);
				}else{
					submitPolicy();
				}
			}
		};
		if(mOperType == 1){
			title = getResources().getString(R.string.activity_scheme_apply);
		}else{
			String today = GpsUtils.getDate();
			// When today is not before the end date by GpsUtils' comparison, the case counts as
			// expired: a toast is shown and the right button gets no listener.
			boolean ret = GpsUtils.isStartDateBeforeEndDate(today, mEndDate);
			if(!ret){
				new WarningView().toast(this, "该方案已过期");
				rightListener = null;
			}else{
				title = getResources().getString(R.string.activity_scheme_putin);
			}
		}
		
		initLayoutAndTitle(getResources().getString(R.string.activity_scheme_detail), title
				, new View.OnClickListener() { //左侧按钮
						@Override
						public void onClick(View view) {
							finish();
						}
				}, rightListener);
	}

	private void loadData() {
		// Clearing first lets onActivityResult call loadData again without duplicating rows.
		mDatas.clear();
		String putMode = "点数分配模式";
		// putMode 2 and 3 pick the upper-limit and unlimited labels; any other value keeps the
		// allocation label.
		if(mFormDefinedMaterialCase.getPutMode() == 2){
			putMode = "点数上限模式";
		}else if(mFormDefinedMaterialCase.getPutMode() == 3){
			putMode = "点数无限制模式";
		}
		String approveMode = "需手动审批";
		// Only approveMode 1 shows automatic approval; any other value shows manual approval.
		if(mFormDefinedMaterialCase.getApproveMode() == 1){
			approveMode = "自动审批为通过";
		}
		
		//基本信息
		LinkedList<BaseData> items = new LinkedList<BaseData>();
		items.add(new BaseData("名称", mName, 0, R.layout.base_text_item));
		items.add(new BaseData("执行时间", mBeginDate+"~"+mEndDate, 0, R.layout.base_text_item));
		items.add(new BaseData("投放方式", putMode, 0, R.layout.base_text_item));
		items.add(new BaseData("类型", mMaterialType, 0, R.layout.base_text_item));
		items.add(new BaseData("要求", mDemand, 0, R.layout.base_text_item));
		items.add(new BaseData("是否需要审核", approveMode, 0, R.layout.base_text_item));
		
		// Reset here because loadData runs again after each photo screen returns, and the ids are
		// re-collected.
		mPhotoIdList.clear();
		// Rows 0 to 5 are the same in both modes; mode 0 adds one commodity text row at 6, mode 1
		// adds far photo (6), near photo (7) and a blank row (8) that cellForRowAtIndexPath
		// replaces.
		if(mOperType == 0){
			items.add(new BaseData("品项" + getCommodityInfo(), "", 0, R.layout.base_text_item));
		}else{
			/***远景图信息**/
			PicSumInfo picSum = new PicSumInfo();
			// Photos are keyed by shop (event flag), case id and photo type;
			// didSelectRowAtIndexPath and submitPolicy build the same key.
			picSum.setEventFlag(mShopId);
			picSum.setObjId(mFormDefinedMaterialCase.getCaseId());
			picSum.setPicType(PhotoType.POLICY_APPLY_FAR.ordinal());
			int photoId = PhotoMsgDB.getInstance().getPhotoId(picSum);
			mPhotoIdList.add(photoId); 
			Bitmap bitmap = PhotoUtil.getInstance().getBitmap(photoId); 
			// With no usable bitmap the row shows the take-picture icon; otherwise it shows the
			// stored photo.
			if(bitmap == null || bitmap.isRecycled()){
				items.add(new BaseData("远景", "", R.drawable.imageview_take_pic, 
						 R.layout.base_text_image_item)); 
			}else{
				items.add(new BaseData("远景", "", bitmap, 
						 R.layout.base_self_photo_item)); 
			}
			
			//照片
			picSum.setPicType(PhotoType.POLICY_APPLY_NEAR.ordinal());
			photoId = PhotoMsgDB.getInstance().getPhotoId(picSum);
			mPhotoIdList.add(photoId); 
			bitmap = PhotoUtil.getInstance().getBitmap(photoId); 
			if(bitmap == null || bitmap.isRecycled()){
				items.add(new BaseData("近景", "", R.drawable.imageview_take_pic, 
										 R.layout.base_text_image_item)); 
			}else{
				items.add(new BaseData("近景", "", bitmap, 
						 R.layout.base_self_photo_item));
			}
			
			// Placeholder for row 8; its view is built in cellForRowAtIndexPath.
			items.add(new BaseData());
		}
		mDatas.add(items);
	}
	
	@Override
	public View cellForRowAtIndexPath(YXIndexPath indexPath) {
		// Only row 8 of section 0 in apply mode gets a custom view: a "commodity" label followed
		// by one checkbox per commodity; every other row uses the base rendering.
		if(mOperType == 1 && indexPath.getSection() == 0
				&& indexPath.getRow() == 8){
			float temp = getResources().getDimension(R.dimen.margin_content_horizontal);
			int marginH = GpsUtils.dip2px(temp);
			
			temp = getResources().getDimension(R.dimen.margin_small);
			int marginV = GpsUtils.dip2px(temp);
			// Text size goes through px2dip because TextView.setTextSize takes scaled units, not
			// pixels.
			int textSize = GpsUtils.px2dip((int)getResources().getDimension(R.dimen.text_size_content));
			
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
					AbsListView.LayoutParams.MATCH_PARENT);
			layout.setPadding(marginH, marginV, marginH, marginV);
			layout.setLayoutParams(params);
			
			TextView textView = new TextView(this);
			textView.setBackgroundColor(getResources().getColor(R.color.white));
			textView.setTextColor(getResources().getColor(R.color.text_color));
			textView.setTextSize(textSize); 
			textView.setGravity( Gravity.LEFT);
			textView.setText("品项"); 
			layout.addView(textView);
			
			for (int i=0; i < mCommodityList.size(); i++) {
				CheckBox checkBox = new CheckBox(this);
				// The id must match the index used in submitPolicy's findViewById loop.
				checkBox.setId(i+BASE_CTRL_ID);
				checkBox.setTextColor(getResources().getColor(R.color.text_color));
				checkBox.setTextSize(textSize);
				checkBox.setText(mCommodityList.get(i));
				layout.addView(checkBox);
			}
			return layout;
		}
		return super.cellForRowAtIndexPath(indexPath);
	}
	
	/**
	 * Linear scan for the first object whose "markId" equals markId, returning its "value";
	 * returns "" when no entry matches, and a non-object element stops the scan there with ""
	 * unless a match came earlier.
	 */
	private String getValue(String markId, JSONArray mDefinedValues){
		String value = "";
		JSONObject item;
		int size = mDefinedValues.length();
		for(int i = 0; i < size; ++i){
			try {
				item = mDefinedValues.getJSONObject(i);
				String itemMarkId = item.optString("markId");
				if(markId.equals(itemMarkId)){
					value = item.optString("value");
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return value;
	}
	
	
	/**
	 * @return 给出品项信息
	 */
	private String getCommodityInfo() { 
		// Each commodity is prefixed with a newline and four spaces, so two items A and B give "\n
		// A\n    B", appended to the row label.
		if (mCommodityList == null || mCommodityList.size() == 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<mCommodityList.size(); i++) {
			sb.append("\n    ");
			sb.append(mCommodityList.get(i));
		}
		return sb.toString();
	}
	
	/**
	 * 获取品项列表
	 * @param value
	 */
	private void getCommodityList(String value) {
		// The list is cleared only after a non-empty array parses, so empty or bad input keeps the
		// current contents.
		if( TextUtils.isEmpty(value)) {
			return;
		}
		try {
			JSONArray jsonArray = new JSONArray(value);
			if(jsonArray == null || jsonArray.length() == 0){
				return;
			}
			mCommodityList.clear();
			for(int i=0; i<jsonArray.length(); ++i){
				mCommodityList.add(jsonArray.optString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		super.didSelectRowAtIndexPath(indexPath);
		// Mode 0 has no photo rows, so taps beyond the base handling are ignored.
		if(mOperType == 0){
			return;
		}
		int row = indexPath.getRow();
		// Rows 6 and 7 open the multi-photo screen for the far or near photo type with the same
		// shop and case key used in loadData.
		if(row == 6){
			Intent intent = new Intent();
			PicSumInfo picSum = new PicSumInfo();
			picSum.setEventFlag(mShopId);
			picSum.setObjId(mFormDefinedMaterialCase.getCaseId());
			picSum.setPicType(PhotoType.POLICY_APPLY_FAR.ordinal());
			intent.putExtra("PicSum", picSum);
			intent.setClass(this, MultiPhotoActivity.class);
			startActivityForResult(intent, TAKE_PHOTO);
		}else if(row == 7){
			Intent intent = new Intent();
			PicSumInfo picSum = new PicSumInfo();
			picSum.setEventFlag(mShopId);
			picSum.setObjId(mFormDefinedMaterialCase.getCaseId());
			picSum.setPicType(PhotoType.POLICY_APPLY_NEAR.ordinal());
			intent.putExtra("PicSum", picSum);
			intent.setClass(this, MultiPhotoActivity.class);
			startActivityForResult(intent, TAKE_PHOTO);
		}
	}
	
	@Override   
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the photo screen, including a cancel, reloads rows so new or deleted
		// photos show.
		switch (requestCode) { 
		case TAKE_PHOTO:
			loadData();
			mScrollView.refresh();
			break;
		}
	}
	/**
	 * 提交方案申请
	 */
	private void submitPolicy() {
		mProgressDialog = ProgressDialog.show(PolicyApplyActivity.this, getResources().getString(R.string.please_wait),
		"正在提交方案投放申请...");
		// Cancelling the dialog asks the protocol to stop the pending request.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				UpPolicyApplyProtocol.getInstance().stopApply();
			}
		});
		
		String beginDate = mBeginDate;
		// The start date becomes today when today is not before the case's begin date by GpsUtils'
		// comparison; otherwise the case's own begin date is kept.
		if(!GpsUtils.isStartDateBeforeEndDate(GpsUtils.getDate(), mBeginDate)){
			beginDate = GpsUtils.getDate();
		}
		FormPolicyApply formApply = new FormPolicyApply();
		formApply.setCaseId(mFormDefinedMaterialCase.getCaseId());
		formApply.setShopId(mShopId);
		formApply.setStartDate(beginDate);
		formApply.setEndDate(mEndDate);
		StringBuffer sb = new StringBuffer();
		// Boxes are found by id, so this needs row 8 to have been built. With A and C of [A, B, C]
		// ticked, sb becomes "A;C;" and the trailing ';' is cut to give "A;C".
		for (int i = 0; i < mCommodityList.size(); i++) {
			CheckBox ctrl = (CheckBox)findViewById(i + BASE_CTRL_ID);
			if(ctrl instanceof CheckBox){
				if (ctrl.isChecked()) {
					sb.append(mCommodityList.get(i)).append(';');
				}
			}
		}
		// When nothing is ticked, no sku is set on the form.
		if (sb.length() > 0) {
			formApply.setSku(sb.substring(0, sb.length() - 1));
		}
		
		PicSumInfo picSum = new PicSumInfo();
		picSum.setEventFlag(mShopId);
		picSum.setObjId(mFormDefinedMaterialCase.getCaseId());
		picSum.setPicType(PhotoType.POLICY_APPLY_FAR.ordinal());
		// Far and near photo ids matching the key are each sent as a ';'-joined string.
		formApply.setFarPhoto(GpsUtils.arrayToString(
				PhotoMsgDB.getInstance().getMatchPhotoIds(picSum), ";"));
		picSum.setPicType(PhotoType.POLICY_APPLY_NEAR.ordinal());
		formApply.setNearPhoto(GpsUtils.arrayToString(
				PhotoMsgDB.getInstance().getMatchPhotoIds(picSum), ";"));
		
		UpPolicyApplyProtocol.getInstance().startPolicyApply(formApply, new ApplyInformer());
	}
	
	private class ApplyInformer implements Informer {
		@Override
		public void informer(int error, AppType appObj) throws IOException {
			// The dialog is closed before handling the result, whatever the outcome.
			if(mProgressDialog != null && mProgressDialog.isShowing()){
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
			
			// error 1 means a reply was received; ack 1 is accepted, ack 2 means the case has no
			// points left, and any other ack or a missing result is shown as failure.
			if (error == 1) {
				DnPolicyApplyProtocol applyResult = (DnPolicyApplyProtocol)appObj;
				if(applyResult != null){
					int ack = applyResult.getAck();
					if(ack == 1){
						ArrayList<Integer> photo = new ArrayList<Integer>(); 
						PicSumInfo picSum = new PicSumInfo();
						picSum.setEventFlag(mShopId);
						picSum.setObjId(mFormDefinedMaterialCase.getCaseId());
						picSum.setPicType(PhotoType.POLICY_APPLY_FAR.ordinal());
						// Photos of both types are set to status 1 before collecting unfinished
						// ids, and all of them are passed to UploadPhotoService in one start.
						PhotoMsgDB.getInstance().setPhotoStatus(picSum, 1);
						photo.addAll(PhotoMsgDB.getInstance().getUnFinishPhotoId(
								picSum.getPicType(), picSum.getEventFlag(), picSum.getObjId()));
						
						picSum.setPicType(PhotoType.POLICY_APPLY_NEAR.ordinal());
						PhotoMsgDB.getInstance().setPhotoStatus(picSum, 1);
						photo.addAll(PhotoMsgDB.getInstance().getUnFinishPhotoId(
								picSum.getPicType(), picSum.getEventFlag(), picSum.getObjId()));
						
						/**启动照片上传service*/
						Intent serviceIntent = new Intent(); 
						serviceIntent.putExtra("PhotoIds", GpsUtils.getIntegerArraybyArraylist(photo));
						serviceIntent.setClass(PolicyApplyActivity.this, UploadPhotoService.class);
						startService(serviceIntent); 
						
						FormDefinedShopMaterial formMaterial = new FormDefinedShopMaterial();
						formMaterial.setId(applyResult.getApplyId());
						formMaterial.setCaseId(mCaseId);
						formMaterial.setShopId(mShopId);
						formMaterial.setName(mName);
						// The local record starts today and ends mDays days later, e.g. a "days"
						// value of 7 gives today plus 7 days; its state is the case's approve
						// mode.
						formMaterial.setBeginDate(GpsUtils.getDate());
						formMaterial.setEndDate(GpsUtils.getNextDateString(
								GpsUtils.getDate(), GpsUtils.strToInt(mDays)));
						formMaterial.setState(mFormDefinedMaterialCase.getApproveMode());
						formMaterial.setApplyTime(GpsUtils.getDateTime());
						DefinedShopMaterialDB.getInstance().saveShopMaterail(formMaterial);
						// After the record is saved, setMaterialCaseLevelPoint is called for the
						// case and the screen closes.
						DefinedMaterialCaseDB.getInstance().setMaterialCaseLevelPoint(mCaseId);
						
						finish();
					}else if(ack == 2){
						new WarningView().toast(PolicyApplyActivity.this, "该方案无剩余可分配点数");
					}else{
						new WarningView().toast(PolicyApplyActivity.this, "方案投放申请失败");
					}
				}else{
					new WarningView().toast(PolicyApplyActivity.this, "方案投放申请失败");
				}
			} else {
				// Any error other than 1 is passed to WarningView as a code instead of a fixed
				// message.
				new WarningView().toast(PolicyApplyActivity.this, error, null);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every id added in the last loadData is removed from PhotoUtil's lock list here.
		int size = mPhotoIdList.size();
		for(int i = 0; i < size; ++i){
			int photoId = mPhotoIdList.get(i);
			PhotoUtil.getInstance().removeId2LockList(photoId);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads back the keys written in onSaveInstanceState; the names must match on both sides.
		mCaseId = savedInstanceState.getInt("mCaseId");
		mOperType = savedInstanceState.getInt("mOperType");
		mShopId = savedInstanceState.getInt("mShopId");
		mFormDefinedMaterialCase = (FormDefinedMaterialCase)savedInstanceState
				.getSerializable("mFormDefinedMaterialCase");
		mCommodityList = savedInstanceState.getStringArrayList("mCommodityList");
		mName = savedInstanceState.getString("mName");
		mBeginDate = savedInstanceState.getString("mBeginDate");
		mEndDate = savedInstanceState.getString("mEndDate");
		mDays = savedInstanceState.getString("mDays");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the ids, the case object, the commodity list and the displayed name and dates
		// under their field names.
		outState.putInt("mCaseId", mCaseId);
		outState.putInt("mOperType", mOperType);
		outState.putInt("mShopId", mShopId);
		outState.putSerializable("mFormDefinedMaterialCase", mFormDefinedMaterialCase);
		outState.putStringArrayList("mCommodityList", mCommodityList);
		outState.putString("mName", mName);
		outState.putString("mBeginDate", mBeginDate);
		outState.putString("mEndDate", mEndDate);
		outState.putString("mDays", mDays);
	}
}
