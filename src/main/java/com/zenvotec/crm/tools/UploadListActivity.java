/*
 * Shows today's counts and pending-upload counts for sign records, shop visits, orders and photos,
 * refreshes them on a timer, and keeps the three upload services going. onCreate reads the
 * HasOrder system code, binds the views, fills the counts once with setNum, starts the timer and
 * registers a connectivity receiver. From then on the timer calls setNum repeatedly, and each pass
 * starts any upload service that is absent from the running-service list while its pending count
 * is above zero. onPause and onResume stop and restart the timer, and onDestroy stops it and
 * unregisters the receiver.
 */
package com.zenvotec.crm.tools;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.declaresign.SignService;
import com.zenvotec.crm.declaresign.UploadInstanceDataDB;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.phone.Phone;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.List;

public class UploadListActivity extends UniversalUIActivity {
	/**
	 * Period passed to Timer.start, both in initTimer and when onResume restarts a stopped timer.
	 */
	private static final int REFRESH_PRRIOD = 5000;
	
	private Timer mTimer;
	private ActivityManager mActivityManager;
	/**
	 * Order rows are shown and filled only while this is 1. It stays 1 unless the HasOrder system
	 * code is non-empty, in which case that code's integer value decides.
	 */
	private int mHasOrder = 1;
	private TextView mTvSignNum;
	private TextView mTvSignWait;
	private TextView mTvVisitNum;
	private TextView mTvVisitWait;
	private TextView mTvOrderNum;
	private TextView mTvOrderWait;
	private TextView mTvPhotoNum;
	private TextView mTvPhotoWait;
	private TextView mTvNetworkStatus;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for setNum, which asks it for the running services on every refresh.
		mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);	
		String hasorder = SystemCodeDB.getInstance().getSystemCode("HasOrder");
		if (hasorder != null && hasorder.length() > 0) {
			mHasOrder = GpsUtils.strToInt(hasorder);
		}

		initLayoutAndTitle(
								R.layout.upload_list_layout,
								getResources().getString(R.string.tools_uploadlistactivity_upload_rank), 
								"", 
								new View.OnClickListener(){

									@Override
									public void onClick(View v) {
										UploadListActivity.this.finish();							
									}}, 
								null);

		// Views must be bound before setNum writes into them, and setNum runs here so counts
		// appear without waiting for the timer.
		initViews();
		setNum();
		initTimer();
		// Connectivity changes drive the network banner through connectionReceiver; onDestroy
		// unregisters it.
		IntentFilter filter = new IntentFilter();  
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);            
        registerReceiver(connectionReceiver, filter);
		
	}
	
	private void initViews() {

		String shopTag = SystemCodeDB.getInstance().getShopTag();
		TextView todayVisitNum = (TextView) findViewById(R.id.text_visit_today_title);
		todayVisitNum.setText(getResources().getString(R.string.tools_uploadlistactivity_today) + SystemCodeDB.getInstance().getVisitTag() + shopTag + ":");
		TextView mTvWaitUpload = (TextView) findViewById(R.id.text_visit_wait_title);
		mTvWaitUpload.setText(getResources().getString(R.string.tools_uploadlistactivity_wait_upload)+shopTag+getResources().getString(R.string.tools_uploadlistactivity_num));
		mTvNetworkStatus = (TextView) findViewById(R.id.text_network);
		mTvSignNum = (TextView) findViewById(R.id.text_sign_today_num);
		mTvSignWait = (TextView) findViewById(R.id.text_sign_wait_num);
		mTvVisitNum = (TextView) findViewById(R.id.text_visit_today_num);
		mTvVisitWait = (TextView) findViewById(R.id.text_visit_wait_num);
		mTvOrderNum = (TextView) findViewById(R.id.text_order_today_num);
		mTvOrderWait = (TextView) findViewById(R.id.text_order_wait_num);
		mTvPhotoNum = (TextView) findViewById(R.id.text_photo_today_num);
		mTvPhotoWait = (TextView) findViewById(R.id.text_photo_wait_num);
		mTvNetworkStatus.setOnClickListener(new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				Intent intent;
				// API level 11 and above open the wireless settings through the public action;
				// older versions target the settings component directly.
				if(Build.VERSION.SDK_INT > 10)
				{
					intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				}
				else
				{
					intent = new Intent();
					ComponentName component = new ComponentName("com.android.settings",		"com.android.settings.WirelessSettings");
					intent.setComponent(component);
					intent.setAction("android.intent.action.VIEW");
				}
				startActivity(intent);
			}
		});
		
		
		// 手动上传按钮: 重启对应的上传服务
		Button buttonSignReset = (Button) findViewById(R.id.button_sign_service_reset);
		buttonSignReset.setText("手动上传考勤记录");
		buttonSignReset.setOnClickListener(new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				// Stopping before starting tears a running service down and starts it again,
				// rather than only sending it another start request.
				Intent intent = new Intent();
				intent.setClass(UploadListActivity.this, SignService.class);
				stopService(intent);
				startService(intent);
			}
		});
		
		Button buttonVisitReset = (Button) findViewById(R.id.button_visit_service_reset);
		buttonVisitReset.setText("手动上传拜访记录");
		buttonVisitReset.setOnClickListener(new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UploadListActivity.this, VisitService.class);
				stopService(intent);
				startService(intent);
			}
		});
		
		Button buttonPhotoReset = (Button) findViewById(R.id.button_photo_service_reset);
		buttonPhotoReset.setText("手动上传照片");
		buttonPhotoReset.setOnClickListener(new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UploadListActivity.this, UploadPhotoService.class);
				stopService(intent);
				startService(intent);
			}
		});

		// GONE rather than INVISIBLE, so the hidden order block takes no space; setNum skips the
		// order views under the same condition.
		if (mHasOrder == 1) {
			findViewById(R.id.layout_order_status).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.layout_order_status).setVisibility(View.GONE);
		}
		
	}
	
	private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {  

        // Picks one of three banner states on each connectivity broadcast: networking disabled,
        // enabled but not connected, or connected, in which case the banner is hidden.
        @Override  
        public void onReceive(Context context, Intent intent) {  
            //获取网络的连接情况  
            if (!NetWork.isNetWorkEnabled(getApplicationContext())) {  
				// 网络不可用
            	// 若是在飞机模式, 则关闭飞行模式
            	Phone.setAirplaneMode(UploadListActivity.this, false);
				// After airplane mode is switched off, the banner points the user to the wireless
				// settings that its click listener from initViews opens.
				mTvNetworkStatus.setClickable(true);
				mTvNetworkStatus.setText("网络连接不可用, 点击检查网络设置>>>");
				mTvNetworkStatus.setVisibility(View.VISIBLE);
			}
			else {
				// 网络连接是否已经连接
				if(!NetWork.isNetWorkConnected()) {					
					// Networking is enabled but the connection check fails, so the banner stays
					// visible and advises switching network or restarting the phone.
					mTvNetworkStatus.setText("网络连接失败, 请切换网络或是重启手机!");
					mTvNetworkStatus.setVisibility(View.VISIBLE);
				} else {
					mTvNetworkStatus.setVisibility(View.GONE);
				}

			}
        }  
    }; 


	private void initTimer() {
		// Each timer period recomputes all counts and re-runs the service check in setNum.
		mTimer = new Timer(new TimerListener() {
			
			@Override
			public void onPeriod(Object obj) {
				setNum();
			}
		});
		mTimer.start(REFRESH_PRRIOD);
	}

	/**
	 * Reads each count from its own store, writes the counts to the views, then starts stopped
	 * upload services that still have pending work. Example: if two sign records are unsent and
	 * SignService is not in the running list, SignService is started. With zero unsent records it
	 * is left alone, even when stopped.
	 */
	private void setNum() {
		VisitedShopDB visitedShop = VisitedShopDB.getInstance();
		// 拜访
		int todayVisitedShopNum = visitedShop.getTodayVisitedShopNum();
		int unSendShopNum = visitedShop.getUnsendVisitedShopNum();
		// 签到签离
		int[] signNumArray = UploadInstanceDataDB.getInstance().getSignNum();
		// Called only after getSignNum has returned, so both sign counts are already held in
		// signNumArray.
		UploadInstanceDataDB.getInstance().clearInstance();
		int todaySignedNum = signNumArray[0];
		int unSendSignNum = signNumArray[1];
		// 照片
		int todayTakePhotoNum = PrefsSys.getTodayTakePhotoNum();
		int unSendPhotoNum = PhotoMsgDB.getInstance().getUnuploadPhotoNum();
		
		mTvSignNum.setText(String.valueOf(todaySignedNum));
		mTvSignWait.setText(String.valueOf(unSendSignNum));
		mTvVisitNum.setText(String.valueOf(todayVisitedShopNum));
		mTvVisitWait.setText(String.valueOf(unSendShopNum));
		// Order counts are queried only when the order block is visible.
		if (mHasOrder == 1) {
			mTvOrderNum.setText(String.valueOf(visitedShop.getTodayOrderNum()));
			mTvOrderWait.setText(String.valueOf(visitedShop
					.getTodayUnUploadOrderNum()));

		}

		mTvPhotoNum.setText(String.valueOf(todayTakePhotoNum));
		mTvPhotoWait.setText(String.valueOf(unSendPhotoNum));
		// 服务未运行且有待上传数据时, 重新启动服务
		try {
			boolean isSignRun = false;
			boolean isVisitRun = false;
			boolean isPhotoRun = false;
			// At most 50 running services are returned. A service of this app that falls outside
			// that list counts as not running and is started below.
			List<ActivityManager.RunningServiceInfo> serviceList = mActivityManager.getRunningServices(50);
			for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
				ComponentName serviceCMP = serviceInfo.service;
				String serviceName = serviceCMP.getShortClassName();
				String pkgName = serviceCMP.getPackageName();
				// Only components of this app's package are matched, and the short class name is
				// checked by substring, so any short name containing ".SignService" counts as the
				// sign service.
				if(pkgName.equals(getPackageName())) {
					if (serviceName.contains(".SignService")) {
						isSignRun = true;
					}
					if (serviceName.contains(".VisitService")) {
						isVisitRun = true;
					}
					if (serviceName.contains(".UploadPhotoService")) {
						isPhotoRun = true;
					}
				}
			}
			// The running check avoids sending a redundant start request, and the pending-count
			// check avoids starting a service that has nothing to send.
			if (!isSignRun && unSendSignNum > 0) {
				Intent intent = new Intent();
				intent.setClass(this, SignService.class);
				startService(intent);
			}

			if (!isVisitRun && unSendShopNum > 0) {
				Intent intent = new Intent();
				intent.setClass(this, VisitService.class);
				startService(intent);
			}

			if (!isPhotoRun && unSendPhotoNum > 0) {
				Intent intent = new Intent();
				intent.setClass(this, UploadPhotoService.class);
				startService(intent);
			}
		} catch (Exception e) {
			// Any failure while listing or starting services is printed and skipped; the counts
			// already written stay on screen.
			e.printStackTrace();
		}

	}	

	@Override
	protected void onPause() {
		// Stopping the timer while the screen is not in the foreground also stops the periodic
		// service checks; onResume restarts it.
		if (mTimer != null && mTimer.isRunning()) {
			mTimer.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mActivityManager = null;
		if (mTimer != null && mTimer.isRunning()) {
			mTimer.stop();
		}
		if(connectionReceiver != null) {
			this.unregisterReceiver(connectionReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();	
		// On the first resume the timer is already running from initTimer, so this guard keeps it
		// from being started twice.
		if (mTimer != null && !mTimer.isRunning()) {
			mTimer.start(REFRESH_PRRIOD);
		}
	}

	

}
