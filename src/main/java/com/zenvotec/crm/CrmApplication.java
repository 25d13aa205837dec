/*
 * Holds process-wide setup, shutdown and device-control helpers for the CRM app. onCreate runs
 * initApp (preferences, version migration, GPS, IMEI, daily reset), then initSetting (device lock
 * broadcasts), opens the database and starts a repeating timer that watches whether the app is in
 * the foreground. Most device control is done by sending broadcasts whose action strings differ by
 * device model. exitApp undoes what onCreate set up and returns to StartActivity. A static
 * instance and context, set first in onCreate, let other code reach the application.
 */
package com.zenvotec.crm;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.CrmRightInfo;
import com.zenvotec.crm.common.DBTable;
import com.zenvotec.crm.db.DatabaseAccessor;
import com.zenvotec.crm.declaresign.SignService;
import com.zenvotec.crm.link.LinkService;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.shopmanage.OperShopService;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.visit.VisitDataInfo;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.worklog.WorklogService;
import com.zenvotec.framework.db.Database;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.network.NetworkFlowDB;
import com.zenvotec.framework.phone.Phone;
import com.zenvotec.framework.power.Power;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.screenshot.ScreenShotUtils;
import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;

public class CrmApplication extends Application{	
	private static CrmApplication mApp;
	private static Context mAppContext;	
	/**
	 * Created once in crmStatusThread and stopped and cleared in exitApp.
	 */
	private Timer mMonitorTmr;// 监控前后台程序定时器	
	private ActivityManager mActivityManager = null;
	/**
	 * Set to true only by exitApp and never reset in this class; callers read it through
	 * isCrmStop.
	 */
	private boolean mIsCrmStop = false;
	/**
	 * Starts true, so the first timer tick that sees the app in the background posts the
	 * notification.
	 */
	private boolean mIsForeGround = true;
	/**
	 * Starts at 0, so a first Wi-Fi broadcast carrying state 0 is not counted as a change.
	 */
	private int mLastConnState = 0;	
	private boolean mIsUploadingLogAnDB = false;//是否正在上传日志和数据库
	private String mOrderNum = "";//当前订单编号
	/**
	 * Returned by reference from getRightMap, so every caller shares and may change the same map.
	 */
	private HashMap<String, CrmRightInfo> mRightMap = new HashMap<String, CrmRightInfo>();
    private final static String TAG = CrmApplication.class.getSimpleName();  
	@Override
	public void onCreate(){		
		super.onCreate();
		
		// Assigned before initApp so that static getApp and getAppContext already work for code it
		// calls.
		mApp = this;	
		mAppContext = getApplicationContext();
		// initApp must run before initSetting and the rest because it initialises PrefsSys, which
		// later steps read.
		initApp();    
        initSetting();
		Database.getInstance().openSQLiteDatabase();
		crmStatusThread();
		
		if(!Config.mIsDebug){
			YXLog.init();
		}
		YXLog.i(TAG, "CrmApplication Start");
        WorklogManage.saveWorklog(0, 0, "CrmApplication Start", 1);
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(connectionReceiver, intentFilter);
        
        Intent logService = new Intent();
		logService.setClass(mAppContext, WorklogService.class);
		startService(logService);
		
		// deleteOverdueRec runs on every start, so flow records are pruned even if the app is
		// never exited.
		NetworkFlowDB.getInstance().deleteOverdueRec();
	}
	
