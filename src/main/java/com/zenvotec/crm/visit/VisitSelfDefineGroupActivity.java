/*
 * Screen for one self-defined visit step that shows two to four tabs. Each tab embeds its own
 * VisitSelfDefineActivity, started through the LocalActivityManager with the same shop, scheme and
 * step and its own tab id. onCreate reads the intent extras, loads the step and its tabs from
 * VisitSchemeDB, picks a layout by tab count and then embeds the children. Save, back and the
 * title-bar button all check that every child reports input before calling each child's saveData.
 * When the screen is destroyed, the step's status for the current visit is set to 1.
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
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;

/**
 * The deprecation suppression covers LocalActivityManager, which hosts the embedded tab
 * activities.
 */
@SuppressWarnings("deprecation")
public class VisitSelfDefineGroupActivity extends CommonTabActivity implements CommonTabActivity.PageChangeListener {
	private int mShopId;
	private int mSchemeId;
	private int mStepId;
	private boolean mIsSingleStep;
	private VisitStepInfo mStepInfo;
	private LocalActivityManager mLocalActivityManager;
	/**
	 * Child activities in tab order, filled by addActivityView; onResume, saveData and isCanClose
	 * all work through this list.
	 */
	private ArrayList<VisitSelfDefineActivity> mVisitSelfDefineActivities = new ArrayList<VisitSelfDefineActivity>();
	private ArrayList<VisitTabInfo> mTabarray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		initParam();
		initActivity();
	}
	
	/**
	 * Must run before initActivity, which reads mTabarray and mStepInfo. Missing extras default to
	 * 0 and false.
	 */
	private void initParam() {
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mSchemeId = getIntent().getIntExtra("SchemeId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mStepInfo = VisitSchemeDB.getInstance().getStepData(mSchemeId, mStepId);
		mTabarray = VisitSchemeDB.getInstance().getTabArrayData(mSchemeId, mStepId);
		mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep",false); 
	}

	private void initActivity() {
		// Exactly two tabs select page2 and three select page3; any other count, four included,
		// uses page4.
		int layoutId = 0;
		if(mTabarray.size() == 2){
			layoutId = R.layout.common_tab_page2;
		} else if(mTabarray.size() == 3){
			layoutId = R.layout.common_tab_page3;
		} else {
			layoutId = R.layout.common_tab_page4;
		}
		
		initLayoutAndTitle( 
				layoutId,
				mStepInfo.getName(),
				"",
				new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							openQueryEndVisitDialog();
						}
				}
				,null);
		// In single-step mode, save opens the end-visit dialog, which saves and finishes.
		// Otherwise the data is saved directly, and the screen finishes only when every tab
		// reports input.
		initBottomButton(0,null,0,null,0,null,R.string.save,new YXOnClickListener(){
			@Override
			public void onNewClick(View v) {
				if(mIsSingleStep){
					openQueryEndVisitDialog();
				}else{
				if (saveData()) {
					finish();
					}
				}
			}
			
		},0,null);
		
		ArrayList<String> titleArray = new ArrayList<String>();
		for (int i = 0; i < mTabarray.size(); i++) {
			titleArray.add(mTabarray.get(i).getName());
		}
		setTitleArray(titleArray);
		initView();
		addActivityView();
		this.setPageChangedListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Refreshes photos only on the tab that is selected; this relies on
        // mVisitSelfDefineActivities having been filled during onCreate.
        int pageIndex = getSelectedPage();
        mVisitSelfDefineActivities.get(pageIndex).refreshPhoto();
	}
	
	@Override
	public void addActivityView(){
		// The first two tabs are always embedded, so the step needs at least two tab entries.
		// Children are started under the ids "test1" to "test4", which the collecting loop below
		// looks up again.
		LinearLayout mOtherlayout1 = (LinearLayout) this.findViewById(R.id.linearlayout_other_1);
		Intent i = new Intent(this, VisitSelfDefineActivity.class);
		i.putExtra("StepId", mStepId);
		i.putExtra("ShopId", mShopId);
		i.putExtra("TabId", mTabarray.get(0).getId());
		i.putExtra("SchemeId", mSchemeId);
		Window w = getLocalActivityManager().startActivity("test1", i);
		mOtherlayout1.addView(w.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		LinearLayout mOtherlayout2 = (LinearLayout) this.findViewById(R.id.linearlayout_other_2);
		Intent i2 = new Intent(this, VisitSelfDefineActivity.class);
		i2.putExtra("StepId", mStepId);
		i2.putExtra("ShopId", mShopId);
		i2.putExtra("TabId", mTabarray.get(1).getId());
		i2.putExtra("SchemeId", mSchemeId);
		Window w2 = getLocalActivityManager().startActivity("test2", i2);
		mOtherlayout2.addView(w2.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		if(mTabarray.size() >= 3){
			LinearLayout mOtherlayout3 = (LinearLayout) this.findViewById(R.id.linearlayout_other_3);
			Intent i3 = new Intent(this, VisitSelfDefineActivity.class);
			i3.putExtra("ShopId", mShopId);
			i3.putExtra("StepId", mStepId);
			i3.putExtra("TabId", mTabarray.get(2).getId());
			i3.putExtra("SchemeId", mSchemeId);
			Window w3 = getLocalActivityManager().startActivity("test3", i3);
			mOtherlayout3.addView(w3.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		}
		
		if(mTabarray.size() >= 4){
			LinearLayout mOtherlayout4 = (LinearLayout) this.findViewById(R.id.linearlayout_other_4);
			Intent i4 = new Intent(this, VisitSelfDefineActivity.class);
			i4.putExtra("ShopId", mShopId);
			i4.putExtra("StepId", mStepId);
			i4.putExtra("TabId", mTabarray.get(3).getId());
			i4.putExtra("SchemeId", mSchemeId);
			Window w4 = getLocalActivityManager().startActivity("test4", i4);
			mOtherlayout4.addView(w4.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		}
		mLocalActivityManager = getLocalActivityManager();
		// The loop stops at four, so tabs beyond the fourth get no child activity and are neither
		// checked nor saved.
		for(int i1 = 0; i1 < mTabarray.size(); i1++){
			if(i1 == 4){
				break;
			}
			mVisitSelfDefineActivities.add((VisitSelfDefineActivity) mLocalActivityManager.getActivity("test" + (i1+1)));  
		}
	}
	
	@Override
	public void pageChanged(int page) {
		
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, whether or not anything was saved, and marks this step with
		// status 1 for the visit id held in preferences.
		VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), mStepId, 1);
	}
	
	/**
	 * Saves nothing and returns false unless every child reports input; otherwise each child saves
	 * in tab order.
	 */
	protected boolean saveData() {
		if (isCanClose()) {
			for(int i=0; i<mVisitSelfDefineActivities.size(); i++){
				mVisitSelfDefineActivities.get(i).saveData();
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void onBackPressed() {
		// Back opens the confirmation dialog instead of finishing at once.
		openQueryEndVisitDialog();
	}
	
	private void openQueryEndVisitDialog(){
		String hint  = "";
		// Single-step mode asks to end the visit and appends the visit tag; otherwise the hint
		// asks whether to close the window.
		if(mIsSingleStep){
			hint =  getResources().getString(
					R.string.visit_query_endvisit);
			hint += SystemCodeDB.getInstance().getVisitTag();
		}else{
			hint =  getResources().getString(
					R.string.visit_query_close_window);
		}
		DialogView dialog = new DialogView(this,
				new DialogView.ConfirmListener() {

					@Override
					public void onClick() {
						// If any tab lacks input, nothing is saved and the screen stays open. In
						// multi-step mode, confirming finishes without saving.
						if (isCanClose()) {
							if(mIsSingleStep){
								saveData();
							}
							finish();
						}
					}

				},  hint);
		dialog.show();
	}
	
	private boolean isCanClose() {
		// Starts at true, so with no children the screen may close; the loop stops at the first
		// child whose isInput returns false.
		boolean isInput = true;
		// 判断答案
		for(int i=0; i<mVisitSelfDefineActivities.size(); i++){
			isInput = mVisitSelfDefineActivities.get(i).isInput();
			if(isInput == false){
				break;
			}
		}
		return isInput;
	}

}
