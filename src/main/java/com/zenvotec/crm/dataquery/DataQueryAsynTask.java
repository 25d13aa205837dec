/*
 * Runs the data query off the main thread: doInBackground turns eight positional arguments into a
 * JSON body and posts it with HttpRequest, and parser turns the reply into a DataInfo.
 * onPostExecute hands that result, possibly null, to the caller's Handler as a message with what =
 * 0. A failed request or parse is logged and yields null, which the handler treats as a failed
 * query.
 */
package com.zenvotec.crm.dataquery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.basicinfo.ResultNo;
import com.zenvotec.framework.http.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataQueryAsynTask extends AsyncTask<Object, Void, DataInfo>{
	private static final String TAG = "DataQueryAsynTask";
	private Context context;
	private Handler handler;
	
	public DataQueryAsynTask(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (context != null) {
			context = null;
		}
		if (handler != null) {
			handler = null;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected DataInfo doInBackground(Object... params) {
		// Positions 0 to 7 must match the caller's execute order; the numeric ones must be boxed
		// Integers or the casts throw.
		String url = (String)params[0];
		String type = (String)params[1];
		int beginNo = (Integer)params[2];
		int endNo = (Integer)params[3];
		int areaId = (Integer)params[4];// 区域ID
		String ids = (String)params[5]; // 经销商ID
		String startTime = (String)params[6];
		String endTime = (String)params[7];

		DataInfo dataInfo = null;
		JSONObject jpar = new JSONObject();
		JSONObject jobj = new JSONObject();
		JSONArray jarr = new JSONArray();
		try {
			// Builds {"QueryResultNo":{"BeginNo","EndNo"},"QueryInfo":[areaId, ids, startTime,
			// endTime]}; QueryInfo is positional.
			jobj.put("BeginNo", beginNo);
			jobj.put("EndNo", endNo);
			jpar.put("QueryResultNo", jobj);
			jarr.put(0, areaId);
			jarr.put(1, ids);
			jarr.put(2, startTime);
			jarr.put(3, endTime);
			jpar.put("QueryInfo", jarr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// Any exception from the request or from parser is caught below, leaving dataInfo
			// null.
			JSONObject jsonObj = HttpRequest.sendPostRequest(url, type, jpar);
			dataInfo = parser(jsonObj);
		} catch (Exception e) {
			Log.v(TAG, "fail to sendPostRequest");
			Log.e(TAG, e.toString());
		}
		return dataInfo;
	}

	@Override
	protected void onPostExecute(DataInfo result) {
		super.onPostExecute(result);
		// Runs on the main thread; what = 0 is the only value DataHandler acts on.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}

	/**
	 * Returns null unless "T" equals "Dn_GLJ_QueryDataAck". A missing AckType reads as 0, and only
	 * AckType 1 parses the rows and the returned BeginNo/EndNo range. A Form entry missing any of
	 * the six keys throws, so the whole parse fails.
	 */
	public DataInfo parser(JSONObject jsonObj) throws Exception{
		DataInfo mDataInfo = null;
		String typeStr = jsonObj.optString("T");
		if (typeStr.equals("Dn_GLJ_QueryDataAck")) {
			JSONObject rspObj = jsonObj.optJSONObject("B");
			mDataInfo = new DataInfo();
			int mAckType = rspObj.optInt("AckType");
			mDataInfo.setAckType(mAckType);
			if (mAckType == 1) {
				ArrayList<FormData> mFormData = null;
				JSONArray arr = rspObj.getJSONArray("Form");
				if (arr != null) {
					mFormData = new ArrayList<FormData>();
					for (int i = 0; i < arr.length(); i++) {
						FormData data = new FormData();
						JSONObject obj = arr.getJSONObject(i);
						data.setWeekClient(obj.getInt("WeekClient"));
						data.setWeekSale(obj.getInt("WeekSale"));
						data.setEndDate(obj.getString("EndDate"));
						data.setWeekStore(obj.getInt("WeekStore"));
						data.setStartDate(obj.getString("StartDate"));
						data.setCurDate(obj.getString("CurDate"));
						mFormData.add(data);
					}
					mDataInfo.setFormData(mFormData);
				}
				ResultNo mResultNo = new ResultNo();
				int beginNo = rspObj.optJSONObject("ResultNo").optInt("BeginNo");
				int endNo = rspObj.optJSONObject("ResultNo").optInt("EndNo");
				mResultNo.setBeginNo(beginNo);
				mResultNo.setEndNo(endNo);
				mDataInfo.setResultNo(mResultNo);
			}
		}
		return mDataInfo;
	}

}
