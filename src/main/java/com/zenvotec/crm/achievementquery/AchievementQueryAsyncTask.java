/*
 * Runs one achievement query off the UI thread. It builds the request body from the paging range
 * and time range, posts it, and passes the reply to the parser. The parsed result is delivered to
 * the caller's handler as message 0.
 */
package com.zenvotec.crm.achievementquery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementQueryAsyncTask extends AsyncTask<Object, Void, AchievementInfo> {

	private static final String TAG = "AchievementQueryAsyncTask";
	private Context context;
	private Handler handler;

	public AchievementQueryAsyncTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected AchievementInfo doInBackground(Object... params) {

		String url = (String) params[0];
		String userType = (String) params[1];
		int beginNo = (Integer) params[2];
		int endNo = (Integer) params[3];
		String startTime = (String) params[4];
		String endTime = (String) params[5];
		
		JSONObject obj = new JSONObject();
		AchievementQueryParser dataService = new AchievementQueryParser();

		JSONObject obj1 = new JSONObject();
		JSONArray ary = new JSONArray();

		try {
			// Produces {QueryResultNo:{BeginNo,EndNo}, QueryInfo:[start,end]}; filling obj1 after
			// adding it to obj still works because obj holds that same object.
			obj.put("QueryResultNo", obj1);
			obj.put("QueryInfo", ary);
			obj1.put("BeginNo", beginNo);
			obj1.put("EndNo", endNo);
			ary.put(0, startTime);
			ary.put(1, endTime);

			Log.v(TAG, "Up_ACHIEVEMENT is " + obj.toString());
			JSONObject result = HttpRequest.sendPostRequest(url, userType, obj);
			return dataService.parser(result);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure in building, sending or parsing ends here, so the handler receives a null
		// result and must check for it.
		return null;

	}

	@Override
	protected void onPostExecute(AchievementInfo result) {
		super.onPostExecute(result);

		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (context != null)
			context = null;
		if (handler != null)
			handler = null;
	}
}
