package com.zenvotec.crm.visit.mdbf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.xlbf.FormDisplayActivity;
import java.util.ArrayList;

@SuppressLint({ "UseSparseArrays", "InflateParams", "ShowToast" })
public class MdbfStepActivity extends Activity{
	
	private ArrayList<FormDisplayActivity> storeFormList = new ArrayList<FormDisplayActivity>();
	// Holds exactly three background colours, picked by list position modulo 3 in the adapter.
	private int[] colorArry = new int[3];
	
	public class StoreGridViewAdapter extends BaseAdapter {

		private class ViewHolder {
			public TextView tv;
		}

		@Override
		public int getCount() {
			return storeFormList.size();
		}

		@Override
		public Object getItem(int position) {
			return storeFormList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they shift whenever storeFormList is reordered or shrinks.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled views keep their TextView in the tag, so findViewById runs only once per
			// inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(MdbfStepActivity.this).inflate(R.layout.store_gridview_item, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.store_plan_textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Text and colour are set on every bind, because a recycled view still carries the
			// previous row's values.
			String name = storeFormList.get(position).getActivityCode();
			String money = storeFormList.get(position).getActivityName();
			holder.tv.setText(name + "\n" + money);
			// cycle through the three background colours by position
			if((position%3==0)) {
				holder.tv.setBackgroundColor(colorArry[0]);
			} else if ((position%3==1)) {
				holder.tv.setBackgroundColor(colorArry[1]);
			} else if(position%3==2) {
				holder.tv.setBackgroundColor(colorArry[2]);
			}
			return convertView;
		}
	}
	class ViewHolder {
		ImageView iv;
		TextView tv;
	}
}
