/*
 * Lets the user fill in an affair report (start and end date and time, type, remark) and submit it
 * either as a new record or as an edit of one the parent group already lists. Picker listeners
 * write the chosen values into string fields and labels, and commit() checks those fields before
 * calling AffairProtocol with an Informer callback. On success the callback builds a
 * DnAttendanceReportQueryProtocol entry and either inserts it into or replaces it in the sibling
 * list activity's mAffairQueryList, then clears the form or switches page. findViews, getUserCode
 * and setListener must run in that order in onCreate, because each relies on fields the one before
 * it sets.
 */
package com.zenvotec.crm.declareaffair;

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

/**
 * @ClassName: AffairActivity
 * @Description: 报事参数设置
 */
public class AffairActivity extends UniversalUIActivity {
    /**
     * Holds the moment the activity was created and supplies the picker defaults while a field is
     * still empty; it is not refreshed afterwards.
     */
    private Calendar mCalendar;
    private RelativeLayout mStartDateLayout; // 开始日期设置
    private RelativeLayout mStartTimeLayout; // 开始时间设置
    private RelativeLayout mEndDateLayout; // 结束日期设置
    private RelativeLayout mEndTimeLayout; // 结束时间设置

    private TextView mStartDateTex; // 显示开始日期设置的TextView
    private TextView mStartTimeTex; // 显示开始时间设置的TextView
    private TextView mEndDateTex; // 显示结束日期设置的TextView
    private TextView mEndTimeTex; // 显示结束时间设置的TextView

    private EditText mRemarkEdit;

    private Spinner mAffairTypeSpin;
    
    private TextView mTextNum;         // 限制的最大字数
    private TextView mInputTextNum;    // 变化的字数
    private Button mCommitBtn;         // 提交
    private Button mCommitAndAddBtn;   // 提交并申请其他  
    private TextView mAffairTex;       // 报事类型
    
    /**
     * Full begin and end strings copied from mInfo when an existing record is loaded;
     * initParameter splits them into the date and time fields below.
     */
    private String mStrStart = ""; 
    private String mStrEnd = "";
    /**
     * Empty string means the user has not picked a value yet; the listeners and commit() test
     * length() == 0 to mean "unset".
     */
    private String mStrStartDate = "";
    private String mStrEndDate = "";
    private String mStrStartTime = "";
    private String mStrEndTime = "";
    
    private String mRemark = "";     // 报事内容
    /**
     * Used both for the "/200" label and for the LengthFilter, so the counter never shows more
     * than this.
     */
    private int mMaxNum = 200;       // 限定最大输入字数
    /**
     * Sent unchanged to startAffair and stored on edited entries; nothing here changes it.
     */
    private int mType = 1;
    /**
     * Id of the selected affair type (from FormUserCode.getId()), not a spinner position; commit()
     * derives it from mSelectPos.
     */
    private int mReason = 0;         // 报事类型
    /**
     * Index of the edited record in the sibling activity's mAffairQueryList; stays -1 unless set
     * from outside, and is read only when mIsCanModify is true.
     */
    protected int mPosition = -1;
    
    private ArrayList<FormUserCode> mFormUserCode;
    private int mID;
    private DnAttendanceReportQueryProtocol  mNewObj;
    private DnAttendanceReportQueryProtocol  mInfo;
    /**
     * True selects the modify request (operation 2 with mID) in commit(); cleared after a
     * successful modify so the next submit adds a new record.
     */
    protected boolean mIsCanModify;
    
    private DnAttendanceReportProtocol mAddAffairResult;
    private DnAttendanceReportProtocol mModifyAffairResult;
    private Dialog mProgressDialog;
    /**
     * Local timestamp taken just before an add request, used as the new list entry's upload time
     * because the add response is not read for it.
     */
    private String mCurUpTime = "";
    /**
     * Parallel arrays built in getUserCode: mAffairTypes[i] is the spinner label and
     * mAffairTypeIDs[i] the matching id.
     */
    private String[] mAffairTypes;
    private int[] mAffairTypeIDs;
    
