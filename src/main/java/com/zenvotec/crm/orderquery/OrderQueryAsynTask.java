/*
 * Runs one order query off the UI thread. It builds a JSON body with a result range and the query
 * date, posts it through HttpRequest under the given flag, and parses the reply into an OrderInfo.
 * Any exception yields null. The result, null or not, is sent to the handler as a message with
 * what 0.
 */
package com.zenvotec.crm.orderquery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderQueryAsynTask extends AsyncTask<Object, Void, OrderInfo>{

	private static final String TAG = "OrderQueryAsynTask";
	private Context context;
	private Handler handler;
	
	public OrderQueryAsynTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Dropping both references lets a cancelled task stop holding the activity and its
		// handler.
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
		String jsonUrl = (String) params[0];
		String flag = (String) params[1];
		int beginNo = (Integer) params[2];
		int endNo = (Integer) params[3];
		String queryInfo = (String) params[4];
		JSONObject inObj = new JSONObject();
		JSONObject queryResultNo = new JSONObject();
		JSONArray arrayobj = new JSONArray();//查询的参数
		JSONObject response = null;
		try {
			// The nested object and array are filled after being put; the outer object keeps
			// references to them, so the later puts still appear in the posted body.
			inObj.put("QueryResultNo",queryResultNo);
			inObj.put("QueryInfo", arrayobj);
			queryResultNo.put("BeginNo",beginNo);
			queryResultNo.put("EndNo", endNo);
			arrayobj.put(0,queryInfo);
			
			response = HttpRequest.sendPostRequest(jsonUrl,flag, inObj);
			
			return new OrderQueryParser().parser(response);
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
		// The handler is non-null here, because it is cleared only in onCancelled, and
		// onPostExecute does not run for a cancelled task.
		Message message = handler.obtainMessage();
		message.what = 0;
		message.obj = result;
		handler.sendMessage(message);
		Log.v(TAG, "onPostExecute");
	}
}
