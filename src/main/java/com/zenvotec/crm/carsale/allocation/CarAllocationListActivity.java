/*
 * Lists allocation applications loaded from AllocationDB. On every resume it also asks the server
 * for fresh data, when a network is available, while a cancelable progress dialog is shown. A
 * successful non-empty result clears the local detail table and saves the new list. Every outcome
 * then reloads the rows from the database through resetAdapter, so the screen always shows what
 * the database holds. Tapping a row opens the tab activity for status 0, or the vertical summary
 * for any other status.
 */
package com.zenvotec.crm.carsale.allocation;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.network.NetWork;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CarAllocationListActivity extends UniversalUIActivity {

	private CarAllocationAdapter mAdapter; // 适配器
	private ListView mListView;

	/**
	 * Set only while a query is running; the callback cancels it on every outcome.
	 */
	private Dialog mProgressDialog;

	// 查询结果
	private DnAllocationQueryInfoArray mQueryResult;
	private List<DnAllocationQueryProtocol> mQueryResultList;
	
	private LinearLayout mSmileLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the layout so the adapter never counts a null list at first.
		mQueryResultList = new ArrayList<DnAllocationQueryProtocol>();
		mAdapter = new CarAllocationAdapter();
		// The first listener closes this screen, and the second opens CarAddAllocationActivity to
		// create a new application.
		initLayoutAndTitle(R.layout.common_listview_activity,
				R.string.carallocation_carallocationlistactivity_allocation,
				R.string.add_new, new YXOnClickListener() {

					@Override
					public void onNewClick(View v) {
						finish();
					}
				}, new YXOnClickListener() {

					@Override
					public void onNewClick(View v) {
						Intent intent = new Intent();
						intent.setClass(CarAllocationListActivity.this,
								CarAddAllocationActivity.class);
						startActivity(intent);						
					}
				});

		mSmileLayout = (LinearLayout)findViewById(R.id.linearlayout_smile);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemClickListener);
		mAdapter = new CarAllocationAdapter();
		mListView.setAdapter(mAdapter);
		// Fills the list from the local database before any network reply arrives.
		resetAdapter();

	}

	/**
	 * 调用查询接口 queryAllocationInfo
	 */
	private void queryAllocationInfo() {
		// With no connection nothing is queried, and the list keeps what resetAdapter last loaded.
		if (NetWork.isNetWorkConnected(this)) {
			mProgressDialog = ProgressDialog.show(
					CarAllocationListActivity.this,
					getResources().getString(R.string.please_wait),
					getResources().getString(R.string.querying));

			// Cancelling the dialog calls stopQuery, which also drops the singleton, so the next
			// getInstance builds a new protocol object.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					CarAllocationQueryProtocol.getInstance().stopQuery();
				}
			});
			CarAllocationQueryProtocol.getInstance().startQuery(
					new AllocationQueryInformer());
		}
	}

	/**
	 * 调拨查询回调
	 */
	private class AllocationQueryInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}

			// A result of 1 means success; any other value is passed to WarningView as a code.
			if (result == 1) {
				mQueryResult = (DnAllocationQueryInfoArray) obj;
				if (mQueryResult != null) {
					mQueryResultList = mQueryResult
							.getAllocationQueryResultList();
					// An empty list only shows a toast, and the table is not cleared, so earlier
					// rows stay on screen.
					if (mQueryResultList.size() == 0) {
						new WarningView().toast(CarAllocationListActivity.this,
								getResources()
										.getString(
												R.string.carallocation_carallocationlistactivity_has_no_allocationapply));
					}else{
						// 保存数据
						DBUtils.getInstance().clearTable(
								"table_work_allocationdetail");
						AllocationDB.getInstance().saveAllocationData(
								mQueryResultList);
					}
				} else {
					new WarningView().toast(CarAllocationListActivity.this,
							getResources()
									.getString(
											R.string.ordermanage_ordermanageactivity_query_fail));

				}
			} else {
				new WarningView().toast(CarAllocationListActivity.this, result,
						null);
			}
			// Runs for every outcome and overwrites mQueryResultList with the database rows,
			// replacing the list taken from the reply above.
			resetAdapter();
		}
	}

	public void resetAdapter() {

		mQueryResultList = AllocationDB.getInstance().getAllocationQueryData();
		// Shows the smile layout when the list is null or empty, and hides it otherwise.
		if(null != mQueryResultList && mQueryResultList.size() != 0){
			mSmileLayout.setVisibility(View.GONE);
		}else{
			mSmileLayout.setVisibility(View.VISIBLE);
		}

		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying on each resume refreshes the list after the user returns from an opened bill.
		queryAllocationInfo();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * ListView控件的列项被点击的监听类
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes mQueryResultList, which resetAdapter keeps in step with getCount.
			DnAllocationQueryProtocol info = mQueryResultList.get(position);

			Intent intent = new Intent();
			intent.putExtra("Type", info.getType());
			intent.putExtra("UpTime", info.getUpTime());
			intent.putExtra("BillId", info.getId());

			// Status 0 opens the tab activity. Any other status opens the vertical summary
			// directly, with IsCofirm set to true.
			if(info.getStatus() == 0){
				intent.setClass(CarAllocationListActivity.this,
						CarAllocationGroupActivity.class);
			}else{
				intent.putExtra("IsCofirm", true);
				intent.setClass(CarAllocationListActivity.this,
						CarAllocationCollectVerticalActivity.class);
			}
			startActivity(intent);
		}
	};

	/**
	 * 调入调出申请列表适配器
	 */
	private class CarAllocationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int result = 0;
			// A null or empty list counts as zero rows.
			if (mQueryResultList != null && mQueryResultList.size() > 0) {
				result = mQueryResultList.size();
			}
			return result;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Views are inflated and looked up only for new rows; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						CarAllocationListActivity.this).inflate(
						R.layout.common_2_line_listview_item, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView
						.findViewById(R.id.text_two_line_item_1);
				holder.tx2 = (TextView) convertView
						.findViewById(R.id.text_two_line_item_4);
				// Visibility is set only at inflation, and recycled rows keep it.
				holder.tx2.setVisibility(View.VISIBLE);
				holder.tx3 = (TextView) convertView
						.findViewById(R.id.text_two_line_item_5);
				holder.tx4 = (TextView) convertView
						.findViewById(R.id.text_two_line_item_8);
				holder.tx4.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tx1.setText(getResources().getString(R.string.apply_time)
					+ mQueryResultList.get(position).getUpTime());

			// Type 0 shows the transfer-in label; any other type shows the transfer-out label.
			if (mQueryResultList.get(position).getType() == 0) {
				holder.tx2.setText(getResources().getString(
						R.string.carallocation_carallocationlistactivity_in));
			} else {
				holder.tx2.setText(getResources().getString(
						R.string.carallocation_carallocationlistactivity_out));
			}
			// For example, 5 commodities render as the product-count label, then "5", then the
			// unit string.
			int productNum = mQueryResultList.get(position).getCommodityNum();
			holder.tx3
					.setText(getResources()
							.getString(
									R.string.carallocation_carallocationlistactivity_productnum)
							+ String.valueOf(productNum)
							+ getResources().getString(R.string.routemanage_ge));

			// Status 0 shows the unconfirmed label; any other status shows the confirmed label.
			if (mQueryResultList.get(position).getStatus() == 0) {
				holder.tx4.setText(getResources()
						.getString(
								R.string.carallocation_carallocationlistactivity_unsure));
			} else {
				holder.tx4.setText(getResources()
						.getString(
								R.string.carallocation_carallocationlistactivity_sure));
			}

			return convertView;
		}

		class ViewHolder {
			TextView tx1;
			TextView tx2;
			TextView tx3;
			TextView tx4;
		}
	}
}
