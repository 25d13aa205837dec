/*
 * Builds a form with start date, end date, type and classification rows, checks the chosen dates
 * against each other and against a day window read from user codes, then sends an achievement
 * query through the CarAchieveQueryProtocol singleton. The listeners built in setListener write
 * the date strings and spinner indexes that loadData's rows show and that the query button reads,
 * so setListener must run before loadData hands those listeners to the rows. Replies come back
 * through QueryCarAchieveInformer, which closes the progress dialog and either opens
 * CarAchieveQueryResultActivity with the list or shows a toast.
 */
package com.zenvotec.crm.carsale.achievequery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class CarAchieveQueryActivity extends BaseActivity {
	/**
	 * Labels for the type spinner; the selected position is stored in mType and sent as the
	 * request's type.
	 */
	private String[] mType1;
	/**
	 * Labels for the classification spinner; position 0 or 1 becomes mProtocolType, which picks
	 * the commodity or customer message in startCarAchieveQuery.
	 */
	private String[] mType2;
	
	private String mStrStartDate = "";			//开始日期
	private String mStrEndDate = "";			//结束日期
	private Calendar mCalendar;
	private View.OnClickListener mStartDateListener;
	private View.OnClickListener mEndDateListener;
	private View.OnClickListener mQueryButtonListener;
	private AdapterView.OnItemSelectedListener mType1Listener;
	private AdapterView.OnItemSelectedListener mType2Listener;
	private Dialog mProgressDialog;
	private List<DnCarAchieveQueryProtocol> mQueryList = new ArrayList<DnCarAchieveQueryProtocol>();
	private DnCarAchieveQueryInfoArray mQueryCarAchieveResult;
	private UpCarAchieveQueryProtocol mUpCarAchieveQueryProtocol;
	/**
	 * Index from the type spinner; stays 0 until a selection arrives, matching the spinner's
	 * initial position.
	 */
	private int mType;
	/**
	 * 0 selects commodity grouping and 1 customer grouping; it is also passed to the result
	 * screen.
	 */
	private int mProtocolType;
	private String[] mDateStr = new String[0];
	/**
	 * Day window kept as text and parsed with GpsUtils.strToInt on each pick; a parsed value of 0
	 * or less turns the window check off.
	 */
	private String mDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mType1 = new String[]{getResources().getString(R.string.achievequery_activity_total), getResources().getString(R.string.achievequery_activity_sale), getResources().getString(R.string.achievequery_activity_order), getResources().getString(R.string.achievequery_activity_back)};
		mType2 = new String[]{getResources().getString(R.string.achievequery_activity_commodity),getResources().getString(R.string.achievequery_activity_customer)};
		mCalendar = Calendar.getInstance();
		// Both dates start as today's string from GpsUtils.getDate, so a query can run without
		// opening either picker.
		mStrStartDate = GpsUtils.getDate();
		mStrEndDate = mStrStartDate;
		// The first code under "CarAchieveQueryDay" sets the window; with no codes it falls back
		// to 7 days.
		mDateStr = UserCodeDB.getInstance().getUserCodeName("CarAchieveQueryDay");
		if (mDateStr != null && mDateStr.length > 0) {
			mDate = mDateStr[0];
		} else {
			mDate = "7";
		}
		initLayoutAndTitle(getResources().getString(R.string.stuffroutequery_activity_achieve_query), null, new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		setListener();
		initInsideButton(0, null, R.string.query, mQueryButtonListener, 0, null);
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	private void loadData() {
		LinkedList<BaseData> items = new LinkedList<BaseData>();
		items.add(new BaseData(getResources().getString(R.string.start_date), mStrStartDate, getResources().getString(R.string.please_select), R.drawable.imageview_arrow, R.layout.base_text_image_item, mStartDateListener));
		items.add(new BaseData(getResources().getString(R.string.end_date), mStrEndDate, getResources().getString(R.string.please_select), R.drawable.imageview_arrow, R.layout.base_text_image_item, mEndDateListener));
		// Spinner rows start at index 0, matching the defaults of mType and mProtocolType.
		items.add(new BaseData(getResources().getString(R.string.type), getResources().getString(R.string.please_select), R.drawable.imageview_arrow, R.layout.base_spinner_item, mType1Listener, mType1, 0));
		items.add(new BaseData(getResources().getString(R.string.classify), getResources().getString(R.string.please_select), R.drawable.imageview_arrow, R.layout.base_spinner_item, mType2Listener, mType2, 0));
		// All rows sit in group 0; the listeners address start date as mDatas.get(0).get(0) and
		// end date as get(1), so this order must stay.
		mDatas.add(items);
	}
	
	private void setListener() {
		mStartDateListener = new View.OnClickListener() {
			int year, month, day;
			/**
			 * 开始日期选择的监听器
			 */
			@Override
			public void onClick(View v) {
				// Seeds the picker from the stored start date, subtracting 1 from its month to get
				// Calendar's 0-based month; an empty date falls back to today from mCalendar.
				year = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrStartDate)[0];
				month = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrStartDate)[1] - 1;
				day = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mStrStartDate)[2];
				new YXDateView(CarAchieveQueryActivity.this, new YXDateView.DateListener() {
					
					@Override
					public void onDateChange(int year, int month, int day) {
						// The "00" pattern pads month and day to two digits, so for example month
						// 3 becomes "03", keeping date strings fixed-width for the string
						// comparison in the end-date listener.
						String pattern = "00"; 
						DecimalFormat decimal = new DecimalFormat(pattern);
						StringBuffer sb = new StringBuffer();
						sb.append(year).append("-").append(decimal.format(month)).append("-").append(decimal.format(day));
						// The picked date is passed as the start and today as the end, with the
						// window length; when that check holds, a dialog is shown and the stored
						// start date is left unchanged.
						if (GpsUtils.strToInt(mDate) > 0 && GpsUtils.isEnddateAfterStartdateAddDays(sb.toString(), GpsUtils.getDate(), GpsUtils.strToInt(mDate))) {
							String str = "只可查询"+GpsUtils.strToInt(mDate)+"天内的业务信息";
							new DialogView(CarAchieveQueryActivity.this, false, str).show();
						} else {
							mStrStartDate = sb.toString();
							mDatas.get(0).get(0).mContent = mStrStartDate;
							// Clearing the hint once a value is set, then refreshing group 0,
							// redraws the row with the new date.
							mDatas.get(0).get(0).mHint = null;
							mScrollView.refreshListView(0);
						}
					}
				}, year, month, day);
			}
		};
		mEndDateListener = new View.OnClickListener() {
			int year, month, day;
			@Override
			public void onClick(View v) {
				year = mStrEndDate.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrEndDate)[0];
				month = mStrEndDate.length() == 0 ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrEndDate)[1] - 1;
				day = mStrEndDate.length() == 0 ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mStrEndDate)[2];
				new YXDateView(CarAchieveQueryActivity.this, new YXDateView.DateListener() {
					
					@Override
					public void onDateChange(int year, int month, int day) {
						String pattern = "00";
						DecimalFormat decimal = new DecimalFormat(pattern);
						StringBuffer sb = new StringBuffer();
						sb.append(year).append("-").append(decimal.format(month)).append("-").append(decimal.format(day));
						// Here the order is reversed: today is the start and the picked date the
						// end, so the window limits how far an end date may lie from today.
						if (GpsUtils.strToInt(mDate) > 0 && GpsUtils.isEnddateAfterStartdateAddDays(GpsUtils.getDate(), sb.toString(), GpsUtils.strToInt(mDate))) {
							String str = "只可查询"+GpsUtils.strToInt(mDate)+"天内的收款款项";
							new DialogView(CarAchieveQueryActivity.this, false, str).show();
						} else {
							mStrEndDate = sb.toString();
							// Plain string comparison orders the dates because both are padded to
							// the same fixed-width format; an end before the start is cleared and
							// its hint restored.
							if(mStrEndDate.compareTo(mStrStartDate) < 0) {
								new WarningView().toast(CarAchieveQueryActivity.this, getResources().getString(R.string.declare_please_input_date_err_interval));
								mStrEndDate = "";
								mDatas.get(0).get(1).mHint = "请选择";
							} else {
								mDatas.get(0).get(1).mHint = null;
							}
							mDatas.get(0).get(1).mContent = mStrEndDate;
							mScrollView.refreshListView(0);
						}
					}
				}, year, month, day);
			}
		};
		mType1Listener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes mType1, so it ranges over 0 to 3.
				mType = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
			
		};
		mType2Listener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mProtocolType = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
			
		};
		mQueryButtonListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//日期判断
				if(TextUtils.isEmpty(mStrEndDate)) {
					new WarningView().toast(CarAchieveQueryActivity.this, getResources().getString(R.string.declare_please_input_end_date_interval));
				} else if(!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate)) {
					new WarningView().toast(CarAchieveQueryActivity.this, getResources().getString(R.string.declare_please_modify_time_interval));
				} else {
					//在查询中的等待动画
					mProgressDialog = ProgressDialog.show(CarAchieveQueryActivity.this,
							getResources().getString(R.string.please_wait), getResources()
							.getString(R.string.querying));
					// Cancelling the dialog calls stopCarAchieveQuery, which also drops the
					// protocol singleton, so the next query gets a fresh instance.
					mProgressDialog.setCancelable(true);
					mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dialog) {
							CarAchieveQueryProtocol.getInstance().stopCarAchieveQuery();
						}}
					);
				
					mUpCarAchieveQueryProtocol = new UpCarAchieveQueryProtocol();
					//查询起始日期
					mUpCarAchieveQueryProtocol.setBeginDate(mStrStartDate);
					//查询结束日期
					mUpCarAchieveQueryProtocol.setEndDate(mStrEndDate);
					//查询类型
					mUpCarAchieveQueryProtocol.setType(mType);
					//发送请求、查询
						CarAchieveQueryProtocol.getInstance().startCarAchieveQuery(mProtocolType,mUpCarAchieveQueryProtocol, new QueryCarAchieveInformer());
				}							
			}
		};
	}
	/**
	 * receives the query result
	 *
	 */
	private class QueryCarAchieveInformer implements Informer {
		
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// Dismissed before checking the ack so the dialog closes on success and failure alike.
			mProgressDialog.dismiss();
			
			// ResultParser sets ack 1 only when it built a result; any other ack is handed to
			// WarningView to show.
			if (ack == 1) {
				mQueryCarAchieveResult = (DnCarAchieveQueryInfoArray) obj;
				if(mQueryCarAchieveResult != null) {
					mQueryList = mQueryCarAchieveResult.getQueryCarAchieveResultList();
					if (mQueryList.size() == 0) {
						new WarningView().toast(CarAchieveQueryActivity.this, getResources().getString(R.string.achievequery_activity_commodity_has_no_achieve));
					} else {
						Intent intent = new Intent();
						intent.putExtra("ProtocolType", mProtocolType);
						// The list goes out as a parcelable extra together with mProtocolType so
						// the result screen knows which grouping it shows.
						intent.putParcelableArrayListExtra("QueryList", (ArrayList) mQueryList);
						intent.setClass(CarAchieveQueryActivity.this, CarAchieveQueryResultActivity.class);
						startActivity(intent);
					}
				} else {
					if(mQueryCarAchieveResult == null){
						new WarningView().toast(CarAchieveQueryActivity.this, getResources().getString(R.string.achievequery_activity_query_fail));
					}
				}	
			} else {
				new WarningView().toast(CarAchieveQueryActivity.this, ack, null);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();		
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two date strings are saved; spinner positions are not.
        outState.putString("mStrStartDate", mStrStartDate);
        outState.putString("mStrEndDate",mStrEndDate);
    }
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mStrStartDate = savedInstanceState.getString("mStrStartDate");
		// Works because onCreate has already rebuilt mDatas through loadData before Android calls
		// onRestoreInstanceState.
		mDatas.get(0).get(0).mContent = mStrStartDate;
		mStrEndDate = savedInstanceState.getString("mStrEndDate");
		mDatas.get(0).get(1).mContent = mStrEndDate;
	}
}
