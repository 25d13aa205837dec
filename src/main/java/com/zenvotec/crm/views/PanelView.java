/*
 * Draws a semicircular score gauge: a thin outer arc, a thick arc coloured red, yellow and green
 * by score band (with the unreached part in lighter shades), labelled tick marks, a centre hub, a
 * pointer and a base bar. setCurScale stores the score and invalidates, and onDraw derives
 * mPercent and every angle from mCurScale on each pass. onMeasure sets mWidth and mHeight, which
 * onDraw reads for all geometry, so drawing depends on measurement having run. The colour and
 * width setters only replace a field and invalidate.
 */
package com.zenvotec.crm.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.framework.utils.GpsUtils;

public class PanelView extends View {
	private int mSecondArcWidth;// 第二圈圆周的宽度
	private int mArcColor;// 圆周颜色
	private int mMinCircleColor; // 最内层小圆的颜色
	private int mTikeCount;// 刻度线总个数
	private int mStartAngle; // 画弧度起始角度
	private float mAngle; // 画的弧度的角度
	private float mAbandonedScale;// 弃用的刻度，只使用用于缓冲
	private float mMaxScale; // 最大刻度
	private float mPercent;// 得分百分比
	private int mCurScale = 0;// 当前得分
	private int mBaseSize;// 底座高度
	private int mScaleSize;// 刻度大小
	private int mWidth;
	private int mHeight;
	private float mBigTikeWidth;
	private float mSmallTikeWidth;
	private int mMinCircleRadius;
	private int mArcSpacing;
	private Context context;

	@SuppressLint("Recycle")
	public PanelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		// Attributes are read by fixed index rather than by styleable constant: index 1 is the arc
		// colour, 2 the hub and pointer colour, and 3 the tick count, which defaults to 12.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.PanelView, defStyleAttr, 0);
		mBigTikeWidth = GpsUtils.dip2px(13);
		mSmallTikeWidth = 0;
		mSecondArcWidth = typedArray.getDimensionPixelSize(
				GpsUtils.dip2px(context, 0),
				GpsUtils.dip2px(30));
		mArcColor = typedArray.getColor(1, getResources().getColor(R.color.arcColor));
		mMinCircleColor = typedArray.getColor(2, getResources().getColor(
				R.color.pointerColor));
		mTikeCount = typedArray.getInt(3, 12);
		mStartAngle = 180;
		mAbandonedScale = 6;
		// The half circle gives up mAbandonedScale degrees at each end, so mAngle = 180 - 2*6 =
		// 168 degrees spans the scale from 0 to mMaxScale = 120.
		mAngle = 180 - 2 * mAbandonedScale;
		mMaxScale = 120;
		mArcSpacing = GpsUtils.dip2px(42);
		mScaleSize = GpsUtils.spToPx(context, 16);
		mBaseSize = GpsUtils.dip2px(10);

