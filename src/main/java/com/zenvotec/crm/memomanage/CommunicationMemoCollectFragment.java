/*
 * Shows the stored communication memos from CommunicationMemoDB in a ListView, with a header
 * holding the row count. Tapping a row hands that memo to the host tab activity, and a confirmed
 * long press deletes it from the database. The adapter, the click handlers and the delete handler
 * all read the one memoInfoList instance, which resetAdapter clears and refills in place.
 * refresh() reloads that list, tells the adapter and rewrites the count, and onResult calls it for
 * every result it receives.
 */
package com.zenvotec.crm.memomanage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.CallBack;
import com.zenvotec.crm.common.OperaInfo;
import com.zenvotec.crm.common.OperaType;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.DialogView;

import java.util.ArrayList;

public class CommunicationMemoCollectFragment extends CommonFragment implements CallBack<OperaInfo>  {
	private CommunicationMemoAdapter mAdapter;
	private TextView mTxtTotal;
	private TextView mTxtHint1;
	private TextView mTxtHint2;
	private ListView mListView;
	/**
	 * Mirrors memoInfoList.size() and is recomputed on each init and refresh, so it is only as
	 * current as the last reload.
	 */
	private int mTotalNum = 0;
	/**
	 * Never replaced, only cleared and refilled, so the adapter built once in initControlView
	 * always reads the current rows.
	 */
	private ArrayList<CommunicationMemoInfo> memoInfoList = new ArrayList<CommunicationMemoInfo>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.visit_collect_vetical_activity, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Loading comes before the view setup so that the count written in initControlView is the
		// loaded size rather than zero.
		resetAdapter();
		initControlView();
	}   
	
	private void resetAdapter() {
		// Cleared before the database call so each reload replaces rows instead of appending to
		// those from the previous load.
		memoInfoList.clear();
		CommunicationMemoDB.getInstance().getCommunicationMemoInfos(memoInfoList);
	}
	
	private void initControlView() {
		mTxtTotal = (TextView) findViewById(R.id.text_total_num);
		mListView = (ListView) findViewById(R.id.listview);
		mTxtHint1 = (TextView) findViewById(R.id.text_hint1);
		mTxtHint2 = (TextView) findViewById(R.id.text_hint2);
		
		mTxtHint1.setText(R.string.visit_collectshopcommunicatonactivity_hint_memo);
		mTxtHint2.setText(R.string.visit_piece_unit);
		
		mAdapter = new CommunicationMemoAdapter();
        mListView.setAdapter(mAdapter);
        
        mTotalNum = memoInfoList.size();
		// The int is turned into a String on purpose: TextView.setText(int) treats its argument as
		// a string resource ID, so a count such as 3 would be looked up as resource 3 rather than
		// shown.
		mTxtTotal.setText(mTotalNum + "");
		
		mListView.setOnItemLongClickListener(delectDataListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				// The ListView position is used directly as the index into memoInfoList, which is
				// the same list the adapter reports, so row N maps to element N.
				CommunicationMemoInfo memoInfo = memoInfoList.get(index);
				
				OperaInfo operInfo = new OperaInfo();
				operInfo.operaId = OperaType.OPERA_PARENT_TWO;
				operInfo.putData("InfoMemo", memoInfo);
				
				// The memo object itself travels under the key "InfoMemo" with operation
				// OPERA_PARENT_TWO; this fragment does not change its own list here.
				getTabActivity().callMainActivity(operInfo);
			}
		});
	}
	
	/**
	 * Public, so the host can trigger a reload; the order matters because the adapter and the
	 * count both read memoInfoList after it is refilled.
	 */
	public void refresh() {
		resetAdapter();
		mAdapter.notifyDataSetChanged();
		mTotalNum = memoInfoList.size();
		mTxtTotal.setText(mTotalNum + "");
	}
	
	//长按删除数据
	private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener() {
		// index is captured as final for the confirm callback, which runs later when the user
		// confirms the dialog.
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int index, long arg3) {
			String mMsgHint = getResources().getString(R.string.visit_delrecord);
	        DialogView dv = new DialogView(getActivity(), new CommonDialog.ConfirmListener() {
				public void onClick() {
					// Deletes by the memo's stored database ID rather than by list position, then
					// reloads the whole list and count from the database.
					CommunicationMemoDB.getInstance().deleteItem(memoInfoList.get(index).get_ID());
					refresh();
				}
			}, mMsgHint);
	        dv.show();
	        dv.setConfirmBtnText(R.string.delete);
			// Returning true consumes the long press, so the ListView does not also fire the
			// normal item click for the same touch.
			return true;
		}
    };

	/**
	 * Refreshes regardless of result.operaId, unlike a switch on the operation type.
	 */
	public void onResult(OperaInfo result) {
		refresh();
	}
	
	public void onError(Exception e) {
	}
	
	public class CommunicationMemoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return memoInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return memoInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// IDs are just positions; database identity comes from get_ID() on the list element.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return HandlerOrderLayout(position, convertView);
		}

		/**
		 * Reuses convertView when the ListView supplies one and reads the cached ViewHolder from
		 * its tag, so findViewById runs only when a row is first inflated.
		 */
		private View HandlerOrderLayout(int position, View convertView) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.common_2_line_round_listview_item, null);

				holder = new ViewHolder();
				holder.mTextView1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.mTextView2 = (TextView) convertView.findViewById(R.id.text_two_line_item_2);
				holder.mTextView3 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
				holder.mTextView4 = (TextView) convertView.findViewById(R.id.text_two_line_item_4);
				holder.mTextView5 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				holder.mTextView6 = (TextView) convertView.findViewById(R.id.text_two_line_item_6);
				holder.mTextView7 = (TextView) convertView.findViewById(R.id.text_two_line_item_7);
				holder.mTextView8 = (TextView) convertView.findViewById(R.id.text_two_line_item_8);
				
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			CommunicationMemoInfo memo = (CommunicationMemoInfo) getItem(position);
			
			// Only views 1 and 5 get the fixed labels and views 2 and 6 get the memo's type and
			// content; the other held views are left as the layout sets them.
			holder.mTextView1.setText(R.string.visit_addshopcommunicatonactivity_memo_type);
			holder.mTextView5.setText(R.string.visit_collectshopcommunicatonactivity_memo_detail);
			holder.mTextView2.setText(memo.getType());
			holder.mTextView6.setText(memo.getContent());
			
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
}
