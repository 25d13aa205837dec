/*
 * Runs one query on a background thread. doInBackground builds a single-command JSON request,
 * posts it with HttpRequest, and parses the reply with RecentlyActionInfoParser. onPostExecute
 * then forwards the result to the handler given to the constructor, and cancellation drops the
 * context and handler references.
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

public class RecentlyActionAsyncTask extends AsyncTask<String, Void, RecentlyActionInfo>{
	private static final String TAG ="RecentlyAsyncTask";
	private Context context;
	private Handler handler;
	
	public RecentlyActionAsyncTask(){}
	
	public RecentlyActionAsyncTask(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
		
	}
	@Override
	protected RecentlyActionInfo doInBackground(String... params) {
		JSONObject QueryResultNo = new JSONObject();
		JSONObject B = new JSONObject();
		JSONObject tem;
		JSONArray QueryInfo = new JSONArray();
		RecentlyActionInfo recentlyInfo;
		
		String dispatcherUrl = params[0];
		String Command = params[1];
		
		JSONArray jsonTotal = new JSONArray();
		// The request is an array holding one object. Its T field holds the command, and its B
		// field holds QueryResultNo, which asks for results 1 through 1000, plus an empty
		// QueryInfo array.
		try {
			B.put("QueryResultNo", QueryResultNo);
			B.put("QueryInfo", QueryInfo);
			QueryResultNo.put("BeginNo", 1);
			QueryResultNo.put("EndNo", 1000);
			tem = new JSONObject();
			tem.put("T",Command);
			tem.put("B", B);
			jsonTotal.put(tem);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		try{
			JSONArray jsonArray = HttpRequest.sendBaseInfoPostRequest(dispatcherUrl, jsonTotal);
			Log.v(TAG, jsonArray.toString());
			RecentlyActionInfoParser parser = new RecentlyActionInfoParser();
			recentlyInfo = parser.parser(jsonArray);
		}catch(Exception e){
			recentlyInfo = null;
			Log.e(TAG, e.toString());
		}
		return recentlyInfo;
	}

	protected void onPreExecute() {
		 super.onPreExecute(); 
	}
	
	protected void onPostExecute(RecentlyActionInfo result) {
		 super.onPostExecute(result); 
		 // This runs on the main thread and sends the result, possibly null, to the handler in a
		 // message with what set to 0.
		 Message msg = handler.obtainMessage();
		 msg.what = 0;
		 msg.obj = result;
		 handler.sendMessage(msg);
		 Log.v(TAG, "onPostExecute");
		 
	}
	
	protected void onCancelled() {
		super.onCancelled();
		if(context != null) {
			context = null;
		}
		if(handler != null) {
			handler = null;
		}
	}
	

}
