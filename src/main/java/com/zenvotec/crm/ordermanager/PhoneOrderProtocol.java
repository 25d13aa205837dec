/*
 * Builds and sends a phone-order upload request and parses the server's reply into a DnAck.
 * startSendVisit copies the shop id and out time from a VisitedShopInfo, takes the detail, gift,
 * otherGift and remark values out of its defined JSON string, and hands the object to doRequest
 * with ResultParser as the reply handler. The single shared instance keeps the last parsed reply
 * in mAddResult; stopLogin clears both the instance and that reply and stops the request.
 */
package com.zenvotec.crm.ordermanager;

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

/**
 * 功能：电话订单上传协议
 */
public class PhoneOrderProtocol extends HttpProtocol  {
	/**
	 * Passed both to setMonitorTime and to doRequest.
	 */
	private final static int MONITOR_TIME = 60; //监听时间	
	private final static String DN = "DnPhoneOrderAdd"; // 服务器返回的数据类型识别
	private final static String UP = "UpPhoneOrderAdd"; // 向服务器发送的数据类型识别
	private final static String TAG = PhoneOrderProtocol.class.getSimpleName();
	
	private static PhoneOrderProtocol mPhoneOrderProtocol = null; //单实例对象
	private DnAck mAddResult = null; //返回的数据包实例对象
	
	/** 私有默认构造函数	 */
	private PhoneOrderProtocol(){ }
	
	/**
	 * 单实例获取函数
	 * @return	PhoneOrderProtocol实例
	 */
	public static PhoneOrderProtocol getInstance(){
		if(mPhoneOrderProtocol == null){
			mPhoneOrderProtocol = new PhoneOrderProtocol();
		}
		return mPhoneOrderProtocol;		
	}	
	
	/**
	 * 发送手机上传的订单数据
	 * @param formShop	拜访网点信息
	 * @param informer	接收通知的对象
	 */
	public boolean startSendVisit(VisitedShopInfo formShop, Informer informer) {
		try {		
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("shopId", formShop.getShopId());
			jsonObj.put("upTime", formShop.getOutTime());
			
			//订单明细
			if((formShop.getDefined() != null) && (formShop.getDefined().length() > 0)){
				JSONObject subObj = new JSONObject(formShop.getDefined());
				jsonObj.put("detail", subObj.get("detail"));
			}else{
				jsonObj.put("detail", new JSONArray());
			}
			
			if((formShop.getDefined() != null) && (formShop.getDefined().length() > 0)){
				JSONObject subObj = new JSONObject(formShop.getDefined());
				jsonObj.put("gift", subObj.get("gift"));
			}else{
				jsonObj.put("gift", new JSONArray());
			}
			
			if((formShop.getDefined() != null) && (formShop.getDefined().length() > 0)){
				JSONObject subObj = new JSONObject(formShop.getDefined());
				jsonObj.put("otherGift", subObj.get("otherGift"));				
			}else{
				jsonObj.put("otherGift", new JSONArray());
			}
			
			if((formShop.getDefined() != null) && (formShop.getDefined().length() > 0)){
				JSONObject subObj = new JSONObject(formShop.getDefined());
				jsonObj.put("remark", subObj.get("remark"));	
				
			}else{
				jsonObj.put("remark", new JSONArray());
			}

			setMonitorTime(MONITOR_TIME);
			// The result of doRequest goes back to the caller; false comes from this method itself
			// only when building the JSON fails.
			return doRequest(UP, jsonObj, 3,
					MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * 功能：停止监控和重发,将一些全局变量进行赋值
	 * @return true
	 */
	public boolean stopLogin() {	
		// Nulling the singleton means the next getInstance call creates a new instance.
		mPhoneOrderProtocol = null;
		mAddResult = null;
		stopRequest();	
		return true;
	}
	
	/**
	 * 功能：返回数据包解析类
	 * 
	 */
	private class ResultParser extends ParserByte<DnAck>{
		@Override
		public DnAck parse(byte[] byteData) throws IOException {
			// Cleared first so a reply that fails any check below ends with no result and ack type
			// 2.
			mAddResult = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			int protoNum;
			int dataTypeLen;
			DnAck ack = null;
			// Reply layout: one count byte, one type-length byte, the type name in GBK, then the
			// data read by getDataStr. For example, a count of 1, a length of 15 and the 15 bytes
			// of DnPhoneOrderAdd pass every check, and the rest is parsed as DnAck JSON.
			protoNum = bais.read();
			if(protoNum != 1){//一个HTTP包只可能包含一个返回的数据包或者一个数据包都没有 
				setAckType(2);
				return ack;
			}
			//取返回的数据包的字节流的数据类型长度
			dataTypeLen = bais.read();
			// A read past the end of the bytes returns -1 and fails this range check as well.
			if((dataTypeLen <= 0) || (dataTypeLen > 100)){ //数据类型的长度不会为0,也不可能大于100
				setAckType(2);
				bais.close();
				return ack;
			}
			//取返回的数据包的字节流中的数据类型值
			byte[] dataType = new byte[dataTypeLen];
			bais.read(dataType);
			// Leading and trailing spaces are removed before comparing, so a padded type name
			// still matches.
			String dataStr = EncodingUtils.getString(dataType, "GBK").trim();
			// Only a packet typed DN is parsed.
			if(!dataStr.equals(DN)){ //与sedData中的UP类型不同		                			                      		
			}else{	 //与sendData中的UP类型相同,类型值为DN
				dataStr = getDataStr(bais);
				if(dataStr != null){		                	
					// fastjson maps the JSON text onto DnAck fields.
					mAddResult = JSON.parseObject(dataStr, DnAck.class);
					YXLog.i(TAG, mAddResult.toString());
				} 
			}
			
			bais.close();
			// Ack type 1 is set only when a DnAck was parsed; a packet of another type or one with
			// no data string gives 2.
			if(mAddResult != null){	                		
				setAckType(1);
			}else{
				setAckType(2);
			}
			
			ack = mAddResult;
			return ack;
		}
	}
}
