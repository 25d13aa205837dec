/*
 * Parses a server acknowledgement of a push client-ID binding, logs its AckType, and returns the
 * form's UserID only when AckType is 1, otherwise 0.
 */
package com.zenvotec.crm;

import com.zenvotec.crm.worklog.WorklogManage;

import org.json.JSONObject;

class ClientID {
	public int parser(JSONObject jsonobject) throws Exception {
		int UserId = 0;
		String head = jsonobject.optString("T");
		if (head.equals("Dn_GLJ_BindClientIDAck")) {
			JSONObject jsonObject = jsonobject.optJSONObject("B");
			int ackType = jsonObject.optInt("AckType");
			WorklogManage.saveWorklog(6, ackType, "推送设备CilentID上报应答", 1);
			if (ackType == 1) {
				JSONObject jsForm = new JSONObject();
				jsForm = jsonObject.optJSONObject("Form");
				UserId = jsForm.optInt("UserID");
			}
		}
		return UserId;
	}
}
