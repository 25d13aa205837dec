/*
 * Uploads one work-log entry off the main thread and passes the server's acknowledgement to a
 * handler. doInBackground packs the entry into a numbered Up_Log request, posts it and parses the
 * reply. onPostExecute then forwards the result as message 0, and that result may be null. A task
 * built without a handler sends nothing, and neither does one whose handler was cleared on cancel.
 */
package com.zenvotec.crm.worklog;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorklogAsyncTask extends AsyncTask<Object , Void, LogResultForm> {
	private static final String TAG = "WorklogTask";	
	/**
	 * Shared by every task in the process and raised once per upload with a non-null entry, so
	 * requests carry 1, 2, 3 and so on.
	 */
	private static int mSerialNum = 1;
	private WorklogService.WorklogHandler mHandler;

	public WorklogAsyncTask(){}
	public WorklogAsyncTask(WorklogService.WorklogHandler mHandler){
		this.mHandler = mHandler;
	}
	
	@Override
	protected void onCancelled() {
		if(mHandler != null){
			mHandler = null;			
		}
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected LogResultForm doInBackground(Object... params) {
		LogResultForm logResult = null;		
		String url = (String)params[0];
		WorklogForm log = (WorklogForm)params[1];
		JSONArray logArray = new JSONArray();
		JSONObject logObj = new JSONObject();
		JSONObject retResult = null;
		if(log != null){
			try {
				logObj.put("SerialNum", mSerialNum++);
				logObj.put("Form", logArray);
				// The Form array holds, in this order, the date, total packets, current packet and
				// log text.
				logArray.put(log.getLogDate());
				logArray.put(log.getTotalPack());
				logArray.put(log.getCurPack());
				logArray.put(log.getLog());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				retResult = HttpRequest.sendPostRequest(url, "Up_Log", logObj);
				SendLogAckParser parser = new SendLogAckParser();
				logResult = parser.parser(retResult);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
					
		}
		
		return logResult;
	}
	
	protected void onPostExecute(LogResultForm result){
		super.onPostExecute(result);
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			mHandler.sendMessage(msg);
			Log.v(TAG, "onPostExecute");
		}
	}
	
	private class SendLogAckParser {
		private LogResultForm parser(JSONObject jsonObj){
			LogResultForm result = null;
			JSONObject databody;
			String protocolType = jsonObj.optString("T");
			// Only a reply whose T is Dn_LogAck yields a result; missing numbers in B or its Form
			// read as 0, and a missing date reads as an empty string.
			if(protocolType.equals("Dn_LogAck")) {
				databody = jsonObj.optJSONObject("B");
				result = new LogResultForm();
				int ackType = databody.optInt("AckType");
				JSONObject jobj = databody.optJSONObject("Form");
				int curPack = jobj.optInt("CPack");
				int totalPack = jobj.optInt("TPack");
				String date = jobj.optString("Date");
				
				result.setAckType(ackType);
				result.setCurPack(curPack);
				result.setTotalPack(totalPack);
				result.setDate(date);
			}
			return result;
		}
	}
}
