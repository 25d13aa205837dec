// Server stand-in: the stored procedures the app runs through UpDbIo ("P_name arg,'text',..."), answered from the stored visits.
package com.zenvotec.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The procedures of the inspection screens (visit/todaycheck) and the visit-record list, over the Visit
 * table (UpDefinedVisit uploads and data rows), GroupPerson and Shop; the scheme registrations of the
 * scheme inspection (DefinedShopMaterial rows and UpPolicyApply uploads, by shop or by scheme, those of
 * one shop, the shops of one scheme, and the shops with some near a point), the inspection of one (kept in
 * PolicyCheck) and the inspections kept of one; the shop
 * memo's "handled" (M_ShopMemo) and the lottery lists (P_Lottery_Query_M, P_ReceivedPrize_Query_M). Reply DnDbIo
 * {ack, total, result}: result is the text of a JSON array whose elements are the texts of the procedure's result sets.
 */
final class Procs {
	private final Db db;

	Procs(Db db) {
		this.db = db;
	}

	/** Splits "P_name 1,2,'a,b','it''s'" into the name and its arguments (quotes removed). */
	static List<String> parse(String sql) {
		List<String> out = new ArrayList<String>();
		String s = sql.trim();
		int sp = s.indexOf(' ');
		out.add(sp < 0 ? s : s.substring(0, sp));
		if (sp < 0) {
			return out;
		}
		StringBuilder cur = new StringBuilder();
		boolean quoted = false;
		String rest = s.substring(sp + 1);
		for (int i = 0; i < rest.length(); i++) {
			char ch = rest.charAt(i);
			if (ch == '\'') {
				if (quoted && i + 1 < rest.length() && rest.charAt(i + 1) == '\'') {
					cur.append('\'');
					i++;
				} else {
					quoted = !quoted;
				}
			} else if (ch == ',' && !quoted) {
				out.add(cur.toString().trim());
				cur.setLength(0);
			} else {
				cur.append(ch);
			}
		}
		out.add(cur.toString().trim());
		return out;
	}

