/*
 * Shows a list of visit track points, passed in through the intent under "DnTrackQuery", as a
 * three-column table of time, location status and position description. The title's "地图" button
 * sends every point to BDMapDrawPointActivity as a trajectory (MapType 1). Clicking the first
 * column of a row sends every point plus that row's point (MapType 2). onCreate runs initData,
 * then the layout, then initView, then initTableData, because each step reads state set by the one
 * before.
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

// 轨迹明细
public class VistTrajectoryDetailActivity  extends UniversalUIActivity{
	
	/**
	 * Track points in intent order; table row i is list index i, which the row click handler
	 * relies on.
	 */
	private ArrayList<DnTrackQuery> mTrackQueryInfos;	
	
	private TableView         mTableView;
	private View              mBottomView;
	private ArrayList<ArrayList<String>> mTableData;
	/**
	 * Holds the first point's name and prefixes every title; stays empty when the list is null or
	 * empty.
	 */
	private String            mTitleStr = "";
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Must run before initLayoutAndTitle, because the title string reads mTitleStr.
		initData();
		initLayoutAndTitle(R.layout.visit_collect_horizontal_activity, mTitleStr + "走访轨迹", "地图",		
				new YXOnClickListener() {							
					@Override
					public void onNewClick(View v) {
						finish();
					}
				},				
				new YXOnClickListener() {							
					@Override
					public void onNewClick(View v) {
						final Intent intent = new Intent();
						// Parallel arrays, one slot per point in list order, so the map receives
						// index-aligned longitude, latitude and name.
						int[] lonarray = new int[mTrackQueryInfos.size()];
						int[] latarray = new int[mTrackQueryInfos.size()];
						String[] namearray = new String[mTrackQueryInfos.size()];
						for(int i = 0; i < mTrackQueryInfos.size(); i++){
							lonarray[i] = (int)mTrackQueryInfos.get(i).getX();
							latarray[i] = (int)mTrackQueryInfos.get(i).getY();
							namearray[i] = mTrackQueryInfos.get(i).getName();
						}
						intent.putExtra("POILon", lonarray);
						intent.putExtra("POILat", latarray);
						intent.putExtra("POIName", namearray);
						intent.putExtra("MapType", 1);   // 显示轨迹图
						intent.putExtra("Title", mTitleStr + "走访轨迹");
						intent.setClass(VistTrajectoryDetailActivity.this, BDMapDrawPointActivity.class);
						startActivity(intent);							
					}
				}
		);							
		// initView must come first, since initTableData uses mTableView and mTableData.
		initView();
		initTableData();
	}
	
	private void initData(){
		// Unchecked cast of the serializable extra to the point list.
		mTrackQueryInfos = (ArrayList<DnTrackQuery>) getIntent().getExtras().get("DnTrackQuery");
		if(mTrackQueryInfos != null && mTrackQueryInfos.size() > 0)
			mTitleStr = mTrackQueryInfos.get(0).getName();
	}
	
	private void initView(){
		mTableView = (TableView) findViewById(R.id.table_collect);
		mBottomView = findViewById(R.id.linearlayout_total);
		// The shared horizontal layout's total row is hidden on this screen.
		mBottomView.setVisibility(View.GONE);		
		mTableData = new ArrayList<ArrayList<String>>();
	}	
	
	private void initTableData(){	
		// The -20, -20 and +40 offsets cancel out, so the widths add up to the screen width less
		// the integer-division remainder; for example, width 900 gives 280, 280 and 340.
		int []columnwidth = {HardWare.getScreenHorizWidth()/3 -20, HardWare.getScreenHorizWidth()/3 - 20,HardWare.getScreenHorizWidth()/3 + 40};
		String []title = {"时刻", "定位状态", "位置描述"};
		
		mTableView.setColumeWidth(columnwidth);
		mTableView.setTitle(title);		
		addTableData();		
		// Only column 0 (the time) is clickable; getPositionItem returns the row index, which is
		// also the index into mTrackQueryInfos.
		mTableView.setClickColume(0, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int position = mTableView.getPositionItem(v);
				int[] lonarray = new int[mTrackQueryInfos.size()];
				int[] latarray = new int[mTrackQueryInfos.size()];
				String[] namearray = new String[mTrackQueryInfos.size()];
				for(int i = 0; i < mTrackQueryInfos.size(); i++){
					lonarray[i] = (int)mTrackQueryInfos.get(i).getX();
					latarray[i] = (int)mTrackQueryInfos.get(i).getY();
					namearray[i] = mTrackQueryInfos.get(i).getName();
				}
				
				// The chosen point is sent separately, alongside the full arrays, so the map can
				// single it out.
				int mSingleLon =(int)mTrackQueryInfos.get(position).getX();
				int mSingleLat = (int)mTrackQueryInfos.get(position).getY();
				String mSingleName = mTrackQueryInfos.get(position).getName();
				final Intent intent = new Intent();
				intent.putExtra("POILon", lonarray);
				intent.putExtra("POILat", latarray);
				intent.putExtra("POIName", namearray);
			    intent.putExtra("SingleLat", mSingleLat);
				intent.putExtra("SingleLon", mSingleLon);
				intent.putExtra("SingleName", mSingleName);
				intent.putExtra("MapType", 2);   // 显示点图
				intent.putExtra("Title", mTitleStr + "走访轨迹");
				intent.setClass(VistTrajectoryDetailActivity.this, BDMapDrawPointActivity.class);
				startActivity(intent);	
			}			
		});
		// Called after widths, titles, rows and the click handler are set.
		mTableView.buildListView();
	}
	
	private void addTableData(){		
		// Cleared first, so a repeated call does not duplicate rows.
		mTableData.clear();
		ArrayList<String> dataArray;
		for(DnTrackQuery item : mTrackQueryInfos) {				
			dataArray = new ArrayList<String>();
			// Cell order must match the title order: time, status, position.
			dataArray.add(item.getTime());
			dataArray.add(item.getStatus());
			dataArray.add(item.getPoi());
			mTableData.add(dataArray);				
		}		
		mTableView.setDatasArray(mTableData);	
	}
	
}
