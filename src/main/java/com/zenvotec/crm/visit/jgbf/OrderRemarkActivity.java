/*
 * Lets the user edit the order remark stored in the application's shared visit info, in one of two
 * modes chosen by the "isSave" intent extra. In save mode the bottom button writes the trimmed
 * text into memoString after checking that it is not empty. In the other mode every edit is copied
 * into memoString straight away, and the bottom button is hidden but still gets a delivery-date
 * label and a click listener that opens a date picker and writes the chosen date into the visit
 * info's remark. An "isHaveTitle" extra of 1, the default, shows a title bar whose left button
 * closes the screen.
 */
package com.zenvotec.crm.visit.jgbf;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.Calendar;

public class OrderRemarkActivity extends Activity {
	private View titleBar;
	private EditText edtRemark;
	private Button btnSave;
	private CrmApplication crmApplication;
	private int isHaveTitle;
	/**
	 * True selects the explicit save button; false selects live copying of the text plus the
	 * delivery-date picker.
	 */
	private boolean isSave; // 保存备注还是选择日期
	private Button btn1;
	private String mDate;
	private Calendar c;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_remark);
		crmApplication = (CrmApplication) getApplication();
		// With no extra the default of 1 applies, so the title bar is shown unless the caller
		// passes some other value.
		isHaveTitle = getIntent().getIntExtra("isHaveTitle", 1);
		isSave = getIntent().getBooleanExtra("isSave", true);
		findViews();
		if (isHaveTitle == 1) {
			titleBar.setVisibility(View.VISIBLE);
			initTitleBar();
		} else {
			titleBar.setVisibility(View.GONE);
		}
		// Prefilled from the shared visit info, so reopening the screen shows the remark already
		// stored there.
		edtRemark.setText(crmApplication.getVisitInfo().memoString);
		if (isSave) {
			btnSave.setText("保存");
			btnSave.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View v) {
					// Trimming makes whitespace-only input count as empty, so it raises the
					// warning dialog instead of overwriting the stored remark.
					String remarkContent = edtRemark.getText().toString().trim();
					if (null == remarkContent || remarkContent.length() <= 0) {
						new ShowWarningDialog().openAlertWin(OrderRemarkActivity.this, "请输入订单备注信息", false);
					} else {
						crmApplication.getVisitInfo().memoString = remarkContent;
						Toast.makeText(OrderRemarkActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					}

				}
			});
		} else {
			// In this mode there is no save step: afterTextChanged copies the latest text into
			// memoString, taken from temp, which onTextChanged sets earlier in the same edit.
			edtRemark.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					final String value = temp.toString();
					crmApplication.getVisitInfo().memoString = value;
				}
			});
			btnSave.setVisibility(View.GONE);
			// In this mode remark holds the delivery date string; an empty string means no date
			// has been chosen, and the same value seeds the picker.
			mDate = crmApplication.getVisitInfo().remark;
			c = Calendar.getInstance();

			if (mDate.length() > 0) {
				btnSave.setText(mDate);
			} else {
				btnSave.setText("请选择送货日期");
			}
			btnSave.setOnClickListener(setStartDateListener);
		}
	}

	/**
	 * Only bottom_btn4 is used here; bottom_btn1 from the shared layout is hidden.
	 */
	private void findViews() {
		titleBar = findViewById(R.id.test);
		edtRemark = (EditText) findViewById(R.id.edt_remark);
		btn1 = (Button) findViewById(R.id.bottom_btn1);
		btn1.setVisibility(View.GONE);
		btnSave = (Button) findViewById(R.id.bottom_btn4);
	}

	private void initTitleBar() {
		// 标题栏按钮
		Button rightMenu = (Button) findViewById(R.id.common_btn_right);
		rightMenu.setVisibility(View.GONE);

		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("订单备注");
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				OrderRemarkActivity.this.finish();
			}
		});
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		isHaveTitle = savedInstanceState.getInt("isHaveTitle");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("isHaveTitle", isHaveTitle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private ZenvotecOnClickListener setStartDateListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// The picker gets a zero-based month in both branches: Calendar.MONTH is already
			// zero-based, and the month at index 1 of GpsUtils.getDateBytes(mDate) has 1
			// subtracted; year and day come from indices 0 and 2.
			new ZenvotecDateView(OrderRemarkActivity.this, new ZenvotecDateView.DateListener() {
				@Override
				public void onDateChange(int year, int month, int day) {
					// The "00" pattern pads month and day to two digits, so month 3 and day 7 come
					// out as "03" and "07", giving a year-03-07 style string.
					String parten = "00";
					DecimalFormat decimal = new DecimalFormat(parten);
					StringBuffer sbAsyn = new StringBuffer();
					sbAsyn.append(year);
					sbAsyn.append("-");
					sbAsyn.append(decimal.format(month));
					sbAsyn.append("-");
					sbAsyn.append(decimal.format(day));
					String startTimeAsyn = sbAsyn.toString();
					crmApplication.getVisitInfo().remark = startTimeAsyn;
					btnSave.setText(startTimeAsyn);
				}
			}, mDate.length() == 0 ? c.get(Calendar.YEAR) : GpsUtils.getDateBytes(mDate)[0],
			        mDate.length() == 0 ? c.get(Calendar.MONTH) : GpsUtils.getDateBytes(mDate)[1] - 1,
			        mDate.length() == 0 ? c.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mDate)[2]);

		}
	};

}
