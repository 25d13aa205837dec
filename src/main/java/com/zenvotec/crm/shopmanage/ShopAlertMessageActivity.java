/*
 * Hosts two alert tabs, one for due visits and one for due contracts, and passes the RightCode
 * extra to each tab's fragment. The title comes from the Title extra, with a fallback built from
 * resources. initParams fills the tab names and fragment classes in the same order, and getPage
 * builds the fragment for a tab index.
 */
package com.zenvotec.crm.shopmanage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.views.CommonTabFragmentActivity;

public class ShopAlertMessageActivity extends CommonTabFragmentActivity {
	private String mRightCode;
	private String mTitle;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	initParam();
    	setCustomTitle(mTitle);
    }
	
	private void initParam(){
		mRightCode = getIntent().getStringExtra("RightCode");
        mTitle = getIntent().getStringExtra("Title");
        // A missing or empty title falls back to the visit_temp string followed by the visit tag
        // from SystemCodeDB.
        if(TextUtils.isEmpty(mTitle)){
            mTitle = getResources().getString(R.string.visit_temp) + SystemCodeDB.getInstance().getVisitTag();
        }
	}

	@Override
	protected void initParams() {
		//初始化导航的标题
		mGroupNameList.add("到期拜访");
		mGroupNameList.add("合同到期");
		
		//初始化各标签页对应的Fragment
		mFragmentClzList.add(VisitAlertMessageFragment.class);
		mFragmentClzList.add(ContractAlertMessageFragment.class);
	}

	@Override
	protected Fragment getPage(int position) {
		Fragment fragment = null;
		Bundle bundle = new Bundle();
		// These positions must match the order of the entries added in initParams.
		switch(position){
		case 0:
			fragment = new VisitAlertMessageFragment();
			bundle.putString("RightCode", mRightCode);
			break;
		case 1:
			fragment = new ContractAlertMessageFragment();
			bundle.putString("RightCode", mRightCode);
			break;
		default:
			break;
		}
		fragment.setArguments(bundle);
		return fragment;
	}
}
