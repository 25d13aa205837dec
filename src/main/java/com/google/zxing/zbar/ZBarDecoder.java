/*
 * Declares native barcode decoding over raw image bytes and loads the native library once, when
 * the class is first initialized.
 */
package com.google.zxing.zbar;

public class ZBarDecoder {
	static {
		System.loadLibrary("ZBarDecoder");
	}

	public static native String decodeCrop(byte[] imgData, int width, int height,
			int x, int y, int cropWidth, int cropHeight);

	public static native String decodeRaw(byte[] imgData, int width, int height);

	public static native int getType();

}
