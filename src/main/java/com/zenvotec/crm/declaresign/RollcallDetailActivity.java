/*
 * Shows roll-call results from the "rollcallQuery" extra as a four-column table and sends their
 * coordinates to a map screen. initData must run before initTableData, since the table rows and
 * both map handlers read mRollcallInfos, and initView must run before it too, because it finds the
 * table view and creates mTableData. The title-bar map button sends every record, and a click in
 * column 0 sends only the record for that row. Both build the same extras: parallel arrays POILon,
 * POILat and POIName of equal length, plus MapType 0 and a title.
 */
package com.zenvotec.crm.declaresign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.map.baidu.BDMapDrawPointActivity;

import java.util.ArrayList;

public class RollcallDetailActivity extends UniversalUIActivity{
	private TableView mTableView;
	private ArrayList<DnRollcallProtocol> mRollcallInfos;
	private View mBottomView;
	private ArrayList<ArrayList<String>> mTableData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initLayoutAndTitle(R.layout.visit_collect_horizontal_activity, 
				getResources().getString(R.string.rollcall_str), 
				"地图", 
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						finish();
					}
				}, 
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						// The three arrays are sized to the list, so index i in each refers to the
						// same record; an empty list gives empty arrays.
						int []lonarray = new int[mRollcallInfos.size()];
						int []latarray = new int[mRollcallInfos.size()];
						String []namearray = new String[mRollcallInfos.size()];
						for(int i = 0; i <mRollcallInfos.size(); i++){
							lonarray[i] = mRollcallInfos.get(i).getX();
							latarray[i] = mRollcallInfos.get(i).getY(); 
							namearray[i] = mRollcallInfos.get(i).getName();
						}
						Intent intent = new Intent();
						intent.putExtra("POILon", lonarray);
						intent.putExtra("POILat", latarray);
						intent.putExtra("POIName", namearray);
						intent.putExtra("MapType", 0);
						intent.putExtra("Title", "实时点名");
						intent.setClass(RollcallDetailActivity.this, BDMapDrawPointActivity.class);
						startActivity(intent);
					}
				});
		
		initData();
		
		initView();
		
		initTableData();
	}
	
	
	private void initView(){
		mTableView = (TableView) findViewById(R.id.table_collect);
		mBottomView = findViewById(R.id.linearlayout_total);
		// The shared layout's total bar is hidden on this screen.
		mBottomView.setVisibility(View.GONE);
		mTableData = new ArrayList<ArrayList<String>>();
	}
	
	private void initData(){
		// The unchecked cast expects the ArrayList that RollcallActivity put under this key.
		mRollcallInfos = (ArrayList<DnRollcallProtocol>) getIntent().getExtras().get("rollcallQuery");
	}
	
	private void initTableData(){
		// Three columns take a fifth of the screen width each, the second 2 wider, and the last
		// takes the remainder less those 2, so the columns fill the width exactly. For a width of
		// 720 this gives 144, 146, 144 and 720-432-2=286, which sum to 720.
		int []columnwidth = {HardWare.getScreenHorizWidth()/5,
							 HardWare.getScreenHorizWidth()/5+2,
							 HardWare.getScreenHorizWidth()/5,
							 HardWare.getScreenHorizWidth()-(HardWare.getScreenHorizWidth()/5)*3-2,
		 					};
	    String nameTitle = getResources().getString(R.string.rollcall_name_str);
		String timeTitle = getResources().getString(R.string.rollcall_time_str);
		String statusTitle = getResources().getString(R.string.rollcall_status_str);
		String resultTitle = getResources().getString(R.string.rollcall_result_str);
	    String[] title = {nameTitle,
	    		timeTitle,
	    		statusTitle,
	    		resultTitle
	    		};
		// Widths, titles, data and the click handler are all set before buildListView, which comes
		// last.
		mTableView.setColumeWidth(columnwidth);
		
		mTableView.setTitle(title);
		addTableData();
		mTableView.setClickColume(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row position is also the index into mRollcallInfos, because addTableData
				// adds rows in list order.
				int position = mTableView.getPositionItem(v);
				int []lonarray = new int[1];
				int []latarray = new int[1];
				String []namearray = new String[1];

				lonarray[0] = mRollcallInfos.get(position).getX();
				latarray[0] = mRollcallInfos.get(position).getY();
				namearray[0] = mRollcallInfos.get(position).getName();
				
				Intent intent = new Intent();
				intent.putExtra("POILon", lonarray);
				intent.putExtra("POILat", latarray);
				intent.putExtra("POIName", namearray);
				intent.putExtra("MapType", 0);
				intent.putExtra("Title", "实时点名");
				intent.setClass(RollcallDetailActivity.this, BDMapDrawPointActivity.class);
				startActivity(intent);
			}
		});
		mTableView.buildListView();
	}

	private void addTableData(){
		mTableData.clear();
	    // Each record becomes one row of name, time, status and poi, in the same order as the
	    // titles.
	    for (DnRollcallProtocol item : mRollcallInfos) {
	    	ArrayList<String> dataArray = new ArrayList<String>();
	    	dataArray.add(item.getName());
	    	dataArray.add(item.getTime());
	    	dataArray.add(item.getStatus());
	    	dataArray.add(item.getPoi());
	    	mTableData.add(dataArray);
		}
	    mTableView.setDatasArray(mTableData);
	}
	
}
