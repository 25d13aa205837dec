/*
 * Holds one parsed achievement reply: the product rows plus the paging and total fields the server
 * sends with them.
 */
package com.zenvotec.crm.achievementquery;

import java.util.ArrayList;

public class AchievementInfo {

	private String name;
	private String totalStr;
	private ArrayList<AchievementForm> form;						//业绩信息条目
	/**
	 * Taken from the reply's Total field, except for per-shop replies, where it is the number of
	 * grouped products.
	 */
	private int total;										//业绩信息总条目
	private int AckType;										//业绩查询结果类型
	/**
	 * Not set for per-shop replies, so it stays 0 there, as does EndNo.
	 */
	private int BeginNo;										//查询结果起始序号
	private int EndNo;										//查询结果终止序号
	private int monthTotal;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTotalStr() {
		return totalStr;
	}
	public void setTotalStr(String totalStr) {
		this.totalStr = totalStr;
	}
	public int getAckType() {
		return AckType;
	}
	public void setAckType(int ackType) {
		AckType = ackType;
	}
	public int getBeginNo() {
		return BeginNo;
	}
	public void setBeginNo(int beginNo) {
		BeginNo = beginNo;
	}
	public int getEndNo() {
		return EndNo;
	}
	public void setEndNo(int endNo) {
		EndNo = endNo;
	}
	public ArrayList<AchievementForm> getForm() {
		return form;
	}
	public void setForm(ArrayList<AchievementForm> form) {
		this.form = form;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getMonthTotal() {
		return monthTotal;
	}
	public void setMonthTotal(int monthTotal) {
		this.monthTotal = monthTotal;
	}
	
	
}
