/*
 * Renders the activity's decor view into a bitmap and writes it as a PNG into the screenshot
 * directory, then toasts the outcome. The bitmap from takeScreenShot is what savePic expects, and
 * deleteScreenShot removes the whole directory.
 */
package com.zenvotec.framework.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.file.FileManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截屏：画下当前窗口，存为 PNG 到 SCREENSHOT_DIR。
 */
public class ScreenShotUtils {

	/** 当前窗口的截图；窗口尚未布局时返回 null */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		int width = view.getWidth();
		int height = view.getHeight();
		// A view that has not been laid out has zero size, and createBitmap throws on a zero
		// dimension.
		if (width <= 0 || height <= 0) {
			return null;
		}
		// ARGB_8888 takes 4 bytes per pixel, so a 1080×1920 window needs about 8 MB.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static boolean savePic(Activity activity, Bitmap bitmap, String name) {
		FileOutputStream fos = null;
		boolean isOk = false;
		try {
			// The directory is created before the stream opens, so a first save can succeed; any
			// exception leaves isOk false.
			FileManager.createDir(Constant.SCREENSHOT_DIR);
			fos = new FileOutputStream(new File(Constant.SCREENSHOT_DIR, name));
			isOk = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The toast runs on both success and failure, after the stream has been closed.
		new WarningView().toast(activity, isOk ? "截图已保存：" + Constant.SCREENSHOT_DIR + name : "截图保存失败");
		return isOk;
	}

	/** 删除全部截图 */
	public static void deleteScreenShot() {
		FileManager.deleteDir(Constant.SCREENSHOT_DIR);
	}
}
