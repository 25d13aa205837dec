/*
 * Sends a share request carrying a share type and a record ID over the HTTP protocol layer. The
 * reply's forms are mapped into FormShare objects by a nested parser. One lazily created instance
 * is handed out, and stop discards it along with the last parsed result. A per-class serial number
 * tags each request.
 */
package com.zenvotec.crm.orderquery;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.DnFormProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserFormProtocol;
import com.zenvotec.framework.http.HttpProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享协议
 */
public class GLJShareProtocol extends HttpProtocol {
	private static GLJShareProtocol mGLJShareProtocol = null;
	private static final int MONITOR_TIME = 60;
	private static final String UP = "Up_GLJ_Share";
	private static final String DN = "Dn_GLJ_ShareAck";
	/**
	 * Static and post-incremented, so the first request carries 0. The count keeps rising across
	 * instances because stop does not reset it.
	 */
	private static int seqId = 0;

	private DnFormProtocol<FormShare> mResult = null;

	private GLJShareProtocol() {

	}

	public static GLJShareProtocol getInstance() {
		if (mGLJShareProtocol == null) {
			mGLJShareProtocol = new GLJShareProtocol();
		}
		return mGLJShareProtocol;
	}

	// 开始请求
	public boolean start(int shareType, String recordID, Informer informer) {
		try {
			JSONObject jsonObj = new JSONObject();
			JSONArray queryInfoArray = new JSONArray();
			jsonObj.put("OperType", "Query");
			jsonObj.put("SerialNum", seqId ++);
			jsonObj.put("Form", queryInfoArray);
			// The form array is positional: share type first, record ID second.
			queryInfoArray.put(0,shareType);
			queryInfoArray.put(1,recordID);
			if (jsonObj != null) {
				setMonitorTime(MONITOR_TIME);
				// Sets the monitor time before the request, then passes the reply type and
				// operation to the parser that checks the answer.
				return doRequest(UP, jsonObj, 3, MONITOR_TIME,
						new ResultParser(DN, "Query"), informer);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	// 取消请求
	public boolean stop() {
		// Dropping the singleton makes the next getInstance build a new object.
		mGLJShareProtocol = null;
		mResult = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserFormProtocol<FormShare> {
		public ResultParser(String dnProtocolType, String operType) {
			super(dnProtocolType, operType);
		}

		@Override
		public DnFormProtocol<FormShare> parse(JSONArray jsonArray)
				throws JSONException {
			// Marks ack type 1 when the base parse yields a result and 2 when it returns null.
			mResult = super.parse(jsonArray);
			if (mResult != null) {
				setAckType(1);
			} else
				setAckType(2);
			return mResult;
		}

		@Override
		protected  FormShare parseForm(String protocolType,
				JSONObject formObj) throws JSONException {
			// Reserializes each form object to text and lets fastjson map its fields onto
			// FormShare.
			return JSON.parseObject(formObj.toString(), FormShare.class);
		}
	}

}
