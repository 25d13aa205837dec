/*
 * Runs the shop promoter query off the UI thread. doInBackground builds a JSON request from six
 * positional params, posts it with HttpRequest.sendPostRequest, and passes the reply to
 * PromotionerByShopQueryParser, which also writes the promoters to the database. onPostExecute
 * then delivers the result to the Handler as message what=0. A failure while posting or parsing is
 * logged and produces a null result, so the handler has to accept null.
 */
package com.zenvotec.crm.visit.mdbf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionerByShopQueryAsynTask extends AsyncTask<Object, Void, PromotionerByShopInfo>{

	private static final String TAG = "PromotionerByShopQueryAsynTask";
	
	//上下文
	private Context context;
	//消息队列
	private Handler handler;
	private SQLiteDatabase sqLiteDatabase;
	
	public PromotionerByShopQueryAsynTask(Context context, Handler handler, SQLiteDatabase sqLiteDatabase) {
		super();
		this.context = context;
		this.handler = handler;
		this.sqLiteDatabase = sqLiteDatabase;
	}

	/**
	 * A cancelled task gets this call instead of onPostExecute, so dropping the context and
	 * handler here releases them without losing a delivery.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(this.context != null){
			context = null;
		}
		
		if(this.handler != null){
			handler = null;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected PromotionerByShopInfo doInBackground(Object... params) {
		PromotionerByShopInfo info = null;
		
		// Params must arrive in this order: URL, aesType, begin number, end number, shop id and
		// flag, with the last four passed as Integers.
		String remoteUrl = (String)params[0];
		String aesType = (String)params[1];
		
		int beginNo = (Integer)params[2];
		int EndNo = (Integer)params[3];
		int shopId = (Integer)params[4];
		// Forwarded to the parser, where 2 selects the promotionmanage_msg table.
		int flag = (Integer)params[5];
		JSONObject jsonObj = new JSONObject();
		JSONObject jsonObjq = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			jsonObjq.put("BeginNo", beginNo);
			jsonObjq.put("EndNo", EndNo);
			
			jsonObj.put("QueryResultNo", jsonObjq);
			
			// With beginNo 1, endNo 20 and shopId 5, the request becomes
			// {"QueryResultNo":{"BeginNo":1,"EndNo":20},"QueryInfo":[5]}.
			jsonArray.put(0, shopId);
			jsonObj.put("QueryInfo", jsonArray);
		} catch (JSONException e) {
			Log.v(TAG, "fail to execute doInBackground");
			e.printStackTrace();
		}
		
		
		try {
			Log.e(TAG, "门店促销员请求"+jsonObj.toString());
			JSONObject jObjInfo = HttpRequest.sendPostRequest(remoteUrl, aesType, jsonObj);
			Log.e(TAG, "门店促销员查询应答"+jObjInfo.toString());
			PromotionerByShopQueryParser parser = new PromotionerByShopQueryParser();
			info = parser.parser(jObjInfo,sqLiteDatabase,flag);
		} catch (Exception e) {
			Log.v(TAG, "fail to sendPostRequest");
			Log.e(TAG, e.toString());
		}
		return info;
	}

	@Override
	protected void onPostExecute(PromotionerByShopInfo result) {
		super.onPostExecute(result);
		
		// what is always 0, so the handler tells success from failure only by whether obj is null.
		Message msg = handler.obtainMessage();

		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}

}
