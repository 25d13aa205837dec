// Server stand-in: answers every request type that data/routes.json names, from the tables and what the app stored earlier.
package com.zenvotec.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A route (data/routes.json, keyed by request type):
 * <pre>
 * "dn":    reply type (default: UpX -> DnX, Up_X -> Dn_XAck)
 * "op":    list | get | count | add | save | update | delete   (default list)
 * "table": the table it reads or writes
 * "from":  for add/save, where the rows come from in the request (default the request object itself)
 * "key":   the id field for add/save/update/delete (default "id")
 * "where": {"field": expr} equal (an expression that gives no value - null, "", 0 - does not filter; a literal
 *          always does); "field~" contains; "field&gt;=" / "field&lt;=" compare
 *          (dates as text, cut to the bound's length); "field in" one of a list (array or a,b;c text); "field^" the
 *          value starts with the field; "field!=" differs; "a|b op" either field passes
 * "mine":  true = only rows the same user stored, or rows whose userId is the user's (or have none)
 * "set":   {"field": expr} added to each stored row, or set on matching rows by update
 * "page":  ["beginNo","endNo"] request fields of a 1-based, inclusive row range
 * "order": field to sort by, "-field" for descending
 * "distinct": field; only the first row (after ordering) of each value is kept
 * "near":  {"lon": expr, "lat": expr, "radius": expr} rows whose x/y lie within radius meters, nearest first, with "distance"
 * "reply": the reply body; default: list "$rows", get "$row", count {"amount":"$count"}, add/save {"ack":1,"id":"$id"},
 *          update/delete {"ack":1 if a row matched, else 0}
 * </pre>
 * "also":  further changes, [{"add": table, "row": {...}} | {"delete": table, "where": {...}}]
 * "join":  fields looked up in other tables (see join), "terms": {"from": expr, "equal": [fields]} a list of
 *          {markId, value} query terms (equal for the listed fields, else contains; "" and "0" = no condition)
 * "cases": variants of the route, the first whose conditions hold is used (see variant)
 * "reqKey": for save, the request field that holds the key (default the key); "where" for save finds the row
 * Expressions are strings starting with "$": $rows $row $count $id $found $now $today $req $req.a.0.b $user.x $row.x
 * $session; anything else is a literal. "$rows.field" gives the list of one field of every row, "$count.f.v" the
 * number of rows whose f is v, "$sum.f" and "$max.f" the sum and the greatest value of f; "$expr?A:B" gives the text A
 * when expr gives a value (not empty, not 0), else B (numbers stay numbers); "text ${req.a} text" puts values into text;
 * "$a || $b" the first that gives a value; "$size.req.list" the length of a list; "$text.req.list" a value as JSON text; "$join:req.list:{a},{b}:;" the
 * list's objects formatted and joined; "$date.req.day" a day sent as y-M-d ("2027-2-9") as yyyy-MM-dd ("2027-02-09").
 */
final class Routes {
	private final Db db;

	Routes(Db db) {
		this.db = db;
	}

	static String replyType(String up, JSONObject route) {
		if (route != null && route.getString("dn") != null) {
			return route.getString("dn");
		}
		if (up.startsWith("Up_")) {
			return "Dn_" + up.substring(3) + "Ack";
		}
		if (up.startsWith("Up")) {
			return "Dn" + up.substring(2);
		}
		return up;
	}

	boolean has(String type) {
		return db.routes.containsKey(type);
	}

	/** Context of one request. */
	static final class Ctx {
		Object req;
		JSONObject user;
		String session;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		Object id;
		boolean found;
	}

	/** Handles one request record; returns the reply body (JSON text). */
	synchronized Object handle(String type, Object req, JSONObject user, String session) throws IOException {
		Ctx c = new Ctx();
		c.req = req;
		c.user = user;
		c.session = session;
		return run(variant(db.routes.getJSONObject(type), c), c);
	}

	/**
	 * A route with "cases": the first case whose conditions hold, laid over the route's own keys. Conditions:
	 * "if" / "ifNot" (an expression gives / gives no value; "expr=text" compares), "match" / "noMatch" (a
	 * where-spec that selects some / no row of the table). A case without conditions always holds.
	 */
	private JSONObject variant(JSONObject route, Ctx c) throws IOException {
		JSONArray cases = route.getJSONArray("cases");
		if (cases == null) {
			return route;
		}
		for (Object o : cases) {
			JSONObject v = new JSONObject(true);
			v.putAll(route);
			v.remove("cases");
			v.putAll((JSONObject) o);
			String table = v.getString("table");
			JSONArray rows = table == null ? new JSONArray() : db.table(table);
			boolean ok = true;
			if (v.containsKey("if")) {
				ok &= holds(v.getString("if"), c);
			}
			if (v.containsKey("ifNot")) {
				ok &= !holds(v.getString("ifNot"), c);
			}
			if (v.containsKey("match")) {
				ok &= !select(rows, where(v.get("match")), c).isEmpty();
			}
			if (v.containsKey("noMatch")) {
				ok &= select(rows, where(v.get("noMatch")), c).isEmpty();
			}
			if (ok) {
				return v;
			}
		}
		return route;
	}

	private static JSONObject where(Object spec) {
		JSONObject w = new JSONObject();
		w.put("where", spec);
		return w;
	}

	private boolean holds(String cond, Ctx c) {
		int eq = cond.indexOf('=');
		if (eq > 0) {
			return String.valueOf(eval(cond.substring(0, eq), c)).equals(cond.substring(eq + 1));
		}
		return given(eval(cond, c));
	}

	private Object run(JSONObject route, Ctx c) throws IOException {
		String op = route.getString("op") == null ? "list" : route.getString("op");
		String table = route.getString("table");
		String key = route.getString("key") == null ? "id" : route.getString("key");
		String reqKey = route.getString("reqKey") == null ? key : route.getString("reqKey");
		JSONArray rows = table == null ? new JSONArray() : db.table(table);
		Object reply = route.get("reply");
		Object req = c.req;
		JSONObject user = c.user;

		if (op.equals("add") || op.equals("save")) {
			Object from = route.containsKey("from") ? eval(route.get("from"), c) : req;
			List<JSONObject> items = new ArrayList<JSONObject>();
			if (from instanceof JSONArray) {
				for (Object o : (JSONArray) from) {
					if (o instanceof JSONObject) {
						items.add((JSONObject) o);
					}
				}
			} else if (from instanceof JSONObject) {
				items.add((JSONObject) from);
			}
			for (JSONObject item : items) {
				JSONObject row = (JSONObject) JSON.parse(item.toJSONString(), Feature.OrderedField);
				JSONObject old = null;
				int given = row.getIntValue(reqKey);
				if (op.equals("save")) {
					if (route.containsKey("where")) {
						List<JSONObject> found = select(rows, where(route.get("where")), c);
						old = found.isEmpty() ? null : found.get(0);
					} else if (given > 0) {
						for (Object o : rows) {
							if (o instanceof JSONObject && String.valueOf(((JSONObject) o).get(key)).equals(String.valueOf(given))) {
								old = (JSONObject) o;
							}
						}
					}
				}
				if (old != null) {
					old.putAll(row);
					row = old;
				} else {
					row.put(key, op.equals("save") && given > 0 ? given : db.nextId(table, key));
					row.put("_user", user == null ? "" : user.getString("userName"));
					rows.add(row);
				}
				c.rows.add(row);
				c.id = row.get(key);
				setFields(route, row, c);
				join(route, row, true);
			}
			if (table != null) {
				db.save(table);
			}
			also(route, c);
			if (reply == null) {
				reply = JSON.parse("{\"ack\":1,\"id\":\"$id\"}", Feature.OrderedField);
			}
			return eval(reply, c);
		}

		List<JSONObject> match = select(rows, route, c);
		if (op.equals("update") || op.equals("delete")) {
			c.found = !match.isEmpty();
			for (JSONObject row : match) {
				if (op.equals("delete")) {
					rows.remove(row);
				} else {
					if (!route.containsKey("set") && req instanceof JSONObject) {
						for (Map.Entry<String, Object> e : ((JSONObject) req).entrySet()) {
							if (!e.getKey().equals(key)) {
								row.put(e.getKey(), e.getValue());
							}
						}
					}
					setFields(route, row, c);
					join(route, row, true);
				}
				c.id = row.get(key);
			}
			c.rows = match;
			if (c.found && table != null) {
				db.save(table);
				also(route, c);
			}
			if (reply == null) {
				reply = JSON.parse("{\"ack\":\"$found\"}");
			}
			return eval(reply, c);
		}

		c.rows = new ArrayList<JSONObject>();
		for (JSONObject row : match) {
			JSONObject copy = new JSONObject(true);
			copy.putAll(row);
			join(route, copy, true);
			c.rows.add(copy);
		}
		c.found = !c.rows.isEmpty();
		if (reply == null) {
			if (op.equals("get")) {
				reply = "$row";
			} else if (op.equals("count")) {
				reply = JSON.parse("{\"amount\":\"$count\"}");
			} else {
				reply = "$rows";
			}
		}
		return eval(reply, c);
	}

	/**
	 * "join": [{"table": T, "on": {"Tfield": "rowField" | "Tfield in": "rowField"}, "copy": {"rowField": "Tfield"}}
	 * | {..., "as": "rowField", "format": "{a}&{b}", "sep": "|"}]: fields of the first matching row of T copied in
	 * (kept when the row has a value already, unless "overwrite"), or all matching rows of T formatted into one text.
	 */
	private void join(JSONObject route, JSONObject row, boolean keep) throws IOException {
		JSONArray joins = route.getJSONArray("join");
		if (joins == null) {
			return;
		}
		for (Object o : joins) {
			JSONObject j = (JSONObject) o;
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (Object t : db.table(j.getString("table"))) {
				JSONObject other = (JSONObject) t;
				boolean ok = true;
				for (Map.Entry<String, Object> on : j.getJSONObject("on").entrySet()) {
					Object mine = row.get(String.valueOf(on.getValue()));
					String f = on.getKey();
					if (f.endsWith(" in")) {
						ok &= mine != null && Arrays.asList(String.valueOf(mine).split("[,;]"))
								.contains(String.valueOf(other.get(f.substring(0, f.length() - 3))));
					} else {
						ok &= mine != null && String.valueOf(mine).equals(String.valueOf(other.get(f)));
					}
				}
				if (ok) {
					found.add(other);
				}
			}
			if (j.containsKey("format")) {
				StringBuilder text = new StringBuilder();
				for (JSONObject other : found) {
					if (text.length() > 0) {
						text.append(j.getString("sep") == null ? ";" : j.getString("sep"));
					}
					text.append(format(j.getString("format"), other));
				}
				row.put(j.getString("as"), text.toString());
			} else if (!found.isEmpty()) {
				for (Map.Entry<String, Object> cp : j.getJSONObject("copy").entrySet()) {
					if (j.getBooleanValue("overwrite") || !keep || !given(row.get(cp.getKey()))) {
						row.put(cp.getKey(), found.get(0).get(String.valueOf(cp.getValue())));
					}
				}
			}
		}
	}

	private static final Pattern FIELD = Pattern.compile("\\{([A-Za-z0-9_]+)\\}");

	/** "{a},{b}" with the fields of a row (missing = empty). */
	private static String format(String fmt, JSONObject row) {
		Matcher m = FIELD.matcher(fmt);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			Object v = row.get(m.group(1));
			m.appendReplacement(out, Matcher.quoteReplacement(v == null ? "" : String.valueOf(v)));
		}
		m.appendTail(out);
		return out.toString();
	}

	/** Applies "set" to a row; "$row" there is that row. */
	private void setFields(JSONObject route, JSONObject row, Ctx c) {
		JSONObject set = route.getJSONObject("set");
		if (set != null) {
			Ctx one = new Ctx();
			one.req = c.req;
			one.user = c.user;
			one.session = c.session;
			one.id = row.get(route.getString("key") == null ? "id" : route.getString("key"));
			one.rows.add(row);
			for (Map.Entry<String, Object> e : set.entrySet()) {
				row.put(e.getKey(), eval(e.getValue(), one));
			}
		}
	}

	/**
	 * "also": further changes after an add/save/update/delete, each {"add": table, "row": {...}} or
	 * {"delete": table, "where": {...}}, evaluated with the same context (so "$id" is the new id).
	 */
	private void also(JSONObject route, Ctx c) throws IOException {
		JSONArray also = route.getJSONArray("also");
		if (also == null) {
			return;
		}
		for (Object o : also) {
			JSONObject a = (JSONObject) o;
			if (a.containsKey("add")) {
				JSONObject row = (JSONObject) eval(a.get("row"), c);
				row.put("_user", c.user == null ? "" : c.user.getString("userName"));
				db.table(a.getString("add")).add(row);
				db.save(a.getString("add"));
			} else if (a.containsKey("delete")) {
				JSONObject fake = new JSONObject();
				fake.put("where", a.get("where"));
				JSONArray rows = db.table(a.getString("delete"));
				rows.removeAll(select(rows, fake, c));
				db.save(a.getString("delete"));
			}
		}
	}

	private List<JSONObject> select(JSONArray rows, JSONObject route, Ctx c) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONObject where = route.getJSONObject("where");
		boolean mine = route.getBooleanValue("mine");
		for (Object o : rows) {
			if (!(o instanceof JSONObject)) {
				continue;
			}
			JSONObject row = (JSONObject) o;
			if (mine && !isMine(row, c.user)) {
				continue;
			}
			boolean ok = true;
			if (where != null) {
				for (Map.Entry<String, Object> e : where.entrySet()) {
					Object want = eval(e.getValue(), c);
					boolean literal = !(e.getValue() instanceof String && ((String) e.getValue()).startsWith("$"));
					if (!test(row, e.getKey(), want, literal)) {
						ok = false;
						break;
					}
				}
			}
			if (ok && route.containsKey("terms")) {
				ok = terms(row, route.getJSONObject("terms"), c);
			}
			if (ok) {
				out.add(row);
			}
		}
		JSONObject near = route.getJSONObject("near");
		if (near != null) {
			out = near(out, near, c);
		}
		final String order = route.getString("order");
		if (order != null) {
			final boolean desc = order.startsWith("-");
			final String f = desc ? order.substring(1) : order;
			out.sort((a, b) -> {
				int r = compare(a.get(f), b.get(f));
				return desc ? -r : r;
			});
		}
		String distinct = route.getString("distinct");
		if (distinct != null) {
			List<JSONObject> first = new ArrayList<JSONObject>();
			List<String> seen = new ArrayList<String>();
			for (JSONObject row : out) {
				String k = String.valueOf(row.get(distinct));
				if (!seen.contains(k)) {
					seen.add(k);
					first.add(row);
				}
			}
			out = first;
		}
		JSONArray page = route.getJSONArray("page");
		if (page != null && c.req instanceof JSONObject) {
			int begin = ((JSONObject) c.req).getIntValue(page.getString(0));
			int end = ((JSONObject) c.req).getIntValue(page.getString(1));
			if (begin > 0 && end >= begin) {
				out = new ArrayList<JSONObject>(out.subList(Math.min(begin - 1, out.size()), Math.min(end, out.size())));
			}
		}
		return out;
	}

	/** Query terms [{markId, value}]: the listed fields equal, the others contain the value; "" and "0" don't filter. */
	private boolean terms(JSONObject row, JSONObject spec, Ctx c) {
		Object list = eval(spec.get("from"), c);
		if (!(list instanceof JSONArray)) {
			return true;
		}
		JSONArray equal = spec.getJSONArray("equal");
		for (Object o : (JSONArray) list) {
			if (!(o instanceof JSONObject)) {
				continue;
			}
			String field = ((JSONObject) o).getString("markId");
			String value = ((JSONObject) o).getString("value");
			if (field == null || value == null || value.length() == 0 || value.equals("0")) {
				continue;
			}
			Object have = row.get(field);
			if (equal != null && equal.contains(field)) {
				if (have == null || !String.valueOf(have).equals(value)) {
					return false;
				}
			} else if (have == null || !String.valueOf(have).contains(value)) {
				return false;
			}
		}
		return true;
	}

	/** Degrees, or the app's 1/1000 arc seconds (GpsWork.getChangedLon) when the number is larger than 1000. */
	private static double degrees(Object v) {
		double d = v == null ? 0 : Double.parseDouble(String.valueOf(v));
		return Math.abs(d) > 1000 ? d / 3600000.0 : d;
	}

	/**
	 * "near": {"lon": expr, "lat": expr, "radius": expr (meters)}: the rows whose x/y lie within the radius,
	 * nearest first, each with "distance" in meters.
	 */
	private List<JSONObject> near(List<JSONObject> rows, JSONObject near, Ctx c) {
		double lon = degrees(eval(near.get("lon"), c));
		double lat = degrees(eval(near.get("lat"), c));
		Object r = eval(near.get("radius"), c);
		double radius = r == null ? 0 : Double.parseDouble(String.valueOf(r));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			double x = degrees(row.get("x"));
			double y = degrees(row.get("y"));
			double dLat = Math.toRadians(y - lat);
			double dLon = Math.toRadians(x - lon);
			double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
					+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(y)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
			int meters = (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
			if (radius <= 0 || meters <= radius) {
				JSONObject copy = new JSONObject(true);
				copy.putAll(row);
				copy.put("distance", meters);
				out.add(copy);
			}
		}
		out.sort((p, q) -> Integer.compare(p.getIntValue("distance"), q.getIntValue("distance")));
		return out;
	}

	static boolean isMine(JSONObject row, JSONObject user) {
		if (user == null) {
			return false;
		}
		String by = row.getString("_user");
		if (by != null && by.length() > 0) {
			return by.equals(user.getString("userName"));
		}
		Object uid = row.get("userId");
		return uid == null || String.valueOf(uid).equals(user.getString("userId"));
	}

	private static boolean given(Object v) {
		if (v == null) {
			return false;
		}
		if (v instanceof Number) {
			return ((Number) v).doubleValue() != 0;
		}
		if (v instanceof JSONArray) {
			return !((JSONArray) v).isEmpty();
		}
		return String.valueOf(v).trim().length() > 0;
	}

	/** One where condition; an expression that gives no value (null, "", 0) does not filter, a literal always does. */
	private static boolean test(JSONObject row, String spec, Object want, boolean literal) {
		if (!literal && !given(want)) {
			return true;
		}
		int bar = spec.indexOf('|');
		if (bar > 0) {
			String rest = spec.substring(bar + 1);
			String op = rest.replaceAll("^[A-Za-z0-9_]+", "");
			return test(row, spec.substring(0, bar) + op, want, literal) || test(row, rest, want, literal);
		}
		if (spec.endsWith("!=")) {
			Object have = row.get(spec.substring(0, spec.length() - 2));
			return have == null || !String.valueOf(have).equals(String.valueOf(want));
		}
		if (spec.endsWith("^")) {
			Object have = row.get(spec.substring(0, spec.length() - 1));
			return have != null && String.valueOf(want).startsWith(String.valueOf(have));
		}
		if (spec.endsWith(" in")) {
			Object have = row.get(spec.substring(0, spec.length() - 3));
			List<String> list = new ArrayList<String>();
			if (want instanceof JSONArray) {
				for (Object o : (JSONArray) want) {
					list.add(String.valueOf(o));
				}
			} else {
				for (String s : String.valueOf(want).split("[,;]")) {
					list.add(s.trim());
				}
			}
			return have != null && list.contains(String.valueOf(have));
		}
		if (spec.endsWith("~")) {
			Object have = row.get(spec.substring(0, spec.length() - 1));
			return have != null && String.valueOf(have).contains(String.valueOf(want));
		}
		if (spec.endsWith(">=") || spec.endsWith("<=")) {
			Object have = row.get(spec.substring(0, spec.length() - 2));
			if (have == null) {
				return false;
			}
			String h = String.valueOf(have);
			String w = String.valueOf(want);
			if (h.length() > w.length()) {
				h = h.substring(0, w.length());
			}
			int r = h.compareTo(w);
			return spec.endsWith(">=") ? r >= 0 : r <= 0;
		}
		Object have = row.get(spec);
		return have != null && String.valueOf(have).equals(String.valueOf(want));
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static int compare(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		return String.valueOf(a).compareTo(String.valueOf(b));
	}

	private static final Pattern YMD = Pattern.compile("([0-9]{4})-([0-9]{1,2})-([0-9]{1,2})");

	private static final Pattern INTERPOLATE = Pattern.compile("\\$\\{([^}]+)\\}");

	/** Evaluates a template: objects and arrays member by member, "$..." strings as expressions, "${..}" inside text. */
	Object eval(Object t, Ctx c) {
		if (t instanceof JSONObject) {
			JSONObject out = new JSONObject(true);
			for (Map.Entry<String, Object> e : ((JSONObject) t).entrySet()) {
				out.put(e.getKey(), eval(e.getValue(), c));
			}
			return out;
		}
		if (t instanceof JSONArray) {
			JSONArray out = new JSONArray();
			for (Object o : (JSONArray) t) {
				out.add(eval(o, c));
			}
			return out;
		}
		if (t instanceof String && ((String) t).contains("${")) {
			Matcher m = INTERPOLATE.matcher((String) t);
			StringBuffer out = new StringBuffer();
			while (m.find()) {
				Object v = eval("$" + m.group(1), c);
				m.appendReplacement(out, Matcher.quoteReplacement(v == null ? "" : String.valueOf(v)));
			}
			m.appendTail(out);
			return out.toString();
		}
		if (!(t instanceof String) || !((String) t).startsWith("$")) {
			return t;
		}
		if (((String) t).contains(" || ")) {
			Object first = null;
			for (String alt : ((String) t).split(" \\|\\| ")) {
				first = eval(alt.trim(), c);
				if (given(first)) {
					break;
				}
			}
			return first;
		}
		if (((String) t).startsWith("$join:")) {
			String[] parts = ((String) t).split(":", 4);
			Object list = eval("$" + parts[1], c);
			StringBuilder text = new StringBuilder();
			if (list instanceof JSONArray) {
				for (Object o : (JSONArray) list) {
					if (o instanceof JSONObject) {
						text.append(format(parts[2], (JSONObject) o)).append(parts.length > 3 ? parts[3] : "");
					}
				}
			}
			return text.toString();
		}
		int q = ((String) t).indexOf('?');
		int colon = ((String) t).lastIndexOf(':');
		if (q > 0 && colon > q) {
			String text = (String) t;
			String pick = given(eval(text.substring(0, q), c)) ? text.substring(q + 1, colon) : text.substring(colon + 1);
			return pick.matches("-?[0-9]{1,9}") ? (Object) Integer.valueOf(pick) : pick;
		}
		String[] path = ((String) t).substring(1).split("\\.");
		Object base;
		switch (path[0]) {
		case "rows":
			if (path.length > 1) {
				JSONArray list = new JSONArray();
				for (JSONObject r : c.rows) {
					list.add(r.get(path[1]));
				}
				return list;
			}
			JSONArray list = new JSONArray();
			for (JSONObject r : c.rows) {
				list.add(clean(r));
			}
			return list;
		case "row":
			base = c.rows.isEmpty() ? new JSONObject(true) : clean(c.rows.get(0));
			break;
		case "count":
			if (path.length > 2) {
				int n = 0;
				for (JSONObject r : c.rows) {
					if (String.valueOf(r.get(path[1])).equals(path[2])) {
						n++;
					}
				}
				return n;
			}
			return c.rows.size();
		case "sum":
			double sum = 0;
			for (JSONObject r : c.rows) {
				sum += r.getDoubleValue(path[1]);
			}
			return sum == Math.rint(sum) ? (Object) (long) sum : (Object) sum;
		case "max":
			Object max = null;
			for (JSONObject r : c.rows) {
				if (r.get(path[1]) != null && (max == null || compare(r.get(path[1]), max) > 0)) {
					max = r.get(path[1]);
				}
			}
			return max;
		case "id":
			return c.id;
		case "found":
			return c.found ? 1 : 0;
		case "text":
			Object raw = eval("$" + ((String) t).substring(6), c);
			return raw == null ? "" : raw instanceof String ? raw : JSON.toJSONString(raw);
		case "size":
			Object sized = eval("$" + ((String) t).substring(6), c);
			return sized instanceof JSONArray ? ((JSONArray) sized).size() : 0;
		case "date":
			Object day = eval("$" + ((String) t).substring(6), c);
			Matcher ymd = YMD.matcher(String.valueOf(day));
			return ymd.matches() ? String.format("%s-%02d-%02d", ymd.group(1), Integer.parseInt(ymd.group(2)), Integer.parseInt(ymd.group(3))) : day;
		case "now":
			return Db.now();
		case "today":
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		case "session":
			return c.session;
		case "req":
			base = c.req;
			break;
		case "user":
			base = c.user;
			break;
		default:
			return t;
		}
		for (int i = 1; i < path.length && base != null; i++) {
			if (base instanceof JSONObject) {
				base = ((JSONObject) base).get(path[i]);
			} else if (base instanceof JSONArray) {
				int n = Integer.parseInt(path[i]);
				base = n < ((JSONArray) base).size() ? ((JSONArray) base).get(n) : null;
			} else {
				base = null;
			}
		}
		return base;
	}

	/** A row as the app sees it: without the stand-in's own "_" fields. */
	static JSONObject clean(JSONObject row) {
		JSONObject out = new JSONObject(true);
		for (Map.Entry<String, Object> e : row.entrySet()) {
			if (!e.getKey().startsWith("_")) {
				out.put(e.getKey(), e.getValue());
			}
		}
		return out;
	}
}
