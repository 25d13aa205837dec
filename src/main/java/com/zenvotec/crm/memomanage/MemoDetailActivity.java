/*
 * Shows a form for creating or editing one memo, with two date rows that open a date picker, a
 * content entry row, and a save action that checks the input and writes to MemoDB. onCreate copies
 * the intent extras into the three string fields, builds the title bar, then builds the rows that
 * the scroll view reads through mDatas. The date listeners write each picked date into both its
 * string field and its row object. Saving reads the content back from the third row, so the row
 * order must stay: start at 0, end at 1, content at 2. A successful save closes the screen.
 */
package com.zenvotec.crm.memomanage;

import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.LinkedList;

public class MemoDetailActivity extends BaseActivity {
	/**
	 * Defaults to true when the intent carries no "isAdd" extra; false means the screen edits
	 * mMemoInfo.
	 */
	private boolean isAdd;
	private LinkedList<BaseData> detailItems = new LinkedList<BaseData>();
	private String mStrStartDate;
	private String mStrEndDate;
	private String mContentStr;
	/**
	 * Set only in edit mode; saveDataToDatabase reads its ID when isAdd is false.
	 */
	private MemoInfo mMemoInfo = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before loadData, because the rows are built from the strings it fills.
		initPara();
		initTitle();
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}

	private void initPara() {
		isAdd = this.getIntent().getBooleanExtra("isAdd", true);
		if (isAdd == false) {
			Bundle bundle = this.getIntent().getExtras();
			// In edit mode with no extras bundle, the three strings keep their default null.
			if (bundle != null) {
				mMemoInfo = (MemoInfo) bundle.getSerializable("memoInfo");
				if (mMemoInfo != null) {
					mStrStartDate = mMemoInfo.getmStartTime();
					mStrEndDate = mMemoInfo.getmEndTime();
					mContentStr = mMemoInfo.getmContent();
				} else {
					mStrStartDate = "";
					mStrEndDate = "";
					mContentStr = "";
				}
			}
		} else {
			mStrStartDate = "";
			mStrEndDate = "";
			mContentStr = "";
		}
	}

	private void initTitle() {
		String titleStr;
		if(isAdd){
			titleStr = getResources().getString(R.string.memomanage_detailactivity_addmemo);
		}else{
			titleStr = getResources().getString(R.string.memomanage_detailactivity_modifymemo);
		}
		// The left listener closes without saving; the right one runs validation and persistence.
		initLayoutAndTitle(titleStr, getResources().getString(R.string.save), 
				new View.OnClickListener() {
					public void onClick(View v) {
						MemoDetailActivity.this.finish();
					}
				}, 
				new View.OnClickListener() {
					public void onClick(View v) {
						saveDataToDatabase();
					}
				});
	}

	private void loadData() {
		// This screen adds a single group, detailItems, so the listeners address rows as
		// mDatas.get(0).get(n).
		mDatas.clear();
		detailItems.add(new BaseData(
				getResources().getString(R.string.start_date),mStrStartDate,
				getResources().getString(R.string.please_select),
				R.drawable.imageview_arrow,R.layout.base_text_image_item,
				startDateListener));
		detailItems.add(new BaseData(
				getResources().getString(R.string.end_date),mStrEndDate,
				getResources().getString(R.string.please_select),
				R.drawable.imageview_arrow,R.layout.base_text_image_item,
				endDateListener));
		// Content row at index 2, read back by saveDataToDatabase; the value 200 is passed through
		// unchanged.
		detailItems.add(new BaseData(mContentStr,
				R.layout.base_edittext_only_item,200,
				getResources().getString(R.string.please_input_memo_content)));
		mDatas.add(detailItems);
	}
	
	private void saveDataToDatabase(){
		// The text typed into the edit row is held by the row object, not by mContentStr, so it is
		// copied back before the checks.
		mContentStr = detailItems.get(2).mContent;
		// Checks run in order and stop at the first failure, showing one toast: start date, then
		// end date, then the order of the two, then the content.
		if(mStrStartDate.equals("")){
			new WarningView().toast(this, R.string.please_choose_start_time);
		}
		else if(mStrEndDate.equals("")){
			new WarningView().toast(this, R.string.please_choose_end_time);
		}
		else if(!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate)){
			new WarningView().toast(this, getResources().getString(R.string.declare_please_modify_time_interval));
		}
		else if(mContentStr.equals("")){
			new WarningView().toast(this,R.string.please_input_memo_content);
		}
		else{
			// A new object is built even when editing, and its status is set to 1 (unread) on
			// every save, so an edited memo shows as unread again in the list.
			MemoInfo tempData = new MemoInfo();
			tempData.setmStartTime(mStrStartDate);
			tempData.setmEndTime(mStrEndDate);
			tempData.setmContent(mContentStr);
			// 1: unread
			tempData.setmStatus(1);
			if(!isAdd){
				// Keeping the original ID and passing false makes MemoDB edit the existing record
				// instead of adding one.
				tempData.set_ID(mMemoInfo.get_ID());
				MemoDB.getInstance().addOrEditMemoItem(tempData, false);
			}else{
				MemoDB.getInstance().addOrEditMemoItem(tempData, true);
			}
			finish();
		}
		
	}
	
	private View.OnClickListener startDateListener = new View.OnClickListener() {
		// These fields are overwritten on every click, so they only carry the picker's starting
		// date.
		int year,month,day;
		@Override
		public void onClick(View v) {
			Calendar mycalendar = Calendar.getInstance();
			// With no date chosen yet, the picker opens on today; otherwise it opens on the stored
			// date, whose parts getDateBytes returns at indexes 0, 1 and 2. The month is reduced
			// by one because Calendar months start at zero, so a stored month 3 opens as 2.
			year = (mStrStartDate.length() == 0) 
					? mycalendar.get(Calendar.YEAR) 
					  : GpsUtils.getDateBytes(mStrStartDate)[0];
			month = (mStrStartDate.length() == 0)
					? mycalendar.get(Calendar.MONTH) 
					  : (GpsUtils.getDateBytes(mStrStartDate)[1] - 1);
			day = (mStrStartDate.length() == 0)
					? mycalendar.get(Calendar.DAY_OF_MONTH) 
					  : GpsUtils.getDateBytes(mStrStartDate)[2];
			
			new YXDateView(MemoDetailActivity.this,new YXDateView.DateListener(){
				
				@Override
				public void onDateChange(int year, int month, int day) {
					// The "00" pattern pads to two digits, so year y, month 3, day 5 becomes
					// "y-03-05".
					String pattern = "00";
					DecimalFormat decimal = new DecimalFormat(pattern);
					StringBuffer sb = new StringBuffer();
					sb.append(year);sb.append("-");
					sb.append(decimal.format(month));sb.append("-");
					sb.append(decimal.format(day));
					mStrStartDate = sb.toString();
					// Setting the row content and clearing its hint makes the row show the date
					// instead of the placeholder; refreshListView(0) redraws group 0.
					mDatas.get(0).get(0).mContent = mStrStartDate;
					mDatas.get(0).get(0).mHint = null;
					mScrollView.refreshListView(0);
				}
			},year, month, day);
		}
	};

	/**
	 * Mirrors startDateListener, but for mStrEndDate and row index 1.
	 */
	private View.OnClickListener endDateListener = new View.OnClickListener() {
		int year,month,day;
		@Override
		public void onClick(View v) {
			Calendar mycalendar = Calendar.getInstance();
			year = (mStrEndDate.length() == 0)
					? mycalendar.get(Calendar.YEAR) 
					  : GpsUtils.getDateBytes(mStrEndDate)[0];
			month = (mStrEndDate.length() == 0) 
					? mycalendar.get(Calendar.MONTH)
					  : (GpsUtils.getDateBytes(mStrEndDate)[1] - 1);
			day = (mStrEndDate.length() == 0)
					? mycalendar.get(Calendar.DAY_OF_MONTH) 
					  : GpsUtils.getDateBytes(mStrEndDate)[2];
			
			new YXDateView(MemoDetailActivity.this,new YXDateView.DateListener(){
				
				@Override
				public void onDateChange(int year, int month, int day) {
					String pattern = "00";
					DecimalFormat decimal = new DecimalFormat(pattern);
					StringBuffer sb = new StringBuffer();
					sb.append(year);sb.append("-");
					sb.append(decimal.format(month));sb.append("-");
					sb.append(decimal.format(day));
					mStrEndDate = sb.toString();
					mDatas.get(0).get(1).mHint = null;
					mDatas.get(0).get(1).mContent = mStrEndDate;
					mScrollView.refreshListView(0);
				}
			},year, month, day);
		}
	};
}
