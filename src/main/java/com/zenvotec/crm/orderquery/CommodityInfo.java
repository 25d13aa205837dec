/*
 * Carries one commodity line of an order exactly as received: identity, spec, ordered quantity and
 * unit, bottle count and unit, state, order and actual quantity and price, and a code. It is
 * Serializable without a declared serialVersionUID, so the runtime derives one from the class
 * shape and any field change alters it.
 */
package com.zenvotec.crm.orderquery;

import java.io.Serializable;

/**
 * 订单中的一个商品：解析自订单查询回复的 StrCommodity 段，各值保持收到的文本，由调用者转换。
 */
public class CommodityInfo implements Serializable {

	/**
	 * commodityID has a setter but no getter, so a value set here cannot be read back through this
	 * class.
	 */
	private String commodityID;
	private String commodityName;
	private String commoditySpec;
	private String orderType;
	/**
	 * Quantities such as commodityNum and bottleNum stay text; a caller doing arithmetic must
	 * parse them and decide what blank or non-numeric values mean.
	 */
	private String commodityNum;
	private String commodityUnit;
	private String bottleNum;
	private String bottleUnit;
	private String commodityState;
	private String orderNum;
	/**
	 * Prices are strings too, so no rounding happens here and the getter returns exactly what was
	 * set.
	 */
	private String orderPrice;
	private String actualNum;
	private String actualPrice;
	private String code;

	public void setCommodityID(String commodityID) {
		this.commodityID = commodityID;
	}
	public String getCommodityName() {
		return commodityName;
	}
	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}
	public String getCommoditySpec() {
		return commoditySpec;
	}
	public void setCommoditySpec(String commoditySpec) {
		this.commoditySpec = commoditySpec;
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getCommodityNum() {
		return commodityNum;
	}
	public void setCommodityNum(String commodityNum) {
		this.commodityNum = commodityNum;
	}
	public String getCommodityUnit() {
		return commodityUnit;
	}
	public void setCommodityUnit(String commodityUnit) {
		this.commodityUnit = commodityUnit;
	}
	public String getBottleNum() {
		return bottleNum;
	}
	public void setBottleNum(String bottleNum) {
		this.bottleNum = bottleNum;
	}
	public String getBottleUnit() {
		return bottleUnit;
	}
	public void setBottleUnit(String bottleUnit) {
		this.bottleUnit = bottleUnit;
	}
	public String getCommodityState() {
		return commodityState;
	}
	public void setCommodityState(String commodityState) {
		this.commodityState = commodityState;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getOrderPrice() {
		return orderPrice;
	}
	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}
	public String getActualNum() {
		return actualNum;
	}
	public void setActualNum(String actualNum) {
		this.actualNum = actualNum;
	}
	public String getActualPrice() {
		return actualPrice;
	}
	public void setActualPrice(String actualPrice) {
		this.actualPrice = actualPrice;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
