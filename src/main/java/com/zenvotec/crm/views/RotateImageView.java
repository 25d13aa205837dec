/*
 * ImageView that draws its picture turned about its centre by the negative of the set orientation,
 * redrawing only when that angle changes.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可按手机方向旋转图标的ImageView
 */
public class RotateImageView extends ImageView {
	private int mDegree = 0;

	public RotateImageView(Context context) {
		super(context);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param degree 手机方向(0、90、180、270)，图标反向旋转保持正向
	 */
	public void setOrientation(int degree) {
		// Folds any angle into 0 to 359, e.g. -90 gives 270 and 450 gives 90.
		degree = ((degree % 360) + 360) % 360;
		if (degree != mDegree) {
			mDegree = degree;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save and restore keep the rotation from affecting anything drawn after this view's
		// content.
		canvas.save();
		canvas.rotate(-mDegree, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
