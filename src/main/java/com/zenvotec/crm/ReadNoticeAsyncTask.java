/*
 * Reports a notice as read: it posts a JSON body with a serial number and a Form array holding the
 * notice id. The reply is parsed by ReadNoticeParser, and the resulting notice id string, or null
 * on failure, is sent to the handler as message 0. Arguments are the url followed by the notice
 * id.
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

public class ReadNoticeAsyncTask extends AsyncTask<Object, Void, String> {
	/**
	 * Shared by all tasks of this class and post-incremented, so the first request sends 0.
	 */
	private static int seqId = 0;
	private Handler handler;
	
	/**
	 * Leaves handler null, so onPostExecute delivers nothing.
	 */
	public ReadNoticeAsyncTask(){
		
	}
	
	public ReadNoticeAsyncTask(Context context, Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... args) {
		JSONObject obj = new JSONObject();
		JSONArray ary = new JSONArray();
		String url = (String) args[0];
		String noticeId = (String) args[1];
		try {
			obj.put("SerialNum", seqId++);
			obj.put("Form", ary);
			ary.put(0, noticeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String result = null;
		try {
			JSONObject json = HttpRequest.sendPostRequest(url, "Up_GLJ_ReadNotice", obj);
			result = new ReadNoticeParser().parser(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String state) {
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
		handler = null;
	}
}
