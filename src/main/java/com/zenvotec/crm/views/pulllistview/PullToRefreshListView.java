package com.zenvotec.crm.views.pulllistview;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class PullToRefreshListView extends PullToRefreshBase<android.widget.ListView> {
	public PullToRefreshListView(Context context) { super(context); }
	public PullToRefreshListView(Context context, AttributeSet attrs) { super(context, attrs); }
}
