/*
 * Pager that sizes every child to its own width and lays them in a row, so screen n starts at n
 * times the width. Dragging scrolls the content directly; on release the velocity or the nearest
 * screen picks the target, and snapToScreen animates there through mScroller, which computeScroll
 * steps on each frame. mCurScreen is the screen the layout returns to whenever no animation is
 * running.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右滑动翻页的容器：每个子View占一屏，横向排列，滑动后停在最近的一屏
 */
public class ScrollLayout extends ViewGroup {
	/** 翻页监听，参数为当前屏的索引(从0开始) */
	public interface PageListener {
		void page(int page);
	}

	/**
	 * Fling speed in pixels per second above which a release turns the page, since velocity is
	 * computed per 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	/**
	 * Obtained on the first touch event of a gesture and recycled on release.
	 */
	private VelocityTracker mVelocityTracker;
	private int mCurScreen = 0;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mDownX;
	private boolean mIsDragging = false;
	private PageListener mPageListener;

	public ScrollLayout(Context context) {
		super(context);
		init(context);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener listener) {
		mPageListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Each child is forced to exactly this view's width and gets the parent's height spec
		// unchanged.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// GONE children take no space, so the children after them move left.
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// When no animation runs, for example after a resize, the offset is reset to the current
		// screen at the new width; during an animation the scroller keeps control.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * (r - l), 0);
		}
	}

	/**
	 * 直接显示第whichScreen屏，不通知翻页监听
	 */
	public void setToScreen(int whichScreen) {
		// Out-of-range screens are clamped; e.g. 5 with three children becomes 2.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mCurScreen = whichScreen;
		mScroller.forceFinished(true);
		// Before the first layout getWidth is 0, but onLayout later scrolls to mCurScreen with the
		// real width.
		scrollTo(whichScreen * getWidth(), 0);
	}

	/**
	 * 滑动到第whichScreen屏，并通知翻页监听
	 */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Example: width 720, scrollX 400 and target 1 give delta 320, animated over 320 ms.
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
			invalidate();
		}
		// The current screen and the listener are updated at once, before the animation ends, and
		// also when no scroll is needed.
		mCurScreen = whichScreen;
		if (mPageListener != null) {
			mPageListener.page(whichScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// postInvalidate keeps frames coming, and each frame calls computeScroll again until
			// the scroller reports it is done.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mDownX = ev.getX();
			// A down during an animation is taken over at once so the finger can stop the page.
			mIsDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向移动超过触摸阈值时由本控件处理
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mIsDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsDragging = false;
			break;
		}
		// Once this returns true the child under the finger gets a cancel and the rest of the
		// gesture goes to onTouchEvent.
		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive delta and scrolls toward later screens; the
			// offset is not clamped while dragging.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// 快速滑动时翻到前后一屏，否则停在最近的一屏
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else if (getWidth() > 0) {
				// Adding half a width rounds to the nearest screen: with width 720, scrollX 400
				// gives 760 / 720 = 1.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mIsDragging = false;
			break;
		}
		return true;
	}
}
