/*
 * Holds one row of the shop promoter reply; Serializable with a fixed UID, so a row can go into an
 * Intent or Bundle.
 */
package com.zenvotec.crm.promotionevaluation;

import com.zenvotec.framework.common.AppType;
import java.io.Serializable;

/**
 * 门店促销员查询回复的一行：门店、门店名称、销量、促销员 ID、姓名、类型（1 长促 2 长临促 3 经销促 4 临促）、电话和工作时间。
 */
public class FormPromotersList implements AppType, Serializable {

	private static final long serialVersionUID = 1L;

	private int shopID;
	private String customerName;
	/**
	 * Sales is text, so sorting it as a string puts "100" before "20"; parse it first to get
	 * numeric order.
	 */
	private String sale;
	private int promotionId;
	private String name;
	/**
	 * The raw type code is stored, and no mapping of 1 to 4 onto labels is done here; it reads 0
	 * when unset, which is not a listed type.
	 */
	private int type;
	private String telphone;
	/**
	 * workTime and telphone are free text; no format is checked.
	 */
	private String workTime;

	public int getShopID() {
		return shopID;
	}
	public void setShopID(int shopID) {
		this.shopID = shopID;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getSale() {
		return sale;
	}
	public void setSale(String sale) {
		this.sale = sale;
	}
	public int getPromotionId() {
		return promotionId;
	}
	public void setPromotionId(int promotionId) {
		this.promotionId = promotionId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTelphone() {
		return telphone;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
	public String getWorkTime() {
		return workTime;
	}
	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}
}
