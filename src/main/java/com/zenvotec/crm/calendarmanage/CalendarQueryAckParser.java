/*
 * Turns a calendar query reply JSON into a CalendarQueryAck. It returns null unless the T field
 * names Dn_XML_QueryCalendarByPersonAck. For that reply it always records AckType, and only for
 * AckType 1 does it read the Form list, the ExternData total and the ResultNo page range.
 */
package com.zenvotec.crm.calendarmanage;

import com.zenvotec.crm.basicinfo.FormXMLCalendar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarQueryAckParser {
	public CalendarQueryAck parser(JSONObject jObj) throws Exception {
		String tryValueStr = jObj.optString("T");
		CalendarQueryAck mCalendarQueryAck = null;
		if (tryValueStr.equals("Dn_XML_QueryCalendarByPersonAck")) {
			JSONObject bObj = jObj.optJSONObject("B");  //b节点
			mCalendarQueryAck = new CalendarQueryAck();
			
			int type = bObj.optInt("AckType");
			mCalendarQueryAck.setAckType(type);
		    
			if (type == 1) {
		    	// getJSONArray, like getJSONObject below, throws JSONException when the key is
		    	// absent, so an AckType 1 reply must carry Form, ExternData and ResultNo.
		    	JSONArray jsonArray = bObj.getJSONArray("Form");
		        if (jsonArray != null) {
		    	    ArrayList<FormXMLCalendar> forms = new ArrayList<FormXMLCalendar>();
		            for (int i = 0; i < jsonArray.length(); ++i) {
		        		FormXMLCalendar form = new FormXMLCalendar();
		        		// Each form keeps CalendarID, Date, StrShopInfo and IsCheck, and missing
		        		// fields fall back to 0 or an empty string through optInt and optString.
		        		JSONObject tmpObj = jsonArray.getJSONObject(i);
		        		int calendarId = tmpObj.optInt("CalendarID");
		        		form.setID(calendarId);
		        		String date = tmpObj.optString("Date");
		        		form.setDate(date);
		        		String strShopInfo = tmpObj.optString("StrShopInfo");
		        		form.setShopInfoStr(strShopInfo);
		        		int isCheck = tmpObj.optInt("IsCheck");
		        		form.setIsCheck(isCheck);
		        		forms.add(form);
		    		}
		    		mCalendarQueryAck.setForms(forms);
		        }
			    JSONObject externDataObj = bObj.getJSONObject("ExternData");
			    int totalRecord = externDataObj.optInt("Total");
			    mCalendarQueryAck.setTotal(totalRecord);
			    
			    JSONObject resultNoObj = bObj.getJSONObject("ResultNo");
			    int beginNo = resultNoObj.optInt("BeginNo");
			    mCalendarQueryAck.setBeginNo(beginNo);
			    int endNo = resultNoObj.optInt("EndNo");
			    mCalendarQueryAck.setEndNo(endNo);
			    
			}
		}
		return mCalendarQueryAck;
	}
}
