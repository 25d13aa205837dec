/*
 * Serializable record of one goods check made during a visit, tying a visit id, shop and
 * franchiser to a barcode, with a fleeing flag, a remark and attached photo ids. It extends
 * LitePal's DataSupport so instances can be saved as rows.
 */
package com.zenvotec.crm.visit.managercheck;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class WorkFleeingGoods extends DataSupport implements AppType,Serializable{


	private static final long serialVersionUID = -1320530196244399197L;

	private String visitId;          //行程id
	
	private int shopId;   			//零售店编号

	private String barcode;             // 串码

	private int franchiserId;

	/**
	 * Held as an int, not a boolean; which values mean what is decided by the code that sets it.
	 */
	private int isFleeing;				// 是否窜货

	private String remark;

	/**
	 * All photo ids are kept in one String; its format is not fixed here.
	 */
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
