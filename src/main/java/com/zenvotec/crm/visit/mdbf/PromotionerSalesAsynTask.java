/*
 * Sends a promotioner sales request off the main thread and hands the parsed reply to a Handler
 * supplied by the caller. doInBackground builds a JSON body from five positional arguments, posts
 * it through HttpRequest and turns the reply into a PromotionerSalesInfo with
 * PromotionerSalesParser. onPostExecute posts that result, or null after any failure, as message
 * what 0. A cancelled AsyncTask gets onCancelled instead of onPostExecute, and here onCancelled
 * drops the context and handler references.
 */
package com.zenvotec.crm.visit.mdbf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionerSalesAsynTask extends AsyncTask<Object, Void, PromotionerSalesInfo> {
	private static final String TAG = "PromotionerSalesAsynTask";
	private Context context;
	private Handler handler;

	public PromotionerSalesAsynTask(Context context,
			Handler handler) {
		this.context = context;
		this.handler = handler;
	}


	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(context!=null){
			context = null;
		}
		if(handler!=null){
			handler = null;
		}
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();


	}

	@Override
	protected PromotionerSalesInfo doInBackground(Object... params) {
		// Arguments must come in this order: URL, request type, shop ID as an Integer, date
		// string, image string. A value of another type throws ClassCastException before either
		// try block runs.
		String jsonUrl = (String) params[0];
		String type = (String) params[1];
		int shopID =  (Integer) params[2];
		String date =  (String) params[3];
		String img = (String) params[4];

		JSONObject jsonObj = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonObj.put("SerialNum",1);
			// The Form array is positional: index 0 holds the shop ID, 1 the date and 2 the image.
			jsonArray.put(0,shopID);
			jsonArray.put(1,date);
			jsonArray.put(2,img);
			jsonObj.put("Form",jsonArray);
		
		} catch (JSONException e) {
			Log.v(TAG,"fail to execute doInBackground");
			e.printStackTrace();
		}
		
		PromotionerSalesInfo form = null;
		try {
			Log.e(TAG,"促销员销量表现请求"+jsonObj.toString());
			JSONObject jsonResult = HttpRequest.sendPostRequest(jsonUrl, type, jsonObj);
			Log.e(TAG,"促销员销量表现应答"+jsonResult.toString());
			form = new PromotionerSalesParser().parser(jsonResult);
		} catch (Exception e) {
			Log.v(TAG,"fail to sendPostRequest");
			Log.e(TAG,e.toString());
			form = null;
		}
		
		return form;
	}

	@Override
	protected void onPostExecute(PromotionerSalesInfo result) {
		super.onPostExecute(result);
		Message  msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}
	
}
