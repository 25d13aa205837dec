/*
 * Lists a person's arrears documents for a shop in pages of 50, fetched through the
 * ReceivablesDetailQueryProtocol singleton, and opens ReceivableOweDetailActivity for a tapped
 * row. queryData and the pull-down listener restart from the first page, while the pull-up
 * listener advances mPage unless the previous query failed. Each request reports back to a
 * QueryDetailInformer. The informer appends rows to mResultList, marks mPage ended when a page
 * comes back short, records failure in mLastQueryFailed, and refreshes the adapter and the
 * empty-state view. mResultList, mPage and mLastQueryFailed are shared by all these paths.
 */
package com.zenvotec.crm.receivableinquiry.activity;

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
import com.zenvotec.crm.receivableinquiry.bean.FormReceivablesDetail;
import com.zenvotec.crm.receivableinquiry.protocol.ReceivablesDetailQueryProtocol;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.pulllistview.PullToRefreshBase;
import com.zenvotec.crm.views.pulllistview.PullToRefreshListView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.PageUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class ReceivableOweListActivity extends CommonActivity {

    private ListView mListView;
    private DetailListAdapter mAdapter;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Shown only by queryData. The informer cancels it and sets it to null, so responses to later
     * pull refreshes skip it.
     */
    private Dialog mProgressDialog;
    private LinearLayout mSmileLayout;
    private PageUtil mPage = new PageUtil();
    private ArrayList<FormReceivablesDetail> mResultList = new ArrayList<FormReceivablesDetail>();
    /**
     * True after a response whose ack is not 1. The pull-up listener then requests the same page
     * again instead of the next one.
     */
    private boolean mLastQueryFailed = false;
    private int personId;
    private int shopId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initParam may call finish(), which does not stop onCreate, so initView and queryData
        // still run afterwards.
        initParam();
        initView();
        queryData();
    }

    private void queryData() {
        // Resets to the first page with a page size of 50. mPage is replaced rather than rewound,
        // which discards any end marker from earlier queries.
        mResultList.clear();
        mPage = new PageUtil();
        mPage.setPageSize(50);

        mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait),
                getResources().getString(R.string.querying));
        // Cancelling the dialog stops the pending query through the protocol singleton.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                ReceivablesDetailQueryProtocol.getInstance().stopQuery();
            }
        });

        // The request covers mPage's start and end positions, and its result arrives in
        // QueryDetailInformer.
        ReceivablesDetailQueryProtocol.getInstance().startQuery(shopId, personId, mPage.getStart(), mPage.getEnd(),
                new QueryDetailInformer());
    }

    private void initView() {
        setContentView(R.layout.common_page_listview_activity);
        setCustomTitle(R.string.arrears_document_list);

        mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pullrefresh);
        mPullRefreshListView.setPullUpLabel("滑动加载更多");
        mPullRefreshListView.setPullUpReleaseLabel("释放加载更多");

        // Two listeners are attached: pull-down restarts the list, and the general refresh
        // listener loads the next page.
        mPullRefreshListView.setOnPullDownRefreshListener(pullDownListener);
        mPullRefreshListView.setOnRefreshListener(toRefreshListener);

        mListView = mPullRefreshListView.getRefreshableView();
        mAdapter = new DetailListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(itemClickListener);
        mSmileLayout = (LinearLayout)findViewById(R.id.linearlayout_smile);
        // The empty-state layout stays visible until a response leaves mResultList non-empty.
        mSmileLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Both ids default to 0 when absent, and 0 is treated as missing. The return after the shop
     * check keeps a missing shop from also producing the person toast.
     */
    private void initParam() {
        shopId = getIntent().getIntExtra("ShopId", 0);
        if (shopId == 0) {
            new WarningView().toast(ReceivableOweListActivity.this, "门店数据异常");
            finish();
            return;
        }

        personId = getIntent().getIntExtra("PersonId", 0);
        if (personId == 0) {
            new WarningView().toast(ReceivableOweListActivity.this, "人员数据异常");
            finish();
        }
    }

    /**
     * Shows each FormReceivablesDetail in mResultList as a two-line row with its number, a fixed
     * type text, the debt and the date. Rows are recycled through a ViewHolder kept in the view
     * tag.
     */
    private class DetailListAdapter extends BaseAdapter {

        public DetailListAdapter() {

        }

        public int getCount() {
            return mResultList.size();
        }

        public FormReceivablesDetail getItem(int position) {
            return mResultList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView tvOrderNo;
            TextView tvDate;
            TextView tvType;
            TextView tvReceipt;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final FormReceivablesDetail detailInfo = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ReceivableOweListActivity.this).inflate(R.layout.common_2_line_round_listview_item,
                        parent, false);

                holder = new ViewHolder();
                holder.tvOrderNo = (TextView)convertView.findViewById(R.id.text_two_line_item_1);
                holder.tvType = (TextView)convertView.findViewById(R.id.text_two_line_item_5);
                holder.tvReceipt = (TextView)convertView.findViewById(R.id.text_two_line_item_8);
                holder.tvDate = (TextView)convertView.findViewById(R.id.text_two_line_item_9);
                // These views and layout3 are made visible once, at inflation. No later bind hides
                // them, so recycled rows keep them visible.
                holder.tvType.setVisibility(View.VISIBLE);
                holder.tvReceipt.setVisibility(View.VISIBLE);
                holder.tvDate.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.layout3).setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            holder.tvType.setText("欠款");
            String orderNo = detailInfo.getNo();
            // Numbers starting with XT are drawn in red, all others in the normal text color. Both
            // branches set the color, so a recycled row never keeps its previous color.
            if (orderNo.startsWith("XT")) {
                holder.tvOrderNo.setTextColor(getResources().getColor(R.color.red));
            } else {
                holder.tvOrderNo.setTextColor(getResources().getColor(R.color.text_color));
            }
            holder.tvOrderNo.setText(orderNo);
            holder.tvDate.setText("单据日期：" + detailInfo.getDate());
            holder.tvReceipt.setText("欠款金额：" + detailInfo.getDebt());

            return convertView;
        }
    }

    private PullToRefreshBase.OnRefreshListener pullDownListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // 下拉刷新
            mResultList.clear();
            mAdapter.notifyDataSetChanged();
            mPage = new PageUtil();
            mPage.setPageSize(50);
            ReceivablesDetailQueryProtocol.getInstance().startQuery(shopId, personId, mPage.getStart(), mPage.getEnd(),
                    new QueryDetailInformer());
        }
    };

    private PullToRefreshBase.OnRefreshListener toRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Once the informer has called toEnd, pulling up only shows a notice and ends the
            // refresh animation, without sending a request.
            if (mPage.getIsEnd()) {
                new WarningView().toast(ReceivableOweListActivity.this, "所有数据已下发");
                mAdapter.notifyDataSetChanged();
                mPullRefreshListView.onRefreshComplete();
            } else {
                // After a failure mPage is left unchanged, so the same range is requested again.
                // For example, if page two failed, the next pull-up asks for page two rather than
                // page three.
                if (!mLastQueryFailed) {
                    mPage.nextPage();
                }
                ReceivablesDetailQueryProtocol.getInstance().startQuery(shopId, personId, mPage.getStart(), mPage.getEnd(),
                        new QueryDetailInformer());
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Intent intent = new Intent(ReceivableOweListActivity.this, ReceivableOweDetailActivity.class);
            // The clicked position is reduced by one to index mResultList. The bean is passed as
            // Serializable under ReceivableDetail, the key the detail activity reads.
            intent.putExtra("ReceivableDetail", (Serializable)mResultList.get(position - 1));
            startActivity(intent);
        }
    };

    private class QueryDetailInformer implements Informer {
        public void informer(int ack, AppType obj) throws IOException {

            // The dialog exists only for the queryData request. Setting it to null makes later
            // responses skip this step.
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
                mProgressDialog = null;
            }

            // An ack of 1 is the only value treated as success.
            mLastQueryFailed = ack != 1;
            if (ack == 1) {
                ReceivablesDetailQueryProtocol.ReceivableDetailList result = (ReceivablesDetailQueryProtocol.ReceivableDetailList)obj;
                if (result != null) {
                    ArrayList<FormReceivablesDetail> resultList = (ArrayList<FormReceivablesDetail>)result.getFormList();
                    if (resultList.size() > 0) {
                        mResultList.addAll(resultList);
                    }
                    // A short page marks the end. With a page size of 50, a response of 20 rows
                    // calls toEnd(20), and the next pull-up only shows the all-data notice. A full
                    // page of 50 leaves the end open, so a following empty page calls toEnd(0).
                    if (resultList.size() < mPage.getPageSize()) {
                        mPage.toEnd(resultList.size());
                    }
                } else {
                    String hint = "未查询到符合条件的数据！";
                    new WarningView().toast(ReceivableOweListActivity.this, hint);
                }
            } else {
                // On failure the toast is built from the ack code, and mResultList keeps the rows
                // already loaded.
                new WarningView().toast(ReceivableOweListActivity.this, ack, null);
            }

            // The empty-state view follows the whole list, not this page, so an empty later page
            // keeps the existing rows visible.
            if (mResultList.size() > 0) {
                mSmileLayout.setVisibility(View.GONE);
            } else {
                mSmileLayout.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
            // Called on every outcome, so both pull gestures always finish their refresh state.
            mPullRefreshListView.onRefreshComplete();
        }
    }
}
