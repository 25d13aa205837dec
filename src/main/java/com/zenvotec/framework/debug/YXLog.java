/*
 * Thin wrappers over android.util.Log that print only when Config.mIsDebug is set or when init's
 * FileManager.fileIsExist check finds test.txt under Constant.SDCARD_DIR. Before init runs, only
 * the debug flag counts.
 */
package com.zenvotec.framework.debug;

import android.util.Log;

import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.framework.file.FileManager;

public class YXLog 
{
	private final static boolean LOG = Config.mIsDebug;
	private final static boolean BLOG= Config.mIsDebug;
	private static boolean mLog = false;
	
	public static void init()
	{
		mLog = FileManager.fileIsExist(Constant.SDCARD_DIR+"/"+"test.txt");
	}
	
	public static void v(String tag, String msg) {
		if(LOG||mLog)
			Log.v(tag, msg);
		}

	public static void d(String tag, String msg) {
		if(LOG||mLog)
			Log.d(tag, msg);
		}

	public static void i(String tag, String msg) {
		if(LOG||mLog)
			Log.i(tag, msg);
		}

	public static void w(String tag, String msg) {
		if(LOG||mLog)
			Log.w(tag, msg);
		}

	public static void e(String tag, String msg) {
		if(LOG||mLog)
			Log.e(tag, msg);
		}
	
	/**
	 * BLOG is read from the same Config.mIsDebug setting as LOG, so b behaves like v, logging at
	 * verbose level.
	 */
	public static void b(String tag, String msg) 
	{
		if(BLOG||mLog)
			Log.v(tag, msg);
		}
	}
