/*
 * Binds each CommodityInfo in the list to a reusable row of four text views, choosing the columns
 * from Global's order query type each time a row is bound, so the rows follow the same two layouts
 * as the detail screen.
 */
package com.zenvotec.crm.orderquery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;

import java.util.ArrayList;

public class GLJOrderDetailAdapter extends BaseAdapter{

	private ArrayList<CommodityInfo> mData;
	private Context mContext;

	public GLJOrderDetailAdapter(ArrayList<CommodityInfo> data, Context context) {
		mData = data;
		mContext = context;
	}

	@Override
	public int getCount() {
		// The list is used as given; the detail screen only builds this adapter when its list is
		// non-null and non-empty.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself, not the CommodityInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewContainer vc = null;
		// A new row is inflated only when no recycled view is offered; its four text views are
		// cached in a ViewContainer stored as the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.glj_order_detail_listview, null);
			vc = new ViewContainer();
			TextView tv1 = (TextView) convertView.findViewById(R.id.orderdetail_listview_name);
			vc.setTv1(tv1);
			TextView tv2 = (TextView) convertView.findViewById(R.id.orderdetail_listview_unit);
			vc.setTv2(tv2);
			TextView tv3 = (TextView) convertView.findViewById(R.id.orderdetail_listview_ordernum);
			vc.setTv3(tv3);
			TextView tv4 = (TextView) convertView.findViewById(R.id.orderdetail_listview_actualnum);
			vc.setTv4(tv4);
			convertView.setTag(vc);
		} else {
			vc = (ViewContainer) convertView.getTag();
		}
		// Type 1 hides the unit column and shows the actual quantity and price; other types put
		// the code on a second line under the name, prefixed by "-", then the unit, ordered
		// quantity and actual quantity.
		if(Global.G.getOrderQueryType() == 1){
			vc.tv1.setText(mData.get(position).getCommodityName());
			vc.tv2.setVisibility(View.GONE);
			vc.tv3.setText(mData.get(position).getActualNum());
			vc.tv4.setText(mData.get(position).getActualPrice());
		}else{
			vc.tv1.setText(mData.get(position).getCommodityName() + "\n" + "-" + mData.get(position).getCode());
			vc.tv2.setText(mData.get(position).getCommodityUnit());
			vc.tv3.setText(mData.get(position).getOrderNum() );
			vc.tv4.setText(mData.get(position).getActualNum());
		}
		
		return convertView;
	}

	/**
	 * Holder for the four cached text views of one row, reached through the row's tag.
	 */
	private class ViewContainer {
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public TextView tv4;
		
		public TextView getTv1(){
			return tv1;
		}
		
		public void setTv1(TextView tv1){
			this.tv1 = tv1;
		}
		public TextView getTv2(){
			return tv2;
		}
		
		public void setTv2(TextView tv2){
			this.tv2 = tv2;
		}
		public TextView getTv3(){
			return tv3;
		}
		
		public void setTv3(TextView tv3){
			this.tv3 = tv3;
		}
		
		public TextView getTv4(){
			return tv4;
		}
		
		public void setTv4(TextView tv4){
			this.tv4 = tv4;
		}
	}
}
