/*
 * Sets up a screen of inspection information holding four tables: maintenance records, water
 * meters, electricity meters and gas meters. On creation it loads the layout, then initView looks
 * up each TableView and at once configures it through its own show method. Each show method sets
 * the column titles, gives every column an equal width taken from the screen width, hands over a
 * row list and finally calls buildListView.
 */
package com.zenvotec.crm.test;

import android.os.Bundle;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.framework.hardware.HardWare;

import java.util.ArrayList;

// 巡检信息
public class LYInspectionArchivesActivity extends CommonActivity {
		
	private TableView tableMaintenance; //维修档案表格
	private TableView tableWater;		//水表表格
	private TableView tableElectric;	//电表表格
	private TableView tableGas;			//燃气表表格

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// The layout must be set before initView, because findViewById only finds the tables
		// inside it.
		setContentView(R.layout.ly_inspection_archives_activity);		
		setCustomTitle("巡检信息");		
		initData();
		initView();
	}
	
	private void initData(){
		
	}
	
	private void initView(){
		// Each field is assigned just before its show method, since that method uses the field
		// directly.
		tableMaintenance = (TableView)findViewById(R.id.table_maintenance_file);
		showMaintenance();
		tableWater = (TableView)findViewById(R.id.table_water);
		showWater();
		tableElectric = (TableView)findViewById(R.id.table_electric);
		showElectric();
		tableGas = (TableView)findViewById(R.id.table_gas);
		showGas();
	}
	
	private void showMaintenance(){
		// Screen width is shared by four columns with 4 taken off each, so a width of 720 gives
		// 720 / 4 - 4 = 176 per column; integer division drops any remainder.
		int width = HardWare.getScreenHorizWidth() / 4 - 4;
		String[] title = new String[] { "资产所在地", "维修项目", "申请日期", "维修金额"};
		// This array needs one entry per title.
		int[] columeWidth = new int[] { width, width, width, width };
		tableMaintenance.setTitle(title);
		tableMaintenance.setColumeWidth(columeWidth);
			//Data
		ArrayList<ArrayList<String>> datasArray = new ArrayList<ArrayList<String>>();
		tableMaintenance.setDatasArray(datasArray);
		// Titles, widths and rows are all set before buildListView builds the table.
		tableMaintenance.buildListView();
	}
	
	private void showWater(){
		// Only 2 is taken off here, so a width of 720 gives 178 per column.
		int width = HardWare.getScreenHorizWidth() / 4 - 2;
		String[] title = new String[] { "水表", "户名", "地址", "接用情况"};
		int[] columeWidth = new int[] { width, width, width, width };
		tableWater.setTitle(title);
		tableWater.setColumeWidth(columeWidth);
			//Data
		ArrayList<ArrayList<String>> datasArray = new ArrayList<ArrayList<String>>();
		final ArrayList<ArrayList<Integer>> mTextColorTypesArrays = new ArrayList<ArrayList<Integer>>();
		tableWater.setDatasArray(datasArray);
		// A text color list is supplied here and for the electricity table, but not for the
		// maintenance or gas tables.
		tableWater.setTextColorTypesArrays(mTextColorTypesArrays);
		tableWater.buildListView();
	}
	
	private void showElectric(){
		// Five columns share the width, so a width of 720 gives 720 / 5 - 2 = 142.
		int width = HardWare.getScreenHorizWidth() / 5 - 2;
		String[] title = new String[] { "电表", "户名", "地址", "容量","接用情况"};
		int[] columeWidth = new int[] { width, width, width, width, width};
		tableElectric.setTitle(title);
		tableElectric.setColumeWidth(columeWidth);
			//Data
		ArrayList<ArrayList<String>> datasArray = new ArrayList<ArrayList<String>>();
		final ArrayList<ArrayList<Integer>> mTextColorTypesArrays = new ArrayList<ArrayList<Integer>>();
		tableElectric.setDatasArray(datasArray);
		tableElectric.setTextColorTypesArrays(mTextColorTypesArrays);
		tableElectric.buildListView();
	}
	
	private void showGas(){
		int width = HardWare.getScreenHorizWidth() / 4 - 2;
		// Unlike the water and electricity tables, this table has no column for the meter itself.
		String[] title = new String[] { "户名", "地址", "容量","接用情况"};
		int[] columeWidth = new int[] { width, width, width, width };
		tableGas.setTitle(title);
		tableGas.setColumeWidth(columeWidth);
		//Data
		ArrayList<ArrayList<String>> datasArray = new ArrayList<ArrayList<String>>();
		tableGas.setDatasArray(datasArray);
		tableGas.buildListView();
	}
}
