/*
 * Holds one point of a visit-track reply. Its fields match DnRollcallProtocol except that x and y
 * are double, and toString lists all six values for logging.
 */
package com.zenvotec.crm.declaresign;

import java.io.Serializable;

/**
 * 走访轨迹应答中的一个轨迹点：人员姓名、时刻、定位状态、位置描述和坐标（1/3600000度）
 */
public class DnTrackQuery implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String time;
	private String status;
	private String poi;
	/**
	 * The same 1/3600000-degree unit is held as double, so dividing by 3600000.0 gives degrees.
	 * For example, 419400000.0 becomes 116.5.
	 */
	private double x;
	private double y;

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
	public double getX() {
		return x;
	}
	public void setX(double x) {
		this.x = x;
	}
	public double getY() {
		return y;
	}
	public void setY(double y) {
		this.y = y;
	}

	@Override
	public String toString() {
		return "DnTrackQuery [name=" + name + ", time=" + time + ", status=" + status
				+ ", poi=" + poi + ", x=" + x + ", y=" + y + "]";
	}
}
