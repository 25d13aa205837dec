/*
 * Sends one resignation request off the main thread and hands the parsed reply to a Handler.
 * doInBackground builds a body with OperType "Add", the serial number and a Form array of current
 * time, chosen date, reason and position. It posts that under the given request name and parses
 * the reply with GoAwayInfoParser, leaving the result null on any failure. onPostExecute passes
 * the result to the handler as a message with what 0, and onCancelled drops the context and
 * handler references instead.
 */
package com.zenvotec.crm.declare;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.utils.GpsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief goaway async task
 */
public class GoAwayAsyncTask extends
		AsyncTask<Object, Void, GoAwayInfo> {

	private static final String TAG = "GoAwayAsyncTask";
	private Context              context;
	private Handler              handler;
	/**
	 * @brief GoAwayAsyncTask construct
	 */
	public GoAwayAsyncTask() {
		super();
	}
	/**
	 * @brief GoAwayAsyncTask construct
	 */
	public GoAwayAsyncTask(Context context, Handler handler) {
		super();
		this.context  = context;
		this.handler  = handler;
	}
	
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		if(null != context)
		{
			context = null;
		}
		if(null != handler)
		{
			handler = null;
		}
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected GoAwayInfo doInBackground(Object... params)
	{
		JSONObject sendData = new JSONObject();
		JSONArray  body     = new JSONArray();
		
		// The casts fix the parameter order. A wrong type throws ClassCastException outside both
		// try blocks, which fails the background work.
		String url                   = (String)params[0];
		String queryinfo             = (String)params[1];
		
		JSONObject pos               = (JSONObject)params[2];
		int serialNum                = (Integer)params[3];
		
		String goAwayTime            = (String)params[4];
		String goAwayExcuse          = (String)params[5];
		
		GoAwayInfo info = null;
		try {
			
			sendData.put("OperType", "Add");
			sendData.put("SerialNum",   serialNum);
			// The array is added before it is filled; JSONObject keeps the same array object, so
			// the puts below still appear in the sent data.
			sendData.put("Form", body);

			body.put(0, GpsUtils.getDateTime());
			body.put(1, goAwayTime);
			body.put(2, goAwayExcuse);
			body.put(3, pos);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try
		{
			
			// Any exception from the request or the parser is logged and info stays null, which
			// the handler reports as a failed submit.
			JSONObject result = HttpRequest.sendPostRequest(url, queryinfo, sendData);
			

		
			Log.e(TAG, sendData.toString());
			GoAwayInfoParser parser = new GoAwayInfoParser();
			info = parser.parser(result);
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString());
		}
		return info;
	}

	@Override
	protected void onPostExecute(GoAwayInfo result)
	{
		super.onPostExecute(result);
		// Only msg.obj is read by GoAwayHandler; what is set to 0 but not checked.
		Message message = handler.obtainMessage();
		message.what = 0;
		message.obj= result;
		handler.sendMessage(message);
		Log.v(TAG, "onPostExecute");
	}

}
