/*
 * Abstract base for a started Android service that calls a subclass's onSend on a repeating timer.
 * Each tick re-arms the timer for mPeriodTime seconds and calls className. It then calls onSend
 * only when mRunFlag is false and NetWork reports a connection. mRunFlag is set before onSend and
 * cleared only by stopSend, so a subclass must call stopSend after a send or later ticks skip
 * sending.
 */
package com.zenvotec.crm.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;

public abstract class UploadService extends Service {

	private Timer   mTimer          = null;
	private TimerListener mTimerListener  = null;
	private int     mPeriodTime;
	private boolean mRunFlag;//是否正常在运行



	protected abstract void onSend ();
	protected abstract void className();
	@Override
	public IBinder onBind(Intent intent) {
		return null;

	}
	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public int onStartCommand(Intent in, int flags, int startId) {
		super.onStartCommand(in, flags, startId);
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
	private void initTimer () {
		if (mTimer == null) {
			mTimer = new Timer();
			mTimerListener = new TimerListener() {

				@Override
				public void onPeriod(Object obj) {
					// Re-arming first keeps the cycle going, and a setPeriodTime change applies
					// from the next re-arm.
					mTimer.start(mPeriodTime * 1000, mTimerListener);
					className();
					YXLog.v("service","time is  up runflag is "+mRunFlag );
					if (mRunFlag == false && NetWork.isNetWorkConnected() == true) {
						mRunFlag = true;
						onSend();
					}
				}

			};
		}
	}
	
	protected void startSend () {
		// This sends at once with no network check, and the flag is set only after onSend returns.
		onSend();
		mRunFlag = true;
	}
	
	protected void initTimer (int periodTime) {
		if (mTimer == null) {
			initTimer();
		}
		// A period of 0 falls back to 30 seconds.
		mTimer.start(1000, mTimerListener);
		if ( periodTime==0) {
			mPeriodTime = 30;
		} 
		else {
			mPeriodTime = periodTime;
		}
		mTimer.start(mPeriodTime * 1000, mTimerListener);
	}
	protected void stopSend() {
		mRunFlag = false;
	}
	protected void setPeriodTime(int second) {
		mPeriodTime = second;
	}

	@Override
	public void onDestroy () {
		super.onDestroy();
		// A running timer is stopped and both references are cleared, so a later initTimer builds
		// new ones.
		if (mTimer != null) {
			if (mTimer.isRunning() == true) {
				mTimer.stop();
			}
			mTimer = null;
		}
		if (mTimerListener != null) {
			mTimerListener = null;
		}		
	}
	public boolean isRunFlag()
	{
		return mRunFlag;
	}

}
