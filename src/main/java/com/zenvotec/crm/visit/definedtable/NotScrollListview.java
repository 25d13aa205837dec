/*
 * Lets a list sit inside a ScrollView. onMeasure asks for the full height of all rows instead of a
 * scrolling window, and touch interception lets the parent intercept again.
 */
package com.zenvotec.crm.visit.definedtable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

//表格行容器：不自己滚动的列表，展开全部行，由外层ScrollView滚动
public class NotScrollListview extends ListView {
	private ScrollView parentScrollView;

	public NotScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParentScrollView(ScrollView scrollView) {
		parentScrollView = scrollView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits in the size bits a MeasureSpec shares with its two mode
		// bits. With AT_MOST, the ListView measures every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		//滑动交给外层ScrollView
		if (parentScrollView != null)
			parentScrollView.requestDisallowInterceptTouchEvent(false);
		return super.onInterceptTouchEvent(ev);
	}
}
