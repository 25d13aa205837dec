package com.zenvotec.crm.policy;

/**
 * One placement application (UpPolicyApply): the scheme, the shop, the placement dates, the chosen
 * sku names and the far/near photo ids, each list joined by ';'.
 */
public class FormPolicyApply {
	private int caseId;
	private int shopId;
	private String startDate = "";
	private String endDate = "";
	private String sku = "";
	private String nearPhoto = "";
	private String farPhoto = "";

	public int getCaseId() {
		return caseId;
	}
	public void setCaseId(int caseId) {
		this.caseId = caseId;
	}
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getSku() {
		return sku;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public String getNearPhoto() {
		return nearPhoto;
	}
	public void setNearPhoto(String nearPhoto) {
		this.nearPhoto = nearPhoto;
	}
	public String getFarPhoto() {
		return farPhoto;
	}
	public void setFarPhoto(String farPhoto) {
		this.farPhoto = farPhoto;
	}
}
