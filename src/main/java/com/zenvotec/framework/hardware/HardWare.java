/*
 * Static device-info helpers with cached state. Screen size and density are captured once, through
 * initScreen or lazily from the system display metrics on first read, with the short side stored
 * as width and the long side as height whatever the orientation. The IMEI is read once from
 * TelephonyManager, cached, and can be overridden with setPhoneIMEI. Storage sizes come from
 * StatFs and memory from /proc/meminfo or ActivityManager, all in whole megabytes; failures yield
 * 0 or -1 instead of exceptions.
 */
package com.zenvotec.framework.hardware;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 设备信息：屏幕尺寸(竖屏时的宽高)、IMEI、存储与内存空间。空间大小以 MB 计。
 */
public class HardWare {
	/**
	 * Returned whenever no device id can be read and none has been set.
	 */
	private static final String ZERO_IMEI = "000000000000000";

	private static int mScreenWidth = 0;
	private static int mScreenHeight = 0;
	private static int mScreenDensity = 0;
	/**
	 * null means not yet read or set; getPhoneIMEI(Context) fills it.
	 */
	private static String mPhoneIMEI = null;

	/** 记下屏幕尺寸：宽取短边，高取长边 */
	public static void initScreen(Context context) {
		setScreen(context.getResources().getDisplayMetrics());
	}

	private static void setScreen(DisplayMetrics dm) {
		// Example: 1920x1080 metrics in landscape are stored as width 1080 and height 1920.
		mScreenWidth = Math.min(dm.widthPixels, dm.heightPixels);
		mScreenHeight = Math.max(dm.widthPixels, dm.heightPixels);
		mScreenDensity = dm.densityDpi;
	}

	private static void checkScreen() {
		// A width of 0 means the screen has not been captured yet, so the system display metrics
		// are used instead.
		if (mScreenWidth == 0) {
			setScreen(android.content.res.Resources.getSystem().getDisplayMetrics());
		}
	}

	public static int getScreenWidth() {
		checkScreen();
		return mScreenWidth;
	}

	/** 当前方向的屏幕宽度 */
	public static int getScreenWidth(Context context) {
		// Unlike getScreenWidth(), this is neither normalised nor cached, and it follows the
		// current orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		checkScreen();
		return mScreenHeight;
	}

	/**
	 * Returns the short side, the same value as getScreenWidth; the same holds for the long side
	 * below.
	 */
	public static int getScreenHorizWidth() {
		return getScreenWidth();
	}

	public static int getScreenHorizHeight() {
		return getScreenHeight();
	}

	/** dpi，如 160、240 */
	public static int getScreenDensity() {
		checkScreen();
		return mScreenDensity;
	}

	/**
	 * 没有设置过 IMEI 时读设备号；读不到(无权限或无电话功能)按全 0 处理，即模拟器。
	 */
	public static String getPhoneIMEI(Context context) {
		if (mPhoneIMEI == null) {
			String imei = null;
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// A missing permission or a device without telephony makes this throw or return
				// null, and both cases lead to the fallback below.
				imei = tm.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The fallback is cached as well, so the device is not queried again until
			// setPhoneIMEI(null) clears the value.
			mPhoneIMEI = (imei == null || imei.length() == 0) ? ZERO_IMEI : imei;
		}
		return mPhoneIMEI;
	}

	public static String getPhoneIMEI() {
		// Never queries the device; it returns the cached value or the fallback.
		return mPhoneIMEI == null ? ZERO_IMEI : mPhoneIMEI;
	}

	public static void setPhoneIMEI(String imei) {
		// Passing null clears the cache, so the next getPhoneIMEI(Context) reads the device again.
		mPhoneIMEI = imei == null ? null : imei.trim();
	}

	/** 公司自有机型 */
	public static boolean isZenvotecMobie() {
		String model = Build.MODEL == null ? "" : Build.MODEL;
		// Matches Build.MODEL against fixed strings: four of them by substring and the last one
		// exactly.
		return model.contains("C9781") || model.contains("W9778") || model.contains("Y9883SPDJB")
				|| model.contains("EQ863") || model.equals("C29");
	}

	/* ---------------- 存储 ---------------- */

