/*
 * Sends an add-shop request off the UI thread and hands the parsed AddNewShopAckInfo to a Handler.
 * doInBackground reads a positional params array and builds
 * {"OperType":"Add","SerialNum":n,"Form":[...]}, whose array layout depends on whether the shop
 * mode is "MN". It posts that through HttpRequest.sendPostRequest and decodes the reply with
 * AddNewShopAckInfoParser. onPostExecute delivers the result, null on any failure, as message what
 * 0, and onCancelled drops the stored references.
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

public class AddNewShopAsyncTask extends AsyncTask<Object, Void, AddNewShopAckInfo> {
	private Handler handler;
	private Context context;

	private static final String TAG = "AddNewShopAsyncTask";
	
	public AddNewShopAsyncTask(){};

	public AddNewShopAsyncTask(Context context,Handler handler) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(handler != null)
			handler = null;
		if(context != null){
			context = null;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected AddNewShopAckInfo doInBackground(Object... params) {
		JSONObject obj = new JSONObject();
		JSONArray ary = new JSONArray();
		// Params 0 to 17 are always read and must have the cast types. Index 1 is passed as the
		// second argument of sendPostRequest.
		String url = (String) params[0];
		String queryinfo = (String) params[1];
		
		//门店经纬度
		JSONObject pos = (JSONObject) params[2];
		//latitude，longitude
	    //门店信息
		
		int serialNum = (Integer) params[3];
		String CustomerName = (String) params[4];//门店名称
		String ShortName = (String) params[5];//缩写
		int ChannelID = (Integer) params[6];//渠道
		int PolicyID = (Integer) params[7];//价格政策ID
		String ResponsableMan = (String) params[8];//采购负责人
		String LinkMobile = (String) params[9];//联系人电话
		String CustomerAddress = (String) params[10];//地址
		String StrFranchiserID = (String) params[11];//加盟商名称
		String StrDeliverID = (String) params[12];//送货方名称
		String Remark = (String) params[13];//描述信息
		int IsJoinRoute = (Integer) params[14];//添加到路线
		//终端插入后的前趋终端ID
		int ShopIDBefore = (Integer) params[15];
		//终端插入后的后继终端ID
		int ShopIDNext = (Integer) params[16];
		String time = (String) params[17];
		//MN 模式独有的五个字段：
		//联系人身份证ID！功能 ！ 注册方式！运营方式！采集用时！
		String IDCardNo = null;
		String Function = null;
		String RegisterType = null;
		String tmpServiceMode = null;
		String CollectUsedTime = null;
		try {
			obj.put("OperType", "Add");
			obj.put("SerialNum", serialNum);
			// The array is attached before it is filled; the object holds this same JSONArray, so
			// the later puts still reach the request.
			obj.put("Form", ary);
			
			ary.put(0, CustomerName);
			ary.put(1, ShortName);
			ary.put(2, ChannelID);
			ary.put(3, PolicyID);
			ary.put(4, ResponsableMan);
			ary.put(5, LinkMobile);
			ary.put(6, CustomerAddress);
			ary.put(7, StrFranchiserID);
			ary.put(8, StrDeliverID);
			ary.put(9, Remark);
			// MN mode also needs params 18 to 23 and inserts six values at indexes 10 to 15,
			// shifting the shared tail. For example, time lands at index 16 instead of 10, and pos
			// at 20 instead of 14.
			if (Global.G.getShopMode().equals("MN")){
				IDCardNo = (String) params[18];
				Function = (String) params[19];
				RegisterType = (String) params[20];
				tmpServiceMode = (String) params[21];
				CollectUsedTime = (String) params[22];		
				ary.put(10,IDCardNo);
				ary.put(11, Function);
				ary.put(12, RegisterType);
				ary.put(13, tmpServiceMode);
				ary.put(14, CollectUsedTime);
				ary.put(15, (Integer) params[23]);
				ary.put(16, time);
				ary.put(17, IsJoinRoute);
				ary.put(18, ShopIDBefore);
				ary.put(19, ShopIDNext);
				ary.put(20, pos);
				
			}
			else
			{
				// The non-MN layout has 15 entries, indexes 0 to 14.
				ary.put(10, time);
				ary.put(11, IsJoinRoute);
				ary.put(12, ShopIDBefore);
				ary.put(13, ShopIDNext);
				ary.put(14, pos);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		AddNewShopAckInfo info;
		// Any exception from posting, from the reply log line or from parsing ends in the catch
		// and makes the result null.
		try {
			Log.e(TAG,obj.toString());
			JSONObject result = HttpRequest.sendPostRequest(url, queryinfo, obj);
			Log.e(TAG,"addnewshop result is"+result.toString());
			info = new AddNewShopAckInfoParser().parser(result);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			info = null;
		}
		return info;
	}

	@Override
	protected void onPostExecute(AddNewShopAckInfo result) {
		super.onPostExecute(result);
		// msg.obj is null both when the request failed and when the parser did not recognise the
		// reply type.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}
}
