/*
 * Holds fixed version constants for the app and produces two version strings. One is the installed
 * package's version code. The other is a firmware build string whose source depends on the device
 * model. getFlatVersionString falls back on getSystemVersion, which reads a Build field by
 * reflection, for three models.
 */
package com.zenvotec.crm.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Field;

public class Version {
	public static final String PACKAGE_NAME = "com.zenvotec.crm";
	public final static short   GPS_CRM_HARDWARE_FLAG        = 1;
	public final static short   GPS_CRM_DEVICE_FLAG          = 1;
	public final static String  GPS_CRM_PROTOCAL_VERINFO     = "8.01";
	public final static String  GPS_CRM_VERINFO              = "JingPai V2.0.3";
	public final static byte    GPS_CRM_VERSION_NODENUM      = 1;
	
	
	public static void setVer() {
		switch(Config.mClient)
		{
		default:
			break;
		}
	}

	public static String getVersionString(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					PACKAGE_NAME, 0);
			// The result is in the form "com.zenvotec.crm:12". An unknown package name throws a
			// RuntimeException.
			return PACKAGE_NAME + ":" + String.valueOf(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/*
	 * 获取编译版本
	 */
	public static String getFlatVersionString() {
		String flatVersion;
		flatVersion = Build.VERSION.INCREMENTAL;
		// "C9781" and "W9778" match as substrings and swap "eng" in INCREMENTAL for a model tag.
		// "C29" must match exactly. Any model not listed returns Build.FINGERPRINT and discards
		// INCREMENTAL.
		if (Build.MODEL.contains("C9781")) {
			flatVersion = flatVersion.replace("eng", "t55");
		}
		else if (Build.MODEL.contains("W9778")) {
			flatVersion = flatVersion.replace("eng", "t21");
		}
		else if (Build.MODEL.contains("Y9883SPDJB") || Build.MODEL.contains("EQ863") || Build.MODEL.equals("C29") ) {
			flatVersion = getSystemVersion();
		}
		else {
			flatVersion = Build.FINGERPRINT;
		}
		return flatVersion;
	}
	
	public static String getSystemVersion()
	{
		String sysInfo = "";
	      try
		{
			@SuppressWarnings("rawtypes")
			Class build = Class.forName("android.os.Build");
			@SuppressWarnings("unchecked")
			Field fi = build.getField("ODM_SW_VERSION");
			Object ob = fi.get(build.newInstance());
			sysInfo = ob.toString();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	      return sysInfo;
	}

}
