/*
 * Adapter that shows each name as a plain TextView, with the row id equal to its position.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 列表对话框的适配器，每行显示一个名称
 */
public class ListviewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mNameList;

	public ListviewAdapter(Context context, ArrayList<String> nameList) {
		mContext = context;
		mNameList = nameList;
	}

	@Override
	public int getCount() {
		return mNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return mNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any recycled view was made by this adapter, so the cast to TextView holds; padding and
		// size are set only on new views, the text on every call.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			// setPadding takes pixels and setTextSize takes scaled pixels.
			tv.setPadding(20, 20, 20, 20);
			tv.setTextSize(18);
		}
		tv.setText(mNameList.get(position));
		return tv;
	}
}
