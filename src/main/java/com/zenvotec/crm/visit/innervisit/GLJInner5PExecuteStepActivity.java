/*
 * Shows a fixed five-row menu of 5P execution steps for the shop being visited and opens a
 * different screen for each row. onCreate reads the shop id, KA id and read-only flag from the
 * launching intent, builds the row list, wires the title-bar buttons and the list, then binds the
 * adapter. A row tap forwards ShopId and noEdit to the chosen screen, and KAId only to the
 * shelf-execution screen. The left button closes this screen, while the right button records the
 * visiting-shop state and returns to the main tab screen.
 */
package com.zenvotec.crm.visit.innervisit;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.MainTabActivity;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisittingShop;
import com.zenvotec.crm.visit.xlbf.GLJZGCashNumActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GLJInner5PExecuteStepActivity extends Activity
{
	private CrmApplication crmApplication;
	/**
	 * Parallel to mViewIds: the map key "text" in each row is drawn into the view with id
	 * R.id.text, so both arrays must keep the same length and order.
	 */
	private String[] mColumnNames = {"text"};
	private final int[] mViewIds = {R.id.text};
	private List<Map<String, String>> mItems = null;
	private ListView listview;
	private TextView leftButton, rightButton;
	private String[] strArr;
	private int shopId;
	private int kaId;
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Passed on unchanged to every step screen; false when the launching intent does not set it.
	 */
	private boolean noEdit = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview1);
		crmApplication = (CrmApplication) getApplication();
		sqLiteDatabase = crmApplication.getSQLDatabase();
		// Order matters: initData must fill mItems before resetAdapter binds it, and initTitleBar
		// and the findViewById for listview must run before setListeners, or the listener calls
		// would hit null views.
		initData();
		initTitleBar();
		listview = (ListView) findViewById(R.id.listview);
		setListeners();
		resetAdapter();
	}

	private void initData()
	{
		// Missing extras fall back to 0 for both ids rather than failing.
		shopId = getIntent().getIntExtra("ShopId", 0);	
		kaId = getIntent().getIntExtra("KAId", 0);
		noEdit = getIntent().getBooleanExtra("noEdit", false);
		// The array order defines the list positions, and the switch in itemListener depends on
		// it: index 0 opens necessary distribution, 2 the shelf execution, and 4 the cash-desk
		// count.
		strArr = new String[5];
		strArr[0] = "1. 必需单品分销";
		strArr[1] = "2. 货架占有率";	
		strArr[2] = "3. 货架执行情况";
		strArr[3] = "4. 货架外陈列执行情况";
		strArr[4] = "5. 收银台数量";
		mItems = new ArrayList<Map<String, String>>();
		mItems.clear();
		Map<String, String> item;
		for (int i = 0; i < strArr.length; i++) 
		{
			item = new HashMap<String, String>();
			item.put(mColumnNames[0], strArr[i]);
			mItems.add(item);
		}
	}
	
	private void initTitleBar()
	{
		TextView titleTV = (TextView)findViewById(R.id.commontitle_textview);
		titleTV.setText("5P执行追踪");
		leftButton = (TextView) findViewById(R.id.common_btn_left);
		// Both title-bar buttons get the same global width so the title stays centred.
		leftButton.setWidth(Global.G.getTwoWidth());
		rightButton = (TextView) findViewById(R.id.common_btn_right);
		rightButton.setWidth(Global.G.getTwoWidth());
		rightButton.setText("首页");
	}
	
	private void setListeners() 
	{
		leftButton.setOnClickListener(leftListener);
		rightButton.setOnClickListener(rightListener);
		listview.setOnItemClickListener(itemListener);			
	}
	
	private void resetAdapter() 
	{		
		SimpleAdapter poiadapter = new SimpleAdapter(this, mItems,
				R.layout.common_listview_item2, mColumnNames, mViewIds);
		
		listview.setAdapter(poiadapter);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() 
	{		
		super.onDestroy();
		// Drops the row data references once the activity is gone.
		mItems = null;
		strArr = null;
	}
	
	private View.OnClickListener leftListener = new ZenvotecOnClickListener(){
		@Override
		public void onNewClick(View v) 
		{
			finish();
		}		
	};
	
	private View.OnClickListener rightListener = new ZenvotecOnClickListener(){
		@Override
		public void onNewClick(View v) 
		{
			// Saves the current visiting-shop info to the app database before leaving.
			VisittingShop.setVisittingShopInfo(2, sqLiteDatabase);
			Intent intent = new Intent();
			// CLEAR_TOP with SINGLE_TOP reuses an existing MainTabActivity in the back stack and
			// finishes every activity above it, including this one, instead of stacking a new
			// copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(GLJInner5PExecuteStepActivity.this, MainTabActivity.class);
			startActivity(intent);
		}		
	};
	
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) 
		{
			Intent intent = new Intent();
			// Every target screen gets the shop id and the read-only flag, so they open in the
			// same edit mode as this menu.
			intent.putExtra("ShopId", shopId);
			intent.putExtra("noEdit", noEdit);
			// pos is the row index in mItems. For example, tapping the third row gives pos 2,
			// which adds KAId and opens the shelf-execution screen. The default branch cannot be
			// reached while the menu has exactly five rows.
			switch(pos)
			{
			case 0://必需单品分销
				intent.setClass(GLJInner5PExecuteStepActivity.this, GLJInnerNecessarySellActivityGroup.class);
				startActivity(intent);
				break;
			case 1://货架占有率
				intent.setClass(GLJInner5PExecuteStepActivity.this, GLJInnerShelfRatioActivityGroup.class);
				startActivity(intent);
				break;
			case 2://货架执行
				intent.putExtra("KAId", kaId);
				intent.setClass(GLJInner5PExecuteStepActivity.this, GLJInnerShelfExecuteActivity.class);
				startActivity(intent);
				break;
			case 3://货架外陈列执行情况
				intent.setClass(GLJInner5PExecuteStepActivity.this, GLJInnerShelfOutActivity.class);
				startActivity(intent);
				break;
			case 4://收银台数量
				intent.setClass(GLJInner5PExecuteStepActivity.this, GLJZGCashNumActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
