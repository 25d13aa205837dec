/*
 * Lists every saved memo with its type and content, and shows a total count. The rows are loaded
 * from CommunicationMemoDB into memoInfoList, which the inner adapter reads directly. Tapping a
 * row copies that memo into the group activity, marks it as being edited, and switches to the form
 * page. A long press asks for confirmation, deletes the row by id and reloads. refresh is public
 * because the form activity calls it after a plain save.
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
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;

import java.util.ArrayList;

public class CommunicationMemoCollecActivity extends UniversalUIActivity{
	private TextView mTxtHint1;
	private TextView mTxtHint2;
	private ListView mListView;
	private CommunicationMemoAdapter mAdapter ;
	private TextView mTxtTotal;
	private int mTotalNum = 0;
	/**
	 * Shared by the adapter, the click handlers and refresh. After any reload, the adapter must be
	 * notified or the list shows stale rows.
	 */
	private ArrayList<CommunicationMemoInfo> memoInfoList = new ArrayList<CommunicationMemoInfo>(); 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutAndTitle(R.layout.visit_collect_vetical_activity, 0, 0, null, null);
        // Data is loaded before the views are set up, so the count shown at startup matches the
        // loaded rows.
        resetAdapter();
        initControlView();
    }
    
    private void resetAdapter()
    {
        // getCommunicationMemoInfos appends to the list, so clearing it first prevents every row
        // from appearing twice.
        memoInfoList.clear();
        CommunicationMemoDB.getInstance().getCommunicationMemoInfos(memoInfoList);
    }
    
    private void initControlView()
    {
        mTxtTotal = (TextView)findViewById(R.id.text_total_num);
        mListView = (ListView)findViewById(R.id.listview);
        mTxtHint1 = (TextView)findViewById(R.id.text_hint1);
        mTxtHint2 = (TextView)findViewById(R.id.text_hint2);
        mTxtHint1.setText(R.string.visit_collectshopcommunicatonactivity_hint_memo);
        mTxtHint2.setText(R.string.visit_piece_unit);
        
        mAdapter = new CommunicationMemoAdapter();
        mListView.setAdapter(mAdapter);
        mTotalNum = memoInfoList.size();
        mTxtTotal.setText(mTotalNum + "");
        
		mListView.setOnItemLongClickListener(delectDataListener);
		
		//单击进入修改，跳到第0页
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int index, long arg3) {
                // Row positions match list indices because the adapter maps position straight to
                // memoInfoList.
                CommunicationMemoInfo memoInfo = memoInfoList.get(index);
                CommunicationMemoGroupActivity activity = (CommunicationMemoGroupActivity)getParent();
                activity.setContent(memoInfo.getContent());
                activity.setSelectedType(memoInfo.getType());
                activity.setMemoID(memoInfo.get_ID());
                // The group's pageChanged only reloads the form for page 0 when this flag is true,
                // so it is set before the page switch.
                activity.setIsModity(true);
                activity.comeToPage0();
            }
        });
    }    
	/**
	 * 数据库删除
	 */
	private AdapterView.OnItemLongClickListener delectDataListener = 
	    new AdapterView.OnItemLongClickListener() {
	
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int index, long arg3) {
			String mMsgHint = getResources().getString(R.string.visit_delrecord);
			DialogView dv = new DialogView(CommunicationMemoCollecActivity.this,
					new DialogView.ConfirmListener() {
						@Override
						public void onClick() {
							CommunicationMemoDB.getInstance().deleteItem(
							        memoInfoList.get(index).get_ID());
							// Reloads the list and the total so the deleted row disappears.
							refresh();
						}
					}, mMsgHint);
			dv.show();		
			dv.setConfirmBtnText(R.string.delete);
		  // Returning true consumes the long press, so the single-tap edit handler does not also
		  // fire.
		  return true;
		}
	};
	
    /**
     * Reloads from the database, notifies the adapter, then updates the count text.
     */
    public void refresh() {
        resetAdapter();
        mAdapter.notifyDataSetChanged();
        mTotalNum = memoInfoList.size();
        mTxtTotal.setText(mTotalNum + "");
    }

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
            // The position doubles as the id; the database id is not used here.
            return position;
        }
    
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return HandlerOrderLayout(position, convertView);
        }
        
        class ViewHolder{
            TextView mTextView1;
            TextView mTextView2;
            TextView mTextView3;
            TextView mTextView4;
            TextView mTextView5;
            TextView mTextView6;
            TextView mTextView7;
            TextView mTextView8;
        } 
    
        /**
         * Inflates the row layout only when no recycled view is given. The view lookups are cached
         * in a ViewHolder stored as the tag, so recycled rows skip findViewById. Only four of the
         * eight text views are written: two labels plus the memo's type and content.
         */
        private View HandlerOrderLayout(int position, View convertView)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(CommunicationMemoCollecActivity.this).inflate(R.layout.common_2_line_round_listview_item, null);
                holder = new ViewHolder();
                holder.mTextView1 = (TextView)convertView.findViewById(R.id.text_two_line_item_1);
                holder.mTextView2 = (TextView)convertView.findViewById(R.id.text_two_line_item_2);
                holder.mTextView3 = (TextView)convertView.findViewById(R.id.text_two_line_item_3);
                holder.mTextView4 = (TextView)convertView.findViewById(R.id.text_two_line_item_4);
                holder.mTextView5 = (TextView)convertView.findViewById(R.id.text_two_line_item_5);
                holder.mTextView6 = (TextView)convertView.findViewById(R.id.text_two_line_item_6);
                holder.mTextView7 = (TextView)convertView.findViewById(R.id.text_two_line_item_7);
                holder.mTextView8 = (TextView)convertView.findViewById(R.id.text_two_line_item_8);
                
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            
            CommunicationMemoInfo memo = (CommunicationMemoInfo)getItem(position);
            holder.mTextView1.setText(R.string.visit_addshopcommunicatonactivity_memo_type);
            holder.mTextView5.setText(R.string.visit_collectshopcommunicatonactivity_memo_detail);
            holder.mTextView2.setText(memo.getType());
            holder.mTextView6.setText(memo.getContent());
            
          return convertView;
        }
        
    }
}
