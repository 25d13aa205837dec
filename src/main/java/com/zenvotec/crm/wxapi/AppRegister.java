/*
 * Runs on any broadcast it receives. It creates a WeChat API handle for the app ID, registers that
 * ID with WeChat, and logs whether registerApp returned true.
 */
package com.zenvotec.crm.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenvotec.framework.debug.YXLog;

public class AppRegister extends BroadcastReceiver {
	@Override 
	public void onReceive(Context context, Intent intent) { 
		// 将该app注册到微信 
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		boolean isRister = api.registerApp("YOUR_WX_APP_ID");
	    YXLog.e(AppRegister.class.getSimpleName(),"registerApp "+isRister);
	} 
}
