/*
 * name and unit start as empty strings rather than null, so reading them before any setter runs
 * gives "". oper and item default to 0, which is neither count (1) nor sum (2).
 */
package com.zenvotec.crm.expandelist;

import com.zenvotec.framework.common.AppType;

/**
 * 扩展列表的汇总设置（由 collectField 的JSON解析）：名称、汇总方式(1 计数, 2 求和)、汇总的列、单位
 */
public class ExpandCollectForm implements AppType
{
	private String name = "";
	private int oper;
	private int item;
	private String unit = "";

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getOper()
	{
		return oper;
	}

	public void setOper(int oper)
	{
		this.oper = oper;
	}

	public int getItem()
	{
		return item;
	}

	public void setItem(int item)
	{
		this.item = item;
	}

	public String getUnit()
	{
		return unit;
	}

	public void setUnit(String unit)
	{
		this.unit = unit;
	}
}
