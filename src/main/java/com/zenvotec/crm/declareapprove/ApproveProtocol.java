/*
 * Sends approval requests over HttpProtocol and turns the byte replies into result objects for the
 * Informer. There are three request pairs: commit a pass or reject decision, fetch the unchecked
 * reports, and fetch their count. Each start method builds a JSON body, sets a monitor time of 60,
 * and calls doRequest with the Up name and its parser. Each stop method clears the matching cached
 * result, drops the singleton and calls stopRequest. Every parser accepts a reply only if it
 * begins with a count byte of 1, then a length byte from 1 to 100, then that many GBK bytes naming
 * the matching Dn type, followed by the JSON payload.
 */
package com.zenvotec.crm.declareapprove;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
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

/**
 * 
 * 请假或公差审批子功能的协议接口类
 * 
 */
public class ApproveProtocol extends HttpProtocol {

	private static final String TAG = ApproveProtocol.class.getSimpleName();
	/**
	 * Created lazily by getInstance and set back to null by every stop method, so the first
	 * getInstance after a stop returns a fresh object.
	 */
	private static ApproveProtocol mApproveProtocol = null;
	private static final String QUERY_AMOUNT_DN = "DnGroupUncheckAttendanceReportNumQuery";
	private static final String QUERY_AMOUNT_UP = "UpGroupUncheckAttendanceReportNumQuery";
	private static final String QUERY_UNCHECKED_UP = "UpGroupUncheckAttendanceReportQuery";
	private static final String QUERY_UNCHECKED_DN = "DnGroupUncheckAttendanceReportQuery";
	private static final String COMMIT_UP = "UpAttendanceReportCheck";
	private static final String COMMIT_DN = "DnAttendanceReportCheck";

	private DnAttendanceReportQueryApproveArray mQueryApproveResultList = null;
	private DnAttendanceReportCheckProtocol mCommitApproveResult = null;
	private DnGroupAttendanceReportNumQueryProtocol mApproveCountResult = null;

	/**
	 * Passed to setMonitorTime and also as a doRequest argument on every request.
	 */
	private static final int MONITOR_TIME = 60;

	private ApproveProtocol() {

	}

	public static ApproveProtocol getInstance() {
		if (mApproveProtocol == null) {
			mApproveProtocol = new ApproveProtocol();
		}
		return mApproveProtocol;
	}

	/**
	 * 开始递交审批请求
	 * 
	 * @param informer
	 * @return
	 */

