/*
 * Holds a list of nearby shop query results behind a getter and setter; the list is null until
 * set.
 */
package com.zenvotec.crm.visit;

import com.zenvotec.framework.common.AppType;

import java.util.ArrayList;

public class DnNearbyShopArray implements AppType{
	//客户信息列表
	private ArrayList<DnNearbyShopQuery> nearbyShopList;

	public ArrayList<DnNearbyShopQuery> getNearbyShopList() {
		return nearbyShopList;
	}

	public void setNearbyShopList(ArrayList<DnNearbyShopQuery> nearbyShopList) {
		this.nearbyShopList = nearbyShopList;
	}
	
}
