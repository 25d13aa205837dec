package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// SKELETON
public class ScrollLayout extends FrameLayout {
	public ScrollLayout(Context context) { super(context); }
	public ScrollLayout(Context context, AttributeSet attrs) { super(context, attrs); }
	public interface PageListener {}
}
