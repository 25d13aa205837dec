package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

// SKELETON
public class MyScrollView extends ScrollView {
	public MyScrollView(Context context) { super(context); }
	public MyScrollView(Context context, AttributeSet attrs) { super(context, attrs); }
}
