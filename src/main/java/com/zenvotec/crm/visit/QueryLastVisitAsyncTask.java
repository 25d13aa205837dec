/*
 * Fetches the last visit record for one shop in the background. It builds a JSON request holding a
 * serial number and the shop ID, posts it, and parses the reply with LastVisitParser, which also
 * gets the database and the type given to the constructor. The parsed QueryLastVisitInfoAck, or
 * null if posting or parsing fails, goes to the handler as message 0.
 */
package com.zenvotec.crm.visit;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询上次拜访数据
 */
public class QueryLastVisitAsyncTask extends AsyncTask<Object, Void, QueryLastVisitInfoAck> {
	private static final String TAG = "QueryLastVisitAsyncTask";
	
	private Handler handler;
	private SQLiteDatabase sqLiteDatabase;
	private int mType;
	public QueryLastVisitAsyncTask(Handler handler, SQLiteDatabase sqLiteDatabase, int type){
		
		this.handler=handler;
		this.sqLiteDatabase=sqLiteDatabase;
		mType=type;
	} 
	@Override
	protected void onCancelled(){
		super.onCancelled();
	    handler = null;
	}

	protected void onPreExecute(){
		super.onPreExecute();
	}

	@Override
	protected QueryLastVisitInfoAck doInBackground(Object... params) {		
		JSONObject obj = new JSONObject();
				
		String url = (String) params[0];
		String type = (String) params[1];
		int serialNum = (Integer) params[2];//流水号
		int shopID = (Integer)params[3];
		
		JSONArray ary = new JSONArray();
		try {

			// The Form array holds exactly one element, the shop ID at index 0.
			ary.put(0, shopID);//店铺数组
			obj.put("SerialNum", serialNum);
			obj.put("Form", ary);
			
		} catch(JSONException e1) {
			e1.printStackTrace();
		}
		QueryLastVisitInfoAck result = null;
		try {
			JSONObject json = HttpRequest.sendPostRequest(url, type, obj);
			result = new LastVisitParser().parser(json, sqLiteDatabase, mType);		
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return result;
	}

	@Override
	protected void onPostExecute(QueryLastVisitInfoAck result){
		super.onPostExecute(result);
		
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;		
		handler.sendMessage(msg);
		
		Log.v(TAG, "onPostExecute");
	}

}
