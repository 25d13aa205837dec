/*
 * Uploads one order form for a shop in the background and passes the parsed reply back to a
 * Handler. params[0] must be the URL String and params[1] a VisitDataInfo. The form is sent as a
 * positional JSON array under the command "Up_GLJ_Order". onPostExecute then posts the parsed
 * reply as message what 0, unless the task was cancelled.
 */
package com.zenvotec.crm.visit.xlbf;

import android.content.Context;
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

/**
 * <b><code>GlJTmpOrderAsyncTask</code></b>
 * <p>
 * 临时叫货处理线程
 * <p/>
 */
public class GlJTmpOrderAsyncTask extends AsyncTask<Object, Void, VisitResultInfo> {
    private static final String TAG = "GLJOrderAsyncTask";

    private Handler handler;
    /**
     * Static, so serial numbers are shared by all tasks in the process; the first request sends 0.
     */
    private static int seqId = 0;

    public GlJTmpOrderAsyncTask() {
    }

    /**
     * The handler is kept; the context argument is not stored.
     */
    public GlJTmpOrderAsyncTask(Context context, Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 函数说明：上传数据
     * <p/>
     *
     * @return VisitResultInfo
     */
    @Override
    protected VisitResultInfo doInBackground(Object... params) {
        JSONObject obj = new JSONObject();
        JSONArray ary = new JSONArray();
        String url = (String) params[0];
        VisitDataInfo visitDataInfo = (VisitDataInfo) params[1];
        try {
            obj.put("SerialNum", seqId++);
            // The array is added to obj first and filled afterwards, and the server reads the
            // fields by index, so their order 0 to 6 matters.
            obj.put("Form", ary);
            ary.put(0, visitDataInfo.newShopId);
            ary.put(1, visitDataInfo.franchiserId);
            ary.put(2, visitDataInfo.orderNo);
            ary.put(3, visitDataInfo.orderDetail);
            ary.put(4, visitDataInfo.orderMoney);
            ary.put(5, visitDataInfo.endTime);
            ary.put(6, visitDataInfo.orderPackage);

        } catch (JSONException e) {
            // On a JSON error the stack trace is printed and the request is still sent with
            // whatever was built so far.
            e.printStackTrace();
        }

        // Stays null if the request or the parsing throws, and the handler then receives a null
        // obj.
        VisitResultInfo result = null;
        try {
            Log.v(TAG, "Up_GLJ_Order is " + obj.toString());
            JSONObject jsonObj = HttpRequest.sendPostRequest(url, "Up_GLJ_Order", obj);
            result = new VisitParser().parser(jsonObj);

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return result;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        // Clearing the handler means no result message is sent after cancellation.
        handler = null;
    }

    @Override
    protected void onPostExecute(VisitResultInfo result) {
        super.onPostExecute(result);

        if (handler != null) {
            Message m = handler.obtainMessage();
            m.what = 0;
            m.obj = result;
            handler.sendMessage(m);
            Log.v(TAG, "onPostExecute");
        }
    }

}
