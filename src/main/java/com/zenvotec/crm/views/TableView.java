package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// SKELETON
public class TableView extends LinearLayout {
	public TableView(Context context) { super(context); }
	public TableView(Context context, AttributeSet attrs) { super(context, attrs); }
}
