/*
 * Stores sign-in records from a JSON array into table_time_manage, marked as already uploaded. A
 * row is added only when none exists for that sign type and day.
 */
package com.zenvotec.crm.basicinfo.sign;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到
 */
public class Sign {
	public static void parserSign(SQLiteDatabase sqLiteDatabase, JSONArray formArr) throws JSONException {
		for(int i = 0; i < formArr.length(); i++) {
			JSONObject node = formArr.getJSONObject(i);
			
			int type = node.optInt("Type");
			// Entries with Type 0 or a missing Type are skipped, since optInt gives 0 for both.
			if (type == 0) {
				continue;
			}
			
			String time = node.optString("Time");
			if (time == null || time.length() == 0)
				continue;
			String whereClause = "signtype=? and date=?";
			// The day is the first ten characters of Time, so Time must be at least ten characters
			// long or substring throws.
			String[] whereArgs = {String.valueOf(type), time.substring(0, 10)};
			
			ContentValues cv = new ContentValues();
			cv.put("signtype", type);	
			cv.put("date", time.substring(0, 10));
			cv.put("signtime", time);
			cv.put("isupload", 1);
			
			boolean isExist = 
				BaseInfoReferUtil.isExistByCondition(sqLiteDatabase, "table_time_manage", whereClause, whereArgs);
			if(!isExist)
			{ 
				Database.insert(sqLiteDatabase, "table_time_manage", cv);
			}	
		}
	}
}
