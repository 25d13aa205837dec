/*
 * Broadcast receiver that reads the package name from each package broadcast and writes a verbose
 * log line when one specific package is added or removed.
 */
package com.zenvotec.framework.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class PackageInstallReceiver extends BroadcastReceiver{
	private static final String TAG = "PackageInstallReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取广播数据
        Uri uriData = intent.getData(); 
        // Data looks like "package:com.zenvotec.crm", so index 1 holds the name; data without a colon
        // throws here.
        String[] pkgName = uriData.toString().split(":"); 
        // Broadcasts about any other package are ignored, and an action other than added or
        // removed logs nothing.
        if(pkgName[1].equals("com.zenvotec.crm")){
	        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
	    			Log.v(TAG, "packet is added " + pkgName[1]);

	        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
	    			Log.v(TAG, "packet is removed " + pkgName[1]);
	        }
        }	}

}
