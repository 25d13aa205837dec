/*
 * Holds one map marker's longitude, latitude, icon type, name and number. Every field except the
 * name is fixed at construction; setName lets the label change later.
 */
package com.zenvotec.map.utils;

/**
 * 标注点实体：经纬度(1/1024 秒)、图标类型、名称和序号(-1 为不显示序号)。
 */
public class PointData {

	private int mLon;
	private int mLat;
	private int mImageid;
	private String mName;
	private int mNo;

	public PointData(int lon, int lat, int imageid, String name, int no) {
		mLon = lon;
		mLat = lat;
		mImageid = imageid;
		mName = name;
		mNo = no;
	}

	public int getLon() {
		return mLon;
	}

	public int getLat() {
		return mLat;
	}

	public int getImageid() {
		return mImageid;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public int getNo() {
		return mNo;
	}
}
