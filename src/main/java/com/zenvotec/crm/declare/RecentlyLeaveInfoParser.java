/*
 * Turns the reply array of a leave query into a RecentlyLeaveInfo. Only the first element is read.
 * If its "T" is neither of the two accepted acknowledgement types, the method returns null.
 * Otherwise the "B" object supplies the ack code, the result range, the total, and one Form for
 * each array entry.
 */
package com.zenvotec.crm.declare;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentlyLeaveInfoParser {
	/**
	 * Created once per parser instance, so calling parser twice on the same instance overwrites
	 * and returns the same object.
	 */
	RecentlyLeaveInfo recentlyLeaveInfo = new RecentlyLeaveInfo();
	public RecentlyLeaveInfo parser(JSONArray jsonArray) throws Exception{
		JSONObject object = null;
		// Throws JSONException when the array is empty or its first element is not an object;
		// RecentlyLeaveAsyncTask catches it.
		object = jsonArray.getJSONObject(0);
				String userflag = object.optString("T");
				if(userflag.equals("Dn_QueryLeaveAck")||userflag.equals("Dn_HT_QueryLeaveAck")){
					JSONObject json = object.optJSONObject("B");
					int AckType = json.optInt("AckType");
					recentlyLeaveInfo.setAckType(AckType);
					ResultNo resultNo = new ResultNo();
					// The B object must contain ResultNo, ExternData and a Form array;
					// optJSONObject yields null for a missing one, and the read that follows then
					// throws.
					JSONObject resultNoJson = json.optJSONObject("ResultNo");
					int BeginNo = resultNoJson.optInt("BeginNo");
					resultNo.setBeginNo(BeginNo);
					int EndNo = resultNoJson.optInt("EndNo");
					resultNo.setEndNo(EndNo);
					recentlyLeaveInfo.setResultNo(resultNo);
					ExternData  externData = new ExternData();
					JSONObject externDataJson = json.optJSONObject("ExternData");
					int Total = externDataJson.optInt("Total");
					externData.setTotal(Total);
					recentlyLeaveInfo.setExternData(externData);
					ArrayList<Form> form = new ArrayList<Form>();
					JSONArray jsonArray2 = json.optJSONArray("Form");
					for(int j=0;j<jsonArray2.length();j++){
						Form  formItem = new Form();
						JSONObject formJson = jsonArray2.getJSONObject(j);
						// Missing numeric fields read as 0 and missing strings as empty, because
						// the opt methods substitute defaults.
						int type =formJson.optInt("Type");
						formItem.setType(type);
						String CheckInTime = formJson.optString("CheckInTime");
						formItem.setCheckInTime(CheckInTime);
						String Reason = formJson.optString("Reason");
						formItem.setReason(Reason);
						int State = formJson.optInt("State");
						formItem.setState(State);
						String BeginTime = formJson.optString("BeginTime");
						formItem.setBeginTime(BeginTime);
						String EndTime = formJson.optString("EndTime");
						formItem.setEndTime(EndTime);
						int  LeaveTime = formJson.optInt("LeaveTime");
						formItem.setLeaveTime(LeaveTime);
						form.add(formItem);
					}
					recentlyLeaveInfo.setForm(form);
				}else{
					return null; 
				}
		return recentlyLeaveInfo;
	}
}
