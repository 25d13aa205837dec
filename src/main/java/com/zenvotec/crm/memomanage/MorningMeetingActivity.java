/*
 * Shows morning-meeting records fetched through UpQueryMorningMeetingProtocol rather than from
 * local storage. onCreate sets up the list and starts a query behind a cancelable progress dialog.
 * QueryInformer receives the result, refills mMeetingInfos, toggles the placeholder and refreshes
 * the adapter. The add button opens the detail screen for a result only while the PrefsSys
 * morning-meeting count is zero, and a RESULT_OK from that screen queries again. Tapping a row
 * opens the detail screen in view mode with that record serialized into the extras.
 */
package com.zenvotec.crm.memomanage;

import android.annotation.SuppressLint;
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
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MorningMeetingActivity extends UniversalUIActivity {

	private static final int MAX_CHAR_NUM_EVERY_LINE = 26;
	/**
	 * Request code matched in onActivityResult to re-query after a successful add.
	 */
	private static final int ADD_MORNING_MEETING_REQUST = 1001;
	/**
	 * Shared by the adapter and QueryInformer; it is refilled in place and never reassigned after
	 * onCreate.
	 */
	private List<DnQueryMorningMeeting> mMeetingInfos;
	private Dialog mProgressDialog;
	private ListView mListView;
	private MorningMeetingAdapter mMeetingAdapter;
	private LinearLayout mSmileLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initLayoutAndTitle(R.layout.common_listview_activity, R.string.morning_record_str,
				R.string.add, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MorningMeetingActivity.this.finish();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int num = PrefsSys.getMorningMeetingNum();
						// A positive count blocks a second record; the toast says today's morning
						// meeting record has already been added.
						if (num > 0) {
							new WarningView().toast(MorningMeetingActivity.this, "您已添加过今天的早会记录！");
						} else {
							Intent intent = new Intent();
							intent.putExtra("isAdd", true);
							intent.setClass(MorningMeetingActivity.this,
									MorningMeetingDetailActivity.class);
							// Started for a result so that a successful add can refresh the list.
							MorningMeetingActivity.this.startActivityForResult(intent,
									ADD_MORNING_MEETING_REQUST);
						}

					}
				});
		mMeetingInfos = new ArrayList<DnQueryMorningMeeting>();
		mSmileLayout = (LinearLayout) this.findViewById(R.id.linearlayout_smile);
		mListView = (ListView) findViewById(R.id.listview);
		mMeetingAdapter = new MorningMeetingAdapter();
		mListView.setAdapter(mMeetingAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("isAdd", false);
				Bundle bundle = new Bundle();
				// The key "MeetingInfo" differs from the "memoInfo" key used for memos.
				bundle.putSerializable("MeetingInfo",
						(Serializable) mMeetingInfos.get(position));
				intent.putExtras(bundle);
				intent.setClass(MorningMeetingActivity.this,
						MorningMeetingDetailActivity.class);
				MorningMeetingActivity.this.startActivity(intent);
			}
		});
		// The query starts after the adapter is attached, so the result fills a list that is
		// already on screen.
		queryMoningMeeting();
	}

	private void queryMoningMeeting() {

		mProgressDialog = ProgressDialog.show(this,
				getResources().getString(R.string.please_wait), getResources().getString(
						R.string.querying));
		// Cancelling with Back calls stopQuery, so the protocol stops the pending query.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				UpQueryMorningMeetingProtocol.getInstance().stopQuery();
			}
		});
		// Each call passes a new QueryInformer, whose informer() receives the outcome.
		UpQueryMorningMeetingProtocol.getInstance().queryMorningMeeting(new QueryInformer());

	}

	private void showSmile() {
		if (mMeetingInfos == null || mMeetingInfos.size() == 0) {
			mSmileLayout.setVisibility(View.VISIBLE);
		} else {
			mSmileLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog still showing means no result has arrived yet, so the pending query is
		// stopped as well.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			UpQueryMorningMeetingProtocol.getInstance().stopQuery();
		}
		super.onDestroy();
	}

	private class QueryInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if (mProgressDialog != null) {
				// cancel, unlike dismiss, also runs the OnCancelListener, so stopQuery is called
				// here after a result arrives too.
				mProgressDialog.cancel();
			}
			// 1: query succeeded
			if (ack == 1) {
				DnQueryMorningMeetingList resultList = (DnQueryMorningMeetingList) obj;
				mMeetingInfos.clear();
				// Copies the returned records into the shared list rather than replacing the
				// reference the adapter reads.
				mMeetingInfos.addAll(resultList.getMorningMeetings());
				showSmile();
				mMeetingAdapter.notifyDataSetChanged();
			} else {
				new WarningView().toast(MorningMeetingActivity.this, ack, null);
			}
		}
	}

	private class MorningMeetingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMeetingInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mMeetingInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DnQueryMorningMeeting dnQueryMorningMeeting = mMeetingInfos.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(MorningMeetingActivity.this).inflate(
						R.layout.common_2_line_listview_image1_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.imageview_two_line_item_image);
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_image_item_1);
				holder.tx2 = (TextView) convertView.findViewById(R.id.text_two_line_image_item_3);
				holder.tx3 = (TextView) convertView.findViewById(R.id.text_two_line_image_item_2);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String dateStr;

			dateStr = dnQueryMorningMeeting.getDate();
			// Counts the location text, cuts it at 26 and appends "...", the same way the memo
			// list handles memo content.
			int len = GpsUtils.calcTextRealCharNum(dnQueryMorningMeeting.getLocation(),
					MAX_CHAR_NUM_EVERY_LINE);
			if (len <= MAX_CHAR_NUM_EVERY_LINE) {
				holder.tx2.setText(dnQueryMorningMeeting.getLocation());
			} else {
				holder.tx2.setText(new StringBuilder().append(
						GpsUtils.getRealCharNumStr(dnQueryMorningMeeting.getLocation(),
								MAX_CHAR_NUM_EVERY_LINE)).append("...").toString());
			}
			holder.tx1.setText(dateStr);
			holder.tx3.setBackgroundResource(R.drawable.imageview_arrow);
			// Records carry no read status here, so every row uses the unread icon.
			holder.image.setImageResource(R.drawable.image_memo_unread);

			return convertView;
		}

		class ViewHolder {
			ImageView image;
			TextView tx1;
			TextView tx2;
			TextView tx3;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the add request re-queries; a cancelled add leaves the list
		// unchanged.
		if (requestCode == ADD_MORNING_MEETING_REQUST && resultCode == RESULT_OK) {
			queryMoningMeeting();
		}
	}

}
