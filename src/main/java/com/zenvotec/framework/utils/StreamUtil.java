/*
 * Reads an InputStream to its end in 4 KB chunks into one byte array and leaves the stream open;
 * the string form decodes those bytes with the platform default charset.
 */
package com.zenvotec.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读完输入流(不关闭)。
 */
public class StreamUtil {

	public static byte[] inputStreamToByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			baos.write(buf, 0, len);
		}
		return baos.toByteArray();
	}

	public static String inputStreamToString(InputStream in) throws IOException {
		return new String(inputStreamToByteArray(in));
	}
}
