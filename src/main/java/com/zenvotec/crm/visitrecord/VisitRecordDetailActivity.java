/*
 * Shows every visit recorded for one date as a list. onCreate reads the date from the "VisitDate"
 * intent extra and puts it in the title. It then loads that date's VisitedShopInfo records from
 * the VisitedShopDB singleton into mForms, and only after that builds the list, because the inner
 * adapter reads mForms for every row. Each row shows a numbered shop name, the upload state, the
 * record's visit id and a visit-type label. The left title button only closes the screen.
 */
package com.zenvotec.crm.visitrecord;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.crm.visit.VisitedShopInfo;

import java.util.ArrayList;

public class VisitRecordDetailActivity extends UniversalUIActivity
{
    /**
     * Holds the rows the adapter draws; onCreate replaces this empty list with the database
     * result, and getCount reports zero if that result is null.
     */
    private ArrayList<VisitedShopInfo> mForms = new ArrayList<VisitedShopInfo>();
    private ListView mListView;
    private String mVisitDate = "";
    private VisitRecordListAdapter mAdapter;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The same date string serves both as part of the title and as the query key below.
        mVisitDate = getIntent().getStringExtra("VisitDate");
        initLayoutAndTitle(R.layout.common_listview_activity,//view
                mVisitDate + "拜访记录", //标题
                "", //右键
                new YXOnClickListener(){//左键监听器
            
            public void onNewClick(View v) {
                finish();
            }
            
        },
        null);
        // Loaded once here; the adapter is never told of later changes, so the list reflects the
        // database only as it was at creation.
        mForms = VisitedShopDB.getInstance().getAllVisitedShopInfo(mVisitDate);
        
        initView();
    }
    
    
    private void initView()
    {
        mListView = (ListView)findViewById(R.id.listview);
        mAdapter = new VisitRecordListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
            }
            
        });
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    class VisitRecordListAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return mForms != null ? mForms.size() : 0;
        }

        @Override
        public Object getItem(int index) {
            return index;
        }

        @Override
        public long getItemId(int index) {
            // The row id is simply the row's position.
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewContainer viewContainer;
            // A row is inflated only when no recycled view is offered. Its four TextViews are
            // looked up once and cached in a ViewContainer stored as the view's tag, so a recycled
            // row skips findViewById and only has its text and style reset below.
            if (view == null) {
                view = LayoutInflater.from(VisitRecordDetailActivity.this).inflate(R.layout.common_2_line_listview_item, null);
                viewContainer = new ViewContainer();
                
                TextView tv1 = (TextView)view.findViewById(R.id.text_two_line_item_1);
                TextView tv4 = (TextView)view.findViewById(R.id.text_two_line_item_4);
                TextView tv5 = (TextView)view.findViewById(R.id.text_two_line_item_5);
                TextView tv8 = (TextView)view.findViewById(R.id.text_two_line_item_8);
                          
                // The four slots are set visible explicitly, whatever visibility the shared
                // two-line layout gives them by default.
                tv1.setVisibility(View.VISIBLE);
                tv4.setVisibility(View.VISIBLE);
                tv5.setVisibility(View.VISIBLE);
                tv8.setVisibility(View.VISIBLE);
                viewContainer.shopName = tv1;
                viewContainer.uploadStatus = tv4;
                viewContainer.visitTime = tv5;           
                viewContainer.visitType = tv8;
                view.setTag(viewContainer);
            } else {
                viewContainer = (ViewContainer)view.getTag();
            }

            VisitedShopInfo visitinfo = mForms.get(index);
            String shopName = null;
            // The shop table's current name wins; the name stored with the visit is used only when
            // that lookup gives null or an empty string.
            shopName = ShopDB.getInstance().getShopName(visitinfo.getShopId());
            if (TextUtils.isEmpty(shopName)) {
                shopName = visitinfo.getShopName();
            }
            // Numbers rows from one, so position 0 with shop name "A" reads "1.A".
            viewContainer.shopName.setText((index+1)+"."+shopName);
            // Only 0 means not yet uploaded; any other value shows the uploaded label.
            if (visitinfo.getIsUpload() == 0) {
                viewContainer.uploadStatus.setText("未上传");
            } else {
                viewContainer.uploadStatus.setText("已上传");
            }
            viewContainer.visitTime.setText(visitinfo.getVisitId());
            // Color and size are set on every bind, so a recycled row always ends up with the same
            // small gray style.
            viewContainer.visitTime.setTextColor(getResources().getColor(R.drawable.list_item_texview_gray_color));
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension because it already
            // returns pixels.
            viewContainer.visitTime.setTextSize(0, getResources().getDimension(R.dimen.text_size_list_small));

            // The add-visit flag is tested first, so a record with both flags at 1 shows the
            // add-visit label. Only when neither flag is 1 is the row labeled as a normal visit.
            if (visitinfo.getIsAddVisit() == 1) {
                viewContainer.visitType.setText("新增拜访");
            } else if (visitinfo.getIsTempVisit() == 1) {
                viewContainer.visitType.setText("线外拜访");
            } else {
                viewContainer.visitType.setText("正常拜访");
            }
            viewContainer.visitType.setTextColor(getResources().getColor(R.drawable.list_item_texview_gray_color));
            viewContainer.visitType.setTextSize(0, getResources().getDimension(R.dimen.text_size_list_small));
         
            return view;
            
        }
        /**
         * Row view holder that getView caches in each row's tag.
         */
        private class ViewContainer
        {
            TextView shopName;
            TextView uploadStatus;
            TextView visitTime;
            TextView visitType;
        }
    }
    
}
