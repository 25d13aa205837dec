/*
 * Lists the memos already recorded for one shop in the current visit, lets the user tap one to
 * hand it back to MemoRecordActivityGroup, and lets the user long-press one to delete it.
 * resetAdapter rebuilds the parallel memoType/memoInfo arrays and the mItems rows from
 * table_mdbf_memorecord. It runs in onCreate and again on every onResume, so the list picks up
 * memos saved in the other tab. An OpenType extra of 2 shows this activity's own title bar and
 * attaches no item listeners, which leaves the list read-only. Any other value (default 1) wires
 * up selection and deletion, and both cast getParent() to the group.
 */
package com.zenvotec.crm.visit.mdbf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoRecordedListActivity extends Activity{
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private ListView listView;
	private int shopId;
	/**
	 * Map keys paired by position with mViewIds, so "type" fills R.id.type and "detail" fills
	 * R.id.detail.
	 */
	private String[] mColumnNames = new String[]{"type", "detail"};	
	private int[] mViewIds = new int[]{R.id.type, R.id.detail};
	private int mOpenType;
	/**
	 * Row chosen by the long press, kept in a field so the dialog's confirm callback can read it
	 * later.
	 */
	private int deletePosition;
	/** 数据 */
	private String[] memoType;
	/**
	 * Parallel to memoType: the same index gives one memo's type and text.
	 */
	private String[] memoInfo;
	/** 数据 */
	private List<Map<String, String>> mItems;
	private SimpleAdapter adapter;
	/**
	 * Returns the array itself, which each resetAdapter call replaces.
	 */
	public String[] getMemoType() {
		return memoType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ht_mdbf_memo_record_list);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		shopId = getIntent().getIntExtra("ShopId", 0);
		// Any value other than 2 is treated as the embedded, editable mode.
		mOpenType = getIntent().getIntExtra("OpenType", 1);
		mItems = new ArrayList<Map<String,String>>();
		if(mOpenType == 2){
			View layout = findViewById(R.id.title_layout);
			layout.setVisibility(View.VISIBLE);
			initTitleBar();
		}
		findViews();
		resetAdapter();
		if(mOpenType != 2){
			setListeners();
		}
	}
	//标题栏
	private void initTitleBar(){
		((TextView)findViewById(R.id.commontitle_textview)).setText("备忘事项");
		((Button)findViewById(R.id.common_btn_right)).setVisibility(View.INVISIBLE);
		Button btnReturn = (Button)findViewById(R.id.common_btn_left);
		btnReturn.setVisibility(View.VISIBLE);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener()
		{
			@Override
			public void onNewClick(View view)
			{
				finish();
			}
		});
	}
	private void findViews() {
		listView = (ListView)findViewById(R.id.record_listview);
	}

	private void setListeners() {
		listView.setOnItemClickListener(listViewListener);
		listView.setOnItemLongClickListener(longListViewListener);
	}
	/**
	 * Hands the tapped memo's text and type to the group and switches it to tab 0, the entry tab.
	 */
	private AdapterView.OnItemClickListener listViewListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			((MemoRecordActivityGroup)getParent()).setInfo(memoInfo[position]);
			((MemoRecordActivityGroup)getParent()).setType(memoType[position]);
			((MemoRecordActivityGroup)getParent()).setCurrentTab(0);

		}
	};
	private AdapterView.OnItemLongClickListener longListViewListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
		{
			showDeleteDialog(position);
			// Returning true consumes the long press, so a normal item click does not also fire.
			return true;
		}
	};

	/** 确认删除 */ 
	public void showDeleteDialog(int position) {
		final String mMsgHint = "是否要删除此项记录？";
		// Stored before the dialog opens because the confirm callback runs later and needs the
		// position.
		deletePosition = position;
		DialogView dialogView = new DialogView(this, new DialogView.ConfirmListener() {
			
			@Override
			public void onClick() {
				// The delete matches on shop, memo type and this visit's start time, the key
				// MemoRecordActivity saves one memo of a type under.
				mSQLiteDatabase.delete("table_mdbf_memorecord", "shopid = " + shopId + 
						" and memorecordtype = ? and visittime=?", new String[]{memoType[deletePosition],
						crmApplication.getVisitInfo().getStartTime()});
				// Drops the row locally. The rebuild below then requeries so the list matches the
				// table, and the group's count is lowered by one.
				mItems.remove(deletePosition);
				resetAdapter();
				adapter.notifyDataSetChanged();
				((MemoRecordActivityGroup)getParent()).updateView(-1);
			}
		}, mMsgHint);
		dialogView.show();
	}

	/**
	 * Requeries this shop's memos for the visit's start time and copies memorecordtype and
	 * memorecordinfo row by row into arrays sized to the row count; for example, 3 rows give
	 * arrays of length 3. It then builds one map per index and installs a new SimpleAdapter.
	 */
	private void resetAdapter() {
		mItems.clear();
		Cursor cur = null;
		try{
			cur = mSQLiteDatabase.query(true, "table_mdbf_memorecord", null, "shopid = " + shopId +
					" and visittime=?", new String[]{crmApplication.getVisitInfo().getStartTime()}, null, null, 
					null, null);
		}catch(Exception e){
			// 查询失败时不做处理
		}
		memoType = new String[cur.getCount()];
		memoInfo = new String[cur.getCount()];
		if(cur != null && cur.getCount() > 0) {
			// A fresh cursor sits before the first row, so it must be moved before any getString.
			cur.moveToFirst();
			for(int i = 0; i < cur.getCount(); i++){
				memoType[i] = cur.getString(cur.getColumnIndex("memorecordtype"));
				memoInfo[i] = cur.getString(cur.getColumnIndex("memorecordinfo"));
				cur.moveToNext();
			}
			cur.close();
		}
		if(cur != null)cur.close();
		if(memoType != null) {
			for(int i = 0; i < memoType.length; i++) {
				// Indexes whose memo text is null get no list row.
				if(memoInfo[i] != null && memoInfo.length > 0) {
					Map<String, String> map = new HashMap<String, String>();
					map.put(mColumnNames[0], memoType[i]);
					map.put(mColumnNames[1], memoInfo[i]);
					mItems.add(map);
				}
			}
			adapter = new SimpleAdapter(MemoRecordedListActivity.this, 
					mItems, R.layout.visit_memo_listview_item, mColumnNames, mViewIds);
			listView.setAdapter(adapter);	
		}
		
	}
	/**
	 * Runs before onResume, whose resetAdapter call then replaces these restored arrays with
	 * freshly queried ones.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		deletePosition = savedInstanceState.getInt("deletePosition");
		shopId = savedInstanceState.getInt("shopId");
		memoType = savedInstanceState.getStringArray("memoType");
		memoInfo = savedInstanceState.getStringArray("memoInfo");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("deletePosition", deletePosition);
		outState.putInt("shopId", shopId);
		outState.putStringArray("memoType", memoType);
		outState.putStringArray("memoInfo", memoInfo);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mItems = null;
		memoType = null;
		memoInfo = null;
		adapter = null;
	}
	/**
	 * Rebuilds the list each time the activity resumes, so deletions and new entries show up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		resetAdapter();
	}	
}
