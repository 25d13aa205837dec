// Server stand-in: the binary request types (base-info sync, photo upload, notice file download, the raw update request).
package com.zenvotec.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

final class Binary {
	private final StubServer server;
	private final Db db;
	/** Built base-info files by "user|record or *|stamp". */
	private final Map<String, byte[]> syncFiles = new HashMap<String, byte[]>();

	Binary(StubServer server) {
		this.server = server;
		this.db = server.db;
	}

	private static int int4(byte[] b, int at) {
		return GpsUtils.byteArraytoInt(b[at], b[at + 1], b[at + 2], b[at + 3]);
	}

	// ---------------------------------------------------------------- base-info sync

	/**
	 * The record file: for each entry of data/sync.json, [1 name length][name][1 ack][4 length][GBK JSON].
	 * An entry is a table name, or {"name", "table", "ack", "object": true for a table holding one object}.
	 * Ack 3 by default (the app clears the table and loads it).
	 */
	private byte[] recordFile(String only, JSONObject user) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object o : db.sync) {
			JSONObject e = o instanceof JSONObject ? (JSONObject) o : new JSONObject();
			String name = o instanceof JSONObject ? e.getString("name") : String.valueOf(o);
			String table = e.getString("table") == null ? name : e.getString("table");
			if (only != null && !only.equals(name)) {
				continue;
			}
			Object data;
			if (name.equals("TodaySign")) {
				data = todaySign(user);
			} else if (e.getBooleanValue("object")) {
				data = db.raw(table);
			} else {
				JSONArray rows = new JSONArray();
				for (Object r : db.table(table)) {
					rows.add(r instanceof JSONObject ? Routes.clean((JSONObject) r) : r);
				}
				data = rows;
			}
			byte[] n = name.getBytes(Frame.GBK);
			byte[] body = JSON.toJSONString(data).getBytes(Frame.GBK);
			out.write(n.length);
			out.write(n);
			out.write(e.containsKey("ack") ? e.getIntValue("ack") : 3);
			out.write(GpsUtils.intToByteArray(body.length));
			out.write(body);
		}
		return Frame.deflate(out.toByteArray());
	}

	private static final String[] SIGN_TYPES = {"amBegin", "amEnd", "pmBegin", "pmEnd", "nightBegin", "nightEnd"};

	/** TodaySign: the times of the user's sign-ins of today (UpSign rows of the Sign table, type 1..6). */
	private JSONArray todaySign(JSONObject user) throws IOException {
		JSONObject times = new JSONObject(true);
		for (String t : SIGN_TYPES) {
			times.put(t, "");
		}
		String today = Db.now().substring(0, 10);
		for (Object o : db.table("Sign")) {
			JSONObject sign = (JSONObject) o;
			int type = sign.getIntValue("type");
			String date = sign.getString("date") != null ? sign.getString("date") : String.valueOf(sign.get("upTime"));
			if (user != null && user.getString("userName").equals(sign.getString("_user")) && date.startsWith(today)
					&& type >= 1 && type <= SIGN_TYPES.length) {
				times.put(SIGN_TYPES[type - 1], sign.getString("upTime"));
			}
		}
		JSONArray out = new JSONArray();
		out.add(times);
		return out;
	}

	/** The sum the app compares: CalCheckSum over 128 KiB blocks, added up. */
	static int checkSum(byte[] file) {
		int sum = 0;
		for (int at = 0; at < file.length; at += 128 * 1024) {
			int len = Math.min(128 * 1024, file.length - at);
			sum += GpsUtils.CalCheckSum(Arrays.copyOfRange(file, at, at + 128 * 1024), len);
		}
		return sum;
	}

	/**
	 * UpAutoSyncData [19 new stamp][1 useCache][4 offset][4 size], UpManualSyncData [19 old stamp][work
	 * date][4 offset][4 size], UpOneManualSyncData [50 record name][4 offset][4 size]. An auto request
	 * that resumes (offset &gt; 0) a file of an older stamp gets ack 3 (start again from 0).
	 */
	void sync(String type, byte[] b, JSONObject user, StubServer.Reply r) throws IOException {
		int offset = int4(b, b.length - 8);
		int size = int4(b, b.length - 4);
		String stamp = db.dataStamp();
		boolean one = type.equals("UpOneManualSyncData");
		String only = one ? new String(b, 0, 50, Frame.GBK).replace("\0", "").trim() : null;
		String dn = "Dn" + type.substring(2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (type.equals("UpAutoSyncData") && offset > 0 && !new String(b, 0, 19, Frame.GBK).equals(stamp)) {
			out.write(3);
			StubServer.log(type + ": resumed file is of another stamp, ack 3");
			r.add(dn, out.toByteArray());
			return;
		}
		String key = (user == null ? "" : user.getString("userName")) + "|" + (one ? only : "*") + "|" + stamp;
		byte[] file = syncFiles.get(key);
		if (file == null || offset == 0) {
			file = recordFile(only, user);
			syncFiles.put(key, file);
		}
		if (one && file.length == 0 || offset < 0 || offset >= file.length || size <= 0) {
			out.write(0);
			StubServer.log(type + " " + (one ? only : "") + " offset " + offset + ": ack 0");
			r.add(dn, out.toByteArray());
			return;
		}
		int len = Math.min(size, file.length - offset);
		out.write(1);
		if (!one) {
			out.write(stamp.getBytes(Frame.GBK));
		}
		out.write(GpsUtils.intToByteArray(file.length));
		out.write(GpsUtils.intToByteArray(offset));
		out.write(GpsUtils.intToByteArray(len));
		out.write(file, offset, len);
		out.write(GpsUtils.intToByteArray(checkSum(file)));
		StubServer.log(type + (one ? " " + only : "") + ": " + offset + "+" + len + " of " + file.length + " (stamp " + stamp + ")");
		r.add(dn, out.toByteArray());
	}

	// ---------------------------------------------------------------- photos

	private File photoFile(String id) {
		File dir = new File(db.storeDir, "photos");
		dir.mkdirs();
		return new File(dir, id.replaceAll("[^A-Za-z0-9_-]", "_"));
	}

	private JSONObject photoRow(String uploadId) throws IOException {
		for (Object o : db.table("Photo")) {
			JSONObject p = (JSONObject) o;
			if (uploadId.equals(p.getString("uploadId")) || uploadId.equals(p.getString("photoId"))) {
				return p;
			}
		}
		return null;
	}

	/**
	 * UpPhoto [2 type][photo id][4 total][4 offset]([time][1 gps state][4 lon][4 lat][40 GBK remark] at
	 * offset 0)[4 n][n bytes]. Stored under a 24-character photo id (the app's, when it has 24), answered
	 * DnPhoto [24 photo id][4 total][4 offset][4 n]. A user icon also becomes the photoId of the user's
	 * GroupPerson row.
	 */
	void photo(byte[] b, JSONObject user, StubServer.Reply r) throws IOException {
		int type = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
		int p = 2;
		while (p < b.length && Character.isLetterOrDigit((char) (b[p] & 0xff)) && b[p] > 0) {
			p++;
		}
		String uploadId = new String(b, 2, p - 2, Frame.GBK);
		int total = int4(b, p);
		int offset = int4(b, p + 4);
		p += 8;
		JSONObject row = photoRow(uploadId);
		if (offset == 0) {
			int t = p;
			while (t < b.length && (b[t] & 0xff) >= 0x20 && (b[t] & 0xff) < 0x7f) {
				t++;
			}
			String time = new String(b, p, t - p, Frame.GBK);
			int gps = b[t];
			int lon = int4(b, t + 1);
			int lat = int4(b, t + 5);
			String remark = new String(b, t + 9, 40, Frame.GBK).replace("\0", "").trim();
			p = t + 49;
			if (row == null) {
				row = new JSONObject(true);
				db.table("Photo").add(row);
			}
			row.put("photoId", uploadId.length() == 24 ? uploadId
					: String.format("%08x%016d", user == null ? 0 : user.getIntValue("userId"), System.nanoTime() % 10000000000000000L));
			row.put("uploadId", uploadId);
			row.put("type", type);
			row.put("time", time);
			row.put("photoTime", time);
			row.put("gpsState", gps);
			row.put("lon", lon);
			row.put("lat", lat);
			row.put("remark", remark);
			row.put("total", total);
			row.put("received", 0);
			row.put("_user", user == null ? "" : user.getString("userName"));
		}
		int n = int4(b, p);
		p += 4;
		if (row == null || n < 0 || p + n > b.length) {
			StubServer.log("UpPhoto " + uploadId + ": unknown upload or bad chunk");
			r.add("DnPhoto", photoAck(uploadId, total, offset, 0));
			return;
		}
		RandomAccessFile f = new RandomAccessFile(photoFile(row.getString("photoId")), "rw");
		f.seek(offset);
		f.write(b, p, n);
		f.close();
		row.put("received", Math.max(row.getIntValue("received"), offset + n));
		url(row);
		if (row.getIntValue("received") >= total && type == db.settings.getIntValue("userIconPhotoType") && user != null) {
			for (Object o : db.table("GroupPerson")) {
				JSONObject person = (JSONObject) o;
				if (person.getIntValue("id") == user.getIntValue("userId")) {
					person.put("photoId", row.getString("photoId"));
					person.put("photoUrl", row.getString("photoUrl"));
					db.save("GroupPerson");
				}
			}
		}
		db.save("Photo");
		StubServer.log("UpPhoto " + uploadId + " type " + type + ": " + offset + "+" + n + " of " + total);
		r.add("DnPhoto", photoAck(row.getString("photoId"), total, offset, n));
	}

	private void url(JSONObject row) {
		row.put("photoUrl", server.url("/photo/" + row.getString("photoId")));
	}

	private static byte[] photoAck(String id, int total, int offset, int n) {
		byte[] out = new byte[36];
		byte[] i = id.getBytes(Frame.GBK);
		System.arraycopy(i, 0, out, 0, Math.min(24, i.length));
		System.arraycopy(GpsUtils.intToByteArray(total), 0, out, 24, 4);
		System.arraycopy(GpsUtils.intToByteArray(offset), 0, out, 28, 4);
		System.arraycopy(GpsUtils.intToByteArray(n), 0, out, 32, 4);
		return out;
	}

	/** GET /photo/ID (a stored photo) and /file/PATH (a file of the data folder's files/). */
	byte[] getFile(String path) throws IOException {
		File f = null;
		if (path.startsWith("/photo/")) {
			JSONObject row = photoRow(path.substring(7));
			f = row == null ? null : photoFile(row.getString("photoId"));
		} else if (path.startsWith("/file/") && !path.contains("..")) {
			f = new File(new File(db.dataDir, "files"), path.substring(6));
		}
		return f != null && f.isFile() ? StubServer.readFile(f) : null;
	}

	// ---------------------------------------------------------------- notice files

	/**
	 * UpLoadFile [4 service id][100 path][4 offset][4 received][4 packet size]: a file of the data
	 * folder's files/ (the notice's "file" path), answered DnLoadFile [4 file type][4 total][4 received]
	 * [4 n][n bytes][4 checksum of the whole file].
	 */
	void loadFile(byte[] b, StubServer.Reply r) throws IOException {
		String path = new String(b, 4, 100, Frame.GBK).replace("\0", "").trim();
		int received = int4(b, 108);
		int size = int4(b, 112);
		File f = new File(new File(db.dataDir, "files"), path);
		byte[] data = path.contains("..") || !f.isFile() ? new byte[0] : StubServer.readFile(f);
		int n = Math.max(0, Math.min(size, data.length - received));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String ext = path.lastIndexOf('.') >= 0 ? path.substring(path.lastIndexOf('.') + 1) : "";
		byte[] t = new byte[4];
		System.arraycopy(ext.getBytes(Frame.GBK), 0, t, 0, Math.min(4, ext.length()));
		out.write(t);
		out.write(GpsUtils.intToByteArray(data.length));
		out.write(GpsUtils.intToByteArray(received));
		out.write(GpsUtils.intToByteArray(n));
		if (n > 0) {
			out.write(data, received, n);
		}
		out.write(GpsUtils.intToByteArray(checkSum(data)));
		StubServer.log("UpLoadFile " + path + ": " + received + "+" + n + " of " + data.length);
		r.add("DnLoadFile", out.toByteArray());
	}

	// ---------------------------------------------------------------- update

	/** True when offered (e.g. "JingPai V2.0.4") is a later version than have ("JingPai V2.0.3"). */
	static boolean newer(String offered, String have) {
		if (offered == null) {
			return false;
		}
		String[] a = offered.replaceAll("[^0-9.]", "").split("\\.");
		String[] b = have == null ? new String[0] : have.replaceAll("[^0-9.]", "").split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length && a[i].length() > 0 ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length && b[i].length() > 0 ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private File[] upgradeFiles() {
		JSONObject offer = db.settings.getJSONObject("upgrade");
		File dir = new File(db.dataDir, offer == null || offer.getString("dir") == null ? "update" : offer.getString("dir"));
		File[] files = dir.listFiles(File::isFile);
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	int upgradeSize() {
		int n = 0;
		for (File f : upgradeFiles()) {
			n += (int) f.length();
		}
		return n;
	}

	/**
	 * The raw update request: [0][3][2 seq][1 n][imei][1 type 1=list|2=file][1 n][version GBK], for a
	 * file then [1 n][name][4 received][4 packet size]. Answered [0][3][2 seq][type][ack], then the list
	 * ([1 count][1 n][name][4 size][4 checksum]...) or the chunk. Ack 0 unless the version asked for is
	 * the one the data offers.
	 */
	byte[] update(byte[] b) throws IOException {
		if (b.length < 7 || b[0] != 0 || b[1] != 3) {
			StubServer.log("unknown request of " + b.length + " bytes");
			return null;
		}
		int p = 4;
		p += 1 + (b[p] & 0xff);
		int type = b[p++];
		int vl = b[p++] & 0xff;
		String version = new String(b, p, vl, Frame.GBK);
		p += vl;
		JSONObject offer = db.settings.getJSONObject("upgrade");
		boolean ok = offer != null && version.equals(offer.getString("programVersion"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(b, 0, 4);
		out.write(type);
		if (!ok) {
			out.write(0);
			StubServer.log("update request for " + version + ": not offered");
			return out.toByteArray();
		}
		File[] files = upgradeFiles();
		if (type == 1) {
			out.write(1);
			out.write(files.length);
			for (File f : files) {
				byte[] n = f.getName().getBytes(Frame.GBK);
				out.write(n.length);
				out.write(n);
				out.write(GpsUtils.intToByteArray((int) f.length()));
				out.write(GpsUtils.intToByteArray(checkSum(StubServer.readFile(f))));
			}
			StubServer.log("update list for " + version + ": " + files.length + " file(s)");
		} else {
			int nl = b[p++] & 0xff;
			String name = new String(b, p, nl, Frame.GBK);
			p += nl;
			int received = int4(b, p);
			int size = int4(b, p + 4);
			File f = null;
			for (File c : files) {
				if (c.getName().equals(name)) {
					f = c;
				}
			}
			byte[] data = f == null ? new byte[0] : StubServer.readFile(f);
			int n = Math.max(0, Math.min(size, data.length - received));
			out.write(f == null ? 0 : 1);
			if (n > 0) {
				out.write(data, received, n);
			}
			StubServer.log("update file " + name + ": " + received + "+" + n + " of " + data.length);
		}
		return out.toByteArray();
	}
}
