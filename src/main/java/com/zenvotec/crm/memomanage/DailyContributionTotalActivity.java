/*
 * Summary tab that lists every record in the host's shared list with name and quantity and shows
 * how many records there are. Tapping a row stores its commodity in the host and switches to tab 0
 * so the entry tab can jump to it, and long-pressing a row deletes it after confirmation. The host
 * calls refresh when this tab is shown, because the entry tab changes the list without touching
 * this adapter.
 */
package com.zenvotec.crm.memomanage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;

import java.util.ArrayList;

public class DailyContributionTotalActivity extends UniversalUIActivity {
		/**
		 * Number of records, not the sum of their quantities; three records with 5, 8 and 2 show
		 * 3.
		 */
		private int mTotalNum = 0; 
		private TextView  										mTxtTotal;
		private ListView  										mListView;
		private TextView 										mTxtHint1;
		private TextView 										mTxtHint2;
		private ArrayList<ContributionInfo> 					mRecordInfos;
		private CommunicationMemoAdapter 						mAdapter;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			initLayoutAndTitle(R.layout.visit_collect_vetical_activity, 0, 0,
					null, null);
			DailyContributionGroupActivity activity = (DailyContributionGroupActivity)getParent();
			// Shares the host's list by reference, so a removal here also drops the value the
			// entry tab would show for that commodity.
			mRecordInfos			= activity.mRecordInfos;
			initControlView();
		}

		private void initControlView(){
			mTxtTotal = (TextView)findViewById(R.id.text_total_num);
			mListView = (ListView) findViewById(R.id.listview);
			mTxtHint1 = (TextView) findViewById(R.id.text_hint1);
			mTxtHint2 = (TextView) findViewById(R.id.text_hint2);
			mTxtHint1.setText(R.string.visit_collectshopcommunicatonactivity_hint_memo);
			mTxtHint2.setText(R.string.visit_piece_unit);
			mAdapter = new CommunicationMemoAdapter();
			mListView.setAdapter(mAdapter);
			mTotalNum = mRecordInfos.size();
			mTxtTotal.setText(new StringBuilder(String.valueOf(mTotalNum)).toString());
			mListView.setOnItemLongClickListener(delectDataListener);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int index, long arg3) {
						// The index is used directly as a position in the shared list; only the
						// commodity id is handed over, under the commodityid key that
						// setModifyChild reads.
						ContributionInfo info = mRecordInfos.get(index);
						ContentValues cv = new ContentValues();
						cv.put("commodityid", info.getGoodsId());
						DailyContributionGroupActivity activity = (DailyContributionGroupActivity)getParent();
						activity.setStockContentValues(cv);
					    // The modify flag makes the entry tab act on the stored commodity when the
					    // host handles page 0.
					    activity.setIsModity(true);
						activity.comeToPage0();
				}
			});
		}
		
		/**
		 * Redraws rows and recounts after the shared list changes, whether by a delete here or by
		 * edits on the entry tab.
		 */
		public void refresh(){
			mAdapter.notifyDataSetChanged();
			mTotalNum = mRecordInfos.size();
			mTxtTotal.setText(new StringBuilder(String.valueOf(mTotalNum)).toString());
		}
		
		@SuppressLint("InflateParams")
		public class CommunicationMemoAdapter extends BaseAdapter {
			@Override
			public int getCount() {
				return mRecordInfos.size();
			}

			@Override
			public Object getItem(int position) {
				return mRecordInfos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return HandlerOrderLayout(position, convertView);
			}

			/**
			 * Reuses convertView and its ViewHolder when given. Only the first, fifth and sixth
			 * text views are filled: name, a quantity label, and the quantity with a unit suffix.
			 */
			private View HandlerOrderLayout(int position, View convertView) {
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = (LayoutInflater.from(DailyContributionTotalActivity.this)
							.inflate(R.layout.common_2_line_round_listview_item, null));
					holder = new ViewHolder();
					holder.mTextView1= (TextView) convertView.findViewById(R.id.text_two_line_item_1);
					holder.mTextView2 = (TextView) convertView.findViewById(R.id.text_two_line_item_2);
					holder.mTextView3= (TextView) convertView.findViewById(R.id.text_two_line_item_3);
					holder.mTextView4 = (TextView) convertView.findViewById(R.id.text_two_line_item_4);
					holder.mTextView5 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
					holder.mTextView6 = (TextView) convertView.findViewById(R.id.text_two_line_item_6);
					holder.mTextView7 = (TextView) convertView.findViewById(R.id.text_two_line_item_7);
					holder.mTextView8 = (TextView) convertView.findViewById(R.id.text_two_line_item_8);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				ContributionInfo memo = (ContributionInfo)getItem(position);
				holder.mTextView1.setText(memo.getGoodsName());
				holder.mTextView5.setText(R.string.visit_shopmaterialdetailactivity_number);
				holder.mTextView6.setText(new StringBuilder(String.valueOf(memo.getGoodsNum())).append("件").toString());
				return convertView;
			}

			class ViewHolder {
				TextView mTextView1;
				TextView mTextView2;
				TextView mTextView3;
				TextView mTextView4;
				TextView mTextView5;
				TextView mTextView6;
				TextView mTextView7;
				TextView mTextView8;
			}
		}
		//长按删除贡献量记录
		private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int index, long arg3) {
				// index is final so the confirm callback removes the pressed row, and refresh then
				// updates both the list and the count.
				String	mMsgHint = getResources().getString(R.string.visit_delrecord);
				DialogView dv = new DialogView(DailyContributionTotalActivity.this, 
						new DialogView.ConfirmListener() {
							@Override
							public void onClick() {
								   mRecordInfos.remove(index);
								   refresh();
							}
						}, mMsgHint);
				dv.show();
				dv.setConfirmBtnText(R.string.delete);
				// Returning true consumes the long press so no item click follows it.
				return true;
			}
	     };
}
