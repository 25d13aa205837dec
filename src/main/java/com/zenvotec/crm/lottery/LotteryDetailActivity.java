/*
 * Shows one lottery plan, received as the serialized FormLottery extra, as three groups of rows:
 * basic facts, the description, and the prize list with received and total counts. onCreate reads
 * the extra, sets the title bar and fills mDatas. Only then does it hand this activity to
 * mScrollView as data source and delegate, so the rows exist before the view asks for them.
 */
package com.zenvotec.crm.lottery;

import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.YXOnClickListener;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 描述：方案抽奖方案详情
 */
public class LotteryDetailActivity extends BaseActivity {
    
    private FormLottery mFormLottery;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initParam();
        initLayout();
        loadData();
        
        mScrollView.setDataSource(this);
        mScrollView.setDelegate(this);
    }
    
    private void initParam() {
        // If the extra is missing, an empty FormLottery is used instead, so loadData can still
        // run; its getters decide what the empty rows show.
        mFormLottery = (FormLottery)getIntent().getSerializableExtra("FormLottery");  
        if (mFormLottery==null){
        	mFormLottery = new FormLottery();	
        }
    }
    
    private void initLayout() {
        // The back button in the title bar just closes this screen.
        initLayoutAndTitle("方案详情", "", new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
    }
    
    private void loadData() {
    	// mDatas is rebuilt from scratch, and each LinkedList added to it is one group, in the
    	// order added.
    	mDatas.clear();

        LinkedList<BaseData> basicItems = new LinkedList<BaseData>();
        basicItems.add(new BaseData("方案主题:", mFormLottery.getName(), 0, R.layout.base_text_image_item));
        basicItems.add(new BaseData("开始日期:", mFormLottery.getStartDate(), 0, R.layout.base_text_image_item));
        basicItems.add(new BaseData("结束日期:", mFormLottery.getEndDate(), 0, R.layout.base_text_image_item));
        // Joining with an empty string turns the int count into text.
        basicItems.add(new BaseData("抽奖次数:", ""+mFormLottery.getTimes(), 0, R.layout.base_text_image_item));
        mDatas.add(basicItems);
        
        LinkedList<BaseData> descItems = new LinkedList<BaseData>();
        descItems.add(new BaseData("抽奖说明:", "", 0, R.layout.base_text_image_item));
        // The description is a row of its own with an empty value, below its heading row.
        descItems.add(new BaseData(mFormLottery.getDescription(), "", 0, R.layout.base_text_image_item));
        mDatas.add(descItems);
        
        LinkedList<BaseData> prizeItems = new LinkedList<BaseData>();
        prizeItems.add(new BaseData("奖项明细", "", 0, R.layout.base_text_image_item));
        ArrayList<FormPrize> mPrizeList = mFormLottery.getPrize();
        FormPrize formPrize;
        // getPrize must not return null. Each prize adds one row whose label is type and prize
        // text and whose value is received over total.
        int size = mPrizeList.size();
        for (int i=0 ; i<size ; i++){
        	formPrize = mPrizeList.get(i);
        	// Example: type "First", prize "Phone", 3 received of 10 gives the label "First:
        	// Phone" and the value "3/10".
        	prizeItems.add(new BaseData(formPrize.getPrizeType() +": " + formPrize.getPrize(), formPrize.getReceivedPrize() + "/" + formPrize.getPrizeNum(), 0, R.layout.base_text_image_item));
        }
        mDatas.add(prizeItems);

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
}
