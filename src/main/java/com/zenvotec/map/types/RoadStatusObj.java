package com.zenvotec.map.types;

import java.util.Arrays;

/**
 * 道路状态信息体类
 */
public class RoadStatusObj {

	/**
	 * 道路状态
	 */
	private int mStatus;

	/**
	 * 道路级别
	 */
	private int mRoadLevel;

	/**
	 * 道路点坐标，数组
	 */
	private RoadStatusCoord[] mRoadStatusCoord;

	/**
	 * 获取道路状态
	 * 
	 * @return 道路状态
	 */
	public int getStatus() {
		return mStatus;
	}

	/**
	 * 设置道路状态
	 * 
	 * @param status
	 *            道路状态
	 */
	public void setStatus(int status) {
		mStatus = status;
	}

	/**
	 * 获取道路级别
	 * 
	 * @return 道路级别
	 */
	public int getRoadLevel() {
		return mRoadLevel;
	}

	/**
	 * 设置道路级别
	 * 
	 * @param roadLevel
	 *            道路级别
	 */
	public void setRoadLevel(int roadLevel) {
		mRoadLevel = roadLevel;
	}

	/**
	 * 获取道路点坐标，数组
	 * 
	 * @return 道路点坐标，数组
	 */
	public RoadStatusCoord[] getRoadStatusCoord() {
		return mRoadStatusCoord;
	}

	/**
	 * 设置道路点坐标，数组
	 * 
	 * @param roadStatusCoord
	 *            道路点坐标，数组
	 */
	public void setRoadStatusCoord(RoadStatusCoord[] roadStatusCoord) {
		mRoadStatusCoord = roadStatusCoord;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The coordinate array is printed through each RoadStatusCoord's toString.
		builder.append("RoadStatusObj [status=").append(mStatus)
				.append(", roadLevel=").append(mRoadLevel)
				.append(", roadStatusCoord=")
				.append(Arrays.toString(mRoadStatusCoord)).append("]");
		return builder.toString();
	}
}
