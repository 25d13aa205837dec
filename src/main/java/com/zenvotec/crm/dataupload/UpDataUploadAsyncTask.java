/*
 * Sends one data upload to the server in the background and reports the parsed acknowledgement to
 * a Handler. doInBackground wraps the content string in a body with a serial number, posts it as
 * Up_GLJ_DataUpload and parses the reply with UpDataUploadParser. onPostExecute delivers the
 * result, which is null on any exception, as Message.obj with what 0.
 */
package com.zenvotec.crm.dataupload;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报
 */
public class UpDataUploadAsyncTask extends AsyncTask<Object, Void, UpDataloadResultInfo> {

	private static final String TAG = "UpDataUploadAsyncTask";

	/**
	 * Shared by every instance of the task and incremented once per run, so successive uploads in
	 * one process send SerialNum 0, 1, 2 and so on.
	 */
	private static int seqId;

	private Context context;
	private Handler handler;

	public UpDataUploadAsyncTask () {}
	
	public UpDataUploadAsyncTask (Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(UpDataloadResultInfo result) {
		super.onPostExecute(result);
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
	}

	@Override
	protected UpDataloadResultInfo doInBackground(Object... params) {
		JSONObject obj = new JSONObject();
		JSONArray ary = new JSONArray();
		String url = (String) params[0];
		String content = (String) params[1];

		UpDataloadResultInfo resultInfo = null;
		try {
			obj.put("SerialNum", seqId++);
			// The array is added before it is filled. JSONObject keeps a reference to the array,
			// so the body still serializes as {"SerialNum":n,"Form":[content]}.
			obj.put("Form", ary);
			ary.put(0, content);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			Log.v(TAG, url + obj.toString());
			JSONObject result = HttpRequest.sendPostRequest(url, "Up_GLJ_DataUpload", obj);
			UpDataUploadParser parser = new UpDataUploadParser();
			resultInfo = parser.parser(result);// 解析数据
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		return resultInfo;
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
		
		this.cancel(true); // stop background thread
	}

}
