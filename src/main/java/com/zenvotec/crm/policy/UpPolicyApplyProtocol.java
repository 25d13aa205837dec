/*
 * Uploads a put-in application and parses the reply through the HttpProtocol base class.
 * startPolicyApply packs the form fields into a JSON request named "UpPolicyApply", and
 * ResultParser decodes the byte reply into a DnPolicyApplyProtocol, setting the ack type to 1 on
 * success and 2 otherwise. One shared instance is handed out by getInstance, and stopApply drops
 * it, so the next getInstance call builds a new one.
 */
package com.zenvotec.crm.policy;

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

/**
 * 上传投放申请
 */
public class UpPolicyApplyProtocol extends HttpProtocol{
	private static final int MONITOR_TIME = 60;
	private static final String TAG = UpPolicyApplyProtocol.class.getSimpleName();
	private static final String DN = "DnPolicyApply";
	private static final String UP = "UpPolicyApply";
	
	private static UpPolicyApplyProtocol mUpPolicyApplyProtocol = null;
	
	public static UpPolicyApplyProtocol getInstance() {
		if (mUpPolicyApplyProtocol == null) {
			mUpPolicyApplyProtocol = new UpPolicyApplyProtocol();
		}
		return mUpPolicyApplyProtocol;
	}

	/**
	 * Clears the shared instance before stopping the request, and always returns true.
	 */
	public boolean stopApply() {
		mUpPolicyApplyProtocol = null;
		stopRequest();
		return true;
	}
	
	/**
	 * A null form returns false without any request. The result of doRequest is passed back, and a
	 * JSONException while building the body also gives false.
	 */
	public boolean startPolicyApply(final FormPolicyApply form, Informer informer) {
		if (form == null) {
			return false;
		}
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("caseId", form.getCaseId());
			jsonObj.put("shopId", form.getShopId());
			jsonObj.put("startDate", form.getStartDate());
			jsonObj.put("endDate", form.getEndDate());
			jsonObj.put("sku", form.getSku());
			jsonObj.put("nearPhoto", form.getNearPhoto());
			jsonObj.put("farPhoto", form.getFarPhoto());
			
			setMonitorTime(MONITOR_TIME);
			return doRequest(UP, jsonObj, 3, MONITOR_TIME, 
					new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 投放申请应答的解析
	 */
	private class ResultParser extends ParserByte<DnPolicyApplyProtocol> {
		@Override
		public DnPolicyApplyProtocol parse(byte[] byteData) throws IOException {
			DnPolicyApplyProtocol protocol = null;
			DnPolicyApplyProtocol ack = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			int protoNum = bais.read();
			if (protoNum != 0x01) {
				setAckType(2);
			} else {
				int dataTypeLen = bais.read();
				if (dataTypeLen <= 0 || dataTypeLen > 100) {
					setAckType(2);
					bais.close();
				} else {
					byte[] dataType = new byte[dataTypeLen];
					bais.read(dataType);
					// When the type name differs, ack stays null, which leads to ack type 2 below.
					if (EncodingUtils.getString(dataType, "GBK").trim().equals(DN)) {
						String dataStr = getDataStr(bais);
						YXLog.v(TAG, "result is" + dataStr);
						if (dataStr != null) {
							try {
								ack = JSON.parseObject(dataStr, DnPolicyApplyProtocol.class);
							} catch (Exception e) {
								ack = null;
								e.printStackTrace();
							}
						}
					}
					bais.close();
					if (ack != null) {
						setAckType(1);
					} else {
						setAckType(2);
					}
					protocol = ack;
				}
			}
			return protocol;
		}
	}

}
