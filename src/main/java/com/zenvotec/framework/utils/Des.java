/*
 * Encrypts and decrypts byte blocks with DES in ECB mode, using one of four fixed 8-byte keys.
 * encrypt rotates through the keys on each call and returns the key number it used, which must
 * later be passed to decrypt together with the ciphertext.
 */
package com.zenvotec.framework.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 报文加密：DES/ECB，不足 8 字节的尾部补 0(不另加填充块)。密钥按密钥号从表中取，
 * 服务器与客户端共用这张表。
 */
public class Des {

	private static final byte[][] KEYS = {
		{ 0x5A, 0x76, 0x54, 0x63, 0x52, 0x6D, 0x38, 0x31 },
		{ 0x43, 0x72, 0x6D, 0x4B, 0x65, 0x79, 0x30, 0x32 },
		{ 0x4A, 0x50, 0x2D, 0x56, 0x32, 0x2E, 0x30, 0x33 },
		{ 0x48, 0x74, 0x74, 0x70, 0x44, 0x65, 0x73, 0x34 },
	};

	private static int mKeyIndex = 0;

	/**
	 * 加密 src 到 dst(调用方按 ((src.length+7)/8)*8 分配)，返回所用密钥号(0 起，不为 -1)；失败返回 -1。
	 */
	public static int encrypt(byte[] src, byte[] dst) {
		int keyId = mKeyIndex;
		// Round-robin over the key table: successive calls use keys 0, 1, 2, 3, 0, and so on.
		mKeyIndex = (mKeyIndex + 1) % KEYS.length;
		// NoPadding needs whole 8-byte blocks, so the length is rounded up with zero bytes: 13
		// bytes become 16, 16 stay 16, and 0 stay 0.
		byte[] buf = new byte[((src.length + 7) / 8) * 8];
		System.arraycopy(src, 0, buf, 0, src.length);
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEYS[keyId], "DES"));
			byte[] out = cipher.doFinal(buf);
			// dst must hold at least the padded length, or arraycopy throws and -1 is returned.
			System.arraycopy(out, 0, dst, 0, out.length);
			return keyId;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 用 keyId 号密钥解密 src(长度须为 8 的倍数)到 dst，返回写入的字节数；失败返回 0。
	 */
	public static int decrypt(byte[] src, byte[] dst, short keyId) {
		// Out-of-range key numbers and partial blocks are rejected before any cipher is created.
		if (keyId < 0 || keyId >= KEYS.length || src.length % 8 != 0) {
			return 0;
		}
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEYS[keyId], "DES"));
			byte[] out = cipher.doFinal(src);
			System.arraycopy(out, 0, dst, 0, out.length);
			return out.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
