/*
 * Plain-list adapter for achievement forms, one row per form with a name and a value text; which
 * value is shown depends on the enterprise ID in Global.G.
 */
package com.zenvotec.crm.achievementquery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;

import java.util.ArrayList;

public class AchievementResultAdapter extends BaseAdapter {

	private ArrayList<AchievementForm> mData;
	private Context mContext;

	public AchievementResultAdapter(ArrayList<AchievementForm> data,
			Context context) {
		mData = data;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives back the position, so it cannot be used to fetch the form.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewContainer vc;
		View v = convertView;
		// View-holder reuse: a row is inflated and its text views are cached in the tag only when
		// no recycled view is passed in.
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.achievement_query_result_listview, null);
			vc = new ViewContainer();
			TextView tv1 = (TextView) v
					.findViewById(R.id.achievement_query_result_listview_name);
			vc.setTv1(tv1);
			
			//layout1宽度设为屏幕宽度的2/3
			LinearLayout layout1 = (LinearLayout) v.findViewById(R.id.achievement_query_layout1);
			ViewGroup.LayoutParams lp1 = layout1.getLayoutParams();
			// Divides before multiplying, so a width of 1000 gives 333 * 2 = 666, slightly under
			// two thirds.
			lp1.width = Global.G.getWinWidth() / 3 * 2;
			layout1.setLayoutParams(lp1);
			
			TextView tv2 = (TextView) v
					.findViewById(R.id.achievement_query_result_listview_flag);
			vc.setTv2(tv2);
			v.setTag(vc);
		} else {
			vc = (ViewContainer) v.getTag();
		}

		if (Global.G.getEnID() == Config.EnID.GAOLUJIE) {
			// For this enterprise a form with an empty name is treated as the totals row and shows
			// a total-amount label with the bare money, while other rows prefix the money with an
			// amount label.
			if (mData.get(position).getCommodityName().equals("")) {
				vc.tv1.setText("合计金额");
				vc.tv2.setText(mData.get(position).getCommodityMoney());
			} else {
				vc.tv1.setText(mData.get(position).getCommodityName());
				vc.tv2.setText("金额 " + mData.get(position).getCommodityMoney());
			}
		} else {
			// Other enterprises show the day amount after an accumulated-total label.
			vc.tv1.setText(mData.get(position).getCommodityName());
			vc.tv2.setText("累计 " + mData.get(position).getDayAmount());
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
