/*
 * Sends one leave "Add" request off the main thread and delivers the parsed reply to the Handler
 * given at construction. doInBackground reads nine positional params, builds a JSON body with a
 * seven-slot Form array, posts it through HttpRequest and parses the reply with LeaveInfoParser.
 * onPostExecute then posts a Message whose obj is the LeaveInfo, or null on any failure.
 * Cancelling drops the held context and handler.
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

public class LeaveAsyncTask extends AsyncTask<Object, Void, LeaveInfo> {
	
	private static final String TAG = "LeaveAsyncTask";
    
    private Handler handler;
    private Context context;

    public LeaveAsyncTask() 
    {

    }

    /**
     * The handler must be non-null when the task finishes, because onPostExecute posts to it
     * unconditionally.
     */
    public LeaveAsyncTask(Context context,Handler handler) 
    {
    	this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onCancelled() {
    	super.onCancelled();
    	
    	if(context != null){
    		context = null;
    	}
        if(handler != null){
            handler = null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected LeaveInfo doInBackground(Object... params) {
        JSONObject obj=new JSONObject();
        // The Form slots hold: 0 current date-time, 1 start, 2 end, 3 time code, 4 type code, 5
        // reason, 6 position JSON.
        JSONArray ary=new JSONArray();
		
		String url=(String)params[0];
		String queryinfo=(String)params[1];
		JSONObject pos=(JSONObject)params[2];
		int serialNum=(Integer)params[3];
		String startTime=(String)params[4];
		String endTime=(String)params[5];
		int time=(Integer)params[6];
	    int LeaveType=(Integer)params[7];
		String Excuse=(String)params[8];
		
		try {
			obj.put("OperType", "Add");
			obj.put("SerialNum", serialNum);
			// The array is attached before it is filled. The object holds the array itself, so the
			// later puts still appear in the serialized body.
			obj.put("Form", ary);
			ary.put(0, GpsUtils.getDateTime());
			ary.put(1, startTime);
			ary.put(2, endTime);
			ary.put(3, time);
			ary.put(4, LeaveType);
			ary.put(5, Excuse);
			ary.put(6, pos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		LeaveInfo info=null;
		JSONObject result;
		// An exception from the request or the parser is only logged. info stays null, which the
		// receiving handler reports as a failed submission.
		try {
		    Log.v(TAG, obj.toString());
			result = HttpRequest.sendPostRequest(url, queryinfo, obj);
			LeaveInfoParser parser=new LeaveInfoParser();
			info=parser.parser(result);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
        return info;
    }

    @Override
    protected void onPostExecute(LeaveInfo result) 
    {
        super.onPostExecute(result);
        // Runs on the main thread, so the message is delivered to the handler's looper there.
        Message msg=handler.obtainMessage();
		msg.what=0;
		msg.obj=result;
		handler.sendMessage(msg);
        Log.v(TAG, "onPostExecute");
    }
}
