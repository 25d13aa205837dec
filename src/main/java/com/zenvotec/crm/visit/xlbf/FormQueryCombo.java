/*
 * Holds one franchiser combo: the franchiser and combo ids, the combo name, its detail text and an
 * int flag. Strings start empty, and the detail is kept as one unparsed string that setters
 * replace as given.
 */
package com.zenvotec.crm.visit.xlbf;

import com.zenvotec.framework.common.AppType;

/**
 * 经销商套餐
 */
public class FormQueryCombo implements AppType {
	private int mFranchiserID;
	private int mComboID;
	private String mComboName = "";
	private String mComboDetail = "";	// 套餐明细
	private int mFlag;

	public int getFranchiserID() {
		return mFranchiserID;
	}

	public void setFranchiserID(int franchiserID) {
		this.mFranchiserID = franchiserID;
	}

	public int getComboID() {
		return mComboID;
	}

	public void setComboID(int comboID) {
		this.mComboID = comboID;
	}

	public String getComboName() {
		return mComboName;
	}

	public void setComboName(String comboName) {
		this.mComboName = comboName;
	}

	public String getComboDetail() {
		return mComboDetail;
	}

	public void setComboDetail(String comboDetail) {
		this.mComboDetail = comboDetail;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}
}
