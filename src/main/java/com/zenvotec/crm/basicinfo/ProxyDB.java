/*
 * Reads proxy records, each with an id, name, area id, address and flag, from a local table.
 * Access goes through a shared instance and the database handle inherited from DBTableManager. One
 * method looks up a single proxy by id and the other lists all proxies; both copy the same columns
 * into FormProxy objects.
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;

public class ProxyDB extends DBTableManager {

    //转载商表
    public static final String CREAT_TABLE_BASIC_PROXY = "CREATE TABLE  IF NOT EXISTS "
            + ProxyDB.TABLE_BASIC_PROXY + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY"
            + "," + AckProxyColumns.TABLE_ID + " INTEGER"
            + "," + AckProxyColumns.TABLE_NAME + " TEXT"
            + "," + AckProxyColumns.TABLE_AREAID + " INTEGER"
            + "," + AckProxyColumns.TABLE_ADDRESS + " TEXT"
            + "," + AckProxyColumns.TABLE_FLAG + " INTEGER"
            + ")";
    public static final String TABLE_BASIC_PROXY="table_basic_proxy";
    public interface AckProxyColumns extends BaseColumns {
        String TABLE_ID = "id";
        String TABLE_NAME = "proxyname";
        String TABLE_AREAID = "areaid";
        String TABLE_ADDRESS = "address";
        String TABLE_FLAG = "flag";
    }
    private static ProxyDB mInstance;
    public static ProxyDB getInstance() {
        if (mInstance == null) {
            mInstance = new ProxyDB();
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

    /*
      * 根据转载商ID获取转载商名称/address
      * 返回转载商名称/address
      */
    public FormProxy getProxyDetailById(int proxyId)
    {
        // Never returns null: when no row has this id, the result is a new FormProxy left
        // unfilled. A failing query is rethrown as a RuntimeException, whereas the matching lookup
        // in PromotionCaseDB swallows it.
        FormProxy proxyItem = new FormProxy();
        Cursor cur= null;
        try
        {
            cur = mSQLiteDatabase.query(true, TABLE_BASIC_PROXY, null, "id=?", new String[]{Integer.toString(proxyId)}, null, null, null, null);

        }
        catch (Exception e)
        {
            if(cur!=null) cur.close();
            throw new RuntimeException(e);
        }
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            // The id is taken from the argument. The name comes from the proxyname column, and if
            // several rows share the id, only the first one is used.
            proxyItem.setId(proxyId);
            String name = cur.getString(cur.getColumnIndex(AckProxyColumns.TABLE_NAME));
            proxyItem.setName(name);
            String address = cur.getString(cur.getColumnIndex(AckProxyColumns.TABLE_ADDRESS));
            proxyItem.setAddress(address);
            int areaid = cur.getInt(cur.getColumnIndex(AckProxyColumns.TABLE_AREAID));
            proxyItem.setAreaId(areaid);
            int flag = cur.getInt(cur.getColumnIndex(AckProxyColumns.TABLE_FLAG));
            proxyItem.setFlag(flag);

            }
        if (cur != null) {
            cur.close();
        }
        return proxyItem;

    }
    /**
     * Lists every proxy in whatever order SQLite returns, since no sort is requested; an empty
     * table gives an empty list. Each row's own id column is copied, unlike getProxyDetailById,
     * which uses its argument.
     */
    public ArrayList<FormProxy>  getProxyList()
    {
        ArrayList<FormProxy> proxys = new ArrayList();
        Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_PROXY, null,null, null,null,null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                FormProxy proxy = new FormProxy();
                int id = cur.getInt(cur.getColumnIndex(AckProxyColumns.TABLE_ID));
                String name = cur.getString(cur.getColumnIndex(AckProxyColumns.TABLE_NAME));
                String address = cur.getString(cur.getColumnIndex(AckProxyColumns.TABLE_ADDRESS));
                int areaid = cur.getInt(cur.getColumnIndex(AckProxyColumns.TABLE_AREAID));
                int flag = cur.getInt(cur.getColumnIndex(AckProxyColumns.TABLE_FLAG));
                proxy.setId(id);
                proxy.setName(name);
                proxy.setAddress(address);
                proxy.setAreaId(areaid);
                proxy.setFlag(flag);
                proxys.add(proxy);
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        return proxys;
    }
}
