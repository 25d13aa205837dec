/*
 * Runs one visit step as three tabs: register, stock already checked and orders already taken.
 * Each tab is a child activity started through the LocalActivityManager, and its window is placed
 * in one of three layouts. initParam reads the step, the print and sign flags from the first
 * field's JSON args, and a calculation flag from the GiftStyle system code. initActivity then
 * builds the title bar, the tabs and the children, and passes the flags to the order tab and to
 * the landscape screen. Leaving by the title's left button or by Back first re-checks promotion
 * calculation, which may bring up a confirm dialog.
 */
package com.zenvotec.crm.visit;

import android.app.LocalActivityManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormPromotionCase;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.views.CommonTabActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculateUtils;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculatedDB;
import com.zenvotec.framework.bluetooth.BluetoothManager;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab host that acts as its own page-change listener, so tab switches land in pageChanged.
 */
public class CheckStoreAndOrderGroupActivity extends CommonTabActivity implements CommonTabActivity.PageChangeListener{
	private AddCheckStoreAndOrderActivity maddAddBackCommodityThreeListActivity;
	private CollectVerticalActivity mAlreadyCheckStoreActivity;
	protected CollectVerticalActivity mAlreadyOrderActivity;
	private LocalActivityManager mLocalActivityManager;
	private LinearLayout mOtherlayout1;
	private LinearLayout mOtherlayout2;
	private LinearLayout mOtherlayout3;
	/**
	 * Stock values handed in through setStockContentValues and read back by getStockContentValues;
	 * null until something sets them.
	 */
	private ContentValues mStockInfo;
	private boolean mIsModity = false;
	private int mNeedPrint;//是否打印小票
	private int mNeedSign;//是否需要签字
	/**
	 * 1 when the GiftStyle system code is "2" or "3", otherwise 0.
	 */
	private int mNeedCalculate;	//是否需要计算移机器
	/**
	 * Recomputed just before leaving, by the title's left button or by onBackPressed, and read by
	 * openQueryEndVisitDialog.
	 */
	private boolean hasCalculate;
	private VisitStepInfo mStepInfo;
	private int mShopId;
	private int mStepId;
    private boolean mIsSingleStep;
    private int mCurTabIndex;
    /**
     * Request code for the landscape screen, matched in onActivityResult.
     */
    private static final int SCREEN_LANDSCAPE = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before initActivity, which uses mStepInfo for the title and the flags for the
		// child intents.
		initParam();

