/*
 * Bundles one page of an order-query reply. beginNo and endNo have setters but no getters, so they
 * are stored but not exposed; forms stays null until set.
 */
package com.zenvotec.crm.orderquery;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单查询结果：回复的 AckType、订单列表、总数和结果序号范围。
 */
public class OrderInfo implements Serializable {

	private int ackType;
	private ArrayList<OrderForm> forms;
	private int total;
	private int beginNo;
	private int endNo;

	public int getAckType() {
		return ackType;
	}
	public void setAckType(int ackType) {
		this.ackType = ackType;
	}
	public ArrayList<OrderForm> getForms() {
		return forms;
	}
	public void setForms(ArrayList<OrderForm> forms) {
		this.forms = forms;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public void setBeginNo(int beginNo) {
		this.beginNo = beginNo;
	}
	public void setEndNo(int endNo) {
		this.endNo = endNo;
	}
}
