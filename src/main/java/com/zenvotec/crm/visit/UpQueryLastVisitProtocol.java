/*
 * Sends an "UpQueryLastVisit" request holding a shop id through the HttpProtocol base and turns
 * the byte reply into a list of FormRouteLastVisit. startQuery builds the JSON body and passes a
 * new ResultParser and the caller's Informer to doRequest. The parser checks a leading status
 * byte, then a length-prefixed GBK type name that must equal "DnQueryLastVisit", then reads the
 * rest as JSON. It reports the outcome through setAckType: 1 when a result object is built, 2
 * otherwise. getInstance hands out one shared object; stopQuery drops it and the cached list, so
 * the next getInstance creates a new one.
 */
package com.zenvotec.crm.visit;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.basicinfo.FormRouteLastVisit;
import com.zenvotec.framework.common.AppType;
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

public class UpQueryLastVisitProtocol extends HttpProtocol {
	/**
	 * Passed both to setMonitorTime and as doRequest's timing argument.
	 */
	private static final int MONITOR_TIME = 60;
	private static final String UP = "UpQueryLastVisit";
	private static final String DN = "DnQueryLastVisit";
	private static final String TAG = UpQueryLastVisitProtocol.class.getSimpleName();
	private static UpQueryLastVisitProtocol mQueryLastVisitProtocol = null;
	/**
	 * Written by the parser with the last decoded list.
	 */
	private List<FormRouteLastVisit> mQueryLastVisitResult = null;	
	public static UpQueryLastVisitProtocol getInstance() {
		if (null == mQueryLastVisitProtocol) {
			mQueryLastVisitProtocol = new UpQueryLastVisitProtocol();
		}
		return mQueryLastVisitProtocol;
	}
	
	public boolean stopQuery() {
		mQueryLastVisitProtocol = null;
		mQueryLastVisitResult = null;
		stopRequest();
		return true;
	}
	
	public boolean startQuery(int shopId, Informer inform) {
		boolean ret = false;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("shopId", shopId);
			setMonitorTime(MONITOR_TIME);
			// ret stays false if building the JSON body throws.
			ret = doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), inform);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/** 需要返回的数据类型
	 *  需要返回的数据，要与服务器对应* */
	class  DnRouteLastVisitArray implements AppType {
		private List<FormRouteLastVisit> mRouteLastVisitList;

		public List<FormRouteLastVisit> getRouteLastVisitList() {
			return mRouteLastVisitList;
		}

		public void setRouteLastVisitList(List<FormRouteLastVisit> mRouteLastVisitList) {
			this.mRouteLastVisitList = mRouteLastVisitList;
		}

	}
	
	
	/**协议解析类，可以在本类中，解析需要的数据* */
	private class ResultParser extends ParserByte<DnRouteLastVisitArray> {
		
		@Override
		public DnRouteLastVisitArray parse(byte[] data) throws IOException {
			
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			// The first byte must be 1; anything else, including -1 on an empty reply, fails with
			// ack 2.
			int num = bais.read();
			DnRouteLastVisitArray shopArray = null;
			// 解析常规协议部分
			if (num != 1) { // 使用默认值(错误)或数据错误
				setAckType(2);
				return null;
			} 
			// 解析数据类型字段部分
			int datalen = bais.read();
			// The type-name length must be 1 to 100; for a valid reply it is 16, the length of
			// "DnQueryLastVisit".
			if (datalen <= 0 || datalen > 100) {
				setAckType(2);
				if (bais != null) {
					bais.close();
				}
				return null;
			}else {
				byte [] array = new byte[datalen];
				bais.read(array);
				
				// trim also strips trailing spaces or NUL padding before the comparison.
				String inputTypeStr = EncodingUtils.getString(array, "GBK").trim();
				
				if (!inputTypeStr.equals(DN)) {
					setAckType(2);
					if (bais!= null) {
						bais.close();
					}
					return null;
				}else {
					// getDataStr reads the remainder; a null string leaves shopArray null, so the
					// reply ends with ack 2.
					String str = getDataStr(bais);
					if(null != str) {
						// The decoded list is kept in the outer field as well as returned in the
						// wrapper.
						mQueryLastVisitResult = JSON.parseArray(str, FormRouteLastVisit.class);
						shopArray = new DnRouteLastVisitArray();
						shopArray.setRouteLastVisitList(mQueryLastVisitResult);
						
						YXLog.i(TAG, shopArray.toString());
					}
				}
			}
			
			if(bais != null) {
				bais.close();
			}
			
			if (shopArray != null) {
				setAckType(1);
			}else {
				setAckType(2);
			}
	
			return shopArray;
		}
	}
}