	public void exitApp(){
		WorklogManage.saveWorklog(0, 0, "Crm exitApp", 1);	
		mIsCrmStop = true;
		// The steps run in this order: the network flow is saved before the services are stopped,
		// and the device settings that initSetting locked are then released by passing false.
		cancelNotification();
		int net = 1;
		if (NetWork.isWifiConnected(this)) {
			net = 2;
		}
		// Passes 2 when Wi-Fi is connected and 1 otherwise, the same codes the Wi-Fi receiver
		// uses.
		NetworkFlowDB.getInstance().saveNetworkFlow(net);		
		PrefsSys.setIsLoginCheck(false);	
		PrefsSys.setIsWebLogin(false);	
		stopAllService(mAppContext);
		// The field is nulled after unregistering, so a second exitApp call skips
		// unregisterReceiver instead of unregistering a receiver twice.
		if(connectionReceiver!=null){
			unregisterReceiver(connectionReceiver);
			connectionReceiver=null;
		}
		
		if (mMonitorTmr != null) {
			mMonitorTmr.stop();
			mMonitorTmr = null;
		}

		GpsWork.getInstance().stopGps(mAppContext);
		GpsBaidu.getInstance().stopGpsBaidu(mAppContext);
		
		disabledDateAndTimeSetting(false);
		disabledGpsSetting(false);
		disabledGprsSetting(false);
		PhotoUtil.openCameraShuttleSound(true);
		
		Intent logService = new Intent();
		logService.setClass(mAppContext, WorklogService.class);
		// WorklogService is stopped here because stopAllService does not stop it.
		mAppContext.stopService(logService);
		
		Intent intent = new Intent(mAppContext, StartActivity.class);        
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
		// context rather than from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);   
	}

	public static CrmApplication getApp(){
		return mApp;
	}
	
	public static Context getAppContext() {
		return mAppContext;
	}  
	
	/**
	 * 程序的主数据库（与Database.getInstance()打开的是同一个库）
	 */
	public SQLiteDatabase getSQLDatabase(){
		return Database.getInstance().openSQLiteDatabase();
	}
	
	public void setUploadingLogAnDB(boolean isUploading){
		mIsUploadingLogAnDB = isUploading;
	}
	
	public DatabaseAccessor getDatabaseAccessor(){
		return DatabaseAccessor.getInstance(this);
	}
	
	/**
	 * 当前拜访的数据
	 */
	public VisitDataInfo getVisitInfo(){
		return VisitDataInfo.getInstance();
	}
	
	public void initVisitInfoData(){
		VisitDataInfo.getInstance().initVisitDataInfo();
	}
	
	public void saveVisitInfoData(){
		VisitDataInfo.getInstance().saveVisitDataInfo();
	}
	
	/**
	 * 当前订单编号，没有时先生成一个
	 */
	public String getOrderNum(){
		// Lazy creation: the first call makes a number, and later calls return it until
		// setOrderNum replaces it.
		if(mOrderNum.length() == 0){
			setOrderNum();
		}
		return mOrderNum;
	}
	
	/**
	 * 生成新的订单编号：用户ID + 当前时间（毫秒）
	 */
	public void setOrderNum(){
		// Concatenates the two numbers as text; for example, user id 7 and time 123456 give
		// "7123456".
		mOrderNum = String.valueOf(PrefsSys.getUserId()) + System.currentTimeMillis();
	}
	
	/**
	 * 权限代码到功能信息的对照表
	 */
	public HashMap<String, CrmRightInfo> getRightMap(){
		return mRightMap;
	}
		
	@Override
    public void onLowMemory() {
        super.onLowMemory();
        YXLog.i(TAG, "onLowMemory");
        WorklogManage.saveWorklog(0,0,"onLowMemory",2);        
    }

    @Override
    public void onTerminate() {
    	super.onTerminate();
    	YXLog.i(TAG, "onTerminate");
        WorklogManage.saveWorklog(0,0,"onTerminate",1);
    }
    
    private void initSetting(){
     	//关闭飞行模式
     	Phone.setAirplaneMode(mAppContext, false);
    	HardWare.initScreen(this);
    	disabledDateAndTimeSetting(true);
    	disabledGpsSetting(true);
    	disabledGprsSetting(true);
        changeInstallApkPassWord();       
        PhotoUtil.openCameraShuttleSound(false);
        if(!Config.mIsDebug){
        	lockInstallApk();
		}
    }
    
