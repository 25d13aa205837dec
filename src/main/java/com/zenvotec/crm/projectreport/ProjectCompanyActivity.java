/*
 * Edits the companies on a project report in four sections: party A, party B, designer and
 * franchiser. loadData builds each section from the report's getters, with name, contact and phone
 * rows, plus a role row for the first three sections only. The confirm button runs saveData. If
 * any value is empty, saveData toasts the first one across all sections and returns. Otherwise it
 * copies every row back onto the report by section and row index, saves the report, reports
 * mStepIndex and closes.
 */
package com.zenvotec.crm.projectreport;

import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;

import java.util.LinkedList;

public class ProjectCompanyActivity extends BaseActivity {
	/** 工程表ID*/
    private int mProjectId;
	/** 工程表对象*/
    private FormProjectReport mFormCalendar = null;
    /** 执行状态区分进入哪个步骤进入的*/
    private int mStepIndex; 

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		mProjectId = getIntent().getIntExtra("ProjectId", 0);
		// StepIndex defaults to 0 here; it is passed to
		// ProjectReportManageActivity.setExcuteStatus only after a successful save.
		mStepIndex = getIntent().getIntExtra("StepIndex", 0);
		mFormCalendar = ProjectReportDB.getInstance().getProjectReportById(
    			mProjectId, 1);
		//初始化资源
		initLayout();
		loadData();
		//配置Adapter和委托
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
    }
    
    /**
	 * 初始化标题布局
     */
    private void initLayout(){
		// Back finishes without saving; confirm runs saveData.
		initLayoutAndTitle(R.string.projectcompany_activity, R.string.sure, 
						new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();				
			}
		},new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				saveData();
			}
		});		
    }
    
	/**
     * 加载数据，供ListView使用
     */
    private void loadData() {
    	mDatas.clear();//清空数据
    	String[] valueAry = null;
    	String inputHint = getResources().getString(R.string.please_input);//输入提示
    	// Only the first label is replaced in the loop for each section; the contact, phone and
    	// role labels are shared by all four sections.
    	String[] txtHintAry = {getResources().getString(R.string.projectcompany_activity_parta),
    		getResources().getString(R.string.projectcompany_activity_linkman),
    		getResources().getString(R.string.projectcompany_activity_phone),
    		getResources().getString(R.string.projectcompany_activity_role)};//文本提示
    	//添加甲乙设计方的数据
    	for(int i=0; i<4; i++){
	    	LinkedList<BaseData> section = new LinkedList<BaseData>();
	    	if(i==0){//添加甲方数据
	    		valueAry = new String[]{mFormCalendar.getPartAName(),mFormCalendar.getPartAContact(),
	    				mFormCalendar.getPartATel(),mFormCalendar.getPartARole()};	  	
	    	}else if(i==1){//添加乙方数据
	    		txtHintAry[0] = getResources().getString(R.string.projectcompany_activity_partb);
	    		valueAry = new String[]{mFormCalendar.getPartBName(),mFormCalendar.getPartBContact(),
	    				mFormCalendar.getPartBTel(),mFormCalendar.getPartBRole()};
	    	}else if(i==2){//添加设计方数据
	    		txtHintAry[0] = getResources().getString(R.string.projectcompany_activity_designer);
	    		valueAry = new String[]{mFormCalendar.getDesignerName(),mFormCalendar.getDesignerContact(),
	    				mFormCalendar.getDesignerTel(),mFormCalendar.getDesignerRole()};
	    	}else if(i==3){
	    		txtHintAry[0] = getResources().getString(R.string.projectcompany_activity_franchiser);
	    		valueAry = new String[]{mFormCalendar.getFranchiserName(),mFormCalendar.getFranchiserContact(),
	    				mFormCalendar.getFranchiserTel()};
	    	}
	    	//配置每一个区域分组
	    	section.add(new BaseData(txtHintAry[0],valueAry[0], inputHint, 0, R.layout.base_edittext_item, 0, 20));
	    	section.add(new BaseData(txtHintAry[1],valueAry[1], inputHint, 0, R.layout.base_edittext_item, 0, 20));
	    	section.add(new BaseData(txtHintAry[2],valueAry[2], inputHint, 0, R.layout.base_edittext_item, 3, 20));
	    	if(i!=3){
	    		section.add(new BaseData(txtHintAry[3],valueAry[3], inputHint, 0, R.layout.base_edittext_item_top, 0, 50));
	    	}
	    	mDatas.add(section);//添加一个区域
    	}
    }

    private void saveData() {
    	String prompt = "";
    	String inputHint = getResources().getString(R.string.please_input);
    	// Each row label drops its first character via substring(1). promptAry[k] names row k+1,
    	// which is why it is indexed with j-1 below.
    	String[] promptAry = new String[]{getResources().getString(R.string.projectcompany_activity_linkman).substring(1),
    		getResources().getString(R.string.projectcompany_activity_phone).substring(1),
    		getResources().getString(R.string.projectcompany_activity_role).substring(1)};
    	//检测输入的合法性
    	for(int i=0; i<mDatas.size(); i++){
    		LinkedList<BaseData> section = (LinkedList<BaseData>) mDatas.get(i);
    		if(i==0){
    			prompt = getResources().getString(R.string.projectcompany_activity_parta);
    		}else if(i==1){
    			prompt = getResources().getString(R.string.projectcompany_activity_partb);
    		}else if(i==2){
    			prompt = getResources().getString(R.string.projectcompany_activity_designer);
    		}else if(i==3){
    			prompt = getResources().getString(R.string.projectcompany_activity_franchiser);
    		}
    		// The section label keeps all but its first and last character, so a six-character
    		// label yields its middle four.
    		prompt = prompt.substring(1, prompt.length()-1);
    		for(int j=0; j<section.size();j++){
    	    	String tempValue = section.get(j).mContent;
    	    	// On the first empty value the toast shows the input prompt, then the section
    	    	// label, then the row label unless it is the name row (j is 0). The method then
    	    	// returns and nothing is saved.
    	    	if(tempValue==null || tempValue.length()==0){//输入为空 
    	    		if(j>0){//不是名称
    	    			prompt += promptAry[j-1];
    	    		}
    	    		new WarningView().toast(ProjectCompanyActivity.this, inputHint + prompt);
    	    		return;
    	    	}
    		}
    	}
    	//保存甲方数据
		mFormCalendar.setPartAName(mDatas.get(0).get(0).mContent);
		mFormCalendar.setPartAContact(mDatas.get(0).get(1).mContent);
		mFormCalendar.setPartATel(mDatas.get(0).get(2).mContent);	
		mFormCalendar.setPartARole(mDatas.get(0).get(3).mContent);
		//保存乙方数据
		mFormCalendar.setPartBName(mDatas.get(1).get(0).mContent);
		mFormCalendar.setPartBContact(mDatas.get(1).get(1).mContent);
		mFormCalendar.setPartBTel(mDatas.get(1).get(2).mContent);	
		mFormCalendar.setPartBRole(mDatas.get(1).get(3).mContent);
		//保存设计方数据	
		mFormCalendar.setDesignerName(mDatas.get(2).get(0).mContent);
		mFormCalendar.setDesignerContact(mDatas.get(2).get(1).mContent);
		mFormCalendar.setDesignerTel(mDatas.get(2).get(2).mContent);
		mFormCalendar.setDesignerRole(mDatas.get(2).get(3).mContent);
		//保存端点老板数据
		mFormCalendar.setFranchiserName(mDatas.get(3).get(0).mContent);
		mFormCalendar.setFranchiserContact(mDatas.get(3).get(1).mContent);
		mFormCalendar.setFranchiserTel(mDatas.get(3).get(2).mContent);
    	// The report is marked isTemp 1 and saved, and the step status is set before finish closes
    	// the screen.
    	mFormCalendar.setIsTemp(1);
		//保存最终输入数据
		ProjectReportDB.getInstance().saveProjectCompany(mFormCalendar);
		ProjectReportManageActivity.setExcuteStatus(mStepIndex);
		finish();
    }

	/**
	 * These lifecycle overrides only delegate to BaseActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
