/*
 * Shows the pending attendance and leave approvals and lets the user open one to decide on it. On
 * create and on each new intent it shows a cancelable progress dialog and starts a query through
 * ApproveProtocol; QueryApproveInformer takes the result, replaces mQueryList, saves each entry to
 * DeclareApproveDB, records the count in PrefsSys and redraws the list. mQueryList is the state
 * shared by the adapter, the click listener and the result handlers. When the detail screen
 * returns an ID, the matching entry is removed locally and the count updated, with no new query.
 */
package com.zenvotec.crm.declareapprove;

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
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 待审批列表
 */
public class WaitApproveListActivity extends UniversalUIActivity {
	/**
	 * Request code for the detail screen; onActivityResult does not check it, only that result
	 * data is present.
	 */
	protected static final int APPROVE_DETAIL = 0;
	private DnAttendanceReportQueryApproveArray mQueryApproveResult;
	/**
	 * Starts empty so the adapter reports zero rows before the first response; the response
	 * replaces the whole list.
	 */
	private List<DnGroupAttendanceReportQueryProtocol> mQueryList = new ArrayList<DnGroupAttendanceReportQueryProtocol>();
	private WaitApproveAdapter mAdapter;
	private Dialog mProgressDialog;
	private ListView mListView;
	private LinearLayout mSmileLayout;
	/**
	 * Index of the entry to drop after the detail screen returns, or -1 when no entry matched.
	 */
	private int mApprovePosition;
	private ArrayList<FormUserCode> mFormUserCode;
	private String mTypeName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener passed here closes the screen when its onNewClick fires.
		initLayoutAndTitle(R.layout.common_listview_activity, getResources()
				.getString(R.string.approve_waitapprovelistactivity_approve),
				"", new YXOnClickListener() {

					@Override
					public void onNewClick(View v) {
						finish();
					}

				}, null);
		mSmileLayout = (LinearLayout) findViewById(R.id.linearlayout_smile);
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new WaitApproveAdapter();
		mListView.setAdapter(mAdapter);
		// The adapter is attached before the query starts, so the informer's notifyDataSetChanged
		// always has a list to redraw.
		queryApproveList();
		resetAdapter();
		mListView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		queryApproveList();
	}

	private void queryApproveList() {
		mProgressDialog = ProgressDialog.show(this, getResources().getString(
				R.string.please_wait), getResources().getString(
				R.string.querying));
		// Cancelling the dialog, for example with the back key, stops the running query through
		// ApproveProtocol.
		mProgressDialog.setCancelable(true);
		mProgressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						ApproveProtocol.getInstance().stopQueryApprove();
					}
				});
		ApproveProtocol.getInstance().startQueryApprove(
				new QueryApproveInformer());
	}

	private class QueryApproveInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			// Dialog.cancel() also fires the cancel listener set in queryApproveList, so
			// stopQueryApprove runs after each response as well.
			mProgressDialog.cancel();
			// Result 1 is the success path; any other code goes to WarningView to be shown as a
			// toast.
			if (result == 1) {
				mQueryApproveResult = (DnAttendanceReportQueryApproveArray) obj;
				if (mQueryApproveResult != null) {
					mQueryList = mQueryApproveResult
							.getQueryApproveResultList();
					// The stored count mirrors the list size, e.g. 3 entries store 3; refresh
					// keeps it in step when entries are removed.
					PrefsSys.setOldNeedApproveNum(mQueryList.size());
					for (int i = 0; i < mQueryList.size(); i++) {
						DeclareApproveDB.getInstance().saveData(mQueryList.get(i));
					}
					if (mQueryList.size() == 0 || mQueryList == null) {
						mSmileLayout.setVisibility(View.VISIBLE);
					} else {
						mSmileLayout.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
				} else if (mQueryApproveResult == null) {
					new WarningView().toast(
							WaitApproveListActivity.this,
							getResources().getString(
									R.string.approve_waitapprovelistactivity_query_fail));
				}
			} else {
				new WarningView().toast(WaitApproveListActivity.this, result,
						null);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != data) {
			// The value read under operatedPosition is compared with entry IDs, not positions; -1
			// is the default when it is absent.
			int approveId = data.getExtras().getInt("operatedPosition", -1);
			mApprovePosition = -1;
			// Linear search where the first matching ID wins. Example: IDs [7, 12, 30] and a
			// returned 12 give position 1; that entry is removed, leaving [7, 30] and a stored
			// count of 2.
			for (int i = 0; i < mQueryList.size(); i++) {
				if (mQueryList.get(i).getID() == approveId) {
					mApprovePosition = i;
					break;
				}
			}
			// The -1 check skips removal when no ID matched; the size check keeps the index inside
			// the list.
			if (mQueryList.size() > mApprovePosition && mApprovePosition != -1) {
				mQueryList.remove(mApprovePosition);
				PrefsSys.setOldNeedApproveNum(mQueryList.size());
			}
			// Runs even when nothing was removed, so the empty view, rows and stored count always
			// reflect the current list.
			refresh();
		}
	}

	private class WaitApproveAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mQueryList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null, so the click listener reads entries from mQueryList by position
			// instead of through the adapter.
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Row IDs are just positions, so the id passed to the click listener equals the
			// position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Standard holder pattern: a new row inflates the layout and caches its four text
			// views in the tag, a recycled row reuses them.
			if (convertView == null) {
				convertView = LayoutInflater.from(WaitApproveListActivity.this)
						.inflate(R.layout.common_2_line_listview_item, parent,
								false);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView
						.findViewById(R.id.text_two_line_item_1);
				holder.tx2 = (TextView) convertView
						.findViewById(R.id.text_two_line_item_4);
				holder.tx3 = (TextView) convertView
						.findViewById(R.id.text_two_line_item_5);
				holder.tx4 = (TextView) convertView
						.findViewById(R.id.text_two_line_item_6);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tx1.setText(mQueryList.get(position).getName());
			holder.tx2.setVisibility(View.VISIBLE);
			// mFormUserCode and mTypeName are activity fields used as scratch for each row; type 1
			// reads the Thing code table and any other type the Leave table.
			if (mQueryList.get(position).getType() == 1) {
				mFormUserCode = UserCodeDB.getInstance().getUserCode("Thing");
			} else {
				mFormUserCode = UserCodeDB.getInstance().getUserCode("Leave");
			}
			// Reset for each row so a reason with no matching code shows empty text instead of the
			// previous row's name.
			mTypeName = "";
			// The loop does not stop at a match, so if several codes share the reason ID the last
			// one's name is shown.
			for (int i = 0; i < mFormUserCode.size(); i++) {
				if (mFormUserCode.get(i).getId() == mQueryList.get(position)
						.getReason()) {
					mTypeName = mFormUserCode.get(i).getName();
				}
			}
			UserCodeDB.getInstance().clearInstance();
			holder.tx2.setText(mTypeName);
			holder.tx3.setText(getResources().getString(
					R.string.approve_waitapprovelistactivity_declare_date));
			holder.tx4.setText(mQueryList.get(position).getUpTime());
			return convertView;
		}

		class ViewHolder {
			TextView tx1, tx2, tx3, tx4;
		}
	}

	/**
	 * Copies every field of the tapped entry into extras and opens the detail screen for a result,
	 * handled in onActivityResult.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.putExtra("mDeclareName", mQueryList.get(position).getName());
			intent.putExtra("mDeclareDate", mQueryList.get(position)
					.getUpTime());
			intent.putExtra("mStartDate", mQueryList.get(position)
					.getBeginTime());
			intent.putExtra("mEndDate", mQueryList.get(position).getEndTime());
			intent.putExtra("mRemarkContent", mQueryList.get(position)
					.getRemark());
			intent.putExtra("mType", mQueryList.get(position).getType());
			intent.putExtra("ApproveID", mQueryList.get(position).getID());
			intent.putExtra("mReason", mQueryList.get(position).getReason());
			intent.setClass(WaitApproveListActivity.this,
					ApproveDetailActivity.class);
			startActivityForResult(intent, APPROVE_DETAIL);
		}
	};

	/**
	 * Only toggles the empty view from whatever mQueryList holds at that moment; it does not
	 * notify the adapter.
	 */
	public void resetAdapter() {
		if (mQueryList.size() == 0 || mQueryList == null) {
			mSmileLayout.setVisibility(View.VISIBLE);
		} else {
			mSmileLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Toggles the empty view, redraws the rows and stores the list size as the pending count, in
	 * that order.
	 */
	public void refresh() {
		if (mQueryList.size() == 0 || mQueryList == null) {
			mSmileLayout.setVisibility(View.VISIBLE);
		} else {
			mSmileLayout.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
		PrefsSys.setOldNeedApproveNum(mQueryList.size());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the last removal index so it can be read back if the activity is recreated.
		outState.putInt("mApprovePosition", mApprovePosition);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The restored value is compared with each entry's ID; on a match it becomes that entry's
		// index, otherwise it is used as an index as it stands.
		mApprovePosition = savedInstanceState.getInt("mApprovePosition");
		for (int i = 0; i < mQueryList.size(); i++) {
			if (mQueryList.get(i).getID() == mApprovePosition) {
				mApprovePosition = i;
				break;
			}
		}
		// Removes the entry at that index only when it lies between 0 and size minus 1, then
		// refresh updates the view and stored count.
		if (mQueryList.size() > mApprovePosition && mApprovePosition != -1) {
			mQueryList.remove(mApprovePosition);
		}
		refresh();
	}
}
