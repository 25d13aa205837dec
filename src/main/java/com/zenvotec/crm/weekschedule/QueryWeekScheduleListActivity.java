/*
 * Shows a filterable list of week plans and summaries and opens them for viewing or creation.
 * onCreate starts a query through WeekScheduleQueryProtocol behind a cancelable progress dialog.
 * QueryWeekScheduleInfomer stores the full result in mAllWeekScheduleAry, copies it into
 * mCurWeekScheduleAry and rewrites the local table_schedule rows. The two spinners set mTimeIndex
 * and mTypeIndx, and filterData rebuilds mCurWeekScheduleAry from the full list for
 * WeekScheduleAdapter to draw. A form returned by WeekScheduleDetailActivity replaces the entry
 * with the same id or is put first, then the list is filtered again.
 */
package com.zenvotec.crm.weekschedule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class QueryWeekScheduleListActivity extends UniversalUIActivity{
	
	/**
	 * Request code for both creating a form from the popup and opening an existing row, so
	 * onActivityResult merges the returned form the same way in both cases.
	 */
	private static final int 		ADD_WEEKSCHEDULE = 1;
	
	/**
	 * 1 for RightCode M_JHZJ, 2 for M_JHZJ_JL, otherwise 0; it is sent to the query and the detail
	 * screen, and 2 makes each row start with the person's name.
	 */
	private int 					mQueryType = 0;
	private PopupWindow             mPopupWindow;
	/**
	 * Type spinner position: 0 keeps every form, any other value must equal the form's getType(),
	 * so positions 1 and 2 must match the type values 1 and 2.
	 */
	private int 					mTypeIndx = 0;
	private int 					mTimeIndex = 0;
	private ListView 			    mListView;
	private Dialog 					mProgressDialog;									//进度条对话框类
	
	private WeekScheduleAdapter 	mAdapter;
	private ArrayList<FormWeekSchedule> mAllWeekScheduleAry = null;						//所有周计划
	/**
	 * Rebuilt by filterData and replaced by a clone when the query succeeds; the adapter reads
	 * this field on every call, so it sees the replacement.
	 */
	private ArrayList<FormWeekSchedule> mCurWeekScheduleAry = new ArrayList<FormWeekSchedule>();; //当前显示的周总计划列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// RightCode must be present, because equals is called on it directly.
		String rightCode = getIntent().getStringExtra("RightCode");
		if(rightCode.equals("M_JHZJ")){
			mQueryType = 1;
		}else if(rightCode.equals("M_JHZJ_JL"))
			mQueryType = 2;
		queryDialog();
		initLayout();	
		findView();

	}

	private void queryDialog() {
		mProgressDialog = ProgressDialog.show(this,
				getResources().getString(R.string.please_wait),
				getResources().getString(R.string.querying));
		// Cancelling the dialog, for example with the back key, also stops the running query.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				WeekScheduleQueryProtocol.getInstance().stopWeekScheduleQuery();
			}
		});
		WeekScheduleQueryProtocol.getInstance().startWeekScheduleQuery(mQueryType,new QueryWeekScheduleInfomer());
	}
	
	private void initLayout() {
		// The left button closes the screen; the add button opens the plan/summary popup below
		// itself.
		initLayoutAndTitle(R.layout.query_weekschedulelist_activity, R.string.weekschedule_list_activity, R.string.add_new, new YXOnClickListener(){
			@Override
			public void onNewClick(View v) {
				finish();
			}}, new YXOnClickListener(){
				@Override
				public void onNewClick(View v) {
					getPopupWindow();
			    	mPopupWindow.showAsDropDown(v);
				}});
	}
		
	/**
	 * If a popup already exists it is dismissed and the caller then shows that same instance
	 * again; only when mPopupWindow is null is a new one built.
	 */
	private void getPopupWindow() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}
	
	private void initPopuptWindow() {
		ArrayList<String> datas = new ArrayList<String>();		
		datas.add(getResources().getString(R.string.weekschedule_detail_activity_plan));
		datas.add(getResources().getString(R.string.weekschedule_detail_activity_summary));
		
		View popupWindowView = getLayoutInflater().inflate(R.layout.common_listview_activity, null, false);
		popupWindowView.setBackgroundColor(getResources().getColor(R.color.transparent));
		// Width is a third of the screen; height gives each entry dip2px(40) plus one pixel, so
		// the two entries take twice that.
		int popupWindowWidth = HardWare.getScreenWidth() / 3;
		int popupWindowHeight = datas.size() * (GpsUtils.dip2px(40) + 1);
		mPopupWindow = new PopupWindow(popupWindowView, popupWindowWidth,
				popupWindowHeight, true);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.corners_bg));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);

		// Any touch on the popup's view dismisses it and nulls mPopupWindow, so the next press of
		// the add button builds a fresh popup; returning false does not consume the event.
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != mPopupWindow && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
				return false;
			}
		});	
		ListView listView = (ListView)popupWindowView.findViewById(R.id.listview);
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, R.layout.popuplistview_item,datas);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
		    	
		    	Intent intent = new Intent();
		    	// Position 0 gives OperType 1 (plan) and position 1 gives 2 (summary), the same
		    	// type values the filter and adapter use.
		    	intent.putExtra("OperType", pos+1);
		    	intent.putExtra("QueryType", mQueryType);
		    	intent.setClass(QueryWeekScheduleListActivity.this, WeekScheduleDetailActivity.class);
		    	startActivityForResult(intent, ADD_WEEKSCHEDULE);
		    	if (null != mPopupWindow && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
			}
		});
	}
	
	private void findView() {
		Spinner spinnerTime = (Spinner) findViewById(R.id.spinner_time);
		Spinner spinnerType = (Spinner) findViewById(R.id.spinner_type);
		mListView = (ListView) findViewById(R.id.listview);
				
		// Positions 0, 1 and 2 (all, previous three months, current month) are the mTimeIndex
		// values that isTimeConfirm checks.
		String timeAry[] = { "全部", "前三月", "当月" };
		ArrayAdapter<String> Adapter = new ArrayAdapter<String>(this,
				R.layout.common_spinner, timeAry);
		Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTime.setAdapter(Adapter);
		spinnerTime.setOnItemSelectedListener(timeSelect);
		
		// Positions 0, 1 and 2 (all, plan, summary); filterData compares a non-zero position with
		// getType().
		String typeAry[] = { "全部", "周计划", "周总结" };
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
				R.layout.common_spinner, typeAry);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerType.setAdapter(typeAdapter);
		spinnerType.setOnItemSelectedListener(typeSelect);
		
		mAdapter = new WeekScheduleAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(itemClickListener);
	}
	
	private OnItemSelectedListener timeSelect = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			mTimeIndex = position;
			filterData();
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	private OnItemSelectedListener typeSelect = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			mTypeIndx = position;
			filterData();
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	/**
	 * Clears the shown list and copies back every form that passes both filters; while the full
	 * list is still null the shown list just stays empty and the adapter is not notified. Example:
	 * type 2 with time 0 keeps only forms whose getType() is 2.
	 */
	private void filterData() {
		mCurWeekScheduleAry.clear();
		if(null != mAllWeekScheduleAry){
			for(int i=0; i<mAllWeekScheduleAry.size(); i++){
				if(mTypeIndx != 0 && mAllWeekScheduleAry.get(i).getType() != mTypeIndx){
					continue;
				}					
				if(mTimeIndex != 0 && !isTimeConfirm(mAllWeekScheduleAry.get(i))){//按月份
					continue;
				}
				mCurWeekScheduleAry.add(mAllWeekScheduleAry.get(i));
			}
			mAdapter.notifyDataSetChanged();
		}		
	}
		
	/**
	 * Keeps a form whose period overlaps the range from limitStart to the last day of the current
	 * month, comparing yyyy-MM-dd strings, which order correctly only when zero-padded like the
	 * limits built here.
	 */
	private boolean isTimeConfirm(FormWeekSchedule form) {
		boolean isConfirm = true;
		if(mTimeIndex == 0){//全部
			isConfirm = true;
			return isConfirm;
		}
		String beginDate, endDate;
		beginDate = form.getBeginTime();//开始日期
		endDate = form.getEndTime();//结束日期
		// Index 0 is used as the year and index 1 as the month when the limits are formatted.
		int curDate[] = GpsUtils.getCurDateBytes();	
		String limitStart = "";
		// getDay gives the month's day count, so limitEnd is the last day of the current month.
		String limitEnd = String.format("%04d-%02d-%02d", curDate[0], curDate[1], GpsUtils.getDay(curDate[0], curDate[1]));//当月最后一天
		if(mTimeIndex == 1){//前三月
			int startYear = curDate[0];
			// Going back three months can pass the start of the year: month 2 gives -1, which
			// becomes month 11 of the previous year, so limitStart is the first day of that month.
			int startMonth = curDate[1] - 3;
			if (startMonth <= 0) {//跨年
				startMonth += 12;
				startYear--;
			}
			limitStart = String.format("%04d-%02d-%02d", startYear, startMonth, 1);
		}else if(mTimeIndex == 2){//当月
			limitStart = String.format("%04d-%02d-%02d", curDate[0], curDate[1], 1);
		}
		
		// A form is dropped only if it starts after limitEnd or ends before limitStart, so a form
		// that straddles either limit is still kept.
		if (beginDate.compareTo(limitEnd) > 0 || endDate.compareTo(limitStart) < 0) {//不在时间范围内
			isConfirm = false;
		}
		return isConfirm;
	}
		
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.putExtra("QueryType", mQueryType);
			// position indexes the filtered list, and an existing form is opened with its own type
			// as OperType.
			intent.putExtra("OperType", mCurWeekScheduleAry.get(position).getType());
			intent.putExtra("FormWeekSchedule", (Serializable) mCurWeekScheduleAry.get(position));
			intent.setClass(QueryWeekScheduleListActivity.this, WeekScheduleDetailActivity.class);   
			startActivityForResult(intent, ADD_WEEKSCHEDULE);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without extras, such as leaving the detail screen without saving, changes
		// nothing.
		if(data == null || data.getExtras() == null) {
			return;
		}
		Bundle extras = data.getExtras();
		switch(requestCode){
		case ADD_WEEKSCHEDULE:
			FormWeekSchedule form = (FormWeekSchedule) extras.getSerializable("FormWeekSchedule");
			// A missing form or id 0 is treated as not saved and ignored.
			if(form == null || form.getId() == 0){
				break;
			}
			// A form can come back before the query finished or after it failed, so an empty full
			// list is created to hold it.
			if(mAllWeekScheduleAry == null){//查询未完成或失败
				mAllWeekScheduleAry = new ArrayList<FormWeekSchedule>();
			}
			// i is declared outside the loop so that i reaching size afterwards means no form had
			// this id; a new form goes to index 0 and is shown first.
			int i;
			for(i=0; i<mAllWeekScheduleAry.size(); i++){
				if(mAllWeekScheduleAry.get(i).getId() == form.getId()){
					mAllWeekScheduleAry.set(i, form);
					break;
				}
			}
			if(i >= mAllWeekScheduleAry.size()){
				mAllWeekScheduleAry.add(0, form);
			}	
			filterData();
			mAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/***
	 * 周计划查询结果informer
	 */
	private class QueryWeekScheduleInfomer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {		
	    	// The dialog is closed for every result, success or not.
	    	mProgressDialog.cancel();
			WeekScheduleQueryProtocol.DnWeekScheduleArray dnResult = (WeekScheduleQueryProtocol.DnWeekScheduleArray)obj;
			// Only result 1 counts as success; any other code is passed to WarningView to show.
			if(result == 1){
				mAllWeekScheduleAry = (ArrayList<FormWeekSchedule>) dnResult.getWeekScheduleList();
				if (null != mAllWeekScheduleAry) {
					// The shown list gets its own copy, so later filtering never removes forms
					// from mAllWeekScheduleAry; the form objects themselves are shared.
					mCurWeekScheduleAry = (ArrayList<FormWeekSchedule>) mAllWeekScheduleAry.clone();
					mAdapter.notifyDataSetChanged();
					// The local table is emptied and refilled with this result, so it holds
					// exactly the forms last downloaded.
					DBUtils.getInstance().clearTable("table_schedule");
					for(int i=0; i<mCurWeekScheduleAry.size(); i++){
						WeekScheduleDB.getInstance().saveSchedule(mCurWeekScheduleAry.get(i));
					}
				}else{
					new WarningView().toast(QueryWeekScheduleListActivity.this, getResources().getString(R.string.common_query_fail));
				}
			}else{
				new WarningView().toast(QueryWeekScheduleListActivity.this, result, null);
			}
		}
	}
	
	/**
    * 自定义Adapter
    */
	private class WeekScheduleAdapter extends BaseAdapter {		
		
		@Override
		public int getCount() {		
			return mCurWeekScheduleAry.size();
		}

		@Override
		public Object getItem(int position) {
			return mCurWeekScheduleAry.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Rows have no stable id; the position in the filtered list is used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;	
			// A recycled row keeps its TextViews in the tag, so only new rows are inflated and
			// looked up.
			if (convertView == null) {
				convertView = LayoutInflater.from(QueryWeekScheduleListActivity.this).inflate(
						R.layout.common_2_line_listview_item, null);;
				holder = new ViewHolder();			
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.tx3 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
				holder.tx5 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				holder.tx3.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			FormWeekSchedule info = mCurWeekScheduleAry.get(position);
			String beginTime = info.getBeginTime();
			String endTime = info.getEndTime();		
			StringBuffer sb = new StringBuffer();
			// Numbering restarts from 1 in the current filtered order, so a row's number changes
			// when the filters change.
			sb.append((position + 1) + ". ");
			if (mQueryType == 2) {//客户经理
				sb.append(info.getPersonName());
				sb.append(":  ");
			}
			sb.append(info.getRouteName());
			holder.tx1.setText(sb.toString());
			// Dashes in both dates become slashes and the two are joined with " - ".
			holder.tx5.setText(beginTime.replace("-", "/") + " - " + endTime.replace("-", "/"));
			// Type 1 is labelled as a plan in green; every other type is labelled as a summary in
			// red.
			if(info.getType() == 1){
				holder.tx3.setText(getResources().getString(R.string.weekschedule_detail_activity_plan));
				holder.tx3.setTextColor(getResources().getColor(R.color.green));
			}else{
				holder.tx3.setText(getResources().getString(R.string.weekschedule_detail_activity_summary));
				holder.tx3.setTextColor(getResources().getColor(R.color.red));
			}
			holder.tx3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_list_small));
			return convertView;
		}
		class ViewHolder {
			TextView tx1;
			TextView tx3;
			TextView tx5;
		}
	}
}
