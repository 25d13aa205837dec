/*
 * Converts a phone-info upload reply into a PhoneApplyAckInfo, but only when its "T" type is
 * "Dn_PhoneApplyInfo2Ack"; any other type returns null. A missing "B" body makes the first read
 * throw NullPointerException.
 */
package com.zenvotec.crm.login;

import org.json.JSONObject;

/**
 * 中心返回值Json解析
 */
public class PhoneApplyUploadParser {

	/**
	 * 解析正常连接返回值
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public PhoneApplyAckInfo parser(JSONObject obj) throws Exception {
		PhoneApplyAckInfo linkResultInfo = null;

		// 取出返回类型 T
		String str = obj.optString("T");

		// 取出数据体 B
		JSONObject linkObj = obj.optJSONObject("B");

		// 只解析Dn_PhoneApplyInfo2Ack数据
		if(str.equals("Dn_PhoneApplyInfo2Ack")){
			linkResultInfo = new PhoneApplyAckInfo();
			// 获取AckType（返回的类型）
			int ackType = linkObj.optInt("AckType");
			linkResultInfo.setAckType(ackType);
			int serialNum=linkObj.optInt("SerialNum");
			linkResultInfo.setSerialNum(serialNum);
			
			String errMsg = linkObj.optString("ErrMsg");
			linkResultInfo.setErrMsg(errMsg);
			// Without "Form", Result and Repeat stay 0. If "Form" exists but is not an object,
			// obj3 is null and the next line throws.
			if (linkObj.has("Form")) {
				JSONObject obj3 = linkObj.optJSONObject("Form");
				int resultUp = obj3.optInt("Result");
				linkResultInfo.setResult(resultUp);
				int repeat = obj3.optInt("Repeat");
				linkResultInfo.setRepeat(repeat);
			}
		}

		return linkResultInfo;
	}
}
