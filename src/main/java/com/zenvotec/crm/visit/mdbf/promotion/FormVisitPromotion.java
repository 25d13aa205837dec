/*
 * Plain holder of one item's promotion check during a shop visit: shop, visit and product ids,
 * whether and how the item is displayed, a compliance value and a planned price. It has no logic
 * beyond getters, setters and a readable toString.
 */
package com.zenvotec.crm.visit.mdbf.promotion;

public class FormVisitPromotion {
	private int shopid;
	private String visitId;
	private int productId;
	private int isDisplay;
	private String displayType;
	private String displayTypeName;
	private int compliance;
	/**
	 * Kept as a String, so any number parsing falls to the caller.
	 */
	private String planPrice;
	public int getShopid() {
		return shopid;
	}
	public void setShopid(int shopid) {
		this.shopid = shopid;
	}
	public String getVisitId() {
		return visitId;
	}
	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}
	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public int getIsDisplay() {
		return isDisplay;
	}
	public void setIsDisplay(int isDisplay) {
		this.isDisplay = isDisplay;
	}
	public String getDisplayType() {
		return displayType;
	}
	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}
	public int getCompliance() {
		return compliance;
	}
	public void setCompliance(int compliance) {
		this.compliance = compliance;
	}
	public String getPlanPrice() {
		return planPrice;
	}
	public void setPlanPrice(String planPrice) {
		this.planPrice = planPrice;
	}
	public String getDisplayTypeName() {
		return displayTypeName;
	}
	public void setDisplayTypeName(String displayTypeName) {
		this.displayTypeName = displayTypeName;
	}
	/**
	 * Prints all eight fields, with displayTypeName following displayType instead of the
	 * declaration order.
	 */
	@Override
	public String toString() {
		return "FormVisitPromotion [shopid=" + shopid + ", visitId=" + visitId
				+ ", productId=" + productId + ", isDisplay=" + isDisplay
				+ ", displayType=" + displayType + ", displayTypeName="
				+ displayTypeName + ", compliance=" + compliance
				+ ", planPrice=" + planPrice + "]";
	}
	
	
}
