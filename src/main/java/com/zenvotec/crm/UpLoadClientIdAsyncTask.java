/*
 * Binds a client id to a user: it posts a JSON body with a serial number and a Form array of
 * [userId, clientId]. The reply is parsed with ClientID, and the Integer bind state, or null on
 * failure, goes to the handler as message 0. Arguments must be url, an Integer user id and a
 * String client id. A wrong type throws ClassCastException before the try block.
 */
package com.zenvotec.crm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadClientIdAsyncTask extends AsyncTask<Object, Void, Integer> {
	/**
	 * Shared by every task of this class and post-incremented per request.
	 */
	private static int seqId = 0;//流水号
	private Handler handler;
	
	public UpLoadClientIdAsyncTask(){
		
	}
	
	public UpLoadClientIdAsyncTask(Context context, Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Object... args) {
		JSONObject obj = new JSONObject();
		JSONArray ary = new JSONArray();
		String url = (String) args[0];
		int userId = (Integer) args[1];
		String clientId = (String) args[2];
		try {
			obj.put("SerialNum", seqId++);
			obj.put("Form", ary);
			ary.put(0, userId);
			ary.put(1, clientId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stays null if the request or the parse throws.
		Integer bindState = null;
		try {
			JSONObject json = HttpRequest.sendPostRequest(url, "Up_GLJ_BindClientID", obj);
			ClientID binderId = new ClientID();
			bindState = binderId.parser(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bindState;
	}

	@Override
	protected void onPostExecute(Integer state) {
		super.onPostExecute(state);
		if(handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = state;
			handler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Dropping the handler leaves no reference to the caller after cancellation.
		handler = null;
	}
}
