/*
 * Sends a manager evaluation (person id, overall evaluation, time and position) as an
 * UpManagerEvaluate request through the inherited HttpProtocol and decodes the reply into a
 * DnAckWithId. getInstance lazily creates one shared instance. startCommit builds the JSON body
 * and hands it, with a new QueryResultParser and the caller's Informer, to doRequest; stopCommit
 * stops the request and drops the shared instance. The parser checks a leading protocol byte of 1,
 * reads a length-prefixed GBK type name, parses the payload only when that name is
 * DnManagerEvaluate, and sets ack type 1 on success or 2 otherwise.
 */
package com.zenvotec.crm.visit.managercheck;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.common.DnAckWithId;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:客户经理评价协议
 */
public class UpManagerEvaluateProtocol extends HttpProtocol {
	private static final String UP = "UpManagerEvaluate";
	private static final String DN = "DnManagerEvaluate";
	/**
	 * Used both as the monitor time and as the timeout argument of doRequest.
	 */
	private static final int MONITOR_TIME = 60;

	private static UpManagerEvaluateProtocol mManagerEvaluateProtocol = null;
	private DnAckWithId mManagerEvaluateResult = null;

	/*** 用于UI界面更新 */
	public static UpManagerEvaluateProtocol getInstance() {
		if (null == mManagerEvaluateProtocol) {
			mManagerEvaluateProtocol = new UpManagerEvaluateProtocol();
		}
		return mManagerEvaluateProtocol;
	}

	/*** 开始请求 */
	public boolean startCommit(int personID, String wholeEvaluate, String time
			, String position, Informer informer) {

		boolean result = false;
		try {
			JSONObject jsonObj = new JSONObject();

			jsonObj.put("person", personID);
			jsonObj.put("wholeEvaluate", wholeEvaluate);
			jsonObj.put("time", time);
			jsonObj.put("pos", position);

			setMonitorTime(MONITOR_TIME);
			result = doRequest(UP, jsonObj, 3, MONITOR_TIME,
					new QueryResultParser(), informer);
		} catch (JSONException e) {
			// A JSON error is only printed; startCommit then returns false and no request is sent.
			e.printStackTrace();
		}

		return result;
	}

	/*** 停止请求 */
	public boolean stopCommit() {
		// Clearing the static reference means the next getInstance call creates a new instance.
		mManagerEvaluateProtocol = null;
		mManagerEvaluateResult = null;
		stopRequest();
		return true;
	}

	private class QueryResultParser extends ParserByte<DnAckWithId> {
		
		public DnAckWithId parse(byte[] byteData) throws IOException {
			DnAckWithId managerEvaluateResult = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			// An empty reply makes read return -1, which fails the check and sets ack type 2 with
			// a null result.
			int protocolnum = bais.read();
			if (1 != protocolnum) {
				setAckType(2);
			} else {
				int dataTypeLen = bais.read();
				if ((0 != dataTypeLen) && (dataTypeLen <= 100)) { // 判断是否是正常的长度(一般是10以内)
					byte[] dataType = new byte[dataTypeLen];
					bais.read(dataType);
					String type = EncodingUtils.getString(dataType,
							"GBK");
					// The data is parsed only when the type name matches DN. Otherwise the ack
					// type reports failure.
					mManagerEvaluateResult = null;
					if (type.trim().equals(DN)) {
						String dataStr = getDataStr(bais);
						if (dataStr != null) {
							mManagerEvaluateResult = JSON.parseObject(dataStr,
									DnAckWithId.class);
						}
					}
					bais.close();

					if (null != mManagerEvaluateResult) {
						setAckType(1);
					} else {
						setAckType(2);
					}
					// The parsed object is returned only through this branch; every failure path
					// returns null.
					managerEvaluateResult = mManagerEvaluateResult;
				} else {
					setAckType(2);
					bais.close();
				}
			}
			return managerEvaluateResult;
		}
	}
}
