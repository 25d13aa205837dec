/*
 * Horizontal adapter view that rebuilds every item on each layout pass and lays them side by side,
 * shifted left by mScrollX. A GestureDetector fed from dispatchTouchEvent turns drags into changes
 * of mScrollX, clamped between 0 and mMaxScrollX, and turns taps or long presses into item
 * callbacks. onLayout computes mMaxScrollX, so the scroll limit is only known after a layout with
 * data.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列、可左右拖动的列表，支持单击和长按项
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Pixels the row is shifted left; 0 puts the first item at the left edge.
	 */
	private int mScrollX = 0;
	/**
	 * Total item width minus the view width, never below 0.
	 */
	private int mMaxScrollX = 0;
	private GestureDetector mGesture;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// An invalidated adapter has no valid positions, so scrolling returns to the start.
			mScrollX = 0;
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector go on to report scrolls, taps and long
				// presses.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, revealing later items;
				// example: mScrollX 170 and distanceX 30 with a limit of 180 give 180.
				mScrollX = Math.max(0, Math.min(mScrollX + (int) distanceX, mMaxScrollX));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				int position = getTouchedPosition(e);
				if (position >= 0 && getOnItemClickListener() != null) {
					// Child index and adapter position match because onLayout adds every item in
					// order from 0.
					getOnItemClickListener().onItemClick(HorizontalListView.this, getChildAt(position),
							position, mAdapter.getItemId(position));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int position = getTouchedPosition(e);
				if (position >= 0 && getOnItemLongClickListener() != null) {
					getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, getChildAt(position),
							position, mAdapter.getItemId(position));
				}
			}
		});
	}

	private int getTouchedPosition(MotionEvent e) {
		// Children are checked by horizontal bounds only, which already include the scroll offset;
		// a touch past the last item gives -1 and no callback.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// A new adapter starts from the left edge.
		mScrollX = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// All children are removed and recreated from the adapter on each pass, with no view
		// reuse, since getView is always given a null convertView.
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		// 全部项依次横排，按拖动距离左移
		int height = bottom - top;
		int childLeft = -mScrollX;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				// Items without their own params get wrap-content width and full height.
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			// Each item may be at most as wide as this view and as tall as its height.
			child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
			childLeft += child.getMeasuredWidth();
		}
		// Example: three 300-pixel items with mScrollX 100 leave childLeft at 800, so for a
		// 720-pixel view the limit is 800 + 100 - 720 = 180.
		mMaxScrollX = Math.max(0, childLeft + mScrollX - getWidth());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children still receive every event, but the return value comes from the detector, which
		// claims the gesture from its down event.
		super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev);
	}
}
