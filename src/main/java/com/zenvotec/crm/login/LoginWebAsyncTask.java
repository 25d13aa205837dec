/*
 * Runs the login request off the UI thread and hands the parsed reply to the caller's Handler.
 * doInBackground builds a JSON body from the URL, user name and password given to execute, plus
 * values read from PrefsSys, Version, Security and Global. It posts that body as "Up_Login" and
 * parses the reply with LoginWebParser. onPostExecute then sends the result as a message with what
 * 0. That result is null when the post or the parse throws, or when the reply type is neither of
 * the two the parser knows.
 */
package com.zenvotec.crm.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Security;
import com.zenvotec.crm.common.Version;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆连接类
 */
public class LoginWebAsyncTask extends AsyncTask<Object, Void, LoginWebInfo>{
	private static final String TAG = "LoginWebAsyncTask";

	private Context context;
	private Handler handler;

	public LoginWebAsyncTask(){};
	/**
	 * The handler must not be null, because onPostExecute uses it without a check. The no-argument
	 * constructor leaves both references null.
	 */
	public LoginWebAsyncTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected LoginWebInfo doInBackground(Object... params) {
		JSONObject obj = new JSONObject();
		LoginWebInfo info = null;
		// params must be three Strings in the order url, user name, password. Fewer elements throw
		// ArrayIndexOutOfBoundsException and other types throw ClassCastException, both on the
		// background thread.
		String url = (String) params[0];
		// 得到输入的UserName和Password
		String username = (String) params[1];
		String key = (String) params[2];
		try {
			// 组装请求的JSONObject
			obj.put("UserName", username);
			obj.put("Password", key);
			obj.put("DGene", Security.Gps_Crm_GenCheckRand());
			// 离线上传时间
			obj.put("DataVersion", PrefsSys.getUpLoginTime());
			obj.put("FlatVersion",Version.getFlatVersionString());
			// 程序版本号
			obj.put("ProgramVersion", "GLJ_SR_Android_V2.2.3.58");
			obj.put("IMEI", Global.G.getIMEI());

		} catch (JSONException e1) {
			// A failed put is only printed, and the request is still sent with the fields added
			// before the failure.
			e1.printStackTrace();
		}
		try {
			// 调用HttpRequest.sendPostRequest()发送请求，第二个参数为固定值：Up_Login
			// 返回的Json由LoginWebParser.parser(result)解析
			JSONObject result = HttpRequest.sendPostRequest(url, "Up_Login", obj); 
			LoginWebParser parser = new LoginWebParser();
			info = parser.parser(result);
		} catch (Exception e) {
			// Any network or parse exception ends here, so info stays null and the handler
			// receives null.
			Log.e(TAG, e.toString());
		}
		
		return info;
	};

	@Override
	protected void onPostExecute(LoginWebInfo result) {
		super.onPostExecute(result);
		// 将AsyncTask的返回值通过handler放到UI线程中
		Message msg = handler.obtainMessage();
		// Runs on the UI thread; receivers must null-check msg.obj.
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
	};

	@Override
	protected void onCancelled() {
		// Drops the Context and Handler references so that a cancelled task no longer holds them.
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