		if (typedArray != null)
			typedArray.recycle();

	}

	public PanelView(Context context) {
		this(context, null);
	}

	public PanelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int wm = MeasureSpec.getMode(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int hm = MeasureSpec.getMode(heightMeasureSpec);
		// With both dimensions exact, the larger one becomes the width; otherwise a fixed 300dp is
		// used. The height is half the width plus the base strip, so mWidth 600 with mBaseSize 20
		// gives 320, and the gauge centre sits at y = 300.
		if (wm == MeasureSpec.EXACTLY && hm == MeasureSpec.EXACTLY)
			mWidth = (w > h) ? w : h;
		else
			mWidth = GpsUtils.dip2px(context, 300);
		mHeight = mWidth / 2 + mBaseSize;
		setMeasuredDimension(mWidth, mHeight);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		int smallWidth = GpsUtils.dip2px(2);
		p.setStrokeWidth(smallWidth);
		p.setStyle(Style.STROKE);
		p.setColor(mArcColor);
		// 画第一个圆周
		RectF rectf = new RectF(smallWidth, smallWidth,
				mWidth - smallWidth, mHeight
				* 2 - mBaseSize * 2 - smallWidth);
		// The rect's bottom is 2*(mHeight - mBaseSize) - smallWidth, which is mWidth - smallWidth
		// for an even width. The rect is therefore square, and the arc starting at 180 degrees is
		// the upper semicircle, including both buffer ends.
		canvas.drawArc(rectf, mStartAngle,
				mAngle + 2 * mAbandonedScale, false, p);
		// 画第二个圆周
		p.setStrokeWidth(mSecondArcWidth);
		// The thick arc is inset by mArcSpacing on every side. secondRectHeight is this rect's
		// diameter and is used later to end the pointer inside the thick arc.
		RectF secondRectF = new RectF(mArcSpacing
				+ smallWidth, mArcSpacing
				+ smallWidth,
				mWidth - smallWidth - mArcSpacing, mHeight
				* 2 - mBaseSize * 2 - smallWidth - mArcSpacing);
		float secondRectHeight = (mHeight - mBaseSize)
				* 2 - (mArcSpacing + smallWidth)
				* 2;
		// 满分时百分比直接取100
		if (mCurScale != Math.round(mMaxScale)) {
			// For example, mCurScale 90 gives mPercent 75, percent 0.75, angle1 = 0.75*168 = 126
			// and angle2 = 42.
			mPercent = mCurScale * 100 / mMaxScale;
		} else {
			mPercent = 100;
		}
		float percent = mPercent / 100;
		// 计算已得分部分的旋转角度
		float angle1 = mAngle * percent;
		// 计算剩余部分的旋转角度
		float angle2 = (mAngle - angle1);

		// --!计算红橙绿临界点所占角度
		float mRedAngle = 80 / mMaxScale * mAngle;
		// With mMaxScale 120 and mAngle 168, the band edges at scores 80, 100 and 120 fall at 112,
		// 140 and 168 degrees from the start of the scale.
		float mYellowAngle = 100 / mMaxScale * mAngle;
		float mGreenAngle = 120 / mMaxScale * mAngle;
		// --!根据得分绘制分界点
		if (percent == 0) {
			p.setColor(getResources()
					.getColor(R.color.arcHalfRedColor));
		} else {
			p.setColor(getResources().getColor(R.color.arcRedColor));
		}
		// The leading cap is red once any score exists and light red at zero. Each arc below is
		// drawn one degree longer than its span, so neighbouring segments overlap by a degree.
		canvas.drawArc(secondRectF, mStartAngle, 1
				+ mAbandonedScale, false, p);
		// There are three cases, set by where angle1 falls: past the yellow edge, between the red
		// and yellow edges, or inside the red band. Reached parts use the full colour and the rest
		// the light shade. With angle1 = 126, the middle case draws red 186..299, yellow 298..313,
		// light yellow 312..327 and light green 326..355.
		if (angle1 > mRedAngle) {
			canvas.drawArc(secondRectF, mStartAngle
					+ mAbandonedScale, mRedAngle + 1, false, p);

			if (angle1 > mYellowAngle) {
				p.setColor(getResources().getColor(R.color.arcYellowColor));
				canvas.drawArc(secondRectF,
						mStartAngle + mAbandonedScale + mRedAngle, 1 + (mYellowAngle - mRedAngle),
						false, p);

				p.setColor(getResources().getColor(R.color.arcGreenColor));
				canvas.drawArc(secondRectF,
						mStartAngle + mAbandonedScale + mYellowAngle, 1 + (angle1 - mYellowAngle),
						false, p);

				p.setColor(getResources().getColor(R.color.arcHalfGreenColor));
				canvas.drawArc(secondRectF,
						mStartAngle + mAbandonedScale + angle1, 1 + (mGreenAngle - angle1), false, p);
			} else {
				p.setColor(getResources().getColor(R.color.arcYellowColor));
				canvas.drawArc(secondRectF,
						mStartAngle + mAbandonedScale + mRedAngle, 1 + (angle1 - mRedAngle),
						false, p);

				p.setColor(getResources()
						.getColor(R.color.arcHalfYellowColor));
				canvas.drawArc(secondRectF,
						mStartAngle + mAbandonedScale + angle1, 1 + (mYellowAngle - angle1),
						false, p);

				p.setColor(getResources()
						.getColor(R.color.arcHalfGreenColor));
				canvas.drawArc(secondRectF,
						mStartAngle + mAbandonedScale + mYellowAngle, 1 + (mGreenAngle - mYellowAngle),
						false, p);
			}
		} else {
			canvas.drawArc(secondRectF, mStartAngle
					+ mAbandonedScale, angle1 + 1, false, p);

			p.setColor(getResources().getColor(R.color.arcHalfRedColor));
			canvas.drawArc(
					secondRectF,
					mStartAngle + mAbandonedScale + angle1,
					1 + (mRedAngle - angle1), false, p);

			p.setColor(getResources()
					.getColor(R.color.arcHalfYellowColor));
			canvas.drawArc(secondRectF,
					mStartAngle + mAbandonedScale + mRedAngle, 1 + (mYellowAngle - mRedAngle),
					false, p);

			p.setColor(getResources().getColor(R.color.arcHalfGreenColor));
			canvas.drawArc(secondRectF,
					mStartAngle + mAbandonedScale + mYellowAngle, 1 + (mGreenAngle - mYellowAngle),
					false, p);
		}
		// The trailing cap starts at 180 + 6 + 168 = 354 and closes the half circle at 360; it
		// turns full green only at a full score.
		if (percent >= 1) {
			p.setColor(getResources().getColor(R.color.arcGreenColor));
		} else {
			p.setColor(getResources()
					.getColor(R.color.arcHalfGreenColor));
		}
		canvas.drawArc(secondRectF,
				mStartAngle + mAbandonedScale + angle1 + angle2, mAbandonedScale, false, p);

		// ---------------------------------------------------------//
		// 画中心的小圆和外圈圆周
		mMinCircleRadius = GpsUtils.dip2px(10);
		p.setColor(mArcColor);
		p.setStrokeWidth(smallWidth);
		canvas.drawCircle(mWidth / 2,
				mHeight - mBaseSize, mMinCircleRadius + 15, p);

		// --!画最内层小圆点
		p.setColor(mMinCircleColor);
		p.setStrokeWidth(GpsUtils.dip2px(5));
		canvas.drawCircle(mWidth / 2,
				mHeight - mBaseSize, mMinCircleRadius, p);

		// ---------------------------------------------------------//
		// 绘制表盘上的刻度，每一个大刻度有5个小刻度
		p.setColor(mArcColor);
		p.setStrokeWidth(smallWidth);
		// 先绘制表盘最中间的大刻度
		canvas.drawLine(mWidth / 2, smallWidth - 1, mWidth / 2,
				mBigTikeWidth, p);
		p.setStyle(Style.FILL);
		p.setTextSize(mScaleSize);
		// The centre label is half of mMaxScale. The side labels below are computed from the loop
		// index instead, stepping 10 per big tick.
		String mNumber = Math.round(mMaxScale / 2) + "";
		float textWidth = p.measureText(mNumber);// 用来居中的初始位置
		canvas.drawText(mNumber, (mWidth - textWidth) / 2,
				mBigTikeWidth * 2, p);
		p.setStyle(Style.STROKE);
		// 先绘制右边的刻度
		float bigTikeRotate = mAngle / mTikeCount;
		float smallTikeRotate = bigTikeRotate / 5;
		for (int i = 0; i < mTikeCount / 2 * 5; i++) {
			canvas.rotate(smallTikeRotate, mWidth / 2, mHeight - mBaseSize);
			if ((i + 1) % 5 == 0) {
				canvas.drawLine(mWidth / 2,
						smallWidth,
						mWidth / 2,
						mBigTikeWidth, p);
				p.setStyle(Style.FILL);
				p.setTextSize(mScaleSize);
				// i = 4 gives 70, and i = 29 gives 120 at the right end.
				String number = (i + 1) * 2 + 60 + "";
				float width = p.measureText(number);// 用来居中的初始位置
				canvas.drawText(number, (mWidth - width) / 2,
						mBigTikeWidth * 2, p);
				p.setStyle(Style.STROKE);

			} else {
				canvas.drawLine(mWidth / 2, 0, mWidth / 2,
						mSmallTikeWidth, p);
			}
		}
		// 将画布旋转回原来位置
		canvas.rotate(-bigTikeRotate * mTikeCount / 2, mWidth / 2,
				mHeight - mBaseSize);
		// 再绘制左边的刻度
		for (int i = 0; i < mTikeCount / 2 * 5; i++) {
			canvas.rotate(-smallTikeRotate, mWidth / 2, mHeight - mBaseSize);
			if ((i + 1) % 5 == 0) {
				canvas.drawLine(mWidth / 2,
						smallWidth,
						mWidth / 2,
						mBigTikeWidth, p);

				p.setStyle(Style.FILL);
				p.setTextSize(mScaleSize);
				// i = 4 gives 50, and i = 29 gives 0 at the left end.
				String number = (60 - (i + 1) * 2) + "";
				float width = p.measureText(number);// 用来居中的初始位置
				canvas.drawText(number, (mWidth - width) / 2,
						mBigTikeWidth * 2, p);
				p.setStyle(Style.STROKE);
			} else {
				canvas.drawLine(mWidth / 2, 0, mWidth / 2,
						mSmallTikeWidth, p);
			}
		}
		// 将画布旋转回原来位置
		canvas.rotate(mTikeCount * bigTikeRotate / 2, mWidth / 2,
				mHeight - mBaseSize);

		// ---------------------------------------------------------//
		// 绘制指针--实际上是旋转画布
		p.setColor(mMinCircleColor);
		p.setStrokeWidth(GpsUtils.dip2px(4));
		// The pointer is drawn upright and the canvas is rotated instead: percent 0 gives -84
		// degrees (left end of the scale), 0.5 gives 0 (straight up) and 1 gives +84.
		float angel_xz = mAngle * percent - mAngle / 2;
		canvas.rotate(angel_xz, mWidth / 2, mHeight
				- mBaseSize);
		// The line runs from 2 pixels inside the thick arc's inner edge (the arc radius minus half
		// its stroke) down to the edge of the centre dot.
		canvas.drawLine(mWidth / 2, mHeight - mBaseSize - secondRectHeight / 2
				+ mSecondArcWidth / 2 + 2, mWidth / 2, mHeight - mBaseSize - mMinCircleRadius, p);
		canvas.rotate(-angel_xz, mWidth / 2, mHeight
				- mBaseSize);

		// ---------------------------------------------------------//
		// 绘制底座的横线和两侧竖线
		p.setStyle(Style.STROKE);
		p.setColor(mArcColor);
		p.setStrokeWidth(GpsUtils.dip2px(10));
		canvas.drawLine(0, mHeight, mWidth, mHeight, p);
		canvas.drawLine(0, mHeight, 0, mHeight
				- mBaseSize, p);
		canvas.drawLine(mWidth, mHeight, mWidth,
				mHeight - mBaseSize, p);
		super.onDraw(canvas);
	}

	public void setPercent(int percent) {
		// onDraw recomputes mPercent from mCurScale, so a value set here is replaced on the next
		// draw.
		mPercent = percent;
		invalidate();
	}

	public float getPercent() {
		return mPercent;
	}

	public void setCurScale(int scale) {
		// Scores at or above the rounded maximum are stored as that maximum, which onDraw then
		// treats as exactly 100 percent.
		this.mCurScale = (scale >= Math.round(mMaxScale)) ? Math
				.round(mMaxScale) : scale;
		invalidate();
	}

	public int getCurScale() {
		return mCurScale;
	}

	public void setArcColor(int color) {
		mArcColor = color;
		invalidate();
	}

	public void setPointerColor(int color) {
		mMinCircleColor = color;
		invalidate();
	}

	public void setArcWidth(int width) {
		mSecondArcWidth = width;
		invalidate();
	}

}
