/*
 * Runs a form for filing a new leave request or editing an existing one. The user picks start and
 * end dates and times in picker dialogs, chooses a leave type from a spinner filled from the
 * "Leave" user codes, and types a remark. commit() checks the form and sends it through
 * LeaveProtocol.getInstance_2().startLeave. AddLeaveInformer handles the reply: it builds a local
 * record, passes it to tab page 1, and clears the form. The string fields mStrStartDate,
 * mStrStartTime, mStrEndDate and mStrEndTime are the state that the pickers write, commit() reads
 * and the informer resets. An OperaType.REFRESH result switches between new and edit mode.
 */
package com.zenvotec.crm.declareleave;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.OperaInfo;
import com.zenvotec.crm.common.OperaType;
import com.zenvotec.crm.declareaffair.DnAttendanceReportProtocol;
import com.zenvotec.crm.declareaffair.DnAttendanceReportQueryProtocol;
import com.zenvotec.crm.views.CommonFragment;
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
 * As a CallBack<OperaInfo>, the fragment is told through onResult whether to edit an existing
 * record; onError does nothing.
 */
public class AddLeaveFragment extends CommonFragment implements CallBack<OperaInfo> {
	private TextView mStartDateTex;
	private TextView mStartTimeTex;
	private TextView mEndDateTex;
	private TextView mEndTimeTex;
	private EditText mRemarkEdit;
	private Spinner mLeaveTypeSpin;
	private TextView mTextNum, mInputTextNum;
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
	private TextWatcher mTextWatcher;

	/**
	 * Dates are stored as "yyyy-MM-dd" strings, built by the date pickers or cut from an edited
	 * record. An empty string means no date has been chosen, and the pickers and commit() test for
	 * that.
	 */
	private String mStrStartDate = "";
	private String mStrEndDate = "";
	/**
	 * mStrStart and mStrEnd hold the full begin and end datetime of the record being edited. Only
	 * characters 0–9 (the date) and 11–15 (the time) are used from them.
	 */
	private String mStrStart = "";
	private String mStrStartTime = "";
	private String mStrEnd = "";
	private String mStrEndTime = "";
	/**
	 * The same value sets the remark's length filter and the "/200" counter label, so the two
	 * always agree.
	 */
	private int mMaxNum = 200;
	/**
	 * Passed unchanged as the type argument on every startLeave call.
	 */
	private int mType = 2;//请假
	/**
	 * This is the id of the chosen leave type, not a spinner position. initParameter maps it back
	 * to a position, and commit() overwrites it with the id of the selected entry.
	 */
	private int mReason = 0;

	private ArrayAdapter<String> mAdapter;// 请假类型列表适配器

	private Dialog mProgressDialog;

	private DnAttendanceReportProtocol mAddLeaveResult;// 提交请假结果

	/**
	 * Set from onResult and sent back as "Position" when an edited record is reported to page 1.
	 */
	protected int mModifyPosition = -1;// 修改的请假记录位置
	protected boolean mIsCanModify = false;// 是否是对请假的修改
	/**
	 * Recorded only when a new leave is submitted, and used as the up time of the local copy built
	 * after success.
	 */
	private String mCurUpTime = "";// 提交的时间
	protected int mID;

	/**
	 * Starts as an empty array, so the spinner has no items when no leave codes exist. Index i of
	 * mLeaveTypes, mLeaveTypeIDs and mFormUserCode all refer to the same code.
	 */
	private String[] mLeaveTypes = new String[] {};
	private int[] mLeaveTypeIDs;
	private ArrayList<FormUserCode> mFormUserCode;// 请假类型
	protected int mApproveState;
	/**
	 * Non-null only in edit mode, where it holds the record loaded through onResult.
	 */
	private DnAttendanceReportQueryProtocol mInfo;// 请假信息获取
	private DnAttendanceReportQueryProtocol mNewObj;// 提交请假后的请假信息
	/**
	 * True after the plain submit button and false after submit-and-add. It decides whether a
	 * success switches to page 1.
	 */
	private boolean mIsChangePage;
	/**
	 * Captured once in onActivityCreated, so pickers with no stored value open at the moment the
	 * fragment was created, not at the current time.
	 */
	private Calendar mCalendar;

