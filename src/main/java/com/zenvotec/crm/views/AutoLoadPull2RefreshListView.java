package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// SKELETON
public class AutoLoadPull2RefreshListView extends ListView {
	public AutoLoadPull2RefreshListView(Context context) { super(context); }
	public AutoLoadPull2RefreshListView(Context context, AttributeSet attrs) { super(context, attrs); }
	public interface OnLoadMoreListener {}
	public interface OnRefreshListener {}
}
