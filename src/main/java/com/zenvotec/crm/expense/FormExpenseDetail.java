/*
 * A Serializable expense row. Unlike the expandelist beans, which start at "", every String field
 * here defaults to null until set.
 */
package com.zenvotec.crm.expense;

import java.io.Serializable;

/**
 * 报销费用明细的一行：记录 ID、方案 ID、日期、门店编码、门店名称和费用明细（"类型ID&金额|..."）。
 */
public class FormExpenseDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int schemeId;
	private String date;
	private String shopCode;
	private String shopName;
	/**
	 * Packs several items as "typeId&amount" pairs joined by '|'. For example, "3&12.50|7&40"
	 * means type 3 costs 12.50 and type 7 costs 40. This class stores the text unsplit.
	 */
	private String detail;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSchemeId() {
		return schemeId;
	}
	public void setSchemeId(int schemeId) {
		this.schemeId = schemeId;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getShopCode() {
		return shopCode;
	}
	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
}
