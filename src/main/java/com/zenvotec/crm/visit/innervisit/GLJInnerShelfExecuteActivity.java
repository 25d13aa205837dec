/*
 * Hosts the shelf-execution check as three tabs, toothpaste, toothbrush and mouthwash, each
 * running its own child activity. onCreate loads execution ids and names under the ShelfExecution
 * code, sets up the title bar and then builds the tabs. Each child receives the shop id, the
 * read-only flag and one execution id. The hardware back key is swallowed, so the title bar's left
 * button is the way out. The selected tab is saved and restored with the instance state.
 */
package com.zenvotec.crm.visit.innervisit;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

import java.util.ArrayList;

public class GLJInnerShelfExecuteActivity extends ActivityGroup {
	private CrmApplication crmApplication;
	private SQLiteDatabase sqLiteDatabase;
	private Button mBtnFinish;
		
	// 调查ID列表
	private ArrayList<Integer> executionIdArray = new ArrayList<Integer>();
	// 调查名称列表
	private ArrayList<String> executionNameArray = new ArrayList<String>();
	private boolean noEdit = false;

	private int shopId;

	private TabHost mTabHost;
	/**
	 * Tab index carried through the saved instance state.
	 */
	private int mCurrentTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_tabhost_view);
		crmApplication = (CrmApplication) getApplication();
		sqLiteDatabase = crmApplication.getSQLDatabase();
		initData();
		initTitleBar();
		createTab();
	}

	private void initData() {
		shopId = this.getIntent().getIntExtra("ShopId", 0);
		noEdit = this.getIntent().getBooleanExtra("noEdit", false);
		// Fills both lists in place; their order decides which id each tab receives.
		Auxinfo.getUserCode(sqLiteDatabase, executionIdArray, executionNameArray, "ShelfExecution");
	}
	
	// 装载Tab
	private void createTab() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.common_tabwidget_view1, null);
		TextView txtTP = (TextView) linearLayout.findViewById(R.id.tab1);
		TextView txtTB = (TextView) linearLayout.findViewById(R.id.tab2);
		TextView txtMW = (TextView) linearLayout.findViewById(R.id.tab3);
		// With fewer than three ids the method returns before mTabHost is assigned, so no tabs are
		// built.
		if (executionNameArray == null || executionIdArray.size() < 3)
			return;

		mTabHost = (TabHost)findViewById(R.id.tabhost_top);
		// The local activity manager must be attached before intent-backed tabs can be added.
		mTabHost.setup(this.getLocalActivityManager());
		// Detaches the three TextViews from the inflated layout, because a view that still has a
		// parent cannot be set as a tab indicator.
		linearLayout.removeAllViews();

		// 牙膏
		txtTP.setText("牙膏");
		// Each tab label takes a third of the window width.
		txtTP.setWidth(Global.G.getWinWidth() / 3);
		Intent intentTP = new Intent();
		intentTP.putExtra("ShopId", shopId);
		intentTP.putExtra("noEdit", noEdit);
		// Positions 0, 1 and 2 of executionIdArray feed the three tabs. With fewer than three ids
		// the guard above skips the tabs.
		intentTP.putExtra("ExecuteId", executionIdArray.get(0));
		intentTP.setClass(this,	GLJInnerTPShelfExecuteActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec("tp").setIndicator(txtTP).setContent(intentTP));
		// 牙刷
		txtTB.setText("牙刷");
		txtTB.setWidth(Global.G.getWinWidth() / 3);

		Intent intentTB = new Intent();
		intentTB.putExtra("ShopId", shopId);
		intentTB.putExtra("noEdit", noEdit);
		intentTB.putExtra("ExecuteId", executionIdArray.get(1));
		intentTB.setClass(this,	GLJInnerTBShelfExecuteActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec("tb").setIndicator(txtTB).setContent(intentTB));
		// 漱口水
		txtMW.setText("漱口水");
		txtMW.setWidth(Global.G.getWinWidth() / 3);

		Intent intentMW = new Intent();
		intentMW.putExtra("ShopId", shopId);
		intentMW.putExtra("noEdit", noEdit);
		intentMW.putExtra("ExecuteId", executionIdArray.get(2));
		intentMW.setClass(this,	GLJInnerMWShelfExecuteActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec("mw").setIndicator(txtMW).setContent(intentMW));
	}

	private void initTitleBar() {
		mBtnFinish = (Button)findViewById(R.id.common_btn_right);
		mBtnFinish.setVisibility(View.GONE);
		
		TextView mTxtPage = (TextView)findViewById(R.id.commontitle_textview);//左侧内容
		mTxtPage.setText("货架执行情况");
		
		Button mBtnGoBack = (Button)findViewById(R.id.common_btn_left);
		mBtnGoBack.setVisibility(View.VISIBLE);
		mBtnGoBack.setWidth(Global.G.getTwoWidth());
		mBtnGoBack.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Maps the selected tab to its execution id, or returns 0 when the list is empty or the index
	 * runs past its end.
	 */
	public int getExecuteId() {
		int index = mTabHost.getCurrentTab();
		if (executionIdArray.size() != 0 && index <= (executionIdArray.size() - 1)) {
			return executionIdArray.get(index);
		}
		return 0;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and does nothing here; only the title's left button finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mTabHost != null) mCurrentTab = mTabHost.getCurrentTab();
	    outState.putInt("mCurrentTab", mCurrentTab);  //保存当前Tab Index
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mCurrentTab = savedInstanceState.getInt("mCurrentTab");
		// This runs after onCreate, so any tabs already exist; a null mTabHost means no tabs were
		// built and there is nothing to select.
		if (mTabHost != null) mTabHost.setCurrentTab(mCurrentTab);  //恢复当前Tab Index
	}
}
