/*
 * Shows the device's MEID/IMEI with a notice that the device is not authorized, in a dialog that
 * cannot be cancelled. The activity finishes when the dialog's button is pressed.
 */
package com.zenvotec.crm.views;

import android.app.Activity;
import android.os.Bundle;

import com.zenvotec.crm.R;
import com.zenvotec.framework.hardware.HardWare;

/**
* @ClassName: ShowLoginCheckDialogActivity
* @Description: 校验失败，提示过程：显示MEID/IMEI和提示设备未授权的提示框信息
*/
public class ShowLoginCheckDialogActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The identifier is placed unchanged into the message text.
		String imei = HardWare.getPhoneIMEI(this);
		String showMsg = "终端设备标识"
				+ "\nMEID/IMEI:" + imei
				+ "\n\n\n说明:\n您的设备未在公司授权绑定或者绑定有误，请联系公司系统管理员。将设备串号（MEID/IMEI）提供给公司系统管理员进行授权绑定后才可登录。";
		//弹出对话框，提示设备未被授权
		DialogView dialogView = new DialogView(this, new CommonDialog.CancelListener(){
			@Override
			public void onClick() {
				finish();
				}
		}, showMsg);
		dialogView.show();
		dialogView.setCancelBtnText(R.string.know);
		// Back cannot close the dialog; only its button, which finishes the activity, can.
		dialogView.setCancelable(false);
		return;
	}

}
