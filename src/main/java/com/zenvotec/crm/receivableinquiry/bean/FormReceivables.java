/*
 * Serializable holder for one receivables row: a shop id and name, a person id, a receivable
 * amount kept as a float, and a total count, each with a plain getter and setter.
 */
package com.zenvotec.crm.receivableinquiry.bean;

import java.io.Serializable;

public class FormReceivables implements Serializable{

	private static final long serialVersionUID = 1L;
	private int     shopId;
	/**
	 * Starts as an empty string, so a row whose name was never set returns "" rather than null,
	 * though the setter still accepts null.
	 */
	private String  shopName="";
	private int     personId;
	private float   receivableFee;
	private int     totalCount;
	
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public int getPersonId() {
		return personId;
	}
	public void setPersonId(int personId) {
		this.personId = personId;
	}
	public float getReceivableFee() {
		return receivableFee;
	}
	public void setReceivableFee(float receivableFee) {
		this.receivableFee = receivableFee;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	

}
