/*
 * Holds one shop id from a data upload status result; it is 0 until set.
 */
package com.zenvotec.crm.dataupload;

/**
 * 数据上报状态查询结果中的一项：门店ID
 */
public class QueryDataUploadStatusInfo {
	private int ShopId;

	public int getShopId() {
		return ShopId;
	}

	public void setShopId(int shopId) {
		ShopId = shopId;
	}
}
