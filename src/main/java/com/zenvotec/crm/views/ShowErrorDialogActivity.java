/*
 * Shows a DialogView with a single button and the result_errlogin message. Tapping the button
 * finishes this activity and then calls exitApp on CrmApplication.
 */
package com.zenvotec.crm.views;

import android.os.Bundle;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;

public class ShowErrorDialogActivity extends CommonActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DialogView dialogView = new DialogView(this, new DialogView.CancelListener() {
			@Override
			public void onClick() {
				finish();
				CrmApplication.getApp().exitApp();
			}
		}, getResources().getString(R.string.result_errlogin));
		dialogView.show();
		dialogView.setCancelBtnText(R.string.confirm);
		// The button label and setCancelable(false) are applied after show().
		dialogView.setCancelable(false);
	}
}
