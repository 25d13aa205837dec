/*
 * Two static helpers for the face screens: one classifies the display by its short side, the other
 * reads the engine version text.
 */
package com.zenvotec.crm.face.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.VersionInfo;

/**
 * 人脸采集界面的屏幕类型和引擎版本说明
 */
public class ImageUtil {

    /**
     * 1：手机屏（预览铺满）；2：大屏（预览为固定大小的方框）。短边不小于1200像素的算大屏。
     */
    public static int getFaceScreenType() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Uses the system display metrics in pixels and takes the shorter side, so a 1200x1920
        // tablet is type 2 and a 1080x2340 phone is type 1 in either orientation.
        return Math.min(dm.widthPixels, dm.heightPixels) >= 1200 ? 2 : 1;
    }

    public static String getFaceVersionMsg() {
        VersionInfo versionInfo = new VersionInfo();
        new FaceEngine().getVersion(versionInfo);
        return "人脸引擎版本：" + versionInfo.getVersion();
    }
}