	/**
	 * The spinner position read at commit time; it indexes mFormUserCode to pick the leave type
	 * id.
	 */
	private int mSelectPos = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.declareleave_activity, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mCalendar = Calendar.getInstance();

		// The order of these calls matters. getUserCode needs the spinner found first,
		// initParameter reads mFormUserCode, and setListener builds the adapter from mLeaveTypes.
		// initInsideButton must come last, because setListener creates the two commit listeners it
		// receives.
		findViews();

		getUserCode();

		initParameter();

		setListener();

		initInsideButton(R.string.submit_and_add, mCommitAndAddListener, R.string.submit,
				mCommitListener);

	}

	/**
	 * Loads the "Leave" codes and then clears the UserCodeDB instance. For each code it copies the
	 * name and the id into matching arrays at the same index. With no codes, the arrays stay empty
	 * and commit() later refuses to submit.
	 */
	private void getUserCode() {
		mFormUserCode = UserCodeDB.getInstance().getUserCode("Leave");
		YXLog.v("mAffair", "length of mFormUserCode is" + mFormUserCode.size());
		UserCodeDB.getInstance().clearInstance();
		if (mFormUserCode.size() > 0) {
			mLeaveTypes = new String[mFormUserCode.size()];
			mLeaveTypeIDs = new int[mFormUserCode.size()];
			for (int i = 0; i < mFormUserCode.size(); i++) {
				mLeaveTypes[i] = mFormUserCode.get(i).getName();
				mLeaveTypeIDs[i] = mFormUserCode.get(i).getId();
			}
			// 设置下拉列表选中项
			mLeaveTypeSpin.setSelection(mSelectPos);
		}
	}

	/**
	 * Relies on getView() being available, which holds in onActivityCreated after onCreateView has
	 * returned the inflated layout.
	 */
	private void findViews() {
		mStartDateLayout = (RelativeLayout) getView().findViewById(R.id.relativelayout_start_date);
		mStartTimeLayout = (RelativeLayout) getView().findViewById(R.id.relativelayout_start_time);
		mEndDateLayout = (RelativeLayout) getView().findViewById(R.id.relativelayout_end_date);
		mEndTimeLayout = (RelativeLayout) getView().findViewById(R.id.relativelayout_end_time);
		mStartDateTex = (TextView) getView().findViewById(R.id.text_start_date_set);
		mStartTimeTex = (TextView) getView().findViewById(R.id.text_start_time_set);
		mEndDateTex = (TextView) getView().findViewById(R.id.text_end_date_set);
		mEndTimeTex = (TextView) getView().findViewById(R.id.text_end_time_set);
		mRemarkEdit = (EditText) getView().findViewById(R.id.edit_leave_reason);
		mLeaveTypeSpin = (Spinner) getView().findViewById(R.id.spinner_leave_type_set);

		mTextNum = (TextView) getView().findViewById(R.id.text_num); // 最大输入长度
		mTextNum.setText("/" + mMaxNum);
		mInputTextNum = (TextView) getView().findViewById(R.id.text_alterable_num);

	}

	/**
	 * In edit mode this copies the record into the fields and labels. A datetime shaped like
	 * "yyyy-MM-dd HH:mm:ss" gives "yyyy-MM-dd" from substring(0,10) and "HH:mm" from
	 * substring(11,16). Values shorter than 16 characters leave the current date and time
	 * untouched. In new mode (mInfo null) nothing is cleared, and only the spinner is re-selected
	 * from mReason.
	 */
	private void initParameter() {
		if (mInfo != null) {
			mStrStart = mInfo.getBeginTime();
			mStrEnd = mInfo.getEndTime();
			YXLog.v("AffairActivity", mStrStart);
			YXLog.v("AffairActivity", "mStrEnd=" + mStrEnd);
			if (mStrStart != null) {
				if (mStrStart.length() >= 16) {
					mStrStartDate = mStrStart.substring(0, 10);
					mStartDateTex.setText(mStrStartDate);// 开始日期
					mStrStartTime = mStrStart.substring(11, 16);
					mStartTimeTex.setText(mStrStartTime);// 开始时间
				}
			}

			if (mStrEnd != null) {
				if (mStrEnd.length() >= 16) {
					mStrEndDate = mStrEnd.substring(0, 10);
					mEndDateTex.setText(mStrEndDate);// 结束日期
					mStrEndTime = mStrEnd.substring(11, 16);
					mEndTimeTex.setText(mStrEndTime);// 结束时间
				}
			}
			mRemarkEdit.setText((mInfo.getRemark()));// 请假事由
			mReason = mInfo.getReason();
			mApproveState = mInfo.getState();
			mID = mInfo.getID();
		}
		// Finds the position of the code whose id equals mReason. If no code matches, position 0
		// is selected.
		int selectPos = 0;
		for (int i = 0; i < mFormUserCode.size(); i++) {
			if (mReason == mFormUserCode.get(i).getId()) {
				selectPos = i;
				break;
			}
		}
		mLeaveTypeSpin.setSelection(selectPos);
	}

	private void setListener() {
		mStartDateListener = new View.OnClickListener() {
			int year;
			int month;
			int day;

			@Override
			public void onClick(View v) {
				// Parts [0], [1] and [2] of the stored date are year, month and day. The stored
				// month is 1-based, so 1 is subtracted to match the zero-based Calendar.MONTH that
				// is used when no date is stored.
				year = (mStrStartDate.length() == 0) ? mCalendar.get(Calendar.YEAR) : GpsUtils
						.getDateBytes(mStrStartDate)[0];
				month = (mStrStartDate.length() == 0) ? mCalendar.get(Calendar.MONTH)
						: (GpsUtils.getDateBytes(mStrStartDate)[1] - 1);
				day = (mStrStartDate.length() == 0) ? mCalendar.get(Calendar.DAY_OF_MONTH)
						: GpsUtils.getDateBytes(mStrStartDate)[2];
				new YXDateView(getActivity(), new YXDateView.DateListener() {
					@Override
					public void onDateChange(int newYear, int newMonth,
							int newDay) {
						// The "00" pattern pads to two digits, so month 7 and day 3 give "-07-03".
						// The callback's newMonth is written out as it is, with no offset.
						DecimalFormat decimal = new DecimalFormat("00");
						StringBuffer sb = new StringBuffer();
						sb.append(newYear).append("-");
						sb.append(decimal.format(newMonth)).append("-");
						sb.append(decimal.format(newDay));
						mStrStartDate = sb.toString();
						// mStrStartDate already holds the picked date here. For ENNISHI a past
						// date is rejected and the value shown in the label is kept.
						if (mStrStartDate.length() > 0
								&& !GpsUtils.isStartDateBeforeEndDate(GpsUtils
										.getDate(), mStrStartDate)) {
							// 早于今天
							if (Config.getEnID() == Config.EnID.ENNISHI) {
								mStrStartDate = mStartDateTex.getText().toString();
								new WarningView()
										.toast(
												getActivity(),
												getResources()
														.getString(
																R.string.declare_please_input_start_date_interval1));
							} else {
								// Outside ENNISHI a date before today is still accepted and shown.
								// The start date is checked against the end date only in commit().
								mStartDateTex.setText(mStrStartDate);
							}
						} else {
							mStartDateTex.setText(mStrStartDate);
						}
					}
				}, year, month, day);
			}
		};

		mStartTimeListener = new View.OnClickListener() {
			int hour;
			int minute;

			@Override
			public void onClick(View v) {
				// Opens at the stored "HH:mm" split into hour and minute, or at the captured
				// calendar time. The picked time is not checked here.
				hour = (mStrStartTime.length() == 0) ? mCalendar.get(Calendar.HOUR_OF_DAY)
						: GpsUtils.getTimeBytes(mStrStartTime)[0];
				minute = (mStrStartTime.length() == 0) ? mCalendar.get(Calendar.MINUTE)
						: GpsUtils.getTimeBytes(mStrStartTime)[1];
				new YXTimeView(getActivity(), new YXTimeView.TimeListener() {
					@Override
					public void onTimeChange(int newHour, int newMinute) {
						DecimalFormat decimal = new DecimalFormat("00");
						StringBuffer sb = new StringBuffer();
						sb.append(decimal.format(newHour)).append(":");
						sb.append(decimal.format(newMinute));
						mStrStartTime = sb.toString();
						mStartTimeTex.setText(mStrStartTime);
					}

				}, hour, minute);
			}
		};

		mEndDateListener = new View.OnClickListener() {
			int year;
			int month;
			int day;

			@Override
			public void onClick(View v)
			{
				year = (mStrEndDate.length() == 0) ? mCalendar.get(Calendar.YEAR)
						: GpsUtils.getDateBytes(mStrEndDate)[0];
				month = (mStrEndDate.length() == 0) ? mCalendar.get(Calendar.MONTH)
						: (GpsUtils.getDateBytes(mStrEndDate)[1] - 1);
				day = (mStrEndDate.length() == 0) ? mCalendar.get(Calendar.DAY_OF_MONTH)
						: GpsUtils.getDateBytes(mStrEndDate)[2];
				new YXDateView(getActivity(), new YXDateView.DateListener()
				{
					@Override
					public void onDateChange(int newYear, int newMonth,
							int newDay)
					{
						DecimalFormat decimal = new DecimalFormat("00");
						StringBuffer sb = new StringBuffer();
						sb.append(newYear).append("-");
						sb.append(decimal.format(newMonth)).append("-");
						sb.append(decimal.format(newDay));
						mStrEndDate = sb.toString();

						// Without a start date the user is warned, and the check below is skipped,
						// so the end date label is not updated.
						if (mStrStartDate.length() <= 0)
						{
							new WarningView()
									.toast(
											getActivity(),
											getResources()
													.getString(
															R.string.declare_please_input_start_date_interval));
						}
						if (mStrStartDate.length() > 0
								&& mStrEndDate.length() > 0)
						{
							// The label changes only when the start date comes before the end date
							// as judged by GpsUtils. Otherwise an error is shown.
							if (!GpsUtils.isStartDateBeforeEndDate(
									mStrStartDate, mStrEndDate))
							{
								new WarningView()
										.toast(
												getActivity(),
												getResources()
														.getString(
																R.string.declare_please_input_date_err_interval));
							}
							else
							{
								mEndDateTex.setText(mStrEndDate);
							}
						}
					}
				}, year, month, day);
			}
		};

		mEndTimeListener = new View.OnClickListener() {
			int hour;
			int minute;

			@Override
			public void onClick(View v)
			{
				hour = (mStrEndTime.length() == 0) ? mCalendar.get(Calendar.HOUR_OF_DAY)
						: GpsUtils.getTimeBytes(mStrEndTime)[0];
				minute = (mStrEndTime.length() == 0) ? mCalendar.get(Calendar.MINUTE)
						: GpsUtils.getTimeBytes(mStrEndTime)[1];
				new YXTimeView(getActivity(), new YXTimeView.TimeListener()
				{
					@Override
					public void onTimeChange(int newHour, int newMinute)
					{
						DecimalFormat decimal = new DecimalFormat("00");
						StringBuffer sb = new StringBuffer();
						sb.append(decimal.format(newHour)).append(":");
						sb.append(decimal.format(newMinute));
						mStrEndTime = sb.toString();
						if (mStrStartTime.length() <= 0)
						{
							new WarningView()
									.toast(
											getActivity(),
											getResources()
													.getString(
															R.string.declare_please_input_start_time_interval));
						}
						// Both sides are built as "date HH:mm:00" so that the full datetimes are
						// compared, not the times alone. For example, start "yyyy-MM-dd 09:30:00"
						// is checked against end "yyyy-MM-dd 18:00:00".
						String sDateTime = mStrStartDate + " " + mStrStartTime
								+ ":00";
						String eDateTime = mStrEndDate + " " + mStrEndTime
								+ ":00";

						// The end time label updates only when both times exist and the start
						// datetime is before the end datetime.
						if (mStrStartTime.length() > 0
								&& mStrEndTime.length() > 0)
						{
							if (!GpsUtils.isStartDateTimeBeforeEndDateTime(
									sDateTime, eDateTime))
							{
								new WarningView()
										.toast(
												getActivity(),
												getResources()
														.getString(
																R.string.declare_please_input_time_err_interval));
							}
							else
							{
								mEndTimeTex.setText(mStrEndTime);
							}
						}
					}
				}, hour, minute);
			}
		};

		mCommitListener = new YXOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				// true means that after a successful submit the informer switches to page 1. The
				// submit-and-add button below sets false to stay on the form.
				mIsChangePage = true;
				commit();
			}
		};

		mCommitAndAddListener = new YXOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				mIsChangePage = false;
				commit();
			}
		};

		mTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the current remark length. The length filter caps it at mMaxNum, so the
				// counter runs from 0 to 200.
				if (mRemarkEdit.getText().toString().length() != 0) {
					mInputTextNum.setText(mRemarkEdit.getText().toString()
							.length()
							+ "");
				} else {
					mInputTextNum.setText("0");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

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
		// setFilters replaces the EditText's whole filter array with this one length limit.
		mRemarkEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				mMaxNum) });
		// Built from the mLeaveTypes array that getUserCode filled, so spinner position i is code
		// i.
		mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.common_spinner,
				mLeaveTypes);

		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLeaveTypeSpin.setAdapter(mAdapter);
		mLeaveTypeSpin.setPromptId(R.string.please_select);
	}

	private void commit() {
		// The checks run in order and the first failure shows its message and stops. Both dates
		// must be set. The start date must not come after the end date. On a single day with both
		// times set, an end time before the start time is rejected. The remark must be non-empty,
		// leave codes must exist, and the user must be logged in on the web.
		if (mStrStartDate.length() == 0 || mStrEndDate.length() == 0) {
			new WarningView().toast(getActivity(), getResources().getString(
					R.string.declare_please_input_time_interval));
		} else if (!GpsUtils.isStartDateBeforeEndDate(mStrStartDate,
				mStrEndDate)) {
			new WarningView()
					.toast(getActivity(), getResources().getString(
							R.string.declare_please_modify_date_interval));
		} else if (mStrStartDate.equals(mStrEndDate)
				&& mStrStartTime.length() != 0 && mStrEndTime.length() != 0
				&& GpsUtils.isStartTimeBeforeEndTime(mStrEndTime, mStrStartTime)) {
			// The arguments are passed end first, so this branch fires when the end time comes
			// before the start time.
			new WarningView().toast(getActivity(), getResources().getString(
					R.string.declare_please_modify_time_interval));
		} else if (mRemarkEdit.getText().toString().length() == 0) {
			new WarningView().toast(getActivity(),
					getResources().getString(R.string.declareleave_leaveactivity_please_input_reason));
		} else if (mFormUserCode.size() <= 0) {
			new WarningView()
					.toast(getActivity(), getResources().getString(R.string.declareleave_leaveactivity_cannot_submit_leave));
		} else if (!PrefsSys.getIsWebLogin()) {
			new WarningView().toast(getActivity(), getResources().getString(
					R.string.offline_submit_fail));
		}

		else {
			// The dialog can be cancelled, and cancelling stops the pending request in both modes.
			// AddLeaveInformer closes it when the reply arrives.
			mProgressDialog = ProgressDialog
					.show(getActivity(), getResources().getString(
							R.string.please_wait), getResources().getString(
							R.string.submitting));
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					YXLog.v("LeaveActivity", "on cancel");
					if (mIsCanModify) {
						LeaveProtocol.getInstance_2().stopLeave();
					} else {
						YXLog.v("LeaveActivity", "on cancel add leave");
						LeaveProtocol.getInstance_2().stopLeave();
					}
				}
			});

			mSelectPos = mLeaveTypeSpin.getSelectedItemPosition();

			if (mFormUserCode.size() > 0) {
				// 时间为空时，用PrefsSys中的开始/结束时间填补
				if (mStrStartTime.length() == 0) {
					// A missing time is filled from PrefsSys. This changes the stored field, but
					// the label stays blank, and the informer falls back to PrefsSys again when it
					// builds the local record.
					mStrStartTime = PrefsSys.getBeginTime();
				}
				if (mStrEndTime.length() == 0) {
					mStrEndTime = PrefsSys.getEndTime();
				}
				// Turns the selected spinner position into a leave type id. The earlier size check
				// ensures the list is not empty.
				mReason = mFormUserCode.get(mSelectPos).getId();
				// Edit mode sends operation 2 with the existing record id. New mode sends
				// operation 1 with id 0 and records the submit time first.
				if (mIsCanModify) {
					LeaveProtocol.getInstance_2().startLeave(2, mInfo.getID(),
									mStrStartDate, mStrStartTime, mStrEndDate,
                                    mStrEndTime, mType, mReason, mRemarkEdit.getText().toString(),new AddLeaveInformer());
				} else {
					mCurUpTime = GpsUtils.getDateTime();
					LeaveProtocol.getInstance_2().startLeave(1, 0,
									mStrStartDate, mStrStartTime, mStrEndDate,
									mStrEndTime, mType, mReason, mRemarkEdit
											.getText().toString(),
                            new AddLeaveInformer());
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The keys match the field names read back in onRestoreInstanceState. mInfo and
		// mModifyPosition are not saved.
		outState.putString("mStrStartDate", mStrStartDate);
		outState.putString("mStrStartTime", mStrStartTime);
		outState.putString("mStrEndDate", mStrEndDate);
		outState.putString("mStrEndTime", mStrEndTime);
		outState.putString("mCurUpTime", mCurUpTime);
		outState.putInt("mReason", mReason);
		outState.putInt("mApproveState", mApproveState);
		outState.putInt("mID", mID);
		outState.putInt("mSelectPos", mSelectPos);
		outState.putBoolean("mIsChangePage", mIsChangePage);
		outState.putBoolean("mIsCanModify", mIsCanModify);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Reads back the same keys written in onSaveInstanceState.
		mStrStartDate = savedInstanceState.getString("mStrStartDate");
		mStrStartTime = savedInstanceState.getString("mStrStartTime");
		mStrEndDate = savedInstanceState.getString("mStrEndDate");
		mStrEndTime = savedInstanceState.getString("mStrEndTime");
		mCurUpTime = savedInstanceState.getString("mCurUpTime");
		mReason = savedInstanceState.getInt("mReason");
		mApproveState = savedInstanceState.getInt("mApproveState");
		mID = savedInstanceState.getInt("mID");
		mSelectPos = savedInstanceState.getInt("mSelectPos");
		mIsChangePage = savedInstanceState.getBoolean("mIsChangePage");
		mIsCanModify = savedInstanceState.getBoolean("mIsCanModify");
	}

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

	/**
	 * These setters only replace the stored strings; the labels are not touched. commit()
	 * validates and sends these strings.
	 */
	public String getmStrStartDate() {
		return mStrStartDate;
	}

	public void setmStrStartDate(String mStrStartDate) {
		this.mStrStartDate = mStrStartDate;
	}

	public String getmStrEndDate() {
		return mStrEndDate;
	}

	public void setmStrEndDate(String mStrEndDate) {
		this.mStrEndDate = mStrEndDate;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Closes a visible progress dialog and stops any leave request still in progress when the
		// fragment is destroyed.
		if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		LeaveProtocol.getInstance_2().stopLeave();
	}

	@Override
	public void onResult(OperaInfo result) {
		// Only REFRESH is handled. IsCanModify chooses edit mode, and in that mode LeaveInfo
		// supplies the record to load.
		if (result.operaId == OperaType.REFRESH) {
			mIsCanModify = result.getBoolean("IsCanModify");
			mModifyPosition = result.getInt("ModifyPosition");
			if (mIsCanModify) {
				mInfo = ((DnAttendanceReportQueryProtocol) result.getObject("LeaveInfo"));
			} else {
				mInfo = null;
			}

			PrefsSys.getBeginTime();

			// Reloads the fields from mInfo in edit mode, or just re-selects the spinner from
			// mReason in new mode.
			initParameter();
		}
	}

	@Override
	public void onError(Exception e) {

	}

    /**
     * 新增/修改请假的提交结果处理
     *
     */
    private class AddLeaveInformer implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {
            // Closes the progress dialog before any outcome is shown. result 1 means a reply
            // arrived, and any other code goes to the generic warning below.
            mProgressDialog.cancel();
            if (result == 1) {
                mAddLeaveResult = (DnAttendanceReportProtocol) obj;
                // Ack 1 is success. Ack 2 or a missing reply shows the overlap message, and other
                // ack values show nothing.
                if (mAddLeaveResult != null && mAddLeaveResult.getAck() == 1) {
                    String startTime;
                    String endTime;
                    // The labels are blank when the user never picked a time, so the PrefsSys
                    // defaults that commit() sent are used instead.
                    if (mStartTimeTex.getText().length() == 0) {
                        startTime = PrefsSys.getBeginTime();
                    } else {
                        startTime = mStartTimeTex.getText().toString();
                    }
                    if (mEndTimeTex.getText().length() == 0) {
                        endTime = PrefsSys.getEndTime();
                    } else {
                        endTime = mEndTimeTex.getText().toString();
                    }
                    new WarningView().toast(getActivity(), getResources()
                            .getString(com.zenvotec.crm.R.string.declareleave_leaveactivity_leave_submit_success));
                    // The new local record is built from the submitted dates, the on-screen
                    // values and the reply's ID and type, and it is marked state 1 as submitted.
                    mNewObj = new DnAttendanceReportQueryProtocol();
                    // Rejoins each date with its time, for example "yyyy-MM-dd" + " " + "09:00".
                    mNewObj.setBeginTime(mStrStartDate
                            + " "
                            + startTime);
                    mNewObj.setEndTime(mStrEndDate
                            + " "
                            + endTime);
                    mNewObj.setReason(mReason);
                    mNewObj.setRemark(mRemarkEdit
                            .getText().toString());
                    mNewObj.setID(mAddLeaveResult.getID());
                    // 提交之后
                    mNewObj.setState(1);
                    mNewObj.setType(mAddLeaveResult.getType());

                    // The REFRESH message tells page 1 whether to add the record or replace the
                    // one at Position.
                    OperaInfo operInfo = new OperaInfo();
                    operInfo.operaId = OperaType.REFRESH;
                    // An edited record keeps its original up time, while a new one uses the time
                    // recorded in commit().
                    if (mIsCanModify) {
                        mNewObj.setUpTime(mInfo.getUpTime());
                        operInfo.putData("Position", mModifyPosition);
                        operInfo.putData("IsAdd", false);
                    } else {
                        mNewObj.setUpTime(mCurUpTime);
                        operInfo.putData("IsAdd", true);
                    }

                    operInfo.putData("NewLeave", mNewObj);

                    // Delivers the record to the child at tab index 1. comeToPage then shows that
                    // page only when the plain submit button was used.
                    getTabActivity().callChildActivity(1,
                            operInfo);
                    if (mIsChangePage) {
                        // 切换页面
                        getTabActivity().comeToPage(1);
                        mIsChangePage = false;
                    }

					// 清空各控件，方便继续提交
					mStartDateTex.setText("");
					// The labels, stored strings and spinner are reset, so the next submit starts
					// from an empty form.
					mStartTimeTex.setText("");
					mEndDateTex.setText("");
					mEndTimeTex.setText("");
					mRemarkEdit.setText("");
					mInputTextNum.setText("0");
					// 存储的日期清空
					mStrStartDate = "";
					mStrStartTime = "";
					mStrEndDate = "";
					mStrEndTime = "";
					mLeaveTypeSpin.setSelection(0);
                    // Leaving edit mode here means the next submit creates a new record instead of
                    // changing the same one again.
                    if (mIsCanModify) {
                        mIsCanModify = false;
                    }
                } else if (mAddLeaveResult == null || mAddLeaveResult.getAck() == 2) {
                    // Covers both a missing reply object and ack 2.
                    new WarningView()
                            .toast(getActivity(), getResources()
                                    .getString(com.zenvotec.crm.R.string.declareleave_leaveactivity_leave_time_overlap));
                }
            } else {
                // Shows the warning for a failed request, using the result code passed to the
                // informer.
                new WarningView().toast(getActivity(), result, null);
            }
        }
    }
}