    private ArrayAdapter<String> mAdapter;
    private int mSelectPos;
    /**
     * Set by the two submit buttons: true returns to page 1 after success, false keeps the form
     * open for another entry.
     */
    protected boolean mIsChangePage;
    
  //选择开始日期
    private View.OnClickListener mStartDateListener = new View.OnClickListener() {
    	// Recomputed on every click, so the picker opens on the stored start date if there is one,
    	// otherwise on today.
    	int year;   // 当前年
        int month;    // 当前有几个月
        int day;      // 当前有几天
        public void onClick(View v) {
        	
        	year = (mStrStartDate.length() == 0 ? mCalendar.get(Calendar.YEAR)
					: GpsUtils.getDateBytes(mStrStartDate)[0]);   // 当前年
        	// Both branches give a zero-based month: Calendar.MONTH is zero-based, and the stored
        	// text's month has one subtracted.
        	month = (mStrStartDate.length() == 0 ? mCalendar.get(Calendar.MONTH)
        			: (GpsUtils.getDateBytes(mStrStartDate)[1]-1)); // 当前有几个月
        	day = (mStrStartDate.length() == 0 ? mCalendar.get(Calendar.DATE)
        			: GpsUtils.getDateBytes(mStrStartDate)[2]);   // 当前有几天
        	new YXDateView(AffairActivity.this, new YXDateView.DateListener()
			{
				public void onDateChange(int year, int month, int day)
				{
					// The "00" pattern pads to two digits, e.g. month 3 and day 7 become "03" and
					// "07", giving text shaped like yyyy-MM-dd.
					String pattern = "00";
					DecimalFormat decimal = new DecimalFormat(pattern);
					StringBuffer sb = new StringBuffer();
					sb.append(year);
					sb.append("-");
					sb.append(decimal.format(month));
					sb.append("-");
					sb.append(decimal.format(day));
					
					mStrStartDate = sb.toString();
					mStartDateTex.setText(mStrStartDate);
				}
			},year, month, day);
        }
    };
    //选择开始时间
    private View.OnClickListener mStartTimeListener = new View.OnClickListener() {
    	int hour; // 当前时
    	int minute; // 当前分
        public void onClick(View v) {
        	
        	// getTimeBytes index 0 is read as the hour and index 1 as the minute of the stored
        	// "HH:mm" text.
        	hour = (mStrStartTime.length() == 0 ? mCalendar.get(Calendar.HOUR_OF_DAY)
					: GpsUtils.getTimeBytes(mStrStartTime)[0]);   // 当前时
			minute = (mStrStartTime.length() == 0 ? mCalendar.get(Calendar.MINUTE)
					: GpsUtils.getTimeBytes(mStrStartTime)[1]);                           // 当前分
        	new YXTimeView(AffairActivity.this, new YXTimeView.TimeListener()
			{
				public void onTimeChange(int hour, int minute)
				{
					String pattern = "00";
					DecimalFormat decimal = new DecimalFormat(pattern);
					StringBuffer sb = new StringBuffer();
					// Pads both parts, e.g. hour 9 and minute 5 become "09:05", the form
					// initParameter and commit() expect.
					sb.append(decimal.format(hour));
					sb.append(":");
					sb.append(decimal.format(minute));
					
					mStrStartTime = sb.toString();
					mStartTimeTex.setText(mStrStartTime);
				}
			},hour, minute);
        }
    };
    //选择结束日期
    private View.OnClickListener mEndDateListener = new View.OnClickListener() {
    	int year;   // 当前年
        int month;    // 当前有几个月
        int day;      // 当前有几天
        public void onClick(View v) {
        	
        	year = (mStrEndDate.length() == 0 ? mCalendar.get(Calendar.YEAR)
					: GpsUtils.getDateBytes(mStrEndDate)[0]);   // 当前年
        	month = (mStrEndDate.length() == 0 ? mCalendar.get(Calendar.MONTH)
        			: (GpsUtils.getDateBytes(mStrEndDate)[1]-1)); // 当前有几个月
        	day = (mStrEndDate.length() == 0 ? mCalendar.get(Calendar.DATE)
        			: GpsUtils.getDateBytes(mStrEndDate)[2]); 
        	new YXDateView(AffairActivity.this, new YXDateView.DateListener()
			{
				public void onDateChange(int year, int month, int day)
				{
					String pattern = "00";
					DecimalFormat decimal = new DecimalFormat(pattern);
					StringBuffer sb = new StringBuffer();
					sb.append(year);
					sb.append("-");
					sb.append(decimal.format(month));
					sb.append("-");
					sb.append(decimal.format(day));
					
					// The end date is stored even when it is then rejected; only the label is held
					// back, so commit() still sees the value and checks it again.
					mStrEndDate = sb.toString();
					// Without a start date the user is warned, and because the next block also
					// needs a start date the label is not updated.
					if (mStrStartDate.length() <= 0) {
				        new WarningView().toast(AffairActivity.this, getResources().getString(R.string.declare_please_input_start_date_interval));
					 } 
					if (mStrStartDate.length() > 0 && mStrEndDate.length() > 0) {
						// The end date is shown only when the start date is set and comes before
						// it as judged by isStartDateBeforeEndDate; the start picker does no such
						// check.
						if (!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate)) {
							// 开始时间应当早于结束时间，请重新输入起止时间
							new WarningView().toast(AffairActivity.this, getResources().getString(R.string.declare_please_input_date_err_interval));
						} else {
							mEndDateTex.setText(mStrEndDate);
				        }
					}
				}
			},year, month, day);
        }
    };
    //选择结束时间
    private View.OnClickListener mEndTimeListener = new View.OnClickListener() {
    	
    	int hour; // 当前时
    	int minute; // 当前分
        public void onClick(View v) {
			hour = (mStrEndTime.length() == 0 ? mCalendar.get(Calendar.HOUR_OF_DAY)
					: GpsUtils.getTimeBytes(mStrEndTime)[0]);   // 当前时
			minute = (mStrEndTime.length() == 0 ? mCalendar.get(Calendar.MINUTE)
					: GpsUtils.getTimeBytes(mStrEndTime)[1]);                           // 当前分
        	new YXTimeView(AffairActivity.this, new YXTimeView.TimeListener()
			{
				public void onTimeChange(int hour, int minute)
				{
					String pattern = "00";
					DecimalFormat decimal = new DecimalFormat(pattern);
					StringBuffer sb = new StringBuffer();
					sb.append(decimal.format(hour));
					sb.append(":");
					sb.append(decimal.format(minute));
					
					// Like the end date, the raw value is kept even if the warning below is shown.
					mStrEndTime = sb.toString();
					if(mStrStartTime.length()<=0)
			        {
		                new WarningView().toast(AffairActivity.this, getResources().getString(R.string.declare_please_input_start_time_interval));
			        }  
					if (mStrStartTime.length() > 0 && mStrEndTime.length() > 0) {
			        	// Time order matters only when both dates are the same; on different days
			        	// any end time is accepted and shown.
			        	if (mStrStartDate.equals(mStrEndDate) && !GpsUtils.isStartTimeBeforeEndTime(mStrStartTime, mStrEndTime)) {
			        		// 开始时间应当早于结束时间，请重新输入起止时间
			                new WarningView().toast(AffairActivity.this, getResources().getString(R.string.declare_please_input_time_err_interval));
			            } else {    
			            	mEndTimeTex.setText(mStrEndTime);
		       
			            }

					}
				}
			},hour, minute);
        }
    };
    //提交
    private YXOnClickListener mCommitListener = new YXOnClickListener() {
        public void onNewClick(View v) {
        	// The flag must be set before commit(), because the Informer callbacks read it when
        	// the server answers.
        	mIsChangePage = true;
            commit();
        }
    };
    
  //提交并申请其他
    private YXOnClickListener mCommitAndAddListener = new YXOnClickListener() {
        public void onNewClick(View v) {
        	mIsChangePage = false;
            commit();
        }

    };
    
