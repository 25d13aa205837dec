/*
 * Background service that holds upload state for other code through public fields: a queue, a
 * sending flag, a failure count, the current task and the database. onCreate builds the timeout
 * timer, then the heartbeat timer. The timeout listener cancels the in-flight task, clears
 * isSending and stops its own timer. onDestroy stops both timers and cancels the task. onBind
 * returns null, so the service is used only by starting it.
 */
package com.zenvotec.crm;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

public class UploadService extends Service {
	/**
	 * 5*30*1000 = 150000 ms, or 150 seconds.
	 */
	protected final int HEARTBEAT_PERIOD = 5 * 30 * 1000;
	public final int TIMEOUT_PERIOD = 50 * 1000;
	/**
	 * 20*60*1000 = 1200000 ms, or 20 minutes.
	 */
	public final int PHOTO_TIMEOUT_PERIOD = 20 * 60 * 1000;
	public int failTimes;
	/** 正在发送 */
	public boolean isSending;
	/** 上传序列表 */
	public LinkedList<Integer> uploadList;
	public TimerListener timeListener;
	private Timer timer;
	/** 超时定时器 */
	public Timer timeoutTimer;
	private TimerListener timeoutListener;
	public AsyncTask<?, ?, ?> asyncTask;
	public CrmApplication crmApplication;
	public SQLiteDatabase sqLiteDatabase;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		crmApplication = (CrmApplication) getApplication();
		sqLiteDatabase = crmApplication.getSQLDatabase();
		initTimoutTimer();
		initTimer();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Fetches the database handle again on each start command.
		sqLiteDatabase = crmApplication.getSQLDatabase();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (null != timer) {
			if (timer.isRunning()) {
				timer.stop();
			}
			timer = null;
		}

		if (null != timeoutTimer) {
			if (timeoutTimer.isRunning()) {
				timeoutTimer.stop();
			}
			timeoutTimer = null;
		}

		// Cleared so that no sending state survives the service.
		isSending = false;
		if (null != asyncTask) {
			asyncTask.cancel(true);
			asyncTask = null;
		}
		
	}


	private void initTimer() { // 初时化定时器
		// Created only when timeListener has been set and no timer exists yet.
		if (null != timeListener && null == timer) {
			timer = new Timer(timeListener);
			timer.start(HEARTBEAT_PERIOD);
		}
	}

	/**
	 * Builds the timeout timer without starting it, so other code must start it.
	 */
	protected void initTimoutTimer() {
		timeoutListener = new TimerListener() {
			@Override
			public void onPeriod(Object obj) {
				isSending = false;
				Log.i("timeoutListener", "定时情况超时时间："
						+ GpsUtils.getDateTime());
				if (null != asyncTask) {
					asyncTask.cancel(true);
					asyncTask = null;
				}
				// Stopping here makes the timeout fire once for each start.
				timeoutTimer.stop();
			}
		};
		if (null == timeoutTimer) {
			timeoutTimer = new Timer(timeoutListener);
		}
	}
}
