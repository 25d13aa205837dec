package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// SKELETON
public class RotateImageView extends ImageView {
	public RotateImageView(Context context) { super(context); }
	public RotateImageView(Context context, AttributeSet attrs) { super(context, attrs); }
}
