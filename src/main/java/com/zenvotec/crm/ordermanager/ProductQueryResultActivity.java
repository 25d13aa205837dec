/*
 * Shows a per-product quantity summary for the orders passed in through the Intent. onCreate runs
 * four steps in this order. initPara reads the query text and the order list, dropping orders
 * whose shop has no name in ShopDB, and initControlView binds the views. filtSameCommodityId
 * gathers the order lines whose commodity is known to CommodityDB and merges lines with the same
 * id by summing their big and small counts. initTableData renders the merged lines as a
 * three-column table of name, scale and quantity.
 */
package com.zenvotec.crm.ordermanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.framework.hardware.HardWare;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品 销售统计查询结果
 */
public class ProductQueryResultActivity extends CommonActivity {
	// 查询之后新生成的订单
    private List<DnOrderQueryProtocol> mNewQueryResultList = new ArrayList<DnOrderQueryProtocol>();
    // 显示查询条件
    private String mStrQueryCondition = "";
    // 订单中商品信息存在的明细
    private List<OrderDetail> mNewOrderDetailList = new ArrayList<OrderDetail>();
    private List<OrderDetail> mLastOrderDetailList = new ArrayList<OrderDetail>();
    private TextView mQueryCondition;
    private TableView tableView;
    private ArrayList<ArrayList<String>> tableData; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_query_result_activity);
		setCustomTitle(R.string.ordermanage_orderqueryresultactivity_query_result);
		initPara();
		initControlView();
		filtSameCommodityId();
		initTableData();
	}

	private void initPara(){
		mStrQueryCondition = getIntent().getStringExtra("StrQueryCondition");
		// Requires the OrderQueryResult extra; a null list would fail at the size() call below.
		mNewQueryResultList = getIntent().getParcelableArrayListExtra("OrderQueryResult");
		for (int i = 0; i < mNewQueryResultList.size(); i++){
			int id = mNewQueryResultList.get(i).getShopId();
			if (TextUtils.isEmpty(ShopDB.getInstance().getShopName(id))){
				// Removing index i shifts the next element into slot i, so i is stepped back to
				// check that slot again; e.g. removing index 2 sets i to 1, and the loop increment
				// brings it back to 2.
				mNewQueryResultList.remove(i);
				i = i - 1;
			}
		}
	}
	
	private void initControlView(){
        mQueryCondition = (TextView)findViewById(R.id.text_prompt);
		mQueryCondition.setVisibility(View.VISIBLE);
		mQueryCondition.setText(mStrQueryCondition);
		tableView = (TableView) findViewById(R.id.table_collect);
	}
	
	private void filtSameCommodityId() {
		mNewOrderDetailList.clear();
		mLastOrderDetailList.clear();//避免页面刷新后数据重复导致查询结果多出一份
			for (int i = 0; i < mNewQueryResultList.size(); i++){
				DnOrderQueryProtocol formOrder = mNewQueryResultList.get(i);
				if (formOrder != null){
					List<OrderDetail> orderDetailList = formOrder.getDetail();
					if (orderDetailList != null){
						for (int j = 0; j < orderDetailList.size(); j++){
							int id = orderDetailList.get(j).getId();
							FormCommodity commodity= CommodityDB.getInstance().getCommodityDatailInfo(id);
							if ((commodity == null) || (commodity.getName() == null)) {
								continue;
							}
							mNewOrderDetailList.add(orderDetailList.get(j));
						}
					}
				}
			}
		
		// Merging keeps the first OrderDetail seen for each id and adds later counts into it. For
		// example, lines (id 7, 2 big, 3 small) and (id 7, 1 big, 0 small) leave one entry with 3
		// big and 3 small. That entry is the object taken from the order, so its counts are
		// changed in place.
		for (int i = 0; i < mNewOrderDetailList.size(); i++) {
			OrderDetail item = mNewOrderDetailList.get(i);
			int bigNum = item.getBigNum();
			int smallNum = item.getSmallNum();
			int j = 0,lastListCount = 0;
			lastListCount = mLastOrderDetailList.size();
			for (j = 0; j < lastListCount; j++) {
				if (item.getId() != mLastOrderDetailList.get(j).getId()) {
					continue;
				} else {
					bigNum += mLastOrderDetailList.get(j).getBigNum();
					smallNum += mLastOrderDetailList.get(j).getSmallNum();
					mLastOrderDetailList.get(j).setBigNum(bigNum);
					mLastOrderDetailList.get(j).setSmallNum(smallNum);
					break;
				}
			}
			// j only reaches lastListCount when the loop found no matching id, so only then is the
			// line added as a new entry.
			if (j >= lastListCount) {
				mLastOrderDetailList.add(item);
			}
			
		}
	}
		
	 private void initTableData() {
	        String[] title = {"产品名称","规格","数量"};
	        // Each column gets a third of the screen width, rounded down by integer division.
	        int[] columnwidth = {HardWare.getScreenWidth()/3, HardWare.getScreenWidth()/3, HardWare.getScreenWidth()/3};
	        tableView.setColumeWidth(columnwidth);
	        tableView.setTitle(title);
	        addTableData();
	        tableView.buildListView();
	 }
	 
	 private void addTableData()
	 {
		 tableData = new ArrayList<ArrayList<String>>();
		 tableData.clear();
		 if(mLastOrderDetailList == null || mLastOrderDetailList.size() == 0){
			 return;
		 }
		 ArrayList<String> dataArray;	
		 String s;
		 s="";
		 
		 int id,bigNum,smallNum;
		 for(int i = 0;i < mLastOrderDetailList.size();i++)
			 {
			 dataArray = new ArrayList<String>();
			 s = "";
			 id=mLastOrderDetailList.get(i).getId();
			 bigNum=mLastOrderDetailList.get(i).getBigNum();
			 smallNum=mLastOrderDetailList.get(i).getSmallNum();
			 String s2[] = CommodityDB.getInstance().getCommodityNameScale(id);
			 String [] units = CommodityDB.getInstance().getUnitsByCommodityID(id);
			 // With one unit only the big count is shown. With two units, a positive big count
			 // shows both amounts on two lines and otherwise only the small amount is shown, e.g.
			 // bigNum 0 and smallNum 4 with units [A, B] gives "4B". Any other unit count leaves
			 // the cell empty.
			 if(units.length == 1){
				 s =  bigNum + units[0];
			 }else if(units.length == 2){
				 if(bigNum > 0) {
				     s =  bigNum + units[0]+'\n'+smallNum+units[1]; 
				 }else{
					 s =  smallNum+units[1];
				 }
			 }
			 dataArray.add(s2[0]);
			 dataArray.add(s2[1]);
			 dataArray.add(s);
			 tableData.add(dataArray);
		 }
		  tableView.setDatasArray(tableData); 
	 }
	 
	 
	 @Override
	 protected void onDestroy() {
	        super.onDestroy();
	        if(tableData != null){
	        	tableData = null;
	        }
	 }
	 
	 
}
