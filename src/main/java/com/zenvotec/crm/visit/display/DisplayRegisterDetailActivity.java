/*
 * Builds a three-tab policy detail screen on the tabbed base activity. initParams reads the
 * PolicyId, ShopId and OpenType extras, each defaulting to 0, and registers titles and fragment
 * classes in the same order. getPage creates the fragment for a position and hands it those
 * values.
 */
package com.zenvotec.crm.visit.display;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenvotec.crm.views.CommonTabFragmentActivity;

/**
 * 陈列政策详情：政策、商品、奖励三个标签页。
 * Intent extras: PolicyId, ShopId, OpenType (0-登记 1-执行), handed on to every page.
 */
public class DisplayRegisterDetailActivity extends CommonTabFragmentActivity {
	private int mPolicyId;
	private int mShopId;
	private int mOpenType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// OpenType 1 gives the execution title; 0 and any other value give the registration title.
		setCustomTitle(mOpenType == 1 ? "陈列执行" : "陈列登记");
	}

	@Override
	protected void initParams() {
		mPolicyId = getIntent().getIntExtra("PolicyId", 0);
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mOpenType = getIntent().getIntExtra("OpenType", 0);

		mGroupNameList.add("陈列政策");
		mGroupNameList.add("陈列商品");
		mGroupNameList.add("奖励方式");

		mFragmentClzList.add(DisplayPolicyDetailFragment.class);
		mFragmentClzList.add(DisplayPolicyCommodityFragment.class);
		mFragmentClzList.add(DisplayPolicyGiftFragment.class);
	}

	@Override
	protected Fragment getPage(int position) {
		Fragment fragment = null;
		switch(position){
		case 0:
			fragment = new DisplayPolicyDetailFragment();
			break;
		case 1:
			fragment = new DisplayPolicyCommodityFragment();
			break;
		case 2:
			fragment = new DisplayPolicyGiftFragment();
			break;
		default:
			break;
		}
		// Each page gets its own new Bundle carrying the same three values, so all three pages
		// read identical arguments.
		Bundle bundle = new Bundle();
		bundle.putInt("PolicyId", mPolicyId);
		bundle.putInt("ShopId", mShopId);
		bundle.putInt("OpenType", mOpenType);
		fragment.setArguments(bundle);
		return fragment;
	}
}
