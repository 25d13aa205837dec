/*
 * Runs the single-day order query screen: the user picks a date (or taps the yesterday or
 * day-before buttons), and the screen starts an OrderQueryAsynTask for that day. While the task
 * runs, a cancelable progress dialog is shown and the mRunning flag blocks a second query.
 * OrderQueryHandler receives the result, clears the flag and dismisses the dialog. It then either
 * warns the user or opens OrderQueryResultActivity with the returned forms and the slash-formatted
 * date as its title. The chosen date is kept in two formats that the listeners, instance-state
 * methods and handler share.
 */
package com.zenvotec.crm.orderquery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/*订单日期查询*/
public class OrderQueryNewActivity extends Activity {
	private OrderQueryHandler mHandler;
	private Dialog progressDialog;
	/**
	 * Holds the most recently started task so that cancelling the dialog or destroying the
	 * activity can cancel it.
	 */
	private OrderQueryAsynTask asynTask;
	private ArrayList<OrderForm> mData;
	private TextView startText, endText;
	/**
	 * startTime is the slash form shown in the date field and passed as the result title.
	 * startDateAsyn is the dash form sent to the server and fed to the date checks and picker.
	 */
	private String startTime = "", startDateAsyn = "";
	private OrderInfo mOrderInfo;
	/**
	 * Captured once in onCreate; it supplies today's date for the initial field values and the
	 * picker's default position.
	 */
	private Calendar c;
	/**
	 * Set true just before a task starts; cleared by the handler or by cancelling the dialog.
	 * While true, every query listener ignores clicks.
	 */
	private boolean mRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_date_query);
		
		// Must be created before initControlView, which reads it to fill in today's date.
		c = Calendar.getInstance();
		initTitleBar();
		initControlView();
	}
	
	private void initControlView() {
		((TextView) findViewById(R.id.date_text)).setText("订单日期:");
		startText = (TextView) findViewById(R.id.start_date);
		// Calendar.MONTH is zero-based, hence the +1. Both strings come from the same calendar, so
		// they always name the same day.
		startTime = String.format("%d/%02d/%02d", c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
		startDateAsyn = String.format("%d-%02d-%02d", c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
		startText.setText(startTime);
		startText.setOnClickListener(setStartDateListener);

		TextView lineText = (TextView) findViewById(R.id.line);
		endText = (TextView) findViewById(R.id.end_date);
		Button firstButton = (Button) findViewById(R.id.btn_first);
		Button secondButton = (Button) findViewById(R.id.btn_second);
		Button thirdButton = (Button) findViewById(R.id.btn_third);
		// Only one date is queried, so the end-date field and separator are hidden. The first two
		// spare buttons become the yesterday and day-before shortcuts.
		lineText.setVisibility(View.GONE);
		endText.setVisibility(View.GONE);
		firstButton.setVisibility(View.VISIBLE);
		firstButton.setText("昨天");
		firstButton.setOnClickListener(yesterdayQueryListener);
		secondButton.setVisibility(View.VISIBLE);
		secondButton.setText("前天");
		secondButton.setOnClickListener(lastDayQueryListener);
		thirdButton.setVisibility(View.GONE);

		Button orderQuery = (Button) findViewById(R.id.query);
		orderQuery.setOnClickListener(dateOrderQueryListener);
	}

	private void initTitleBar() {
		Button backBtn = (Button) findViewById(R.id.common_btn_right);
		backBtn.setVisibility(View.INVISIBLE);

		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("订单查询");

		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				OrderQueryNewActivity.this.finish();
			}
		});
	}
	
	/**
	 * 展示进度条 
	 */
	protected void showProgressDialog() {
		// The dialog is cancelable; cancelling it only stops waiting. The task is cancelled with
		// interruption and mRunning is reset, so a new query can start.
		progressDialog = ProgressDialog.show(this, "请等待", "正在查询...");
		progressDialog.setCancelable(true);
		progressDialog
				.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						mRunning = false;
						if ((progressDialog != null) && (asynTask != null)) {
							asynTask.cancel(true);
						}
					}
				});
	}
	
	/**
	 * 取消进度条 
	 */
	public void cancelProgreeDialog() {
		// Safe to call repeatedly: it does nothing when no dialog was ever shown or it is already
		// dismissed.
		if (progressDialog == null || !progressDialog.isShowing()) {
			return;
		}
		progressDialog.dismiss();
	}
	
	private ZenvotecOnClickListener dateOrderQueryListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			if (startDateAsyn.equals("")) {
				Toast.makeText(OrderQueryNewActivity.this, "请选择查询日期",
						Toast.LENGTH_SHORT).show();
			} else {
				String[] strs = startDateAsyn.split("-");
				// Rebuilds the slash form from the dash form. This ensures the result title
				// matches the date actually sent, even after a shortcut button overwrote
				// startTime.
				startTime = strs[0] + "/" + strs[1] + "/" + strs[2];
				
				// GpsUtils compares the chosen date with today's date from GpsUtils.getDate(). If
				// the check fails, the query stops with a "date cannot be later than today" toast.
				if (!GpsUtils.isStartDateBeforeEndDate(startDateAsyn, GpsUtils.getDate())) {
					Toast.makeText(OrderQueryNewActivity.this,
							"查询日期不能大于今日日期", Toast.LENGTH_SHORT).show();
				} else {
					// Offline logins cannot reach the server, so a warning dialog replaces the
					// query.
					if (!Global.G.getIsWebLogin()) {
						ShowWarningDialog showWarning = new ShowWarningDialog();
			            showWarning.openAlertWin(OrderQueryNewActivity.this, "当前为离线登录状态，无法查询", false);
					} else {
						if (!mRunning) {
							mRunning = true;
							// A fresh handler is created here on the UI thread, so its
							// handleMessage runs on the UI thread.
							mHandler = new OrderQueryHandler();
							showProgressDialog();
							asynTask = new OrderQueryAsynTask(
									OrderQueryNewActivity.this, mHandler);
							// The same argument list is used by all three query listeners; only
							// the final date string differs.
							asynTask.execute(Global.G.getJsonUrl(),
									"Up_QueryOrder", 1, 1000,
									startDateAsyn);
						}
					}
				}
			}
		}
	};
	
	private ZenvotecOnClickListener yesterdayQueryListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			Calendar c = Calendar.getInstance();
			// Subtracting one day lets Calendar roll over month and year boundaries. The
			// yyyy-MM-dd format matches the dash form used elsewhere.
			c.add(Calendar.DAY_OF_MONTH, -1);
			String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
			String[] strs = date.split("-");
			// Only startTime is updated, for the result title. The date field and startDateAsyn
			// keep the user's manual choice.
			startTime = strs[0] + "/" + strs[1] + "/" + strs[2];
			
			if (!Global.G.getIsWebLogin()) {
				ShowWarningDialog showWarning = new ShowWarningDialog();
	            showWarning.openAlertWin(OrderQueryNewActivity.this, "当前为离线登录状态，无法查询", false);
			} else {
				if (!mRunning) {
					mRunning = true;
					mHandler = new OrderQueryHandler();
					showProgressDialog();
					asynTask = new OrderQueryAsynTask(OrderQueryNewActivity.this,
							mHandler);
					asynTask.execute(Global.G.getJsonUrl(),
							"Up_QueryOrder", 1, 1000,
							date);
				}
			}
		}
	};
	
	private ZenvotecOnClickListener lastDayQueryListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			Calendar c = Calendar.getInstance();
			// Same flow as the yesterday button, but two days back.
			c.add(Calendar.DAY_OF_MONTH, -2);
			String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
			String[] strs = date.split("-");
			startTime = strs[0] + "/" + strs[1] + "/" + strs[2];
			
			if (!Global.G.getIsWebLogin()) {
				ShowWarningDialog showWarning = new ShowWarningDialog();
	            showWarning.openAlertWin(OrderQueryNewActivity.this, "当前为离线登录状态，无法查询", false);
			} else {
				if (!mRunning) {
					mRunning = true;
					mHandler = new OrderQueryHandler();
					showProgressDialog();
					asynTask = new OrderQueryAsynTask(OrderQueryNewActivity.this,
							mHandler);
					asynTask.execute(Global.G.getJsonUrl(),
							"Up_QueryOrder", 1, 1000,
							date);
				}
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		// Back finishes the activity and reports the key as consumed. All other keys fall through
		// to the default handling.
		case KeyEvent.KEYCODE_BACK:
			OrderQueryNewActivity.this.finish();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both date formats are saved so that a recreated activity keeps the chosen day instead of
		// resetting to today.
		outState.putString("startTime", startTime);
		outState.putString("startDateAsyn", startDateAsyn);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		startTime = savedInstanceState.getString("startTime");
		// onCreate has already filled the field with today's date, so the restored value must be
		// written back to the view.
		startText.setText(startTime);
		startDateAsyn = savedInstanceState.getString("startDateAsyn");
	}
	
	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			mHandler = null;
		}
		if (asynTask != null) {
			// Cancelling the task and dismissing the dialog keeps a late result or dialog from
			// outliving the finished activity.
			asynTask.cancel(true);
			asynTask = null;
		}
		cancelProgreeDialog();
		mData = null;
		super.onDestroy();
	}
	
	private ZenvotecOnClickListener setStartDateListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// The picker starts on today when no date is stored. Otherwise it starts on the stored
			// date, whose month element is reduced by one to match the zero-based month of the
			// other branch.
			new ZenvotecDateView(
					OrderQueryNewActivity.this,
					new ZenvotecDateView.DateListener() {

						@Override
						public void onDateChange(int year, int monthOfYear,
								int dayOfMonth) {
							// The "00" pattern pads single digits, so month 5 becomes "05". The
							// dash form and the slash form then have the same widths.
							String parten = "00";
							DecimalFormat decimal = new DecimalFormat(parten);
							{
							StringBuffer sb = new StringBuffer();
							sb.append(year).append("-");
							sb.append(decimal.format(monthOfYear)).append("-");
							sb.append(decimal.format(dayOfMonth));
							startDateAsyn = sb.toString();
							}
							{
								StringBuffer sb = new StringBuffer();
								sb.append(year).append("/");
								sb.append(decimal.format(monthOfYear)).append("/");
								sb.append(decimal.format(dayOfMonth));
								startTime = sb.toString();
							}
							startText.setText(startTime);
							startText.setTextColor(getResources().getColor(
									R.color.text_color));
						}
					},
					startDateAsyn.length() == 0 ? c.get(Calendar.YEAR)
							: GpsUtils.getDateBytes(startDateAsyn)[0],
					startDateAsyn.length() == 0 ? c.get(Calendar.MONTH)
							: (GpsUtils.getDateBytes(startDateAsyn)[1] - 1),
					startDateAsyn.length() == 0 ? c.get(Calendar.DAY_OF_MONTH)
							: GpsUtils.getDateBytes(startDateAsyn)[2]);
		}
	};
	
	/**
	 * 定义一个Handler用来处理由其他线程传递过来的异步操作的最终结果。
	 */
	private class OrderQueryHandler extends Handler {
		/**
		 * Handles the task's result. Only what == 0 is examined; other values just reset the flag
		 * and dismiss the dialog.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRunning = false;
			cancelProgreeDialog();
			if (msg.what == 0) {
				mOrderInfo = (OrderInfo) msg.obj;
				// A null result is reported as a timeout or network problem.
				if (mOrderInfo == null) {
					ShowWarningDialog showWarning = new ShowWarningDialog();
		            showWarning.openAlertWin(OrderQueryNewActivity.this, "查询超时，请检查网络", false);
				} else {
					// AckType 1 means success. With Total > 0 the forms open in the result screen;
					// with zero, a "no orders for that day" warning is shown. Any other AckType
					// reports a failed query.
					if (mOrderInfo.getAckType() == 1) {
						if (mOrderInfo.getTotal() > 0) {
							mData = mOrderInfo.getForms();
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							// The form list and the slash date are passed as extras;
							// OrderQueryResultActivity reads them under the keys "mData" and
							// "titleTime".
							bundle.putSerializable("mData", mData);
							intent.putExtras(bundle);
							intent.putExtra("titleTime", startTime);
							intent.setClass(OrderQueryNewActivity.this, OrderQueryResultActivity.class);
							startActivity(intent);
						} else {
							ShowWarningDialog showWarning = new ShowWarningDialog();
				            showWarning.openAlertWin(OrderQueryNewActivity.this, "对不起，没有查询到该天的订单记录", false);
						}
					} else {
						ShowWarningDialog showWarning = new ShowWarningDialog();
			            showWarning.openAlertWin(OrderQueryNewActivity.this, "查询失败，请重新查询", false);
					}
				}
			}
		}
	}
}
