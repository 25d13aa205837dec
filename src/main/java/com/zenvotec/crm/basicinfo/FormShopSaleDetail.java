/*
 * Holds one shop's sales figures, keyed by an int shopId: monthly target, completion rate, last
 * order amount, average sale and month sales, all kept as strings.
 */
package com.zenvotec.crm.basicinfo;

public class FormShopSaleDetail
{
	private String monthSaleTarget;
	/**
	 * Stored as given. No code here derives it from monthSaleTarget and mMonthSales, so the stored
	 * figures can disagree.
	 */
	private String monthDoneRate;
	private String lastOrderMoney;
	private int shopId;
	private String mAvgSale;
	private String mMonthSales;

	public String getMonthDoneRate()
	{
		return monthDoneRate;
	}

	public void setMonthDoneRate(String monthDoneRate)
	{
		this.monthDoneRate = monthDoneRate;
	}

	public String getMonthSaleTarget()
	{
		return monthSaleTarget;
	}

	public void setMonthSaleTarget(String monthSaleTarget)
	{
		this.monthSaleTarget = monthSaleTarget;
	}

	public String getLastOrderMoney()
	{
		return lastOrderMoney;
	}

	public void setLastOrderMoney(String lastOrderMoney)
	{
		this.lastOrderMoney = lastOrderMoney;
	}

	public void setShopId(int shopId)
	{
		this.shopId = shopId;
	}

	public int getShopId()
	{
		return shopId;
	}

	/**
	 * setAvgSale and getAvgSale map to mAvgSale, and the month-sales accessors map to mMonthSales,
	 * so the property names drop the field's m prefix.
	 */
	public void setAvgSale(String avgSale)
	{
		mAvgSale = avgSale;

	}
	public String getAvgSale()
	{
		return mAvgSale;
	}

	public String getMonthSales()
	{
		return mMonthSales;
	}

	public void setMonthSales(String monthSales)
	{
		mMonthSales = monthSales;
	}
	
}
