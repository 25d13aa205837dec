/*
 * Static network helpers built on the active NetworkInfo from ConnectivityManager: connected,
 * available and Wi-Fi checks, the APN name of the mobile connection, and the preferred APN from
 * the telephony content provider. Other helpers toggle mobile data and read this app's traffic
 * from TrafficStats. Failed lookups are printed and treated as no network or NetAPN.UNKNOWN.
 * getUidTotalBytes also writes its result to PrefsSys, so each call updates the stored flow value.
 */
package com.zenvotec.framework.network;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.Locale;

/**
 * 网络状态、APN 与本应用流量。
 */
public class NetWork {

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Returns null when there is no default network, and every caller treats that as not
			// connected.
			return cm.getActiveNetworkInfo();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 当前有网络连接 */
	public static boolean isNetWorkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetWorkConnected() {
		return isNetWorkConnected(CrmApplication.getApp());
	}

	public static boolean isConnected(Context context) {
		return isNetWorkConnected(context);
	}

	/** 当前网络可用(已连或正在连) */
	public static boolean isNetWorkEnabled(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// isAvailable can be true while the connection is still being set up, unlike isConnected
		// above.
		return info != null && info.isAvailable();
	}

	/** 当前连接是 WIFI */
	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isWifi(Context context) {
		return isWifiConnected(context);
	}

	/** 移动网络的 APN 名(小写)，取不到为 "unknown" */
	public static String getAPN() {
		NetworkInfo info = getActiveNetworkInfo(CrmApplication.getApp());
		// For mobile connections the extra info holds the APN name; Wi-Fi, or a null extra, gives
		// NetAPN.UNKNOWN.
		if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && info.getExtraInfo() != null) {
			// Locale.US makes the lowercase conversion independent of the device language.
			return info.getExtraInfo().toLowerCase(Locale.US);
		}
		return NetAPN.UNKNOWN;
	}

	/** 设置里选中的 APN(小写)，取不到为 "unknown" */
	public static String getCurrentAPNFromSetting() {
		Cursor cur = null;
		try {
			cur = CrmApplication.getApp().getContentResolver().query(
					Uri.parse("content://telephony/carriers/preferapn"), new String[] { "apn" }, null, null, null);
			if (cur != null && cur.moveToFirst() && cur.getString(0) != null) {
				return cur.getString(0).toLowerCase(Locale.US);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return NetAPN.UNKNOWN;
	}

	/** 打开移动数据；普通应用无此权限时不做改动 */
	public static void enableMobileData(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// These calls can throw SecurityException when the app lacks the permission, and the
			// catch leaves data unchanged.
			if (!tm.isDataEnabled()) {
				tm.setDataEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 连不上服务器时断开再打开移动数据，让 APN 重新连接；无权限时不做改动 */
	public static void switchAPNState(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Data is switched off and straight back on, with no wait between the two calls.
			tm.setDataEnabled(false);
			tm.setDataEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static long getUidRxBytes(int uid) {
		return TrafficStats.getUidRxBytes(uid);
	}

	public static long getUidTxBytes(int uid) {
		return TrafficStats.getUidTxBytes(uid);
	}

	/** 本应用收发字节数，同时存入 PrefsSys 作为流量统计的当前值 */
	public static long getUidTotalBytes() {
		final int uid = Process.myUid();
		long total = getUidRxBytes(uid) + getUidTxBytes(uid);
		// TrafficStats returns -1 when counts are unsupported; if both are -1 the sum is -2, which
		// is clamped to 0.
		if (total < 0) {
			total = 0;
		}
		// The value is stored before it is returned, so PrefsSys always holds the figure from the
		// latest call.
		PrefsSys.setFlow(total);
		return total;
	}
}
