/*
 * Shows a two-tab screen for one visit step. The first tab embeds AddCompetitionRecordActivity for
 * entering records, and the second embeds CollectVerticalActivity, which lists them; both run
 * under the LocalActivityManager and are attached as child windows. initParam reads the intent
 * extras and the step's first field's JSON args, then initActivity builds the title bar, the tabs
 * and the child windows from those values. Choosing the second tab refreshes its list, and it also
 * opens CollectHorizontalActivity when the saved screen preference is landscape; coming back with
 * portrait 0 returns to the first tab.
 */
package com.zenvotec.crm.visit;

import android.app.LocalActivityManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.views.CommonTabActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CompetitionGroupActivity extends CommonTabActivity implements CommonTabActivity.PageChangeListener{
	private int mShopId;
	private int mStepId;
	private LocalActivityManager mLocalActivityManager ;
	/**
	 * Child activity of tab 0, found by its tag in addActivityView; onResume and pageChanged
	 * dereference it, so addActivityView must have run first.
	 */
	private AddCompetitionRecordActivity mAddCheckStoreActivity;
	/**
	 * Child activity of tab 1, found by its tag in addActivityView; pageChanged calls refreshList
	 * on it each time tab 1 is chosen.
	 */
	private CollectVerticalActivity mAlreadyReportedActivity;
	private VisitStepInfo mStepInfo;
	private LinearLayout mOtherlayout1;
	private LinearLayout mOtherlayout2;
	/**
	 * Only stored and returned here, through setStockContentValues and getStockContentValues.
	 */
	private ContentValues mStockInfo;
	
	/**
	 * Taken from the "count" key of the field args; stays 0 when the args are not valid JSON or
	 * the key is missing.
	 */
	private int mMaxNum;
	/**
	 * Read with optInt, so a missing "canAddBrand" key gives 0 instead of throwing.
	 */
	private int mCanAddBrand;
	private boolean mIsSingleStep;
	
	/**
	 * Request code shared by both startActivityForResult calls and checked in onActivityResult.
	 */
	private static final int SCREEN_LANDSCAPE    = 0;  // 横屏
	private boolean mIsModity = false;
	private int mCurTabIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initParam must come first, because initActivity reads mStepInfo and passes mMaxNum and
		// mCanAddBrand to the entry tab.
		initParam();
		initActivity();
	}
	
	private void initParam(){
		mShopId= getIntent().getIntExtra("ShopId", 0);
		//获取竞品模块信息
		int schemeId = getIntent().getIntExtra("SchemeId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mStepInfo = VisitSchemeDB.getInstance().getStepData(schemeId, mStepId);
		
		mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);
		
		//获得参数：是否可添加品牌、最大数量
		VisitFieldInfo fieldInfo = VisitSchemeDB.getInstance().getFieldArrayData(schemeId, mStepId, 0).get(0);
		String args = fieldInfo.getArgs();
		try {
			JSONObject jsonObject = new JSONObject(args);
			mCanAddBrand = jsonObject.optInt("canAddBrand");
			// getInt throws when "count" is absent, but mCanAddBrand has already been set by then.
			mMaxNum = jsonObject.getInt("count");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void initActivity(){
		String pageTitle = mStepInfo.getName();
		// The left button asks before ending a single-step visit and otherwise just closes; the
		// right button saves landscape as the screen preference and opens the horizontal list.
		initLayoutAndTitle(R.layout.common_tab_page2, pageTitle , "", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mIsSingleStep){
					openQueryEndVisitDialog();
				}else{
					finish();
				}
				
			}
		},new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving landscape here makes later switches to tab 1 reopen the horizontal view
				// through pageChanged.
				PrefsSys.setScreenCompetition(Config.ScreenType.SCREEN_LANDSCAPE.ordinal());
				Intent intent = new Intent();
				intent.putExtra("Type", 5);
				intent.putExtra("ShopId", mShopId);
				intent.setClass(CompetitionGroupActivity.this, CollectHorizontalActivity.class);
				startActivityForResult(intent, SCREEN_LANDSCAPE);
			}
		});
		ArrayList<String> titleArray = new ArrayList<String>();
		titleArray.add(getResources().getString(R.string.visit_register));
		titleArray.add(getResources().getString(R.string.visit_sum));
		setTitleArray(titleArray);
		// The tab views must exist before addActivityView looks up the two container layouts, and
		// the listener is registered only once both children are attached.
		initView();
		addActivityView();
		setPageChangedListener(this);
	}
	
	@Override 
	protected void onResume() {
		super.onResume();
		YXLog.v("testgroup", "onresume");
		// The child sets mIsClickAdd; it is cleared before refresh so each add triggers only one
		// refresh when this screen resumes.
		if(mAddCheckStoreActivity.mIsClickAdd){
			mAddCheckStoreActivity.mIsClickAdd = false;
			mAddCheckStoreActivity.refresh();
		}
	}
	
	@Override
	public void addActivityView() {
		
		mOtherlayout1 = (LinearLayout) findViewById(R.id.linearlayout_other_1);
		Intent intent1 = new Intent(this, AddCompetitionRecordActivity.class);
		intent1.putExtra("MaxNum", mMaxNum);
		intent1.putExtra("StepId", mStepId);
		intent1.putExtra("ShopId", mShopId);
		intent1.putExtra("CanAddBrand", mCanAddBrand);
		// The tags "test1" and "test2" must match the getActivity lookups below, or the casts
		// receive null.
		Window window1 = getLocalActivityManager().startActivity("test1", intent1);
		mOtherlayout1.addView(window1.getDecorView(), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		mOtherlayout2 = (LinearLayout) findViewById(R.id.linearlayout_other_2);
		Intent intent2 = new Intent(this, CollectVerticalActivity.class);
		intent2.putExtra("ShopId", mShopId);
		intent2.putExtra("Type", 5);
		Window window2 = getLocalActivityManager().startActivity("test2", intent2);
		mOtherlayout2.addView(window2.getDecorView(), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		mLocalActivityManager = this.getLocalActivityManager();
		mAddCheckStoreActivity = (AddCompetitionRecordActivity) mLocalActivityManager
				.getActivity("test1");
		mAlreadyReportedActivity = (CollectVerticalActivity) mLocalActivityManager
		.getActivity("test2");
	}
	
	public void setStockContentValues(ContentValues contentValues){
		mStockInfo = contentValues;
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

	@Override
	public void pageChanged(int page) {
		// Tab 0 hides the right title button, and tab 1 shows it as the landscape switch.
		if (page == 0) {
			mAddCheckStoreActivity.setModifyChild();
			btnTitleRight.setVisibility(View.INVISIBLE);
		} else {
			// When landscape was last chosen, tab 1 is replaced at once by the horizontal list.
			if(PrefsSys.getScreenCompetition() == Config.ScreenType.SCREEN_LANDSCAPE.ordinal())
			{
				Intent intent = new Intent();
				intent.putExtra("ShopId", mShopId);
				intent.putExtra("Type", 5);
				intent.setClass(this, CollectHorizontalActivity.class);
				startActivityForResult(intent, SCREEN_LANDSCAPE);
			}
			btnTitleRight.setVisibility(View.VISIBLE);
			btnTitleRight.setText(R.string.screen_landscape);
			mAlreadyReportedActivity.refreshList();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignored when the child finished without returning an intent.
		if(data != null)
		{
			if(requestCode == SCREEN_LANDSCAPE)
			{
				int portrait = data.getExtras().getInt("portrait");
				// portrait 0 from the horizontal list means going back to the entry tab.
				if(portrait == 0)
				{
					comeToPage0();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), mStepId, 1); //修改状态，表示该步骤已进过
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onRestoreInstanceState can reopen the same tab; 0 selects page 0 and any other
		// value selects page 1.
		mCurTabIndex = getSelectedPage();
		outState.putInt("mCurTabIndex", mCurTabIndex); 
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mCurTabIndex = savedInstanceState.getInt("mCurTabIndex");//接收Activity销毁之前所保存的数据
		if (mCurTabIndex == 0) {
			comeToPage0(); //设置tab显示页
		} else {
			comeToPage1();
		}
	}
	
	/**
	 * The message is the query text followed by the visit tag; confirming closes this screen, and
	 * cancelling keeps it open.
	 */
	private void openQueryEndVisitDialog() {
		String message = getResources().getString(R.string.visit_query_endvisit);
		message += SystemCodeDB.getInstance().getVisitTag();
		DialogView queryDialog = new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				finish();
			}
		}, message);
		queryDialog.show();
	}
	
	@Override 
	public void onBackPressed(){
		// In single-step mode, Back also asks for confirmation before leaving.
		if(mIsSingleStep){
			openQueryEndVisitDialog();
		}else{
			super.onBackPressed();
		}
	}
}
