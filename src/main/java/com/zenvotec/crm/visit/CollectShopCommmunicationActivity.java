/*
 * Shows a list of store communication or memo records and lets the user open or delete them.
 * onCreate picks the mode. A non-empty "Memo" intent extra gives a memo list parsed from JSON.
 * Otherwise the "Type" extra selects which records CommunicationDB loads. resetAdapter fills the
 * shared mStockInfo list and mTotalNum, which the adapter and the total label then read, so every
 * reload is followed by notifyDataSetChanged and a label update. Tapping a row hands its item and
 * content to the parent ShopCommunicationGroupActivity for editing, and a long press deletes it
 * after confirmation; both take effect only outside memo mode.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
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
import com.zenvotec.crm.views.YXOnClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 门店沟通采集
 */
public class CollectShopCommmunicationActivity extends UniversalUIActivity
{
    /**
     * Row count shown in mTxtTotal; set only by resetAdapter, from the parsed JSON row count or
     * from the database fill's return value.
     */
    private int mTotalNum = 0;
    /**
     * Rows shared by the adapter and the click handlers; each holds "item" (shown in the second
     * text view and used as the deletion key) and "content", plus "type" set to 1 in memo mode.
     */
    private List<ContentValues> mStockInfo = new ArrayList<ContentValues>();
    private TextView mTxtTotal;

    private TextView mTxtHint1;
    private TextView mTxtHint2;
    
