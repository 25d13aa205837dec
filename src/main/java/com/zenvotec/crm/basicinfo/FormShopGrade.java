/*
 * Represents one scoring line of a shop grading sheet within a visit step: category, subcategory,
 * standard text, top score, current and previous deductions and a remark. Fields are set and read
 * independently, and no score is computed from the deductions; the class only carries the numbers.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class FormShopGrade implements AppType{
	private String mVisitId="";  		//拜访Id:随机数生成
	private int mVisitStepId;           // 拜访步骤Id
	
	private int mId;					//门店分级表ID
	private String mCategory="";		//打分类别ID
	private String mSubcategory="";		//子类别
	private String mStandard="";		//标准
	/**
	 * Nothing ties mMinus or mLastMinus to this cap: a deduction larger than it is stored
	 * unchanged, and any net score, such as 10 minus 3 giving 7, has to be worked out outside this
	 * class.
	 */
	private int mScore;					//最高分
	private int mMinus;					//扣分
	private int mLastMinus;				//上次扣分
	private String mRemark="";			//备注
	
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
	
	public int getId() {
		return mId;
	}
	public void setId(int id) {
		this.mId = id;
	}
	
	public String getCategory() {
		return mCategory;
	}
	public void setCategory(String category) {
		this.mCategory = category;
	}
	
	public String getSubcategory() {
		return mSubcategory;
	}
	public void setSubcategory(String subcategory) {
		this.mSubcategory = subcategory;
	}
	
	public String getStandard() {
		return mStandard;
	}
	public void setStandard(String standard) {
		this.mStandard = standard;
	}
	
	public int getScore() {
		return mScore;
	}
	public void setScore(int score) {
		this.mScore = score;
	}
	
	
	public int getMinus() {
		return mMinus;
	}
	
	public void setMinus(int minus) {
		this.mMinus = minus;
	}
	
	public int getLastMinus() {
		return mLastMinus;
	}
	
	public void setLastMinus(int lasMinus) {
		this.mLastMinus = lasMinus;
	}
	
	public String getRemark() {
		return mRemark;
	}
	public void setRemark(String remark) {
		this.mRemark = remark;
	}

	/**
	 * Prints the id, category, subcategory, score, both deductions and the remark, using short
	 * labels rather than the field names.
	 */
	@Override
	public String toString() {
		return "FormShopGrade [id=" + mId + ", category=" + mCategory
				+ ", subcategory=" + mSubcategory
				+ ", score=" + mScore + ", minus="
				+ mMinus + ", lasMinus=" + mLastMinus + ", remark=" + mRemark
				+ "]";
	}
	
	
}
