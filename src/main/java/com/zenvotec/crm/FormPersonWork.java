/*
 * Holds one person's monthly work figures (sign-ins, visits, shop coverage) as a plain
 * serializable bean. PersonWorkQueryProtocol fills it from the downlink JSON text through
 * fastjson, which matches JSON keys to these getter and setter pairs. The bean has no logic and
 * does no checks, so every value is kept exactly as received.
 */
package com.zenvotec.crm;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class FormPersonWork  implements AppType, Serializable{
	/**
	 * Kept at 1 so that serialized instances stay readable across builds as long as the value is
	 * not changed.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Int fields stay at 0 when the JSON text leaves out the matching key, so 0 can mean either a
	 * true zero or an absent value.
	 */
	private int monthSignIn;//月签到天数
	private int monthSignOut;//月签退天数
	private int holiday;//节假日天数
	/**
	 * Attendance, visit rate and visit time are held as text rather than numbers, so they are
	 * passed through as received and no arithmetic is done on them here.
	 */
	private String attendance;//出勤天数
	private int monthVisitGoal;//每月拜访目标
	private int monthVisit;//每月拜访数
	private String visitRate;//拜访率
	private String visitTime;//拜访时长
	private int shopNum;//负责商店数
	private int monthClosed;//每月开单商店数
	private int monthCovered;//每月覆盖商店数
	private int yearCovered;//每年覆盖商店数
	
	public int getMonthSignIn() {
		return monthSignIn;
	}
	public void setMonthSignIn(int monthSignIn) {
		this.monthSignIn = monthSignIn;
	}
	public int getMonthSignOut() {
		return monthSignOut;
	}
	public void setMonthSignOut(int monthSignOut) {
		this.monthSignOut = monthSignOut;
	}
	public int getHoliday() {
		return holiday;
	}
	public void setHoliday(int holiday) {
		this.holiday = holiday;
	}
	public String getAttendance() {
		return attendance;
	}
	public void setAttendance(String attendance) {
		this.attendance = attendance;
	}
	public int getMonthVisitGoal() {
		return monthVisitGoal;
	}
	public void setMonthVisitGoal(int monthVisitGoal) {
		this.monthVisitGoal = monthVisitGoal;
	}
	public int getMonthVisit() {
		return monthVisit;
	}
	public void setMonthVisit(int monthVisit) {
		this.monthVisit = monthVisit;
	}
	public String getVisitRate() {
		return visitRate;
	}
	public void setVisitRate(String visitRate) {
		this.visitRate = visitRate;
	}
	public String getVisitTime() {
		return visitTime;
	}
	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}
	public int getShopNum() {
		return shopNum;
	}
	public void setShopNum(int shopNum) {
		this.shopNum = shopNum;
	}
	public int getMonthClosed() {
		return monthClosed;
	}
	public void setMonthClosed(int monthClosed) {
		this.monthClosed = monthClosed;
	}
	public int getMonthCovered() {
		return monthCovered;
	}
	public void setMonthCovered(int monthCovered) {
		this.monthCovered = monthCovered;
	}
	public int getYearCovered() {
		return yearCovered;
	}
	public void setYearCovered(int yearCovered) {
		this.yearCovered = yearCovered;
	}
}
