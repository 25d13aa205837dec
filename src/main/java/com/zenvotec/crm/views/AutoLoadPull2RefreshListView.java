/*
 * Extends ListView with a text header shown while the list is pulled down to refresh, and a text
 * footer that loads the next page. Touch moves drive the header, and a scroll stop on the last row
 * or a footer click calls the load listener. The loading and refreshing flags block a second call
 * until the owner calls onLoadMoreComplete, hideLoadingView or onRefreshComplete.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;

/**
 * 下拉刷新、滑到底部加载更多的ListView
 */
public class AutoLoadPull2RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	/** 是否滑到底部自动加载 */
	private boolean mIsAutoLoadMore = true;
	/** 是否显示加载更多 */
	private boolean mCanLoadMore = false;
	/** 是否支持下拉刷新 */
	private boolean mCanRefresh = false;
	/** 刷新完毕后是否转到第一项 */
	private boolean mIsMoveToFirstItemAfterRefresh = false;
	/** 界面大小改变时是否刷新 */
	private boolean mIsDoRefreshOnUIChanged = false;
	private boolean mIsLastPage = false;
	private boolean mIsLoading = false;
	private boolean mIsRefreshing = false;

	private TextView mHeaderView;
	private TextView mFooterView;
	/**
	 * mDownY is -1 when no pull is being tracked; it holds the down position only if the header
	 * row was on screen when the touch began.
	 */
	private float mDownY = -1;
	private int mReleaseDistance;

	public AutoLoadPull2RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public AutoLoadPull2RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The pull needed to trigger a refresh is 60 dp, e.g. 120 px on a screen with density 2.
		mReleaseDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderView = createLabelView(context);
		mHeaderView.setVisibility(View.GONE);
		// Both labels are added as non-selectable rows, so getCount includes them and the footer
		// row is always the last position.
		addHeaderView(inRow(mHeaderView), null, false);
		mFooterView = createLabelView(context);
		mFooterView.setText(R.string.pull_to_refresh_load_more_label);
		mFooterView.setVisibility(View.GONE);
		// 不自动加载时点击加载更多
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(inRow(mFooterView), null, false);
		setOnScrollListener(this);
	}

	// 列表不按可见性收起头尾行: 标签放在一行容器里, 隐藏时该行高度为0
	private View inRow(View label) {
		FrameLayout row = new FrameLayout(getContext());
		row.addView(label);
		return row;
	}

	private TextView createLabelView(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 20, 0, 20);
		return tv;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setAutoLoadMore(boolean isAutoLoadMore) {
		mIsAutoLoadMore = isAutoLoadMore;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		mFooterView.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public void setMoveToFirstItemAfterRefresh(boolean isMoveToFirstItem) {
		mIsMoveToFirstItemAfterRefresh = isMoveToFirstItem;
	}

	public void setDoRefreshOnUIChanged(boolean isDoRefresh) {
		mIsDoRefreshOnUIChanged = isDoRefresh;
	}

	/**
	 * 设置是否已到最后一页，最后一页不再加载
	 */
	public void setmIsLastPage(boolean isLastPage) {
		mIsLastPage = isLastPage;
		mFooterView.setText(isLastPage ? R.string.pull_to_refresh_last_page_label
				: R.string.pull_to_refresh_load_more_label);
	}

	/**
	 * 加载更多完毕
	 */
	public void onLoadMoreComplete() {
		mIsLoading = false;
		mFooterView.setText(mIsLastPage ? R.string.pull_to_refresh_last_page_label
				: R.string.pull_to_refresh_load_more_label);
	}

	/**
	 * 隐藏加载中的提示，不再等待加载结果
	 */
	public void hideLoadingView() {
		mIsLoading = false;
		// Unlike onLoadMoreComplete, this resets the footer to the load-more text even when the
		// last page is set.
		mFooterView.setText(R.string.pull_to_refresh_load_more_label);
	}

	/**
	 * 下拉刷新完毕
	 */
	public void onRefreshComplete() {
		mIsRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
		if (mIsMoveToFirstItemAfterRefresh) {
			setSelection(0);
		}
	}

	private void startLoadMore() {
		if (!mCanLoadMore || mIsLoading || mIsLastPage || mLoadMoreListener == null) {
			return;
		}
		mIsLoading = true;
		mFooterView.setText(R.string.pull_to_refresh_refreshing_label);
		mLoadMoreListener.onLoadMore();
	}

	private void startRefresh() {
		mIsRefreshing = true;
		mHeaderView.setText(R.string.pull_to_refresh_refreshing_label);
		mHeaderView.setVisibility(View.VISIBLE);
		// There is no null check here, so each caller tests mRefreshListener first, as
		// onTouchEvent and onSizeChanged do.
		mRefreshListener.onRefresh();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动在最后一项时自动加载
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mIsAutoLoadMore
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCanRefresh && mRefreshListener != null && !mIsRefreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDownY >= 0 && ev.getY() - mDownY > 0) {
					mHeaderView.setVisibility(View.VISIBLE);
					// With mReleaseDistance at 120 px, a pull of 90 px shows the pull-down text
					// and a pull of 130 px shows the release text.
					mHeaderView.setText(ev.getY() - mDownY >= mReleaseDistance
							? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_down_label);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDownY >= 0 && ev.getY() - mDownY >= mReleaseDistance) {
					startRefresh();
				} else {
					mHeaderView.setVisibility(View.GONE);
				}
				// Clearing mDownY here means the next gesture needs a fresh down event, with the
				// header row on screen, before it can pull again.
				mDownY = -1;
				break;
			}
		}
		// The refresh logic only watches the gesture; the event always goes on to ListView, so
		// normal scrolling still works.
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero old size marks the first layout, so only a later size change starts a refresh.
		if (mIsDoRefreshOnUIChanged && oldw != 0 && oldh != 0 && mCanRefresh && mRefreshListener != null
				&& !mIsRefreshing) {
			startRefresh();
		}
	}
}
