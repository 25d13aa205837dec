package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// SKELETON
public class CommonBottomBtnView extends LinearLayout {
	public CommonBottomBtnView(Context context) { super(context); }
	public CommonBottomBtnView(Context context, AttributeSet attrs) { super(context, attrs); }
}
