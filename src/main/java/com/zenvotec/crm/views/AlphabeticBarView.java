package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON
public class AlphabeticBarView extends View {
	public AlphabeticBarView(Context context) { super(context); }
	public AlphabeticBarView(Context context, AttributeSet attrs) { super(context, attrs); }
	public interface OnAlphaChangedListener {}
}
