/*
 * Routes a defined-scheme entry by its RightCode: it looks the scheme up in FormSchemeDB, forwards
 * the RightCode and Title extras to either the shop search list or the scheme screen, and then
 * finishes so that it does not stay in the back stack.
 */
package com.zenvotec.crm.visit.definescheme;

import android.content.Intent;
import android.os.Bundle;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonActivity;

public class DefineTransparentActivity extends CommonActivity {
	private String mRightCode = null;
	private String mTitle = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_transparent_layout);
		mRightCode = getIntent().getStringExtra("RightCode");
		mTitle = getIntent().getStringExtra("Title");
		//判断，如果需要选店，直接到搜店页面，如果不需要选店，直接到方案拜访页面 
		FormSchemeInfo schemeInfo = FormSchemeDB.getInstance().getDefineSchemeDataByRightCode(mRightCode);
		// Only a stored scheme with needShop 1 goes to shop selection; a missing scheme or any
		// other value opens DefineSchemeActivity directly.
		if(schemeInfo != null && schemeInfo.getNeedShop() == 1){
			Intent intent = new Intent();
			intent.putExtra("RightCode", mRightCode);
			intent.putExtra("Title", mTitle);
			intent.setClass(DefineTransparentActivity.this, DefineQueryShopListActivity.class);
			startActivity(intent);
			finish();
		}else{
			Intent intent = new Intent();
			intent.putExtra("RightCode", mRightCode);
			intent.putExtra("Title", mTitle);
			intent.setClass(DefineTransparentActivity.this, DefineSchemeActivity.class);
			startActivity(intent);
			finish();
		}		
	}
}
