/*
 * Caches the content of user-defined controls in one SQLite table, with one row per pairing of
 * scheme field id (caseid) and visit id. saveDefinedCheckMaterial inserts or updates the row for
 * the current visit from PrefsSys, and getDefinedCheckMaterial reads one back by an explicit visit
 * id and case id. The class is a lazily created singleton that uses the inherited database handle.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;

public class DefinedCheckMaterialDB extends DBTableManager {
	/** 编辑控件缓存 */
	public static final String TABLE_WORK_DEFINEDCHECKMATERIAL = "table_work_definedcheckmaterial";

	/** 自定义控件数据表字段 */
	public interface AckDefinedCheckMaterialColumns extends BaseColumns {
		/** 拜访ID */
		public static final String TABLE_VISITID = "visitid";

		/** 门店ID */
		public static final String TABLE_SHOPID = "shopid";

		/** 拜访方案字段ID */
		public static final String TABLE_CASEID = "caseid";

		/** 自定义内容 */
		public static final String TABLE_DEFINED = "defined";
	}
	
	public static final String CREATE_TABLE_BASIC_DEFINEDCHECKMATERIAL = "CREATE TABLE  IF NOT EXISTS "
		+ TABLE_WORK_DEFINEDCHECKMATERIAL + " ("
		+ AckDefinedCheckMaterialColumns._ID + " INTEGER PRIMARY KEY,"
		+ AckDefinedCheckMaterialColumns.TABLE_VISITID + " TEXT,"
		+ AckDefinedCheckMaterialColumns.TABLE_SHOPID + " INTEGER,"
		+ AckDefinedCheckMaterialColumns.TABLE_CASEID + " INTEGER,"
		+ AckDefinedCheckMaterialColumns.TABLE_DEFINED + " TEXT)";
	
	private static DefinedCheckMaterialDB mInstance;
	
	public static DefinedCheckMaterialDB getInstance() {
		if (mInstance == null) {
			mInstance = new DefinedCheckMaterialDB();
		}
		return mInstance;
	}
	
	/**
	 * Drops both the database reference and the singleton, so the next getInstance builds a fresh
	 * object.
	 */
	public void clearInstance() {
		if (mInstance != null) {
			if (mInstance.mSQLiteDatabase != null) {
				mInstance.mSQLiteDatabase = null;
			}
			mInstance = null;
		}
	}
	
	/**
	 * 保存自定义控件数据
	 * @param shopId
	 * @param markId
	 * @param defined
	 */
	public void saveDefinedCheckMaterial(int shopId, int markId, String defined) {
		ContentValues cv = new ContentValues();
		// The visit id comes from preferences, so saves always go to the current visit, even
		// though reads take the visit id as an argument.
		cv.put(AckDefinedCheckMaterialColumns.TABLE_VISITID, PrefsSys.getVisitId());
		cv.put(AckDefinedCheckMaterialColumns.TABLE_SHOPID, shopId);
		cv.put(AckDefinedCheckMaterialColumns.TABLE_CASEID, markId);
		cv.put(AckDefinedCheckMaterialColumns.TABLE_DEFINED, defined);
		// Inserts or updates by caseid and visit id; saving the same markId twice in one visit
		// overwrites the defined text.
		if(DBUtils.getInstance().isExistbyIdAndStr(TABLE_WORK_DEFINEDCHECKMATERIAL, 
				AckDefinedCheckMaterialColumns.TABLE_CASEID, markId, AckDefinedCheckMaterialColumns.TABLE_VISITID, PrefsSys.getVisitId())){
			DBUtils.getInstance().updateTable(TABLE_WORK_DEFINEDCHECKMATERIAL, cv,
					AckDefinedCheckMaterialColumns.TABLE_CASEID, markId,
					AckDefinedCheckMaterialColumns.TABLE_VISITID, PrefsSys.getVisitId());
		}else{
			DBUtils.getInstance().AddData(cv, TABLE_WORK_DEFINEDCHECKMATERIAL);
		}
	}
	
	/**
	 * 读取自定义控件数据
	 * @param visitid
	 * @param caseid
	 */
	public String getDefinedCheckMaterial(String visitid, int caseid) {
		// Returns null when no row matches or the query fails; if several rows match, the loop
		// keeps the last one's defined value.
		Cursor cur = null;
		String defined = null;
		try {
			cur = mSQLiteDatabase.query(true,
					TABLE_WORK_DEFINEDCHECKMATERIAL, null,
					AckDefinedCheckMaterialColumns.TABLE_VISITID + "=?" + " and "
							+ AckDefinedCheckMaterialColumns.TABLE_CASEID + "=?",
					new String[] { visitid, String.valueOf(caseid) }, null, null, null,
					null);
		} catch (Exception e) {
			// 查询失败时 cur 为 null，按无记录处理
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				defined = cur.getString(cur.getColumnIndex(AckDefinedCheckMaterialColumns.TABLE_DEFINED));
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return defined;
	}
}
