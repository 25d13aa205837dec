/*
 * Shows a list of orders handed in through the launching Intent, with its date range, keyword and
 * money totals, and lets the user run the query again with new dates. onCreate picks the request's
 * data type from Global.G's order query type, reads the Intent extras, finds the views, attaches
 * listeners and binds the list. The query button checks the dates, then starts a
 * GLJOrderQueryAsynTask tied to a fresh OrderQueryHandler. That handler replaces mData and
 * rebuilds the adapter and totals. The mRunning flag keeps two queries from overlapping, and
 * tapping a row opens GLJOrderDetailActivity for that order.
 */
package com.zenvotec.crm.orderquery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class GLJOrderQueryResultActivity extends Activity {

	/**
	 * Pads month and day numbers to two digits, so 3 becomes "03" and 12 stays "12".
	 */
	private final static DecimalFormat decimal = new DecimalFormat("00");// 日期数字格式化

	private GLJorderQueryAdpater mListAdapter;
	private ListView mListView;
	/**
	 * Current order list shown by the adapter; it comes from the Intent first and is replaced
	 * after each successful query.
	 */
	private ArrayList<OrderForm> mData;

	private OrderQueryHandler mHandler = null;
	private OrderInfo mOrderInfo;
	private Dialog progressDialog;
	private Button queryBtn;

	/**
	 * Captured once in onCreate and only read as the date pickers' default when no date string is
	 * set yet.
	 */
	private Calendar c;
	/**
	 * startTime and endTime hold the slash form shown on the date buttons; startDateAsyn and
	 * endDateAsyn hold the same day in dash form, used for date checks and for the query. Both
	 * forms are updated together.
	 */
	private String startTime = "";
	private String endTime = "";
	private String startDateAsyn = "";
	private String endDateAsyn = "";
	private EditText keyWordEdt;
	private String keyWordStr = "";
	private Button btnFinish;// 帮助按钮
	/**
	 * A value of 1 selects the Up_YK_QueryOrder request and the order/actual money totals; any
	 * other value selects the Up_GLJ_QueryOrder request and quantity-times-price totals.
	 */
	private int mQueryType = 0;
	private Button startBtn;
	private Button endBtn;
	private LinearLayout bg5;
	private TextView noDealTxt;
	private TextView finishTxt;
	/**
	 * Never changed in this class, so every query sends 0 as its last argument.
	 */
	private int mOrderStatus = 0;

	private GLJOrderQueryAsynTask asynTask;
	private String mDataType = "";
	/**
	 * True while a query is in flight; cleared by the handler or by cancelling the progress
	 * dialog.
	 */
	private boolean mRunning = false;

	/**
	 * Whether the status legend panel bg5 is open; saved and restored across recreation.
	 */
	private boolean isHelping = false;// 是否按了帮助

	private TextView mTxtOrderDate;// 布局中间的额外文字
	private TextView mTxtOrderAmount;// 布局中间的额外文字
	private TextView mTxtTotalMoney;
	private TextView mTxtActualMoney;
	private RelativeLayout bg4;
	private LinearLayout bg2;
	private LinearLayout bg3;
	private String mStrTotalMoney = "0.00";// 订单额外信息
	private String mStrActualMoney = "0.00";// 订单额外信息

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_order_query);

		// Both the data type and the later layout choices depend on this value, so it is read
		// before any view is set up.
		mQueryType = Global.G.getOrderQueryType();
		if (mQueryType == 1) {
			mDataType = "Up_YK_QueryOrder";
		} else {
			mDataType = "Up_GLJ_QueryOrder";
		}

		c = Calendar.getInstance();

		initTitleBar();

		// These extras must be present and split by "/" into at least three parts, because
		// initControlView indexes strs[0] to strs[2] without checks.
		startTime = getIntent().getStringExtra("startTime");
		endTime = getIntent().getStringExtra("endTime");
		keyWordStr = getIntent().getStringExtra("keyWord");

		// Must not be null: initControlView reaches getTotalMoney, which iterates this list before
		// the first query can run.
		mData = (ArrayList<OrderForm>) getIntent().getSerializableExtra("mData");
			
		// Order matters: initControlView finds the views that setListeners and resetAdapter use,
		// including mListView, which is assigned only at its end.
		initControlView();
		setListeners();

		resetAdapter();
	}
	
	private void initControlView() {
		keyWordEdt = (EditText) findViewById(R.id.keyword_edt);
		keyWordEdt.setText(keyWordStr);

		queryBtn = (Button) findViewById(R.id.query);
		queryBtn.setText("查\n询");
		startBtn = (Button) findViewById(R.id.btn_start);
		endBtn = (Button) findViewById(R.id.btn_end);
		startBtn.setText(startTime);
		endBtn.setText(endTime);
		mTxtOrderDate = (TextView) findViewById(R.id.orderdate);
		mTxtOrderAmount = (TextView) findViewById(R.id.orderamount);
		// Rebuilds the dash form from the slash form by joining the three parts with "-", so
		// "Y/M/D" becomes "Y-M-D".
		String[] strs = startTime.split("/");
		startDateAsyn = new StringBuilder(String.valueOf(strs[0])).append("-").append(strs[1]).append("-").append(strs[2]).toString();
		strs = endTime.split("/");
		endDateAsyn = new StringBuilder(String.valueOf(strs[0])).append("-").append(strs[1]).append("-").append(strs[2]).toString();
		
		setLayoutIsVisible();
		
		mListView = (ListView) findViewById(R.id.order_listview);
	}

	private void setLayoutIsVisible() {
		bg2 = (LinearLayout) findViewById(R.id.bg2);
		bg2.setVisibility(View.VISIBLE);
		bg3 = (LinearLayout) findViewById(R.id.bg3);
		bg3.setVisibility(View.VISIBLE);
		bg4 = (RelativeLayout) findViewById(R.id.bg4);
		bg4.setVisibility(View.VISIBLE);
		bg5 = (LinearLayout) findViewById(R.id.bg5);
		// The legend stays hidden until the help button is pressed.
		bg5.setVisibility(View.GONE);
		
		noDealTxt = (TextView) findViewById(R.id.no_deal);
		finishTxt = (TextView) findViewById(R.id.finish);
		
		mTxtTotalMoney = (TextView) findViewById(R.id.total_amount);
		mTxtActualMoney = (TextView) findViewById(R.id.actual_amount);
		
		getTotalMoney();
	}

	private void setListeners() {
		keyWordEdt.addTextChangedListener(watcherListener);
		
		queryBtn.setOnClickListener(dateOrderQueryListener);
		startBtn.setOnClickListener(startDateListener);
		endBtn.setOnClickListener(endDateListener);
		mListView.setOnItemClickListener(listviewListener);
	}

	private void getTotalMoney(){
		// Money-sum branch: each order's total and actual money strings are parsed to float and
		// summed, then formatted to two decimals, so totals of 10.5 and 4.25 give "14.75".
		if (mQueryType == 1) {  
			float actualMoney = 0;
			float totalMoney = 0;
			for (int i = 0; i < mData.size(); i++) {
				totalMoney += GpsUtils.strToFloat(mData.get(i).getTotalMoney());
				actualMoney += GpsUtils.strToFloat(mData.get(i).getActualMoney());				
			}
			mStrTotalMoney = String.format("%.2f", totalMoney);
			mStrActualMoney = String.format("%.2f", actualMoney);
			// Relabels the two header columns for this query type and shows the actual-money
			// field, which the other branch leaves as the layout sets it.
			mTxtOrderDate.setText("订单金额");
			mTxtOrderAmount.setText("实送金额");
			mTxtActualMoney.setVisibility(View.VISIBLE);
			mTxtActualMoney.setText(mStrActualMoney);
			mTxtTotalMoney.setText(mStrTotalMoney);
		} else {  // GLJ
			long total = 0;
			for (int i = 0; i < mData.size(); i++) {
				ArrayList<CommodityInfo> mSubData = new ArrayList<CommodityInfo>();
				mSubData = mData.get(i).getCommodityInfos();
				long subAmount = 0;
				if (mSubData != null && mSubData.size() > 0) {
					for (int j = 0; j < mSubData.size(); j++) {
						subAmount += GpsUtils.strToInt(mSubData.get(j).getOrderNum())
								* GpsUtils.priceStrToLong(mSubData.get(j).getOrderPrice());
					}
					total += subAmount;
				}
			}
			mStrTotalMoney = GpsUtils.longToPriceStr(total);
			mTxtTotalMoney.setText(mStrTotalMoney);
		}
	}

	private void initTitleBar() {
		this.btnFinish = (Button) findViewById(R.id.common_btn_right);
		this.btnFinish.setText("帮助");
		this.btnFinish.setWidth(Global.G.getTwoWidth());
		this.btnFinish.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// Toggles the legend; the colors are reapplied each time it opens.
				if (isHelping == true) {
					isHelping = false;
					bg5.setVisibility(View.GONE);
				} else {
					isHelping = true;
					bg5.setVisibility(View.VISIBLE);
					setStatColor();
				}
			}
		});

		TextView title = (TextView) findViewById(R.id.commontitle_textview);// 标题
		title.setText("订单查询");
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
	 * Colors the key characters of the status legend. The query type 1 branch writes the legend
	 * text itself and hides the second line. The other branch colors the text already present in
	 * the layout. Each span covers one character at the first index where indexOf finds it. In "未:
	 * 未处理 ...", for example, only the leading 未 is colored.
	 */
	protected void setStatColor() {
		if (mQueryType == 1) {
			ColorStateList orangeColors = ColorStateList.valueOf(0xffff8900);
			ColorStateList greenColors = ColorStateList.valueOf(0xff68a617);
			ColorStateList blueColors = ColorStateList.valueOf(0xffbfbfbf);
			
			noDealTxt.setText("未: 未处理  已: 已发货  废: 已作废");
			SpannableStringBuilder ss=new SpannableStringBuilder(noDealTxt.getText());
			int index = noDealTxt.getText().toString().indexOf("未");
			ss.setSpan(new TextAppearanceSpan(null, 0, 0, orangeColors, null), index, index+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			index = noDealTxt.getText().toString().indexOf("已");
			ss.setSpan(new TextAppearanceSpan(null, 0, 0, greenColors, null), index, index+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			index = noDealTxt.getText().toString().indexOf("废");
			ss.setSpan(new TextAppearanceSpan(null, 0, 0, blueColors, null), index, index+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			noDealTxt.setText(ss);
			
			finishTxt.setVisibility(View.GONE);
		} else {
			ColorStateList orangeColors = ColorStateList.valueOf(0xffff8900);
			ColorStateList greenColors = ColorStateList.valueOf(0xff68a617);
			
			SpannableStringBuilder ss=new SpannableStringBuilder(noDealTxt.getText());
			int index = noDealTxt.getText().toString().indexOf("未");
			ss.setSpan(new TextAppearanceSpan(null, 0, 0, orangeColors, null), index, index+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			index = noDealTxt.getText().toString().indexOf("审");
			ss.setSpan(new TextAppearanceSpan(null, 0, 0, greenColors, null), index, index+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			index = noDealTxt.getText().toString().indexOf("发");
			ss.setSpan(new TextAppearanceSpan(null, 0, 0, greenColors, null), index, index+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			noDealTxt.setText(ss);
			
			SpannableStringBuilder ss1=new SpannableStringBuilder(finishTxt.getText());
			index = finishTxt.getText().toString().indexOf("完");
			ss1.setSpan(new TextAppearanceSpan(null, 0, 0, greenColors, null), index, index+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			index = finishTxt.getText().toString().indexOf("商");
			ss1.setSpan(new TextAppearanceSpan(null, 0, 0, greenColors, null), index, index+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			finishTxt.setText(ss1);
		}
	}
	
	private TextWatcher watcherListener = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
	};

	private ZenvotecOnClickListener dateOrderQueryListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			// Checks run in order and stop at the first failure: a missing date, a start or end
			// date not before today as judged by GpsUtils, a start date not before the end date,
			// and an offline login.
			if (startTime.equals("") && !endTime.equals("")) {
				Toast.makeText(GLJOrderQueryResultActivity.this, "请选择开始日期", Toast.LENGTH_SHORT).show();
			} else if (!startTime.equals("") && endTime.equals("")) {
				Toast.makeText(GLJOrderQueryResultActivity.this, "请选择结束日期", Toast.LENGTH_SHORT).show();
			} else if (startTime.equals("") && !endTime.equals("")) {
				Toast.makeText(GLJOrderQueryResultActivity.this, "请选择开始结束日期", Toast.LENGTH_SHORT).show();
			} else if (!GpsUtils.isStartDateBeforeEndDate(startDateAsyn, GpsUtils.getDate())) {
				Toast.makeText(GLJOrderQueryResultActivity.this, "开始日期不能大于今日日期", Toast.LENGTH_SHORT).show();
			} else if (!GpsUtils.isStartDateBeforeEndDate(endDateAsyn, GpsUtils.getDate())) {
				Toast.makeText(GLJOrderQueryResultActivity.this, "结束日期不能大于今日日期", Toast.LENGTH_SHORT).show();
			} else if (!GpsUtils.isStartDateBeforeEndDate(startDateAsyn, endDateAsyn)) {
				Toast.makeText(GLJOrderQueryResultActivity.this, "开始日期不能大于结束日期", Toast.LENGTH_SHORT).show();
			} else if (!Global.G.getIsWebLogin()) { 
					new ShowWarningDialog().openAlertWin(GLJOrderQueryResultActivity.this, "当前为离线登录状态，无法查询", false);
			} else {
				// Prevents a second tap from starting another task while one is running (防止重复取数据).
				if (!mRunning) {//防止重复取数据
					mRunning = true;
					// Widens the two days into a full-day range, from "start 00:00:00" to "end
					// 23:59:59".
					String startDates = new StringBuilder(String.valueOf(startDateAsyn)).append(" ").append("00:00:00").toString();
					String endDates = new StringBuilder(String.valueOf(endDateAsyn)).append(" ").append("23:59:59").toString();
					// A new handler is created per query, so a result is delivered to the handler
					// tied to the latest run.
					mHandler = new OrderQueryHandler();
					showProgressDialog();
					asynTask = new GLJOrderQueryAsynTask(GLJOrderQueryResultActivity.this, mHandler);
					// The keyword is read from the edit box at this moment rather than from
					// keyWordStr, so edits typed since launch are included.
					asynTask.execute(Global.G.getJsonUrl(), mDataType, 1, 1000, startDates, endDates,
							keyWordEdt.getText().toString(), mOrderStatus);
				}
			}
		}
	};

	private ZenvotecOnClickListener startDateListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			// The picker opens on the current start date, or on today if none is set. Its month
			// argument is zero-based like Calendar.MONTH, so the parsed month is reduced by one.
			// The callback's month is formatted as given.
			new ZenvotecDateView(GLJOrderQueryResultActivity.this, 
					new ZenvotecDateView.DateListener() {

				@Override
				public void onDateChange(int year, int monthOfYear, int dayOfMonth) {
					// Writes both the dash and slash forms so the query string and the button text
					// stay the same day.
					StringBuffer orderDateStr = new StringBuffer();
					orderDateStr.append(year);
					orderDateStr.append("-");
					orderDateStr.append(decimal.format(monthOfYear));
					orderDateStr.append("-");
					orderDateStr.append(decimal.format(dayOfMonth));
					startDateAsyn = orderDateStr.toString();

					StringBuffer sb = new StringBuffer();
					sb.append(year);
					sb.append("/");
					sb.append(decimal.format(monthOfYear));
					sb.append("/");
					sb.append(decimal.format(dayOfMonth));
					startTime = sb.toString();
					startBtn.setText(startTime);
					startBtn.setTextColor(getResources().getColor(R.color.text_color));
				}
			}, startDateAsyn.length() == 0 ? c.get(Calendar.YEAR) : GpsUtils.getDateBytes(startDateAsyn)[0],
					startDateAsyn.length() == 0 ? c.get(Calendar.MONTH) : GpsUtils.getDateBytes(startDateAsyn)[1] - 1,
					startDateAsyn.length() == 0 ? c.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(startDateAsyn)[2]);
		}
	};

	private ZenvotecOnClickListener endDateListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			// Same as the start picker, but reads and writes the end-date fields.
			new ZenvotecDateView(GLJOrderQueryResultActivity.this,
					new ZenvotecDateView.DateListener() {

				@Override
				public void onDateChange(int year, int monthOfYear, int dayOfMonth) {
					StringBuffer orderDateStr = new StringBuffer();
					orderDateStr.append(year);
					orderDateStr.append("-");
					orderDateStr.append(decimal.format(monthOfYear));
					orderDateStr.append("-");
					orderDateStr.append(decimal.format(dayOfMonth));
					endDateAsyn = orderDateStr.toString();

					StringBuffer sb = new StringBuffer();
					sb.append(year);
					sb.append("/");
					sb.append(decimal.format(monthOfYear));
					sb.append("/");
					sb.append(decimal.format(dayOfMonth));
					endTime = sb.toString();
					endBtn.setText(endTime);
					endBtn.setTextColor(getResources().getColor(R.color.text_color));
				}
			}, endDateAsyn.length() == 0 ? c.get(Calendar.YEAR) : GpsUtils.getDateBytes(endDateAsyn)[0],
					endDateAsyn.length() == 0 ? c.get(Calendar.MONTH) : GpsUtils.getDateBytes(endDateAsyn)[1] - 1,
					endDateAsyn.length() == 0 ? c.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(endDateAsyn)[2]);
		}
	};

	/**
	 * The dialog is cancelable. Cancelling clears mRunning so the query button works again, and
	 * cancels the running task, so the handler may receive no result.
	 */
	protected void showProgressDialog() {
		progressDialog = ProgressDialog.show(GLJOrderQueryResultActivity.this, "请等待",
				"正在查询...");
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mRunning = false;//取消任务后可再次点击
				if (progressDialog != null && asynTask != null) {
					asynTask.cancel(true);
				}
			}
		});
	}

	/**
	 * Can be called when no dialog was ever shown; the handler and onDestroy both call it.
	 */
	public void cancelProgreeDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	private AdapterView.OnItemClickListener listviewListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// Passes the order number, its status and the whole OrderForm to the detail screen;
			// the form is cast to Serializable to go into the Bundle.
			Intent intent = new Intent();
			intent.putExtra("orderNo", mData.get(position).getOrderNo());
			intent.putExtra("orderStat", mData.get(position).getOrderStat());

			Bundle bundle = new Bundle();
			bundle.putSerializable("orderForm", (Serializable) mData.get(position));
			intent.putExtras(bundle);
			
			intent.setClass(GLJOrderQueryResultActivity.this, GLJOrderDetailActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * The order list is not saved. On recreation onCreate reads mData from the launching Intent
	 * again, so results of a later query are not kept.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("startTime", startTime);
		outState.putString("endTime", endTime);
		outState.putString("startDateAsyn", startDateAsyn);
		outState.putString("endDateAsyn", endDateAsyn);
		outState.putString("keyWordStr", keyWordStr);
		outState.putBoolean("isHelping", isHelping);
	}

	/**
	 * Runs after onCreate, so the buttons and bg5 already exist when they are updated here.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		startTime = savedInstanceState.getString("startTime");
		endTime = savedInstanceState.getString("endTime");
		startBtn.setText(startTime);
		endBtn.setText(endTime);
		startDateAsyn = savedInstanceState.getString("startDateAsyn");
		endDateAsyn = savedInstanceState.getString("endDateAsyn");
		keyWordStr = savedInstanceState.getString("keyWordStr");
		isHelping = savedInstanceState.getBoolean("isHelping");
		if (isHelping) {
			bg5.setVisibility(View.VISIBLE);
			setStatColor();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Cancels any running task and dismisses the dialog before the window goes away, then drops
	 * the handler, task and list references.
	 */
	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			mHandler = null;
		}
		if (asynTask != null) {
			asynTask.cancel(true);
			asynTask = null;
		}
		cancelProgreeDialog();
		mData = null;
		super.onDestroy();
	}

	/**
	 * Every message first clears mRunning and closes the progress dialog. Only messages with what
	 * == 0 are then read. A null result or an ack type other than 1 shows a failure alert. A zero
	 * total still replaces the list, possibly with an empty one, and also shows a no-records
	 * notice. After any accepted result the adapter and totals are rebuilt.
	 */
	@SuppressLint("HandlerLeak")
	private class OrderQueryHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRunning = false;
			cancelProgreeDialog();
			if (msg.what == 0) {
				mOrderInfo = (OrderInfo) msg.obj;
				if (mOrderInfo == null) {
					new ShowWarningDialog().openAlertWin(GLJOrderQueryResultActivity.this, "查询失败，请重新查询", false);
				} else {
					if (mOrderInfo.getAckType() == 1) {
						if (mOrderInfo.getTotal() > 0) {
							mData = mOrderInfo.getForms();
						} else {
							mData = mOrderInfo.getForms();
							new ShowWarningDialog().openAlertWin(GLJOrderQueryResultActivity.this,
									"对不起，没有查询到该天的订单记录", false);
						}
						resetAdapter();
						getTotalMoney();
					} else {
						new ShowWarningDialog().openAlertWin(GLJOrderQueryResultActivity.this, "查询失败，请重新查询", false);
					}
				}
			}
		}
	}

	/**
	 * Builds a new adapter over the current mData instead of notifying the old one, so it must be
	 * called whenever mData is replaced.
	 */
	public void resetAdapter() {
		mListAdapter = new GLJorderQueryAdpater(mData, GLJOrderQueryResultActivity.this);
		mListView.setAdapter(mListAdapter);
	}

}
