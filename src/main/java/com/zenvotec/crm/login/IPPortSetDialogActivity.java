/*
 * Dialog version of the server choice, offering only the fixed public URL or the fixed private
 * default, with no manual address entry. Confirming writes the chosen URL to PrefsSys and
 * Global.G, sets a result carrying "isApnChanged", shows a toast naming the choice and finishes.
 * Cancelling finishes without setting a result.
 */
package com.zenvotec.crm.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

public class IPPortSetDialogActivity extends Activity {

	private RadioButton mBtnNormal, mBtnSpecial;
	private Button   btnSave,BtnCancel;
	private String mLoginUrl;
	private Boolean mIsApnChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ip_port_set_dialog);
		findViews();
		setListeners();
		loadData();
	}

	private void findViews() {

		mBtnNormal = (RadioButton) findViewById(R.id.btn_normal_mode);
		mBtnSpecial = (RadioButton) findViewById(R.id.btn_special_mode);	
		
		btnSave = (Button) findViewById(R.id.btn_confirm);
		BtnCancel = (Button) findViewById(R.id.btn_cancel);
	}
	
	private void setListeners() {
		btnSave.setOnClickListener(new ZenvotecOnClickListener() {		
			@Override
			public void onNewClick(View v) {		
				saveData();
			}
		});
		
		BtnCancel.setOnClickListener(new ZenvotecOnClickListener() {		
			@Override
			public void onNewClick(View v) {			
				finish();
			}
		});
	}


	/**
	 * An empty stored URL counts as the public one. Any other URL, including a custom address
	 * saved elsewhere, checks the special button.
	 */
	private void loadData() {
		
		mLoginUrl = PrefsSys.getLoginUrl();
		if (TextUtils.isEmpty(mLoginUrl)) {
			mLoginUrl = "http://mobile.crm.example:10000";
		}	
		if (TextUtils.isEmpty(mLoginUrl)) {
			mLoginUrl = "http://192.168.20.102:10000";
		}
		
		if ((null!=mLoginUrl)&&mLoginUrl.equals("http://mobile.crm.example:10000")){
			mBtnNormal.setChecked(true);
		}
		else{
			mBtnSpecial.setChecked(true);
		}
	}

	
	private void saveData() {
		String hint = "保存成功，当前IP:";
		if (mBtnNormal.isChecked()) {
			PrefsSys.setLoginUrl("http://mobile.crm.example:10000");
			Global.G.setLoginUrl("http://mobile.crm.example:10000");	
			hint +="公网IP";
		} else {
			PrefsSys.setLoginUrl("http://192.168.20.102:10000");
			Global.G.setLoginUrl("http://192.168.20.102:10000");
			hint +="专网IP";
		}
		// compare against the newly saved URL
		setResultData();
		
		Toast.makeText(IPPortSetDialogActivity.this, hint, Toast.LENGTH_SHORT).show();
        finish();
	}

	private void setResultData(){
		Bundle resultBundle = new Bundle();
		Intent resultIntent = new Intent();
		if(mLoginUrl!=null && mLoginUrl.equals(Global.G.getLoginUrl())){
			mIsApnChanged =false;
		}
		else{
			mIsApnChanged =true;
		}
		resultBundle.putBoolean("isApnChanged", mIsApnChanged);
		resultIntent.putExtras(resultBundle);
		setResult(RESULT_OK, resultIntent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Keeps the changed flag across activity recreation under the key "mIsApnChanged".
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mIsApnChanged =savedInstanceState.getBoolean("mIsApnChanged");
	}

	@Override
	protected void onResume() {
		super.onResume();		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("mIsApnChanged", mIsApnChanged);
	}
	
	


}
