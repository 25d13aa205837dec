/*
 * Fetches a staff member's route for a given date with an UpQueryStaffRoute request and hands the
 * decoded routes to an Informer, wrapped in DnStaffRouteArray. getInstance lazily creates one
 * shared instance. startQueryStaffRoute sends the person id and date through doRequest with a new
 * QueryResultParser. stopQueryStaffRoute clears the shared instance and the stored result before
 * stopping the request. The parser accepts only a reply whose first byte is 1 and whose
 * length-prefixed GBK type name is DnQueryStaffRoute, then parses the payload as a JSON array of
 * DnQueryStaffRouteProtocol.
 */
package com.zenvotec.crm.visit.managercheck;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:查询员工线路
 */
public class UpQueryStaffRouteProtocol extends HttpProtocol {
	private static final String QUERY_UP 		= "UpQueryStaffRoute";
	private static final String QUERY_DN 		= "DnQueryStaffRoute";
	private static final int MONITOR_TIME 		= 60;			// 监听器时间

	private static UpQueryStaffRouteProtocol  	mQueryStaffRouteProtocol = null;
	/**
	 * Holds the list from the most recent successful parse; a later failed reply does not reset
	 * it.
	 */
	private List<DnQueryStaffRouteProtocol>     mStaffRouteResult 		 = null;		

	/*** 用于UI界面更新 */
	public static UpQueryStaffRouteProtocol getInstance() {
		if (mQueryStaffRouteProtocol == null) {
			mQueryStaffRouteProtocol = new UpQueryStaffRouteProtocol();
		}
		return mQueryStaffRouteProtocol;
	}

	/** 开始请求
	 * @param personID 	查询员工id
	 * @param date 		当前日期
	 * @param informer 	通知类
	 * @return 请求是否发出
	 */
	public boolean startQueryStaffRoute(int personID, String date, Informer informer) {
		boolean result = false;
		
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("person", personID);
			jsonObj.put("date", 	date);

			setMonitorTime(MONITOR_TIME);
			// The same MONITOR_TIME is set on the protocol and also passed to doRequest.
			result = doRequest(QUERY_UP, jsonObj, 3, MONITOR_TIME,
					new QueryResultParser(), informer);
		} catch (JSONException e) {
			// A JSON error is only printed, so the method returns false and no request is sent.
			e.printStackTrace();
		}

		return result;
	}

	/*** 停止请求 */
	public boolean stopQueryStaffRoute() {
		mQueryStaffRouteProtocol = null;
		mStaffRouteResult 		 = null;
		stopRequest();
		return true;
	}

	/**
	 * Wraps the route list so it can travel as an AppType through Informer;
	 * StaffRouteQueryActivity casts the result back to this class.
	 */
	class DnStaffRouteArray implements AppType {
		private List<DnQueryStaffRouteProtocol> mStaffRouteList;

		public List<DnQueryStaffRouteProtocol> getStaffRouteList() {
			return mStaffRouteList;
		}


		public void setStaffRouteList(List<DnQueryStaffRouteProtocol> staffRouteList) {
			mStaffRouteList = staffRouteList;
		}
	}
	
	private class QueryResultParser extends ParserByte<DnStaffRouteArray> {
		public DnStaffRouteArray parse(byte[] byteData) throws IOException {
			DnStaffRouteArray staffRouteArray = null;

			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			int protocolnum = bais.read();
			
			// A missing or wrong protocol byte, including -1 for an empty reply, sets ack type 2
			// and falls through to return null.
			if (1 != protocolnum) {
				setAckType(2);
			} else {
				int dataTypeLen = bais.read();
				
				// 判断是否是正常的长度(一般是10以内)
				if ((0 != dataTypeLen) && (dataTypeLen <= 100)) {
					byte[] dataType = new byte[dataTypeLen];
					bais.read(dataType);
					String type = EncodingUtils.getString(dataType, "GBK");
					
					if (type.trim().equals(QUERY_DN)) {
						String dataStr = getDataStr(bais);
						
						if (dataStr != null) {
							mStaffRouteResult = JSON.parseArray(dataStr,
									DnQueryStaffRouteProtocol.class);
							// The wrapper is created whenever a data string exists, and only its
							// presence decides the ack type below, so a parsed empty list still
							// yields ack type 1.
							staffRouteArray = new DnStaffRouteArray();
							staffRouteArray.setStaffRouteList(mStaffRouteResult);
						}
					}
					
					bais.close();

					if (null != staffRouteArray) {
						setAckType(1);
					} else {
						setAckType(2);
					}
					// Success returns here; every other path ends with the null return below.
					return staffRouteArray;
				} else {
					setAckType(2);
					bais.close();
				}
			}
			return null;
		}
	}
}
