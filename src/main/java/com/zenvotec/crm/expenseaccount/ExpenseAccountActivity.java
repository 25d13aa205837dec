/*
 * Collects an expense claim (fee type, start and end dates, sites, mileage, amount, remark),
 * checks it and submits it through the ExpenseAccountProtocol singleton. The spinner position sets
 * the layout: index 1 hides the destination row and the guanweiyuan views, and any selection
 * clears the form. commit copies widget text into the mStr fields, and isExpenseInfoComplete
 * checks them in a fixed order. The request starts behind a cancelable progress dialog, and only
 * when web login is set. AddExpenseAccountInformer closes the dialog and reports the result; it
 * clears the form, then finishes or stays depending on which button was pressed.
 */
package com.zenvotec.crm.expenseaccount;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;

public class ExpenseAccountActivity extends CommonActivity {

	/**
	 * The order matters: the selected position becomes the server type as position + 1, and index
	 * 1 is the entry that switches to the single-address layout.
	 */
	String[] mFeeTypeAry = { "车费", "住宿费", "路桥费", "加油费","停车费" };
	/**
	 * -1 means no type is chosen, and isExpenseInfoComplete rejects it. The spinner listener and
	 * commit both set it.
	 */
	private int mType = -1;
	/**
	 * Dates chosen in the pickers are held as year-MM-dd with dashes; the text views show the same
	 * value with slashes.
	 */
	private String mStrStartDate = "";
	private String mStrEndDate = "";
	private String mStrStartSite = "";
	private String mStrEndSite = "";
	private String mStrMoney = "";
	private String mStrRemark = "";
	
	/**
	 * Mileage text; commit turns an empty value into "0" so Integer.valueOf gets a number.
	 */
	private String mStrDriveKio = "";
	
	private TextView mTxtStartDate;
	private TextView mTxtEndDate;
	private EditText mEditStartSite;
	private EditText mEditEndSite;
	private EditText mEditMoney;
	private EditText mEditRemark;
	
	private EditText mDriveEdit;
	
	private Spinner mSpinnerType;
	private ArrayAdapter<String> mAdapter;
	private View mViewEndSite;
	private TextView mTxtStartSiteHint;
	private TextView mTxtEndline;

	/**
	 * true when the plain submit button was used, so a successful reply finishes the activity;
	 * false for submit-and-add, which keeps the screen open with an empty form.
	 */
	private boolean mIsChangePage;
	private Dialog mProgressDialog;

	private Calendar mCalendar;
	private DnExpenseAccountProtocol mDnProtocol;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCalendar = Calendar.getInstance();

