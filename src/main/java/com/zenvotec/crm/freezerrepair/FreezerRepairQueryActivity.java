/*
 * Builds a query form for freezer repair records and sends the query to the server. onCreate
 * defaults both dates to today, then setListener creates the click and selection handlers, and
 * loadData puts them into the form rows in mDatas. Pressing the query button checks the dates,
 * shows a cancellable progress dialog and calls UpFreezerRepairQueryProtocol with the dates, the
 * state code and the shop name. QueryOrderInformer receives the answer and opens
 * FreezerRepairQuryResultActivity with the records, or shows a toast when there are none or the
 * call failed. The action bar item opens QueryShopListActivity and passes on the same RightCode.
 */
package com.zenvotec.crm.freezerrepair;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.ActionMenuItemId;
import com.zenvotec.crm.R;
import com.zenvotec.crm.shopmanage.QueryShopListActivity;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class FreezerRepairQueryActivity extends BaseActivity{
	//开始时间
	private String mStrStartDate = "";
	//结束时间
	private String mStrEndDate = "";
	//门店名称
	private String mStrShopName = "";
	/**
	 * Snapshot taken in onCreate; the date pickers fall back to it when their date string is
	 * empty.
	 */
	private Calendar mCalendar;
	private View.OnClickListener mStartDateListener;
	private View.OnClickListener mEndDateListener;
	private AdapterView.OnItemSelectedListener mOrderSelect; 
	private DnFreezerRepairQuery mQueryResult;
	// 查询时的进度条
	private Dialog mProgressDialog;
	/**
	 * Replaced with the server's list on each successful reply before it is handed to the result
	 * screen.
	 */
	private List<FreezerRepairInfo> mQueryList = new ArrayList<FreezerRepairInfo>();
	//点击查询按钮事件监听
	private View.OnClickListener mQueryButtonListener;
	//状态下拉框中的选项
	private String[] mStateArray;
	/**
	 * Read from the launching intent and passed unchanged to QueryShopListActivity.
	 */
	private String mRightCode;
	/**
	 * Spinner index of the state row, where 0 is "全部" and index n is the n-th state after it.
	 */
	private int mStatePos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRightCode = getIntent().getStringExtra("RightCode");
		// The order matters: index n (n ≥ 1) is sent as state code n, and the result screen maps
		// code n back to the same label.
		mStateArray = new String[]{"全部","待确认","已提交厂家","驳回","已报价","确认维修","不维修","维修完毕"};
		mCalendar = Calendar.getInstance();
		// Builds today as yyyy-MM-dd with a zero-padded month and day, because Calendar.MONTH is
		// 0-based; month index 2 with day 7 gives "…-03-07".
		mStrStartDate = mCalendar.get(Calendar.YEAR) + "-" 
                + ((mCalendar.get(Calendar.MONTH) + 1 < 10) ? "0" + (mCalendar.get(Calendar.MONTH) + 1) : ("" + (mCalendar.get(Calendar.MONTH) + 1))) + "-"
                + ((mCalendar.get(Calendar.DAY_OF_MONTH) < 10) ? "0" + mCalendar.get(Calendar.DAY_OF_MONTH) : mCalendar.get(Calendar.DAY_OF_MONTH));
		mStrEndDate = mStrStartDate;
		initLayoutTitle("冰箱维修");
		// Must come before loadData, because loadData stores the listener references in BaseData,
		// and calling it first would store nulls.
		setListener();
		loadData();
		
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
		// Puts a single query button on the screen; the zero and null arguments leave the other
		// button slots unused.
		initInsideButton(0, null, 0, null, R.string.query, mQueryButtonListener);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//申请
		MenuItem item1 = menu.add(Menu.NONE, ActionMenuItemId.ID1.ordinal(),0,"申请");
		//显示在actionbar中
		item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * The only item added here ("申请") opens the shop list for a new application; every other item
	 * goes to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		if(item.getItemId() == ActionMenuItemId.ID1.ordinal()){
			Intent intent = new Intent();
			intent.putExtra("RightCode", mRightCode);
			intent.setClass(FreezerRepairQueryActivity.this, QueryShopListActivity.class);
			startActivity(intent);
		}else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	/**
	 * Fills mDatas with three groups: dates (row 0 start, row 1 end), the state spinner, and the
	 * shop name text field; the listeners index mDatas by these positions.
	 */
	private void loadData(){
		List<BaseData> list = new LinkedList<BaseData>();
		list.add(new BaseData(getResources().getString(R.string.start_date),mStrStartDate,
                getResources().getString(R.string.please_select),
                R.drawable.imageview_arrow, R.layout.base_text_image_item, mStartDateListener));
		list.add(new BaseData(getResources().getString(R.string.end_date),mStrEndDate,
                getResources().getString(R.string.please_select),
                R.drawable.imageview_arrow, R.layout.base_text_image_item, mEndDateListener));
		
		List<BaseData> list1 = new LinkedList<BaseData>();
		//状态名称
		list1.add(new BaseData("  状态:",getResources().getString(R.string.please_select),
                 R.drawable.imageview_arrow, R.layout.base_spinner_item, mOrderSelect, mStateArray, 0));
		
		List<BaseData> list2 = new LinkedList<BaseData>();
		//门店名称
		list2.add(new BaseData("门店名称:", mStrShopName, 
                getResources().getString(R.string.please_input), 0, R.layout.base_edittext_item,  1,20));
		mDatas.add(list);
		mDatas.add(list1);
		mDatas.add(list2);
	}
	private void setListener() {
        mStartDateListener = new View.OnClickListener() {
            int year;
            int month;
            int day;
            @Override
            public void onClick(View v) {
                // A non-empty date is split into parts, and the month part minus 1 gives the
                // 0-based month the picker starts on.
                year = (mStrStartDate.length() == 0) ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrStartDate)[0];
                month = (mStrStartDate.length() == 0) ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrStartDate)[1] - 1;
                day = (mStrStartDate.length() == 0) ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mStrStartDate)[2];
                new YXDateView(FreezerRepairQueryActivity.this, new YXDateView.DateListener() {

            				@Override
            				public void onDateChange(int getYear, int getMonth, int getDay) {
            					// The picked date is written back as zero-padded yyyy-MM-dd, so
            					// month 3 and day 5 become "03" and "05".
            					DecimalFormat decimal = new DecimalFormat("00");
            					StringBuffer buffer = new StringBuffer();
            					buffer.append(getYear);
            					buffer.append("-");
            					buffer.append(decimal.format((getMonth)));
            					buffer.append("-");
            					buffer.append(decimal.format(getDay));
            					mStrStartDate = buffer.toString();
            					mDatas.get(0).get(0).mContent = mStrStartDate;
            		                // A null hint lets the row show the picked date in place of
            		                // "please select".
            		                mDatas.get(0).get(0).mHint = null;
            		                mScrollView.refreshListView(0);
            				}
            		}, year, month, day);
                }
            };
        mEndDateListener = new View.OnClickListener() {
            
                        int year;
                        int month;
                        int day;
                        @Override
                        public void onClick(View v) {
                        	// Seeds the end-date picker the same way as the start picker: today
                        	// when empty, otherwise the current end date.
                        	year = (mStrEndDate.length() == 0) ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrEndDate)[0];
                            month = (mStrEndDate.length() == 0) ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrEndDate)[1] - 1;
                            day = (mStrEndDate.length() == 0) ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mStrEndDate)[2];
                            new YXDateView(FreezerRepairQueryActivity.this, new YXDateView.DateListener() {

					    				@Override
					    				public void onDateChange(int getYear, int getMonth, int getDay) {
					    					DecimalFormat decimal = new DecimalFormat("00");
				                			StringBuffer buffer = new StringBuffer();
				                			buffer.append(getYear);
				                			buffer.append("-");
				                			buffer.append(decimal.format((getMonth)));	
								                buffer.append("-");
								                buffer.append(decimal.format(getDay));
								                mStrEndDate = buffer.toString();
								                
								                // Comparing the strings works as a date comparison
								                // only because both use the same fixed-width
								                // zero-padded format.
								                if (mStrEndDate.compareTo(mStrStartDate) < 0) {
								                    new WarningView().toast(FreezerRepairQueryActivity.this, 
								                            getResources().getString(R.string.declare_please_input_date_err_interval));
								                    // An end date before the start date is cleared and
								                    // the hint restored, so the query button will refuse
								                    // to run until a valid end date is picked.
								                    mStrEndDate = "";
								                    mDatas.get(0).get(1).mHint = "请选择";
								                } else {
								                	mDatas.get(0).get(1).mHint = null;
								                }
								                // Done after both branches so the row shows either
								                // the accepted date or an empty value.
								                mDatas.get(0).get(1).mContent = mStrEndDate;
								               
								                mScrollView.refreshListView(0);
								    				}
								    		}, year, month, day);
				                }
				            };
        //状态名称选择监听
        mOrderSelect = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
            	// Only the index is stored; it becomes the state code when the query runs.
            	mStatePos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        };
        mQueryButtonListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 校验结束时间及查询时间区间
				if (TextUtils.isEmpty(mStrEndDate)) {
					// An empty end date, either never set or cleared after an invalid pick, stops
					// the query here.
					new WarningView().toast(FreezerRepairQueryActivity.this, 
				                getResources().getString(R.string.declare_please_input_end_date_interval));
				} else if (!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate)) {
				    new WarningView().toast(FreezerRepairQueryActivity.this, getResources().getString(R.string.declare_please_modify_time_interval));
				} else {
					// The dialog is shown before the request is sent; QueryOrderInformer cancels
					// it when the reply arrives.
					mProgressDialog = ProgressDialog.show(FreezerRepairQueryActivity.this, 
	                            getResources().getString(R.string.please_wait),
	                            getResources().getString(R.string.querying));
					mProgressDialog.setCancelable(true);
					mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
						@Override
						public void onCancel(DialogInterface dialog) {
							// Backing out of the dialog stops the running request, so no result
							// screen opens for it.
							UpFreezerRepairQueryProtocol.getInstance().stopQuery();
						}
					});
					//状态，选择"全部"时传-1
					int pos = mStatePos;
					// "全部" (index 0) is sent as -1, which asks for every state; index 3 ("驳回") is
					// sent as "3".
					if(mStatePos == 0){
						pos = -1;
					}
					String state = String.valueOf(pos);
					//门店名称
					mStrShopName = mDatas.get(2).get(0).mContent;
					UpFreezerRepairQueryProtocol.getInstance().queryFreezerRepair(mStrStartDate,
									mStrEndDate,state,mStrShopName,
									new QueryOrderInformer());
				}
			}
		};
	}
	/**
	 * Receives the query reply; ack 1 means success and appData holds the result.
	 */
	private class QueryOrderInformer implements Informer{
		@Override
		public void informer(int ack, AppType appData) throws IOException {
			// Closes the progress dialog first so it is dismissed on success, on an empty result
			// and on an error alike.
			mProgressDialog.cancel();
			if (ack == 1) {
			    mQueryResult = (DnFreezerRepairQuery) appData;
			    if(mQueryResult != null){
			    	mQueryList = mQueryResult.getFreezerRepairInfos();
			    	if(mQueryList.size() > 0){
			    		Intent intent = new Intent();
			    		// The list is cast to Serializable for the intent extra, so its runtime
			    		// type has to implement Serializable.
			    		intent.putExtra("RepairList", (Serializable)mQueryList);
			    		intent.setClass(FreezerRepairQueryActivity.this, FreezerRepairQuryResultActivity.class);
			    		startActivity(intent);
			    	}else{
			    		new WarningView().toast(FreezerRepairQueryActivity.this, "查询不到您要的记录");
			    	}
			    }else if(mQueryResult == null){
			    	new WarningView().toast(FreezerRepairQueryActivity.this, "数据查询失败");
			    }
			} else {
			    // Any ack other than 1 is passed to WarningView, which shows the message for that
			    // code.
			    new WarningView().toast(FreezerRepairQueryActivity.this,
			            ack, null);
			}
		}
		
	}
}
