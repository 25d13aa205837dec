/*
 * Parses the read-notice reply. Only the "Dn_GLJ_ReadNoticeAck" type logs its AckType to the work
 * log, and an AckType of 1 returns Form's NoticeId. Every other case returns an empty string.
 */
package com.zenvotec.crm;

import com.zenvotec.crm.worklog.WorklogManage;

import org.json.JSONObject;

class ReadNoticeParser {
	public String parser(JSONObject jsonObject) throws Exception {
		String noticeId = "";
		String type = jsonObject.optString("T");
		if (type.equals("Dn_GLJ_ReadNoticeAck")) {
			// A missing "B" makes optJSONObject return null, so the next line throws to the
			// caller.
			JSONObject readNoticeAck = jsonObject.optJSONObject("B");
			int state = readNoticeAck.optInt("AckType");
			WorklogManage.saveWorklog(6,
					state, "通知公告已读状态上报应答", 1);
			if (state == 1) {
				JSONObject form = new JSONObject();
				form = readNoticeAck.optJSONObject("Form");
				noticeId = form.optString("NoticeId");
			}
		}
		return noticeId;
	}
}
