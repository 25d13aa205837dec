/*
 * Plain mutable holder for one period of a sales comparison: a start and end date, a CurDate
 * grouping key, and report, ITT, Vs and Divide sale counts for a week and again for a month. Every
 * accessor copies the value straight through with no checks, so null dates and any int value are
 * kept. SaleContrastDetailActivity reads the dates, CurDate and the four week counts of each row
 * to build its table.
 */
package com.zenvotec.crm.salequery;

public class FormSaleContrast {
	private int    IsMonth;
	/**
	 * Compared with String.equals between neighbouring rows in the detail table, so rows of one
	 * month must carry the same string and sit next to each other to share one subtotal.
	 */
	private String CurDate;
	private String StartDate;
	private String EndDate;
	//周
	private int    WeekReportSale;
	private int    WeekITTSale;	
	private int    WeekVsSale;
	private int    WeekDivideSale;
	//月
	private int    MonthReportSale;
	private int    MonthITTSale;	
	private int    MonthVsSale;
	private int    MonthDivideSale;

	public int getIsMonth(){
		return IsMonth;
	}
	public void setIsMonth(int m){
		this.IsMonth = m;
	}
	public String getCurDate(){
		return CurDate;
	}
	public void setCurDate(String m){
		this.CurDate = m;
	}
	public String getStartDate(){
		return StartDate;
	}
	public void setStartDate(String m){
		this.StartDate = m;
	}
	public String getEndDate(){
		return EndDate;
	}
	public void setEndDate(String m){
		this.EndDate = m;
	}
	public int getWeekReportSale(){
		return WeekReportSale;
	}
	public void setWeekReportSale(int m){
		this.WeekReportSale = m;
	}	
	public int getWeekITTSale(){
		return WeekITTSale;
	}
	public void setWeekITTSale(int m){
		this.WeekITTSale = m;
	}
	public int getWeekVsSale(){
		return WeekVsSale;
	}
	public void setWeekVsSale(int m){
		this.WeekVsSale = m;
	}	
	public int getWeekDivideSale(){
		return WeekDivideSale;
	}
	public void setWeekDivideSale(int m){
		this.WeekDivideSale = m;
	}
	public int getMonthReportSale(){
		return MonthReportSale;
	}
	public void setMonthReportSale(int m){
		this.MonthReportSale = m;
	}
	public int getMonthITTSale(){
		return MonthITTSale;
	}
	public void setMonthITTSale(int m){
		this.MonthITTSale = m;
	}
	public int getMonthVsSale(){
		return MonthVsSale;
	}
	public void setMonthVsSale(int m){
		this.MonthVsSale = m;
	}
	public int getMonthDivideSale(){
		return MonthDivideSale;
	}
	public void setMonthDivideSale(int m){
		this.MonthDivideSale = m;
	}
}
