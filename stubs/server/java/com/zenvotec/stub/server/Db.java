// Server stand-in: its data (plain JSON files in the data folder) and its store (what the app uploaded, in the store folder).
package com.zenvotec.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables are JSON arrays of objects. A table is read from store/tables/NAME.json once the app has
 * changed it, else from data/tables/NAME.json (missing = empty). Settings: data/server.json;
 * request routes: data/routes.json; base-info record list: data/sync.json.
 */
final class Db {
	final File dataDir;
	final File storeDir;
	final JSONObject settings;
	final JSONObject routes;
	final JSONArray sync;
	private final Map<String, JSONArray> cache = new HashMap<String, JSONArray>();

	/** The stand-in's own address, for "{server}" in data files. */
	private final String base;

	Db(File dataDir, File storeDir, String base) throws IOException {
		this.base = base;
		this.dataDir = dataDir;
		this.storeDir = storeDir;
		new File(storeDir, "tables").mkdirs();
		settings = (JSONObject) read(new File(dataDir, "server.json"), new JSONObject());
		routes = (JSONObject) read(new File(dataDir, "routes.json"), new JSONObject());
		sync = (JSONArray) read(new File(dataDir, "sync.json"), new JSONArray());
	}

	static Object read(File f, Object missing) throws IOException {
		if (!f.isFile()) {
			return missing;
		}
		String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		return JSON.parse(text, Feature.OrderedField);
	}

	private static final Pattern TOKEN = Pattern.compile("\\{(today|now|month|server)([+-][0-9]+)?\\}");

	/**
	 * A data file with its tokens replaced: {today}, {today+N}, {today-N} (yyyy-MM-dd, N days on), {month},
	 * {month-N} (yyyy-MM), {now} (yyyy-MM-dd HH:mm:ss) and {server} (the stand-in's address), so that dated
	 * data stays current.
	 */
	private Object readData(File f, Object missing) throws IOException {
		if (!f.isFile()) {
			return missing;
		}
		String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		Matcher m = TOKEN.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String v;
			if (m.group(1).equals("server")) {
				v = base;
			} else if (m.group(1).equals("now")) {
				v = now();
			} else if (m.group(1).equals("month")) {
				Calendar c = Calendar.getInstance();
				if (m.group(2) != null) {
					c.add(Calendar.MONTH, Integer.parseInt(m.group(2).replace("+", "")));
				}
				v = new SimpleDateFormat("yyyy-MM").format(c.getTime());
			} else {
				Calendar c = Calendar.getInstance();
				if (m.group(2) != null) {
					c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(2).replace("+", "")));
				}
				v = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
			}
			m.appendReplacement(out, Matcher.quoteReplacement(v));
		}
		m.appendTail(out);
		return JSON.parse(out.toString(), Feature.OrderedField);
	}

	private File storeFile(String name) {
		return new File(new File(storeDir, "tables"), name + ".json");
	}

	private File dataFile(String name) {
		return new File(new File(dataDir, "tables"), name + ".json");
	}

	/** The live rows of a table (not a copy: callers that change it call save). */
	synchronized JSONArray table(String name) throws IOException {
		JSONArray rows = cache.get(name);
		if (rows == null) {
			Object o = read(storeFile(name), null);
			if (o == null) {
				o = readData(dataFile(name), new JSONArray());
			}
			rows = o instanceof JSONArray ? (JSONArray) o : new JSONArray();
			if (o instanceof JSONObject) {
				rows.add(o);
			}
			cache.put(name, rows);
		}
		return rows;
	}

	/** A table that holds one JSON object rather than rows (e.g. ShopDetailScheme). */
	synchronized Object raw(String name) throws IOException {
		Object o = read(storeFile(name), null);
		return o != null ? o : readData(dataFile(name), new JSONArray());
	}

	synchronized void save(String name) throws IOException {
		JSONArray rows = table(name);
		byte[] text = JSON.toJSONString(rows, SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8);
		// written aside and moved in whole, so a reader of the store never sees a half-written table
		File file = storeFile(name);
		File part = new File(file.getPath() + ".part");
		Files.write(part.toPath(), text);
		Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	/** Next free number for key in a table: above every row's value and above the table's id base. */
	synchronized int nextId(String name, String key) throws IOException {
		int max = settings.getIntValue("idBase");
		for (Object o : table(name)) {
			if (o instanceof JSONObject) {
				int v = ((JSONObject) o).getIntValue(key);
				if (v > max) {
					max = v;
				}
			}
		}
		return max + 1;
	}

	/**
	 * The data stamp the login hands out: the newest change among the tables of the base-info file
	 * (data files and stored changes), as yyyy-MM-dd HH:mm:ss.
	 */
	synchronized String dataStamp() {
		long newest = 0;
		for (Object o : sync) {
			String table = o instanceof JSONObject ? ((JSONObject) o).getString("table") : String.valueOf(o);
			if (table == null) {
				table = ((JSONObject) o).getString("name");
			}
			newest = Math.max(newest, dataFile(table).lastModified());
			newest = Math.max(newest, storeFile(table).lastModified());
		}
		if (newest == 0) {
			newest = new File(dataDir, "sync.json").lastModified();
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(newest / 1000 * 1000));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
