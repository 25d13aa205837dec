/*
 * Lists the communication records stored in FranchiserCommunicateDB for the visit ID from
 * PrefsSys, with a header holding the row count. Tapping a row sends its content, type and ID,
 * with an edit flag, to the host tab activity and switches it to page 0. A confirmed long press
 * deletes the record by ID and reloads. resetAdapter refills the one memoInfoList instance that
 * the adapter and every handler read, and onResult calls refresh only for REFRESH results.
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
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;

public class FranchiserCommunicateCollectFragment extends CommonFragment implements CallBack<OperaInfo>  {
	private CommunicationMemoAdapter mAdapter;
	private TextView mTxtTotal;
	private TextView mTxtHint1;
	private TextView mTxtHint2;
	private ListView mListView;
	private int mTotalNum = 0;
	/**
	 * Shared by the adapter, both click listeners and the delete callback; it is refilled in place
	 * so the adapter never needs to be recreated.
	 */
	private ArrayList<CommunicationMemoInfo> memoInfoList = new ArrayList<CommunicationMemoInfo>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.visit_collect_vetical_activity, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		resetAdapter();
		initControlView();
	}   
	
	private void resetAdapter() {
		memoInfoList.clear();
		// Only records for the current visit ID are loaded; the returned collection is copied into
		// the existing list so the adapter's reference stays valid.
		memoInfoList.addAll(FranchiserCommunicateDB.getInstance().getCommunicationMemoInfos(PrefsSys.getVisitId()));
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
		// Concatenating with an empty string gives a String, avoiding setText(int), which would
		// treat the count as a resource ID.
		mTxtTotal.setText(mTotalNum + "");
		
		mListView.setOnItemLongClickListener(delectDataListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				CommunicationMemoInfo memoInfo = memoInfoList.get(index);
				OperaInfo operaInfo = new OperaInfo();
				// Unlike CommunicationMemoCollectFragment, this sends the fields separately
				// (content, type, ID) with "IsModity" set to true, rather than the memo object.
				operaInfo.operaId = OperaType.OPERA_PARENT_ONE;
				operaInfo.putData("Content", memoInfo.getContent());
				operaInfo.putData("SelectedType", memoInfo.getType());
				operaInfo.putData("MemoID", memoInfo.get_ID());
				operaInfo.putData("IsModity", true);
				getTabActivity().callMainActivity(operaInfo);
				// Called after the message is sent, so the host has the record's data by the time
				// page 0 is shown.
				getTabActivity().comeToPage(0);
			}
		});
	}
	
	/**
	 * Private here; it runs only from the delete confirm callback and from onResult, and it
	 * reloads before notifying so the adapter sees the new rows.
	 */
	private void refresh() {
		resetAdapter();
		mAdapter.notifyDataSetChanged();
		mTotalNum = memoInfoList.size();
		mTxtTotal.setText(mTotalNum + "");
	}
	
	//长按删除数据
	private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int index, long arg3) {
			String mMsgHint = getResources().getString(R.string.visit_delrecord);
	        DialogView dv = new DialogView(getActivity(), new CommonDialog.ConfirmListener() {
				public void onClick() {
					// Deletes by the record's own ID, not the list position, then refresh rereads
					// the records for the current visit and recounts them.
					FranchiserCommunicateDB.getInstance().deleteItem(memoInfoList.get(index).get_ID());
					refresh();
				}
			}, mMsgHint);
	        dv.show();
	        dv.setConfirmBtnText(R.string.delete);
			// Returning true consumes the long press so no item click follows it.
			return true;
		}
    };

	/**
	 * Any operation other than REFRESH is ignored, so only that result reloads the list.
	 */
	public void onResult(OperaInfo result) {
		switch(result.operaId) {
		case REFRESH:
			refresh();
			break;
		default:
			break;
		}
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
			// Positions serve as item IDs; the record's database ID is read through get_ID() when
			// it is needed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return HandlerOrderLayout(position, convertView);
		}

		private View HandlerOrderLayout(int position, View convertView) {
			ViewHolder holder = null;
			// A new row is inflated and its eight TextViews cached in a ViewHolder tag only when
			// no recycled view is supplied; recycled rows reuse the cached holder.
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
			
			// These two labels are literal text, not string resources, while views 2 and 6 take
			// the record's type and content.
			holder.mTextView1.setText("沟通项目：");
			holder.mTextView5.setText("沟通内容:");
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
