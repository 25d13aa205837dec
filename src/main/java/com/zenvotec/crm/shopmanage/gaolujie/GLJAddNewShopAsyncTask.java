/*
 * Sends a create-or-modify shop request off the UI thread and hands the parsed acknowledgement to
 * a Handler. The caller passes 21 positional arguments to execute. doInBackground casts them by
 * index into a JSON body holding OperType, SerialNum and a Form array, posts it with
 * HttpRequest.sendPostRequest, and parses the reply with AddNewShopAckInfoParser. onPostExecute
 * then sends that result, or null if sending or parsing threw, to the handler as message what 0.
 * The handler must therefore be supplied through the two-argument constructor before the task
 * runs.
 */
package com.zenvotec.crm.shopmanage.gaolujie;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.shopmanage.AddNewShopAckInfo;
import com.zenvotec.crm.shopmanage.AddNewShopAckInfoParser;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或修改门店的异步任务
 */
public class GLJAddNewShopAsyncTask extends AsyncTask<Object, Void, AddNewShopAckInfo>
{
    private static final String TAG = "GLJAddNewShopAsyncTask";

    /**
     * Receives the result message in onPostExecute, and is dropped in onCancelled.
     */
    private Handler handler;

    private Context context;

    public GLJAddNewShopAsyncTask(Context context, Handler handler)
    {
        this.handler = handler;
        this.context = context;
    }

    public GLJAddNewShopAsyncTask()
    {

    }

    @Override
    protected void onCancelled()
    {
        // AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so clearing
        // both references here leaves the task holding no Handler or Context after cancellation.
        super.onCancelled();
        if (handler != null)
        {
            handler = null;
        }
        if (context != null)
        {
            context = null;
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected AddNewShopAckInfo doInBackground(Object... params)
    {
        JSONObject obj = new JSONObject();
        JSONArray ary = new JSONArray();

        // Slot order and types must match these casts. Integer slots (3, 4, 9, 10, 12, 17, 19, 20)
        // are unboxed to int, so a null there throws NullPointerException. A wrong type throws
        // ClassCastException, and both happen outside the try blocks.
        String url = (String) params[0];
        String queryinfo = (String) params[1];
        String operType = (String) params[2];
        int serialNum = (Integer) params[3];
        int shopId = (Integer) params[4];
        String CustomerName = (String) params[5]; // 店名
        String ResponsableMan = (String) params[6]; // 联系人
        String LinkMobile = (String) params[7]; // 联系电话
        String CustomerAddress = (String) params[8]; // 地址
        int cashNum = (Integer) params[9];
        int ChannelID = (Integer) params[10]; // 渠道编号
        String StrFranchiserID = (String) params[11]; // 供货商id串
        int supplyMode = (Integer) params[12]; // 供货方式
        String time = (String) params[13]; // 记录时间
        JSONObject pos = (JSONObject) params[14];
        String cpCode = (String) params[15];
        String franchiserShopName = (String) params[16]; // 供货商店名
        int areaId = (Integer) params[17]; // 区域Id
        String sale = (String) params[18];
        int customerType = (Integer) params[19]; // 客户类型
        int serverMode = (Integer) params[20];

        try
        {
            // operType must be non-null because equals is called on it below. Only the exact,
            // case-sensitive string Modify selects the 17-slot layout.
            obj.put("OperType", operType);
            obj.put("SerialNum", serialNum);
            obj.put("Form", ary);
            // 修改时表单首位为门店Id
            if (operType.equals("Modify"))
            {
                // In Modify mode every field sits one slot later than in the create layout. For
                // example, CustomerName moves from index 0 to index 1 and serverMode from 15 to
                // 16.
                ary.put(0, shopId);
                ary.put(1, CustomerName);
                ary.put(2, ResponsableMan);
                ary.put(3, LinkMobile);
                ary.put(4, CustomerAddress);
                ary.put(5, cashNum);
                ary.put(6, ChannelID);
                ary.put(7, StrFranchiserID);
                ary.put(8, supplyMode);
                ary.put(9, time);
                ary.put(10, pos);
                ary.put(11, cpCode);
                ary.put(12, franchiserShopName);
                ary.put(13, areaId);
                ary.put(14, sale);
                ary.put(15, customerType);
                ary.put(16, serverMode);
            }
            else
            {
                // Any operType other than Modify builds a 16-slot array without shopId, so the
                // shopId argument is ignored.
                ary.put(0, CustomerName);
                ary.put(1, ResponsableMan);
                ary.put(2, LinkMobile);
                ary.put(3, CustomerAddress);
                ary.put(4, cashNum);
                ary.put(5, ChannelID);
                ary.put(6, StrFranchiserID);
                ary.put(7, supplyMode);
                ary.put(8, time);
                ary.put(9, pos);
                ary.put(10, cpCode);
                ary.put(11, franchiserShopName);
                ary.put(12, areaId);
                ary.put(13, sale);
                ary.put(14, customerType);
                ary.put(15, serverMode);
            }

        }
        catch (JSONException e1)
        {
            // A JSONException is only printed, and the request is still sent with whatever fields
            // were already written.
            e1.printStackTrace();
        }

        AddNewShopAckInfo info;
        try
        {
            // Logs the full request body, including contact name and phone, at error level before
            // each send.
            Log.e(TAG, obj.toString());
            JSONObject result = HttpRequest.sendPostRequest(url, queryinfo, obj);
            info = (new AddNewShopAckInfoParser()).parser(result);
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
            info = null;
        }
        return info;
    }

    @Override
    protected void onPostExecute(AddNewShopAckInfo result)
    {
        super.onPostExecute(result);
        // Success and failure both use what 0, so receivers must check msg.obj for null.
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = result;
        handler.sendMessage(msg);
        Log.v(TAG, "onPostExecute");
    }

}
