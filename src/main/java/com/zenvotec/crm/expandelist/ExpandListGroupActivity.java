/*
 * Hosts two embedded child activities as tab pages: the register page (page 0) and the summary
 * list (page 1), both started with this screen's SchemeId and StepId. Switching to page 1 saves
 * the register data and refreshes the list, so a new entry appears. Switching to page 0 passes the
 * selected record id to the register page. The summary page writes back through setItemId and
 * setIsModify, and onBackPressed reads mIsModify to decide whether to save again.
 */
package com.zenvotec.crm.expandelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonTabActivity;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;

public class ExpandListGroupActivity extends CommonTabActivity implements CommonTabActivity.PageChangeListener
{
	private int mStepId;
	private int mShemeId;
	private int mItemId;
	/**
	 * Set to 1 by the summary page after a delete; while it is 1, back press does not call
	 * saveData.
	 */
	private int mIsModify = 0;//标识是否有修改
	
	/**
	 * Placeholders: addActivityView replaces both with the instances the local activity manager
	 * starts, and only those are attached to views.
	 */
	private ExpandListRegisterActivity mRegisterActivity = new ExpandListRegisterActivity();
	private ExpandListCollectActivity mCollectActivity = new ExpandListCollectActivity();	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShemeId = getIntent().getIntExtra("SchemeId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		initActivity();	
	}
	
	private void initActivity(){			
		String title = getIntent().getStringExtra("Title");
		// Falls back to the manage string when the Title extra is missing or empty.
		if(title == null || title.length() == 0){
			title = getString(R.string.manage);
		}
		
		
		
		initLayoutAndTitle(R.layout.common_tab_page2, title, "",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				}, null);

		// The tab order must match pageChanged: index 0 is the register page and index 1 is the
		// summary page.
		ArrayList<String> titleArray = new ArrayList<String>();
		titleArray.add(getResources().getString(R.string.visit_register));
		titleArray.add(getResources().getString(R.string.visit_sum));		
		setTitleArray(titleArray);
		
		initView();
		addActivityView();
		setPageChangedListener(this);		
	}
	
	@Override
	public void pageChanged(int page) {
		// Any page other than 0 is treated as the summary page.
		if (page == 0) {
			mRegisterActivity.setModifyChild(mItemId);
			mRegisterActivity.onResume();			
		} else {
			mRegisterActivity.saveData();			
			mCollectActivity.refresh();
		}	
	}

	@Override
	public void addActivityView() {
		LinearLayout mOtherlayout1 = (LinearLayout) findViewById(R.id.linearlayout_other_1);
		Intent intent1 = new Intent(this, ExpandListRegisterActivity.class);
		intent1.putExtra("SchemeId", mShemeId);
		intent1.putExtra("StepId", mStepId);
		
		// Starts each child under a fixed id and adds its window's decor view to the page layout.
		// The same ids are used below to fetch the child instances.
		Window subActivity1 = getLocalActivityManager().startActivity( "test1", intent1);
		mOtherlayout1.addView(subActivity1.getDecorView(), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		LinearLayout mOtherlayout2 = (LinearLayout) findViewById(R.id.linearlayout_other_2);
		Intent intent2 = new Intent(this, ExpandListCollectActivity.class);
		intent2.putExtra("SchemeId",mShemeId);
		intent2.putExtra("StepId", mStepId);
		Window subActivity2 = getLocalActivityManager().startActivity("test2", intent2);
		mOtherlayout2.addView(subActivity2.getDecorView(), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		mRegisterActivity = (ExpandListRegisterActivity) getLocalActivityManager().getActivity("test1");
		mCollectActivity = (ExpandListCollectActivity) getLocalActivityManager().getActivity("test2");
	}
	
	public void setItemId(int itemId){//录入传过来，到时候用来修改的	
		this.mItemId = itemId;
	}
	
	public int getIsModify(){
		return this.mIsModify;
	}
	
	public void setIsModify(int isModify){
		this.mIsModify = isModify;
	}
	
	@Override	
	protected void onResume() {
		super.onResume();
		mRegisterActivity.onResume();
	}
	

	@Override
	public void onBackPressed() 
	{
		// After the parent handling, marks the step's visit status as 1, then saves the register
		// data unless a delete set mIsModify.
		super.onBackPressed();
		
		VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), mStepId, 1);
		
		if(1 != mIsModify){//未标记为已修改时保存登记数据
			mRegisterActivity.saveData();
		}
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Forwards the bundle to the register child so its state is saved and restored with the
		// group's.
		mRegisterActivity.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		mRegisterActivity.onRestoreInstanceState(savedInstanceState);
	}

}
