/*
 * Holds one person's monthly figures from the target query: planned and actual usage days, planned
 * and actual visited customers, their rates as ready-made text, and an encoded target list. It
 * implements AppType so it can travel through an Informer, and PersonTargetProtocol fills it with
 * fastjson.
 */
package com.zenvotec.crm.work;

import com.zenvotec.framework.common.AppType;

public class FormPersonTarget implements AppType {
	private int usePlan;
	private int useActually;
	/**
	 * Kept as text and shown in the table unchanged, as is visitRate.
	 */
	private String useRate;
	private int visitPlan;
	private int visitActually;
	private String visitRate;
	/**
	 * Records separated by '|' with fields separated by '&', split in
	 * PersonTargetDetailActivity.showTargetInfo.
	 */
	private String shopTarget;
	
	public int getUsePlan() {
		return usePlan;
	}
	public void setUsePlan(int usePlan) {
		this.usePlan = usePlan;
	}
	public int getUseActually() {
		return useActually;
	}
	public void setUseActually(int useActually) {
		this.useActually = useActually;
	}
	public String getUseRate() {
		return useRate;
	}
	public void setUseRate(String useRate) {
		this.useRate = useRate;
	}
	public int getVisitPlan() {
		return visitPlan;
	}
	public void setVisitPlan(int visitPlan) {
		this.visitPlan = visitPlan;
	}
	public int getVisitActually() {
		return visitActually;
	}
	public void setVisitActually(int visitActually) {
		this.visitActually = visitActually;
	}
	public String getVisitRate() {
		return visitRate;
	}
	public void setVisitRate(String visitRate) {
		this.visitRate = visitRate;
	}
	public String getShopTarget() {
		return shopTarget;
	}
	public void setShopTarget(String shopTarget) {
		this.shopTarget = shopTarget;
	}
	
	@Override
	public String toString() {
		return "FormPersonTarget [usePlan=" + usePlan + ", useActually="
				+ useActually + ", useRate=" + useRate + ", visitPlan="
				+ visitPlan + ", visitActually=" + visitActually
				+ ", visitRate=" + visitRate + ", shopTarget=" + shopTarget
				+ "]";
	}
	
}
