/*
 * Shows the saved communication memos as a list with a running count, lets the user open a memo
 * for editing by tapping it, and lets them delete one after a confirm dialog by long-pressing it.
 * The memos are read from CommunicationMemoDB into memoInfoList, which the adapter reads directly,
 * so every reload is followed by notifyDataSetChanged and a fresh count. Edits are handed to the
 * hosting tab activity as an OperaInfo rather than handled here.
 */
package com.zenvotec.crm.gm.backcommodityquery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.OperaInfo;
import com.zenvotec.crm.common.OperaType;
import com.zenvotec.crm.memomanage.CommunicationMemoDB;
import com.zenvotec.crm.memomanage.CommunicationMemoInfo;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.DialogView;

import java.util.ArrayList;

public class CommunicationMemoCollecFragment extends CommonFragment {
	private TextView mTxtTotal;
	private int mTotalNum = 0;
	private ListView mListView;
	private TextView mTxtHint1;
	private TextView mTxtHint2;
	private CommunicationMemoAdapter mAdapter;
	/**
	 * Shared by the adapter, the click handlers and the count; filled only by resetAdapter, so
	 * positions in the list match adapter positions.
	 */
	private ArrayList<CommunicationMemoInfo> memoInfoList = new ArrayList<CommunicationMemoInfo>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.visit_collect_vetical_activity, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list must be loaded before initControlView runs, because that method reads
		// memoInfoList.size() to show the total.
		resetAdapter();
		initControlView();
	}
	
	private void resetAdapter(){
		// The database call fills the list it is given, so clearing first keeps a reload from
		// doubling every entry.
		memoInfoList.clear();
		CommunicationMemoDB.getInstance().getCommunicationMemoInfos(memoInfoList);
	}
	
	private void initControlView(){
		mTxtTotal = (TextView) findViewById(R.id.text_total_num);
		mListView = (ListView) findViewById(R.id.listview);
		mTxtHint1 = (TextView) findViewById(R.id.text_hint1);
		mTxtHint2 = (TextView) findViewById(R.id.text_hint2);
		mTxtHint1.setText(R.string.visit_collectshopcommunicatonactivity_hint_memo);
        mTxtHint2.setText(R.string.visit_piece_unit);
		mAdapter = new CommunicationMemoAdapter();
		mListView.setAdapter(mAdapter);
		// The count is taken once here; after a deletion, refresh recomputes it.
		mTotalNum = memoInfoList.size();
		mTxtTotal.setText(new StringBuilder(String.valueOf(mTotalNum)).toString());
		mListView.setOnItemLongClickListener(delectDataListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// The clicked index maps straight into memoInfoList because the adapter is backed
				// by that same list.
				CommunicationMemoInfo memoInfo = memoInfoList.get(index);
				OperaInfo operInfo = new OperaInfo();
				// The memo and the modify flag travel to the parent activity under the
				// OPERA_PARENT_ONE operation.
				operInfo.operaId = OperaType.OPERA_PARENT_ONE;
				operInfo.putData("IsModity", true);
				operInfo.putData("MemoInfo", memoInfo);
				CommunicationMemoCollecFragment.this.getTabActivity().callMainActivity(operInfo);
			}
		});
	}
	
	/**
	 * Nothing is deleted on the long press itself, only when the confirm button is pressed, and
	 * then the row is removed by its _ID. Returning true consumes the long press, so the item
	 * click handler does not also open the memo.
	 */
	private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
			String mMsgHint = getResources() .getString(R.string.visit_delrecord);
			DialogView dv = new DialogView(getActivity(), new CommonDialog.ConfirmListener() {
				@Override
				public void onClick() {
					CommunicationMemoDB.getInstance().deleteItem(memoInfoList.get(index).get_ID());
					refresh();
				}
			}, mMsgHint);
			dv.show();
			// The confirm button label is replaced only after the dialog is shown.
			dv.setConfirmBtnText(R.string.delete);
			return true;
		}
	}; 
	
    /**
     * Reloads from the database, then notifies the adapter so it re-reads memoInfoList, then
     * updates the count to match.
     */
    public void refresh(){
		resetAdapter();
		mAdapter.notifyDataSetChanged();
		mTotalNum = memoInfoList.size();
        mTxtTotal.setText(new StringBuilder(String.valueOf(mTotalNum)).toString());
    }
    
    /**
     * Item ids are simply list positions, not database ids.
     */
    public class CommunicationMemoAdapter extends BaseAdapter{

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return HandlerOrderLayout(position,convertView);
		}
		
		/**
		 * A recycled row reuses the holder stored in its tag, and only a new row is inflated. Of
		 * the eight text views, only 1 and 5 (fixed labels) and 2 and 6 (memo type and content)
		 * are set.
		 */
		private View HandlerOrderLayout(int position,View convertView){
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.common_2_line_round_listview_item,null);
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
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CommunicationMemoInfo memo = (CommunicationMemoInfo)getItem(position);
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
