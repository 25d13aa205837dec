/*
 * Shows a fixed menu of 5P execution-tracking steps for one shop visit and opens the matching
 * detail screen when a row is tapped. onCreate reads the shop, KA, supply mode, display mode and
 * read-only flag from the launching intent. It then builds the row labels, finds the views,
 * attaches listeners and sets the adapter, in that order, because the listeners and adapter need
 * the views first. The IsShowDTMode extra puts the distribution and shelf-share steps in front of
 * the rows. The GLJ_CXZGBF visit type replaces the promotion-tool step with an off-shelf display
 * step and adds a checkout count step. A tap is routed by its position through executeDTStep or
 * executeIDTStep, which pass the stored extras on to the chosen screen.
 */
package com.zenvotec.crm.visit.xlbf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.MainTabActivity;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisittingShop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GLJ5PExecuteStateActivity extends Activity{
	private CrmApplication crmApplication;
	private SQLiteDatabase sqLiteDatabase;
	private ListView listview;
	private TextView rightButton,leftButton;
	private int shopId;
	private int kaId;
	private int supplyMode;
	/**
	 * Each list row is a map whose single key "text" SimpleAdapter copies into the view with id
	 * R.id.text, so the two arrays must keep the same length and order.
	 */
	private String[] mColumnNames = {"text"};
	private final int[] mViewIds = { R.id.text};
	private List<Map<String, String>> mItems = null;
	/**
	 * Read once in onCreate, it decides both the row labels built in initData and which dispatcher
	 * handles a tap.
	 */
	private Boolean mIsShowDTMode;
	private String[] strArr;
	/**
	 * Passed unchanged to every detail screen opened from here.
	 */
	private boolean noEdit = false;
	/**
	 * Used only for building the labels, while the dispatchers read Global.G.getVisitType() again,
	 * so both must see the same type for the labels and targets to line up.
	 */
	private Config.VisitType mVisitType;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview1);
		this.crmApplication = (CrmApplication) getApplication();
		sqLiteDatabase = crmApplication.getSQLDatabase();
		shopId = getIntent().getIntExtra("ShopId", 0);
		kaId = getIntent().getIntExtra("KAId", 0);
		supplyMode = getIntent().getIntExtra("supplyMode", 2);
		mIsShowDTMode = getIntent().getBooleanExtra("IsShowDTMode", false);
		noEdit = getIntent().getBooleanExtra("noEdit",false);
		mVisitType = Global.G.getVisitType();
		initData();
		findViews();
		setListeners();
		resetAdapter();
	}
	/**
	 * The row order here is what the switch statements below rely on: the label at strArr[n] must
	 * be handled by case n. For example, DT mode with GLJ_CXZGBF gives five rows, and tapping the
	 * fifth (position 4) opens the checkout count screen. Non-DT mode without that type gives only
	 * two rows, at positions 0 and 1.
	 */
	private void initData() {
		if (mIsShowDTMode) {
			if (mVisitType == Config.VisitType.GLJ_CXZGBF){
				strArr = new String[] { "1. 必需单品分销", "2. 货架占有率", "3. 货架执行情况",
						"4. 货架外陈列执行情况", "5. 收银台数量" };
			}else{
				strArr = new String[] { "1. 必需单品分销", "2. 货架占有率", "3. 货架执行情况",
						"4. 助销工具陈列执行情况"};
			}
		} else {
			if (mVisitType == Config.VisitType.GLJ_CXZGBF){
				strArr = new String[] { "1. 货架执行情况", "2. 货架外陈列执行情况", "3. 收银台数量" };
			}else{
				strArr = new String[] { "1. 货架执行情况", "2. 助销工具陈列执行情况"};
			}
		}
		mItems = new ArrayList<Map<String, String>>();
		mItems.clear();
		// Each label is wrapped in its own map so the adapter can read it under the "text" key.
		for (int i = 0; i < strArr.length; i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put(mColumnNames[0], strArr[i]);
			mItems.add(item);
		}
	}
	private void findViews(){
		initTitleView();
		listview = (ListView)this.findViewById(R.id.listview);
	}
	
	private void initTitleView() {
		((TextView) findViewById(R.id.commontitle_textview)).setText("5P执行追踪");
		leftButton = (TextView)findViewById(R.id.common_btn_left);
		leftButton.setWidth(Global.G.getTwoWidth());
		rightButton = (TextView)findViewById(R.id.common_btn_right);
		rightButton.setWidth(Global.G.getTwoWidth());
		rightButton.setText("首页");
	}
	
	private void setListeners(){
		leftButton.setOnClickListener(leftListener);
		rightButton.setOnClickListener(rightListener);
		listview.setOnItemClickListener(itemListener);
	}
	private void resetAdapter(){
		SimpleAdapter poiadapter = new SimpleAdapter(this, mItems,
				R.layout.common_listview_item2, mColumnNames, mViewIds);
		listview.setAdapter(poiadapter);
	}
	/**
	 * The left title button only closes this screen, going back to whatever started it.
	 */
	private View.OnClickListener leftListener = new ZenvotecOnClickListener() {
		
		@Override
		public void onNewClick(View v) {
			finish();
		}
	};
	private View.OnClickListener rightListener = new ZenvotecOnClickListener() {
		
		@Override
		public void onNewClick(View v) {
			VisittingShop.setVisittingShopInfo(2, sqLiteDatabase);
			
			Intent intent = new Intent();
			// CLEAR_TOP together with SINGLE_TOP returns to a MainTabActivity already in the task,
			// finishing every activity above it and delivering the intent to that instance instead
			// of creating a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(GLJ5PExecuteStateActivity.this,MainTabActivity.class);
			startActivity(intent);
			
		}
	};
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// The same position means a different step in each mode, so the mode flag picks the
			// dispatcher.
			if (mIsShowDTMode) {
				executeDTStep(pos);
			} else {
				executeIDTStep(pos);
			}
		}

	};

	/**
	 * In non-DT mode, position 0 is shelf execution, 1 is off-shelf or promotion-tool display and
	 * 2 is checkout count. Only the shelf screen also receives KAId and supplyMode, and a position
	 * with no case does nothing.
	 */
	private void executeIDTStep(int pos) {
		switch (pos) {
		case 0:
			Intent intent_shelf = new Intent();
			intent_shelf.putExtra("ShopId", shopId);
			intent_shelf.putExtra("KAId", kaId);
			intent_shelf.putExtra("supplyMode", supplyMode);
			intent_shelf.putExtra("noEdit",noEdit);
			// The CXZGBF visit type has its own shelf screen, and all other types share the
			// general one.
			if (Global.G.getVisitType() == Config.VisitType.GLJ_CXZGBF){				
				intent_shelf.setClass(this, GLJZGGoodsShelfExecuteStatusActivity.class);
			}else{				
				intent_shelf.setClass(this, GLJGoodsShelfExecuteStatusActivity.class);
			}
			startActivity(intent_shelf);
			break;
		case 1:
			Intent intent_outdisplay = new Intent();
			intent_outdisplay.putExtra("ShopId", shopId);
			intent_outdisplay.putExtra("noEdit",noEdit);
			if (Global.G.getVisitType() == Config.VisitType.GLJ_CXZGBF){				
				intent_outdisplay.setClass(this, GLJShelfOutDisplayExecuteActivity.class);
			}else{				
				intent_outdisplay.setClass(this, GLJDisplayExecuteStateActivity.class);
			}
			startActivity(intent_outdisplay);
			break;
		// A third row exists only in the CXZGBF list, where it carries the checkout count label.
		case 2:
			Intent cashbox = new Intent();
			cashbox.putExtra("ShopId", shopId);
			cashbox.putExtra("noEdit",noEdit);
			cashbox.setClass(this, GLJZGCashNumActivity.class);
			startActivity(cashbox);
			break;
		}
	}

	/**
	 * The DT dispatcher has the same targets as executeIDTStep moved down by two, with
	 * necessary-item distribution at 0 and shelf share at 1 placed in front. For example, position
	 * 3 here opens the same screen as position 1 in non-DT mode.
	 */
	private void executeDTStep(int pos) {
		switch (pos) {
		case 0:
			Intent intent_single = new Intent();
			intent_single.putExtra("ShopId", shopId);
			if (Global.G.getVisitType() == Config.VisitType.GLJ_CXZGBF){				
				intent_single.setClass(this, GLJZGNecessarySellActivity.class);
			}else{
				intent_single.setClass(this, GLJNecessarySellActivity.class);
			}
			intent_single.putExtra("noEdit",noEdit);
			startActivity(intent_single);
			break;
		case 1:
			Intent intent_shelf_per = new Intent();
			intent_shelf_per.putExtra("ShopId", shopId);
			// Shelf share uses one screen for every visit type.
			intent_shelf_per.setClass(this, GLJGoodsShelfRatioActivity.class);
			intent_shelf_per.putExtra("noEdit",noEdit);
			startActivity(intent_shelf_per);
			break;
		case 2:
			Intent intent_shelf = new Intent();
			intent_shelf.putExtra("ShopId", shopId);
			intent_shelf.putExtra("KAId", kaId);
			intent_shelf.putExtra("supplyMode", supplyMode);
			intent_shelf.putExtra("noEdit",noEdit);
			if (Global.G.getVisitType() == Config.VisitType.GLJ_CXZGBF){				
				intent_shelf.setClass(this, GLJZGGoodsShelfExecuteStatusActivity.class);
			}else{				
				intent_shelf.setClass(this, GLJGoodsShelfExecuteStatusActivity.class);
			}
			startActivity(intent_shelf);
			break;
		case 3:
			Intent intent_outdisplay = new Intent();
			intent_outdisplay.putExtra("ShopId", shopId);
			intent_outdisplay.putExtra("noEdit",noEdit);
			if (Global.G.getVisitType() == Config.VisitType.GLJ_CXZGBF){				
				intent_outdisplay.setClass(this, GLJShelfOutDisplayExecuteActivity.class);
			}else{				
				intent_outdisplay.setClass(this, GLJDisplayExecuteStateActivity.class);
			}
			startActivity(intent_outdisplay);
			break;
		// The fifth row is present only for GLJ_CXZGBF.
		case 4:
			Intent cashbox = new Intent();
			cashbox.putExtra("ShopId", shopId);
			cashbox.putExtra("noEdit",noEdit);
			cashbox.setClass(this, GLJZGCashNumActivity.class);
			startActivity(cashbox);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		// Back finishes this screen directly and reports the key as handled, so the default
		// handling is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
	@Override
	protected void onPause() {
		super.onPause();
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The row data is dropped with the activity, and a new list is built on the next onCreate.
		mItems = null;
		strArr = null;
	}
}
