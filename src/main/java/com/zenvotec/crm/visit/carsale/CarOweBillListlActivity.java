/*
 * Lists the current visit's unconfirmed debt bills and passes the chosen ones on for settlement.
 * onResume rebuilds mTotalInfo from delivery rows in CarDeliverDB, taking each bill's amounts from
 * VisitOtherDB, then binds a fresh BusAdapter. The row click and the select-all and unselect-all
 * buttons change the isSelected flag inside those shared ContentValues and rebind the list. The
 * account button sends a single selected bill to CarAccountDetailActivity, or several bills in
 * date order to CarOweBatchActivity.
 */
package com.zenvotec.crm.visit.carsale;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.VisitOtherDB;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class CarOweBillListlActivity extends UniversalUIActivity {
	private int mShopId;
	private String mVisitId;
	/**
	 * Each entry holds the keys orderId, orderNo, ownType, isSelected, type, date and debtRecieve.
	 * The adapter and every listener read and change these same objects, so the selection state
	 * lives only here.
	 */
	private List<ContentValues> mTotalInfo = new ArrayList<ContentValues>();
	private ListView mListView;
	/**
	 * It is created in resetAdapter, which onResume calls, so the listeners that rebind it expect
	 * onResume to have run first.
	 */
	private BusAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initPara();
		initLayoutAndTitle(R.layout.visit_collect_carsale_vetivcal_activity,"欠款单据", null, new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		initControlView(); // 加载控件
	}

	private void initPara() {
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mVisitId = PrefsSys.getVisitId();
	}

	private void initControlView() {
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(listViewListener);

		TableLayout tableLayout = (TableLayout) findViewById(R.id.table);
		tableLayout.setVisibility(View.GONE);

		setBottomButton(R.string.visit_all_select, selectAllListener,
				R.string.visit_all_unselect, unSelectAllListener, R.string.visit_account, accountListener);
	}

	private void resetAdapter() {
		adapter = new BusAdapter();
		mListView.setAdapter(adapter);
	}

	private void getVisitMoneyData() {
		mTotalInfo.clear();
		// Only rows with querytype 1 for mVisitId are read, so mVisitId must already be set from
		// prefs or from restored state.
		Cursor cur = CarDeliverDB.getInstance().getCursorOrderDeliveryTable(true, "querytype =? and visitid =?",
				new String[] { String.valueOf(1), mVisitId });
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					ContentValues cv = new ContentValues();
					int orderId = cur.getInt(cur.getColumnIndex("orderid"));
					String orderNo = cur.getString(cur.getColumnIndex("orderno"));
					String date = cur.getString(cur.getColumnIndex("delierytime"));
					String totalMoney = "0.00";
					String paidRecieve = "0.00";
					String debtMoneyStr = "0.00";
					String favourMoney = "0.00";
					int ownType = 0;
					
					// Bills whose DEBTMONEYSTR status is 1 or 2 count as confirmed and are left
					// out of the list.
					int isCOnfirm = VisitOtherDB.getInstance().getOtherSingleStatus(mVisitId,
							VisitOtherDB.VisitOtherType.DEBTMONEYSTR.ordinal(), String.valueOf(orderId));
					
					// 已确认的单据不再列出
					if(isCOnfirm == 1 || isCOnfirm == 2)
					{
						 // Inside a do-while, continue jumps to the moveToNext condition, so a
						 // skipped row still moves the cursor on.
						 continue;
					}
					
					ArrayList<String> moneyStr = VisitOtherDB.getInstance().getMoneyInfo(mVisitId, VisitOtherDB.VisitOtherType.DEBTMONEYSTR.ordinal(),
							String.valueOf(orderId));

					// Positions 2, 3, 5 and 7 of the stored list give the own type, total, paid
					// and discount values. A missing position keeps "0.00" or 0, and with no
					// stored list at all the row shows a debt of 0.00 and ownType 0.
					if (moneyStr != null && moneyStr.size() > 0) {
						if (moneyStr.size() > 2) {
							ownType = GpsUtils.strToInt(moneyStr.get(2));
						}

						if (moneyStr.size() > 3) {
							totalMoney = moneyStr.get(3);
						}

						if (moneyStr.size() > 5) {
							paidRecieve = moneyStr.get(5);
						}

						if (moneyStr.size() > 7) {
							favourMoney = moneyStr.get(7).toString();
						}

						// Debt is total minus paid minus discount in parsed units. For example,
						// 10000, 3000 and 500 give 6500 before it is formatted back to a string.
						long debtMoney = GpsUtils.priceStrToLong(totalMoney)
								- GpsUtils.priceStrToLong(paidRecieve) - GpsUtils.priceStrToLong(favourMoney);
						debtMoneyStr = GpsUtils.longToPriceStr(debtMoney);
					}

					cv.put("orderId", orderId);
					cv.put("orderNo", orderNo);
					cv.put("ownType", ownType);
					// Every reload starts with nothing selected, so coming back from a settlement
					// screen clears the earlier selection.
					cv.put("isSelected", 0);

					// ownType 1 maps to type 5 and any other value to 6. The type is sent as
					// accountType when a single bill is settled.
					if (ownType == 1) {
						cv.put("type", 5);
					} else
						cv.put("type", 6);

					cv.put("date", date);
					cv.put("debtRecieve", debtMoneyStr);
					mTotalInfo.add(cv);
				} while (cur.moveToNext());
			}
			cur.close();
		}
	}
	
	/**
	 * A button whose listener is null keeps its layout state. All three callers here pass
	 * listeners.
	 */
	private void setBottomButton(int btn1str, YXOnClickListener btn1Listener, int btn2str,
			YXOnClickListener btn2Listener, int btn3str, YXOnClickListener btn3Listener) {
		View bottomView = findViewById(R.id.button_bottom_child);
		bottomView.setVisibility(View.VISIBLE);

		Button btn1 = (Button) findViewById(R.id.button_bottom_child_1);
		if (btn1Listener != null) {
			btn1.setText(btn1str);
			btn1.setVisibility(View.VISIBLE);
			btn1.setOnClickListener(btn1Listener);
		}
		Button btn2 = (Button) findViewById(R.id.button_bottom_child_2);
		if (btn2Listener != null) {
			btn2.setText(btn2str);
			btn2.setVisibility(View.VISIBLE);
			btn2.setOnClickListener(btn2Listener);
		}
		Button btn3 = (Button) findViewById(R.id.button_bottom_child_3);
		if (btn3Listener != null) {
			btn3.setText(btn3str);
			btn3.setVisibility(View.VISIBLE);
			btn3.setOnClickListener(btn3Listener);
		}
	}

	private AdapterView.OnItemClickListener listViewListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ContentValues cv = mTotalInfo.get(position);
			int isSelected = cv.getAsInteger("isSelected");
			if (isSelected == 1) {
				cv.put("isSelected", 0);
			} else {
				cv.put("isSelected", 1);
			}
			// Setting the same adapter again makes the list redraw every row, so the selection
			// icons match the flags.
			mListView.setAdapter(adapter);
		}
	};
	
	private YXOnClickListener selectAllListener = new YXOnClickListener() {
		public void onNewClick(View v) {
			int size = mTotalInfo.size();
			for (int i = 0; i < size; i++) {
				ContentValues cv1 = mTotalInfo.get(i);
				cv1.put("isSelected", 1);
			}
			mListView.setAdapter(adapter);
		}
	};

	private YXOnClickListener unSelectAllListener = new YXOnClickListener() {
		public void onNewClick(View v) {
			int size = mTotalInfo.size();
			for (int i = 0; i < size; i++) {
				ContentValues cv1 = mTotalInfo.get(i);
				cv1.put("isSelected", 0);
			}
			mListView.setAdapter(adapter);
		}
	};

	private YXOnClickListener accountListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			int size = mTotalInfo.size();
			List<ContentValues> newSelectInfo = new ArrayList<ContentValues>();
			for (int i = 0; i < size; i++) {
				ContentValues cv1 = mTotalInfo.get(i);
				if (cv1.getAsInteger("isSelected") == 1) {
					newSelectInfo.add(cv1);
				}
			}
			
			int count = newSelectInfo.size();			
			// With nothing selected, a toast is shown and the screen stays open.
			if(count<=0)
			{
				new WarningView().toast(CarOweBillListlActivity.this,  "请至少选择一个单据进行结算");
				return ;
			}
			else if (count == 1) {
				ContentValues cv = newSelectInfo.get(0);

				Intent intent = new Intent();
				intent.putExtra("accountType", cv.getAsInteger("type"));
				intent.putExtra("orderNo", cv.getAsString("orderNo"));
				intent.putExtra("orderId", cv.getAsInteger("orderId"));
				intent.putExtra("date", cv.getAsString("date"));
				intent.putExtra("ownType",cv.getAsInteger("ownType"));
				intent.putExtra("ShopId",mShopId);
				intent.setClass(CarOweBillListlActivity.this, CarAccountDetailActivity.class);
				startActivity(intent);
			} else {
				ArrayList<String> orderNoList = new ArrayList<String>();
				ArrayList<String> orderDateList = new ArrayList<String>();
				ArrayList<Integer> orderIdList = new ArrayList<Integer>();
				ArrayList<Integer> orderOwnType = new ArrayList<Integer>();

				// This is an insertion sort. Each bill goes before the first stored date for which
				// GpsUtils.isStartDateBeforeEndDate(date, stored) is true, or at the end if none
				// is. For example, if the call is true only against the second of two stored
				// dates, the bill lands at index 1.
				for (int i = 0; i < count; i++) {
					ContentValues cv = newSelectInfo.get(i);

					int j;
					String date = cv.getAsString("date");
					for (j = 0; j < orderDateList.size(); j++) {
						if (GpsUtils.isStartDateBeforeEndDate(date, orderDateList.get(j)))
							break;
					}

					// The same index j is used for all four lists to keep them parallel. The date
					// list is only used for ordering and is not sent in the intent.
					orderDateList.add(j, date);
					orderIdList.add(j, cv.getAsInteger("orderId"));
					orderNoList.add(j, cv.getAsString("orderNo"));
					orderOwnType.add(j, cv.getAsInteger("ownType"));
				}

				Intent intent = new Intent();
				intent.putStringArrayListExtra("orderNo", orderNoList);
				intent.putIntegerArrayListExtra("orderId", orderIdList);
				intent.putIntegerArrayListExtra("ownType", orderOwnType);
				intent.putExtra("ShopId",mShopId);
				intent.setClass(CarOweBillListlActivity.this, CarOweBatchActivity.class);
				startActivity(intent);
			}
		}
	};
	
	@Override
	protected void onResume() {

		super.onResume();

		// Reloading on every resume drops bills that were confirmed on a settlement screen and
		// shows the new debt amounts.
		getVisitMoneyData();
		resetAdapter();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		
		mTotalInfo = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mShopId", mShopId);
		outState.putString("mVisitId", mVisitId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate and before onResume, so restored values replace those from
		// initPara before the query.
		mShopId = savedInstanceState.getInt("mShopId");
		mVisitId = savedInstanceState.getString("mVisitId");
	}

	private class BusAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mTotalInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return mTotalInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are reused through ViewHolder. Visibilities are set only when a view is
			// inflated, because they never change per row.
			if (convertView == null) {
				convertView = LayoutInflater.from(CarOweBillListlActivity.this).inflate(
						R.layout.common_2_line_round_listview_item, null);
				holder = new ViewHolder();
				holder.orderNo = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.type = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				holder.receipt = (TextView) convertView.findViewById(R.id.text_two_line_item_8);
				holder.date = (TextView) convertView.findViewById(R.id.text_two_line_item_9);
				holder.image = (Button) convertView.findViewById(R.id.button_two_line_item);
				
				holder.image.setVisibility(View.VISIBLE);
				holder.type.setVisibility(View.VISIBLE);
				holder.date.setVisibility(View.VISIBLE);
				holder.receipt.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.layout3).setVisibility(View.VISIBLE);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ContentValues cv = (ContentValues) getItem(position);

			String orderNo = cv.getAsString("orderNo");
			int type = cv.getAsInteger("type");
			String date = cv.getAsString("date");
			String debtRecieve = cv.getAsString("debtRecieve");

			holder.orderNo.setText(orderNo);
			
			// type is only ever 5 or 6 here, so every row gets the same label.
			if (type == 5 || type == 6) {
				holder.type.setText("欠款");
			}
			
			if (cv.getAsInteger("isSelected") == 1) {
				holder.image.setBackgroundResource(R.drawable.imageview_multi_sel);
			} else {
				holder.image.setBackgroundResource(R.drawable.imageview_multi_unsel);
			}

			holder.date.setText("单据日期：" + date);
			holder.receipt.setText("欠款金额：" + debtRecieve);
			return convertView;
		}

		class ViewHolder {
			TextView orderNo;
			TextView type;
			TextView receipt;
			TextView date;
			Button image;
		}
	}
}
