/*
 * Static helpers that fill a Bundle with the QQ SDK share keys and pass it, together with the
 * caller's IUiListener, to the given Tencent instance. Each method sets req_type for its kind of
 * share. The title-based shares substitute a fixed default title when the title is empty and omit
 * optional keys whose values are empty. When a required value is missing, shareQzone and
 * publishQzone open a ShowWarningDialog but still call the SDK. The private constructor combined
 * with abstract prevents any instance from being created.
 */
package com.zenvotec.crm.tencentApi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.zenvotec.crm.common.ShowWarningDialog;

import java.util.ArrayList;

public abstract class TencentShare {
    private TencentShare() {
    }

    /**
     * 分享本地图片到QQ
     */
    public static void shareQQPicture(Activity activity,Tencent mTencent, String imagePath,IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", imagePath);
        params.putString("appName", "\u638c\u52a1\u901a");
        mTencent.shareToQQ(activity, params, listener);
    }


    /**
     * 分享图文消息到QQ，标题为空时使用默认标题
     */
    public static void shareQQDefault(Activity activity,Tencent mTencent,String title,String summary,String
            imageUrl,String targetUrl,IUiListener listener) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        if (TextUtils.isEmpty(title)) {
            params.putString("title", "\u638c\u52a1\u901a\u5206\u4eab");
        } else {
            params.putString("title", title);
        }
        if (!TextUtils.isEmpty(summary)) {
            params.putString("summary", summary);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            params.putString("imageUrl", imageUrl);
        }
        // Unlike summary and imageUrl, which are omitted when empty, targetUrl is always present,
        // and it becomes an empty string when none is given.
        if (TextUtils.isEmpty(targetUrl)) {
            params.putString("targetUrl", "");
        }else {
            params.putString("targetUrl", targetUrl);
        }
        params.putString("appName", "\u638c\u52a1\u901a");
        mTencent.shareToQQ(activity,params , listener);
    }

    /**
     * 分享到qq空间，imageUrls可为空
     */
    public static void shareQzone(Activity activity,Tencent mTencent,String title,String summary,ArrayList<String> imageUrls,
                                  String targetUrl,IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        if (TextUtils.isEmpty(title)) {
            params.putString("title", "\u638c\u52a1\u901a\u5206\u4eab");
        } else {
            params.putString("title", title);
        }
        if (!TextUtils.isEmpty(summary)) {
            params.putString("summary", summary);
        }
        // The warning does not stop the call: the share goes out without a targetUrl key.
        if (TextUtils.isEmpty(targetUrl)) {
            ShowWarningDialog showWarningDialog = new ShowWarningDialog();
            showWarningDialog.openAlertWin(activity, "必须传入跳转链接", false);
        }else {
            params.putString("targetUrl", targetUrl);
        }
        // Only null is skipped here; an empty list is still put, whereas publishQzone also
        // requires size greater than zero.
        if (null != imageUrls) {
            params.putStringArrayList("imageUrl", imageUrls);
        }
        mTencent.shareToQzone(activity, params, listener);
    }

    /**
     * 发表说说，imageUrls可以为空
     */
    public static void publishQzone(Activity activity,Tencent mTencent, boolean isVideo, String summary, ArrayList<String> imageUrls,
                                    String videoPath, IUiListener listener)
    {
        Bundle params = new Bundle();
        // The video branch uses only videoPath, so summary and imageUrls are ignored; the other
        // branch ignores videoPath.
        if (isVideo) {
            params.putInt("req_type", 4);
            if (TextUtils.isEmpty(videoPath)) {
                ShowWarningDialog showWarningDialog = new ShowWarningDialog();
                showWarningDialog.openAlertWin(activity, "必须传入视频地址", false);
            }
            // Runs even after the warning, so an empty or null videoPath is still passed to the
            // SDK.
            params.putString("videoPath", videoPath);
        } else {
            params.putInt("req_type", 3);
            if (!TextUtils.isEmpty(summary)) {
                params.putString("summary", summary);
            }
            if (null != imageUrls && imageUrls.size() > 0) {
                params.putStringArrayList("imageUrl", imageUrls);
            }
        }
        mTencent.publishToQzone(activity, params,listener);
    }
}
