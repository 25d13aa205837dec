/*
 * Request body holder whose commoditys field is an org.json JSONArray kept by reference, so
 * changes made to the array after setCommoditys show up in this object.
 */
package com.zenvotec.crm.carsale.allocation;

import org.json.JSONArray;

/**
 * 车销调拨申请/库存盘点上传的请求内容：单号、类型（0 调入，1 调出）、申请时间和商品明细。
 */
public class UpCarAllocationProtocol {

	private int id;
	private int type;
	private String upTime;
	private JSONArray commoditys;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getUpTime() {
		return upTime;
	}
	public void setUpTime(String upTime) {
		this.upTime = upTime;
	}
	public JSONArray getCommoditys() {
		return commoditys;
	}
	public void setCommoditys(JSONArray commoditys) {
		this.commoditys = commoditys;
	}
}
