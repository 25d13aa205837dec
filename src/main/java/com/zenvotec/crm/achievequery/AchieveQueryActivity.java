/*
 * Lets the user pick a query date and a salesman, sends an achievement query through
 * AchieveQueryProtocol, and opens AchieveTableActivity with the returned rows. loadData builds one
 * section of two rows in mDatas: row 0 is the date and row 1 is the salesman spinner, which the
 * scroll view renders. Row taps, spinner picks and the date dialog write back into mDatas and into
 * the fields mStrQueryDate and mPersonId. The query button reads those fields, and AchieveInformer
 * handles the reply. The right code from the launching Intent decides whether a query is sent at
 * all and which request type the protocol uses.
 */
package com.zenvotec.crm.achievequery;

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
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class AchieveQueryActivity extends BaseActivity {
	/**
	 * Zero until the spinner reports a selection, and sent as-is if the user queries without
	 * picking.
	 */
	private int mPersonId = 0;
	private String mStrQueryDate;
	/**
	 * Taken from the RightCode extra; while it is null the query button does nothing.
	 */
	private String mRight;
	private Dialog mProgressDialog;
	private Calendar mCalendar;
	private ArrayList<FormGroupPerson> mPersonList;
	
	/********************************************************************
	 * @description： 业务员选择监听
	 *******************************************************************/
	private AdapterView.OnItemSelectedListener personSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Guards against position -1 and against positions past the end of the person list.
			if (position != -1 && position < mPersonList.size()) {
				mPersonId = mPersonList.get(position).getId();
				// 重绘时按mMaxnum重选，记下所选的业务员
				((BaseData) ((List) mDatas.get(0)).get(1)).mMaxnum = position;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(getResources().getString(R.string.achievequery_activity_achievetable), getResources().getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		mRight = getIntent().getStringExtra("RightCode");
		mCalendar = Calendar.getInstance();
		// loadData fills mDatas before this activity is set as the scroll view's data source and
		// delegate.
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
		initInsideButton("", null, getResources().getString(R.string.query), mQueryListener, "", null);
	}

	private class AchieveInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			// Dialog.cancel also runs the OnCancelListener set in mQueryListener, so
			// stopAchieveQuery runs after every reply as well as when the user dismisses the
			// dialog.
			mProgressDialog.cancel();
			if (result == 1) {
				AchieveQueryProtocol.DnAchievementArray mResult = (AchieveQueryProtocol.DnAchievementArray) obj;
				// A success with an empty list opens nothing and shows no message.
				if (mResult != null && mResult.getAchievementList().size() > 0) {
					Intent intent = new Intent();
					// The list travels as a Serializable extra, which is why
					// DnAchieveQueryProtocol implements Serializable.
					intent.putExtra("AchievementList", (Serializable) mResult.getAchievementList());
					intent.putExtra("RightCode", mRight);
					intent.setClass(AchieveQueryActivity.this, AchieveTableActivity.class);
					startActivity(intent);
				}
			} else {
				new WarningView().toast(AchieveQueryActivity.this, result, null);
			}
		}

	}

	private YXOnClickListener mQueryListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Without a right code, no dialog is shown and no request is made.
			if (mRight != null) {
				mProgressDialog = ProgressDialog.show(AchieveQueryActivity.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.querying));

				// The dialog is cancelable so the user can back out, and cancelling stops the
				// pending request.
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						AchieveQueryProtocol.getInstance().stopAchieveQuery();
					}

				});
				AchieveQueryProtocol.getInstance().startAchieveQuery(mStrQueryDate, mRight, mPersonId, new AchieveInformer());
			}

		}
	};

	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		if (indexPath.getSection() == 0) {
			int position = indexPath.getRow();
			if (position == 0) {
				int mSelectYear = 0;
				// The picker is seeded from the current query date, or from today's calendar
				// fields when the date is empty. Indexes 0, 1 and 2 of getDateBytes are used as
				// year, month and day, with the month lowered by one because the picker counts
				// months from zero.
				if (mStrQueryDate.length() == 0) {
					mSelectYear = mCalendar.get(Calendar.YEAR);
				} else {
					mSelectYear = GpsUtils.getDateBytes(mStrQueryDate)[0];
				}

				int mSelectMonth = 0;// Calendar 月份下标从0开始
				if (mStrQueryDate.length() == 0) {
					mSelectMonth = mCalendar.get(Calendar.MONTH);
				} else {
					mSelectMonth = GpsUtils.getDateBytes(mStrQueryDate)[1] - 1;
				}

				int mSelectDay = 0;
				if (mStrQueryDate.length() == 0) {
					mSelectDay = mCalendar.get(Calendar.DAY_OF_MONTH);
				} else {
					mSelectDay = GpsUtils.getDateBytes(mStrQueryDate)[2];
				}
				new YXDateView(this, new YXDateView.DateListener() {
					@Override
					public void onDateChange(int selectYear, int selectMonth, int selectDay) {
						// Formats as a four-digit year with two-digit month and day, so month 3
						// and day 7 become "03" and "07".
						mStrQueryDate = String.format("%04d-%02d-%02d", selectYear, selectMonth, selectDay);
						((BaseData) ((List) mDatas.get(0)).get(0)).mContent = mStrQueryDate;
						((BaseData) ((List) mDatas.get(0)).get(0)).mHint = null;
						// Only section 0 is redrawn; it shows the new date and drops the hint.
						mScrollView.refreshListView(0);
					}
				}, mSelectYear, mSelectMonth, mSelectDay);
			}
		}
	}

	/********************************************************************
	 * @description：加载数据
	 *******************************************************************/
	private void loadData() {
		LinkedList<BaseData> section;
		section = new LinkedList<BaseData>();
		// 查询日期
		mStrQueryDate = GpsUtils.getDate();
		section.add(new BaseData(getResources().getString(R.string.date), mStrQueryDate, getResources().getString(R.string.please_select),
				R.drawable.imageview_arrow, R.layout.base_text_image_item, 0, 0));
		// Index i in mPersonList matches spinner item i, which onItemSelected relies on to map a
		// position to a person id.
		mPersonList = GroupPersonDB.getInstance().getGroupPersonList(1, true);
		String[] items = new String[mPersonList.size()];
		for (int i = 0; i < mPersonList.size(); ++i) {
			items[i] = mPersonList.get(i).getName();
		}
		section.add(new BaseData(getResources().getString(R.string.salesman_str), getResources().getString(R.string.please_select), R.drawable.imageview_arrow,
				R.layout.base_spinner_item, personSelectedListener, items, 0));
		mDatas.add(section);
	}

}
