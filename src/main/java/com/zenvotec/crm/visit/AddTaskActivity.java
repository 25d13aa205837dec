/*
 * Screen for adding a task to the shop whose id arrives as the ShopId intent extra, which defaults
 * to 0. The user types a type, detail and method, and picks start and end dates through
 * ZenvotecDateView. The picked dates are held only in mStartDateStr and mEndDateStr, which
 * saveData checks and then writes with the texts into table_dn_glj_queryshoptaskack. Field
 * contents survive recreation through onSaveInstanceState and onRestoreInstanceState, and a
 * successful save closes the screen.
 */
package com.zenvotec.crm.visit;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.shoptask.Task;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;

public class AddTaskActivity extends Activity {

	private int mId; // 任务ID

	private SQLiteDatabase mSQLiteDatabase = null;
	private CrmApplication crmApplication = null;

	private String mStartDateStr = "";

	private String mEndDateStr = "";

	private int mSelIndex;

	private Button mBtnSave;

	private EditText mEdtType; // 任务类型
	private String mType;

	private EditText mEdtDetail; // 任务详情
	private String mTaskDetail;

	private EditText mEdtWay; // 执行方式
	private String mWay;

	@SuppressWarnings("unused")
	private ArrayAdapter<String> mAdapter;

	private TextView mTxtStartDate; // 开始时间
	private TextView mTxtEndDate; // 结束时间

	private int mShopId; // 客户Id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_task_detail_activity);
		crmApplication = (CrmApplication) getApplication();
		// The database handle is fetched before anything else so that saveData and
		// Task.isExistType can use it. setListener must follow findView because it attaches
		// listeners to the views found there.
		mSQLiteDatabase = crmApplication.getSQLDatabase();

