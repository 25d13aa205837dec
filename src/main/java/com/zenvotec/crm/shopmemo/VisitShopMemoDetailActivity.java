/*
 * Edits a single shop memo during a visit. Without a "ShopMemo" extra it builds a new memo for the
 * given shop id; with one it edits the memo passed in. loadData puts one text input into mDatas,
 * and saveData reads it back, stamps flag, status, modify time and visit id, and writes through
 * ShopMemoDB. Back saves with status 0 while the memo is editable, and the process button saves
 * with status 1.
 */
package com.zenvotec.crm.shopmemo;

import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

/**
 * @描述 : 巡店活动中店铺备注详情类
 */
public class VisitShopMemoDetailActivity extends BaseActivity{
	private FormShopMemo mShopMemoInfo; //备注信息描述
	private int mOperType;
	private boolean mEnable = true;//状态
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParam();
        initLayout();
        loadData();
        mScrollView.setDataSource(this);
        mScrollView.setDelegate(this);
    }

    /**
     * 函数说明:初始化数据
     */
    private void initParam() {   	
    	// Defaults to 0 when the extra is absent; it is only used for a new memo.
    	int shopId = getIntent().getIntExtra("ShopId", 0);
    	mShopMemoInfo = (FormShopMemo)getIntent().getSerializableExtra("ShopMemo");
    	if(mShopMemoInfo==null){
    		mOperType = 0;//添加
    		mShopMemoInfo  = new FormShopMemo();
    		mShopMemoInfo.setCreateTime(GpsUtils.getDateTime());
    		mShopMemoInfo.setShopId(shopId);
    	}else{
    		mOperType = 1;//修改
    		// A memo already at status 1 opens read-only, and onBackPressed then saves nothing.
    		if(mShopMemoInfo.getStatus()==1){//状态已经处理不可编辑
    			mEnable = false;
    		}
    	}
    }

    /**
     * 函数说明:初始化页面布局
     */
    private void initLayout() {
        initLayoutAndTitle(R.string.shopmemo_detail,0,new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
            	onBackPressed();
            }
        },null);
        // The process button appears only for an existing memo not yet at status 1.
        if(mOperType==1&&mShopMemoInfo.getStatus()!=1){//修改且状态未处理
        	this.initInsideButton(R.string.shopmemo_detail_process,new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					saveData(1);
					finish();
				}}, 0, null, 0, null);
        }
    }

    /**
     * 属性加载数据
     */
    private void loadData() {
    	LinkedList<BaseData> inputList = new LinkedList<BaseData>();
		inputList.add(new BaseData(mShopMemoInfo.getMemo(),
				R.layout.base_edittext_only_item, 200,
				getResources().getString(R.string.shopmemo_detail_input_promt),mEnable));
		mDatas.add(inputList);
    }
    
    private void saveData(int status){
    	// Reads the single input row that loadData added at mDatas index 0.
    	String memo = mDatas.get(0).get(0).mContent;
    	// A null or empty memo saves nothing, so leaving a new memo blank adds no record.
    	if(memo==null||memo.length()==0){
    		return;
    	}
    	
    	String visitId = PrefsSys.getVisitId();
    	// Compares the visit id with the memo's create time as strings: flag 2 when the visit id
    	// sorts after it, otherwise flag 1.
    	if(visitId.compareTo(mShopMemoInfo.getCreateTime())>0){
    		mShopMemoInfo.setFlag(2);//修改
    	}else{
    		mShopMemoInfo.setFlag(1);//添加
    	}
    	mShopMemoInfo.setMemo(memo);
    	mShopMemoInfo.setStatus(status);
    	mShopMemoInfo.setModifyTime(GpsUtils.getDateTime());
    	mShopMemoInfo.setVisitId(visitId);
    	ShopMemoDB.getInstance().saveShopMemo(mShopMemoInfo);
    }
    
	@Override
	public void onBackPressed() {
		if(mEnable){
			saveData(0);
		}
		finish();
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
