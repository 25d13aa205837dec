/*
 * Reads the devices allocated to a shop from a local SQLite table and maps each row into a
 * FormDevice. getAllocationDetail is the only query. It runs on the mSQLiteDatabase field
 * inherited from DBTableManager and returns an empty list when no rows match or the query throws.
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;

public class DeviceDB extends DBTableManager{
    public static final String TABLE_BASIC_DEVICE   = "table_basic_device";

    /**
     * Rows are looked up by the shopid column. deviceid is a separate column from the _ID primary
     * key and becomes the form's id.
     */
    public static final String CREATE_TABLE_BASIC_DEVICE =
        "CREATE TABLE IF NOT EXISTS " +TABLE_BASIC_DEVICE+ " ("
            + BaseColumns._ID                    + " INTEGER PRIMARY KEY,"
            + AckDeviceColumns.TABLE_DEVICEID    + " INTEGER,"
            + AckDeviceColumns.TABLE_SHOPID      + " INTEGER,"
            + AckDeviceColumns.TABLE_SHOPNAME    + " TEXT,"
            + AckDeviceColumns.TABLE_DEVICENAME  + " TEXT,"
            + AckDeviceColumns.TABLE_PROPERTYCODE+ " TEXT,"
            + AckDeviceColumns.TABLE_DEVICEMODEL + " TEXT,"
            + AckDeviceColumns.TABLE_BEGINDATE   + " TEXT,"
            + AckDeviceColumns.TABLE_ENDDATE     + " TEXT,"
            + AckDeviceColumns.TABLE_FACTORYCODE + " TEXT,"
            + AckDeviceColumns.TABLE_FACTORYDATE + " TEXT,"
            + AckDeviceColumns.TABLE_FLAG        + " INTEGER" +" )";


    private static DeviceDB mInstance;

    public interface AckDeviceColumns extends BaseColumns {
        String TABLE_DEVICEID = "deviceid";
        String TABLE_SHOPID = "shopid";
        String TABLE_SHOPNAME = "shopname";
        String TABLE_DEVICENAME = "devicename";
        String TABLE_PROPERTYCODE = "propertycode";
        String TABLE_DEVICEMODEL = "devicemodel";
        String TABLE_BEGINDATE = "begindate";
        String TABLE_ENDDATE = "enddate";
        String TABLE_FACTORYCODE = "factorycode";
        String TABLE_FACTORYDATE = "factorydate";
        String TABLE_FLAG = "flag";
    }

    public DeviceDB(){
    }
    public static DeviceDB getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceDB();
        }
        return mInstance;
    }

    /**
     * Drops only the static reference; the next getInstance builds a new object.
     */
    public void clearInstance() {
        if (mInstance!=null) {
            mInstance = null;
        }
    }
    /**
     * Copies each row for shopId into a FormDevice. Several column names differ from their
     * setters: deviceid goes to id, propertycode to code, factorycode to productCode and
     * factorydate to productDate.
     */
    public  ArrayList<FormDevice> getAllocationDetail(int shopId) {
        ArrayList<FormDevice> alist = new ArrayList<FormDevice>();
        int deviceId;
        String shopname,devicename,propertycode,devicemodel,begindate,enddate,factorycode,factorydate;
        Cursor cur = null;
        try {
            // If the query throws, cur stays null, so the close in the catch block never runs and
            // the method falls through to return an empty list.
            cur = mSQLiteDatabase
                    .query(true, TABLE_BASIC_DEVICE, null,
                            AckDeviceColumns.TABLE_SHOPID + "=?", new String[] {Integer.toString(shopId)},
                            null,null, null, null);
        } catch (Exception e) {
            if (cur != null) {
                cur.close();
            }
        }
        if (cur == null || cur.getCount() <= 0) {
            if (cur != null)
                cur.close();
        }else {
            // The do-while loop reads the first row without checking it because the count check
            // above guarantees at least one row after moveToFirst.
            cur.moveToFirst();
            do
            {
                FormDevice form = new FormDevice();
                deviceId = cur.getInt(cur.getColumnIndex(AckDeviceColumns.TABLE_DEVICEID));
                shopname = cur.getString(cur.getColumnIndex(AckDeviceColumns.TABLE_SHOPNAME));
                devicename = cur.getString(cur.getColumnIndex(AckDeviceColumns.TABLE_DEVICENAME));
                propertycode = cur.getString(cur.getColumnIndex(AckDeviceColumns.TABLE_PROPERTYCODE));
                devicemodel = cur.getString(cur.getColumnIndex(AckDeviceColumns.TABLE_DEVICEMODEL));
                begindate = cur.getString(cur.getColumnIndex(AckDeviceColumns.TABLE_BEGINDATE));
                enddate = cur.getString(cur.getColumnIndex(AckDeviceColumns.TABLE_ENDDATE));
                factorycode = cur.getString(cur.getColumnIndex(AckDeviceColumns.TABLE_FACTORYCODE));
                factorydate = cur.getString(cur.getColumnIndex(AckDeviceColumns.TABLE_FACTORYDATE));
                form.setId(deviceId);
                // The shop id comes from the parameter, which equals each row's shopid because of
                // the query filter. The shop name, by contrast, is read from each row.
                form.setShopId(shopId);
                form.setShopName(shopname);
                form.setName(devicename);
                form.setCode(propertycode);
                form.setModel(devicemodel);
                form.setBeginDate(begindate);
                form.setEndDate(enddate);
                form.setProductCode(factorycode);
                form.setProductDate(factorydate);
                alist.add(form);
            }
            while (cur.moveToNext());
            cur.close();
            cur = null;
        }
        return alist;
    } // getAllocationDetail
}
