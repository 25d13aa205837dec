/*
 * Custom vertical picker that draws the adapter's items around the current one, with the centre
 * item black between two lines and the rest grey. Vertical drags step the current item. Sizing,
 * drawing and touch all use one item height of twice TEXT_SIZE. Every change of the current item
 * goes through setCurrentItem, which notifies listeners only when the index actually changes, and
 * subclasses can hook notifyChangingListeners. In cyclic mode indexes wrap at both ends; otherwise
 * the wheel stops at the first and last items.
 */
package com.zenvotec.crm.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示当前项及上下各两项，上下拖动切换当前项
 */
public class WheelView extends View {
	/** 显示的项数 */
	private static final int VISIBLE_ITEMS = 5;

	/** 文字大小(像素)，可按屏幕密度修改 */
	public int TEXT_SIZE = 24;

	private WheelAdapter mAdapter;
	/**
	 * Index into the adapter; drawing and dragging are both relative to it.
	 */
	private int mCurrentItem = 0;
	private boolean mIsCyclic = false;
	private String mLabel;
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint mItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mLinePaint = new Paint();
	/** 拖动中的偏移(像素) */
	private float mScrollOffset;
	private float mLastTouchY;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		mScrollOffset = 0;
		// 新数据可能比当前项少
		if (mAdapter != null && mCurrentItem >= mAdapter.getItemsCount()) {
			mCurrentItem = Math.max(0, mAdapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		mIsCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		mLabel = label;
		invalidate();
	}

	public void setLabel(int resId) {
		setLabel(getContext().getString(resId));
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * 设置当前项，循环时越界的下标转回范围内，不循环时越界不处理
	 */
	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (mIsCyclic) {
				// Wraps into range; with count 12, -1 becomes 11 and 13 becomes 1.
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		// Setting the same index again does nothing and fires no listener.
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			notifyChangingListeners(old, mCurrentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemHeight() {
		// At the default TEXT_SIZE 24 an item is 48 px, so five visible items ask for 240 px of
		// height.
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mItemPaint.setTextSize(TEXT_SIZE);
		// The width is at least two digit widths, doubled for spacing; a maximum length of 4 gives
		// eight widths of "0", plus the label width.
		int maxLen = (mAdapter != null) ? Math.max(mAdapter.getMaximumLength(), 2) : 2;
		int width = (int) (mItemPaint.measureText("0") * maxLen * 2);
		if (mLabel != null) {
			width += (int) mItemPaint.measureText(mLabel);
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		mItemPaint.setTextSize(TEXT_SIZE);
		mItemPaint.setTextAlign(Paint.Align.CENTER);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		int count = mAdapter.getItemsCount();
		int half = VISIBLE_ITEMS / 2;
		// One extra item on each side (i from -3 to 3) is drawn so items sliding into view during
		// a drag are already painted.
		for (int i = -half - 1; i <= half + 1; i++) {
			int index = mCurrentItem + i;
			if (mIsCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = mAdapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + mScrollOffset;
			mItemPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Adding a third of the text size to the baseline places the glyphs roughly centred on
			// y.
			canvas.drawText(text, centerX, y + TEXT_SIZE / 3f, mItemPaint);
		}
		// 当前项的上下分隔线和单位
		mLinePaint.setColor(Color.GRAY);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, mLinePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mLinePaint);
		if (mLabel != null) {
			mItemPaint.setColor(Color.BLACK);
			mItemPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mLabel, getWidth() - getPaddingRight(), centerY + TEXT_SIZE / 3f, mItemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are consumed even when disabled or without an adapter, so they do not reach views
		// behind.
		if (!isEnabled() || mAdapter == null) {
			return true;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastTouchY = event.getY();
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			mScrollOffset += event.getY() - mLastTouchY;
			mLastTouchY = event.getY();
			// 向下拖动一项的距离时前一项成为当前项，向上则后一项
			while (mScrollOffset > itemHeight / 2f && (mIsCyclic || mCurrentItem > 0)) {
				mScrollOffset -= itemHeight;
				setCurrentItem(mCurrentItem - 1);
			}
			while (mScrollOffset < -itemHeight / 2f
					&& (mIsCyclic || mCurrentItem < mAdapter.getItemsCount() - 1)) {
				mScrollOffset += itemHeight;
				setCurrentItem(mCurrentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the offset snaps to zero without fling or animation.
			mScrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
