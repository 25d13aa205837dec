/*
 * Paints outlined text by letting TextView draw twice per frame: first in the outer colour with a
 * thick, fake-bold stroke, then in the inner colour with no stroke on top.
 * setTextColorUseReflection switches the colour through TextView's private current-colour field
 * and the shared paint. With ifDrawSideLine false, only one plain pass runs.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.zenvotec.crm.R;

import java.lang.reflect.Field;

/**
 * <p>文件描述：自定义textview，实现字体内部颜色和外部描边颜色不同<p>
 *
 */
public class StrokeTextView extends TextView {
	private static final String TAG = StrokeTextView.class.getSimpleName();
	// mInnerColor 文字内部颜色,OuterColor 文字描边颜色  默认白色,黑色//
		private int mInnerColor;
		private int mOuterColor;
	//textpaint
		TextPaint tv_Paint = null;
	//是否绘制边框
	private boolean ifDrawSideLine=true;
	// 字体描边宽度
	private int StrokeWidth = 2;

	public StrokeTextView(Context context, int mInnerColor, int mOuterColor,
			boolean ifDrawSideLine, int StrokeWidth) {
		super(context);
		// getPaint returns the TextView's own paint, so every change made through tv_Paint affects
		// what super.onDraw draws.
		tv_Paint = getPaint();
		this.mInnerColor = mInnerColor;
		this.mOuterColor = mOuterColor;
		this.ifDrawSideLine = ifDrawSideLine;
		this.StrokeWidth = StrokeWidth;
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		tv_Paint = getPaint();
		// 获取操作句柄
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.StorkeTextView, defStyle, 0);

		// 初始化控件
		mInnerColor = typedArray.getColor(0, getResources().getColor(R.color.white));
		mOuterColor = typedArray.getColor(1, getResources().getColor(R.color.black));
		// Attributes are read by fixed index: 0 is the inner colour, 1 the outer colour and 2 the
		// stroke width. ifDrawSideLine keeps its default of true here.
		StrokeWidth = typedArray.getInteger(2, 2);

		if (typedArray != null)
			typedArray.recycle();
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StrokeTextView(Context context) {
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(ifDrawSideLine){
			setTextColorUseReflection(mOuterColor);
			tv_Paint.setStrokeWidth(StrokeWidth);
			tv_Paint.setStyle(Paint.Style.FILL_AND_STROKE);
			tv_Paint.setFakeBoldText(true);
			// 阴影清零，这样就不会有阴影对之前的文字产生影响，去掉就有阴影啦
			tv_Paint.setShadowLayer(1f, 0f, 0f, 0x00);
			super.onDraw(canvas);
			// 描边完成--现在画内部的文字
			setTextColorUseReflection(mInnerColor);
			// The stroke width and fake bold are reset before the second pass, so the inner fill
			// is thinner than the outline drawn by the first pass.
			tv_Paint.setStrokeWidth(0);
			tv_Paint.setStyle(Paint.Style.FILL_AND_STROKE);
			tv_Paint.setFakeBoldText(false);
			// 清除外部描边的阴影，
			tv_Paint.setShadowLayer(0f, 0f, 0f, 0x00);
		}
		

		super.onDraw(canvas);
	}

	/**
	 * 使用反射，调用mCurrTextColor改变字体颜色；在改变字体颜色值后调用invalidate()没反应
	 * 
	 * @param color
	 */
	private void setTextColorUseReflection(int color) {
		Field textColorField;
		try {
			// TextView takes its paint colour from this field while drawing, so setting only the
			// paint would be overridden. If the lookup or write fails, a warning is logged and the
			// paint colour is still set.
			textColorField = TextView.class.getDeclaredField("mCurTextColor");
			textColorField.setAccessible(true);
			textColorField.set(this, color);
			textColorField.setAccessible(false);
		} catch (Exception e) {
			Log.w(TAG, "设置反射异常");
		}
		tv_Paint.setColor(color);
	}
}
