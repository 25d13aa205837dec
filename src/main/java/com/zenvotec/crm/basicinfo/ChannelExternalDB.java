/*
 * Keeps channel-external records in the local SQLite table FormChannelExternal and reads one back
 * by channel id. parseChannelExternal decodes a JSON array into FormChannelExternal objects and
 * upserts each row keyed on channelid. getChannelExternalInfo maps the first matching row back to
 * an object. All database work goes through the DBUtils singleton, and this class is itself a
 * lazily created singleton.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.db.DBUtils;

import java.util.List;

public class ChannelExternalDB {
    private static ChannelExternalDB mInstance = null;
    private static final String TABLE_BASIC_CHANNELEXTERNAL="FormChannelExternal";
    /**
     * Created on the first call; the same instance is returned until clearInstance drops it.
     */
    public static ChannelExternalDB getInstance()
    {
        if (mInstance == null)
            mInstance = new ChannelExternalDB();
        
        return mInstance;
    }
    public void clearInstance()
    {
        if (mInstance != null)
            mInstance = null;
    }

    /**
     * _ID from BaseColumns is the integer primary key, but lookups and upserts use channelid.
     */
    private interface AckChannelExternalColumns extends BaseColumns {

        public static final String TABLE_CHANNELID = "channelid";

        public static final String TABLE_DELIVERMODE = "delivermode";

        public static final String TABLE_MONTHSALEDMIN = "monthsaledmin";
        
        public static final String TABLE_MONTHSALEDMAX = "monthsaledmax";
        
        public static final String TABLE_VISITFREQ = "visitfreq";
        
        public static final String TABLE_VISITCYCLE = "visitcycle";
    }
    
    /**
     * IF NOT EXISTS lets this statement run when the table already exists without raising an
     * error.
     */
    public static final String CREATE_TABLE_BASIC_CHANNELEXTERNAL = "CREATE TABLE  IF NOT EXISTS FormChannelExternal ("
            + AckChannelExternalColumns._ID + " INTEGER PRIMARY KEY,"
            + AckChannelExternalColumns.TABLE_CHANNELID + " INTEGER,"
            + AckChannelExternalColumns.TABLE_DELIVERMODE + " TEXT,"
            + AckChannelExternalColumns.TABLE_MONTHSALEDMAX + " INTEGER,"
            + AckChannelExternalColumns.TABLE_MONTHSALEDMIN + " INTEGER,"
            + AckChannelExternalColumns.TABLE_VISITFREQ + " INTEGER,"
            + AckChannelExternalColumns.TABLE_VISITCYCLE + " TEXT" + ")";
    
    /**
     * Type 0 or 1 writes nothing. Type 3 empties the table first, so the data replaces all rows,
     * and any other type merges into the existing rows. A null or empty array writes nothing.
     */
    public void parseChannelExternal(int type,String data) 
    {
        if(type==0||type==1)
        {
            
        }
        else
        {
            if(type==3)
            {
                DBUtils.getInstance().clearTable(TABLE_BASIC_CHANNELEXTERNAL);
            }
        List<FormChannelExternal> formList = null;
        try {
            formList = JSON.parseArray(data,FormChannelExternal.class);
        } 
        catch (Exception e) {
            // JSON that cannot be parsed writes nothing; for type 3 the table has already been
            // cleared by this point.
            return;
        }
        int formCount = formList == null ? 0 : formList.size();
        FormChannelExternal form;
        for(int i=0;i<formCount;i++){
            form = formList.get(i);
            ContentValues cv = new ContentValues();
            cv.put(AckChannelExternalColumns.TABLE_CHANNELID,form.getChannelId());
            cv.put(AckChannelExternalColumns.TABLE_DELIVERMODE,form.getDeliverMode());
            cv.put(AckChannelExternalColumns.TABLE_MONTHSALEDMAX,form.getMonthSaledMax());
            cv.put(AckChannelExternalColumns.TABLE_MONTHSALEDMIN,form.getMonthSaledMin());
            cv.put(AckChannelExternalColumns.TABLE_VISITCYCLE,form.getVisitCycle());
            cv.put(AckChannelExternalColumns.TABLE_VISITFREQ,form.getVisitFreq());
            // Duplicate channel ids in one array resolve to the last entry: the second one finds
            // the row inserted by the first and updates it.
            if(DBUtils.getInstance().isExistbyId(TABLE_BASIC_CHANNELEXTERNAL,AckChannelExternalColumns.TABLE_CHANNELID,form.getChannelId()))//存在，更新
            {
               DBUtils.getInstance().updateTable(TABLE_BASIC_CHANNELEXTERNAL, cv, AckChannelExternalColumns.TABLE_CHANNELID, form.getChannelId());
            }
            else//不存在，添加
            {
               DBUtils.getInstance().AddData(cv,TABLE_BASIC_CHANNELEXTERNAL);
             }
            }
        
        }
    }
    /**
     * Returns null when no row matches or the query throws; when several rows match, only the
     * first is read.
     */
    public FormChannelExternal getChannelExternalInfo(int f_channelId) {
        Cursor cur = null;
        FormChannelExternal info = null;
        // 提供更多功能的查询方法， 接受一个SQL语句where部分便于查询。
        // distinct参数 如果为true，表示想要得到不重复项，为false 则不要求不重复项
        try {
            cur = DBUtils.getInstance().query(true,
                    TABLE_BASIC_CHANNELEXTERNAL,
                    null,
                    AckChannelExternalColumns.TABLE_CHANNELID + " =? "
                    ,new String[]
                    {
                            Integer.toString(f_channelId)
                    },
                    null, null, null, null);
        } catch (Exception e) {
            if (cur != null)
                cur.close();
        }

        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            info = new FormChannelExternal();
            info.setChannelId(cur.getInt(cur
                    .getColumnIndex(AckChannelExternalColumns.TABLE_CHANNELID)));
            info.setDeliverMode(cur.getString(cur
                    .getColumnIndex(AckChannelExternalColumns.TABLE_DELIVERMODE)));
            info.setMonthSaledMax(cur.getInt(cur.getColumnIndex(AckChannelExternalColumns.TABLE_MONTHSALEDMAX)));
            info.setMonthSaledMin(cur.getInt(cur.getColumnIndex(AckChannelExternalColumns.TABLE_MONTHSALEDMIN)));
            info.setVisitCycle(cur.getString(cur.getColumnIndex(AckChannelExternalColumns.TABLE_VISITCYCLE)));
            info.setVisitFreq(cur.getInt(cur.getColumnIndex(AckChannelExternalColumns.TABLE_VISITFREQ)));
        }
        
        if (cur != null)
            cur.close();
        return info;
    }
}
