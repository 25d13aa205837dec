/*
 * Lists every daily contribution record of the current visit, shows how many there are, and lets
 * the user open a record for editing or delete it. Records are loaded from OutAndTargetDb into
 * mRecordInfos using the host group's visit id. refresh reloads them and updates the list and the
 * count, and the group calls it whenever this tab is shown. A tap hands the commodity id to the
 * group and switches to the edit page; a long press asks for confirmation and then deletes the
 * record.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.CommoditySortDB;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;

import java.util.ArrayList;

/**
 * 
 *
 * description：每日贡献量汇总界面
 */
public class OutAndTargetTotalActivity extends UniversalUIActivity {
    /**
     * Shown total: the number of loaded records, not a sum of quantities.
     */
    private int mTotalNum = 0;
    private CommunicationMemoAdapter mAdapter;
    private TextView mTxtTotal;
    private TextView mTxtHint1;
    private TextView mTxtHint2;
    private ListView mListView;
    /**
     * Backing list of the adapter, cleared and refilled in place by getRecordInfo.
     */
    private ArrayList<OutAndTargetInfo> mRecordInfos;
    private OutAndTargetGroupActivity mGroupActivity;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutAndTitle(R.layout.visit_collect_vetical_activity, 0, 0, null, null);
        // Taken before initControlView because getRecordInfo reads the group's visit id.
        mGroupActivity = (OutAndTargetGroupActivity) getParent();
        initControlView();
    }
    
    private void initControlView() {
        mTxtTotal = (TextView) findViewById(R.id.text_total_num);
        mListView = (ListView) findViewById(R.id.listview);
        mTxtHint1 = (TextView) findViewById(R.id.text_hint1);
        mTxtHint2 = (TextView) findViewById(R.id.text_hint2);
        mTxtHint1.setText(R.string.visit_collectshopcommunicatonactivity_hint_memo);
        mTxtHint2.setText(R.string.visit_piece_unit);
        mRecordInfos = new ArrayList<OutAndTargetInfo>();
        getRecordInfo();
        mAdapter = new CommunicationMemoAdapter();
        mListView.setAdapter(mAdapter);
        mTotalNum = mRecordInfos.size();
        mTxtTotal.setText(new StringBuilder(String.valueOf(mTotalNum)).toString());
        mListView.setOnItemLongClickListener(delectDataListener); 
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				// The record at the tapped position; its commodity id is the only value handed on.
				OutAndTargetInfo info = mRecordInfos.get(index);
				
				ContentValues cv = new ContentValues();
				cv.put("commodityid", Integer.valueOf(info.getCommodityId()));
				
                OutAndTargetGroupActivity activity = (OutAndTargetGroupActivity) getParent();	
                activity.setStockContentValues(cv);
                // The flag tells the edit page's setModifyChild to locate, expand and select this
                // commodity when page 0 is shown.
                activity.setIsModity(true);
                activity.comeToPage0();	
			}
        });
    }
    
    
    
    /**
     * 获取记录
     */
    public void getRecordInfo() {
        // Replaces the list contents with the visit's current rows from the database.
        mRecordInfos.clear();
        mRecordInfos.addAll(OutAndTargetDb.getInstance().getOutAndTargetList(mGroupActivity.mVisitId));
    }
    
    /**
     * 刷新
     */
    public void refresh() {
        getRecordInfo();
        // The adapter reads mRecordInfos directly, so notifying after the reload is enough to
        // redraw the rows; the count is then updated to match.
        mAdapter.notifyDataSetChanged();
        mTotalNum = mRecordInfos.size();
        mTxtTotal.setText(new StringBuilder(String.valueOf(mTotalNum)).toString());
    }
    
    /**
     * 自定义适配器
     *
     */
    public class CommunicationMemoAdapter extends BaseAdapter{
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
        
        @SuppressLint("InflateParams")
        private View HandlerOrderLayout(int position, View convertView) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated and its views cached in a ViewHolder only when
            // convertView is null, otherwise the cached holder is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(OutAndTargetTotalActivity.this)
                    .inflate(R.layout.common_2_line_round_listview_item, null);
                holder = new ViewHolder();
                holder.mTextView1 = (TextView) convertView
                   .findViewById(R.id.text_two_line_item_1);
                holder.mTextView2 = (TextView) convertView
                   .findViewById(R.id.text_two_line_item_2);
                holder.mTextView3 = (TextView) convertView
                   .findViewById(R.id.text_two_line_item_3);
                holder.mTextView4 = (TextView) convertView
                   .findViewById(R.id.text_two_line_item_4);
                holder.mTextView5 = (TextView) convertView
                   .findViewById(R.id.text_two_line_item_5);
                holder.mTextView6 = (TextView) convertView
                   .findViewById(R.id.text_two_line_item_6);
                holder.mTextView7 = (TextView) convertView
                   .findViewById(R.id.text_two_line_item_7);
                holder.mTextView8 = (TextView) convertView
                   .findViewById(R.id.text_two_line_item_8);
                holder.mTextView9 = (TextView) convertView
                   .findViewById(R.id.text_two_line_item_9);
                holder.mTextView10 = (TextView) convertView
                   .findViewById(R.id.text_two_line_item_10);
                holder.layout3 = (RelativeLayout) convertView
                   .findViewById(R.id.layout3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //每日贡献量显示出库量和目标量
            holder.layout3.setVisibility(View.VISIBLE);
            holder.mTextView10.setVisibility(View.VISIBLE);
            
            OutAndTargetInfo outInfo = (OutAndTargetInfo)getItem(position);
            // The name is the sort name followed by the first two entries of the commodity's
            // name-and-scale array, so the array must hold at least two entries. For example, sort
            // name A with entries B and C shows ABC.
            String[] scale = CommodityDB.getInstance().getCommodityNameScale(outInfo.getCommodityId());
            String brandName = CommoditySortDB.getInstance().getSnamebySortId(outInfo.getSortId());
            String goodsName = new StringBuilder(String.valueOf(brandName))
            	.append(scale[0]).append(scale[1]).toString();
            holder.mTextView1.setText(goodsName);
            holder.mTextView5.setText("出库量：");
            // Quantities get the piece unit 件 appended; for example, out 3 shows as 3件.
            holder.mTextView6.setText(new StringBuilder(String.valueOf(outInfo.getOut()))
		    	.append("件").toString());
            holder.mTextView9.setText("目标量:");
            holder.mTextView10.setText(new StringBuilder(String.valueOf(outInfo.getTarget()))
		    	.append("件").toString());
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
            TextView mTextView9;
            TextView mTextView10;
            RelativeLayout layout3;
        }
    }
    
    private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int index,
				long arg3) {
			// Nothing is deleted until the dialog's confirm is pressed. The row is then removed
			// from the database by commodity id and visit id and from the list, and refresh
			// reloads the list and the count.
			String mMsgHint = getResources().getString(R.string.visit_delrecord);
			 DialogView dv = new DialogView(OutAndTargetTotalActivity.this,
					new DialogView.ConfirmListener() {
						@Override
						public void onClick() {
							// 删除数据对象
							OutAndTargetDb.getInstance()
									.deleteOutAndTarget(mRecordInfos.get(index).getCommodityId(), 
										              mGroupActivity.mVisitId);
							// 删除数组对象
							mRecordInfos.remove(index);
							// 刷新列表
							refresh();
						}
					}, mMsgHint);
			dv.show();
			// The confirm button label is set after show().
			dv.setConfirmBtnText(R.string.delete);
			// Returning true consumes the long press, so the item click that opens the edit page
			// is not fired as well.
			return true;
		}
	};
}
