/*
 * Serializable record of one field from a previous visit. fastjson fills it from JSON through the
 * setters, and LastVisitInformer adds the template step id and value type before saving it.
 */
package com.zenvotec.crm.lastvisit;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class FormVisitFieldRec implements AppType, Serializable 
{
	private static final long serialVersionUID = 1L;
	/**
	 * Strings start empty rather than null, so records whose JSON lacks a key still return a
	 * string.
	 */
	private String mVisitId = "";	// 拜访id
	private String mMarkId = "";	// 项目标识
	private String mType = "";		// 项目类型
	private int mValueType;				// 项目类型返回值是否为直属表
	/**
	 * Zero until LastVisitInformer finds the mark id in the visit template.
	 */
	private int mStepId;				// 项目id
	private String mValue = "";		// 拜访结果
	private int mOldPic;
	
	public String getVisitId() 
	{
		return mVisitId;
	}
	public void setVisitId(String visitId) 
	{
		this.mVisitId = visitId;
	}

	public int getStepId() {
		return mStepId;
	}

	public void setStepId(int stepId) {
		this.mStepId = stepId;
	}

	public String getMarkId() 
	{
		return mMarkId;
	}

	public void setMarkId(String markID) 
	{
		this.mMarkId = markID;
	}
	
	public String getType() 
	{
		return mType;
	}
	public void setType(String type) 
	{
		this.mType = type;
	}
	public int getValueType() 
	{
		return mValueType;
	}
	public void setValueType(int valueType)
	{
		this.mValueType = valueType;
	}
	public String getValue() 
	{
		return mValue;
	}
	public void setValue(String value) 
	{
		this.mValue = value;
	}
	
	public int getOldPic() 
	{
		return mOldPic;
	}
	public void setOldPic(int mOldPic)
	{
		this.mOldPic = mOldPic;
	}
}
