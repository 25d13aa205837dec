/*
 * Holds red, green and blue components, set once in the constructor and only read afterwards.
 */
package com.zenvotec.map.utils;

/**
 * 线条颜色，8 位的红绿蓝分量(绘制时由 MapUtil.color2int 转为 RGB565)。
 */
public class Color {

	private int mRed;
	private int mGreen;
	private int mBlue;

	public Color(int red, int green, int blue) {
		mRed = red;
		mGreen = green;
		mBlue = blue;
	}

	public int getRed() {
		return mRed;
	}

	public int getGreen() {
		return mGreen;
	}

	public int getBlue() {
		return mBlue;
	}
}
