/*
 * Sends one visit's defined-form data to the server and parses the binary reply into a DnAck.
 * getInstance returns a lazily created shared instance, and startSendVisit builds the JSON body
 * and starts the request with ResultParser. The parsed reply is kept in mResult. stopLogin drops
 * the shared instance and the last result, then stops the request.
 */
package com.zenvotec.crm.visit.definescheme;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.declareaffair.DnAck;
import com.zenvotec.crm.visit.VisitedShopInfo;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefinedFormProtocol extends HttpProtocol {
	private static final String TAG = DefinedFormProtocol.class.getSimpleName();
	/**
	 * Cleared by stopLogin, so the next getInstance call builds a new instance.
	 */
	private static DefinedFormProtocol mDefinedFormProtocol = null;
	private static final String DN = "DnDefinedForm";
	private static final String UP = "UpDefinedForm";
	private DnAck mResult = null;
	private static final int MONITOR_TIME = 60;
	//单例模式，获得一个实例
	public static DefinedFormProtocol getInstance() {
		if (null == mDefinedFormProtocol) {
			mDefinedFormProtocol = new DefinedFormProtocol();
		}
		return mDefinedFormProtocol;
	}
	//停止登录
	public boolean stopLogin() {
		mDefinedFormProtocol = null;
		mResult = null;
		stopRequest();
		return true;
	}
	//开始向服务端提交
	public boolean startSendVisit(VisitedShopInfo visitedShopInfo, Informer informer) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("upTime", visitedShopInfo.getOutTime()); 
			jsonObj.put("schemeId", visitedShopInfo.getSchemeId());
			jsonObj.put("shopId", visitedShopInfo.getShopId());
			// The out position and the defined data are stored as strings and parsed here as JSON;
			// if parsing throws, the exception is caught and false is returned without sending. A
			// null or empty defined string is sent as an empty array.
			jsonObj.put("pos", new JSONObject(visitedShopInfo.getOutPos()));
			if(visitedShopInfo.getDefined() != null && visitedShopInfo.getDefined().length() > 0){
				jsonObj.put("defined", new JSONArray(visitedShopInfo.getDefined()));
			}else{
				jsonObj.put("defined", new JSONArray());
			}

			setMonitorTime(MONITOR_TIME);
			return doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), informer );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	/*----------------------------------------------------------------------------
	 * HTTP协议数解析
	 ----------------------------------------------------------------------------*/
	private class ResultParser extends ParserByte<DnAck> {
	     public DnAck parse(byte[] dataBuf) throws IOException {
	         // Reset first so that a result from an earlier reply is never returned for this one.
	         mResult = null;
	         DnAck dnStampAck = null;
	         ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(dataBuf);
	         
	         // Expected layout: a version byte equal to 1, a length byte from 1 to 100, that many
	         // GBK bytes naming the type, then the payload read by getDataStr. An empty buffer
	         // reads -1 here and is rejected with ack type 2.
	         int ver = byteArrayInputStream.read();
	         if(ver != 1){
	        	 setAckType(2); 
	        	 return dnStampAck;
	         }
	         

// 解析字段类型
	         int typeLenth = byteArrayInputStream.read();
	         if(typeLenth <= 0 || typeLenth > 100) {
		     	setAckType(2); 
		     	byteArrayInputStream.close();
		        return dnStampAck;
		     }
		     byte[] typeBuf = new byte[typeLenth];
		     byteArrayInputStream.read(typeBuf);
		     String strPrefence = EncodingUtils.getString(typeBuf, "GBK");
// 判断字段类型标识
		     if(strPrefence.trim().equals(DN)){
		    	 // Only a reply whose trimmed type is "DnDefinedForm" is parsed into a DnAck with
		    	 // fastjson; any other type leaves mResult null.
		    	 String content = getDataStr(byteArrayInputStream); 
		    	 if(content != null){
		    		 mResult = JSON.parseObject(content, DnAck.class);
		    		 YXLog.i(TAG, mResult.toString());
		    	 }		    	 
		     }
		     
 		     byteArrayInputStream.close();
 		     
 		     // Ack type 1 is set only when a DnAck was parsed; every other outcome sets 2 and
 		     // returns null.
 		     if(mResult != null){
 		    	 setAckType(1); 
	        	 dnStampAck = mResult;
 		     }else{
 		    	 setAckType(2); 
 		     }
 		     
 	         return dnStampAck;
	     }
    }
}
