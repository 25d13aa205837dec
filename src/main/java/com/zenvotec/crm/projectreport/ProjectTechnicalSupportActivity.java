/*
 * Edits the technical support step of a project report. It loads the record stored with flag
 * argument 1 and shows three text rows plus one yes/no spinner. On confirm, it checks that each
 * text row is filled, writes the four values back through saveProjectTechnicalSupport, and calls
 * ProjectReportManageActivity.setExcuteStatus with its step index. The left title button closes
 * without saving.
 */
package com.zenvotec.crm.projectreport;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;

import java.util.LinkedList;
import java.util.List;

/**
 * 项目提案-技术支持
 * 
 */
public class ProjectTechnicalSupportActivity extends BaseActivity 
{
	private FormProjectReport mFormCalendar = null;
	/**
	 * Filled only by loadData from onCreate. The same list is section 0 of mDatas, so index 2 here
	 * is the spinner row, reached as mDatas.get(0).get(2).
	 */
	private LinkedList<BaseData> mItemRows = new LinkedList<BaseData>();
	private int mProjectId;
	private int mStepIndex;
	/**
	 * A toggle that absorbs every other spinner callback, starting with the first.
	 */
	private boolean mFirstTime = true;
	/**
	 * The support choice as stored, where 1 is yes and 2 is no.
	 */
	private int mIsLocal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mProjectId = getIntent().getIntExtra("ProjectId", 0);
		// The default 3 matches the position of this screen's row in ProjectReportManageActivity.
		mStepIndex = getIntent().getIntExtra("StepIndex",3);
		mFormCalendar = ProjectReportDB.getInstance().getProjectReportById(mProjectId,1);
		initTitle();
		loadData();	
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}

	private void initTitle() 
	{
		String titleStr = getResources().getString(R.string.protechnicalsupport_activity);
		initLayoutAndTitle(titleStr, getResources().getString(R.string.sure), new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		}, new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				saveDataToDatabase();
			}
		});
	}
	
	private void loadData()
	{
		mDatas.clear();
		final String[] mRange = {
				getResources().getString(R.string.yes),//是
				getResources().getString(R.string.no),//否
		};

		mIsLocal = mFormCalendar.getIsLocalSupport();
		// An unset value of 0 is treated as yes, which matches the spinner's default position 0.
		if(mIsLocal == 0)
		{
			mIsLocal = 1;
		}
		
		// Row order matters, because saveDataToDatabase reads the contents by index 0, 1 and 3.
		mItemRows.add(new BaseData(
				getResources().getString(R.string.protechnicalsupport_activity_needmaterial),//"需要复核报告/材料？" 
				mFormCalendar
				.getCheckReport(), 
				getResources().getString(R.string.please_input), 
				0, R.layout.base_edittext_item_top,0,50));
		
		mItemRows.add(new BaseData(
				getResources().getString(R.string.protechnicalsupport_activity_designscheme),//"设计方案协助？" 
				mFormCalendar
				.getDesignSupport(), 
				getResources().getString(R.string.please_input), 
				0, R.layout.base_edittext_item_top,0,50));
		
		// The initial spinner position is the stored value minus 1, so 2 (no) selects index 1,
		// while 0 selects index 0.
		mItemRows.add(new BaseData(
				getResources().getString(R.string.protechnicalsupport_activity_needtechnicalsupp),//"是否需要技术支持？" 
				getResources().getString(R.string.please_select),
				R.drawable.imageview_down_arrow, 
				R.layout.base_spinner_item, 
				new AdapterView.OnItemSelectedListener() 
				{
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
					{
						// A call with the flag true only flips it. The next call applies the
						// selection and sets the flag back to true, so the call after that is
						// absorbed again.
						if (mFirstTime) 
						{
							mFirstTime = false;
						} else 
						{
							//是否需要技术支持：1：是；2：否；
							mIsLocal = arg2 + 1;
							// The row keeps the chosen index in mMaxnum and its label in mContent.
							// Positions past the two options get an empty label.
							mDatas.get(0).get(2).mMaxnum = arg2;
							if(arg2 < 2)
							{
								mDatas.get(0).get(2).mContent = mRange[arg2];
							}
							else
							{
								mDatas.get(0).get(2).mContent = "";
							}
							mScrollView.refreshTableView();
							mFirstTime = true;
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) 
					{
						
					}
				}, mRange,mFormCalendar.getIsLocalSupport()>0?(mFormCalendar.getIsLocalSupport()-1):mFormCalendar.getIsLocalSupport()));

		mItemRows.add(new BaseData(
				getResources().getString(R.string.protechnicalsupport_activity_needsamplesupp),//"试样协助？"
				mFormCalendar
				.getSampleSupport(), 
				getResources().getString(R.string.please_input), 
				0, R.layout.base_edittext_item,0,10));
		
		mDatas.add(mItemRows);
	}
	
	private void saveDataToDatabase()
	{
		// Indices 0, 1 and 3 are the text rows. The spinner at index 2 isn't read, because its
		// choice is already held in mIsLocal.
		String checkReport = mItemRows.get(0).mContent;
		String designSupport = mItemRows.get(1).mContent;
		String sampleSupport = mItemRows.get(3).mContent;
		
		//有未完善的项，弹出提示，保存数据后，退出
		String promptStr;
		// Checks run in row order and stop at the first empty field, naming it in the toast;
		// nothing is saved in that case.
		if((checkReport == null) || (checkReport.length() == 0))
		{
			promptStr = getResources().getString(R.string.please_input)+ getResources().getString(R.string.protechnicalsupport_activity_needmaterial);
			new WarningView().toast(this, promptStr);
			return;
		}
		if((designSupport == null) || (designSupport.length() == 0))
		{
			promptStr = getResources().getString(R.string.please_input)+ getResources().getString(R.string.protechnicalsupport_activity_designscheme);
			new WarningView().toast(this, promptStr);
			return;
		}
		if((sampleSupport == null) || (sampleSupport.length() == 0))
		{
			promptStr = getResources().getString(R.string.please_input)+ getResources().getString(R.string.protechnicalsupport_activity_needsamplesupp);
			new WarningView().toast(this, promptStr);
			return;
		}
		
		//保存数据到数据库
		mFormCalendar.setCheckReport(checkReport);
		mFormCalendar.setDesignSupport(designSupport);
		mFormCalendar.setSampleSupport(sampleSupport);
		// Here the value is 1 or 2, since loadData replaced 0 with 1 and the spinner assigns
		// position plus 1 over two options.
		mFormCalendar.setIsLocalSupport(mIsLocal);
		// Stays marked temporary. Only a successful submit in ProjectReportManageActivity saves
		// the record with the flag cleared.
		mFormCalendar.setIsTemp(1);
		
		ProjectReportDB.getInstance().saveProjectTechnicalSupport(mFormCalendar);
		
		//通知项目报备的添加与修改界面该步骤已完成
		ProjectReportManageActivity.setExcuteStatus(mStepIndex);
		
		// Reached only after every check passed and the record was saved.
		finish();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so these values replace the ones set by loadData.
		mIsLocal = savedInstanceState.getInt("excuseType");
		mFirstTime = savedInstanceState.getBoolean("mFirstTime");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("mFirstTime", mFirstTime);
		outState.putInt("excuseType", mIsLocal);
	}
}
