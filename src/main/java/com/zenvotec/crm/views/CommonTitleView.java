package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// SKELETON
public class CommonTitleView extends LinearLayout {
	public CommonTitleView(Context context) { super(context); }
	public CommonTitleView(Context context, AttributeSet attrs) { super(context, attrs); }
}
