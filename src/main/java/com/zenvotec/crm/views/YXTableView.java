/*
 * Lays out grouped sections inside a scroll view. One vertical LinearLayout holds, for each
 * section still keyed in mSectionMaps, an optional header, a CornerListView filled by YXAdapter,
 * and an optional footer. Nothing is built until both a data source and a delegate are set. Every
 * change goes through refresh, which clears the layout and rebuilds all remaining sections in
 * order. Row taps and cells become YXIndexPath values whose section is the list view's id.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.zenvotec.crm.R;

import java.util.HashMap;
import java.util.Map;

public class YXTableView extends ScrollView {
	private LinearLayout mLinearLayout; // 此linearLayout中放置listView与其他的View
	private YXTableViewDataSource mDataSource;
	private YXTableViewDelegate mDelegate;

	/**
	 * Keys are the sections still shown, and only the keys decide what refresh draws. Values start
	 * equal to the key and are replaced by the list's child index on each build.
	 */
	private Map<Integer, Integer> mSectionMaps = new HashMap<Integer, Integer>(); // Section与listView对应子View位置映照

	public YXTableView(Context context) {
		super(context);
		init(context);
	}

	public YXTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public YXTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mLinearLayout = new LinearLayout(context);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		// These params go on the scroll view itself; the inner layout gets default params from
		// addView.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		setLayoutParams(params);
		// Padding is set on the left, top and right only, with the bottom at 0.
		mLinearLayout.setPadding(
				(int) getResources().getDimension(R.dimen.margin_content),
				(int) getResources().getDimension(R.dimen.margin_content),
				(int) getResources().getDimension(R.dimen.margin_content), 0);
		addView(mLinearLayout);
		setVerticalScrollBarEnabled(false);
	}

	public void setDataSource(YXTableViewDataSource dataSource) {
		mDataSource = dataSource;
		// Marks every section visible again, so a second call also restores sections removed
		// earlier.
		for (int i = 0; i < dataSource.numberOfSectionsInTableView(); i++) {
			mSectionMaps.put(i, i);
		}
		refresh();
	}

	public void setDelegate(YXTableViewDelegate delegate) {
		mDelegate = delegate;
		refresh();
	}

	public void refresh() {
		// Until both are set only a layout request happens, so setDataSource and setDelegate may
		// be called in either order.
		if ((mDataSource != null) && (mDelegate != null)) {
			if (mLinearLayout != null)
				mLinearLayout.removeAllViews();
			for (int i = 0; i < mDataSource.numberOfSectionsInTableView(); i++) {
				if (mSectionMaps.containsKey(i)) {
					// The delegate is asked once for the null check and again for the view that is
					// added.
					if (mDelegate.viewForHeaderInSection(i) != null)
						addChild(mDelegate.viewForHeaderInSection(i));
					buildListView(i);
					if (mDelegate.viewForFooterInSection(i) != null)
						addChild(mDelegate.viewForFooterInSection(i));
				}
			}
		}
		requestLayout();
	}

	/**
	   *  创建ListView
	   *  @param section 分区
	   * 
	   */
	private void buildListView(final int section) {
		CornerListView listView = new CornerListView(getContext());
		// The section number becomes the id; indexPathForCell reads it back.
		listView.setId(section);
		YXAdapter adapter = new YXAdapter(section, mDataSource);
		listView.setAdapter(adapter);
		listView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.content_line_color)));
		listView.setDividerHeight(1);
		listView.setBackgroundResource(R.drawable.corners_bg);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLinearLayout.addView(listView, params);
		// For example, when section 0 has a header, its list sits at child index 1.
		mSectionMaps.put(section, mLinearLayout.indexOfChild(listView));
		mLinearLayout.requestLayout();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				YXIndexPath path = new YXIndexPath();
				path.setSection(section);
				path.setRow(pos);
				mDelegate.didSelectRowAtIndexPath(path);
			}
		});
	}

	/**
	   * 添加一个child，不是一个ListView
	   * 
	   */
	public void addChild(View child) {
		if (child.getLayoutParams() == null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			child.setLayoutParams(params);
		}
		mLinearLayout.addView(child);
		mLinearLayout.requestLayout();

	}

	/**
	   * 删除一个section
	   * @param indexPath 此多行中的某一个
	   */
	public void removeSection(YXIndexPath indexPath) {
		int section = indexPath.getSection();
		mSectionMaps.remove(section);
		refresh();
	}

	/**
	   * 通过一个listView中的cell，获取indexPath 
	   * @param view 此多行中的某一个
	   */
	public YXIndexPath indexPathForCell(View view) {
		if (view == null) {
			throw new RuntimeException("view can not be null");
		}
		YXIndexPath indexPath = new YXIndexPath();
		// Expects view to sit in a row view that is a direct child of the list view; row is that
		// row's index among the list's current children.
		View parentView = (View) view.getParent();
		ListView listView = (ListView) parentView.getParent();
		int row = listView.indexOfChild((View) view.getParent());
		int section = listView.getId();
		indexPath.setSection(section);
		indexPath.setRow(row);

		return indexPath;

	}

	/**
	   * 重写onMeasure方法
	   */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = mLinearLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = mLinearLayout.getChildAt(i);
			if (view instanceof CornerListView) {
				// Each section list is measured with the scroll view's own specs before the scroll
				// view measures itself.
				view.measure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 根据section移除整个listView
	 * @param section
	*/	
	public void removeListView(int section) {
		mSectionMaps.remove(section);
		refresh();

	}

	/**
	 * 根据某个listView中的cell移除整个listView
	 * @param v
	*/	
	public void removeListView(View v) {
		YXIndexPath indexPath = indexPathForCell(v);
		removeListView(indexPath.getSection());
	}
	
	/**
	 * 刷新整个 YXTableView
	 * @param section
	*/	
	public void refreshListView(int section) {
		// The section argument is not used; the whole table is rebuilt.
		refresh();
	}
	
	/**
	 * 刷新整个 YXTableView
	*/	
	public void refreshTableView() {
		refresh();
	}

}
