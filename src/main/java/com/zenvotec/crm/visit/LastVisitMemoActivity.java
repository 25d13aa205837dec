/*
 * Shows the memo from the last visit to a shop as a two-column list of type and text. onCreate
 * takes the shop id from the launching intent, loads the stored last-visit record, and parses its
 * memo into two parallel arrays. findViews then creates the row list, which must exist before the
 * SimpleAdapter is built over it, and resetAdapter copies the arrays into rows. refreshView
 * repeats the parse and fill for a new record.
 */
package com.zenvotec.crm.visit;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LastVisitMemoActivity extends Activity {
	/**
	 * Keys pair with mViewIds by position: "type" fills item_info and "text" fills detail_info.
	 */
	private String[] mColumnNames = { "type", "text" };
	private final int[] mViewIds = { R.id.item_info, R.id.detail_info }; 
	private ListView listView;
	private List<Map<String, String>> mItems = null;   
	private SimpleAdapter poiadapter = null;   
	
	private CrmApplication crmApplication;
	private SQLiteDatabase sqLiteDatabase;
	private int shopID;
	/**
	 * Parallel to lastMemoInfo and the same length; an info entry stays null when its memo part
	 * has no '&'.
	 */
	private String[] lastMemoType;
	private String[] lastMemoInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mdbf_memo);
		crmApplication = (CrmApplication) getApplication();
		sqLiteDatabase = crmApplication.getSQLDatabase();
		shopID = this.getIntent().getIntExtra("ShopID", 0);
		getLastVisitMemo(shopID);
		// Must run before the adapter is built, because findViews creates the mItems list the
		// adapter wraps; resetAdapter later fills that same list.
		findViews();
		poiadapter = new SimpleAdapter(this, mItems, R.layout.common_listview_item1, 
				mColumnNames, mViewIds );
		listView.setAdapter(poiadapter);
		resetAdapter();
	}
	
	//获取上次拜访备忘录
	private void getLastVisitMemo(int id) {
		LastVisitForm lastVisitData = QueryLastVisitData.getLastVisitData(sqLiteDatabase, id);
		initLastMemo(lastVisitData);
	}
	
	//初始化上次拜访备忘录
	private void initLastMemo(LastVisitForm lastVisitData) {
		// Cleared first so a record with no memo leaves no rows from an earlier parse.
		lastMemoType = null;
		lastMemoInfo = null;
		if (lastVisitData != null) {			
			String lastMemo = lastVisitData.getLastMemo();
			if (lastMemo != null && lastMemo.length() > 0) {
				// For example "A&x|B" gives types ["A","B"] and info ["x", null]. Only the whole
				// string is trimmed, split drops trailing empty parts, and text after a second '&'
				// is ignored.
				String[] temp = lastMemo.trim().split("\\|");
				lastMemoType = new String[temp.length];
				lastMemoInfo = new String[temp.length];
				for (int i = 0; i < temp.length; i++) {
					String[] content = temp[i].split("\\&");
					lastMemoType[i] = content[0];
					if (content.length > 1) lastMemoInfo[i] = content[1];
				}
			}
		}
	}
	
	private void findViews(){		
		listView = (ListView) findViewById(R.id.listview);
		mItems = new ArrayList<Map<String, String>>();  
	}
	
	private void resetAdapter() {
		// Rows are cleared even when there is no memo, and the adapter is notified either way.
		mItems.clear();
		if (lastMemoInfo != null && lastMemoType != null) {
			for (int i = 0; i <lastMemoType.length; i++) {
				Map<String, String> item = new HashMap<String, String>();
				item.put(mColumnNames[0], lastMemoType[i]);
				item.put(mColumnNames[1], lastMemoInfo[i]);
				mItems.add(item);
			}
		}
		poiadapter.notifyDataSetChanged();
	}
	
	public void refreshView(LastVisitForm lastVisitData) {
		// Does nothing until onCreate has built the views and adapter, and again after onDestroy
		// has nulled mItems and poiadapter.
		if (listView != null && mItems != null && poiadapter != null) {
			initLastMemo(lastVisitData);
			resetAdapter();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {		
		super.onRestoreInstanceState(savedInstanceState);
		shopID = savedInstanceState.getInt("shopID");
		lastMemoType = savedInstanceState.getStringArray("lastMemoType");
		lastMemoInfo = savedInstanceState.getStringArray("lastMemoInfo");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopID", shopID);
		outState.putStringArray("lastMemoType", lastMemoType);
		outState.putStringArray("lastMemoInfo", lastMemoInfo);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling these turns later refreshView calls into no-ops.
		lastMemoType = null;
		lastMemoInfo = null;
		mItems = null;
		poiadapter = null;
	}
}
