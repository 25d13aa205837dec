/*
 * Holds one receivable document with the money values as float. Float keeps 24 bits of precision,
 * so cents are stored only approximately (0.1 is not exact), and above 167772.16 not every cent
 * value can be represented.
 */
package com.zenvotec.crm.receivableinquiry.bean;

import java.io.Serializable;

/**
 * 应收明细的一张单据（由 fastjson 按属性名填入）：单据编号、日期、应收、欠款、已收、预收余额和商品串（; 分隔记录，, 分隔字段）。
 */
public class FormReceivablesDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String no;
	private String date;
	private float account;
	private float debt;
	private float paid;
	private float balance;
	/**
	 * The string is not split here; records separated by ';' and fields separated by ',' are left
	 * for the caller to parse.
	 */
	private String commodity;

	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public float getAccount() {
		return account;
	}
	public void setAccount(float account) {
		this.account = account;
	}
	public float getDebt() {
		return debt;
	}
	public void setDebt(float debt) {
		this.debt = debt;
	}
	public float getPaid() {
		return paid;
	}
	public void setPaid(float paid) {
		this.paid = paid;
	}
	public float getBalance() {
		return balance;
	}
	public void setBalance(float balance) {
		this.balance = balance;
	}
	public String getCommodity() {
		return commodity;
	}
	public void setCommodity(String commodity) {
		this.commodity = commodity;
	}
}
