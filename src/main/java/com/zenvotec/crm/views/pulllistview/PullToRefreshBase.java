package com.zenvotec.crm.views.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// SKELETON
public class PullToRefreshBase<T extends android.view.View> extends LinearLayout {
	public PullToRefreshBase(Context context) { super(context); }
	public PullToRefreshBase(Context context, AttributeSet attrs) { super(context, attrs); }
	public interface OnRefreshListener {}
}
