/*
 * Parses a server result string into SuperviseVisitBean items and appends them to a list the
 * caller supplies. One shared instance is created lazily and returned by getInstance.
 */
package com.zenvotec.crm.supervisevisit.parser;

import com.zenvotec.crm.supervisevisit.bean.SuperviseVisitBean;
import com.zenvotec.crm.supervisevisit.interfaces.CommValues;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析拜访json数据
 * */
public class SuperviseVisitParser {
	private static SuperviseVisitParser mInstance;

	public static SuperviseVisitParser getInstance() {
		// Created on the first call and reused on every later one.
		if (null == mInstance) {
			mInstance = new SuperviseVisitParser();

		}
		return mInstance;
	}

	/**
	 * 解析拜访列表
	 * */
	public void parserSuperviseVisitList(String resultStr, List<SuperviseVisitBean> list) {
		try {
			// Expects an outer JSON array whose first element is the text of another array of
			// visit objects, for example ["[{\"shopId\":5,\"visitStatus\":2}]"].
			JSONArray jsonArray = new JSONArray(resultStr);
			JSONArray allDisplay = new JSONArray(jsonArray.getString(0));
			if (allDisplay != null) {
				for (int i = 0; i < allDisplay.length(); i++) {
					// The opt getters return 0 or "" for missing keys, so a visit with no shopId
					// gets shop id 0 instead of failing.
					JSONObject value = allDisplay.getJSONObject(i);
					SuperviseVisitBean item = new SuperviseVisitBean();
					item.setPersonId(value.optInt(CommValues.PERSON_ID));
					item.setShopId(value.optInt(CommValues.SHOP_ID));
					item.setShopName(value.optString(CommValues.SHOP_NAME));
					item.setStartTime(value.optString(CommValues.START_TIME));
					item.setEndTime(value.optString(CommValues.END_TIME));
					item.setSchemeId(value.optInt(CommValues.SCHEME_ID));
					item.setVisitId(value.optInt(CommValues.VISIT_ID));
					item.setVisitStatus(value.optInt(CommValues.VISIT_STATUS));
					item.setRelatedVisitId(value.optInt(CommValues.RELATED_VISIT_ID));
					list.add(item);
				}
			}
		} catch (JSONException e) {
			// A parse error ends the loop, but items added before it stay in the caller's list.
			e.printStackTrace();
		}
	}

}
