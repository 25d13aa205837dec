/*
 * Draws a bar chart of per-satellite signal strength: one bar per entry, its height proportional
 * to its SNR on a 0 to 55 scale, with grey reference lines at 0, 20 and 55 and labels on the
 * right. The colour, PRN and SNR lists are read in parallel by index, so the colour and SNR lists
 * must be at least as long as the PRN list. Layout values are recomputed from the screen size at
 * the start of every onDraw, which also resets mFirstX after drawSateRect has advanced it bar by
 * bar. Sending any message to the handler returned by getHandler triggers a redraw.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class SatelliteRectView extends View {

	private final float WIDTH = HardWare.getScreenWidth();
	private final float HEIGHT = HardWare.getScreenHeight();
	private final float RECTSPACE = GpsUtils.dip2px(5);
	private final float RECTWIDTH = GpsUtils.dip2px(17);
	private final float FIRSTX = GpsUtils.dip2px(30);
	private final float RECTENDY = GpsUtils.dip2px(120);
	private final float TOPLINESTARTY = GpsUtils.dip2px(50);
	private final float LINEWIDTH = HardWare.getScreenWidth()
			- GpsUtils.dip2px(20);
	/**
	 * Each scale is a dp size divided by a screen dimension; onDraw multiplies it back by the same
	 * dimension.
	 */
	private final float RECT_SPACE_SCALE = RECTSPACE / WIDTH;
	private final float RECT_WIDTH_SCALE = RECTWIDTH / WIDTH;
	private final float FIRST_XSCALE = FIRSTX / WIDTH;
	private final float RECT_END_YSCALE = RECTENDY / HEIGHT;
	private final float TOP_LINE_START_YSCALE = TOPLINESTARTY / HEIGHT;
	private final float LINE_WIDTH_SCALE = LINEWIDTH / WIDTH;
	
	private final float TWENTY_NUM = 20f;
	private final float TOTAL_NUM = 55f;
	/**
	 * The 20 line sits 20/55 of the way from the 0 line up to the 55 line.
	 */
	private final float MID_LINE_START_YSCALE = TWENTY_NUM/TOTAL_NUM;

	private Paint mPaint;
	private ArrayList<Integer> mColorLists;
	private ArrayList<Integer> mPrnLists;
	private ArrayList<Integer> mSnrLists;

	private int mRectSpace;
	private int mRectWidth;
	private int mFirstX;
	private int mRectEndY;
	private int mTopLineStartY;
	private int mMiddleLineStartY;
	private int mLineWidth;
	private int mTopTextY;
	private int mDBTextY;
	private int mThirdTextY;

	public static boolean mIsRun = false;

	public SatelliteRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mColorLists = new ArrayList<Integer>();
		mPrnLists = new ArrayList<Integer>();
		mSnrLists = new ArrayList<Integer>();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			invalidate();
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mRectSpace = (int) (HardWare.getScreenWidth() * RECT_SPACE_SCALE);
		mRectWidth = (int) (HardWare.getScreenWidth() * RECT_WIDTH_SCALE);
		mFirstX = (int) (HardWare.getScreenWidth() * FIRST_XSCALE);
		mRectEndY = (int) (HardWare.getScreenHeight() * RECT_END_YSCALE);
		mTopLineStartY = (int) (HardWare.getScreenHeight() * TOP_LINE_START_YSCALE);
		// Example: with mRectEndY 360 and mTopLineStartY 150 the span is 210, and 20/55 of it is
		// about 76, so the 20 line lands at y 283.
		mMiddleLineStartY = (int)(mRectEndY - MID_LINE_START_YSCALE * (mRectEndY - mTopLineStartY));
		mLineWidth = (int) (HardWare.getScreenWidth() * LINE_WIDTH_SCALE);
		mTopTextY = mTopLineStartY + GpsUtils.dip2px(6);
		mDBTextY = mTopLineStartY + GpsUtils.dip2px(30);
		mThirdTextY = mMiddleLineStartY + GpsUtils.dip2px(6);

		drawSateRect(canvas);
		drawSateLine(canvas);
		drawSateText(canvas);
	}

	protected void drawSateLine(Canvas canvas) {
		// Lines run from 18 dp left of mFirstX, as it stands when this is called, to 28 dp short
		// of mLineWidth.
		mPaint.setColor(Color.rgb(221, 221, 221));
		// 55线
		canvas.drawLine(mFirstX - GpsUtils.dip2px(18), mTopLineStartY,
				mLineWidth - GpsUtils.dip2px(28), mTopLineStartY, mPaint);
		// 20线
		canvas.drawLine(mFirstX - GpsUtils.dip2px(18), mMiddleLineStartY,
				mLineWidth - GpsUtils.dip2px(28), mMiddleLineStartY, mPaint);
		// 0线
		canvas.drawLine(mFirstX - GpsUtils.dip2px(18), mRectEndY, mLineWidth
				- GpsUtils.dip2px(28), mRectEndY, mPaint);
	}

	private void drawSateRect(Canvas canvas) {
		if (mPrnLists != null) {
			for (int i = 0; i < mPrnLists.size(); i++) {
				// Codes 0, 1 and 2 pick red, green and blue; any other code leaves the paint with
				// the colour it last had.
				switch (mColorLists.get(i)) {
				case 0:
					mPaint.setColor(Color.rgb(255, 42, 42));
					break;
				case 1:
					mPaint.setColor(Color.rgb(55, 180, 27));
					break;
				case 2:
					mPaint.setColor(Color.rgb(0, 52, 207));
					break;
				default:
					break;
				}
				
				int snr = mSnrLists.get(i);
				// An entry with an SNR of zero or below draws nothing and takes no horizontal
				// slot.
				if(snr > 0)
				{					
					// Example: SNR 33 gives 3300/55 = 60 percent, so with a span of 210 the bar is
					// 126 px tall; values above 55 rise past the top line.
					int scale = (int)(snr * 100 / TOTAL_NUM);
					int realY = (mRectEndY - mTopLineStartY) * scale / 100;					
					canvas.drawRect(mFirstX, mRectEndY - realY, mFirstX + mRectWidth, mRectEndY,
							mPaint);
					mPaint.setTextSize(GpsUtils.dip2px(13));
					canvas.drawText(String.valueOf(snr), mFirstX
							+ GpsUtils.dip2px(3), mTopLineStartY
							- GpsUtils.dip2px(3), mPaint);
					Integer id = mPrnLists.get(i);
					String idStr = id.toString();
					// Single-digit PRNs get a leading zero, e.g. 7 becomes 07.
					if (id < 10)
					{
						idStr = "0" + id;
					}
					canvas.drawText(idStr, mFirstX
							+ GpsUtils.dip2px(3), mRectEndY
							+ GpsUtils.dip2px(15), mPaint);

					// 柱形覆盖了刻度线，需要重新画线
					drawSateLine(canvas);

					mFirstX = mFirstX + mRectWidth + mRectSpace;
				}
			}
		}
	}

	private void drawSateText(Canvas canvas) {
		mPaint.setColor(Color.rgb(55, 55, 55));
		mPaint.setTextSize(GpsUtils.dip2px(13));
		canvas.drawText("55", mLineWidth - GpsUtils.dip2px(13) * 2,
				mTopTextY, mPaint);
		canvas.drawText("dB", mLineWidth - GpsUtils.dip2px(13) * 2,
				mDBTextY, mPaint);
		canvas.drawText("20", mLineWidth - GpsUtils.dip2px(13) * 2,
				mThirdTextY, mPaint);
	}

	public ArrayList<Integer> getColorList() {
		return mColorLists;
	}

	/**
	 * The old list is cleared before the reference is replaced. A list obtained earlier from the
	 * getter is emptied, unless that same list is passed back.
	 */
	public void setColorList(ArrayList<Integer> colorList) {
		if (mColorLists != colorList) mColorLists.clear();
		mColorLists = colorList;
	}

	public ArrayList<Integer> getPrnList() {
		return mPrnLists;
	}

	public void setPrnList(ArrayList<Integer> prnList) {
		// Follows the same clearing rule as setColorList, as does setSnrList.
		if (mPrnLists != prnList) mPrnLists.clear();
		mPrnLists = prnList;
	}

	public ArrayList<Integer> getSnrList() {
		return mSnrLists;
	}

	public void setSnrList(ArrayList<Integer> snrList) {
		if (mSnrLists != snrList) mSnrLists.clear();
		mSnrLists = snrList;
	}
	
	/**
	 * Returns the redraw handler, which is bound to the looper of the thread that built the view.
	 */
	@Override
	public Handler getHandler() {
		return mHandler;
	}
}
