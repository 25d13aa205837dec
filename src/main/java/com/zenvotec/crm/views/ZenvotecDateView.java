/*
 * Date picker view that adds nothing to YXDateView: both constructors pass their arguments
 * straight to the matching superclass constructor.
 */
package com.zenvotec.crm.views;

import android.content.Context;

/**
 * 选择日期的视图，与YXDateView相同(DateListener即YXDateView.DateListener)
 */
public class ZenvotecDateView extends YXDateView {

	public ZenvotecDateView(Context context, DateListener listener, int year, int month, int day) {
		super(context, listener, year, month, day);
	}

	//type--1 只可以选择年月 2.只可以选择月日
	public ZenvotecDateView(Context context, DateListener listener, int year, int month, int day, int type) {
		super(context, listener, year, month, day, type);
	}
}
