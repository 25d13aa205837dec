package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// SKELETON
public class DragImageView extends ImageView {
	public DragImageView(Context context) { super(context); }
	public DragImageView(Context context, AttributeSet attrs) { super(context, attrs); }
}
