/*
 * Feeds the query result list. Each row shows a shop name and, in a second text view, either its
 * 1-based position or a visit-status badge. The list is the same instance the activity refills, so
 * the activity calls notifyDataSetChanged after each change. Rows are recycled through a
 * ViewContainer stored as the view's tag, so findViewById runs only when a row view is first
 * inflated.
 */
package com.zenvotec.crm.shopmanage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.visit.VisitDataUtil;

import java.util.ArrayList;

public class ExactitudeQueryListAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<ShopInfo> mData; // 门店数据
	private SQLiteDatabase mSQLiteDatabase;
	private boolean isTemp;

	/**
	 * data is kept by reference, not copied. isTemp chooses between plain numbering and status
	 * badges.
	 */
	public ExactitudeQueryListAdapter(ArrayList<ShopInfo> data,
			SQLiteDatabase sdb, boolean isTemp, Context context) {
		mData = data;
		mContext = context;
		mSQLiteDatabase = sdb;
		this.isTemp = isTemp;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int index) {
		// Returns the position rather than a ShopInfo. The activity reads the shop from its own
		// list instead.
		return index;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewContainer vc;

		if (v == null) {
			// 通过ViewContainer固定视图，相对于重新inflate,效率更高
			v = LayoutInflater.from(mContext).inflate(
					R.layout.exactitude_query_result_listview_item, null);
			vc = new ViewContainer();
			
			TextView tv = (TextView) v.findViewById(R.id.exactitude_query_resultlistview_name);
			vc.setTv1(tv);
			TextView tv2 = (TextView) v.findViewById(R.id.datamaintenance_listview_index);
			vc.setTv2(tv2);
			v.setTag(vc);
		} else
			vc = (ViewContainer) v.getTag();

		vc.tv1.setText(mData.get(index).getShopName());
		if(!isTemp){
			// The number is index + 1, so the first row, at index 0, shows "1".
			vc.tv2.setText(Integer.toString(index + 1));
		} else {
			vc.tv2.setText("");
			// In temp mode, the status from VisitDataUtil for the current visit type picks the
			// badge. Values 1, 2 and 3 replace the number with a background; any other value shows
			// the number on index_bg.
			int type = VisitDataUtil.getVisitType(mSQLiteDatabase, mData.get(index).getShopID(), Global.G.getVisitType().ordinal());
			if(type == 1) // 已拜访而未提交门店
				vc.tv2.setBackgroundResource(R.drawable.visit_jump_bg);
			else if(type == 2)
				vc.tv2.setBackgroundResource(R.drawable.visit_noorder_bg);
			else if(type == 3) // 有订单门店
				vc.tv2.setBackgroundResource(R.drawable.visit_hasorder_bg);
			else {
				vc.tv2.setText(Integer.toString(index + 1));
				vc.tv2.setBackgroundResource(R.drawable.index_bg);
			}
			
							
		}

		return v;
	}

	private class ViewContainer {
		public TextView tv1;
		public TextView tv2;

		public TextView getTv1() {
			return tv1;
		}

		public void setTv1(TextView tv1) {
			this.tv1 = tv1;
		}

		public TextView getTv2() {
			return tv2;
		}

		public void setTv2(TextView tv2) {
			this.tv2 = tv2;
		}
	}
}
