package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// SKELETON
public class HorizontalListView extends ListView {
	public HorizontalListView(Context context) { super(context); }
	public HorizontalListView(Context context, AttributeSet attrs) { super(context, attrs); }
}
