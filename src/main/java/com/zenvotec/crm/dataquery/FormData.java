/*
 * A Serializable record for one result row: three date strings plus weekly and monthly counters
 * and an IsMonth value. The parser in DataQueryAsynTask sets only CurDate, StartDate, EndDate and
 * the three Week counters, so the other fields keep their default 0. Being Serializable lets
 * DataQueryActivity pass a list of rows to DataDetailActivity in an Intent.
 */
package com.zenvotec.crm.dataquery;

import java.io.Serializable;

public class FormData implements Serializable {
	/**
	 * Fixed so serialized rows stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 8605671514639217747L;
	private int IsMonth;
	private String CurDate;
	private String StartDate;
	private String EndDate;
	private int WeekSale;
	private int WeekClient;
	private int WeekStore;
	private int MonthSale;
	private int MonthClient;
	private int MonthStore;

	public int getIsMonth() {
		return IsMonth;
	}

	public void setIsMonth(int isMonth) {
		IsMonth = isMonth;
	}

	public String getCurDate() {
		return CurDate;
	}

	public void setCurDate(String curDate) {
		CurDate = curDate;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public int getWeekSale() {
		return WeekSale;
	}

	public void setWeekSale(int weekSale) {
		WeekSale = weekSale;
	}

	public int getWeekClient() {
		return WeekClient;
	}

	public void setWeekClient(int weekClient) {
		WeekClient = weekClient;
	}

	public int getWeekStore() {
		return WeekStore;
	}

	public void setWeekStore(int weekStore) {
		WeekStore = weekStore;
	}

	public int getMonthSale() {
		return MonthSale;
	}

	public void setMonthSale(int monthSale) {
		MonthSale = monthSale;
	}

	public int getMonthClient() {
		return MonthClient;
	}

	public void setMonthClient(int monthClient) {
		MonthClient = monthClient;
	}

	public int getMonthStore() {
		return MonthStore;
	}

	public void setMonthStore(int monthStore) {
		MonthStore = monthStore;
	}

	@Override
	public String toString() {
		// Lists every field, including those the parser leaves at 0, which helps when logging
		// rows.
		return "FormData [IsMonth=" + IsMonth + ", CurDate=" + CurDate + ", StartDate=" + StartDate + ", EndDate="
				+ EndDate + ", WeekSale=" + WeekSale + ", WeekClient=" + WeekClient + ", WeekStore=" + WeekStore
				+ ", MonthSale=" + MonthSale + ", MonthClient=" + MonthClient + ", MonthStore=" + MonthStore + "]";
	}
	
}
