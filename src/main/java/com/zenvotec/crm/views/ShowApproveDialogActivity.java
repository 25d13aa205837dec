/*
 * Shows a two-button DialogView with the hint text. Confirming opens WaitApproveListActivity and
 * then finishes; cancelling only finishes. Both paths end the activity, so it lives only as long
 * as the dialog.
 */
package com.zenvotec.crm.views;

import android.content.Intent;
import android.os.Bundle;

import com.zenvotec.crm.declareapprove.WaitApproveListActivity;

/**
 * Title: ShowApproveDialogActivity.java <br>
 * 接收到考勤申报消息对应的的弹窗提示Activity
 *
 * @see ShowPromptDialogActivity
 */
public class ShowApproveDialogActivity extends CommonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String mMsgHint = "\u73b0\u5728\u6709\u65b0\u7684\u8003\u52e4\u7533\u62a5\uff0c\u662f\u5426\u8bfb\u53d6\uff1f";
		String buttonText = "\u7acb\u5373\u8bfb\u53d6";
		DialogView dialog = new DialogView(ShowApproveDialogActivity.this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				//转向未审批列表
				Intent intent = new Intent();
				intent.setClass(ShowApproveDialogActivity.this, WaitApproveListActivity.class);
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
