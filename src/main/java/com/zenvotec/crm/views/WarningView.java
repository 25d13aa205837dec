/*
 * Shows short Toast messages from given text, from a string resource, or from a message chosen by
 * a request's return code. The no-argument constructor leaves the stored Context null, so with it
 * only the overloads that take a Context can be used.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvotec.crm.R;

/**
 * 提示信息，以Toast显示
 */
public class WarningView {
	private Context mContext;

	public WarningView() {
	}

	public WarningView(Context context) {
		mContext = context;
	}

	/**
	 * 显示提示，使用构造时传入的Context
	 */
	public void toast(String text) {
		toast(mContext, text);
	}

	public void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public void toast(Context context, int resId) {
		toast(context, context.getResources().getString(resId));
	}

	/**
	 * 显示请求返回值的提示
	 * @param ack 返回值
	 * @param hint 提示内容，为空时按返回值显示
	 */
	public void toast(Context context, int ack, String hint) {
		// A non-empty hint always wins over the code.
		if (!TextUtils.isEmpty(hint)) {
			toast(context, hint);
			return;
		}
		int resId;
		// Known codes map to a fixed string; 400, 410, 420, 430, 440 and 490 all share
		// result_errconnect.
		switch (ack) {
		case 1:
			resId = R.string.result_success;
			break;
		case 2:
			resId = R.string.result_fail;
			break;
		case 3:
			resId = R.string.result_overtime;
			break;
		case 100:
			resId = R.string.result_exception;
			break;
		case 101:
			resId = R.string.result_errchksum;
			break;
		case 102:
			resId = R.string.result_errseqid;
			break;
		case 103:
			resId = R.string.result_errdatalen;
			break;
		case 104:
			resId = R.string.result_errproto;
			break;
		case 106:
			resId = R.string.result_errlogin;
			break;
		case 107:
			resId = R.string.result_errver;
			break;
		case 108:
			resId = R.string.result_errdata;
			break;
		case 400:
		case 410:
		case 420:
		case 430:
		case 440:
		case 490:
			resId = R.string.result_errconnect;
			break;
		default:
			// 其他返回值连同数值一起显示
			resId = (ack > 400) ? R.string.result_errserver : R.string.result_errunknown;
			toast(context, context.getResources().getString(resId) + "(" + ack + ")");
			return;
		}
		toast(context, resId);
	}
}
