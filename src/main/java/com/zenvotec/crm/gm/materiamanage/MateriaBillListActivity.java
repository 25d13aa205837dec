/*
 * Lists the material bills passed in the intent as a parcelable array under "Data", and opens
 * GMMateriaBillDetailActivity for a tapped bill. The adapter looks up each bill's shop and stores
 * the shop's customer name on the bill. It fills the row with name, address, a colored status and
 * the send date, and the click handler later reads the stored name. The extras sent use the same
 * keys the detail screen reads. Because a bill is always included, the detail screen opens
 * read-only without a submit item.
 */
package com.zenvotec.crm.gm.materiamanage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.common.CommonAdapter;
import com.zenvotec.crm.common.ViewHolder;
import com.zenvotec.crm.views.CommonActivity;

import java.util.ArrayList;
import java.util.List;

public class MateriaBillListActivity extends CommonActivity {
    private final String EXTRA_DATA = "Data";

    private ListView mListView;
    private MateriaBillListAdapter mAdapter;
    private List<DnGMMateriaBillQueryProtocol> mListData = new ArrayList<DnGMMateriaBillQueryProtocol>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_listview_activity);
        showTitleBack();
        setCustomTitle("物料申请清单列表");
        initParams();
        initView();
    }

    private void initParams() {
        List<DnGMMateriaBillQueryProtocol> billList = getIntent().getParcelableArrayListExtra(EXTRA_DATA);
        // A missing extra leaves the list empty rather than null; the adapter shares this same
        // list object.
        if (billList != null) {
            mListData.addAll(billList);
        }
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new MateriaBillListAdapter(this, mListData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getShopName is set in convert, which has already run for any row the user can
                // tap.
                DnGMMateriaBillQueryProtocol data = (DnGMMateriaBillQueryProtocol) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.putExtra("ShopName", data.getShopName());
                intent.putExtra(EXTRA_DATA, data);
                intent.putExtra("ShopId", data.getShopId());
                intent.setClass(MateriaBillListActivity.this, GMMateriaBillDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    class MateriaBillListAdapter extends CommonAdapter<DnGMMateriaBillQueryProtocol> {

        public MateriaBillListAdapter(Context context, List<DnGMMateriaBillQueryProtocol> mDatas) {
            super(context, mDatas, R.layout.common_3_line_text_listview_item2);
        }

        @Override
        public void convert(ViewHolder helper, DnGMMateriaBillQueryProtocol item) {
            FormShop shop = ShopDB.getInstance().getShopDetailInfo(item.getShopId());
            // Storing the name on the item lets the click handler pass it to the detail screen
            // without another lookup.
            item.setShopName(shop.getCustomerName());
            helper.setText(R.id.text_three_line_item_1, shop.getCustomerName());
            helper.setText(R.id.text_three_line_item_5, "地址：" + shop.getCustomerAddress());
            // Status 3 shows in red, 2 in blue and 1 in gray; any other value keeps this default
            // label in gray.
            String statusTxt = "未知";
            int status = item.getStatus();
            int color = Color.GRAY;
            if (status == 3) {
                statusTxt = "驳回";
                color = Color.RED;
            } else if (status == 2) {
                statusTxt = "通过";
                color = Color.BLUE;
            } else if (status == 1) {
                statusTxt = "待审核";
                color = Color.GRAY;
            }
            TextView mStatusText = (TextView) helper.getView(R.id.text_three_line_item_2);
            TextView mSendDateText = (TextView) helper.getView(R.id.text_three_line_item_3);
            mStatusText.setText(statusTxt);
            mStatusText.setTextColor(color);
            mStatusText.setVisibility(View.VISIBLE);
            mSendDateText.setText("送货日期:" + item.getSendTime());
            mSendDateText.setVisibility(View.VISIBLE);
        }
    }
}
