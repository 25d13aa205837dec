/*
 * Static helpers for the binary protocol: DES encryption through Des.encrypt, storage of two
 * authorization ids keyed by AuthorizeType, a random check value, and zip extraction. The ids live
 * in static fields shared by all callers, so for each type the last call to Gps_Crm_SetAuthorId
 * sets the value for the whole process. getCheckId returns the same id as getAuthorizeId.
 */
package com.zenvotec.crm.common;

import com.zenvotec.crm.login.AuthorizeType;
import com.zenvotec.framework.utils.Des;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 旧版（1.38）二进制协议的加密、授权号和解压
 * 授权号：登录检测应答下发，之后的请求带上；应答的校验号即请求所带的授权号。
 */
public class Security {
	private static int mLoginAuthorId = 0;
	private static int mWebAuthorId = 0;
	private static final Random mRandom = new Random();

	/**
	 * 加密（与帧协议相同的DES，补0到8的倍数），返回密钥号
	 */
	public static int encrypt(byte[] src, byte[] dst) {
		return Des.encrypt(src, dst);
	}

	public static int getAuthorizeId(AuthorizeType type) {
		if (type == AuthorizeType.LOGINAUTHORIZE) {
			return mLoginAuthorId;
		}
		// Any type other than LOGINAUTHORIZE reads the web id, so a new enum value would fall
		// through to it.
		return mWebAuthorId;
	}

	public static void Gps_Crm_SetAuthorId(int authorId, AuthorizeType type) {
		if (type == AuthorizeType.LOGINAUTHORIZE) {
			mLoginAuthorId = authorId;
		} else {
			mWebAuthorId = authorId;
		}
	}

	public static int getCheckId(AuthorizeType type) {
		return getAuthorizeId(type);
	}

	/**
	 * 登录时上送的随机校验因子
	 */
	public static int Gps_Crm_GenCheckRand() {
		// The result ranges from 0 to Integer.MAX_VALUE - 1, so it is never negative.
		return mRandom.nextInt(Integer.MAX_VALUE);
	}

	/**
	 * 把zip文件解压到folderPath目录下（保留子目录，不允许解压到目录之外）
	 */
	public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
		File desDir = new File(folderPath);
		if (!desDir.exists()) {
			desDir.mkdirs();
		}
		// The separator is appended to the canonical base. An entry such as ../x resolves outside
		// the base and fails the startsWith test, and a sibling folder such as out2 does not match
		// a base of out.
		String basePath = desDir.getCanonicalPath() + File.separator;
		ZipFile zf = new ZipFile(zipFile);
		try {
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				File desFile = new File(desDir, entry.getName());
				if (!desFile.getCanonicalPath().startsWith(basePath)) {
					throw new ZipException("bad entry " + entry.getName());
				}
				if (entry.isDirectory()) {
					desFile.mkdirs();
					continue;
				}
				File parent = desFile.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				InputStream in = zf.getInputStream(entry);
				try {
					FileOutputStream out = new FileOutputStream(desFile);
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) > 0) {
							out.write(buffer, 0, len);
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
			}
		} finally {
			zf.close();
		}
	}
}
