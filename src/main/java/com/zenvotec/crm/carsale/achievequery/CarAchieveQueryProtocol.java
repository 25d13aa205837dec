/*
 * Singleton HTTP client for the achievement query. startCarAchieveQuery builds a JSON body from an
 * UpCarAchieveQueryProtocol, picks the commodity or customer message name by query type, and
 * passes it to doRequest with a ResultParser and the caller's Informer. ResultParser reads the
 * binary reply (a protocol byte, a length-prefixed GBK message name, then JSON text) and sets ack
 * 1 on a built result or 2 otherwise. stopCarAchieveQuery clears the singleton and stops the
 * request.
 */
package com.zenvotec.crm.carsale.achievequery;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.Parser;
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

public class CarAchieveQueryProtocol extends HttpProtocol {
	private static final String TAG = CarAchieveQueryProtocol.class.getSimpleName();
	/**
	 * Passed both to setMonitorTime and as doRequest's monitor argument.
	 */
	private static final int MONITOR_TIME = 60;
	private static final String COMMODITY_UP = "UpAchieveQueryGroupByCommodity";
	private static final String CUSTOMER_UP = "UpAchieveQueryGroupByCustomer";
	private static final String COMMODITY_DN = "DnAchieveQueryGroupByCommodity";
	private static final String CUSTOMER_DN = "DnAchieveQueryGroupByCustomer";
	/**
	 * Created lazily by getInstance and set back to null by stopCarAchieveQuery, so the next
	 * getInstance builds a new one.
	 */
	private static CarAchieveQueryProtocol mCarAchieveQueryProtocol = null;
	private DnCarAchieveQueryInfoArray mCarAchieveQueryResult = null;
	
	private CarAchieveQueryProtocol() {
	}

	public static CarAchieveQueryProtocol getInstance() {
		if (mCarAchieveQueryProtocol == null) {
			mCarAchieveQueryProtocol = new CarAchieveQueryProtocol();
		}
		return mCarAchieveQueryProtocol;
	}

	public boolean startCarAchieveQuery(int queryType, UpCarAchieveQueryProtocol AchieveQuery, Informer informer) {
		boolean result = false;
		String messageType = null;
		Parser<? extends AppType> parser = null;
		try{
			JSONObject jsonObj = new JSONObject();
			// Any queryType other than 0 or 1 leaves messageType and parser null and the body
			// empty, yet doRequest is still called.
			switch (queryType) {
			case 0:
				messageType = COMMODITY_UP;
				parser = new ResultParser();
				jsonObj.put("type", AchieveQuery.getType());
				jsonObj.put("beginDate", AchieveQuery.getBeginDate());
				jsonObj.put("endDate", AchieveQuery.getEndDate());
				break;
			case 1:
				messageType = CUSTOMER_UP;
				parser = new ResultParser();
				jsonObj.put("type", AchieveQuery.getType());
				jsonObj.put("beginDate", AchieveQuery.getBeginDate());
				jsonObj.put("endDate", AchieveQuery.getEndDate());

				break;
			default:
				break;
			}
			setMonitorTime(MONITOR_TIME);
			// Returns doRequest's result, or false when building the JSON body threw.
			result = doRequest(messageType, jsonObj, 3, MONITOR_TIME, parser,
					informer);
		} catch (JSONException e){
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean stopCarAchieveQuery() {
		mCarAchieveQueryProtocol = null;
		mCarAchieveQueryResult = null;
		stopRequest();
		return true;
	}
	
	private class ResultParser extends ParserByte<DnCarAchieveQueryInfoArray> {

		@Override
		public DnCarAchieveQueryInfoArray parse(byte[] result) throws IOException {
			DnCarAchieveQueryInfoArray carAchieveQueryResult = null;
			// Reset first so a failed parse never returns the previous reply's result.
			mCarAchieveQueryResult = null;
			List<DnCarAchieveQueryProtocol> queryCarAchieveResultList;
			ByteArrayInputStream bais = new ByteArrayInputStream(result);
			int protoNum = bais.read();
			//检查结果是否正确
			if (protoNum != 1) {
				setAckType(2);
				return carAchieveQueryResult;
			}
			int dataTypeLen = bais.read();
			// Accepts a name length of 1 to 100 bytes; -1 at end of stream is rejected here too.
			if (dataTypeLen <= 0 || dataTypeLen > 100) {
				setAckType(2);
				bais.close();
				return carAchieveQueryResult;
			}

			byte[] dataType = new byte[dataTypeLen];
			bais.read(dataType);
			String dataTypeStr = EncodingUtils.getString(dataType, "GBK").trim();
			// Only the two Dn message names build a result; any other name leaves it null, which
			// ends as ack 2.
			if (dataTypeStr.equals(COMMODITY_DN) || dataTypeStr.equals(CUSTOMER_DN)) {
				String result1 = getDataStr(bais);				
				YXLog.v(TAG, "result is"+result1);
				// A null string from getDataStr also leaves the result null and gives ack 2.
				if (result1 != null) {
					try {
						queryCarAchieveResultList = JSON.parseArray(result1, DnCarAchieveQueryProtocol.class);
					} catch (Exception e) {
						// Malformed JSON yields an empty list but still ack 1, which the activity
						// reports as no achievement.
						queryCarAchieveResultList = new ArrayList<DnCarAchieveQueryProtocol>();
					}
					mCarAchieveQueryResult = new DnCarAchieveQueryInfoArray();
					mCarAchieveQueryResult.setQueryCarAchieveResultList(queryCarAchieveResultList);
				}
			}
			bais.close();
			
			if (mCarAchieveQueryResult != null) {
				setAckType(1);
			} else {
				setAckType(2);
			}
			carAchieveQueryResult = mCarAchieveQueryResult;
			return carAchieveQueryResult;
		}
	}
}
