/*
 * Sends the personal target query for one person and month over HttpProtocol and turns the binary
 * reply into a FormPersonTarget. One shared instance is created lazily. startTargetQuery posts the
 * request with a parser; stopTargetQuery stops it and drops the instance, so the next getInstance
 * builds a fresh one. The reply must start with protocol byte 1, then a length byte, then a GBK
 * type name equal to DN, followed by the JSON payload.
 */
package com.zenvotec.crm.work;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonTargetProtocol extends HttpProtocol {
	private static final String TAG = PersonTargetProtocol.class.getSimpleName();

	private static final String UP = "UpPersonAchieveQuery";
	private static final String DN = "DnPersonAchieveQuery";
	private static final int MONITOR_TIME = 60;
	
	private static PersonTargetProtocol mProtocol = null;

	private PersonTargetProtocol() {

	}

	public static PersonTargetProtocol getInstance() {
		if (mProtocol == null) {
			mProtocol = new PersonTargetProtocol();
		}

		return mProtocol;
	}
		
	public boolean startTargetQuery(int personId, String date, Informer informer) {
		boolean ret = true;
		try {
			JSONObject jsonObj;
			jsonObj = new JSONObject();
			jsonObj.put("month", date);
			jsonObj.put("personId", personId);
			setMonitorTime(MONITOR_TIME);
			// A JSON build failure returns false without sending; otherwise the result of
			// doRequest is returned.
			ret = doRequest(UP, jsonObj, 3,
					MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	public boolean stopTargetQuery() {
		mProtocol = null;
		stopRequest();
		
		return true;
	}	
	
	private class ResultParser extends ParserByte<FormPersonTarget> {
		@Override
		public FormPersonTarget parse(byte[] data) throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			FormPersonTarget result = null;

			int protoNum = bais.read();
			if (protoNum != 1) {
				setAckType(2);
			} else {
				int dataTypeLen = bais.read();
				// A type-name length outside 1..100 is rejected with ack 2.
				if (dataTypeLen <= 0 || dataTypeLen > 100) {
					setAckType(2);
					bais.close();
				} else {
					byte[] dataType = new byte[dataTypeLen];
					bais.read(dataType);
					String dataTypeStr = EncodingUtils.getString(dataType, "GBK");
					if (dataTypeStr.trim().equals(DN)) {
						String dataStr = getDataStr(bais);
						YXLog.v(TAG, "result is"+dataStr);
						if (dataStr != null && dataStr.length() > 2)
						{
							try
							{
								// The first and last characters are stripped, so a payload like
								// "[{...}]" becomes the single object "{...}". A payload of two
								// characters or fewer, or one fastjson can't parse, leaves result
								// null.
								dataStr = dataStr.substring(1, dataStr.length() - 1);
								result = JSON.parseObject(dataStr, FormPersonTarget.class);
							}
							catch(Exception e)
							{
								
							}
						}
					}
					bais.close();
					// Ack 1 only when an object was parsed; a wrong type name or a bad payload
					// gives 2.
					if (result != null)
						setAckType(1);
					else
						setAckType(2);
				}
			}
			return result;
		}
	}
}
