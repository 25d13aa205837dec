/*
 * Posts one necessary-item distribution query to the given URL and passes the JSON reply to
 * NecessaryShellParser, which receives the database and shop ID. The result goes back to the
 * handler as message what 0. Any failure during the request or parsing produces a null result, so
 * the receiver must check msg.obj. Callers pass nine parameters in this order: url, viewAttr,
 * begin number, end number, KAID, channel ID, country ID, search flag and shop ID.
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

public class GLJNecessarySellQueryAsynTask extends AsyncTask<Object, Void, NecessarySellInfo> {
    private static final String TAG = "GLJNecessarySellQueryAsynTask"; //调试用

    private SQLiteDatabase sqLiteDatabase = null;
    private Handler handler;
    private Context context;

    public GLJNecessarySellQueryAsynTask(Context context, Handler handler, SQLiteDatabase sqLiteDatabase){
        this.context = context;
        this.handler = handler;
        this.sqLiteDatabase = sqLiteDatabase;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (context != null) {
            context = null;
        }
        if (handler != null) {
            handler = null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected NecessarySellInfo doInBackground(Object... params) {
        // Each parameter is cast to its expected type, so a wrong type or order throws
        // ClassCastException before the request is sent.
        String url = (String)params[0];
        String viewAttr = (String)params[1];
        int BeginNo = (Integer)params[2];
        int EndNo = (Integer)params[3];
        int KAID = (Integer)params[4];
        int channelID = (Integer)params[5];
        int countryId = (Integer)params[6];
        int searchFlag = (Integer)params[7];
        int shopId = (Integer)params[8];

        NecessarySellInfo necessary = null;

        JSONObject body = new JSONObject();
        JSONObject QueryResultNo = new JSONObject();
        JSONArray QueryInfo = new JSONArray();
        try {
            QueryResultNo.put("BeginNo", BeginNo);
            QueryResultNo.put("EndNo", EndNo);
            body.put("QueryResultNo", QueryResultNo);
            // The server reads QueryInfo by position: KAID, channel ID, country ID, then search
            // flag.
            QueryInfo.put(0, KAID);
            QueryInfo.put(1, channelID);
            QueryInfo.put(2, countryId);
            QueryInfo.put(3, searchFlag);
            body.put("QueryInfo", QueryInfo);
        } catch (JSONException e) {
            Log.v(TAG, "fail to execute doInBackground");
            e.printStackTrace();
        }

        JSONObject response = null;
        // A null response makes response.toString() throw; the catch then leaves the result null,
        // as it does for network and parsing errors.
        try {
            Log.e(TAG , "必须单品分销查询请求" + body.toString());
            response = HttpRequest.sendPostRequest(url, viewAttr, body);
            Log.e(TAG , "必须单品分销查询应答" + response.toString());

            //数据解析与存储
            NecessaryShellParser necessaryShellParser = new NecessaryShellParser();
            necessary = necessaryShellParser.parser(response , sqLiteDatabase , shopId);

        } catch (Exception e) {
            Log.v(TAG, "fail to sendPostRequest");
            Log.e(TAG , e.toString());
            necessary = null;
        }

        return necessary;
    }

    @Override
    protected void onPostExecute(NecessarySellInfo necessarySellInfo) {
        super.onPostExecute(necessarySellInfo);

        // What is always 0, whether the query succeeded or not; success is told apart only by a
        // non-null obj.
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = necessarySellInfo;
        handler.sendMessage(msg);
        Log.v(TAG, "onPostExecute");
    }
}
