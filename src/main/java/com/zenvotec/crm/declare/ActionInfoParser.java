/*
 * Turns a server reply object into an ActionInfo, or null when the reply is not an activity-report
 * acknowledgement.
 */
package com.zenvotec.crm.declare;

import org.json.JSONObject;

public class ActionInfoParser {

	/**
	 * optString returns "" for a missing "T", so the equals check cannot throw and any other type
	 * yields null; missing numbers in "B" read as 0.
	 */
	public ActionInfo parser(JSONObject result)throws Exception{
		ActionInfo info = null;
		String type = result.optString("T");
		if (type.equals("Dn_ActivityReportAck")){
			JSONObject  BData = result.optJSONObject("B");
			info = new ActionInfo();
			int AckType = BData.optInt("AckType");
			info.setAckType(AckType);
			
			int SerialNum = BData.optInt("SerialNum");
			info.setSerialNum(SerialNum);
			
			String ErrMsg = BData.optString("ErrMsg");
			info.setErrMsg(ErrMsg);
			Form form = new Form();
			// When "B" or its "Form" is absent, optJSONObject returns null and the following
			// optInt throws a NullPointerException out through the declared throws clause.
			JSONObject tempForm = BData.optJSONObject("Form");
			int ReportID = tempForm.optInt("ReportID");
			form.setReportID(ReportID);
			
			info.setForm(form);
		}
		return info;
	}
}
