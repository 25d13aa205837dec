/*
 * Supplies a ListView as the pull-to-refresh content, puts the pull-down label inside the list as
 * its first header row, and decides readiness from the first and last visible children.
 */
package com.zenvotec.crm.views.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 可拉动刷新的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	/** 下拉提示是列表的第0行(不可点)，数据行从1开始 */
	@Override
	protected void addHeaderView(View header) {
		FrameLayout row = new FrameLayout(getContext());
		row.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		// Called from the base constructor, so the header is added before any adapter can be set
		// on the list.
		getRefreshableView().addHeaderView(row, null, false);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		// An empty list counts as ready in both directions.
		if (listView.getCount() == 0) {
			return true;
		}
		View first = listView.getChildAt(0);
		// Ready only when row 0 is visible and its top has not scrolled above the top padding.
		return listView.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		int count = listView.getCount();
		if (count == 0) {
			return true;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		// Ready only when the last item is visible and its bottom sits above the bottom padding.
		return listView.getLastVisiblePosition() == count - 1 && last != null
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}
}
