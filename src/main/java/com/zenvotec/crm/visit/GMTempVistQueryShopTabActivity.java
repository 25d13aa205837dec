/*
 * Hosts two tabs for starting a temporary visit: a shop query page and the delayed-visit list.
 * initParams fills the tab names and fragment classes in matching order. getPage builds the
 * fragment for a position, with arguments carrying the right code from the launching intent.
 * References to the built fragments are kept so that onResume can refresh whichever tab is
 * current.
 */
package com.zenvotec.crm.visit;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenvotec.crm.shopmanage.HighLevelQueryShopFragment;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.CommonTabFragmentActivity;

public class GMTempVistQueryShopTabActivity extends CommonTabFragmentActivity {
	private String mRightCode;
	private HighLevelQueryShopFragment highLevelShopFragment;
	private DelayedVisitShopListFragment delayedVisitShopListFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParam();
		setCustomTitle("临时拜访");
		
	}
	
	private void initParam() {
		mRightCode = getIntent().getStringExtra("RightCode");
	}
	
	@Override
	protected void initParams() {
		mGroupNameList.add("所有门店");
		mGroupNameList.add("异常补拜访");
		
		mFragmentClzList.add(HighLevelQueryShopFragment.class);
		mFragmentClzList.add(DelayedVisitShopListFragment.class);
	}
	
	@Override
	protected Fragment getPage(int position) {
		CommonFragment fragment = null;
		Bundle bundle = new Bundle();
		// Positions 0 and 1 follow the order set in initParams, and only these two produce a
		// fragment.
		switch (position) {
		case 0:
			highLevelShopFragment = new HighLevelQueryShopFragment();
			fragment = highLevelShopFragment;
			bundle.putBoolean("IsTempVisit", true);
			bundle.putString("RightCode", mRightCode);
			bundle.putBoolean("TabPage", true);
			break;
		case 1:
			delayedVisitShopListFragment = new DelayedVisitShopListFragment();
			fragment = delayedVisitShopListFragment;
			bundle.putString("RightCode", mRightCode);
			bundle.putBoolean("TabPage", true);
			break;
		default:
			break;
		}
		
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only the visible tab is refreshed, and a tab that has not been built yet is skipped by
		// the null check.
		int pageIndex = getCurrentPageIndex();
		switch (pageIndex) {
		case 0:
			if(highLevelShopFragment != null)
				highLevelShopFragment.refreshData();
			break;
		case 1:
			if(delayedVisitShopListFragment != null)
				delayedVisitShopListFragment.refreshData();
			break;
		default:
			break;
		}
	}
}
