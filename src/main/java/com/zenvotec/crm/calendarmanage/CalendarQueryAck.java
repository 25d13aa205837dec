/*
 * Holds one parsed calendar query reply: the AckType, the total record count, the BeginNo to EndNo
 * range of the page and the calendar forms of that page.
 */
package com.zenvotec.crm.calendarmanage;

import com.zenvotec.crm.basicinfo.FormXMLCalendar;

import java.util.ArrayList;

public class CalendarQueryAck {
	private int ackType;
	private int total;			/*总记录数*/
	private int beginNo;
	private int endNo;
	/**
	 * Stays null unless the parser saw AckType 1.
	 */
	private ArrayList<FormXMLCalendar> forms;
	
	public int getAckType() {
		return ackType;
	}
	public void setAckType(int ackType) {
		this.ackType = ackType;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getBeginNo() {
		return beginNo;
	}
	public void setBeginNo(int beginNo) {
		this.beginNo = beginNo;
	}
	public int getEndNo() {
		return endNo;
	}
	public void setEndNo(int endNo) {
		this.endNo = endNo;
	}
	public ArrayList<FormXMLCalendar> getForms() {
		return forms;
	}
	public void setForms(ArrayList<FormXMLCalendar> forms) {
		this.forms = forms;
	}
	
}
