/*
 * Serializable record of one fleeing-goods check: visit id, shop and franchiser ids, batch code,
 * the 0/1 yes-no choice, remark and a ";"-joined string of photo ids. FleeingGoodsActivity fills
 * it on upload, and FleeingGoodsDb maps each field to one table column.
 */
package com.zenvotec.crm.visit.managercheck;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class FleeingGoodsInfo implements AppType, Serializable{
	private static final long serialVersionUID = -1320530196244399197L;
	private String visitId;
	private int shopId;
	private String barcode;
	private int franchiserId;
	/**
	 * FleeingGoodsActivity sets 1 for yes and 0 for no, and demands a remark only when it is 1.
	 */
	private int isFleeing;
	private String remark;
	private String photoIds;
	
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
	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public int getFranchiserId() {
		return franchiserId;
	}
	public void setFranchiserId(int franchiserId) {
		this.franchiserId = franchiserId;
	}
	public int getIsFleeing() {
		return isFleeing;
	}
	public void setIsFleeing(int isFleeing) {
		this.isFleeing = isFleeing;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getPhotoIds() {
		return photoIds;
	}
	public void setPhotoIds(String photoIds) {
		this.photoIds = photoIds;
	}
	
}
