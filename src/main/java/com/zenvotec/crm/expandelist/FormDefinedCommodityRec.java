/*
 * One commodity entry, keyed by visit, scheme, step and commodity id. Every String field starts as
 * "" and every int as 0, so a record read before its setters run yields "" rather than null.
 */
package com.zenvotec.crm.expandelist;

import com.zenvotec.framework.common.AppType;

/**
 * 自定义商品列表中一个商品的登记：拜访ID、方案ID、步骤ID、商品ID、大小单位及价格、登记值JSON
 */
public class FormDefinedCommodityRec implements AppType
{
	private String visitId = "";
	private int schemeId;
	private int stepId;
	private int id;
	private String bigUnit = "";
	private String smallUnit = "";
	/**
	 * Prices stay text exactly as received. Any arithmetic needs parsing first, and parsing the
	 * default "" with Double.parseDouble throws NumberFormatException, so an empty price has to be
	 * treated as absent before conversion.
	 */
	private String bigPrice = "";
	private String smallPrice = "";
	/**
	 * The JSON text is stored and returned untouched. This class neither parses nor checks it, so
	 * malformed content only shows up where it is read.
	 */
	private String value = "";

	public String getVisitId()
	{
		return visitId;
	}

	public void setVisitId(String visitId)
	{
		this.visitId = visitId;
	}

	public int getSchemeId()
	{
		return schemeId;
	}

	public void setSchemeId(int schemeId)
	{
		this.schemeId = schemeId;
	}

	public int getStepId()
	{
		return stepId;
	}

	public void setStepId(int stepId)
	{
		this.stepId = stepId;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getBigUnit()
	{
		return bigUnit;
	}

	public void setBigUnit(String bigUnit)
	{
		this.bigUnit = bigUnit;
	}

	public String getSmallUnit()
	{
		return smallUnit;
	}

	public void setSmallUnit(String smallUnit)
	{
		this.smallUnit = smallUnit;
	}

	public String getBigPrice()
	{
		return bigPrice;
	}

	public void setBigPrice(String bigPrice)
	{
		this.bigPrice = bigPrice;
	}

	public String getSmallPrice()
	{
		return smallPrice;
	}

	public void setSmallPrice(String smallPrice)
	{
		this.smallPrice = smallPrice;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
