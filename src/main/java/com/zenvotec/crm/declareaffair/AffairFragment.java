/*
 * Drives a form for reporting an affair: a start and end date and time, an affair type chosen from
 * the user codes stored under "Thing", and a remark of up to 200 characters. onActivityCreated
 * finds the views, loads the codes, and wires the pickers and the two submit buttons. onResult
 * receives an OperaInfo saying whether an existing entry is being edited, which fills the form.
 * commit checks the input and sends an add (1) or modify (2) request through AffairProtocol. The
 * two Informer classes handle the reply, push the resulting entry to tab page 1 with a REFRESH
 * operation, and either switch to that page or clear the form.
 */
package com.zenvotec.crm.declareaffair;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.common.CallBack;
import com.zenvotec.crm.common.OperaInfo;
import com.zenvotec.crm.common.OperaType;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.CommonTabFragmentActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.YXTimeView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements CallBack so that other tab pages can deliver the entry to edit through onResult;
 * onError ignores failures.
 */
public class AffairFragment extends CommonFragment implements CallBack<Object> {
	private String mStrStart = ""; // 格式为"yyyy-MM-dd hh:mm"
	private String mStrEnd = "";
	/**
	 * The four date and time strings below are the values commit validates and sends, and an empty
	 * string means not chosen yet.
	 */
	private String mStrStartDate = "";
	private String mStrEndDate = "";
	private String mStrStartTime = "";
	private String mStrEndTime = "";
	private String mRemark = "";
	/**
	 * Caps the remark through an InputFilter.LengthFilter and is shown after the live count as
	 * "/200".
	 */
	private int mMaxNum = 200;
	private TextView mInputTextNum;
	private TextView mTextNum;
	/**
	 * Sent as the event type in every request and copied into the entry built after a successful
	 * modify.
	 */
	private int mType = 1;
	/**
	 * mInfo is the entry under edit, delivered by onResult; mNewObj is rebuilt from the form after
	 * each accepted reply.
	 */
	private DnAttendanceReportQueryProtocol mNewObj;
	private DnAttendanceReportQueryProtocol mInfo;

