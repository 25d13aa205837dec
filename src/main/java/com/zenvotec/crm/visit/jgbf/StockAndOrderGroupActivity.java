/*
 * Hosts three embedded activities for one shop as tabs: a stock manager ("neworder"), a promotion
 * policy list ("promotion") and a collect screen ("collect"). Each is started through the local
 * activity manager, and its decor view is added to a LinearLayout. Switching tabs flips the
 * layouts' visibility and the tab buttons' backgrounds, and records the choice in tabIndex. The
 * collect screen is only built the first time it is selected, guarded by isFirst. The number of
 * applicable promotions, counted once at startup, picks the first tab. Together with mModifyFlag
 * it decides whether the back key or the left title button may close the screen.
 */
package com.zenvotec.crm.visit.jgbf;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

public class StockAndOrderGroupActivity extends ActivityGroup{
	private CrmApplication	  crmApplication;
	// 保存CollectActivity的引用 
	private CollectActivity collectActivity;
	// 模拟Tab中的Tab标签界面 
	private Button btnOrder, btnCollect, btnPromotion;
	/**
	 * Stays true until the collect sub-activity is started. After that collectActivity is
	 * non-null, and onResume forwards resumes to it.
	 */
	private boolean isFirst = true;
	// 用来存放TabContent 
	private LinearLayout orderLayout, collectLayout, promotionLayout;
	// 店铺id 
	private int shopId;
	// 订单列表是否有对象被修改的标志 
	private boolean mModifyFlag = false;
	// 当前界面显示的tab索引 
	private int tabIndex = 0;
	private SQLiteDatabase    mSQLiteDatabase;
	// 当前店铺参与促销策略个数 
	private int mPromotionNum;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_xlbf_ordermanager);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		shopId = getIntent().getIntExtra("ShopId", 0);
		// Must be counted before createTab, because the count chooses which tab is shown first.
		mPromotionNum = getPromotionNum();
		
		// initTitleBar must run before createTab, because createTab sets backgrounds on btnOrder
		// and btnCollect, which only exist after this call.
		initTitleBar();
		createTab();
	}
	
	private void initTitleBar(){
		btnPromotion = (Button)findViewById(R.id.common_btn_right);
		btnPromotion.setVisibility(View.VISIBLE);
		btnPromotion.setText("促销");
		btnPromotion.setWidth(Global.G.getTwoWidth());
		btnPromotion.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
            	// The promotion button's own background is never changed; only the other two
            	// buttons are reset to normal.
            	tabIndex = 2;
            	promotionLayout.setVisibility(View.VISIBLE);
    			collectLayout.setVisibility(View.INVISIBLE);
    			orderLayout.setVisibility(View.INVISIBLE);
    			btnOrder.setBackgroundResource(R.drawable.cx_tab_normal_bg);
    			btnCollect.setBackgroundResource(R.drawable.cx_tab_normal_bg);
            }
        });
		
		// Each tab button gets half the window minus the title-button width. For example, 720/2 −
		// 200 = 160. If that is zero or negative, for example a two-width of 400, the fallback is
		// 720/4 = 180.
		int btnWidth = Global.G.getWinWidth()/2 - Global.G.getTwoWidth();
		if(btnWidth <= 0){
			btnWidth = Global.G.getWinWidth()/4;
		}
		btnCollect = (Button)findViewById(R.id.order_new);
		btnCollect.setText("汇总");
		btnCollect.setVisibility(View.VISIBLE);
		btnCollect.setWidth(btnWidth);
		btnCollect.setOnClickListener(new ZenvotecOnClickListener() {		
			@Override
			public void onNewClick(View v) {
				tabIndex = 1;
				// The first selection creates the collect sub-activity and attaches its view.
				// Later selections only call its onResume so it refreshes its data.
				if(isFirst)
				{
					isFirst = false;
					Intent intent1 = new Intent(StockAndOrderGroupActivity.this, CollectActivity.class);
					intent1.putExtra("ShopId", shopId);
					Window subActivity1 = getLocalActivityManager()
						.startActivity("collect", intent1);
					collectLayout.addView(subActivity1.getDecorView(), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					collectActivity = (CollectActivity)getLocalActivityManager()
						.getActivity("collect");
				}
				else
				{
					collectActivity.onResume();
				}
				btnOrder.setBackgroundResource(R.drawable.cx_tab_normal_bg);
				btnCollect.setBackgroundResource(R.drawable.cx_tab_select_bg);
				promotionLayout.setVisibility(View.INVISIBLE);
				collectLayout.setVisibility(View.VISIBLE);
				orderLayout.setVisibility(View.INVISIBLE);
			}
		});

		btnOrder = (Button)findViewById(R.id.order_collect);
		btnOrder.setText("管理");
		btnOrder.setVisibility(View.VISIBLE);
		btnOrder.setWidth(btnWidth);
		btnOrder.setOnClickListener(new ZenvotecOnClickListener() {		
			@Override
			public void onNewClick(View v) {
				tabIndex = 0;
				promotionLayout.setVisibility(View.INVISIBLE);
				collectLayout.setVisibility(View.INVISIBLE);
				orderLayout.setVisibility(View.VISIBLE);
				btnOrder.setBackgroundResource(R.drawable.cx_tab_select_bg);
				btnCollect.setBackgroundResource(R.drawable.cx_tab_normal_bg);
		
				// "neworder" is always started in createTab, so this lookup finds the stock screen
				// and resumes it to refresh it.
				StockManagerActivity stockActivity = (StockManagerActivity)getLocalActivityManager()
				.getActivity("neworder");
				stockActivity.onResume();	
			}
		});							
		
		// Despite the variable name, this left title button exits through the same check as the
		// back key.
		Button btnSearch = (Button)findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {		
			@Override
			public void onNewClick(View v) {
				openQueryExit(StockAndOrderGroupActivity.this);
				
			}
		});				
	}
	
	/**
	 * Closes the screen unless promotions apply and the order was changed. In that case it only
	 * shows a toast asking for a promotion calculation. With mPromotionNum 0, it finishes even
	 * when the order is modified.
	 */
	public void openQueryExit(Context context) {
        if(0 < mPromotionNum && mModifyFlag){
        	Toast.makeText(context,"当前订单有改动，请进行促销计算", Toast.LENGTH_SHORT).show();
        }else{
        	finish();
        }
    }
	
	public void setOrderModifyFlag(boolean flag){
		mModifyFlag = flag;
	}
	
	/**
	 * The order and promotion screens are started at once, while the collect layout is left empty
	 * until its tab is first chosen.
	 */
	private void createTab(){
		orderLayout = (LinearLayout)findViewById(R.id.layout_new);
		Intent intent2 = new Intent();
		intent2.setClass(this, StockManagerActivity.class);
		intent2.putExtra("ShopId", shopId);
		Window subActivity2 = getLocalActivityManager()
					.startActivity("neworder", intent2);
		orderLayout.addView(subActivity2.getDecorView(), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		collectLayout = (LinearLayout)findViewById(R.id.layout_collect);
		
		promotionLayout = (LinearLayout) findViewById(R.id.layout_promotion);
		Intent intent3 = new Intent(StockAndOrderGroupActivity.this, PromotionPolicyTabActivity.class);		
		intent3.putExtra("ShopId", shopId);
		Window subActivity3 = getLocalActivityManager().startActivity("promotion", intent3);
		promotionLayout.addView(subActivity3.getDecorView(), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		// When any promotion applies, the promotion tab opens first; otherwise the manage tab
		// does.
		if(mPromotionNum > 0)
		{
			tabIndex = 2;
			collectLayout.setVisibility(View.INVISIBLE);
			orderLayout.setVisibility(View.INVISIBLE);
			promotionLayout.setVisibility(View.VISIBLE);
			btnOrder.setBackgroundResource(R.drawable.cx_tab_normal_bg);
			btnCollect.setBackgroundResource(R.drawable.cx_tab_normal_bg);
		}
		else
		{
			tabIndex = 0;
			collectLayout.setVisibility(View.INVISIBLE);
			orderLayout.setVisibility(View.VISIBLE);
			promotionLayout.setVisibility(View.INVISIBLE);
			btnOrder.setBackgroundResource(R.drawable.cx_tab_select_bg);
			btnCollect.setBackgroundResource(R.drawable.cx_tab_normal_bg);
		}
	}
	
	/**
	 * 获取当前商户可进行的促销数
	 */
	private int getPromotionNum(){
		// Scans every row of the policy table, not just those for this shop; the distinct query
		// merges identical rows. A row counts only if it is not overdue by BeginTime/EndTime and
		// isPolicyCanExist accepts it for this shop's StrChannel and StrFranchiser. For example,
		// three rows with one overdue and one rejected give 1.
		int num = 0;
			
		Cursor cur = null;		
		try
		{
			cur = mSQLiteDatabase.query(true, "table_dn_querypolicypromotionack", null,
					null, null, null, null, null, null);
		}catch(Exception e){
			if(null != cur){
				cur.close();
			}
		}
		// A failed query or an empty table leaves the count at 0.
		if (cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			do {
				String startdate = cur
						.getString(cur.getColumnIndex("BeginTime"));
				String enddate = cur.getString(cur
						.getColumnIndex("EndTime"));
				boolean overdue = GpsUtils.isPolicyOverdue(startdate, enddate);
				if(!overdue){
					boolean valid = BaseInfoReferUtil.isPolicyCanExist(mSQLiteDatabase, 
							shopId,
							cur.getString(cur
									.getColumnIndex("StrChannel")),
									cur.getString(cur
											.getColumnIndex("StrFranchiser")));
					if(valid){
						num++;
					}
				}
					
			} while (cur.moveToNext());
		}
		
		if (cur != null){
				cur.close();
		}
		
		return num;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so the system never closes the group directly; openQueryExit
		// decides.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openQueryExit(StockAndOrderGroupActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		collectActivity = null;
		collectLayout = null;
		orderLayout = null;
		promotionLayout = null;
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Guarded because collectActivity is null until the collect tab has been opened once.
		if(!isFirst)
		{
			collectActivity.onResume();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("mModifyFlag", mModifyFlag);
		outState.putInt("tabIndex", tabIndex);
		// Besides the tab state, the application's visit data is persisted at the same moment.
		crmApplication.saveVisitInfoData();
	}	

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mModifyFlag = savedInstanceState.getBoolean("mModifyFlag");
		tabIndex = savedInstanceState.getInt("tabIndex");
		// Re-applies the saved tab. For tab 1, the collect screen is rebuilt if this instance has
		// not created it yet, since onCreate always starts with isFirst true and an empty collect
		// layout.
		if(tabIndex == 0)
		{
			collectLayout.setVisibility(View.INVISIBLE);
			orderLayout.setVisibility(View.VISIBLE);
			promotionLayout.setVisibility(View.INVISIBLE);
			btnOrder.setBackgroundResource(R.drawable.cx_tab_select_bg);
			btnCollect.setBackgroundResource(R.drawable.cx_tab_normal_bg);
		}
		else if(tabIndex == 1)
		{
			if(isFirst)
			{
				isFirst = false;
				Intent intent1 = new Intent(StockAndOrderGroupActivity.this, CollectActivity.class);
				intent1.putExtra("ShopId", shopId);
				Window subActivity1 = getLocalActivityManager()
					.startActivity("collect", intent1);
				collectLayout.addView(subActivity1.getDecorView(), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				collectActivity = (CollectActivity)getLocalActivityManager()
					.getActivity("collect");
			}
			else
			{
				collectActivity.onResume();
			}
			collectLayout.setVisibility(View.VISIBLE);
			orderLayout.setVisibility(View.INVISIBLE);
			promotionLayout.setVisibility(View.INVISIBLE);
			btnOrder.setBackgroundResource(R.drawable.cx_tab_normal_bg);
			btnCollect.setBackgroundResource(R.drawable.cx_tab_select_bg);
		}
		else if(tabIndex == 2)
		{
			collectLayout.setVisibility(View.INVISIBLE);
			orderLayout.setVisibility(View.INVISIBLE);
			promotionLayout.setVisibility(View.VISIBLE);
			btnOrder.setBackgroundResource(R.drawable.cx_tab_normal_bg);
			btnCollect.setBackgroundResource(R.drawable.cx_tab_normal_bg);
		}
	}	
}
