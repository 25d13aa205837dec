/*
 * A plain bean for one extended-list entry keyed by visitId, stepId and id. All String fields
 * default to "" and the ints to 0, so a fresh instance has no null fields.
 */
package com.zenvotec.crm.expandelist;

import com.zenvotec.framework.common.AppType;

/**
 * 扩展列表的一条登记记录（拜访ID、步骤ID、项ID、名称、数据、过滤项、登记值JSON），存于table_work_expandrecord
 */
public class FormExpandRecord implements AppType
{
	private String visitId = "";
	private int stepId;
	private int id;
	private String name = "";
	private String data = "";
	private String filter = "";
	/**
	 * value is the registered JSON as stored. Nothing here parses or validates it, so malformed
	 * JSON is only found by whoever reads it.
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

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getData()
	{
		return data;
	}

	public void setData(String data)
	{
		this.data = data;
	}

	public String getFilter()
	{
		return filter;
	}

	public void setFilter(String filter)
	{
		this.filter = filter;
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
