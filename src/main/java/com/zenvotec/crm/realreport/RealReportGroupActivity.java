/*
 * Hosts two embedded activities as tab pages, one for writing a new real-time report and one
 * listing reports already sent. It also forwards lifecycle calls to the new-report page. The title
 * back action discards the draft: it deletes photos stored under the next report sequence number
 * and then finishes. addActivityView must run during onCreate, because onResume and state save and
 * restore call into the embedded new-report activity it captures. Saved state keeps the selected
 * tab and the draft's start and end times.
 */
package com.zenvotec.crm.realreport;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.CommonTabActivity;

import java.util.ArrayList;

public class RealReportGroupActivity extends CommonTabActivity {
	private LinearLayout mOtherlayout1;
	private LinearLayout mOtherlayout2;
	private AddNewReportActivity mAddNewReportActivity;
	private LocalActivityManager mLocalActivityManager;
	private int mCurTabIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
			
		initLayoutAndTitle(R.layout.common_tab_page2, 
				 R.string.realreport_addnewreportactivity_realreport,
				 0,
				 new View.OnClickListener() {				
				 @Override
				 public void onClick(View v) {
					 // 放弃编辑 删除本地数据
					 int index = RealReportDB.getInstance().getRealReportIndex();
					 RealReportDB.getInstance().clearInstance();
					 PicSumInfo picsum = new PicSumInfo();
					 picsum.setEventFlag(index);
					 picsum.setPicType(PhotoType.REALREPORT.ordinal());
					 PhotoMsgDB.getInstance().deleteMatchPhoto(picsum);
					 RealReportGroupActivity.this.finish();
				 }
			 },
			 null);

		
		ArrayList<String> titleArray = new ArrayList<String>();
		titleArray.add( getResources().getString(R.string.realreport_realreportgroupactivity_addnewreport));
		titleArray.add( getResources().getString(R.string.realreport_realreportgroupactivity_alreadyreport));
		setTitleArray(titleArray);
		
	
		initView();
		addActivityView();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Forwards resume to the embedded new-report page; this needs mAddNewReportActivity, which
		// addActivityView set during onCreate.
		mAddNewReportActivity.onResume();
	
	}

	@Override
	public void addActivityView() {
		mOtherlayout1 = (LinearLayout) findViewById(R.id.linearlayout_other_1);
        Intent intent1 = new Intent(this, AddNewReportActivity.class);
       
        // Ids test1 and test2 name the embedded activities in the local manager; test1 is looked
        // up again below to reach the new-report page.
        Window subActivity1 = getLocalActivityManager().startActivity("test1", intent1);
        mOtherlayout1.addView(subActivity1.getDecorView(), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
         
		
        mOtherlayout2 = (LinearLayout) findViewById(R.id.linearlayout_other_2);
        Intent intent2 = new Intent(this, AlreadyReportedActivity.class);
        
        Window subActivity2= getLocalActivityManager().startActivity("test2", intent2);
        mOtherlayout2.addView(subActivity2.getDecorView(), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        
        mLocalActivityManager = getLocalActivityManager();
        mAddNewReportActivity = (AddNewReportActivity) mLocalActivityManager.getActivity("test1");
        comeToPage1();
    
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		mCurTabIndex = this.getSelectedPage();
		// Only the tab index and the draft's two times go into the bundle; other draft fields are
		// not saved here.
		outState.putInt("mCurTabIndex", mCurTabIndex);
		outState.putString("mStrStartTime", mAddNewReportActivity.getmStrStartTime());
		outState.putString("mStrEndTime", mAddNewReportActivity.getmStrEndTime());
	
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	
		mCurTabIndex = savedInstanceState.getInt("mCurTabIndex");
		
		// 恢复编辑中的东西
		mAddNewReportActivity.getmStartTimeTex().setText(savedInstanceState.getString("mStrStartTime"));
		mAddNewReportActivity.getmEndTimeTex().setText(savedInstanceState.getString("mStrEndTime"));
		mAddNewReportActivity.setmStrStartTime(savedInstanceState.getString("mStrStartTime"));
		mAddNewReportActivity.setmStrEndTime(savedInstanceState.getString("mStrEndTime"));
		
    	// A saved index of 0 selects comeToPage0; any other value selects comeToPage1.
    	if(mCurTabIndex == 0) {
    		comeToPage0();
    	} else {
    		comeToPage1();
    	}	
		
	}
}
