/*
 * Plain mutable holder for one upload request: an integer shop id, four string fields and a JSON
 * array. Each setter stores the given reference as is, with no checks.
 */
package com.zenvotec.crm.gm.backcommodityquery;

import org.json.JSONArray;

public class UpBackChangeProtocol {

	private int mShopId;
	private String mBackBillCode;
	private String mTotalMoney;
	private String mPhotoIds;
	private String mChangeDate;
	/**
	 * Stored by reference, so changes the caller makes to the array after setForm are seen through
	 * getForm.
	 */
	private JSONArray mForm;
	
	public int getShopId() {
		return mShopId;
	}
	public void setShopId(int shopId) {
		mShopId = shopId;
	}
	public String getBackBillCode() {
		return mBackBillCode;
	}
	public void setBackBillCode(String backBillCode) {
		mBackBillCode = backBillCode;
	}
	public String getTotalMoney() {
		return mTotalMoney;
	}
	public void setTotalMoney(String totalMoney) {
		mTotalMoney = totalMoney;
	}
	public String getPhotoIds() {
		return mPhotoIds;
	}
	public void setPhotoIds(String photoIds) {
		mPhotoIds = photoIds;
	}
	public String getChangeDate() {
		return mChangeDate;
	}
	public void setChangeDate(String changeDate) {
		mChangeDate = changeDate;
	}
	public JSONArray getForm() {
		return mForm;
	}
	public void setForm(JSONArray form) {
		mForm = form;
	}
}
