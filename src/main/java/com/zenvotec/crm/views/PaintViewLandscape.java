/*
 * Captures a handwritten signature: touch events build a Path that is previewed live and, when the
 * finger lifts, stamped into an off-screen white ARGB bitmap that getPaintView returns.
 * onSizeChanged and clear recreate that bitmap at the view's current size, which wipes earlier
 * strokes. onDraw copies only the mRect region of the bitmap to the screen, shows the prompt text
 * only on the very first draw, then draws the stroke still in progress on top.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

/**
 * 手写签名视图
 */
public class PaintViewLandscape extends View {

	private final float WIDTH = 480;
	private final float HEIGHT = 320;
	private final float LUSPACE = 4;
	private final float PWIDTH = 456;
	private final float HINTX = 200;
	private final float HINTY = 90;  //提示语位置
	/**
	 * The scales turn the 480x320 reference layout into fractions, e.g. PWIDTH_SCALE is 456/480 =
	 * 0.95.
	 */
	private final float LUSPACE_SCALE = LUSPACE / WIDTH;
	private final float PWIDTH_SCALE = PWIDTH / WIDTH;
	private final float HINTX_SCALE = HINTX / WIDTH;
	private final float HINTY_SCALE = HINTY / HEIGHT;
	
	private boolean mIsFirstTouch = true;

	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Path mPath;
	private Paint mBitmapPaint;
	private Paint mPaint;
	private float mX, mY;
	private int mPaintWidth, mPaintHeight;
	private Rect mRect = null;

	public PaintViewLandscape(Context context) {
		super(context);
		init();
	}

	public PaintViewLandscape(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PaintViewLandscape(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * If creation throws, for example with a zero size before layout, the exception is swallowed
	 * and mBitmap and mCanvas keep their previous values, which may be null.
	 */
	public void loadBitmap() {
		try {
			mBitmap = Bitmap.createBitmap(mPaintWidth,
					mPaintHeight, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
			mCanvas.drawColor(Color.WHITE);
		} catch (Exception ex) {
		}
	}

	private void init() {
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		mPath = new Path();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(10);
		
		// Example: on a screen 1920 px high, mRect spans x from 16 (4/480 of 1920) to 1824 (0.95
		// of 1920); its top is 4 px and its bottom is the screen width minus 149 dp in pixels.
		int paintheight = HardWare.getScreenWidth() - GpsUtils.dip2px(139) - GpsUtils.dip2px(10);
		mRect = new Rect((int)(LUSPACE_SCALE * HardWare.getScreenHeight()), (int)LUSPACE, (int)(PWIDTH_SCALE * HardWare.getScreenHeight()), paintheight);
	}

	public Bitmap getPaintView() {
		return mBitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mPaintWidth = w;
		mPaintHeight = h;
		loadBitmap();
	}

	/**
	 * 清屏
	 */
	public void clear() {
		loadBitmap();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The same rect is used as source and destination, so strokes outside mRect stay in the
		// bitmap but are not shown.
		canvas.drawBitmap(mBitmap, mRect, mRect, mBitmapPaint);
		int count = canvas.save();
		if (mIsFirstTouch) {
			mIsFirstTouch = false;
			Paint textPain = new Paint();
			textPain.setColor(getResources().getColor(R.color.prompt_color));
			textPain.setTextSize(18);
			canvas.drawText(getResources().getString(R.string.tools_signatureactivity_sign_area),
					(int)(HINTX_SCALE * HardWare.getScreenHeight()), (int)(HINTY_SCALE * HardWare.getScreenWidth()), textPain);
		} else {
			canvas.restoreToCount(count);
		}
		canvas.drawPath(mPath, mPaint);
	}

	private void touch_start(float x, float y) {
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}

	private void touch_move(float x, float y) {
		// Adds a quadratic segment ending at the new point, with the previous touch point as its
		// control point.
		mPath.quadTo(mX, mY, x, y);
		mX = x;
		mY = y;
	}

	private void touch_up() {
		// Commits the finished stroke into the bitmap so it survives the path reset that follows.
		mCanvas.drawPath(mPath, mPaint);
		mPath.reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_start(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			break;
		}
		invalidate();
		// Returning true keeps the MOVE and UP events of the gesture coming to this view; other
		// actions, such as cancel, leave the path pending.
		return true;
	}
}