    /**
	 * 初始化
	 */
    private void initApp(){
        // When the stored version string differs from the one below, preferences are wiped except
        // user name and password, and every file in the databases folder except "runrecord" is
        // deleted.
        boolean bFirstCreate = false;

    	//存储参数初始化
    	PrefsSys.init(mAppContext,"PrefsSys");
    	
    	//前次版本控制判断，初始化
    	if(!PrefsSys.getVersion().equals("JingPai V2.0.3")){
    		bFirstCreate = PrefsSys.getIsFirstRun();
    		String userName = PrefsSys.getUserName();
    		String pwd = PrefsSys.getPassword();
    		PrefsSys.clearPrefsSysData();//清理PrefsSys所有数据
    		PrefsSys.setVersion("JingPai V2.0.3");
    		PrefsSys.setUserName(userName);
    		PrefsSys.setPassword(pwd);
    		
    		// The first-run flag is written back only when it was false; when it was true, the
    		// cleared preferences supply its value.
    		if(!bFirstCreate){
    			PrefsSys.setIsFirstRun(bFirstCreate);
    		}
    		YXLog.i(TAG,"new version init");
			//删除旧数据库,保留runrecord数据库
    		File fileDir = new File(Constant.SYS_DIR + "/databases");
    		if(fileDir.exists()){
    			File[] list = fileDir.listFiles();  
    			for(int i = 0; i < list.length; i++){
    				File file = list[i];
    				String fileName = file.getName();
    				if(!fileName.equals("runrecord")){
    					file.delete();
    					WorklogManage.saveWorklog(0,0,"Del database:"
    							+file.getName(),1);    				
    				}
    			}
    		}
    	}
		Power.startBatteryReceiver(this);
    	NetWork.getUidTotalBytes();

		// 检查数据网络连接情况
		if (!NetWork.isWifiConnected(this)) {
			if(!Phone.isSimCardOK(this)){
				Toast.makeText(this, R.string.no_sim, Toast.LENGTH_SHORT)
				.show();
			}else if(Phone.isSimCardReady(this)){
				 NetWork.enableMobileData(this);
			}			
		} 

		GpsWork.getInstance().startGps(mAppContext);//启动Gps
    	GpsBaidu.getInstance().startGpsBaidu(mAppContext);//启动百度
    	SDKInitializer.initialize(this);//初始化百度GPS
    
    	// On other device models getCrmIMEI returns null, so HardWare keeps whatever IMEI it finds
    	// itself.
    	String imeiStr = getCrmIMEI(true);		
	    if(imeiStr != null && imeiStr.length() > 0){
	    	HardWare.setPhoneIMEI(imeiStr);
        }
	    
        // A null IMEI, or the fifteen-zero value, marks the device as a simulator, and an IMEI is
        // then read from IMEI.txt under the CRM folder if that file exists.
        if (HardWare.getPhoneIMEI(this) == null || 
   	  			HardWare.getPhoneIMEI(this).equals("000000000000000")) {
			Config.mIsSimulator = true;//是否是模拟器里,true不检查IMEI
			String filepath = Constant.CRM_DIR + "/IMEI.txt";
			File file = new File(filepath);			
			if(file.exists()){
				try {
					FileInputStream fis = new FileInputStream(filepath);					
					byte[] bytes = StreamUtil.inputStreamToByteArray(fis);
					if(bytes != null && bytes.length > 0){
						HardWare.setPhoneIMEI(new String(bytes));
					}		
					fis.close();
				}catch (Exception e) {
					e.printStackTrace();
				}	
			}						
		} 
        
        // Runs once per new calendar day at start-up: it stores today's date, clears tables not
        // saved today, zeroes the daily counters and deletes screenshots.
        if(!GpsUtils.getSystemDate().equals(PrefsSys.getSystemDate())){
           PrefsSys.setSystemDate(GpsUtils.getSystemDate());
           DBTable.cleanNotTodayTables();//清除不是今天保存的表
           PrefsSys.setTodaySendShopNum(0);
           PrefsSys.setTodayTakePhotoNum(0);
           PrefsSys.setMorningMeetingNum(0);
           PrefsSys.setUpPrevLog(1);// 保存以前的工作日志标记数
           ScreenShotUtils.deleteScreenShot();// 删除截图
        }
        // Registers the app id with the WeChat API and only logs whether registration succeeded.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");//微信注册
        boolean state = api.registerApp("YOUR_WECHAT_APP_ID");
        YXLog.e(TAG, "registerApp " + state);
    }
    
