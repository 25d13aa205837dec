package com.zenvotec.crm.visit.managercheck;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * One staff route in the DnQueryStaffRoute reply: the route name and its shops as parallel
 * ';'-separated id and name lists.
 */
public class DnQueryStaffRouteProtocol implements AppType, Serializable {
	private static final long serialVersionUID = 1L;

	private String mName;			// 线路名称
	private String mShopIds;		// 门店id列表, ';'分隔
	private String mShopNames;		// 门店名称列表, ';'分隔

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getShopIds() {
		return mShopIds;
	}

	public void setShopIds(String shopIds) {
		this.mShopIds = shopIds;
	}

	public String getShopNames() {
		return mShopNames;
	}

	public void setShopNames(String shopNames) {
		this.mShopNames = shopNames;
	}
}
