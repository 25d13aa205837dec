package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

// SKELETON
public class MyHorizontalScrollView extends HorizontalScrollView {
	public MyHorizontalScrollView(Context context) { super(context); }
	public MyHorizontalScrollView(Context context, AttributeSet attrs) { super(context, attrs); }
}
