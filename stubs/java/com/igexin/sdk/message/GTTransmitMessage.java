// Stand-in for the Getui pass-through message: the payload bytes of one push.
package com.igexin.sdk.message;

public class GTTransmitMessage {
	private final byte[] mPayload;

	public GTTransmitMessage(byte[] payload) {
		mPayload = payload;
	}

	public byte[] getPayload() {
		return mPayload;
	}
}
