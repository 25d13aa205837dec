/*
 * Plain holder with a fixed serialVersionUID, so serialized copies stay readable after compatible
 * fields are added.
 */
package com.zenvotec.crm.otherlibrary;

import java.io.Serializable;

/**
 * 他库入店：一个门店一个商品录入的大、小单位数量（work_formotherlibrary_addstore 的一行）
 */
public class FormOtherLibraryAddStore implements Serializable {
	private static final long serialVersionUID = 1L;

	private int shopId;
	private int commodityId;
	/**
	 * Big and small unit counts are kept apart; this class does no conversion between them, and
	 * both read 0 when unset.
	 */
	private int bignum;
	private int smallnum;
	/**
	 * orderTime and remark are free text; no format or length is checked.
	 */
	private String orderTime;
	private String remark;

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public int getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(int commodityId) {
		this.commodityId = commodityId;
	}

	public int getBignum() {
		return bignum;
	}

	public void setBignum(int bignum) {
		this.bignum = bignum;
	}

	public int getSmallnum() {
		return smallnum;
	}

	public void setSmallnum(int smallnum) {
		this.smallnum = smallnum;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
