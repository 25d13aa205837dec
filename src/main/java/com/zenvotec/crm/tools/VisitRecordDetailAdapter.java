/*
 * Binds each VisitRecordInfo in the given list to a row showing its name, type and time. Rows are
 * inflated once and then reused through a holder kept in the view's tag.
 */
package com.zenvotec.crm.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvotec.crm.R;

import java.util.ArrayList;

public class VisitRecordDetailAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<VisitRecordInfo> mData;

	public VisitRecordDetailAdapter(ArrayList<VisitRecordInfo> data, Context context) {
		// Keeps the caller's list itself, so getCount follows changes the activity makes to it.
		mData = data;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the record, so callers that need the record must index the list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewContainer vc;
		if (v == null) {
			LayoutInflater li = LayoutInflater.from(mContext);
			v = li.inflate(R.layout.visit_record_detail_listview_item, null);
			vc = new ViewContainer();
			TextView tv = (TextView) v.findViewById(R.id.name);
			vc.setTv1(tv);
			TextView tv2 = (TextView) v.findViewById(R.id.type);
			vc.setTv2(tv2);
			TextView tv3 = (TextView) v.findViewById(R.id.time);
			vc.setTv3(tv3);
			v.setTag(vc);
		} else {
			// Reused views carry the holder set on first inflation, so findViewById runs only for
			// new rows.
			vc = (ViewContainer) v.getTag();
		}

		vc.tv1.setText(mData.get(position).getName());
		vc.tv2.setText(mData.get(position).getType());
		vc.tv3.setText(mData.get(position).getTime());

		return v;
	}

	private class ViewContainer {
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;

		public void setTv1(TextView tv1) {
			this.tv1 = tv1;
		}

		public void setTv2(TextView tv2) {
			this.tv2 = tv2;
		}
		
		public void setTv3(TextView tv3) {
			this.tv3 = tv3;
		}

	}
}
