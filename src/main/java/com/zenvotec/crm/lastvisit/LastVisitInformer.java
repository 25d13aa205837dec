/*
 * Loads a shop's previous visit from the server and stores its field values locally.
 * queryLastVisitData sends the stored procedure request through BaseDbIoProtocol and shows a
 * cancelable progress dialog. QueryInformer receives the reply, checks the ack in the second
 * result set and passes the first row of the first set to parseVisitDetail. That method maps each
 * field record to a template step and saves it to LyCalculatorDB or to WorkVisitFieldRec, keyed by
 * the visit's start time, which is kept in lastVisitID.
 */
package com.zenvotec.crm.lastvisit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.dbio.BaseDbIoInformer;
import com.zenvotec.crm.dbio.BaseDbIoProtocol;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.visit.LyCalculatorDB;
import com.zenvotec.crm.visit.VisitFieldInfo;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.visit.WorkLyCalculator;
import com.zenvotec.framework.db.DBUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastVisitInformer {
	private static LastVisitInformer instance;
	private Context mContext;
	private Dialog mProgressDialog;
	private BaseDbIoProtocol mProtocol;
	private int mSchemeId;
	private int mShopId;	
	private String lastVisitID = "";
	
	private LastVisitInformer(){}
	private LastVisitInformer(Context context){mContext = context;}
	
	/**
	 * The context is used only when the instance is first made; later contexts are ignored until
	 * release.
	 */
	public static LastVisitInformer getInstance(Context context) {
		if (instance == null) {
			instance = new LastVisitInformer(context);
		}
		return instance;
	}
	
	/**
	 * With the context cleared, a reply that arrives later only closes the dialog.
	 */
	public void release() {
		instance = null;
		mContext = null;
	}
	
	/**
	 * The scheme and shop ids are kept for the reply, and lastVisitID is reset, so getLsatVisitId
	 * gives an empty string until a visit is loaded. mContext must be set, as the dialog uses it.
	 */
	public void queryLastVisitData(int schemeId, int shopId)
	{
		mSchemeId = schemeId;
		mShopId = shopId;
		lastVisitID = "";
		mProtocol = new BaseDbIoProtocol("P_ShopLastVisitDetail_Query_M", QueryInformer);
		mProtocol.startDbBaseProcess(schemeId, mShopId);
		mProgressDialog = ProgressDialog.show(mContext, mContext.getResources().getString(R.string.please_wait),
				"正在查询上次拜访数据...");
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				mProtocol.stopDbProcess();
			}
		});
	}
	
	private BaseDbIoInformer QueryInformer = new BaseDbIoInformer(){
		@Override
		public void onInformer(int nRet, String data) throws IOException 
		{
			// The dialog is closed first, whatever the result.
			if (null != mProgressDialog)
			{
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
			
			if (null != mContext) 
			{
				if(nRet != 1)
				{
					new WarningView().toast(mContext, nRet, null);
				}
				else
				{
					try {
						JSONArray ary = new JSONArray(data);
						// The data must hold at least two result sets, each itself JSON array
						// text.
						if(ary == null || ary.length() < 2)
						{
							new WarningView().toast(mContext, "门店拜访模板已变更, 获取上次拜访数据失败, 拜访记录不做回显处理0");
							return;
						}
						JSONArray arySet2 = new JSONArray(ary.getString(1));
						if(arySet2 != null && arySet2.length() > 0)
						{
							// optInt gives 0 for a missing ack, which counts as no previous visit.
							int flag = arySet2.getJSONObject(0).optInt("ack");
							if(flag != 1)
							{
								new WarningView().toast(mContext, "无上次拜访数据");
							}
							else
							{
								JSONArray arySet1 = new JSONArray(ary.getString(0));
								if(arySet1 != null && arySet1.length() > 0)
								{
									// Only the first row of the first set is used; its startTime
									// becomes lastVisitID.
									int visitId = arySet1.getJSONObject(0).optInt("visitId");
									String startTime = arySet1.getJSONObject(0).optString("startTime");
									lastVisitID = startTime;
									String endTime = arySet1.getJSONObject(0).optString("endTime");
									String visitDetail = arySet1.getJSONObject(0).optString("visitDetail");
									parseVisitDetail(mSchemeId, visitId, startTime, endTime, visitDetail);
								}
								else
								{
									new WarningView().toast(mContext, "最近无拜访记录");
								}
							}
						}
						else
						{
							new WarningView().toast(mContext, "解析拜访数据结果集2异常");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						new WarningView().toast(mContext, "解析拜访数据异常");
					}
				}
			}
		}
	};
	
	protected void parseVisitDetail(int schemeId, int visitId, String startTime,
			String endTime, String visitDetail) 
	{
		if(mContext == null || TextUtils.isEmpty(visitDetail))
		{
			return;
		}
		
		ArrayList<VisitFieldInfo> fieldList = VisitSchemeDB.getInstance().getFieldArrayData(schemeId, 0, 0);
		if(fieldList == null)
		{
			new WarningView().toast(mContext, "获取拜访模板失败");
			return;
		}
		ArrayList<FormVisitFieldRec> recList = (ArrayList<FormVisitFieldRec>) JSON.parseArray(visitDetail, FormVisitFieldRec.class);
		if(recList == null)
		{
			new WarningView().toast(mContext, "拜访数据位空1");
			return;
		}
		
		FormVisitFieldRec rec;
		int stepId;
		int size = recList.size();
		for(int i = 0; i < size; i++)
		{
			rec = recList.get(i);
			// Records whose mark id is not in the template get 0 and are skipped without notice.
			stepId = getstepId(rec.getMarkId(), fieldList);
			if(stepId == 0) continue;
			
			rec.setStepId(stepId);
			rec.setValueType(1);
			String type = rec.getType();
			if(type.equals("PhotoDisplay"))
			{
				//放弃不处理
			}
			else if(type.equals("LY_Calculator"))
			{
				WorkLyCalculator item = new WorkLyCalculator();
				item.setVisitid(lastVisitID);
				item.setShopid(mShopId);
				item.setStepid(stepId);
				try {
					// The value is JSON array text, and only its first element is read; if it
					// fails to parse, the item is still saved with just its visit, shop and step
					// ids.
					JSONArray array = new JSONArray(rec.getValue());
					JSONObject obj = array.getJSONObject(0);
					item.setValue(obj.optString("value"));
					item.setInput(obj.optString("input"));
					item.setItem(obj.optString("item"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				saveLYCalculator(item);
			}
			else
			{
				saveVisitFieldRec(rec);
			}
		}
		
		// Shown once the loop ends, even when every record was skipped.
		new WarningView().toast(mContext, "获取门店已拜访数据成功");
	}
	
	private void saveLYCalculator(WorkLyCalculator item) 
	{
		LyCalculatorDB.getInstance().saveCalculatorItem(item);
	}
	
	/**
	 * Inserts or updates the row matched by markid and visitid, so loading the same visit again
	 * overwrites its values instead of adding rows.
	 */
	private void saveVisitFieldRec(FormVisitFieldRec rec) 
	{
		ContentValues cv = new ContentValues();
		cv.put("valuetype", rec.getValueType());
		cv.put("visitid", lastVisitID);
		cv.put("markid", rec.getMarkId());
		cv.put("type", rec.getType());
		cv.put("value", rec.getValue());
		if (DBUtils.getInstance().isExistby2Str("WorkVisitFieldRec",
				"markid", rec.getMarkId(),
				"visitid", lastVisitID)) {
			DBUtils.getInstance().updateTable("WorkVisitFieldRec", cv,
					"markid", rec.getMarkId(),
					"visitid", lastVisitID);
		} else {
			DBUtils.getInstance().AddData(cv, "WorkVisitFieldRec");
		}
	}
	
	/**
	 * Returns the step id of the first field whose mark id equals the given one, or 0 when none
	 * does or the list is null; for example, a matching field with step 5 gives 5.
	 */
	private int getstepId(String mMarkId, ArrayList<VisitFieldInfo> fieldList) {
		int stepId = 0;
		if (fieldList == null) {
			return stepId;
		}
		int size = fieldList.size();
		for (int i = 0; i < size; i++) {
			if (fieldList.get(i).getMarkId().equals(mMarkId)) {
				stepId = fieldList.get(i).getStepId();
				break;
			}
		}
		return stepId;
	}
	
	public String getLsatVisitId()
	{
		return lastVisitID;
	}
}
