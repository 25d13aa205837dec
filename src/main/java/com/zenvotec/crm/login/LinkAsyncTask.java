/*
 * Posts {"Pos": params[1]} to the URL in params[0] under the name "Up_LA" on a background thread,
 * then parses the JSON array reply with LinkParser. The resulting LinkResultInfo, or null if any
 * step throws, is sent to the handler as message what 0.
 */
package com.zenvotec.crm.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkAsyncTask extends AsyncTask<Object, Void, LinkResultInfo> {

	public LinkAsyncTask() {
	}

	private static final String TAG = "LinkAsyncTask";
	private Context mContext;
	private Handler handler;

	public LinkAsyncTask(Context context, Handler handler) {
		this.handler = handler;
		this.mContext = context;
	}

	/**
	 * Drops the Context and Handler references on cancel; AsyncTask then skips onPostExecute.
	 */
	@Override
	protected void onCancelled() {
		if (mContext != null) {
			mContext = null;
		}
		if (handler != null) {
			handler = null;
		}
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected LinkResultInfo doInBackground(Object... params) {
		Log.v(TAG, "doInBackground");
		JSONObject obj = new JSONObject();
		String url = (String)params[0];
		JSONArray pos = (JSONArray) params[1];
		try {
			obj.put("Pos", pos);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JSONArray retJson = null;
		LinkResultInfo info = null;
		try {
			retJson = HttpRequest.sendPostRequest2(url, "Up_LA", obj);
			info = new LinkParser().parser(retJson);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			info = null;
		}
		return info;
	}

	@Override
	protected void onPostExecute(LinkResultInfo result) {
		super.onPostExecute(result);
		// A task built with the no-argument constructor has no handler, so its result is dropped
		// silently.
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
			Log.v(TAG, "onPostExecute");
		}
	}
}
