/*
 * Carries a salesperson's finished, unfinished and total orders, target and completion rate, all
 * as preformatted text, each stored and returned unchanged.
 */
package com.zenvotec.crm.basicinfo;

public class FormPersonalSales{
	private String mFinishedOrder;
	private String mUnfinishOrder;
	private String mTotalOrder;
	private String mGoals;
	/**
	 * Stored as given and never derived from the order and goal fields, so nothing keeps it
	 * consistent with them.
	 */
	private String mFinishedRate;
	
	public String getFinishedOrder() {
		return mFinishedOrder;
	}
	public void setFinishedOrder(String finishedOrder) {
		this.mFinishedOrder = finishedOrder;
	}
	public String getUnfinishOrder() {
		return mUnfinishOrder;
	}
	public void setUnfinishOrder(String unfinishOrder) {
		this.mUnfinishOrder = unfinishOrder;
	}
	public String getTotalOrder() {
		return mTotalOrder;
	}
	public void setTotalOrder(String totalOrder) {
		this.mTotalOrder = totalOrder;
	}
	public String getGoals() {
		return mGoals;
	}
	public void setGoals(String goals) {
		this.mGoals = goals;
	}
	public String getFinishedRate() {
		return mFinishedRate;
	}
	public void setFinishedRate(String finishedRate) {
		this.mFinishedRate = finishedRate;
	}
}
