/*
 * Sends a real-report query as JSON, made of a person, a date range and a range of numbers, and
 * turns the binary reply into a list of report forms. getInstance hands out one shared instance.
 * stopQuery drops that instance and the last parsed result, so the next getInstance call builds a
 * new one. ResultParser decodes the reply and marks it acknowledged or not through setAckType.
 */
package com.zenvotec.crm.realreport;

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

public class RealReportQueryProtocol extends HttpProtocol {

	private static final String TAG = RealReportQueryProtocol.class.getSimpleName();
	private static final String UP = "UpRealReportQuery";
	private static final String DN = "DnRealReportQuery";
	private static final int MONITOR_TIME = 60;
	private static RealReportQueryProtocol mProtocol = null;
	/**
	 * This holds the last list parsed from a reply; it is static, so all instances share it, and
	 * stopQuery clears it.
	 */
	private static List<FormRealReport> mQueryResult;
	
	public class RealReportList implements AppType{
		private List<FormRealReport> formList;

		public List<FormRealReport> getFormList() {
			return formList;
		}
		public void setFormList(List<FormRealReport> formList) {
			this.formList = formList;
		}
		
	}

	private RealReportQueryProtocol() {
	}

	public static RealReportQueryProtocol getInstance() {
		if (null == mProtocol)
			mProtocol = new RealReportQueryProtocol();

		return mProtocol;
	}

	/**
	 *	@brief 发起查询请求
	 *	@param int personId 人员编号
	 *	@param String beginDate 开始日期
	 *	@param String endDate 结束日期
	 *	@param int beginNo 起始编号
	 *	@param int endNo 结束编号
	 */
	public boolean startQuery(int personId,String beginDate,String endDate, int beginNo,int endNo, Informer informer) {
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("personId", personId);
			jsonObj.put("beginDate", beginDate);
			jsonObj.put("endDate", endDate);
			jsonObj.put("beginNo", beginNo);
			jsonObj.put("endNo", endNo);
			
			setMonitorTime(MONITOR_TIME);
			// The same sixty-unit monitor time goes to setMonitorTime and to doRequest. If a
			// JSONException is thrown while the body is built, no request is sent and the method
			// returns false.
			return doRequest(UP, jsonObj, 3,
					MONITOR_TIME, new ResultParser(), informer);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
	
	public boolean stopQuery(){
		// The singleton and the cached result are cleared before stopRequest is called on this
		// instance, which the caller still holds.
		mProtocol = null;
		mQueryResult = null;
		stopRequest();
		return true;
	}
	
	private class ResultParser extends ParserByte<RealReportList> {
		@Override
		public RealReportList parse(byte[] ba) throws IOException {
			RealReportList realreports = null;
			String dataStr;

			ByteArrayInputStream bais = new ByteArrayInputStream(ba);
			// Reply layout: one protocol byte that must be 1, then one length byte between 1 and
			// 100, then that many GBK bytes naming the reply type, then the data that getDataStr
			// reads. For example, a length byte of 17 covers exactly the characters of
			// DnRealReportQuery.
			int protoNum = bais.read();
			if (protoNum != 1) {
				setAckType(2);
			} else {
				int dataTypeLen = bais.read();
				if (dataTypeLen <= 0 || dataTypeLen > 100) {
					setAckType(2);
					bais.close();
					return realreports;
				}
	
				realreports = new RealReportList();
				
				byte dataType[] = new byte[dataTypeLen];
				bais.read(dataType);
				if (EncodingUtils.getString(dataType, "GBK").trim().equals(DN)) {
					dataStr = getDataStr(bais);
					if (dataStr != null) {
						mQueryResult = JSON.parseArray(dataStr, FormRealReport.class);
						realreports.setFormList(mQueryResult);
						YXLog.i(TAG, String.valueOf(mQueryResult));
					}
				}

				bais.close();
				// The ack is 1 only when a list was parsed. A different type name or a null data
				// string leaves the list null and gives 2, but the empty wrapper is still
				// returned.
				if (null != realreports.getFormList()) {
					setAckType(1);
				} else {
					setAckType(2);
				}
			}
			return realreports;
		}
	}
}
