/*
 * Builds ACTION_VIEW intents that hand a local file to any installed app handling the given MIME
 * type. Each public method only picks the type and delegates to getFileIntent. The intents carry a
 * file Uri and FLAG_ACTIVITY_NEW_TASK, so they can be started from a context that is not an
 * activity.
 */
package com.zenvotec.crm.fileopen;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 按文件类型生成用其他应用打开文件的Intent
 */
public class FileOpenUtils {

	/**
	 * The image, audio and video methods pass wildcard subtypes so any handler for that family
	 * matches. The other methods ask for one exact type.
	 */
	private static Intent getFileIntent(File file, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}

	public static Intent getImageFileIntent(File file) {
		return getFileIntent(file, "image/*");
	}

	public static Intent getHtmlFileIntent(File file) {
		return getFileIntent(file, "text/html");
	}

	public static Intent getApkFileIntent(File file) {
		return getFileIntent(file, "application/vnd.android.package-archive");
	}

	public static Intent getAudioFileIntent(File file) {
		return getFileIntent(file, "audio/*");
	}

	public static Intent getVideoFileIntent(File file) {
		return getFileIntent(file, "video/*");
	}

	public static Intent getTextFileIntent(File file) {
		return getFileIntent(file, "text/plain");
	}

	public static Intent getPdfFileIntent(File file) {
		return getFileIntent(file, "application/pdf");
	}

	public static Intent getWordFileIntent(File file) {
		return getFileIntent(file, "application/msword");
	}

	public static Intent getExcelFileIntent(File file) {
		return getFileIntent(file, "application/vnd.ms-excel");
	}

	public static Intent getPPTFileIntent(File file) {
		return getFileIntent(file, "application/vnd.ms-powerpoint");
	}
}
