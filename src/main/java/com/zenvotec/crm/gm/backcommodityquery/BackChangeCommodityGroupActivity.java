/*
 * Hosts a two-tab screen for a shop's returned or exchanged goods, chosen by the Type extra. Tab 0
 * embeds an add-entry activity and tab 1 a totals activity. Both are started through the
 * LocalActivityManager with the same shop, step and visit extras, and their windows are placed
 * into the two tab layouts. References to the embedded activities are kept so that page changes
 * can tell them to refresh. The stored info and the modified flag are shared state: while the flag
 * is set, going back to tab 0 pushes the stored info into the add-entry activity once.
 */
package com.zenvotec.crm.gm.backcommodityquery;

import android.app.LocalActivityManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonTabActivity;

import java.util.ArrayList;

public class BackChangeCommodityGroupActivity extends CommonTabActivity implements CommonTabActivity.PageChangeListener
{
	private LinearLayout mOtherlayout1;
	private LinearLayout mOtherlayout2;
	private LocalActivityManager mLocalActivityManager;
	
	private AddGMBackCommodityActivity mAddGMBackCommodityActivity;
	private GMBackCommodityTotalActivity mGMBackCommodityTotalActivity;
	private AddGMChangeCommodityActivity mAddGMChangeCommodityActivity;
	private GMChangeCommodityTotalActivity mGMChangeCommodityTotalActivity;
	
    /**
     * Info handed to the add-entry page when tab 0 is shown again. It is read only while mIsModity
     * is true.
     */
    private ContentValues mInfo;
    private boolean        mIsModity = false;
    /**
     * Only written and read around instance-state saving, so the selected tab survives
     * re-creation.
     */
    private int mCurTabIndex;
    
    private int    mShopId, mStepId;
    private int mType;     // 1为退货，2为换货
    private boolean		mIsVisitStep; //是否从拜访进入

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		initParam();
		initActivity();
	}
	
	private void initParam()
	{
		// Missing extras fall back to 0 for the ids and to 1 (returns) for the type.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mType = getIntent().getIntExtra("Type", 1);
		mIsVisitStep = getIntent().getBooleanExtra("IsVisitStep", false);
	}
	
	private void initActivity()
	{
        //基本标题融合，只左“返回”
        initLayoutAndTitle(R.layout.common_tab_page2, mType == 1 ? getResources()
                        .getString(R.string.backcommodityquery_activity_back) : getResources()
                        .getString(R.string.backcommodityquery_activity_change), "", new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        finish();
                    }
                }, null);
		
		ArrayList<String> titleArray = new ArrayList<String>();
		titleArray.add(getResources().getString(R.string.add));
        titleArray.add(getResources().getString(R.string.visit_sum));
	
		// Two tab titles, "add" then "summary". Their order matches page 0 and page 1 in
		// pageChanged.
		setTitleArray(titleArray);
		
		initView();
		addActivityView();
		
		// Registered last, after addActivityView has filled the activity references that
		// pageChanged dereferences.
		setPageChangedListener(this);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	@Override
	public void addActivityView()
	{
		mOtherlayout1=(LinearLayout)findViewById(R.id.linearlayout_other_1);
		Intent intent = null;
		
		if(mType == 1)
		{
			intent = new Intent(this,AddGMBackCommodityActivity.class);
		}
		else if(mType == 2)
		{
			intent = new Intent(this,AddGMChangeCommodityActivity.class);
		}
		// Both embedded activities get the same shop, step and visit-step extras this screen
		// received.
		intent.putExtra("ShopId", mShopId);
		intent.putExtra("StepId", mStepId);
		intent.putExtra("IsVisitStep", mIsVisitStep);
		// The ids "test1" and "test2" are the keys used again with getActivity below. Renaming one
		// here requires renaming it there too.
		Window subActivity1 = getLocalActivityManager().startActivity("test1", intent);
		mOtherlayout1.addView(subActivity1.getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		mOtherlayout2=(LinearLayout)findViewById(R.id.linearlayout_other_2);
		
		if(mType == 1)
		{
			intent = new Intent(this,GMBackCommodityTotalActivity.class);
		}
		else if(mType == 2)
		{
			intent = new Intent(this,GMChangeCommodityTotalActivity.class);
		}
		
		intent.putExtra("ShopId", mShopId);
		intent.putExtra("StepId", mStepId);
		intent.putExtra("IsVisitStep", mIsVisitStep);
		// The same local variable is reused for the second embedded window.
		subActivity1 = getLocalActivityManager().startActivity("test2", intent);
		mOtherlayout2.addView(subActivity1.getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		mLocalActivityManager = getLocalActivityManager();
		
		// Type 1 casts to the return classes. Any other type casts to the exchange classes, which
		// matches the Intents built above for type 2.
		if(mType == 1)
		{
			mAddGMBackCommodityActivity = (AddGMBackCommodityActivity) mLocalActivityManager.getActivity("test1");
			mGMBackCommodityTotalActivity = (GMBackCommodityTotalActivity)mLocalActivityManager.getActivity("test2");
		}
		else
		{
			mAddGMChangeCommodityActivity = (AddGMChangeCommodityActivity) mLocalActivityManager.getActivity("test1");
			mGMChangeCommodityTotalActivity = (GMChangeCommodityTotalActivity)mLocalActivityManager.getActivity("test2");
		}
	}
	
	public void setInfo(ContentValues cv) {
		mInfo = cv;
	}
	
	public ContentValues getInfo() {
		return mInfo;
	}
	
	public void setIsModity(boolean flag) {
		mIsModity = flag;
	}
	
	public boolean getIsModity() {
		return mIsModity;
	}
	
	@Override
	public void pageChanged(int page) 
	{
        // Page 0 refreshes only while the modified flag is set. The flag is cleared first, so a
        // second visit to the tab does nothing until it is set again.
        if (page == 0) {
            if (getIsModity())
            {
                setIsModity(false);
                if(mType == 1)
                {
                	mAddGMBackCommodityActivity.refreshViewByInfo(getInfo());
                }
                else
                {
                	mAddGMChangeCommodityActivity.refreshViewByInfo(getInfo());
                }
            }
        } else  {
        	// Any page other than 0 always reloads the totals view for the current type.
        	if(mType == 1)
        	{
        		mGMBackCommodityTotalActivity.refreshView();
        	}
        	else
        	{
        		mGMChangeCommodityTotalActivity.refreshView();
        	}
        }
	}
	
	@Override
    protected void onDestroy() 
    {
        super.onDestroy();
    }
	
	@Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mCurTabIndex = getSelectedPage();
        outState.putInt("mCurTabIndex", mCurTabIndex);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        mCurTabIndex = savedInstanceState.getInt("mCurTabIndex");
        // Index 0 restores tab 0, and any other saved index goes to tab 1.
        if (0 == mCurTabIndex)
        {
            comeToPage0();
        }
        else
        {
            comeToPage1();
        }
    }

}
