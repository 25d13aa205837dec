/*
 * Runs a repeating callback on one main-thread Handler shared by every Timer; each instance keeps
 * its own period, listener and running flag, and its mTask re-posts itself before calling the
 * listener.
 */
package com.zenvotec.framework.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * 周期定时器：start 后每隔 period 毫秒在主线程回调一次 onPeriod，直到 stop；
 * 运行中再次 start 则按新的周期重新计时。
 */
public class Timer {

	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	private TimerListener mListener = null;
	private long mPeriod = 0;
	private boolean mRunning = false;

	private final Runnable mTask = new Runnable() {
		public void run() {
			if (!mRunning) {
				return;
			}
			// 先排下一次，回调里 stop 或重新 start 都会撤掉它
			mHandler.postDelayed(this, mPeriod);
			if (mListener != null) {
				mListener.onPeriod(Timer.this);
			}
		}
	};

	public Timer() {
	}

	public Timer(TimerListener listener) {
		mListener = listener;
	}

	public void start(long period) {
		// Removing the pending task first keeps a restarted timer from running two chains of
		// mTask.
		mHandler.removeCallbacks(mTask);
		// A zero or negative period becomes 1 ms, so calls are still spaced by postDelayed.
		mPeriod = period > 0 ? period : 1;
		mRunning = true;
		mHandler.postDelayed(mTask, mPeriod);
	}

	public void start(long period, TimerListener listener) {
		mListener = listener;
		start(period);
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTask);
	}

	public boolean isRunning() {
		return mRunning;
	}
}
