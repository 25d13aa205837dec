/*
 * A fragment that lists the output and target quantities recorded for the host activity's current
 * visit, and shows how many records there are. Records are loaded from OutAndTargetDb by the visit
 * id into mRecordInfos, which backs the inner adapter. A row click passes the commodity id to the
 * host so it can edit that record on its first page. A long click deletes the record after the
 * user confirms. A REFRESH result delivered through onResult reloads the list and the count.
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
import com.zenvotec.crm.common.CallBack;
import com.zenvotec.crm.common.OperaInfo;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.DialogView;

import java.util.ArrayList;

public class OutAndTargetTotalFragment extends CommonFragment implements CallBack<OperaInfo> {
    /**
     * Shared backing list: the adapter reads it and the click handlers index into it by row
     * position, so it must stay in the same order as the rows on screen.
     */
    private ArrayList<OutAndTargetInfo> mRecordInfos;

    private ListView mListView;

    private CommunicationMemoAdapter mAdapter;

    private OutAndTargetGroupActivity mGroupActivity;

    private TextView mTxtTotal;

    /**
     * Number of records last loaded; it is recomputed after each reload and shown in mTxtTotal.
     */
    private int mTotalNum = 0;

    private TextView mTxtHint1, mTxtHint2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.visit_collect_vetical_activity, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This must be set before initControlView, because getRecordInfo reads mVisitId from the
        // host.
        mGroupActivity = (OutAndTargetGroupActivity)getActivity();
        
        initControlView();
    }

    private void initControlView() {
        mTxtTotal = (TextView)findViewById(R.id.text_total_num);
        mListView = (ListView)findViewById(R.id.listview);

        mTxtHint1 = (TextView)findViewById(R.id.text_hint1);
        mTxtHint2 = (TextView)findViewById(R.id.text_hint2);
        mTxtHint1.setText(R.string.visit_collectshopcommunicatonactivity_hint_memo);
        mTxtHint2.setText(R.string.visit_piece_unit);

        mRecordInfos = new ArrayList<OutAndTargetInfo>();

        // The list is filled before the adapter is attached, so the first layout already shows the
        // rows and the count below is correct.
        getRecordInfo();
        mAdapter = new CommunicationMemoAdapter();
        mListView.setAdapter(mAdapter);

        mTotalNum = mRecordInfos.size();
        // Appending an empty string turns the int into text; passing the int alone would make
        // setText look it up as a string resource id.
        mTxtTotal.setText(mTotalNum + "");

        mListView.setOnItemLongClickListener(delectDataListener);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                // The ListView has no header, so the click index is the same as the list index.
                OutAndTargetInfo info = mRecordInfos.get(index);
                ContentValues cv = new ContentValues();
                cv.put("commodityid", info.getCommodityId());
                OutAndTargetGroupActivity activity = (OutAndTargetGroupActivity)getActivity();
                // The host receives only the commodity id; setIsModity(true) marks the page-0 form
                // as an edit of that record, not a new entry.
                activity.setStockContentValues(cv);
                activity.setIsModity(true);
                activity.comeToPage0();
            }
        });
    }

    /**
     * 获取本次拜访的出库量与目标量记录
     */
    public void getRecordInfo() {
        // Clearing first stops a reload from appending duplicates of the rows already shown.
        mRecordInfos.clear();
        mRecordInfos.addAll(OutAndTargetDb.getInstance().getOutAndTargetList(mGroupActivity.mVisitId));
    }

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
            // Row ids are positions, so an id has no meaning once rows are deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return HandlerOrderLayout(position, convertView);
        }

        @SuppressLint("InflateParams")
        private View HandlerOrderLayout(int position, View convertView) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.common_2_line_round_listview_item, null);
                holder = new ViewHolder();
                holder.mTextView1 = (TextView)convertView.findViewById(R.id.text_two_line_item_1);
                holder.mTextView2 = (TextView)convertView.findViewById(R.id.text_two_line_item_2);
                holder.mTextView3 = (TextView)convertView.findViewById(R.id.text_two_line_item_3);
                holder.mTextView4 = (TextView)convertView.findViewById(R.id.text_two_line_item_4);
                holder.mTextView5 = (TextView)convertView.findViewById(R.id.text_two_line_item_5);
                holder.mTextView6 = (TextView)convertView.findViewById(R.id.text_two_line_item_6);
                holder.mTextView7 = (TextView)convertView.findViewById(R.id.text_two_line_item_7);
                holder.mTextView8 = (TextView)convertView.findViewById(R.id.text_two_line_item_8);
                holder.mTextView9 = (TextView)convertView.findViewById(R.id.text_two_line_item_9);
                holder.mTextView10 = (TextView)convertView.findViewById(R.id.text_two_line_item_10);
                holder.layout3 = (RelativeLayout)convertView.findViewById(R.id.layout3);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Both views are made visible on every bind, so the target line shows whether the row
            // view is new or recycled.
            holder.layout3.setVisibility(View.VISIBLE);
            holder.mTextView10.setVisibility(View.VISIBLE);

            OutAndTargetInfo outInfo = (OutAndTargetInfo)getItem(position);
            // The result is indexed at 0 and 1, so the lookup must return at least two elements
            // for each commodity id.
            String[] scale = CommodityDB.getInstance().getCommodityNameScale(
                    outInfo.getCommodityId());
            String brandName = CommoditySortDB.getInstance().getSnamebySortId(
                    outInfo.getSortId());
            // The name is the sort name followed by both scale parts; for example, "X" with
            // {"Y","Z"} gives "XYZ". String.valueOf turns a null sort name into the text "null".
            String goodsName = new StringBuilder(String.valueOf(brandName)).append(scale[0]).append(scale[1])
                    .toString();
            holder.mTextView1.setText(goodsName);
            holder.mTextView5.setText("出库量：");
            holder.mTextView6.setText(outInfo.getOut() + "件");
            holder.mTextView9.setText("目标量:");
            holder.mTextView10.setText(outInfo.getTarget() + "件");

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
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int index, long arg3) {
            String mMsgHint = getResources().getString(R.string.visit_delrecord);
            DialogView dv = new DialogView(getActivity(), new CommonDialog.ConfirmListener() {
                @Override
                public void onClick() {
                    // The commodity id is read from the list before the element is removed; the
                    // row is found by commodity id together with the current visit id.
                    OutAndTargetDb.getInstance().deleteOutAndTarget(
                            mRecordInfos.get(index).getCommodityId(),
                            mGroupActivity.mVisitId);
                    mRecordInfos.remove(index);
                    // refresh reloads from the database, so the list, adapter and count end up
                    // matching what was stored after the delete.
                    refresh();
                }
            }, mMsgHint);
            dv.show();
            dv.setConfirmBtnText(R.string.delete);

            // Returning true consumes the long press, so the ordinary item click does not also
            // fire.
            return true;
        }
    };

    /**
     * 刷新显示
     */
    private void refresh() {
        // The reload must happen before notifyDataSetChanged so the adapter redraws from the new
        // contents.
        getRecordInfo();
        mAdapter.notifyDataSetChanged();
        mTotalNum = mRecordInfos.size();
        mTxtTotal.setText(mTotalNum + "");
    }

    @Override
    public void onResult(OperaInfo result) {
        // Only REFRESH is acted on; every other operation id is ignored.
        switch (result.operaId) {
            case REFRESH:
                refresh();
                break;

            default:
                break;
        }

    }

    @Override
    public void onError(Exception e) {
    }

}
