package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

// SKELETON
public class CustomExpandableListView extends ExpandableListView {
	public CustomExpandableListView(Context context) { super(context); }
	public CustomExpandableListView(Context context, AttributeSet attrs) { super(context, attrs); }
}