	/**
	 * Code id of the chosen affair type; initParameter uses it to select the spinner row, and
	 * commit overwrites it from the spinner.
	 */
	private int mReason = 0;
	/**
	 * True while editing: commit then sends operation 2 with mID instead of operation 1.
	 */
	protected boolean mIsCanModify;
	/**
	 * Set by the button pressed: true switches to tab page 1 after success, false stays on this
	 * form.
	 */
	protected boolean mIsChangePage;
	/**
	 * List position of the entry under edit, sent back with REFRESH so that row is updated; -1
	 * when nothing was delivered.
	 */
	protected int mPosition = -1;
	private int mID;
	private String mCurUpTime = "";
	private TextView mStartDateTex;
	private TextView mStartTimeTex;
	private TextView mEndDateTex;
	private TextView mEndTimeTex;
	private TextView mAffairTex;
	private Spinner mAffairTypeSpin;
	private EditText mRemarkEdit;
	private RelativeLayout mStartDateLayout;
	private RelativeLayout mStartTimeLayout;
	private RelativeLayout mEndDateLayout;
	private RelativeLayout mEndTimeLayout;
	private View.OnClickListener mStartDateListener;
	private View.OnClickListener mStartTimeListener;
	private View.OnClickListener mEndDateListener;
	private View.OnClickListener mEndTimeListener;
	private YXOnClickListener mCommitListener;
	private YXOnClickListener mCommitAndAddListener;
	private View mContentView;
	private Dialog mProgressDialog;
	private ArrayList<FormUserCode> mFormUserCode;
	private String[] mAffairTypes;
	private int[] mAffairTypeIDs;
	/**
	 * Spinner position read in commit just before submitting; it indexes mFormUserCode to get
	 * mReason.
	 */
	private int mSelectPos = 0;
	private Activity mActivity = null;
	private Calendar mCalendar;
	private TextWatcher mTextWatcher;
	private ArrayAdapter<String> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.declareleave_activity, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		mContentView = getView();
		mCalendar = Calendar.getInstance();
		findViews();
		getUserCode();
		setListener();
		initInsideButton(R.string.submit_and_add, mCommitAndAddListener, R.string.submit, mCommitListener);
	}

	/**
	 * 从数据库中获取上报事件码
	 */
	private void getUserCode() {
		// mAffairTypes and mAffairTypeIDs are parallel: index i holds the name and id of the same
		// code, matching the spinner rows. The DB singleton is released right after reading.
		mFormUserCode = UserCodeDB.getInstance().getUserCode("Thing");
		UserCodeDB.getInstance().clearInstance();
		mAffairTypes = new String[mFormUserCode.size()];
		mAffairTypeIDs = new int[mFormUserCode.size()];
		for (int i = 0; i < mFormUserCode.size(); i++) {
			mAffairTypes[i] = mFormUserCode.get(i).getName();
			mAffairTypeIDs[i] = mFormUserCode.get(i).getId();
		}
		mAffairTypeSpin.setSelection(mSelectPos);
	}

	private void findViews() {
		mStartDateTex = (TextView) mContentView.findViewById(R.id.text_start_date_set);
		mStartTimeTex = (TextView) mContentView.findViewById(R.id.text_start_time_set);
		mEndDateTex = (TextView) mContentView.findViewById(R.id.text_end_date_set);
		mEndTimeTex = (TextView) mContentView.findViewById(R.id.text_end_time_set);

		mStartDateLayout = (RelativeLayout) mContentView.findViewById(R.id.relativelayout_start_date);
		mStartTimeLayout = (RelativeLayout) mContentView.findViewById(R.id.relativelayout_start_time);
		mEndDateLayout = (RelativeLayout) mContentView.findViewById(R.id.relativelayout_end_date);
		mEndTimeLayout = (RelativeLayout) mContentView.findViewById(R.id.relativelayout_end_time);

		mRemarkEdit = (EditText) mContentView.findViewById(R.id.edit_leave_reason);
		// The hint is set only when no remark has been kept yet.
		if (mRemark.length() == 0){
			mRemarkEdit.setHint(R.string.declareaffair_affairactivity_please_input_affair);
		}
		mAffairTypeSpin = (Spinner) mContentView.findViewById(R.id.spinner_leave_type_set);
		mTextNum = (TextView) mContentView.findViewById(R.id.text_num);
		// With mMaxNum 200 this label reads "/200", next to the live count in mInputTextNum.
		mTextNum.setText("/" + mMaxNum);
		mInputTextNum = (TextView) mContentView.findViewById(R.id.text_alterable_num);
		mAffairTex = (TextView)mContentView.findViewById(R.id.text_leave_type);
		mAffairTex.setText(R.string.declareaffair_affairdetailactivity_affair_reason);

	}

	/**
	 * 初始化界面上的值,如何判断是新增到考勤或者修改
	 */
	private void initParameter() {
		// Does nothing to the fields when no entry was delivered; only the spinner selection below
		// still runs, using the current mReason.
		if (mInfo != null) {
			mStrStart = mInfo.getBeginTime();
			mStrEnd = mInfo.getEndTime();
			YXLog.v("AffairActivity", mStrStart);
			YXLog.v("AffairActivity", "mStrEnd=" + mStrEnd);
			// Expects "yyyy-MM-dd HH:mm": characters 0 to 9 are the date, index 10 is the space,
			// and 11 to 15 are the time. For example, a 16-character value ending in "08:30" gives
			// "08:30" as the time. Shorter values leave the fields as they were.
			if (mStrStart != null && mStrStart.length() >= 16) {
				mStrStartDate = mStrStart.substring(0, 10);
				mStartDateTex.setText(mStrStartDate);
				mStrStartTime = mStrStart.substring(11, 16);
				mStartTimeTex.setText(mStrStartTime);
			}
			if (mStrEnd != null && mStrEnd.length() >= 16) {
				mStrEndDate = mStrEnd.substring(0, 10);
				mEndDateTex.setText(mStrEndDate);
				mStrEndTime = mStrEnd.substring(11, 16);
				mEndTimeTex.setText(mStrEndTime);
			}
			mRemark = mInfo.getRemark();
			mRemarkEdit.setText(mRemark);
			mReason = mInfo.getReason();

			mID = mInfo.getID(); // 当前事件的ID
		}
		// 选中与当前事件码对应的项
		int i = 0;
		// Finds the row whose code id equals mReason. If nothing matches, i ends equal to the list
		// size and row 0 is chosen. An empty list also selects 0.
		for (; i < mFormUserCode.size(); i++) {
			if (mReason == mFormUserCode.get(i).getId()) {
				break;
			}
		}
		mAffairTypeSpin.setSelection(i < mFormUserCode.size() ? i : 0);
	}

	private void setListener() {
		// 设置开始日期信息
		mStartDateListener = new View.OnClickListener() {
			int year;
			int month, day;

			public void onClick(View v) {
				String startDate;
				// The picker opens at the date already chosen, or at GpsUtils.getDate() when none
				// is set yet.
				if (!TextUtils.isEmpty(mStrStartDate))
					startDate = mStrStartDate;
				else
					startDate = GpsUtils.getDate();
				int[] curDate = GpsUtils.getDateBytes(startDate);
				year = curDate[0];
				// The month taken from GpsUtils.getDateBytes is lowered by one before it seeds the
				// picker.
				month = curDate[1] - 1;
				day = curDate[2];
				new YXDateView(getActivity(), new YXDateView.DateListener() {
					@Override
					public void onDateChange(int year, int month, int day) {
						// Widths 4, 2 and 2 pad single-digit months and days with a leading zero,
						// keeping the 10-character date shape that initParameter slices.
						mStrStartDate = String.format("%04d-%02d-%02d", year, month, day);
						mStartDateTex.setText(mStrStartDate);
					}
				}, year, month, day);
			}
		};

		// 设置开始时间信息
		mStartTimeListener = new View.OnClickListener() {
			int hour;
			int minute;

			public void onClick(View v) {
				// With no start time yet, the picker opens at mCalendar's hour and minute.
				// mCalendar is created once in onActivityCreated and is not refreshed here, so
				// that is the time it was created.
				hour = (mStrStartTime.length() == 0) ? mCalendar.get(Calendar.HOUR_OF_DAY) : GpsUtils.getTimeBytes(mStrStartTime)[0];

				minute = (mStrStartTime.length() == 0) ? mCalendar.get(Calendar.MINUTE) : GpsUtils.getTimeBytes(mStrStartTime)[1];

				new YXTimeView(getActivity(), new YXTimeView.TimeListener() {
					@Override
					public void onTimeChange(int hour, int minute) {
						// Pads both parts to two digits, so hour 9 and minute 5 become "09:05".
						DecimalFormat decimal = new DecimalFormat("00");
						StringBuffer sb = new StringBuffer();
						sb.append(decimal.format(hour));
						sb.append(":");
						sb.append(decimal.format(minute));
						mStrStartTime = sb.toString();

						// 设置页面显示的数据值
						mStartTimeTex.setText(mStrStartTime);
					}
				}, hour, minute);
			}

		};

		// 设置解释结束日期
		mEndDateListener = new View.OnClickListener() {
			int year;
			int month, day;

			public void onClick(View v) {
				String startDate;
				if (!TextUtils.isEmpty(mStrEndDate))
					startDate = mStrEndDate;
				else
					startDate = GpsUtils.getDate();
				int[] curDate = GpsUtils.getDateBytes(startDate);
				year = curDate[0];
				month = curDate[1] - 1;
				day = curDate[2];
				new YXDateView(mActivity, new YXDateView.DateListener() {
					@Override
					public void onDateChange(int year, int month, int day) {
						// The picked end date is stored before any check. A rejected date is still
						// held in mStrEndDate even though the label keeps its old text, so commit
						// checks the dates again.
						mStrEndDate = String.format("%04d-%02d-%02d", year, month, day);

						if (mStrStartDate.length() <= 0) {
							new WarningView().toast(mActivity, getResources().getString(R.string.declare_please_input_start_date_interval));
						}
						// The label is updated only when a start date exists and
						// GpsUtils.isStartDateBeforeEndDate accepts the pair.
						if (mStrStartDate.length() > 0 && mStrEndDate.length() > 0) {
							if (!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate)) {
								new WarningView().toast(mActivity, getResources().getString(R.string.declare_please_input_date_err_interval));
							} else {
								mEndDateTex.setText(mStrEndDate);
							}
						}
					}
				}, year, month, day);
			}
		};

		// 设置解释结束时间
		mEndTimeListener = new View.OnClickListener() {
			int hour;
			int minute;

			public void onClick(View v) {
				hour = (mStrEndTime.length() == 0) ? mCalendar.get(Calendar.HOUR_OF_DAY) : GpsUtils.getTimeBytes(mStrEndTime)[0];
				minute = (mStrEndTime.length() == 0) ? mCalendar.get(Calendar.MINUTE) : GpsUtils.getTimeBytes(mStrEndTime)[1];

				new YXTimeView(mActivity, new YXTimeView.TimeListener() {
					@Override
					public void onTimeChange(int hour, int minute) {
						DecimalFormat decimal = new DecimalFormat("00");
						StringBuffer sb = new StringBuffer();
						sb.append(decimal.format(hour));
						sb.append(":");
						sb.append(decimal.format(minute));
						// As with the end date, mStrEndTime keeps a rejected value while the label
						// does not change.
						mStrEndTime = sb.toString();
						if (mStrStartTime.length() <= 0) {
							new WarningView().toast(mActivity, getResources().getString(R.string.declare_please_input_start_time_interval));
						}
						// When the dates differ, any end time is accepted, for example a start of
						// 18:00 and an end of 09:00 on the next day.
						if (mStrStartTime.length() > 0 && mStrEndTime.length() > 0) {
							// The clock times are compared only when both dates are the same.
							if (mStrStartDate.equals(mStrEndDate) && !GpsUtils.isStartTimeBeforeEndTime(mStrStartTime, mStrEndTime)) {
								new WarningView().toast(mActivity, getResources().getString(R.string.declare_please_input_time_err_interval));
							} else {
								mEndTimeTex.setText(mStrEndTime);
							}
						}
					}
				}, hour, minute);
			}
		};
		// Submit: after success, go to tab page 1.
		mCommitListener = new YXOnClickListener() {
			public void onNewClick(View v) {
				mIsChangePage = true;
				commit();
			}
		};

		// Submit and add: after success, stay here with the form cleared.
		mCommitAndAddListener = new YXOnClickListener() {
			public void onNewClick(View v) {
				mIsChangePage = false;
				commit();

			}
		};

		mTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the remark's current length next to the "/" + mMaxNum label. Empty text
				// shows "0".
				if (mRemarkEdit.getText().toString().length() != 0) {
					mInputTextNum.setText(mRemarkEdit.getText().toString().length() + "");
				} else {
					mInputTextNum.setText("0");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		mStartDateLayout.setOnClickListener(mStartDateListener);
		mStartTimeLayout.setOnClickListener(mStartTimeListener);

		mEndDateLayout.setOnClickListener(mEndDateListener);
		mEndTimeLayout.setOnClickListener(mEndTimeListener);

		mRemarkEdit.addTextChangedListener(mTextWatcher);
		// The remark can never exceed mMaxNum characters, so the counter stays at or below 200.
		mRemarkEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxNum) });

		// The adapter wraps the mAffairTypes array, so spinner position i lines up with
		// mFormUserCode.get(i).
		mAdapter = new ArrayAdapter<String>(mActivity,
			R.layout.common_spinner, mAffairTypes);
			
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mAffairTypeSpin.setAdapter(mAdapter);
		mAffairTypeSpin.setPromptId(R.string.please_select);

	}

	// 可能新增，可能未新增
	private void commit() {
		// 请设置时间区间
		if (mStrStartDate.length() == 0 || mStrEndDate.length() == 0) {
			// The checks run in order and stop at the first failure: both dates are set, the start
			// date is not after the end date, and on the same day the end time is not before the
			// start time. The time check is skipped if either time is empty.
			new WarningView().toast(mActivity, getResources().getString(R.string.declare_please_input_time_interval));
		}
		// 请修改时间区间
		else if (!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate)) {// 结束的时间在开始时间的前面
			// GpsUtils.isStartDateBeforeEndDate decides this order.
			new WarningView().toast(mActivity, getResources().getString(R.string.declare_please_modify_date_interval));
		}
		// 在同一天
		else if (mStrStartDate.equals(mStrEndDate) && (mStrStartTime.length() != 0 && mStrEndTime.length() != 0)
			&& GpsUtils.isStartTimeBeforeEndTime(mStrEndTime, mStrStartTime)) {
			// 结束的时间在起始时间的前面
			// 请修改时间区间
			new WarningView().toast(mActivity, getResources().getString(R.string.declare_please_modify_time_interval));
		} else {
			// 请添加上报事件
			if (mFormUserCode.size() <= 0) {
				// Needs at least one affair type, since mReason is read from the list by the
				// spinner position.
				new WarningView().toast(mActivity, getResources().getString(R.string.declareaffair_affairactivity_please_select_affair));
			}
			// 请输入上报事件
			else if (mRemarkEdit.getText().toString().length() == 0) {
				// The remark is read straight from the EditText, not from mRemark.
				new WarningView().toast(mActivity, getResources().getString(R.string.declareaffair_affairactivity_please_input_affair));
			}
			// 当PDA端登录帐号过期完成相关操作同时提交按钮响应相关操作
			else if (!PrefsSys.getIsWebLogin()) {
				// Submitting needs an active web login as recorded in PrefsSys; otherwise only the
				// offline-failure toast is shown.
				new WarningView().toast(mActivity, getResources().getString(R.string.offline_submit_fail));
			} else {
				// The dialog stays up until an Informer cancels it or the user backs out.
				mProgressDialog = ProgressDialog.show(mActivity,
					getResources().getString(R.string.please_wait),
					getResources().getString(R.string.submitting));// 设置标题、内容及进度条显示
				mProgressDialog.setCancelable(true);
				// Cancelling stops the pending request whether the form is in edit or add mode.
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (mIsCanModify) {
							AffairProtocol.getInstance_2().stopAffair();
						} else {
							AffairProtocol.getInstance_2().stopAffair();
						}
					}
				});
				mSelectPos = mAffairTypeSpin.getSelectedItemPosition();
				if (mFormUserCode.size() > 0) {
					// Empty times fall back to the default begin and end times from PrefsSys, so
					// the request always carries a time.
					if (mStrStartTime.length() == 0) {
						mStrStartTime = PrefsSys.getBeginTime();
					}
					if (mStrEndTime.length() == 0) {
						mStrEndTime = PrefsSys.getEndTime();
					}
					mReason = mFormUserCode.get(mSelectPos).getId();

					if (mIsCanModify) {
						// Operation 2 sends the stored mID of the entry under edit. Operation 1
						// sends 0 and records mCurUpTime for the new entry's upload time.
						AffairProtocol.getInstance_2().startAffair(
							// 修改，事件ID，事件类型，备注，事件码，开始日期，开始时间，结束日期，结束时间
							2, mID, mType, mRemarkEdit.getText().toString(),
							 mReason, mStrStartDate,
							mStrStartTime, mStrEndDate, mStrEndTime, new ModifyAffairInformer());
					} else {
						mCurUpTime = GpsUtils.getDateTime();
						AffairProtocol.getInstance_2().startAffair(
							// 加入，事件ID，事件类型，备注，事件码，开始日期，开始时间，结束日期，结束时间
							1,
							0,
							mType,
							mRemarkEdit.getText().toString(),
							 mReason,
							mStrStartDate, mStrStartTime, mStrEndDate, mStrEndTime, new AddAffairInformer());

					}
				}
			}
		}
	}

	protected void refresh() {
		// Fills the form again from mInfo.
		PrefsSys.getBeginTime();
		initParameter();
	}

	@Override
	public void onResult(Object result) {
		// Ignores null and anything that is not an OperaInfo. Otherwise it reads the "modify",
		// "index" and "detail" keys, then fills the form.
		if (result == null) {
			return;
		}
		if (result instanceof OperaInfo) {
			OperaInfo info = (OperaInfo) result;
			mIsCanModify = info.getBoolean("modify");
			mPosition = info.getInt("index");
			mInfo = (DnAttendanceReportQueryProtocol) info.getObject("detail");
			refresh();
		}
	}

	@Override
	public void onError(Exception e) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a dialog left open, then stops any request still running so no reply arrives
		// after the fragment is gone.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		AffairProtocol.getInstance_2().stopAffair();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onRestoreInstanceState. mType and the remark's
		// live text are not saved.
		outState.putString("mStrStartDate", mStrStartDate);
		outState.putString("mStrStartTime", mStrStartTime);
		outState.putString("mStrEndDate", mStrEndDate);
		outState.putString("mStrEndTime", mStrEndTime);
		outState.putString("mRemark", mRemark);
		outState.putInt("mReason", mReason);
		outState.putInt("mPosition", mPosition);
		outState.putInt("mID", mID);
		outState.putInt("mSelectPos", mSelectPos);
		outState.putBoolean("mIsCanModify", mIsCanModify);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only restores the fields. The labels and the EditText are not updated here.
		mStrStartDate = savedInstanceState.getString("mStrStartDate");
		mStrStartTime = savedInstanceState.getString("mStrStartTime");
		mStrEndDate = savedInstanceState.getString("mStrEndDate");
		mStrEndTime = savedInstanceState.getString("mStrEndTime");
		mRemark = savedInstanceState.getString("mRemark");
		mReason = savedInstanceState.getInt("mReason");
		mPosition = savedInstanceState.getInt("mPosition");
		mID = savedInstanceState.getInt("mID");
		mSelectPos = savedInstanceState.getInt("mSelectPos");
		mIsCanModify = savedInstanceState.getBoolean("mIsCanModify");
	}

	// get & set
	public TextView getmStartDateTex() {
		return mStartDateTex;
	}

	public void setmStartDateTex(TextView mStartDateTex) {
		this.mStartDateTex = mStartDateTex;
	}

	public TextView getmStartTimeTex() {
		return mStartTimeTex;
	}

	public void setmStartTimeTex(TextView mStartTimeTex) {
		this.mStartTimeTex = mStartTimeTex;
	}

	public TextView getmEndDateTex() {
		return mEndDateTex;
	}

	public void setmEndDateTex(TextView mEndDateTex) {
		this.mEndDateTex = mEndDateTex;
	}

	public TextView getmEndTimeTex() {
		return mEndTimeTex;
	}

	public void setmEndTimeTex(TextView mEndTimeTex) {
		this.mEndTimeTex = mEndTimeTex;
	}

	public String getmStrEndDate() {
		return mStrEndDate;
	}

	/**
	 * Setting this changes the value commit validates without touching mEndDateTex.
	 */
	public void setmStrEndDate(String mStrEndDate) {
		this.mStrEndDate = mStrEndDate;
	}

	public String getmStrStartDate() {
		return mStrStartDate;
	}

	public void setmStrStartDate(String mStrStartDate) {
		// Setting this changes the value commit validates without touching mStartDateTex.
		this.mStrStartDate = mStrStartDate;
	}

	/**
	 * Reply to the last add request, kept after the callback returns.
	 */
	private DnAttendanceReportProtocol mAddAffairResult;

	/*
	 * 上报考勤统计信息监听
	 */
	private class AddAffairInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			// Dialog.cancel runs the OnCancelListener set in commit, so stopAffair is also called
			// after each reply.
			mProgressDialog.cancel();
			// A result of 1 means a reply arrived. Any other code is passed to WarningView to
			// show.
			if (result == 1) {
				mAddAffairResult = (DnAttendanceReportProtocol) obj;
				// Ack 1 means accepted. A null reply or ack 2 shows the time-overlap warning. Any
				// other ack shows nothing.
				if (mAddAffairResult != null && mAddAffairResult.getAck() == 1) {

					String startTime;
					// An empty time label means the PrefsSys default was sent, so the same default
					// is used here to match.
					if (mStartTimeTex.getText().length() == 0) {
						startTime = PrefsSys.getBeginTime();
					} else {
						startTime = mStartTimeTex.getText().toString();
					}
					String endTime;
					if (mEndTimeTex.getText().length() == 0) {
						endTime = PrefsSys.getEndTime();
					} else {
						endTime = mEndTimeTex.getText().toString();
					}

					new WarningView().toast(mActivity, getResources().getString(R.string.declareaffair_affairactivity_affair_submit_success));
					// 若为新增加操作
					// 将考勤信息添加到上报考勤统计信息列表View中
					mNewObj = new DnAttendanceReportQueryProtocol();
					// Rebuilds the "date time" text from the labels, for example a date label
					// followed by " 08:30".
					mNewObj.setBeginTime(mStartDateTex.getText().toString() + " " + startTime);
					mNewObj.setEndTime(mEndDateTex.getText().toString() + " " + endTime);
					mNewObj.setReason(mReason);// 事件选择一行
					mNewObj.setRemark(mRemarkEdit.getText().toString());
					mNewObj.setID(mAddAffairResult.getID());
					// The new entry starts in state 1, and its ID and type come from the server
					// reply.
					mNewObj.setState(1);// 待处理
					mNewObj.setUpTime(mCurUpTime); // 当前的上传时间
					mNewObj.setType(mAddAffairResult.getType());

					CommonTabFragmentActivity baseActivity = getTabActivity();

					OperaInfo info = new OperaInfo();

					info.operaId = OperaType.REFRESH;
					// Index -1 tells page 1 to insert this as a new entry rather than replace an
					// existing row.
					info.putData("index", -1); // 得到当前操作的位置参数，位置为-1到最前面
					info.putData("detail", mNewObj);
					baseActivity.callChildActivity(1, info);

					// The flag is reset after switching so that a later reply does not switch
					// pages again.
					if (mIsChangePage) {
						baseActivity.comeToPage(1); // 返回到考勤统计界面
						mIsChangePage = false;
					}

					// 清空上报事件界面的数据
					mStartDateTex.setText("");
					// After an add, the form is always cleared, whether or not the page switched.
					// mRemark is not reset here.
					mStartTimeTex.setText("");
					mEndDateTex.setText("");
					mEndTimeTex.setText("");
					mRemarkEdit.setText("");
					mInputTextNum.setText("0");
					mStrStartDate = "";
					mStrStartTime = "";
					mStrEndDate = "";
					mStrEndTime = "";
					mAffairTypeSpin.setSelection(0); // 上报事件类型放在首位
				} else if (mAddAffairResult == null || mAddAffairResult.getAck() == 2) {
					new WarningView().toast(mActivity, getResources().getString(R.string.declareaffair_affairactivity_affair_time_overlap));
				}
			} else {
				// Shows the failure for this result code.
				new WarningView().toast(mActivity, result, null);
			}
		}

	}

	/**
	 * Reply to the last modify request, kept after the callback returns.
	 */
	private DnAttendanceReportProtocol mModifyAffairResult;

	private class ModifyAffairInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			mProgressDialog.cancel();
			if (result == 1) {
				mModifyAffairResult = (DnAttendanceReportProtocol) obj;
				if (mModifyAffairResult != null && mModifyAffairResult.getAck() == 1) {
					// Editing ends here, so the next commit from this form sends an add request.
					mIsCanModify = false;
					String startTime;
					if (mStartTimeTex.getText().length() == 0) {
						startTime = PrefsSys.getBeginTime();
					} else {
						startTime = mStartTimeTex.getText().toString();
					}
					String endTime;
					if (mEndTimeTex.getText().length() == 0) {
						endTime = PrefsSys.getEndTime();
					} else {
						endTime = mEndTimeTex.getText().toString();
					}

					new WarningView().toast(mActivity, getResources().getString(R.string.declareaffair_affairactivity_affair_submit_success));
					// 将考勤信息更新到上报考勤统计信息列表View中
					mNewObj = new DnAttendanceReportQueryProtocol();
					mNewObj.setBeginTime(mStartDateTex.getText().toString() + " " + startTime);
					mNewObj.setEndTime(mEndDateTex.getText().toString() + " " + endTime);
					mNewObj.setReason(mReason);// 事件选择一行
					mNewObj.setRemark(mRemarkEdit.getText().toString());
					// Keeps the edited entry's own ID and mType, and sends mPosition so page 1
					// replaces that row.
					mNewObj.setID(mID);
					mNewObj.setState(1);// 待处理
					mNewObj.setType(mType);
					// 返回到的界面为事件统计界面
					CommonTabFragmentActivity baseActivity = getTabActivity();
					OperaInfo info = new OperaInfo();

					info.operaId = OperaType.REFRESH;
					info.putData("index", mPosition); // 得到当前操作的位置参数
					info.putData("detail", mNewObj);
					baseActivity.callChildActivity(1, info);

					// When switching to page 1 the form keeps its values. It is cleared only when
					// staying on this page.
					if (mIsChangePage) {
						baseActivity.comeToPage(1); // 返回到考勤统计界面
						mIsChangePage = false;
					} else {
						// 清空上报事件界面的数据
						mStartDateTex.setText("");
						mStartTimeTex.setText("");
						mEndDateTex.setText("");
						mEndTimeTex.setText("");
						mRemarkEdit.setText("");
						mInputTextNum.setText("0");
						mStrStartDate = "";
						mStrStartTime = "";
						mStrEndDate = "";
						mStrEndTime = "";
						mAffairTypeSpin.setSelection(0); // 上报事件类型放在首位
					}

				} else if (mModifyAffairResult == null || mModifyAffairResult.getAck() == 2) {
					// Same overlap warning as for an add, for a null reply or ack 2.
					new WarningView().toast(mActivity, getResources().getString(R.string.declareaffair_affairactivity_affair_time_overlap));
				}
			} else {
				// Shows the failure for this result code.
				new WarningView().toast(mActivity, result, null);
			}
		}
	}
}
