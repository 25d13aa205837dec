/*
 * Hosts the leave entry screen and the declared-leave list as two embedded child activities under
 * a two-tab layout. addActivityView starts LeaveActivity as "test1" and
 * AlreadyDeclareLeaveActivity as "test2" through the LocalActivityManager and places their windows
 * in the two tab containers. The list activity finds LeaveActivity by the "test1" id. When the
 * activity is recreated, the selected tab and LeaveActivity's start and end dates are saved and
 * written back.
 */
package com.zenvotec.crm.declareleave;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonTabActivity;
import com.zenvotec.framework.debug.YXLog;

import java.util.ArrayList;

/**
 * 请假申报界面
 */
public class LeaveDeclareGroupActivity extends CommonTabActivity {

	private LinearLayout mOtherlayout1;
	private LinearLayout mOtherlayout2;
	private LeaveActivity mLeaveActivity;

	private int mCurTabIndex; // 当前选择的标签页

	private LocalActivityManager mLocalActivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(R.layout.common_tab_page2, R.string.declareleave_leave_declare, 0,
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				}, null);
		// Titles are added in the same order as the child containers, entry first and list second.
		ArrayList<String> titleArray = new ArrayList<String>();
		titleArray.add(getResources().getString(R.string.declareleave_leavedeclaregroup_register_leave));
		titleArray.add(getResources().getString(R.string.declareleave_leavedeclaregroup_already_register_leave));
		setTitleArray(titleArray);
		initView();
		addActivityView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		YXLog.v("testgroup", "onresume");
	}

	@Override
	public void addActivityView() {
		mOtherlayout1 = (LinearLayout) findViewById(R.id.linearlayout_other_1);
		Intent intent1 = new Intent(this, LeaveActivity.class);
		// The id "test1" is also looked up by AlreadyDeclareLeaveActivity, so the two must stay
		// the same.
		final Window subActivity1 = getLocalActivityManager().startActivity("test1", intent1);
		mOtherlayout1.addView(subActivity1.getDecorView(), ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mOtherlayout2 = (LinearLayout) findViewById(R.id.linearlayout_other_2);
		Intent intent2 = new Intent(this, AlreadyDeclareLeaveActivity.class);
		final Window subActivity2 = getLocalActivityManager().startActivity("test2", intent2);
		mOtherlayout2.addView(subActivity2.getDecorView(), ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		
		mLocalActivityManager = getLocalActivityManager();
		// Kept in a field because the state callbacks read and write this child's dates. onCreate
		// sets it before onRestoreInstanceState can run.
		mLeaveActivity = (LeaveActivity) (mLocalActivityManager.getActivity("test1"));
		comeToPage1();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mCurTabIndex = getSelectedPage();
		outState.putInt("mCurTabIndex", mCurTabIndex);
		outState.putString("mStrStartDate", mLeaveActivity.getmStrStartDate());
		outState.putString("mStrEndDate", mLeaveActivity.getmStrEndDate());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mCurTabIndex = savedInstanceState.getInt("mCurTabIndex");
		// The saved dates go both into the visible text views and into the child's fields, so the
		// screen and the stored values agree.
		mLeaveActivity.getmStartDateTex().setText(savedInstanceState.getString("mStrStartDate"));
		mLeaveActivity.getmEndDateTex().setText(savedInstanceState.getString("mStrEndDate"));
		mLeaveActivity.setmStrStartDate(savedInstanceState.getString("mStrStartDate"));
		mLeaveActivity.setmStrEndDate(savedInstanceState.getString("mStrEndDate"));
		// Index 0 returns to page 0, and any other saved index goes to page 1.
		if (mCurTabIndex == 0) {
			comeToPage0();
		} else {
			comeToPage1();
		}
	}
}
