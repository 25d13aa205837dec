/*
 * Lets the user edit a free-text order remark for one step of the current visit. The stored text
 * is read from VisitOtherDB by visit, remark type and step, and shown in a single edit item. The
 * save button writes that item's content back and closes the screen; the cancel button closes it
 * without saving.
 */
package com.zenvotec.crm.visit;

import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.LinkedList;

public class OrderRemarkActivity extends BaseActivity{
    private int mStepId;
    //0备注内容
    private LinkedList<BaseData> remarkItems = new LinkedList<BaseData>();
    private String mContentStr = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPara();
        initTitle();
        loadData();
        // Data source and delegate are set after loadData, so the view sees the filled sections.
        mScrollView.setDataSource(this);
        mScrollView.setDelegate(this);
    }

    private void initPara() {
        // A missing StepId extra gives step 0.
        mStepId = getIntent().getIntExtra("StepId",0);
        mContentStr = VisitOtherDB.getInstance().getVisitOtherContent(PrefsSys.getVisitId(),
                VisitOtherDB.VisitOtherType.ORDERREMARK.ordinal(), mStepId);
    }

    private void initTitle() {
        initLayoutAndTitle(getResources().getString(R.string.visit_remark), getResources().getString(R.string.save), new View.OnClickListener() {
            //撤销
            @Override
            public void onClick(View v) {
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存数据到本地
                saveDataToDatabase();
                finish();
            }
        });
    }
    private void loadData() {
        mDatas.clear();
        // The stored remark fills the one edit item, so reopening the screen shows the last saved
        // text.
        remarkItems.add(new BaseData(mContentStr, R.layout.base_edittext_only_item,200,getResources().getString(R.string.declareaffair_affairactivity_remark_input)));
        LinkedList<BaseData> otherItems = new LinkedList<BaseData>();
        // The remark list must stay the first section, because saveDataToDatabase reads the
        // content of item 0 of section 0.
        mDatas.add(remarkItems);
        mDatas.add(otherItems);
    }

    /**
     * Saves whatever the edit item holds; this call takes the step before the type, the reverse of
     * the read in initPara.
     */
    protected void saveDataToDatabase() {
        // The row is looked up by step, visit and type, so the delivery date of the same step stays.
        VisitOtherDB.getInstance().saveVisitOtherContent(PrefsSys.getVisitId(), mStepId,
                VisitOtherDB.VisitOtherType.ORDERREMARK.ordinal(), mDatas.get(0).get(0).mContent);
    }
}
