/*
 * Lists the current visit's delivery orders for one shop and opens a detail screen for the tapped
 * order. onCreate reads the shop, scheme, step and single-step flag from intent extras. Each
 * onResume reloads query-type 0 rows from CarDeliverDB into mDeliveryData and builds a new
 * adapter, so changes made on the detail screen show on return. Each list row shows the order
 * number, a label for the order type, and a status label with the delivery date.
 */
package com.zenvotec.crm.visit.carsale;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarDeliveryActivity extends UniversalUIActivity {
	private int mSchemeId;
	private int mStepId;
	private boolean mIsSingleStep;
	private int mShopId;		//客户Id
	private ListView mListView;
	private OrderDeliverAdapter mAdapter;
	/**
	 * Filled in place by getOrderDeliveryData. The adapter and the click handler both index it by
	 * position, so it must be reloaded before a new adapter is set.
	 */
	private List<DnDeliveryQueryProtocol> mDeliveryData = new ArrayList<DnDeliveryQueryProtocol>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Every extra falls back to 0 or false when absent.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mSchemeId = getIntent().getIntExtra("SchemeId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);
		
		initLayoutAndTitle(R.layout.common_listview_activity, getResources().getString(R.string.visit_orderdeliveryactivity_orderdeliver), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);
		

		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemClickListener);

	}
	
	 public void resetAdapter(){
	        mAdapter = new OrderDeliverAdapter();
	        mListView.setAdapter(mAdapter);
	    }
	    
	    @Override
	    protected void onResume() {
	        super.onResume();
	        // The list is reloaded before resetAdapter, so the new adapter counts the fresh rows.
	        CarDeliverDB.getInstance().getOrderDeliveryData(mDeliveryData, mShopId, 0, null);
	        resetAdapter();
	    }
	    
	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        // Only the shop id is saved. The other values are read again from the intent in
	        // onCreate. onRestoreInstanceState runs before onResume, so the reload uses the
	        // restored id.
	        outState.putInt("mShopId", mShopId);
	    }
	    
	    @Override
	    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	        super.onRestoreInstanceState(savedInstanceState);
	        mShopId = savedInstanceState.getInt("mShopId");
	    }
	    
	    	   
	    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	              Intent intent = new Intent();
	              intent.putExtra("ShopId", mShopId);
	              intent.putExtra("SchemeId", mSchemeId);
	              intent.putExtra("StepId", mStepId);
	              intent.putExtra("IsSingleStep", mIsSingleStep);
	              // The row's status is passed as the "type" extra. The whole row is also passed
	              // as a Serializable, which requires DnDeliveryQueryProtocol to implement
	              // Serializable at runtime.
	              int type = mDeliveryData.get(position).getStatus();
	              int orderId = mDeliveryData.get(position).getId();
	              intent.putExtra("type", type);
	              intent.putExtra("orderId", orderId);
	              intent.putExtra("orderDetailData", (Serializable)mDeliveryData.get(position));
	              intent.setClass(CarDeliveryActivity.this, CarDeliveryDetailActivity.class);
	              startActivity(intent);
	        }
	    };
	          
	    private class OrderDeliverAdapter extends BaseAdapter {


			@Override
			public int getCount() {
				return mDeliveryData.size();
			}

			/**
			 * getItem and getItemId are placeholders; rows are looked up in mDeliveryData by
			 * position.
			 */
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
				
				// A recycled row view reuses its ViewHolder, so findViewById runs only when the
				// row view is first inflated.
				if (convertView == null) {
					convertView = LayoutInflater.from(CarDeliveryActivity.this).inflate(R.layout.common_2_line_round_listview_item,null);
					holder = new ViewHolder();
					holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
					
					holder.tx4 = (TextView) convertView.findViewById(R.id.text_two_line_item_4);
					holder.tx5 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
					holder.tx6 = (TextView) convertView.findViewById(R.id.text_two_line_item_6);
					holder.tx8 = (TextView) convertView.findViewById(R.id.text_two_line_item_8);
					
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}					
				
				holder.tx1.setText(mDeliveryData.get(position).getNo());

				holder.tx4.setVisibility(View.VISIBLE);
				String orderType = "";
				// Order type codes map to labels: 1 visit order, 2 phone order, 3 center order, 4
				// car-sale order, 401 prepaid order. Any other code shows an empty label.
				int type = mDeliveryData.get(position).getType();
				if(type == 1){
					orderType = "拜访订单";
				}else if(type == 2){
					orderType = "电话订单";
				}else if(type == 3){
					orderType = "中心订单";
				}else if(type == 4){
					orderType = "车销订单";
				}else if(type == 401){
					orderType = "预收款订单";
				}
				String date = mDeliveryData.get(position).getDeliverDate();
				holder.tx4.setText(orderType);
				
				holder.tx5.setText(getResources().getString(R.string.visit_orderdeliveryactivity_deliverdate));					
			
				holder.tx8.setVisibility(View.VISIBLE);				
				// Status 1 means not delivered; its date falls back to today's date from
				// GpsUtils.getDate when none is stored. Statuses 2 to 5 are delivered, voided,
				// delivering and partly delivered. Status 2 also covers orders confirmed locally,
				// since getOrderDeliveryData reports a confirmation value of 1 as status 2.
				if(mDeliveryData.get(position).getStatus() == 1){
					holder.tx8.setText(getResources().getString(R.string.ordermanage_ordermanageactivity_not_delivery));
					holder.tx6.setText(date);
					if(date == null || date.length() == 0){
						holder.tx6.setText(GpsUtils.getDate());//默认显示当前日期
					}
				}else if(mDeliveryData.get(position).getStatus() == 2){
					holder.tx8.setText("已配送");
					holder.tx6.setText(date);
				}else if(mDeliveryData.get(position).getStatus() == 3){
					holder.tx8.setText("已作废");
					holder.tx6.setText(date);
				}else if(mDeliveryData.get(position).getStatus() == 4){
					holder.tx8.setText("配送中");
					holder.tx6.setText(date);
				}else if(mDeliveryData.get(position).getStatus() == 5){
					holder.tx8.setText("部分配送");
					holder.tx6.setText(date);
				}
				return convertView;
			}

			class ViewHolder {
				TextView tx1;
				TextView tx4;
				TextView tx5;
				TextView tx6;
				TextView tx8;
			}
	    }	
	}
