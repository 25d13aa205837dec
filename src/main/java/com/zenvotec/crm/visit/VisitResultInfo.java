/*
 * Plain holder for a parsed visit reply, filled by VisitParser; unset fields stay 0.
 */
package com.zenvotec.crm.visit;

/**
 * 拜访回复
 *
 */
public class VisitResultInfo {
	private int visitId;// 拜访Id
	private int shopId;// 终端Id
	private int repeat;
	/**
	 * Set only for Dn_Exception replies, from their Code.
	 */
	private int errorType;
	/**
	 * Order or stock id; the parser writes StockID after OrderID, so StockID wins when both
	 * appear.
	 */
	private int otherId;
	private int planID;
	
	public int getVisitId() {
		return visitId;
	}
	
	public void setVisitId(int visitId) {
		this.visitId = visitId;
	}
	
	public int getShopId() {
		return shopId;
	}
	
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	
	public int getRepeat() {
		return repeat;
	}
	
	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public int getOtherId() {
		return otherId;
	}

	public void setOtherId(int otherId) {
		this.otherId = otherId;
	}

	public int getPlanID() {
		return planID;
	}

	public void setPlanID(int planID) {
		this.planID = planID;
	}
}
