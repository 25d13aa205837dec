/*
 * Edits the protection fields of one project report: a yes/no spinner for local support, plus
 * product and region text. onCreate reads the project id and step index from the intent and loads
 * the report from ProjectReportDB. loadData then builds a single row of three BaseData items in
 * mDatas for mScrollView. The right title button validates the row, writes it back to the report,
 * saves it, reports the step to ProjectReportManageActivity and finishes. mIsLocal and mFirstTime
 * are kept across recreation through the saved-instance bundle.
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

public class ProjectProtectActivity extends BaseActivity{

	private FormProjectReport mFormCalendar = null;
	private LinkedList<BaseData> dataRows = new LinkedList<BaseData>();			//一行所有数据项集合
	private int mProjectId;
	private int mIsLocal;									//是否本地支持
	private int mStepIndex;						//当前子活动步骤
	private boolean mFirstTime = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mProjectId = getIntent().getIntExtra("ProjectId", 0);
		// Defaults to 4 when the caller passes no step index.
		mStepIndex = getIntent().getIntExtra("StepIndex", 4);
		 
		// loadData reads this report, so it must be fetched before loadData runs.
		mFormCalendar = ProjectReportDB.getInstance().getProjectReportById(mProjectId, 1);
		
		initTitle();
		loadData();
        
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
		
	}
	
	//标题
	private void initTitle() {
		String titleStr = getResources().getString(R.string.projectprotect_activity);
		String btnLeftStr = getResources().getString(R.string.sure);
        initLayoutAndTitle(titleStr, btnLeftStr, new View.OnClickListener() {			//btnLeftListener
            @Override
			public void onClick(View v) {
        		ProjectProtectActivity.this.finish();
			}
        }, new View.OnClickListener() {													//btnRightListener
            @Override
			public void onClick(View v) {
            	saveDataToDatabase();
			}
     	});
	}
	
	private void loadData() {
		mDatas.clear();
		
		String[] mRange = {getResources().getString(R.string.yes),getResources().getString(R.string.no)};
		
		// A stored 0 is treated as 1 (yes), the same choice the spinner shows for 0.
		mIsLocal = mFormCalendar.getIsOtherArea();
		if(0 == mIsLocal){
			mIsLocal = 1;
		}
		//本地是否支持
		dataRows.add(new BaseData(getResources().getString(R.string.projectprotect_activity_islocal), 
				getResources().getString(R.string.please_select), 
				R.drawable.imageview_down_arrow, 
				R.layout.base_spinner_item, 
				new AdapterView.OnItemSelectedListener() { 
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, 
							int arg2, long arg3) {
						// The first selection callback is ignored and only resets the flag, so the
						// spinner's initial selection does not overwrite mIsLocal.
						if(mFirstTime){			//过滤onCreate一进来自动被调的函数
							mFirstTime = false;
							return;
						}
						// Maps spinner position to the stored code: position 0 gives 1 (yes),
						// position 1 gives 2 (no).
						mIsLocal = arg2+1;				//1是 2否
						mDatas.get(0).get(0).mMaxnum = arg2;
						// mRange has only two entries, so any position of 2 or more clears the
						// shown text instead of indexing past the array.
						if(arg2 < 2){
							mDatas.get(0).get(0).mContent = mRange[arg2];
						}
						else{
							mDatas.get(0).get(0).mContent = "";
						}
						mScrollView.refreshTableView();
						// Set back to true, so the callback right after a handled selection is
						// skipped again.
						mFirstTime = true;
					} 
					@Override
					public void onNothingSelected(AdapterView<?> arg0) { 
					} 
				},
				mRange, 
				(mFormCalendar.getIsOtherArea()>0) ? (mFormCalendar.getIsOtherArea()-1): mFormCalendar.getIsOtherArea()));
		dataRows.add(new BaseData(getResources().getString(R.string.projectprotect_activity_product), 
				mFormCalendar.getReportProduct(), 
				getResources().getString(R.string.please_input), 
				0,
				R.layout.base_edittext_item_top, 
				0,
				50));
		dataRows.add(new BaseData(getResources().getString(R.string.projectprotect_activity_area), 
				mFormCalendar.getReportRegion(), 
				getResources().getString(R.string.please_input), 
				0,
				R.layout.base_edittext_item_top, 
				0,
				50));
		
		mDatas.add(dataRows);
	}
	
	//保存，产品和区域不可以为空
	private void saveDataToDatabase() {
		// Indexes 1 and 2 rely on the order loadData adds the rows: spinner, product, region.
		String product = dataRows.get(1).mContent;
		String area = dataRows.get(2).mContent;
		
		String promptStr;
		// Product is checked before region, so at most one warning toast appears per tap.
		if(null ==  product || 0 == product.length()){
			promptStr = getResources().getString(R.string.please_input);
			promptStr += getResources().getString(R.string.projectprotect_activity_product);
			new WarningView().toast(this, promptStr);
		}	
		else if(null ==  area || 0 == area.length()){
			promptStr = getResources().getString(R.string.please_input);
			promptStr += getResources().getString(R.string.projectprotect_activity_area);
			new WarningView().toast(this, promptStr);
		} 
 		else{																			//向mForm写数据
 			mFormCalendar.setReportProduct(product);
 			mFormCalendar.setReportRegion(area);
 			mFormCalendar.setIsOtherArea(mIsLocal);
 			
 			mFormCalendar.setIsTemp(1);
 			ProjectReportDB.getInstance().saveProjectProtect(mFormCalendar);
 			
 			// The manager is told the step only after the save, and this screen then closes.
 			ProjectReportManageActivity.setExcuteStatus(mStepIndex);
 			finish();		
 		}
	}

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
	
	//恢复Activity被系统回收前保存的数据
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState); 
		// The key "excuseType" must match the one written in onSaveInstanceState.
		mIsLocal = savedInstanceState.getInt("excuseType");
		mFirstTime = savedInstanceState.getBoolean("mFirstTime");
	}

	//第一个参数为savedInstanceState, 该函数在onRestoreInstanceState前调用
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both values are saved so the spinner state and the first-callback filter survive
		// recreation.
		outState.putBoolean("mFirstTime",mFirstTime);
		outState.putInt("excuseType",mIsLocal);
	}

}
