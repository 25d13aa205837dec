/*
 * Shows two tabs: one for the shops stored on the device and one for online search. Each tab holds
 * a child activity that LocalActivityManager starts, and its window is placed in the tab's
 * container. The title comes from the intent, or else it is built from a resource string and the
 * visit tag.
 */
package com.zenvotec.crm.shopmanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.views.CommonTabActivity;

import java.util.ArrayList;

public class QueryShopListTabActivity extends CommonTabActivity implements CommonTabActivity.PageChangeListener{

	private LinearLayout    mOtherlayout1, mOtherlayout2;
	private String mRightCode;
	private String mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initParam();
		initSubView();
	}
	
	private void initParam() {
		mRightCode    = getIntent().getStringExtra("RightCode");
		mTitle = getIntent().getStringExtra("Title");
		// Fallback title when the caller passes none or an empty one.
		if(TextUtils.isEmpty(mTitle)) {
			mTitle = getResources().getString(R.string.visit_temp) + SystemCodeDB.getInstance().getVisitTag();
		}
	}
	
		private void initSubView() {
		initLayoutAndTitle(R.layout.common_tab_page2, mTitle, "",new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		}, null);
		
		

		ArrayList<String> titleArray = new ArrayList<String>();
		titleArray.add("本地终端");
		titleArray.add("在线搜索");
		setTitleArray(titleArray);
		initView();
		addActivityView();
		setPageChangedListener(this);
	}

	/**
	 * Switching tabs triggers nothing, so neither child is refreshed when it becomes visible.
	 */
	@Override
	public void pageChanged(int page) {
		
	}

	@Override
	public void addActivityView() { 
		mOtherlayout1 = (LinearLayout)findViewById(R.id.linearlayout_other_1);
		Intent intent = new Intent(this, QueryShopListActivity.class);
		intent.putExtra("Title", mTitle);
		intent.putExtra("RightCode", mRightCode);
		// Suppresses the child's own title text, since this host already shows one.
		intent.putExtra("ShowTitle", false);
		// Each child gets a distinct id, and its decor view fills the container for its tab.
		Window subActivity = getLocalActivityManager().startActivity("test1", intent);
		mOtherlayout1.addView(subActivity.getDecorView(),LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		mOtherlayout2 = (LinearLayout)findViewById(R.id.linearlayout_other_2);
		Intent intent1 = new Intent(this, HighLevelQueryShopActivity.class);
		intent1.putExtra("IsTempVisit",true);
		intent1.putExtra("RightCode", mRightCode);
		intent1.putExtra("TabPage",true);
		Window subActivity2 = getLocalActivityManager().startActivity("test2", intent1);
		mOtherlayout2.addView(subActivity2.getDecorView(),LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}
}
