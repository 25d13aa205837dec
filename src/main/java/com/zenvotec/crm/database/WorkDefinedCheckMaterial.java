/*
 * Stores a case id and a free-text defined value for one visit and shop as a LitePal row. It has
 * only accessors and a toString, which labels itself DefinedCheckMaterial, and unlike the
 * neighbouring records it does not implement Serializable.
 */
package com.zenvotec.crm.database;

import com.zenvotec.framework.common.AppType;

import org.litepal.crud.DataSupport;

public class WorkDefinedCheckMaterial extends DataSupport implements AppType{
	private String visitId;
	private int shopId;
	private int caseId;
	/**
	 * Kept exactly as set; no length or format rule applies here.
	 */
	private String defined;
	
	public String getVisitId() {
		return visitId;
	}
	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public int getCaseId() {
		return caseId;
	}
	public void setCaseId(int caseId) {
		this.caseId = caseId;
	}
	public String getDefined() {
		return defined;
	}
	public void setDefined(String defined) {
		this.defined = defined;
	}
	@Override
	public String toString() {
		return "DefinedCheckMaterial [visitId=" + visitId + ", shopId="
				+ shopId + ", caseId=" + caseId + ", defined=" + defined + "]";
	}
	
	
}
