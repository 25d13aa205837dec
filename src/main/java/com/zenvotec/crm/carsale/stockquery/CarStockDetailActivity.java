/*
 * Shows stock query results that arrive as parallel string arrays in the launching intent, one
 * index per stock record. onCreate reads the arrays, sets the layout and back button, hides the
 * total bar, then builds the table. Whether CarSaleStockDB reports isHasTerm decides whether a
 * batch column is shown, which also changes the column widths and the cells built for each row.
 * addTableData builds a row from index i of every array and skips rows with a blank name or with
 * zero big and small quantities.
 */
package com.zenvotec.crm.carsale.stockquery;

import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.carsale.stockcheck.CarSaleStockDB;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class CarStockDetailActivity extends UniversalUIActivity{
	private TableView tableView;
	/**
	 * One inner list per shown row, holding its cells in column order; rebuilt by addTableData and
	 * handed to the table view.
	 */
	private ArrayList<ArrayList<String>> tableData;
	/**
	 * Parallel arrays read at the same index; each must be at least as long as nameArray, and
	 * batch is read only when mIsHasTerm is true.
	 */
	private String[] nameArray;
	private String[] scaleArray;
	private String[] bigNum;
	private String[] smallNum;
	private String[] bigUnit;
	private String[] smallUnit;
	private String[] batch;
	private boolean mIsHasTerm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tableData = new ArrayList<ArrayList<String>>();
		initPara();
		initLayoutAndTitle(R.layout.visit_collect_horizontal_activity, "当前库存查询结果", null, new YXOnClickListener() {			
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		initControlView();
		initTableData();
	}
	
	/**
	 * Any array whose extra is absent stays null; only a null nameArray is checked, in
	 * addTableData.
	 */
	private void initPara(){
		nameArray = getIntent().getStringArrayExtra("nameArray");
		scaleArray = getIntent().getStringArrayExtra("scaleArray");
		bigNum = getIntent().getStringArrayExtra("bigNum");
		smallNum = getIntent().getStringArrayExtra("smallNum");
		bigUnit = getIntent().getStringArrayExtra("bigUnit");
		smallUnit = getIntent().getStringArrayExtra("smallUnit");
		batch = getIntent().getStringArrayExtra("batch");
	}
	
	private void initControlView(){
		findViewById(R.id.linearlayout_total).setVisibility(View.GONE);
		
	}
	
	private void initTableData(){
		tableView = (TableView)findViewById(R.id.table_collect);
		// Must be set before addTableData runs, because each row gets a batch cell only when this
		// is true, matching the four-column title.
		mIsHasTerm = CarSaleStockDB.getInstance().isHasTerm();
		String[] title;
		int[] columnwidth;
		if (mIsHasTerm) {
			title = new String[] {"产品名称", "规格", "批次号","数量"};
			// Integer fractions of the screen width, e.g. 700 px gives 300, 100, 100 and 200.
			columnwidth = new int[] {HardWare.getScreenHorizWidth() * 3 / 7, HardWare.getScreenHorizWidth() * 1 / 7 , HardWare.getScreenHorizWidth() * 1 / 7, HardWare.getScreenHorizWidth() * 2 / 7 };
		}else{
			title = new String[] {"产品名称", "规格", "数量"};
			columnwidth = new int[] {HardWare.getScreenHorizWidth() * 2 / 5, HardWare.getScreenHorizWidth() * 1 / 5, HardWare.getScreenHorizWidth() * 2 / 5};			
		}
		tableView.setColumeWidth(columnwidth);
		tableView.setTitle(title);
		// Titles and widths are set first, and the data is in place before buildListView lays out
		// the table.
		addTableData();
		tableView.buildListView();	
	}
	
	private void addTableData(){
		tableData.clear();
		if (nameArray == null) {
			return;
		}
		for (int i = 0; i < nameArray.length; i++) {
			ArrayList<String> dataArray = new ArrayList<String>();
			// Blank or null names give no row.
			if (nameArray[i] == null || nameArray[i].length() == 0) {
				continue;
			}
			dataArray.add(nameArray[i]);
			dataArray.add(scaleArray[i]);
			if (mIsHasTerm) {
				dataArray.add(batch[i]);
			}
			// Rows where both quantities convert to zero are dropped, e.g. "0" and "0".
			int num1 = GpsUtils.strToInt(bigNum[i]);
			int num2 = GpsUtils.strToInt(smallNum[i]);
			if (num1 == 0 && num2 == 0) {
				continue;
			}
			// Two-line quantity cell: big count and unit, a line break, then small count and unit,
			// e.g. "3","box","5","bag" gives "3box\n5bag".
			String data = new StringBuilder(String.valueOf(bigNum[i])).append(bigUnit[i])
											  .append('\n')
											  .append(smallNum[i])
											  .append(smallUnit[i])
											  .toString();
			dataArray.add(data);			
			tableData.add(dataArray);		
		}
		tableView.setDatasArray(tableData);
	}	

	@Override
	protected void onDestroy(){
		super.onDestroy();
		if (tableData != null) {
			tableData = null;
		}		
	}

	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}
}
