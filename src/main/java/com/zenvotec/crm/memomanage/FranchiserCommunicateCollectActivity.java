/*
 * Shows the communication memos saved for the current visit as a list with a running total, inside
 * the tab host FranchiserCommunicateGroupActivity. Rows come from
 * FranchiserCommunicateDB.getCommunicationMemoInfos, keyed by PrefsSys.getVisitId(), and are held
 * in memoInfoList, which the adapter reads directly. Tapping a row copies its content, type and id
 * into the parent activity, sets the modify flag and switches to page 0. A long press asks for
 * confirmation, deletes the row by its database id and calls refresh, which reloads both the list
 * and the total.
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
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;

public class FranchiserCommunicateCollectActivity extends UniversalUIActivity {

    private TextView mTxtTotal, mTxtHint1, mTxtHint2;
    private ListView mListView;
    private CommunicationMemoAdapter mAdapter;
    /**
     * Set to memoInfoList.size() after each load and used only to fill the total label.
     */
    private int mTotalNum = 0;
    /**
     * The adapter and both listeners share this list. It is cleared and refilled in place rather
     * than replaced, so the adapter keeps reading the same instance.
     */
    private ArrayList<CommunicationMemoInfo> memoInfoList = new ArrayList<CommunicationMemoInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initLayoutAndTitle(R.layout.visit_collect_vetical_activity,
                0, 0, null, null);

        // The data is loaded before initControlView, because that method reads memoInfoList.size()
        // for the total and binds the adapter to the list.
        resetAdapter();
        initControlView();
    }

    /**
     * Refills memoInfoList from the database for the visit id stored in PrefsSys. When there are
     * no rows the list stays empty and the total shows 0.
     */
    private void resetAdapter() {
        memoInfoList.clear();
        memoInfoList.addAll(FranchiserCommunicateDB.getInstance()
                .getCommunicationMemoInfos(PrefsSys.getVisitId()));
    }

    private void initControlView() {
        mTxtTotal = (TextView) findViewById(R.id.text_total_num);
        mListView = (ListView) findViewById(R.id.listview);
        mTxtHint1 = (TextView) findViewById(R.id.text_hint1);
        mTxtHint2 = (TextView) findViewById(R.id.text_hint2);
        mTxtHint1
                .setText(R.string.visit_collectshopcommunicatonactivity_hint_memo);
        mTxtHint2.setText(R.string.visit_piece_unit);

        mAdapter = new CommunicationMemoAdapter();
        mListView.setAdapter(mAdapter);
        mTotalNum = memoInfoList.size();
        // Concatenating with an empty string turns the int into text. Passing the int itself to
        // setText would be read as a string resource id.
        mTxtTotal.setText("" + mTotalNum);
        mListView.setOnItemLongClickListener(delectDataListener);
        mListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        CommunicationMemoInfo memoInfo = memoInfoList
                                .get(position);
                        // When this activity runs embedded through the group's
                        // LocalActivityManager, getParent() returns the hosting activity; the cast
                        // assumes that host.
                        FranchiserCommunicateGroupActivity activity = (FranchiserCommunicateGroupActivity) getParent();
                        activity.setContent(memoInfo.getContent());
                        activity.setSelectedType(memoInfo.getType());
                        activity.setMemoID(memoInfo.get_ID());
                        // The group's pageChanged refreshes its page 0 child only while this flag
                        // is true.
                        activity.setIsModity(true);
                        activity.comeToPage0();
                    }
                });
    }

    /**
     * The list is refilled first and notifyDataSetChanged is called after it, so the ListView
     * redraws from the new rows; the total label is then updated to the new size.
     */
    public void refresh() {
        resetAdapter();
        mAdapter.notifyDataSetChanged();
        mTotalNum = memoInfoList.size();
        mTxtTotal.setText("" + mTotalNum);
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
            // Ids here are only positions and change after each refresh, so the database _ID is
            // read from the memo itself wherever a row must be identified.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return HandlerOrderLayout(position, convertView);
        }

        /**
         * Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs only
         * when a row is first inflated. Only views 1, 2, 5 and 6 get text: two fixed labels, then
         * the memo's type and its content. The other holder views are looked up but never set.
         */
        private View HandlerOrderLayout(int position, View convertView) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        FranchiserCommunicateCollectActivity.this).inflate(
                        R.layout.common_2_line_round_listview_item, null);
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
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CommunicationMemoInfo memo = (CommunicationMemoInfo) getItem(position);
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

    /**
     * A long press only opens a confirmation dialog; the row is deleted by its database _ID and
     * the list reloaded only when the user confirms. Returning true consumes the long press.
     */
    private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                final int position, long id) {
            String mMsgHint = getResources().getString(R.string.visit_delrecord);
            DialogView dv = new DialogView(
                    FranchiserCommunicateCollectActivity.this,
                    new DialogView.ConfirmListener() {
                        @Override
                        public void onClick() {
                            FranchiserCommunicateDB.getInstance().deleteItem(
                                    memoInfoList.get(position).get_ID());
                            refresh();
                        }
                    }, mMsgHint);
            dv.show();
            dv.setConfirmBtnText(R.string.delete);
            return true;
        }
    };

}
