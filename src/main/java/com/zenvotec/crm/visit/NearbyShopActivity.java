/*
 * Shows shops near the current GPS fix in a paged list, with an address line, a text filter and a
 * button that opens up to 50 of the listed shops on a map. Loading more from the list calls
 * onLoadMore, which advances mPage and calls queryNearByShop. The reply arrives in
 * NearbyShopQueryInformer, which stores it in mSearchResultArrays and runs refreshList with the
 * current key. refreshList copies the matching shops into mSearchAdapterArrays, the list that the
 * adapter, the map button and item clicks all read. bTabPage, taken from the intent, sets the
 * title, whether the filter and refresh rows are visible, and whether replies are stored at all.
 */
package com.zenvotec.crm.visit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.common.FormPosition;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.views.AutoLoadPull2RefreshListView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.PageUtil;

import java.io.IOException;
import java.util.ArrayList;

public class NearbyShopActivity extends UniversalUIActivity
        implements AutoLoadPull2RefreshListView.OnLoadMoreListener, AutoLoadPull2RefreshListView.OnRefreshListener {
    private AutoLoadPull2RefreshListView mListView;
    private ShopListAdapter mAdapter;
    private TextView mAddressTv;
    private String mRightCode;
    /**
     * Shops from the latest reply, unfiltered; refreshList reads it as the source for filtering.
     */
    private ArrayList<DnNearbyShopQuery> mSearchResultArrays;
    /**
     * The filtered subset of mSearchResultArrays that the adapter draws; the map button and item
     * clicks index into it, so it must always match what the list shows.
     */
    private ArrayList<DnNearbyShopQuery> mSearchAdapterArrays;
    /**
     * Fix status seen by the last queryNearByShop call, where 0 means no fix; onLoadMore reads it
     * right after querying.
     */
    private int mGpsStatus = 0;
    private PageUtil mPage = new PageUtil();
    /**
     * Passed unchanged as the radius of every query.
     */
    private int searchRadius = 1000;
    /**
     * Current filter text, kept so that each new reply is filtered the same way as the text in the
     * box.
     */
    private String mKey = "";
    /**
     * Set from the TabPage intent extra; only when true are the filter row shown and query replies
     * stored.
     */
    private boolean bTabPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParam();
        initView();
        // Passing false only fills the address line, so no toast appears when the screen opens.
        showAddress(false);
    }

    private void initParam() {
        mRightCode = getIntent().getStringExtra("mRightCode");
        mSearchResultArrays = new ArrayList<DnNearbyShopQuery>();
        mSearchAdapterArrays = new ArrayList<DnNearbyShopQuery>();
        bTabPage = getIntent().getBooleanExtra("TabPage", false);
    }

    private void initView() {
        String title = "";
        // Outside tab mode the title is set; in tab mode it stays empty.
        if (!bTabPage){
            title = "搜索周边";
        }else{
            title = "";
        }
        initLayoutAndTitle(R.layout.nearbyshop_layout, title, "",
                new YXOnClickListener() {
                    @Override
                    public void onNewClick(View v) {
                        finish();
                    }

                }, null);

        mListView = (AutoLoadPull2RefreshListView) findViewById(R.id.listview);

        mAdapter = new ShopListAdapter();
        mListView.setAdapter(mAdapter);
        // The list is driven only by loading more: pull-to-refresh is turned off and onRefresh
        // does nothing.
        mListView.setDoRefreshOnUIChanged(false);
        mListView.setOnLoadListener(this);
        mListView.setOnItemClickListener(itemClickListener);
        mListView.setAutoLoadMore(true);
        mListView.setCanLoadMore(true);
        mListView.setCanRefresh(false);
        // Outside tab mode the refresh button and filter box are hidden, so the address cannot be
        // re-read and the list cannot be filtered from this screen.
        if (!bTabPage){
            findViewById(R.id.layout_refresh).setVisibility(View.GONE);
            findViewById(R.id.layout_edit).setVisibility(View.GONE);
        }
        EditText edit = (EditText)findViewById(R.id.edit_key);
        edit.addTextChangedListener(textWatcher);

        mAddressTv = (TextView) findViewById(R.id.addrss_tv);
        findViewById(R.id.refresh_iv).setOnClickListener(
                new YXOnClickListener() {
                    @Override
                    public void onNewClick(View v) {
                        showAddress(true);
                    }

                });
        findViewById(R.id.button_map).setOnClickListener(
                new YXOnClickListener() {
                    @Override
                    public void onNewClick(View v) {
                        ArrayList<DnNearbyShopQuery> mapArrays = new ArrayList<DnNearbyShopQuery>();
                        // At most the first 50 filtered shops are sent: with 80 shops in the list,
                        // indices 0 to 49 go to the map. An empty list only shows a toast, and no
                        // map opens.
                        if (mSearchAdapterArrays.size() > 0) {
                            int size = mSearchAdapterArrays.size();
                            if (size > 50)
                                size = 50;
                            for (int i = 0; i < size; i++) {
                                mapArrays.add(mSearchAdapterArrays.get(i));
                            }
                            Intent intent = new Intent();
                            intent.setClass(NearbyShopActivity.this,
                                    NearByShopMapActivity.class);
                            intent.putExtra("TrackInfo", mapArrays);
                            intent.putExtra("RightCode", mRightCode);
                            startActivity(intent);
                        } else {
                            new WarningView().toast(NearbyShopActivity.this,
                                    "无轨迹点！");
                        }
                    }
                });

    }

    public void queryNearByShop() {
        FormPosition position = Position.getCurPos();
        // Status 0 means no fix; then only a toast is shown and no request is sent, so no reply
        // will reach the informer.
        mGpsStatus = position.getStatus();
        if (mGpsStatus == 0) {
            new WarningView().toast(this, "当前未定位，请稍后再试！");
        } else {
            // mPage supplies the start and end numbers of the current page, and each call makes a
            // new informer for its own reply.
            NearbyShopQueryProtocol.getInstance().startNearbyShopQuery(
                    position.getLat(), position.getLon(), searchRadius,
                    mPage.getStart(), mPage.getEnd(),
                    new NearbyShopQueryInformer());
        }
    }

    private void showAddress(boolean bToast) {
        FormPosition mPosForm = Position.getCurPos();
        // A blank address is replaced by the retry text, so the address check below never fails
        // and the toast choice rests on the fix status alone.
        String address = GpsBaidu.getInstance().getPositionAddress();
        if (TextUtils.isEmpty(address)) {
            address = "未知位置，请重新获取!";
        }
        // With no position object the status stays 0 and counts as no fix.
        int mStatus = 0;
        if (mPosForm != null) {
            mStatus = mPosForm.getStatus();
        }
        if (bToast) {
            if (mStatus != 0
                    && !TextUtils.isEmpty(address)) {
                toast(true);
            } else {
                toast(false);
            }
        }
        mAddressTv.setText("当前地址:" + address);
    }

    private void toast(boolean bSuccess) {
        String toast = "未知位置，请重新获取!";
        if (bSuccess) {
            toast = "定位成功!";
        }
        new WarningView().toast(this, toast);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * The page is advanced only when there is a fix, before querying. Without a fix no reply will
     * come, so the loading view is hidden here.
     */
    @Override
    public void onLoadMore() {
        if (!mPage.getIsEnd()) {
            // The page is not advanced without a fix; queryNearByShop here only toasts, so the
            // same page is asked for on the next load.
            if (Position.getCurPos().getStatus() == 0) {
                queryNearByShop();
                mListView.hideLoadingView();
                return;
            }
            mPage.nextPage();
            queryNearByShop();
            // mGpsStatus was just set by queryNearByShop; if the fix was lost between the two
            // reads, no request went out and the loading view is hidden.
            if (mGpsStatus == 0) {
                mListView.hideLoadingView();
            }
        } else {
            // Past the last page the load ends at once, with no query.
            mListView.onLoadMoreComplete();
        }
    }

    private class NearbyShopQueryInformer implements Informer {

        @Override
        public void informer(int ack, AppType result)
                throws IOException {
            // Ack 1 carries results; any other ack is treated as a failed query.
            if (ack != 1) {
                new WarningView().toast(NearbyShopActivity.this,
                        "查询失败，请稍后再试！");
                mListView.onLoadMoreComplete();
            } else {
                DnNearbyShopArray nearbyShopList = (DnNearbyShopArray) result;
                ArrayList<DnNearbyShopQuery> nearbyShopResultList = nearbyShopList
                        .getNearbyShopList();
                // An empty page shows a toast and ends the load, but does not mark the last page.
                if (nearbyShopResultList.size() == 0) {
                    new WarningView().toast(NearbyShopActivity.this,
                            "没有搜索到附近的门店");
                    mListView.onLoadMoreComplete();
                } else {
                    // A short page marks the end: if the page size were 20 and 7 shops came back,
                    // the pager is set to end after 7 and auto-loading stops.
                    if (nearbyShopList.getNearbyShopList().size() < mPage
                            .getPageSize()) {
                        mPage.toEnd(nearbyShopList.getNearbyShopList().size());
                        mListView.setAutoLoadMore(false);
                        mListView.setmIsLastPage(true);
                    }
                    mListView.onLoadMoreComplete();
                    // Only in tab mode is the reply stored and shown.
                    if (bTabPage){
                        // Each reply replaces the previous shops rather than adding to them, so
                        // the list holds only the latest page; the saved key is then applied
                        // again.
                        mSearchResultArrays.clear();
                        mSearchAdapterArrays.clear();
                        mSearchResultArrays.addAll(nearbyShopResultList);
                        mSearchAdapterArrays.addAll(mSearchResultArrays);
                        refreshList(mKey);
                    }
                }
            }
        }

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent();
            // the list view's header row takes position 0
            intent.putExtra("ShopId",
                    mSearchAdapterArrays.get(position - 1).getId());
            intent.putExtra("IsTempVisit", true);
            intent.putExtra("RightCode", mRightCode);
            intent.setClass(NearbyShopActivity.this, ShopDetailActivity.class);
            startActivity(intent);
        }

    };

    private class ShopListAdapter extends BaseAdapter {
        /**
         * Read once when the adapter is built, and appended to the visited label for state 2.
         */
        String visit = SystemCodeDB.getInstance().getVisitTag();
        @Override
        public int getCount() {
            return mSearchAdapterArrays == null ? 0
                    : mSearchAdapterArrays.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated and looked up once, then reused through the tag of the recycled
            // row.
            if (convertView == null) {
                convertView = LayoutInflater.from(NearbyShopActivity.this)
                        .inflate(R.layout.common_2_line_listview_item, null);
                holder = new ViewHolder();
                holder.tx1 = (TextView) convertView
                        .findViewById(R.id.text_two_line_item_1);
                holder.tx2 = (TextView) convertView
                        .findViewById(R.id.text_two_line_item_5);
                holder.tx3 = (TextView) convertView
                        .findViewById(R.id.text_two_line_item_3);
                holder.tx4 = (TextView) convertView
                        .findViewById(R.id.text_two_line_item_8);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tx1.setText(mSearchAdapterArrays.get(position)
                    .getCustomerName());
            holder.tx2.setText(mSearchAdapterArrays.get(position)
                    .getCustomerAddress());
            holder.tx4.setText("距离约" + mSearchAdapterArrays.get(position).getDistance() + "米");
            holder.tx3.setVisibility(View.VISIBLE);
            holder.tx4.setVisibility(View.VISIBLE);
            // The visit state from the local store picks the label: 1, 2 and 3 each get their own
            // text, and any other value clears it, which also wipes text left on a recycled row.
            int state = VisitedShopDB.getInstance().getShopVisitState(mSearchAdapterArrays.get(position).getId());
            if (state == 1) {
                holder.tx3.setText(R.string.visit_visitmainlineactivity_already_jump);
            }else if (state == 2) {
                holder.tx3.setText((getResources().getString(R.string.visit_already))+visit);
            }else if (state == 3) {
                holder.tx3.setText(R.string.visit_visitmainlineactivity_already_order);
            }else{
                holder.tx3.setText("");
            }
            holder.tx2.setTextColor(getResources().getColor(
                    R.drawable.list_item_texview_gray_color));
            holder.tx2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.text_size_list_small));
            return convertView;
        }

        class ViewHolder {
            TextView tx1;
            TextView tx2;
            TextView tx3;
            TextView tx4;
        }
    }

    TextWatcher textWatcher = new TextWatcher() {

        // Text from the last onTextChanged, read in afterTextChanged.
        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The saved key is used now and again when the next reply arrives.
            mKey = temp.toString();
            refreshList(mKey);
        }

    };

    private void refreshList(String key) {
        // With no results yet the filter does nothing, and the shown list is left as it is.
        if (mSearchResultArrays == null || mSearchResultArrays.size() == 0) {
            return;
        }

        mSearchAdapterArrays.clear();

        // An empty key shows every result.
        if (key.length() == 0) {
            mSearchAdapterArrays.addAll(mSearchResultArrays);
        } else {
            // a key starting with a latin letter is matched against initials
            boolean isSZM = false;
            // Only the first byte of the key in the default charset is tested: "Ab" takes the
            // initials branch, while a key starting with a CJK character has a first byte outside
            // the ASCII letter ranges and uses plain substring matching.
            if (key.getBytes()[0] >= 'a' && key.getBytes()[0] <= 'z'
                    || key.getBytes()[0] >= 'A' && key.getBytes()[0] <= 'Z') {
                isSZM = true;
            }

            for (int i = 0; i < mSearchResultArrays.size(); i++) {
                String shopName = mSearchResultArrays.get(i).getCustomerName();
                String shopAddress = mSearchResultArrays.get(i).getCustomerAddress();
                if (!isSZM) {
                    // Substring match on name or address; a null name or address simply does not
                    // match.
                    if ((shopName != null && shopName.contains(key)) || (shopAddress != null && shopAddress.contains(key))) {
                        mSearchAdapterArrays.add(mSearchResultArrays.get(i));
                    }
                } else {
                    if (GpsUtils.isContainSZM(key, shopName)
                            || GpsUtils.isContainSZM(key, shopAddress))
                        mSearchAdapterArrays.add(mSearchResultArrays.get(i));
                }
            }
        }
        // Redraws the list after mSearchAdapterArrays changed, including when no shop matched.
        mAdapter.notifyDataSetChanged();
    }

    public void refreshData() {
        // The adapter does not exist until initView has run, so until then nothing is notified.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

}
