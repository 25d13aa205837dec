/*
 * Sends one calendar bind or unbind request over HttpProtocol and parses the reply into a
 * DnCalendarUpdateProtocol. getInstance hands out one shared instance; stopCalendarUpdate stops
 * the request and drops that instance, so the next getInstance builds a new one. ResultParser sets
 * the ack type to 1 when a reply object was parsed and to 2 otherwise.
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

public class CalendarUpdateProtocol extends HttpProtocol {
	private static final String TAG = CalendarUpdateProtocol.class.getSimpleName();
	private static final int MONITOR_TIME = 60;
	private static final String UP = "UpCalendarUpdate";
	private static final String DN = "DnCalendarUpdate";
	
	private static CalendarUpdateProtocol mCalendarProtocol = null;
	private DnCalendarUpdateProtocol mCalendarResult = null;
	
	private CalendarUpdateProtocol() {
	}
	
	/**
	 * Created lazily without locking; callers share one instance until stopCalendarUpdate clears
	 * it.
	 */
	public static CalendarUpdateProtocol getInstance() {
		if (null == mCalendarProtocol) {
			mCalendarProtocol = new CalendarUpdateProtocol();
		}
		return mCalendarProtocol;
	}
	
	public boolean startCalendarUpdate(int id, String date, Informer informer) {
		try {
			JSONObject jsonObj = new JSONObject();
			// The request carries the route id (0 from the unbind path), the target date, the send
			// time and the work date.
			jsonObj.put("id", id);
			jsonObj.put("date", date);
			jsonObj.put("upTime", GpsUtils.getDateTime());
			jsonObj.put("workDate", GpsUtils.getWorkDate());
			setMonitorTime(MONITOR_TIME);
			// If building the JSON fails, the request is not sent and false is returned.
			return doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	
	}
	public boolean stopCalendarUpdate() {
		mCalendarProtocol = null;
		mCalendarResult = null;
		stopRequest();
		return true;
	}
	
	private class ResultParser  extends ParserByte<DnCalendarUpdateProtocol> {
		public DnCalendarUpdateProtocol parse(byte[] data) throws IOException {
			DnCalendarUpdateProtocol nfs = null;
			mCalendarResult = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			
			// The reply must start with byte 1; anything else is rejected with ack type 2.
			if (bais.read() != 1) {
				setAckType(2);
				return nfs;
			}
			
			// The next byte is the length of the reply name; 0, end of stream (-1) or any value
			// above 100 is rejected.
			int dataLen = bais.read();
			if (dataLen <= 0 || dataLen > 100) {
				setAckType(2);
				bais.close();
				return nfs;
			}

			data = new byte[dataLen];
			bais.read(data);
			// The name is decoded as GBK and must be "DnCalendarUpdate", which is 16 bytes, so a
			// valid reply begins 1, 16 and then those letters; the rest is read as the JSON body.
			if (EncodingUtils.getString(data, "GBK").trim().equals(DN)) {
				String jsonStr = getDataStr(bais);
				if (null != jsonStr) {
					mCalendarResult = JSON.parseObject(jsonStr, DnCalendarUpdateProtocol.class);
					if (null != mCalendarResult) {
						YXLog.i(TAG, mCalendarResult.toString());
					}
				}
			}
			bais.close();
			
			// The ack type is 1 only when a reply object was parsed, so a wrong name or an empty
			// body ends as type 2.
			if (null != mCalendarResult) {
				setAckType(1);
			}else{
				setAckType(2);
			}
			
			return mCalendarResult;
		}
	}

}
