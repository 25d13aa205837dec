/*
 * Sends a work-status query for one salesperson and parses the binary reply into a
 * SalesWorkStatusQueryList. A caller gets the shared instance and calls querySalesWorkstatus with
 * a person id and an Informer. The HttpProtocol base then runs the request and hands the reply to
 * a ResultParser. The parser clears its result field at the start of every parse and signals
 * success or failure through the ack type. stopQuerySalesworkStatus drops the shared instance and
 * the last result.
 */
package com.zenvotec.crm.declaresign;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesWorkStatusProtocol extends HttpProtocol {
	
	/**
	 * Written only by the parser; it holds the list from the most recent successful reply.
	 */
	private SalesWorkStatusQueryList mSalesWorkStatusQueryResultList;
	
	private static SalesWorkStatusProtocol mSalesWorkStatusProtocol = null;
	
	private static final String TAG = SalesWorkStatusProtocol.class.getSimpleName();
	private static final int MONITOR_TIME = 60;  //60秒
	/**
	 * Request and reply type names. The parser accepts a reply only when its type field, trimmed,
	 * equals DN.
	 */
	private static final String UP = "UpQueryStaffWork";
	private static final String DN = "DnQueryStaffWork";
	
	/**
	 * 获取单例对象
	 * 
	 * @return: SalesWorkStatusProtocol
	 */
	public static SalesWorkStatusProtocol getInstance() {
		if (mSalesWorkStatusProtocol == null) {
			mSalesWorkStatusProtocol = new SalesWorkStatusProtocol();
		}
		return mSalesWorkStatusProtocol;
	}
	
	/**
	 * 查询业务员作业状态
	 * 
	 * @param personId 业务员ID
	 * @param informer
	 * @return: boolean
	 */
	public boolean querySalesWorkstatus(int personId, Informer informer){
		JSONObject jsObj = null;
		try {
			jsObj = new JSONObject();
			jsObj.put("person", personId);
			setMonitorTime(MONITOR_TIME); 
			// The same MONITOR_TIME goes to both the monitor setting and the request. A
			// JSONException while building the body returns false without sending.
			return doRequest(UP, jsObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 停止查询业务员作业状态
	 * 
	 * @return: boolean
	 */
	public boolean stopQuerySalesworkStatus(){
		// Clearing the static reference means the next getInstance call builds a new instance.
		mSalesWorkStatusProtocol = null;
		mSalesWorkStatusQueryResultList = null;
		stopRequest();
		return true;
	}
	
	private class ResultParser extends ParserByte<SalesWorkStatusQueryList> {

		@Override
		public SalesWorkStatusQueryList parse(byte[] byteData) throws IOException, JSONException {
			
			SalesWorkStatusQueryList list = null;
			mSalesWorkStatusQueryResultList = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			
			// An empty array makes read return -1, which fails this check like any protocol byte
			// other than 1.
			int protoNum = bais.read();
			if (protoNum != 0x1) {
				setAckType(2);
				return list;
			}
			
			int dataTypeLen = bais.read();
			// The length byte must be from 1 to 100, and a missing byte reads as -1 and is
			// rejected. For example, 0x01, then 0x10, then the 16 bytes of DnQueryStaffWork pass
			// both checks.
			if (dataTypeLen<=0 || dataTypeLen>100) {
				setAckType(2);
				bais.close();
				return list;
			}
			
			byte[] dataType = new byte[dataTypeLen];
			bais.read(dataType);
			String dataTypeStr = EncodingUtils.getString(dataType, "GBK");
			if (dataTypeStr.trim().equals(DN)) {
				String dataStr = getDataStr(bais);
				if (dataStr != null) {
					List<SalesWorkStatusQueryInfo> salesWorkStatusQueryInfos;
					try {
						// A body that is not a valid JSON array yields an empty list rather than a
						// failure, so the ack is still 1.
						salesWorkStatusQueryInfos = JSON.parseArray(dataStr, SalesWorkStatusQueryInfo.class);
					} catch (Exception e) {
						salesWorkStatusQueryInfos = new ArrayList<SalesWorkStatusQueryInfo>();
					}
					mSalesWorkStatusQueryResultList = new SalesWorkStatusQueryList();
					mSalesWorkStatusQueryResultList.setSalesWorkStatusQueryInfos(salesWorkStatusQueryInfos);
					YXLog.i(TAG, mSalesWorkStatusQueryResultList.toString());
				}
			}
			bais.close();
			// This checks the field, not a local. It is cleared at the start of each parse, so
			// it holds only this reply's list. Ack 1 is set when a list is held, ack 2
			// otherwise.
			if (mSalesWorkStatusQueryResultList != null) {
				setAckType(1);
			} else {
				setAckType(2);
				return list;
			}
			list = mSalesWorkStatusQueryResultList;
			return list;
		}
		
	}
}
