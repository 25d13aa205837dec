/*
 * Holds one required-configuration record: an int config ID, a detail string and an int flag, all
 * set and read through plain accessors with no checks, so unset fields keep Java's zero or null.
 */
package com.zenvotec.crm.basicinfo;

/*
 *下发必备的配置信息，电教设备等
 */
public class NecessaryConfigInfo {
	//配置ID
	private int configID;
	//配置详情
	private String commodityDetail;
	// 是否配置标志
	private int flag;

	public int getConfigID() {
		return configID;
	}

	public void setConfigID(int configID) {
		this.configID = configID;
	}

	public String getCommodityDetail() {
		return commodityDetail;
	}

	public void setCommodityDetail(String commodityDetail) {
		this.commodityDetail = commodityDetail;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
