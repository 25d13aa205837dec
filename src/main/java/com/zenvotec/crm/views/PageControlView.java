/*
 * Pairs a paged ScrollLayout, inflated from a layout resource, with a row of round dot indicators,
 * one per page. setPageViews adds each page and its dot, then registers this view as the
 * ScrollLayout's page listener. Each page change reported through page() runs setCurrentPage,
 * which swaps the active and inactive drawables on the dots and hands the shown page to the
 * refresh listener. The drawable setters index mIndicators, so they need setPageViews to have run.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;

import java.util.ArrayList;
import java.util.List;

public class PageControlView extends LinearLayout implements
		ScrollLayout.PageListener {
	private static final int ACTIVE_CIRCLE_COLOR = 0xfffe8300;
	private static final int UNACTIVE_CIRCLE_COLOR = 0xffffffff;
	/**
	 * Dot diameter and margin unit in pixels, read when setPageViews creates dots.
	 */
	private int mIndicatorSize = 10;
	private int mPageCount = 0;
	private int mCurrentPage = 0;

	private ScrollLayout mScrollLayout;
	private LinearLayout mIndicatorLayout;
	private ArrayList<ImageView> mIndicators;
	private LayoutInflater mInflater;

	private Drawable mActiveDrawable;
	private Drawable mInactiveDrawable;

	public interface OnRefreshListener {
		void refreshView(View currentView);
	}

	/**
	 * Set this before setPageViews to hear the first page, since setPageViews ends by calling
	 * setCurrentPage.
	 */
	public OnRefreshListener mRefreshListener = null;

	public PageControlView(Context context) {
		super(context);

		init();
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
		mInflater = LayoutInflater.from(getContext());
		View view = mInflater.inflate(R.layout.common_pagecontrol, this, true);
		mScrollLayout = (ScrollLayout) view
				.findViewById(R.id.view_scrolllayout);
		mIndicatorLayout = (LinearLayout) view
				.findViewById(R.id.linearlayout_indicators);

		mIndicators = new ArrayList<ImageView>();

		// Two filled ovals in opaque ARGB colours; each dot shares one of these two drawable
		// instances.
		mActiveDrawable = new ShapeDrawable();
		mInactiveDrawable = new ShapeDrawable();

		mActiveDrawable.setBounds(0, 0, mIndicatorSize, mIndicatorSize);
		mInactiveDrawable.setBounds(0, 0, mIndicatorSize, mIndicatorSize);

		Shape shapeActive = new OvalShape();
		shapeActive.resize(mIndicatorSize, mIndicatorSize);
		Shape shapeInactive = new OvalShape();
		shapeInactive.resize(mIndicatorSize, mIndicatorSize);

		((ShapeDrawable) mActiveDrawable).getPaint().setColor(ACTIVE_CIRCLE_COLOR);
		((ShapeDrawable) mInactiveDrawable).getPaint().setColor(UNACTIVE_CIRCLE_COLOR);
		((ShapeDrawable) mActiveDrawable).setShape(shapeActive);
		((ShapeDrawable) mInactiveDrawable).setShape(shapeInactive);

		
		
	}

	public void setPageViews(List<? extends View> views) {
		if (views == null || views.size() == 0) {
			return;
		}

		mPageCount = views.size();
		System.out.println("the pagecount is:" + mPageCount);
		
		for (int i = 0; i < views.size(); i++) {
			mScrollLayout.addView(views.get(i), new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			ImageView imageView = new ImageView(getContext());
			LinearLayout.LayoutParams layoutParams = 
					new LinearLayout.LayoutParams(mIndicatorSize, mIndicatorSize);
			// Half a dot of horizontal margin and a full dot vertically, e.g. 5 px and 10 px at
			// the default size of 10.
			layoutParams.setMargins(
					mIndicatorSize / 2, mIndicatorSize, 
					mIndicatorSize / 2, mIndicatorSize);
			imageView.setLayoutParams(layoutParams);
			if (i == 0) {
				imageView.setBackgroundDrawable(mActiveDrawable);
			} else {
				imageView.setBackgroundDrawable(mInactiveDrawable);
			}
			mIndicators.add(imageView);
			mIndicatorLayout.addView(imageView);
		}

		// A single page shows no indicator row, but its dot still exists, so index 0 stays valid.
		if (views.size() <= 1) {
			mIndicatorLayout.setVisibility(View.GONE);
		}

		mScrollLayout.setPageListener(this);
		setCurrentPage(mCurrentPage);
	}

	public void setActiveDrawable(Drawable drawable) {
		mActiveDrawable = drawable;
		mIndicators.get(mCurrentPage).setBackgroundDrawable(mActiveDrawable);
	}

	public Drawable getActiveDrawable() {
		return mActiveDrawable;
	}

	public void setInactiveDrawable(Drawable drawable) {
		mInactiveDrawable = drawable;
		for (int i = 0; i < mPageCount; i++) {
			mIndicators.get(i).setBackgroundDrawable(mInactiveDrawable);
		}
		mIndicators.get(mCurrentPage).setBackgroundDrawable(mActiveDrawable);
	}

	public Drawable getInactiveDrawable() {
		return mInactiveDrawable;
	}

	public int getPageCount() {
		return mPageCount;
	}

	public void setCurrentPage(int page) {
		// Pages at or past mPageCount are ignored, so each call before setPageViews does nothing.
		// The old dot is reset before the new one is set, so a repeat of the current page still
		// ends active.
		if (page >= mPageCount) {
			return;
		}

		mIndicators.get(mCurrentPage).setBackgroundDrawable(mInactiveDrawable);
		mIndicators.get(page).setBackgroundDrawable(mActiveDrawable);
		this.mCurrentPage = page;

		View v = mScrollLayout.getChildAt(page);
		if (mRefreshListener != null) {
			mRefreshListener.refreshView(v);
		}
	}
	
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	/**
	 * Only dots that already exist get new params, which carry the size alone.
	 */
	public void setIndicatorSize(int indicatorSize) {
		mIndicatorSize = indicatorSize;

		for (int i = 0; i < mPageCount; i++) {
			mIndicators.get(i).setLayoutParams(
					new LinearLayout.LayoutParams(mIndicatorSize,
							mIndicatorSize));
		}
	}

	public int getIndicatorSize() {
		return mIndicatorSize;
	}

	@Override
	public void page(int whichScreen) {
		setCurrentPage(whichScreen);
	}
}
