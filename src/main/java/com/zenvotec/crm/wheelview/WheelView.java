package com.zenvotec.crm.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON
public class WheelView extends View {
	public WheelView(Context context) { super(context); }
	public WheelView(Context context, AttributeSet attrs) { super(context, attrs); }
}
