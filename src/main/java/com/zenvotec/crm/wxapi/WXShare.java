/*
 * Sends a web link or a picture to WeChat, to Moments when isTimeline is true and to a chat
 * otherwise, through the IWXAPI the caller supplies. Both share methods build a WXMediaMessage and
 * attach a JPEG thumbnail, though the web share does so only when a thumb is given. send then
 * returns the result of sendReq.
 */
package com.zenvotec.crm.wxapi;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享：网页或图片分享到朋友圈（isTimeline为true）或好友
 */
public class WXShare {
	private static final int THUMB_SIZE = 150;

	public static boolean shareWebPage(IWXAPI api, String url, boolean isTimeline, Bitmap thumb,
			String title, String description) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		if (thumb != null) {
			msg.thumbData = toThumbData(thumb);
		}
		return send(api, "webpage", msg, isTimeline);
	}

	public static boolean shareImg(IWXAPI api, Bitmap bmp, boolean isTimeline) {
		// A null picture returns false before anything is sent.
		if (bmp == null) {
			return false;
		}
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bmp));
		msg.thumbData = toThumbData(bmp);
		return send(api, "img", msg, isTimeline);
	}

	private static boolean send(IWXAPI api, String type, WXMediaMessage msg, boolean isTimeline) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Prefixing the type to the current millis gives each request its own transaction tag.
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return api.sendReq(req);
	}

	/** 缩略图：缩到THUMB_SIZE见方的JPEG */
	private static byte[] toThumbData(Bitmap bmp) {
		// Scaling to a fixed square ignores the aspect ratio, so non-square pictures are
		// stretched.
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Compression quality is 80 out of 100.
		thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}
}