	private static int num(List<String> a, int i) {
		try {
			return i < a.size() ? Integer.parseInt(a.get(i)) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String text(List<String> a, int i) {
		return i < a.size() ? a.get(i) : "";
	}

	private JSONObject shop(int id) throws IOException {
		for (Object o : db.table("Shop")) {
			if (((JSONObject) o).getIntValue("id") == id) {
				return (JSONObject) o;
			}
		}
		return new JSONObject();
	}

	private static String day(JSONObject visit) {
		String d = visit.getString("date");
		if (d == null || d.length() == 0) {
			d = String.valueOf(visit.get("inTime"));
		}
		return d.length() >= 10 ? d.substring(0, 10) : d;
	}

	private JSONObject visitRow(JSONObject v) throws IOException {
		JSONObject row = new JSONObject(true);
		row.put("shopId", v.getIntValue("shopId"));
		row.put("shopName", shop(v.getIntValue("shopId")).getString("customerName"));
		row.put("schemeId", v.getIntValue("schemeId"));
		row.put("visitId", v.getIntValue("id"));
		row.put("personName", v.getString("personName"));
		row.put("startTime", v.getString("inTime"));
		row.put("endTime", v.getString("outTime"));
		return row;
	}

	/** Rows begin..end (1-based, inclusive; end 0 = all). */
	private static List<JSONObject> page(List<JSONObject> all, int begin, int end) {
		int from = Math.max(1, begin) - 1;
		int to = end <= 0 ? all.size() : Math.min(end, all.size());
		return from < to ? all.subList(from, to) : new ArrayList<JSONObject>();
	}

	/** The group of a GroupPerson id, 0 when unknown. */
	private int groupOf(int personId) throws IOException {
		for (Object o : db.table("GroupPerson")) {
			if (((JSONObject) o).getIntValue("id") == personId) {
				return ((JSONObject) o).getIntValue("groupId");
			}
		}
		return 0;
	}

	/** The User row of a user name (stored rows carry "_user"), empty when none. */
	private JSONObject user(String userName) throws IOException {
		for (Object o : db.table("User")) {
			if (((JSONObject) o).getString("userName").equals(userName)) {
				return (JSONObject) o;
			}
		}
		return new JSONObject();
	}

	/** The name of the row with this id in a table. */
	private String named(String table, int id) throws IOException {
		for (Object o : db.table(table)) {
			if (((JSONObject) o).getIntValue("id") == id) {
				return ((JSONObject) o).getString("name");
			}
		}
		return "";
	}

	/** The value of a markId in a row's "defined" list (JSON text). */
	private static String mark(JSONObject row, String markId) {
		String defined = row.getString("defined");
		if (defined != null && defined.length() > 0) {
			for (Object o : JSON.parseArray(defined)) {
				if (markId.equals(((JSONObject) o).getString("markId"))) {
					return ((JSONObject) o).getString("value");
				}
			}
		}
		return "";
	}

	/** The scheme registrations: DefinedShopMaterial rows and the UpPolicyApply uploads (PolicyApply). */
	private JSONArray registrations() throws IOException {
		JSONArray regs = new JSONArray();
		regs.addAll(db.table("DefinedShopMaterial"));
		regs.addAll(db.table("PolicyApply"));
		return regs;
	}

	/** The DefinedMaterialCase row of a scheme, empty when none. */
	private JSONObject policyCase(int caseId) throws IOException {
		JSONObject c = new JSONObject();
		for (Object co : db.table("DefinedMaterialCase")) {
			if (((JSONObject) co).getIntValue("caseId") == caseId) {
				c = (JSONObject) co;
			}
		}
		return c;
	}

	/** The distance in metres between two points given in 1/3,600,000 degree (x longitude, y latitude). */
	private static double metres(int x1, int y1, int x2, int y2) {
		double lat = Math.toRadians((y1 + y2) / 7.2e6);
		double dx = Math.toRadians((x1 - x2) / 3.6e6) * Math.cos(lat);
		double dy = Math.toRadians((y1 - y2) / 3.6e6);
		return 6371000 * Math.sqrt(dx * dx + dy * dy);
	}

	/** Runs the procedure named by sql; an unknown procedure gets ack 0. */
	JSONObject run(String sql) throws IOException {
		List<String> a = parse(sql);
		String name = a.get(0);
		JSONArray sets = new JSONArray();
		JSONArray rows = new JSONArray();
		JSONArray visits = db.table("Visit");
		if (name.equals("P_StaffVisitNumber_Query_M")) {
			// userId, groupId, orgId, 'date': the staff of the group and the shops each visited that day
			String date = text(a, 4);
			for (Object o : db.table("GroupPerson")) {
				JSONObject p = (JSONObject) o;
				if (p.getIntValue("groupId") != num(a, 2) || p.getIntValue("flag") == 3) {
					continue;
				}
				List<Integer> shops = new ArrayList<Integer>();
				for (Object vo : visits) {
					JSONObject v = (JSONObject) vo;
					if (v.getIntValue("personId") == p.getIntValue("id") && day(v).equals(date) && !shops.contains(v.getIntValue("shopId"))) {
						shops.add(v.getIntValue("shopId"));
					}
				}
				JSONObject row = new JSONObject(true);
				row.put("staffId", p.getIntValue("id"));
				row.put("staffName", p.getString("name"));
				row.put("shopNum", shops.size());
				rows.add(row);
			}
		} else if (name.equals("P_StaffVisitList_Query_M")) {
			// userId, groupId, orgId, staffId, 'date'
			for (Object vo : visits) {
				JSONObject v = (JSONObject) vo;
				if (v.getIntValue("personId") == num(a, 4) && day(v).equals(text(a, 5))) {
					rows.add(visitRow(v));
				}
			}
		} else if (name.equals("P_StaffShopList_Query2_M")) {
			// userId, groupId, orgId, queryGroupId, staffId, 'shopName', channelId, 'startDate', startNo, endNo
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (Object vo : visits) {
				JSONObject v = (JSONObject) vo;
				JSONObject s = shop(v.getIntValue("shopId"));
				String shopName = s.getString("customerName") == null ? "" : s.getString("customerName");
				if ((num(a, 5) == 0 || v.getIntValue("personId") == num(a, 5))
						&& shopName.contains(text(a, 6))
						&& (num(a, 7) == 0 || s.getIntValue("channelId") == num(a, 7))
						&& day(v).compareTo(text(a, 8)) >= 0) {
					all.add(visitRow(v));
				}
			}
			int begin = Math.max(1, num(a, 9));
			int end = num(a, 10) <= 0 ? all.size() : num(a, 10);
			for (int i = begin - 1; i < Math.min(end, all.size()); i++) {
				rows.add(all.get(i));
			}
		} else if (name.equals("P_StaffVisitList_Query2_M")) {
			// userId, groupId, orgId, selectGroupId, personId (0 = all of the group), 'startDate', 'endDate', startNo, endNo
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (Object vo : visits) {
				JSONObject v = (JSONObject) vo;
				String d = day(v);
				if ((num(a, 5) == 0 ? num(a, 4) == 0 || groupOf(v.getIntValue("personId")) == num(a, 4)
						: v.getIntValue("personId") == num(a, 5))
						&& d.compareTo(text(a, 6)) >= 0 && d.compareTo(text(a, 7)) <= 0) {
					JSONObject row = visitRow(v);
					row.put("personId", v.getIntValue("personId"));
					row.put("isCanceled", 0);
					row.put("relatedVisitId", v.getIntValue("relatedVisitId"));
					all.add(row);
				}
			}
			rows.addAll(page(all, num(a, 8), num(a, 9)));
		} else if (name.equals("P_GroupPolicyRegister_Query_M") || name.equals("P_GroupPolicyList_Query_M")
				|| name.equals("P_NearbyRegisterShopList_Query_M") || name.equals("P_PolicyRegisterShopList_Query_M")) {
			// userId, groupId, orgId, queryGroupId, personId (0 = all), startNo, endNo: the registered
			// schemes (DefinedShopMaterial rows and UpPolicyApply uploads), one row per shop or per scheme;
			// nearby: userId, groupId, orgId, centerLon, centerLat (1/3,600,000 degree), radius (m), startNo,
			// endNo: one row per shop of those registrations within the radius of the centre; a scheme's
			// shops: userId, groupId, orgId, queryGroupId, personId (0 = all), policyId, startNo, endNo
			boolean near = name.equals("P_NearbyRegisterShopList_Query_M");
			boolean ofCase = name.equals("P_PolicyRegisterShopList_Query_M");
			boolean byShop = !name.equals("P_GroupPolicyList_Query_M");
			JSONArray regs = registrations();
			List<Integer> keys = new ArrayList<Integer>();
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (Object o : regs) {
				JSONObject r = (JSONObject) o;
				JSONObject user = user(r.getString("_user"));
				JSONObject place = shop(r.getIntValue("shopId"));
				if (near ? metres(place.getIntValue("x"), place.getIntValue("y"), num(a, 4), num(a, 5)) > num(a, 6)
						: num(a, 5) != 0 && user.getIntValue("userId") != num(a, 5)
						|| ofCase && r.getIntValue("caseId") != num(a, 6)) {
					continue;
				}
				int key = r.getIntValue(byShop ? "shopId" : "caseId");
				int at = keys.indexOf(key);
				if (at >= 0) {
					JSONObject row = all.get(at);
					if (byShop) {
						row.put("registerCount", row.getIntValue("registerCount") + 1);
					}
					continue;
				}
				keys.add(key);
				JSONObject row = new JSONObject(true);
				if (byShop) {
					JSONObject s = shop(key);
					row.put("shopId", key);
					row.put("shopName", s.getString("customerName"));
					row.put("shopAddress", s.getString("customerAddress"));
					row.put("channelName", named("Channel", s.getIntValue("channelId")));
					row.put("personName", user.getString("personName") == null ? "" : user.getString("personName"));
					row.put("linkMan", s.getString("linkMan"));
					row.put("telPhone", s.getString("linkMobile"));
					row.put("registerCount", 1);
					row.put("x", s.getIntValue("x"));
					row.put("y", s.getIntValue("y"));
					row.put("s", s.getIntValue("s"));
				} else {
					JSONObject c = policyCase(key);
					row.put("policyId", key);
					row.put("policyName", mark(c, "name"));
					row.put("beginTime", mark(c, "beginDate"));
					row.put("endTime", mark(c, "endDate"));
					row.put("type", mark(c, "materialType"));
					row.put("request", mark(c, "demand"));
					row.put("sku", mark(c, "sku"));
					row.put("putMode", c.getIntValue("putMode"));
					row.put("approveMode", c.getIntValue("approveMode"));
					row.put("totalPoint", c.getIntValue("totalPoint"));
					row.put("putPoint", c.getIntValue("putPoint"));
				}
				all.add(row);
			}
			sets.add(new JSONArray(new ArrayList<Object>(page(all, num(a, near || ofCase ? 7 : 6), num(a, near || ofCase ? 8 : 7)))).toJSONString());
			JSONObject total = new JSONObject();
			total.put("totalCount", all.size());
			JSONArray totalSet = new JSONArray();
			totalSet.add(total);
			sets.add(totalSet.toJSONString());
			rows.addAll(all);
		} else if (name.equals("P_ShopPolicyRegister_Query_M")) {
			// userId, groupId, orgId, shopId, startNo, endNo: the shop's registered schemes
			// (DefinedShopMaterial rows and UpPolicyApply uploads), one row per registration
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (Object o : registrations()) {
				JSONObject r = (JSONObject) o;
				if (r.getIntValue("shopId") != num(a, 4)) {
					continue;
				}
				JSONObject c = policyCase(r.getIntValue("caseId"));
				String sku = r.getString("sku") != null ? r.getString("sku") : mark(c, "sku");
				JSONObject row = new JSONObject(true);
				row.put("policyId", r.getIntValue("caseId"));
				row.put("registerId", r.getIntValue("id"));
				JSONObject user = user(r.getString("_user"));
				row.put("personName", user.getString("personName") == null ? "" : user.getString("personName"));
				row.put("policyName", mark(c, "name"));
				row.put("beginTime", r.getString("startDate") != null ? r.getString("startDate") : r.getString("beginDate"));
				row.put("endTime", r.getString("endDate"));
				row.put("putMode", c.getIntValue("putMode"));
				row.put("type", mark(c, "materialType"));
				row.put("request", mark(c, "demand"));
				row.put("sku", sku.startsWith("[") ? String.join(";", JSON.parseArray(sku, String.class)) : sku);
				row.put("approveMode", c.getIntValue("approveMode"));
				all.add(row);
			}
			rows.addAll(page(all, num(a, 5), num(a, 6)));
		} else if (name.equals("P_ShopCheckPolicy_Submit_M")) {
			// userId, groupId, orgId, shopId, registerId, 'checkTime', evaluation (1 合格, 2 不合格), 'issueTypes',
			// 'suggestion', 'photoIds': the inspection of a registration of that shop is kept (PolicyCheck)
			boolean known = false;
			for (Object o : registrations()) {
				JSONObject r = (JSONObject) o;
				known |= r.getIntValue("id") == num(a, 5) && r.getIntValue("shopId") == num(a, 4);
			}
			if (known) {
				JSONObject check = new JSONObject(true);
				check.put("id", db.nextId("PolicyCheck", "id"));
				check.put("shopId", num(a, 4));
				check.put("registerId", num(a, 5));
				check.put("checkTime", text(a, 6));
				check.put("evaluation", num(a, 7));
				check.put("issueTypes", text(a, 8));
				check.put("suggestion", text(a, 9));
				check.put("photoIds", text(a, 10));
				check.put("personId", num(a, 1));
				db.table("PolicyCheck").add(check);
				db.save("PolicyCheck");
			}
			JSONObject ack = new JSONObject();
			ack.put("ack", known ? 1 : 0);
			rows.add(ack);
		} else if (name.equals("P_ShopCheckHistory_Query_M")) {
			// userId, groupId, orgId, registerId: the inspections kept of that registration, the latest first
			for (Object o : db.table("PolicyCheck")) {
				JSONObject c = (JSONObject) o;
				if (c.getIntValue("registerId") == num(a, 4)) {
					JSONObject row = new JSONObject(true);
					row.put("date", c.getString("checkTime"));
					row.put("personName", named("GroupPerson", c.getIntValue("personId")));
					row.put("checkResult", c.getIntValue("evaluation") == 1 ? "合格" : "不合格");
					row.put("issueType", c.getString("issueTypes"));
					row.put("detail", c.getString("suggestion"));
					rows.add(0, row);
				}
			}
		} else if (name.equals("P_StaffShopVisitDetail_Query_M")) {
			// userId, groupId, orgId, schemeId, visitId: the field records and steps of that visit
			for (Object vo : visits) {
				JSONObject v = (JSONObject) vo;
				if (v.getIntValue("id") == num(a, 5)) {
					JSONObject row = new JSONObject(true);
					row.put("visitDetail", JSON.toJSONString(v.get("defined") == null ? new JSONArray() : v.get("defined")));
					row.put("visitProc", JSON.toJSONString(v.get("proc") == null ? new JSONArray() : v.get("proc")));
					rows.add(row);
				}
			}
			sets.add(rows.toJSONString());
			JSONObject ack = new JSONObject();
			ack.put("ack", rows.isEmpty() ? 0 : 1);
			JSONArray ackSet = new JSONArray();
			ackSet.add(ack);
			sets.add(ackSet.toJSONString());
		} else if (name.equals("M_ShopMemo")) {
			// userId, groupId, orgId, 'createTime', 'modifyTime': the memo of that createTime is handled
			JSONArray memos = db.table("ShopMemo");
			int done = 0;
			for (Object o : memos) {
				JSONObject m = (JSONObject) o;
				if (text(a, 4).equals(m.getString("createTime"))) {
					m.put("status", 1);
					m.put("modifyTime", text(a, 5));
					done = 1;
				}
			}
			if (done == 1) {
				db.save("ShopMemo");
			}
			JSONObject ack = new JSONObject();
			ack.put("ack", done);
			rows.add(ack);
		} else if (name.equals("P_Lottery_Query_M")) {
			// userId, groupId, orgId: the lotteries running today
			String today = Db.now().substring(0, 10);
			for (Object o : db.table("Lottery")) {
				JSONObject l = (JSONObject) o;
				if (String.valueOf(l.get("endDate")).compareTo(today) >= 0) {
					rows.add(Routes.clean(l));
				}
			}
		} else if (name.equals("P_ReceivedPrize_Query_M")) {
			// userId, groupId, orgId, lotteryId: the prizes handed out
			for (Object o : db.table("ReceivedPrize")) {
				JSONObject r = (JSONObject) o;
				if (r.getIntValue("lotteryId") == num(a, 4)) {
					rows.add(Routes.clean(r));
				}
			}
		} else {
			StubServer.log("unknown procedure " + name);
			JSONObject out = new JSONObject(true);
			out.put("ack", 0);
			out.put("total", 0);
			out.put("result", "");
			return out;
		}
		if (sets.isEmpty()) {
			sets.add(rows.toJSONString());
		}
		JSONObject out = new JSONObject(true);
		out.put("ack", 1);
		out.put("total", rows.size());
		out.put("result", sets.toJSONString());
		return out;
	}
}
