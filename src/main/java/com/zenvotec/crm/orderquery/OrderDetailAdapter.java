/*
 * Binds an order's CommodityInfo lines to rows of the order_detail_listview layout, one row per
 * line. getView inflates each row once and caches its four TextViews in a ViewContainer tag. It
 * then fills in the name joined with the spec, a labeled type, a quantity text and the state
 * string.
 */
package com.zenvotec.crm.orderquery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class OrderDetailAdapter extends BaseAdapter {

	/**
	 * The caller's list; OrderDetailActivity passes the OrderForm's own commodity list, and it
	 * must be non-null for getCount.
	 */
	private ArrayList<CommodityInfo> mData;

	private Context mContext;

	public OrderDetailAdapter(ArrayList<CommodityInfo> data,
			SQLiteDatabase sqlite, Context context) {
		mData = data;
		mContext = context;

	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewContainer viewContainer = null;
		View v = convertView;
		// When nothing can be recycled a row is inflated and its views are cached in the tag;
		// otherwise the cached holder is reused.
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.order_detail_listview, null);
			viewContainer = new ViewContainer();
			TextView tv1 = (TextView) v
					.findViewById(R.id.order_detail_textview_name);
			viewContainer.setTv1(tv1);

			TextView tv2 = (TextView) v
					.findViewById(R.id.order_detail_count_text);
			viewContainer.setTv2(tv2);

			TextView tv3 = (TextView) v
					.findViewById(R.id.order_detail_count_name);
			viewContainer.setTv3(tv3);

			TextView tv4 = (TextView) v
					.findViewById(R.id.order_detail_state_text);
			viewContainer.setTv4(tv4);

			v.setTag(viewContainer);
		} else {
			viewContainer = (ViewContainer) v.getTag();
		}
		
		// Name and spec are joined with no separator.
		viewContainer.tv1.setText(mData.get(position).getCommodityName()
				+ mData.get(position).getCommoditySpec());
		
		String commodityType = "类型：" + mData.get(position).getOrderType();
		viewContainer.tv2.setText(commodityType);
		
		String totalNumStr;
        // When both quantities share a unit they are added as integers through GpsUtils.strToInt
        // and shown once with that unit: counts 3 and 2 in unit U give 5U. Otherwise the raw
        // strings are concatenated, giving 3U2V. The commodity unit must be non-null because
        // equals is called on it.
        if (mData.get(position).getCommodityUnit().equals(mData.get(position).getBottleUnit())){
			int totalNum = GpsUtils.strToInt(mData.get(position)
						.getCommodityNum()) + GpsUtils.strToInt(mData.get(position)
										.getBottleNum());
			totalNumStr = String.valueOf(totalNum);
			viewContainer.tv3.setText(totalNumStr+mData.get(position).getCommodityUnit());
        } else {
        	viewContainer.tv3.setText(mData.get(position).getCommodityNum() + mData.get(position)
           					.getCommodityUnit() + mData.get(position).getBottleNum() + mData.get(position).getBottleUnit());
        }
		
		viewContainer.tv4
				.setText(mData.get(position).getCommodityState());
		return v;
	}

	/**
	 * Per-row holder for the four TextViews, stored in the row's tag.
	 */
	private class ViewContainer {
		public TextView tv1 = null;
		public TextView tv2 = null;
		public TextView tv3 = null;
		public TextView tv4 = null;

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

		public TextView getTv3() {
			return tv3;
		}

		public void setTv3(TextView tv3) {
			this.tv3 = tv3;
		}

		public TextView getTv4() {
			return tv4;
		}

		public void setTv4(TextView tv4) {
			this.tv4 = tv4;
		}

	}

}
