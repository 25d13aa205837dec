/*
 * Shows a two-button DialogView with the hint text. Confirming opens NoticeActivity and then
 * finishes; cancelling only finishes. Both paths end the activity, so it lives only as long as the
 * dialog.
 */
package com.zenvotec.crm.views;

import android.content.Intent;
import android.os.Bundle;

import com.zenvotec.crm.notices.NoticeActivity;

/**
 * Title: ShowNoticeDialogActivity.java <br>
 * 接收到推送通知消息，弹窗通知收到，提示用户阅读
 *
 * @see ShowPromptDialogActivity
 */
public class ShowNoticeDialogActivity extends CommonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String mMsgHint = "\u73b0\u5728\u6709\u65b0\u7684\u4fe1\u606f\u516c\u544a\uff0c\u662f\u5426\u8bfb\u53d6\uff1f";
		String buttonText = "\u7acb\u5373\u8bfb\u53d6";
		DialogView dialog = new DialogView(ShowNoticeDialogActivity.this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				//转向信息公告列表
				Intent intent = new Intent();
				intent.setClass(ShowNoticeDialogActivity.this, NoticeActivity.class);
				startActivity(intent);
				finish();
			}
		}, new DialogView.CancelListener() {
			@Override
			public void onClick() {
				finish();
			}
		}, mMsgHint);
		dialog.show();
		// The confirm label is set after show().
		dialog.setConfirmBtnText(buttonText);
	}

}
