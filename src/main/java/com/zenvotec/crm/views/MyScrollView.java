/*
 * ScrollView that copies its vertical offset to one linked MyScrollView on every scroll. The link
 * is one-way, so two views follow each other in both directions only if each is given the other.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可与另一个MyScrollView同步上下滚动的ScrollView(表格的标题列与内容列)
 */
public class MyScrollView extends ScrollView {
	private MyScrollView mScrollView;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置随本控件一起滚动的ScrollView
	 */
	public void setScrollView(MyScrollView scrollView) {
		mScrollView = scrollView;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The getScrollY check stops two linked views from scrolling each other back and forth
		// endlessly; the partner keeps its own horizontal offset.
		if (mScrollView != null && mScrollView.getScrollY() != t) {
			mScrollView.scrollTo(mScrollView.getScrollX(), t);
		}
	}
}
