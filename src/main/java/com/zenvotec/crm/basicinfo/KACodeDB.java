/*
 * Reads a lookup table of KA codes, each an id with a name, through a shared instance and the
 * database handle inherited from DBTableManager.
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;

public class KACodeDB extends DBTableManager {
    //KA代码表
    public static final String CREATE_TABLE_BASIC_KACODE = "CREATE TABLE "
            + " IF NOT EXISTS " + KACodeDB.TABLE_BASIC_KACODE + " ("
            + AckKACodeColumns._ID + " INTEGER PRIMARY KEY"
            + "," + AckKACodeColumns.TABLE_ID + " INTEGER"
            + "," + AckKACodeColumns.TABLE_NAME + " TEXT"
            + "," + AckKACodeColumns.TABLE_FLAG + " INTEGER"
            + ")";
    public static final String TABLE_BASIC_KACODE="table_basic_kacode";
    public interface AckKACodeColumns extends BaseColumns {
        String TABLE_ID = "id";
        String TABLE_NAME = "name";//KA代码
        String TABLE_FLAG = "flag";
    }
    private static KACodeDB mInstance;
    public static KACodeDB getInstance() {
        if (mInstance == null) {
            mInstance = new KACodeDB();
        }
        return mInstance;
    }

// mInstance 有値かどうかチェック
    // 有値の場合：nullに設定
    public void clearInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * Returns every row as a FormKACode that carries only the id and name, so the flag column
     * stays unread. No order is requested, and an empty table gives an empty list rather than
     * null.
     */
    public ArrayList<FormKACode> getKACodes()
    {
        ArrayList<FormKACode> FormKACodes=new ArrayList();
        Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_KACODE, null, null, null,null,null, null, null);
        if(cur != null && cur.getCount() > 0){
            cur.moveToFirst();
            do{
                FormKACode item=new  FormKACode();
                int KACodeId = cur.getInt(cur.getColumnIndex(AckKACodeColumns.TABLE_ID));
                item.setId(KACodeId);
                String KACodeName = cur.getString(cur.getColumnIndex(AckKACodeColumns.TABLE_NAME));
                item.setName(KACodeName);
                FormKACodes.add(item);

            }while(cur.moveToNext());
        }
        if (cur != null) {
            cur.close(); // 为了不导致内存泄漏,cursor需要关闭
        }
        return FormKACodes;

    }
    /**
     * Returns the name from the first row whose id matches, or an empty string when none does.
     * Callers therefore cannot tell a missing code from a code stored with an empty name.
     */
    public String getKACodeNameById(int id)
    {
        String name = "";
        Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_KACODE, null, "id=?", new String[]{Integer.toString(id)}, null, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            name=cur.getString(cur.getColumnIndex(AckKACodeColumns.TABLE_NAME));
        }
        if (cur != null) {
            cur.close();
        }
        return name;
    }

}
