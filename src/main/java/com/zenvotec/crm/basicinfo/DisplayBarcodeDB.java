/*
 * Keeps one SQLite table that maps a shop id to a display barcode, behind a lazily created shared
 * instance. getDisplayBarcode reads through the mSQLiteDatabase handle inherited from
 * DBTableManager, so that handle must be set before the first query, while saveShopDisplayBarcode
 * writes through DBUtils instead. clearInstance drops both the handle and the shared instance, so
 * the next getInstance call builds a new object.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

/**
 * Summary: 陈列条码基础信息表
 */
public class DisplayBarcodeDB extends DBTableManager {
    public static final String TABLE_BASIC_DISPLAY_BARCODE = "table_basic_display_barcode";
    private static DisplayBarcodeDB mInstance = null;
    /**
     * The id column holds the shop id and has no unique constraint, so several rows may share one
     * shop id; _id is the row key.
     */
    public final static String CREATE_TABLE_BASIC_DISPLAY_BARCODE = "CREATE TABLE  IF NOT EXISTS table_basic_display_barcode (_id INTEGER PRIMARY KEY,id INTEGER,barcode TEXT,flag INTEGER)";

    public interface AckDisplayBarcodeColumns extends BaseColumns {
        // 门店ＩＤ
        public static final String TABLE_SHOPID = "id";
        // 门店编码
        public static final String TABLE_BARCODE = "barcode";
        // 记录标志
        public static final String TABLE_FLAG = "flag";
    }

    public static DisplayBarcodeDB getInstance() {
        if (null == mInstance) {
            mInstance = new DisplayBarcodeDB();
        }
        return mInstance;
    }

    public void clearInstance() {
        if (mInstance != null) {
            if (mInstance.mSQLiteDatabase != null) {
                mInstance.mSQLiteDatabase = null;
            }
            mInstance = null;
        }
    }

    /**
     * Returns the barcode of the first row the query yields for the shop, or an empty string when
     * no row matches; no order is requested, so with duplicate shop ids SQLite decides which row
     * comes first.
     */
    public String getDisplayBarcode(int shopId) {
        String barcode = "";

        Cursor cur = mSQLiteDatabase.query(TABLE_BASIC_DISPLAY_BARCODE, null,
                "id=?", new String[] { String.valueOf(shopId) }, null, null,
                null);

        if (null != cur && cur.getCount() > 0) {
            cur.moveToFirst();

            int barcodeRowId = cur.getColumnIndex(AckDisplayBarcodeColumns.TABLE_BARCODE);
            barcode = cur.getString(barcodeRowId);
        }

        if (null != cur)
            cur.close();

        return barcode;
    }

    /**
     * Every row is written with flag 1, and the method returns true whatever AddData does.
     */
    public boolean saveShopDisplayBarcode(int shopId, String barcode) {
        ContentValues cv = new ContentValues();
        cv.put(AckDisplayBarcodeColumns.TABLE_BARCODE, barcode);
        cv.put(AckDisplayBarcodeColumns.TABLE_SHOPID, shopId);
        cv.put(AckDisplayBarcodeColumns.TABLE_FLAG, 1);

        DBUtils.getInstance().AddData(cv, TABLE_BASIC_DISPLAY_BARCODE);

        return true;
    }
}
