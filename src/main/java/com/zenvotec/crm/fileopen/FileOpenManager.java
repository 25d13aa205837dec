/*
 * Opens a local file with another app. The file type is chosen from the ending of the given name,
 * an Intent is built for that type, and the Intent is launched only if some activity can take it.
 * Every failure shows a warning dialog and returns false; true means startActivity returned
 * without throwing.
 */
package com.zenvotec.crm.fileopen;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.ShowWarningDialog;

import java.io.File;
import java.util.List;

public class FileOpenManager {
	private Context mContext = null;
	
	public FileOpenManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Compares the name's end with each ending in only its all-lowercase and all-uppercase forms,
	 * so with ending ".jpg" the name "a.JPG" matches but "a.Jpg" does not; an empty array gives
	 * false.
	 */
	public boolean checkEndsWithInStringArray(String checkItsEnd,String[] fileEndings){
        boolean flag = false;
        for(String aEnd : fileEndings){
            if ( checkItsEnd.endsWith(aEnd.toLowerCase()) || checkItsEnd.endsWith(aEnd.toUpperCase())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

	public boolean open(String scrPath, String mSrcFileName) {
		boolean flag = false;
		// Existence is checked on scrPath while the type comes from mSrcFileName, so the two must
		// describe the same file; directories and missing paths are refused.
		File scrFile = new File(scrPath);
		if (scrFile == null || !scrFile.isFile()) {
			new ShowWarningDialog().openAlertWin(mContext, "对不起，这不是文件！", true);
			return flag;
		}
		Intent intent;
		// Groups are tried in this order, and the first matching group decides the Intent.
		if (checkEndsWithInStringArray(mSrcFileName,
				mContext.getResources().getStringArray(R.array.fileEndingImage))) {
			intent = FileOpenUtils.getImageFileIntent(scrFile);
		} else if (checkEndsWithInStringArray(mSrcFileName,
				mContext.getResources().getStringArray(R.array.fileEndingWebText))) {
			intent = FileOpenUtils.getHtmlFileIntent(scrFile);
		} else if (checkEndsWithInStringArray(mSrcFileName,
				mContext.getResources().getStringArray(R.array.fileEndingPackage))) {
			intent = FileOpenUtils.getApkFileIntent(scrFile);
		} else if (checkEndsWithInStringArray(mSrcFileName,
				mContext.getResources().getStringArray(R.array.fileEndingAudio))) {
			intent = FileOpenUtils.getAudioFileIntent(scrFile);
		} else if (checkEndsWithInStringArray(mSrcFileName,
				mContext.getResources().getStringArray(R.array.fileEndingVideo))) {
			intent = FileOpenUtils.getVideoFileIntent(scrFile);
		} else if (checkEndsWithInStringArray(mSrcFileName,
				mContext.getResources().getStringArray(R.array.fileEndingText))) {
			intent = FileOpenUtils.getTextFileIntent(scrFile);
		} else if (checkEndsWithInStringArray(mSrcFileName,
				mContext.getResources().getStringArray(R.array.fileEndingPdf))) {
			intent = FileOpenUtils.getPdfFileIntent(scrFile);
		} else if (checkEndsWithInStringArray(mSrcFileName,
				mContext.getResources().getStringArray(R.array.fileEndingWord))) {
			intent = FileOpenUtils.getWordFileIntent(scrFile);
		} else if (checkEndsWithInStringArray(mSrcFileName,
				mContext.getResources().getStringArray(R.array.fileEndingExcel))) {
			intent = FileOpenUtils.getExcelFileIntent(scrFile);
		} else if (checkEndsWithInStringArray(mSrcFileName,
				mContext.getResources().getStringArray(R.array.fileEndingPPT))) {
			intent = FileOpenUtils.getPPTFileIntent(scrFile);
		} else {
			new ShowWarningDialog().openAlertWin(mContext, "无法打开，请安装相应的软件！", true);
			return flag;
		}
		
		if(intent == null){
			new ShowWarningDialog().openAlertWin(mContext, "无法打开，请安装相应的软件！", true);
			return flag;
		}
		
		// The query runs first, so a missing viewer leads to the warning dialog; the catch still
		// handles startActivity throwing ActivityNotFoundException.
		boolean isAvailable = isIntentAvailable(mContext, intent);
		if (!isAvailable) {
			new ShowWarningDialog().openAlertWin(mContext, "无法打开，请安装相应的软件！", true);
			return flag;
		} else {
			try {
				mContext.startActivity(intent);
				flag = true;
			} catch (ActivityNotFoundException e) {
				new ShowWarningDialog().openAlertWin(mContext, "无法打开，请安装相应的软件！", true);
			}
		}
		return flag;
	}
	
	public boolean isIntentAvailable(Context context, Intent intent) {
		boolean flg = false;
	    if(intent != null){
	    	final PackageManager packageManager = context.getPackageManager();
		    // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
		    // ones an implicit startActivity can reach.
		    List<ResolveInfo> list =
		            packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		    if( list.size() > 0 ) {
		    	flg = true;
		    }
	    }
    	return flg;
    }
}
