/*
 * Hosts the communication feedback step of a visit as two tabbed pages: a
 * FranchiserCommunicateActivity and a FranchiserCommunicateCollectActivity. Each is started
 * through the LocalActivityManager and its window is embedded in its own layout. The content,
 * type, memo id and modify flag fields are shared state that the list child sets through the
 * public setters when a row is tapped; getters expose them again. When the page switches to 0 with
 * the flag set, the first child is refreshed, and on destroy the visit step's status is written to
 * VisitSchemeDB.
 */
package com.zenvotec.crm.memomanage;

import android.app.LocalActivityManager;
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
 * 沟通反馈 综合分组Activity
 */
public class FranchiserCommunicateGroupActivity extends CommonTabActivity
        implements CommonTabActivity.PageChangeListener {

    /**
     * Read from the ShopId intent extra, defaulting to 0.
     */
    public int mFranchiserId;
    /**
     * Read from the StepId extra and passed to VisitSchemeDB in onDestroy.
     */
    private int mStepId;
    public String mVisitId;

    private LinearLayout mOtherlayout1;
    private LinearLayout mOtherlayout2;

    private LocalActivityManager mLocalActivityManager;
    private FranchiserCommunicateActivity mFranchiserCommunicateActivity;

    private String mContent;
    private String mSelectedType;
    private int memoId;
    private boolean mIsModity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initParam runs before the views are built, so the step and visit ids are set before
        // either child activity is started.
        initParam();
        initSubView();
    }

    /**
     * 初始化子视图
     */
    private void initSubView() {
        initLayoutAndTitle(R.layout.common_tab_page2, "沟通反馈", "",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, null);
        ArrayList<String> titleArray = new ArrayList<String>();
        titleArray.add(getResources().getString(R.string.visit_register));
        titleArray.add(getResources().getString(R.string.visit_sum));
        // Titles are added in page order: index 0 goes with the first child and index 1 with the
        // list child, and pageChanged depends on this order.
        setTitleArray(titleArray);
        initView();
        addActivityView();
        // The listener is registered only after addActivityView, so the comeToPage1 call inside
        // that method cannot reach pageChanged before mFranchiserCommunicateActivity is assigned.
        setPageChangedListener(this);
    }

    /**
     * 参数初始化
     */
    private void initParam() {
        mStepId = getIntent().getIntExtra("StepId", 0);
        mFranchiserId = getIntent().getIntExtra("ShopId", 0);
        mVisitId = PrefsSys.getVisitId();
    }

    @Override
    public void pageChanged(int page) {
        // Only a switch to page 0 while the modify flag is set refreshes the first child.
        if (page == 0) {
            if (mIsModity == true) {
                mFranchiserCommunicateActivity.refresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy and records status 1 for this step of the current visit, whether
        // or not a memo was saved.
        VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(),
                mStepId, 1);
    }

    @Override
    public void addActivityView() {
        mOtherlayout1 = (LinearLayout) findViewById(R.id.linearlayout_other_1);
        Intent intent = new Intent(this, FranchiserCommunicateActivity.class);
        // Each child is started under a fixed id. "test1" is looked up again below to keep a typed
        // reference to the first child.
        Window subActivity1 = getLocalActivityManager().startActivity("test1",
                intent);
        // The child's decor view is inserted into the page layout, so the child's UI is drawn
        // inside this activity and fills that layout.
        mOtherlayout1.addView(subActivity1.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        mOtherlayout2 = (LinearLayout) findViewById(R.id.linearlayout_other_2);
        Intent intent2 = new Intent(this,
                FranchiserCommunicateCollectActivity.class);
        Window subActivity2 = getLocalActivityManager().startActivity("test2",
                intent2);
        mOtherlayout2.addView(subActivity2.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        mLocalActivityManager = getLocalActivityManager();
        mFranchiserCommunicateActivity = (FranchiserCommunicateActivity) mLocalActivityManager
                .getActivity("test1");
        // The screen opens on page 1, the saved-memo list.
        comeToPage1();

    }

    public String getContent() {
        return mContent;
    }

    /**
     * Set by the list child from the tapped memo, together with the type, the id and the modify
     * flag.
     */
    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public String getSelectedType() {
        return mSelectedType;
    }

    public void setSelectedType(String mSelectedType) {
        this.mSelectedType = mSelectedType;
    }

    public void setMemoID(int id) {
        memoId = id;
    }

    public int getMemoID() {
        return memoId;
    }

    public void setIsModity(boolean flag) {
        this.mIsModity = flag;
    }

    public boolean getIsModity() {
        return mIsModity;
    }
}
