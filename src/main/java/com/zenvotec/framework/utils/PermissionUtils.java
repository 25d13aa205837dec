/*
 * Checks Android runtime permissions and asks the system to request, from an Activity or Fragment,
 * any not yet granted. The public check methods return true only when nothing is left to grant or
 * the OS is below API 23. A false return after a request means the outcome arrives later through
 * the caller's onRequestPermissionsResult, where checkPermission can test grantResults.
 * checkPermissions is the shared filter that yields the still-missing permissions.
 */
package com.zenvotec.framework.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**权限申请工具
 */
public class PermissionUtils {

	/**
	 * Holds only the latest listener; each requestRuntimePermission call overwrites it.
	 */
	private static PermissionListener mListener;
	/**
	 * 权限校验,相册用
	 *
	 */
	public static boolean checkAlumnPermission(final Context context) {
		// A one-element array lets the anonymous listener write the result. It is read as soon as
		// the request call returns, so it is true only when both storage permissions were already
		// granted and onGranted ran synchronously. If a request is launched instead, false is
		// returned without waiting.
		final boolean[] isPermission = {false};
		String[] per = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
		requestRuntimePermission(context,per,new PermissionListener() {
			@Override
			public void onGranted() {
				isPermission[0] = true;
			}

			@Override
			public void onDenied(List<String> deniedPermission) {
				isPermission[0] = false;
			}

		});
		return isPermission[0];
	}


	private static void requestRuntimePermission(Context context,String[] permissions,PermissionListener listener) {
		mListener = listener;
		List<String> permissionList = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				permissionList.add(permission);
			}
		}
		if (!permissionList.isEmpty()) {  //存在未授权的权限则申请
			// The cast requires context to be an Activity whenever a permission is missing; the
			// request code is fixed at 1.
			ActivityCompat.requestPermissions((Activity) context, permissionList.toArray(new String[permissionList.size()]), 1);
		} else {
			mListener.onGranted();
		}
	}



	private interface PermissionListener {

		void onGranted();

		void onDenied(List<String> deniedPermission);
	}

	/**
	 * 检测申请权限的返回值
	 *
	 * @param grantResults 权限申请结果
	 * @return 是否全部已授权
	 */
	public static boolean checkPermission(int[] grantResults) {

		if (grantResults == null || grantResults.length == 0)
			return true;

		int count = 0;
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
				count++;
		}

		// Every entry must be PERMISSION_GRANTED. For example, [GRANTED, DENIED] gives count 1,
		// which is not 2, so the result is false.
		if (count != grantResults.length)
			return false;

		return true;
	}

	/**
	 * 检测申请权限
	 *
	 * @param activity    当前Activity
	 * @param permissions 检测的权限
	 * @param requestCode 回调的requestCode
	 * @return 是否已获取权限
	 */
	public static boolean checkAndApplyfPermissionActivity(Activity activity, String[] permissions, int requestCode) {

		// Below API 23, permissions are granted at install time, so true is returned without
		// checking.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			permissions = checkPermissions(activity, permissions);
			if (permissions != null && permissions.length > 0) {
				ActivityCompat.requestPermissions(activity, permissions, requestCode);
				return false;
			} else
				return true;
		}

		return true;
	}

	/**
	 * 检测是否已获取权限(不申请)
	 *
	 * @param activity    当前Activity
	 * @param permissions 检测的权限
	 * @param requestCode 未使用
	 * @return 是否已获取权限
	 */
	public static boolean checkAndApplyfHavePermission(Activity activity, String[] permissions, int requestCode) {

		// Uses the same filter as the Activity variant but never requests, so false only means
		// something is still missing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			permissions = checkPermissions(activity, permissions);
			if (permissions != null && permissions.length > 0) {
				return false;
			} else
				return true;
		}

		return true;
	}

	/**
	 * 检测申请权限
	 *
	 * @param fragment    当前Fragment
	 * @param permissions 检测的权限
	 * @param requestCode 回调的requestCode
	 * @return 是否已获取权限
	 */
	public static boolean checkAndApplyfPermissionFragment(Fragment fragment, String[] permissions, int requestCode) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// With no attached activity the list is left unfiltered, so any non-empty input
			// returns false and no request is made.
			permissions = fragment.getActivity() != null ? checkPermissions(fragment.getActivity(), permissions) : permissions;
			if (permissions != null && permissions.length > 0) {
				if (fragment.getActivity() != null) {
					fragment.requestPermissions(permissions, requestCode);
				}
				return false;
			} else
				return true;
		}

		return true;
	}

	/**
	 * 检测权限
	 *
	 * @param context     上下文
	 * @param permissions 检测的权限
	 * @return 未获取的权限
	 */
	private static String[] checkPermissions(Context context, String[] permissions) {
		if (permissions == null || permissions.length == 0)
			return new String[0];

		ArrayList<String> list = new ArrayList<>();
		list.addAll(Arrays.asList(permissions));

		// Walks backwards so that remove(i) shifts only elements already visited. Example: with
		// [A, B] and B granted, i=1 removes B, i=0 keeps A, and the result is [A].
		for (int i = list.size() - 1; i >= 0; i--) {
			if (ContextCompat.checkSelfPermission(context, list.get(i)) ==
					PackageManager.PERMISSION_GRANTED) {//获取到权限
				list.remove(i);
			}
		}

		String[] strs = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			strs[i] = list.get(i);
		}
		return strs;
	}
}
