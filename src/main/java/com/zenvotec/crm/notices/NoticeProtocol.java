/*
 * Singleton HTTP client for two notice queries: the number of notices and the notice list. Each
 * start method sends an empty JSON body under its request name through doRequest, together with a
 * parser for the byte reply. Both parsers expect the same frame: a protocol byte equal to 1, a
 * length byte from 1 to 100, a GBK type name that must match the expected reply name, then a JSON
 * payload that fastjson decodes. A parser sets ack type 1 when it produces a result and 2
 * otherwise, and keeps that result in a field. The stop methods clear the singleton and the cached
 * result, then stop the request.
 */
package com.zenvotec.crm.notices;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeProtocol extends HttpProtocol {		
	/**
	 * The same value is passed to setMonitorTime and as the doRequest timing argument.
	 */
	private static final int MONITOR_TIME = 60;						// 消息监控
	private static final String TAG = NoticeProtocol.class.getSimpleName();
	// 网络协议
	private static final String QUERY_AMOUNT_UP = "UpNoticeNumQuery";
	private static final String QUERY_AMOUNT_DN = "DnNoticeNumQuery";	
	private static final String QUERY_LIST_UP = "UpNoticeQuery";
	private static final String QUERY_LIST_DN = "DnNoticeQuery";
	
	private static NoticeProtocol mNoticeProtocol = null;
	private DnNoticeNumQueryProtocol mQueryAmountResult  = null;
	private DnNoticeInfoArray mNoticeQueryResultList = null;
	
	private NoticeProtocol() {

	}

	/**
	 * Created on the first call, and again after either stop method clears it.
	 */
	public static NoticeProtocol getInstance() {
		if (null == mNoticeProtocol) {
			mNoticeProtocol = new NoticeProtocol();
		}
		return mNoticeProtocol;
	}
		
	public boolean startQueryAmountNotice(Informer informer) {
		boolean bRet = false;
		try {
			JSONObject json = new JSONObject();			
			setMonitorTime(MONITOR_TIME);
			bRet = doRequest(QUERY_AMOUNT_UP, json, 3, MONITOR_TIME,  
				new QueryAmountNoticeResultParser(), informer);		
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bRet;
	}
	
	public boolean stopQueryAmountNotice() {
		// Clearing the singleton makes the next getInstance build a new object; stopRequest still
		// runs on this one.
		mNoticeProtocol = null;
		mQueryAmountResult = null;
		stopRequest();
		return true;
	}
	
	public boolean startQueryListNotice(Informer informer) {
		boolean bRet = false;
		try {
			JSONObject json = new JSONObject();			
			setMonitorTime(MONITOR_TIME);
			bRet = doRequest(QUERY_LIST_UP, json, 3, MONITOR_TIME,  
				new QueryListNoticeResultParser(), informer);		
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bRet;
	}
	
	public boolean stopQueryListNotice() {
		mNoticeProtocol = null;
		mNoticeQueryResultList = null;
		stopRequest();
		return true;
	}
	
	private class QueryAmountNoticeResultParser extends  ParserByte<DnNoticeNumQueryProtocol>  {
		@Override
		public DnNoticeNumQueryProtocol parse(byte[] data) throws IOException {
			DnNoticeNumQueryProtocol result = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			// read() returns -1 on empty data, so an empty reply also fails this check.
			int protoNum = bais.read();
			if (protoNum != 1) {
				setAckType(2);
				return result;
			}
			
			int lengthOfTypeStr = bais.read();			
			// A missing, zero or over-100 length rejects the frame with ack type 2.
			if ((0 >= lengthOfTypeStr) || ( lengthOfTypeStr > 100)) 	{
				setAckType(2);
				bais.close();
				return result;
			}

			// Exactly the declared number of bytes is read as the type name; for example, length
			// 16 covers "DnNoticeNumQuery".
			byte[] buff = new byte[lengthOfTypeStr];
			bais.read(buff);
			String dataStr = EncodingUtils.getString(buff, "GBK").trim();
			// The field is reset before matching, so a mismatched type name gives null and ack 2
			// instead of an earlier result.
			mQueryAmountResult = null;
			if (dataStr.equalsIgnoreCase(QUERY_AMOUNT_DN)) {
				String jsonStr = getDataStr(bais);
				// A missing payload leaves the result null, so the ack becomes 2.
				if (jsonStr != null) {
					mQueryAmountResult = JSON.parseObject(jsonStr,DnNoticeNumQueryProtocol.class);
					YXLog.i(TAG, mQueryAmountResult.toString());	
				}
			}
			
			bais.close();
			
			if (null != mQueryAmountResult) {
				setAckType(1);
			} else {
				setAckType(2);
			}
			result = mQueryAmountResult;
			
			return result;
		}
	}
	
	private class QueryListNoticeResultParser extends  ParserByte<DnNoticeInfoArray> {
		@Override
		public DnNoticeInfoArray parse(byte[] data) throws IOException {
			DnNoticeInfoArray result = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			int protoNum = bais.read();
			if (protoNum != 1) {
				setAckType(2);
				return result;
			}
			
			int lengthOfTypeStr = bais.read();			
			// Same framing as the count reply; the expected type name here is "DnNoticeQuery".
			if ((0 >= lengthOfTypeStr) || ( lengthOfTypeStr > 100)) 	{
				setAckType(2);
				bais.close();
				return result;
			}

			byte[] buff = new byte[lengthOfTypeStr];
			bais.read(buff);
			String dataStr = EncodingUtils.getString(buff, "GBK").trim();
			mNoticeQueryResultList = null;
			if (dataStr.equalsIgnoreCase(QUERY_LIST_DN)) {
				String jsonStr = getDataStr(bais);				
				if (jsonStr != null) {
					// The payload is a JSON array, parsed into a list and wrapped in
					// DnNoticeInfoArray.
					List<DnNoticeQueryProtocol> noticeResultList = JSON.parseArray(jsonStr, DnNoticeQueryProtocol.class);
					mNoticeQueryResultList = new DnNoticeInfoArray();
					mNoticeQueryResultList.setNoticeResultList(noticeResultList);
					YXLog.i(TAG, mNoticeQueryResultList.toString());	
				}
			}
			
			bais.close();
			
			// An empty array still yields a non-null wrapper and ack 1; only a wrong type name or
			// a missing payload gives 2.
			if (null != mNoticeQueryResultList) {
				setAckType(1);
			} else {
				setAckType(2);
			}
			result = mNoticeQueryResultList;
			
			return result;
		}
	}	
}
