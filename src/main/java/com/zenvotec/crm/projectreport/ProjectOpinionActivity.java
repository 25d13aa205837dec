/*
 * Shows the area, project and sales opinions stored on a project report as read-only rows. The
 * title has only a back action, which finishes the screen, and there is no confirm handler.
 */
package com.zenvotec.crm.projectreport;

import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;

import java.util.LinkedList;

public class ProjectOpinionActivity extends BaseActivity{
	/** 工程表ID*/
    private int mProjectId;
	/** 工程表对象*/
    private FormProjectReport mFormCalendar = null;
	/** 行占位*/
	private LinkedList<BaseData> rowItems = new LinkedList<BaseData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only ProjectId is read. No StepIndex is taken, unlike the two editing screens, because
		// nothing is saved here.
		mProjectId = getIntent().getIntExtra("ProjectId", 0);
		mFormCalendar = ProjectReportDB.getInstance().getProjectReportById(
		    			mProjectId, 1);
		//初始化资源
		initTitle();
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	/**
	 * 初始化标题布局
	 */
	private void initTitle(){
		String titleStr = getResources().getString(R.string.projectopinion_activity);
		initLayoutAndTitle(titleStr, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
	}

	/**
	 * 加载数据，供ListView使用
	 */
	private void loadData(){
		// An opinion gets a row only when its text is non-empty, so the single section holds zero
		// to three rows, in the order area, project, sales.
		String areaOpinion = mFormCalendar.getAreaOpinion();
		String projectOpinion = mFormCalendar.getProjectOpinion();
		String saleOpinion = mFormCalendar.getSaleOpinion();
		if(areaOpinion!=null && areaOpinion.length()>0){
			// The second value joins the person's name and the time with no separator; the opinion
			// text is the third argument.
			rowItems.add(new BaseData(getResources().getString(R.string.projectopinion_activity_areaopinion),
				mFormCalendar.getAreaOpinionPersonName()+mFormCalendar.getAreaOpinionTime(), areaOpinion, R.layout.base_text3_item));
		}
		if(projectOpinion!=null && projectOpinion.length()>0){
			rowItems.add(new BaseData(getResources().getString(R.string.projectopinion_activity_projectopinion),
				mFormCalendar.getProjectOpinionPersonName()+mFormCalendar.getProjectOpinionTime(), projectOpinion, R.layout.base_text3_item));
		}
		if(saleOpinion!=null && saleOpinion.length()>0){
			rowItems.add(new BaseData(getResources().getString(R.string.projectopinion_activity_saleopinion),
				mFormCalendar.getSaleOpinionPersonName()+mFormCalendar.getSaleOpinionTime(), saleOpinion, R.layout.base_text3_item));
		}
		// rowItems is added as the only section even when it is empty.
		mDatas.add(rowItems);
	}
	
	/**
	 * These overrides only call the BaseActivity versions.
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
