/*
 * Queries the server in the background for a page of shop approval records and hands the parsed
 * reply to a Handler. doInBackground builds a JSON body holding the requested row range and a
 * filter array of start date, end date and keywords, posts it with HttpRequest.sendPostRequest,
 * and turns the reply into a CheckShopInfoAck through parser. onPostExecute sends that result,
 * which may be null, to the handler on the UI thread as a message with what set to 0.
 */
package com.zenvotec.crm.shopmanage;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.basicinfo.ExternData;
import com.zenvotec.crm.basicinfo.ResultNo;
import com.zenvotec.framework.http.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckShopInfoQueryAsynTask extends
		AsyncTask<Object, Void, CheckShopInfoAck> {
	private static final String TAG = "CheckShopInfoQueryAsynYask";

	private Context context;	
	private Handler handler;


	public CheckShopInfoQueryAsynTask(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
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
	protected CheckShopInfoAck doInBackground(
			Object... params) {

		// The parameter order is fixed: url, userType, beginNo, endNo, startDate, endDate,
		// keyWords, and beginNo and endNo must be Integers or the cast throws.
		String url = (String) params[0];
		String userType = (String) params[1];
		int beginNo = (Integer) params[2];
		int endNo = (Integer) params[3];
		String startDate = (String) params[4];
		String endDate=(String) params[5];
		String keyWords=(String) params[6];		
		JSONObject obj = new JSONObject();
		JSONObject obj1 = new JSONObject();
		JSONArray ary=new JSONArray();
		try {
			obj1.put("BeginNo", beginNo);
			obj1.put("EndNo", endNo);
			obj.put("QueryResultNo", obj1);
			ary.put(0, startDate);
			ary.put(1, endDate);
			ary.put(2, keyWords);
			obj.put("QueryInfo", ary);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// If the post or the parse throws, the error is logged and ack stays null, so the handler
		// receives a null obj.
		CheckShopInfoAck ack = null;
		try {
			JSONObject result = HttpRequest.sendPostRequest(url, userType, obj);
			ack = parser(result);

		} catch (Exception e) {
			Log.v(TAG, "fail to sendPostRequest");
			Log.e(TAG, e.toString());
		}
		return ack;
	}

	@Override
	protected void onPostExecute(CheckShopInfoAck result) {
		super.onPostExecute(result);
		// Every result goes out with what set to 0, so the receiver has to check obj for null.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}

	public CheckShopInfoAck parser(
			JSONObject obj) throws Exception {
		CheckShopInfoAck ack = null;
		// A reply whose T field does not match returns null; an AckType other than 1 gives an ack
		// that has only its ackType set.
		if (obj.optString("T").equals(
				"Dn_GLJ_QueryCheckShopInfoAck")) {
			JSONObject result = obj.optJSONObject("B");
			ack = new CheckShopInfoAck();
			int ackType = result.optInt("AckType");
			ack.setAckType(ackType);
			if (ackType == 1) {
				JSONArray ary = result.getJSONArray("Form");
				if (ary != null) {
					ArrayList<CheckShopInfo> forms = new ArrayList<CheckShopInfo>();
					// Each element of Form becomes one CheckShopInfo, and a missing field reads as
					// 0 or "" because of the opt getters.
					for (int i = 0; i < ary.length(); i++) {
						CheckShopInfo form = new CheckShopInfo();
						JSONObject item = ary.getJSONObject(i);
						form.setCheckRecordID(item.optInt("CheckRecordID"));
						form.setCustomerName(item.optString("CustomerName"));
						form.setChannelID(item.optInt("ChannelID"));
						form.setLinkMan(item.optString("LinkMan"));
						form.setLinkMobile(item.optString("LinkMobile"));
						form.setAreaID(item.optInt("AreaID"));
						form.setCustomerAddress(item.optString("CustomerAddress"));
						form.setCashierNum(item.optInt("CashierNum"));
						form.setFranchiserID(item.optInt("FranchiserID"));
						form.setITTCode(item.optString("ITTCode"));
						form.setFranchiserShopCode(item
								.optString("FranchiserShopCode"));
						form.setSale(item.optString("Sale"));
						form.setPhotoIds(item.optString("PhotoIds"));
						form.setCustomerType(item.optInt("CustomerType"));
						form.setServiceMode(item.optInt("ServiceMode"));
						form.setYDName(item.optString("YDName"));
						form.setRegisterDate(item.optString("RegisterDate"));
						form.setCheckType(item.optInt("CheckType"));						
						forms.add(form);
					}
					ack.setFormData(forms);
				}
				// The row range and the total come from the reply body, which lets the caller page
				// through the results, for example by comparing EndNo with Total.
				ResultNo resultNo = new ResultNo();
				resultNo.setBeginNo(result.optJSONObject("ResultNo").optInt(
						"BeginNo"));
				resultNo.setEndNo(result.optJSONObject("ResultNo").optInt(
						"EndNo"));
				ack.setResultNo(resultNo);

				ExternData externData = new ExternData();
				externData.setTotal(result.optJSONObject("ExternData").optInt(
						"Total"));
				externData.setTimeVersion(result.optJSONObject("ExternData").optString("TimeVersion"));
				ack.setExternData(externData);
			}
		}

		return ack;
	}	

}
