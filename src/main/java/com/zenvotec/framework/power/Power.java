/*
 * Registers one battery-change receiver on the application context and stores each update in
 * PrefsSys as a percentage; the static field turns repeated calls into no-ops.
 */
package com.zenvotec.framework.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.zenvotec.framework.preferences.PrefsSys;

/**
 * 电量：监听电池广播，把电量百分比存入 PrefsSys。
 */
public class Power {
	private static BroadcastReceiver mBatteryReceiver = null;

	public static void startBatteryReceiver(Context context) {
		if (mBatteryReceiver != null) {
			return;
		}
		mBatteryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				if (scale > 0) {
					// Integer division truncates: level 37 of scale 50 gives 3700 / 50 = 74, and
					// the scale check prevents division by zero.
					PrefsSys.setBatteryLevel(level * 100 / scale);
				}
			}
		};
		context.getApplicationContext().registerReceiver(mBatteryReceiver,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
}
