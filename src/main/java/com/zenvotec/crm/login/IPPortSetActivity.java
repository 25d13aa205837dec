/*
 * Settings screen that picks the login server URL. "Normal" mode uses a fixed public URL, and
 * "special" mode uses an IPv4 address and port typed into four octet fields plus a port field.
 * loadData resolves the current URL and fills the fields. saveData validates the input and writes
 * the URL to both PrefsSys and Global.G. The "toGuide" extra decides the flow. In guide mode the
 * back button is hidden, the save button reads "next", and saving opens LoginActivity. Otherwise
 * saving returns a result saying whether the URL changed since load.
 */
package com.zenvotec.crm.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

public class IPPortSetActivity extends Activity {

	private RadioGroup mModeGroup;
	private RadioButton mBtnNormal, mBtnSpecial;
	private Button btn1, btnSave;
	private Button mBtnReset;
	private EditText edtIP1, edtIP2, edtIP3, edtIP4, edtPort;
	private View mIpPortView;
	/**
	 * mInitApn holds the URL as loaded, before any substitution; setResultData compares against
	 * it.
	 */
	private String mIP, mPort,mLoginUrl,mInitApn;
	private Boolean mIsApnChanged = false;
	/**
	 * Tracks whether the IP panel is open, so the setting item can toggle it.
	 */
	private boolean mIsIPShow ;
	private boolean isGuide = false;
	private View mViewSettingItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ip_port_set);
		
		// Must be read before initTitleBar and findViews, since both branch on it.
		isGuide = getIntent().getBooleanExtra("toGuide", false);
		if (isGuide) {
			Toast.makeText(IPPortSetActivity.this, "请选择网络通道", Toast.LENGTH_SHORT).show();
		}
		initTitleBar();
		findViews();
		setListeners();
		loadData();
	}

	private void findViews() {
		mModeGroup = (RadioGroup) findViewById(R.id.apn_mode_group);
		mBtnNormal = (RadioButton) findViewById(R.id.btn_normal_mode);
		mBtnSpecial = (RadioButton) findViewById(R.id.btn_special_mode);
		mBtnReset = (Button) findViewById(R.id.btn_reset);
		edtIP1 = (EditText) findViewById(R.id.edt_ip1);
		edtIP2 = (EditText) findViewById(R.id.edt_ip2);
		edtIP3 = (EditText) findViewById(R.id.edt_ip3);
		edtIP4 = (EditText) findViewById(R.id.edt_ip4);
		edtPort = (EditText) findViewById(R.id.edt_port);
		btn1 = (Button) findViewById(R.id.bottom_btn1);
		btn1.setVisibility(View.GONE);
		
		btnSave = (Button) findViewById(R.id.bottom_btn4);
		if (isGuide) {
			btnSave.setText("下一步");
		} else {
			btnSave.setText("保存");
		}
		mIpPortView = (LinearLayout) findViewById(R.id.ip_port_layout);
		mViewSettingItem = findViewById(R.id.setting_item);
		mViewSettingItem.setOnClickListener(onSettingItemClickListener);
		// The IP panel starts hidden in either mode and opens only through the setting item.
		mIpPortView.setVisibility(View.GONE);
		mIsIPShow = false;
	}
	
	private void setListeners() {
		mModeGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		mBtnReset.setOnClickListener(onClickListener);
		btnSave.setOnClickListener(onClickListener);
	}

	/**
	 * Shows the IP panel for special mode and hides it for normal mode.
	 */
	private void setModeEnabled(boolean isNormal) {
		mIpPortView = (LinearLayout) findViewById(R.id.ip_port_layout);
		if (isNormal) {
			mIpPortView.setVisibility(View.GONE);
		} else {
			mIpPortView.setVisibility(View.VISIBLE);
		}
	}
	
	private void initTitleBar(){
		TextView title = (TextView) findViewById(R.id.commontitle_textview);
		title.setText("设置");
		
		Button btnReturn = (Button) findViewById(R.id.common_btn_left);
		btnReturn.setVisibility(View.VISIBLE);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener (new View.OnClickListener (){
        	public void onClick(View v){
        		finish();
        	}
        });
        // 如果是引导使用 则 不显示返回键
		if (isGuide) {
			btnReturn.setVisibility(View.GONE);
		}
		Button btnSubmit = (Button) findViewById(R.id.common_btn_right);
		btnSubmit.setVisibility(View.GONE);
	}
	
	/**
	 * Falls back from the stored URL to Global.G and then to the private default when a source is
	 * null or empty.
	 */
	private void loadData() {
		mLoginUrl = PrefsSys.getLoginUrl();
		if (null==mLoginUrl || 0==mLoginUrl.length()) {
			mLoginUrl = Global.G.getLoginUrl();
		}	
		if (null == mLoginUrl || 0 == mLoginUrl.length()) {
			mLoginUrl = "http://192.168.20.102:10000";
		}
		mInitApn = mLoginUrl;
		// With the public URL stored, the fields are filled from the private default so editing
		// starts from a usable address, while mInitApn keeps the public one.
		if (null!=mLoginUrl&& mLoginUrl.equals("http://mobile.crm.example:10000")){
			mBtnNormal.setChecked(true);
			mLoginUrl = "http://192.168.20.102:10000";
			setModeEnabled(true);
		}
		else{
			mBtnSpecial.setChecked(true);
		}
		
		setIPAndPort(mLoginUrl);
	}
	
	private void setIPAndPort(String url) {
		String[] number ={"0","1","2","3","4","5","6","7","8","9","."};
		String data = url.substring(7, url.length());
		mIP = data.split(":")[0];
		int size = mIP.length();
		for (int i = 0; i < size; i++) {
			int j;
			for (j = 0; j < number.length; j++) {
				if (number[j].equals(mIP.substring(i, i + 1))) {
					break;
				}
			}
			if (j >= number.length) {
				return;
			}
		}
		mPort = data.split(":")[1];
		String[] tempIP = GpsUtils.yxStringSplit(mIP, '.');
		edtIP1.setText(tempIP[0]);
		edtIP2.setText(tempIP[1]);
		edtIP3.setText(tempIP[2]);
		edtIP4.setText(tempIP[3]);
		edtPort.setText(mPort);
	}
	
	/**
	 * Checking a mode leaves panel visibility alone; only saveData reads which mode is checked.
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
		}
	};
	
	private ZenvotecOnClickListener onClickListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			switch (v.getId()) {
			case R.id.btn_reset:
				resetData();
				break;
			case R.id.bottom_btn4:
				saveData();
				break;
			}
		}
	};

	private void saveData() {
		if (mBtnNormal.isChecked()) {
			PrefsSys.setLoginUrl("http://mobile.crm.example:10000");
			Global.G.setLoginUrl("http://mobile.crm.example:10000");
		} else {
			String mIP1 = edtIP1.getText().toString();
			String mIP2 = edtIP2.getText().toString();
			String mIP3 = edtIP3.getText().toString();
			String mIP4 = edtIP4.getText().toString();
			mPort = edtPort.getText().toString();
			
            if(null==mIP1||0==mIP1.length()||null==mIP2||0==mIP2.length() || null==mIP3||0==mIP3.length()||null==mIP4||0==mIP4.length())
            {
            	Toast.makeText(IPPortSetActivity.this,"请将IP信息填写完整", Toast.LENGTH_SHORT).show();
            	return;
            }
            int ip1 = GpsUtils.strToInt(mIP1);
            int ip2 = GpsUtils.strToInt(mIP2);
            int ip3 = GpsUtils.strToInt(mIP3);
            int ip4 = GpsUtils.strToInt(mIP4);
            if ( (ip1>255)||(ip2>255)||(ip3>255)||(ip4>255)
            ) {
	           Toast.makeText(IPPortSetActivity.this,"IP值不能大于255", Toast.LENGTH_SHORT).show();
	           return;
           }
            if(null==mPort||0==mPort.length()){
	           	Toast.makeText(IPPortSetActivity.this,"请输入端口值", Toast.LENGTH_SHORT).show();
	           	return;
           }
			mIP = mIP1+"."+mIP2+"."+mIP3+"."+mIP4;
			mLoginUrl = "http://"+mIP+":"+mPort;
			PrefsSys.setLoginUrl(mLoginUrl);
			Global.G.setLoginUrl(mLoginUrl);
		}
		Toast.makeText(IPPortSetActivity.this,"保存成功", Toast.LENGTH_SHORT).show();
		// If LoginActivity is already in the task, CLEAR_TOP finishes the activities above it,
		// this one included, and SINGLE_TOP hands the intent to that existing instance.
		if (isGuide) {
			PrefsSys.setIsGuide(true);
			// 登录界面
			Intent intent = new Intent(IPPortSetActivity.this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} else {
			// The result has to be set before finish, or the caller gets none.
			setResultData();
			finish();
		}
	}
	
	/**
	 * Only refills the fields with the private default; nothing is saved until the save button is
	 * pressed.
	 */
	private void resetData() {
		setIPAndPort("http://192.168.20.102:10000");
	}
	
	/**
	 * Called after saving, so it compares the URL from load time with the one now in Global.G.
	 * Loading the public URL and saving normal mode gives false.
	 */
	private void setResultData(){
		Bundle resultBundle = new Bundle();
		Intent resultIntent = new Intent();
		if(mInitApn!=null && mInitApn.equals(Global.G.getLoginUrl())){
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
	
	private ZenvotecOnClickListener onSettingItemClickListener = new ZenvotecOnClickListener() {
		
		@Override
		public void onNewClick(View v) {
			if (mIsIPShow) {
				mIpPortView.setVisibility(View.GONE);
				mIsIPShow = false;
			} else {
				mIpPortView.setVisibility(View.VISIBLE);
				mIsIPShow = true;
			}
		}
	};
}
