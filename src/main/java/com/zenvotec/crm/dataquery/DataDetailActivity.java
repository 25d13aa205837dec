/*
 * Shows the FormData records passed in the serializable "Data" extra as a four-column table of
 * period, sales, clients and stock. onCreate must call initView before initTableData, because the
 * table code uses the tableView and mData set there. addTableData walks the records in order,
 * inserts a subtotal row whenever curDate changes, and ends with a grand total row. The prompt
 * area, bottom buttons and right title button are hidden, and the left title button only closes
 * the screen.
 */
package com.zenvotec.crm.dataquery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.CommonBottomBtnView;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class DataDetailActivity extends Activity{
	
	//远程数据
	private ArrayList<FormData> mData;
	
	/**
	 * Each inner list is one row of four cells, in the column order set in initTableData.
	 */
	private ArrayList<ArrayList<String>> tableData = new ArrayList<ArrayList<String>>();//table数据数组,按行,显示在表格中
	//table
	private TableView tableView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_tableview);
		
		initView();
		initTitleBar();
		initTableData();
	}
	
	private void initView(){
		
		// Null when the extra is absent; addTableData then adds no rows.
		mData = (ArrayList<FormData>) getIntent().getSerializableExtra("Data");
		
		tableView = (TableView) findViewById(R.id.tableview);
		findViewById(R.id.promptlayout).setVisibility(View.GONE);
		((CommonBottomBtnView)findViewById(R.id.bottom_btn)).setVisibility(View.GONE);
	}
	
	private void initTitleBar(){
		//标题
		((Button) findViewById(R.id.common_btn_right)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.commontitle_textview)).setText("数据查询结果");
		Button btnSearch=(Button)findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
	//本地表格	
	/**
	 * 初始化表格数据
	 */
	private void initTableData(){
		
		// Splits the window width in ninths as 3:2:2:2. A 900-pixel window gives 300, 200, 200 and
		// 200.
		int[]    columnwidth    = {Global.G.getWinWidth() * 3 / 9,Global.G.getWinWidth() * 2 / 9,Global.G.getWinWidth() * 2 / 9,
				                   Global.G.getWinWidth() * 2 / 9};
		String[] title          = {"时间", "销量", "客户", "库存"};
		
		tableView.setColumeWidth(columnwidth);
		tableView.setTitle(title);
		
		// Hands the rows to tableView before buildListView is called.
		addTableData();
		tableView.buildListView();
	}
	
	/**
	 * 添加表格数据
	 */
	private void addTableData(){
		// With null or empty data, no rows are passed to tableView.
		if(mData==null||mData.size()<=0)
			return;
		
		tableData.clear();
		int size = mData.size();
		// monthSale and monthClient are group sums that reset at each curDate change, while
		// totalSale and totalClient run across every record.
		int monthSale = 0;
		int monthClient = 0;
		int totalSale = 0;
		int totalClient = 0;
		for(int i = 0;i < size; i++){
			
			ArrayList<String> dataArray = new ArrayList<String>();
			
			FormData form = mData.get(i);
			String curDate = form.getCurDate();
			// Characters 5 to 9 of the date, which is the MM-dd part of a yyyy-MM-dd value. The
			// start and end dates need at least 10 characters.
			String startDate = form.getStartDate().substring(5, 10);
			String endDate = form.getEndDate().substring(5, 10);
			
			dataArray.add(startDate + " ~ " + endDate);
			int sale = form.getWeekSale();
			dataArray.add(String.valueOf(sale));
			int client = form.getWeekClient();
			dataArray.add(String.valueOf(client));
			int store = form.getWeekStore();
			dataArray.add(String.valueOf(store));
			
			monthSale+=sale;
			monthClient+=client;
			totalSale+=sale;
			totalClient+=client;
			
			tableData.add(dataArray);
			// A group ends when the next record's curDate differs, so records sharing a curDate
			// must be adjacent. With curDates A, A, B and sales 5, 7, 4, the rows are 5, 7,
			// subtotal A 12, 4, subtotal B 4, then total 16.
			if(i<size-1){
				FormData nextForm = mData.get(i + 1);
				String nextDate = nextForm.getCurDate();
				if(!curDate.equals(nextDate)){
					ArrayList<String> dataArray1 = new ArrayList<String>();
					dataArray1.add(curDate);
					dataArray1.add(String.valueOf(monthSale));
					dataArray1.add(String.valueOf(monthClient));
					// A subtotal's stock cell holds the stock of the group's last record, not a
					// sum.
					dataArray1.add(String.valueOf(store));
					tableData.add(dataArray1);
					monthSale = 0;
					monthClient = 0;
				}
			}else if(i==size-1){
				ArrayList<String> dataArray1 = new ArrayList<String>();
				dataArray1.add(curDate);
				dataArray1.add(String.valueOf(monthSale));
				dataArray1.add(String.valueOf(monthClient));
				dataArray1.add(String.valueOf(store));
				tableData.add(dataArray1);
				
				ArrayList<String> dataArray2 = new ArrayList<String>();
				dataArray2.add("合计");
				dataArray2.add(String.valueOf(totalSale));
				dataArray2.add(String.valueOf(totalClient));
				dataArray2.add("");
				tableData.add(dataArray2);
			}
		}
		tableView.setDatasArray(tableData);
		// Converts 10 dp of top padding to pixels, rounded by adding 0.5. At density 1.5 this
		// gives 15.5, truncated to 15.
		tableView.setPadding(0, (int) (10 * getResources().getDisplayMetrics().density + 0.5f), 0, 0);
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
	}
}
