/*
 * Runs the order query off the UI thread: it builds a JSON request from eight positional
 * parameters, posts it with HttpRequest.sendPostRequest, and parses the reply with
 * GLJOrderQueryParser. It hands the resulting OrderInfo, or null if anything throws, to the
 * handler as a message with what 0. Cancelling the task drops its context and handler references.
 */
package com.zenvotec.crm.orderquery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GLJOrderQueryAsynTask extends AsyncTask<Object, Void, OrderInfo> {
	private static final String TAG = "GLJOrderQueryAsynTask";
	private Context context;
	private Handler handler;

	public GLJOrderQueryAsynTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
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
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected OrderInfo doInBackground(Object... params) {
		String url = (String) params[0];
		String userType = (String) params[1];
		int beginNo = (Integer) params[2];
		int endNo = (Integer) params[3];
		String startTime = (String) params[4];
		String endTime = (String) params[5];
		String shopName = (String) params[6];
		int orderStatus = (Integer) params[7];

		JSONObject obj = new JSONObject();
		JSONObject obj1 = new JSONObject();
		JSONArray ary = new JSONArray();
		try {
			// The request body has the shape
			// {"QueryResultNo":{"BeginNo":b,"EndNo":e},"QueryInfo":[start,end,keyword]}. A fourth
			// QueryInfo entry, the order status, is added only when the query type is 1.
			obj.put("QueryResultNo", obj1);
			obj.put("QueryInfo", ary);
			obj1.put("BeginNo", beginNo);
			obj1.put("EndNo", endNo);
			ary.put(0, startTime);
			ary.put(1, endTime);
			ary.put(2, shopName);
			if (Global.G.getOrderQueryType() == 1) {
				ary.put(3, orderStatus);
			}

			Log.e(TAG, obj.toString());
			JSONObject result = HttpRequest.sendPostRequest(url, userType, obj);
			Log.e(TAG, "\u8ba2\u5355\u67e5\u8be2" + result.toString());
			// Any exception thrown while sending or parsing falls through to the catch blocks, and
			// the method then returns null.
			return new GLJOrderQueryParser().parser(result);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(OrderInfo result) {
		super.onPostExecute(result);

		// This runs on the UI thread and only if the task was not cancelled, so the handler has
		// not been cleared by onCancelled.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}
}
