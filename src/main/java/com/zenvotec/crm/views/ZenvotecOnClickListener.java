/*
 * Drops clicks that arrive within 500 ms of the last accepted one and passes the rest to
 * onNewClick. The first click always passes because lastClock starts at 0.
 */
package com.zenvotec.crm.views;

import android.view.View;

/**
 * 二次封装的点击事件监听器。目的是防止按钮过快被连续点击。
 */
public abstract class ZenvotecOnClickListener implements View.OnClickListener {
	// 最后一次连续点击的时间
	private long lastClock = 0;

	@Override
	public final void onClick(View v) {
		long newClock = System.currentTimeMillis();
		// 如果两次点击的时间间隔大于0.5秒，则认为是一次正常的点击事件。
		if (newClock - lastClock > 500) {

			onNewClick(v);

			lastClock = newClock;
		}
	}

	public abstract void onNewClick(View v);
}
