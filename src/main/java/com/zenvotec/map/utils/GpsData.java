/*
 * Plain mutable holder for one GPS fix's position, speed, direction, time and status.
 */
package com.zenvotec.map.utils;

public class GpsData {

	public int mLon;
	public int mLat;
	public int mSpeed;
	public int mDir;
	public String mDT;// DateTime
	public String mStatus;
}
