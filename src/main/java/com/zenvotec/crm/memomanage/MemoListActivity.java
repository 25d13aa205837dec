/*
 * Lists the memos returned by MemoDB.getSortedMemoList and shows a placeholder layout when there
 * are none. Tapping a row opens MemoDetailActivity in edit mode with that memo serialized into the
 * extras, then marks the memo read (status 2). A long press asks for confirmation and then
 * deletes. The title bar's right button opens the detail screen in add mode. onResume reloads from
 * the database every time, so changes saved on the detail screen appear on return. mMemoList is
 * the one list that both the adapter and the listeners index by position.
 */
package com.zenvotec.crm.memomanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class MemoListActivity extends UniversalUIActivity{
	/**
	 * Content whose counted length is above 26 is cut to that length and ends with "...".
	 */
	private static final int MAX_CHAR_NUM_EVERY_LINE = 26;
	private LinearLayout mSmileLayout;
	private ArrayList<MemoInfo> mMemoList = new ArrayList<MemoInfo>();
	private ListView mListView;
	private MemoAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opening the list resets the stored unread memo count to zero.
		PrefsSys.setUnreadMemoNum(0);
		initLayoutAndTitle(R.layout.common_listview_activity, 
				R.string.memomanage_listactivity_memomanage, 
				R.string.add, 
				new View.OnClickListener() {
					public void onClick(View v) {
						MemoListActivity.this.finish();
					}
				}, 
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("isAdd", true);
						intent.setClass(MemoListActivity.this,MemoDetailActivity.class);
						MemoListActivity.this.startActivity(intent);
					}
				});
		
		mSmileLayout = (LinearLayout) this.findViewById(R.id.linearlayout_smile);
		mListView = (ListView) this.findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemClickListener);
		mListView.setOnItemLongClickListener(itemLongClickListener);
		// Loads the list before the adapter is attached; onResume reloads it again right after.
		initData();
		setAdapter();
	}
	
	private void initData(){
		// Refills the same list object in place, so the adapter needs only notifyDataSetChanged.
		mMemoList.clear();
		MemoDB.getInstance().getSortedMemoList(mMemoList);
		if (mMemoList == null || mMemoList.size() == 0) {
			mSmileLayout.setVisibility(View.VISIBLE);
		} else {
			mSmileLayout.setVisibility(View.GONE);
		}
	}
	private void setAdapter(){
		mAdapter = new MemoAdapter();
		mListView.setAdapter(mAdapter);
	}
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The position maps straight into mMemoList because the list has no header rows.
			MemoInfo memoInfo = mMemoList.get(position);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("memoInfo", memoInfo);
			intent.putExtras(bundle);
			intent.putExtra("isAdd", false);
			intent.setClass(MemoListActivity.this,MemoDetailActivity.class);
			MemoListActivity.this.startActivity(intent);
			// 2: read
			MemoDB.getInstance().setMemoStatus(memoInfo.get_ID(), 2);
		}
	};
	
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener(){
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Copied into a final local so the confirm callback can use it.
			final int pos = position;
			new DialogView(MemoListActivity.this, new DialogView.ConfirmListener() {
				@Override
				public void onClick() {
					// Deletes by ID, reloads the list, and redraws, so the placeholder appears
					// after the last memo is removed.
					MemoDB.getInstance().deleteMemoItem(mMemoList.get(pos).get_ID());
					initData();
					mAdapter.notifyDataSetChanged();
				}
			}, getResources().getString(R.string.declare_want_delete_record)).show();
			// Returning true consumes the long press, so the item click does not also fire.
			return true;
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		initData();
		mAdapter.notifyDataSetChanged();
}
	private class MemoAdapter extends BaseAdapter{


		@Override
		public int getCount() {
			return mMemoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mMemoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MemoInfo memoInfo = mMemoList.get(position);
			ViewHolder holder;
			// Inflates a row once and keeps its views in the tag, so recycled rows skip
			// findViewById.
			if(convertView == null){
				convertView = LayoutInflater.from(MemoListActivity.this).inflate(
						R.layout.common_2_line_listview_image1_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView)convertView.findViewById(R.id.imageview_two_line_item_image);
				holder.tx1 = (TextView)convertView.findViewById(R.id.text_two_line_image_item_1);
				// tx2 shows the content, and tx3 only carries the arrow background.
				holder.tx2 = (TextView)convertView.findViewById(R.id.text_two_line_image_item_3);
				holder.tx3 = (TextView)convertView.findViewById(R.id.text_two_line_image_item_2);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			String dateStr;
			int len;
			
			// The date line reads "start~~end".
			dateStr = new StringBuilder().append(memoInfo.getmStartTime())
					.append("~~").append(memoInfo.getmEndTime()).toString();
			len = GpsUtils.calcTextRealCharNum(memoInfo.getmContent(), MAX_CHAR_NUM_EVERY_LINE);
			if(len <= MAX_CHAR_NUM_EVERY_LINE){
				holder.tx2.setText(memoInfo.getmContent());
			}
			else{
				holder.tx2.setText(new StringBuilder()
					.append(GpsUtils.getRealCharNumStr(memoInfo.getmContent(), MAX_CHAR_NUM_EVERY_LINE))
					.append("...").toString());
			}
			holder.tx1.setText(dateStr);
			holder.tx3.setBackgroundResource(R.drawable.imageview_arrow);
			// 1: unread
			if(memoInfo.getmStatus() == 1){
				holder.image.setImageResource(R.drawable.image_memo_unread);
			}
			else{
				holder.image.setImageResource(R.drawable.image_memo_read);
			}
			return convertView;
		}
		
		class ViewHolder{
			ImageView image;
			TextView tx1;
			TextView tx2;
			TextView tx3;
		}
		
	}
}
