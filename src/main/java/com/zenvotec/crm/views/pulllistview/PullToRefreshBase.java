/*
 * Provides a vertical container that wraps a content view made by a subclass, with a header label
 * above it and a footer label below, and turns vertical drags into pull-down or pull-up refreshes.
 * onInterceptTouchEvent takes a move away from the content only when the matching listener is set
 * and the subclass reports the content at its top or bottom. onTouchEvent then updates the label
 * and, on release past the threshold, enters the refreshing state and calls the listener. The
 * owner must call onRefreshComplete when the work ends, because no drag is intercepted until then.
 */
package com.zenvotec.crm.views.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;

/**
 * 可拉动刷新的控件：内容在顶部时下拉，触发下拉监听；内容在底部时上拉，触发上拉监听(加载更多)。
 * 处理完后调用onRefreshComplete恢复。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * NORMAL until a drag is intercepted, PULL_DOWN or PULL_UP while dragging, and REFRESHING from
	 * release until onRefreshComplete.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_PULL_DOWN = 1;
	private static final int STATE_PULL_UP = 2;
	private static final int STATE_REFRESHING = 3;

	private T mRefreshableView;
	private TextView mHeaderView;
	private TextView mFooterView;
	private String mPullDownLabel;
	private String mPullDownReleaseLabel;
	private String mPullUpLabel;
	private String mPullUpReleaseLabel;
	private OnRefreshListener mOnRefreshListener;
	private OnRefreshListener mOnPullDownRefreshListener;

	private int mState = STATE_NORMAL;
	/**
	 * Y of the last ACTION_DOWN seen by onInterceptTouchEvent; every later dy is measured from it.
	 */
	private float mDownY;
	/** 拉动超过该距离(像素)松开时刷新 */
	private int mReleaseDistance;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mPullDownLabel = context.getString(R.string.pull_to_refresh_pull_down_label);
		mPullDownReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		mPullUpLabel = context.getString(R.string.pull_to_refresh_pull_up_label);
		mPullUpReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		// 60 dp in pixels, for example 120 on a density-2.0 screen.
		mReleaseDistance = (int) (60 * context.getResources().getDisplayMetrics().density);

		mHeaderView = createLabelView(context);
		// createRefreshableView runs inside the base constructor, before subclass field
		// initializers, so an override can rely only on its arguments and base state.
		mRefreshableView = createRefreshableView(context, attrs);
		// Added after mRefreshableView is set, so an override of addHeaderView may place the
		// header inside the content view.
		addHeaderView(mHeaderView);
		// Zero height with weight 1 lets the content fill whatever the header and footer leave.
		addView(mRefreshableView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		mFooterView = createLabelView(context);
		addView(mFooterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private TextView createLabelView(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 20, 0, 20);
		tv.setVisibility(View.GONE);
		return tv;
	}

	/** 放置下拉提示：默认在内容控件之上 */
	protected void addHeaderView(View header) {
		addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/** 生成可刷新的内容控件 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否在顶部，可以下拉 */
	protected abstract boolean isReadyForPullDown();

	/** 内容是否在底部，可以上拉 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	/** 上拉(加载更多)监听 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/** 下拉(刷新)监听 */
	public void setOnPullDownRefreshListener(OnRefreshListener listener) {
		mOnPullDownRefreshListener = listener;
	}

	public void setPullDownLabel(String label) {
		mPullDownLabel = label;
	}

	public void setPullDownReleaseLabel(String label) {
		mPullDownReleaseLabel = label;
	}

	public void setPullUpLabel(String label) {
		mPullUpLabel = label;
	}

	public void setPullUpReleaseLabel(String label) {
		mPullUpReleaseLabel = label;
	}

	/**
	 * 刷新完成，隐藏提示
	 */
	public void onRefreshComplete() {
		// Resetting to NORMAL re-enables interception, and both labels are hidden whichever one
		// was shown.
		mState = STATE_NORMAL;
		mHeaderView.setVisibility(View.GONE);
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, touches go straight to the content, so a second refresh cannot start.
		if (mState == STATE_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive dy means the finger moved down. Pull-down is checked first, and a direction
			// with no listener leaves its drags with the content.
			float dy = event.getY() - mDownY;
			if (dy > 0 && mOnPullDownRefreshListener != null && isReadyForPullDown()) {
				mState = STATE_PULL_DOWN;
				return true;
			}
			if (dy < 0 && mOnRefreshListener != null && isReadyForPullUp()) {
				mState = STATE_PULL_UP;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// mDownY was set by onInterceptTouchEvent, which sees ACTION_DOWN before this view takes
		// over the gesture.
		float dy = event.getY() - mDownY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mState == STATE_PULL_DOWN) {
				mHeaderView.setVisibility(View.VISIBLE);
				// Example: with a threshold of 120, dy 80 shows the pull-down label and dy 130 the
				// release label.
				mHeaderView.setText(dy >= mReleaseDistance ? mPullDownReleaseLabel : mPullDownLabel);
			} else if (mState == STATE_PULL_UP) {
				mFooterView.setVisibility(View.VISIBLE);
				mFooterView.setText(-dy >= mReleaseDistance ? mPullUpReleaseLabel : mPullUpLabel);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 拉动距离足够时开始刷新，否则恢复
			if (mState == STATE_PULL_DOWN && dy >= mReleaseDistance) {
				mState = STATE_REFRESHING;
				mHeaderView.setText(R.string.pull_to_refresh_refreshing_label);
				mOnPullDownRefreshListener.onRefresh();
			} else if (mState == STATE_PULL_UP && -dy >= mReleaseDistance) {
				mState = STATE_REFRESHING;
				mFooterView.setText(R.string.pull_to_refresh_refreshing_label);
				mOnRefreshListener.onRefresh();
			} else {
				onRefreshComplete();
			}
			return true;
		}
		// Other actions are claimed only while a pull or refresh is in progress.
		return mState != STATE_NORMAL;
	}
}
