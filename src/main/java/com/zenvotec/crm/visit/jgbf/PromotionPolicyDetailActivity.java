/*
 * Shows one promotion policy in three tabs (commodity, gift, detail) hosted inside an
 * ActivityGroup, and writes the user's choice as one row of sales_order_msg. onCreate reads the
 * PolicyId, OpenType, ShopId and Id extras. When OpenType is 1 it loads the saved row first, so
 * the stored policy id and set count are used. createTab passes these values on to the child
 * activities, and onCreate then fetches the commodity and gift instances by tab tag. The right
 * title-bar button checks the count and both child tabs, then calls savetoDB, which reads the
 * children's spinners and text fields to build the row.
 */
package com.zenvotec.crm.visit.jgbf;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

public class PromotionPolicyDetailActivity extends ActivityGroup{
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private EditText editNum;
	private Database db = new Database();
	/**
	 * A value of 1 means an existing row is being edited: it is loaded in onCreate and updated in
	 * savetoDB. Any other value inserts a new row.
	 */
	private int openType;
	private int policyId;
	private int shopId;
	/**
	 * The _id of the sales_order_msg row being edited; it is used only when openType is 1.
	 */
	private int Id;
	
	private TabHost tabHost;
	/**
	 * Index of the tab to show. It stays at the int default of 0 unless onRestoreInstanceState
	 * sets it.
	 */
	private int currentTabNum;
	private PromotionPolicyTabCommodityActivity promotionPolicyTabCommodityActivity;
	private PromotionPolicyTabGiftActivity promotionPolicyTabGiftActivity;
	private LocalActivityManager localActivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_policy_detail);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		
		localActivityManager = this.getLocalActivityManager();
		
		policyId = getIntent().getIntExtra("PolicyId", 0);
		openType = getIntent().getIntExtra("OpenType", 0);
		shopId = getIntent().getIntExtra("ShopId", 0);
		Id = getIntent().getIntExtra("Id", 0);
		
		initTitleBar();
		editNum = (EditText)findViewById(R.id.num);
		
		// For a saved record, the stored policyid replaces the intent value before createTab runs,
		// so the child tabs receive the policy that was actually saved.
		if(openType == 1){
			Cursor cur = null;
			try {
				cur = mSQLiteDatabase.query(true, "sales_order_msg",
							            null, "_id=" + Id, null,
						 				null, null, null, null);			
			}
			catch (Exception e) {
				// 查询失败时不加载已保存的记录
			}
			
			// If the query threw, cur is still null, so the count field stays empty and the
			// intent's policyId is kept.
			if(cur!= null &&cur.getCount()> 0){
				cur.moveToFirst();
				policyId = cur.getInt(cur.getColumnIndex("policyid"));
				
				editNum.setText(cur.getString(cur.getColumnIndex("num")));
			}
			if(cur != null)
				cur.close();
		}

		// Must run after policyId is settled, because its value is copied into the child intents
		// here.
		createTab();

		// getActivity works here only because createTab has already started the child activities
		// under the tags "display" and "gift". The finish button and savetoDB rely on these two
		// references.
		promotionPolicyTabCommodityActivity = (PromotionPolicyTabCommodityActivity)localActivityManager.getActivity("display");
		promotionPolicyTabGiftActivity = (PromotionPolicyTabGiftActivity)localActivityManager.getActivity("gift");
	}
	
	private void createTab(){
		// 创建选项卡标签
		LinearLayout tabIndicator = (LinearLayout)(
				(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.promotion_policy_detail_tab, null);
		
		TextView roadView = (TextView)tabIndicator.findViewById(R.id.display);
		TextView busView = (TextView)tabIndicator.findViewById(R.id.gift);
		TextView taxiView = (TextView)tabIndicator.findViewById(R.id.detail);
		
		// Each label gets one third of the window width, so the three labels fill the tab row.
		roadView.setWidth(Global.G.getWinWidth()/3);
		busView.setWidth(Global.G.getWinWidth()/3);
		taxiView.setWidth(Global.G.getWinWidth()/3);
		
		tabHost = (TabHost) findViewById(R.id.tabhost_top);

		// Tab content given as an Intent needs a LocalActivityManager; without the argument,
		// adding an intent tab throws.
		tabHost.setup(this.getLocalActivityManager()); // 必须带参数

		// Detaches the three labels from the inflated layout. A view that already has a parent
		// cannot be set as a tab indicator.
		tabIndicator.removeAllViews();
		// 创建商品选项卡
		Intent intent1 = new Intent();
		intent1.putExtra("PolicyId", policyId);
		intent1.putExtra("Id", Id);
		intent1.putExtra("OpenType", openType);
		intent1.putExtra("ShopId", shopId);
		intent1.setClass(this, PromotionPolicyTabCommodityActivity.class);
		tabHost.addTab(tabHost.newTabSpec("display").setIndicator(
				roadView).setContent(intent1));
		
		//创建赠品选项卡
		Intent intent21 = new Intent();
		intent21.putExtra("Id", Id);
		intent21.putExtra("PolicyId", policyId);
		intent21.putExtra("OpenType", openType);
		intent21.putExtra("ShopId", shopId);
		intent21.setClass(this, PromotionPolicyTabGiftActivity.class);
		tabHost.addTab(tabHost.newTabSpec("gift").setIndicator(
				busView).setContent(intent21));
		
		//创建详情选项卡
		Intent intent31 = new Intent();
		intent31.putExtra("PolicyId", policyId);
		// The detail tab receives only the policy id, not the record or shop values.
		intent31.setClass(this, PromotionPolicyTabDetailActivity.class);
		tabHost.addTab(tabHost.newTabSpec("detail").setIndicator(
				taxiView).setContent(intent31));
		
		// The first tab was started when it was added. Selecting tabs 2 and 1 starts the detail
		// and gift activities, so both exist before onCreate looks them up, even if currentTabNum
		// is 0.
		tabHost.setCurrentTab(2);
		tabHost.setCurrentTab(1);
		tabHost.setCurrentTab(currentTabNum);
	}
	
	private void initTitleBar() {
		Button btnFinish = (Button)findViewById(R.id.common_btn_left);
        btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		
		((TextView)findViewById(R.id.commontitle_textview)).setText("促销政策详情");
		
		Button btnSearch = (Button)findViewById(R.id.common_btn_right);
		btnSearch.setText("完成");
		btnSearch.setWidth(Global.G.getTwoWidth());
		
		btnSearch.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				// The checks run in this order and stop at the first failure with a warning. First
				// the count must not be empty, and GpsUtils.strToInt must not turn it into 0. Then
				// the gift tab's isComing must be true. Finally both tabs must report a non-zero
				// getNum.
				if(editNum.getText().toString().length() == 0){
					new ShowWarningDialog().openAlertWin(PromotionPolicyDetailActivity.this, "请填写购买套数", false);
					return;
				}
				if(GpsUtils.strToInt(editNum.getText().toString()) == 0){
					new ShowWarningDialog().openAlertWin(PromotionPolicyDetailActivity.this, "购买套数不能为0", false);
					return;
				}
				if(!promotionPolicyTabGiftActivity.isComing()){
					new ShowWarningDialog().openAlertWin(PromotionPolicyDetailActivity.this, "请进行赠品选择", false);
					return;
				}
				if(promotionPolicyTabCommodityActivity.getNum() == 0){
					new ShowWarningDialog().openAlertWin(PromotionPolicyDetailActivity.this, "当前无可购买的套餐", false);
					return;
				}
				if(promotionPolicyTabGiftActivity.getNum() == 0){
					new ShowWarningDialog().openAlertWin(PromotionPolicyDetailActivity.this, "当前无可购买的套餐", false);
					return;
				}
				if(openType == 0)
				{
					// finish() only requests that the activity close. The fields and child views
					// that savetoDB reads are still in place when it runs right after.
					finish();
					savetoDB();		
				}else{
					finish();
					savetoDB();					
				}
			}
		});	
	}
	
	/**
	 * Builds one ContentValues for sales_order_msg from the shop, policy, set count and the rows
	 * chosen in the two tabs. Each row is encoded as "commodityId,bigNum,smallNum", and rows are
	 * joined by ";". For example, rows with ids 12 and 15 and quantities 3/0 and 0/6 give
	 * "12,3,0;15,0,6".
	 */
	protected void savetoDB() {
		ContentValues cv = new ContentValues();
		
		cv.put("shopid",shopId);
		cv.put("policyid", policyId);
		cv.put("num", editNum.getText().toString());
		// Rows saved from this screen are stored with type 1.
		cv.put("type", 1);
		
		String buyString = "";
		int id;
		// Only the first getNum() rows are read. Indices 0 to 4 map to the tab's numbered getters
		// 1 to 5, and any higher index adds nothing.
		for(int i=0; i<promotionPolicyTabCommodityActivity.getNum(); i++){
			if(i == 0)
			{
				// The commodity id is looked up by the selected name and scale strings from the
				// two spinners of that row.
				id = Commodity.getCommodityId(mSQLiteDatabase, (String)promotionPolicyTabCommodityActivity.getCommoditySpinner1().getSelectedItem(),
						         (String)promotionPolicyTabCommodityActivity.getScaleSpinner1().getSelectedItem());
				buyString = buyString + id + ",";
				buyString = buyString + promotionPolicyTabCommodityActivity.getTxtbignum1().getText().toString() + ",";
				buyString = buyString + promotionPolicyTabCommodityActivity.getTxtsmallnum1().getText().toString() + ";";
				// 按第一个商品取经销商及寄库信息
				int[] deliverInfo = BaseInfoReferUtil.getDeliverInfoByGoodsId(mSQLiteDatabase,shopId,id);
				cv.put("franshierid", deliverInfo[0]);
				cv.put("deliverid", deliverInfo[1]);
				cv.put("deliverType", deliverInfo[2]);
			}
			if(i == 1)
			{
				id = Commodity.getCommodityId(mSQLiteDatabase, (String)promotionPolicyTabCommodityActivity.getCommoditySpinner2().getSelectedItem(),
								           (String)promotionPolicyTabCommodityActivity.getScaleSpinner2().getSelectedItem());
				buyString = buyString + id + ",";
				buyString = buyString + promotionPolicyTabCommodityActivity.getTxtbignum2().getText().toString() + ",";
				buyString = buyString + promotionPolicyTabCommodityActivity.getTxtsmallnum2().getText().toString() + ";";
			}
			if(i == 2)
			{
				id = Commodity.getCommodityId(mSQLiteDatabase, (String)promotionPolicyTabCommodityActivity.getCommoditySpinner3().getSelectedItem(),
						           (String)promotionPolicyTabCommodityActivity.getScaleSpinner3().getSelectedItem());
				buyString = buyString + id + ",";
				buyString = buyString + promotionPolicyTabCommodityActivity.getTxtbignum3().getText().toString() + ",";
				buyString = buyString + promotionPolicyTabCommodityActivity.getTxtsmallnum3().getText().toString() + ";";
			}
			if(i == 3)
			{
				id = Commodity.getCommodityId(mSQLiteDatabase, (String)promotionPolicyTabCommodityActivity.getCommoditySpinner4().getSelectedItem(),
						           (String)promotionPolicyTabCommodityActivity.getScaleSpinner4().getSelectedItem());
				buyString = buyString + id + ",";
				buyString = buyString + promotionPolicyTabCommodityActivity.getTxtbignum4().getText().toString() + ",";
				buyString = buyString + promotionPolicyTabCommodityActivity.getTxtsmallnum4().getText().toString() + ";";
			}
			if(i == 4)
			{
				id = Commodity.getCommodityId(mSQLiteDatabase, (String)promotionPolicyTabCommodityActivity.getCommoditySpinner5().getSelectedItem(),
						           (String)promotionPolicyTabCommodityActivity.getScaleSpinner5().getSelectedItem());
				buyString = buyString + id + ",";
				buyString = buyString + promotionPolicyTabCommodityActivity.getTxtbignum5().getText().toString() + ",";
				buyString = buyString + promotionPolicyTabCommodityActivity.getTxtsmallnum5().getText().toString() + ";";
			}
		}
		// Drops the trailing ";" left by the last row. An empty string is stored as is.
		if(buyString.length() > 0)
			buyString = buyString.substring(0,buyString.length() - 1);
		cv.put("buystring", buyString);

		String giftString = "";
		// Same encoding as buystring, but it reads the gift tab's rows.
		for(int i=0; i<promotionPolicyTabGiftActivity.getNum(); i++){
			if(i == 0)
			{
				id  = Commodity.getCommodityId(mSQLiteDatabase, (String)promotionPolicyTabGiftActivity.getCommoditySpinner1().getSelectedItem(),
						           (String)promotionPolicyTabGiftActivity.getScaleSpinner1().getSelectedItem());
				giftString = giftString + id + ",";
				giftString = giftString + promotionPolicyTabGiftActivity.getTxtbignum1().getText().toString() + ",";
				giftString = giftString + promotionPolicyTabGiftActivity.getTxtsmallnum1().getText().toString() + ";";
			}
			if(i == 1)
			{
				id  = Commodity.getCommodityId(mSQLiteDatabase, (String)promotionPolicyTabGiftActivity.getCommoditySpinner2().getSelectedItem(),
						           (String)promotionPolicyTabGiftActivity.getScaleSpinner2().getSelectedItem());
				giftString = giftString + id + ",";
				giftString = giftString + promotionPolicyTabGiftActivity.getTxtbignum2().getText().toString() + ",";
				giftString = giftString + promotionPolicyTabGiftActivity.getTxtsmallnum2().getText().toString() + ";";
			}
			if(i == 2)
			{
				id  = Commodity.getCommodityId(mSQLiteDatabase, (String)promotionPolicyTabGiftActivity.getCommoditySpinner3().getSelectedItem(),
						           (String)promotionPolicyTabGiftActivity.getScaleSpinner3().getSelectedItem());
				giftString = giftString + id + ",";
				giftString = giftString + promotionPolicyTabGiftActivity.getTxtbignum3().getText().toString() + ",";
				giftString = giftString + promotionPolicyTabGiftActivity.getTxtsmallnum3().getText().toString() + ";";
			}
			if(i == 3)
			{
				id  = Commodity.getCommodityId(mSQLiteDatabase, (String)promotionPolicyTabGiftActivity.getCommoditySpinner4().getSelectedItem(),
						           (String)promotionPolicyTabGiftActivity.getScaleSpinner4().getSelectedItem());
				giftString = giftString + id + ",";
				giftString = giftString + promotionPolicyTabGiftActivity.getTxtbignum4().getText().toString() + ",";
				giftString = giftString + promotionPolicyTabGiftActivity.getTxtsmallnum4().getText().toString() + ";";
			}
			if(i == 4)
			{
				id  = Commodity.getCommodityId(mSQLiteDatabase, (String)promotionPolicyTabGiftActivity.getCommoditySpinner5().getSelectedItem(),
						           (String)promotionPolicyTabGiftActivity.getScaleSpinner5().getSelectedItem());
				giftString = giftString + id + ",";
				giftString = giftString + promotionPolicyTabGiftActivity.getTxtbignum5().getText().toString() + ",";
				giftString = giftString + promotionPolicyTabGiftActivity.getTxtsmallnum5().getText().toString() + ";";
			}
		}
		if(giftString.length() > 0)
			giftString = giftString.substring(0,giftString.length() - 1);
		cv.put("giftstring", giftString);
		// Ties the order to the start time of the visit currently held by the application.
		cv.put("visittime", crmApplication.getVisitInfo().getStartTime());

		
		// Edit mode updates the row whose _id equals Id; otherwise a new row is appended.
		if(openType == 1)
		{
			db.UpData(mSQLiteDatabase, cv, "sales_order_msg", "_id", Id);
		}else
			db.AddData(mSQLiteDatabase, cv, "sales_order_msg");		
	}
	
	/**
	 * This runs after onCreate, so the saved values override the intent extras and the saved tab
	 * is selected. The child tabs, however, were already created with the intent values.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		currentTabNum = savedInstanceState.getInt("currentTabNum");
		openType = savedInstanceState.getInt("openType");
		policyId = savedInstanceState.getInt("policyId");
		shopId = savedInstanceState.getInt("shopId");
		Id = savedInstanceState.getInt("Id");
		tabHost.setCurrentTab(currentTabNum);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Reads the live tab index so the same tab can be reselected after re-creation.
		currentTabNum = tabHost.getCurrentTab();
		outState.putInt("currentTabNum", currentTabNum);
		outState.putInt("openType", openType);
		outState.putInt("policyId", policyId);
		outState.putInt("shopId", shopId);
		outState.putInt("Id", Id);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the view references once the activity is destroyed.
		tabHost = null;
		editNum = null;

	}
}
