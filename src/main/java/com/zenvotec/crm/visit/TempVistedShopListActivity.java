/*
 * Shows the shops already visited under the right code passed in the launching intent, and opens a
 * detail screen for a tapped row. initData builds the list and adapter and fills them from
 * VisitedShopDB, then initView attaches that adapter to the ListView and wires item clicks. Each
 * row's name and address come from ShopDB, or from ShopTempDB when ShopDB gives no customer name.
 */
package com.zenvotec.crm.visit;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.shopmanage.ShopTempDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;

import java.util.ArrayList;

public class TempVistedShopListActivity extends UniversalUIActivity {
	/**
	 * Read from the "RightCode" intent extra; used to filter the visited-shop query and forwarded
	 * unchanged to the detail screen.
	 */
	private String mRightCode = "";
	/**
	 * Shared by the adapter and the click handler, so a list position is also an index into this
	 * list.
	 */
	private ArrayList<VisitedShopInfo> mVistedShopArrays;
	private ListView mListView;
	private VistedShopAdapter mVistedShopAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		// initData must run first: it creates the adapter that initView hands to the ListView.
		initData();
		initView();
	}

	private void initView() {
		initLayoutAndTitle(R.layout.common_listview_activity, "已拜访的门店列表" , "",
				new YXOnClickListener()
				{
					@Override
					public void onNewClick(View v)
					{	
						// The title bar action just closes this screen.
						finish();
					}
				}, null);
		
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setAdapter(mVistedShopAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Adapter count equals this list's size, so the clicked position indexes it
				// directly.
				VisitedShopInfo shopInfo = mVistedShopArrays.get(position);
				Intent intent = new Intent();
				intent.putExtra("ShopId", shopInfo.getShopId());
				// Marks the detail screen as opened from this temp-visit list, along with the shop
				// id and right code.
				intent.putExtra("IsTempVisit", true);
				intent.putExtra("RightCode", mRightCode);
				intent.setClass(TempVistedShopListActivity.this, ShopDetailActivity.class);
				startActivity(intent);
			}
			
			
		});
	}

	private void initData() {
		mVistedShopArrays = new ArrayList<VisitedShopInfo>();
		mVistedShopAdapter = new VistedShopAdapter();
		
		mRightCode = getIntent().getStringExtra("RightCode");
		
		refreshData();
	}
	private void refreshData( ) {
		// Cleared first because getAllVisitedBriefInfo fills the given list; a repeated refresh
		// would otherwise duplicate rows.
		mVistedShopArrays.clear();
		VisitedShopDB.getInstance().getAllVisitedBriefInfo( mRightCode, mVistedShopArrays);
		mVistedShopAdapter.notifyDataSetChanged();
	}
	private class VistedShopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mVistedShopArrays.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			// Rows have no stable ids, so the position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only a fresh view is inflated and given a holder; recycled views reuse the holder
			// stored in their tag.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(TempVistedShopListActivity.this).inflate(R.layout.common_2_line_listview_item, null);
				holder    = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.tx2 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				holder.tx3 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
						
			// Shop details are fetched from the database on every bind rather than cached in the
			// list.
			FormShop formShop = ShopDB.getInstance().getShopDetailInfo(mVistedShopArrays.get(position).getShopId());
			// When ShopDB yields a null or empty customer name, the same shop id is looked up in
			// ShopTempDB instead.
			if (formShop.getCustomerName() == null || formShop.getCustomerName().length()==0){
				formShop = ShopTempDB.getInstance().getShopDetailInfo(mVistedShopArrays.get(position).getShopId());
			}
			
			// The third text view always shows the fixed visited label on every row.
			holder.tx3.setVisibility(View.VISIBLE);
			holder.tx1.setText(formShop.getCustomerName());
			holder.tx2.setText(formShop.getCustomerAddress());
			holder.tx3.setText("已拜访");
			holder.tx2.setTextColor(getResources().getColor(R.drawable.list_item_texview_gray_color));
			// getDimension returns pixels, hence the COMPLEX_UNIT_PX unit.
			holder.tx2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_list_small));	
			return convertView;
		}
		
		class ViewHolder
		{
			TextView tx1;
			TextView tx2;
			TextView tx3;
		}
		
	}
}
