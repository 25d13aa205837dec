/*
 * Writes each roadshow entry of a JSON array into the table_dn_yl_roadshowack table, keyed by
 * PlanId. An entry whose PlanId the existence check finds goes through Database.UpData, and any
 * other goes through AddData.
 */
package com.zenvotec.crm.basicinfo.roadshow;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动（路演）信息
 */
public class RoadShow {
	public static void parserRoadShow(SQLiteDatabase sqLiteDatabase,Database db, JSONArray formArr) throws JSONException {
		for(int i = 0; i < formArr.length(); i++) {
			JSONObject node = formArr.getJSONObject(i);
			
			ContentValues cv = new ContentValues();
			// optInt gives 0 when PlanID is missing, so all such entries land on PlanId 0.
			int planId = node.optInt("PlanID");
			cv.put("PlanId", planId);	
			// optString yields an empty string for absent keys, so every column is always set.
			cv.put("Date", node.optString("Date"));
			cv.put("Address", node.optString("Address"));
			cv.put("Time", node.optString("Time"));
			cv.put("Driver", node.optString("Driver"));
			cv.put("Mobile", node.optString("Mobile"));
			cv.put("Content", node.optString("Content"));
			
			if(BaseInfoReferUtil.isExistbyId(sqLiteDatabase, "table_dn_yl_roadshowack", "PlanId", planId))
			{
				db.UpData(sqLiteDatabase, cv, "table_dn_yl_roadshowack", "PlanId", planId);
			}
			else
			{ 
				db.AddData(sqLiteDatabase, cv, "table_dn_yl_roadshowack");
			}	
		}
	}
}
