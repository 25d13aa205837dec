/*
 * Lets the user pick a start date, an end date and a keyword, checks them, and runs an order query
 * in the background. The results are shown in a list with a footer holding the summed amount. Each
 * date is kept in two synchronized forms: a slash form shown on the buttons and a dash form used
 * for checks and for the request. The flag mRunning lets only one query be pending at a time.
 * OrderQueryHandler clears that flag and the progress dialog, replaces mData, recomputes the
 * footer total and rebuilds the adapter. The help button toggles a status legend and recolors key
 * characters in it.
 */
package com.zenvotec.crm.orderquery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class GLJOrderQueryWithResultActivity extends Activity{
	
	private EditText keyWordEdt;
	private Button   queryBtn;
	private Button   startBtn;
	private Button   endBtn;
	
	private GLJorderQueryAdpater mListAdapter;
	private TextView mTxtTotalMoney;
	private ListView mListView;
	
	private TextView tv_noDeal;
	private TextView tv_finish;
	
	/**
	 * Orders backing the list. A finished query replaces it wholesale. List positions index it
	 * directly, and the footer row sits at position mData.size().
	 */
	private ArrayList<OrderForm> mData;
	
	private OrderQueryHandler mHandler;
	private GLJOrderQueryAsynTask asynTask;
	private Dialog progressDialog;
	/**
	 * Request type, passed as the second task argument.
	 */
	public  static String DATATYPE = "Up_GLJ_QueryOrder";
	private boolean isHelping = false;//是否正在帮助
	/**
	 * Set when a query starts. It is cleared when the handler receives a message or when the
	 * progress dialog is cancelled, and any query click while it is set is ignored.
	 */
	private boolean mRunning = false;
	private Calendar calendar;
	private LinearLayout listFooterView;
	
	/**
	 * Kept in step with startDateAsyn: yyyy/MM/dd here, yyyy-MM-dd there.
	 */
	private String startTime = "";//页面时间
	private String endTime = "";
	private String startDateAsyn = "";//加载数据时使用的时间
	private String endDateAsyn = "";
	private String mStrTotalMoney = "0.00";
	private Button btn_help = null;
	
	LinearLayout bg2 = null;
	LinearLayout bg3 = null;
	LinearLayout bg5 = null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.glj_order_query);
		
		// Captured once, so the default dates and the date dialog fallbacks use the moment the
		// activity was created.
		calendar = Calendar.getInstance();
		mData = new ArrayList<OrderForm>();
		
		initTitleBar();
		initView();
		initEvent();
		
		// Must run after initView: it needs mListView, and the footer has to be added before the
		// adapter is set.
		resetAdapter();
	}


	private void initEvent() {
		
		queryBtn.setOnClickListener(dateOrderQueryListener);
		startBtn.setOnClickListener(startDateListener);
		endBtn.setOnClickListener(endDateListener);
		mListView.setOnItemClickListener(listviewListener);
	}
	
	private void initView() {

		keyWordEdt = (EditText) findViewById(R.id.keyword_edt);
		queryBtn = (Button) findViewById(R.id.query);
		queryBtn.setText("查\n询");

		startBtn = (Button) findViewById(R.id.btn_start);
		endBtn = (Button) findViewById(R.id.btn_end);

		// Calendar months are zero-based, hence the +1. Month and day are zero-padded to two
		// digits, so both buttons start on today's date.
		startTime = String.format("%d/%02d/%02d", calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1, calendar
						.get(Calendar.DAY_OF_MONTH));
		endTime = String.format("%d/%02d/%02d", calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1, calendar
						.get(Calendar.DAY_OF_MONTH));
		startBtn.setText(startTime);
		endBtn.setText(endTime);

		// Rebuilds the dash form from the slash pieces, so both fields hold the same day.
		String[] strs = startTime.split("/");
		startDateAsyn = strs[0] + "-" + strs[1] + "-" + strs[2];

		String[] strs1 = endTime.split("/");
		endDateAsyn = strs1[0] + "-" + strs1[1] + "-" + strs1[2];

		bg2 = (LinearLayout) findViewById(R.id.bg2);
		bg2.setVisibility(View.VISIBLE);
		bg3 = (LinearLayout) findViewById(R.id.bg3);
		bg3.setVisibility(View.VISIBLE);
		
		// Inflated without a parent and appended below the orders. It holds the total-amount view.
		listFooterView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.order_query_list_footer, null);
		bg5 = (LinearLayout) findViewById(R.id.bg5);
		bg5.setVisibility(View.GONE);
		
		tv_noDeal = (TextView) findViewById(R.id.no_deal);
		tv_finish = (TextView) findViewById(R.id.finish);
		
		mTxtTotalMoney = (TextView) listFooterView.findViewById(R.id.total_amount);
		
		mListView = (ListView) findViewById(R.id.order_listview);
		mListView.addFooterView(listFooterView);
		
		// mData is still empty here, so the footer shows longToPriceStr(0).
		getTotalMoney();
	}

	private void initTitleBar() {

		
		btn_help = ((Button) findViewById(R.id.common_btn_right));
		btn_help.setText("帮助");
		btn_help.setWidth(Global.G.getTwoWidth());
		btn_help.setOnClickListener(new ZenvotecOnClickListener(){

			@Override
			public void onNewClick(View v) {
				
				if(isHelping){
					bg5.setVisibility(View.GONE);
				}else{
					bg5.setVisibility(View.VISIBLE);
				}
				// Equivalent to isHelping = !isHelping. Each toggle reapplies the legend colours.
				isHelping = !isHelping ? true : false;
				setStatColor();
			}});

		TextView titleTextView = ((TextView) findViewById(R.id.commontitle_textview));
		titleTextView.setText("订单查询");

		Button btn_back = (Button) findViewById(R.id.common_btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setWidth(Global.G.getTwoWidth());
		btn_back.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {

				finish();
			}
		});

	}
	
	private void getTotalMoney(){
		
		// Sums quantity times price over every commodity of every order. The price goes through
		// priceStrToLong and the result back through longToPriceStr. Orders with a null or empty
		// commodity list add nothing.
		long total = 0;
		for(int i=0;i<mData.size();i++){
			ArrayList<CommodityInfo> commodityInfos = new ArrayList<CommodityInfo>();
			commodityInfos = mData.get(i).getCommodityInfos();
			long sum = 0;
			if(commodityInfos != null && commodityInfos.size() > 0){
				for(int j=0;j<commodityInfos.size();j++){
					// The int quantity is widened to long before multiplying. For example,
					// quantity "3" at a converted price p adds 3 × p.
					sum += GpsUtils.strToInt(commodityInfos.get(j).getOrderNum()) * GpsUtils.priceStrToLong(commodityInfos.get(j).getOrderPrice());
				}
				total += sum;
			}
		}

		mStrTotalMoney = GpsUtils.longToPriceStr(total);
		mTxtTotalMoney.setText(mStrTotalMoney);
	}
	
	private ZenvotecOnClickListener dateOrderQueryListener = new ZenvotecOnClickListener(){

		@Override
		public void onNewClick(View v) {

			if(TextUtils.isEmpty(startTime)){
				Toast.makeText(GLJOrderQueryWithResultActivity.this, "请选择开始日期", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(endTime)){
				Toast.makeText(GLJOrderQueryWithResultActivity.this, "请选择结束日期", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Checks run in order: start not after today, end not after today, start not after
			// end. The first failure shows its toast and stops the query.
			String nowDate = GpsUtils.getDate();
			
			if(!GpsUtils.isStartDateBeforeEndDate(startDateAsyn,nowDate)){
				Toast.makeText(GLJOrderQueryWithResultActivity.this, "开始日期不能大于今日日期", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!GpsUtils.isStartDateBeforeEndDate(endDateAsyn,nowDate)){
				Toast.makeText(GLJOrderQueryWithResultActivity.this, "结束日期不能大于今日日期", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!GpsUtils.isStartDateBeforeEndDate(startDateAsyn,endDateAsyn)){
				Toast.makeText(GLJOrderQueryWithResultActivity.this, "开始日期不能大于结束日期", Toast.LENGTH_SHORT).show();
				return;
			}
			
			//在线登录才能使用此功能
			if(!Global.G.getIsWebLogin()){
				ShowWarningDialog showWarningDialog = new ShowWarningDialog();
				showWarningDialog.openAlertWin(GLJOrderQueryWithResultActivity.this, "当前为离线登录状态，无法查询", false);
				return;
			}
			
			if(!mRunning){
				mRunning = true;
				
				// Widens the chosen days to a full-day range, from midnight of the start day to
				// the last second of the end day.
				String startDates = startDateAsyn + " " + "00:00:00";
				String endDates = endDateAsyn + " " + "23:59:59";
				
				// A fresh handler per query. Its callbacks run on the thread that created it, here
				// the UI thread.
				mHandler = new OrderQueryHandler();
				
				showProgressDialog();
				asynTask = new GLJOrderQueryAsynTask(GLJOrderQueryWithResultActivity.this, mHandler);
				// The keyword is sent as typed and may be empty.
				asynTask.execute(Global.G.getJsonUrl(), DATATYPE, 1, 1000,
						startDates, endDates, keyWordEdt.getText()
								.toString(), 0);
			}
		}
		
	};
	
	/**
	 * The dialog opens on the current start date, or on the creation-time calendar date if the
	 * date is blank. getDateBytes' month is reduced by one to match Calendar's zero-based month.
	 */
	private ZenvotecOnClickListener startDateListener = new ZenvotecOnClickListener(){

		@Override
		public void onNewClick(View v) {
			
			new ZenvotecDateView(GLJOrderQueryWithResultActivity.this, new ZenvotecDateView.DateListener(){

				@Override
				public void onDateChange(int year, int month, int day) {
					
					// Pads to two digits, so 3 becomes "03". The month from the callback is
					// written as received, with no adjustment.
					DecimalFormat format = new DecimalFormat("00");
					StringBuffer sb1 = new StringBuffer();
					sb1.append(year);
					sb1.append("-");
					sb1.append(format.format(month));//补齐两位月份
					sb1.append("-");
					sb1.append(format.format(day));//补齐两位日期
					startDateAsyn = sb1.toString();
					
					StringBuffer sb2 = new StringBuffer();
					sb2.append(year);
					sb2.append("/");
					sb2.append(format.format(month));
					sb2.append("/");
					sb2.append(format.format(day));
					
					startTime = sb2.toString();
					startBtn.setText(startTime);
					// Applies the normal text colour to the button once a date has been chosen.
					startBtn.setTextColor(getResources().getColor(R.color.text_color));
				}}
			, startDateAsyn.length() == 0 ? calendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(startDateAsyn)[0], 
					startDateAsyn.length() == 0 ? calendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(startDateAsyn)[1] - 1,
							startDateAsyn.length() == 0 ? calendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(startDateAsyn)[2]);
		}
		
	};
	
	/**
	 * Mirrors startDateListener for the end date and its two fields.
	 */
	private ZenvotecOnClickListener endDateListener = new ZenvotecOnClickListener(){
		
		@Override
		public void onNewClick(View v) {
			
			new ZenvotecDateView(GLJOrderQueryWithResultActivity.this, new ZenvotecDateView.DateListener(){

				@Override
				public void onDateChange(int year, int monthOfYear, int dayOfMonth) {
					
					
					DecimalFormat format = new DecimalFormat("00");
					StringBuffer sb1 = new StringBuffer();
					sb1.append(year);
					sb1.append("-");
					sb1.append(format.format(monthOfYear));//补齐两位月份
					sb1.append("-");
					sb1.append(format.format(dayOfMonth));//补齐两位日期
					endDateAsyn = sb1.toString();
					
					StringBuffer sb2 = new StringBuffer();
					sb2.append(year);
					sb2.append("/");
					sb2.append(format.format(monthOfYear));
					sb2.append("/");
					sb2.append(format.format(dayOfMonth));
					endTime = sb2.toString();
					endBtn.setText(endTime);
					endBtn.setTextColor(getResources().getColor(R.color.text_color));
				}}, endDateAsyn.length() == 0 ? calendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(endDateAsyn)[0], 
						endDateAsyn.length() == 0 ? calendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(endDateAsyn)[1] - 1,
						endDateAsyn.length() == 0 ? calendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(endDateAsyn)[2]);
		}
		
	};
	
	private AdapterView.OnItemClickListener listviewListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
			// 列表底部的合计行不对应订单
			if(arg2 >= mData.size()){
				return;
			}
			// Passes number, status and GUID as separate extras and the whole order as a
			// serializable. The cast throws at runtime unless the element implements Serializable.
			Intent intent = new Intent();
			intent.putExtra("orderNo", mData.get(arg2).getOrderNo());
			intent.putExtra("orderStat", mData.get(arg2).getOrderStat());
			intent.putExtra("OrderGUID", mData.get(arg2).getOrderGUID());
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderForm", (Serializable) mData.get(arg2));
			intent.putExtras(bundle);
			intent.setClass(GLJOrderQueryWithResultActivity.this, GLJOrderDetailActivity.class);
			startActivity(intent);
			
		}
		
	};

	/**
	 * Colours single characters of the two legend texts: orange for one, green for the rest. Each
	 * looked-up character must occur in its text, because indexOf gives -1 otherwise. The builder
	 * starts from the current text, so earlier spans carry over.
	 */
	protected void setStatColor(){
		
		ColorStateList orange = ColorStateList.valueOf(0xFFFF8900);
		ColorStateList green = ColorStateList.valueOf(0xFF68A617);
		
		SpannableStringBuilder ss1 = new SpannableStringBuilder(tv_noDeal.getText());
		int index = tv_noDeal.getText().toString().indexOf("未");
		ss1.setSpan(new TextAppearanceSpan(null, 0, 0, orange, null), index, index + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		index = tv_noDeal.getText().toString().indexOf("审");
		ss1.setSpan(new TextAppearanceSpan(null, 0, 0, green, null), index, index + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		index = tv_noDeal.getText().toString().indexOf("发");
		ss1.setSpan(new TextAppearanceSpan(null, 0, 0, green, null), index, index + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		tv_noDeal.setText(ss1);
		
		SpannableStringBuilder ss2 = new SpannableStringBuilder(tv_finish.getText());
		index = tv_finish.getText().toString().indexOf("完");
		ss2.setSpan(new TextAppearanceSpan(null, 0, 0, green, null), index, index + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		index = tv_finish.getText().toString().indexOf("商");
		ss2.setSpan(new TextAppearanceSpan(null, 0, 0, green, null), index, index + 1,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		tv_finish.setText(ss2);
	}
	
	/**
	 * 改变列表
	 */
	public void resetAdapter(){
		
		// Builds a new adapter rather than notifying the old one, because the handler replaces the
		// mData reference.
		mListAdapter = new GLJorderQueryAdpater(mData, this);
		mListView.setAdapter(mListAdapter);
	}
	
	/**
	 * Every message first releases the running flag and the dialog. Only what == 0 is examined
	 * further; other codes end there.
	 */
	private class OrderQueryHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			mRunning = false;
			cancelProgreeDialog();
			
			if(msg.what == 0){
				
				OrderInfo mOrderInfo = (OrderInfo)msg.obj;
				if(mOrderInfo != null){
					// Ack type 1 means success. Anything else, or a null result, shows a failure
					// warning and leaves the previous list in place.
					if(mOrderInfo.getAckType() == 1){
						
						// Replaces the data even when the total is zero, so an empty result also
						// clears the list after the warning.
						mData = mOrderInfo.getForms();
						if(mOrderInfo.getTotal() <= 0){
							ShowWarningDialog showWarningDialog = new ShowWarningDialog();
							showWarningDialog.openAlertWin(GLJOrderQueryWithResultActivity.this, "对不起，没有查询到该天的订单记录", false);
						}
						getTotalMoney();
						resetAdapter();
					}
					else{
						ShowWarningDialog showWarningDialog = new ShowWarningDialog();
						showWarningDialog.openAlertWin(GLJOrderQueryWithResultActivity.this, "查询失败，请重新查询", false);
					}
				}
				else{
					ShowWarningDialog showWarningDialog = new ShowWarningDialog();
					showWarningDialog.openAlertWin(GLJOrderQueryWithResultActivity.this, "查询失败，请重新查询", false);
				}
			}
		}
	}
	
	/**
	 * A cancellable dialog. Cancelling it clears mRunning and cancels the task, so the user can
	 * query again without waiting for a reply.
	 */
	private void showProgressDialog(){
		
		progressDialog = ProgressDialog.show(this, "请等待", "正在查询...");
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				
				mRunning = false;
				if(progressDialog != null && asynTask != null){
					asynTask.cancel(true);
				}
			}
			
		});
	}
	
	/**
	 * Dismisses only a dialog that is showing, so it can be called when none was ever shown.
	 */
	public void cancelProgreeDialog(){
		
        if (progressDialog != null && progressDialog.isShowing()){
        	progressDialog.dismiss();
        }
    }
	
	/**
	 * Saves only the dates and the help state. Query results are not saved, so a recreated screen
	 * starts with an empty list.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		
		outState.putString("startTime", startTime);
		outState.putString("endTime", endTime);
		outState.putString("startDateAsyn", startDateAsyn);
		outState.putString("endDateAsyn", endDateAsyn);
		outState.putBoolean("isHelping", isHelping);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
		super.onRestoreInstanceState(savedInstanceState);
		
		// Runs after onCreate, so the restored dates overwrite the today defaults there and the
		// views already exist.
		startTime = savedInstanceState.getString("startTime");
		endTime = savedInstanceState.getString("endTime");
		startBtn.setText(startTime);
		endBtn.setText(endTime);
		startDateAsyn = savedInstanceState.getString("startDateAsyn");
		endDateAsyn = savedInstanceState.getString("endDateAsyn");
		isHelping = savedInstanceState.getBoolean("isHelping");
		bg5.setVisibility(isHelping ? View.VISIBLE : View.GONE);
		if(isHelping){
			setStatColor();
		}
	}
	
	/**
	 * Cancels the pending task and dismisses the dialog so neither outlives the activity.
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
}
