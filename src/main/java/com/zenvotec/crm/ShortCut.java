/*
 * Static helpers for the home-screen shortcut. hasShortcut queries the launcher's favorites
 * provider for a row titled with the app name. addShortcut broadcasts the install-shortcut action
 * with a launch intent for StartActivity, the app icon and a no-duplicate extra. The two share
 * only the app-name string as the shortcut title.
 */
package com.zenvotec.crm;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * 桌面快捷方式：查询桌面是否已有本程序的快捷方式，没有则请求桌面创建
 */
public class ShortCut {
	/**
	 * Broadcast action understood by launchers that accept shortcut install requests.
	 */
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	/**
	 * Content URI of the launcher's favorites table, queried by title.
	 */
	private static final String LAUNCHER_FAVORITES = "content://com.android.launcher.settings/favorites?notify=true";

	/**
	 * 桌面收藏表中有以程序名为标题的快捷方式时返回true；桌面不提供该表时返回false
	 */
	public static boolean hasShortcut(Context context) {
		boolean isInstallShortcut = false;
		String title = context.getString(R.string.app_name);
		ContentResolver cr = context.getContentResolver();
		Cursor c = null;
		try {
			// Matches on title alone, so any favorite whose title equals the app name counts,
			// whatever it launches.
			c = cr.query(Uri.parse(LAUNCHER_FAVORITES), new String[] { "title" },
					"title=?", new String[] { title }, null);
			if (c != null && c.getCount() > 0) {
				isInstallShortcut = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed in finally so it is released even when the query or the count
			// throws.
			if (c != null) {
				c.close();
			}
		}
		return isInstallShortcut;
	}

	/**
	 * 创建启动StartActivity的快捷方式（不重复创建）
	 */
	public static void addShortcut(Context context) {
		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);

		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// An explicit class so the shortcut always opens StartActivity rather than going through
		// intent resolution.
		launchIntent.setClass(context, StartActivity.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

		// Passes the icon as a resource reference, which the launcher loads from this package.
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.drawable.icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		context.sendBroadcast(shortcut);
	}
}
