/*
 * Holds one person from a real-time roll-call reply. Unlike DnTrackQuery it keeps its coordinates
 * as int, and it implements only Serializable, not AppType.
 */
package com.zenvotec.crm.declaresign;

import java.io.Serializable;

/**
 * 实时点名应答中的一个人员：姓名、定位时刻、定位状态、位置描述和坐标（1/3600000度）
 */
public class DnRollcallProtocol implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String time;
	private String status;
	private String poi;
	/**
	 * x and y are whole numbers in units of 1/3600000 degree, so a longitude of 116.5 degrees
	 * arrives as 419400000. The int limit of about 2.1e9 covers roughly ±596 degrees, enough for
	 * any coordinate.
	 */
	private int x;
	private int y;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPoi() {
		return poi;
	}
	public void setPoi(String poi) {
		this.poi = poi;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}

	@Override
	public String toString() {
		return "DnRollcallProtocol [name=" + name + ", time=" + time + ", status=" + status
				+ ", poi=" + poi + ", x=" + x + ", y=" + y + "]";
	}
}
