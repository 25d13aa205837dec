/*
 * Holds the route fields sent for an add, modify or delete request: a numeric id, code, name and
 * one semicolon-joined string of shop ids, all as plain get/set pairs with no checks.
 */
package com.zenvotec.crm.routemanage;

/**
 * 线路新增、修改、删除的上传内容
 */
public class UpRouteProtocol {
	private int mId;
	private String mCode;
	private String mName;
	private String mShopIds;	// 门店ID，以;分隔

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getCode() {
		return mCode;
	}

	public void setCode(String code) {
		mCode = code;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getShopIds() {
		return mShopIds;
	}

	public void setShopIds(String shopIds) {
		mShopIds = shopIds;
	}
}
