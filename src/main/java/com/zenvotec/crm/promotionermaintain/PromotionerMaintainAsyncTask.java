/*
 * Sends one promoter-maintenance form to the server on a background thread and hands the parsed
 * reply to a Handler. doInBackground builds a JSON request holding a serial number and a
 * positional Form array, posts it with HttpRequest.sendPostRequest, and parses the reply with
 * PromotionerMaintainParser. onPostExecute then passes the result to the handler on the main
 * thread, and the result is null when any step fails.
 */
package com.zenvotec.crm.promotionermaintain;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionerMaintainAsyncTask extends AsyncTask<Object, Void, PromotionerMaintainInfo>{
	private Handler	handler;
	private static final String TAG = "PromotionerMaintainAsyncTask";
	/**
	 * Static, so it is shared by every task in the process and starts at 0; each request takes the
	 * current value and then increments it.
	 */
	private static int seqId;
	
	public PromotionerMaintainAsyncTask(){
		super();
	}
	
	/**
	 * The context is not kept; only the handler is stored.
	 */
	public PromotionerMaintainAsyncTask(Context context,Handler handler){
		this.handler=handler;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected PromotionerMaintainInfo doInBackground(Object... params) {
		JSONObject request = new JSONObject();
		JSONArray formA = new JSONArray();
		String url = (String) params[0];
		String time = (String)params[1];
		int shopId = (Integer)params[2];
		String content = (String)params[3];
		try {
			request.put("SerialNum", seqId++);
			// The array is stored by reference, so the three positional puts below still show up
			// in the request even though they come after this line.
			request.put("Form", formA);
			
			formA.put(0, time);
			formA.put(1, shopId);
			formA.put(2, content);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		JSONObject jsonObject;
		PromotionerMaintainInfo promotionerMaintainInfo = null;
		
		// Any exception, including one thrown by the parser on a malformed reply, is logged and
		// leaves the result null.
		try {
			Log.v(TAG, "Up_GLJ_PromotionerMaintain is " + request.toString());
			jsonObject = HttpRequest.sendPostRequest(url,"Up_GLJ_PromotionerMaintain", request);
			PromotionerMaintainParser parser = new PromotionerMaintainParser();
			promotionerMaintainInfo = parser.parser(jsonObject);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		
		return promotionerMaintainInfo;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Dropping the handler stops the task from keeping it once it has been cancelled.
		handler = null;
	}
	
	@Override
	protected void onPostExecute(PromotionerMaintainInfo promotionerMaintainInfo) {
		super.onPostExecute(promotionerMaintainInfo);
		// what is always 0. The receiver has to tell success from failure by whether obj is null.
		if(null != handler){
			Message message = handler.obtainMessage();  
			message.what = 0;
			message.obj=promotionerMaintainInfo;
			handler.sendMessage(message);
			
			Log.v(TAG, "onPostExecute");
		}
	}
}
