/*
 * Runs a store-plan query off the main thread and hands the result to the caller's Handler.
 * doInBackground reads five positional arguments, builds the JSON request, posts it through
 * HttpRequest.sendPostRequest and turns the reply into a FormVisitStorePlanListAck with parser.
 * onPostExecute then sends that result, which may be null, as message what 0. Cancelling the task
 * drops the stored Context and Handler references.
 */
package com.zenvotec.crm.visit.mdbf.promotion;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryVisitStorePlanAsynTask extends AsyncTask<Object, Void, FormVisitStorePlanListAck>{
	
	private static final String TAG = "Up_GLJ_Visit_QueryStorePlan";
	private Context context = null;
	private Handler handler = null;
	
	public QueryVisitStorePlanAsynTask(Context context ,Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(context != null){
			context = null;
		}
		if(handler != null){
			handler = null;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected FormVisitStorePlanListAck doInBackground(Object... arg0) {
		
		// The arguments must come in exactly this order and with these types: url, SIM number,
		// begin number, end number and store id. These casts run outside both try blocks.
		String url = (String)arg0[0];  //请求的网络连接
		String simNO = (String) arg0[1];//请求的SIM卡号
		int beginNo = (Integer) arg0[2]; //实际包起始ID
		int endNo = (Integer) arg0[3];//实际包结束ID
		int storeId = (Integer)arg0[4];//门店ID
		
		// Example: beginNo 1, endNo 20 and storeId 7 give
		// {"QueryResultNo":{"BeginNo":1,"EndNo":20},"QueryInfo":[7]}.
		JSONObject jsonRequest = new JSONObject();
		JSONObject subJsonRequest = new JSONObject();

		JSONArray queryArray = new JSONArray();
		
		try {	
			subJsonRequest.put("BeginNo", beginNo);
			subJsonRequest.put("EndNo", endNo);
			jsonRequest.put("QueryResultNo", subJsonRequest);
			queryArray.put(0, storeId);
			jsonRequest.put("QueryInfo", queryArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JSONObject responseJson = null;
		try {
			// Any exception from the send or from parser is logged and becomes a null result. This
			// includes a null response, where optString cannot be called.
			responseJson = HttpRequest.sendPostRequest(url, simNO, jsonRequest);			
			return parser(responseJson);
		}
		catch (Exception e) {
			Log.v(TAG, "fail to sendPostRequest");
			Log.e(TAG, e.toString());
			return null;
		}
	}

	@Override
	protected void onPostExecute(FormVisitStorePlanListAck result) {
		super.onPostExecute(result);
		
		// msg.obj may be null, after a failed request or a reply of another type, so receivers of
		// what 0 must check it.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		
		Log.v(TAG, "onPostExecute");
	}
	
	/**
	 * Returns null when field T is not the expected ack type. Otherwise it always returns an
	 * object with ack type 1 when body B parsed to an object, or ack type 2 when B is absent or
	 * parsed to null.
	 */
	public FormVisitStorePlanListAck parser(JSONObject responseJson) throws Exception {
		JSONObject body = null;
		String type = "";

		type = responseJson.optString("T");
		if (type.equals("Dn_GLJ_Visit_QueryStorePlanAck")) {
			body = responseJson.optJSONObject("B");
			FormVisitStorePlanListAck formObj = new FormVisitStorePlanListAck();
			// fastjson maps the keys of B onto the properties of FormVisitStorePlanListAck.
			FormVisitStorePlanListAck parsed = (body == null) ? null : JSON.parseObject(body.toString(), FormVisitStorePlanListAck.class);
			if(parsed != null){
				formObj = parsed;
				formObj.setAckType(1);
			}else{
				formObj.setAckType(2);   
			}
			
			return formObj; 	
		} else {
			return null;
		}
	}
}
