/*
 * Plain data record for one shop in a visit or inspection sign-in, holding shop and scheme ids,
 * staff, date, start and end time and position, a status code and several 0/1 flags. It implements
 * AppType so it can be passed through calls typed on AppType, such as an Informer's callback, and
 * Serializable so it can be written to a stream.
 */
package com.zenvotec.crm.visit.todaycheck;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * 巡检签到门店表单信息
 *
 */
public class ShopVisitForm implements AppType, Serializable{

	/**
	 * Fixed so that streams written earlier stay readable after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 4633314525508539674L;
	
	private int shopId;							// 门店ID
	private String shopName;				
	private int schemeId;						// 方案id
	private String date;						// 日期
	private int visitStatus;					// 0:未签到;1:已签到;2:未完成;3:已完成
	
	private String staffName;					// 员工名称
	private int visitId;						// 签到id
	private int staffId;						// 员工id
	/**
	 * Times and positions are kept as raw strings, with no parsing or format check.
	 */
	private String startTime;
	private String endTime;
	private String startPos;
	private String endPos;
	private int isRouteVisit;					// 是否在巡检列表0 不在  1 在
	private int isUpLoad;						// 是否上传    0 未上传    1  上传
	private int isSave;							// 是否保存    0未保存     1  保存    
	private int isSelect;						// 0 未选中     1选中
	
	/**
	 * Every accessor stores and returns values as given, with no checks; setVisitStatus(7), for
	 * example, is kept although only 0 to 3 are described.
	 */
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
	
	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}
	
	public int getIsSelect() {
		return isSelect;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setEndPos(String endPos) {
		this.endPos = endPos;
	}
	
	public String getEndPos() {
		return endPos;
	}
	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	public String getEndTime() {
		return endTime;
	}
	
	public void setIsRouteVisit(int isRouteVisit) {
		this.isRouteVisit = isRouteVisit;
	}
	
	public int getIsRouteVisit() {
		return isRouteVisit;
	}
	
	public void setIsSave(int isSave) {
		this.isSave = isSave;
	}
	
	public int getIsSave() {
		return isSave;
	}
	
	public void setIsUpLoad(int isUpLoad) {
		this.isUpLoad = isUpLoad;
	}
	
	public int getIsUpLoad() {
		return isUpLoad;
	}
	
	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}
	
	public int getStaffId() {
		return staffId;
	}
	
	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}
	
	public String getStaffName() {
		return staffName;
	}
	
	public void setStartPos(String startPos) {
		this.startPos = startPos;
	}
	
	public String getStartPos() {
		return startPos;
	}
	
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	
	public String getStartTime() {
		return startTime;
	}
	
	public void setVisitStatus(int visitStatus) {
		this.visitStatus = visitStatus;
	}
	
	public int getVisitStatus() {
		return visitStatus;
	}
}
