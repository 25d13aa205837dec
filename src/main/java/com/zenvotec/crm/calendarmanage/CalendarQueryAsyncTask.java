/*
 * Runs one calendar query off the main thread and hands the parsed reply to a Handler.
 * doInBackground builds the request body, posts it to the JSON url from Global.G and parses the
 * answer with CalendarQueryAckParser. onPostExecute then sends the result as message 0, which is
 * null when anything failed.
 */
package com.zenvotec.crm.calendarmanage;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarQueryAsyncTask extends AsyncTask<Object, Void, CalendarQueryAck>   {
	
	private Context mContext;
	private Handler mHandler;
	
	public CalendarQueryAsyncTask(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(CalendarQueryAck result) {
		super.onPostExecute(result);
		Message msg = mHandler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Dropping the references lets the Context and Handler be collected; onPostExecute does
		// not run after cancellation, so the null Handler is not used there.
		if (mContext != null) {
			mContext = null;
		}
		
		if (mHandler != null) {
			mHandler = null;
		}
	}

	@Override
	protected CalendarQueryAck doInBackground(Object... params) {
		// params must be, in order, the request type String, Integer BeginNo, Integer EndNo and
		// the form. For BeginNo 1 and EndNo 20 the body becomes
		// {"QueryResultNo":{"BeginNo":1,"EndNo":20},"QueryInfo":[personId,type,week]}.
		String urlStr = Global.G.getJsonUrl();
		String tryValueStr = (String)params[0];
    	int beginNo = (Integer)params[1];
    	int endNo = (Integer)params[2];
    	CalendarQueryInfoForm mCalendarQueryInfoForm = (CalendarQueryInfoForm) params[3];
    	if (mCalendarQueryInfoForm == null) {
    		return null;
    	}
    	
    	JSONObject job = new JSONObject();
    	JSONObject jsonObjOne = new JSONObject();
        JSONArray jsonArrayTwo = new JSONArray();
        
        try {
        	// The nested object and array are attached before they are filled, which works because
        	// the JSONObject holds references to them.
        	job.put("QueryResultNo", jsonObjOne);
        	job.put("QueryInfo", jsonArrayTwo);
        	
        	jsonObjOne.put("BeginNo", beginNo);
        	jsonObjOne.put("EndNo", endNo);

        	jsonArrayTwo.put(0, mCalendarQueryInfoForm.getPersonId()); //业代用户id
        	jsonArrayTwo.put(1, mCalendarQueryInfoForm.getType()); //标志
        	jsonArrayTwo.put(2, mCalendarQueryInfoForm.getWeek()); //周数
        	
        	CalendarQueryAckParser mCalendarQueryAckParser = new CalendarQueryAckParser();
        	JSONObject object = HttpRequest.sendPostRequest(urlStr, tryValueStr, job);
        	return mCalendarQueryAckParser.parser(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        catch (Exception e1) {
			e1.printStackTrace();
		}
		return null;
	}

}
