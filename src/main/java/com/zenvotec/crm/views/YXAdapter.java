/*
 * Adapts one section of a YXTableViewDataSource to a ListView: the row count and every row view
 * come from the data source for that section number.
 */
package com.zenvotec.crm.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * YXTableView中一个section的适配器，行视图由数据源提供。
 * 每个行视图放在一层LinearLayout中，YXTableView.indexPathForCell据此找到所在行。
 */
public class YXAdapter extends BaseAdapter {
	private int mSection;
	private YXTableViewDataSource mDataSource;

	public YXAdapter(int section, YXTableViewDataSource dataSource) {
		mSection = section;
		mDataSource = dataSource;
	}

	@Override
	public int getCount() {
		return mDataSource.numberOfRowInSection(mSection);
	}

	@Override
	public Object getItem(int position) {
		// Rows have no data objects, and the id is simply the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YXIndexPath indexPath = new YXIndexPath();
		indexPath.setSection(mSection);
		indexPath.setRow(position);
		// convertView is ignored, so the data source is asked for a new cell on every call and
		// each cell gets a fresh wrapper.
		View cell = mDataSource.cellForRowAtIndexPath(indexPath);
		LinearLayout wrapper = new LinearLayout(parent.getContext());
		wrapper.addView(cell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return wrapper;
	}
}
