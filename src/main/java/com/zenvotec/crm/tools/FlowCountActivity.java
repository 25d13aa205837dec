/*
 * Shows data usage for last month and this month in the base class's list. loadData first saves
 * the current traffic under the network type. It then queries NetworkFlowDB for two date ranges
 * and puts one group of two rows into mDatas. The data source and delegate are set only after the
 * data is loaded.
 */
package com.zenvotec.crm.tools;

import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.network.NetworkFlowDB;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

/**
 * 流量统计
 * 
 */
public class FlowCountActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initLayoutAndTitle("流量统计", "", new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		
		loadData();

		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// 按当前网络类型保存流量
		int type = 1;
		// Traffic is saved as type 2 on Wi‑Fi and type 1 otherwise.
		if (NetWork.isWifiConnected(this)) {
			type = 2;
		}
		NetworkFlowDB.getInstance().saveNetworkFlow(type);

		mDatas.clear();

		String curDate = GpsUtils.getDate();// 当前日期
		// Index 0 is used as the year and index 1 as the month.
		int[] date = GpsUtils.getDateBytes(curDate);
		int year = date[0];
		int month = date[1];

		// 本月流量统计
		String startDate = String.format("%04d-%02d-%02d", year, month, 1);
		String endDate = curDate;
		// This month runs from day 1 through today.
		float curMonthFlow = NetworkFlowDB.getInstance().getNetworkFlow(
				startDate, endDate, 1);

		// 上月流量统计
		if (month == 1) {
			year--;
			month = 12;
		} else {
			month--;
		}
		startDate = String.format("%04d-%02d-%02d", year, month, 1);
		// The range ends on the month's last day from GpsUtils.getDay.
		endDate = String.format("%04d-%02d-%02d", year, month,
				GpsUtils.getDay(year, month));
		float lastMonthFlow = NetworkFlowDB.getInstance().getNetworkFlow(
				startDate, endDate, 1);

		// 上月及本月流量
		LinkedList<BaseData> obj1 = new LinkedList<BaseData>();
		// Each value is divided by 1024*1024 and shown with two decimals, e.g. 3145728 gives "3.00
		// M".
		obj1.add(new BaseData("上月流量统计", String.format("%.2f M", lastMonthFlow
				/ (1024 * 1024.0f)), 0, R.color.green,
				R.layout.base_text_image_item));
		obj1.add(new BaseData("本月流量统计", String.format("%.2f M", curMonthFlow
				/ (1024 * 1024.0f)), 0, R.color.orange,
				R.layout.base_text_image_item));
		mDatas.add(obj1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
