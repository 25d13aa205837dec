/*
 * Lets a user enter or edit one shop's weekly report: week sales, customer count and stock. In add
 * mode it works out the current week from today's date and, if that week spans two months, splits
 * it into two date ranges, each with its own input block. In edit mode it queries the saved
 * records for that week and fills the fields from them. On submit it checks the required fields,
 * builds one comma-separated row per range and sends the rows through UpDataUploadAsyncTask. Both
 * async tasks report back through mHandler, which also dismisses the shared mProgressDialog. The
 * range dates and bMonthApart must be set, by initWeek or setEditViewValue, before initWeekView,
 * layoutVisible or getUploadValue read them.
 */
package com.zenvotec.crm.dataupload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.dataquery.DataInfo;
import com.zenvotec.crm.dataquery.DataQueryAsynTask;
import com.zenvotec.crm.dataquery.FormData;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class DataUploadDetailActivity extends Activity {
	
	private String mTitle = "";
	private int mShopId;
	/**
	 * True when the week crosses a month boundary, so two input blocks are shown and two rows are
	 * uploaded.
	 */
	private boolean bMonthApart = false;
	private EditText mWeekSalesEdit;
	private EditText mCustomerNumEdit;
	private EditText mStockNumEdit;
	private EditText mWeekSalesEdit2;
	private EditText mCustomerNumEdit2;
	private EditText mStockNumEdit2;
	/**
	 * Start and end dates of each range, in a form whose first seven characters are the year and
	 * month, as getMonth expects.
	 */
	private String mStartDate1;
	private String mEndDate1;
	private String mStartDate2;
	private String mEndDate2;
	private DataQueryAsynTask mDataQueryAsynTask;
	/**
	 * Records returned by the query in edit mode; entry 0 fills the first block and entry 1, if
	 * present, fills the second.
	 */
	private ArrayList<FormData> mFormDataArray;
	/**
	 * Shared by the query and the upload; each of them replaces it with a new handler when it
	 * starts.
	 */
	private Handler mHandler;
	private ProgressDialog mProgressDialog;
	private LinearLayout mLayoutWeek1;
	private LinearLayout mLayoutWeek2;
	private String mCurrentDate;
	private Button mSubmitBtn;
	/**
	 * Read from the intent; when true the screen loads saved data instead of starting a fresh
	 * entry.
	 */
	private boolean bEdit = false;
	private UpDataUploadAsyncTask mUpDataUploadAsyncTask;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_upload_detail_layout);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog, cancels any running task and removes queued messages, so no result
        // is handled after the activity is gone.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (mDataQueryAsynTask != null) {
            mDataQueryAsynTask.cancel(true);
            mDataQueryAsynTask = null;
        }
        if (mUpDataUploadAsyncTask != null) {
            mUpDataUploadAsyncTask.cancel(true);
            mUpDataUploadAsyncTask = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }
    

	private void initData() {
		mTitle = getIntent().getStringExtra("Title"); 
		// ShopId falls back to 0 when the extra is absent.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		bEdit = getIntent().getBooleanExtra("bEdit", false);
		mFormDataArray = new ArrayList<FormData>();
		// This date decides which week is reported or queried.
		mCurrentDate = GpsUtils.getDate();
	}
	
	/**
	 * 根据bEdit决定编辑模式还是添加模式，并且显示对应的界面
	 */
	
	private void initView() {
		TextView titleView = (TextView)findViewById(R.id.commontitle_textview);
        titleView.setText(mTitle);
        findViewById(R.id.common_btn_right).setVisibility(View.INVISIBLE);
        TextView backBtn = (TextView)findViewById(R.id.common_btn_left);
        backBtn.setText("返回");
        backBtn.setWidth(Global.G.getTwoWidth());
        backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        mLayoutWeek1 = (LinearLayout) findViewById(R.id.lalyout_week1);
        mLayoutWeek2 = (LinearLayout) findViewById(R.id.lalyout_week2);
        mWeekSalesEdit = (EditText) findViewById(R.id.edit_week_sales);
        mCustomerNumEdit = (EditText) findViewById(R.id.edit_customer);
        mStockNumEdit = (EditText) findViewById(R.id.edit_stock);
        mWeekSalesEdit2 = (EditText) findViewById(R.id.edit_week_sales2);
        mCustomerNumEdit2 = (EditText) findViewById(R.id.edit_customer2);
        mStockNumEdit2 = (EditText) findViewById(R.id.edit_stock2);
        // Colours the required-field labels before any block is shown.
        showCharactorTextView();
        
        mSubmitBtn = (Button) findViewById(R.id.button_commit);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				upLoadData();
			}
		});
        
        //根据bEdit决定编辑模式还是添加模式，并且显示对应的界面
        if (bEdit) {
        	// In edit mode every block stays hidden until the query handler reveals it, so the
        	// user cannot submit empty fields before data arrives.
        	mLayoutWeek1.setVisibility(View.GONE);
	    	mLayoutWeek2.setVisibility(View.GONE);
	    	mSubmitBtn.setVisibility(View.GONE);
	    	queryDataUploadInfo();
        } else {
        	// Order matters: initWeek sets the dates and bMonthApart, which initWeekView and
        	// layoutVisible then read.
        	initWeek(mCurrentDate);
        	initWeekView();
        	layoutVisible();
        }
	}
	
	private void upLoadData() {
		String data = getUploadValue();
		
		// getUploadValue returns an empty string after showing its own toast when validation
		// fails, so nothing is sent.
		if (!TextUtils.isEmpty(data)) {
			// An ack type of 1 closes the screen with RESULT_OK; any other ack type shows a retry
			// toast. A null result only dismisses the dialog.
			mHandler = new Handler() {
	        	@Override
	        	public void handleMessage(Message msg) {
	        		super.handleMessage(msg);
	        		if (mProgressDialog != null) {
	        			mProgressDialog.dismiss();
	        			mProgressDialog = null;
	        		}
	        		UpDataloadResultInfo upDataloadResultInfo = (UpDataloadResultInfo) msg.obj;
	        		if (upDataloadResultInfo != null) {
	        			if (upDataloadResultInfo.getAckType() == 1) {
	        				Toast.makeText(DataUploadDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
	        				setResult(RESULT_OK);
	        				finish();
	        			} else {
	        				Toast.makeText(DataUploadDetailActivity.this, "上报失败，请重试", Toast.LENGTH_SHORT).show();
	        			}
	        		}
	        	}
	        };
	        
			mProgressDialog = ProgressDialog.show(DataUploadDetailActivity.this  , "请等待", "正在提交...");
			 mProgressDialog.setCancelable(true);
			// Cancelling the dialog cancels the upload task and clears both fields.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mUpDataUploadAsyncTask != null) {
						mUpDataUploadAsyncTask.cancel(true);
						mUpDataUploadAsyncTask = null;
					}
					if (mHandler != null) {
						mHandler = null;
					}
				}
			});
	        mUpDataUploadAsyncTask = new UpDataUploadAsyncTask(this, mHandler);
	        mUpDataUploadAsyncTask.execute(Global.G.getJsonUrl(), data);
		}
		
	}


	/**
	 * 查询当前日期所在周的上报数据，并显示
	 */
	private void queryDataUploadInfo() {
		// A null result or an ack type other than 1 shows "query failed". Ack type 1 with an empty
		// or null record list shows "no data". Otherwise the records are copied in and shown.
		mHandler = new Handler() {
        	@Override
        	public void handleMessage(Message msg) {
        		super.handleMessage(msg);
        		if (mProgressDialog != null) {
        			mProgressDialog.dismiss();
        			mProgressDialog = null;
        		}
        		DataInfo dataInfo = (DataInfo) msg.obj;
        		
        		if (dataInfo == null) {
		    		ShowWarningDialog sw = new ShowWarningDialog();
					sw.openAlertWin(DataUploadDetailActivity.this, "查询失败", false);
        		} else if (dataInfo.getAckType() ==  1) {
        			if (dataInfo.getFormData() != null && dataInfo.getFormData().size() > 0) {
        				mFormDataArray.clear();
        				mFormDataArray.addAll(dataInfo.getFormData());
        				// bMonthApart is still false here because setEditViewValue runs next, so
        				// this hides the second block; initWeekView then makes it visible when two
        				// records came back.
        				layoutVisible();
        				setEditViewValue();
        				initWeekView();
        			} else {
				    	ShowWarningDialog sw = new ShowWarningDialog();
						sw.openAlertWin(DataUploadDetailActivity.this, "查询不到数据", false);
        			}
        		} else {
		    		ShowWarningDialog sw = new ShowWarningDialog();
					sw.openAlertWin(DataUploadDetailActivity.this, "查询失败", false);
        		}
	    	}
        };

		mProgressDialog = ProgressDialog.show(DataUploadDetailActivity.this  , "请等待", "正在查询...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mDataQueryAsynTask != null) {
					mDataQueryAsynTask.cancel(true);
					mDataQueryAsynTask = null;
				}
				if (mHandler != null) {
					mHandler = null;
				}
			}
		});
		mDataQueryAsynTask = new DataQueryAsynTask(this, mHandler);
		List<String> weekArray = GpsUtils.dateToWeek(mCurrentDate);
		// The query covers the first through the last date that dateToWeek returns for the current
		// date.
		mDataQueryAsynTask.execute(Global.G.getJsonUrl(), "Up_GLJ_QueryData", 1, 2000, 0, String.valueOf(mShopId), weekArray.get(0), weekArray.get(weekArray.size() - 1));
	
	}
	
	/**
	 * Returns an empty string if validation fails. Otherwise it returns one
	 * "shopId,start,end,sales,customers,stock;" row, plus a second row for the second range when
	 * bMonthApart is set. For example, shop 7 with sales 50, customers 8 and empty stock gives
	 * "7,<start1>,<end1>,50,8,;".
	 */
	private String getUploadValue() {
		String result = "";
		String weekSales1 = "";
		String customerNum1 = "";
		String stockNum1 = "";
		String weekSales2 = "";
		String customerNum2 = "";
		String stockNum2 = "";
		
		weekSales1 = mWeekSalesEdit.getText().toString();
		customerNum1 = mCustomerNumEdit.getText().toString();
		stockNum1 = mStockNumEdit.getText().toString();
		if (TextUtils.isEmpty(weekSales1)) {
			Toast.makeText(this, "请输入当周销量", Toast.LENGTH_SHORT).show();
			return result;
		}
		
		if (TextUtils.isEmpty(customerNum1)) {
			Toast.makeText(this, "请输入当周客户数", Toast.LENGTH_SHORT).show();
			return result;
		}
		
		// Stock is optional in both blocks; only sales and customer count are checked.
		if (bMonthApart) {
			weekSales2 = mWeekSalesEdit2.getText().toString();
			customerNum2 = mCustomerNumEdit2.getText().toString();
			stockNum2 = mStockNumEdit2.getText().toString();
			if (TextUtils.isEmpty(weekSales2)) {
				Toast.makeText(this, "请输入第二个表格当周销量", Toast.LENGTH_SHORT).show();
				return result;
			}
			
			if (TextUtils.isEmpty(customerNum2)) {
				Toast.makeText(this, "请输入第二个表格当周客户数", Toast.LENGTH_SHORT).show();
				return result;
			}
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append(mShopId).append(",").append(mStartDate1).append(",").append(mEndDate1).append(",").append(weekSales1)
		      .append(",").append(customerNum1).append(",").append(stockNum1).append(";");
		if (bMonthApart) {
			 sb.append(mShopId).append(",").append(mStartDate2).append(",")
			 .append(mEndDate2).append(",").append(weekSales2)
		      .append(",").append(customerNum2).append(",").append(stockNum2).append(";");
		}
		
		result = sb.toString();
		
		return result;
	}
	
	/**
	 * Only ever shows the second block, never hides it; hiding is left to layoutVisible and
	 * initView.
	 */
	private void initWeekView() {
		TextView weekTv1 = (TextView) findViewById(R.id.text_week);
		TextView weekTv2 = (TextView) findViewById(R.id.text_week2);
		weekTv1.setText(mStartDate1 + " ~ " + mEndDate1);
		if (bMonthApart) {
			mLayoutWeek2.setVisibility(View.VISIBLE);
			weekTv2.setText(mStartDate2 + " ~ " + mEndDate2);
		}
	}
	
	private void setEditViewValue() {
		
		// Exactly two records marks a month split. Any other count uses only the first record, and
		// bMonthApart is never reset to false here.
		if (mFormDataArray.size() == 2) {
			bMonthApart = true;
		}
		
		FormData formDate = mFormDataArray.get(0);
		mStartDate1 = formDate.getStartDate();
		mEndDate1 = formDate.getEndDate();
		// The saved numbers are turned into text so the user can edit and resubmit them.
		mWeekSalesEdit.setText(String.valueOf(formDate.getWeekSale()));
		mCustomerNumEdit.setText(String.valueOf(formDate.getWeekClient()));
		mStockNumEdit.setText(String.valueOf(formDate.getWeekStore()));
		if (bMonthApart) {
			FormData formDate2 = mFormDataArray.get(1);
			mStartDate2 = formDate2.getStartDate();
			mEndDate2 = formDate2.getEndDate();
			mWeekSalesEdit2.setText(String.valueOf(formDate2.getWeekSale()));
			mCustomerNumEdit2.setText(String.valueOf(formDate2.getWeekClient()));
			mStockNumEdit2.setText(String.valueOf(formDate2.getWeekStore()));
		}
		
	}
	
	/**
	 * Shows the first block and the submit button, and shows or hides the second block according
	 * to the current value of bMonthApart.
	 */
	private void layoutVisible() {
		mLayoutWeek1.setVisibility(View.VISIBLE);
    	mSubmitBtn.setVisibility(View.VISIBLE);
    	if (bMonthApart) {
    		mLayoutWeek2.setVisibility(View.VISIBLE);
    	} else {
    		mLayoutWeek2.setVisibility(View.GONE);
    	}
	}
	
	/**
	 * 根据当前的时间得到对应的周信息
	 * @param dateStr
	 */
	private void initWeek(String dateStr) {
		// Groups the days of the week by the year-month of their first day. For a week with three
		// days at the end of one month and four at the start of the next, list1 gets the three
		// days and list2 gets the four. Each list's first and last entries become that range's
		// start and end.
		ArrayList<String> arraylist1 = new ArrayList<String>();
		ArrayList<String> arraylist2 = new ArrayList<String>();
		List<String> weekArray = GpsUtils.dateToWeek(dateStr);
		
		String firstDate = weekArray.get(0);
		String firstDateMonth = getMonth(firstDate);
		for (String s : weekArray) {
			String dateMonth = getMonth(s);
			if (firstDateMonth.equals(dateMonth)) {
				arraylist1.add(s);
			} else {
				arraylist2.add(s);
			}
		}
		
		// list1 always holds at least the first date, because that date matches its own month.
		mStartDate1 = arraylist1.get(0);
		mEndDate1 = arraylist1.get(arraylist1.size() - 1);
		
		//如果arylist2中有数据，说明有两个月的周信息
		if (arraylist1.size() > 0 && arraylist2.size() > 0) {
			bMonthApart = true;
			mStartDate2 = arraylist2.get(0);
			mEndDate2 = arraylist2.get(arraylist2.size() - 1);
		}
		
	}
	
	/**
	 * strDate的格式 1988-12-12
	 * @param strDate
	 * @return 年月（yyyy-MM）
	 */
	private String getMonth(String strDate) {		
		// Takes the first seven characters, the year and month in "1988-12-12" form; a shorter
		// string makes substring throw.
		return strDate.substring(0,7);
	}
	
	private void showCharactorTextView() {
		TextView tvWeekSales = (TextView) findViewById(R.id.tv_week_sales);
		TextView tvCustomer = (TextView) findViewById(R.id.tv_customer);
		TextView tvWeekSales2 = (TextView) findViewById(R.id.tv_week_sales2);
		TextView tvCustomer2 = (TextView) findViewById(R.id.tv_customer2);
		
		setCharactorTextView("*当周销量:", tvWeekSales, 0, 1);
		setCharactorTextView("*当周客户数:", tvCustomer, 0, 1);
		setCharactorTextView("*当周销量:", tvWeekSales2, 0, 1);
		setCharactorTextView("*当周客户数:", tvCustomer2, 0, 1);
	}
	
	/**
	 * Colours the characters from startPos up to, but not including, end in red. Every caller
	 * passes 0 and 1, so only the leading asterisk is red.
	 */
	private void setCharactorTextView(String text, TextView textView, int startPos, int end) {
		SpannableStringBuilder stylebar = new SpannableStringBuilder(text);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		stylebar.setSpan(redSpan, startPos, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(stylebar);
		
	}
    
    
}
