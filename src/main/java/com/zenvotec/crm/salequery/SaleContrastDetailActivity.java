/*
 * Shows the list passed in the "Data" intent extra as a five-column table: one row per period, a
 * subtotal row wherever the next row's CurDate differs, and a final total row. onCreate inflates
 * the shared table layout, then initView reads the extra and finds the views, initTitleBar makes
 * the left button close the screen, and initTableData sets widths and titles before addTableData
 * fills the rows and buildListView renders them. initView must run first because the later steps
 * use tableView and mData, which it assigns.
 */
package com.zenvotec.crm.salequery;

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

import java.util.ArrayList;

public class SaleContrastDetailActivity extends Activity {
	
	private TableView tableView; 
	private ArrayList<FormSaleContrast> mData;
	/**
	 * Each inner list is one row of five strings in column order; addTableData clears it and
	 * refills it before handing it to the table.
	 */
	private ArrayList<ArrayList<String>> tableData = new ArrayList<ArrayList<String>>();//二维数组存放列表数据
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 		
		setContentView(R.layout.common_tableview);
		
		initView();	
		initTitleBar();
		initTableData();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Unchecked cast; when the extra is absent mData is null and addTableData adds no rows.
		mData = (ArrayList<FormSaleContrast>)getIntent().getSerializableExtra("Data");
		tableView = (TableView)findViewById(R.id.tableview);
		findViewById(R.id.promptlayout).setVisibility(View.GONE);
		((CommonBottomBtnView)findViewById(R.id.bottom_btn)).setVisibility(View.GONE);
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		Button btnRight = (Button)findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.GONE);

		TextView title = (TextView)findViewById(R.id.commontitle_textview);
		title.setText("销售对比结果");
		
		Button btnSearch = (Button)findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				SaleContrastDetailActivity.this.finish();
			}
		});
	}
	
	/**
	 * 初始化表格数据
	 */
	private void initTableData() {
		// Five equal columns, each a fifth of the window width; integer division drops the
		// remainder, e.g. a width of 1082 gives 216 per column and leaves 2 pixels.
		int[] columnwidth = new int[]{Global.G.getWinWidth()*1/5, Global.G.getWinWidth()/5,Global.G.getWinWidth()/5,Global.G.getWinWidth()/5,Global.G.getWinWidth()/5};
		//添加label
		String[] title = new String[]{"时间", "提报销量", "ITT销量", "提报vs.ITT", "提报%ITT"};
		//设置表格
		tableView.setColumeWidth(columnwidth);
		// The five titles match the five widths, and every row built in addTableData also adds
		// exactly five strings.
		tableView.setTitle(title);
		addTableData();
		tableView.buildListView();
	}

	/**
	 * 填充表格数据
	 */
	private void addTableData(){
		// With null or empty data, setDatasArray is never called, so the table gets only widths
		// and titles.
		if (mData!=null&&mData.size()>0){
			//先清空tableData
			tableData.clear();
			String startdate;
			String enddate;
			
			int WeekReportSale;
			int WeekITTSale;
			int WeekDivideSale;
			int WeekVsSale;
			
			int MonthReportSale = 0;
			int MonthITTSale = 0;
			// Report, ITT and Vs subtotals and totals are sums, but the two Divide values are
			// overwritten at each row, so a subtotal or the total shows the Divide figure of the
			// last row it covers.
			int MonthDivideSale;
			int MonthVsSale = 0;
			
			int totalReportSale = 0;
			int totalITTSale = 0;
			int totalDivideSale = 0;
			int totalVsSale = 0;
			
			int size = mData.size();
			// Example: rows with CurDate A, A, B and report sales 10, 20, 5 give week, week,
			// subtotal A of 30, week, subtotal B of 5, then total 35.
			for(int i=0; i<size; i++){
				ArrayList<String> dataArray=new ArrayList<String>();
				
				FormSaleContrast form = mData.get(i);
				String curDate = form.getCurDate();//当前时间有数字种类的变化，即月份变化
				startdate = form.getStartDate();
				enddate = form.getEndDate();
				
				// The first cell holds both dates on two lines, joined by a newline and 至.
				dataArray.add(startdate+"\n"+"至"+enddate);
				//添加表格数据
				WeekReportSale = form.getWeekReportSale();
				dataArray.add(String.valueOf(WeekReportSale));
				WeekITTSale = form.getWeekITTSale();
				dataArray.add(String.valueOf(WeekITTSale));
				WeekVsSale = form.getWeekVsSale();
				dataArray.add(String.valueOf(WeekVsSale));
				WeekDivideSale = form.getWeekDivideSale();
				dataArray.add(String.valueOf(WeekDivideSale));
				//统计月和合计的数据
				MonthReportSale += WeekReportSale;
				MonthITTSale += WeekITTSale;
				MonthVsSale += WeekVsSale;
				MonthDivideSale = WeekDivideSale;
				totalReportSale += WeekReportSale;
				totalITTSale += WeekITTSale;
				totalVsSale += WeekVsSale;
				totalDivideSale = WeekDivideSale;
				//将这一项数据添加到集合tableData中
				tableData.add(dataArray);
				//判断下一项时间是否是与当前时间在同一个月份，若不是，则添加一项为月的统计数据同上（时间，。。。。。）
				if(i < (size-1)){
					// A subtotal is added only where CurDate changes between neighbours, so the
					// input must be grouped by month; a month split across non-adjacent rows would
					// get two subtotals.
					FormSaleContrast nextform = mData.get(i+1);
					String nextDate = nextform.getCurDate();
					if(!curDate.equals(nextDate))
					{
						ArrayList<String> dataMonthArray=new ArrayList<String>();
						//按列显示表格数据
						//每月的统计数据集合
						dataMonthArray.add(curDate);
						dataMonthArray.add(String.valueOf(MonthReportSale));
						dataMonthArray.add(String.valueOf(MonthITTSale));
						dataMonthArray.add(String.valueOf(MonthVsSale));
						dataMonthArray.add(String.valueOf(MonthDivideSale));
						//把月的统计数据集合添加到tableData中
						tableData.add(dataMonthArray);
						//清空月的统计数据，在每月循环前就要进行清空
						MonthReportSale = 0;
						// MonthDivideSale needs no reset because every row reassigns it before it
						// is used.
						MonthITTSale = 0;
						MonthVsSale = 0;
					}
				}//如果是最后一项数据，就要进行统计相应的集合添加到tableData中
				else if(i == (size-1)){
					// The last row always closes its month with a subtotal and then adds the total
					// row; this branch is reached whenever the first test fails, since i never
					// passes size-1.
					ArrayList<String> dataMonthArray=new ArrayList<String>();
					//按列显示表格数据
					//每月的统计数据集合
					dataMonthArray.add(curDate);
					dataMonthArray.add(String.valueOf(MonthReportSale));
					dataMonthArray.add(String.valueOf(MonthITTSale));
					dataMonthArray.add(String.valueOf(MonthVsSale));
					dataMonthArray.add(String.valueOf(MonthDivideSale));
					//把月的统计数据集合添加到tableData中
					tableData.add(dataMonthArray);
					//合计的统计数据
					ArrayList<String> dataTotalArray=new ArrayList<String>();
					//按列显示表格数据
					//合计的统计数据集合
					dataTotalArray.add("合计");
					// Totals run over all rows, so for Report, ITT and Vs they equal the sum of
					// the subtotals.
					dataTotalArray.add(String.valueOf(totalReportSale));
					dataTotalArray.add(String.valueOf(totalITTSale));
					dataTotalArray.add(String.valueOf(totalVsSale));
					dataTotalArray.add(String.valueOf(totalDivideSale));
					//把合计的统计集合添加到tableData中
					tableData.add(dataTotalArray);
				}
			}
			//设置表格数据
			tableView.setDatasArray(tableData);
		}
	}

	/**
	 * These lifecycle overrides only delegate to Activity; nothing extra is saved, and on
	 * re-creation the table is rebuilt from the intent extra in onCreate.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
