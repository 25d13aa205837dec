/*
 * Sends a customer's edited details to a server on a background thread and reports the parsed
 * acknowledgement to a handler. doInBackground reads a positional parameter array and packs the
 * fields into a JSON "Modify" request whose Form array layout depends on the shop mode. It then
 * posts the request and parses the reply. onPostExecute passes the result, which may be null, to
 * the constructor's handler as message 0.
 */
package com.zenvotec.crm.shopmanage;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInfoUpAsyncTask extends AsyncTask<Object, Void, AddNewShopAckInfo> {
	private static final String TAG = "CustomerInfoUpAsyncTask";
	private Context context;

	private Handler handler;

	public CustomerInfoUpAsyncTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected AddNewShopAckInfo doInBackground(Object... params) {

		AddNewShopAckInfo info = null;
		JSONObject obj = new JSONObject();
		JSONArray ary = new JSONArray();
		AddNewShopAckInfoParser parser = null;
		JSONObject result = null;
		// Callers must pass params in exactly this order and with these types; a wrong count or
		// type throws before the try blocks and is not caught here.
		String url = (String) params[0];
		String queryinfo = (String) params[1];

		JSONObject pos = (JSONObject) params[2];
		int serialNum = ((Integer) params[3]).intValue();
		int shopID = ((Integer) params[4]).intValue();
		String CustomerName = (String) params[5];
		String ShortName = (String) params[6];
		int ChannelID = ((Integer) params[7]).intValue();
		int PolicyID = ((Integer) params[8]).intValue();
		String ResponsableMan = (String) params[9];
		String LinkMobile = (String) params[10];
		String CustomerAddress = (String) params[11];
		String StrFranchiserID = (String) params[12];
		String StrDeliverID = (String) params[13];
		String Remark = (String) params[14];
		String time = (String) params[15];
		int ismodity = ((Integer) params[16]).intValue();

		try {
			obj.put("OperType", "Modify");
			obj.put("SerialNum", serialNum);
			obj.put("Form", ary);

			ary.put(0, shopID);
			ary.put(1, CustomerName);
			ary.put(2, ShortName);
			ary.put(3, ChannelID);
			ary.put(4, PolicyID);
			ary.put(5, ResponsableMan);
			ary.put(6, LinkMobile);
			ary.put(7, CustomerAddress);
			ary.put(8, StrFranchiserID);
			ary.put(9, StrDeliverID);
			ary.put(10, Remark);
			
			// In "MN" mode params 17 to 22 are also required, and time shifts from Form index 11
			// to 17, so the position shifts from 12 to 18.
			if (Global.G.getShopMode().equals("MN")) {
				String IDcard =(String) params[17];
				String MasterCard =(String) params[18];
				String BankName =(String) params[19];
				String BankAccount =(String) params[20];
				String FoodCardCode =(String) params[21];
				int FoodCardNum =((Integer) params[22]).intValue();
				ary.put(11, IDcard);
				ary.put(12, MasterCard);
				ary.put(13, BankName);
				ary.put(14, BankAccount);
				ary.put(15, FoodCardCode);
				ary.put(16, FoodCardNum);
				ary.put(17, time);

				// The position object is appended only when ismodity is 1, so Form has 18 or 19
				// entries here, and 12 or 13 otherwise.
				if (ismodity == 1) {
					ary.put(18, pos);
				}
				
			} else {
				ary.put(11, time);
				if (ismodity == 1) {
					ary.put(12, pos);
				}
			}

		} catch (JSONException e) {
			// A JSON error is only printed, and the partly filled request is still posted.
			e.printStackTrace();
		}
		try {
			result = HttpRequest.sendPostRequest(url, queryinfo, obj);
			parser = new AddNewShopAckInfoParser();
			info = parser.parser(result);
		} catch (Exception e) {
			// Any network or parse failure leaves info null.
			Log.e(TAG, e.toString());
		}

		return info;
	}

	@Override
	protected void onPostExecute(AddNewShopAckInfo result) {
		super.onPostExecute(result);
		// what is 0 on both success and failure, so the handler must check obj for null.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}

}
