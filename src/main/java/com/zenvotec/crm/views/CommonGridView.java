package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

// SKELETON
public class CommonGridView extends GridView {
	public CommonGridView(Context context) { super(context); }
	public CommonGridView(Context context, AttributeSet attrs) { super(context, attrs); }
}
