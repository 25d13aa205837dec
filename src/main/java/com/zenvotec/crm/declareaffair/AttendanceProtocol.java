/*
 * Builds JSON request bodies for the four operation types and sends them through
 * HttpProtocol.doRequest with a 60-second monitor time. The binary reply is then decoded by one of
 * two parsers. getInstance lazily creates one shared instance, and stopAttendance clears it so the
 * next call makes a new one. Both parsers expect the same reply layout: a first byte of 1, a
 * type-name length byte from 1 to 100, that many GBK bytes naming the reply type, and then a data
 * string. The data string is parsed as JSON with fastjson. The ack type is 1 when a result object
 * was built and 2 otherwise.
 */
package com.zenvotec.crm.declareaffair;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.Parser;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceProtocol extends HttpProtocol {
	private static final String TAG = AttendanceProtocol.class.getSimpleName();
	private static final String ADD_UP = "UpAttendanceReportAdd";
	private static final String ADD_DN = "DnAttendanceReportAdd";
	private static final String UPDATE_UP = "UpAttendanceReportUpdate";
	private static final String UPDATE_DN = "DnAttendanceReportUpdate";
	private static final String DEL_UP = "UpAttendanceReportDelete";
	private static final String DEL_DN = "DnAttendanceReportDelete";
	private static final String QUERY_UP = "UpAttendanceReportQuery";
	private static final String QUERY_DN = "DnAttendanceReportQuery";
	private static final int MONITOR_TIME = 60;
	private DnAttendanceReportProtocol mAttendanceResult = null;
	private AttendanceReportQueryList mAttendanceQueryResult;
	private static AttendanceProtocol mAttendanceProtocol = null;
	public static AttendanceProtocol getInstance() {
		if (mAttendanceProtocol == null) {
			mAttendanceProtocol = new AttendanceProtocol();
		}
		return mAttendanceProtocol;
	}
	/**
	 * For ADD and UPDATE, the date and time arguments are joined with a space, so "2020-01-02" and
	 * "08:30" become "2020-01-02 08:30". UPDATE also sends id. DEL sends only id, type and upTime.
	 * QUERY sends only type. A JSONException returns false and sends nothing.
	 */
	public boolean startAttendance(int attendanceOptType, int id, int type, String remark, int reason, String beginDate, 
			String beginTime, String endDate, String endTime, Informer informer) {
		String affairOptTypeStr = null;
		Parser<? extends AppType> parser = null;
		boolean ret = true;
		try {
			JSONObject jsonObj = new JSONObject();
			switch (attendanceOptType) {
				case AttendanceOptType.ADD :
					affairOptTypeStr = ADD_UP;
					parser = new ResultParser();
					jsonObj.put("type", type);
					jsonObj.put("remark", remark);
					jsonObj.put("reason",reason);
					jsonObj.put("beginTime",	beginDate + " " + beginTime);
					jsonObj.put("endTime", endDate + " " + endTime);
					jsonObj.put("upTime", GpsUtils.getDateTime());
					break;
				case AttendanceOptType.UPDATE :
					affairOptTypeStr = UPDATE_UP;
					parser = new ResultParser();
					jsonObj.put("id", id);
					jsonObj.put("type", type);
					jsonObj.put("remark", remark);
					jsonObj.put("reason", reason);
					jsonObj.put("beginTime",beginDate + " " + beginTime);
					jsonObj.put("endTime", endDate + " " + endTime);
					jsonObj.put("upTime", GpsUtils.getDateTime());
					break;
				case AttendanceOptType.DEL :
					affairOptTypeStr = DEL_UP;
					parser = new ResultParser();
					jsonObj.put("id", id);
					jsonObj.put("type", type);						
					jsonObj.put("upTime", GpsUtils.getDateTime());
					break;
				case AttendanceOptType.QUERY :
					affairOptTypeStr = QUERY_UP;
					// QUERY is the only operation that gets the list parser; the other three share
					// ResultParser.
					parser = new QueryResultParser();
					jsonObj.put("type", type);
					break;
			}
			setMonitorTime(MONITOR_TIME);
			ret = doRequest(affairOptTypeStr, jsonObj, 3,MONITOR_TIME, parser, informer);
		} catch (JSONException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	/**
	 * Clearing the singleton means a later getInstance builds a fresh protocol. This instance
	 * still stops its own request.
	 */
	public boolean stopAttendance() {
		mAttendanceProtocol = null;
		mAttendanceResult = null;
		stopRequest();
		return true;		
	}
	/**
	 * Accepts any of the add, update or delete reply names, whichever request was sent.
	 */
	private class ResultParser extends ParserByte<DnAttendanceReportProtocol> {
		public DnAttendanceReportProtocol parse(byte[] byteData)
				throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			mAttendanceResult = null;

			// ByteArrayInputStream.read returns -1 at end of input, so an empty reply fails this
			// check.
			final int protoNum = bais.read();
			if (protoNum != 1) {
				setAckType(2);
				return null;
			}
			final int dataTypeLen = bais.read();
			// Type-name lengths of 0 or less or above 100 are rejected with ack type 2.
			if (dataTypeLen <= 0 || dataTypeLen > 100) {
				setAckType(2);
				bais.close();
				return null;
			}
			final byte[] dataType = new byte[dataTypeLen];
			bais.read(dataType);
			// The name is decoded as GBK and trimmed before it is compared with the expected reply
			// names.
			final String dataTypeStr = EncodingUtils.getString(dataType, "GBK").trim();
			if (dataTypeStr.equals(ADD_DN) || dataTypeStr.equals(UPDATE_DN) || dataTypeStr.equals(DEL_DN)) {
				String str = getDataStr(bais);
				if (str != null) {
					mAttendanceResult = JSON.parseObject(str,
							DnAttendanceReportProtocol.class);
					YXLog.i(TAG, mAttendanceResult.toString());
				} 
			}
			bais.close();
			// The ack type comes from the field, which is cleared at the start of each parse.
			if (mAttendanceResult != null) {
				setAckType(1);
			} else {
				setAckType(2);
			}
			return mAttendanceResult;
		}
	}
	private class QueryResultParser extends ParserByte<AttendanceReportQueryList> {
		public AttendanceReportQueryList parse(byte[] byteData) throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			// Cleared first, so the ack below reflects only this reply and not an earlier one.
			mAttendanceQueryResult = null;
			final int protoNum = bais.read();
			if (protoNum != 1) {
				setAckType(2);
				return null;
			}
			final int dataTypeLen = bais.read();
			if ((dataTypeLen <= 0) || (dataTypeLen > 100)) {
				setAckType(2);
				bais.close();
				return null;
			}
			final byte[] dataType = new byte[dataTypeLen];
			bais.read(dataType);
			final String dataTypeStr = EncodingUtils.getString(dataType, "GBK").trim();
			if (dataTypeStr.equals(QUERY_DN)) {
				String str = getDataStr(bais);
				if (str != null) {	
					List<DnAttendanceReportQueryProtocol> affairResultList;
					try {
						affairResultList = JSON.parseArray(str, DnAttendanceReportQueryProtocol.class);
					} catch (Exception e) {
						// A data string that is not a valid array becomes an empty list. That
						// still yields a result object and an ack type of 1.
						affairResultList = new ArrayList<DnAttendanceReportQueryProtocol>();
					}
					mAttendanceQueryResult = new AttendanceReportQueryList();
					mAttendanceQueryResult.setArrayList(affairResultList);
					YXLog.i(TAG, mAttendanceQueryResult.toString());
				}
			}
			bais.close();
			if(mAttendanceQueryResult != null){
				setAckType(1);
			} 
			else {
				setAckType(2);
			}
			return mAttendanceQueryResult;
		}
	}	
}
