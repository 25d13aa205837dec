/*
 * Stateless calendar helpers with 1-based months; getDaysOfMonth returns 0 for any month outside
 * 0..12.
 */
package com.zenvotec.crm.views.mycalendar;

import java.util.Calendar;

/**
 * 日历计算：闰年、某月天数、某月第一天是星期几。月份从1开始
 */
public class SpecialCalendar {

	public boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * 某月的天数，月份为0时按上一年12月计算
	 */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 0:
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			return 31;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		case 2:
			return isLeapyear ? 29 : 28;
		default:
			return 0;
		}
	}

	/**
	 * 某月第一天是星期几，0为星期日
	 */
	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// Calendar months are 0-based, hence month - 1, and DAY_OF_WEEK starts at Sunday = 1, so
		// subtracting 1 gives 0..6. Example: 2024, 9 gives 0.
		cal.set(year, month - 1, 1);
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
