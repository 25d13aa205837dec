package com.zenvotec.map.utils;

/**
 * 线条类实体
 * 
 * 
 */
public class LineData {

	/**
	 * 相对经纬度,坐标点数组
	 */
	private int[] mLonlats;

	/**
	 * 长度
	 */
	private int mLength;

	/**
	 * 线宽
	 */
	private int mLinewidth;

	/**
	 * 颜色
	 */
	private int mColor;
	/**
	 * 线条类型，分两类，1.为连着的线段（貌似只有两个点），2.为多个点之间画线
	 */
	private int mType;

	/**
	 * 线条类别
	 * @param lonlat 坐标点数组
	 * @param length 长度
	 * @param linewidth 线宽
	 * @param color 颜色
	 * @param type 线条类型，分两类，1.为连着的线段（貌似只有两个点），2.为多个点之间画线
	 */
	public LineData(int[] lonlat, int length, int linewidth, int color, int type) {
		// The array is kept by reference. The length is not checked against the array.
		mLonlats = lonlat;
		mLength = length;
		mLinewidth = linewidth;
		mColor = color;
		mType = type;
	}

	/**
	 * 
	 * @return 坐标点数组
	 */
	public int[] getLonlat() {
		return mLonlats;
	}

	/**
	 * 
	 * @param lonlat 坐标点数组
	 */
	public void setLonlat(int[] lonlat) {
		mLonlats = lonlat;
	}

	/**
	 * 
	 * @return 长度
	 */
	public int getLength() {
		return mLength;
	}

	/**
	 * 
	 * @param length 长度
	 */
	public void setLength(int length) {
		mLength = length;
	}

	/**
	 * 
	 * @return 线宽
	 */
	public int getLinewidth() {
		return mLinewidth;
	}

	/**
	 * 
	 * @param linewidth 线宽
	 */
	public void setLinewidth(int linewidth) {
		mLinewidth = linewidth;
	}

	/**
	 * 
	 * @return color 颜色
	 */
	public int getColor() {
		return mColor;
	}

	/**
	 * 
	 * @param color 颜色
	 */
	public void setColor(int color) {
		mColor = color;
	}

	/**
	 * 
	 * @return 线条类型
	 */
	public int getType() {
		return mType;
	}

	/**
	 * 
	 * @param type 线条类型
	 */
	public void setType(int type) {
		mType = type;
	}
}
