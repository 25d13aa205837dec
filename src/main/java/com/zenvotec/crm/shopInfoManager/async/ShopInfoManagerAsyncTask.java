/*
 * Builds a shop-info submission from the locally stored shop record, posts it to the server off
 * the UI thread, and hands the parsed acknowledgement to a Handler. doInBackground reads five
 * positional parameters and loads the shop row through ShopInfoManagerDb. It then fills an
 * OperType/SerialNum/Form JSON object, posts it with HttpRequest and parses the reply with
 * ShonInfoManagerAckInfoParser. onPostExecute always sends message what=0 carrying the result,
 * which is null on any failure. onCancelled drops the context and handler references.
 */
package com.zenvotec.crm.shopInfoManager.async;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.shopInfoManager.bean.ShonInfoManagerAckInfo;
import com.zenvotec.crm.shopInfoManager.bean.ShopInfoManagerBean;
import com.zenvotec.crm.shopInfoManager.db.ShopInfoManagerDb;
import com.zenvotec.crm.shopInfoManager.parser.ShonInfoManagerAckInfoParser;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoManagerAsyncTask extends AsyncTask<Object, Void, ShonInfoManagerAckInfo> {
	private static final String TAG = "ShopInfoManagerAsyncTask";
	private Context context;
	private Handler handler;

	public ShopInfoManagerAsyncTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/*
	 * 当前任务被取消后执行
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();

		if (handler != null) {
			handler = null;
		}
		if (context != null) {
			context = null;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ShonInfoManagerAckInfo doInBackground(Object... params) {
		JSONObject submitJson = new JSONObject();
		JSONArray formJson = new JSONArray();

		// Parameters are positional: [0] URL, [1] request string, [2] serial number, [3] shop id,
		// [4] operation type; a value of another type fails the cast with ClassCastException.
		String requestUrl = (String) params[0];
		String request = (String) params[1];
		int serialNum = (Integer) params[2];
		int shopId = (Integer) params[3];
		int operType = (Integer) params[4];

		SQLiteDatabase db = CrmApplication.getApp().getSQLDatabase();
		// Returning null here still reaches onPostExecute, so the handler receives what=0 with a
		// null obj.
		if(db == null) return null;

		ShopInfoManagerBean shopInfoManagerBean = ShopInfoManagerDb.getShopInfoByShopId(db, shopId);
		if(shopInfoManagerBean == null) return null;

		try {
			// Type 0 maps to "Add" and 1 to "Modify"; any other value leaves the OperType key out
			// entirely.
			if(operType == 0){
				submitJson.put("OperType", "Add");
			}else if(operType == 1){
				submitJson.put("OperType", "Modify");
			}
			submitJson.put("SerialNum", serialNum);
			// The array is attached before it is filled; the object keeps the reference, so the
			// later appends still show up in the posted JSON.
			submitJson.put("Form", formJson);

			// Form is positional: for Modify the shop id comes first and shifts every later field
			// by one index, so the append order below is the wire layout.
			if(operType == 1){
				formJson.put(shopInfoManagerBean.getShopId());
			}
			formJson.put(shopInfoManagerBean.getShopName());
			formJson.put(shopInfoManagerBean.getShopCode());
			formJson.put(shopInfoManagerBean.getLon());
			formJson.put(shopInfoManagerBean.getLat());
			formJson.put(shopInfoManagerBean.getShopDistrict());
			formJson.put(shopInfoManagerBean.getAreaId());
			formJson.put(shopInfoManagerBean.getTown());
			formJson.put(shopInfoManagerBean.getAddress());
			formJson.put(shopInfoManagerBean.getFeeNums());
			formJson.put(shopInfoManagerBean.getSale());
			formJson.put(shopInfoManagerBean.getSAP());
			formJson.put(shopInfoManagerBean.getSecond());
			formJson.put(shopInfoManagerBean.getLink());
			formJson.put(shopInfoManagerBean.getPhone());
			formJson.put(shopInfoManagerBean.getChain());
			formJson.put(shopInfoManagerBean.getAll());
			// AMS is sent as a number when it parses, e.g. "12.5" becomes 12.5; empty or
			// unparsable text such as "abc" is sent as "".
			if(TextUtils.isEmpty(shopInfoManagerBean.getAMS())){
				formJson.put("");
			}else{
				try {
					formJson.put(Double.valueOf(shopInfoManagerBean.getAMS()));
				} catch (NumberFormatException e) {
					formJson.put("");
				}
			}
		} catch (JSONException e1) {
			// A JSON error is only printed; the request is still posted with whatever was built so
			// far.
			e1.printStackTrace();
		}

		try {
			JSONObject json = HttpRequest.sendPostRequest(requestUrl, request, submitJson);
			ShonInfoManagerAckInfoParser parser = new ShonInfoManagerAckInfoParser();
			return parser.parser(json);
		} catch (Exception e) {
			// Any network or parse exception becomes a null result.
			Log.e(TAG, e.toString());
			return null;
		}
	}

	@Override
	protected void onPostExecute(ShonInfoManagerAckInfo result) {
		super.onPostExecute(result);

		// Requires a non-null handler.
		final Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
