/*
 * Signature pad: a finger stroke is built as a Path while the finger is down and, on lift, drawn
 * into an offscreen white Bitmap sized to the view, which getPaintView returns. onDraw copies only
 * the mRect region of that Bitmap to the screen, then the stroke in progress, and shows a prompt
 * while the flag is false. clear replaces the Bitmap with a fresh white one.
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

public class PaintView extends View{

	private Bitmap  mBitmap;
	private Canvas  mCanvas;
	private Path    mPath;
	private Paint   mBitmapPaint;
	private Paint mPaint;
	private float mX, mY;
	private int mPaintWidth;
	private int mPaintHeight;
	private boolean mIsFirstTouch = false; 
	/**
	 * Reference screen in px; the *_SCALE ratios turn reference offsets into screen fractions,
	 * e.g. 125 / 320 of a 720 px width puts the prompt at x 281.
	 */
	private final float WIDTH = 320f;
	private final float HEIGHT = 480f;
	
	private final float LUSPACE = 4f;
	private final float PWIDTH = 296f;
	private final float HINTX = 125f;
	private final float HINTY = 170f;
	private final float LUSPACE_SCALE = LUSPACE/HEIGHT;
	private final float PWIDTH_SCALE = PWIDTH/WIDTH;
	private final float HINTX_SCALE = HINTX/WIDTH;
	private final float HINTY_SCALE = HINTY/HEIGHT;
	
	
	private Rect mRect = null;
	
	public PaintView(Context context) {
		super(context);
		init();
	}

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		}

	public PaintView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}

	public void loadBitmap(){
		// If the size is 0, createBitmap throws and the previous bitmap and canvas stay.
		try{
		mBitmap = Bitmap.createBitmap(mPaintWidth, mPaintHeight, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mCanvas.drawColor(Color.WHITE);
		}catch(Exception e){
			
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
		int paintheight=HardWare.getScreenHeight()-GpsUtils.dip2px(139f)-GpsUtils.dip2px(10f);
		// Visible area: left is screen height times 4 / 480, top a fixed 4 px, right 296 / 320 of
		// screen width; strokes outside it stay in the bitmap but are not shown.
		mRect=new Rect((int)(HardWare.getScreenHeight()*LUSPACE_SCALE), (int)(LUSPACE),(int)( HardWare.getScreenWidth()*PWIDTH_SCALE), paintheight);
	}
	
	public Bitmap getPaintView(){
		return mBitmap;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.mPaintWidth = w;
		this.mPaintHeight = h;
		// Recreating the bitmap on every size change discards strokes drawn at the old size.
		loadBitmap();
		
	}
	
	public void clear(){
		loadBitmap();
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap,mRect, mRect, mBitmapPaint);
		int save = canvas.save();
		// The prompt goes only onto the view's canvas, never into the bitmap, so the next redraw,
		// such as one caused by a touch, removes it.
		if(!mIsFirstTouch){
			mIsFirstTouch = true;
			Paint textPain = new Paint();
			textPain.setColor(getResources().getColor(R.color.prompt_color));
			textPain.setTextSize(18);
			canvas.drawText(getResources().getString(R.string.tools_signatureactivity_sign_area), (int)(HardWare.getScreenWidth()*HINTX_SCALE), (int)(HardWare.getScreenHeight()*HINTY_SCALE), textPain);
		} else {
			canvas.restoreToCount(save);
		}
		canvas.drawPath(mPath, mPaint);
	}
	
	private void touch_start(float x, float y) {
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}
	
	private void touch_move(float x, float y) {
		mPath.quadTo(mX, mY, x, y);
		mX = x;
		mY = y;
	}
	
	private void touch_up() {
		// Commits the finished stroke to the bitmap, then empties the path so onDraw stops drawing
		// it separately.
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
		
		// Consuming every event, ACTION_DOWN included, keeps MOVE and UP events arriving here.
		return true;
	}

	public boolean isFirstTouch() {
		return mIsFirstTouch;
	}

	public void setFirstTouch(boolean isFirstTouch) {
		this.mIsFirstTouch = isFirstTouch;
	}
	
}
