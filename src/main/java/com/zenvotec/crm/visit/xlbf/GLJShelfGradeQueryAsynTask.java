/*
 * Queries the server in the background for the shelf grading items of one event and delivers the
 * parsed ShelfGradeInfo to a Handler. doInBackground takes eight positional parameters, builds the
 * JSON request, posts it with HttpRequest and passes the reply to ShelfGradeParser together with
 * the database, event ID and shop ID. onPostExecute then sends the result as a message with what
 * 0; the result is null if sending or parsing failed. onCancelled drops the context and handler
 * references.
 */
package com.zenvotec.crm.visit.xlbf;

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

// 数据查询类
public class GLJShelfGradeQueryAsynTask extends AsyncTask<Object, Void, ShelfGradeInfo>
{
    private static final String      TAG = "GLJShelfGradeQueryAsynTask";
    private Context                  context;
    private SQLiteDatabase           sqLiteDatabase;
    private Handler                  handler;


    // 构造函数
    public GLJShelfGradeQueryAsynTask(Context context, Handler handler, SQLiteDatabase sqLiteDatabase)
    {
        this.context = context;
        this.handler = handler;
        this.sqLiteDatabase = sqLiteDatabase;
    }


    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        if (context != null)
        {
            context = null;
        }
        if (handler != null)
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
    protected ShelfGradeInfo doInBackground(Object... params)
    {
        ShelfGradeInfo gradeInfo = null;
        // Params must be, in order: URL, request flag, begin number, end number, event ID, event
        // name, franchiser ID and shop ID; these casts run before either try block, so a wrong
        // type or fewer than eight values throws out of this method.
        String url = (String) params[0];
        String flag = (String) params[1];
        int beginNo = (Integer) params[2];
        int endNo = (Integer) params[3];
        int eventID = (Integer) params[4];
        String eventName = (String) params[5];
        int franchiserId = (Integer) params[6];
        int shopId = (Integer) params[7];
        // With beginNo 1, endNo 20, eventID 5, eventName "E" and franchiserId 3, the body is
        // {"QueryResultNo":{"BeginNo":1,"EndNo":20},"QueryInfo":[5,"E",3]}; shopId is not sent and
        // only reaches the parser.
        JSONObject jsonRootObject = new JSONObject();
        JSONObject queryResultNo = new JSONObject();
        JSONArray queryInfoArry = new JSONArray();

        try
        {
            queryResultNo.put("BeginNo", beginNo);
            queryResultNo.put("EndNo", endNo);
            jsonRootObject.put("QueryResultNo", queryResultNo);  
            queryInfoArry.put(0, eventID);
            queryInfoArry.put(1, eventName);
            queryInfoArry.put(2, franchiserId);
            jsonRootObject.put("QueryInfo", queryInfoArry);
        }
        catch (JSONException e1)
        {
            // A JSON error is only logged, and the request is still sent with whatever was built.
            Log.v(TAG, "fail to execute doInBackground");
            e1.printStackTrace();
        }
        try
        {
            Log.e(TAG, "货架执行情况打分项目请求" + jsonRootObject.toString());
            JSONObject jsonObject = HttpRequest.sendPostRequest(url, flag, jsonRootObject);
            Log.e(TAG, "货架执行情况打分项目查询应答" + jsonObject.toString());
            ShelfGradeParser parser = new ShelfGradeParser();
            gradeInfo = parser.parser(jsonObject, sqLiteDatabase, eventID,shopId);
        }
        catch (Exception e)
        {
            // Any failure while sending or parsing leaves gradeInfo null, and that null is what
            // the handler receives.
            Log.v(TAG, "fail to sendPostRequest");
            Log.e(TAG, e.toString());
        }
        return gradeInfo;
    }


    @Override
    protected void onPostExecute(ShelfGradeInfo netResult)
    {
        super.onPostExecute(netResult);
        // After cancellation AsyncTask calls onCancelled instead of this method, so the handler
        // cleared there is not used here.
        Message msgMessage = handler.obtainMessage();
        msgMessage.what = 0;
        msgMessage.obj = netResult;
        handler.sendMessage(msgMessage);
        Log.v(TAG, "onPostExecute");
    }

}
