/*
 * Shows the results of a payment query grouped by shop. It reads a date string and a serialized
 * list of DnDeliveryQueryProtocol records from the launching intent, builds idList of distinct
 * shop ids in first-seen order, and lists one row per id with that shop's discount and paid sums.
 * onResume fills the two read-only total fields across all records. Tapping a row opens
 * PaymentBillListActivity with the same date, the full list and the chosen shop id. The adapter,
 * the click listener and the totals all read idList and mQueryResultList, so idList is built
 * before the adapter is set.
 */
package com.zenvotec.crm.paymentmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.carsale.DnDeliveryQueryProtocol;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentQueryResultActivity extends UniversalUIActivity {

	private String paymentDate = "";
	private PaymentListlAdapter adapter;
	/**
	 * Replaced in onCreate by the intent's list, then read by the adapter, by the totals in
	 * onResume and by the click handler that passes it on.
	 */
	private List<DnDeliveryQueryProtocol> mQueryResultList = new ArrayList<DnDeliveryQueryProtocol>();
	/**
	 * Distinct shop ids in order of first appearance; adapter position i and click index i both
	 * refer to idList.get(i).
	 */
	private ArrayList<Integer> idList = new ArrayList<Integer>();
	
	private ListView mListView;
	/**
	 * Bound to the field labelled as the discount total, while mRealEdit shows the paid total.
	 */
	private EditText mNeedEdit;
	private EditText mRealEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		paymentDate = getIntent().getStringExtra("paymentDate");
		mQueryResultList = (List<DnDeliveryQueryProtocol>) getIntent().getSerializableExtra("QueryResult");
		
		// Needs at least three dash-separated parts; a value a-b-c yields the title a/b/c followed
		// by the query suffix.
		String[] date = paymentDate.split("-");
		String titleStr = new StringBuilder(String.valueOf(date[0])).append("/")
						.append(date[1]).append("/").append(date[2]).append("收款查询").toString();
		
		// The listener only finishes this activity.
		initLayoutAndTitle(R.layout.visit_collect_carsale_vetivcal_activity, titleStr
				, null, new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				PaymentQueryResultActivity.this.finish();
			}
		}, null);
		
		// collect the distinct shop ids of the query result
		for (int i = 0; i < mQueryResultList.size(); i++) {
			int id = mQueryResultList.get(i).getShopId();
			int size = idList.size();
			// Linear scan: j reaches size only when id is not yet in idList, so shop ids 7, 3, 7
			// produce [7, 3].
			int j = 0;
			for (; j < size; j++) {
				if (id == idList.get(j)) {
					break;
				}
			}
			if (j >= size) {
				idList.add(id);
			}
		}
		
		// The views must be looked up before resetAdapter, which attaches the adapter to
		// mListView.
		initControlView();
		resetAdapter();
	}
	
	private void initControlView() {
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemClickListener);
		((TextView) findViewById(R.id.text_need)).setText("优惠合计:");
		mNeedEdit = (EditText) findViewById(R.id.edit_need_money);
		((TextView) findViewById(R.id.text_real)).setText("收款合计:");
		mRealEdit = (EditText) findViewById(R.id.edit_real_money);
		
		TextView line_visit1 = (TextView) findViewById(R.id.line_visit1);
		TableRow row_discount = (TableRow) findViewById(R.id.row_discount);
		TableRow row_prestore = (TableRow) findViewById(R.id.row_prestore);
		
		// The separator, prestore row and discount row are not used on this screen.
		line_visit1.setVisibility(View.GONE);
		row_prestore.setVisibility(View.GONE);
		row_discount.setVisibility(View.GONE);
		
		// Both totals are display-only.
		mNeedEdit.setEnabled(false);
		mRealEdit.setEnabled(false);
	}
	
    private void resetAdapter() {
    	adapter = new PaymentListlAdapter();
    	mListView.setAdapter(adapter);
    }
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
			// index is the adapter position, which maps one-to-one onto idList.
			int shopId = idList.get(index);

			Intent intent = new Intent();
			intent.putExtra("paymentDate", paymentDate);
			intent.putExtra("ShopId", shopId);
			// The whole result list is passed, not only this shop's records, alongside the chosen
			// shop id.
			intent.putExtra(
					"QueryResult", (ArrayList<DnDeliveryQueryProtocol>) mQueryResultList);
			intent.setClass(PaymentQueryResultActivity.this, PaymentBillListActivity.class);
			startActivity(intent);
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		
		float discountMoney, totalMoney;	
		discountMoney = totalMoney = 0;
		
		String mStrTotalMoney = "";
		String mStrDiscountMoney = "";
		// Recomputed on every resume. Records of type 4 or 5 are subtracted, all others added: a
		// paid value of 100 with type 1 and 30 with type 4 gives 70.00. With a null or empty list
		// both fields show an empty string rather than 0.00.
		if ((mQueryResultList != null) && (mQueryResultList.size() > 0)) {
			for (int i = 0; i < mQueryResultList.size(); i++) {
				int type = mQueryResultList.get(i).getType();
				if ((type == 4) || (type == 5)) {
					totalMoney -= GpsUtils.strToFloat(mQueryResultList.get(i).getCurrentPaid());
					discountMoney -= GpsUtils.strToFloat(mQueryResultList.get(i).getCurrentDiscount());
				} else {
					totalMoney += GpsUtils.strToFloat(mQueryResultList.get(i).getCurrentPaid());
					discountMoney += GpsUtils.strToFloat(mQueryResultList.get(i).getCurrentDiscount());
				}
			}
			
			mStrTotalMoney= String.format("%.2f", totalMoney);
			mStrDiscountMoney= String.format("%.2f", discountMoney);
		}
		mNeedEdit.setText(mStrDiscountMoney);
		mRealEdit.setText(mStrTotalMoney);
		// Makes the rows rebind, so each row's per-shop sums are recomputed as well.
		adapter.notifyDataSetChanged();
	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (adapter != null) {
    		adapter = null;
    	}
    	if (mQueryResultList != null) {
    		mQueryResultList = null;
    	}
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * One row per entry of idList. Each row recomputes its shop's sums by scanning the whole
	 * result list, so binding work grows with the number of records times the number of shops.
	 */
	private class PaymentListlAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return idList.size();
		}

		@Override
		public Object getItem(int position) {
			return idList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new view gets a ViewHolder in its tag and a recycled view reuses it, so the
			// visibility setup runs once per inflated view.
			if (convertView == null) {
				convertView = LayoutInflater.from(PaymentQueryResultActivity.this).inflate(
						R.layout.common_2_line_round_listview_item, null);
				holder = new ViewHolder();
				holder.shopName = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				TextView goodsName = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				TextView goodsNum = (TextView) convertView.findViewById(R.id.text_two_line_item_6);
				goodsName.setVisibility(View.INVISIBLE);
				goodsNum.setVisibility(View.INVISIBLE);

				holder.discountMoney = (TextView) convertView
						.findViewById(R.id.text_two_line_item_7);
				holder.totalMoney = (TextView) convertView.findViewById(R.id.text_two_line_item_8);
				holder.totalMoney.setVisibility(View.VISIBLE);
				holder.discountMoney.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			int id = idList.get(position);
			// The name is looked up in the ShopDB singleton by shop id.
			String shopName = ShopDB.getInstance().getShopName(id);
			holder.shopName.setText(shopName);
			
			float discountMoney, totalMoney;
			discountMoney = totalMoney = 0;
			if ((mQueryResultList != null) && (mQueryResultList.size() > 0)) {	
				for (int i = 0; i < mQueryResultList.size(); i++) {
					// Same sign rule as onResume, limited to the records of this row's shop.
					if (id == mQueryResultList.get(i).getShopId()) {
						int type = mQueryResultList.get(i).getType();
						if ((type == 4) || (type == 5)) {
							totalMoney -= GpsUtils.strToFloat(mQueryResultList.get(i).getCurrentPaid());
							discountMoney -= GpsUtils.strToFloat(mQueryResultList.get(i).getCurrentDiscount());
						} else {
							totalMoney += GpsUtils.strToFloat(mQueryResultList.get(i).getCurrentPaid());
							discountMoney += GpsUtils.strToFloat(mQueryResultList.get(i).getCurrentDiscount());
						}
					}
				}
			}
			holder.discountMoney.setText("优惠:" + String.format("%.2f", discountMoney));
			holder.totalMoney.setText("收款:" + String.format("%.2f", totalMoney));
			
			return convertView;
		}
		
		class ViewHolder {
			TextView shopName;
			TextView discountMoney;
			TextView totalMoney;
		}
	}
}
