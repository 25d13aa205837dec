/*
 * Hosts two tabbed pages, local offline cities and the full city list, and owns the static
 * MKOfflineMap that both pages reach through getmOffline. onCreate creates the instance only when
 * none exists, registers this activity as its listener and imports stored data; onDestroy destroys
 * it and clears the field, so the next creation builds a new one. The selected tab index is saved
 * and restored across recreation.
 */
package com.zenvotec.crm.tools;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonTabFragmentActivity;
import com.zenvotec.framework.debug.YXLog;

public class OffLineMap extends CommonTabFragmentActivity implements MKOfflineMapListener{
	
	/**
	 * Static so fragments can reach it without a reference to this activity; null before the first
	 * onCreate and after onDestroy.
	 */
	protected static MKOfflineMap mOffline = null;
	private int mCurTabIndex;
	
	public static MKOfflineMap getmOffline() {
		return mOffline;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (mOffline == null) {	
			mOffline = new MKOfflineMap();
			// Passing this activity makes it the listener that receives onGetOfflineMapState
			// callbacks.
			mOffline.init(this);
			mOffline.importOfflineData();
		}
		
		setCustomTitle(R.string.tools_toolsactivity_baidumap_setting);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//退出时，销毁离线地图模块
		if ( mOffline != null ) {
			mOffline.destroy();
			mOffline = null;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		mCurTabIndex = getCurrentPageIndex();
		outState.putInt("mCurTabIndex", mCurTabIndex);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		mCurTabIndex = savedInstanceState.getInt("mCurTabIndex");
		// Only the two existing page indexes are restored; other values are ignored.
		if (mCurTabIndex == 0 || mCurTabIndex == 1) {
			comeToPage(mCurTabIndex);
		}
	}

	@Override
	protected void initParams() {
		// Names and fragment classes are added in the same order, so index 0 is the local list and
		// index 1 the city list, matching getPage.
		mGroupNameList.add(this.getResources().getString(R.string.tools_toolsactivity_baidumap_offline));
		mGroupNameList.add(this.getResources().getString(R.string.tools_toolsactivity_baidumap_citylist));
		
		mFragmentClzList.add(LocalCityListFragment.class);
		mFragmentClzList.add(CityListFragment.class);
	}

	@Override
	protected Fragment getPage(int position) {
		Fragment fragment = null;
		switch(position)
		{
			case 0:
				fragment = new LocalCityListFragment();
			  	break;
			case 1:
				fragment = new CityListFragment();
			  	break;
			// Any other position returns null.
			default:
				break;
		}
		return fragment;
	}
	
	@Override
	protected void afterCreatePage() {
		super.afterCreatePage();
		
		// The city list opens first after the pages are built.
		comeToPage(1);
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
            case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:
            {
            	MKOLUpdateElement update = mOffline.getUpdateInfo(state);
                // 处理下载进度更新提示
                if (update != null) {
                    // state holds the city id; once a city reaches 100 percent its data is
                    // imported.
                    if (update.ratio == 100) {//单个城市下载完成
                    	mOffline.importOfflineData();
                    }
                }
                break;
            }
            case MKOfflineMap.TYPE_VER_UPDATE:
                // 版本更新提示
            	YXLog.i(TAG, String.format("离线地图数据版本更新"));
                break;
            case MKOfflineMap.TYPE_NEW_OFFLINE:
            	YXLog.i(TAG, String.format("新安装离线地 num:%d", state));
            break;
		}
	}
}
