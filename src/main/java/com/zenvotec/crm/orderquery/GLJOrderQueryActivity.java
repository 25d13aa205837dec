/*
 * Lets the user pick a date range, type a keyword and, for one query type, choose an order status;
 * it then checks those inputs, runs GLJOrderQueryAsynTask and opens GLJOrderQueryResultActivity
 * with the orders it finds. Each date is held twice: a slash form (startTime/endTime) shown on the
 * buttons, and a dash form (startDateAsyn/endDateAsyn) used for the checks and the request. Each
 * date picker rewrites both forms together. A query click sets mRunning, shows a cancelable
 * progress dialog and starts the task with a new OrderQueryHandler. That handler clears mRunning,
 * dismisses the dialog, and then either opens the result screen or shows a warning.
 */
package com.zenvotec.crm.orderquery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class GLJOrderQueryActivity extends Activity {
	private Calendar c;
	private EditText keyWordEdt;
	private Spinner mSpinnerStatus;
	private Button queryBtn;
	private Button startBtn;
	private Button endBtn;
	private String startTime = "";
	private String endTime = "";
	private String startDateAsyn = "";
	private String endDateAsyn = "";
	private OrderInfo mOrderInfo;
	private ArrayList<OrderForm> mData;

	private LinearLayout bg2;
	private LinearLayout bg3;
	private Dialog progressDialog;
	private OrderQueryHandler mHandler;
	private GLJOrderQueryAsynTask asynTask;
	private int mQueryType = 0;
	private int mOrderStatus = 0; // selected order status filter
	private String mDataType = ""; // name of the query interface
	private String[] mChooseTypeArray = { "\u5168\u90e8", "\u672a\u914d\u9001", "\u5df2\u914d\u9001",
			"\u5df2\u4f5c\u5e9f" };
	private boolean mRunning = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_order_query);

		// The query type is read only here. A value of 1 selects one interface name and turns on
		// the status spinner; any other value uses the other name. The task receives mDataType as
		// its second parameter and passes it to HttpRequest.sendPostRequest.
		mQueryType = Global.G.getOrderQueryType();
		if (mQueryType == 1) {
			mDataType = "Up_YK_QueryOrder";
		} else {
			mDataType = "Up_GLJ_QueryOrder";
		}
		// This snapshot of the current time is never refreshed. It supplies the default dates and
		// the picker's starting date whenever a dash-form date is empty.
		c = Calendar.getInstance();
		initTitleBar();
		initControlView();
		setListeners();
	}

	private void initControlView() {
		keyWordEdt = (EditText) findViewById(R.id.keyword_edt);
		mSpinnerStatus = (Spinner) findViewById(R.id.choose_type);
		queryBtn = (Button) findViewById(R.id.query);
		queryBtn.setText("\u67e5\n\u8be2");

		startBtn = (Button) findViewById(R.id.btn_start);
		endBtn = (Button) findViewById(R.id.btn_end);
		// Both ends default to today, so a query run without touching the pickers covers only
		// today. Calendar.MONTH is zero-based, hence the +1.
		startTime = String.format("%d/%02d/%02d", c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		endTime = String.format("%d/%02d/%02d", c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));

		startBtn.setText(startTime);
		endBtn.setText(endTime);

		// The dash form is what GpsUtils compares against today and what goes into the request, so
		// it must stay in step with the slash form.
		startDateAsyn = String.format("%d-%02d-%02d", c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		endDateAsyn = String.format("%d-%02d-%02d", c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));

		bg2 = (LinearLayout) findViewById(R.id.bg2);
		bg2.setVisibility(View.GONE);

		bg3 = (LinearLayout) findViewById(R.id.bg3);
		bg3.setVisibility(View.GONE);

		// The spinner is configured only for type 1. For other types mOrderStatus stays 0 and is
		// still passed to the task, but the task adds it to the request only when the type is 1.
		if (mQueryType == 1) {
			mSpinnerStatus.setVisibility(View.VISIBLE);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, mChooseTypeArray);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerStatus.setAdapter(adapter);
			mSpinnerStatus.setPrompt("\u8bf7\u9009\u62e9\u8ba2\u5355\u72b6\u6001");
			// Selecting position 0 matches the initial mOrderStatus of 0.
			mSpinnerStatus.setSelection(0);

			mSpinnerStatus
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0,
								android.view.View arg1, int arg2, long arg3) {

							// The spinner position is used directly as the status code, so the
							// order of mChooseTypeArray fixes the codes 0 to 3.
							mOrderStatus = arg2;
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});
		}
	}

	private void setListeners() {
		keyWordEdt.addTextChangedListener(watcherListener);
		queryBtn.setOnClickListener(dateOrderQueryListener);
		startBtn.setOnClickListener(startDateListener);
		endBtn.setOnClickListener(endDateListener);
	}

	private TextWatcher watcherListener = new TextWatcher() {
		public void afterTextChanged(Editable arg0) {

		}

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}
	};

	private void initTitleBar() {
		((Button) findViewById(R.id.common_btn_right)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.commontitle_textview)).setText("\u8ba2\u5355\u67e5\u8be2");

		// The left title button only closes this screen; the right one is hidden.
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The checks run in order and only the first one that fails shows a message. Both dates are
	 * compared against today, then start against end; the request starts only when every check
	 * passes, including the online-login check and the 15-character keyword limit.
	 */
	private ZenvotecOnClickListener dateOrderQueryListener = new ZenvotecOnClickListener() {
		@SuppressWarnings("static-access")
		@Override
		public void onNewClick(View v) {
			if (startTime.equals("") && !endTime.equals("")) {
				Toast.makeText(GLJOrderQueryActivity.this, "\u8bf7\u9009\u62e9\u5f00\u59cb\u65e5\u671f",
						Toast.LENGTH_SHORT).show();
			} else if (!startTime.equals("") && endTime.equals("")) {
				Toast.makeText(GLJOrderQueryActivity.this, "\u8bf7\u9009\u62e9\u7ed3\u675f\u65e5\u671f",
						Toast.LENGTH_SHORT).show();
			} else if (startTime.equals("") && !endTime.equals("")) {
				Toast.makeText(GLJOrderQueryActivity.this, "\u8bf7\u9009\u62e9\u5f00\u59cb\u7ed3\u675f\u65e5\u671f",
						Toast.LENGTH_SHORT).show();
			} else if (!GpsUtils.isStartDateBeforeEndDate(startDateAsyn,
					GpsUtils.getDate())) {

				Toast.makeText(GLJOrderQueryActivity.this,
						"\u5f00\u59cb\u65e5\u671f\u4e0d\u80fd\u5927\u4e8e\u4eca\u65e5\u65e5\u671f",
						Toast.LENGTH_SHORT).show();
			} else if (!GpsUtils.isStartDateBeforeEndDate(endDateAsyn,
					GpsUtils.getDate())) {
				Toast.makeText(GLJOrderQueryActivity.this,
						"\u7ed3\u675f\u65e5\u671f\u4e0d\u80fd\u5927\u4e8e\u4eca\u65e5\u65e5\u671f",
						Toast.LENGTH_SHORT).show();
			} else if (!GpsUtils.isStartDateBeforeEndDate(startDateAsyn,
					endDateAsyn)) {
				Toast.makeText(GLJOrderQueryActivity.this,
						"\u5f00\u59cb\u65e5\u671f\u4e0d\u80fd\u5927\u4e8e\u7ed3\u675f\u65e5\u671f",
						Toast.LENGTH_SHORT).show();
			} else if (!Global.G.getIsWebLogin()) {
				new ShowWarningDialog().openAlertWin(
						GLJOrderQueryActivity.this,
						"\u5f53\u524d\u4e3a\u79bb\u7ebf\u767b\u5f55\u72b6\u6001\uff0c\u65e0\u6cd5\u67e5\u8be2",
						false);
			} else if (keyWordEdt.getText().toString().length() > 15) {
				new ShowWarningDialog().openAlertWin(
						GLJOrderQueryActivity.this,
						"\u5173\u952e\u5b57\u4e0d\u80fd\u5927\u4e8e15\u4e2a\u5b57\u7b26", false);
			} else {
				// This flag blocks a second tap from starting a parallel task. The handler clears
				// it when a result arrives, and the dialog's cancel listener clears it too.
				if (!mRunning) {
					mRunning = true;
					// query covers whole days, records 1 to 1000
					String startDates = startDateAsyn + " " + "00:00:00";
					// For example, "YYYY-MM-DD" becomes "YYYY-MM-DD 23:59:59", so the whole end
					// day is included.
					String endDates = endDateAsyn + " " + "23:59:59";
					// The handler is created here on the UI thread, so its messages are handled on
					// that thread.
					mHandler = new OrderQueryHandler();
					showProgressDialog();
					asynTask = new GLJOrderQueryAsynTask(
							GLJOrderQueryActivity.this, mHandler);
					// The argument order must match the casts in doInBackground: url, interface
					// name, begin number, end number, start, end, keyword, status. The int values
					// are autoboxed to Integer.
					asynTask.execute(Global.G.getJsonUrl(), mDataType, 1, 1000,
							startDates, endDates, keyWordEdt.getText()
									.toString(), mOrderStatus);
				}
			}
		}
	};

	protected void showProgressDialog() {
		progressDialog = ProgressDialog.show(this, "\u8bf7\u7b49\u5f85", "\u6b63\u5728\u67e5\u8be2...");

		// Back-press cancels the dialog. The listener then clears mRunning and cancels the task,
		// so AsyncTask calls onCancelled instead of onPostExecute and no result message is sent.
		progressDialog.setCancelable(true);
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						mRunning = false;
						if (progressDialog != null && asynTask != null) {
							asynTask.cancel(true);
						}
					}
				});
	}

	/**
	 * The dialog is dismissed only when it exists and is showing, so callers can call this even if
	 * no query was ever started.
	 */
	public void cancelProgreeDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Receives the task's result. Because mRunning is reset and the dialog is dismissed before any
	 * branching, every outcome, success or failure, lets the user query again.
	 */
	@SuppressLint("HandlerLeak")
	private class OrderQueryHandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			mRunning = false;
			cancelProgreeDialog();
			// Only what 0 is handled, and that is the only value the task sends.
			if (msg.what == 0) {
				mOrderInfo = (OrderInfo) msg.obj;
				// A null result means the task caught an exception or the parser produced nothing.
				if (mOrderInfo == null) {
					new ShowWarningDialog().openAlertWin(
							GLJOrderQueryActivity.this,
							"\u67e5\u8be2\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u67e5\u8be2", false);
				} else {
					// An ack type of 1 counts as success; any other value shows the same failure
					// warning as a null result.
					if (mOrderInfo.getAckType() == 1) {
						// Both the reported total and the actual list must be positive; otherwise
						// the no-records warning is shown.
						if (mOrderInfo.getTotal() > 0
								&& mOrderInfo.getForms().size() > 0) {

							mData = mOrderInfo.getForms();

							Intent intent = new Intent();

							// The result screen receives the slash-form dates, the keyword and the
							// form list. The list goes through the Bundle as a Serializable, so
							// its OrderForm elements must be serializable as well.
							intent.putExtra("startTime", startTime);
							intent.putExtra("endTime", endTime);
							intent.putExtra("keyWord", keyWordEdt.getText()
									.toString());
							Bundle bundle = new Bundle();
							bundle.putSerializable("mData", mData);
							intent.putExtras(bundle);
							intent.setClass(GLJOrderQueryActivity.this,
									GLJOrderQueryResultActivity.class);
							startActivity(intent);
						} else {
							new ShowWarningDialog().openAlertWin(
									GLJOrderQueryActivity.this,
									"\u5bf9\u4e0d\u8d77\uff0c\u6ca1\u6709\u67e5\u8be2\u5230\u8be5\u5929\u7684\u8ba2\u5355\u8bb0\u5f55",
									false);
						}
					} else {
						new ShowWarningDialog().openAlertWin(
								GLJOrderQueryActivity.this,
								"\u67e5\u8be2\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u67e5\u8be2",
								false);
					}
				}
			}
		}
	}

	/**
	 * The picker starts at the stored start date. GpsUtils.getDateBytes gives year, month and day
	 * at indexes 0 to 2, and 1 is subtracted from the month to match the zero-based Calendar.MONTH
	 * used when the date is empty.
	 */
	private ZenvotecOnClickListener startDateListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			new ZenvotecDateView(GLJOrderQueryActivity.this,
					new ZenvotecDateView.DateListener() {

						@Override
						public void onDateChange(int year, int monthOfYear,
								int dayOfMonth) {
							// Month and day are padded to two digits; monthOfYear 9 and dayOfMonth
							// 5 give "-09-05" in the dash form and "/09/05" in the slash form.
							DecimalFormat decimal = new DecimalFormat("00");

							StringBuffer sb = new StringBuffer();
							sb.append(year).append("-")
									.append(decimal.format(monthOfYear))
									.append("-")
									.append(decimal.format(dayOfMonth));

							startDateAsyn = sb.toString();

							sb = new StringBuffer();
							sb.append(year).append("/")
									.append(decimal.format(monthOfYear))
									.append("/")
									.append(decimal.format(dayOfMonth));
							startTime = sb.toString();
							startBtn.setText(startTime);
							// The text colour changes once a date has been picked.
							startBtn.setTextColor(getResources().getColor(R.color.text_color));
						}
					},
					startDateAsyn.length() == 0 ? c.get(Calendar.YEAR)
							: GpsUtils.getDateBytes(startDateAsyn)[0],
					(startDateAsyn.length() == 0 ? c.get(Calendar.MONTH)
							: GpsUtils.getDateBytes(startDateAsyn)[1] - 1),
					startDateAsyn.length() == 0 ? c.get(Calendar.DAY_OF_MONTH)
							: GpsUtils.getDateBytes(startDateAsyn)[2]);

		}
	};

	/**
	 * Works the same way as the start picker, but reads and writes the end-date fields and button.
	 */
	private ZenvotecOnClickListener endDateListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			new ZenvotecDateView(GLJOrderQueryActivity.this,
					new ZenvotecDateView.DateListener() {

						@Override
						public void onDateChange(int year, int monthOfYear,
								int dayOfMonth) {
							DecimalFormat decimal = new DecimalFormat("00");

							StringBuffer sb = new StringBuffer();
							sb.append(year).append("-")
									.append(decimal.format(monthOfYear))
									.append("-")
									.append(decimal.format(dayOfMonth));

							endDateAsyn = sb.toString();

							sb = new StringBuffer();
							sb.append(year).append("/")
									.append(decimal.format(monthOfYear))
									.append("/")
									.append(decimal.format(dayOfMonth));
							endTime = sb.toString();
							endBtn.setText(endTime);
							endBtn.setTextColor(getResources().getColor(R.color.text_color));
						}
					},
					endDateAsyn.length() == 0 ? c.get(Calendar.YEAR) : GpsUtils
							.getDateBytes(endDateAsyn)[0],
					(endDateAsyn.length() == 0 ? c.get(Calendar.MONTH) : GpsUtils
							.getDateBytes(endDateAsyn)[1] - 1),
					endDateAsyn.length() == 0 ? c.get(Calendar.DAY_OF_MONTH)
							: GpsUtils.getDateBytes(endDateAsyn)[2]);
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both forms are saved so that the restored display dates and request dates still agree.
		outState.putString("startTime", startTime);
		outState.putString("endTime", endTime);
		outState.putString("startDateAsyn", startDateAsyn);
		outState.putString("endDateAsyn", endDateAsyn);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		startTime = savedInstanceState.getString("startTime");
		endTime = savedInstanceState.getString("endTime");
		startDateAsyn = savedInstanceState.getString("startDateAsyn");
		endDateAsyn = savedInstanceState.getString("endDateAsyn");

		// onCreate has already set the buttons to today, so they must be set again from the
		// restored values.
		startBtn.setText(startTime);
		endBtn.setText(endTime);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			mHandler = null;
		}
		if (asynTask != null) {
			// Cancelling stops onPostExecute from running, so no message is sent to a handler
			// whose activity is gone.
			asynTask.cancel(true);
			asynTask = null;
		}

		mData = null;
		// Dismissing the dialog here keeps it from outliving its activity's window.
		cancelProgreeDialog();
		super.onDestroy();
	}

}