// 限定报时类容输入监听
    private TextWatcher mTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current remark length; with the LengthFilter of mMaxNum the count stays
            // between 0 and 200.
            if(mRemarkEdit.getText().toString().length() != 0){
                mInputTextNum.setText(mRemarkEdit.getText().toString().length() + "");
            }
            else
            {
                mInputTextNum.setText("0");
            }
        }
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        public void afterTextChanged(Editable s) {
        }
    };
    
    /**
     * Activity创建回调函数
     *       */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCalendar = Calendar.getInstance();         // 获取当前日期
        // Inflates the layout shared with the leave form; the calls below depend on the views it
        // creates.
        initLayoutAndTitle(R.layout.declareleave_activity, 0, 0, null, null);
        findViews();
        getUserCode();
        setListener();
        
    }
    
    private void getUserCode() {
        // Loads the affair type codes under the "Thing" key, then releases the shared UserCodeDB
        // instance.
        this.mFormUserCode = UserCodeDB.getInstance().getUserCode("Thing");
        UserCodeDB.getInstance().clearInstance();
        this.mAffairTypes = new String[this.mFormUserCode.size()];
        this.mAffairTypeIDs = new int[this.mFormUserCode.size()];
        for (int i = 0; i < this.mFormUserCode.size(); i++) {
            this.mAffairTypes[i] = this.mFormUserCode.get(i).getName();
            this.mAffairTypeIDs[i] = this.mFormUserCode.get(i).getId();
        }
        // Runs before setListener attaches the adapter, and mSelectPos is still 0 at this point.
        mAffairTypeSpin.setSelection(mSelectPos);
        
    }
    private void findViews() {
        mStartDateLayout = (RelativeLayout) findViewById(R.id.relativelayout_start_date);
        mStartTimeLayout = (RelativeLayout) findViewById(R.id.relativelayout_start_time);
        mEndDateLayout = (RelativeLayout) findViewById(R.id.relativelayout_end_date);
        mEndTimeLayout = (RelativeLayout) findViewById(R.id.relativelayout_end_time);

        mStartDateTex = (TextView) findViewById(R.id.text_start_date_set);
        mStartTimeTex = (TextView) findViewById(R.id.text_start_time_set);
        mEndDateTex = (TextView) findViewById(R.id.text_end_date_set);
        mEndTimeTex = (TextView) findViewById(R.id.text_end_time_set);

        mRemarkEdit = (EditText) findViewById(R.id.edit_leave_reason);
        // mRemark is still empty on first creation, so the hint is set here; a loaded remark
        // replaces it in initParameter.
        if (mRemark.length() == 0) {
        	mRemarkEdit.setHint(R.string.declareaffair_affairactivity_please_input_affair);
        }
        mAffairTypeSpin = (Spinner) findViewById(R.id.spinner_leave_type_set);
        
        mTextNum = (TextView) findViewById(R.id.text_num);
        mTextNum.setText("/" + mMaxNum);
        mInputTextNum = (TextView) findViewById(R.id.text_alterable_num);
        mCommitBtn = (Button) findViewById(R.id.button_inside_2);
        mCommitAndAddBtn = (Button) findViewById(R.id.button_inside_1);
        mAffairTex = (TextView) findViewById(R.id.text_leave_type);
        // The label reuses the leave layout, so its text is swapped to the affair wording here.
        mAffairTex.setText(R.string.declareaffair_affairdetailactivity_affair_reason);
    }
    
    private void initParameter() {
    	// With no record loaded, the fields keep their values and only the spinner selection is
    	// recomputed below.
    	if (mInfo != null) {
	    	mStrStart = mInfo.getBeginTime();
	    	mStrEnd = mInfo.getEndTime();
	    	YXLog.v("AffairActivity", mStrStart);
	    	YXLog.v("AffairActivity", "mStrEnd=" + mStrEnd);
	    	// Expects "yyyy-MM-dd HH:mm...": chars 0-9 are the date and 11-15 the time, e.g. a
	    	// value whose chars 11-15 are "08:30" gives start time "08:30"; shorter or null values
	    	// leave the fields unchanged.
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
            mID = mInfo.getID();
    	}
        int i;
        // Finds the spinner position whose id equals mReason, e.g. ids [3, 5, 9] with reason 5
        // stop at 1; reason 7 runs to 3, which is out of range, so position 0 is chosen.
        for (i = 0; i < mFormUserCode.size() && mReason != mFormUserCode.get(i).getId(); i++);
        this.mAffairTypeSpin.setSelection(i < mFormUserCode.size() ? i : 0);
    }
    
    private void setListener() {
    	mCommitBtn.setOnClickListener(mCommitListener);
		mCommitAndAddBtn.setOnClickListener(mCommitAndAddListener);
		
       // 各项选项设置监听器
        mStartDateLayout.setOnClickListener(mStartDateListener);
        mStartTimeLayout.setOnClickListener(mStartTimeListener);
        mEndDateLayout.setOnClickListener(mEndDateListener);
        mEndTimeLayout.setOnClickListener(mEndTimeListener);


        mRemarkEdit.addTextChangedListener(mTextWatcher);
        // Caps typed and pasted text at mMaxNum characters, which keeps the counter from the
        // TextWatcher within range.
        mRemarkEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxNum) });
   	 	
        // Needs mAffairTypes filled, so getUserCode must run before this method.
        mAdapter =new ArrayAdapter<String>(this, R.layout.common_spinner, this.mAffairTypes);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAffairTypeSpin.setAdapter(mAdapter);
        mAffairTypeSpin.setPromptId(R.string.please_select);
    	
    }
    
  //判断提交时的报事日期时间的合法性
    private void commit() {
    	
		// Checks run in a fixed order and stop at the first failure: both dates set, date order,
		// same-day time order, type list non-empty, remark non-empty, and online login.
		if (mStrStartDate.length() == 0 || mStrEndDate.length() == 0) {
			//请设置起止时间
			new WarningView().toast(AffairActivity.this, getResources().getString(R.string.declare_please_input_time_interval));
		} 
		else if (!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate)) {
	        //开始时间应当早于结束时间，请重新输入起止时间
	        new WarningView().toast(AffairActivity.this, getResources().getString(R.string.declare_please_modify_date_interval));
	    } 
        else if (mStrStartDate.equals(mStrEndDate) 
                && (mStrStartTime.length() != 0 && mStrEndTime.length() != 0 && GpsUtils
						.isStartTimeBeforeEndTime(mStrEndTime, mStrStartTime))) {
			//开始时间应当早于结束时间，请重新输入起止时间
			new WarningView().toast(AffairActivity.this, getResources().getString(R.string.declare_please_modify_time_interval));
		} 
		else if (this.mFormUserCode.size() <= 0) {
            new WarningView().toast(this, getResources().getString(R.string.declareaffair_affairactivity_please_select_affair));
        }
        else if( mRemarkEdit.getText().toString().length() == 0){
            new WarningView().toast(this, getResources().getString(R.string.declareaffair_affairactivity_please_input_affair));
        }
        else if (!PrefsSys.getIsWebLogin()) {
            new WarningView().toast(this, getResources().getString(R.string.offline_submit_fail));
        }
        else
        {
            // The dialog stays up until an Informer cancels it; cancelling it from the back key
            // stops the pending request instead.
            mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.submitting));
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    if (mIsCanModify) {
                        AffairProtocol.getInstance_2().stopAffair();
                    } else {
                        AffairProtocol.getInstance_2().stopAffair();
                    }
                }
            });
        	// Captured here so getUserCode and onSaveInstanceState see the type used for this
        	// submit.
        	mSelectPos = mAffairTypeSpin.getSelectedItemPosition();
            if (this.mFormUserCode.size() > 0) {
    			// Unset times fall back to the configured default begin and end times, and these
    			// are written back into the fields.
    			if (mStrStartTime.length() == 0) {
    				mStrStartTime = PrefsSys.getBeginTime();
    			}
    			if (mStrEndTime.length() == 0) {
    				mStrEndTime = PrefsSys.getEndTime();
    			}
    			mReason = mFormUserCode.get(mSelectPos).getId();
    			if (mIsCanModify) {
    				// Operation 2 edits the existing record mID; the add branch below sends
    				// operation 1 with id 0 and lets the server assign the id.
    				AffairProtocol.getInstance_2().startAffair(2, mID, mType, mRemarkEdit.getText().toString(), mReason, mStrStartDate, mStrStartTime, mStrEndDate, mStrEndTime, new ModifyAffairInformer());
    			} else {
    				mCurUpTime = GpsUtils.getDateTime();
    				AffairProtocol.getInstance_2().startAffair(1, 0, mType, mRemarkEdit.getText().toString(), mReason, mStrStartDate, mStrStartTime, mStrEndDate, mStrEndTime, new AddAffairInformer());
    				
    			}
    		}
    	}

    }

    /**
     * Loads the record to edit from the sibling "test2" activity's list at mPosition, then fills
     * the form; in add mode it only resets the spinner selection from mReason.
     */
    protected void refresh() {
    	if (mIsCanModify) {
	        AffairDeclareGroupActivity activity = (AffairDeclareGroupActivity) getParent();
	        AlreadyDeclareAffairActivity alreadyActivity = (AlreadyDeclareAffairActivity) activity.getLocalActivityManager().getActivity("test2");
	    	mInfo = alreadyActivity.mAffairQueryList.get(mPosition); 
    	} 
    	 PrefsSys.getBeginTime();
    	 initParameter();
    	 
    }
    protected void onResume() {
    	super.onResume(); 
    	
}
	
	protected void onDestroy() {
    	super.onDestroy();
    	
    	// Dismisses a still-visible progress dialog so its window does not outlive the activity.
    	if(mProgressDialog != null && mProgressDialog.isShowing()) {
    		mProgressDialog.dismiss();
    		mProgressDialog = null;
    	}
    	
    	// Stops any request still running so its callback does not arrive after the activity is
    	// gone.
    	AffairProtocol.getInstance_2().stopAffair();
    	
    }
	
	/**
	 * Handles the server reply to a modify request; result 1 means the request completed and the
	 * ack then decides success (1) or time overlap (2 or missing).
	 */
	private class ModifyAffairInformer implements Informer{
        public void informer(int result, AppType obj) throws IOException {
        	// Cancelled first so the dialog closes whatever the outcome, including the error toast
        	// path.
        	mProgressDialog.cancel();

            if (result == 1) {
            	mModifyAffairResult = (DnAttendanceReportProtocol) obj;
                
                if (mModifyAffairResult != null && mModifyAffairResult.getAck() == 1) {
                	mIsCanModify = false;
                    new WarningView().toast(AffairActivity.this, getResources().getString(R.string.declareaffair_affairactivity_affair_submit_success));
                    
                    String startTime, endTime;
                    // Labels are empty when no time was picked, so the default begin and end times
                    // stand in, matching what commit() sent.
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
		 
                	mNewObj = new DnAttendanceReportQueryProtocol();
                	mNewObj.setBeginTime(mStartDateTex.getText().toString() + " " + startTime);  
                	mNewObj.setEndTime(mEndDateTex.getText().toString() + " " + endTime);
                	mNewObj.setReason(mReason);
                	mNewObj.setRemark(mRemarkEdit.getText().toString());
                	mNewObj.setID(mID);
                	mNewObj.setState(1);
                	mNewObj.setType(mType);

                	AffairDeclareGroupActivity activity = (AffairDeclareGroupActivity) getParent();
                	AlreadyDeclareAffairActivity alreadyActivity = (AlreadyDeclareAffairActivity) activity.getLocalActivityManager().getActivity("test2");
                	// Keeps the original upload time of the replaced entry, then overwrites that
                	// list slot in place and redraws the list.
                	mNewObj.setUpTime(alreadyActivity.mAffairQueryList.get(mPosition).getUpTime());
                	alreadyActivity.mAffairQueryList.set(mPosition, mNewObj);
                	alreadyActivity.refresh();
                	
                	if (mIsChangePage) {
                		activity.comeToPage1();
                		mIsChangePage = false;
                	} else {	
                		// Clearing only the views would leave stale values that commit() reads, so
                		// the backing strings are reset too.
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
                    	mAffairTypeSpin.setSelection(0);
                    }
                }
                else if ((mModifyAffairResult == null) || (mModifyAffairResult.getAck() == 2)) {
			    	new WarningView().toast(AffairActivity.this, getResources().getString(R.string.declareaffair_affairactivity_affair_time_overlap));
			    } 

            } else {
                // A non-1 result is passed as is to WarningView to show a message for that code.
                new WarningView().toast(AffairActivity.this, result, null);
            }
        }
        
    }
	
	/**
	 * Handles the reply to an add request; on ack 1 it adds the new record to the top of the
	 * sibling list using the id and type from the response.
	 */
	private class AddAffairInformer implements Informer{
        public void informer(int result, AppType obj) throws IOException {
            mProgressDialog.cancel();

            if (result == 1) {
                mAddAffairResult = (DnAttendanceReportProtocol) obj;

                if (mAddAffairResult != null && mAddAffairResult.getAck() == 1) {
                    new WarningView().toast(AffairActivity.this, getResources().getString(R.string.declareaffair_affairactivity_affair_submit_success));  
                    
                    String startTime, endTime;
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
                    
                	mNewObj = new DnAttendanceReportQueryProtocol();
                	mNewObj.setBeginTime(mStartDateTex.getText().toString() + " " + startTime);  
                	mNewObj.setEndTime(mEndDateTex.getText().toString() + " " + endTime) ;
                	mNewObj.setReason(mReason);
                	mNewObj.setRemark(mRemarkEdit.getText().toString());
                	mNewObj.setID(mAddAffairResult.getID());
                	mNewObj.setState(1);
                	mNewObj.setUpTime(mCurUpTime);
                	mNewObj.setType(mAddAffairResult.getType());

                	AffairDeclareGroupActivity activity = (AffairDeclareGroupActivity) getParent();
                	AlreadyDeclareAffairActivity alreadyActivity = (AlreadyDeclareAffairActivity) activity.getLocalActivityManager().getActivity("test2");
                	// Inserted at index 0 so the newest report appears first in the
                	// already-declared list.
                	alreadyActivity.mAffairQueryList.add(0, mNewObj);
                    alreadyActivity.refresh();
                    
		    	 	if (mIsChangePage) {
		            	activity.comeToPage1();
		            	mIsChangePage = false;
		            }
		            // Unlike the modify path, the form is always cleared here, whether or not the
		            // page changes.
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
		            mAffairTypeSpin.setSelection(0);
                }
                else if ((mAddAffairResult == null) || (mAddAffairResult.getAck() == 2)) {
			    	new WarningView().toast(AffairActivity.this, getResources().getString(R.string.declareaffair_affairactivity_affair_time_overlap));
			    } 
            } else {
                new WarningView().toast(AffairActivity.this, result, null);
            }
        }
        
    }
	
	/**
	 * Saves the form strings, ids and mode so onRestoreInstanceState can rebuild state; view text
	 * is not saved here.
	 */
	protected void onSaveInstanceState(android.os.Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存开始日期
		// Save the start date
		outState.putString("mStrStartDate", mStrStartDate);
		// 保存开始时间
		// Save the start time
		outState.putString("mStrStartTime", mStrStartTime);
		// 保存结束日期
		// Save the end date
		outState.putString("mStrEndDate", mStrEndDate);
		outState.putString("mStrEndTime", mStrEndTime);
		
		outState.putString("mRemark", mRemark);
		outState.putInt("mReason", mReason);
		outState.putInt("mPosition", mPosition);
		outState.putInt("mID", mID);
		outState.putInt("mSelectPos", mSelectPos);
		outState.putBoolean("mIsCanModify", mIsCanModify);
		
	}
	
	/**
	 * Restores the values saved above; the date and time labels are not refreshed from them here.
	 */
	protected void onRestoreInstanceState(android.os.Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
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
	/**
	 * Accessors let other classes read or replace the date and time labels and the start and end
	 * date strings.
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
	public String getmStrEndDate() {
		return mStrEndDate;
	}
	
	public void setmStrEndDate(String mStrEndDate) {
		this.mStrEndDate = mStrEndDate;
	}
	public String getmStrStartDate() {
		return mStrStartDate;
	}
	
	public void setmStrStartDate(String mStrStartDate) {
		this.mStrStartDate = mStrStartDate;
	}

}
