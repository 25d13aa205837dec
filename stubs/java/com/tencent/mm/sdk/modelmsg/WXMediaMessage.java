// Stand-in for the WeChat media message: a media object (e.g. text) with its description.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	/** The content of a message: text, image, web page. */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String description;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
