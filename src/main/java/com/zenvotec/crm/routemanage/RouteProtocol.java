/*
 * Sends route add, update and delete requests over HttpProtocol and turns the binary reply into a
 * DnRouteProtocol. startRoute builds a JSON body whose fields depend on the operation, then hands
 * it with a ResultParser and the caller's Informer to doRequest. The parser checks a protocol byte
 * and a length-prefixed GBK type name before parsing the remaining data as JSON, and sets ack type
 * 1 only when that yields a result. One shared instance comes from getInstance, and stopRoute
 * discards it.
 */
package com.zenvotec.crm.routemanage;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteProtocol extends HttpProtocol {
	private static final String UP_ROUTEADD = "UpRouteAdd";
	private static final String DN_ROUTEADD = "DnRouteAdd";

	private static final String UP_ROUTEUPDATE = "UpRouteUpdate";
	private static final String DN_ROUTEUPDATE = "DnRouteUpdate";

	private static final String UP_ROUTEDELETE = "UpRouteDelete";
	private static final String DN_ROUTEDELETE = "DnRouteDelete";

	
	/**
	 * Used both as the monitor time and as the request's time argument.
	 */
	private static final int MONITOR_TIME = 60;
	
	private static final String TAG=RouteProtocol.class.getSimpleName();
	private static RouteProtocol mRouteProtocol = null;
	private DnRouteProtocol mRouteResult = null;

	private RouteProtocol() { }
	
	/**
	 * Created lazily; after stopRoute clears it, the next call builds a fresh instance.
	 */
	public static RouteProtocol getInstance() {
		if (mRouteProtocol == null) {
			mRouteProtocol = new RouteProtocol();
		}
		return mRouteProtocol;
	}
	
	public boolean startRoute(int routeOptType, UpRouteProtocol route,
			Informer customer) {
		boolean flag = false;
		try {
			JSONObject jsonObj = new JSONObject();
			String routeTypeStr = null;
			// upTime is sent for every operation; add carries no id, while update and delete also
			// send the current workDate.
			jsonObj.put("upTime", GpsUtils.getDateTime());
			if (routeOptType == RouteOptType.ROUTE_ADD) {
				jsonObj.put("name", route.getName());
				jsonObj.put("code", route.getCode());
				jsonObj.put("shopIds", route.getShopIds());
				routeTypeStr = UP_ROUTEADD;
			} else if (routeOptType == RouteOptType.ROUTE_UPDATE) {
				jsonObj.put("id", route.getId());
				jsonObj.put("name", route.getName());
				jsonObj.put("code", route.getCode());
				jsonObj.put("shopIds", route.getShopIds());
				jsonObj.put("workDate", GpsUtils.getWorkDate());
				routeTypeStr = UP_ROUTEUPDATE;
			} else if (routeOptType == RouteOptType.ROUTE_DELETE) {
				jsonObj.put("id", route.getId());
				jsonObj.put("workDate", GpsUtils.getWorkDate());
				routeTypeStr = UP_ROUTEDELETE;
			}
			setMonitorTime(MONITOR_TIME);
			// Returns what doRequest reports; a JSONException while building the body leaves the
			// result false.
			flag = doRequest(routeTypeStr, jsonObj, 3,
					MONITOR_TIME, new ResultParser(), customer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	public boolean stopRoute() {
		// Clears the shared instance and any parsed result before stopping the request in flight.
		mRouteProtocol = null;
		mRouteResult = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnRouteProtocol> {
		@Override
		public DnRouteProtocol parse(byte[] content) throws IOException {
			// Reset first so a reply from an earlier request is never returned.
			mRouteResult = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(content);
			// Expected layout: one byte that must be 1, one byte giving the type name length, the
			// GBK type name, then the data string.
			int protoNum = bais.read();
			if (protoNum != 1) {
				setAckType(2);
				return null;
			}
			int dataTypeLen = bais.read();
			// The length must be 1 to 100; read returns -1 at end of stream, which this check also
			// rejects.
			if (dataTypeLen <= 0 || dataTypeLen > 100) {
				setAckType(2);
				bais.close();
				return null;
			} else {
				byte[] dataType = new byte[dataTypeLen];
				bais.read(dataType);
				String dataTypeStr = EncodingUtils.getString(dataType, "GBK");
				dataTypeStr = dataTypeStr.trim();
				//判断回传协议类型
				if (dataTypeStr.equals(DN_ROUTEADD) ||
						dataTypeStr.equals(DN_ROUTEUPDATE) ||
						dataTypeStr.equals(DN_ROUTEDELETE)) {
					// Only the three Dn type names are parsed; any other name leaves the result
					// null and ack type 2.
					String dataStr = getDataStr(bais);
					if (dataStr != null) {
						mRouteResult = JSON.parseObject(dataStr,DnRouteProtocol.class);
						if (mRouteResult != null) {
							YXLog.i(TAG,mRouteResult.toString());
						}
					}
				}
				bais.close();
				// Ack type 1 only when a result object exists.
				if (mRouteResult!= null) {
					setAckType(1);
				} else {
					setAckType(2);
				}
			}
			return mRouteResult;
		}
	}
}
