/*
 * Uploads one clock-in record in the background and reports the parsed acknowledgement to a
 * Handler. doInBackground builds an "Add" request whose Form array holds type, time and position.
 * For "Up_InOutShop" it also adds the photo id and shop id. It writes a work-log entry, posts the
 * request and parses the reply with SignInfoParser. onPostExecute sends the SignInfo, or null on
 * failure, as message what 0.
 */
package com.zenvotec.crm.declare;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignAsyncTask extends AsyncTask<Object, Void, SignInfo> {
	private static final String TAG  = "SignAsyncTask";
	private Context context;
	private Handler handler;
	public SignAsyncTask(){
	}
	public SignAsyncTask(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
	}
	@Override
	protected void onCancelled() {
		if(context != null){
			context = null;
		}
		if(handler != null){
			handler = null;
		}
		super.onCancelled();
	}
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
	@Override
	protected SignInfo doInBackground(Object... params) {
		JSONObject jsonMysign = new JSONObject();
		JSONArray formArray = new JSONArray();
		SignInfo signInfo = null;
		// The casts require String URL, String message type and FormSignItem in that order; a
		// wrong type throws ClassCastException outside the try blocks.
		String urlStr = (String) params[0];
		String qo = (String) params[1];
		FormSignItem formInfoItem = (FormSignItem) params[2];
		try {
			jsonMysign.put("OperType", "Add");
			// The sign type is sent both as SerialNum and as the first Form element.
			jsonMysign.put("SerialNum", formInfoItem.getType());
			jsonMysign.put("Form", formArray);
			formArray.put(0,formInfoItem.getType());
			formArray.put(1,formInfoItem.getTime());
			formArray.put(2,formInfoItem.getPosStr());
			// Indices 3 and 4 are filled only for this message type, so any other type sends a
			// three-element Form.
			if("Up_InOutShop".equals(qo)){
				formArray.put(3,formInfoItem.getPhotoId());
				formArray.put(4,formInfoItem.getShopId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Logs the attempt before the request is sent, so the entry exists even when the upload
		// fails.
		WorklogManage.saveWorklog(5, formInfoItem.getType(), "打卡时间:"+formInfoItem.getTime(), 0);
		try {
			JSONObject responseJson = HttpRequest.sendPostRequest(urlStr, qo, jsonMysign);
			signInfo = new SignInfoParser().parser(responseJson);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return signInfo;
	}
	@Override
	protected void onPostExecute(SignInfo result) {
		super.onPostExecute(result);
		Message msg  = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}
}
