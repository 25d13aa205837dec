/*
 * Shows the result of a business query as a table with a summed total. The intent carries a type
 * flag and a parcelled list of DnCarAchieveQueryProtocol records. onCreate reads them, sets up the
 * layout with a back action that finishes the screen, finds the summary views and then fills the
 * table. With type 0 each row is a product (name, spec, quantity, amount) looked up in
 * CommodityDB; any other type gives a shop name from ShopDB plus the amount. Every record's money
 * is added into mTotalMoney, which is shown to two decimals.
 */
package com.zenvotec.crm.carsale.achievequery;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.hardware.HardWare;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务查询结果界面
 */

public class CarAchieveQueryResultActivity extends UniversalUIActivity {
	/**
	 * 0 builds product rows from CommodityDB; any other value builds shop rows from ShopDB.
	 */
	private int mProtocolType; // 0:商品 1:客户
	private List<DnCarAchieveQueryProtocol> mQueryList;
	private TextView txtTotal;
	private TableView tableView;
	private ArrayList<ArrayList<String>> tableData;
	private float mTotalMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first: the table columns and rows depend on mProtocolType and mQueryList.
		initPara();
		initLayoutAndTitle(R.layout.visit_collect_horizontal_activity, "业务查询结果", null,
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						finish();
					}
				}, null);
		// Must precede initTableData, because addTableData writes into txtTotal and tableView.
		initControlView();
		initTableData();
	}
	
	private void initPara() {
		mProtocolType = getIntent().getIntExtra("ProtocolType", 0);
		// Null if the extra is absent; addTableData treats null and empty alike.
		mQueryList = getIntent().getParcelableArrayListExtra("QueryList");
	}

	private void initControlView() {
		TextView hint = (TextView) findViewById(R.id.text_hint1);
		TextView unit = (TextView) findViewById(R.id.text_hint2);
		txtTotal = (TextView) findViewById(R.id.text_total_num);
		tableView = (TableView) findViewById(R.id.table_collect);
		hint.setText("汇总:");
		unit.setText(getResources().getString(R.string.visit_priceunit));
	}

	private void initTableData() {
		String[] title;
		int[] columnwidth;
		if (mProtocolType == 0) {
			title = new String[] { "产品名称", "规格", "数量", "总金额" };
			// Multiplying before dividing keeps integer truncation small, e.g. width 700 gives
			// 300, 100, 100 and 200 pixels.
			columnwidth = new int[] { HardWare.getScreenWidth() * 3 / 7,
					HardWare.getScreenWidth() / 7,
					HardWare.getScreenWidth() / 7,
					HardWare.getScreenWidth() * 2 / 7 };
		} else {
			title = new String[] { "客户名称", "总金额" };
			columnwidth = new int[] { HardWare.getScreenWidth() * 3 / 5,
					HardWare.getScreenWidth() * 2 / 5 };
		}
		// Widths and titles go in first, then the rows, and only then is the list built.
		tableView.setColumeWidth(columnwidth);
		tableView.setTitle(title);
		addTableData();
		tableView.buildListView();
	}

	private void addTableData() {
		tableData = new ArrayList<ArrayList<String>>();
		ArrayList<String> ChildList;
		tableData.clear();
		// On an empty or null list this returns before setDatasArray, so the table gets no rows
		// and the total label is left untouched.
		mTotalMoney = 0.0f;
		if (mQueryList == null || mQueryList.size() == 0)
			return;
		int size = mQueryList.size();
		String num = "";
		for (int i = 0; i < size; i++) {
			ChildList = new ArrayList<String>();
			int id = mQueryList.get(i).getId();
			mTotalMoney += mQueryList.get(i).getMoney();
			// E.g. money 12.5 becomes "12.50" followed by the price unit string.
			String money = String.format("%.2f", mQueryList.get(i).getMoney())
					+ getResources().getString(R.string.visit_priceunit);

			if (mProtocolType == 0) {
				int bigNum = mQueryList.get(i).getBigNum();
				num = "";
				int smallNum = mQueryList.get(i).getSmallNum();
				String[] name = CommodityDB.getInstance()
						.getCommodityNameScale(id);
				String[] units = CommodityDB.getInstance()
						.getUnitsByCommodityID(id);
				// With units {A, B}, bigNum 3 and smallNum 5 this gives "3A\n5B". With any other
				// unit count, num stays empty.
				if(units.length==1){
					num = String.valueOf(bigNum) + units[0];
					
				}else if(units.length==2){
					num = String.valueOf(bigNum) + units[0] + '\n'
							+ String.valueOf(smallNum) + units[1];
					
				}
				ChildList.add(name[0]);
				ChildList.add(name[1]);
				ChildList.add(num);
				ChildList.add(money);
			} else {
				String shopName = ShopDB.getInstance().getShopName(id);
				ChildList.add(shopName);
				ChildList.add(money);
			}
			tableData.add(ChildList);
			// Updated after every row, so once the loop ends it shows the full sum.
			txtTotal.setText(String.format("%.2f", mTotalMoney));
		}
		tableView.setDatasArray(tableData);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(tableData!=null){
			tableData = null;
		}
		if(mQueryList!=null){
			mQueryList = null;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Uses the same keys that onSaveInstanceState writes.
		mProtocolType = savedInstanceState.getInt("mProtocolType");
		mTotalMoney = savedInstanceState.getFloat("mTotalMoney");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mProtocolType", mProtocolType);
		outState.putFloat("mTotalMoney", mTotalMoney);
	}
}
