/*
 * Hosts the daily contribution screen as two tabs, each a child activity started through the
 * LocalActivityManager: page 0 edits quantities and page 1 lists the saved records. It reads the
 * step id and shop id from the launching intent and the visit id from PrefsSys, and the children
 * read these through getParent(). Switching to page 1 reloads the summary. Switching to page 0
 * lets the edit page jump to a commodity picked on the summary, passed through mStockInfo and the
 * mIsModity flag. Destroying the screen marks the visit step as executed.
 */
package com.zenvotec.crm.memomanage;

import android.app.LocalActivityManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonTabActivity;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;

/**
 * 
 *
 * description：每日贡献量页面组
 */
public class OutAndTargetGroupActivity extends CommonTabActivity implements CommonTabActivity.PageChangeListener {
    private OutAndTargetActivity mOutboundActivity;   // 第一页面(编辑每日贡献量)
    private OutAndTargetTotalActivity mTotalActivity; // 第二页面(汇总)
    private LinearLayout mOtherlayout1;      			//         第一页布局
    private LinearLayout mOtherlayout2;      		    //         第二页布局
    private LocalActivityManager mLocalActivityManager; //   管理本地Activity(管理子Activity)
    public ArrayList<OutAndTargetInfo> mRecordInfos = new ArrayList<OutAndTargetInfo>();
    public String mVisitId;
    /**
     * Shop id from the intent's ShopId extra, 0 when missing; stored on records created by the
     * edit page.
     */
    public int mFranchiserId;
    private int mStepId;

    /**
     * Commodity chosen on the summary page, a ContentValues holding commodityid; read by the edit
     * page together with mIsModity.
     */
    private ContentValues mStockInfo;
    private boolean mIsModity = false;  //是否是修改

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSubView();
    }
    
    /**
     * 初始化页面
     */
    private void initSubView() {
        // Must run before addActivityView, because the summary page reads mVisitId while it is
        // being created there.
        initParam();
        //初始化页面相关信息
        String left = "";
        String title = "每日贡献量";
        initLayoutAndTitle(R.layout.common_tab_page2, title, left, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();  
            }
        }, null);
        // 设置子Activity标题
        ArrayList<String> titleArray = new ArrayList<String>();
        titleArray.add("登记");
        titleArray.add("汇总");
        setTitleArray(titleArray);
        // 初始化控件
        initView();
        // 在TabWidget下添加标签关联的页面
        addActivityView();
        // 设置页面切换监听
        setPageChangedListener(this);
    }
    
    /**
     * 初始化数据
     */
    private void initParam() {
        // StepId is 0 when the extra is missing; onDestroy uses it to mark the step.
        mStepId = getIntent().getIntExtra("StepId", 0);
        mFranchiserId = getIntent().getIntExtra("ShopId", 0);
        mVisitId = PrefsSys.getVisitId();
    }
    
    /**
     * 页面切换
     */
    @Override
    public void pageChanged(int page) {
        //如果选择汇总页，获取汇总页的数据并更新界面
        if (page == 1) {
            // Both child references are set in addActivityView, which runs before this listener is
            // registered, so they exist by the time a page change is reported.
            mTotalActivity.refresh();
        }
        
        if (page == 0) {
        	mOutboundActivity.setModifyChild();
        }
        
    }
    
    /**
     * 在TabWidget下添加标签关联的页面
     */
    @Override
    public void addActivityView() {
        //Tab1
        mOtherlayout1 = (LinearLayout)findViewById(R.id.linearlayout_other_1);
        Intent it2 = new Intent(this, OutAndTargetActivity.class);
        // startActivity creates the child and returns its window; the child's decor view is then
        // added to the tab's layout, so the child draws inside this activity.
        Window subActivity2 = getLocalActivityManager().startActivity("page1", it2);
        View subView2 = subActivity2.getDecorView();
        mOtherlayout1.addView(subView2, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        //Tab2
        mOtherlayout2 = (LinearLayout)findViewById(R.id.linearlayout_other_2);
        Intent it3 = new Intent(this, OutAndTargetTotalActivity.class);
        Window subActivity3 = getLocalActivityManager().startActivity("page2", it3);
        View subView3 = subActivity3.getDecorView();
        mOtherlayout2.addView(subView3, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        
        mLocalActivityManager = getLocalActivityManager();
        // Children are looked up by the same ids they were started with.
        mOutboundActivity = (OutAndTargetActivity) (mLocalActivityManager.getActivity("page1"));
        mTotalActivity = (OutAndTargetTotalActivity) (mLocalActivityManager.getActivity("page2"));
        
        // 显示第一页
        comeToPage0();
    }
    
    @Override
    protected void onDestroy() {
        // After the base teardown, the step is recorded with status 1 for the current visit each
        // time this screen is destroyed, whether or not anything was entered.
        super.onDestroy();
        //完成当前业务步骤，状态改为已执行
        VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), mStepId, 1);
    }

    
    public void setStockContentValues(ContentValues cv){
    	mStockInfo = cv;
    }
    
    public ContentValues getStockContentValues(){
    	return mStockInfo;
    }
    
    public void setIsModity(boolean flag){
    	mIsModity = flag;
    }
    
    public boolean getIsModity(){
    	return mIsModity;
    }
}
