/*
 * Shows the stored notice list and keeps the local notice table in step with the server. onCreate
 * compares the new and old notice counts from PrefsSys. When they are equal it reads the table;
 * otherwise it starts a network query, and the informer for that query saves each returned notice,
 * deletes stored notices missing from the reply, updates the saved counts and redraws. The adapter
 * draws from mNoticeInfo, which is reloaded from NoticeDB. Tapping a row opens
 * NoticeDetailActivity, and the position it returns is marked read in memory.
 */
package com.zenvotec.crm.notices;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.preferences.PrefsSys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends UniversalUIActivity {

	private ListView mListView;
	private DnNoticeInfoArray mQueryNoticeListResult;
	private List<DnNoticeQueryProtocol> mQueryList = new ArrayList<DnNoticeQueryProtocol>();
	protected final static int NOTICE_DETAIL = 0;
	private NoticesAdapter mAdapter;
	private Dialog mProgressDialog;
	private LinearLayout mSmileLayout;
	
	/**
	 * Rows the adapter shows, in loadData's date-descending order. Positions sent to the detail
	 * screen and read back in onActivityResult index into this list.
	 */
	private List<DnNoticeQueryProtocol> mNoticeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置页面标题
		initLayoutAndTitle(R.layout.common_listview_activity,
				R.string.notices_noticesactivity_notices, 0, new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						finish();
					}
					
				}, null);

		mSmileLayout = (LinearLayout) findViewById(R.id.linearlayout_smile);
		mListView = (ListView) findViewById(R.id.listview);

		// 首次进入系统或者有新公告的时候调用查询公告接口
		if (PrefsSys.getNewNoticeNum() == PrefsSys.getOldNoticeNum()) {
			mQueryList = NoticeDB.getInstance().loadData();
		} else {
			queryNoticeList();
		}

		// Runs on both branches, so the list first shows whatever the table already holds; after a
		// query, the informer updates it.
		resetAdapter();
		mListView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * 调用查询公告接口
	 */
	private void queryNoticeList() {
		// The dialog is kept in a field so that the informer can cancel it and onDestroy can stop
		// a query that is still pending.
		mProgressDialog = ProgressDialog.show(this, getResources().getString(
				R.string.please_wait), getResources().getString(
				R.string.querying));

		// Cancelling the wait also asks NoticeProtocol to stop the query.
		mProgressDialog.setCancelable(true);
		mProgressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						NoticeProtocol.getInstance().stopQueryListNotice();
					}
				});
		NoticeProtocol.getInstance().startQueryListNotice(
				new QueryNoticeListInfomer());
	}

	/**
	 * 从数据库重新加载公告并重建列表适配器
	 */
	public void resetAdapter(){
		// Reloads from the table and shows the empty-state layout when there are no rows. A new
		// adapter is then attached, and the NoticeDB singleton is dropped so the next getInstance
		// builds a fresh one.
		mNoticeInfo = NoticeDB.getInstance().loadData();
		if( mNoticeInfo == null || mNoticeInfo.size() == 0){
			mSmileLayout.setVisibility(View.VISIBLE);
		}else{
			mSmileLayout.setVisibility(View.GONE);
		}
		mAdapter = new NoticesAdapter();
		mListView.setAdapter(mAdapter);
		NoticeDB.getInstance().clearInstance();
	}

	/**
	 * @param position
	 * 刷新当前操作的位置
	 */
	public void refresh(int position){
		// Marks only the in-memory row as read; this method does not write to the table.
		mNoticeInfo.get(position).setReadState(1);
		if( mNoticeInfo == null || mNoticeInfo.size() == 0){
			mSmileLayout.setVisibility(View.VISIBLE);
		}else{
			mSmileLayout.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// A result that carries data supplies the row position under operatedPosition. With no
			// data, nothing changes.
			int operatedPosition = data.getExtras().getInt("operatedPosition");
			refresh(operatedPosition);
		}
	}

	/**
	 * 查询接口的Informer
	 */
	private class QueryNoticeListInfomer implements Informer {
		/**
		 * Receives the query outcome; the progress dialog is closed first, whatever the result.
		 */
		public void informer(int result, AppType obj) throws IOException {
			mProgressDialog.cancel();
			// 1 表示查询成功
			if (result == 1) {
				mQueryNoticeListResult = (DnNoticeInfoArray) obj;
				if (mQueryNoticeListResult != null) {
					mQueryList = mQueryNoticeListResult.getNoticeResultList();
					YXLog.v("noticeactivity", "num of notice is"
							+ mQueryList.size());
					// 把接收到的数据存到数据库
					for (int i = 0; i < mQueryList.size(); i++) {
						DnNoticeQueryProtocol notice = new DnNoticeQueryProtocol();
						notice = mQueryList.get(i);
						// savdData inserts or updates by notice ID, and keeps a stored read state
						// of 1.
						NoticeDB.getInstance().savdData(notice.getID(), 
								notice.getContent(), notice.getTitle(),
								notice.getDate(), notice.getFile(),
								notice.getReadState());
					}

					// 检查是否有删除了的公告
					int oldDataSize = NoticeDB.getInstance().loadData().size();
					mNoticeInfo = NoticeDB.getInstance().loadData();
					int count = 0;//已删除的条数
					for (int j = 0; j < oldDataSize; j++) {
						boolean deleteIT = false;// 是否仍在新查询结果中
						int oldID = NoticeDB.getInstance().loadData().get(j - count).getID();
						for (int k = 0; k < mQueryList.size(); k++) {
							int newID = mQueryList.get(k).getID();
							if (newID == oldID) {
								deleteIT = true;
								break;
							}
						}
						if (!deleteIT) { // 新查询结果中已没有的公告，删掉数据库里的数据
							NoticeDB.getInstance().deleteData(oldID);
							count++;
						}
					}
			

					// 更改保存的公告条数
					PrefsSys.setOldNoticeNum(mQueryList.size());
					PrefsSys.setNewNoticeNum(mQueryList.size());
					// Recounted from the table after saving and deleting, so read states kept by
					// savdData are included.
					PrefsSys.setUnreadNoticeNum(NoticeDB.getInstance().getUnreadNoticeCount());

					// Reloaded after deletions so the adapter's list matches the table before
					// notifyDataSetChanged.
					mNoticeInfo = NoticeDB.getInstance().loadData();
					if( mNoticeInfo.size() == 0){
						mSmileLayout.setVisibility(View.VISIBLE);
					}else{
						mSmileLayout.setVisibility(View.GONE);
					}

					mAdapter.notifyDataSetChanged();
				} else {
					if (mQueryNoticeListResult == null) {
						WarningView warningView = new WarningView();
						warningView
								.toast(
										NoticeActivity.this,
										getResources()
												.getString(
														R.string.notices_noticesactivity_query_fail));
					}

				}
			} else {
				// For any result other than 1, the code itself is handed to WarningView to report.
				WarningView warningView = new WarningView();
				warningView.toast(NoticeActivity.this, result, null);
			}
		}

	}

	/**
	 * Reads mNoticeInfo directly, so replacing that list and calling notifyDataSetChanged is
	 * enough to redraw.
	 */
	private class NoticesAdapter extends BaseAdapter {
		
		class ViewHolder {
			ImageView image;
			TextView tx1;
			TextView tx2;
			TextView tx3;
		}

		public int getCount() {
			return mNoticeInfo.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row instead of reusing convertView.
			View view = LayoutInflater.from(NoticeActivity.this).inflate(
					R.layout.common_2_line_listview_image1_item, null);
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) view
					.findViewById(R.id.imageview_two_line_item_image);
			holder.tx1 = (TextView) view.findViewById(R.id.text_two_line_image_item_1);
			// tx2 is bound to the third text view and shows the date, while tx3, bound to the
			// second, only carries the arrow background.
			holder.tx2 = (TextView) view.findViewById(R.id.text_two_line_image_item_3);
			holder.tx3 = (TextView)view.findViewById(R.id.text_two_line_image_item_2);
			view.setTag(holder);
			holder.tx1.setText(mNoticeInfo.get(position).getTitle());

			// Read state 0 means unread; any other value shows the read icon.
			if (mNoticeInfo.get(position).getReadState() == 0) {
				holder.image.setImageResource(R.drawable.image_notice_unreaded);
			} else {
				holder.image.setImageResource(R.drawable.image_notice_readed);
			}
			holder.tx2.setText(mNoticeInfo.get(position).getDate());
			holder.tx3.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_arrow));
			return view;
		}
		
	}
	
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			Intent intent = new Intent();
			// Passes each field of the tapped row plus its position; onActivityResult expects a
			// position back under operatedPosition.
			intent.putExtra("mID", mNoticeInfo.get(position).getID());
			intent.putExtra("mDate", mNoticeInfo.get(position).getDate());
			intent.putExtra("mTitle", mNoticeInfo.get(position).getTitle());
			intent.putExtra("mContent", mNoticeInfo.get(position)
					.getContent());
			intent.putExtra("mReadState", mNoticeInfo.get(position)
					.getReadState());
			intent.putExtra("mFile", mNoticeInfo.get(position).getFile());
			intent.putExtra("position", position);
			intent.setClass(NoticeActivity.this, NoticeDetailActivity.class);
			startActivityForResult(intent, NOTICE_DETAIL);

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An open dialog means a query may still be running, so the query is stopped and the
		// dialog dismissed as the activity goes.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			NoticeProtocol.getInstance().stopQueryListNotice();
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// Drops the NoticeDB singleton, so the next getInstance creates a new one.
		NoticeDB.getInstance().clearInstance();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
