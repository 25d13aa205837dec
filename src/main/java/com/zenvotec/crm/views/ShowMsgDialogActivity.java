/*
 * Shows the text from the "showMsg" intent extra in a dialog with a confirm button; pressing it
 * finishes the activity, and back cannot dismiss it.
 */
package com.zenvotec.crm.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvotec.crm.R;

/**
* @ClassName: ShowMsgDialogActivity
* @Description: 显示消息的统一界面
*/
public class ShowMsgDialogActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// The string goes to DialogView unchanged, as null when the extra is absent.
		String msg = intent.getStringExtra("showMsg");
		//弹出对话框
		DialogView dialogView = new DialogView(this, new CommonDialog.CancelListener(){
			@Override
			public void onClick() 
			{
				finish();
			}
		}, msg);
		dialogView.show();
		dialogView.setCancelBtnText(R.string.confirm);
		dialogView.setCancelable(false);
		return;
	}
}
