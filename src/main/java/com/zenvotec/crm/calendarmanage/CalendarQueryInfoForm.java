/*
 * Carries the three values that CalendarQueryAsyncTask sends in QueryInfo, in the order personId,
 * type, week.
 */
package com.zenvotec.crm.calendarmanage;

public class CalendarQueryInfoForm {
	private int personId;	/*业代用户ID*/
	private int type;	/*标志*/
	private int week;	/*周数*/
	
	public void setPersonId(int personId) {
		this.personId = personId;
	}
	public int getPersonId() {
		return personId;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public void setWeek(int week) {
		this.week = week;
	}
	public int getWeek() {
		return week;
	}
	
}
