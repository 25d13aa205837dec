/*
 * Creates one new shop display record during a visit and hands its name and type back to the
 * caller. initData fills two parallel lists, type ids and type names, from the DisplayType user
 * codes. findView then wraps the name list in the spinner adapter and sets both dates to today,
 * and setListener wires up input handling, so the order initData, findView, setListener is
 * required. With the IsAuto extra, the Index extra fixes the type, it is shown as plain text with
 * its cleaned name prefilled, and the date pickers and spinner stay unwired. Saving inserts a row
 * into glj_work_sr_adddisplay and returns the name and type as the activity result.
 */
package com.zenvotec.crm.visit.xlbf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GLJAddDisplayActivity extends Activity {
	
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase = null;
	private EditText mEditName;
	private TextView mTypeTv;
	private Spinner mSpinnerType;
	private Button mBtnSave;
	/**
	 * Parallel to mTypeIdArray: index i names the type whose id is mTypeIdArray[i], and the
	 * spinner position is that same index.
	 */
	private ArrayList<String> mTypeStrArray = new ArrayList<String>();
	private ArrayList<Integer> mTypeIdArray = new ArrayList<Integer>();
	private ArrayAdapter<String> mAdapter;
	private TextView mTextStartDate, mTextEndDate;
	private String mStartDateStr = "";
	private String mEndDateStr = "";
	/**
	 * Stored on the record only when mIsAuto is true.
	 */
	private String mScanResult;

	/**
	 * Holds the text as it was before the latest edit, captured by the watcher so a rejected edit
	 * can be undone.
	 */
	private String beforeStr=null;
	private int mShopId;
	/** 是否是自动识别的陈列(如果是自动识别,则陈列类型下拉框需要隐藏) */
	private boolean mIsAuto = false;
	/** 陈列类型的选项索引 */
	private int mSelIndex;
	/**
	 * Result code passed to setResult on save; this field holds 1, and that is the value the
	 * caller receives.
	 */
	private int RESULT_OK = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_add_shopdisplay);
		this.crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();

		mShopId = getIntent().getIntExtra("ShopId", 0);
		mIsAuto = getIntent().getBooleanExtra("IsAuto", false);
		mScanResult = getIntent().getStringExtra("ScanResult");

		initData();
		findView();
		// In auto mode, Index selects the preset type, and with no such extra it falls back to the
		// first type.
		int index = getIntent().getIntExtra("Index", 0);
		setListener(index);
	}
	
	private void setListener(int index) {
		// In auto mode the dates keep today's value and the type cannot be changed, so these
		// listeners are left off.
		if (!mIsAuto) {
			mTextStartDate.setOnClickListener(chooseStartDateOnClickListener);
			mTextEndDate.setOnClickListener(chooseEndDateOnClickListener);
			mSpinnerType.setOnItemSelectedListener(chooseDisplayTypeOnItemSelectedListener);
		}
		mBtnSave.setOnClickListener(saveBtnOnClickListener);

		// 只允许输入字母、数字和汉字
		mEditName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeStr = s.toString();			
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

					// Only edits that make the text longer are checked, and deletions pass
					// through. The revert below re-enters this watcher, but the text then gets
					// shorter, so this check stops a second pass.
					if(s.length()>beforeStr.length()){
						// The inserted text is s[start, start+count). For example, pasting "ab#"
						// checks "a", then "b", then "#", and rejects the edit on "#".
						int index = start+count;
						String displayName = s.toString();
						String thisinput = displayName.substring(start, index);
						// Allows ASCII letters, digits and characters in the CJK ideograph range,
						// tested one character at a time.
						final String pattern = "[A-Za-z0-9一-龥]+";
						Pattern p = Pattern.compile(pattern);
						if(thisinput.length()>=1){
							for (int i = 0; i < thisinput.length(); i++) {
								String str =  thisinput.substring(i,i+1);
								Matcher m = p.matcher(str);
								if(!m.find()){
									// One bad character discards the whole edit, not just that
									// character, and puts the cursor back where the insertion
									// began.
									mEditName.setText(beforeStr);
									mEditName.setSelection(start);
									Toast.makeText(GLJAddDisplayActivity.this, "非法字符不允许输入！", Toast.LENGTH_LONG).show();
									return;
								}
							}
						}
					}
			}

			@Override
			public void afterTextChanged(Editable s) {				
			}
		});
		if (mIsAuto) {
			// An out-of-range index returns before anything is preset, leaving the type label and
			// the name untouched.
			if (mTypeStrArray == null || mTypeIdArray == null
					|| index >= mTypeStrArray.size()
					|| index >= mTypeIdArray.size())
				return;
			mSelIndex = index;
			mSpinnerType.setSelection(mSelIndex);
			String typeStr = mTypeStrArray.get(index);
			mTypeTv.setText(typeStr);
			// 去掉类型名中的非法字符后作为默认陈列名称
			final String pattern = "[A-Za-z0-9一-龥]+";
			Pattern p = Pattern.compile(pattern);
			// Uses the same character rule as the watcher, but removes offending characters
			// instead of rejecting the text.
			if(typeStr.length()>=1){
				for (int i = 0; i < typeStr.length(); i++) {
					String str =  typeStr.substring(i,i+1);
					Matcher m = p.matcher(str);
					if(!m.find()){
						// replace drops every copy of that character, and i-- re-reads the
						// position that now holds the next character. For example, "A-B" loses "-"
						// at i 1 and becomes "AB", then i 1 is checked again and finds "B".
						typeStr = typeStr.replace(str, "");
						i--;
					}
				}
			}
			// This setText also passes through the watcher, but the cleaned name meets its rule,
			// so it is kept.
			mEditName.setText(typeStr);
		}
	}

	// 保存本地数据
	private boolean saveData() {
		String displayName = mEditName.getText().toString().trim();
		GpsUtils.getDate();
		 // Only an empty type list blocks saving; the name and dates are stored as they are.
		 if (mTypeIdArray == null || mTypeIdArray.size() == 0) {
			Toast.makeText(this, "请选择陈列类型", Toast.LENGTH_SHORT).show();
			return false;
		} 
		else {
			ContentValues cv = new ContentValues();
			// Takes the current value of the PrefsSys counter as this record's id and stores that
			// value minus one, so the next save gets a different id. For example, a stored 100
			// gives this row 100 and leaves 99.
			int newDisplayId = PrefsSys.getNewShopId();
			PrefsSys.setNewShopId(newDisplayId - 1);
			// mSelIndex comes from the spinner callback, or from Index in auto mode, and must be a
			// valid index into mTypeIdArray.
			int displayTypeId = mTypeIdArray.get(mSelIndex);
			// Copies the Question value of the chosen type's user-data item onto the record.
			String displayTypeQues = Auxinfo.getUserDataItem(mSQLiteDatabase, "DisplayType", displayTypeId).getAsString("Question");

			cv.put("VisitTime", crmApplication.getVisitInfo().getStartTime());
			cv.put("DisplayID", newDisplayId);
			cv.put("ShopID", mShopId);
			cv.put("Name", displayName);
			cv.put("DisplayType", displayTypeId);
			// Adds times to the day strings so the record covers whole days, from the first second
			// of the start day to the last second of the end day.
			cv.put("BeginTime", mStartDateStr + " 00:00:00");
			cv.put("EndTime", mEndDateStr + " 23:59:59");
			cv.put("question", displayTypeQues);
			cv.put("inputtype", 0);
			if (mIsAuto) {
				cv.put("scanResult", mScanResult);
			}
			mSQLiteDatabase.insert("glj_work_sr_adddisplay", null, cv);
			return true;
		}
	}

	private ZenvotecOnClickListener saveBtnOnClickListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// The name and type are read only after a successful insert, so the caller gets the
			// same trimmed name and type that were stored.
			if (saveData()) {
				// 将新增的陈列返回给上一个界面
				String displayName = mEditName.getText().toString().trim();
				String displayType = mTypeStrArray.get(mSelIndex);
				Intent intent = new Intent();
				intent.putExtra("DisplayName", displayName);
				intent.putExtra("DisplayType", displayType);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

	private AdapterView.OnItemSelectedListener chooseDisplayTypeOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Apart from auto mode and state restore, this is the only place mSelIndex changes.
			mSelIndex = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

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
	 * An empty date string means no date has been chosen yet, so today's date is used.
	 * getDateBytes gives the year, month and day in slots 0, 1 and 2, and one is subtracted from
	 * the month before it goes to the picker.
	 */
	private void initZenvotecDateView(int dateType, String datestr) {
		int year = datestr.length() == 0 ? GpsUtils.getDateBytes(GpsUtils
				.getDateTime())[0] : GpsUtils.getDateBytes(datestr)[0];
		int month = datestr.length() == 0 ? GpsUtils.getDateBytes(GpsUtils
				.getDateTime())[1] - 1 : GpsUtils.getDateBytes(datestr)[1] - 1;
		int day = datestr.length() == 0 ? GpsUtils
				.getDateBytes(GpsUtils.getDateTime())[2] : GpsUtils
				.getDateBytes(datestr)[2];
		showZenvotecDateView(dateType, year, month, day);
	}

	private void showZenvotecDateView(final int dateType, int year, int month,
			int day) {
		new ZenvotecDateView(this,
				new ZenvotecDateView.DateListener() {
					@Override
					public void onDateChange(int year, int month, int day) {
						// The "00" pattern pads month and day to two digits, so 3 becomes "03",
						// giving the year-month-day form that saveData extends with a time.
						String parten = "00";
						DecimalFormat decimal = new DecimalFormat(parten);
						StringBuffer sb1 = new StringBuffer();
						sb1.append(year);
						sb1.append("-");
						sb1.append(decimal.format(month));
						sb1.append("-");
						sb1.append(decimal.format(day));
						// dateType 1 is the start date, and any other value writes the end date.
						if (dateType == 1) {
							mStartDateStr = sb1.toString();
							mTextStartDate.setText(mStartDateStr);
						} else {
							mEndDateStr = sb1.toString();
							mTextEndDate.setText(mEndDateStr);
						}
					}
				}, year, month, day);
	}

	private void findView() {
		initTitleBar();
		initBottomBtn();
		mEditName = (EditText) findViewById(R.id.edt_display_name);
		mTextStartDate = (TextView) findViewById(R.id.tv_start_time);
		mTextEndDate = (TextView) findViewById(R.id.tv_end_time);
		mSpinnerType = (Spinner) findViewById(R.id.spinner_choose_type);
		mTypeTv = (TextView) findViewById(R.id.choose_type_tv);
		mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner,
				mTypeStrArray);
		// 设置下拉列表的风格
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		mSpinnerType.setAdapter(mAdapter);
		mSpinnerType.setPrompt("请选择陈列类型");
			// Both dates start as today, so a form saved without picking dates covers a single
			// day.
			mStartDateStr = GpsUtils.getDate();
			mEndDateStr = GpsUtils.getDate();
		mTextStartDate.setText(mStartDateStr);
		mTextEndDate.setText(mEndDateStr);
		// Auto mode swaps the spinner for a read-only label, though setListener still sets the
		// spinner's selection.
		if (mIsAuto) {
			mSpinnerType.setVisibility(View.GONE);
			mTypeTv.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		Auxinfo.getUserCode(
				mSQLiteDatabase,mTypeIdArray, mTypeStrArray, "DisplayType");
	}
	private void initTitleBar() {
		// The right title button is hidden, and the left one acts as back.
		Button btnFinish = (Button) findViewById(R.id.common_btn_right);
		btnFinish.setText("");
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setVisibility(View.GONE);
		((TextView) findViewById(R.id.commontitle_textview)).setText("新增陈列");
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

	private void initBottomBtn() {
		Button btnFirst = (Button) findViewById(R.id.bottom_btn1);
		btnFirst.setVisibility(View.GONE);
		// bottom_btn4 becomes the save button, and setListener attaches its handler later.
		mBtnSave = (Button) findViewById(R.id.bottom_btn4);
		mBtnSave.setText("保存");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mStartDateStr = savedInstanceState.getString("mStartDateStr");
		mEndDateStr = savedInstanceState.getString("mEndDateStr");
		mSelIndex = savedInstanceState.getInt("mSelIndex");
		// Position 0 is the spinner's default, so only a later position needs to be applied again.
		if (mSelIndex > 0) {
			mSpinnerType.setSelection(mSelIndex);
		}
		// Only non-empty saved dates are written back to the labels.
		if (mStartDateStr != null && mStartDateStr.length() > 0) {
			mTextStartDate.setText(mStartDateStr);
		}
		if (mEndDateStr != null && mEndDateStr.length() > 0) {
			mTextEndDate.setText(mEndDateStr);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the chosen dates and type position across re-creation, under the same keys that
		// onRestoreInstanceState reads.
		outState.putString("mStartDateStr", mStartDateStr);
		outState.putString("mEndDateStr", mEndDateStr);
		outState.putInt("mSelIndex", mSelIndex);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter = null;
		}
	}
}