	private static long getAvailableMB(File path) {
		try {
			StatFs stat = new StatFs(path.getPath());
			// Integer division truncates: 3,000,000 bytes gives 2 MB. An unreadable path gives 0.
			return stat.getAvailableBytes() / (1024 * 1024);
		} catch (Exception e) {
			return 0;
		}
	}

	private static long getTotalMB(File path) {
		try {
			StatFs stat = new StatFs(path.getPath());
			return stat.getTotalBytes() / (1024 * 1024);
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 外置(可移除)SD 卡根目录，没有返回 null */
	public static String getExtSDCardPath() {
		String path = System.getenv("SECONDARY_STORAGE");
		if (path != null) {
			// The variable can list several paths separated by colons; only the first one is
			// checked.
			path = path.split(":")[0];
			if (new File(path).exists()) {
				return path;
			}
		}
		return null;
	}

	/** SD 卡可用空间 */
	public static long getSDCardSize() {
		if (!isSDCardAvailable()) {
			return 0;
		}
		return getAvailableMB(Environment.getExternalStorageDirectory());
	}

	/** SD 卡总空间 */
	public static long getExtSDCardSize() {
		if (!isSDCardAvailable()) {
			return 0;
		}
		// Total size of the primary external storage directory, the same volume that getSDCardSize
		// measures.
		return getTotalMB(Environment.getExternalStorageDirectory());
	}

	public static long getAvailableInternalStorage() {
		return getAvailableMB(Environment.getDataDirectory());
	}

	public static long getTotalInternalStorage() {
		return getTotalMB(Environment.getDataDirectory());
	}

	/** 手机存储可用空间 */
	public static long getSystemMemSize() {
		return getAvailableInternalStorage();
	}

	/** 可用存储(有 SD 卡用 SD 卡，否则手机存储)不少于 size MB */
	public static boolean isStorageEnough(int size) {
		if (isSDCardAvailable()) {
			// The comparison uses whole MB, so 1.9 MB free fails a size of 2.
			return getSDCardSize() >= size;
		}
		return getAvailableInternalStorage() >= size;
	}

	/** SD 卡可用空间不少于 bytes 字节 */
	public static boolean isSDCardEnoughSpace(long bytes) {
		// The free MB value is converted back to bytes, so the truncated part is lost. Example:
		// with 5.9 MB free, the value counts as 5 MB = 5,242,880 bytes, and a request for
		// 5,500,000 bytes returns false.
		return isSDCardAvailable() && getSDCardSize() * 1024 * 1024 >= bytes;
	}

	/** SD 卡至少 2MB 可用 */
	public static boolean isSDSizeEnough() {
		// No separate mount check is needed, because getSDCardSize returns 0 when the card is not
		// mounted.
		return getSDCardSize() >= 2;
	}

	/* ---------------- 内存 ---------------- */

	/** 系统可用内存(MB)，读 /proc/meminfo；读不到返回 -1 */
	private static long getMemInfoAvailable() {
		BufferedReader reader = null;
		long free = -1;
		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines look like "MemAvailable:  123456 kB"; splitting on whitespace gives the
				// name and the kB figure, which is divided by 1024 to get MB.
				String[] item = line.split("\\s+");
				if (item.length >= 2 && item[0].equals("MemAvailable:")) {
					// MemAvailable is returned as soon as it is found. MemFree is only remembered
					// and becomes the result when the file has no MemAvailable line.
					return Long.parseLong(item[1]) / 1024;
				}
				if (item.length >= 2 && item[0].equals("MemFree:")) {
					free = Long.parseLong(item[1]) / 1024;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return free;
	}

	/** 可用内存不少于 size MB；读不到时不拦 */
	public static boolean isMemEnough(int size) {
		long avail = getMemInfoAvailable();
		// -1 from a failed read lets the check pass.
		return avail < 0 || avail >= size;
	}

	public static boolean isRAMEnough() {
		return isMemEnough(6);
	}

	public static long getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes; dividing by 1024*1024 gives whole MB, truncated.
		return mi.availMem / (1024 * 1024);
	}

	public static long getTotalMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.totalMem / (1024 * 1024);
	}
}
