/*
 * Collects a start date, an end date and, for users who are not salesmen, a chosen salesman, then
 * opens AlreadyReportedActivity with those values as query extras. The issalesman intent flag
 * decides whether a person row is shown or the logged-in user's id is used instead. Each row's
 * listener updates its field and the matching entry in mDatas, then refreshes mScrollView. The
 * chosen values are carried across activity recreation in the saved-instance bundle.
 */
package com.zenvotec.crm.realreport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.shopmanage.PersonSelectActivity;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

/**
 * @brief 报备查询界面
 */
public class ReportSearchActivity extends BaseActivity {
	
	private static final int SELCT_TYPE = 0;

	/**
	 * This stays 0 until a person is picked or the salesman's own id is taken, and a value of 0
	 * blocks the search.
	 */
	private int mPersonId = 0;
	private String mStrSelPerson = "";
	private String mPersonName;

	private String mStrStartDate;
	private String mStrEndDate;
	
	private boolean isSalesMan = false;//是否是业务员

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParam();
		initLayout();
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}

	private void initParam() {
		// Both dates start from GpsUtils.getDate, so a search can run without opening either
		// picker.
		mStrStartDate = mStrEndDate = GpsUtils.getDate();
		
		Intent intent = this.getIntent();
		isSalesMan = intent.getBooleanExtra("issalesman", false);
	}

	private void initLayout() {
		//布局框架
		initLayoutTitle("搜索");
		initInsideButton("", null, "", null, "查询", new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if(TextUtils.isEmpty(mStrStartDate)){
					 new WarningView().toast(ReportSearchActivity.this, "请选择开始日期");
				}else if(TextUtils.isEmpty(mStrEndDate)){
					 new WarningView().toast(ReportSearchActivity.this, "请选择结束日期");
				}else{
					//设置查询参数
					if(isSalesMan){
						mPersonId = PrefsSys.getUserId();
					}
					if(mPersonId == 0){
						 new WarningView().toast(ReportSearchActivity.this, "请选择要查询的业务员");
					}else{
						Intent intent = new Intent();
						// OperType 2, the person id and both date strings, as held in the fields,
						// are the extras the result screen receives for its query.
						intent.putExtra("OperType", 2);
						intent.putExtra("PersonId", mPersonId);
						intent.putExtra("BeginDate", mStrStartDate);
						intent.putExtra("EndDate", mStrEndDate);
						intent.setClass(ReportSearchActivity.this, AlreadyReportedActivity.class);
						ReportSearchActivity.this.startActivity(intent);
					}
				}
			}

		});
		
	}

	private void loadData() {
		LinkedList<BaseData> obj1 = new LinkedList<BaseData>();
		obj1.add(new BaseData(
				getResources().getString(R.string.start_date),
				mStrStartDate, getResources().getString(R.string.please_select),
				R.drawable.imageview_arrow, R.layout.base_text_image_item,
				startDateListener));
		obj1.add(new BaseData(
				getResources().getString(R.string.end_date),
				mStrEndDate, getResources().getString(R.string.please_select),
				R.drawable.imageview_arrow, R.layout.base_text_image_item,
				endDateListener));
		// The person row exists only for non-salesmen, which makes it index 2 in the first group;
		// onActivityResult and onRestoreInstanceState write to that index.
		if(!isSalesMan){
			obj1.add(new BaseData(
					getResources().getString(R.string.salesman_str), mStrSelPerson,
					getResources().getString(R.string.please_select), R.drawable.imageview_arrow,
					R.layout.base_text_image_item, mPersonListener));
		}
		mDatas.add(obj1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the person picker is started with SELCT_TYPE, and its row exists only for
		// non-salesmen, so writing to row 2 here matches the layout. A pick that returns no data
		// changes nothing.
		if (requestCode == SELCT_TYPE && data != null) {
			Bundle extras = data.getExtras();
			mPersonId = extras.getInt("PersonId");
			mPersonName = extras.getString("PersonName");
			StringBuffer sb = new StringBuffer();
			sb.append(mPersonId)
					.append(':')
					.append(mPersonName);
			if (null != sb && sb.length() > 0) {
				mStrSelPerson = mPersonName;
				mDatas.get(0).get(2).mContent = mStrSelPerson;
				mDatas.get(0).get(2).mHint = null;
				mScrollView.refresh();
			}

		}
	}
	
	/****************************** 事件监听器 ***************************************/
	private View.OnClickListener startDateListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String date = mStrStartDate;
			if (null == date || date.length() == 0) {// 如果为空，默认是当前日期
				date = GpsUtils.getDate();
			}
			// The date string is split into year, month and day in slots 0 to 2. The month goes to
			// the picker one lower than parsed, while onDateChange formats its month as received,
			// zero-padded, so month 3 and day 5 become 03 and 05.
			int[] dateAry = GpsUtils.getCurDateBytes(date);
			YXDateView dateView = new YXDateView(ReportSearchActivity.this, new YXDateView.DateListener() {
				@Override
				public void onDateChange(int year, int month, int day) {
					mStrStartDate = String.format("%04d-%02d-%02d", year,
							month, day);
					mDatas.get(0).get(0).mContent = mStrStartDate;
					mDatas.get(0).get(0).mHint = null;
					mScrollView.refresh();
				}
			}, dateAry[0], dateAry[1] - 1, dateAry[2], 0);
			dateView.show();
		}
	};

	private View.OnClickListener endDateListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An end date can be picked only after a start date exists, because the chosen end
			// date is checked against it.
			if(TextUtils.isEmpty(mStrStartDate)){
				 new WarningView().toast(ReportSearchActivity.this, "请选择开始日期");
				 return;
			}
			String date = mStrEndDate;
			if (null == date || date.length() == 0) {// 如果为空，默认是当前日期
				date = GpsUtils.getDate();
			}
			int[] dateAry = GpsUtils.getCurDateBytes(date);
			YXDateView dateView = new YXDateView(ReportSearchActivity.this, new YXDateView.DateListener() {
				@Override
				public void onDateChange(int year, int month, int day) {
					String date = String.format("%04d-%02d-%02d", year,
							month, day);
					// When isStartDateBeforeEndDate returns false, a toast is shown and the
					// previous end date and its row stay unchanged.
					if (GpsUtils.isStartDateBeforeEndDate(mStrStartDate, date) == false) {
						new WarningView().toast(ReportSearchActivity.this, getResources().getString(R.string.declare_please_input_date_err_interval));
						
					} else {
						mStrEndDate = date;
						mDatas.get(0).get(1).mContent = mStrEndDate;
						mDatas.get(0).get(1).mHint = null;
						mScrollView.refresh();
					}
					
				}
			}, dateAry[0], dateAry[1] - 1, dateAry[2], 0);
			dateView.show();

		}
	};

	private View.OnClickListener mPersonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ReportSearchActivity.this,PersonSelectActivity.class);
			// The current user's group id goes to the person picker as GroupID, and the pick comes
			// back through onActivityResult.
			intent.putExtra("GroupID", PrefsSys.getGroupId());
			startActivityForResult(intent, SELCT_TYPE);
		}

	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The person id, the person name and both dates are kept across activity recreation;
		// onRestoreInstanceState reads back the same keys.
		outState.putInt("mPersonId", mPersonId);
		outState.putString("mStrSelPerson", mStrSelPerson);
		outState.putString("mStrStartDate", mStrStartDate);
		outState.putString("mStrEndDate", mStrEndDate);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// isSalesMan was already set from the intent in onCreate, which runs first, so the person
		// row is written only when it exists. The dates are copied into rows 0 and 1 without
		// clearing their hints.
		mPersonId = savedInstanceState.getInt("mPersonId");
		mStrStartDate = savedInstanceState.getString("mStrStartDate");
		mStrEndDate = savedInstanceState.getString("mStrEndDate");
		mStrSelPerson = savedInstanceState.getString("mStrSelPerson", "");
		mDatas.get(0).get(0).mContent = mStrStartDate;
		mDatas.get(0).get(1).mContent = mStrEndDate;
		if (!isSalesMan && !TextUtils.isEmpty(mStrSelPerson)) {
			mDatas.get(0).get(2).mContent = mStrSelPerson;
			mDatas.get(0).get(2).mHint = null;
		}
		mScrollView.refresh();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
