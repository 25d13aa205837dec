/*
 * A leave request form that collects a start and end date and time, a leave type from a spinner,
 * and a remark of up to 200 characters, then submits it through LeaveProtocol. The same form both
 * adds a new record (mode 1) and edits an existing one (mode 2); mIsCanModify chooses between
 * them, and mInfo with mModifyPosition say which record is edited. onCreate must run findViews,
 * getUserCode, initParameter and setListener in that order, because each step reads what the one
 * before it set up. AddLeaveInformer receives the server reply and, on acceptance, writes a
 * matching record into the list of the sibling activity held by the parent group, refreshes it and
 * clears the form.
 */
package com.zenvotec.crm.declareleave;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.declareaffair.DnAttendanceReportProtocol;
import com.zenvotec.crm.declareaffair.DnAttendanceReportQueryProtocol;
import com.zenvotec.crm.views.UniversalUIActivity;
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

public class LeaveActivity extends UniversalUIActivity  {
	/**日历*/
	private Calendar mCalendar;
	/**开始时间*/
	private View.OnClickListener mStartTimeListener;
	private View.OnClickListener mStartDateListener;
	private YXOnClickListener mCommitListener;
	private YXOnClickListener mCommitAndAddListener;
	/**
	 * Each of these strings is empty until a value is chosen, and the listeners and commit() treat
	 * an empty string as not chosen. Dates are kept as yyyy-MM-dd and times as HH:mm, as the
	 * pickers build them.
	 */
	private String mStrStartDate = "";
	private String mStrEndDate = "";
	private String mStrStart = "";
	private String mStrStartTime = "";
	private String mStrEnd = "";
	private String mStrEndTime = "";
	
	/**日期时间显示*/
	private TextView mStartDateTex;
	private TextView mStartTimeTex;
	private TextView mEndDateTex;
	private TextView mEndTimeTex;
	private RelativeLayout mStartDateLayout;
	private RelativeLayout mStartTimeLayout;
	private RelativeLayout mEndDateLayout;
	private RelativeLayout mEndTimeLayout;
	
	
	/**提交和提交并添加*/
	private Button mCommitBtn;
	private Button mCommitAndAddBtn;
	private EditText mRemarkEdit;
	private View.OnClickListener mEndDateListener;
	private View.OnClickListener mEndTimeListener;
	/**
	 * Set by whichever button was pressed; after a successful submit, true makes the parent switch
	 * to page 1, and false keeps this form open for another entry.
	 */
	private boolean mIsChangePage ;
	
	/**程序显示进度条*/
	private Dialog mProgressDialog;
	private DnAttendanceReportProtocol mAddLeaveResult;
	
	//文本输入长度计算
	private TextView mInputTextNum;
	private TextView mTextNum;
	/**
	 * Drives both the "/200" label and the LengthFilter on the remark box, so changing it keeps
	 * the two in step.
	 */
	private int mMaxNum = 200;
	
