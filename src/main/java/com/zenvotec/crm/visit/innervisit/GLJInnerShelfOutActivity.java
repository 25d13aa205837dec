/*
 * Hosts two tabbed child activities that show off-shelf display records for one shop, and sends
 * the shared title bar's add button to whichever child is on screen. onCreate reads the shop id
 * and edit flag from the launching intent, builds both tabs with intents carrying those extras,
 * then looks up the started children in the local activity manager by tab tag. That lookup must
 * come after createTab, because only then are both children running. The selected tab index is
 * saved and restored across instance state.
 */
package com.zenvotec.crm.visit.innervisit;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

public class GLJInnerShelfOutActivity extends ActivityGroup {
	
	private int shopId;
	private TabHost mTabHost;
	private boolean noEdit=false;
    
	private LocalActivityManager localActivityManager;
	private GLJInnerShelfOutGLJActivity mGLJInnerShelfOutGLJActivity;
	private GLJInnerShelfOutOtherActivity mGLJInnerShelfOutOtherActivity;
	
    private int mCurrentTab = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_tabhost_view);
		
		initData();
		createTab();
		initTitleBar();
		
        localActivityManager = getLocalActivityManager();
        // The children are found by the tab tags set in createTab; if a tag changes there, these
        // lookups return null and the add button fails.
        mGLJInnerShelfOutGLJActivity = (GLJInnerShelfOutGLJActivity) localActivityManager.getActivity("glj");
        mGLJInnerShelfOutOtherActivity = (GLJInnerShelfOutOtherActivity) localActivityManager.getActivity("other");
	}
	
	private void initData() {
		// Missing extras default to shop 0 and editable mode.
		shopId = getIntent().getIntExtra("ShopId", 0);
		noEdit = getIntent().getBooleanExtra("noEdit", false);
	}
	
	private void createTab() {
		LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.common_tabwidget_view1, null);
		TextView txtTP = (TextView) layout.findViewById(R.id.tab1);
		TextView txtTB = (TextView) layout.findViewById(R.id.tab2);
		
		mTabHost = (TabHost) findViewById(R.id.tabhost_top);
		// The tab host must get the local activity manager before intent-based tabs are added, or
		// addTab cannot launch the child activities.
		mTabHost.setup(getLocalActivityManager());
		// The two TextViews are detached from their inflated parent so each can serve as a tab
		// indicator, since a view can have only one parent.
		layout.removeAllViews();
		
		txtTP.setText("星辰");
		// Each indicator takes half the window width, so the two tabs fill the row.
		txtTP.setWidth(Global.G.getWinWidth() / 2);
		Intent intent1 = new Intent();
		intent1.putExtra("ShopId", shopId);
		intent1.putExtra("noEdit", noEdit);
		intent1.setClass(this, GLJInnerShelfOutGLJActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec("glj").setIndicator(txtTP).setContent(intent1));
		
		txtTB.setText("其他品牌");
		txtTB.setWidth(Global.G.getWinWidth() / 2);
		Intent intent2 = new Intent();
		intent2.putExtra("ShopId", shopId);
		intent2.putExtra("noEdit", noEdit);
		intent2.setClass(this, GLJInnerShelfOutOtherActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec("other").setIndicator(txtTB).setContent(intent2));
		// Switch through both tabs so each child activity gets started
		mTabHost.setCurrentTab(1);
		mTabHost.setCurrentTab(0);
	}

	private void initTitleBar() {
		Button btnFinish = (Button) findViewById(R.id.common_btn_right);
		// In read-only mode the add button is hidden, so its handler never runs.
		if(noEdit)
			btnFinish.setVisibility(View.GONE);
		else
			btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setText("新增");
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				// Index 0 is the first tab added; any other index goes to the second child. Each
				// child is called in the same order: add a record, then move its cursor, then
				// refresh its photo.
				int curTab = mTabHost.getCurrentTab();
				
				if(curTab == 0) {
					mGLJInnerShelfOutGLJActivity.addNewData();
					mGLJInnerShelfOutGLJActivity.setNewCursor();
					mGLJInnerShelfOutGLJActivity.setPhoto();
				} else {
					mGLJInnerShelfOutOtherActivity.addNewData();
					mGLJInnerShelfOutOtherActivity.setNewCursor();
					mGLJInnerShelfOutOtherActivity.setPhoto();
				}
			}
		});
		
		TextView title = (TextView) findViewById(R.id.commontitle_textview);
		title.setText("货架外陈列执行情况");
		
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public  boolean onKeyDown(int keyCode, KeyEvent event)  {
		// The back key is swallowed; leaving goes through the title bar button
		if(keyCode == KeyEvent.KEYCODE_BACK){
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The live tab is read here rather than the field, because mCurrentTab changes only on
		// save and restore.
		mCurrentTab = mTabHost.getCurrentTab();
		outState.putInt("mCurrentTab", mCurrentTab);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mCurrentTab = savedInstanceState.getInt("mCurrentTab");
		// The saved tab is reselected after super has restored the rest of the state; if the key
		// is missing, getInt yields 0, the first tab.
		mTabHost.setCurrentTab(mCurrentTab);
    }
}
