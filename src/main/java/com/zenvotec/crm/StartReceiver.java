/*
 * Logs an error-level line with the current date and time, from GpsUtils, for each broadcast
 * delivered here.
 */
package com.zenvotec.crm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.utils.GpsUtils;

public class StartReceiver extends BroadcastReceiver 
{
    public void onReceive(Context context, Intent intent) 
    {
       YXLog.e("StartReceiver","=====Open Power====="+GpsUtils.getDateTime());
    }
}