    public void setTest(){
    	Config.setTestIMEI();
    	Config.setTestURL();
    	YXLog.i(TAG, "imei is " + HardWare.getPhoneIMEI(this));
    	YXLog.i(TAG, "loginUrl is " + PrefsSys.getLoginUrl());
    }

	
	/**
	 * 启动所有的服务
	 * @param context
	 */
	public void startAllService(Context context){
		Intent serviceSign = new Intent();
		serviceSign.setClass(context, SignService.class);
		startService(serviceSign);
		
		Intent serviceOperShop = new Intent();
		serviceOperShop.setClass(context, OperShopService.class);
		startService(serviceOperShop);
		
		Intent serviceVisit = new Intent();
		serviceVisit.setClass(context, VisitService.class);
		startService(serviceVisit);
		
		Intent servicePhoto = new Intent();
		servicePhoto.setClass(context, UploadPhotoService.class);
		startService(servicePhoto);
		
		Intent logService = new Intent();
		logService.setClass(context, WorklogService.class);
		startService(logService);
		
		Intent serviceLink = new Intent();
		serviceLink.setClass(context, LinkService.class);
		startService(serviceLink);
	}
	
	/**
	 * 停止所有的服务
	 * @param context
	 */
	public void stopAllService(Context context){
		Intent serviceSign = new Intent();
		serviceSign.setClass(context, SignService.class);
		context.stopService(serviceSign);
		
		Intent serviceOperShop = new Intent();
		serviceOperShop.setClass(context, OperShopService.class);
		context.stopService(serviceOperShop);
		
		Intent serviceVisit = new Intent();
		serviceVisit.setClass(context, VisitService.class);
		context.stopService(serviceVisit);
		
		Intent servicePhoto = new Intent();
		servicePhoto.setClass(context, UploadPhotoService.class);
		context.stopService(servicePhoto);
		
		Intent serviceLink = new Intent();
		serviceLink.setClass(context, LinkService.class);
		context.stopService(serviceLink);
	}
	
	/**
	 * 检测应用程序是否在界面上
	 */	
	private void crmStatusThread(){		
		// The null check on mActivityManager makes repeated calls create only one timer.
		if(mActivityManager == null){
			mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
			// Acts only on changes: the notification is posted when the app moves to the
			// background and cancelled when it returns, not on every tick.
			mMonitorTmr = new Timer(new TimerListener() {															
				@Override
				public void onPeriod(Object obj) {
					boolean bCrmForeGround = isOnForeGround();//当前界面是否是本程序的的
	                if(bCrmForeGround){
	                	if(!mIsForeGround){
	                		mIsForeGround = true;//激活状态
	                		cancelNotification();
	                	}
	                }else{//非本程序的界面
	                	if(mIsForeGround){
	                		mIsForeGround = false;
	                		showNotification();
	                	}	                	
	                }	
				}
			});														
			// 2000 is the period handed to the framework Timer.
			mMonitorTmr.start(2000);
		}		
	}	
	
	/**
	 * 检测Crm程序是否在前台运行
	 * @return
	 */
	public boolean isOnForeGround(){		
		// Returns true if any running process named after this package reports
		// IMPORTANCE_FOREGROUND, and false when the list is null or has no match.
		boolean bRet = false;		
		List<ActivityManager.RunningAppProcessInfo> rapiList = mActivityManager.getRunningAppProcesses();
	    	if(rapiList!=null){
		    	for(ActivityManager.RunningAppProcessInfo rapi : rapiList){
		    		if (rapi.processName.equals(getPackageName())) {
					if(rapi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
						bRet = true;
					}					
				}
			}		
	    }	
		return bRet;
	}
	
	public boolean isCrmStop(){
		return mIsCrmStop;
	}
	
	/**
	 * 获取顶端界面
	 * @return
	 */
	private String getTopActivity(){		
		// Checks up to 20 running tasks and returns the first top activity whose class name
		// contains "com.zenvotec.", or null when none does.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);		
		List<ActivityManager.RunningTaskInfo> runInfos = am.getRunningTasks(20);	
		
		if(runInfos != null){
			for(int i = 0;i < runInfos.size();i++){
				String activity = runInfos.get(i).topActivity.getClassName();
				if(activity.contains("com.zenvotec.")){
					return activity;
				}
			}	
			
		}			
				
		return null;
	}
	
