/*
 * Shows the contact person and mobile number of a shop as one step of a visit. onCreate reads the
 * shop id, step id, title and single-step flag from the intent and loads the shop record, then
 * builds one list section from it. Tapping the mobile row dials that number. Closing through the
 * title button or back finishes at once, or in single-step mode first asks whether to end the
 * visit. Each time the activity is destroyed, the step is written with status 1 for the current
 * visit id.
 */
package com.zenvotec.crm.visit;

import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.shopmanage.ShopSchemeDB;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.phone.Phone;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.LinkedList;

/**
 * 打招呼步骤
 */
public class SayHelloActivity extends BaseActivity {
	
	private String mTitle;
	private int mShopId;
	private int mStepId;
	private FormShop mFormShop;
	private boolean mIsSingleStep;
	
	/**
	 * 数据加载到列表中
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);	
		mTitle = getIntent().getStringExtra("Title");	
		mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);
		// The shop record must be loaded before initView, because loadData and the row tap both
		// read it.
		mFormShop = ShopDB.getInstance().getShopDetailInfo(mShopId);	
		initView();
	}
	/*
	 * 初试化界面列表
	 */
	private void initView() {
		initLayoutAndTitle(mTitle, "", new YXOnClickListener(){
			@Override
			public void onNewClick(View v) {
				if(mIsSingleStep){
					openQueryEndVisitDialog();
				}else{
					SayHelloActivity.this.finish();	
				}				
			}	
		}, null);
		loadData();
		// loadData runs first, so mDatas already holds the section when the list is given this
		// activity as its data source and delegate.
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	private void loadData(){
		LinkedList<BaseData> rowData = new LinkedList<BaseData>();
		rowData.add(new BaseData(ShopSchemeDB.getInstance().getCtrlNameByMarkId("linkMan"), mFormShop.getLinkMan(), 0, R.layout.base_text_left_item));
		// This second row carries the phone icon; its row index 1 is the one
		// didSelectRowAtIndexPath reacts to.
		rowData.add(new BaseData(ShopSchemeDB.getInstance().getCtrlNameByMarkId("linkMobile"), mFormShop.getLinkMobile(), R.drawable.imageview_phone, 0, R.layout.base_text_left_item));
		mDatas.add(rowData);
	}
	
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath){
		// Only the mobile row, index 1, does anything, and the section is not checked because
		// loadData adds just one; tapping the contact name row is ignored.
		if(indexPath.getRow() == 1){
			String tel = mFormShop.getLinkMobile();
			Phone.takeCall(this, tel);
		}
	}
	
	/*
	 * 步骤结束处理
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This runs on every destroy, so the step counts as done however the screen is closed,
		// whether by the title button, back, or the confirm dialog.
		VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), mStepId, 1);
	}
	
	@Override
	public void onBackPressed(){
		if(mIsSingleStep){
			openQueryEndVisitDialog();
		}else{
			super.onBackPressed();
		}
	}
	
	private void openQueryEndVisitDialog(){
		String hint = this.getResources().getString(R.string.visit_query_endvisit);
		// The prompt is the string resource with the visit tag appended after it.
		hint = hint + SystemCodeDB.getInstance().getVisitTag();
		new DialogView(this, new DialogView.ConfirmListener(){
			@Override
			public void onClick() {
				SayHelloActivity.this.finish();	
			}
		}, hint).show();
	}
}
