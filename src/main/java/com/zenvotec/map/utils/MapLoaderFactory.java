/*
 * Both methods build a new LocalMapLoader bound to the activity's application. That application
 * must be a CrmApplication, or the cast throws ClassCastException.
 */
package com.zenvotec.map.utils;

import android.app.Activity;

import com.zenvotec.crm.CrmApplication;

/**
 * 地图载入器工厂
 */
public class MapLoaderFactory {

	/**
	 * 创建地图载入器
	 * 
	 * @param context
	 * @return {@linkplain MapLoader }
	 */
	public static MapLoader createMapLoader(Activity context) {
		CrmApplication app = (CrmApplication) context.getApplication();
		return new LocalMapLoader(app);
	}

	/**
	 * @param context
	 * @return
	 */
	public static MapLoader getDefaultMapLoader(Activity context) {
		CrmApplication app = (CrmApplication) context.getApplication();
		return new LocalMapLoader(app);
	}
}
