/*
 * Shows one error dialog chosen by the integer "errorType" intent extra. For type 3 it first
 * clears the web and app login flags in Global.G, stops LinkService and writes a work log entry.
 * Dismissing the dialog finishes the activity. For any type other than 1 it also calls the
 * application's exitApp.
 */
package com.zenvotec.crm.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.login.LinkService;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.worklog.WorklogManage;

public class ShowErrorDialogActivity extends Activity{

	private CrmApplication crmApplication;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra gives 0, which matches none of the three branches and leaves mMsgHint
		// null.
		int errortype = getIntent().getIntExtra("errorType", 0);
		openAlertWin(this, errortype);
		// The cancel listener reads this field only when clicked, after onCreate has returned, so
		// assigning it after openAlertWin still gives the listener a value.
		crmApplication = (CrmApplication) getApplication();
	}
	
	@SuppressWarnings("static-access")
	private void openAlertWin(Context context ,final int errortype){
		
		String mMsgHint = null;
		if(errortype == 1){
			mMsgHint = "服务器异常";
		}else if(errortype == 2){
			mMsgHint = "程序版本不匹配";
		}else if(errortype == 3){
			mMsgHint = "对不起,您的帐号在别的地方登录,您被迫退出";
			Global.G.setIsWebLogin(false);
			Global.G.setIsLogin(false);
			Intent serviceIntent = new Intent();
			serviceIntent.setClass(this, LinkService.class);
			stopService(serviceIntent);//结束服务
			//写工作日志
			WorklogManage.saveWorklog(0, 0, "对不起,您的帐号在别的地方登录,您被迫退出", 2);
		}
		
		DialogView dlg = new DialogView(context, new DialogView.CancelListener() {
			@Override
			public void onClick() {
				// Type 1 only closes this screen; types 2, 3 and any other value also exit the
				// application.
				if(errortype == 1){
					finish();
				}
				else{
					finish();//关闭Activity
					crmApplication.exitApp();
				}
			}
		}, mMsgHint);

		dlg.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
