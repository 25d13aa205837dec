/*
 * Runs a date-range achievement query screen. The user can pick start and end dates and press the
 * bottom query button, or choose a quick range (today, this month, last month) from a drop-down.
 * Every query path first requires an online login. Each one then starts an
 * AchievementQueryAsyncTask for a range ending at 23:59:59, behind the mRunning flag and a
 * cancellable progress dialog. AchievementHandler receives the task's message, clears the flag and
 * dialog, and on success passes the form list to initData, which fills the total text and the
 * expandable list. Month ranges are built around the monthly start day returned by
 * Global.G.getStartDate().
 */
package com.zenvotec.crm.achievementquery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.CommonBottomBtnView;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class NewAchievementQueryActivity extends Activity {
	/**
	 * Taken from the application object; this class only hands it on to the result adapter.
	 */
	private SQLiteDatabase sqLiteDatabase;
	private PopupWindow mPopupWindow;
	private TextView startText;
	private TextView endText;
	private TextView totalMenoy;
	private Button mBtnQuery;
	private Context context;
	/**
	 * Captured once in onCreate; it supplies the initial dates and the picker defaults when a
	 * comparison string is empty.
	 */
	private Calendar c;
	private ProgressDialog progressDialog;
	private AchievementHandler mHandler;
	private AchievementQueryAsyncTask queryTask;
	private ArrayList<AchievementForm> mData;
	private NewAchievementResultAdapter mExpandAdapter;
	private ExpandableListView mExpandListView;
	/**
	 * Procedure name sent as the task's second argument. It is chosen once in onCreate, and a
	 * matching enterprise id takes precedence over the query type.
	 */
	private String useType;
	/**
	 * Read from Global in onCreate. A value of 1 selects the alternate procedure and, in the
	 * manual query, a 90-day span limit instead of the monthly start-day limit.
	 */
	private int mQueryType = 0;
	/**
	 * Year, 1-based month and day of the current start date. They are kept in step with
	 * compareStartTime by initControlView, setCompareDates and the start picker, and the manual
	 * query derives its end-date limit from them.
	 */
	private int mStartYear;
	private int mStartMonth;
	private int mStartDay;
	/**
	 * Holds a label or date text. Quick queries store a label here, while the manual query
	 * overwrites both fields from the text views before validating.
	 */
	private String startTime = "";
	private String endTime = "";
	/**
	 * Start and end as year-month-day strings; they are used for all date comparisons and to seed
	 * the pickers.
	 */
	private String compareStartTime = "";
	private String compareEndTime = "";
	/**
	 * True while a query task is outstanding. It is set before each execute and cleared by the
	 * handler or by cancelling the dialog, so tapping again during a query starts no second task.
	 */
	private boolean mRunning = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_common_date_query);
		context = this;

		// The procedure name depends on the enterprise id first and the query type second, so it
		// must be chosen after mQueryType is read.
		sqLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		mQueryType = Global.G.getAchieveQueryType();
		if (Global.G.getEnID() == Config.EnID.GAOLUJIE) {
			useType = "Up_GLJ_QueryAchieve";
		} else if(mQueryType==1) {
			useType = "Up_YK_QueryAchieve";
		} else {
			useType = "Up_QueryAchieve";
		}
		
		// 获取时间对象
		c = Calendar.getInstance();
		// 初始化title
		initTitleBar();

		// 初始化界面控件
		initControlView();
	}

	/**
	 * 初始化界面
	 */
	private void initControlView() {
		// 设置时间
		startText = (TextView) findViewById(R.id.start_date);
		// The %d pattern does not pad, so the fifth of March shows as Y-3-5, unlike the
		// zero-padded dates written by the pickers and quick queries.
		String text = String.format("%d-%d-%d", c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		startTime = text;
		startText.setText(text);
		startText.setOnClickListener(setStartDateListener);
		endText = (TextView) findViewById(R.id.end_date);
		endTime = text;
		// The month is stored 1-based (+1), the same convention setCompareDates and the start
		// picker use.
		mStartYear = c.get(Calendar.YEAR);
		mStartMonth = c.get(Calendar.MONTH)+1;
		endText.setText(text);
		endText.setOnClickListener(setEndDateListener);

		// Both comparison strings start as today, so the manual checks and both pickers begin from
		// the displayed dates.
		compareStartTime = compareEndTime = String.format("%d-%d-%d", c
				.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c
				.get(Calendar.DAY_OF_MONTH));

		mStartDay =	c.get(Calendar.DAY_OF_MONTH);	
		 Button queryButton  = (Button) findViewById(R.id.query_button);	
		 queryButton.setOnClickListener(orderQueryListener);	
		 mExpandListView=(ExpandableListView)findViewById(R.id.expandablelistview);
		 totalMenoy=(TextView)findViewById(R.id.total_menoy);
	}

	/**
	 * 弹框提示
	 */
	private void getPopupWindow() {
		// Reuses an existing window, dismissing it first, or builds a new one. Either way the
		// caller's showAsDropDown always gets a non-null window.
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * 弹框提示
	 */
	private void initPopuptWindow() {
		// The item click listener matches these labels by text, so changing one here must be
		// mirrored there.
		String[] types = new String[]{"今日","本月","上月"};
		LayoutInflater layoutInflater = getLayoutInflater();
		View popupWindowView = layoutInflater.inflate(
				R.layout.common_listview_activity, null, false);
		popupWindowView
				.setBackgroundColor(getResources().getColor(R.color.transparent));
		// 创建一个PopuWidow对象
		int popupWindowWidth = HardWare.getScreenWidth(context) / 3;
		// Gives each of the three rows 40dp plus one pixel, so the window fits the list exactly.
		int popupWindowHeight = (GpsUtils.dip2px(40) + 1) * (types.length);
		mPopupWindow = new PopupWindow(popupWindowView, popupWindowWidth,
				popupWindowHeight, true);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.corners_bg));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// 点击外围，关闭已弹出PopupWindow
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
				return false;
			}
		});

		ListView listView = (ListView) popupWindowView
				.findViewById(R.id.listview);
		if(types!=null&&types.length>0) {
			final ArrayAdapter<String> mAdapter= new ArrayAdapter<String>(this,
					R.layout.popuplistview_item, types);

			listView.setAdapter(mAdapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {
					// Dispatches by label text; an unknown label runs no query but still closes
					// the window.
					String queryName=mAdapter.getItem(position);
					if(queryName.equals("今日")){
						todayQuery();
					}else if(queryName.equals("上月")){
						lastMonthQuery();
					}else if(queryName.equals("本月")){
						thisMonthQuery();
					}
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
						mPopupWindow = null;
					}
				}
			});
		}
	}
	
	/**
	 * Splits start into year, month and day through GpsUtils.getDateBytes, so the manual query's
	 * start-day limit follows the range a quick query just displayed.
	 */
	private void setCompareDates(String start, String end) {
		compareStartTime = start;
		compareEndTime = end;
		mStartYear = GpsUtils.getDateBytes(start)[0];
		mStartMonth = GpsUtils.getDateBytes(start)[1];
		mStartDay = GpsUtils.getDateBytes(start)[2];
	}

	/**
	 * Queries from 00:00:00 to 23:59:59 of GpsUtils.getDate(), the same date that is shown in both
	 * fields.
	 */
	private void todayQuery(){
		if(!Global.G.getIsWebLogin()){
			new ShowWarningDialog().openAlertWin(this,
					"当前为离线登录状态，无法查询",false);
		}else{
			startTime="今日";
			String startTimeA=GpsUtils.getDate()+" "+"00:00:00";
			String endTimeA=GpsUtils.getDate()+" "+"23:59:59";
			String newStr = GpsUtils.getDate();
			 startText.setText(newStr);
			 endText.setText(newStr);
			 setCompareDates(newStr, newStr);
			 // If a task is already running, the fields are still updated but no new query starts.
			 if (!mRunning) {
					mRunning = true;
					progressDialog = ProgressDialog.show(this, "请等待", "正在查询...");
					progressDialog.setCancelable(true);
					// Cancelling the dialog clears the flag and cancels the task with
					// interruption, which allows the next query to start.
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							mRunning = false;
							if (queryTask != null) {
								queryTask.cancel(true);
								queryTask = null;
							}
							if (mHandler != null) {
								mHandler = null;
							}
						}
					});
					mHandler = new AchievementHandler();
					queryTask = new AchievementQueryAsyncTask(this, mHandler);
					// The time range is passed as the last two arguments, and the procedure name
					// is useType.
					queryTask.execute(Global.G.getJsonUrl(), useType,1,1000,startTimeA,endTimeA);
				}
		}
	}
	/**
	 * Builds the current period, which runs from its start day to today. If today's day is below
	 * the start day, the period began in the previous month. For example, with start day 26, 05-10
	 * gives Y-04-26 and 05-28 gives Y-05-26.
	 */
	private void thisMonthQuery(){

		if(!Global.G.getIsWebLogin()){
			new ShowWarningDialog().openAlertWin(this,
					"当前为离线登录状态，无法查询",false);
		}else{
			String date=GpsUtils.getDate();
			String dates[]=date.split("-");
			StringBuffer sbStart=new StringBuffer();
			startTime="本月";
			// In January before the start day the period began in December of the previous year.
			// For example, 01-10 with start day 26 gives (Y-1)-12-26.
			if(GpsUtils.strToInt(dates[1])==1&&GpsUtils.strToInt(dates[2])<Global.G.getStartDate()){
				sbStart.append(GpsUtils.strToInt(dates[0])-1);
				sbStart.append("-12-");
				if(Global.G.getStartDate()>9){
					sbStart.append(Global.G.getStartDate());
				}else{
					sbStart.append("0");
					sbStart.append(Global.G.getStartDate());
				}
			}else if(GpsUtils.strToInt(dates[2])<Global.G.getStartDate()){
				sbStart.append(dates[0]+"-");
				// The test is >10 because month minus one is printed: month 11 prints 10, and
				// month 10 prints 09.
				if(GpsUtils.strToInt(dates[1])>10){
					sbStart.append(GpsUtils.strToInt(dates[1])-1);

				}else{
					sbStart.append("0");
					sbStart.append(GpsUtils.strToInt(dates[1])-1);
				}
				sbStart.append("-");
				if(Global.G.getStartDate()>9){
					sbStart.append(Global.G.getStartDate());
				}else{
					sbStart.append("0");
					sbStart.append(Global.G.getStartDate());
				}
			}else{
				sbStart.append(dates[0]+"-");
				if(GpsUtils.strToInt(dates[1])>9){
					sbStart.append(GpsUtils.strToInt(dates[1]));
				}else{
					sbStart.append("0");
					sbStart.append(GpsUtils.strToInt(dates[1]));
				}
				sbStart.append("-");
				if(Global.G.getStartDate()>9){
					sbStart.append(Global.G.getStartDate());
				}else{
					sbStart.append("0");
					sbStart.append(Global.G.getStartDate());
				}
			}

			// The query runs through the end of today, while the fields show plain dates.
			String startDate = sbStart.toString()+" "+"00:00:00";
			String endDates  = date+" "+"23:59:59";
			startText.setText(sbStart.toString());
			endText.setText(date);
			setCompareDates(sbStart.toString(), date);
			
			if (!mRunning) {
				mRunning = true;
				progressDialog = ProgressDialog.show(this, "请等待", "正在查询...");
				progressDialog.setCancelable(true);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						mRunning = false;
						if (queryTask != null) {
							queryTask.cancel(true);
							queryTask = null;
						}
						if (mHandler != null) {
							mHandler = null;
						}
					}
				});
				mHandler = new AchievementHandler();
				queryTask = new AchievementQueryAsyncTask(this, mHandler);
				queryTask.execute(Global.G.getJsonUrl(), useType,1,1000,startDate,endDates);
			}
		}
	}

	/**
	 * Builds the period before the current one. If today is before the start day, that period runs
	 * from the start day two months back to the day before the start day last month. Otherwise it
	 * runs from the start day last month to the day before the start day this month. For example,
	 * with start day 26, 05-10 gives Y-03-26 to Y-04-25, and 05-28 gives Y-04-26 to Y-05-25.
	 */
	private void lastMonthQuery(){
		if(!Global.G.getIsWebLogin()){
			new ShowWarningDialog().openAlertWin(this,
					"当前为离线登录状态，无法查询",false);
		}else{
			StringBuffer sbStart=new StringBuffer();
			StringBuffer sbEnd=new StringBuffer();
			String dates[]=GpsUtils.getDate().split("-");
			startTime="上月";
			// January needs the previous year in the start date, and in one sub-case in the end
			// date too.
			if(GpsUtils.strToInt(dates[1])==1){
				sbStart.append(GpsUtils.strToInt(dates[0])-1);
				sbStart.append("-");
				if(GpsUtils.strToInt(dates[2])<Global.G.getStartDate()){//11-23~12-22
					sbStart.append("11-");
					if(Global.G.getStartDate()>9){
						sbStart.append(Global.G.getStartDate());
					}else{
						sbStart.append("0");
						sbStart.append(Global.G.getStartDate());
					}					
					sbEnd.append(GpsUtils.strToInt(dates[0])-1);
					sbEnd.append("-");
					sbEnd.append("12-");
					// The test is >10 because start day minus one is printed: start day 10 prints
					// 09.
					if(Global.G.getStartDate()>10){
						sbEnd.append(Global.G.getStartDate()-1);
					}else{
						sbEnd.append("0");
						sbEnd.append(Global.G.getStartDate()-1);
					}
				}else{//12-23~1-22
					sbStart.append("12-");
					if(Global.G.getStartDate()>9){
						sbStart.append(Global.G.getStartDate());
					}else{
						sbStart.append("0");
						sbStart.append(Global.G.getStartDate());
					}
					// With start day 1 the previous period is the whole of December, ending on the
					// 31st.
					if(Global.G.getStartDate()==1){
						sbEnd.append(GpsUtils.strToInt(dates[0])-1);
						sbEnd.append("-");
						sbEnd.append("12-");						
						sbEnd.append("31");	
					}else{

						sbEnd.append(dates[0]+"-");
						sbEnd.append("01-");
						if(Global.G.getStartDate()>10){
							sbEnd.append(Global.G.getStartDate()-1);
						}else{
							sbEnd.append("0");
							sbEnd.append(Global.G.getStartDate()-1);
						}					
					}									
				}
			}else if(GpsUtils.strToInt(dates[1])==2){
				if(GpsUtils.strToInt(dates[2])<Global.G.getStartDate()){//12-23~1-22
					sbStart.append(GpsUtils.strToInt(dates[0])-1);
					sbStart.append("-12-");
					if(Global.G.getStartDate()>9){
						sbStart.append(Global.G.getStartDate());
					}else{
						sbStart.append("0");
						sbStart.append(Global.G.getStartDate());
					}					
					sbEnd.append(dates[0]+"-");
					sbEnd.append("01-");
					if(Global.G.getStartDate()>10){
						sbEnd.append(Global.G.getStartDate()-1);
					}else{
						sbEnd.append("0");
						sbEnd.append(Global.G.getStartDate()-1);
					}
				}else{//1-23~2-22
					sbStart.append(dates[0]+"-");
					sbStart.append("01-");
					if(Global.G.getStartDate()>9){
						sbStart.append(Global.G.getStartDate());
					}else{
						sbStart.append("0");
						sbStart.append(Global.G.getStartDate());
					}
					// With start day 1 the previous period is all of January, ending on 01-31.
					if(Global.G.getStartDate()==1){
						sbEnd.append(dates[0]+"-");
						sbEnd.append("01-");						
						sbEnd.append("31");	
					}else{

						sbEnd.append(dates[0]+"-");
						sbEnd.append("02-");
						if(Global.G.getStartDate()>10){
							sbEnd.append(Global.G.getStartDate()-1);
						}else{
							sbEnd.append("0");
							sbEnd.append(Global.G.getStartDate()-1);
						}					
					}									
				}
			}else{
				if(GpsUtils.strToInt(dates[2])<Global.G.getStartDate()){
					sbStart.append(dates[0]+"-");
					// The test is >11 because month minus two is printed: month 12 prints 10, and
					// month 11 prints 09.
					if(GpsUtils.strToInt(dates[1])>11){
						sbStart.append(GpsUtils.strToInt(dates[1])-2);

					}else{
						sbStart.append("0");
						sbStart.append(GpsUtils.strToInt(dates[1])-2);
					}
					sbStart.append("-");
					if(Global.G.getStartDate()>9){
						sbStart.append(Global.G.getStartDate());
					}else{
						sbStart.append("0");
						sbStart.append(Global.G.getStartDate());
					}					
					sbEnd.append(dates[0]+"-");
					if(GpsUtils.strToInt(dates[1])>10){
						sbEnd.append(GpsUtils.strToInt(dates[1])-1);

					}else{
						sbEnd.append("0");
						sbEnd.append(GpsUtils.strToInt(dates[1])-1);
					}
					sbEnd.append("-");
					if(Global.G.getStartDate()>10){
						sbEnd.append(Global.G.getStartDate()-1);
					}else{
						sbEnd.append("0");
						sbEnd.append(Global.G.getStartDate()-1);
					}					
				}else{
					sbStart.append(dates[0]+"-");
					if(GpsUtils.strToInt(dates[1])>10){
						sbStart.append(GpsUtils.strToInt(dates[1])-1);

					}else{
						sbStart.append("0");
						sbStart.append(GpsUtils.strToInt(dates[1])-1);
					}
					sbStart.append("-");
					if(Global.G.getStartDate()>9){
						sbStart.append(Global.G.getStartDate());
					}else{
						sbStart.append("0");
						sbStart.append(Global.G.getStartDate());
					}					
					sbEnd.append(dates[0]+"-");
					// With start day 1 the period is the whole previous month. Its last day comes
					// from GpsUtils.getDay for that year and month, so month lengths are not
					// hard-coded.
					if(Global.G.getStartDate()==1){
						if(GpsUtils.strToInt(dates[1])>10){
							sbEnd.append(GpsUtils.strToInt(dates[1])-1);

						}else{
							sbEnd.append("0");
							sbEnd.append(GpsUtils.strToInt(dates[1])-1);
						}
						sbEnd.append("-");
						sbEnd.append(GpsUtils.getDay(GpsUtils.strToInt(dates[0]), GpsUtils.strToInt(dates[1])-1));
					}else{
						if(GpsUtils.strToInt(dates[1])>9){
							sbEnd.append(GpsUtils.strToInt(dates[1]));
						}else{
							sbEnd.append("0");
							sbEnd.append(GpsUtils.strToInt(dates[1]));
						}
						sbEnd.append("-");
						if(Global.G.getStartDate()>10){
							sbEnd.append(Global.G.getStartDate()-1);
						}else{
							sbEnd.append("0");
							sbEnd.append(Global.G.getStartDate()-1);
						}
					}																
				}
			}
			

			// The start date gets 00:00:00 and the end date gets 23:59:59, so both boundary days
			// are included.
			String startDate = sbStart.toString()+" "+"00:00:00";
			String endDates  = sbEnd.toString()+" "+"23:59:59";
			startText.setText(sbStart.toString());
			endText.setText(sbEnd.toString());
			setCompareDates(sbStart.toString(), sbEnd.toString());
			
			if (!mRunning) {
				mRunning = true;
				progressDialog = ProgressDialog.show(this, "请等待", "正在查询...");
				progressDialog.setCancelable(true);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						mRunning = false;
						if (queryTask != null) {
							queryTask.cancel(true);
							queryTask = null;
						}
						if (mHandler != null) {
							mHandler = null;
						}
					}
				});
				mHandler = new AchievementHandler();
				queryTask = new AchievementQueryAsyncTask(this, mHandler);
				queryTask.execute(Global.G.getJsonUrl(), useType,1,1000,startDate,endDates);
			}
		}
	
	}
	

	/**
	 * 快捷查询弹框监听
	 */
	private ZenvotecOnClickListener orderQueryListener = new ZenvotecOnClickListener() {
		// getPopupWindow guarantees a window exists before it is shown below the tapped view.
		public void onNewClick(View v) {
			getPopupWindow();
			mPopupWindow.showAsDropDown(v);
		}
	};

	private ZenvotecOnClickListener setStartDateListener = new ZenvotecOnClickListener() {
		public void onNewClick(View v) {
			 // Seeds the picker from compareStartTime when it is set, otherwise from today. The
			 // month is passed 0-based (minus one), while onDateChange's monthOfYear is used here
			 // as a 1-based month.
			 new ZenvotecDateView(NewAchievementQueryActivity.this,new ZenvotecDateView.DateListener() {
				
				public void onDateChange(int year, int monthOfYear, int dayOfMonth) {
					mStartYear = year;
					mStartMonth = monthOfYear;
					mStartDay = dayOfMonth;
					String parten = "00";							
					DecimalFormat decimal = new DecimalFormat(parten);
					StringBuffer sb = new StringBuffer();
					sb.append(year);
					sb.append("-");
					sb.append(decimal.format(monthOfYear));
					sb.append("-");
					sb.append(decimal.format(dayOfMonth));
					
					// Overwritten from the text view when the manual query runs, so this label is
					// not what gets sent.
					startTime = monthOfYear + "月" + dayOfMonth + "日";
					StringBuffer sb1 = new StringBuffer();
					sb1.append(year);
					sb1.append("-");
					sb1.append(decimal.format(monthOfYear));
					sb1.append("-");
					sb1.append(decimal.format(dayOfMonth));
					
					// This is the value the manual query compares; the year, month and day fields
					// above feed its end-date limit.
					compareStartTime = sb1.toString();
					startText.setText(sb.toString());
					startText.setTextColor(getResources().getColor(
					R.color.text_color));
				}
			}, 	compareStartTime.length() == 0 ? c.get(Calendar.YEAR) : GpsUtils
					.getDateBytes(compareStartTime)[0],
			compareStartTime.length() == 0 ? c.get(Calendar.MONTH) : GpsUtils
					.getDateBytes(compareStartTime)[1] - 1,
			compareStartTime.length() == 0 ? c.get(Calendar.DAY_OF_MONTH)
					: GpsUtils.getDateBytes(compareStartTime)[2]);
		}
	};

	private ZenvotecOnClickListener setEndDateListener = new ZenvotecOnClickListener() {
		public void onNewClick(View v) {
			// Works like the start picker but updates only the end fields; mStartYear, mStartMonth
			// and mStartDay stay tied to the start date.
			new ZenvotecDateView(NewAchievementQueryActivity.this,new ZenvotecDateView.DateListener() {
				
				public void onDateChange(int year, int monthOfYear, int dayOfMonth) {
					String parten = "00";							
					DecimalFormat decimal = new DecimalFormat(parten);
					StringBuffer sb = new StringBuffer();
					sb.append(year);
					sb.append("-");
					sb.append(decimal.format(monthOfYear));
					sb.append("-");
					sb.append(decimal.format(dayOfMonth));
					endTime = monthOfYear + "月" + dayOfMonth + "日";
					StringBuffer sb1 = new StringBuffer();
					sb1.append(year);
					sb1.append("-");
					sb1.append(decimal.format(monthOfYear));
					sb1.append("-");
					sb1.append(decimal.format(dayOfMonth));
					compareEndTime = sb1.toString();
					endText.setText(sb.toString());
					endText.setTextColor(getResources().getColor(
					R.color.text_color));
				}
			}, 	compareEndTime.length() == 0 ? c.get(Calendar.YEAR) : GpsUtils
					.getDateBytes(compareEndTime)[0],
					compareEndTime.length() == 0 ? c.get(Calendar.MONTH) : GpsUtils
					.getDateBytes(compareEndTime)[1] - 1,
					compareEndTime.length() == 0 ? c.get(Calendar.DAY_OF_MONTH)
					: GpsUtils.getDateBytes(compareEndTime)[2]);
		}
	};

	private ZenvotecOnClickListener dateAchieveQueryListener = new ZenvotecOnClickListener() {
		public void onNewClick(View v) {
			// Reads the displayed texts, and the comparisons then use the compare strings. Checks
			// run in order: online login, empty fields, neither date after today, start not after
			// end, then the span limit for the query type.
			startTime = startText.getText().toString();
			endTime = endText.getText().toString();
			String queryStartTime =startTime + " "+"00:00:00";
			String queryEndTime =endTime+ " "+"23:59:59";
			if(!Global.G.getIsWebLogin()){
				new ShowWarningDialog().openAlertWin(context,
						"当前为离线登录状态，无法查询",false);
			}else if (startTime.equals("") && !endTime.equals("")) {
				Toast.makeText(context, "请选择开始日期", Toast.LENGTH_SHORT).show();
					
			} else if(endTime.equals("") && !startTime.equals("")){
				Toast.makeText(context, "请选择结束日期", Toast.LENGTH_SHORT).show();
			}  else if(startTime.equals("") && endTime.equals("")){
				Toast.makeText(context, "请选择开始和结束日期", Toast.LENGTH_SHORT).show();
			} else if (!GpsUtils.isStartDateBeforeEndDate(compareStartTime,
					GpsUtils.getDate())) {
				Toast.makeText(context, "开始日期不能大于今日日期", Toast.LENGTH_SHORT).show();
			} else if (!GpsUtils.isStartDateBeforeEndDate(compareEndTime,
					GpsUtils.getDate())) {
				Toast.makeText(context, "结束日期不能大于今日日期", Toast.LENGTH_SHORT).show();
			} else if (!GpsUtils.isStartDateBeforeEndDate(compareStartTime,
					compareEndTime)) {
				Toast.makeText(context, "开始日期不能大于结束日期", Toast.LENGTH_SHORT).show();
			} else if(mQueryType==1){
				// With query type 1 the only extra rule is a span of at most 90 days.
				if (GpsUtils.isEnddateAfterStartdateAddDays(compareStartTime,
						compareEndTime, 90)) {
					Toast.makeText(context, "查询时间间隔不能超过90天", Toast.LENGTH_SHORT).show();
				} else {	
				if (!mRunning) {
					mRunning = true;
					progressDialog = ProgressDialog.show(NewAchievementQueryActivity.this, "请等待", "正在查询...");
					progressDialog.setCancelable(true);
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							mRunning = false;
							if (queryTask != null) {
								queryTask.cancel(true);
								queryTask = null;
							}
							if (mHandler != null) {
								mHandler = null;
							}
						}
					});
					mHandler = new AchievementHandler();
					queryTask = new AchievementQueryAsyncTask(context, mHandler);
					queryTask.execute(Global.G.getJsonUrl(),useType,1,1000,queryStartTime,queryEndTime);
				}
			}
			}else {
				// A start on or after the start day opens a period that ends the day before the
				// start day next month. The end date is checked against that limit.
				if(mStartDay>=Global.G.getStartDate()){
					Calendar c = Calendar.getInstance();
					c.set(Calendar.YEAR, mStartYear);
					// Setting the day to 1 before moving the month keeps a day such as 31 from
					// rolling into a later month when getActualMaximum recomputes the fields.
					c.set(Calendar.DATE, 1);
					// mStartMonth is 1-based, so setting it as the 0-based month lands on next
					// month. Minus one returns to the start month, whose last day becomes the
					// limit. For example, a start of 03-05 gives a limit of Y-03-31.
					if(Global.G.getStartDate()==1){	
						c.set(Calendar.MONTH, mStartMonth);
						c.add(Calendar.MONTH, -1);	
						c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
					}else{
					// 结束日期取下个月考核日的前一天，12月时跨年
						if(mStartMonth==12){
							c.add(Calendar.YEAR, 1);
							c.set(Calendar.MONTH, 1);
							c.add(Calendar.MONTH, -1);	
						}else{
							c.set(Calendar.MONTH, mStartMonth);
						}						
						// The limit day is the day before the start day, capped to the month's
						// length. For example, a start of 03-26 with start day 26 gives a limit of
						// Y-04-25.
						c.set(Calendar.DATE, Math.min(c.getActualMaximum(Calendar.DATE),Global.G.getStartDate()-1));
					}															
					String  endDatesNew  = new SimpleDateFormat(
							"yyyy-MM-dd").format(c.getTime());
			
				if (!GpsUtils.isStartDateBeforeEndDate(compareEndTime,
						endDatesNew)) {
					Toast.makeText(context, "结束日期不能超过每月考核日", Toast.LENGTH_SHORT).show();
				} else {					
					if (!mRunning) {
						mRunning = true;
						progressDialog = ProgressDialog.show(NewAchievementQueryActivity.this, "请等待", "正在查询...");
						progressDialog.setCancelable(true);
						progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								mRunning = false;
								if (queryTask != null) {
									queryTask.cancel(true);
									queryTask = null;
								}
								if (mHandler != null) {
									mHandler = null;
								}
							}
						});
						mHandler = new AchievementHandler();
						queryTask = new AchievementQueryAsyncTask(context, mHandler);
						queryTask.execute(Global.G.getJsonUrl(),useType,1,1000,queryStartTime,queryEndTime);
					}
				}
			}else{
				// A start before the start day belongs to a period that ends in the start month
				// itself. For example, 03-10 with start day 26 gives a limit of Y-03-25. This
				// branch needs a start day of at least 2, since mStartDay is at least 1.
				Calendar c = Calendar.getInstance();
				c.set(Calendar.YEAR, mStartYear);
				c.set(Calendar.DATE, 1);
				c.set(Calendar.MONTH, mStartMonth - 1);
				c.set(Calendar.DATE, Math.min(c.getActualMaximum(Calendar.DATE),Global.G.getStartDate()-1));					
				String  endDatesNew  = new SimpleDateFormat(
						"yyyy-MM-dd").format(c.getTime());				
				if (!GpsUtils.isStartDateBeforeEndDate(compareEndTime,
						endDatesNew)) {
					Toast.makeText(context, "结束日期不能超过每月考核日", Toast.LENGTH_SHORT).show();
				} else {	
					if (!mRunning) {
						mRunning = true;
						progressDialog = ProgressDialog.show(NewAchievementQueryActivity.this, "请等待", "正在查询...");
						progressDialog.setCancelable(true);
						progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								mRunning = false;
								if (queryTask != null) {
									queryTask.cancel(true);
									queryTask = null;
								}
								if (mHandler != null) {
									mHandler = null;
								}
							}
						});
						mHandler = new AchievementHandler();
						queryTask = new AchievementQueryAsyncTask(context, mHandler);
						queryTask.execute(Global.G.getJsonUrl(),useType,1,1000,queryStartTime,queryEndTime);
					}
				}
			}}
		}
	};

	/**
	 * Sets the title, makes the left button finish the activity, hides the right button and
	 * bottom_btn1, and binds bottom_btn4 to the manual query.
	 */
	private void initTitleBar() {
		// 右侧按钮隐藏
		Button button = (Button) findViewById(R.id.common_btn_right);
		button.setVisibility(View.INVISIBLE);

		// 设置标题
		TextView textView = (TextView) findViewById(R.id.commontitle_textview);
		textView.setText("业绩查询");

		// 返回按钮逻辑
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				finish();
			}
		});

		// 底部查询按钮
		CommonBottomBtnView bottomView = (CommonBottomBtnView) findViewById(R.id.commonbottomBtn);
		bottomView.setVisibility(View.VISIBLE);

		Button bottomButton = (Button) findViewById(R.id.bottom_btn1);
		bottomButton.setVisibility(View.GONE);

		mBtnQuery = (Button) findViewById(R.id.bottom_btn4);
		mBtnQuery.setVisibility(View.VISIBLE);
		mBtnQuery.setText("查询");
		mBtnQuery.setOnClickListener(dateAchieveQueryListener);
	}

	/**
	 * 业绩查询结果异步
	 */
	private class AchievementHandler extends Handler {
		/**
		 * Clears the flag and dismisses the dialog on every message. Only what == 0 is handled
		 * further.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRunning = false;
			progressDialog.dismiss();
			if (msg.what == 0) {
				AchievementInfo mAchievementInfo = (AchievementInfo) msg.obj;
				if (mAchievementInfo==null) {
					new ShowWarningDialog().openAlertWin(context,"查询失败，请重新查询",false);						
				} else {
					// Success requires an ack type of 1; even then, a zero total or an empty form
					// list is reported as no data for the period.
					if (mAchievementInfo.getAckType() == 1) {
						if (mAchievementInfo.getTotal() > 0&&mAchievementInfo.getForm().size()>0) {
							mData=mAchievementInfo.getForm();
							initData();
						} else {
							new ShowWarningDialog().openAlertWin(context,"您查询的时间段没有业绩信息",false);
						}
					} else{
						new ShowWarningDialog().openAlertWin(context,"查询失败，请重新查询",false);						
					}
				}
			}
		}
	}
	
	/**
	 * Entries with an empty commodity name supply the total amount text and are removed, and the
	 * rest become list groups. The adapter also receives the database handle.
	 */
	private void initData() {		
			if(mData!=null){
				for(int i=0;i<mData.size();i++){
					if(mData.get(i).getCommodityName().equals("")){
					totalMenoy.setText(mData.get(i).getCommodityMoney());
					mData.remove(i);
					}
				}
				mExpandAdapter=new NewAchievementResultAdapter(mData, context,sqLiteDatabase);
				mExpandListView.setAdapter(mExpandAdapter);
				// Expanding one group collapses every other group and scrolls to the one just
				// opened, so only one group stays open.
				mExpandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					    @Override
					    public void onGroupExpand(int groupPosition) {
					    int count = mData.size();
					    for (int i = 0; i < count; i++) {
					        if (i != groupPosition) {
					        	mExpandListView.collapseGroup(i);
					        }
					    }
					    mExpandListView.setSelectedGroup(groupPosition);
					    }
					    });
			}
	}
	/**
	 * Drops the references to the result list and the adapter when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mData!=null){
			mData=null;
		}
		if(mExpandAdapter!=null){
			mExpandAdapter=null;
		}
	}
}