	public boolean startApprove(int ID, int type, int approveState, String upTime, Informer informer) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("id", ID);
			jsonObj.put("type", type);
			jsonObj.put("state", approveState);
			jsonObj.put("upTime", upTime);
			// checkTime is stamped on the device when the request is sent, while upTime echoes the
			// time passed in by the caller.
			jsonObj.put("checkTime", GpsUtils.getDateTime());
			setMonitorTime(MONITOR_TIME);
			// Returns doRequest's result; a JSONException while building the body returns false
			// without sending anything.
			return doRequest(COMMIT_UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean stopApprove() {
		// The parsers are inner classes, so a parser still running after this writes to this old
		// instance's fields, not to a later instance's.
		mApproveProtocol = null;
		mCommitApproveResult = null;
		stopRequest();
		return true;
	}

	/**
	 * 服务器返回递交审批请求结果解析
	 * 
	 * 
	 */
	private class ResultParser extends ParserByte<DnAttendanceReportCheckProtocol> {
		public DnAttendanceReportCheckProtocol parse(byte[] data) throws IOException {
			DnAttendanceReportCheckProtocol ret = null;
			// Cleared first so a rejected or mismatched reply cannot return the result of an
			// earlier call.
			mCommitApproveResult = null;
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			/* 查询服务器返回的协议顶次数 */
			int count = bis.read();
			// read returns -1 on empty data, which also fails this check.
			if (count != 1) {
				setAckType(2);
				return null;
			}
			/* 返回的协议类型 */
			int len = bis.read();
			// Also catches -1 at the end of the data. Example: a reply of 1, then 23, then the 23
			// bytes of DnAttendanceReportCheck passes these checks, and the rest is parsed as
			// JSON.
			if ((len <= 0) || (len > 100)) {// 数据类型不正确
				setAckType(2);
				bis.close();
				return null;
			}
			byte[] dataType = new byte[len];
			bis.read(dataType);
			String mDataType = EncodingUtils.getString(dataType, "GBK").trim();
			// Any other type name leaves the result null, so the ack type becomes 2.
			if (mDataType.equals(COMMIT_DN)) {
				String strDnAttendanceReportCheckResultList = getDataStr(bis);
				if (strDnAttendanceReportCheckResultList != null) {
					mCommitApproveResult = JSON.parseObject(strDnAttendanceReportCheckResultList,
							DnAttendanceReportCheckProtocol.class);
					YXLog.i(TAG, mCommitApproveResult.toString());
				}
			}
			bis.close();
			// Ack type 1 marks a parsed reply and 2 any failure; the parsed object is returned
			// only with ack 1.
			if (mCommitApproveResult != null) {
				setAckType(1);
				ret = mCommitApproveResult;
			} else {
				setAckType(2);
			}
			return ret;
		}
	}

	/**
	 * 开始发送查询 以及查询服务器返回查询请求的结果
	 * 
	 * @param informer
	 * @return
	 */
	public boolean startQueryApprove(Informer informer) {
		try {
			JSONObject jsonObj = new JSONObject();
			setMonitorTime(MONITOR_TIME);
			// The unchecked-list query sends an empty JSON body.
			return doRequest(QUERY_UNCHECKED_UP, jsonObj, 3, MONITOR_TIME, new QueryResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean stopQueryApprove() {
		mApproveProtocol = null;
		mQueryApproveResultList = null;
		stopRequest();
		return true;
	}

	/**
	 * 服务器返回查询请求结果解析
	 * 
	 * 
	 */
	private class QueryResultParser extends ParserByte<DnAttendanceReportQueryApproveArray> {
		public DnAttendanceReportQueryApproveArray parse(byte[] data) throws IOException {
			List<DnGroupAttendanceReportQueryProtocol> queryApproveResultList;
			DnAttendanceReportQueryApproveArray ret = null;
			mQueryApproveResultList = null;
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			/* 查询服务器返回的协议顶次数 */
			int count = bis.read();
			if (count != 1) {
				setAckType(2);
				return null;
			}
			/* 返回的协议类型 */
			int len = bis.read();
			if ((len <= 0) || (len > 100)) {// 数据类型不正确
				setAckType(2);
				bis.close();
				return null;
			}
			byte[] dataType = new byte[len];
			bis.read(dataType);
			String strDataType = EncodingUtils.getString(dataType, "GBK").trim();
			if (strDataType.equals(QUERY_UNCHECKED_DN)) {
				String strDnGroupAttendanceReportQueryResultList = getDataStr(bis);
				if (strDnGroupAttendanceReportQueryResultList != null) {
					// If fastjson fails on the array, an empty list is used instead, so a
					// malformed list still yields ack 1 with no items. The other two parsers do
					// not catch parse errors.
					try {
						queryApproveResultList = JSON.parseArray(strDnGroupAttendanceReportQueryResultList,
								DnGroupAttendanceReportQueryProtocol.class);

					} catch (Exception e) {
						queryApproveResultList = new ArrayList<DnGroupAttendanceReportQueryProtocol>();
					}
					mQueryApproveResultList = new DnAttendanceReportQueryApproveArray();
					mQueryApproveResultList.setQueryApproveResultList(queryApproveResultList);

					YXLog.i(TAG, mQueryApproveResultList.toString());
				}
			}
			bis.close();
			if (mQueryApproveResultList != null) {
				setAckType(1);
				ret = mQueryApproveResultList;
			} else {
				setAckType(2);
			}
			return ret;
		}
	}

	/**
	 * 开始发送查询 以及查询服务器返回查询请求的结果
	 * 
	 * @param informer
	 * @return
	 */
	public boolean startQueryApproveNum(Informer informer) {
		try {
			JSONObject jsonObj = new JSONObject();
			setMonitorTime(MONITOR_TIME);
			// Sends the same empty body; the reply is handled by QueryCountResultParser.
			return doRequest(QUERY_AMOUNT_UP, jsonObj, 3, MONITOR_TIME, new QueryCountResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean stopQueryApproveNum() {
		mApproveProtocol = null;
		mApproveCountResult = null;
		stopRequest();
		return true;
	}

	/**
	 * 服务器返回查询请求结果解析
	 */
	private class QueryCountResultParser extends ParserByte<DnGroupAttendanceReportNumQueryProtocol> {
		public DnGroupAttendanceReportNumQueryProtocol parse(byte[] data) throws IOException {
			DnGroupAttendanceReportNumQueryProtocol ret = null;
			mApproveCountResult = null;
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			/* 查询服务器返回的协议顶次数 */
			int count = bis.read();
			if (count != 1) {
				setAckType(2);
				return null;
			}
			/* 返回的协议类型 */
			int len = bis.read();
			if ((len <= 0) || (len > 100)) {// 数据类型不正确
				setAckType(2);
				bis.close();
				return null;
			}
			byte[] dataType = new byte[len];
			bis.read(dataType);
			String strDataType = EncodingUtils.getString(dataType, "GBK").trim();
			// Only a DnGroupUncheckAttendanceReportNumQuery reply is parsed, and its count arrives
			// as a single JSON object.
			if (strDataType.equals(QUERY_AMOUNT_DN)) {
				String strDnGroupAttendanceReportQueryNumResultList = getDataStr(bis);
				if (strDnGroupAttendanceReportQueryNumResultList != null) {
					mApproveCountResult = JSON.parseObject(strDnGroupAttendanceReportQueryNumResultList,
							DnGroupAttendanceReportNumQueryProtocol.class);

					YXLog.i(TAG, mApproveCountResult.toString());
				}
			}
			bis.close();
			if (mApproveCountResult != null) {
				setAckType(1);
				ret = mApproveCountResult;
			} else {
				setAckType(2);
			}
			return ret;
		}
	}
}
