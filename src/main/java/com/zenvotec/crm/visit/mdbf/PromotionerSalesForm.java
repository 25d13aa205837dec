/*
 * Holds one promotioner's sales row as filled by PromotionerSalesQueryParser: an ID, today's
 * sales, the month goal and total sales. All four are ints that stay 0 until set, and the class is
 * Serializable with a fixed serialVersionUID.
 */
package com.zenvotec.crm.visit.mdbf;

import java.io.Serializable;

public class PromotionerSalesForm implements Serializable
{
	/**
	 * 促销员销量表现
	 */
	private static final long serialVersionUID = 1L;
	private int ID;
	private int todaySales;
	private int monthGoal;
	private int totalSales;
	
	
	public void setID(int id)
	{
		ID=id;
	}
	public int getID()
	{
		return ID;
	}
	public void setTodaySales(int sales)
	{
		todaySales=sales;
	}
	public int getTodaySales()
	{
		return todaySales;
	}
	public void setMonthGoal(int goal)
	{
		monthGoal=goal;
	}
	public int getMonthGoal()
	{
		return monthGoal;
	}
	
	public void setTotalSales(int totalsales)
	{
		totalSales = totalsales;
	}
	public int getTotalSales()
	{
		return totalSales;
	}
}
