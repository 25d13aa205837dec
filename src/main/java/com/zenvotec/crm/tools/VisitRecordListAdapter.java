/*
 * Shows a list of date strings, one per row, in the platform's single-line list item layout.
 */
package com.zenvotec.crm.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 拜访日期列表，每行一个日期
 */
public class VisitRecordListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mData;

	public VisitRecordListAdapter(ArrayList<String> data, Context context) {
		// The adapter keeps the caller's list itself, so later changes to that list appear once
		// notifyDataSetChanged is called.
		mData = data;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has its text1 view, so only new rows are inflated; each call then
		// writes the date for its position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mData.get(position));
		return convertView;
	}
}
