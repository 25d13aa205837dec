/*
 * Runs the order-fee query off the UI thread. doInBackground builds a JSON body holding the
 * requested result range and an empty QueryInfo array, posts it through HttpRequest, and parses
 * the reply with OrderFeeQueryParser. onPostExecute then passes the bean, or null on any failure,
 * to the Handler as a message with what 0. Callers must pass params in the order url, user type,
 * begin number, end number.
 */
package com.zenvotec.crm.visit.mdbf.asycTask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.visit.mdbf.bean.OrderBaseBean;
import com.zenvotec.crm.visit.mdbf.parser.OrderFeeQueryParser;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFeeQueryAsynTask extends AsyncTask<Object,Void,OrderBaseBean> {

	private static final String TAG = "OrderFeeQueryAsynTask";
    private Context context;
    private Handler handler;

    public OrderFeeQueryAsynTask(Context ctx, Handler inHandler) {
        this.context = ctx;
        this.handler = inHandler;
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
    protected OrderBaseBean doInBackground(Object... params) {
    	
    	// The casts require the two Strings followed by two Integers; a null range value fails
    	// when it is unboxed.
    	String url = (String)params[0];
    	String userType = (String)params[1];

    	int beginNo = (Integer) params[2];
    	int endNo = (Integer) params[3];
    	JSONObject obj = new JSONObject();
    	JSONObject obj1=new JSONObject();
    	JSONArray ary=new JSONArray();
    	try {
    		obj1.put("BeginNo", beginNo);
    		obj1.put("EndNo", endNo);
    		obj.put("QueryResultNo", obj1);
			obj.put("QueryInfo", ary);
		} catch (JSONException e1) {
			Log.v(TAG, "fail to execute doInBackground");
			e1.printStackTrace();
		}
    	
        OrderBaseBean baseBean;
        try
        {
            JSONObject result = HttpRequest.sendPostRequest(url, userType, obj);
            OrderFeeQueryParser f = new OrderFeeQueryParser();
            baseBean = f.parser(result);
        } catch (Exception e)
        {
        	Log.v(TAG, "fail to sendPostRequest");
            Log.e(TAG,e.toString());
            baseBean = null;
        }
        return baseBean;
    }

    @Override
    protected void onPostExecute(OrderBaseBean result) {
        super.onPostExecute(result);
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = result;
        handler.sendMessage(msg);
        Log.v(TAG, "onPostExecute");
    }
}
