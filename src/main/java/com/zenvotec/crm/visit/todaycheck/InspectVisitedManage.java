/*
 * Restores a shop's earlier visit into local tables, then fetches the shop's applied policies,
 * resolves photo URLs and downloads those photos one by one. queryVisitedData starts a database
 * query, and QueryInformer hands its result to parseVisitData and parseVisitProc. parseVisitData
 * routes each field record by type to a save helper, queues photo entries in mPhotoList and ends
 * by calling queryShopPolicy. That callback calls queryPhoto, whose callback fills in URLs before
 * loadPhoto and imageLoadedInformer work through the queue. mProgressDialog, mPhotoList, mShopId
 * and mSchemeId are shared across these steps, and Release clears mContext so callbacks still
 * pending return early.
 */
package com.zenvotec.crm.visit.todaycheck;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormPhotoUrlInfo;
import com.zenvotec.crm.dbio.BaseDbIoInformer;
import com.zenvotec.crm.dbio.BaseDbIoProtocol;
import com.zenvotec.crm.declareaffair.DnAck;
import com.zenvotec.crm.expandelist.ExpandRecordDB;
import com.zenvotec.crm.expandelist.FormExpandRecord;
import com.zenvotec.crm.photomanage.PhotoMsgDBInfo;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.crm.visit.CheckStoreDB;
import com.zenvotec.crm.visit.CommunicationDB;
import com.zenvotec.crm.visit.DefinedCheckMaterialDB;
import com.zenvotec.crm.visit.VisitFieldInfo;
import com.zenvotec.crm.visit.VisitOtherDB;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.preferences.PrefsSys;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectVisitedManage implements InspectImageLoader.InspectImageLoadInformer {
	
	/**
	 * Lazily created shared instance; it keeps the context passed on the first getInstance call
	 * until Release clears it.
	 */
	private static InspectVisitedManage mInstance;
	private Context mContext;
	/**
	 * One dialog reused by the three queries in turn; each stage cancels it, and the next stage
	 * replaces it with a new one.
	 */
	private Dialog mProgressDialog;
	/**
	 * Kept so the dialog's cancel listener can stop the running visit query.
	 */
	private BaseDbIoProtocol mProtocol;
	private int mShopId;
	private int mSchemeId;
	/**
	 * Photos queued for URL lookup and download. It is rebuilt in parseVisitData, filled by the
	 * save helpers and drained by imageLoadedInformer.
	 */
	private ArrayList<PhotoMsgDBInfo> mPhotoList;
	
	public InspectVisitedManage(Context context) {
		mContext = context;
	}
	
	/**
	 * Later calls ignore their context and return the existing instance until Release sets it back
	 * to null.
	 */
	public static InspectVisitedManage getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new InspectVisitedManage(context);
		}
		return mInstance;
	}
	
	/**
	 * Nulling mContext makes every informer and parse method return at its first check, so late
	 * network results are dropped.
	 */
	public void Release() {
		if (mPhotoList != null) {
			mPhotoList = null;
		}
		mContext = null;
		mInstance = null;
	}
	
	/**
	 * schemeId and shopId are stored for later stages; visitId only selects the record to query,
	 * while restored rows are keyed by PrefsSys.getVisitId().
	 */
	public void queryVisitedData(int schemeId, int shopId, int visitId) {
		mSchemeId = schemeId;
		mShopId = shopId;
		mProtocol = new BaseDbIoProtocol("P_StaffShopVisitDetail_Query_M", QueryInformer);
		mProtocol.startDbBaseProcess(schemeId, visitId);
		// The dialog is shown after the query starts; cancelling it stops the protocol, and the
		// callback then finds no dialog to close.
		mProgressDialog = ProgressDialog.show(mContext, 
				mContext.getResources().getString(R.string.please_wait), "正在查询已拜访数据...");
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mProtocol.stopDbProcess();
			}
		});
	}
	
	/**
	 * Expects a JSON array of two strings: index 1 holds a status array whose first object carries
	 * "ack", and index 0 holds the data row with visitDetail and visitProc.
	 */
	private BaseDbIoInformer QueryInformer = new BaseDbIoInformer() {
		
		@Override
		public void onInformer(int ack, String value) throws IOException {
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
			
			if (mContext == null) {
				return;
			}
			
			if (ack != 1) {
				new WarningView().toast(mContext, ack, null);
				return;
			}
			
			try {
				JSONArray resultAry = new JSONArray(value);
				// Fewer than two result sets means the stored visit cannot be matched to the
				// template, so nothing is restored.
				if (resultAry == null || resultAry.length() < 2) {
					new WarningView().toast(mContext, "门店拜访模板已变更, 获取上次拜访数据失败, 拜访记录不做回显处理0");
					YXLog.e("Parser LastVisit", "解析拜访数据结果集异常0");
					return;
				}
				
				// The status set at index 1 is checked before the data set, so a changed template
				// stops the restore before any row is written.
				JSONArray resultDetail = new JSONArray(resultAry.getString(1));
				if (resultDetail == null || resultDetail.length() <= 0) {
					new WarningView().toast(mContext, "解析拜访数据结果集2异常");
					return;
				}
				
				int type = resultDetail.getJSONObject(0).optInt("ack");
				if (type != 1) {
					new WarningView().toast(mContext, "门店拜访模板已变更, 获取上次拜访数据失败, 拜访记录不做回显处理2");
					return;
				}
				
				JSONArray resultData = new JSONArray(resultAry.getString(0));
				if (resultData == null || resultData.length() <= 0) {
					new WarningView().toast(mContext, "解析拜访数据结果集1异常");
					return;
				}
				
				String visitDetail = resultData.getJSONObject(0).optString("visitDetail");
				String visitProc = resultData.getJSONObject(0).optString("visitProc");
				// Field data is restored before process data. parseVisitData also starts the shop
				// policy query, so the policy request is sent before parseVisitProc runs.
				parseVisitData(mSchemeId, PrefsSys.getVisitId(), visitDetail);
				parseVisitProc(mSchemeId, PrefsSys.getVisitId(), visitProc);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Returns the step of the first template field whose markId matches, or 0 when none matches or
	 * the list is null; callers treat 0 as "not in the current template".
	 */
	private int getStepId(String markId, ArrayList<VisitFieldInfo> fieldArray) {
		int stepId = 0;
		if (fieldArray != null) {
			int size = fieldArray.size();
			for (int i = 0; i < size; ++i) {
				if (fieldArray.get(i).getMarkId().equals(markId)) {
					stepId = fieldArray.get(i).getStepId();
					break;
				}
			}
			return stepId;
		} else {
			return stepId;
		}
	}
	
	/**
	 * Counts the template fields in one step; for example, a step holding a photo field and a text
	 * field gives 2.
	 */
	private int getStepFieldNum(int stepId, ArrayList<VisitFieldInfo> fieldArray) {
		int num = 0;
		if (fieldArray != null) {
			int size = fieldArray.size();
			for (int i = 0; i < size; ++i) {
				if (fieldArray.get(i).getStepId() == stepId) {
					++num;
				}
			}
			return num;
		} else {
			return num;
		}
	}
	
	/**
	 * Upserts each process record into table_work_visitprocrec, keyed by visit id, step id and
	 * proc, so running it again overwrites instead of duplicating.
	 */
	public void parseVisitProc(int schemeId, String visitId, String visitProc) {
		if (mContext == null) {
			return;
		}
		if (TextUtils.isEmpty(visitProc)) {
			new WarningView().toast(mContext, "拜访存储过程数据为空0");
			return;
		}
		
		// fastjson maps the array onto FormVisitProcRec; a parse that yields null is reported as
		// empty data.
		ArrayList<FormVisitProcRec> recArray = (ArrayList<FormVisitProcRec>) JSON.parseArray(visitProc, FormVisitProcRec.class);
		if (recArray == null) {
			new WarningView().toast(mContext, "拜访存储过程数据为空1");
			return;
		}
		int size = recArray.size();
		for (int i = 0; i < size; ++i) {
			FormVisitProcRec item = recArray.get(i);
			ContentValues initialValues = new ContentValues();
			initialValues.put("visitid", PrefsSys.getVisitId());
			initialValues.put("stepid", item.getStepId());
			initialValues.put("proc", item.getProc());
			initialValues.put("value", item.getValue());
			
			String where = "visitid =?  and stepid =?  and proc =? ";
			String[] selectionArgs = {PrefsSys.getVisitId(), Integer.toString(item.getStepId()), item.getProc()};
			if (DBUtils.getInstance().isExistbyCondition("table_work_visitprocrec", where, selectionArgs)) {
				DBUtils.getInstance().updateTable("table_work_visitprocrec", initialValues, 
						where, selectionArgs);
			} else {
				DBUtils.getInstance().AddData(initialValues, "table_work_visitprocrec");
			}
		}
	}
	
	/**
	 * Rebuilds mPhotoList before the loop, so photos from an earlier run are dropped and only this
	 * visit's photos get downloaded.
	 */
	public void parseVisitData(int schemeId, String visitId, String visitDetail) {
		if (mContext == null) {
			return;
		}
		
		if (TextUtils.isEmpty(visitDetail)) {
			new WarningView().toast(mContext, "拜访数据为空0");
			return;
		}
		
		// Template fields for the scheme are used to map each record's markId to its current step
		// id.
		ArrayList<VisitFieldInfo> fieldArray = VisitSchemeDB.getInstance().getFieldArrayData(schemeId, 0, 0);
		if (fieldArray == null) {
			new WarningView().toast(mContext, "获取拜访模板失败");
			return;
		}
		
		ArrayList<FormVisitFieldRec> recArray = (ArrayList<FormVisitFieldRec>) JSON.parseArray(visitDetail, FormVisitFieldRec.class);
		if (recArray == null) {
			new WarningView().toast(mContext, "拜访数据为空1");
			return;
		}
		
		mPhotoList = new ArrayList<PhotoMsgDBInfo>();
		int size = recArray.size();
		for (int i = 0; i < size; ++i) {
			FormVisitFieldRec item = recArray.get(i);
			int tempStepId = getStepId(item.getMarkId(), fieldArray);
			
			// Records whose markId is missing from the current template are skipped and not saved.
			if (tempStepId == 0) {
				continue;
			}
			
			item.setVisitId(visitId);
			item.setStepId(tempStepId);
			// Every restored record is stored with value type 0.
			item.setValueType(0);
			String type = item.getType();
			// Types with empty branches here and below are neither written to
			// table_work_visitfieldrec nor queued for photos.
			if (type.equals("PhotoDisplay")) {//照片展示
			} else if (type.equals("CheckStock")) {
				saveCheckStock(item);//库存
			} else if (type.equals("AdviceOrder") || type.equals("JingjiuAdviceOrder")) {//经酒建议订单
				saveAdvieOrder(item);
			} else if (type.equals("BackCommodity") || type.equals("StockOrder")
					|| type.equals("PromoPloy") || type.equals("Communicate")) {//经酒退货、库存订单、促销政策、沟通
			} else if (type.equals("Memo")) {//拜访备忘列表
				saveMemo(item);
			} else if (type.equals("ShopEntry") || type.equals("RivalDynamic") 
					|| type.equals("CheckMaterial") || type.equals("PhotoFee")
					|| type.equals("ManageSaler") || type.equals("BrandManage")
					|| type.equals("DisplayCheck") || type.equals("BarcodeScan")
					|| type.equals("Car_AdvancePaid") || type.equals("Car_AdvanceOrder")
					|| type.equals("Car_Order") || type.equals("Car_Sale")
					|| type.equals("Car_Deliver") || type.equals("Car_Account")
					|| type.equals("Car_BackCommodity") || type.equals("CouponActive")) {
				
			} else if (type.equals("ExpandList") || type.equals("DataCollect")) {//数据采集、别家补充数据列表
				saveExpandRecordData(item);
			} else if (type.equals("DefinedCheckMaterial")) {//定制考核素材
				saveDefinedCheckMaterial(item);
			} else if (type.equals("DefinedUseMaterial")
					|| type.equals("ShopScore")
					|| type.equals("GMProfitISP")
					|| type.equals("GMFoodSafe")
					|| type.equals("EquitmentManage")
					|| type.equals("GMBackCommodity") || type.equals("GMChangeCommodity")
					|| type.equals("ShopMemo") || type.equals("FleeingGoods")
					|| type.equals("FranchiserOutAndTarget") || type.equals("FranchiserCommunicate")
					|| type.equals("FranchiserCheckStock")) {
			} else if (type.equals("Photo") || type.equals("ShopPhoto")) {
				// A photo field is stored as a field record only when its step also holds other
				// fields; its photo ids are queued either way.
				if (getStepFieldNum(tempStepId, fieldArray) > 1) {
					saveVisitFieldRec(item);
				}
				
				setPhotoMsg(item);
			} else {
				// Any type not listed falls through to a plain upsert of the raw value.
				saveVisitFieldRec(item);
			}
		}
		// Reached only after every early-return check has passed; it starts the next stage, the
		// shop policy query.
		new WarningView().toast(mContext, "获取门店已拜访数据成功");
		queryShopPolicy();
	}
	
	/**
	 * This dialog can be cancelled, which stops the policy query; the policy result itself is only
	 * reported, not stored here.
	 */
	private void queryShopPolicy() {
		mProgressDialog = ProgressDialog.show(mContext, 
				mContext.getResources().getString(R.string.please_wait), "查询门店已申请活动...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				UpShopPolicyQueryProtocol.getInstance().stopShopPolicyQuery();
			}
		});
		UpShopPolicyQueryProtocol.getInstance().startShopPolicyQuery(mShopId, new QueryShopPolicyInformer());
	}
	
	private class QueryShopPolicyInformer implements Informer {
		
		@Override
		public void informer(int result, AppType msg)
				throws IOException {
			// The dialog is closed only if it is still showing; if it was cancelled, the field is
			// left as it was.
			if (mProgressDialog != null) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.cancel();
					mProgressDialog = null;
				}
			}
			if (mContext == null) {
				return;
			}
			// The photo URL query starts before the policy result is checked, so photos are
			// fetched whether the policy query succeeded or failed.
			queryPhoto();

			if (result != 1) {
				new WarningView().toast(mContext, result, null);
			} else {
				DnAck mResult = (DnAck)msg;
				if (mResult == null) {
					new WarningView().toast(mContext, "获取门店已申请活动数据失败");
					return;
				}
				
				int ack = mResult.getAck();
				// A non-1 ack from the server ends the callback without a message.
				if (ack != 1) {
					return;
				}
				new WarningView().toast(mContext, "获取门店已申请活动数据成功");
			}
		}
	};
	
	/**
	 * Joins the queued upload ids with ';'. For ids "11" and "12" the buffer is "11;12;", and the
	 * trailing separator is cut to "11;12".
	 */
	private void queryPhoto() {
		if (mPhotoList == null || mPhotoList.size() == 0) {
			return;
		}
		
		String uploadId = "";
		StringBuffer buffer = new StringBuffer();
		int size = mPhotoList.size();
		for (int i = 0; i < size; ++i) {
			buffer.append(mPhotoList.get(i).getUploadId());
			buffer.append(';');
		}
		
		if (buffer.length() > 0) {
			uploadId = buffer.substring(0, buffer.length() - 1);
		}
		UpPhotoUrlQueryProtocol.getInstance().startPhotoUrlQuery(uploadId, new QueryPhotoUrlInformer());
		mProgressDialog = ProgressDialog.show(mContext, 
				mContext.getResources().getString(R.string.please_wait), "正在查询图片URL数据...");
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				UpPhotoUrlQueryProtocol.getInstance().stopPhotoUrlQuery();
			}
		});
	}
	
	/**
	 * URLs are matched to mPhotoList by position, so the server must return exactly one entry per
	 * queued photo, in the same order.
	 */
	private class QueryPhotoUrlInformer implements Informer {
		
		@Override
		public void informer(int result, AppType msg)
				throws IOException {
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
			
			if (mContext == null) {
				return;
			}
			
			if (result != 1) {
				new WarningView().toast(mContext, result, null);
			} else {
				DnPhotoUrlArray array = (DnPhotoUrlArray)msg;
				ArrayList<FormPhotoUrlInfo> photoUrlArray = array.getPhotoUrlArray();
				if (photoUrlArray == null || photoUrlArray.size() != mPhotoList.size()) {
					new WarningView().toast(mContext, "解析图片URL失败");
					return;
				}
				
				if (photoUrlArray.size() == 0) {
					new WarningView().toast(mContext, "已下载图片URL零个");
					return;
				}
				
				ArrayList<PhotoMsgDBInfo> photoMsgArray = new ArrayList<PhotoMsgDBInfo>();
				int sizeUrl = photoUrlArray.size();
				for (int i = 0; i < sizeUrl; ++i) {
					FormPhotoUrlInfo urlInfo = photoUrlArray.get(i);
					// Entries with an empty URL are dropped, and their photo is removed from the
					// queue along with them.
					if (TextUtils.isEmpty(urlInfo.getPhotoUrl())) {
						continue;
					}
					PhotoMsgDBInfo msgDBInfo = mPhotoList.get(i);
					msgDBInfo.setUrl(urlInfo.getPhotoUrl());
					msgDBInfo.setTime(urlInfo.getPhotoTime());
					msgDBInfo.setRemark(urlInfo.getRemark());
					photoMsgArray.add(msgDBInfo);
				}
				// The queue is refilled in place with only the photos that now have a URL.
				mPhotoList.clear();
				mPhotoList.addAll(photoMsgArray);
				
				if (mPhotoList.size() != 0) {
					loadPhoto();
				}
			}
		}
	};
	
	/**
	 * Downloads only the head of the queue; imageLoadedInformer removes it and calls back here for
	 * the next photo, so downloads run one after another.
	 */
	private void loadPhoto() {
		InspectImageLoader.getInstance().loadDrawable(mPhotoList.get(0), this);
	}

	/**
	 * Splits the "photoId" value on ';' and queues one VISIT_COMMON entry per non-empty id. Index
	 * is position plus one, so "11;;12" gives indexes 1 and 3. Parse errors are only printed.
	 */
	private void setPhotoMsg(FormVisitFieldRec item) {
		try {
			JSONObject json = new JSONObject(item.getValue());
			String photoId = json.optString("photoId");
			String[] idArray = photoId.split(";");
			if (idArray == null || idArray.length == 0) {
				return;
			}

			for (int i = 0; i < idArray.length; ++i) {
				if (!TextUtils.isEmpty(idArray[i])) {
					PhotoMsgDBInfo msg = new PhotoMsgDBInfo();
					msg.setIndex(i + 1);
					msg.setPicType(PhotoType.VISIT_COMMON.ordinal());
					msg.setVisitId(item.getVisitId());
					msg.setUploadId(idArray[i]);
					msg.setStepId(item.getStepId());
					msg.setOtherItem(item.getMarkId());
					mPhotoList.add(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null for an empty string, otherwise fastjson's mapping of the array onto
	 * FormCommodityRec.
	 */
	private ArrayList<FormCommodityRec> parseCommodityRec(String value) {
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		
		ArrayList<FormCommodityRec> commodityArray = (ArrayList<FormCommodityRec>) 
				JSON.parseArray(value, FormCommodityRec.class);
		
		return commodityArray;
	}
	
	/**
	 * Saves order lines with commodity type 0 and gift lines with type 2, both with type 0 and the
	 * current shop. An empty or missing order list returns before any gifts, photos or remarks are
	 * saved.
	 */
	private void saveAdvieOrder(FormVisitFieldRec item) {//经酒建议订单
		try {
			JSONObject json = new JSONObject(item.getValue());
			ArrayList<FormCommodityRec> recArray = parseCommodityRec(json.optString("order"));
			if (recArray == null || recArray.size() == 0) {
				return;
			}
			
			int size = recArray.size();
			for (int i = 0; i < size; ++i) {
				FormCommodityRec rec = recArray.get(i);
				rec.setVisitId(item.getVisitId());
				rec.setShopId(mShopId);
				rec.setType(0);
				rec.setCommodityType(0);
				AdviceOrderDB.getInstance().saveOrderRec(rec);
			}
			
			recArray = parseCommodityRec(json.optString("gift"));
			// A missing gift list is replaced by an empty list, so the loop below saves nothing.
			if (recArray == null) {
				recArray = new ArrayList<FormCommodityRec>();
			}
			
			size = recArray.size();
			for (int i = 0; i < size; ++i) {
				FormCommodityRec rec = recArray.get(i);
				rec.setVisitId(item.getVisitId());
				rec.setShopId(mShopId);
				rec.setType(0);
				rec.setCommodityType(2);
				AdviceOrderDB.getInstance().saveOrderRec(rec);
			}
			
			String photoId = json.optString("photoId");
			if (!TextUtils.isEmpty(photoId)) {
				// The signed-order photo uses SIGN_ORDER with the shop id as event flag, and is
				// queued with the visit's other photos.
				PhotoMsgDBInfo msg = new PhotoMsgDBInfo();
				msg.setIndex(1);
				msg.setPicType(PhotoType.SIGN_ORDER.ordinal());
				msg.setVisitId(item.getVisitId());
				msg.setUploadId(photoId);
				msg.setEventFlag(mShopId);
				mPhotoList.add(msg);
			}
			
			// A non-empty remark is stored separately as an ORDERREMARK entry for this visit step.
			String remark = json.optString("remark");
			if (!TextUtils.isEmpty(remark)) {
				FormVisitOtherRec otherRec = new FormVisitOtherRec();
				otherRec.setVisitId(item.getVisitId());
				otherRec.setStepId(item.getStepId());
				otherRec.setType(VisitOtherDB.VisitOtherType.ORDERREMARK.ordinal());
				otherRec.setContent(remark);
				VisitOtherDB.getInstance().saveVisitOtherRec(otherRec);
			}
		} catch (Exception e) {
			new WarningView().toast(mContext, "解析订单数据失败");
			e.printStackTrace();
		}
	}
	
	/**
	 * The value is one commodity array; each entry is tagged with the visit and shop and saved as
	 * a stock check row.
	 */
	private void saveCheckStock(FormVisitFieldRec item) {
		try {
			ArrayList<FormCommodityRec> recArray = parseCommodityRec(item.getValue());
			if (recArray == null || recArray.size() == 0) {
				return;
			}
			
			int size = recArray.size();
			for (int i = 0; i < size; ++i) {
				recArray.get(i).setVisitId(item.getVisitId());
				recArray.get(i).setShopId(mShopId);
				CheckStoreDB.getInstance().saveCheckStoreRec(recArray.get(i));
			}
		} catch (Exception e) {
			new WarningView().toast(mContext, "解析库存数据失败");
			e.printStackTrace();
		}
	}
	
	/**
	 * Each inner array must have at least two elements: element 0 is the id and element 1 the
	 * name. The whole inner array is stored as the value; for example [5,"x",3] gives id 5 and
	 * name "x".
	 */
	private void saveExpandRecordData(FormVisitFieldRec item) {
		try {
			JSONArray array = new JSONArray(item.getValue());
			int size = array.length();
			for (int i = 0; i < size; ++i) {
				JSONArray tempAry = array.getJSONArray(i);
				if (tempAry == null || tempAry.length() < 2) {
					continue;
				}
				FormExpandRecord expandRecord = new FormExpandRecord();
				expandRecord.setVisitId(item.getVisitId());
				expandRecord.setStepId(item.getStepId());
				expandRecord.setId(tempAry.optInt(0));
				expandRecord.setName(tempAry.optString(1));
				expandRecord.setValue(tempAry.toString());
				ExpandRecordDB.getInstance().saveExpandRecordData(expandRecord);
			}
		} catch (JSONException e) {
			new WarningView().toast(mContext, "解析列表数据失败");
			e.printStackTrace();
		}
	}
	
	/**
	 * For each element, the raw "defined" string is saved for the shop and id, then parsed as
	 * nested field records so that their photo ids can be queued.
	 */
	private void saveDefinedCheckMaterial(FormVisitFieldRec item) {
		try {
			JSONArray array = new JSONArray(item.getValue());
			int size = array.length();
			for (int i = 0; i < size; ++i) {
				JSONObject json = array.optJSONObject(i);
				int id = json.optInt("id");
				String data = json.optString("defined");
				DefinedCheckMaterialDB.getInstance().saveDefinedCheckMaterial(mShopId, id, data);
				ArrayList<FormVisitFieldRec> recArray = (ArrayList<FormVisitFieldRec>) JSON.parseArray(data, FormVisitFieldRec.class);
				if (recArray == null) {
					continue;
				}
				for (int j = 0; j < recArray.size(); ++j) {
					FormVisitFieldRec rec = recArray.get(j);
					if (rec != null && rec.getType().equals("Photo")) {
						try {
							JSONObject jsonObj = new JSONObject(rec.getValue());
							String photoId = jsonObj.optString("photoId");
							String[] idArray = photoId.split(";");
							if (idArray == null || idArray.length == 0) {
								return;
							}

							for (int k = 0; k < idArray.length; ++k) {
								if (!TextUtils.isEmpty(idArray[k])) {
									PhotoMsgDBInfo msg = new PhotoMsgDBInfo();
									msg.setIndex(k + 1);
									msg.setPicType(PhotoType.VISIT_COMMON.ordinal());
									// Nested photos take the outer record's visit and step, with
									// the nested markId and the element id as object id.
									msg.setVisitId(item.getVisitId());
									msg.setStepId(item.getStepId());
									msg.setUploadId(idArray[k]);
									msg.setOtherItem(rec.getMarkId());
									msg.setObjId(id);
									mPhotoList.add(msg);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (JSONException e) {
			new WarningView().toast(mContext, "解析方案执行数据失败");
			e.printStackTrace();
		}
	}
	
	/**
	 * Memo objects with fewer than two keys are skipped; the others are saved by type and content
	 * with the leading argument 1.
	 */
	private void saveMemo(FormVisitFieldRec item) {
		try {
			JSONArray array = new JSONArray(item.getValue());
			int size = array.length();
			for (int i = 0; i < size; ++i) {
				JSONObject json = array.optJSONObject(i);
				if (json == null || json.length() < 2) {
					continue;
				}
				CommunicationDB.getInstance().saveOrderData(1, 
						json.optString("type"), json.optString("content"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Upsert keyed on markid plus visitid, so restoring the same visit again updates the existing
	 * rows.
	 */
	private void saveVisitFieldRec(FormVisitFieldRec item) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("valuetype", item.getValueType());
		initialValues.put("visitid", item.getVisitId());
		initialValues.put("stepid", item.getStepId());
		initialValues.put("markid", item.getMarkId());
		initialValues.put("type", item.getType());
		initialValues.put("value", item.getValue());
		if (DBUtils.getInstance().isExistby2Str("table_work_visitfieldrec", 
				"markid", item.getMarkId(), "visitid", item.getVisitId())) {
			DBUtils.getInstance().updateTable("table_work_visitfieldrec", initialValues, 
					"markid", item.getMarkId(), "visitid", item.getVisitId());
		} else {
			DBUtils.getInstance().AddData(initialValues, "table_work_visitfieldrec");
		}
	}

	/**
	 * Called after each download. A failure only shows a message, and the queue still moves on to
	 * the next photo.
	 */
	@Override
	public void imageLoadedInformer(int result, PhotoMsgDBInfo msg) {
		if (mContext == null) {
			return;
		}
		
		if (result != 1) {
			String uploadId = "";
			if (msg != null) {
				uploadId = msg.getUploadId();
			}
			new WarningView().toast(mContext, "图片" + uploadId + "下载失败");
		}
		
		// While more than one photo remains, the head is removed and the next is loaded. With
		// three photos this happens twice; on the third callback the list is set to null and
		// completion is reported.
		if (mPhotoList != null && mPhotoList.size() > 1) {
			mPhotoList.remove(0);
			loadPhoto();
		} else {
			if (mPhotoList != null) {
				mPhotoList = null;
			}
			new WarningView().toast(mContext, "图片下载完成");
		}
	}
}