		initActivity();
	}
	
	private void initParam() {
        int schemeId = getIntent().getIntExtra("SchemeId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mStepInfo = VisitSchemeDB.getInstance().getStepData(schemeId, mStepId);
		mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);
		List<VisitFieldInfo> visitFieldInfoList = VisitSchemeDB.getInstance().getFieldArrayData
									(schemeId, mStepId, 0);
		// Needs at least one field for this step; an empty list would throw
		// IndexOutOfBoundsException.
		VisitFieldInfo fieldInfo = visitFieldInfoList.get(0);
		String argsString = fieldInfo.getArgs();
		// With empty args, print and sign keep their default of 0.
		if (null!= argsString && 0 != argsString.length()) {

			try {
				JSONObject jsonObj = new JSONObject(argsString);
				// optInt gives 0 when the key is missing, so a missing key means no printing or no
				// signature.
				mNeedPrint = jsonObj.optInt("needPrint");
				mNeedSign = jsonObj.optInt("needIdiograph");// 签字
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
            String giftStyle = SystemCodeDB.getInstance().getSystemCode(
                    "GiftStyle");
            // For example, "3" gives 1, while null or "1" gives 0.
            if (null != giftStyle
                    && (giftStyle.equals("2") || giftStyle.equals("3"))) {
                mNeedCalculate = 1;
            } else {
                mNeedCalculate = 0;
            }
	}
	
	private void initActivity() {
		initLayoutAndTitle(R.layout.common_tab_page3, mStepInfo.getName(), "",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    // Calculation counts as done when getFixedPolicyList returns 0; any other
					    // return leaves the decision to getGiftData.
					    if (mNeedCalculate == 1) {
					        ArrayList<FormPromotionCase> calculateCase = new ArrayList<FormPromotionCase>();
			                int isNull = PromotionCalculateUtils
			                        .getFixedPolicyList(calculateCase, mShopId);
			                if (isNull == 0) {
			                    hasCalculate = true;
			                } else {
			                    hasCalculate = PromotionCalculatedDB
			                            .getInstance().getGiftData();
			                }
                        } else {
                            hasCalculate = true;
                        }
					    //关闭蓝牙
		                boolean mIsEnableBlueTooth = BluetoothManager.bluetoothIsEnabled();
		                // Bluetooth is switched off only on a real device and only if it is on.
		                if (!Config.mIsSimulator && mIsEnableBlueTooth) {
		                    BluetoothManager.bluetoothDisEnable();
		                }

					    // A single-step visit, or missing calculation, has to go through the
					    // confirm dialog; otherwise the step just closes.
					    if (mIsSingleStep || !hasCalculate) {
	                        openQueryEndVisitDialog();
					    } else {
	                            finish();
					    }
					}
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tabPosition = getSelectedPage();
                // Remembers landscape mode for the current tab: tab 1 sets the check-store
                // preference and any other tab sets the order preference. pageChanged hides this
                // button on tab 0.
                if (tabPosition == 1) {
                    PrefsSys.setScreenCheckStore(Config.ScreenType.SCREEN_LANDSCAPE.ordinal());
                } else {
                    PrefsSys.setScreenOrder(Config.ScreenType.SCREEN_LANDSCAPE.ordinal());
                }
                Intent intent = new Intent();
                mCurTabIndex = getSelectedPage();;
                // The tab index minus one gives the list type: tab 1 gives 0 (check store) and tab
                // 2 gives 1 (order), the same types given to the vertical children.
                intent.putExtra("Type", mCurTabIndex - 1);
                // Only the order screen needs the print, sign, calculation and step values.
                if (mCurTabIndex == 2) {
                    intent.putExtra("NeedPrint", mNeedPrint);
                    intent.putExtra("NeedSign", mNeedSign);
                    intent.putExtra("NeedCalculate", mNeedCalculate);
                    intent.putExtra("StepId", mStepId);
                    intent.putExtra("ShopId", mShopId);
                }
                intent.putExtra("IsStockOrder", true);
                intent.setClass(CheckStoreAndOrderGroupActivity.this,
                        CollectHorizontalActivity.class);

                startActivityForResult(intent, SCREEN_LANDSCAPE);
            }
        });

		// The title order must match the three layouts filled in addActivityView: 0 register, 1
		// stock, 2 order.
		ArrayList<String> titleArray = new ArrayList<String>();
		titleArray.add(getResources().getString(R.string.visit_register));
		titleArray.add(getResources().getString(R.string.visit_checkstoreandordergroupacvitiy_already_stock));
		titleArray.add(getResources().getString(R.string.visit_checkstoreandordergroupacvitiy_already_order));

		setTitleArray(titleArray);

		initView();
		addActivityView();
		
		setPageChangedListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The register list adapter is refreshed only when the child reports that its status was
		// set.
		if(maddAddBackCommodityThreeListActivity != null && maddAddBackCommodityThreeListActivity.mIsetStatus())
		{
			maddAddBackCommodityThreeListActivity.mExpandAdapter.notifyDataSetChanged();
		}
		// Relies on addActivityView having set mAlreadyOrderActivity during onCreate.
		mAlreadyOrderActivity.setStatus();
	}
	
	@Override
	public void addActivityView()
	{
		mOtherlayout1 = (LinearLayout)findViewById(R.id.linearlayout_other_1);
		Intent registerIntent = new Intent(this, AddCheckStoreAndOrderActivity.class);
		registerIntent.putExtra("ShopId", mShopId);
		// The ids "test1" to "test3" are used again below to fetch the child instances, so they
		// must stay the same.
		Window window1 = getLocalActivityManager().startActivity("test1", registerIntent);
    	mOtherlayout1.addView(window1.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
    	mOtherlayout2 = (LinearLayout)findViewById(R.id.linearlayout_other_2);
		Intent stockIntent = new Intent(this, CollectVerticalActivity.class);
		stockIntent.putExtra("Type", 0); // Check In Store.
		stockIntent.putExtra("ShopId", mShopId);
        stockIntent.putExtra("IsStockOrder", true);
		Window window2 = getLocalActivityManager().startActivity("test2", stockIntent);
    	mOtherlayout2.addView(window2.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
    	mOtherlayout3 = (LinearLayout)findViewById(R.id.linearlayout_other_3);
		Intent orderIntent = new Intent(this, CollectVerticalActivity.class);
		orderIntent.putExtra("Type", 1);	//Order.
		orderIntent.putExtra("ShopId", mShopId);
		orderIntent.putExtra("NeedPrint", mNeedPrint);
		orderIntent.putExtra("NeedSign", mNeedSign);
		orderIntent.putExtra("NeedCalculate", mNeedCalculate);
        orderIntent.putExtra("IsStockOrder", true);
		orderIntent.putExtra("StepId", mStepId);
		Window window3 = getLocalActivityManager().startActivity("test3", orderIntent); 
    	mOtherlayout3.addView(window3.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
    	
    	// The child instances are fetched after all three are started, because getActivity finds
    	// only activities already started under those ids.
    	mLocalActivityManager = this.getLocalActivityManager();
    	maddAddBackCommodityThreeListActivity= (AddCheckStoreAndOrderActivity)mLocalActivityManager.getActivity("test1");
    	mAlreadyCheckStoreActivity = (CollectVerticalActivity)mLocalActivityManager.getActivity("test2");
    	mAlreadyOrderActivity = (CollectVerticalActivity)mLocalActivityManager.getActivity("test3");
	}

	public void setStockContentValues(ContentValues cvStockInfo) {
        mStockInfo  = cvStockInfo;
    }

	public ContentValues getStockContentValues() {
        return mStockInfo;
    }
	
	public void setIsModity(boolean isModity) {
        mIsModity  = isModity;
    }
	
	public boolean getIsModity() {
        return mIsModity;
    }
	

	@Override
	public void pageChanged(int position) {
		// Tab 0 refreshes the register child's modify state, and the landscape button is hidden
		// there.
		if(position == 0)
		{
			maddAddBackCommodityThreeListActivity.setModifyChild();
			btnTitleRight.setVisibility(View.INVISIBLE);
		}
		else 
		{
		    // Once landscape was chosen for a tab, selecting that tab opens the horizontal screen
		    // again right away.
		    if ((position == 1 && PrefsSys.getScreenCheckStore() == Config.ScreenType.SCREEN_LANDSCAPE.ordinal())
		            || (position == 2 && PrefsSys.getScreenOrder() == Config.ScreenType.SCREEN_LANDSCAPE.ordinal())) {
                Intent intent = new Intent();
                intent.putExtra("Type", position - 1 );
                if (position == 2) {
                    intent.putExtra("NeedPrint", mNeedPrint);
                    intent.putExtra("NeedSign", mNeedSign);
                    intent.putExtra("NeedCalculate", mNeedCalculate);
                    intent.putExtra("StepId", mStepId);
                    intent.putExtra("ShopId", mShopId);
                }
                intent.putExtra("IsStockOrder", true);
                intent.setClass(CheckStoreAndOrderGroupActivity.this,
                        CollectHorizontalActivity.class);

                startActivityForResult(intent, SCREEN_LANDSCAPE);
		    }
			btnTitleRight.setVisibility(View.VISIBLE);
			btnTitleRight.setText(R.string.screen_landscape);
			if(position == 1)
			{
			    // Tab 1 refreshes the check-store list; tab 2 refreshes the order list.
			    mAlreadyCheckStoreActivity.refreshList();
			}
			else 
			{
			    mAlreadyOrderActivity.refreshList();
			}
		}
	}

    @Override 
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) { 
        // Results with no data are ignored.
        if (data != null) {

            switch (requestCode) {
                case SCREEN_LANDSCAPE:
                    Bundle bundle = data.getExtras();
                    // getInt returns 0 when "portrait" is missing, so a result without that key
                    // also goes back to page 0; the fall-through into default does nothing more.
                    int ret = bundle.getInt("portrait");
                    if (ret == 0) {
                        comeToPage0();
                    }

                default:
                    break;
            }

        }

    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, whatever the exit path, setting this step's status to 1 for the
        // current visit id.
        super.onDestroy();
        // 视图步骤的状态改成采集态
        VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(),
                mStepId, 1);
    }
    
    private void openQueryEndVisitDialog() {
        // Choosing the message: single step without calculation joins the no-calculation text, the
        // end-visit text and the visit tag. Single step alone uses the end-visit text and the tag.
        // Missing calculation alone uses the no-calculation end text.
        String orderNull = "";
        if (mIsSingleStep && !hasCalculate){
            orderNull = getResources().getString(R.string.visit_query_nocalculate);
            orderNull += getResources().getString(R.string.visit_query_endvisit);
            orderNull += SystemCodeDB.getInstance().getVisitTag();
        }else if(mIsSingleStep){
            orderNull = getResources().getString(R.string.visit_query_endvisit);
            orderNull += SystemCodeDB.getInstance().getVisitTag();
        }else if(!hasCalculate){
            orderNull = getResources().getString(R.string.visit_query_nocalculate_end);
        }
        // Confirming closes the whole step; leaving the dialog keeps the user on the tabs.
        DialogView dv = new DialogView(this, new DialogView.ConfirmListener() {
            
            @Override
            public void onClick() {
                CheckStoreAndOrderGroupActivity.this.finish();
            }
        }, orderNull);

            dv.show();
    }
    
    @Override
    public void onBackPressed() {
        // Same calculation check as the title's left button, so Back and that button decide in the
        // same way.
        if (mNeedCalculate == 1) {
            ArrayList<FormPromotionCase> calculateCase = new ArrayList<FormPromotionCase>();
            int isNull = PromotionCalculateUtils.getFixedPolicyList(calculateCase, mShopId);
            if (isNull == 0) {
                hasCalculate = true;
            } else {
                hasCalculate = PromotionCalculatedDB.getInstance().getGiftData();
            }
        } else {
            hasCalculate = true;
        }
	    //如果是单步采集，就需要弹出窗口提示务代处理提成
        if (mIsSingleStep || !hasCalculate) {
            openQueryEndVisitDialog();
        } else {
            // The default Back handling finishes the activity, with no dialog.
            super.onBackPressed();
        }
        return;
   }
    
    //按home键或者切换到其他应用时调用，保存当前页面
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selected tab so that onRestoreInstanceState can reopen it.
        mCurTabIndex = getSelectedPage();
        outState.putInt("mCurTabIndex", mCurTabIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCurTabIndex = savedInstanceState.getInt("mCurTabIndex");
        // 0 restores page 0 and 1 restores page 1; any other saved value goes to page 2.
        if (mCurTabIndex == 0) {
            comeToPage0();
        } else if (mCurTabIndex == 1) {
            comeToPage1();
        } else {
            comeToPage2();
        }
    }
}
