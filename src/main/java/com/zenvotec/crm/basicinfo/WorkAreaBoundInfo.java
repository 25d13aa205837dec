/*
 * Holds one work area row as read by WorkAreaBoundDB, with a getter and a setter for each column
 * value and a toString that prints every field.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class WorkAreaBoundInfo implements AppType {

	private int id; // 工作区id
	private String name; // 工作区名称
	private int signAlert; // 签到告警
	private int workAlert; // 工作告警
	/**
	 * The district id is kept as text, matching the TEXT column it is read from.
	 */
	private String districtId;
	private int radius; // 半径
	/**
	 * The bounds are kept as a single string, as stored in the TEXT bounds column.
	 */
	private String bounds;
	private int flag; // 界址点标记
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSignAlert() {
		return signAlert;
	}
	public void setSignAlert(int signAlert) {
		this.signAlert = signAlert;
	}
	public int getWorkAlert() {
		return workAlert;
	}
	public void setWorkAlert(int workAlert) {
		this.workAlert = workAlert;
	}
	public String getDistrictId() {
		return districtId;
	}
	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}
	public int getRadius() {
		return radius;
	}
	public void setRadius(int radius) {
		this.radius = radius;
	}
	public String getBounds() {
		return bounds;
	}
	public void setBounds(String bounds) {
		this.bounds = bounds;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	@Override
	public String toString() {
		// Prints all eight fields in declaration order.
		return "WorkAreaBoundInfo [id=" + id + ", name=" + name + ", signAlert=" + signAlert + ", workAlert="
				+ workAlert + ", districtId=" + districtId + ", radius=" + radius + ", bounds=" + bounds + ", flag="
				+ flag + "]";
	}
}
