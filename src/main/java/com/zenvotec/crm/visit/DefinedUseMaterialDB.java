/*
 * Keeps one row per shop and material case in a local table, holding the visit id and the
 * defined-values JSON saved by the placement form. A shared instance is created on first use. The
 * save method checks for an existing row with the same case id and shop id, updates that row if
 * found, and adds a new one otherwise. clearInstance drops the database reference and the shared
 * instance, so the next getInstance call builds a new one.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;

public class DefinedUseMaterialDB extends DBTableManager {
	// 数据表
    public static final String TABLE_BASIC_DEFINEDUSEMATERIAL = "table_work_definedusematerial";
    
    /**
     * 物料投放记录表字段
     */
    public interface AckDefinedUseMaterialColumns extends BaseColumns {
        /**
         * Column names for the placement record; _ID comes from BaseColumns and serves as the
         * integer primary key.
         */
        public static final String TABLE_VISITID = "visitid";
        public static final String TABLE_SHOPID = "shopid";
        public static final String TABLE_CASEID = "caseid";
        public static final String TABLE_DEFINED = "defined";
    }
    
    // 建表SQL
    public static final String CREATE_TABLE_BASIC_DEFINEDUSEMATERIAL =
            "CREATE TABLE  IF NOT EXISTS "
                    + TABLE_BASIC_DEFINEDUSEMATERIAL + " ("
                    + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                    + AckDefinedUseMaterialColumns.TABLE_VISITID + " TEXT,"
                    + AckDefinedUseMaterialColumns.TABLE_SHOPID + " INTEGER,"
                    + AckDefinedUseMaterialColumns.TABLE_CASEID + " INTEGER,"
                    + AckDefinedUseMaterialColumns.TABLE_DEFINED + " TEXT"
                    + ")";
    
    private static DefinedUseMaterialDB mInstance;

    public static DefinedUseMaterialDB getInstance() {
        if (null == mInstance) {
        	mInstance = new DefinedUseMaterialDB();
        }
        return mInstance;
    }
    
    /**
     * Clears the held database reference before dropping the instance, so a later getInstance call
     * starts from a new object.
     */
    public void clearInstance() {
        if (null != mInstance) {
            if (null != mInstance.mSQLiteDatabase) {
                mInstance.mSQLiteDatabase = null;
            }
            mInstance = null;
        }
    }
    /**
     * Works as an upsert keyed by case id and shop id. On update, the row's visit id is replaced
     * with the current visit's.
     */
    public void saveDefinedUseMaterial(int shopId, int caseId, String defined) {
        ContentValues cv = new ContentValues();
        cv.put(AckDefinedUseMaterialColumns.TABLE_VISITID, PrefsSys.getVisitId());
        cv.put(AckDefinedUseMaterialColumns.TABLE_SHOPID, shopId);
        cv.put(AckDefinedUseMaterialColumns.TABLE_CASEID, caseId);
        cv.put(AckDefinedUseMaterialColumns.TABLE_DEFINED, defined);
        if (isMaterialPutShop(shopId, caseId)) {
            DBUtils.getInstance().updateTable(TABLE_BASIC_DEFINEDUSEMATERIAL, cv, AckDefinedUseMaterialColumns.TABLE_CASEID, caseId, AckDefinedUseMaterialColumns.TABLE_SHOPID, shopId);
        } else {
            DBUtils.getInstance().AddData(cv, TABLE_BASIC_DEFINEDUSEMATERIAL);
        }
    }
    
    /**
     * True when a row already has this case id and this shop id.
     */
    public boolean isMaterialPutShop(int shopId, int caseId) {
        return DBUtils.getInstance().isExistby2Id(TABLE_BASIC_DEFINEDUSEMATERIAL, AckDefinedUseMaterialColumns.TABLE_CASEID, caseId, AckDefinedUseMaterialColumns.TABLE_SHOPID, shopId);
    }

}
