/*
 * Shows one leave record read-only as five label/value rows: start date, end date, approval state,
 * leave type and remark. The record arrives as a serialized intent extra. initPara turns its
 * fields into display strings, mapping the numeric reason to a name through the "Leave" user
 * codes. loadData then puts those strings into one section of mDatas for the base scroll view.
 */
package com.zenvotec.crm.declareleave;

import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.declareaffair.DnAttendanceReportQueryProtocol;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.YXIndexPath;

import java.util.ArrayList;
import java.util.LinkedList;

public class LeaveDetailActivity extends BaseActivity {
	private String mStartDate = "";						// 开始日期
	private String mEndDate = "";						// 结束日期
	private String mApproveState = "";					// 审批状态
	private String mLeaveType = "";						// 请假类型
	private String mRemarkContent = "";					// 备注内容
	private ArrayList<FormUserCode> mFormUserCode;
	/**
	 * Replaced in initPara by the object taken from the intent, so this initial instance is only a
	 * placeholder until onCreate runs.
	 */
	private DnAttendanceReportQueryProtocol mLeaveDetailResult = new DnAttendanceReportQueryProtocol();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(getResources().getString(R.string.declareleave_leavedetailactivity_leave_detail), 
				getResources().getString(R.string.back), 
				new android.view.View.OnClickListener(){
					@Override
					public void onClick(View v) {
						finish();					
					}
				},null);
		// initPara must fill the string fields before loadData reads them, and mDatas must be
		// filled before the scroll view is given its data source.
		initPara();
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}

	private void initPara(){
		// The record comes from the "leavedetail" extra.
		mLeaveDetailResult = (DnAttendanceReportQueryProtocol) getIntent().getSerializableExtra("leavedetail");
		
		// The "Leave" code list is read first and the shared UserCodeDB instance is cleared after;
		// the list kept in mFormUserCode is still used below.
		mFormUserCode = UserCodeDB.getInstance().getUserCode("Leave");
		UserCodeDB.getInstance().clearInstance();
		
		// The first code whose id equals the reason gives the leave type name; if none matches,
		// mLeaveType stays empty.
		int reason = mLeaveDetailResult.getReason();
		for (int i = 0; i < mFormUserCode.size(); i++) {
			if (mFormUserCode.get(i).getId() == reason) {
				mLeaveType = mFormUserCode.get(i).getName();
				break;
			}			
		}
		
		mStartDate = mLeaveDetailResult.getBeginTime();
		mEndDate = mLeaveDetailResult.getEndTime();
		mRemarkContent = mLeaveDetailResult.getRemark();
		
		// State 2 shows the verified text and 3 the rejected text; any other state leaves the
		// approval row blank.
		int state = mLeaveDetailResult.getState();
		if (state == 2){
			mApproveState = getResources().getString(R.string.declare_approve_state_verified);
		} else if (state == 3){
			mApproveState = getResources().getString(R.string.declare_approve_state_reject);
		}
				
	}
	
	private void loadData() {	
		// One row per field, shown in the order they are added, each with the left-aligned text
		// layout.
		LinkedList<BaseData> list = new LinkedList<BaseData>();
		
		list.add(new BaseData(getResources().getString(R.string.start_date), mStartDate, 0, R.layout.base_text_left_item));
		list.add(new BaseData(getResources().getString(R.string.end_date), mEndDate, 0, R.layout.base_text_left_item));
		list.add(new BaseData(getResources().getString(R.string.declare_approve_state), mApproveState, 0, R.layout.base_text_left_item));
		list.add(new BaseData(getResources().getString(R.string.declareleave_alreadyregisterleaveactivity_type), 
				mLeaveType, 0, R.layout.base_text_left_item));
		list.add(new BaseData(getResources().getString(R.string.approve_approvedetailactivity_remark), mRemarkContent, 0, R.layout.base_text_left_item));
		// The five rows form a single section.
		mDatas.add(list);
		
	}

	/**
	 * Rows are display only, so selecting one does nothing.
	 */
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {	
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {	
		super.onRestoreInstanceState(savedInstanceState);		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
