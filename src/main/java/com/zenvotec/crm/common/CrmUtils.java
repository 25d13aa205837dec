/*
 * Turns login right and menu-group lists into org.json arrays, finds a function's display tag in
 * the rights JSON held by PrefsSys, and checks that text is an unsigned decimal number. The
 * methods are static and independent of each other. getFunctionNameByCode reads objects with the
 * same "code" and "tag" keys that getRightJsonArray writes.
 */
package com.zenvotec.crm.common;

import com.zenvotec.crm.login.MenuGroupDetail;
import com.zenvotec.crm.login.RightDetail;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrmUtils {

	/*
	 * 生成“权限”数组
	 */

	public static JSONArray getRightJsonArray(List<RightDetail> rights) {
		JSONArray rightArray = new JSONArray();
		// rights must be non-null. Each entry gives one object, in list order. If a put throws,
		// the partly filled object is still appended.
		for (int i = 0; i < rights.size(); i++) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("code", rights.get(i).getCode());
				obj.put("tag", rights.get(i).getTag());
				obj.put("groupName", rights.get(i).getGroupName());

			} catch (JSONException e) {
				e.printStackTrace();
			}
			rightArray.put(obj);
		}

		return rightArray;
	}

	/*
	 * 生成“菜单组”数组
	 */

	public static JSONArray getGroupMenuJsonArray(List<MenuGroupDetail> groupDetail) {
		JSONArray groupArray = new JSONArray();
		if (groupDetail != null) {
			// Exchange sort by getIndex, ascending, done in place, so the caller's list is
			// reordered too. For example, indexes 3,1,2 become 1,2,3. A null list yields an empty
			// array.
			for (int i = 0; i < groupDetail.size() - 1; i++) {
				for (int j = i + 1; j < groupDetail.size(); j++) {
					if (groupDetail.get(i).getIndex() > groupDetail.get(j).getIndex()) {
						MenuGroupDetail menuItem = groupDetail.get(i);
						groupDetail.set(i, groupDetail.get(j));
						groupDetail.set(j, menuItem);
					}
				}
			}

			for (int i = 0; i < groupDetail.size(); i++) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("name", groupDetail.get(i).getName());
					obj.put("index", groupDetail.get(i).getIndex());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				groupArray.put(obj);
			}
		}
		return groupArray;
	}
	
	/*
	 根据功能代码获取功能名称
	 */

	public static String getFunctionNameByCode(String code) {
		String functionName = "";
		JSONArray rightArray = new JSONArray();
		try {
			// If the stored string does not parse, the trace is printed and rightArray stays
			// empty, so "" is returned.
			rightArray = new JSONArray(PrefsSys.getRight());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (rightArray == null || rightArray.length() == 0) {
			return functionName;
		}

		// There is no break, so when several entries share the code the last tag wins. No match
		// leaves "".
		for (int i = 0; i < rightArray.length(); i++) {
			if (rightArray.optJSONObject(i).optString("code").equals(code)) {
				functionName = rightArray.optJSONObject(i).optString("tag");
			}
		}

		return functionName;
	}

	// 判断输入的格式是否为有小数点的（有一个或0个小数点）的十进制的数字
	public static boolean isDecimalNumberValid(String text) {
		// Null or empty text counts as valid.
		if (text == null || text.length() == 0) {
			return true;
		}

		char chs[] = text.toCharArray();
		// Any character other than a digit or '.' fails, so "12a" or "-1" is rejected.
		for (int i = 0; i < chs.length; i++) {
			if (!((chs[i] >= '0' && chs[i] <= '9') || chs[i] == '.')) {
				return false;
			}
		}

		if (text.contains(".")) {
			// After splitting at '.', more than two pieces or any empty piece fails. A dot-free
			// string of digits passes.
			String strArray[] = GpsUtils.yxStringSplit(text, '.');

			if (strArray.length > 2) {
				return false;
			}

			for (int i = 0; i < strArray.length; i++) {
				if (strArray[i].length() == 0) {
					return false;
				}
			}

			return true;
		} else {
			return true;
		}
	}
}
