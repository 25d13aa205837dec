/*
 * Thin helper that builds a DialogView from a message and success flag and shows it at once.
 */
package com.zenvotec.crm.common;

import android.content.Context;

import com.zenvotec.crm.views.DialogView;

public class ShowWarningDialog {

	public void openAlertWin(Context context, String msg, boolean success_flag) {

		new DialogView(context, success_flag, msg).show();
	}
}
