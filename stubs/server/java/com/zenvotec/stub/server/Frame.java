// Server stand-in: the framed "8.01" packet of framework/http (HttpTask header, HttpProtocol inner frame), both ways.
package com.zenvotec.stub.server;

import com.zenvotec.framework.utils.Des;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;

/**
 * One decoded request: header fields, the 32-byte session id and the records
 * ([1 type length][GBK type][4 body length][body]).
 */
final class Frame {
	static final Charset GBK = Charset.forName("GBK");
	static final int HEAD = 15;
	static final String VERSION = "8.01";

	short seq;
	boolean encrypted;
	String session = "";
	final List<String> types = new ArrayList<String>();
	final List<byte[]> bodies = new ArrayList<byte[]>();

	/** Bytes 2..6 of a framed packet hold "8.01" and a NUL; the raw update request and others do not. */
	static boolean isFramed(byte[] p) {
		if (p == null || p.length < HEAD) {
			return false;
		}
		byte[] v = VERSION.getBytes();
		for (int i = 0; i < v.length; i++) {
			if (p[2 + i] != v[i]) {
				return false;
			}
		}
		return p[6] == 0;
	}

	/** Decodes a request packet; throws IOException with the reason when it is malformed. */
	static Frame decode(byte[] p) throws IOException {
		if (!isFramed(p)) {
			throw new IOException("not a framed packet");
		}
		byte sent = p[7];
		byte[] copy = p.clone();
		copy[7] = 0;
		if (GpsUtils.getChkSum(copy) != sent) {
			throw new IOException("checksum");
		}
		Frame f = new Frame();
		f.seq = (short) GpsUtils.byteArrayToInt(new byte[] {p[0], p[1]});
		short key = (short) GpsUtils.byteArrayToInt(new byte[] {p[8], p[9]});
		int zip = p[10];
		int origLen = GpsUtils.byteArraytoInt(p[11], p[12], p[13], p[14]);
		byte[] payload = new byte[p.length - HEAD];
		System.arraycopy(p, HEAD, payload, 0, payload.length);
		if (key != -1) {
			f.encrypted = true;
			byte[] plain = new byte[payload.length];
			Des.decrypt(payload, plain, key);
			payload = plain;
		}
		if (zip != 0) {
			throw new IOException("zipped request");
		}
		if (origLen < 0 || origLen > payload.length) {
			throw new IOException("length");
		}
		int pos = 0;
		if (origLen < 33) {
			throw new IOException("short frame");
		}
		f.session = GpsUtils.getStringNozero(new String(payload, 0, 32, GBK)).trim();
		pos = 32;
		int count = payload[pos++] & 0xff;
		for (int i = 0; i < count; i++) {
			if (pos >= origLen) {
				throw new IOException("record " + i);
			}
			int tl = payload[pos++] & 0xff;
			if (pos + tl + 4 > origLen) {
				throw new IOException("record " + i);
			}
			String type = new String(payload, pos, tl, GBK).trim();
			pos += tl;
			int bl = GpsUtils.byteArraytoInt(payload[pos], payload[pos + 1], payload[pos + 2], payload[pos + 3]);
			pos += 4;
			if (bl < 0 || pos + bl > origLen) {
				throw new IOException("record " + type);
			}
			byte[] body = new byte[bl];
			System.arraycopy(payload, pos, body, 0, bl);
			pos += bl;
			f.types.add(type);
			f.bodies.add(body);
		}
		return f;
	}

	/**
	 * Builds a reply packet: the sequence id echoed, the session id, the records. Encrypted with
	 * Des when asked; zipped when not encrypted and the frame is longer than zipAbove (0 = never).
	 */
	static byte[] encode(short seq, String session, List<String> types, List<byte[]> bodies, boolean encrypt,
			int zipAbove) throws IOException {
		ByteArrayOutputStream inner = new ByteArrayOutputStream();
		byte[] sid = new byte[32];
		byte[] s = session == null ? new byte[0] : session.getBytes(GBK);
		System.arraycopy(s, 0, sid, 0, Math.min(32, s.length));
		inner.write(sid);
		inner.write(types.size());
		for (int i = 0; i < types.size(); i++) {
			byte[] t = types.get(i).getBytes(GBK);
			inner.write(t.length);
			inner.write(t);
			inner.write(GpsUtils.intToByteArray(bodies.get(i).length));
			inner.write(bodies.get(i));
		}
		byte[] plain = inner.toByteArray();
		int origLen = plain.length;
		byte[] payload = plain;
		int zip = 0;
		int key = -1;
		if (encrypt) {
			payload = new byte[((plain.length + 7) / 8) * 8];
			key = Des.encrypt(plain, payload);
			origLen = payload.length;
		} else if (zipAbove > 0 && plain.length > zipAbove) {
			payload = deflate(plain);
			zip = 1;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(GpsUtils.shortToByteArray(seq));
		byte[] ver = new byte[5];
		System.arraycopy(VERSION.getBytes(), 0, ver, 0, VERSION.length());
		out.write(ver);
		out.write(0);
		out.write(GpsUtils.shortToByteArray((short) key));
		out.write(zip);
		out.write(GpsUtils.intToByteArray(origLen));
		out.write(payload);
		byte[] packet = out.toByteArray();
		packet[7] = GpsUtils.getChkSum(packet);
		return packet;
	}

	/** The compressing side of the app's Zip.unZip (a zlib stream). */
	static byte[] deflate(byte[] data) {
		Deflater d = new Deflater(Deflater.BEST_COMPRESSION);
		d.setInput(data);
		d.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) {
			int n = d.deflate(buf);
			out.write(buf, 0, n);
		}
		d.end();
		return out.toByteArray();
	}
}
