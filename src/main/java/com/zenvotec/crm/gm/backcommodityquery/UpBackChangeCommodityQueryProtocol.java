/*
 * Carries the filter for a return or exchange query: a shop name, a numeric type code and begin
 * and end dates kept as plain strings. Strings stay null and the type stays 0 until set.
 */
package com.zenvotec.crm.gm.backcommodityquery;

/**
 * 退换货查询的请求条件：门店名称、类型和起止日期。
 */
public class UpBackChangeCommodityQueryProtocol {

	private String shopName;
	private int type;
	private String beginDate;
	private String endDate;

	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
