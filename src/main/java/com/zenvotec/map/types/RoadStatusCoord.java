package com.zenvotec.map.types;

/**
 * 道路状态坐标
 */
public class RoadStatusCoord {

	/**
	 * Plain holder with no range checks on either coordinate.
	 */
	private int mPtX;
	private int mPtY;

	/**
	 * 获取横坐标
	 * 
	 * @return 横坐标
	 */
	public int getPtX() {
		return mPtX;
	}

	/**
	 * 设置横坐标
	 * 
	 * @param ptX
	 *            横坐标
	 */
	public void setPtX(int ptX) {
		mPtX = ptX;
	}

	/**
	 * 获取纵坐标
	 * 
	 * @return 纵坐标
	 */
	public int getPtY() {
		return mPtY;
	}

	/**
	 * 设置纵坐标
	 * 
	 * @param ptY
	 *            纵坐标
	 */
	public void setPtY(int ptY) {
		mPtY = ptY;
	}

	@Override
	public String toString() {
		// A point at x 3, y 4 prints as "points:[3,4]".
		return "points:[" + mPtX + "," + mPtY + "]";
	}
}
