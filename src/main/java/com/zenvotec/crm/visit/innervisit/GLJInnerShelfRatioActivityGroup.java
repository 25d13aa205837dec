/*
 * Shows a three-tab screen in which each tab embeds a GLJInnerShellRatioNewActivity for one shelf
 * type, taken from the "ShelfOccupancy" code list. onCreate loads the shared database, fills the
 * parallel id and name lists, sets up the title bar and then builds the tabs. The shop id and the
 * noEdit flag from the launching intent are passed on to every tab, together with that tab's
 * shelf-type id. The back key is swallowed, so the only way out is the left title button. The
 * selected tab index is saved and restored with the instance state.
 */
package com.zenvotec.crm.visit.innervisit;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

import java.util.ArrayList;

public class GLJInnerShelfRatioActivityGroup extends ActivityGroup{
	private SQLiteDatabase    sqLiteDatabase;	
	private CrmApplication    crmApplication;
	private TabHost           mTabHost;
	private int               shopId;
	/**
	 * Parallel lists in which index i of each describes tab i; after initData they hold at least
	 * three entries.
	 */
	private ArrayList<Integer> executionIdArray=new ArrayList<Integer>();
	private ArrayList<String>  executionNameArray=new ArrayList<String>();
	private Button             mBtnFinish;
	private boolean            noEdit=false;
	private int               mCurrentTab=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_tabhost_view);	
		crmApplication=(CrmApplication)getApplication();
		sqLiteDatabase= crmApplication.getSQLDatabase();
		// initData has to run before createTab, because createTab reads shopId, noEdit and both
		// lists.
		initData();
		initTitleBar();
		createTab();	
	}
	
	// 读取货架类型，不足三个时用“其它”补齐
	private void initData(){
		shopId= getIntent().getIntExtra("ShopId", 0);
		noEdit=getIntent().getBooleanExtra("noEdit", false);
		Auxinfo.getUserCode(sqLiteDatabase, executionIdArray, executionNameArray, "ShelfOccupancy");
		// If the lookup returns only one type, this loop adds two entries with id 3 and name "其它",
		// so the second and third tabs both get ExecuteId 3; entries past the third are kept but
		// never get a tab.
		for(int i=executionIdArray.size();i<3;i++){
			executionIdArray.add(3);
			executionNameArray.add("其它");
		}
	}
	
	private void createTab(){	
		LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
		// The inflated layout only supplies the three indicator TextViews; removeAllViews detaches
		// them so each can become a tab indicator in the TabHost.
		LinearLayout mLayout=(LinearLayout)mInflater.inflate(R.layout.common_tabwidget_view1, null);	
		TextView txtTP=(TextView)mLayout.findViewById(R.id.tab1);
		TextView txtTB=(TextView)mLayout.findViewById(R.id.tab2);
		TextView txtMW=(TextView)mLayout.findViewById(R.id.tab3);	
		if(executionNameArray!=null){
			// After the padding in initData this holds, and only the first three entries are used.
			if(executionNameArray.size()>=3){
				mTabHost=(TabHost)findViewById(R.id.tabhost_top);
				// Setting up with the local activity manager is needed before adding tabs whose
				// content is an Intent.
				mTabHost.setup(this.getLocalActivityManager());    
		        mLayout.removeAllViews();        
		        txtTP.setText(executionNameArray.get(0));
		        // Each indicator takes a third of the window width so that the three tabs fill one
		        // row.
		        txtTP.setWidth(Global.G.getWinWidth()/3);
		        Intent intent1=new Intent();
				intent1.putExtra("ShopId", shopId);
				intent1.putExtra("noEdit", noEdit);
				intent1.putExtra("ExecuteId", executionIdArray.get(0));
				intent1.setClass(this, GLJInnerShellRatioNewActivity.class);
		        // The child reads ShopId, noEdit and ExecuteId from this intent in its own
		        // initData.
		        mTabHost.addTab(mTabHost.newTabSpec("tp").setIndicator(txtTP).setContent(intent1));	       
		        txtTB.setText(executionNameArray.get(1));
		        txtTB.setWidth(Global.G.getWinWidth()/3);
		        Intent intent2=new Intent();
				intent2.putExtra("ShopId", shopId);
				intent2.putExtra("noEdit", noEdit);
				intent2.putExtra("ExecuteId", executionIdArray.get(1));
				intent2.setClass(this, GLJInnerShellRatioNewActivity.class);
		        mTabHost.addTab(mTabHost.newTabSpec("tb").setIndicator(txtTB).setContent(intent2));
		        txtMW.setText(executionNameArray.get(2));
		        txtMW.setWidth(Global.G.getWinWidth()/3);
		        Intent intent3=new Intent();
				intent3.putExtra("ShopId", shopId);
				intent3.putExtra("noEdit", noEdit);
				intent3.putExtra("ExecuteId", executionIdArray.get(2));
				intent3.setClass(this, GLJInnerShellRatioNewActivity.class);
		        mTabHost.addTab(mTabHost.newTabSpec("mw").setIndicator(txtMW).setContent(intent3));  
			}	
		}
	}
	
	
	/** 初始化标题栏 */
	private void initTitleBar() {				
		mBtnFinish = (Button) findViewById(R.id.common_btn_right);
		mBtnFinish.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.commontitle_textview);
		title.setText("货架占有率");
		
		Button btnSearch = (Button) this.findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		// The left title button is the only exit, since onKeyDown consumes the back key.
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				GLJInnerShelfRatioActivityGroup.this.finish();
			}
		});
	}
	
	
	/**
	 * Returns the shelf-type id of the selected tab, or 0 when the list is empty or the tab index
	 * lies past its end; it reads mTabHost, so it is only usable after onCreate.
	 */
	public int getExecuteId(){
		int tab=mTabHost.getCurrentTab();
		if(executionIdArray.size()==0||tab>executionIdArray.size()-1){
			return 0;
		}
		return executionIdArray.get(tab);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press, so the system never finishes the group this way.
		if( KeyEvent.KEYCODE_BACK == keyCode)
		{
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();	
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the selected tab under "mCurrentTab".
		mCurrentTab = mTabHost.getCurrentTab();
		outState.putInt("mCurrentTab", mCurrentTab);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Tabs were rebuilt in onCreate before this runs, so the saved index selects an existing
		// tab.
		mCurrentTab = savedInstanceState.getInt("mCurrentTab");
		mTabHost.setCurrentTab(mCurrentTab);
	}
}
