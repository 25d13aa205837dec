/*
 * Lets the user choose a date range, or tap a today, this-month or last-month shortcut, and then
 * asks the server for achievement data over that range. Each click listener checks login state
 * and, for a custom range, validates the dates. It then shows a cancelable progress dialog and
 * starts AchievementQueryAsyncTask with an AchievementHandler. The handler clears the busy flag
 * and either opens AchievementQueryResultActivity with the returned rows or shows a warning. All
 * listeners share the mRunning gate and the dialog, task and handler fields, plus several string
 * copies of the chosen dates that the date pickers keep in step.
 */
package com.zenvotec.crm.achievementquery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AchievementQueryNewActivity extends Activity{

	/**
	 * Taken from Global at creation. Value 1 selects the "YK" procedure name and the 90-day range
	 * limit; any other value uses the monthly assessment-day limit.
	 */
	private int mQueryType = 0;
	/**
	 * Procedure name passed as the second task argument; chosen once in onCreate and shared by
	 * every query button.
	 */
	private String useType;
	/**
	 * Calendar captured when the activity is created; it supplies today's defaults and the
	 * pickers' initial date while no date has been picked.
	 */
	private Calendar c;
	private TextView startText, endText;
	/**
	 * Parts of the chosen start date, with the month stored 1-based as set in initControlView; the
	 * custom query's monthly limit check reads them.
	 */
	private int mStartYear,mStartMonth,mStartDay;
	/**
	 * Read back from the date text views on a custom query and passed to the result screen as
	 * extras; the shortcut listeners overwrite startTime with their button label.
	 */
	private String startTime ="" ,endTime = "";
	/**
	 * Range actually sent on a custom query, with the start at 00:00:00 and the end at 23:59:59 of
	 * the chosen days.
	 */
	private String startTimeAsyn ="" ,endTimeAsyn = "";
	/**
	 * Date-only strings used by every validation check and to seed the pickers; both start as
	 * today.
	 */
	private String compareStartTime = "", compareEndTime = "";
	/**
	 * Stay empty until the user picks a date, so onRestoreInstanceState only replaces the default
	 * text after a real pick.
	 */
	private String startTimeStr = "", endTimeStr = "";
	private ArrayList<AchievementForm> mData;
	private ProgressDialog progressDialog;
	/**
	 * Busy gate: set before a query starts, cleared by the handler or by cancelling the dialog, so
	 * a second tap cannot start a parallel query.
	 */
	private boolean mRunning = false;
	private AchievementHandler mHandler;
	private AchievementQueryAsyncTask queryTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_date_query);
		// The query type must be read before useType is chosen; the GAOLUJIE enterprise check
		// takes precedence over the query type.
		mQueryType = Global.G.getAchieveQueryType();
		if(Global.G.getEnID() == Config.EnID.GAOLUJIE){
			useType = "Up_GLJ_QueryAchieve";
		}else{
			if(mQueryType == 1){
				useType = "Up_YK_QueryAchieve";
			}else{
				useType = "Up_QueryAchieve";
			}
		}
		// Must be set before initControlView, which builds all default date strings from it.
		c = Calendar.getInstance();
		initTitleBar();
		initControlView();
	}

	/**
	 * 初始化控件
	 * */
	private void initControlView() {
		startText = (TextView) findViewById(R.id.start_date);
		// Today is shown unpadded as year/month/day, so day 3 of month 7 reads "Y/7/3"; Calendar
		// months are 0-based, hence the +1.
		String text = String.format("%d/%d/%d", c.get(Calendar.YEAR),
				(c.get(Calendar.MONTH) + 1), c.get(Calendar.DAY_OF_MONTH));
		startTime = text;
		// The default range covers the whole of today: the start at 00:00:00 here and the end at
		// 23:59:59 below.
		startTimeAsyn = String.format("%d-%d-%d 00:00:00", 
				c.get(Calendar.YEAR),
				(c.get(Calendar.MONTH) + 1), 
				c.get(Calendar.DAY_OF_MONTH));
		startText.setText(text);
		startText.setOnClickListener(setStartDateListener);
		TextView lineText = (TextView) findViewById(R.id.line);
		lineText.setVisibility(View.VISIBLE);
		endText = (TextView) findViewById(R.id.end_date);
		endTime = text;
		// The mStart fields default to today so the monthly limit check works even if the user
		// never opens the start picker.
		mStartYear = c.get(Calendar.YEAR);
		mStartMonth = c.get(Calendar.MONTH) + 1;
		endTimeAsyn = String.format("%d-%d-%d 23:59:59", 
				c.get(Calendar.YEAR),
				(c.get(Calendar.MONTH) + 1), 
				c.get(Calendar.DAY_OF_MONTH));
		endText.setText(text);
		endText.setOnClickListener(setEndDateListener);
		// Both compare strings start as today, so the default range passes the not-after-today and
		// start-before-end checks.
		compareStartTime = compareEndTime = String.format("%d-%d-%d", 
				(c.get(Calendar.YEAR)), 
				(c.get(Calendar.MONTH) + 1), 
				c.get(Calendar.DAY_OF_MONTH));
		mStartDay = c.get(Calendar.DAY_OF_MONTH);
		Button orderQuery = (Button) findViewById(R.id.query);
		orderQuery.setOnClickListener(dateAchieveQueryListener);
		// Three shortcut buttons, labelled today, this month and last month, each run a query at
		// once without the custom-range checks.
		Button firstButton = (Button)findViewById(R.id.btn_first);
		firstButton.setVisibility(View.VISIBLE);
		firstButton.setText("今日");
		firstButton.setOnClickListener(todayQueryListener);
		Button secondButton = (Button)findViewById(R.id.btn_second);
		secondButton.setVisibility(View.VISIBLE);
		secondButton.setText("本月");
		secondButton.setOnClickListener(thisMonthQueryListener);
		Button thirdButton = (Button)findViewById(R.id.btn_third);
		thirdButton.setVisibility(View.VISIBLE);
		thirdButton.setText("上个月");
		thirdButton.setOnClickListener(lastMonthQueryListener);
	}

	private void initTitleBar() {
		((Button) findViewById(R.id.common_btn_right))
				.setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.commontitle_textview)).setText("业绩查询");
		// The left title button closes the screen.
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View view) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Cancels any running task and drops the handler and list references so nothing is kept
		// after the screen goes away.
		super.onDestroy();
		if(mData != null){
			mData = null;
		}
		if(mHandler != null){
			mHandler = null;
		}
		if(queryTask != null){
			queryTask.cancel(true);
			queryTask = null;
		}
		// The dialog is dismissed only if it is still showing, because the handler or a cancel may
		// already have closed it.
		if ( progressDialog != null && progressDialog.isShowing() ) {  
            progressDialog.dismiss();  
            progressDialog = null;  
        }
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		// Runs after onCreate, so the text views already exist; the keys must match those written
		// in onSaveInstanceState.
		super.onRestoreInstanceState(state);
		mStartDay = state.getInt("mStartDay");
		mStartMonth = state.getInt("mStartMonth");
		mStartYear = state.getInt("mStartYear");
		startTime = state.getString("startTime");
		endTime = state.getString("endTime");
		startTimeAsyn = state.getString("startTimeAsyn");
		endTimeAsyn = state.getString("endTimeAsyn");
		compareStartTime = state.getString("compareStartTime");
		compareEndTime = state.getString("compareEndTime");
		startTimeStr = state.getString("startTimeStr");
		endTimeStr = state.getString("endTimeStr");
		// The displayed text is only replaced when the user had picked a date; otherwise the today
		// text from initControlView stays.
		if(startTimeStr.length() != 0){
			startText.setText(startTimeStr);
		}
		if(endTimeStr.length() != 0){
			endText.setText(endTimeStr);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves every date field so a recreated screen validates and queries the same range the
		// user had chosen.
		super.onSaveInstanceState(outState);
		outState.putInt("mStartDay", mStartDay);
		outState.putInt("mStartMonth", mStartMonth);
		outState.putInt("mStartYear", mStartYear);
		outState.putString("startTime", startTime);
		outState.putString("endTime", endTime);
		outState.putString("startTimeAsyn", startTimeAsyn);
		outState.putString("endTimeAsyn", endTimeAsyn);
		outState.putString("compareStartTime", compareStartTime);
		outState.putString("compareEndTime", compareEndTime);
		outState.putString("startTimeStr", startTimeStr);
		outState.putString("endTimeStr", endTimeStr);
	}
	
	/**
	 * 按时段点击查询
	 * */
	private ZenvotecOnClickListener dateAchieveQueryListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			// The labels shown in the text views, not the picker values, are what the result
			// screen receives.
			startTime = startText.getText().toString();
			endTime = endText.getText().toString();
			// Checks run in a fixed order, and the first failure shows its message and stops:
			// offline login, empty start or end, start after today, end after today, start after
			// end, then the per-type range limit.
			if(Global.G.getIsWebLogin() == false){
				new ShowWarningDialog().openAlertWin(AchievementQueryNewActivity.this,
						"当前为离线登录状态，无法查询",false);
			}else{
				// These three branches cover a missing start, a missing end, or both missing.
				if (startTime.equals("") && endTime.equals("") == false) {
					Toast.makeText(AchievementQueryNewActivity.this,
							"请选择开始日期", Toast.LENGTH_SHORT).show();
				} else if (endTime.equals("") && startTime.equals("") == false) {
					Toast.makeText(AchievementQueryNewActivity.this,
							"请选择结束日期", Toast.LENGTH_SHORT).show();
				}else if(startTime.equals("") && endTime.equals("")){
					Toast.makeText(AchievementQueryNewActivity.this,
							"请选择开始和结束日期", Toast.LENGTH_SHORT).show();
				}else if(GpsUtils.isStartDateBeforeEndDate(
	            		compareStartTime, GpsUtils.getDate()) == false){
	            	Toast.makeText(AchievementQueryNewActivity.this,
							"开始日期不能大于今日日期", Toast.LENGTH_SHORT).show();
	            }else if(GpsUtils.isStartDateBeforeEndDate(
	            		compareEndTime, GpsUtils.getDate()) == false){
	            	Toast.makeText(AchievementQueryNewActivity.this,
	            			"结束日期不能大于今日日期", Toast.LENGTH_SHORT).show();
	            }else if(GpsUtils.isStartDateBeforeEndDate(
	            		compareStartTime, compareEndTime) == false){
	            	Toast.makeText(AchievementQueryNewActivity.this,
							"开始日期不能大于结束日期", Toast.LENGTH_SHORT).show();
	            }else{
	            	// Query type 1 rejects ranges that GpsUtils.isEnddateAfterStartdateAddDays
	            	// reports as longer than 90 days.
	            	if(mQueryType == 1){
	            		if(GpsUtils.isEnddateAfterStartdateAddDays(
	            				compareStartTime, compareEndTime, 90)){
	            			Toast.makeText(AchievementQueryNewActivity.this,
									"查询时间间隔不能超过90天", Toast.LENGTH_SHORT).show();
	            		}else{
	            			// The gate makes repeated taps during a running query do nothing.
	            			if(mRunning == false){  
		            			mRunning = true;
		            			progressDialog = ProgressDialog.show(AchievementQueryNewActivity.this, 
		            					"请等待", "正在查询...");
		                        progressDialog.setCancelable(true);
		                        // Cancelling the dialog clears the gate and drops the task and
		                        // handler so a new query can start.
		                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										mRunning = false;
										if ( queryTask != null ) {  
								            queryTask.cancel(true);  
								            queryTask = null;
								        }
										if ( mHandler != null ) {  
								            mHandler = null;
								        }
									}
								});
		    					mHandler = new AchievementHandler();  
		    					queryTask = new AchievementQueryAsyncTask(
		    							AchievementQueryNewActivity.this, mHandler);  
		    					// Arguments are the JSON URL, the procedure name, 1, 1000 and the
		    					// start and end strings built by the pickers.
		    					queryTask.execute(Global.G.getJsonUrl(), 
		    							useType, 1,
		    							1000, 
		    							startTimeAsyn, endTimeAsyn);
		            		}
	            		}
	            	}else{
	            		// Monthly limit: the end date may not pass the last day of the assessment
	            		// period that holds the start. getStartDate() is the assessment day of the
	            		// month.
	            		if(mStartDay >= Global.G.getStartDate()){
	            			// This local calendar hides the field c.
	            			Calendar c = Calendar.getInstance();  
	                        c.set(Calendar.YEAR, mStartYear); 
	                        // Calendar.MONTH is 0-based, so setting it to the 1-based mStartMonth
	                        // moves to the following month. With an assessment day of 1, stepping
	                        // back one month returns to the start's own month, and the day is set
	                        // to the calendar's maximum day-of-month.
	                        if(Global.G.getStartDate() == 1){
	                        	c.set(Calendar.MONTH, mStartMonth); 
		                        c.add(Calendar.MONTH, -1);  
		                        c.set(Calendar.DAY_OF_MONTH, 
		            					c.getMaximum(Calendar.DAY_OF_MONTH));
	                        }else{
	                        	// For start month 12 the next month is January of the following
	                        	// year: one year is added, the month is set to index 1 and stepped
	                        	// back to index 0.
	                        	if(mStartMonth == 12){
	                        		c.add(Calendar.YEAR, 1);
	                        		c.set(Calendar.MONTH, 1); 
	                        		c.add(Calendar.MONTH, -1);
	                        	}else{
	                        		c.set(Calendar.MONTH, mStartMonth);
	                        	}
	                        	// With an assessment day of 26 and a start on day 28 of month 7,
	                        	// this limit becomes day 25 of month 8.
	                        	c.set(Calendar.DAY_OF_MONTH, 
	                        			Math.min(c.getMaximum(Calendar.DAY_OF_MONTH), 
		                        		Global.G.getStartDate() - 1));
	                        }
	            			// Padded yyyy-MM-dd form, so it compares in the same layout as the
	            			// picker-built compareEndTime.
	            			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		                    String endDatesNew =sdf.format(c.getTime());
		                    if(GpsUtils.isStartDateBeforeEndDate(
		                    		compareEndTime, endDatesNew) == false){
		                    	Toast.makeText(AchievementQueryNewActivity.this,
										"结束日期不能超过每月考核日", Toast.LENGTH_SHORT).show();
		                    }else{
		                    	if(mRunning == false){  
			            			mRunning = true;
			            			progressDialog = ProgressDialog.show(AchievementQueryNewActivity.this, 
			            					"请等待", "正在查询...");
			                        progressDialog.setCancelable(true);
			                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											mRunning = false;
											if ( queryTask != null ) {  
									            queryTask.cancel(true);  
									            queryTask = null;
									        }
											if ( mHandler != null ) {  
									            mHandler = null;
									        }
										}
									});
			    					mHandler = new AchievementHandler();  
			    					queryTask = new AchievementQueryAsyncTask(
			    							AchievementQueryNewActivity.this, mHandler);  
			    					queryTask.execute(Global.G.getJsonUrl(), 
			    							useType, 1,
			    							1000, 
			    							startTimeAsyn, endTimeAsyn);	
			            		}
		                    }
	            		}else{
	            			// Start day before the assessment day: the limit uses the current
	            			// year, the month index mStartMonth and the day before the assessment
	            			// day.
	            			Calendar c = Calendar.getInstance();  
	                        c.set(Calendar.MONTH, mStartMonth); 
	                        c.set(Calendar.DAY_OF_MONTH, 
	                        		Math.min(c.getMaximum(Calendar.DAY_OF_MONTH), 
	                        		Global.G.getStartDate() - 1));
	                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		                    String endDatesNew =sdf.format(c.getTime());
		                    if(GpsUtils.isStartDateBeforeEndDate(
		                    		compareEndTime, endDatesNew) == false){
		                    	Toast.makeText(AchievementQueryNewActivity.this,
										"结束日期不能超过每月考核日", Toast.LENGTH_SHORT).show();
		                    }else{
		                    	if(mRunning == false){  
			            			mRunning = true;
			            			progressDialog = ProgressDialog.show(AchievementQueryNewActivity.this, 
			            					"请等待", "正在查询...");
			                        progressDialog.setCancelable(true);
			                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											mRunning = false;
											if ( queryTask != null ) {  
									            queryTask.cancel(true);  
									            queryTask = null;
									        }
											if ( mHandler != null ) {  
									            mHandler = null;
									        }
										}
									});
			    					mHandler = new AchievementHandler();  
			    					queryTask = new AchievementQueryAsyncTask(
			    							AchievementQueryNewActivity.this, mHandler);  
			    					queryTask.execute(Global.G.getJsonUrl(), 
			    							useType, 1,
			    							1000, 
			    							startTimeAsyn, endTimeAsyn);
			            		}
		                    }
	            		}
	            	}
		        }
			}
		}
	};
	
	private class AchievementHandler extends Handler {
		/**
		 * Created in a click listener on the main thread, so results arrive there and can touch
		 * views.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The gate is cleared and the dialog dismissed before the message is inspected, so
			// every reply ends the busy state.
			mRunning = false;
			progressDialog.dismiss();
			// Only what == 0 carries a result; other codes just end the busy state.
			if(msg.what == 0){
				AchievementInfo mAchievementInfo = (AchievementInfo) msg.obj;
				if(mAchievementInfo == null){
					/**
					 * 数据请求失败
					 * */
					new ShowWarningDialog().openAlertWin(
		            		AchievementQueryNewActivity.this,
		            		"查询失败，请重新查询",false);
				}else{
					// Ack type 1 with a positive total and a non-empty list opens the result
					// screen. Ack type 1 with no rows shows the no-data message, and any other ack
					// type counts as a failure.
					if(mAchievementInfo.getAckType() == 1){
						if((mAchievementInfo.getTotal() > 0)
								&& (mAchievementInfo.getForm().size() >0)){
							mData = mAchievementInfo.getForm();
							Intent intent = new Intent();
							intent.putExtra("startTime", startTime);
							intent.putExtra("endTime", endTime);
							Bundle bundle = new Bundle();
							// The row list travels to the result screen as a Serializable extra,
							// together with the two label strings.
							bundle.putSerializable("mData",mData );   
							intent.putExtras(bundle);
							intent.setClass(AchievementQueryNewActivity.this, 
									AchievementQueryResultActivity.class);
							startActivity(intent);
						}else{
							new ShowWarningDialog().openAlertWin(
				            		AchievementQueryNewActivity.this,
				            		"您查询的时间段没有业绩信息",false);
						}
					}else{
						/**
						 * 数据请求失败
						 * */
						new ShowWarningDialog().openAlertWin(
			            		AchievementQueryNewActivity.this,
			            		"查询失败，请重新查询",false);
					}
				}
			}
		}
	}
	
	private ZenvotecOnClickListener lastMonthQueryListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			// Builds the previous assessment period from today's yyyy-MM-dd string: dates[0] is
			// the year, dates[1] the month and dates[2] the day. If today is before the assessment
			// day, the current period began last month, so the previous one begins two months
			// back; otherwise it begins one month back.
			if(Global.G.getIsWebLogin() == false){
				new ShowWarningDialog().openAlertWin(AchievementQueryNewActivity.this,
						"当前为离线登录状态，无法查询",false);
			}else{
				StringBuffer sbStart=new StringBuffer();
				StringBuffer sbEnd=new StringBuffer();
				String date = GpsUtils.getDate();
				String[]dates=date.split("-");
				String startDate,endDates,newStartStr,newEndStr;
				startTime = "上个月";
				// January needs its own branch because the period starts in the previous year.
				if(GpsUtils.strToInt(dates[1])==1){
					sbStart.append((GpsUtils.strToInt(dates[0])-1)+"-");
					if(GpsUtils.strToInt(dates[2])<Global.G.getStartDate()){
						sbStart.append("11-");
						if(Global.G.getStartDate()>9){
							sbStart.append(Global.G.getStartDate());
						}else{							
							sbStart.append("0");
							sbStart.append(Global.G.getStartDate());
						}
						sbEnd.append((GpsUtils.strToInt(dates[0])-1)+"-");
						sbEnd.append("12-");
						// The end day is assessment day minus one, so it gets a leading zero when
						// the assessment day is 10 or less; the start day is padded when the
						// assessment day is 9 or less. With an assessment day of 10, the end day
						// becomes "09".
						if(Global.G.getStartDate()>10){
							sbEnd.append(Global.G.getStartDate()-1);
						}else{
							sbEnd.append("0");
							sbEnd.append(Global.G.getStartDate()-1);
						}										
					}else{
						sbStart.append("12-");
						if(Global.G.getStartDate()>9){
							sbStart.append(Global.G.getStartDate());
						}else{							
							sbStart.append("0");
							sbStart.append(Global.G.getStartDate());
						}
						// With an assessment day of 1 the period is a calendar month, so it ends
						// on the last day of the start month, here December 31 of the previous
						// year.
						if(Global.G.getStartDate() == 1){
							sbEnd.append((GpsUtils.strToInt(dates[0])-1)+"-");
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
					if(GpsUtils.strToInt(dates[2])<Global.G.getStartDate()){						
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
					}else{
						sbStart.append(dates[0]+"-");
						sbStart.append("01-");
						if(Global.G.getStartDate()>9){
							sbStart.append(Global.G.getStartDate());
						}else{							
							sbStart.append("0");
							sbStart.append(Global.G.getStartDate());
						}
						if(Global.G.getStartDate() == 1){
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
					// Remaining months stay within one year. The month parts are padded so a month
					// number below 10 gets a leading zero.
					if(GpsUtils.strToInt(dates[2])<Global.G.getStartDate()){
						sbStart.append(dates[0]+"-");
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
						// With an assessment day of 1 the period ends on the day GpsUtils.getDay
						// returns for the year and the previous month.
						if(Global.G.getStartDate() == 1){
							if(GpsUtils.strToInt(dates[1])>10){
								sbEnd.append(GpsUtils.strToInt(dates[1])-1);
							}else{
								sbEnd.append("0");
								sbEnd.append(GpsUtils.strToInt(dates[1])-1);
							}
							sbEnd.append("-");
							sbEnd.append(GpsUtils.getDay(
									GpsUtils.strToInt(dates[0]), GpsUtils.strToInt(dates[1])-1));
						}else{
							// Otherwise the period ends in the current month, on the day before
							// the assessment day.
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
				// Sends these computed strings directly; startTimeAsyn, endTimeAsyn and the
				// compare fields are left unchanged.
				startDate = sbStart.toString() +" "+
						"00:00:00";
				endDates = sbEnd.toString() +" "+
								"23:59:59";
				// Display uses slashes in place of the dashes of the sent form.
				newStartStr = sbStart.toString().replaceAll("-", "/");
				newEndStr = sbEnd.toString().replaceAll("-", "/");
				startText.setText(newStartStr);
				endText.setText(newEndStr);
				if(mRunning == false){  
        			mRunning = true;
        			progressDialog = ProgressDialog.show(AchievementQueryNewActivity.this, 
        					"请等待", "正在查询...");
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							mRunning = false;
							if ( queryTask != null ) {  
					            queryTask.cancel(true);  
					            queryTask = null;
					        }
							if ( mHandler != null ) {  
					            mHandler = null;
					        }
						}
					});
					mHandler = new AchievementHandler();  
					queryTask = new AchievementQueryAsyncTask(
							AchievementQueryNewActivity.this, mHandler);  
					queryTask.execute(Global.G.getJsonUrl(), 
							useType,1,
							1000, 
							startDate, endDates);
				}
			}
		}
	};
	
	private ZenvotecOnClickListener thisMonthQueryListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			// Queries from the start of the current assessment period up to today; no range
			// validation is needed.
			if(Global.G.getIsWebLogin() == false){
				new ShowWarningDialog().openAlertWin(AchievementQueryNewActivity.this,
						"当前为离线登录状态，无法查询",false);
			}else{
				String date = GpsUtils.getDate();
				String[]dates=date.split("-");
				StringBuffer sbStart=new StringBuffer();
				String startDate,endDates,newStartStr,newEndStr;
				startTime = "本月";
				// Before the assessment day in January, the period began in December of the
				// previous year.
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
					// On or after the assessment day, the period began this month on that day.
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
				startDate = sbStart.toString() +" "+
						"00:00:00";
				// The end is the whole of today.
				endDates = date +" "+
								"23:59:59";
				newStartStr = sbStart.toString().replaceAll("-", "/");
				newEndStr = date.replaceAll("-", "/");
				startText.setText(newStartStr);
				endText.setText(newEndStr);
				if(mRunning == false){  
        			mRunning = true;
        			progressDialog = ProgressDialog.show(AchievementQueryNewActivity.this, 
        					"请等待", "正在查询...");
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							mRunning = false;
							if ( queryTask != null ) {  
					            queryTask.cancel(true);  
					            queryTask = null;
					        }
							if ( mHandler != null ) {  
					            mHandler = null;
					        }
						}
					});
					mHandler = new AchievementHandler();  
					queryTask = new AchievementQueryAsyncTask(
							AchievementQueryNewActivity.this, mHandler);  
					queryTask.execute(Global.G.getJsonUrl(), 
							useType,1,
							1000, 
							startDate, endDates);
				}
			}
		}
	};
	
	private ZenvotecOnClickListener todayQueryListener = new ZenvotecOnClickListener() {
		
		@Override
		public void onNewClick(View v) {
			if(Global.G.getIsWebLogin() == false){
				new ShowWarningDialog().openAlertWin(AchievementQueryNewActivity.this,
						"当前为离线登录状态，无法查询",false);
			}else{
				// Today's shortcut sends today from 00:00:00 to 23:59:59.
				startTime = "今日";
				String startTimeA = GpsUtils.getDate() +" "+
						"00:00:00";
				String endTimeA = GpsUtils.getDate() +" "+
								"23:59:59";
				String newStr = GpsUtils.getDate().replaceAll("-", "/");
				startText.setText(newStr);
				endText.setText(newStr);
				if(mRunning == false){  
        			mRunning = true;
        			progressDialog = ProgressDialog.show(AchievementQueryNewActivity.this, 
        					"请等待", "正在查询...");
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							mRunning = false;
							if ( queryTask != null ) {  
					            queryTask.cancel(true);  
					            queryTask = null;
					        }
							if ( mHandler != null ) {  
					            mHandler = null;
					        }
						}
					});
					mHandler = new AchievementHandler();  
					queryTask = new AchievementQueryAsyncTask(
							AchievementQueryNewActivity.this, mHandler);  
					queryTask.execute(Global.G.getJsonUrl(), 
							useType,1,
							1000, 
							startTimeA, endTimeA);
				}
			}
		}
	};
	
	private ZenvotecOnClickListener setStartDateListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// The picker opens at the last picked start, or at today if none is picked yet. The
			// month argument is 0-based: either Calendar's own month or the parsed month minus
			// one.
			new ZenvotecDateView(AchievementQueryNewActivity.this, 
					new ZenvotecDateView.DateListener() {
				@Override
				public void onDateChange(int year, int month, int day) {
					// Stores the picked parts that the monthly limit check reads.
					mStartYear = year;
					mStartMonth = month;
					mStartDay = day;
					String parten = "00";
					// DecimalFormat("00") pads each part to two digits, so month 7 becomes "07".
					DecimalFormat decimal=new DecimalFormat(parten);
					StringBuffer sb = new StringBuffer();
					sb.append(year);
					sb.append("/");
					sb.append(decimal.format(month));
					sb.append("/");
					sb.append(decimal.format(day));
					startTimeStr = sb.toString();
					// A month-day label, later replaced by the text view's content when a custom
					// query runs.
					startTime = month+"月"+day+"日";
					StringBuffer sbAsyn = new StringBuffer();
					sbAsyn.append(year);
					sbAsyn.append("-");
					sbAsyn.append(decimal.format(month));
					sbAsyn.append("-");
					sbAsyn.append(decimal.format(day));
					// The start of the sent range is midnight of the picked day.
					sbAsyn.append(" ");
					sbAsyn.append("00:00:00");
					startTimeAsyn = sbAsyn.toString();
					StringBuffer sb2 = new StringBuffer();
					sb2.append(year);
					sb2.append("-");
					sb2.append(decimal.format(month));
					sb2.append("-");
					sb2.append(decimal.format(day));
					// Padded date-only form used by the validation checks and to reopen the
					// picker.
					compareStartTime = sb2.toString();
					startText.setText(sb.toString());
					// Restores the normal text colour for a picked date.
					startText.setTextColor(getResources().
							getColor(R.color.text_color));
				}
			},compareStartTime.length() == 0?c.get(Calendar.YEAR):
				GpsUtils.getDateBytes(compareStartTime)[0], 
					compareStartTime.length() == 0?c.get(Calendar.MONTH):
						GpsUtils.getDateBytes(compareStartTime)[1] - 1, 
						compareStartTime.length() == 0?c.get(Calendar.DATE):
							GpsUtils.getDateBytes(compareStartTime)[2]);
		}
	};

	private ZenvotecOnClickListener setEndDateListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Works like the start picker, but fills the end fields and does not touch the mStart
			// parts.
			new ZenvotecDateView(AchievementQueryNewActivity.this,
					new ZenvotecDateView.DateListener() {
				@Override
				public void onDateChange(int year, int month, int day) {
					String parten = "00";
					DecimalFormat decimal=new DecimalFormat(parten);
					StringBuffer sb = new StringBuffer();
					sb.append(year);
					sb.append("/");
					sb.append(decimal.format(month));
					sb.append("/");
					sb.append(decimal.format(day));
					endTimeStr = sb.toString();
					endTime = month+"月"+day+"日";
					StringBuffer sbAsyn = new StringBuffer();
					sbAsyn.append(year);
					sbAsyn.append("-");
					sbAsyn.append(decimal.format(month));
					sbAsyn.append("-");
					sbAsyn.append(decimal.format(day));
					sbAsyn.append(" ");
					// The end of the sent range is the last second of the picked day, so that day
					// is fully included.
					sbAsyn.append("23:59:59");
					endTimeAsyn = sbAsyn.toString();
					StringBuffer sb2 = new StringBuffer();
					sb2.append(year);
					sb2.append("-");
					sb2.append(decimal.format(month));
					sb2.append("-");
					sb2.append(decimal.format(day));
					compareEndTime = sb2.toString();
					endText.setText(sb.toString());
					endText.setTextColor(getResources().
							getColor(R.color.text_color));
				}
			}, compareEndTime.length() == 0?c.get(Calendar.YEAR):
				GpsUtils.getDateBytes(compareEndTime)[0], 
				compareEndTime.length() == 0?c.get(Calendar.MONTH):
					GpsUtils.getDateBytes(compareEndTime)[1]-1, 
					compareEndTime.length() == 0?c.get(Calendar.DATE):
						GpsUtils.getDateBytes(compareEndTime)[2]);
		}
	};
}
