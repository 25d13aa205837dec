/*
 * Plain holder for one locally stored booked-combo row: visit time, shop, order number, combo id,
 * quantity, price and detail. Each field has a getter and setter, and nothing here checks any
 * value.
 */
package com.zenvotec.crm.visit.xlbf.ordermanage.bean;

/**
 * 本地已订套餐的一行（拜访时间、门店、订单号、套餐ID、数量、价格、明细）
 */
public class FormComboData {
	private String visitTime;
	private int shopId;
	private String orderNo;
	private int comboId;
	/**
	 * Quantity is a bare int, so zero or negative counts pass through unchanged.
	 */
	private int num;
	/**
	 * Price is held as text rather than a number, and no parsing or validation happens here.
	 */
	private String price;
	private String detail;

	public String getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public int getComboId() {
		return comboId;
	}

	public void setComboId(int comboId) {
		this.comboId = comboId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
