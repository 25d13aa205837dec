/*
 * Shows one salesperson's work-status query results as a read-only list, each row with a shop name
 * on the left and its work status on the right. The results list and the salesperson's name come
 * from the launching intent. onCreate reads them first, builds the title from the name plus a
 * fixed suffix, and then binds the adapter. When the list is null or empty, the list view is
 * hidden and a placeholder layout is shown instead.
 */
package com.zenvotec.crm.declaresign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;

import java.util.ArrayList;

public class SalesWorkStatusDetailActivity extends UniversalUIActivity {
	private ListView mListView;
	private salesManStatusAdapter mStatusAdapter;
	/**
	 * Read once from the intent and shared with the adapter; it may be null.
	 */
	private ArrayList<SalesWorkStatusQueryInfo> mQueryResultInfos;
	private String mTitleStr = "";
	private LinearLayout mSmileLayout; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the title is built, because the title starts from the name read here.
		initData();
		mTitleStr += getResources().getString(R.string.sales_man_status);
		initLayoutAndTitle(R.layout.common_listview_activity, mTitleStr, "", new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		mListView = (ListView) findViewById(R.id.listview);
		mSmileLayout = (LinearLayout) findViewById(R.id.linearlayout_smile);
		mListView.setClickable(false);
		mStatusAdapter = new salesManStatusAdapter();
		mListView.setAdapter(mStatusAdapter);
		setSmileLayoutVisible();
	}
	
	private void initData() {
		// The extra must be an ArrayList of SalesWorkStatusQueryInfo; the unchecked cast accepts
		// whatever Serializable was stored under this key.
		mQueryResultInfos = (ArrayList<SalesWorkStatusQueryInfo>) getIntent().getExtras().getSerializable("WorkStatusQuery");
		mTitleStr = getIntent().getStringExtra("salesName");
	}
	
	private void setSmileLayoutVisible() {
		// Null and empty are treated alike: both hide the list and show the placeholder layout.
		if (mQueryResultInfos != null && mQueryResultInfos.size() != 0) {
			mListView.setVisibility(View.VISIBLE);
			mSmileLayout.setVisibility(View.GONE);
		}
		else {
			mSmileLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	private class salesManStatusAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero rows, so getItem is never called for it.
			return mQueryResultInfos == null ? 0 : mQueryResultInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mQueryResultInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SalesWorkStatusQueryInfo queryInfo = (SalesWorkStatusQueryInfo) getItem(position);
			ViewHolder holder = null; 
			// Each row is inflated once and its text views are cached in a holder tagged on the
			// row. Recycled rows reuse that holder instead of searching the layout again.
			if (convertView == null) {
				convertView = LayoutInflater.from(SalesWorkStatusDetailActivity.this).inflate(R.layout.common_1_line_listview_item, null);
				holder = new ViewHolder();
				holder.leftText = (TextView) convertView.findViewById(R.id.text_one_line_item_1);
				holder.leftText2 = (TextView) convertView.findViewById(R.id.text_one_line_item_2);
				holder.rightText = (TextView) convertView.findViewById(R.id.text_one_line_item_3);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The shared one-line item layout has three text views. Each bind shows the right one
			// and hides the middle one, so recycled rows always look the same.
			holder.rightText.setVisibility(View.VISIBLE);
			holder.leftText2.setVisibility(View.GONE);
			holder.leftText.setText(queryInfo.getShopName());
			holder.rightText.setText(queryInfo.getWorkStatus());
			return convertView;
		}

		class ViewHolder {
			TextView leftText;
			TextView leftText2;
			TextView rightText;
		}
	}
}
