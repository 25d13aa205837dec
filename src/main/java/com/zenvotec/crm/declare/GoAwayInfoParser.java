/*
 * Turns a server reply object into a GoAwayInfo, or null when the reply is not a resignation
 * acknowledgement.
 */
package com.zenvotec.crm.declare;

import org.json.JSONObject;

public class GoAwayInfoParser {
	
	/**
	 * optString gives "" for a missing "T", so any other or absent type returns null; missing ints
	 * read as 0 and a missing OperType or ErrMsg as "".
	 */
	public GoAwayInfo parser(JSONObject result)throws Exception{
		GoAwayInfo info = null;
		String type = result.optString("T");
		if (type.equals("Dn_GoAwayAck")){
			JSONObject BData = result.optJSONObject("B");
			info = new GoAwayInfo();
			int AckType = BData.optInt("AckType");
			info.setAckType(AckType);
			
			int SerialNum = BData.optInt("SerialNum");
			info.setSerialNum(SerialNum);
			
			String operType = BData.optString("OperType");
			info.setOperType(operType);
			
			String ErrMsg = BData.optString("ErrMsg");
			info.setErrMsg(ErrMsg);
			Form form = new Form();
			// When "B" or its "Form" is missing, optJSONObject returns null and optInt throws,
			// which GoAwayAsyncTask catches and logs, leaving its result null.
			JSONObject tempForm = BData.optJSONObject("Form");
			int GoAwayID = tempForm.optInt("GoAwayID");
			form.setGoAwayID(GoAwayID);
			
			info.setForm(form);
		}
		return info;
	}
}
