/*
 * Walks an array of downlink messages, each with a type under "T" and a body under "B", and turns
 * acknowledgement or exception messages into a LinkResultInfo; each such message replaces the
 * earlier result, so the last one wins. A log-query message instead posts an upload
 * acknowledgement to the JSON URL and starts WorklogService for the requested date.
 */
package com.zenvotec.crm.login;

import android.content.Context;
import android.content.Intent;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.worklog.WorklogService;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 链路接收数据解析类
 */
public class LinkParser {
	
	public LinkResultInfo parser(JSONArray recvData) throws Exception {
		if (recvData == null)
			return null;
		
		// Set before the date is checked, so only the first Dn_QueryLog in one array is handled,
		// even when its date is rejected.
		boolean recvQueryLog = false;
		LinkResultInfo resultInfo = null;
		
		int size = recvData.length();	
		for (int i = 0; i < size; i++) {
			JSONObject item = recvData.getJSONObject(i);
			String type = item.optString("T");
			JSONObject dataObject = item.optJSONObject("B");
			
			if (type.equals("Dn_LAA")) {
				// 接收成功回复
				resultInfo = new LinkResultInfo();
				String time = dataObject.optString("T");
				resultInfo.setTime(time);
				resultInfo.setSuc(true);
				resultInfo.setErrorType(0);		
			} else if (type.equals("Dn_Exception")) {
				resultInfo = new LinkResultInfo();
				int errorType = dataObject.optInt("Code");
				resultInfo.setErrorType(errorType);
				resultInfo.setSuc(false);				
			} else if (type.equals("Dn_QueryLog")) {
				if (recvQueryLog)
					continue;
				recvQueryLog = true;
				
				int dnIndex = dataObject.optInt("DnIndex");
				JSONObject form = dataObject.optJSONObject("Form");
				
				String date = form.optString("Date", null);
				// A missing Date gives null. Any date that is not exactly ten characters long is
				// ignored, and no acknowledgement is sent for it.
				if (null == date || date.length() != 10)
					continue;
				
				sendQueryLogAck(dnIndex, date);	//发送上传日志回复
				
				Intent intent = new Intent();
				Context context = CrmApplication.getAppContext();
				intent.setClass(context, WorklogService.class);
				intent.putExtra("Date", date);
				context.startService(intent);
			}
		}
		// Null when the array holds no Dn_LAA or Dn_Exception item.
		return resultInfo;
	}
	
	/**
	 * Builds {"DnIndex": n, "AckType": 1, "Form": [date]}. The array is filled after it is
	 * attached, which still works because item holds the same JSONArray. Build or post failures
	 * are only printed and never reach the caller.
	 */
	private void sendQueryLogAck(int dnIndex, String date) {
		JSONArray ackData = new JSONArray();
		JSONObject item = new JSONObject();
		
		try {
			item.put("DnIndex", dnIndex);
			item.put("AckType", 1);
			item.put("Form", ackData);
			ackData.put(date);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			HttpRequest.sendPostRequest(Global.G.getJsonUrl(), "Up_QueryLogAck", item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
