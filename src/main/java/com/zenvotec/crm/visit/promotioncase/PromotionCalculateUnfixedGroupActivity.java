/*
 * Hosts two embedded pages: gift entry in AddPromotionCalculateUnfixedActivity and
 * PromotionPolicyCalculateActivity, both started through the LocalActivityManager with the shop,
 * policy and type extras. It owns the gift map keyed by commodity id, which the first page edits
 * through getmGiftsOrder. The map is also put as a Serializable into each intent for the
 * calculation activity. Switching to page 1 launches the calculation activity for a result, and a
 * result with portrait 0 returns to page 0. Leaving through the title button or back asks
 * PromotionCalculatedDB for gift data; when there is none, a confirmation dialog must be accepted
 * before finishing.
 */
package com.zenvotec.crm.visit.promotioncase;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonTabActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.framework.debug.YXLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * @class  促销政策领取赠品页面
 * 
 */

@SuppressLint("UseSparseArrays")
public class PromotionCalculateUnfixedGroupActivity extends CommonTabActivity implements
        CommonTabActivity.PageChangeListener {
    
    /**
     * Request code for the calculation activity; onActivityResult acts only on this code.
     */
    private final static int SCREEN_LANDSCAPE = 0;
    
    private LinearLayout mOtherlayout1;
    private LinearLayout mOtherlayout2;
    private boolean mIsModity = false;
    private Bundle mUsedOrder;
    
    /**
     * Shared with the gift-entry page, which mutates this same instance.
     */
    private Map<Integer, ContentValues> mGiftsOrder = new HashMap<Integer, ContentValues>();
    
    private int mCurTabIndex;
    
    private int mType;
    
    private int mShopId;
    private int mPolicyId;
    
    /**
     * Defaults to 2 when the intent has no Multiple extra.
     */
    private int mMultiple;
    
    /**
     * Refreshed from PromotionCalculatedDB on each exit attempt.
     */
    private boolean hasCalculate = false;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initActivity, because addActivityView puts these fields into the child
        // intents.
        initParam();
        initActivity();
    }
    
    private void initParam() {
    	mType = getIntent().getIntExtra("type", 0);
    	mShopId = getIntent().getIntExtra("ShopId", 0);
    	mPolicyId = getIntent().getIntExtra("PolicyId", 0);
    	mUsedOrder = getIntent().getBundleExtra("usedorder");
    	mMultiple = getIntent().getIntExtra("Multiple", 2);
    }
    
    private void initActivity() {
        initLayoutAndTitle(R.layout.common_tab_page2, R.string.visit_promotionpolicycalculateactivity_calculate,
				0, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without gift data for this policy and type, finishing waits for the
						// dialog's confirmation.
						hasCalculate = PromotionCalculatedDB.getInstance().getGiftData(mPolicyId, mType);
						if(!hasCalculate){
							openQueryEndVisitDialog();	
						}else{
							PromotionCalculateUnfixedGroupActivity.this.finish();
						}
					}
				}, null);
        
        ArrayList<String> titleArray = new ArrayList<String>();
        titleArray.add(getResources().getString(R.string.visit_selectgift));
        titleArray.add(getResources().getString(R.string.visit_selectedgift));
        setTitleArray(titleArray);
        
        initView();
        addActivityView();
        setPageChangedListener(this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	YXLog.v("testgroup", "onresume");
    }
    
    @Override
    public void pageChanged(int page) {
        // Page 0 hides the title button; any other page launches the calculation activity with the
        // current gift map.
        if (page == 0) {
            btnTitleRight.setVisibility(View.INVISIBLE);
        } else  {
            //切换到促销计算页面
        	Intent intent = new Intent();
            intent.putExtra("ShopId", mShopId);
        	intent.putExtra("PolicyId", mPolicyId);
        	intent.putExtra("usedorder", mUsedOrder);
        	intent.putExtra("Multiple", mMultiple);
        	intent.putExtra("isTabChild", true);
        	intent.putExtra("type", mType);
        	Bundle mBundle = new Bundle();   
        	// The cast relies on the map being Serializable, as the HashMap created in the field
        	// is.
        	mBundle.putSerializable("giftInfo", (Serializable)mGiftsOrder);  
        	intent.putExtra("giftInfo", mBundle); 
        	intent.setClass(PromotionCalculateUnfixedGroupActivity.this, PromotionPolicyCalculateActivity.class);
			startActivityForResult(intent, SCREEN_LANDSCAPE);
        }
    }

    @Override
    public void addActivityView() {
        mOtherlayout1 = (LinearLayout)findViewById(R.id.linearlayout_other_1);
        Intent intent1 = new Intent(this, AddPromotionCalculateUnfixedActivity.class);
        intent1.putExtra("ShopId", mShopId);
        intent1.putExtra("PolicyId", mPolicyId);
        intent1.putExtra("type", mType);
        // The "test1" and "test2" ids name the two embedded activities in the local activity
        // manager.
        Window window1 = this.getLocalActivityManager().startActivity("test1", intent1);
        View view1 = window1.getDecorView();
        mOtherlayout1.addView(view1, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        
        mOtherlayout2 = (LinearLayout) findViewById(R.id.linearlayout_other_2);
        Intent intent2 = new Intent(this, PromotionPolicyCalculateActivity.class);
        intent2.putExtra("ShopId", mShopId);
        intent2.putExtra("PolicyId", mPolicyId);
        intent2.putExtra("usedorder", mUsedOrder);
        intent2.putExtra("Multiple", mMultiple);
        intent2.putExtra("isTabChild", true);
        intent2.putExtra("type", mType);
        Bundle mBundle = new Bundle();   
    	// Puts in the map as it is while the pages are being built.
    	mBundle.putSerializable("giftInfo", (Serializable)mGiftsOrder);  
    	intent2.putExtra("giftInfo", mBundle);
        Window window2 = this.getLocalActivityManager().startActivity("test2", intent2);
        View view2 = window2.getDecorView();
        mOtherlayout2.addView(view2, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	// A result whose portrait extra is 0 switches back to the gift-entry page; any other value
    	// leaves the page as is.
    	if (data != null && requestCode == SCREEN_LANDSCAPE) {
    		int portrait = data.getExtras().getInt("portrait");
    		if(portrait==0){
    			comeToPage0();
    		}
        }
    }
    
    
    public void setIsModity(boolean isModity) {
        this.mIsModity = isModity;
    }
    
    public boolean getIsModity() {
        return this.mIsModity;
    }
    
    public Map<Integer, ContentValues> getmGiftsOrder() {
		return mGiftsOrder;
	}

	public void setmGiftsOrder(Map<Integer, ContentValues> mGiftsOrder) {
		this.mGiftsOrder = mGiftsOrder;
	}
	
	/**
	 * Clears in place, so the gift-entry page, which fetches the map through getmGiftsOrder, sees
	 * it empty.
	 */
	public void clearmGiftsOrder() {
		this.mGiftsOrder.clear();
	}
	
	//activity 被系统回收调用
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Records the selected tab so onRestoreInstanceState can reopen it.
		mCurTabIndex = getSelectedPage();
		outState.putInt("mCurTabIndex", mCurTabIndex);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mCurTabIndex = savedInstanceState.getInt("mCurTabIndex");
		// 0 reopens page 0; any other saved index opens page 1.
		if (mCurTabIndex == 0) {
			comeToPage0();
		} else {
			comeToPage1();
		}
	}
	
	
	/**
	 * Finishes only when the user confirms; dismissing keeps the activity open.
	 */
	private void openQueryEndVisitDialog() {  
        new DialogView(this, new com.zenvotec.crm.views.DialogView.ConfirmListener() {
            @Override
            public void onClick() {
               PromotionCalculateUnfixedGroupActivity.this.finish();
            }
        }, getResources().getString(R.string.visit_query_nocalculate_end)).show();
    }
	
	
	@Override  
	public void onBackPressed() {  
		// Same check as the title button: back proceeds only once gift data exists, otherwise the
		// dialog decides.
		hasCalculate = PromotionCalculatedDB.getInstance().getGiftData(mPolicyId, mType);
		if(!hasCalculate){
			openQueryEndVisitDialog();	
		}else{
			super.onBackPressed();
		}
	}

}
