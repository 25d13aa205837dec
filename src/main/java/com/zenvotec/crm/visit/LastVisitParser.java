/*
 * Turns a server reply about the last visit into a QueryLastVisitInfoAck and caches the visit form
 * in the local table table_dn_queryshopsaleack. The "T" field picks the branch. Each of the five
 * last-visit ack types copies AckType, SerialNum, ErrMsg and, when present, the Form.
 * "Dn_Exception" records only the error code. Any other type, or a missing "B" body, returns null.
 * Every successful call returns the same ack object, so fields that a later reply does not set
 * keep their earlier values.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import org.json.JSONObject;

public class LastVisitParser {
	/**
	 * Created once in the constructor and filled in place by each parser call.
	 */
	private QueryLastVisitInfoAck queryLastVisitInfo;

	public LastVisitParser() {
		queryLastVisitInfo = new QueryLastVisitInfoAck();
	}

	/**
	 * lastVisitType becomes the cached row's type and decides which id field is read; a null reply
	 * returns null at once.
	 */
	public QueryLastVisitInfoAck parser(JSONObject obj, SQLiteDatabase sqLiteDatabase, int lastVisitType) throws Exception {
		if (obj == null) {
			return null;
		}
		
		int shopID;
		int visitId;
		String type;
		String lastVisitTime;
		String lastPromotion;
		String lastOrder;
		String lastStock;
		String lastMemo;
		String lastMatter;
		String lastorderTime;
		String lastSKU;
		String unorderSKU;
		String lastSixTimesAvgOrder;
		String lastGoodsRate;
		String lastPrimary;
		String lastPlanOrder;
		String lastPhoneOrder;
		String saleCommodity;
		String lastCheck;
		String lastMajorGoods;
		String lastNecessarySell;
		Database db = new Database();
		// optString gives "" when "T" is missing, so the equals checks below cannot throw and such
		// a reply ends in the null return.
		type = obj.optString("T");
		
		JSONObject result = obj.optJSONObject("B");
		if (result == null) return null;
		if (type.equals("Dn_QueryLastVisitAck") || type.equals("Dn_QueryLastKAVisitAck") || type.equals("Dn_QueryFranchiserLastVisitAck")
				|| type.equals("Dn_GLJ_QueryLastVisitAck") || type.equals("Dn_QueryLastFranchiserVisitAck")) {
			queryLastVisitInfo.setAckType(result.optInt("AckType"));
			queryLastVisitInfo.setSerialNum(result.optInt("SerialNum"));
			String errMsg = result.optString("ErrMsg");
			queryLastVisitInfo.setErrMsg(errMsg);
			
			JSONObject form = new JSONObject();
			form = result.optJSONObject("Form");
			if (form != null) {
				LastVisitForm formShopSales = new LastVisitForm();
				formShopSales.setType(lastVisitType);
				// For the JSH_JXSBF type the id comes from FranchiserID, but it is still stored as
				// ShopID and used as the cache key.
				if (lastVisitType == QueryLastVisitData.LastVisitDataType.JSH_JXSBF.ordinal()) {
					shopID = form.optInt("FranchiserID");
				} else {
					shopID = form.optInt("ShopID");
				}
				formShopSales.setShopID(shopID);
				visitId = form.optInt("VisitID");
				formShopSales.setVisitID(visitId);
				// optString returns "" for absent string fields, so the form gets "" rather than
				// null for them.
				lastVisitTime = form.optString("LastVisitTime");
				formShopSales.setLastVisitTime(lastVisitTime);
				lastPromotion = form.optString("LastPromotion");
				formShopSales.setLastPromotion(lastPromotion);
				lastOrder = form.optString("LastOrder");
				formShopSales.setLastOrder(lastOrder);
				lastStock = form.optString("LastStock");
				formShopSales.setLastStock(lastStock);
				lastMemo = form.optString("LastMemo");
				formShopSales.setLastMemo(lastMemo);
				lastMatter = form.optString("LastMatter");
				formShopSales.setLastMatter(lastMatter);
				lastorderTime = form.optString("LastOrderTime");
				formShopSales.setLastOrderTime(lastorderTime);
				lastSKU = form.optString("LastSKU");
				formShopSales.setLastSKU(lastSKU);
				unorderSKU = form.optString("UnOrderSKU");
				formShopSales.setunOrderSKU(unorderSKU);
				lastSixTimesAvgOrder = form.optString("LastSixTimeAvgOrder");
				formShopSales.setLastSixTimesAvgOrder(lastSixTimesAvgOrder);
				lastGoodsRate = form.optString("LastGoodsRate");
				formShopSales.setLastGoodsRate(lastGoodsRate);
				lastPrimary = form.optString("LastPrimary");
				formShopSales.setLastPrimary(lastPrimary);
				lastPlanOrder = form.optString("LastPlanOrder");
				formShopSales.setLastPlanOrder(lastPlanOrder);
				lastPhoneOrder = form.optString("LastPhoneOrder");
				formShopSales.setLastPhoneOrder(lastPhoneOrder);
				saleCommodity = form.optString("SaleCommodity");
				formShopSales.setSaleCommodity(saleCommodity);
				lastCheck = form.optString("LastCheck");
				formShopSales.setLastCheck(lastCheck);
				lastMajorGoods = form.optString("LastMajorGoods");
				formShopSales.setmLastMajorGoods(lastMajorGoods);
				lastNecessarySell = form.optString("LastNecessarySell");
				formShopSales.setLastNecessarySelle(lastNecessarySell);
				
				queryLastVisitInfo.setForm(formShopSales);
				
				// Column names mostly match the JSON keys. The exceptions: the six-times average
				// order goes to LastSixTimesAvgOrder, and the necessary-sell value goes to
				// LastNecessary.
				ContentValues cv = new ContentValues();
				cv.put("type", formShopSales.getType());
				cv.put("ShopID", formShopSales.getShopID());
				cv.put("VisitID", formShopSales.getVisitID());
				cv.put("LastVisitTime", formShopSales.getLastVisitTime());
				cv.put("LastPromotion", formShopSales.getLastPromotion());
				cv.put("LastOrder", formShopSales.getLastOrder());
				cv.put("LastStock", formShopSales.getLastStock());
				cv.put("LastMemo", formShopSales.getLastMemo());
				cv.put("LastMatter", formShopSales.getLastMatter());
				cv.put("LastOrderTime", formShopSales.getLastOrderTime());
				cv.put("LastSKU", formShopSales.getLastSKU());
				cv.put("UnOrderSKU", formShopSales.getunOrderSKU());
				cv.put("LastSixTimesAvgOrder", formShopSales.getLastSixTimesAvgOrder());
				cv.put("LastGoodsRate", formShopSales.getLastGoodsRate());
				cv.put("LastPrimary", formShopSales.getLastPrimary());
				cv.put("LastPlanOrder", formShopSales.getLastPlanOrder());
				cv.put("SaleCommodity", formShopSales.getSaleCommodity());
				cv.put("LastPhoneOrder", formShopSales.getLastPhoneOrder());
				cv.put("LastCheck", formShopSales.getLastCheck());
				cv.put("LastMajorGoods", formShopSales.getmLastMajorGoods());
				cv.put("LastNecessary", formShopSales.getLastNecessarySell());
				// Updates the row matching both ShopID and type if one exists, otherwise inserts a
				// new one, keyed on that pair.
				if (BaseInfoReferUtil.isExistby2Id(sqLiteDatabase, "table_dn_queryshopsaleack", "ShopID", shopID,
						"type", lastVisitType)) {
					db.UpData(sqLiteDatabase, cv, "table_dn_queryshopsaleack", "ShopID",
							Integer.valueOf(shopID), "type", Integer.valueOf(lastVisitType));
				} else {
					db.AddData(sqLiteDatabase, cv, "table_dn_queryshopsaleack");
				}
			}
		} else if (type.equals("Dn_Exception")) {
			// The form and the other ack fields are left untouched on this path.
			int errorType = result.optInt("Code");
			queryLastVisitInfo.setCode(errorType);
		} else {
			return null;
		}

		return queryLastVisitInfo;
	}
}
