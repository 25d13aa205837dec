/*
 * Carries one visited-shop row as plain fields, each with a getter and setter that store the value
 * unchanged: shop id and name, scheme id, visit id, visiting person, entry and leave times as
 * strings, and the selection flag. The fixed serialVersionUID of 1 keeps serialized rows readable
 * as long as the fields stay the same.
 */
package com.zenvotec.crm.visit.todaycheck;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * One row of a staff member's visited-shop list (P_StaffVisitList_Query_M, P_StaffShopList_Query2_M),
 * with the selection flag the inspection screens keep.
 */
public class FormShopInfo implements AppType, Serializable {

	private static final long serialVersionUID = 1L;

	private int shopId;							// 门店ID
	private String shopName;					// 门店名称
	private int schemeId;						// 方案id
	/**
	 * This visit id is an int, while FormCommodityRec and FormVisitOtherRec keep their visit id as
	 * a String, so the value must be converted before comparing them.
	 */
	private int visitId;						// 签到id
	private String personName;					// 拜访人员
	private String startTime;					// 进店时间
	private String endTime;						// 离店时间
	private int isSelect;						// 0 未选中     1选中

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public int getSchemeId() {
		return schemeId;
	}

	public void setSchemeId(int schemeId) {
		this.schemeId = schemeId;
	}

	public int getVisitId() {
		return visitId;
	}

	public void setVisitId(int visitId) {
		this.visitId = visitId;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}
}
