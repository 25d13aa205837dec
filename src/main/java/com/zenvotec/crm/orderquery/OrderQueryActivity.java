/*
 * Lets the user query one day's orders, either a date picked from the first list section or today,
 * yesterday or the day before from the second section. Each query starts only when the login is
 * online and no query is running, as tracked by mRunning. It shows a cancelable progress dialog
 * and runs an OrderQueryAsynTask that reports back through an OrderQueryHandler. The handler
 * clears mRunning, closes the dialog, and either opens OrderQueryResultActivity with the returned
 * forms or shows a warning. The picked date is kept twice, once as a hyphenated query string and
 * once as a display string, and both survive state saving.
 */
package com.zenvotec.crm.orderquery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

public class OrderQueryActivity extends BaseActivity{
	
	  static final int DATE_DIALOG_ID = 1;
	  /**
	   * Display form of the picked date, such as "Y年03月07日"; it stays empty until a date is
	   * chosen, which is how the query button detects that no date is picked.
	   */
	  private String startTime = "";
	  private Calendar c; 
	  private OrderQueryHandler mHandler;
	  private  OrderQueryAsynTask asynTask;
	  private Dialog progressDialog;
      /**
       * Set before a task starts and cleared by the handler or by cancelling the dialog, so
       * repeated taps cannot launch overlapping queries.
       */
      private boolean mRunning = false;
      /**
       * Hyphenated form of the picked date, such as "Y-03-07", sent as the query date and used to
       * reopen the picker on that date.
       */
      private String queryTimeAsyn = "";
      private OrderInfo mOrderInfo;
      private ArrayList<OrderForm> mData;
      /**
       * Display date handed to the result screen; every query path sets it before the task runs.
       */
      private String titleTime;//显示的标题的时间
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    		commonView.init("订单查询", "查询", new ZenvotecOnClickListener(){
    			@Override
    			public void onNewClick(View v) {
    				OrderQueryActivity.this.finish();
    			}
    		}, new ZenvotecOnClickListener(){
    			@Override
    			public void onNewClick(View v) {
					if (startTime.equals("")) {
						Toast.makeText(OrderQueryActivity.this, "请选择查询日期",
								Toast.LENGTH_SHORT).show();
					} else if (!GpsUtils.isStartDateBeforeEndDate(queryTimeAsyn,
							GpsUtils.getDate())) {
						Toast.makeText(OrderQueryActivity.this, "查询日期不能大于今日日期",
		   						 Toast.LENGTH_SHORT).show();
					} else if(!Global.G.getIsWebLogin()){//如果是离线状态，不能查询
						new ShowWarningDialog().openAlertWin(OrderQueryActivity.this,
								"当前为离线登录状态，无法查询",false);
					} else {
						if (!mRunning) {
							mRunning = true;
							titleTime = startTime;
							mHandler = new OrderQueryHandler();
							showProgressDialog();
							asynTask = new OrderQueryAsynTask(OrderQueryActivity.this,
									mHandler);
							// The arguments must stay in this order and type (two strings, two
							// Integers, then the date string), because doInBackground reads
							// params[0] to params[4] by position and casts them.
							asynTask.execute(Global.G.getJsonUrl(), "Up_QueryOrder", 1,
									1000, queryTimeAsyn);
						}


					}
    			}
    		});
    		// Fixed at creation, so the picker defaults to the day the screen was opened until a
    		// date is chosen.
    		c = Calendar.getInstance();
    		loadData();
    		commonView.setDataSource(this);
    		commonView.setDelegate(this);
    		setContentView(commonView);
        }

    	private void loadData() {
    		LinkedList<Data> dateData = new LinkedList<Data>();
    		// The first section holds the single date row that the picker callback and
    		// onRestoreInstanceState update through datas.get(0).get(0).
    		dateData.add(new Data("查询日期", "", "请选择", R.drawable.down_arrow,R.layout.text_listview_item,0));
    		datas.add(dateData);

			LinkedList<Data> orderData = new LinkedList<Data>();
			orderData.add(new Data("今天订单查询", "", R.drawable.arrows,R.layout.text_listview_item));
			orderData.add(new Data("昨天订单查询", "", R.drawable.arrows,R.layout.text_listview_item));
			orderData.add(new Data("前天订单查询", "", R.drawable.arrows,R.layout.text_listview_item));
			datas.add(orderData);
    	}

		@Override
		public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
			if (indexPath.getSection() == 0) {
				new ZenvotecDateView(this, new ZenvotecDateView.DateListener() {
					@Override
					public void onDateChange(int year, int monthOfYear,
							int dayOfMonth) {
						// The "00" pattern pads single digits, so month 3 and day 7 become "03"
						// and "07" in both strings.
						DecimalFormat decimal=new DecimalFormat("00");
						StringBuffer sb = new StringBuffer();
						sb.append(year).append("-")
								.append(decimal.format(monthOfYear))
								.append("-").append(decimal.format(dayOfMonth));
						queryTimeAsyn = sb.toString();
						
						 StringBuffer sb2 = new StringBuffer();
						 sb2.append(year).append("年")
							.append(decimal.format(monthOfYear)).append("月")
							.append(decimal.format(dayOfMonth)).append("日");
						 startTime = sb2.toString();
						datas.get(0).get(0).content = startTime;
						datas.get(0).get(0).hint = null;
						commonView.refreshListView(0);
					}
				}, queryTimeAsyn.length() == 0 ? c.get(Calendar.YEAR)
						: GpsUtils.getDateBytes(queryTimeAsyn)[0],
						queryTimeAsyn.length() == 0 ? c.get(Calendar.MONTH)
								: GpsUtils.getDateBytes(queryTimeAsyn)[1] - 1,
						queryTimeAsyn.length() == 0 ? c
								.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(queryTimeAsyn)[2]);
			
			}else {
				// Any section other than 0 is treated as the quick-query section, where row 0 is
				// today, row 1 is yesterday and every other row is two days back.
				int position = indexPath.getRow();
				if (position == 0) {//今天
			        String todayDate=GpsUtils.getDate();
			        // The split assumes the date string has year, month and day separated by
			        // hyphens, which is also the form sent to the server.
			        String strs[]=  todayDate.split("-");
			        titleTime = strs[0] + "年" + strs[1] + "月" + strs[2] + "日";
					if (!Global.G.getIsWebLogin()) {// 如果是离线状态，不能查询
						new ShowWarningDialog().openAlertWin(OrderQueryActivity.this,
								"当前为离线登录状态，无法查询", false);
					} else {
						if (!mRunning) {
							mRunning = true;
							mHandler = new OrderQueryHandler();
							showProgressDialog();
							asynTask = new OrderQueryAsynTask(OrderQueryActivity.this,
									mHandler);
							asynTask.execute(Global.G.getJsonUrl(), "Up_QueryOrder", 1, 1000,
									todayDate);
						}

					}
				}else if(position == 1){//昨天
					// This local Calendar shadows the field c, so the picker default is left
					// untouched.
					Calendar c = Calendar.getInstance();
					c.add(Calendar.DATE, -1);
					String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());  
			        String strs[]=  yesterday.split("-");
			        titleTime = strs[0] + "年" + strs[1] + "月" + strs[2] + "日";
					if (!Global.G.getIsWebLogin()) {// 如果是离线状态，不能查询
						new ShowWarningDialog().openAlertWin(OrderQueryActivity.this,
								"当前为离线登录状态，无法查询", false);
					} else {
						if (!mRunning) {
							mRunning = true;
							mHandler = new OrderQueryHandler();
							showProgressDialog();
							asynTask = new OrderQueryAsynTask(OrderQueryActivity.this,
									mHandler);
							asynTask.execute(Global.G.getJsonUrl(), "Up_QueryOrder", 1, 1000,
									yesterday);
						}

					}
				} else {//前天
					Calendar c = Calendar.getInstance();
					c.add(Calendar.DATE, -2);
					// Despite its name, this variable holds the date two days back.
					String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());  
			        String strs[]=  yesterday.split("-");
			        titleTime = strs[0] + "年" + strs[1] + "月" + strs[2] + "日";
					if (!Global.G.getIsWebLogin()) {// 如果是离线状态，不能查询
						new ShowWarningDialog().openAlertWin(OrderQueryActivity.this,
								"当前为离线登录状态，无法查询", false);
					} else {
						if (!mRunning) {
							mRunning = true;
							mHandler = new OrderQueryHandler();
							showProgressDialog();
							asynTask = new OrderQueryAsynTask(OrderQueryActivity.this,
									mHandler);
							asynTask.execute(Global.G.getJsonUrl(), "Up_QueryOrder", 1, 1000,
									yesterday);
						}

					}
				}

			}
		}
    
    /**
     * 创建进度提示框
     */
    protected void showProgressDialog() {
    	progressDialog = ProgressDialog.show(this, "请等待", "正在查询...");
		// Cancelling the dialog clears mRunning so a new query can start, and cancels the task,
		// whose onCancelled drops its handler so no result reaches this screen.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mRunning = false;
				if (progressDialog != null && asynTask != null) {
					asynTask.cancel(true);
				}
			}
		});
    }
    
    /**
     * 关闭进度提示框
     */
    public void cancelProgreeDialog(){
		// The dialog is dismissed only if it is showing. This check lets the handler and onDestroy
		// both call here.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the three date strings are saved; a running query and its dialog are not restored.
		outState.putString("startTime", startTime);
		outState.putString("titleTime", titleTime);
		outState.putString("queryTimeAsyn", queryTimeAsyn);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		startTime = savedInstanceState.getString("startTime");
		titleTime = savedInstanceState.getString("titleTime");
		queryTimeAsyn = savedInstanceState.getString("queryTimeAsyn");
		// The date row is refreshed only when a date had been picked; otherwise it keeps its "请选择"
		// hint.
		if (startTime != null && !startTime.equals("")) {
			datas.get(0).get(0).content = startTime;
			datas.get(0).get(0).hint = null;
			commonView.refreshListView(0);
		}
	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			mHandler = null;
		}
		if (asynTask != null) {
			// Cancelling keeps a late result from being posted to a destroyed screen.
			asynTask.cancel(true);
			asynTask = null;
		}
		cancelProgreeDialog();
		mData = null;
		super.onDestroy();
	}

	private class OrderQueryHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This runs before the result is checked, so a new query is allowed whatever the
			// outcome.
			mRunning = false;
			cancelProgreeDialog();
			if (msg.what == 0) {
				mOrderInfo = (OrderInfo) msg.obj;
				// A null result comes from doInBackground returning null after any exception, not
				// only after a timeout.
				if (mOrderInfo == null) {//网络超时
					new ShowWarningDialog().openAlertWin(
							OrderQueryActivity.this, "查询超时，请检查网络", false);
				} else {
					// An ack type of 1 counts as success. The forms are opened only when the total
					// is positive, and are passed as the serializable extra "mData" together with
					// "titleTime".
					if (mOrderInfo.getAckType() == 1) { //成功
						if (mOrderInfo.getTotal() > 0) {
							mData = mOrderInfo.getForms();
							Intent intent = new Intent();
							intent.putExtra("titleTime", titleTime);
							Bundle bundle = new Bundle();
							bundle.putSerializable("mData", mData);
							intent.putExtras(bundle);
							intent.setClass(OrderQueryActivity.this,
									OrderQueryResultActivity.class);
							startActivity(intent);
						} else {
							new ShowWarningDialog().openAlertWin(
									OrderQueryActivity.this, "对不起，没有查询到该天的订单记录", false);
						}
					} else {
						new ShowWarningDialog().openAlertWin(
								OrderQueryActivity.this, "查询失败，请重新查询", false);
					}
				}
			}
		}
	}

}
