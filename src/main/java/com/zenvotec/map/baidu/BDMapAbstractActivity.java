/*
 * Base activity that shares one MKOfflineMap across all live map screens and logs SDK error
 * broadcasts. The first onCreate creates the offline engine, initialises it and imports offline
 * data. Each onCreate raises mReferedNum and each onDestroy lowers it, and the engine is destroyed
 * and cleared when the count reaches zero. The engine reports to the static sOfflineListener
 * rather than to one activity, which forwards to the oldest screen still alive. Each activity
 * registers its own SDKReceiver in onCreate and unregisters it in onDestroy.
 */
package com.zenvotec.map.baidu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.framework.debug.YXLog;

import java.util.ArrayList;

public class BDMapAbstractActivity extends UniversalUIActivity implements MKOfflineMapListener{
    private final static String TAG = "BDMap";
    private SDKReceiver mReceiver;
	protected static MKOfflineMap mOffline = null;
	private static int mReferedNum = 0;
	/**
	 * Live activities, oldest first. Offline map callbacks go to the oldest one still alive.
	 */
	private static final ArrayList<BDMapAbstractActivity> sLiveActivities = new ArrayList<BDMapAbstractActivity>();
	/**
	 * Binding this static forwarder instead of the creating activity keeps callbacks flowing after
	 * that activity is destroyed. With no live activity the callback is dropped.
	 */
	private static final MKOfflineMapListener sOfflineListener = new MKOfflineMapListener() {
		@Override
		public void onGetOfflineMapState(int type, int state) {
			if (!sLiveActivities.isEmpty()) {
				sLiveActivities.get(0).onGetOfflineMapState(type, state);
			}
		}
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		sLiveActivities.add(this);
		if (mOffline == null) {
			mOffline = new MKOfflineMap();
			mOffline.init(sOfflineListener);
			mOffline.importOfflineData();
		}
		mReferedNum ++;
       
		//注册 SDK 广播监听者
        mReceiver = new SDKReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        registerReceiver(mReceiver, iFilter);
    }

    @Override
    protected void onDestroy() {
    	sLiveActivities.remove(this);
    	// The guard keeps the count from going below zero if onDestroy runs more often than
    	// onCreate.
    	if(mReferedNum > 0){
    		mReferedNum --;
    	}
    	if (mOffline != null && mReferedNum == 0) {
    		mOffline.destroy();
    		mOffline = null;
    	}
        //注销 SDK 广播监听者
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroy();
    }
    
    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    private class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            if (s.equals("permission check error")) {
            	YXLog.e(TAG,"key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
            } else if (s
                    .equals("network error")) {
            	YXLog.e(TAG,"网络出错");
            }
        }
    }
    
    @Override
    public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			// 下载进度更新
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			//处理下载进度更新提示
			if (update != null && (update.ratio == 100)) {
				mOffline.importOfflineData();
			}
			break;
		}

		default:
			break;
		}
	}
    
}
