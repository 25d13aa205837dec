/*
 * Handles push-SDK callbacks in a service. It saves the delivered client ID to preferences and
 * turns a JSON message payload into a system notification that opens GetuiPushActivity. For
 * message data, it records whether the app is in a foreground task, reads the "Content" object
 * into a FormPushContent, and then builds the notification from both. The command-result,
 * online-state and service-pid callbacks only log or do nothing.
 */
package com.zenvotec.crm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zenvotec.crm.preferences.PrefsSys;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetuiIntentService extends GTIntentService {
	private static final String TAG = GetuiIntentService.class.getSimpleName();

	/**
	 * Set in onReceiveMessageData just before sendNotification reads it, so it carries the running
	 * state from one call to the other.
	 */
	private boolean isRunning;

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		PrefsSys.setClientID(clientid);
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		isRunning = isRunningApp(context, getPackageName());
		byte[] payload = msg.getPayload();
		if (payload != null) {
			// Decodes the payload bytes with the platform default charset.
			String data = new String(payload);
			FormPushContent formContent = new FormPushContent();
			JSONObject jsonForm;
			try {
				jsonForm = new JSONObject(data);
				// getJSONObject throws when "Content" is missing; the catch below then skips the
				// notification. Absent fields read with optString become empty strings.
				jsonForm = jsonForm.getJSONObject("Content");

				String NoticeId = jsonForm.optString("NoticeId");
				formContent.setNoticeId(NoticeId);

				String Time = jsonForm.optString("Time");
				formContent.setTime(Time);

				String Title = jsonForm.optString("Title");
				formContent.setTitle(Title);
				String SubTitle = jsonForm.optString("SubTitle");
				formContent.setSubTitle(SubTitle);
				String Url = jsonForm.optString("Url");
				formContent.setUrl(Url);

				sendNotification(context, formContent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		Log.d(TAG, "OnlineState : " + online);
	}

	@Override
	public void onReceiveServicePid(Context context, int pid) {

	}

	/**
	 * Returns true if any of up to 100 running tasks has both its top and base activity in the
	 * given package.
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

	private void sendNotification(Context context, FormPushContent formPushContent) {
		NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, GetuiPushActivity.class);
		intent.putExtra("Url", formPushContent.getUrl());
		intent.putExtra("Title", formPushContent.getTitle());
		intent.putExtra("NoticeId", formPushContent.getNoticeId());
		intent.putExtra("SubTitle", formPushContent.getSubTitle());
		intent.putExtra("IsRunning", isRunning);
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so only the
		// newest notice's extras stay valid.
		PendingIntent pend = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// Vibration pattern in milliseconds: start at once, vibrate 1 s, pause 1 s, vibrate 1 s.
		long[] vibrates = { 0, 1000, 1000, 1000 };
		String title = formPushContent.getTitle();
		Notification notification = new Notification(R.drawable.icon, "掌务通", System.currentTimeMillis());
		notification.setLatestEventInfo(context, "掌务通", title, pend);
		notification.tickerText = "掌务通";
		notification.vibrate = vibrates;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The fixed id 10 makes each new push replace the previous notification instead of
		// stacking.
		notifyManager.notify(10, notification);
	}
}