		mShopId = getIntent().getIntExtra("ShopId", 0);
		findView();
		initTitleBar();
		setListener();
	}

	private void findView() {
		mEdtType = (EditText) findViewById(R.id.edt_type);
		mEdtDetail = (EditText) findViewById(R.id.edt_detail);
		mEdtWay = (EditText) findViewById(R.id.edt_way);
		mTxtStartDate = (TextView) findViewById(R.id.txt_starttime);
		mTxtEndDate = (TextView) findViewById(R.id.txt_endtime);

		Button btnBtn1 = (Button) findViewById(R.id.bottom_btn1);
		// The layout's first bottom button is hidden, and the fourth becomes the save button.
		btnBtn1.setVisibility(View.GONE);
		mBtnSave = (Button) findViewById(R.id.bottom_btn4);
		mBtnSave.setText("保存");
	}

	private void initTitleBar() {
		Button btn_huifang = (Button) findViewById(R.id.common_btn_right);
		btn_huifang.setVisibility(View.GONE);
		TextView tv = (TextView) findViewById(R.id.commontitle_textview);
		tv.setText("新增任务");
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		// The left title button acts as back: it only finishes the activity and saves nothing.
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				AddTaskActivity.this.finish();
			}
		});
	}

	private void setListener() {
		mTxtStartDate.setOnClickListener(chooseStartDateOnClickListener);
		mTxtEndDate.setOnClickListener(chooseEndDateOnClickListener);
		mBtnSave.setOnClickListener(saveOnClickListener);
	}

	private ZenvotecOnClickListener saveOnClickListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			// The screen closes only when saveData returns true. On a validation failure saveData
			// has already shown its message, and the screen stays open.
			if (saveData()) {
				Toast.makeText(AddTaskActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				AddTaskActivity.this.finish();
			}
		}
	};

	private boolean saveData() {
		boolean isSave = false;
		// The id comes from a counter in PrefsSys, lowered by one and stored back before any
		// check. Every call therefore uses up a value, even a call that fails validation; for
		// example, a stored 0 gives id -1 and leaves -1 for the next call.
		mId = PrefsSys.getNewShopId() - 1;
		PrefsSys.setNewShopId(mId); // 新增一次就把ID减少1
		mType = mEdtType.getText().toString().trim();
		mTaskDetail = mEdtDetail.getText().toString().trim();
		mWay = mEdtWay.getText().toString().trim();

		// Checks run in this order and stop at the first failure, each with its own toast: type
		// present, type not already used for this shop, start date, end date, start before end as
		// GpsUtils.isStartDateBeforeEndDate judges, detail, then method.
		if (mType == null || mType.length() == 0) {
			Toast.makeText(AddTaskActivity.this, "请输入任务类型", Toast.LENGTH_SHORT).show();
		} else if (Task.isExistType(mSQLiteDatabase, mShopId, mType)) {
			Toast.makeText(AddTaskActivity.this, "该任务类型已存在，请重新填写", Toast.LENGTH_SHORT).show();
		} else if (mStartDateStr == null || mStartDateStr.length() == 0) {
			Toast.makeText(AddTaskActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
		} else if (mEndDateStr == null || mEndDateStr.length() == 0) {
			Toast.makeText(AddTaskActivity.this, "请选择结束时间", Toast.LENGTH_SHORT).show();
		} else if (!GpsUtils.isStartDateBeforeEndDate(mStartDateStr, mEndDateStr)) {
			Toast.makeText(AddTaskActivity.this, "结束日期不能早于开始日期", Toast.LENGTH_SHORT).show();
		} else if (mTaskDetail == null || mTaskDetail.length() == 0) {
			Toast.makeText(AddTaskActivity.this, "请输入任务详情", Toast.LENGTH_SHORT).show();
		} else if (mWay == null || mWay.length() == 0) {
			Toast.makeText(AddTaskActivity.this, "请输入执行措施", Toast.LENGTH_SHORT).show();
		} else {
			ContentValues cv = new ContentValues();
			cv.put("id", mId);// 若新增，则id为负数值。
			cv.put("shopid", mShopId);
			cv.put("state", 2);
			cv.put("type", mType);
			cv.put("starttime", mStartDateStr);
			cv.put("endtime", mEndDateStr);
			cv.put("taskdetail", mTaskDetail);
			cv.put("ExecuteMethod", mWay);

			String where = "id=? and shopid=?";
			String[] whereArgs = new String[] { String.valueOf(mId), String.valueOf(mShopId) };
			// A row with the same id and shop is updated in place; otherwise a new row is
			// inserted. Either way isSave becomes true.
			boolean ishave = BaseInfoReferUtil.isExistByCondition(mSQLiteDatabase,
					"table_dn_glj_queryshoptaskack", where, whereArgs);
			if (ishave) {
				Database.update(mSQLiteDatabase, "table_dn_glj_queryshoptaskack", cv, where, whereArgs);
			} else {
				Database.insert(mSQLiteDatabase, "table_dn_glj_queryshoptaskack", cv);
			}
			isSave = true;
		}
		return isSave;
	}

	private ZenvotecOnClickListener chooseStartDateOnClickListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			initZenvotecDateView(1, mStartDateStr);
		}
	};

	private ZenvotecOnClickListener chooseEndDateOnClickListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			initZenvotecDateView(2, mEndDateStr);
		}
	};

	/**
	 * 初始化自定义日历控件
	 * 
	 * @param dateType
	 *            开始日期或者结束日期
	 * @param dateStr
	 *            2012-05-11
	 */
	private void initZenvotecDateView(int dateType, String dateStr) {
		int year;
		int month;
		int day;

		// An empty string means no date has been picked yet, so today's date from
		// GpsUtils.getDateTime seeds the picker; otherwise the field's own text is parsed.
		// Elements 0, 1 and 2 of the result are taken as year, month and day.
		if (dateStr.length() == 0) {
			year = GpsUtils.getDateBytes(GpsUtils.getDateTime())[0];
		} else {
			year = GpsUtils.getDateBytes(dateStr)[0];
		}

		if (dateStr.length() == 0) {
			// The month is passed one lower than the parsed value, while onDateChange formats the
			// month it receives unchanged.
			month = GpsUtils.getDateBytes(GpsUtils.getDateTime())[1] - 1;
		} else {
			month = GpsUtils.getDateBytes(dateStr)[1] - 1;
		}

		if (dateStr.length() == 0) {
			day = GpsUtils.getDateBytes(GpsUtils.getDateTime())[2];
		} else {
			day = GpsUtils.getDateBytes(dateStr)[2];
		}

		showZenvotecDateView(dateType, year, month, day);
	}

	private void showZenvotecDateView(final int dateType, int year, int month, int day) {
		@SuppressWarnings("unused")
		ZenvotecDateView dateView = new ZenvotecDateView(this, new ZenvotecDateView.DateListener() {
			@Override
			public void onDateChange(int year, int month, int day) {
				// The callback rebuilds a yyyy-MM-dd string with a two-digit month and day. For
				// example, 2012, 5, 11 becomes 2012-05-11, the form that saveData stores and
				// initZenvotecDateView parses back.
				DecimalFormat decimal = new DecimalFormat("00");
				StringBuffer sb1 = new StringBuffer();
				sb1.append(year);
				sb1.append("-");
				sb1.append(decimal.format(month));
				sb1.append("-");
				sb1.append(decimal.format(day));

				// dateType 1 fills the start date, and any other value fills the end date.
				if (dateType == 1) {
					mStartDateStr = sb1.toString();
					mTxtStartDate.setText(mStartDateStr);
				} else {
					mEndDateStr = sb1.toString();
					mTxtEndDate.setText(mEndDateStr);
				}
			}
		}, year, month, day);
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mType = savedInstanceState.getString("mType");
		mStartDateStr = savedInstanceState.getString("mStartDateStr");
		mEndDateStr = savedInstanceState.getString("mEndDateStr");
		mTaskDetail = savedInstanceState.getString("mTaskDetail");
		mWay = savedInstanceState.getString("mWay");
		mSelIndex = savedInstanceState.getInt("mSelIndex");

		// Each text is copied back into its view only when it is non-empty.
		if (mType != null && mType.length() > 0) {
			mEdtType.setText(mType);
		}

		if (mStartDateStr != null && mStartDateStr.length() > 0) {
			mTxtStartDate.setText(mStartDateStr);
		}

		if (mEndDateStr != null && mEndDateStr.length() > 0) {
			mTxtEndDate.setText(mEndDateStr);
		}

		if (mTaskDetail != null && mTaskDetail.length() > 0) {
			mEdtDetail.setText(mTaskDetail);
		}

		if (mWay != null && mWay.length() > 0) {
			mEdtWay.setText(mWay);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mStartDateStr", mStartDateStr);
		outState.putString("mEndDateStr", mEndDateStr);
		outState.putInt("mSelIndex", mSelIndex);
		// The texts are read from the views, not from mType, mTaskDetail and mWay, because those
		// fields are set only by saveData or a restore. The texts are trimmed, as saveData does.
		outState.putString("mType", mEdtType.getText().toString().trim());
		outState.putString("mTaskDetail", mEdtDetail.getText().toString().trim());
		outState.putString("mWay", mEdtWay.getText().toString().trim());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter = null;
		}
	}
}
