/*
 * Location holder with status, longitude and latitude and plain accessors. toString prints all
 * three, for example "FormPosition [mStatus=1, mLon=116.4, mLat=39.9]".
 */
package com.zenvotec.crm.common;

/**
 * 当前位置：定位来源（0 保存的位置，1 GPS，2 百度定位）和经纬度（度）
 */
public class FormPosition {
	private int mStatus;
	private double mLon;
	private double mLat;

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	public double getLon() {
		return mLon;
	}

	public void setLon(double lon) {
		this.mLon = lon;
	}

	public double getLat() {
		return mLat;
	}

	public void setLat(double lat) {
		this.mLat = lat;
	}

	@Override
	public String toString() {
		return "FormPosition [mStatus=" + mStatus + ", mLon=" + mLon + ", mLat=" + mLat + "]";
	}
}
