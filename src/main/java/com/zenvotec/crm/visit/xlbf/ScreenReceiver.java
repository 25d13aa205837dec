/*
 * Records screen-off and screen-on broadcasts as PrefsSys flags and ignores all other actions. It
 * only ever sets a flag to true; nothing here sets either one back to false.
 */
package com.zenvotec.crm.visit.xlbf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvotec.crm.preferences.PrefsSys;

/**
 * 订货界面的锁屏/亮屏广播：记下锁屏和亮屏，界面回到前台时据此决定是否刷新
 */
public class ScreenReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			PrefsSys.setIsScreenOff(true);
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			PrefsSys.setIsScreenOn(true);
		}
	}
}
