/*
 * Turns a server JSON reply into a LeaveInfo. It reads the reply type from "T" and the fields from
 * the nested "B" object and its "Form" object.
 */
package com.zenvotec.crm.declare;

import org.json.JSONObject;

public class LeaveInfoParser {

	public LeaveInfo parser(JSONObject obj)throws Exception{
		LeaveInfo info=null;
		String usertype = obj.optString("T");
		// Only these two reply types produce a LeaveInfo. Any other type returns null, which the
		// caller treats as failure.
		if (usertype.equals("Dn_GLJ_LeaveAck") || usertype.equals("Dn_HT_LeaveAck") ){
	
		   		JSONObject jb=obj.optJSONObject("B");
		   		info=new LeaveInfo();
			
			 int AckType=jb.optInt("AckType");
			 info.setAckType(AckType);
			 
			 int  SerialNum=jb.optInt("SerialNum");
			 info.setSerialNum(SerialNum);
			 
			 String OperType=jb.optString("OperType");
			 info.setOperType(OperType);
			 
			 String ErrMsg=jb.optString("ErrMsg");
			 info.setErrMsg(ErrMsg);

			 Form form=new Form();
			 // "B" and "Form" must be present. If either is absent, the chained calls throw, and
			 // the caller's catch leaves the result null.
			 JSONObject  baseObj = jb.optJSONObject("Form");
			 int leaveID=baseObj.optInt("LeaveID");
			 form.setLeaveID(leaveID);
			 
			 info.setForm(form);
		    }
			return info;
			
}	
}
