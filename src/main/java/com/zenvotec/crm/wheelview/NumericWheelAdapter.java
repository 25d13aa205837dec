/*
 * Wheel data for a run of consecutive integers. Index 0 maps to minValue and each later index adds
 * one, so 0 to 59 gives 60 items. An optional format string shapes each label.
 */
package com.zenvotec.crm.wheelview;

/**
 * 数字轮子的数据：从minValue到maxValue的整数，可指定显示格式(如"%02d")
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int mMinValue;
	private int mMaxValue;
	private String mFormat;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		mMinValue = minValue;
		mMaxValue = maxValue;
		mFormat = format;
	}

	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = mMinValue + index;
			// With format "%02d", min 0 and index 5, the label is "05".
			return mFormat != null ? String.format(mFormat, value) : Integer.toString(value);
		}
		return null;
	}

	public int getItemsCount() {
		return mMaxValue - mMinValue + 1;
	}

	public int getItemId(int index) {
		return mMinValue + index;
	}

	/**
	 * Gives the widest label in characters; for -12 to 5 the largest absolute value is 12, which
	 * is two digits, plus one for the minus sign, giving 3.
	 */
	public int getMaximumLength() {
		int max = Math.max(Math.abs(mMaxValue), Math.abs(mMinValue));
		int maxLen = Integer.toString(max).length();
		if (mMinValue < 0) {
			maxLen++;
		}
		return maxLen;
	}
}
