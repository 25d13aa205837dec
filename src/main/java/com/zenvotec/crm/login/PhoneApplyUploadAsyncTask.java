/*
 * Uploads a phone status string and an upload time off the UI thread, together with the device
 * brand, model and OS release from Build, and reports the parsed reply to a Handler. The request
 * body holds a "SerialNum" from a static counter shared by every instance, and a "Form" array
 * whose values are identified only by position. PhoneApplyUploadParser reads the reply.
 * onPostExecute sends the result as a message with what 0; it is null when the request fails or
 * the reply type is not the expected one.
 */
package com.zenvotec.crm.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机状态信息上传类
 */
public class PhoneApplyUploadAsyncTask extends AsyncTask<Object, Void, PhoneApplyAckInfo>{
	private static final String TAG = "TeleStatusUploadAsyncTask";

	private Context context;
	private Handler handler;
	/**
	 * Lives only in memory and restarts at 0 with the process. The post-increment means the first
	 * request sends 0 and the next sends 1.
	 */
	private static int seqId=0;
	public PhoneApplyUploadAsyncTask(){};
	public PhoneApplyUploadAsyncTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected PhoneApplyAckInfo doInBackground(Object... params) {
		JSONObject obj = new JSONObject();
		PhoneApplyAckInfo info = null;
		JSONArray ary=new JSONArray();
		// params must be the url, the status string and the upload time, all Strings and in that
		// order.
		String url = (String) params[0];
		String status = (String) params[1];
		String uploadTime=(String) params[2];
		try {
			// 组装请求的JSONObject
			obj.put("SerialNum", seqId++);
			// JSONObject keeps a reference to ary, so the values added to ary afterwards still
			// appear in the posted body.
			obj.put("Form", ary);
			// Slots are status, upload time, an empty slot, brand, model, release. Position is the
			// only thing identifying each value, so the order must stay fixed.
			ary.put(0,status);
			ary.put(1, uploadTime);
			ary.put(2, "");
			String productName = Build.BRAND;
			String phoneNumber = Build.MODEL;
			String phoneVersion = Build.VERSION.RELEASE;
			ary.put(3, productName);
			ary.put(4, phoneNumber);
			ary.put(5, phoneVersion);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// 调用HttpRequest.sendPostRequest()发送请求，第二个参数为固定值：Up_PhoneApplyInfo2
			// 返回的Json由PhoneApplyUploadParser.parser(result)解析
			JSONObject result = HttpRequest.sendPostRequest(url, "Up_PhoneApplyInfo2", obj); 
			PhoneApplyUploadParser parser = new PhoneApplyUploadParser();
			info = parser.parser(result);
		} catch (Exception e) {
			// Network or parse failures are only logged, which leaves info null.
			Log.e(TAG, e.toString());
		}
		
		return info;
	};

	@Override
	protected void onPostExecute(PhoneApplyAckInfo result) {
		super.onPostExecute(result);
		// 将AsyncTask的返回值通过handler放到UI线程中
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
	};

	@Override
	protected void onCancelled() {
		// Releases the Context and Handler references once the task is cancelled.
		super.onCancelled();
		if (context != null) {
			context = null;
		}
		if (handler != null) {
			handler = null;
		}
		// 抢占task后,当前task不再执行后继操作
		cancel(true);
	}
}
