/*
 * Shows the current month's SKU order quantities as a four-column table, followed by one total row
 * for normal items and one for gifts. The rows come from a DnMonthOrderResult passed in the
 * starting intent. onCreate runs initData, initView and initTableData in that order, because the
 * table setup needs the result loaded and the table view and row list created first.
 */
package com.zenvotec.crm.ordermanager;

import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本月SKU订单activity
 */
public class MonthOrderActivity extends CommonActivity{

    private TableView mTableView;
    private View mBottomView;
    private ArrayList<ArrayList<String>> mTableData;
    private DnMonthOrderResult mOrderResult;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visit_collect_horizontal_activity);
        setCustomTitle("本月SKU订单数量");
        initData();
        initView();
        initTableData();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    private void initView(){
        mTableView = (TableView)findViewById(R.id.table_collect);
        mBottomView =  findViewById(R.id.linearlayout_total);
        // The separate total layout stays hidden; the totals are added as the last two table rows
        // instead.
        mBottomView.setVisibility(View.GONE);
        mTableData = new ArrayList<ArrayList<String>>();
    }
    
    private void initData(){
        mOrderResult = (DnMonthOrderResult)getIntent().getSerializableExtra(
                "OrderQueryResult");
    }

    private void initTableData(){
        //列表
        int width = HardWare.getScreenHorizWidth() / 5 - GpsUtils.dip2px(2.0F);
        // Five width units are spread over four columns, with the name column taking two; on a
        // 1000-pixel-wide screen each unit is 200 pixels less the converted 2 dip margin.
        int[] columnwidth = {2 * width, width, width, width};
        String[] title = { "产品名称", "规格", "订单量","是否赠品"};
        mTableView.setColumeWidth(columnwidth);
        mTableView.setTitle(title);

        // Rows must be set before buildListView builds the list.
        addTableData();
        mTableView.buildListView();
        
    }
    
    private void addTableData() {

        //订单详情
        mTableData.clear();
        // The list is iterated without a null check, so the intent must carry the extra with a
        // non-null list.
        List<FormSkuMonthOrder> order = mOrderResult.getQueryOrderResult();
        for (FormSkuMonthOrder item : order) {
            ArrayList<String> dataArray = new ArrayList<String>();
            dataArray.add(item.getSkuName());
            dataArray.add(item.getScaleName());
            dataArray.add(item.getAccount());
            dataArray.add(item.getIsGift()==1?"是":"否");
            mTableData.add(dataArray);
        }
        
        //总计
        float normalCount = 0;
        float giftCount = 0;
        // Amounts are parsed with GpsUtils.strToFloat; normal rows of 3 and 4 and a gift row of
        // 2.5 give total rows of 7.00 and 2.50.
        for (FormSkuMonthOrder item : order) {
            if (item.getIsGift() == 1) {
                giftCount += GpsUtils.strToFloat(item.getAccount());
            } else {
                normalCount += GpsUtils.strToFloat(item.getAccount());
            }
        }
        
        ArrayList<String> dataArray = new ArrayList<String>();
        dataArray.add("正常品合计");
        dataArray.add("");
        dataArray.add(String.format("%.2f", normalCount));
        dataArray.add("");
        mTableData.add(dataArray);
        
        ArrayList<String> dataArray1 = new ArrayList<String>();
        dataArray1.add("赠品合计");
        dataArray1.add("");
        dataArray1.add(String.format("%.2f", giftCount));
        dataArray1.add("");
        mTableData.add(dataArray1);
        
        mTableView.setDatasArray(mTableData);
    }
    
}
