package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// SKELETON
public class CornerListView extends ListView {
	public CornerListView(Context context) { super(context); }
	public CornerListView(Context context, AttributeSet attrs) { super(context, attrs); }
}
