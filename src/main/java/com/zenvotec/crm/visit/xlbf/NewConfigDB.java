/*
 * Replaces the local new-config table with the contents of a downloaded JSON array. parseNewConfig
 * empties the table, then walks the array and, for each entry, deletes, updates or inserts the row
 * keyed by its config id. setValues turns each parsed NewConfigInfo into column values. The table
 * name, schema and column names here must stay in step with any code that creates or reads this
 * table.
 */
package com.zenvotec.crm.visit.xlbf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.basicinfo.NewConfigInfo;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewConfigDB {
	public static final String TABLE_DN_GLJ_QUERYNEWCONFIGACK =
		"table_dn_glj_querynewconfigack";
	
	/**
	 * Config id is a plain column, not a key, so one row per id comes only from the
	 * exists-then-update logic in parseNewConfig.
	 */
	public static final String CREATE_GLJ_QUERYNEWCONFIGACK_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DN_GLJ_QUERYNEWCONFIGACK + " ("
			+ QueryNewConfig._ID            + " INTEGER PRIMARY KEY,"
			+ QueryNewConfig.TABLE_CONFIGID        + " INTEGER,"
			+ QueryNewConfig.TABLE_COMMODITYDETAIL + " TEXT,"
			+ QueryNewConfig.TABLE_TYPE     + " INTEGER,"
			+ QueryNewConfig.TABLE_FLAG     + " INTEGER"
			+ ")";
	
	public interface QueryNewConfig extends BaseColumns{
		String TABLE_CONFIGID        = "configid";
		String TABLE_COMMODITYDETAIL = "commoditydetail";
		String TABLE_TYPE            = "type";
		String TABLE_FLAG            = "flag";
	}
	
	public static void parseNewConfig(SQLiteDatabase sqLiteDatabase, Database mDatabase, JSONArray mJsonArray) throws JSONException{
		// 必须先清空表，然后才能插入，否则重复
		mDatabase.clearTable(sqLiteDatabase, TABLE_DN_GLJ_QUERYNEWCONFIGACK);
		// The table was just emptied, so the existence checks below only find rows written earlier
		// in this same array. For example, two entries with config id 7 leave one row holding the
		// later entry's values, and a flag-3 entry for 7 removes it only if an earlier entry
		// inserted it.
		for (int i = 0; i < mJsonArray.length(); i++) {

			NewConfigInfo info = new NewConfigInfo();
			JSONObject mObject = mJsonArray.getJSONObject(i);
			// optInt yields 0 for a missing or non-numeric field, so every such entry shares
			// config id 0.
			int configid = mObject.optInt("ConfigID");
			info.setConfigID(configid);
			info.setCommodityDetail(mObject.optString("CommodityDetail"));
			int flag = mObject.optInt("Flag");
			info.setFlag(flag);
			info.setType(mObject.optInt("Type"));
			if (flag == 3) {// 如果删除
				if (BaseInfoReferUtil.isExistByCondition(sqLiteDatabase,
						TABLE_DN_GLJ_QUERYNEWCONFIGACK, 
						QueryNewConfig.TABLE_CONFIGID
								+ "=?", new String[] { String
								.valueOf(configid) })) {
					Database.delete(sqLiteDatabase, TABLE_DN_GLJ_QUERYNEWCONFIGACK, QueryNewConfig.TABLE_CONFIGID + "=?",
							new String[] { String.valueOf(configid) });
				}
			} else {// 更新或者插入
				ContentValues cVal = setValues(info);
				if (cVal != null) {
					if (BaseInfoReferUtil.isExistByCondition(sqLiteDatabase,
							TABLE_DN_GLJ_QUERYNEWCONFIGACK, QueryNewConfig.TABLE_CONFIGID
									+ "=?", new String[] { String
									.valueOf(configid) })) {

						Database.update(sqLiteDatabase, TABLE_DN_GLJ_QUERYNEWCONFIGACK, cVal,
								QueryNewConfig.TABLE_CONFIGID + "=?",
								new String[] { String.valueOf(configid) });
					} else {
						Database.insert(sqLiteDatabase, TABLE_DN_GLJ_QUERYNEWCONFIGACK, cVal);
					}
				}
			}

		}
	}
	
	/**
	 * Returns null only for a null form; parseNewConfig always passes a new object, so its null
	 * check never skips a row.
	 */
	private static ContentValues setValues(NewConfigInfo form) {
		ContentValues cVal = null;

		if (form != null) {
			cVal = new ContentValues();
			cVal.put(QueryNewConfig.TABLE_CONFIGID, form.getConfigID());
			cVal.put(QueryNewConfig.TABLE_COMMODITYDETAIL, form.getCommodityDetail());
			cVal.put(QueryNewConfig.TABLE_FLAG, form.getFlag());
			cVal.put(QueryNewConfig.TABLE_TYPE, form.getType());
		}
		return cVal;
	}


}
