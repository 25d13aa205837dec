/*
 * Exists only to host a confirm/cancel dialog that offers to read a new notice. Confirming starts
 * InfoNoticeActivity with clear-top and single-top flags, so an instance already on the back stack
 * is brought forward and the screens above it are dropped. Either button then finishes this
 * activity.
 */
package com.zenvotec.crm.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvotec.crm.notice.InfoNoticeActivity;
import com.zenvotec.crm.views.DialogView;

public class ShowNoticeDialogActivity extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.v("ShowNoticeDalogActivity", "弹出信息公告对话框");
		
		String mMsgHint           = "现在有新的信息公告，是否读取？";
		String buttonText         = "立即读取";
		
		DialogView dialog = new DialogView(this, new DialogView.ConfirmListener(){
			@Override
			public void onClick() {
				
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(ShowNoticeDialogActivity.this, InfoNoticeActivity.class);
				startActivity(intent);
				
				ShowNoticeDialogActivity.this.finish();
			}
		}, new DialogView.CancelListener(){
			@Override
			public void onClick() {
				finish();//关闭Activity
			}
		}, mMsgHint);
		
		dialog.show();
		// Set after show(), so the label changes on a dialog that is already displayed.
		dialog.setConfirmBtnText(buttonText);
	}
}
