package com.zenvotec.crm.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON
public class WheelAreaView extends View {
	public WheelAreaView(Context context) { super(context); }
	public WheelAreaView(Context context, AttributeSet attrs) { super(context, attrs); }
}
