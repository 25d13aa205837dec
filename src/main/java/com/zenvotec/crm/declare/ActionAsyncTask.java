/*
 * Posts one activity report in the background and passes the parsed reply back through the
 * caller's Handler. doInBackground builds a JSON body from its arguments, sends it with
 * HttpRequest.sendPostRequest and parses the reply with ActionInfoParser. onPostExecute wraps the
 * result in a message whose what is 0.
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

public class ActionAsyncTask extends AsyncTask<Object, Void, ActionInfo>{
    private static final String TAG = "ActionAsyncTask";
    private Context context;
    private Handler handler;
    
    /**
     * Leaves context and handler null. onPostExecute needs a handler, so delivering a result
     * requires the two-argument constructor.
     */
    public ActionAsyncTask() {
        super();
    }
    
    public ActionAsyncTask(Context context,Handler handler) {
        super();
        this.context = context;
        this.handler = handler;
    }

    
    @Override
    protected ActionInfo doInBackground(Object... params) {
        JSONObject obj = new JSONObject();
        JSONArray ary = new JSONArray();
        String url = (String) params[0];
        String queryinfo = (String) params[1];
        int serialNum = (Integer) params[2];
        String startTime = (String) params[3];
        String endTime = (String) params[4];
        int ActivityType = (Integer) params[5];
        String remarks = (String) params[6];
        ActionInfo info = null;
        try {
            obj.put("SerialNum", serialNum);
            // The array is attached before it is filled, and the object holds that same array, so
            // the later puts still appear. The resulting body is
            // {"SerialNum":n,"Form":[start,end,type,remarks,now]}.
            obj.put("Form", ary);
            ary.put(0, startTime);//活动报备 起始时间
            ary.put(1, endTime); //活动报备 结束时间
            ary.put(2, ActivityType); //报备类型
            ary.put(3, remarks);  //备注
            ary.put(4, GpsUtils.getDateTime());  //当前时间

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            Log.v(TAG, obj.toString());
            JSONObject resultObj =HttpRequest.sendPostRequest(url, queryinfo,  obj);
            ActionInfoParser parser = new ActionInfoParser();
            info =  parser.parser(resultObj);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return info;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ActionInfo result) {
        super.onPostExecute(result);
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = result;
        handler.sendMessage(msg);
        Log.v(TAG, "onPostExecute");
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
}
