/*
 * Reads display-check items from a SQLite table through the inherited mSQLiteDatabase handle,
 * which must be set before querying. getDisplayCheckList selects the rows with a given registerid,
 * sorted by the item column, and copies each into a FormDisplayCheckItem. The shared instance is
 * created on the first getInstance call and dropped, together with its handle, by clearInstance.
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;

public class DisplayCheckItemDB extends DBTableManager {
    public static final String TABLE_BASIC_CHECK_ITEM = "table_basic_display_check";
    private static DisplayCheckItemDB mInstance = null;
    public final static String CREATE_TABLE_BASIC_CHECK_ITEM = "CREATE TABLE  IF NOT EXISTS table_basic_display_check (_id INTEGER PRIMARY KEY,id INTEGER,registerid INTEGER,type INTEGER,item TEXT,months TEXT,photo_num INTEGER,flag INTEGER)";

    public interface AckCheckItemColumns extends BaseColumns {
        // 项目ID
        public static final String TABLE_ID = "id";
        // 门店类型
        public static final String TABLE_REGISTER_ID = "registerid";
        // 陈列盘点项目类型
        public static final String TABLE_TYPE = "type";
        // 项目组件类型
        public static final String TABLE_ITEM = "item";
        // 月份列表
        public static final String TABLE_MONTHS = "months";
        // 照片数量
        public static final String TABLE_PHOTO_NUM = "photo_num";
        // 记录标志
        public static final String TABLE_FLAG = "flag";
    }

    public static DisplayCheckItemDB getInstance() {
        if (mInstance == null) {
            mInstance = new DisplayCheckItemDB();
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

    // 获取指定 registerid 的陈列盘点项目列表，按 item 排序
    public ArrayList<FormDisplayCheckItem> getDisplayCheckList(int registerId) {
        // An empty list, never null, comes back when no row matches.
        ArrayList<FormDisplayCheckItem> list = new ArrayList<FormDisplayCheckItem>();

        Cursor cur = mSQLiteDatabase.query(TABLE_BASIC_CHECK_ITEM, null,
                "registerid=?", new String[] { String.valueOf(registerId) },
                null, null, "item");

        if (null != cur && cur.getCount() > 0) {
            cur.moveToFirst();

            do {
                FormDisplayCheckItem form = new FormDisplayCheckItem();

                // Column positions are looked up by name on each row; the flag column is not
                // copied into the form.
                int ItemId = cur.getColumnIndex(AckCheckItemColumns.TABLE_ID);
                form.setId(cur.getInt(ItemId));

                // registerid comes from the argument rather than the cursor; it equals the stored
                // value because the query filters on it.
                form.setRegisterId(registerId);

                int ItemRowId = cur.getColumnIndex(AckCheckItemColumns.TABLE_ITEM);
                form.setItem(cur.getString(ItemRowId));

                int MonthsRowId = cur.getColumnIndex(AckCheckItemColumns.TABLE_MONTHS);
                // months is passed on as the stored string, without parsing.
                form.setMonths(cur.getString(MonthsRowId));

                int TypeRowId = cur.getColumnIndex(AckCheckItemColumns.TABLE_TYPE);
                form.setType(cur.getInt(TypeRowId));

                int PhotoNumRowId = cur.getColumnIndex(AckCheckItemColumns.TABLE_PHOTO_NUM);
                form.setPhotoNum(cur.getInt(PhotoNumRowId));

                list.add(form);

            } while (cur.moveToNext());
        }

        if (null != cur)
            cur.close();

        return list;
    }
}
