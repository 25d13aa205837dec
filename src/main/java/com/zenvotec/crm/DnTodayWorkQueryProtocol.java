/*
 * Serializable value holder for today's work summary figures: amounts, household counts and the
 * coverage ratio are kept as strings, while shop and day counts are ints. It only stores values
 * through getters and setters and has no logic.
 */
package com.zenvotec.crm;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class DnTodayWorkQueryProtocol implements AppType,Serializable{
	/**
	 * Keeps the serialized form readable as long as this value is unchanged, even after fields are
	 * added.
	 */
	private static final long serialVersionUID = -6356544948859148864L;
	/**
	 * The string fields start as "", so getters return an empty string rather than null unless a
	 * setter stores null.
	 */
	private String orderMoney = "";//订货金额
	private String orderAccount = "";//订货户数
	private String deliverMoney = "";//实送金额	
	private String deliverAccount = "";//实送户数
	/**
	 * The int fields default to 0 until a setter assigns them.
	 */
	private int visitedShopNum;//今日已拜访店数
	private int signExceptionDays;//月签到异常天数
	private int todayPlan;//今日拜访计划（含单次计划）
	private int chargeShopNum;//责任店总数
	private int shopLocatedNum;//店已定位数
	private int monthVisited;//当月拜访天数
	private int activeShopNum;//动销店数
	private String coreSkuCover = "";//核心品项覆盖率	
	
	public String getOrderMoney() {
		return orderMoney;
	}
	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}
	public String getOrderAccount() {
		return orderAccount;
	}
	public void setOrderAccount(String orderAccount) {
		this.orderAccount = orderAccount;
	}
	public String getDeliverMoney() {
		return deliverMoney;
	}
	public void setDeliverMoney(String deliverMoney) {
		this.deliverMoney = deliverMoney;
	}
	public String getDeliverAccount() {
		return deliverAccount;
	}
	public void setDeliverAccount(String deliverAccount) {
		this.deliverAccount = deliverAccount;
	}
	public int getVisitedShopNum() {
		return visitedShopNum;
	}
	public void setVisitedShopNum(int visitedShopNum) {
		this.visitedShopNum = visitedShopNum;
	}
	public int getSignExceptionDays() {
		return signExceptionDays;
	}
	public void setSignExceptionDays(int signExceptionDays) {
		this.signExceptionDays = signExceptionDays;
	}
	public int getTodayPlan() {
		return todayPlan;
	}
	public void setTodayPlan(int todayPlan) {
		this.todayPlan = todayPlan;
	}
	public int getChargeShopNum() {
		return chargeShopNum;
	}
	public void setChargeShopNum(int chargeShopNum) {
		this.chargeShopNum = chargeShopNum;
	}
	public int getShopLocatedNum() {
		return shopLocatedNum;
	}
	public void setShopLocatedNum(int shopLocatedNum) {
		this.shopLocatedNum = shopLocatedNum;
	}
	public int getMonthVisited() {
		return monthVisited;
	}
	public void setMonthVisited(int monthVisited) {
		this.monthVisited = monthVisited;
	}
	public int getActiveShopNum() {
		return activeShopNum;
	}
	public void setActiveShopNum(int activeShopNum) {
		this.activeShopNum = activeShopNum;
	}
	public String getCoreSkuCover() {
		return coreSkuCover;
	}
	public void setCoreSkuCover(String coreSkuCover) {
		this.coreSkuCover = coreSkuCover;
	}	
}
