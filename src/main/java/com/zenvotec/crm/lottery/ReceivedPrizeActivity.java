/*
 * Shows the prize-winning records of one lottery, fetched by a database query. onCreate reads the
 * lottery from the intent and starts the "P_ReceivedPrize_Query_M" query with its id behind a
 * cancellable progress dialog. It then builds the title bar and binds an adapter to
 * mReceivedPrizeList. The informer callback closes the dialog, parses the reply into that list and
 * asks the adapter to redraw. Cancelling the dialog or destroying the activity stops the query.
 */
package com.zenvotec.crm.lottery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.dbio.BaseDbIoInformer;
import com.zenvotec.crm.dbio.BaseDbIoProtocol;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;

public class ReceivedPrizeActivity extends UniversalUIActivity {
	private FormLottery mFormLottery;
	
	private ArrayList<FormReceivedPrize> mReceivedPrizeList = new ArrayList<FormReceivedPrize>();
	private LotteryAdapter mAdapter;
	private BaseDbIoProtocol mBaseDbIoProtocol;
	private ProgressDialog mProgressDialog;
	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initParam();
		initLayout();
		loadData();
	}
	
	private void initParam() {
		// Falls back to an empty FormLottery so that getLotteryId can still be called when the
		// caller passed no lottery.
		mFormLottery = (FormLottery)getIntent().getSerializableExtra("FormLottery");	
		if (mFormLottery == null) 
			mFormLottery = new FormLottery();
		
		mBaseDbIoProtocol = new BaseDbIoProtocol("P_ReceivedPrize_Query_M", receivedQueryInformer);
		mBaseDbIoProtocol.startDbBaseProcess(mFormLottery.getLotteryId());
		mProgressDialog = ProgressDialog.show(this, 
				getResources().getString(R.string.please_wait), 
				"正在查询中奖纪录...");
		// Backing out of the progress dialog stops the running query instead of leaving it to
		// finish unseen.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mBaseDbIoProtocol.stopDbProcess();
			}
		});
	}
	
	private void initLayout() {
		initLayoutAndTitle(R.layout.common_listview_activity, 
						"中奖记录", 
						"", 
						new YXOnClickListener() {
							
							@Override
							public void onNewClick(View v) {
								finish();
							}
						}, 
						null);
	}
	
	private void loadData() {
		mListView = (ListView)findViewById(R.id.listview);
		mAdapter = new LotteryAdapter();
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void onDestroy() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// Stops the query when the activity goes away, including when the reply never came.
		mBaseDbIoProtocol.stopDbProcess();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Reads mReceivedPrizeList through the field on every call, so the new list the callback
	 * assigns is picked up on the next getCount.
	 */
	private class LotteryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mReceivedPrizeList.size();
		}

		@Override
		public FormReceivedPrize getItem(int position) {
			return mReceivedPrizeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// Inflates a row only when there is no recycled view; the holder keeps the three text
			// views so later rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(ReceivedPrizeActivity.this).inflate(R.layout.common_1_line_listview_item, null);
				holder = new ViewHolder();
				holder.txtView1 = (TextView)convertView.findViewById(R.id.text_one_line_item_1);
				holder.txtView2 = (TextView)convertView.findViewById(R.id.text_one_line_item_2);
				holder.txtView3 = (TextView)convertView.findViewById(R.id.text_one_line_item_3);
				holder.txtView3.setVisibility(View.VISIBLE);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			FormReceivedPrize item = getItem(position);
			// Numbers rows from one, so position 0 with prize type "A" reads "1. A".
			holder.txtView1.setText(new StringBuilder(String.valueOf(position + 1)).append(". ").append(item.getPrizeType()));
			holder.txtView2.setText(item.getPerson());
			holder.txtView3.setText(item.getDate());

			return convertView;
		}
		
		class ViewHolder {
			TextView txtView1;
			TextView txtView2;
			TextView txtView3;
		}
	}
	
	/**
	 * A flag of 1 is treated as success; any other flag is passed to WarningView to pick its own
	 * toast.
	 */
	private BaseDbIoInformer receivedQueryInformer = new BaseDbIoInformer() {
		@Override
		public void onInformer(int flag, String json) throws IOException {
			// cancel() also fires the cancel listener set in initParam, so the query is stopped
			// here too. Nulling the field keeps onDestroy from dismissing the dialog a second
			// time.
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
			if (flag != 1) {
				WarningView warning = new WarningView();
				warning.toast(ReceivedPrizeActivity.this, flag, null);
			} else {
				try {
					// The reply is a JSON array whose first element is a string holding the record
					// array, which fastjson turns into FormReceivedPrize objects.
					JSONArray ary = new JSONArray(json);
					if (ary == null || ary.length() == 0) {
						WarningView warning = new WarningView();
						warning.toast(ReceivedPrizeActivity.this, "未找到中奖纪录信息0");
					} else {
						mReceivedPrizeList.clear();
						mReceivedPrizeList = (ArrayList<FormReceivedPrize>)JSON.parseArray(ary.optString(0), FormReceivedPrize.class);
						// An empty or null parse result is swapped for a fresh empty list, so the
						// adapter never reads a null list.
						if (mReceivedPrizeList == null || mReceivedPrizeList.size() == 0) {
							mReceivedPrizeList = new ArrayList<FormReceivedPrize>();
							WarningView warning = new WarningView();
							warning.toast(ReceivedPrizeActivity.this, "未找到中奖纪录信息1");
						} else {
							mAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					// Parse failures are printed, a toast is shown and the list is refreshed.
					e.printStackTrace();
					WarningView warning = new WarningView();
					warning.toast(ReceivedPrizeActivity.this, "未找到中奖纪录信息1");
					mAdapter.notifyDataSetChanged();
				}
			}
			 
		}
	};
}
