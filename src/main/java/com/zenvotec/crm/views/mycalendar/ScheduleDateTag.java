/*
 * Holds the year, month and day of one date, fixed in the constructor with no checks on the
 * values.
 */
package com.zenvotec.crm.views.mycalendar;

/**
 * 有日程安排的日期
 */
public class ScheduleDateTag {
	private int mYear;
	private int mMonth;
	private int mDay;

	public ScheduleDateTag(int year, int month, int day) {
		mYear = year;
		mMonth = month;
		mDay = day;
	}

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	public int getDay() {
		return mDay;
	}
}
