package com.zenvotec.crm.visitrecord;

import java.io.Serializable;

/**
 * One row of the DnVisitRecordQuery reply (fastjson): the visit date and the shop's name.
 */
public class FormShopVisitRecord implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String visitDate = "";
	private String shopName = "";

	public String getVisitDate()
	{
		return visitDate;
	}
	public void setVisitDate(String visitDate)
	{
		this.visitDate = visitDate;
	}
	public String getShopName()
	{
		return shopName;
	}
	public void setShopName(String shopName)
	{
		this.shopName = shopName;
	}
}
