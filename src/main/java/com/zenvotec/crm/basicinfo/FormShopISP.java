/*
 * Holds one checklist item answered during a visit step: category and subcategory labels with
 * their ids, an answer type, the answer value, and a flag telling whether the row is new or
 * existing. It is Serializable and, like the other forms, only stores and returns values.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class FormShopISP implements AppType,Serializable{
	private String mVisitId="";  		//拜访Id:随机数生成
	private int mVisitStepId;           // 拜访步骤Id
	
	
	private int mId;
	private String mCategory="";
	private int mSubId;
	private String mSubCategory="";
	private int mFlag;					//0:update 1:add
	
	private int mType;					//1=选项，2=short character，3=Long character
	/**
	 * Unlike the other strings it starts as null, so getValue returns null until setValue is
	 * called, and nothing here checks the value against mType.
	 */
	private String mValue;					//选项=0则不选，1则为被选中
	
	public String getVisitId() {
		return mVisitId;
	}

	public void setVisitId(String visitId) {
		this.mVisitId = visitId;
	}
	
	public int getVisitStepId() {
		return mVisitStepId;
	}

	public void setVisitStepId(int visitStepId) {
		this.mVisitStepId = visitStepId;
	}
	
	public void setId(int mid) {
		this.mId = mid;
	}

	public int getId() {
		return mId;
	}
	
	public void setCategory(String category) {
		this.mCategory = category;
	}

	public String getCategory() {
		return mCategory;
	}

	public void setSubId(int subid) {
		this.mSubId = subid;
	}

	public int getSubId() {
		return mSubId;
	}

	public void setSubCategory(String category) {
		this.mSubCategory = category;
	}
	
	public String getSubCategory() {
		return mSubCategory;
	}
	
	public int getFlag() {
		return mFlag;
	}

	
	public void setFlag(int flag) {
		this.mFlag = flag;
	}
	
	public void setType(int type) {
		this.mType = type;
	}

	public int getType() {
		return mType;
	}
	
	public void setValue(String value) {
		this.mValue = value;
	}

	public String getValue() {
		return mValue;
	}
}