		setContentView(R.layout.activity_expense_account);
		setCustomTitle("费用报销");
		initCtrlData();
		initInsideButton(R.string.submit_and_add, mCommitAndAddListener,
				R.string.submit, mCommitListener);
	}

	private void initCtrlData() {
		mTxtStartDate = (TextView) findViewById(R.id.txt_start_date);
		mTxtStartDate.setOnClickListener(setStartDateListener);
		mTxtEndDate = (TextView) findViewById(R.id.txt_end_date);
		mTxtEndDate.setOnClickListener(setEndDateListener);

		
		mEditStartSite = (EditText) findViewById(R.id.edit_start_site);
		mEditEndSite = (EditText) findViewById(R.id.eidt_end_site);
		mEditMoney = (EditText) findViewById(R.id.edit_money);
		mEditRemark = (EditText) findViewById(R.id.eidt_remark);
		
		mDriveEdit = (EditText) findViewById(R.id.dirve_kilo_edit);
		
		mSpinnerType = (Spinner) findViewById(R.id.spinner_fee_type);
		mSpinnerType.setOnItemSelectedListener(selectTypeListener);
		if (mFeeTypeAry != null && mFeeTypeAry.length > 0) {
			mAdapter = new ArrayAdapter<String>(this, R.layout.common_spinner1, mFeeTypeAry);
			mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerType.setAdapter(mAdapter);
			mSpinnerType.setPromptId(R.string.please_select);
		}
		mViewEndSite = findViewById(R.id.layout_end_site);
		mTxtStartSiteHint = (TextView) findViewById(R.id.txt_start_site_hint);
		mTxtEndline = (TextView) findViewById(R.id.txt_end_line);
		
		// mType is still -1 when onCreate calls this, so these views start visible; the spinner
		// listener hides them for index 1.
		if(mType != 1 )
		{
			findViewById(R.id.guanweiyuan_tv).setVisibility(View.VISIBLE);
			findViewById(R.id.guanweiyuan_layout).setVisibility(View.VISIBLE);
		}
		
	}

	private AdapterView.OnItemSelectedListener selectTypeListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			// The mType set here does not last: refreshInterface at the end resets it to -1, and
			// commit reads the spinner position again before it validates.
			mType = position;
			if (position != 1) {
				mTxtStartSiteHint.setText("始发地点:");
				mViewEndSite.setVisibility(View.VISIBLE);
				mTxtEndline.setVisibility(View.VISIBLE);
			} else {
				mTxtStartSiteHint.setText("住宿地址:");
				mViewEndSite.setVisibility(View.GONE);
				mTxtEndline.setVisibility(View.GONE);
			}
			
			if(mType != 1 )
			{
				findViewById(R.id.guanweiyuan_tv).setVisibility(View.VISIBLE);
				findViewById(R.id.guanweiyuan_layout).setVisibility(View.VISIBLE);
			}
			else
			{
				findViewById(R.id.guanweiyuan_tv).setVisibility(View.GONE);
				findViewById(R.id.guanweiyuan_layout).setVisibility(View.GONE);
			}
			
			// Changing the fee type clears every entered field, including both dates.
			refreshInterface();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private YXOnClickListener mCommitListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			mIsChangePage = true;
			commit();
		}
	};

	private YXOnClickListener mCommitAndAddListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			mIsChangePage = false;
			commit();
		}
	};
	
	/**
	 * Reads the current widget text, not the stored picker strings, so the dates arrive in their
	 * slash form and isExpenseInfoComplete converts them back.
	 */
	private void commit(){
		mStrStartDate = mTxtStartDate.getText().toString();
		mStrEndDate = mTxtEndDate.getText().toString();
		mType = mSpinnerType.getSelectedItemPosition();
		mStrMoney = mEditMoney.getText().toString();
		mStrRemark = mEditRemark.getText().toString();
		mStrDriveKio = mDriveEdit.getText().toString();
		if(mStrDriveKio.equals("") )
		{
			mStrDriveKio = "0";
		}
		// Index 1 has no destination row, so its end site is forced empty rather than read from
		// the hidden field.
		if (mType != 1) {
			mStrStartSite = mEditStartSite.getText().toString();
			mStrEndSite = mEditEndSite.getText().toString();
		} else {
			mStrStartSite = mEditStartSite.getText().toString();
			mStrEndSite = "";
		}

		if (isExpenseInfoComplete(mType)) {
			if (!PrefsSys.getIsWebLogin()) {
				WarningView warningView = new WarningView();
				warningView.toast(this,getResources().getString(R.string.offline_submit_fail));
			} else {
				// The progress dialog is kept in a field because the informer cancels it when the
				// reply arrives.
				mProgressDialog = ProgressDialog.show(
						ExpenseAccountActivity.this,
						getResources().getString(R.string.please_wait),
						getResources().getString(R.string.submitting));

				mProgressDialog.setCancelable(true);
				// Cancelling the dialog stops the protocol request, so no result is reported for
				// that submission.
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface arg0) {
						ExpenseAccountProtocol.getInstance().stop();
					}
				});

				// Server types are 1-based: spinner index 0 is sent as 1 and index 4 as 5.
				ExpenseAccountProtocol.getInstance().start(mType + 1,
						mStrStartDate, mStrEndDate, mStrStartSite,
						mStrEndSite, Integer.valueOf(mStrDriveKio), mStrMoney, mStrRemark,
						new AddExpenseAccountInformer());
			}
		}
	}
	
	private YXOnClickListener setStartDateListener = new YXOnClickListener() {
		int year;
		int month;
		int day;

		@Override
		public void onNewClick(View v) {
			// Presets the picker to today from mCalendar when no start date is stored; otherwise
			// it uses the parts of the stored date, with one taken off the month for the picker.
			year = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrStartDate)[0];
			month = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrStartDate)[1] - 1;
			day = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mStrStartDate)[2];

			new YXDateView(ExpenseAccountActivity.this, new YXDateView.DateListener() {
				public void onDateChange(int year, int month, int day) {
					// Pads month and day to two digits; for example, year, 3 and 7 become
					// "year-03-07", shown as "year/03/07".
					DecimalFormat decimal = new DecimalFormat("00");
					StringBuffer sb = new StringBuffer();
					sb.append(year);
					sb.append("-");
					sb.append(decimal.format(month));
					sb.append("-");
					sb.append(decimal.format(day));

					mStrStartDate = sb.toString();
					mTxtStartDate.setText(mStrStartDate.replace("-", "/"));
					mTxtStartDate.setTextColor(getResources().getColor(R.color.text_color));			
					
					// When the end date view is still empty, only mStrEndDate gets the start date,
					// not the view. This presets the end picker, because commit later overwrites
					// mStrEndDate from the empty view.
					if ((mTxtEndDate.getText().toString() != null) && (mTxtEndDate.getText().toString().equals(""))) {
						
						mStrEndDate = mStrStartDate;
					}
				}
			}, year, month, day);
		}
	};

	private YXOnClickListener setEndDateListener = new YXOnClickListener() {
		int year;
		int month;
		int day;

		@Override
		public void onNewClick(View v) {
			// Same preset rule as the start picker, based on mStrEndDate.
			year = mStrEndDate.length() == 0 ? mCalendar.get(Calendar.YEAR): GpsUtils.getDateBytes(mStrEndDate)[0];
			month = mStrEndDate.length() == 0 ? mCalendar.get(Calendar.MONTH): GpsUtils.getDateBytes(mStrEndDate)[1] - 1;
			day = mStrEndDate.length() == 0 ? mCalendar.get(Calendar.DAY_OF_MONTH): GpsUtils.getDateBytes(mStrEndDate)[2];

			new YXDateView(ExpenseAccountActivity.this, new YXDateView.DateListener() {
				public void onDateChange(int year, int month, int day) {
					DecimalFormat decimal = new DecimalFormat("00");
					StringBuffer sb = new StringBuffer();
					sb.append(year);
					sb.append("-");
					sb.append(decimal.format(month));
					sb.append("-");
					sb.append(decimal.format(day));

					mStrEndDate = sb.toString();
					mTxtEndDate.setText(mStrEndDate.replace("-", "/"));
					mTxtEndDate.setTextColor(getResources().getColor(R.color.text_color));
				}
			}, year, month, day);
		}
	};

	/**
	 * Clears the stored strings and the input widgets and resets the submit mode. The spinner
	 * keeps its selection, but mType goes back to -1.
	 */
	private void refreshInterface() {
		mType = -1;
		mStrStartDate = "";
		mStrEndDate = "";
		mStrStartSite = "";
		mStrEndSite = "";
		mStrMoney = "";
		mStrRemark = "";
		mStrDriveKio = "";
		
		mTxtStartDate.setText("");
		mTxtEndDate.setText("");
		mEditStartSite.setText("");
		mEditEndSite.setText("");
		mEditMoney.setText("");
		mEditRemark.setText("");
		mDriveEdit.setText("");
		mIsChangePage = false;
	}

	/**
	 * Checks in this order: dates present, start and end not after today, start not after end,
	 * type chosen, sites for the type, then amount. The first failure shows a toast and returns
	 * false. commit passes mType as type, so both refer to the same value.
	 */
	private boolean isExpenseInfoComplete(int type) {
		if ((mStrStartDate.equals("")) && (mStrEndDate.equals(""))) {
			new WarningView().toast(this, "请填写消费时间");
		} else if ((mStrStartDate.equals("")) && (!mStrEndDate.equals(""))) {
			new WarningView().toast(this, "请选择开始时间");
		} else {
			// commit read the slash-formatted display text, so the dashes are restored before the
			// dates are compared and sent.
			mStrStartDate = mStrStartDate.replace("/", "-");// 开始时间从mtxt到string
			if ((mStrEndDate.equals("")) && (!mStrStartDate.equals(""))) {
				new WarningView().toast(this, "请选择结束时间");
			} else {
				mStrEndDate = mStrEndDate.replace("/", "-");// 结束时间从mtxt到string

				if (!GpsUtils.isStartDateBeforeEndDate(mStrStartDate,GpsUtils.getDate())) {
					new WarningView().toast(this, "开始日期不能大于今日日期");
				} else if (!GpsUtils.isStartDateBeforeEndDate(mStrEndDate,GpsUtils.getDate())) {
					new WarningView().toast(this, "结束日期不能大于今日日期");
				} else if (!GpsUtils.isStartDateBeforeEndDate(mStrStartDate,mStrEndDate)) {
					new WarningView().toast(this, "开始日期不能大于结束日期");
				} else {
					if (mType == -1) {
						new WarningView().toast(this, "请选择费用类型");
					} else {
						// Every type except index 1 needs both a start and a destination site;
						// index 1 needs only the address held in the start site field.
						if (type != 1) {
							if (mStrStartSite.length() == 0) {
								new WarningView().toast(this, "始发地点必须填写");
							} else if (mStrEndSite.length() == 0) {
								new WarningView().toast(this, "目的地点必须填写");
							} 
							else {
								if (mStrMoney.length() == 0) {
									new WarningView().toast(this, "消费金额必须填写");
								} else {
									return true;
								}
							}
						} else {
							if (mStrStartSite.length() == 0) {
								new WarningView().toast(this, "住宿地址必须填写");
							} else if (mStrMoney.length() == 0) {
								new WarningView().toast(this, "消费金额必须填写");
							} else {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only the stored strings are restored, not the widget text or mileage. The start and end
		// dates are read twice, and the later StrStartDate and StrEndDate keys win. The amount
		// comes back from the key "StrReason".
		mType = savedInstanceState.getInt("Type");
		mStrStartDate = savedInstanceState.getString("StrStartTime");
		mStrEndDate = savedInstanceState.getString("StrEndTime");
		mStrMoney = savedInstanceState.getString("StrReason");
		mStrStartSite = savedInstanceState.getString("StrStartSite");
		mStrEndSite = savedInstanceState.getString("StrEndSite");
		mStrRemark = savedInstanceState.getString("StrRemark");
		mIsChangePage = savedInstanceState.getBoolean("mIsChangePage");
		mStrStartDate = savedInstanceState.getString("StrStartDate");
		mStrEndDate = savedInstanceState.getString("StrEndDate");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Each key must match the one read in onRestoreInstanceState; the dates are written under
		// two keys each.
		outState.putInt("Type", mType);
		outState.putString("StrStartTime", mStrStartDate);
		outState.putString("StrEndTime", mStrEndDate);
		outState.putString("StrReason", mStrMoney);
		outState.putString("StrStartSite", mStrStartSite);
		outState.putString("StrEndSite", mStrEndSite);
		outState.putString("StrRemark", mStrRemark);
		outState.putBoolean("mIsChangePage", mIsChangePage);
		outState.putString("StrStartDate", mStrStartDate);
		outState.putString("StrEndDate", mStrEndDate);
	}

	/**
	 * Receives the protocol result; ack is the transport outcome and obj the parsed reply.
	 */
	private class AddExpenseAccountInformer implements Informer {
		public void informer(int ack, AppType obj) throws IOException {
			// The dialog is closed on every outcome before the result is examined.
			mProgressDialog.cancel();
			// Success needs both a transport ack of 1 and an ack of 1 inside the parsed reply;
			// anything else only shows a failure toast and keeps the form.
			if (ack == 1) {
				mDnProtocol = (DnExpenseAccountProtocol) obj;
				if (mDnProtocol != null) {
					if (mDnProtocol.getAck() == 1) {
						new WarningView().toast(ExpenseAccountActivity.this, "费用报销提交成功");

						if (mIsChangePage) {
							refreshInterface();
							finish();
						} else {
							refreshInterface();
						}
					} else {
						new WarningView().toast(ExpenseAccountActivity.this, "费用报销提交失败");
					}
				} else {
					new WarningView().toast(ExpenseAccountActivity.this, "费用报销提交失败");
				}
			} else {
				new WarningView().toast(ExpenseAccountActivity.this, "费用报销应答失败");
			}
		}
	}
}
