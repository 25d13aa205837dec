/*
 * Turns the server's JSON reply into a RecentlyActionInfo. It reads only the first array element
 * and accepts it only when that element's T field is "Dn_QueryRecentlyReportAck"; any other T
 * returns null.
 */
package com.zenvotec.crm.declare;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentlyActionInfoParser {
	/**
	 * This object is created once per parser, so a second parser() call would refill and return
	 * the same object.
	 */
	RecentlyActionInfo recentlyInfo;
	
	public RecentlyActionInfoParser(){
		recentlyInfo = new RecentlyActionInfo();
	}
	
	public  RecentlyActionInfo parser(JSONArray data) throws Exception{
		// An empty array makes getJSONObject(0) throw. A missing B, ResultNo, ExternData or Form
		// makes optJSONObject or optJSONArray return null, so the next call on it throws.
		// RecentlyActionAsyncTask turns either case into a null result.
		JSONObject jsonObj = data.getJSONObject(0);
		String sout = jsonObj.optString("T");
		if(sout.equals("Dn_QueryRecentlyReportAck")){
			JSONObject bObj = jsonObj.optJSONObject("B");
			int type = bObj.optInt("AckType");						//应答类型
			recentlyInfo.setAckType(type);
			
			ResultNo resultNo = new ResultNo();
			JSONObject resultNoObj = bObj.optJSONObject("ResultNo");
			int BeginNo = resultNoObj.optInt("BeginNo");			//起始编号
			resultNo.setBeginNo(BeginNo);
			int EndNo = resultNoObj.optInt("EndNo");				//结束编号
			resultNo.setEndNo(EndNo);
			recentlyInfo.setResultNo(resultNo);
			
			ExternData externData = new ExternData();
			JSONObject externDataObj = bObj.optJSONObject("ExternData");
			int Total = externDataObj.optInt("Total");				//查询结果的总数
			externData.setTotal(Total);
			recentlyInfo.setExternData(externData);
				
			ArrayList<Form> forms = new ArrayList<Form>();
			JSONArray formJsonArray = bObj.optJSONArray("Form");
			// Elements become Form objects in order, so list index i matches the server's element
			// i and the adapter's row position i.
			for(int i = 0; i < formJsonArray.length(); i ++){
				Form form;
				
				form = new Form();
				JSONObject formObj = formJsonArray.getJSONObject(i);
				int ReportID = formObj.optInt("ReportID");			//报备ID
				form.setReportID(ReportID);
				
				String BeginTime = formObj.optString("BeginTime");	//开始时间
				form.setBeginTime(BeginTime);
				
				String EndTime = formObj.optString("EndTime");		//结束时间
				form.setEndTime(EndTime);
				
				String ActivityReportType = formObj.optString("ActivityReportType");	//报备类型
				form.setActivityReportType(ActivityReportType);
				
				String Remark = formObj.optString("Remark");		//活动内容
				form.setRemark(Remark);
				
				String UpTime = formObj.optString("UpTime");		//上报时间
				form.setUpTime(UpTime);
				
				forms.add(form);
			}
			recentlyInfo.setForm(forms);
			
			return recentlyInfo;
		}
		return null;
	}

}
