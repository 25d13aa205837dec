/*
 * Shows a list of order query results passed in through the launching Intent, drops any order
 * whose shop id has no name in ShopDB, and opens an order detail screen when a row is tapped.
 * onCreate reads the "OrderQueryResult" list and the "StrQueryCondition" text, builds
 * mNewQueryResultList, then binds OrderQueryAdapter. Both the adapter and the click listener index
 * into that filtered list by row position, so the list must be filled before resetAdapter runs and
 * must not change without the adapter being notified.
 */
package com.zenvotec.crm.ordermanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.views.UniversalUIActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderQueryResultActivity extends UniversalUIActivity {
	
	/**
	 * Adapter over mNewQueryResultList; a new one replaces it on every resetAdapter call.
	 */
	private OrderQueryAdapter mAdapter;
	/**查询到的列表**/
	private ListView mListView;
	/**查询到的所有订单**/
	private List<DnOrderQueryProtocol> mQueryResultList = new ArrayList<DnOrderQueryProtocol>();
	/**实际符合条件的订单**/
	private List<DnOrderQueryProtocol> mNewQueryResultList = new ArrayList<DnOrderQueryProtocol>();
	/**
	 * Prompt line above the list that shows the query condition text passed in by the caller.
	 */
	private TextView mQueryCondition;
	private String mStrQueryCondition = "";
	private String mShopName = "";
	private String mOrderState = "";
	private String mOrderType = "";
	private String mOrderDate = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener passed here finishes the activity, so the title's back control closes the
		// results list.
		initLayoutAndTitle(R.layout.common_listview_activity, this.getResources().getString(
				R.string.ordermanage_orderqueryresultactivity_query_result),
				"",
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						finish();
					}
		}, null);
		
		mQueryResultList = this.getIntent().getParcelableArrayListExtra("OrderQueryResult");
		//去掉查询结果中的非法网点（影响列表显示）
		for(int i = 0; i < mQueryResultList.size(); i++){
			int id = mQueryResultList.get(i).getShopId();
			// A shop counts as valid when ShopDB returns a non-empty name for its id; e.g. of
			// three results whose shops resolve to a name, an empty name and a name, only the
			// first and third are kept, and their rows then sit at positions 0 and 1 of the
			// filtered list.
			if(ShopDB.getInstance().getShopName(id).length() != 0){
				mNewQueryResultList.add(mQueryResultList.get(i));
			} 
		}
		
		// Shown as-is in the prompt line; it plays no part in filtering the list.
		mStrQueryCondition = this.getIntent().getStringExtra("StrQueryCondition");
		mListView = (ListView)findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemClickListener);
		mQueryCondition = (TextView)findViewById(R.id.text_prompt);
		mQueryCondition.setVisibility(View.VISIBLE);
		mQueryCondition.setText(mStrQueryCondition);
		
		// Must run after mListView is assigned and the filtered list is built, since the adapter
		// reads mNewQueryResultList as soon as it is bound.
		resetAdapter();
	}
	
	/**
	 * 
	 * 方法描述：刷新适配器
	 */
	public void resetAdapter(){
		// A fresh adapter is bound instead of notifying the old one, so the ListView rebuilds
		// every row.
		mAdapter = new OrderQueryAdapter();
		mListView.setAdapter(mAdapter);
	}
	
	public void refresh(){
		// Redraws rows from the current contents of mNewQueryResultList without replacing the
		// adapter; mAdapter must already be set by resetAdapter.
		mAdapter.notifyDataSetChanged();
	}
	
	private ListView.OnItemClickListener itemClickListener = new ListView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// Position is the row index in the filtered list, which matches the adapter's order;
			// the whole order object is passed under "OrderDetail" rather than an id.
			intent.putExtra("OrderDetail", (Parcelable) mNewQueryResultList.get(position));
			intent.setClass(OrderQueryResultActivity.this, OrderDetailActivity.class);
			startActivity(intent);
		}
	};
	
	
	/**
	 * Draws one two-line rounded row per filtered order; getItem and getItemId return
	 * placeholders, so order data is read straight from mNewQueryResultList by position.
	 */
	private class OrderQueryAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mNewQueryResultList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are inflated and their TextViews looked up only once per recycled convertView,
			// then reused through the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(OrderQueryResultActivity.this).inflate(R.layout.common_2_line_round_listview_item,
						null);
				holder = new ViewHolder();
				holder.tx1 = (TextView)convertView.findViewById(R.id.text_two_line_item_1);//网点名称
				holder.tx2 = (TextView)convertView.findViewById(R.id.text_two_line_item_4);//订单状态
				holder.tx3 = (TextView)convertView.findViewById(R.id.text_two_line_item_5);//"订货单日期"
				holder.tx4 = (TextView)convertView.findViewById(R.id.text_two_line_item_6);//订单日期数据
				holder.tx5 = (TextView)convertView.findViewById(R.id.text_two_line_item_8);//订单类型
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			int id = mNewQueryResultList.get(position).getShopId();
			// Shop name, state, date and type are held in activity fields and rewritten each time
			// a row is drawn. Only state codes 1–4 and type codes 1–3 get a label; others show blank.
			mShopName = ShopDB.getInstance().getShopName(id);
			mOrderState = "";
			mOrderType = "";
			
			//订单状态
			if(mNewQueryResultList.get(position).getState() == 1){
				mOrderState = OrderQueryResultActivity.this.getResources().getString(R.string.ordermanage_ordermanageactivity_not_delivery);//未发货
			}else if(mNewQueryResultList.get(position).getState() == 2){
				mOrderState = OrderQueryResultActivity.this.getResources().getString(R.string.ordermanage_ordermanageactivity_had_delivery);//已发货
			}else if(mNewQueryResultList.get(position).getState() == 3){
				mOrderState = OrderQueryResultActivity.this.getResources().getString(R.string.ordermanage_orderqueryresultactivity_had_cancel);//已取消
			}else if(mNewQueryResultList.get(position).getState() == 4){
				mOrderState = OrderQueryResultActivity.this.getResources().getString(R.string.ordermanage_orderqueryresultactivity_deliverying);//发货中
			}
			
			//订货日期
			mOrderDate = mNewQueryResultList.get(position).getDate();
			
			//订单类型
			if(mNewQueryResultList.get(position).getType() == 1){
				mOrderType = OrderQueryResultActivity.this.getResources().getString(R.string.ordermanage_orderdetailactivity_ordertype_visit);//拜访下单
			}else if(mNewQueryResultList.get(position).getType() == 2){
				mOrderType = OrderQueryResultActivity.this.getResources().getString(R.string.ordermanage_orderdetailactivity_ordertype_call);//电话下单
			}else if(mNewQueryResultList.get(position).getType() == 3){
				mOrderType = OrderQueryResultActivity.this.getResources().getString(R.string.ordermanage_orderdetailactivity_ordertype_center);//中心同步
			}
			
			holder.tx1.setText(mShopName);
			// 0 is View.VISIBLE, so the state and type fields are shown even when their text is
			// blank.
			holder.tx2.setVisibility(0);
			holder.tx2.setText(mOrderState);
			// The label text is fixed; only tx4 carries the order's own date string.
			holder.tx3.setText(OrderQueryResultActivity.this.getResources().getString(R.string.ordermanage_orderqueryresultactivity_order_date));
			holder.tx4.setText(mOrderDate);
			holder.tx5.setVisibility(0);
			holder.tx5.setText(mOrderType);
			
			return convertView;
		}
		
		class ViewHolder {
			TextView tx1, tx2, tx3, tx4, tx5;
		}
	}
}
