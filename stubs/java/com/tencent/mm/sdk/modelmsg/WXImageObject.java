// Stand-in for the WeChat image message object: keeps the image it is made from.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	private final Bitmap mImage;

	public WXImageObject(Bitmap image) {
		mImage = image;
	}
}
