/*
 * Holds a staff member's id and name and a shop count as a Serializable value with plain getters
 * and setters. Nothing is validated, so the ints read 0 and the name null until set.
 */
package com.zenvotec.crm.visit.todaycheck;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class QueryVisitRouteForm implements Serializable,AppType {

	/**
	 * A fixed id keeps existing serialized forms readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 2202386141131752135L;

	public void setStaffId(int staffId) {
		
		this.mStaffId = staffId;
	}
	public int getStaffId() {
		
		return this.mStaffId;
	}
	public void setShopNum(int shopNum) {
		
		this.mShopNum = shopNum;
	}
	public int getShopNum() {
		
		return this.mShopNum;
	}
	public void setStaffName(String staffName) {
		
		this.mStaffName = staffName;
	}
	public String getStaffName() {
		
		return this.mStaffName;
	}
	
	
	
	private int mStaffId;
	private int mShopNum;
	private String mStaffName;
}
