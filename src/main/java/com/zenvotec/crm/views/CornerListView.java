/*
 * ListView that measures to the full height of all its rows, so inside a ScrollView every row is
 * shown rather than a scrolled window.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 圆角背景的列表，高度随行数展开，可放在ScrollView中显示全部行
 */
public class CornerListView extends ListView {

	public CornerListView(Context context) {
		super(context);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 不限制高度，列表按全部行的高度显示
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec fits next to its two mode bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
