/*
 * Shows what was ordered at the last visit to a shop in a four-column TableView, with regular
 * items first and promotional items after them. onCreate reads the shop id, hides the remark and
 * state views, sets equal column widths and titles, fills tableData from the stored last-visit
 * record, and then builds the table. queryOrder clears tableData before adding order rows, while
 * queryPromotion only appends, so the two must run in that order. refreshView repeats both for a
 * new record and asks the table to redraw.
 */
package com.zenvotec.crm.visit;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.TableView;

import java.util.ArrayList;

public class LastVisitOrderActivity extends Activity {
	private TableView tableView;
	private TextView remarkView;
	private RelativeLayout stateView;
	/**
	 * Each inner list is one row of four strings, in the order of the title array.
	 */
	private ArrayList<ArrayList<String>> tableData =  new ArrayList<ArrayList<String>>();
	
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private int shopId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mdbf_pre_order);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		shopId = this.getIntent().getIntExtra("ShopID", 0);
		findViews();
		initTableData();
	}

	private void findViews(){
		tableView = (TableView) findViewById(R.id.tableview);
		remarkView = (TextView) findViewById(R.id.remark);
		remarkView.setVisibility(View.GONE);
		stateView = (RelativeLayout) findViewById(R.id.stateLayout);
		stateView.setVisibility(View.GONE);
	}
	
	private void initTableData(){
		int space = (int)(2*getResources().getDimension(R.dimen.body_padding_medium));
		int win_width = Global.G.getWinWidth() - space;
		int i_width = win_width / 7 * 2 + win_width % 8;
		int i_remain = (win_width - i_width) % 4;
		int i_name = i_width + i_remain;
		// Each column takes a quarter of the full window width; a 720-pixel window gives 180 per
		// column.
		int[] columnwidth = { Global.G.getWinWidth()*1/4,
				Global.G.getWinWidth()/4, Global.G.getWinWidth()/4,
				Global.G.getWinWidth()/4};
		String title[]={"品项","规格","形态","订量"};
		tableView = (TableView) findViewById(R.id.tableview);	
		tableView.setColumeWidth(columnwidth);
		tableView.setTitle(title);
		// Rows are handed to the table before buildListView so the first build shows them.
		addTableData();

		tableView.buildListView();
	}
	
	private void addTableData() {
		LastVisitForm lastVisitData = QueryLastVisitData.getLastVisitData(mSQLiteDatabase, shopId);
		queryOrder(lastVisitData);
		queryPromotion(lastVisitData);
		tableView.setDatasArray(tableData);
	}
	
	private void queryOrder(LastVisitForm lastVisitData) {
		int i;
		String data;
		// The null check covers calls after onDestroy has set tableData to null. Clearing here
		// keeps a refresh from duplicating rows.
		if(tableData != null) {
			tableData.clear();
			ArrayList<LastOrderInfo> lastOrderList = QueryLastVisitData.getLastOrderData(lastVisitData);
			// A null list leaves the table empty, because tableData was already cleared.
			if (lastOrderList == null) return;
			if(lastOrderList.size() > 0){
				for(i = 0; i < lastOrderList.size(); i++){
					ArrayList<String> dataArray = new ArrayList<String>();
					LastOrderInfo	lastOrderInfo = lastOrderList.get(i);
					int commondityId = lastOrderInfo.getCommodityId();
	
					String[] nameScale = Commodity.getCommodityNameScale(mSQLiteDatabase, commondityId);
					
					data = nameScale[0];
					dataArray.add(data);
					data = nameScale[1];
					dataArray.add(data);
					// A fixed label marks regular order rows; promotional rows get a different
					// one.
					data = "正常品";
					dataArray.add(data);
							
						
					String[] units = Commodity.getUnits(mSQLiteDatabase, commondityId);
					int bignum = lastOrderInfo.getBigNum();
					int smallnum = lastOrderInfo.getSmallNum();
					
					// Equal units are summed: big 2 and small 3 give "5" plus the unit. Otherwise
					// the cell shows "2" with units[0], a line break, then "3" with units[1].
					if (units[0].equals(units[1])) { // 一档单位，需要合到一起
						int total = bignum + smallnum;
						data = String.valueOf(String.valueOf(total)) + units[0];
					} else {
						data = String.valueOf(String.valueOf(bignum)) + units[0]
								+ '\n' + String.valueOf(smallnum) + units[1];
					}
					dataArray.add(data);
					
					tableData.add(dataArray);
				}
			}
		}
	}
	
	/**
	 * Appends to whatever queryOrder left in tableData, without clearing.
	 */
	private void queryPromotion(LastVisitForm lastVisitData) {
		int i;
		String data;
		if(tableData != null) {
			ArrayList<LastPromotionInfo> lastOrderList = QueryLastVisitData.getLastPromotionOrderData(lastVisitData);
			if (lastOrderList == null) return;
			if(lastOrderList.size() > 0){
				for(i = 0; i < lastOrderList.size(); i++){
					LastPromotionInfo lastOrderInfo = lastOrderList.get(i);
					int commondityId = lastOrderInfo.getCommodityId();
	
					String[] nameScale = Commodity.getCommodityNameScale(mSQLiteDatabase, commondityId);
					// Promotional items whose name or spec string is empty are skipped; order rows
					// have no such check.
					if (nameScale[0].length() > 0 && nameScale[1].length() > 0) {
						ArrayList<String> dataArray = new ArrayList<String>();
						data = nameScale[0];
						dataArray.add(data);
						data = nameScale[1];
						dataArray.add(data);
						data = "促销品";
						dataArray.add(data);
								
						String[] units = Commodity.getUnits(mSQLiteDatabase, commondityId);
						int bignum = lastOrderInfo.getBigNum();
						int smallnum = lastOrderInfo.getSmallNum();
						
						if (units[0].equals(units[1])) { // 一档单位，需要合到一起
							int total = bignum + smallnum;
							data = String.valueOf(String.valueOf(total)) + units[0];
						} else {
							data = String.valueOf(String.valueOf(bignum)) + units[0]
									+ '\n' + String.valueOf(smallnum) + units[1];
						}
						dataArray.add(data);
	
						tableData.add(dataArray);
					}
				}
			}
		}
	}

	public void refreshView(LastVisitForm lastVisitData) {
		queryOrder(lastVisitData);
		queryPromotion(lastVisitData);
		if(tableView != null) {
			// Redraws only; the two queries above have already refilled tableData.
			tableView.refreshTableView();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {		
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this, queryOrder and queryPromotion skip their work and refreshView skips the
		// redraw.
		tableView = null;
		tableData = null;
	}
}
