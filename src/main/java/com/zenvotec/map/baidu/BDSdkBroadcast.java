/*
 * Handles Baidu map SDK broadcasts. For the key check error action and the network error action,
 * it logs an error and saves a worklog entry with the matching message. Any other action is
 * ignored.
 */
package com.zenvotec.map.baidu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.debug.YXLog;

/**
 * 百度地图广播监听类
 */
public class BDSdkBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String TAG = "BDMapSDK";
        String action = intent.getAction();
        if (action.equals("permission check error")) {
            YXLog.e(TAG, "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
            // Both errors are saved with the same worklog arguments 7, 0 and 2; only the message
            // differs.
            WorklogManage.saveWorklog(7,
                    0,
                    "百度地图SDK: key验证失败", 2);
        } else if (action.equals("network error")) {
            YXLog.e(TAG, "网络出错");
            WorklogManage.saveWorklog(7,
                    0,
                    "百度地图SDK: 网络出错", 2);
        }
    }
}
