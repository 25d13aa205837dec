/*
 * Looks up the commodity text stored for a shop in the FormKACommodity table through the shared
 * DBUtils helper, and holds that table's create statement and column names.
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBUtils;

public class KACommodityDB {

    public static final String TABLE_BASIC_KACOMMODITY = "FormKACommodity";
    /**
     * Builds the schema as _id integer primary key, kaId integer, commoditys text and flag
     * integer.
     */
    public static final String CREATE_TABLE_BASIC_KACOMMODITY = "CREATE TABLE  IF NOT EXISTS "
            + TABLE_BASIC_KACOMMODITY
            + " ("
            + BaseColumns._ID
            + " INTEGER PRIMARY KEY,"
            + AckKACommodityColumns.TABLE_KAID
            + " INTEGER,"
            + AckKACommodityColumns.TABLE_COMMODITYS
            + " TEXT,"
            + AckKACommodityColumns.TABLE_FLAG+" INTEGER)";
    private static KACommodityDB mInstance;

    /**
     * Creates the instance on first call and reuses it after that, with no locking.
     */
    public static KACommodityDB getInstance() {
        if (mInstance == null) {
            mInstance = new KACommodityDB();
        }
        return mInstance;
    }

    /**
     * Drops only the static reference, so the next getInstance builds a fresh object.
     */
    public void clearInstance() {
        if (null != mInstance) {
            mInstance = null;
        }
    }

    /**
     * Matches kaId against shopID and returns the commoditys text of the first matching row, or ""
     * when no row matches or the query throws.
     */
    public String getMarketCommodity(int shopID) {
        String commoditys = "";

        Cursor cur = null;
        try {
            String selection = AckKACommodityColumns.TABLE_KAID + " =? ";
            cur = DBUtils.getInstance().query(true, TABLE_BASIC_KACOMMODITY, null, selection,
                            new String[] { String.valueOf(shopID) }, null, null, null, null);
        } catch (Exception e) {
            if (cur != null) {
                cur.close();
            }
        }
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            // A NULL commoditys value comes back as null, not as the "" default.
            commoditys = cur.getString(cur.getColumnIndex(AckKACommodityColumns.TABLE_COMMODITYS));
        }
        if (cur != null) {
            cur.close();
        }
        return commoditys;
    }

    public interface AckKACommodityColumns extends BaseColumns {
        String TABLE_KAID = "kaId";
        String TABLE_COMMODITYS = "commoditys";
        String TABLE_FLAG = "flag";
    }
}
