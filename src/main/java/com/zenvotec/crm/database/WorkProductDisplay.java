/*
 * Stores one product display check for a visit to a shop as a LitePal row, with a sort id, a
 * remark and a display flag. Only accessors and a toString are defined.
 */
package com.zenvotec.crm.database;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 产品[陈列]检查
 */
public class WorkProductDisplay extends DataSupport implements AppType,	Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -1504606478839617178L;
	private String visitId;
	private int shopId;
	private int sortId;
	private String remark;
	/**
	 * Int flag with no values defined here; remark is free text stored as set.
	 */
	private int isDisplay;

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

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getIsDisplay() {
		return isDisplay;
	}

	public void setIsDisplay(int isDisplay) {
		this.isDisplay = isDisplay;
	}

	@Override
	public String toString() {
		return "ProductDisplay [visitId=" + visitId + ", shopId=" + shopId
				+ ", sortId=" + sortId + ", remark=" + remark + ", isDisplay="
				+ isDisplay + "]";
	}

}