    private ListView mListView;
    private StockCollectAdapter mAdapter;
    /**
     * Also chooses the row labels: 0 uses communication labels, any other value memo labels.
     */
    private int mType; // 0沟通1备忘
    /**
     * Raw JSON memo text from the intent; when non-empty it switches the screen into memo mode,
     * where tapping and confirmed deletes do nothing.
     */
    private String mLastMemo;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mLastMemo = getIntent().getStringExtra("Memo");
        if (mLastMemo != null && mLastMemo.length() > 0)
        {
            // Memo mode shows the visit_memo title with a listener that only finishes the
            // activity, and forces the type to 1 whatever the intent says.
            initLayoutAndTitle(R.layout.visit_collect_vetical_activity,
                    R.string.visit_memo, 0, new YXOnClickListener()
                    {

                        @Override
                        public void onNewClick(View v)
                        {
                            finish();
                        }
                    }, null);
            mType = 1;
        }
        else
        {
            initLayoutAndTitle(R.layout.visit_collect_vetical_activity,
                    0, 0, null, null);
            // Without the "Type" extra the list defaults to communication records (0).
            mType = getIntent().getIntExtra("Type", 0);
        }
        // Data must be loaded before initControlView, which reads mTotalNum and builds the adapter
        // over mStockInfo.
        resetAdapter();
        initControlView();
    }

    private void resetAdapter()
    {
        if (mLastMemo != null && mLastMemo.length() > 0)
        {
            try
            {

                // Each element's "type" becomes the row's "item"; e.g.
                // [{"type":"A","content":"B"}] yields one row with item A, content B and mTotalNum
                // 1. Missing keys give empty strings through optString.
                JSONArray array = new JSONArray(mLastMemo);
                for(int i = 0; i < array.length(); i++)
                {
                    ContentValues cv = new ContentValues();
                    String type = array.getJSONObject(i).optString("type");
                    String content= array.getJSONObject(i).optString("content");
                    cv.put("type", Integer.valueOf(1));
                    cv.put("content", content);
                    cv.put("item", type);
                    mStockInfo.add(cv);
                }
                // Reached only when the whole array parses; on a JSONException the rows added so
                // far stay in the list and mTotalNum keeps its previous value.
                mTotalNum = mStockInfo.size();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // The database fills mStockInfo for the given type and returns the count shown in the
            // total label.
            mTotalNum = CommunicationDB.getInstance().fillCheckStoreDate(
                    mStockInfo, mType);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * 当restoreInstanceState被访问时被调用
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 初始化控件
     */
    private void initControlView()
    {
        mTxtTotal = (TextView) findViewById(R.id.text_total_num);

        mListView = (ListView) findViewById(R.id.listview);

        mTxtHint1 = (TextView) findViewById(R.id.text_hint1);
        mTxtHint2 = (TextView) findViewById(R.id.text_hint2);

        // Types other than 0 and 1 leave both hint texts as the layout defines them.
        if (mType == 0)
        {// 沟通
            mTxtHint1.setText(R.string.visit_collectshopcommunicatonactivity_hint_communicate);
            mTxtHint2.setText(R.string.visit_piece_unit);
        }
        else if (mType == 1)
        { // 备忘
            mTxtHint1.setText(R.string.visit_collectshopcommunicatonactivity_hint_memo);
            mTxtHint2.setText(R.string.visit_piece_unit);
        }

        mAdapter = new StockCollectAdapter();
        mListView.setAdapter(mAdapter);
        mTxtTotal.setText(new StringBuilder().append(mTotalNum).toString());
        mListView.setOnItemLongClickListener(delectDataListener);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int index,
                    long id) {
                // Rows open for editing only outside memo mode.
                if (mLastMemo == null || mLastMemo.length() <= 0) {
                    ContentValues cv = mStockInfo.get(index);
                    // getParent is cast directly, so this activity must be hosted inside a
                    // ShopCommunicationGroupActivity. The row's content and item are copied there,
                    // modify mode is set, and the group switches to its first page.
                    ShopCommunicationGroupActivity activity = (ShopCommunicationGroupActivity)getParent();
                    activity.setContent(cv.getAsString("content"));
                    activity.setSelectedType(cv.getAsString("item"));
                    activity.setIsModity(true);
                    activity.comeToPage0();
                }
            }
        });
    }

    /**
     * Only delegates to the superclass; no list state is saved, so the rows are rebuilt from the
     * intent and database in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

    }

    /**
     * 删除item响应长按事件
     */
    private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                final int index, long id)
        {
            String mMsgHint = getResources().getString(R.string.visit_delrecord);
            DialogView dv = new DialogView(CollectShopCommmunicationActivity.this,
                    new DialogView.ConfirmListener()
                    {
                        @Override
                        public void onClick()
                        {
                            // Confirming deletes by type and item, then reloads the data, adapter
                            // and total together so the three stay in step.
                            if (mLastMemo == null || mLastMemo.length() <=0)
                            {
                                String item = mStockInfo.get(index).getAsString("item");
                                CommunicationDB.getInstance().deleteOrderData(mType, item);
                                resetAdapter();
                                mAdapter.notifyDataSetChanged();
                                mTxtTotal.setText(new StringBuilder().append(mTotalNum).toString());
                            }
                        }
                    }, mMsgHint);
            dv.show();
            dv.setConfirmBtnText(R.string.delete);
            // Returning true consumes the long press so the item click listener does not also
            // fire.
            return true;
        }
    };

    /**
     * 刷新列表
     */
    protected void refreshList()
    {
        // Reload order matters: the data first, then the adapter notification, then the total
        // label, which reads the updated mTotalNum.
        resetAdapter();
        mAdapter.notifyDataSetChanged();
        mTxtTotal.setText(new StringBuilder().append(mTotalNum).toString());
    }

    public class StockCollectAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return mStockInfo.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mStockInfo.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Row position doubles as the id, since rows carry no separate id.
            return position;
        }

        @Override
         public View getView(int position, View convertView, ViewGroup parent)
        {
            return HandlerOrderLayout(position, convertView);
        }

        /**
         * 动态生成item中的布局
         */
        private View HandlerOrderLayout(int position, View convertView)
        {
            // Views are inflated once and their text views cached in a ViewHolder stored as the
            // tag, so recycled rows skip the findViewById lookups.
            ViewHolder holder = null;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(
                        CollectShopCommmunicationActivity.this).inflate(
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
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            ContentValues cv = (ContentValues) getItem(position);

            // Labels depend only on mType: 0 gives communication labels, any other value memo
            // labels. Only views 1, 2, 5 and 6 are written; the rest keep their layout text.
            if (mType == 0)
            {
                holder.mTextView1
                        .setText(R.string.visit_addshopcommunicatonactivity_communicate_item);
                holder.mTextView5
                        .setText(R.string.visit_collectshopcommunicatonactivity_communicate_content);
            }
            else
            {
                holder.mTextView1
                        .setText(R.string.visit_addshopcommunicatonactivity_memo_type);
                holder.mTextView5
                        .setText(R.string.visit_collectshopcommunicatonactivity_memo_detail);
            }

            // Item and content are rewritten on every call because a recycled view still shows the
            // previous row's values.
            holder.mTextView2.setText(cv.getAsString("item"));
            holder.mTextView6.setText(cv.getAsString("content"));

            return convertView;
        }

        /**
         * Caches the eight text views of the row layout, of which this adapter writes only four.
         */
        class ViewHolder
        {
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
