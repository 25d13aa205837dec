/*
 * Runs a leave-record query off the main thread and hands the parsed result to the caller's
 * Handler. doInBackground builds a one-element request array from three string arguments and posts
 * it through HttpRequest. It then passes the reply array to RecentlyLeaveInfoParser. onPostExecute
 * delivers the result, or null after any failure, as a message with what 0.
 */
package com.zenvotec.crm.declare;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentlyLeaveAsyncTask extends AsyncTask<String, Void, RecentlyLeaveInfo> {
	private static final String TAG  = "RecentlyLeaveAsyncTask";
	private Context context;
	private Handler handler;
	public RecentlyLeaveAsyncTask(){
		
	}
	public RecentlyLeaveAsyncTask(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Cancelling drops the Context and Handler references, so a cancelled task no longer holds
		// them.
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
	protected RecentlyLeaveInfo doInBackground(String... params) {
		RecentlyLeaveInfo recentlyLeaveInfo = null;
		JSONObject object = new JSONObject();
		JSONObject queryResultNoObject = new JSONObject();
		JSONArray queryInfoArray = new JSONArray();
		// params must hold at least three entries in this order: the URL, the single query-info
		// value, and the message type placed under "T".
		String urlStr = params[0];
		String qo = params[1];
		String qt = params[2];	
		JSONArray jsonRequestArray = new JSONArray();
		try {
			object.put("QueryResultNo",queryResultNoObject);
			object.put("QueryInfo",queryInfoArray);
			// Asks for result numbers 1 through 1000 in this one request.
			queryResultNoObject.put("BeginNo", 1);
			queryResultNoObject.put("EndNo", 1000);
			queryInfoArray.put(0, qo);
			JSONObject object2 = new JSONObject();
			object2.put("T",qt);
			object2.put("B", object);
			jsonRequestArray.put(object2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// An exception from the request, from logging a null reply or from the parser is
			// caught below, and the result stays null.
			JSONArray jsonArray = HttpRequest.sendBaseInfoPostRequest(urlStr, jsonRequestArray);
			Log.v(TAG, jsonArray.toString());
			recentlyLeaveInfo = new RecentlyLeaveInfoParser().parser(jsonArray);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return recentlyLeaveInfo;
	}
	@Override
	protected void onPostExecute(RecentlyLeaveInfo result) {
		super.onPostExecute(result);
		Message msg  = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}
}
