/*
 * Uploads one inner-visit record in the background and passes the parsed server result to a
 * Handler. doInBackground takes the URL and a VisitDataInfo, packs 21 visit fields by position
 * into a Form array with a serial number, posts it as Up_GLJ_InnerVisit2 and parses the reply with
 * VisitParser. onPostExecute then sends the result, which is null on any failure, as message 0 to
 * the handler unless it was cleared by cancellation.
 */
package com.zenvotec.crm.visit.innervisit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.visit.VisitDataInfo;
import com.zenvotec.crm.visit.VisitParser;
import com.zenvotec.crm.visit.VisitResultInfo;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GLJInnerVisitAsyncTask extends AsyncTask<Object, Void, VisitResultInfo>
{
    private static final String TAG = "GLJInnerVisitAsyncTask";
    private Handler handler;
    /**
     * Static, so it is shared by all instances and grows by one per upload, starting from 0 within
     * the process.
     */
    private static int seqId  = 0; 
    /**
     * Instances built this way keep a null handler, so their result is never delivered.
     */
    public GLJInnerVisitAsyncTask(){}
    
    /**
     * Only the handler is kept; the context and database are not stored.
     */
    public GLJInnerVisitAsyncTask(Context context, Handler handler, SQLiteDatabase sqd)
    {
        this.handler = handler;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected VisitResultInfo doInBackground(Object... params)
    {
        JSONObject obj = new JSONObject();
        JSONArray ary = new JSONArray();
        // Expects params[0] to be the URL string and params[1] the VisitDataInfo; other types fail
        // these casts.
        String url = ((String) params[0]);
        VisitDataInfo visitDataInfo = (VisitDataInfo) params[1];
        try
        {
            obj.put("SerialNum", seqId++);
            // The array is attached before it is filled; the object holds the same reference, so
            // the later puts still appear in the request.
            obj.put("Form", ary);
            ary.put(0, visitDataInfo.isTempVisit);
            ary.put(1, visitDataInfo.newShopId);
            ary.put(2, visitDataInfo.franchiserId);
            ary.put(3, visitDataInfo.deliverId);
            ary.put(4, visitDataInfo.startTime);
            ary.put(5, visitDataInfo.startpos);
            ary.put(6, visitDataInfo.endTime);
            ary.put(7, visitDataInfo.endpos);
            ary.put(8, visitDataInfo.notebook);
            //拜访是否跳点
            ary.put(9, visitDataInfo.isJump); 
            ary.put(10, visitDataInfo.jumpExcuse);
            //退货商品
            ary.put(11, visitDataInfo.returnCommodity); 
            ary.put(12, visitDataInfo.changeCommodity); 
            ary.put(13, visitDataInfo.mnHCYDBFBasicTarget);
            
        	ary.put(14, visitDataInfo.displayCommodityInfo);
        	ary.put(15, visitDataInfo.addToolDisplay);
        	ary.put(16, visitDataInfo.carsaleAward);
        	ary.put(17, visitDataInfo.shelfGrade);
        	ary.put(18, visitDataInfo.shelfOutDisplay);
        	ary.put(19, visitDataInfo.carsaleReturnCommodity);
        	ary.put(20, visitDataInfo.skuNum);
        }
        catch (JSONException e1)
        {
            // A JSON error is only printed; the request is still sent with the fields set up to
            // that point.
            e1.printStackTrace();
        }
        VisitResultInfo info = null;
        try 
        {
            Log.v(TAG, "Up_GLJ_InnerVisit is " + obj.toString());
            JSONObject result = HttpRequest.sendPostRequest(url, "Up_GLJ_InnerVisit2", obj);
            info = new VisitParser().parser(result);
        }
        catch (Exception e)
        {
        	 // Network or parse failures are logged and leave info null, which becomes the task's
        	 // result.
        	 Log.e(TAG, e.toString());
        }
        return info;
    }
    
    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        // With the handler cleared, onPostExecute sends no message.
        handler = null;
    }
    
    @Override
    protected void onPostExecute(VisitResultInfo result)
    {
        super.onPostExecute(result);
        if (handler != null)
        {
            Message msg = handler.obtainMessage();
            // Receivers get what 0 for both success and failure and must check obj for null.
            msg.what = 0;
            msg.obj = result;
            handler.sendMessage(msg);
            Log.v(TAG, "onPostExecute");
        }
    }

}
