/*
 * Mutable form bean of string settings plus one row number, passed around as an AppType. Every
 * string field starts as an empty string rather than null, so getters return "" until a setter
 * stores something else. The setters store any value as given, including null, with no checks. No
 * method reads or combines the fields, so each getter returns only its own field.
 */
package com.zenvotec.crm.expandelist;

import com.zenvotec.framework.common.AppType;

public class ExpandeCtrlForm implements AppType
{
	private String data = ""; // 根节点下的数据, 只有一个元素有效
	/**
	 * Row number with no initializer, so it reads 0 until setRow is called.
	 */
	private int row;
	private String filter = ""; // 过滤项， 对应一个子节点下的数据
	private String control = ""; // 控制项 ，对应一个子节点下的数据
	private String collectItem = ""; // 汇总项
	private String collectField = ""; // 汇总项后面括号中的汇总项
	private String canAddItem = ""; // 可以添加新项，对应一个子节点下的汇总项

	public String getData()
	{
		return data;
	}

	public void setData(String data)
	{
		this.data = data;
	}

	public int getRow()
	{
		return row;
	}

	public void setRow(int row)
	{
		this.row = row;
	}

	public String getFilter()
	{
		return filter;
	}

	public void setFilter(String filter)
	{
		this.filter = filter;
	}

	public String getControl()
	{
		return control;
	}

	public void setControl(String control)
	{
		this.control = control;
	}

	public String getCollectItem()
	{
		return collectItem;
	}

	public void setCollectItem(String collectItem)
	{
		this.collectItem = collectItem;
	}

	public String getCollectField()
	{
		return collectField;
	}

	public void setCollectField(String collectField)
	{
		this.collectField = collectField;
	}

	public String getCanAddItem()
	{
		return canAddItem;
	}

	public void setCanAddItem(String canAddItem)
	{
		this.canAddItem = canAddItem;
	}
}
