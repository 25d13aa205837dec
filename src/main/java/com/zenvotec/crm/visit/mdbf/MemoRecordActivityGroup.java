/*
 * Hosts a two-tab screen for recording memos about one shop during the current visit: tab 0 embeds
 * MemoRecordActivity for entry and tab 1 embeds MemoRecordedListActivity, which lists saved memos.
 * onCreate reads the shop id, counts matching rows in table_mdbf_memorecord, then builds the title
 * bar and tabs, so initData must run before createTab writes the count into the second tab's
 * label. The list activity reaches back through getParent() to store a chosen memo's type and text
 * here, switch tabs, and change the count through updateView.
 */
package com.zenvotec.crm.visit.mdbf;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

public class MemoRecordActivityGroup extends ActivityGroup {

	/**
	 * Shop key read from the "ShopId" extra, or 0 when the extra is absent.
	 */
	private int shopId;
	/**
	 * Count shown in the second tab label; updateView(int) never lets it drop below zero.
	 */
	private int memoNum;
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;

	private TabHost tabHost;
	private TextView memoList, memoDetail;
	/**
	 * Used only to carry the selected tab index through saved instance state.
	 */
	private int mCurrentTab;
	
	private String type = "";  //传递备忘类型
	private String info = "";  //传递备忘内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_tabhost_view);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		shopId = getIntent().getIntExtra("ShopId", 0);

		initData();
		initTitleBar();
		createTab();
	}

	/**
	 * Counts the memo rows for this shop whose visittime equals the current visit's start time.
	 * The shop id is concatenated into the selection, while the start time is bound as an
	 * argument.
	 */
	private void initData() {
		Cursor cur = null;
		try{
			cur = mSQLiteDatabase.query(true, "table_mdbf_memorecord", null, "shopid=" +
					shopId + " and visittime=?", new String[]{crmApplication.getVisitInfo().getStartTime()}, null,
					null, null, null);
		}catch(Exception e){
			// 查询失败时按无备忘处理
		}

		if(cur != null && cur.getCount() > 0)
			memoNum = cur.getCount();
		else 
			memoNum = 0;

		if(cur != null)cur.close();
	}

	/**
	 * The left button is sized to Global.G.getTwoWidth() and acts as a back button that finishes
	 * the whole group.
	 */
	private void initTitleBar() {
		((Button)findViewById(R.id.common_btn_right)).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.commontitle_textview)).setText("备忘登记");

		Button btnSearch = (Button)findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				finish();
			}

		});
	}

	/**
	 * Inflates the shared tab-widget layout only to borrow its two TextViews as tab indicators.
	 * Each intent carries the shop id so both child activities query the same shop.
	 */
	private void createTab() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout tabLayout = (LinearLayout) inflater.inflate(
				R.layout.common_tabwidget_view, null);

		memoDetail = (TextView)tabLayout.findViewById(R.id.tab1);
		memoList = (TextView)tabLayout.findViewById(R.id.tab2);

		memoDetail.setText("备忘登记");
		memoList.setText("已登记备忘(" + memoNum + ")");
		// Each label gets half the window width, so the two tabs fill the row.
		memoDetail.setWidth(Global.G.getWinWidth()/2);
		memoList.setWidth(Global.G.getWinWidth()/2);

		tabHost = (TabHost)findViewById(R.id.tabhost_top);
		// Passing the LocalActivityManager is what allows the tabs below to use intents as
		// content.
		tabHost.setup(getLocalActivityManager());

		// Detaches the borrowed TextViews from the inflated layout, because a view that still has
		// a parent cannot be added as a tab indicator.
		tabLayout.removeAllViews();

		Intent intent = new Intent();
		intent.putExtra("ShopId", shopId);	
		intent.setClass(this, MemoRecordActivity.class);
		// Added first, so this entry tab is index 0 and is current by default.
		tabHost.addTab(tabHost.newTabSpec("detail").setIndicator(memoDetail).setContent(intent));
		
		intent = new Intent();
		intent.putExtra("ShopId", shopId);
		intent.setClass(this, MemoRecordedListActivity.class);
		tabHost.addTab(tabHost.newTabSpec("memolist").setIndicator(memoList).setContent(intent));
		
	}
	
	public void setCurrentTab(int index) {
		tabHost.setCurrentTab(index);
	}
	
	/**
	 * Applies a delta without requerying. For example, a count of 3 with num -1 shows "(2)", and a
	 * count of 0 with -1 stays 0.
	 */
	public void updateView(int num) {
		memoNum = memoNum + num;
		if(memoNum < 0)
			memoNum = 0;
		memoList.setText("已登记备忘(" + memoNum + ")");
	}
	
	/**
	 * Recounts from the database instead of trusting the running total.
	 */
	public void updateView() {
		initData();
		memoList.setText("已登记备忘(" + memoNum + ")");
	}
	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopId", shopId);
		outState.putString("type", type);   //维护传递数据
		outState.putString("info", info);
		outState.putInt("memoNum", memoNum);
		// Reads the live tab index so it survives recreation together with the passed memo data.
		mCurrentTab = tabHost.getCurrentTab();
		outState.putInt("mCurrentTab", mCurrentTab);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		shopId = savedInstanceState.getInt("shopId");
		type = savedInstanceState.getString("type");
		info = savedInstanceState.getString("info");
		memoNum = savedInstanceState.getInt("memoNum");
		mCurrentTab = savedInstanceState.getInt("mCurrentTab");
		// Index 0 is skipped because the first tab is already current after createTab.
		if(mCurrentTab > 0) {
			tabHost.setCurrentTab(mCurrentTab);
		}	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the memo type and text handed over from the list.
		type = "";
		info = "";
	}
}
