/*
 * ImageView the user drags with a finger, kept inside a box from (0,0) to the size given through
 * setScreen_W and setScreen_H. Until both sizes are set above zero, touches are consumed but the
 * image does not move.
 */
package com.zenvotec.crm.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可在可见区域内拖动的ImageView，区域大小由界面在首次布局后设置
 */
public class DragImageView extends ImageView {
	private Activity mActivity;
	private int mScreenW;
	private int mScreenH;
	private float mLastX;
	private float mLastY;

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setScreen_W(int screenW) {
		mScreenW = screenW;
	}

	public void setScreen_H(int screenH) {
		mScreenH = screenH;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because the view itself moves, which would shift any
			// position measured relative to it.
			mLastX = event.getRawX();
			mLastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - mLastX;
			float dy = event.getRawY() - mLastY;
			mLastX = event.getRawX();
			mLastY = event.getRawY();
			// 图片不移出可拖动区域
			int left = (int) Math.max(0, Math.min(getLeft() + dx, mScreenW - getWidth()));
			int top = (int) Math.max(0, Math.min(getTop() + dy, mScreenH - getHeight()));
			if (mScreenW > 0 && mScreenH > 0) {
				// layout places the view directly without changing its layout params.
				layout(left, top, left + getWidth(), top + getHeight());
			}
			break;
		}
		// Returning true for every action, ACTION_DOWN included, is what makes the view receive
		// the following ACTION_MOVE events.
		return true;
	}
}
