/*
 * Queries the server for a fee photo's details by ID. It posts SerialNum 1 with a one-element Form
 * array holding the ID, parses the reply with FeePhotoQueryParser, and sends the FeePhotoInfo, or
 * null on any error, to the handler as message 0.
 */
package com.zenvotec.crm.visit;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryPhotoURLAsyncTask extends AsyncTask<Object, Void, FeePhotoInfo> {
	private static final String TAG = "QueryPhotoURLAsyncTask";
	
	private Context context;
	private Handler handler;

	/**
	 * onPostExecute needs the handler, so results can only be delivered when the two-argument
	 * constructor is used.
	 */
	public QueryPhotoURLAsyncTask(){
	}

	public QueryPhotoURLAsyncTask(Context context, Handler handler){
		this.context = context;
		this.handler=handler;
	} 
	
	protected void onPreExecute(){
		super.onPreExecute();
	}

	protected FeePhotoInfo doInBackground(Object... params) {
		String url = (String) params[0];
		
		String type = (String) params[1];		
		String id = (String) params[2];
		int serialNum=1;
		JSONObject obj = new JSONObject();
		JSONArray ary = new JSONArray();
		try {
			
			obj.put("SerialNum", serialNum);
			// The array is put into the object before the ID is added; org.json keeps the same
			// array object, so the ID still reaches the request.
			obj.put("Form", ary);
			ary.put(0, id);//id数组  		
			JSONObject json = HttpRequest.sendPostRequest(url, type, obj);
			FeePhotoQueryParser parser = new FeePhotoQueryParser();
			return parser.parser(json, id);		
			
		} catch(JSONException e1) {
			e1.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	protected void onPostExecute(FeePhotoInfo result){
		super.onPostExecute(result);
		
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;		
		handler.sendMessage(msg);
		
		Log.v(TAG, "onPostExecute");
	}
	
	protected void onCancelled(){
		super.onCancelled();
		
		if (context != null) context = null;
		if (handler != null) handler = null;
		
	}
}
