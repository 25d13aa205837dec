/*
 * Uploads one finished visit in the background as an Up_GLJ_Visit7 request and passes the parsed
 * VisitResultInfo to a Handler. doInBackground takes the URL and a VisitDataInfo and builds a root
 * object holding a serial number and a Form array of 32 entries placed by index. It posts that
 * object with HttpRequest and parses the reply with VisitParser. The result, which is null if
 * posting or parsing failed, is sent with what 0 only while a handler is set.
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

public class GLJVisitAsyncTask extends AsyncTask<Object, Void, VisitResultInfo>{
	private static final String TAG = "GLJVisitAsyncTask";
	private Handler handler;
	/**
	 * Static, so the serial number is shared by every instance in the process and starts again at
	 * 0 when the process restarts.
	 */
	private static int seqId=0;
	
	/**
	 * Leaves handler null, so onPostExecute sends no message.
	 */
	public GLJVisitAsyncTask(){
		
	}
	public GLJVisitAsyncTask(Context context,Handler handler){
		this.handler = handler;
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}
	
	@Override
	protected VisitResultInfo doInBackground(Object... params){
		VisitResultInfo netResult = null;
		JSONObject jsonRootObject = new JSONObject();
		JSONArray  udpArry = new JSONArray();
		// params[0] must be the URL string and params[1] the VisitDataInfo; both casts run outside
		// the try blocks, so a wrong type throws out of the method.
		String url = (String)params[0];
		VisitDataInfo visitDataInfo = (VisitDataInfo)params[1];
		try {
			// Post-increment, so the first request in the process carries 0 and the next carries
			// 1.
			jsonRootObject.put("SerialNum", seqId++);
			// The array is attached before it is filled; the root holds this same JSONArray, so
			// the entries put below still appear in the request.
			jsonRootObject.put("Form", udpArry);
			
			// Entries are positional: index 0 is always 0 and index 28 is the fixed string
			// "android", and inserting an entry would shift every later index.
			udpArry.put(0, 0);
			udpArry.put(1, visitDataInfo.isTempVisit);
			udpArry.put(2, visitDataInfo.newShopId);
			udpArry.put(3, visitDataInfo.franchiserId);
			udpArry.put(4, visitDataInfo.deliverId);
			udpArry.put(5, visitDataInfo.startTime);
			udpArry.put(6, visitDataInfo.startpos);
			udpArry.put(7, visitDataInfo.endTime);
			udpArry.put(8, visitDataInfo.endpos);
			udpArry.put(9, visitDataInfo.notebook);
			udpArry.put(10, visitDataInfo.isJump);
			udpArry.put(11, visitDataInfo.jumpExcuse);
			udpArry.put(12, visitDataInfo.orderNo);
			udpArry.put(13, visitDataInfo.orderDetail);
			udpArry.put(14, visitDataInfo.orderMoney);   // 订单总金额
			udpArry.put(15, visitDataInfo.codeStr);
			udpArry.put(16, visitDataInfo.displayCommodityInfo);     // 陈列的单品明细
			udpArry.put(17, visitDataInfo.shelfExecute);
			udpArry.put(18, visitDataInfo.toolDisplay);
			udpArry.put(19, visitDataInfo.addToolDisplay);
			udpArry.put(20, visitDataInfo.remark);
			udpArry.put(21, visitDataInfo.adventManageObj);
			udpArry.put(22, visitDataInfo.orderPackage);
			udpArry.put(23, visitDataInfo.newConfigs);
			udpArry.put(24, visitDataInfo.newCalculate);  // 新促销
			udpArry.put(25, visitDataInfo.necessaryConfigID);  // 必订商品
			udpArry.put(26, visitDataInfo.codeCalculate);
			udpArry.put(27, visitDataInfo.codeNewCalculate);
			udpArry.put(28, "android");			
			udpArry.put(29, visitDataInfo.visitDistance);
			udpArry.put(30, visitDataInfo.visitLocDesc);
			udpArry.put(31, visitDataInfo.cashierPhoto);
		 } catch (JSONException e1) {
			 e1.printStackTrace();
		   }
        try {
             Log.v(TAG,"Up_GLJ_Visit7 is " + jsonRootObject.toString());
             JSONObject jsonObject = HttpRequest.sendPostRequest(url, "Up_GLJ_Visit7", jsonRootObject);
             VisitParser parser = new VisitParser();
             netResult  = parser.parser(jsonObject);
         } catch (Exception e) {
             // Any failure while posting or parsing leaves netResult null.
             Log.e(TAG, e.toString());
             }
        return netResult;
	}
	
	@Override
	protected void onCancelled(){
		super.onCancelled();
		// Cleared so that no message is sent to this handler after cancellation.
		this.handler = null;
	}
	
	@Override
	protected void onPostExecute(VisitResultInfo netResult){
		super.onPostExecute(netResult);
		// A task built with the no-argument constructor, or one whose handler was cleared, skips
		// the message.
		if (handler != null)  {
		   Message msgMessage = handler.obtainMessage();
		   msgMessage.what = 0;
		   msgMessage.obj = netResult;
		   handler.sendMessage(msgMessage);
		   Log.v(TAG,"onPostExecute");
		   }
	}
	
}
