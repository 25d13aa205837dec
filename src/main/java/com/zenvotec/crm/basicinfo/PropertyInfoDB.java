/*
 * Keeps a local copy of each property's meter fields in the FormPropertyInfo table.
 * parsePropertyInfo takes a JSON array delivered with an ack command and writes one row per
 * element, keyed by property id. getPropertyInfo reads one row back into a FormPropertyInfo. Both
 * go through the DBUtils singleton, and the public create statement defines the columns they use.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.db.DBUtils;

import java.util.List;

public class PropertyInfoDB {

    /**
     * The table name stays private, but the create statement built from it is public.
     */
    private static final String TABLE_BASIC_PROPERTYINFO = "FormPropertyInfo";
    public static final String CREATE_TABLE_BASIC_PROPERTYINFO =
            "CREATE TABLE  IF NOT EXISTS " + TABLE_BASIC_PROPERTYINFO + " (" + BaseColumns._ID
                    + " INTEGER PRIMARY KEY," + AckPropertyInfoColumns.TABLE_PROPERTYID + " INTEGER,"
                    + AckPropertyInfoColumns.TABLE_MAINTAINMETER + " TEXT,"
                    + AckPropertyInfoColumns.TABLE_WATERMETER + " TEXT,"
                    + AckPropertyInfoColumns.TABLE_ELECTRICMETER + " TEXT,"
                    + AckPropertyInfoColumns.TABLE_GASMETER + " TEXT" + ")";

    private static PropertyInfoDB mInstance;

    /**
     * The private constructor forces all access through getInstance.
     */
    private PropertyInfoDB() {
        // empty
    }

    public static PropertyInfoDB getInstance() {
        if (mInstance == null) {
            mInstance = new PropertyInfoDB();
        }
        return mInstance;
    }

    public void clearInstance() {
        if (null != mInstance) {
            mInstance = null;
        }
    }


    /**
     * For cmdID 2 with one element whose propertyId is 5, the row with propertyid 5 is updated if
     * it exists and added if not, and every other row stays as it was.
     */
    public void parsePropertyInfo(int cmdID, String tableData) {
        // acks 0 and 1 carry no table data; ack 3 replaces the whole table
        if (cmdID != 0 && cmdID != 1) {
            if (cmdID == 3) {
                DBUtils.getInstance().clearTable(TABLE_BASIC_PROPERTYINFO);
            }

            // tableData must be a JSON array of objects whose fields match FormPropertyInfo's
            // properties.
            List<FormPropertyInfo> formList = JSON.parseArray(tableData, FormPropertyInfo.class);

            int size = formList.size();
            for (int i = 0; i < size; i++) {
                FormPropertyInfo propertyinfo = formList.get(i);

                ContentValues cv = new ContentValues();
                cv.put(AckPropertyInfoColumns.TABLE_PROPERTYID, propertyinfo.getPropertyId());
                cv.put(AckPropertyInfoColumns.TABLE_MAINTAINMETER, propertyinfo.getMaintainMeter());
                cv.put(AckPropertyInfoColumns.TABLE_WATERMETER, propertyinfo.getWaterMeter());
                cv.put(AckPropertyInfoColumns.TABLE_ELECTRICMETER, propertyinfo.getElectricMeter());
                cv.put(AckPropertyInfoColumns.TABLE_GASMETER, propertyinfo.getGasMeter());

                // Each element gets one existence lookup and one write. If the same propertyId
                // appears twice in the array, the later element overwrites the earlier one.
                if (DBUtils.getInstance().isExistbyId(TABLE_BASIC_PROPERTYINFO,
                        AckPropertyInfoColumns.TABLE_PROPERTYID, propertyinfo.getPropertyId())) {
                    DBUtils.getInstance().updateTable(TABLE_BASIC_PROPERTYINFO, cv,
                            AckPropertyInfoColumns.TABLE_PROPERTYID, propertyinfo.getPropertyId());
                } else {
                    DBUtils.getInstance().AddData(cv, TABLE_BASIC_PROPERTYINFO);
                }
            }
        }
    }

    /**
     * Returns the first row whose propertyid equals propertyId, or null when there is none.
     */
    public FormPropertyInfo getPropertyInfo(int propertyId) {

        FormPropertyInfo formPropertyInfo = null;
        String selection = AckPropertyInfoColumns.TABLE_PROPERTYID + " =?";
        String[] selectionArgs = new String[] {Integer.toString(propertyId)};
        // Passes null columns, so every column is read. Distinct is set, so only fully identical
        // rows merge.
        Cursor cur = DBUtils.getInstance().query(true, TABLE_BASIC_PROPERTYINFO, null, selection, selectionArgs,
                null, null, null, null);

        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();

            formPropertyInfo = new FormPropertyInfo();
            // Each getColumnIndex relies on the column names from the create statement above.
            formPropertyInfo.setPropertyId(cur.getInt(cur.getColumnIndex(AckPropertyInfoColumns.TABLE_PROPERTYID)));
            formPropertyInfo.setMaintainMeter(cur.getString(cur.getColumnIndex(AckPropertyInfoColumns.TABLE_MAINTAINMETER)));
            formPropertyInfo.setWaterMeter(cur.getString(cur.getColumnIndex(AckPropertyInfoColumns.TABLE_WATERMETER)));
            formPropertyInfo.setElectricMeter(cur.getString(cur.getColumnIndex(AckPropertyInfoColumns.TABLE_ELECTRICMETER)));
            formPropertyInfo.setGasMeter(cur.getString(cur.getColumnIndex(AckPropertyInfoColumns.TABLE_GASMETER)));
        }

        if (cur != null) {
            cur.close();
        }

        return formPropertyInfo;
    }



    /**
     * These column names are visible only inside this class.
     */
    private interface AckPropertyInfoColumns extends BaseColumns {
        String TABLE_PROPERTYID = "propertyid";
        String TABLE_MAINTAINMETER = "maintainmeter";
        String TABLE_WATERMETER = "watermeter";
        String TABLE_ELECTRICMETER = "electricmeter";
        String TABLE_GASMETER = "gasmeter";
    }
}
