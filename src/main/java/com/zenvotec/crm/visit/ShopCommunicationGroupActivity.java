/*
 * Runs a visit step as two tabs, and each tab embeds a child activity started through the
 * LocalActivityManager. Tab 0 holds AddShopCommunicationActivity, tab 1 holds
 * CollectShopCommmunicationActivity, and both get the shop id and type. setIsModity raises a flag;
 * when the user returns to tab 0 with it set, the registration child refreshes and the flag is
 * cleared. The selected tab and the registration child's option and text are saved and restored
 * through the instance state. Destroying the activity writes the step with status 1 for the
 * current visit, and in single-step mode closing asks for confirmation first.
 */
package com.zenvotec.crm.visit;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.views.CommonTabActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;

//门店沟通活动
public class ShopCommunicationGroupActivity extends CommonTabActivity implements CommonTabActivity.PageChangeListener{
	private int mShopId;
	private int mStepId;
	private VisitStepInfo mStepInfo;	
	private AddShopCommunicationActivity mAddCheckStoreActivity;	
	private LocalActivityManager mLocalActivityManager;	
	private LinearLayout mOtherlayout1;                 
	private LinearLayout mOtherlayout2;    
	private boolean mIsModity = false;
	private int mType = 0;
	private String mContent = "";
	private String mSelectedType = "";
	private int mProject;
	private String mComCotent = "";
	private int mCurTabIndex;
	private boolean  mIsSingleStep;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParam();
		initActivity();
	}

	private void initParam(){
		int schemeId = getIntent().getIntExtra("SchemeId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mShopId = getIntent().getIntExtra("ShopId", 0);
		// The step is looked up by scheme and step id, and its name becomes the title, so this
		// must run before initActivity.
		mStepInfo = VisitSchemeDB.getInstance().getStepData(schemeId, mStepId);		
		mType = getIntent().getIntExtra("Type", 0);
		mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);
	}
	private void initActivity(){
		initLayoutAndTitle(R.layout.common_tab_page2, mStepInfo.getName(), "", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mIsSingleStep){
					openQueryEndVisitDialog();
				}else{
					finish();					
				}					
			}		
			},null);
		ArrayList<String> titleArray = new ArrayList<String>();
		titleArray.add(getResources().getString(R.string.visit_register));
		titleArray.add(getResources().getString(R.string.visit_sum));
		// Title order fixes the page indices: 0 is registration and 1 is summary. pageChanged and
		// onRestoreInstanceState rely on this order.
		setTitleArray(titleArray);
		initView();
		addActivityView();
		setPageChangedListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();	
	}
	@Override
	public void addActivityView() {
		mOtherlayout1 = (LinearLayout) this.findViewById(R.id.linearlayout_other_1);
		Intent intent = new Intent(ShopCommunicationGroupActivity.this, AddShopCommunicationActivity.class);
		intent.putExtra("ShopId", mShopId);
		intent.putExtra("Type", mType);
		// The id "test1" is the key used below to fetch this child back from the manager.
		Window subActivity = getLocalActivityManager().startActivity("test1", intent);
		mOtherlayout1.addView(subActivity.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		mOtherlayout2 = (LinearLayout) this.findViewById(R.id.linearlayout_other_2);
		intent = new Intent(ShopCommunicationGroupActivity.this, CollectShopCommmunicationActivity.class);	
		intent.putExtra("Type", mType);
		intent.putExtra("ShopId", mShopId);
		subActivity = getLocalActivityManager().startActivity("test2", intent);
		mOtherlayout2.addView(subActivity.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		mLocalActivityManager = getLocalActivityManager();
	    // mAddCheckStoreActivity stays null until this line runs. pageChanged and both
	    // instance-state methods dereference it.
	    mAddCheckStoreActivity = (AddShopCommunicationActivity)mLocalActivityManager.getActivity("test1");
	}	
	
	public void setIsModity(boolean isModify){
		mIsModity = isModify;
	}
	public boolean getIsModity(){
		return mIsModity;
	}
	
	@Override
	public void pageChanged(int page) {
		// The refresh happens only on a return to page 0 with the flag set. Clearing the flag
		// stops later switches from refreshing again until something sets it.
		if(page == 0 && mIsModity){
			mAddCheckStoreActivity.refresh();
			mIsModity = false;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This runs on every destroy, so the step is marked done for the visit id held in
		// preferences whichever way the screen closes.
		VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), mStepId, 1);
	}
	public String getContent() {
		return mContent;
	}
	public void setContent(String mContent) {
		this.mContent = mContent;
	}
	
	public String getSelectedType() {
		return mSelectedType;
	}
	public void setSelectedType(String mSelectedType) {
		this.mSelectedType = mSelectedType;
	}
	
	@Override
	 protected void onSaveInstanceState(Bundle outState) {  
	     super.onSaveInstanceState(outState);     
	     // The current tab is read at save time, not tracked as pages change.
	     mCurTabIndex = getSelectedPage();
	     outState.putInt(("mCurTabIndex"), mCurTabIndex);     
	     outState.putInt("mProject", mAddCheckStoreActivity.getmProject()); //哪一个单选按钮被选中
	     outState.putString("mComCotent", mAddCheckStoreActivity.getmComCotent());//文本框 的内容
	}
	 
	@Override
	 protected void onRestoreInstanceState(Bundle savedInstanceState) {  
	     super.onRestoreInstanceState(savedInstanceState);     
	     // Missing keys fall back to 0 for the ints and null for the string. A saved tab of 0
	     // reopens the registration page, and any other value opens the summary page.
	     mProject = savedInstanceState.getInt("mProject");
	     mCurTabIndex = savedInstanceState.getInt("mCurTabIndex");
	     mComCotent = savedInstanceState.getString("mComCotent");   
	     // Saved values are pushed back into the registration child before the page is switched.
	     mAddCheckStoreActivity.setContent(mComCotent);
	     mAddCheckStoreActivity.setSelectedType(mProject);
	     if(mCurTabIndex == 0){
			comeToPage0();
	     }else{
		    comeToPage1();
	     }
	     
	 }
	private void openQueryEndVisitDialog(){
		String hint = this.getResources().getString(R.string.visit_query_endvisit);
		// The prompt is the end-visit string with the visit tag appended.
		hint = hint + SystemCodeDB.getInstance().getVisitTag();
		
		new DialogView(this, new DialogView.ConfirmListener(){
			@Override
			public void onClick() {
				ShopCommunicationGroupActivity.this.finish();
			}
		}, hint).show();
	}
	@Override
	public void onBackPressed(){
		// In single-step mode, back only opens the confirm dialog, and the activity finishes if
		// the user confirms.
		if(mIsSingleStep){
			openQueryEndVisitDialog();
		}else{
			super.onBackPressed();
		}
	}

}
