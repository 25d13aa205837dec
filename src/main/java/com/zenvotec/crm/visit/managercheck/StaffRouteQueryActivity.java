/*
 * Lets a user pick one staff member from a spinner and query that person's route for the current
 * date. loadData fills parallel name and id arrays from GroupPersonDB and builds a single-row
 * table. That row's spinner listener updates mSelectIndex. The query button reads mRight and
 * mPersonId[mSelectIndex], shows a cancelable progress dialog and starts UpQueryStaffRouteProtocol
 * with an AchieveInformer, which closes the dialog and either opens StaffRouteListActivity with
 * the first returned route or shows a toast. onCreate must read RightCode and call loadData before
 * the query button can do anything.
 */
package com.zenvotec.crm.visit.managercheck;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormGroupPerson;
import com.zenvotec.crm.basicinfo.GroupPersonDB;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * @Description:员工线路查询
 */
public class StaffRouteQueryActivity extends BaseActivity {
	/**
	 * Spinner labels and staff ids are parallel arrays: index i in both refers to the same person,
	 * so one selected position indexes both.
	 */
	private String[] mRange 		= {};						// 员工集合
	private Integer[] mPersonId 	= {};						// 员工ID
	private int mSelectIndex 		= 0;						// 默认是选择项
	/**
	 * Toggled by the spinner listener so that some selection callbacks are skipped; see
	 * onItemSelected.
	 */
	private boolean mFirstTime 		= true;						// 是否首次进该画面
	private String mRight;										// 权限码
	private Dialog mProgressDialog;							// 进度条对话框管理

	/*** 查询线路监听器 */
	private YXOnClickListener mQueryListener = new YXOnClickListener() {

		@Override
		public void onNewClick(View v) {

			// 检查
			if (mRight == null || mPersonId.length <= 0) {
				return;
			}

			// 启动进度条
			mProgressDialog = ProgressDialog.show(
					StaffRouteQueryActivity.this,
					getResources().getString(R.string.please_wait),
					getResources().getString(R.string.querying));
			mProgressDialog.setCancelable(true);
			// Cancelling the dialog stops the request and drops the protocol singleton, so a later
			// query gets a fresh instance.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				// 取消监听器
				public void onCancel(DialogInterface dialog) {
					UpQueryStaffRouteProtocol.getInstance().stopQueryStaffRoute();
				}
			});

			// The person id comes from the same index as the spinner selection; the date is
			// today's value from GpsUtils.
			UpQueryStaffRouteProtocol.getInstance().startQueryStaffRoute(
					mPersonId[mSelectIndex], GpsUtils.getDate(),
					new AchieveInformer());
		}
	};
	
	/*** 数据通知类 */
	private class AchieveInformer implements Informer {
		public void informer(int result, AppType obj) throws IOException {

			// The dialog is closed first on every outcome, before the result code is checked.
			mProgressDialog.cancel();
			if (result == 1) {
				UpQueryStaffRouteProtocol.DnStaffRouteArray mResult = (UpQueryStaffRouteProtocol.DnStaffRouteArray) obj;

				// 如果查询线路不为空
				if (mResult != null
						&& mResult.getStaffRouteList() != null
						&& mResult.getStaffRouteList().size() > 0) {

					Intent intent = new Intent();
					intent.putExtra("mPersonId", mPersonId[mSelectIndex]);
					intent.putExtra("RightCode", mRight);
					// Only the first route of the returned list is passed on, and the cast
					// requires that element to be Serializable for the extra.
					intent.putExtra("StaffRouteList", (Serializable) mResult
							.getStaffRouteList().get(0));
					intent.setClass(StaffRouteQueryActivity.this,
							StaffRouteListActivity.class);
					startActivity(intent);
				} else {
					new WarningView().toast(StaffRouteQueryActivity.this,
							0, "当前线路为空！");
				}
			} else {
				// Any other result code is passed to WarningView to choose the message shown.
				new WarningView().toast(StaffRouteQueryActivity.this, result,
						null);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initLayoutAndTitle(getResources().getString(
				R.string.stuffroutequery_activity), getResources().getString(
				R.string.back), new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		}, null);

		// 获取权限
		mRight = getIntent().getStringExtra("RightCode");

		// 加载数据
		loadData();

		// The table is bound after loadData has filled mDatas, so the first layout already sees
		// the staff row.
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);

		initInsideButton("", null, getResources().getString(R.string.query),
				mQueryListener, // 查询
				"", null);
	}
	
	/**
	 * Rebuilds mDatas from scratch; clearing first keeps repeated calls from stacking rows.
	 */
	private void loadData() {
		mDatas.clear();

		// 员工信息
		ArrayList<FormGroupPerson> person = GroupPersonDB.getInstance()
				.getGroupPersonList(1);
		int length = person.size();
		// With no persons the arrays keep their previous contents, which on first load are empty.
		// Example: three persons give mRange with three names and mPersonId with their three ids
		// in the same order.
		if (length > 0) {
			mRange = new String[length];
			mPersonId = new Integer[length];

			for (int i = 0; i < length; i++) {
				FormGroupPerson groupPerson = person.get(i);
				mRange[i] = groupPerson.getName();
				mPersonId[i] = groupPerson.getId();
			}
		}

		LinkedList<BaseData> baseDatas = new LinkedList<BaseData>();

		// 查询人名下拉菜单
		baseDatas.add(new BaseData(getResources().getString(R.string.stuffroutequery_activity_stuff), // 查询人
				getResources().getString(R.string.please_select),
				R.drawable.imageview_down_arrow,
				R.layout.base_spinner_item, 
				new AdapterView.OnItemSelectedListener() {

					// 选择监听器
					public void onItemSelected(AdapterView<?> parent,
							View v, int position, long id) {
						// A callback arriving while the flag is set is ignored and only clears the
						// flag; the next one is applied and then sets the flag again, so the
						// callback after each handled selection is skipped as well.
						if (mFirstTime) {
							mFirstTime = false;
						} else {
							// The row keeps the chosen position in mMaxnum and its displayed text
							// in mContent, both reached through the first row of the first
							// section.
							mDatas.get(0).get(0).mMaxnum = position;
							mSelectIndex = position;

							if (position < 2) {
								mDatas.get(0).get(0).mContent = mRange[position];
							} else {
								mDatas.get(0).get(0).mContent = "";
							}
							mScrollView.refreshTableView();
							mFirstTime = true;
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				}, 
				mRange,
				0));

		// mDatas holds one section with this single row, which is why the listener reads
		// mDatas.get(0).get(0).
		mDatas.add(baseDatas);
	}
}
