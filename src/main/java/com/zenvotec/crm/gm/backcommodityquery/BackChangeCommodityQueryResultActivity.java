/*
 * Lists the return and exchange records passed in under QueryList and opens
 * BackChangeCommodityQueryDetailActivity for the one tapped. initData turns each record into a
 * single map whose ITEM_TEXT value is a multi-line summary, and initListView binds those maps to
 * text_text through a SimpleAdapter. Because mItems is built in the same order as mData with one
 * entry per record, a list position indexes mData directly. onResume shows the empty-state layout
 * when there are no records and then refreshes the list.
 */
package com.zenvotec.crm.gm.backcommodityquery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackChangeCommodityQueryResultActivity extends UniversalUIActivity{

	private static final String ITEM_TEXT = "itemText";
	
	private List<Map<String, String>> mItems = new ArrayList<Map<String, String>>();
	
	private ListView mListView;
	private List<DnBackChangeCommodityQueryProtocol> mData ;
	private SimpleAdapter mAdapter;
	
	private LinearLayout mSmileLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is null when the extra is absent; initData then adds no rows and resetAdapter shows
		// the empty-state layout.
		mData = getIntent().getParcelableArrayListExtra("QueryList");
		initLayoutAndTitle(R.layout.common_listview_activity, R.string.backcommodityquery_activity_result, 
				0, new YXOnClickListener() {
					
					@Override
					public void onNewClick(View v) {
						finish();
					}
				}, null);
		initData();
		initListView();
	}
	
	private void initData(){
		mItems.clear();
		if(mData != null && mData.size() != 0){
			for(int i = 0; i < mData.size(); i++){
				
				Map<String, String> item = new HashMap<String, String>();
				
				// Types 1 and 2 get their labels with a trailing space; any other type keeps this
				// return label without it.
				String typeStr = "退货";
				int type = mData.get(i).getType();
				if(type == 1){
					typeStr = "退货 ";
				}else if(type == 2){
					typeStr = "换货 ";
				}
				
				// A state other than 0, 1 or 2 falls back to the same label as state 0.
				String statusStr = "待审核";
				int status = mData.get(i).getState();
				if(status == 0){
					statusStr = "待审核";
				}else if(status == 1){
					statusStr = "已通过";
				}else if(status == 2){
					statusStr = "已驳回";
				}
				
				StringBuffer sb = new StringBuffer("");
				sb.append("门店名称: ");
				sb.append(mData.get(i).getShopName());
				
				sb.append("\n拜访日期: ");
				sb.append(mData.get(i).getVisitDate());
				
				// Exchanges add their change date and returns add their store return bill number;
				// other types add neither line.
				if(type == 2){
					sb.append("\n换货日期: ");
					sb.append(mData.get(i).getChangeDate());
				}
				
				if(type == 1){
					sb.append("\n卖场退单号: ");
					sb.append(mData.get(i).getBackBillCode());
				}
				
				sb.append("\n类型: ");
				sb.append(typeStr);
				sb.append("\t\t\t          状态：" + statusStr);
				
				item.put(ITEM_TEXT, sb.toString());
				
				mItems.add(item);
			}	
		}	
	}
	
	private void initListView(){
		String[] columnNames = new String[]{ITEM_TEXT};
		int[] viewIds = new int[]{R.id.text_text};
		mAdapter = new SimpleAdapter(this, mItems, 
				R.layout.common_listview_item, columnNames, viewIds);
		mSmileLayout = (LinearLayout)findViewById(R.id.linearlayout_smile);
		
		mListView = (ListView)findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The record is sent whole as Info and its type separately as Type, which the
				// detail screen reads with a default of 1.
				bundle.putParcelable("Info", mData.get(position));
				intent.putExtras(bundle);
				intent.putExtra("Type", mData.get(position).getType());
				intent.setClass(BackChangeCommodityQueryResultActivity.this, BackChangeCommodityQueryDetailActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Runs from onResume, after initListView has set mSmileLayout during onCreate.
	 */
	public void resetAdapter(){
		if(mData == null || mData.size() ==0){
			mSmileLayout.setVisibility(View.VISIBLE);
		}else{
			mSmileLayout.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resetAdapter();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mData != null){
			mData = null;
		}
	}

}
