// Server stand-in: the today figures of the "我的" page (UpTodayWorkQuery), counted from its tables and the user's uploads.
package com.zenvotec.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DnTodayWorkQuery for one user:
 * <pre>
 * chargeShopNum   the user's shops (RelatedShop, isMainMan 1, in Shop)    shopLocatedNum  those with a position
 * todayPlan       the shops of today's route (Calendar of today -> Route shopIds)
 * visitedShopNum  shops of the user's visits of today (Visit, personId)   monthVisited    ... of this month
 * orderAccount    today's orders: Order rows of the user's name and the order steps (value {"order":[...]})
 * orderMoney      of the user's visits of today, and their sum (big and small units at their prices)
 * activeShopNum   shops with such an order this month
 * coreSkuCover    "name&shops&rate|..." for each core SKU (AreaCommodity isPrimary 1): the user's shops
 *                 whose saleCommodity holds it
 * </pre>
 * The figures the stand-in keeps no records for (deliveries, sign exceptions) come from the user's
 * TodayWork row.
 */
final class Figures {
	private final Db db;

	Figures(Db db) {
		this.db = db;
	}

	private JSONObject row(String table, String field, Object value) throws IOException {
		for (Object o : db.table(table)) {
			if (String.valueOf(value).equals(String.valueOf(((JSONObject) o).get(field)))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The day (yyyy-MM-dd) of a visit or order row. */
	private static String day(JSONObject r, String time) {
		String d = r.getString("date");
		if (d == null || d.length() == 0) {
			d = String.valueOf(r.get(time));
		}
		return d.length() >= 10 ? d.substring(0, 10) : d;
	}

	/** The sum of an order's lines. */
	private static double money(JSONArray lines) {
		double sum = 0;
		for (Object o : lines) {
			JSONObject l = (JSONObject) o;
			sum += l.getDoubleValue("bigNum") * l.getDoubleValue("bigPrice") + l.getDoubleValue("smallNum") * l.getDoubleValue("smallPrice");
		}
		return sum;
	}

	JSONObject todayWork(JSONObject user) throws IOException {
		String today = Db.now().substring(0, 10);
		String month = today.substring(0, 7);
		JSONObject out = new JSONObject(true);
		for (Object o : db.table("TodayWork")) {
			if (Routes.isMine((JSONObject) o, user)) {
				out.putAll(Routes.clean((JSONObject) o));
			}
		}
		out.remove("userId");

		List<JSONObject> shops = new ArrayList<JSONObject>();
		int located = 0;
		for (Object o : db.table("RelatedShop")) {
			JSONObject s = row("Shop", "id", ((JSONObject) o).get("id"));
			if (((JSONObject) o).getIntValue("isMainMan") == 1 && s != null) {
				shops.add(s);
				located += s.getIntValue("x") != 0 && s.getIntValue("y") != 0 ? 1 : 0;
			}
		}

		int plan = 0;
		for (Object o : db.table("Calendar")) {
			JSONObject c = (JSONObject) o;
			JSONObject route = row("Route", "id", c.get("id"));
			if (today.equals(c.getString("date")) && Routes.isMine(c, user) && route != null) {
				plan = route.getString("shopIds").replaceAll("[^,;]", "").length() + (route.getString("shopIds").length() > 0 ? 1 : 0);
			}
		}

		List<Integer> visitedToday = new ArrayList<Integer>();
		List<Integer> visitedMonth = new ArrayList<Integer>();
		List<Integer> ordering = new ArrayList<Integer>();
		int orders = 0;
		double sum = 0;
		for (Object o : db.table("Visit")) {
			JSONObject v = (JSONObject) o;
			String d = day(v, "inTime");
			if (v.getIntValue("personId") != user.getIntValue("userId") || !d.startsWith(month)) {
				continue;
			}
			Integer shop = v.getInteger("shopId");
			if (!visitedMonth.contains(shop)) {
				visitedMonth.add(shop);
			}
			if (d.equals(today) && !visitedToday.contains(shop)) {
				visitedToday.add(shop);
			}
			JSONArray defined = v.get("defined") instanceof JSONArray ? v.getJSONArray("defined") : new JSONArray();
			for (Object f : defined) {
				String value = ((JSONObject) f).getString("value");
				JSONObject order = value != null && value.startsWith("{") ? JSON.parseObject(value) : null;
				if (order != null && order.getJSONArray("order") != null && !order.getJSONArray("order").isEmpty()) {
					if (!ordering.contains(shop)) {
						ordering.add(shop);
					}
					if (d.equals(today)) {
						orders++;
						sum += money(order.getJSONArray("order"));
					}
				}
			}
		}
		for (Object o : db.table("Order")) {
			JSONObject r = (JSONObject) o;
			String d = day(r, "upTime");
			if (!String.valueOf(user.getString("personName")).equals(r.getString("salemanName")) || !d.startsWith(month)) {
				continue;
			}
			if (!ordering.contains(r.getInteger("shopId"))) {
				ordering.add(r.getInteger("shopId"));
			}
			if (d.equals(today)) {
				orders++;
				sum += money(r.getJSONArray("detail") == null ? new JSONArray() : r.getJSONArray("detail"));
			}
		}

		StringBuilder core = new StringBuilder();
		for (Object o : db.table("AreaCommodity")) {
			JSONObject a = (JSONObject) o;
			JSONObject c = row("Commodity", "id", a.get("id"));
			if (a.getIntValue("isPrimary") != 1 || c == null) {
				continue;
			}
			int covered = 0;
			for (JSONObject s : shops) {
				covered += Arrays.asList(String.valueOf(s.get("saleCommodity")).replaceAll("[\\[\\] ]", "").split(","))
						.contains(a.getString("id")) ? 1 : 0;
			}
			core.append(core.length() > 0 ? "|" : "").append(c.getString("name")).append(c.getString("scaleName"))
					.append('&').append(covered).append('&').append(shops.isEmpty() ? 0 : covered * 100 / shops.size()).append('%');
		}

		out.put("orderMoney", String.format("%.2f", sum));
		out.put("orderAccount", String.valueOf(orders));
		out.put("visitedShopNum", visitedToday.size());
		out.put("todayPlan", plan);
		out.put("chargeShopNum", shops.size());
		out.put("shopLocatedNum", located);
		out.put("monthVisited", visitedMonth.size());
		out.put("activeShopNum", ordering.size());
		out.put("coreSkuCover", core.toString());
		return out;
	}
}
