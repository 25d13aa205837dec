/*
 * Fetches the list of project reports from the server. startFormProjectReportQuery sends an empty
 * JSON request named UpProjectReportQuery through HttpProtocol, and ResultParser turns the byte
 * reply into a DnProjectReportArray. The parser sets ack type 1 only when a list was parsed.
 */
package com.zenvotec.crm.projectreport;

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

/**
 * 项目报备的查询协议
 * 
 */
public class ProjectReportQueryProtocol extends HttpProtocol {
	private static final String TAG = ProjectReportQueryProtocol.class
			.getSimpleName();
	private static final String UP = "UpProjectReportQuery";

	private static final String DN = "DnProjectReportQuery";
	// 查询项目报备的监听时间
	private static final int MONITOR_TIME = 60;

	/**
	 * Created lazily and not synchronized. stopFormProjectReportQuery clears it, so the next
	 * getInstance builds a fresh object.
	 */
	private static ProjectReportQueryProtocol mProjectReportQueryProtocol = null;

	public static ProjectReportQueryProtocol getInstance() {
		if (mProjectReportQueryProtocol == null) {
			mProjectReportQueryProtocol = new ProjectReportQueryProtocol();

		}
		return mProjectReportQueryProtocol;
	}

	public boolean stopFormProjectReportQuery() {
		// The singleton is cleared before stopping: this object still stops its own request, while
		// later callers get a new instance.
		mProjectReportQueryProtocol = null;
		this.stopRequest();
		return true;
	}

	/**
	 * 查询项目报备
	 */
	public boolean startFormProjectReportQuery(Informer informer) {
		boolean bRet = false;

		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject();
			// The same 60-second value is set as the monitor time and also passed to doRequest.
			this.setMonitorTime(MONITOR_TIME);
			bRet = this.doRequest(UP, jsonObj, 3,
					MONITOR_TIME, new ResultParser(), informer);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bRet;
	}

	// 下传数据协议包，由数据解析类生成
	class DnProjectReportArray implements AppType {
		private List<FormProjectReport> mFormProjectReportList;

		public List<FormProjectReport> getFormProjectReportList() {
			return mFormProjectReportList;
		}

		public void setFormProjectReportList(
				List<FormProjectReport> mFormProjectReportList) {
			this.mFormProjectReportList = mFormProjectReportList;
		}
	}

	// 下传协议JSON文本解析类
	private class ResultParser extends ParserByte<DnProjectReportArray> {
		@Override
		public DnProjectReportArray parse(byte[] byteData) throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			int type = 0;// 协议类型
			int len = 0;
			String dataStr = null;
			DnProjectReportArray formProjectReportAry = new DnProjectReportArray();

			// 协议号
			type = bais.read();
			List<FormProjectReport> mFormProjectReportResult = null;
			// The reply layout is one type byte that must be 1, one length byte, that many GBK
			// name bytes, then the data read by getDataStr. A wrong type returns null with ack 2.
			if (type != 1) {
				setAckType(2);
				formProjectReportAry = null;
				return formProjectReportAry;
			}
			// 数据
			len = bais.read();
			// read() returns -1 at the end of the stream, so a reply cut off after the type byte
			// also fails here. A length of 20 fits the 20-character name DN.
			if (len <= 0 || len > 100) {
				setAckType(2);
				bais.close();
				formProjectReportAry = null;
				return formProjectReportAry;
			}
			byte[] strByte = new byte[len];
			bais.read(strByte);
			String str = EncodingUtils.getString(strByte,
					"GBK").trim();
			// Any other name skips parsing and leaves the list null.
			if (str.equals(DN)) {
				dataStr = getDataStr(bais);
				if (dataStr != null) {
					// The data part is a JSON array of FormProjectReport objects.
					mFormProjectReportResult = JSON.parseArray(dataStr,
							FormProjectReport.class);
					formProjectReportAry
							.setFormProjectReportList(mFormProjectReportResult);
					YXLog.i(TAG, String.valueOf(mFormProjectReportResult));
				}
			}
			bais.close();

			// When the name or data is missing, ack is 2, but a holder with a null list is
			// returned rather than null.
			if (mFormProjectReportResult != null) {
				setAckType(1);
			} else {
				setAckType(2);
			}
			return formProjectReportAry;
		}
	}
}
