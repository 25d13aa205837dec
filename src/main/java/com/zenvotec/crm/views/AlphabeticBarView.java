/*
 * Draws a vertical bar of "#" and A to Z in equal slots and reports the slot under the finger. A
 * touch sets the chosen index and repaints it in blue; lifting or cancelling clears it.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条：手指按下或滑动到某个字母时通知监听
 */
public class AlphabeticBarView extends View {
	private static final String[] ALPHAS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public interface OnAlphaChangedListener {
		/**
		 * @param s 字母
		 * @param index 字母位置
		 */
		void OnAlphaChanged(String s, int index);
	}

	private OnAlphaChangedListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mChoose = -1;

	public AlphabeticBarView(Context context) {
		super(context);
	}

	public AlphabeticBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnAlphaChangedListener(OnAlphaChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With 27 slots and a height of 540 px, each slot is 20 px, the text is 14 px, and "#"
		// sits on a baseline at 16 px.
		float itemHeight = (float) getHeight() / ALPHAS.length;
		mPaint.setTextSize(itemHeight * 0.7f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < ALPHAS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.BLUE : Color.DKGRAY);
			canvas.drawText(ALPHAS[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch y is scaled to a slot, e.g. y 270 of 540 gives 13.5, truncated to 13, which is
		// "M".
		int index = (int) (event.getY() / getHeight() * ALPHAS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The listener fires only when the slot changes and lies inside the bar, so sliding
			// within one letter reports it once.
			if (index != mChoose && index >= 0 && index < ALPHAS.length) {
				mChoose = index;
				if (mListener != null) {
					mListener.OnAlphaChanged(ALPHAS[index], index);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mChoose = -1;
			invalidate();
			break;
		}
		return true;
	}
}
