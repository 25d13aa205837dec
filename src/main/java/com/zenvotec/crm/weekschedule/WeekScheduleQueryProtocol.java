/*
 * Sends a week-schedule query that carries a single queryType field, then turns the binary reply
 * into a list of FormWeekSchedule objects. getInstance lazily creates one shared protocol object.
 * startWeekScheduleQuery builds the JSON body, sets the monitor time and passes a ResultParser and
 * the informer to doRequest. stopWeekScheduleQuery drops the shared object, so the next
 * getInstance builds a fresh one. ResultParser reads a one-byte protocol number, then a one-byte
 * length, then that many GBK bytes naming the reply type, then the data string. It sets ack type 1
 * when a list was parsed and 2 otherwise.
 */
package com.zenvotec.crm.weekschedule;

import com.alibaba.fastjson.JSON;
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

public class WeekScheduleQueryProtocol extends HttpProtocol {
	private static final String TAG = WeekScheduleQueryProtocol.class.getSimpleName();

	/**
	 * The same value goes to setMonitorTime and to doRequest, so the two timings always match.
	 */
	private static final int MONITOR_TIME = 60;
	
	/**
	 * UP names the outgoing request; DN is the type name a reply must carry before its data is
	 * parsed.
	 */
	private static final String UP = "UpWorkSummaryQuery";
	private static final String DN = "DnWorkSummaryQuery";

	
	private static WeekScheduleQueryProtocol mWeekScheduleQueryProtocol = null;

	public static WeekScheduleQueryProtocol getInstance() {
		if (mWeekScheduleQueryProtocol == null) {
			mWeekScheduleQueryProtocol = new WeekScheduleQueryProtocol();
		}
		return mWeekScheduleQueryProtocol;
	}

	/**
	 * The shared instance is cleared before the request is stopped; the method reports true
	 * whatever stopRequest does.
	 */
	public boolean stopWeekScheduleQuery() {
		mWeekScheduleQueryProtocol = null;
		stopRequest();
		return true;
	}

	/**
	 * Returns what doRequest returns, or false when building the JSON body throws, in which case
	 * no request is sent.
	 */
	public boolean startWeekScheduleQuery(int queryType, Informer informer) {
		boolean bExit = true;
		try {
			JSONObject jsonObj = new JSONObject();

			jsonObj.put("queryType", queryType);

			setMonitorTime(MONITOR_TIME);
			bExit = doRequest(UP , jsonObj, 3, MONITOR_TIME, new ResultParser(), informer);

		} catch (JSONException e) {
			bExit = false;
			e.printStackTrace();
		}
		return bExit;
	}

	class DnWeekScheduleArray implements AppType{
		private List<FormWeekSchedule> mWeekScheduleList;

		public List<FormWeekSchedule> getWeekScheduleList() {
			return mWeekScheduleList;
		}

		public void setWeekScheduleList(List<FormWeekSchedule> list) {
			mWeekScheduleList = list;
		}
	}

	private class ResultParser extends ParserByte<DnWeekScheduleArray> {
		@Override
		public DnWeekScheduleArray parse(byte[] byteData) throws IOException {

			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);

			DnWeekScheduleArray WeekScheduleAry = new DnWeekScheduleArray();

			List<FormWeekSchedule> mWeekScheduleResult = null;

			// The first byte must be 1; an empty reply reads -1 and is rejected the same way, with
			// ack type 2 and a null result.
			int protoNum = bais.read();
			if (protoNum != 1) {
				setAckType(2);
				WeekScheduleAry = null;
				return WeekScheduleAry;
			}

			// The length must be 1 to 100; 0, or -1 at end of stream, is rejected before any array
			// is allocated.
			int dataTypeLen = bais.read();
			
			if (dataTypeLen <= 0 || dataTypeLen > 100) {
				setAckType(2);
				bais.close();
				WeekScheduleAry = null;
				return WeekScheduleAry;
			}
			byte[] dataType = new byte[dataTypeLen];
			
			bais.read(dataType);
			
			String strType = EncodingUtils.getString(dataType, "GBK");

			
			// The type name is trimmed before comparing, so padding spaces still match; any other
			// name leaves the list null.
			if (strType.trim().equals(DN)) {
				String dataStr = getDataStr(bais);
				if (dataStr != null) {
					mWeekScheduleResult = JSON.parseArray(dataStr, FormWeekSchedule.class);
					WeekScheduleAry.setWeekScheduleList(mWeekScheduleResult);
					YXLog.i(TAG, String.valueOf(mWeekScheduleResult));
				}
			}

			bais.close();
				
			// Ack 1 needs a non-null parsed list; an unknown type or null data gives ack 2 while
			// still returning the empty holder.
			if (mWeekScheduleResult!=null) {
				setAckType(1);					
			} else {				
				setAckType(2);
			}
			
			return WeekScheduleAry;
		}
	}

}
