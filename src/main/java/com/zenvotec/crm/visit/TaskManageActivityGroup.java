/*
 * Hosts three tabs for one shop's tasks, each running its own TaskDetailActivity with the same
 * "ShopId" extra. The tab index is what tells each child which task state to load. createTab
 * builds the indicator text views from a shared layout, makes each one a third of the window
 * width, and adds the tabs in order, so indices 0, 1 and 2 match the three states. setCurrentTab
 * and getCurrentTab expose the TabHost to the children. The children read the index on resume and
 * switch tabs after a save.
 */
package com.zenvotec.crm.visit;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

public class TaskManageActivityGroup extends ActivityGroup {

	private TextView newTaskView, executingTaskView, achievedTaskView;
	private TabHost tabHost;

	private int shopId;
	/**
	 * Task state value with its own getter and setter, starting at 1.
	 */
	private int mTaskState = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_tabhost_view);

		// ShopId defaults to 0 when the extra is missing, and that value is passed on to every
		// tab.
		shopId = getIntent().getIntExtra("ShopId", 0);
		
		initTitleBar();
		createTab();
	}

	private void initTitleBar() {
		Button btnRight = (Button) findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.INVISIBLE);

		final TextView titleTextView = (TextView) findViewById(R.id.commontitle_textview);
		titleTextView.setText("任务管理");

		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(Button.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}

	private void createTab() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linOutLayout = (LinearLayout) inflater.inflate(
				R.layout.common_tabwidget_view1, null);

		// 给tab定位
		TextView w4 = (TextView) linOutLayout.findViewById(R.id.tab4);
		// The fourth indicator of the shared tab layout is hidden because only three tabs are
		// added.
		w4.setVisibility(View.GONE);
		newTaskView = (TextView) linOutLayout.findViewById(R.id.tab1);
		executingTaskView = (TextView) linOutLayout.findViewById(R.id.tab2);
		achievedTaskView = (TextView) linOutLayout.findViewById(R.id.tab3);

		// tab显示文本
		newTaskView.setText("\u65b0\u4efb\u52a1");
		executingTaskView.setText("执行中任务");
		achievedTaskView.setText("已完成任务");
		// 设定 tab的长度
		newTaskView.setWidth(Global.G.getWinWidth() / 3);
		executingTaskView.setWidth(Global.G.getWinWidth() / 3);
		achievedTaskView.setWidth(Global.G.getWinWidth() / 3);

		tabHost = (TabHost) findViewById(R.id.tabhost_top);
		// setup with the local activity manager must come before adding tabs whose content is an
		// Intent.
		tabHost.setup(getLocalActivityManager());

		// 清空
		linOutLayout.removeAllViews();

		Intent intent1 = new Intent();
		intent1.putExtra("ShopId", shopId);
		intent1.setClass(this, TaskDetailActivity.class);
		tabHost.addTab(tabHost.newTabSpec("new").setIndicator(newTaskView)
				.setContent(intent1));

		Intent intent2 = new Intent();
		intent2.putExtra("ShopId", shopId);
		intent2.setClass(this, TaskDetailActivity.class);
		tabHost.addTab(tabHost.newTabSpec("executing")
				.setIndicator(executingTaskView).setContent(intent2));

		Intent intent3 = new Intent();
		intent3.putExtra("ShopId", shopId);
		intent3.setClass(this, TaskDetailActivity.class);
		tabHost.addTab(tabHost.newTabSpec("achieved")
				.setIndicator(achievedTaskView).setContent(intent3));

		// Starts on tab 0, so the first child loads state 1 tasks.
		tabHost.setCurrentTab(0);

	}

	/**
	 * Called by TaskDetailActivity after a save on the first tab, to move to the second tab.
	 */
	public void setCurrentTab(int aIndex) {
		tabHost.setCurrentTab(aIndex);
	}

	public int getCurrentTab() {
		return tabHost.getCurrentTab();
	}

	public void setTaskState(int aState) {
		mTaskState = aState;
	}

	public int getTaskState() {
		return mTaskState;
	}

	@Override
	protected void onResume() {
		super.onResume();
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
	}
}