	//类型下拉框
	private Spinner mLeaveTypeSpin;
	// 假类型数据
	private int mType = 2;
	/**
	 * Holds the id of a FormUserCode rather than a spinner position; initParameter maps it back to
	 * a position.
	 */
	private int mReason = 0;
	/**
	 * Index into the child activity's mLeaveQueryList; it is only read when mIsCanModify is true,
	 * by refresh() and by the success callback.
	 */
	protected int mModifyPosition = -1;
	protected boolean mIsCanModify = false;
	/**
	 * The record being edited. It is null on a fresh form, which makes initParameter skip the
	 * prefill.
	 */
	private DnAttendanceReportQueryProtocol mInfo;
	private TextWatcher mTextWatcher;
	private DnAttendanceReportQueryProtocol mNewObj;
	/**
	 * Timestamp taken when a new record is submitted, reused as the up-time of the local copy
	 * added after success.
	 */
	private String mCurUpTime = "";
	protected int mApproveState;
	protected int mID;
	/**
	 * Starts as a zero-length array so the spinner adapter can still be built when no leave types
	 * exist.
	 */
	private String[] mLeaveTypes=new String[0];
	/**
	 * Parallel to mLeaveTypes: index i holds the id of the name at index i.
	 */
	private int[] mLeaveTypeIDs;
	private ArrayAdapter<String> mAdapter;
	private ArrayList<FormUserCode> mFormUserCode; //请假类型
	private int mSelectPos=0;                //选择下拉框序号
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCalendar = Calendar.getInstance();
		initLayoutAndTitle(R.layout.declareleave_activity, 0, 0, null, null);
		// findViews must come first, because getUserCode touches the spinner and initParameter
		// writes the text views; getUserCode must precede setListener, which builds the adapter
		// from mLeaveTypes.
		findViews();
		getUserCode();
		initParameter();
		setListener();
	
}
	
	private void getUserCode(){
		// Loads the codes of the "Leave" category; the list reference is kept in mFormUserCode and
		// used later by initParameter, commit and the spinner.
		mFormUserCode = UserCodeDB.getInstance().getUserCode("Leave");
		YXLog.v("mAffair", "length of mFormUserCode is"+mFormUserCode.size());
		UserCodeDB.getInstance().clearInstance();
		// With no codes, mLeaveTypes stays empty, the spinner shows nothing, and commit() refuses
		// to submit.
		if(mFormUserCode.size()>0){
			mLeaveTypes=new String[mFormUserCode.size()];
			mLeaveTypeIDs=new int[mFormUserCode.size()];
			for(int i=0;i<mFormUserCode.size();i++){
				mLeaveTypes[i] = mFormUserCode.get(i).getName();
				mLeaveTypeIDs[i] = mFormUserCode.get(i).getId();
			}
			mLeaveTypeSpin.setSelection(mSelectPos);
		}else{
			return;
		}
	}
	
	private void findViews() {
		mStartDateLayout = (RelativeLayout)findViewById(R.id.relativelayout_start_date);
		mStartTimeLayout = (RelativeLayout)findViewById(R.id.relativelayout_start_time);
		mEndDateLayout = (RelativeLayout)findViewById(R.id.relativelayout_end_date);
		mEndTimeLayout = (RelativeLayout)findViewById(R.id.relativelayout_end_time);
		mStartDateTex = (TextView)findViewById(R.id.text_start_date_set);
		mStartTimeTex = (TextView)findViewById(R.id.text_start_time_set);
		mEndDateTex = (TextView)findViewById(R.id.text_end_date_set);
		mEndTimeTex = (TextView)findViewById(R.id.text_end_time_set);
		mRemarkEdit = (EditText)this.findViewById(R.id.edit_leave_reason);
		mLeaveTypeSpin = (Spinner)findViewById(R.id.spinner_leave_type_set);
		mTextNum = (TextView)findViewById(R.id.text_num);
		// Shows the fixed limit next to the live count in mInputTextNum, e.g. "12/200".
		mTextNum.setText("/"+mMaxNum);
		mInputTextNum = (TextView)findViewById(R.id.text_alterable_num);
		mCommitBtn = (Button)findViewById(R.id.button_inside_2);
		mCommitAndAddBtn = (Button)findViewById(R.id.button_inside_1);
	}
	
	
	/**
	 * 初始化
	 */
	private void initParameter() {
		// Prefills the form only when editing an existing record.
		if(mInfo!=null) {		
			mStrStart = mInfo.getBeginTime();
			mStrEnd = mInfo.getEndTime();
	    	YXLog.v("AffairActivity", mStrStart);
	    	YXLog.v("AffairActivity", "mStrEnd="+mStrEnd);
	    	// The text must have at least 16 characters: chars 0–9 give the yyyy-MM-dd date, char
	    	// 10 is the separator, and chars 11–15 give HH:mm. So "yyyy-MM-dd HH:mm:ss" yields the
	    	// date part and "HH:mm". Shorter or null values leave the fields empty.
	    	if((mStrStart != null) && mStrStart.length()>=16)
	    	{
	    		mStrStartDate = mStrStart.substring(0,10);
	    		mStartDateTex.setText(mStrStartDate);
	    		mStrStartTime = mStrStart.substring(11,16);
	    		mStartTimeTex.setText(mStrStartTime);
			}
	    	if((mStrEnd != null) && mStrEnd.length()>=16)
	    	{
	    		mStrEndDate = mStrEnd.substring(0,10);
	    		mEndDateTex.setText(mStrEndDate);
	    		mStrEndTime = mStrEnd.substring(11,16);
	    		mEndTimeTex.setText(mStrEndTime);
	    	}
			mRemarkEdit.setText(mInfo.getRemark());
			mReason = mInfo.getReason();
			mApproveState = mInfo.getState();
			mID = mInfo.getID();
		}
		// Falls back to position 0 when no code id matches mReason; on a new form mReason is 0, so
		// only a code with id 0 is matched.
		int selectPos=0;
		for(int i=0;i<mFormUserCode.size();i++){			
			if(mReason==mFormUserCode.get(i).getId()){
				selectPos=i;
				break;
			}
		}
		mLeaveTypeSpin.setSelection(selectPos);
	}
	
		
	/**
	 *设置监听
	 */
	private void setListener() {
	    // These fields are overwritten on each click, so they only carry values into the picker
	    // constructor.
	    mStartDateListener = new View.OnClickListener() {
	    	int year;
			int month;
			int day;
			@Override
			public void onClick(View v) {
				// 点击开始日期
				year = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrStartDate)[0];
				// The picker takes a zero-based month, as Calendar.MONTH gives it, so the
				// one-based month parsed from the stored string has 1 subtracted.
				month = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrStartDate)[1] - 1;
				day = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mStrStartDate)[2];
				new YXDateView(LeaveActivity.this, new YXDateView.DateListener() {
					@Override
					public void onDateChange(int year, int month, int day) {
						// The callback's month is written unchanged and zero-padded, e.g. 3
						// becomes "03", giving a yyyy-MM-dd string.
						DecimalFormat decimal = new DecimalFormat("00");
						StringBuffer sb = new StringBuffer();
						sb.append(year).append("-")
						  .append(decimal.format(month))
						  .append("-")
						  .append(decimal.format(day));
						mStrStartDate = sb.toString();
						mStartDateTex.setText(mStrStartDate);
					}
				}, year, month, day);
			}
		};
		//设置开始时间
		mStartTimeListener = new View.OnClickListener() {
			int hour;
			int minute;
			@Override
			public void onClick(View v) {
				// 点击开始时间
				hour = mStrStartTime.length() == 0 ? mCalendar.get(Calendar.HOUR_OF_DAY) : GpsUtils.getTimeBytes(mStrStartTime)[0];
				minute = mStrStartTime.length() == 0 ? mCalendar.get(Calendar.MINUTE) : GpsUtils.getTimeBytes(mStrStartTime)[1];
				new YXTimeView(LeaveActivity.this, new YXTimeView.TimeListener() {
					@Override
					public void onTimeChange(int hour, int minute) {
						DecimalFormat decimal = new DecimalFormat("00");
						StringBuffer sb = new StringBuffer();
						sb.append(decimal.format(hour)).append(":")
						  .append(decimal.format(minute));
						mStrStartTime = sb.toString();
						mStartTimeTex.setText(mStrStartTime);
					}
				}, hour, minute);
			}
		};
		
		//结束日期
	    mEndDateListener = new View.OnClickListener() {
	    	int year;
			int month;
			int day;
			@Override
			public void onClick(View v) {
				// 点击结束日期
				year = mStrEndDate.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrEndDate)[0];
				month = mStrEndDate.length() == 0 ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrEndDate)[1] - 1;
				day = mStrEndDate.length() == 0 ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mStrEndDate)[2];
				new YXDateView(LeaveActivity.this, new YXDateView.DateListener() {
					@Override
					public void onDateChange(int year, int month, int day) {
						DecimalFormat decimal = new DecimalFormat("00");
						StringBuffer sb = new StringBuffer();
						sb.append(year).append("-")
						  .append(decimal.format(month))
						  .append("-")
						  .append(decimal.format(day));
						mStrEndDate = sb.toString();
						// mStrEndDate is stored before any check, even when a warning follows, so
						// commit() validates the pair again. The label is updated only when a
						// start date exists and it falls before the end date.
						if(mStrStartDate.length() <= 0)
						{
							new WarningView().toast(LeaveActivity.this,
									getResources().getString(R.string.declare_please_input_start_date_interval));
						}
						if(mStrStartDate.length() > 0 && mStrEndDate.length() > 0)
						{
							if(!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate))
							{
								new WarningView().toast(LeaveActivity.this,
										getResources().getString(R.string.declare_please_input_date_err_interval));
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
		//结束时间
		mEndTimeListener = new View.OnClickListener() {
			int hour;
			int minute;
			@Override
			public void onClick(View v) {
				// 点击结束时间
				hour = mStrEndTime.length() == 0 ? mCalendar.get(Calendar.HOUR_OF_DAY) : GpsUtils.getTimeBytes(mStrEndTime)[0];
				minute = mStrEndTime.length() == 0 ? mCalendar.get(Calendar.MINUTE) : GpsUtils.getTimeBytes(mStrEndTime)[1];
				new YXTimeView(LeaveActivity.this, new YXTimeView.TimeListener() {
					@Override
					public void onTimeChange(int hour, int minute) {
						DecimalFormat decimal = new DecimalFormat("00");
						StringBuffer sb = new StringBuffer();
						sb.append(decimal.format(hour)).append(":")
						  .append(decimal.format(minute));
						mStrEndTime = sb.toString();
						if(mStrStartTime.length() <= 0)
						{
							new WarningView().toast(LeaveActivity.this,
									getResources().getString(R.string.declare_please_input_start_time_interval));
						}
						if(mStrStartTime.length() > 0 && mStrEndTime.length() > 0)
						{
							// Times are compared only when start and end fall on the same day; on
							// different days any end time is shown.
							if(mStrStartDate.equals(mStrEndDate) && !GpsUtils.isStartTimeBeforeEndTime(mStrStartTime, mStrEndTime))
							{
								new WarningView().toast(LeaveActivity.this,
										getResources().getString(R.string.declare_please_input_time_err_interval));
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

		mCommitListener = new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Both buttons share commit(); only this flag differs, and it is read in the
				// success callback.
				mIsChangePage = true;
				commit();
			}
		};
	
		mCommitAndAddListener = new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				mIsChangePage = false;
				commit();
			}
		};
		
		//编辑框输入字数变化
		mTextWatcher = new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts characters in the remark box, which the length filter caps at mMaxNum.
				if(mRemarkEdit.getText().toString().length() != 0)
				{
					mInputTextNum.setText(""+mRemarkEdit.getText().toString().length());
				}
				else
				{
					mInputTextNum.setText("0");
				}
			}
		};
		

		mStartDateLayout.setOnClickListener(mStartDateListener);
		mStartTimeLayout.setOnClickListener(mStartTimeListener);
		mEndDateLayout.setOnClickListener(mEndDateListener);
		mEndTimeLayout.setOnClickListener(mEndTimeListener);
		mCommitBtn.setOnClickListener(mCommitListener);
		mCommitAndAddBtn.setOnClickListener(mCommitAndAddListener);
		mRemarkEdit.addTextChangedListener(mTextWatcher);
		// Input past mMaxNum characters is cut off rather than rejected with a message.
		mRemarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxNum)});
		// Binds the array that getUserCode filled; its order matches mFormUserCode, which commit()
		// relies on when it turns the selected position into an id.
		mAdapter = new ArrayAdapter<String>(this, R.layout.common_spinner, mLeaveTypes);	
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLeaveTypeSpin.setAdapter(mAdapter);
		mLeaveTypeSpin.setPromptId(R.string.please_select);
	}

	
	/**
	 * 提交
	 */
	private void commit() {
		// Both dates are required; times are optional and filled with defaults later.
		if(mStrStartDate.length() == 0 || mStrEndDate.length() == 0)
		{
			new WarningView().toast(LeaveActivity.this,
					getResources().getString(R.string.declare_please_input_time_interval));
			return;
		}
		// The checks run in order, and the first failure shows a toast and ends the submit: date
		// order, then same-day time order, then a non-empty remark, then that leave types exist,
		// then that the user is logged in online.
		if(!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate))
		{
			new WarningView().toast(LeaveActivity.this,
					getResources().getString(R.string.declare_please_modify_date_interval));
		}
		else if(mStrStartDate.equals(mStrEndDate) && (mStrStartTime.length() != 0 && mStrEndTime.length() != 0)
				&& GpsUtils.isStartTimeBeforeEndTime(mStrEndTime, mStrStartTime))
		{
			// The arguments are end then start, so this fires when, on a single day, the end time
			// comes before the start time.
			new WarningView().toast(LeaveActivity.this,
					getResources().getString(R.string.declare_please_modify_time_interval));
		}
		else if(mRemarkEdit.getText().toString().length() == 0)
		{
			new WarningView().toast(LeaveActivity.this,
					getResources().getString(R.string.declareleave_leaveactivity_please_input_reason));
		}
		else if(mFormUserCode.size()<=0) {
			// Without leave types there is no id to send as the reason.
			new WarningView().toast(LeaveActivity.this,
					getResources().getString(R.string.declareleave_leaveactivity_cannot_submit_leave));
		}
		else if(!PrefsSys.getIsWebLogin())
		{
			// Submission needs an online login, so no request is sent when PrefsSys reports
			// otherwise.
			new WarningView().toast(LeaveActivity.this,
					getResources().getString(R.string.offline_submit_fail));
		}
		else
		{
				// The dialog can be cancelled; cancelling calls stopLeave in both the edit and the
				// add case.
				mProgressDialog = ProgressDialog.show(
						this,
						getResources().getString(R.string.please_wait),
					getResources().getString(R.string.submitting));
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					YXLog.v("LeaveActivity", "on cancel");
					if(mIsCanModify) {
						LeaveProtocol.getInstance_2().stopLeave();
					}
					else {
						YXLog.v("LeaveActivity", "on cancel add leave");
						LeaveProtocol.getInstance_2().stopLeave();
					}
				}
				
			});		
			 // The position is read at submit time and indexes mFormUserCode directly, so the list
			 // and the adapter must keep the same order.
			 mSelectPos = mLeaveTypeSpin.getSelectedItemPosition();
			if(mFormUserCode.size()>0) {
				// Blank times are replaced by the default begin and end times from PrefsSys. This
				// writes the fields themselves, so the request and the local copy use the same
				// values.
				if( mStrStartTime.length() == 0)  mStrStartTime = PrefsSys.getBeginTime();
            	if( mStrEndTime.length() == 0 ) mStrEndTime = PrefsSys.getEndTime();
            	mReason = mFormUserCode.get(mSelectPos).getId();
            	// Edit mode sends action 2 with the existing record's id, and mInfo must be
            	// non-null here. Add mode sends action 1 with id 0.
            	if(mIsCanModify) {
            		// 2: 修改已有记录
            		LeaveProtocol.getInstance_2().startLeave(
							2, mInfo.getID(),
							mStrStartDate, mStrStartTime, mStrEndDate,
							mStrEndTime, mType, mReason,
							mRemarkEdit.getText().toString(), new AddLeaveInformer());
					
				}
            	else {

						// Recorded before the request so the local copy made on success carries
						// the time of submission.
						mCurUpTime = GpsUtils.getDateTime();    					
						// 1: 新增记录
						LeaveProtocol.getInstance_2().startLeave(
								1, 0,
								mStrStartDate, mStrStartTime, mStrEndDate,
								mStrEndTime, mType, mReason,
								mRemarkEdit.getText().toString(), new AddLeaveInformer());						
				}
			}
		}
	
	}
	
	/**
	 * Callback for startLeave; it closes the progress dialog before looking at the result.
	 */
	private class AddLeaveInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			mProgressDialog.cancel();

			// A result other than 1 is passed to WarningView as a code. A result of 1 is then
			// checked by ack: 1 means accepted, 2 or a null object gives the overlap message, and
			// any other ack shows nothing.
			if (result == 1) {
				mAddLeaveResult = (DnAttendanceReportProtocol)obj;
				if(mAddLeaveResult != null && mAddLeaveResult.getAck() == 1)
				{
					String startTime;
					// Reads the time labels rather than the fields: a blank label falls back to
					// the same PrefsSys default that commit() sent.
					if(mStartTimeTex.getText().length() == 0) {
						startTime = PrefsSys.getBeginTime();
					}
					else {
						startTime = mStartTimeTex.getText().toString();
					}
					String endTime;
					if(mEndTimeTex.getText().length() == 0) {
						endTime = PrefsSys.getEndTime();
					}
					else {
						endTime = mEndTimeTex.getText().toString();
					}
		        	 new WarningView().toast(LeaveActivity.this,
	        		  		getResources().getString(R.string.declareleave_leaveactivity_leave_submit_success));
		        	// Builds a local copy of the saved record with state 1, and the id and type
		        	// returned by the server, so the list can show it without a new query.
		        	mNewObj = new DnAttendanceReportQueryProtocol();
		        	mNewObj.setBeginTime(mStrStartDate+" "+startTime);
		 	        mNewObj.setEndTime(mStrEndDate+" "+endTime);
		 		    mNewObj.setReason(mReason);
		 	        mNewObj.setRemark(mRemarkEdit.getText().toString());
		 	        mNewObj.setID(mAddLeaveResult.getID()); 
		 	        mNewObj.setState(1);
		 	        mNewObj.setType(mAddLeaveResult.getType());
		 	        // The parent group holds the list activity under the id "test2". An edit
		 	        // replaces the entry at mModifyPosition, while a new record is inserted at
		 	        // index 0 so it shows first.
		 	        LeaveDeclareGroupActivity parent = (LeaveDeclareGroupActivity) getParent();
		 	        AlreadyDeclareLeaveActivity child = (AlreadyDeclareLeaveActivity)parent.getLocalActivityManager().getActivity("test2");
		 	        if(mIsCanModify)	{
		 	        	mNewObj.setUpTime(mInfo.getUpTime());
		        		child.mLeaveQueryList.set(mModifyPosition, mNewObj);
		        	}
		        	else {
		        		mNewObj.setUpTime(mCurUpTime);
		        		child.mLeaveQueryList.add(0, mNewObj);
		        	}
		        	child.refresh();
		        	// The flag is reset here, so a later "commit and add" does not inherit a page
		        	// switch.
		        	if(mIsChangePage) {
		    			parent.comeToPage1();
		    			mIsChangePage = false;
		    		}
		        	
		        	// Clears both the labels and the backing strings; the listeners test the
		        	// strings, so both must be reset.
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
					mLeaveTypeSpin.setSelection(0);
					// After an edit the form returns to add mode, so the next submit creates a new
					// record.
					if(mIsCanModify) {
						mIsCanModify = false;
					}
				}
				else if(mAddLeaveResult == null || mAddLeaveResult.getAck() == 2)
				{
					 new WarningView().toast(LeaveActivity.this,
				        		getResources().getString(R.string.declareleave_leaveactivity_leave_time_overlap));
				}
			} else {
				new WarningView().toast(LeaveActivity.this,result, null);
			}
		}
	}
	
	/**
	 * In edit mode it reloads mInfo from the child list at mModifyPosition, then refills the form
	 * through initParameter.
	 */
	protected void refresh() {
		if(mIsCanModify) {
			LeaveDeclareGroupActivity parent = (LeaveDeclareGroupActivity) getParent();
        	AlreadyDeclareLeaveActivity child = (AlreadyDeclareLeaveActivity)parent.getLocalActivityManager().getActivity("test2");
        	mInfo = child.mLeaveQueryList.get(mModifyPosition);
		}
		PrefsSys.getBeginTime();
		initParameter();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Saves the chosen values and mode flags under their field names; onRestoreInstanceState reads
	 * back the same keys.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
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

	/**
	 * Plain accessors for the date and time labels and the stored date strings.
	 */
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
	
	/**
	 * Closes any open progress dialog and stops any running leave request, so the callback does
	 * not work on a destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		LeaveProtocol.getInstance_2().stopLeave();
	}
}
