/*
 * Posts a password change off the UI thread and delivers the parsed reply to a Handler. execute
 * takes five positional arguments: url, queryinfo, serial number, current password and new
 * password. doInBackground builds a body with OperType fixed to Modify, SerialNum and a
 * two-element Form array, sends it with HttpRequest.sendPostRequest, and parses the answer with
 * ModifyPwdInfoParser. onPostExecute posts the result as message what 0. That result is null if an
 * exception was thrown or the reply had another type, and the handler from the two-argument
 * constructor is required.
 */
package com.zenvotec.crm.tools;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdAsyncTask extends AsyncTask<Object, Void, ModifyPwdInfo>
{
    private static final String TAG = "ModifyPwdAsyncTask";

    private Handler handler;

    private Context context;

    public ModifyPwdAsyncTask(Context context, Handler handler)
    {
        this.context = context;
        this.handler = handler;
    }

    public ModifyPwdAsyncTask()
    {

    }

    @Override
    protected void onCancelled()
    {
        // Clears both references so that a cancelled task no longer holds the caller's Handler or
        // Context.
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
    protected ModifyPwdInfo doInBackground(Object... params)
    {
        JSONObject obj = new JSONObject();
        JSONArray ary = new JSONArray();

        String url = (String) params[0];
        String queryinfo = (String) params[1];
        // Unboxed to int, so a null third argument throws NullPointerException before the try
        // block.
        int serialNum = (Integer) params[2];
        String pwd = (String) params[3];
        String newpwd = (String) params[4];

        try
        {
            obj.put("OperType", "Modify");
            obj.put("SerialNum", serialNum);
            obj.put("Form", ary);
            // The server receives the current password at index 0 and the new one at index 1.
            ary.put(0, pwd);
            ary.put(1, newpwd);
        }
        catch (JSONException e1)
        {
            // The request is still sent even if building the body failed part way.
            e1.printStackTrace();
        }

        ModifyPwdInfo info;
        try
        {
            JSONObject result = HttpRequest.sendPostRequest(url, queryinfo, obj);
            info = (new ModifyPwdInfoParser()).parser(result);
        }
        catch (Exception e)
        {
            // Any failure becomes null, the same value the parser returns for an unexpected reply
            // type.
            Log.e(TAG, e.toString());
            info = null;
        }
        return info;
    }

    @Override
    protected void onPostExecute(ModifyPwdInfo result)
    {
        super.onPostExecute(result);
        // Callers detect failure by msg.obj being null, since what is always 0.
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = result;
        handler.sendMessage(msg);
        Log.v(TAG, "onPostExecute");
    }

}
