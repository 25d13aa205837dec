/*
 * Draws a scanner viewfinder: a centred square frame with a translucent mask around it, plus
 * yellow dots for candidate points that a decoding thread passes in through
 * addPossibleResultPoint. The point list is shared between that thread and the UI thread, so both
 * sides lock on it. Each onDraw draws the pending points once, clears them and schedules another
 * redraw of the frame area.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描取景框：中间方框外加半透明遮罩，并画出解码时找到的可能结果点
 */
public class ViewfinderView extends View {
	/**
	 * Delay in milliseconds between the redraws that onDraw schedules for itself.
	 */
	private static final long REFRESH_DELAY = 100L;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect mFrame = new Rect();
	private List<ResultPoint> mPossibleResultPoints = new ArrayList<ResultPoint>();

	public ViewfinderView(Context context) {
		super(context);
	}

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 解码线程调用，点在下次刷新时画出
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (mPossibleResultPoints) {
			mPossibleResultPoints.add(point);
		}
		// postInvalidate is used because this method is called off the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// 方框为宽度的3/5，居中
		int size = width * 3 / 5;
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		mFrame.set(left, top, left + size, top + size);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, mFrame.top, mPaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
		canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mPaint);
		canvas.drawRect(0, mFrame.bottom, width, height, mPaint);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
		mPaint.setColor(Color.GREEN);
		canvas.drawRect(mFrame, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.YELLOW);
		synchronized (mPossibleResultPoints) {
			for (ResultPoint point : mPossibleResultPoints) {
				// Point coordinates are offset by the frame's left and top, so they are treated as
				// relative to the frame.
				canvas.drawCircle(mFrame.left + point.getX(), mFrame.top + point.getY(), 6.0f, mPaint);
			}
			mPossibleResultPoints.clear();
		}
		postInvalidateDelayed(REFRESH_DELAY, mFrame.left, mFrame.top, mFrame.right, mFrame.bottom);
	}
}
