/*
 * Holds one day's visit lists as delimited strings of shop IDs, with plain accessors and no
 * parsing or splitting here.
 */
package com.zenvotec.crm.basicinfo;

public class FormVisitedCalendar {

	private String StrGoVisit;//	当日产生拜访计划门店ID,以 ；分隔
	private String StrGoVisitReport;//	当日产生已签到派单门店ID,以 ；分隔
	private String StrCheckVisit;//保存核销数据的门店ID,以;分隔
	private String StrFranchiserVisit;
	
	public String getStrGoVisit() {
		return StrGoVisit;
	}
	
	public void setStrGoVisit(String strGoVisit) {
		StrGoVisit = strGoVisit;
	}
	
	public String getStrGoVisitReport() {
		return StrGoVisitReport;
	}
	
	public void setStrGoVisitReport(String strGoVisitReport) {
		StrGoVisitReport = strGoVisitReport;
	}
	
	public String getStrCheckVisit() {
		return StrCheckVisit;
	}
	
	public void setStrCheckVisit(String strCheckVisit) {
		this.StrCheckVisit = strCheckVisit;
	}

	/**
	 * Named getStrFranchiserVisitt, which does not match setStrFranchiserVisit as one property
	 * name, so callers must use this exact spelling.
	 */
	public String getStrFranchiserVisitt() {
		return StrFranchiserVisit;
	}

	public void setStrFranchiserVisit(String strFranchiserVisit) {
		StrFranchiserVisit = strFranchiserVisit;
	}
	
}
