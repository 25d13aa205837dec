/*
 * Parses a one-element JSON array and prints YES when its first object has markId equal to item1
 * and value equal to 是; a parse failure prints the stack trace instead.
 */
package com.zenvotec.crm.test;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Test {

	public static void main(String[] args) {
		
		String str = "[{\"markId\":\"item1\",\"value\":\"是\"}]";
		try {
			
			JSONObject jObj = new JSONArray(str).getJSONObject(0);
			if (jObj.get("markId").equals("item1") && jObj.get("value").equals("是")) {
				
				System.out.print("YES");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
