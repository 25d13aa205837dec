/*
 * ImageView zoomed with a two-finger pinch, its total scale kept in mScale between 1 and 4. Each
 * scale step turns the clamped change into a factor applied to mMatrix around the gesture's focus
 * point.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放(1~4倍)的ImageView
 */
public class ScaleImageView extends ImageView {
	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 4.0f;

	private Matrix mMatrix = new Matrix();
	private float mScale = MIN_SCALE;
	private ScaleGestureDetector mScaleDetector;

	public ScaleImageView(Context context) {
		super(context);
		init(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Example: mScale 3.5 and a gesture factor 1.5 give 5.25, clamped to 4, so the
				// image grows by 4 / 3.5, about 1.14.
				float scale = Math.max(MIN_SCALE, Math.min(mScale * detector.getScaleFactor(), MAX_SCALE));
				float factor = scale / mScale;
				mScale = scale;
				// This switch happens once; later pinches keep multiplying into the same mMatrix.
				if (getScaleType() != ScaleType.MATRIX) {
					// 从当前显示的位置开始缩放
					mMatrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the detector and is consumed, so only pinches have an effect and
		// one-finger drags do not pan.
		mScaleDetector.onTouchEvent(event);
		return true;
	}
}
