/*
 * Converts a clock-in reply object into a SignInfo when its "T" is one of the two accepted ack
 * types, and returns null otherwise. The "B" body must be present. Missing scalar fields default
 * to 0 or empty, and the Form is built only when "Form" exists. Each accepted reply also writes a
 * work-log entry holding the ack code.
 */
package com.zenvotec.crm.declare;

import com.zenvotec.crm.worklog.WorklogManage;

import org.json.JSONObject;

public class SignInfoParser {
	public SignInfo parser(JSONObject jsonObject) throws Exception{
		JSONObject object = null;
			String usertype = jsonObject.optString("T");
			SignInfo signInfo = null;
			if(usertype.equals("Dn_SignAck") || usertype.equals("Dn_InOutShopAck")){
				object = jsonObject.optJSONObject("B");
				signInfo = new SignInfo();
				int AckType = object.optInt("AckType");
				signInfo.setAckType(AckType);
				WorklogManage.saveWorklog(6, AckType, "打卡应答", 1);
				int SerialNum = object.optInt("SerialNum");
				signInfo.setSerialNum(SerialNum);
				String OperType = object.optString("OperType");
				signInfo.setOperType(OperType);
				String ErrMsg = object.optString("ErrMsg");
				signInfo.setErrMsg(ErrMsg);
				JSONObject formJson = object.optJSONObject("Form");
				if(formJson != null){
					Form formInfo = new Form();
					int Type = formJson.optInt("Type");
					formInfo.setType(Type);
					int Repeat = formJson.optInt("Repeat");
					formInfo .setRepeat(Repeat);
					signInfo.setForm(formInfo);
				}
			}else{
				signInfo=null;
			}
		return signInfo;
	}
}
