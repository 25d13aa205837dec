/*
 * Read-only detail screen for one attendance record passed in the Intent. It maps the record's
 * state and reason codes to display text, then shows start, end, approval state, reason and remark
 * as five rows in one section of the base scroll view.
 */
package com.zenvotec.crm.declareaffair;

import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.YXIndexPath;

import java.util.ArrayList;
import java.util.LinkedList;

public class AffairDetailActivity extends BaseActivity {

	private String mStartDate;
	private String mEndDate;
	private String mRemarkContent;
	private String mApproveState;
	private String mAffairReason;
	private ArrayList<FormUserCode> mFormUserCode;
	private DnAttendanceReportQueryProtocol mAffairDetailResult;
	
	/**
	 * Fields start as empty strings, so any value initPara leaves unset shows as blank; the
	 * protocol object made here is replaced in initPara.
	 */
	public AffairDetailActivity() {
		mStartDate = "";
		mEndDate = "";
		mRemarkContent = "";
		mApproveState = "";
		mAffairReason = "";
		mAffairDetailResult = new DnAttendanceReportQueryProtocol();

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initLayoutAndTitle(getResources().getString(R.string.declareaffair_affairdetailctivity_affairdetail), 
				getResources().getString(R.string.back), 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, null);
		// initPara must run before loadData, which copies the fields into rows, and both run
		// before the scroll view gets this activity as its data source.
		this.initPara();
		this.loadData();
		
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	/**初始化数据*/
	private void initPara(){
		mAffairDetailResult = (DnAttendanceReportQueryProtocol)this.getIntent().getSerializableExtra("affairdetail");

		mStartDate = mAffairDetailResult.getBeginTime();
		mEndDate = mAffairDetailResult.getEndTime();
		
		int nState = mAffairDetailResult.getState();
			
		// Only states 2 and 3 get a label; any other state keeps the empty string.
		if (nState == 2)
		{
			mApproveState = getResources().getString(R.string.declare_approve_state_verified);
		}else if (nState == 3 )
		{
			mApproveState = getResources().getString(R.string.declare_approve_state_reject);
		}
		// Codes of category Thing are read once, then the shared UserCodeDB instance is dropped.
		mFormUserCode = UserCodeDB.getInstance().getUserCode("Thing");
		UserCodeDB.getInstance().clearInstance();
		int nReason = mAffairDetailResult.getReason();
		// Takes the first code whose id equals the reason, so for reason 4 the code with id 4
		// supplies the name; with no match the reason row stays blank.
		for (int i = 0; i < mFormUserCode.size(); i++){
			if (mFormUserCode.get(i).getId() == nReason){
				mAffairReason = mFormUserCode.get(i).getName();
				break;
			}
		}
		mRemarkContent = mAffairDetailResult.getRemark();
	}
	
	/**创建列表数据*/
	private void loadData() {

		LinkedList<BaseData> obj1 = new LinkedList<BaseData>();
		
		obj1.add(new BaseData(getResources().getString(R.string.start_date),
				mStartDate, 0, R.layout.base_text_left_item));
		obj1.add(new BaseData(getResources().getString(R.string.end_date),
				mEndDate, 0, R.layout.base_text_left_item));
		obj1.add(new BaseData(getResources().getString(R.string.declare_approve_state),
				mApproveState, 0, R.layout.base_text_left_item));

		obj1.add(new BaseData(getResources().getString(R.string.declareaffair_affairdetailactivity_affair_reason),
				mAffairReason, 0, R.layout.base_text_left_item));
		obj1.add(new BaseData(getResources().getString(R.string.realreport_addnewreportactivity_report_content),
				mRemarkContent, 0, R.layout.base_text_left_item));
		
		// All five rows form a single section appended to mDatas, which the scroll view reads
		// through this activity.
		mDatas.add(obj1);
	}
	/**
	 * Rows are display-only; selecting one does nothing.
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
