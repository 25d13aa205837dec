/*
 * Handles push events delivered as broadcasts, choosing by the integer "action" extra. 10001
 * parses the JSON payload and posts a notification that opens GetuiPushActivity. 10002 stores the
 * client ID in preferences. 10007 logs the online state, and other values are ignored. The
 * notification it builds matches the one in the push service, including the shared notification
 * id.
 */
package com.zenvotec.crm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvotec.crm.preferences.PrefsSys;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetuiPushReceiver extends BroadcastReceiver {

	private boolean isrunning;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		// Checks a fixed package name rather than getPackageName(); the result is kept in a field
		// for sendNotification to put into the intent.
		isrunning = isRunningApp(context, "com.zenvotec.crm");

		// getInt returns 0 when "action" is absent, which falls to the default case.
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");

			if (payload != null) {
				String data = new String(payload);
				FormPushContent formPush = new FormPushContent();

				JSONObject jsonForm;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(data);
					// Unlike the service, this reads "Content" with optJSONObject, which returns
					// null instead of throwing when the key is absent.
					jsonForm = jsonObject.optJSONObject("Content");

					String NoticeId = jsonForm.optString("NoticeId");
					formPush.setNoticeId(NoticeId);

					String Time = jsonForm.optString("Time");
					formPush.setTime(Time);

					String Title = jsonForm.optString("Title");
					formPush.setTitle(Title);
					String SubTitle = jsonForm.optString("SubTitle");
					formPush.setSubTitle(SubTitle);
					String Url = jsonForm.optString("Url");
					formPush.setUrl(Url);

					sendNotification(context, formPush);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			PrefsSys.setClientID(cid);
			break;
		case 10007:
			boolean online = bundle.getBoolean("onlineState");
			Log.d("GetuiSdkDemo", "online = " + online);
			break;
		default:
			break;
		}
	}

	private void sendNotification(Context context, FormPushContent formPushContent) {
		NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		intent.setClass(context, GetuiPushActivity.class);
		intent.putExtra("Url", formPushContent.getUrl());
		intent.putExtra("Title", formPushContent.getTitle());
		intent.putExtra("NoticeId", formPushContent.getNoticeId());
		intent.putExtra("SubTitle", formPushContent.getSubTitle());
		intent.putExtra("IsRunning", isrunning);
		// FLAG_CANCEL_CURRENT with request code 0 invalidates the pending intent of any earlier
		// notice.
		PendingIntent pend = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		long[] vibrates = { 0, 1000, 1000, 1000 };
		String title = formPushContent.getTitle();
		Notification notification = new Notification(R.drawable.icon, "掌务通", System.currentTimeMillis());
		notification.setLatestEventInfo(context, "掌务通", title, pend);
		notification.tickerText = "掌务通";
		notification.vibrate = vibrates;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Id 10 is the same one the service uses, so a notification from either path replaces the
		// other.
		notifyManager.notify(10, notification);
	}

	/**
	 * Scans up to 100 running tasks for one whose top and base activities both belong to the
	 * package.
	 */
	private static boolean isRunningApp(Context context, String packageName) {
		List<ActivityManager.RunningTaskInfo> appProcesses = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo appProcess : appProcesses) {
			if (appProcess.topActivity.getPackageName().equals(packageName) && appProcess.baseActivity.getPackageName().equals(packageName)) {
				return true;
			}
		}
		return false;
	}
}
