/*
 * Queries the sales of one shop's promotioners for a date off the main thread and delivers the
 * parsed reply to a Handler supplied by the caller. doInBackground packs a result-number range and
 * a [shopID, date] array into the request. It posts the request to the global JSON URL with type
 * Up_QueryPromotionerSales and parses the reply with PromotionerSalesQueryParser. onPostExecute
 * posts the result, which may be null, as message what 0. Cancelling drops the context and handler
 * references, and a cancelled task skips onPostExecute.
 */
package com.zenvotec.crm.visit.mdbf;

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

public class PromotionerSalesQueryAsyncTask extends AsyncTask<Object, Void, PromotionerSalesQueryAckInfo> {
	private static final String TAG = "PromotionerSalesQueryAsyncTask";
	private Context context;
	private Handler handler;

	public PromotionerSalesQueryAsyncTask(Context context,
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
	protected PromotionerSalesQueryAckInfo doInBackground(Object... arg0) {
		// Arguments must come in this order: date string, then begin number, end number and shop
		// ID as Integers. For example, (date, 1, 20, 15) asks for result numbers 1 through 20 of
		// shop 15.
		String date =  (String) arg0[0];
		int beginNo =  (Integer) arg0[1];
		int endNo =  (Integer) arg0[2];
		int shopID =  (Integer) arg0[3];
		JSONObject jsonObj = new JSONObject();
		JSONObject queryNoObj = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			
			queryNoObj.put("BeginNo", beginNo);
			queryNoObj.put("EndNo", endNo);		
			jsonObj.put("QueryResultNo", queryNoObj);	
			
			jsonArray.put(0,shopID);
			jsonArray.put(1,date);			
			jsonObj.put("QueryInfo", jsonArray);
			
		} catch (JSONException e) {
			Log.v(TAG,"fail to execute doInBackground");
			e.printStackTrace();
		}
		// Any exception from the post or the parser is logged and becomes null. The handler
		// therefore gets null both for failures and for replies whose tag does not match.
		PromotionerSalesQueryAckInfo formAckInfo = null;
		try {
			
			Log.e(TAG,"门店促销员销量请求"+jsonObj.toString());
			JSONObject jsonResult = HttpRequest.sendPostRequest(Global.G.getJsonUrl(), "Up_QueryPromotionerSales", jsonObj);
			Log.e(TAG,"门店促销员销量查询应答"+jsonResult.toString());
			formAckInfo = new PromotionerSalesQueryParser().parser(jsonResult);
		} catch (Exception e) {
			Log.v(TAG,"fail to sendPostRequest");
			Log.e(TAG,e.toString());
			formAckInfo = null;
		}
		
		return formAckInfo;
	}

	@Override
	protected void onPostExecute(PromotionerSalesQueryAckInfo result) {
		super.onPostExecute(result);
		Message  msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}
	
}