	private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);				
				int state = wifiManager.getWifiState();				
				if(mLastConnState != state){//Wifi的连接状态发生变化时
					mLastConnState = state;
					if(state == WifiManager.WIFI_STATE_DISABLED){//wifi已关闭
						NetworkFlowDB.getInstance().saveNetworkFlow(2);
					}else if(state == WifiManager.WIFI_STATE_ENABLED){
						NetworkFlowDB.getInstance().saveNetworkFlow(1);
					}
				}
			} 		
		}
	};
	
	/**
	 * 展示Crm程序图标
	 */
	private void showNotification() {
		// Posts nothing when no task has a top activity from the app's own packages, so there is
		// no activity to reopen.
		String TopActivity = getTopActivity();
		
		if(TopActivity != null){       
	        NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
	        String appName = getResources().getString(R.string.app_name);
	        Notification notification = new Notification(R.drawable.icon, appName, System.currentTimeMillis());   
	        // Ongoing, insistent and auto-cancel are combined, so the entry is not swept away by
	        // clear-all but is removed when tapped.
	        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;
	        PendingIntent contentIntent = null;
	        String contentText = null;
	        try {
	        	// If the class cannot be loaded, the notification is still posted, but without the
	        	// content text and tap intent.
	        	Intent notificationIntent = new Intent(this, Class.forName(TopActivity));
	        	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);	        	
	        	contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        	contentText = mAppContext.getResources().getString(R.string.tools_vermsgactivity_zenvotec);		        
	        	notification.setLatestEventInfo(this, appName, contentText, contentIntent);        		       
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} 	        
	        // R.drawable.icon is used as the notification id, which is the id cancelNotification
	        // removes.
	        notificationMgr.notify(R.drawable.icon, notification);  //在状态栏显示提示信息  
		}		
    }
	
	/**
	 * 取消Crm程序图标
	 */
	private void cancelNotification() {
		NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);   
		notificationMgr.cancel(R.drawable.icon);
    }
	
	public String getInstallApkStr(){
		return "SoftwareMarketIntent";
	}	
	
	/**
	 * 开启/关闭软件市场
	 */
	public void lockInstallApk(){
		// The two model strings select the broadcast form those devices use; all other models lock
		// the menu through lockApkEnable(true).
		if(Build.MODEL.contains("C9781") || Build.MODEL.contains("W9778")){
	        Intent intent = new Intent("lock install");
			sendBroadcast(intent);			
   		}else{
 				lockApkEnable(true);
 		}
	}
	
	/**
	 * 改变软件市场开启/关闭的密码
	 */
    public void changeInstallApkPassWord(){
    	// Model-specific actions and extra keys carry the same two code strings; any exception
    	// while broadcasting is ignored.
    	try {
    		Intent intent = null;
    		if(Build.MODEL.contains("C9781") || Build.MODEL.contains("W9778")){
    			intent = new Intent("update password");
    			intent.putExtra("pwdForUnlock", "*1111#");      
			    intent.putExtra("pwdForLock", "*2222#");
    		}else{
    			intent = new Intent("change_lock_pwd");
	 	        intent.putExtra("extra_unlockpwd", "*1111#");      
		        intent.putExtra("extra_lockpwd", "*2222#");
    		}
				
	        if(intent == null){
	        	return;
	        }
			sendBroadcast(intent);			
		} catch (Exception e) {
			
		}   	  		            
    }
    
	/**
	 * 获取Crm的IMEI
	 * @param isImei true 读取IMEI0, false 读取IMEI1
	 * @return
	 */
	public String getCrmIMEI(boolean isImei){
		String mImei = null;
		
		// Only the two listed models have an IMEI file; every other model returns null.
		if(Build.MODEL.contains("C9781") || Build.MODEL.contains("W9778")){
    		String mPath = "/data/";    		
    		if(isImei){
    			mPath += "IMEI0.txt";
    		}else{
    			mPath += "IMEI1.txt";
    		}
    		
    		// When the file is missing, a GetIMEI broadcast is sent and the read is tried at once;
    		// if the file is still absent the open throws, the exception is caught and null is
    		// returned.
    		if(!FileManager.fileIsExist(mPath)){//文件路径不存在
    	    	Intent intent = new Intent("GetIMEI");
    			sendBroadcast(intent);
    		}    		
    		try {    			
    			FileInputStream fis = new FileInputStream(mPath);
    			int numOfBytes = fis.available();
    			byte[] buffer  = new byte[numOfBytes];
    			int byteCount = fis.read(buffer);
    			fis.close();    			
    			// The whole file, sized by available(), is decoded as GBK; for example, isImei
    			// false reads /data/IMEI1.txt.
    			mImei = new String(buffer, 0, byteCount, "GBK");
    		}catch (Exception e) {
    			e.printStackTrace();
    		}	            		
    	}
    	
    	return mImei;
	}
	
	/**
	 * 设置程序的日期与时间
	 * @param timestamp 系统时间
	 */
    public void setSysDateTime(long timestamp){
		Intent intent = null;
		// Only the action name and the extra key differ by model; the timestamp value is the same.
		if(Build.MODEL.contains("C9781") || Build.MODEL.contains("W9778")){
			intent = new Intent("setDateAndTime");
			 intent.putExtra("currentTime", timestamp);
		}else{
			intent = new Intent("change_date_time");
			 intent.putExtra("extra_time", timestamp);
		}
		
	    if(intent != null){
	    	sendBroadcast(intent);
	    }	
	}
    
	/**
	 * //是否开启系统日期与时间
	 * @param disabled
	 */
    public void disabledDateAndTimeSetting(boolean disabled){      
        Intent intent = new Intent("disabledDateAndTimeSetting");
        intent.putExtra("disabled", disabled);
        sendBroadcast(intent);
    }   
    
    /**
	 * //是否开启GPS设置
	 * @param disabled
	 */
    public void disabledGpsSetting(boolean disabled){       
		// true broadcasts the "gprs.disable" action and false broadcasts "gprs.enable".
		if(disabled){
        	Intent intent = new Intent("android.intent.action.gprs.disable");
        	sendBroadcast(intent);
		}else{
			Intent intent = new Intent("android.intent.action.gprs.enable");
			sendBroadcast(intent);
		}
    }
    
    /**
	 * //是否开启GPRS设置
	 * @param disabled
	 */
    public void disabledGprsSetting(boolean disabled){        
		// Both branches send the same action, and the "enable" extra equals the disabled argument.
		if(disabled){
        	Intent  intent = new Intent("android.intent.action.lock_airplane_network_data_setting");
    	    intent.putExtra("enable", true);
    	    sendBroadcast(intent);

		}else{
			Intent  intent = new Intent("android.intent.action.lock_airplane_network_data_setting");
    	    intent.putExtra("enable", false);
    	    sendBroadcast(intent); 
		}	
    }    
    
    /**
	 * 关闭/开启GPS
	 */
    public void gpsControlToggle(){     
        // Flips the current state: "network" alone asks for state true, and "gps,network" asks for
        // false.
        String str = Settings.Secure.getString(getContentResolver(), "location_providers_allowed");
        Intent intent = new Intent("change_gps_state");
		if(!str.contains("gps")){
			intent.putExtra("state", true);
		}else{
			intent.putExtra("state", false);
		}
		sendBroadcast(intent);	
    }
	 
    /**
     * 锁定/解锁系统菜单
     * @param enable true : 锁定
     *               false: 解锁
     */
    public void lockApkEnable(boolean enable){
    	if(enable){
			Intent intent = new Intent("lock_menu");
			sendBroadcast(intent);
    	}else{
			Intent intent = new Intent("unlock_menu");
			sendBroadcast(intent);
    	}
    }
    
    /**
     * 打开/关闭照相快门声
     * @param state
     */
    public void openCameraSound(boolean state){  
        Intent intent = new Intent("camera_sound_turnoff");
		// The extra is inverted from the argument: true sends "0" and false sends "1".
		if(state){
			intent.putExtra("state","0");
		}else{
			intent.putExtra("state","1");
		}
		sendBroadcast(intent);
    }
	
	/**
	 * 网域系统升级
	 */
	public void sysUpdate(){
		Intent intent = new Intent("com.zenvotec.os.UPDATE_COMMAND");
	    sendBroadcast(intent);
	}
	
    /**
     * 系统删除软件
     * @param packName 包名
     */
    public void uninstallApk(String packName){
		// The package name is passed in the pkg_name extra; nothing here checks the result.
		Intent intent = new Intent("delete_package");
		intent.putExtra("pkg_name",packName);
		sendBroadcast(intent);
    }   
}
