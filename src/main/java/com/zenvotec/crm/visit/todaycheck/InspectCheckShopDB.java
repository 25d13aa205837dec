/*
 * Keeps the shops planned for inspection in one local SQLite table, shared through a lazily
 * created singleton. saveInspectCheckShop writes each shop as one row keyed by shop id, updating
 * an existing row or adding a new one. isExistInspectCheckShop checks for a row matching staff,
 * shop and date. getInspectCheckShopList reads every row back as ShopVisitForm objects. deleteData
 * and clearOverdueCheckShopData remove rows by shop id or remove all rows.
 */
package com.zenvotec.crm.visit.todaycheck;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

public class InspectCheckShopDB extends DBTableManager
{
    /**
     * Created on the first getInstance call and reused after that; clearInstance sets it back to
     * null, so the next getInstance builds a new object.
     */
    private static InspectCheckShopDB mInstance = null;

    /* 表 */
    public static final String TABLE_WORK_INSPECTCHECK_SHOP = "table_work_inspectcheck_shop"; 
    
    /* 创建表结构 */
    public static final String CREATE_TABLE_WORK_INSPECTCHECK_SHOP = "CREATE TABLE IF NOT EXISTS " + TABLE_WORK_INSPECTCHECK_SHOP 
            + " (" + InspectCheckShopColumns._ID+ " INTEGER PRIMARY KEY," 
            + InspectCheckShopColumns.TABLE_DATE+ " TEXT," 
            + InspectCheckShopColumns.TABLE_STAFFID+ " INTEGER," 
            + InspectCheckShopColumns.TABLE_STAFFNAME+ " TEXT," 
            + InspectCheckShopColumns.TABLE_VISITID+ " INTEGER," 
            + InspectCheckShopColumns.TABLE_SHOPID+ " INTEGER," 
            + InspectCheckShopColumns.TABLE_SHEMEID+ " INTEGER," 
            + InspectCheckShopColumns.TABLE_SHOPNAME+ " TEXT," 
            + InspectCheckShopColumns.TABLE_ISSELECT+ " INTEGER," 
            + InspectCheckShopColumns.TABLE_VISITSTATE+ " INTEGER," 
            + InspectCheckShopColumns.TABLE_STARTTIME+ " TEXT,"
            + InspectCheckShopColumns.TABLE_ENDTIME + " TEXT"+ ")";

    public static InspectCheckShopDB getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new InspectCheckShopDB();
        }
        return mInstance;
    }

    /**
     * Drops only the static reference; callers that still hold the old instance can keep using it.
     */
    public void clearInstance()
    {
        if (mInstance != null)
        {
            mInstance = null;
        }
    }

    // 保存巡检门店列表信息
    public void saveInspectCheckShop(ArrayList<FormShopInfo> shopList, int staffId, String staffName,String date)
    {
        // A null or empty list writes nothing.
        if(shopList !=null && shopList.size()!= 0)
        {
           
            for(int index=0;index < shopList.size();index++)
            {
                FormShopInfo shopInfo = new FormShopInfo();
                shopInfo = shopList.get(index);
                
                ContentValues cv = new ContentValues();
                cv.put(InspectCheckShopColumns.TABLE_VISITID, shopInfo.getVisitId());
                cv.put(InspectCheckShopColumns.TABLE_SHOPID, shopInfo.getShopId());
                cv.put(InspectCheckShopColumns.TABLE_STARTTIME, shopInfo.getStartTime());
                cv.put(InspectCheckShopColumns.TABLE_ENDTIME, shopInfo.getEndTime());
                cv.put(InspectCheckShopColumns.TABLE_SHEMEID, shopInfo.getSchemeId());
                cv.put(InspectCheckShopColumns.TABLE_ISSELECT, shopInfo.getIsSelect());
                cv.put(InspectCheckShopColumns.TABLE_SHOPNAME, shopInfo.getShopName());
                cv.put(InspectCheckShopColumns.TABLE_STAFFID, staffId);
                
                // When staffName is exactly "", the shop's own person name is stored instead. A
                // null staffName does not equal "", so null is stored.
                String personName="";
                if("".equals(staffName))
                {
                    personName = shopInfo.getPersonName();
                }
                else  
                {
                    personName = staffName;
                }
                cv.put(InspectCheckShopColumns.TABLE_STAFFNAME, personName);
                cv.put(InspectCheckShopColumns.TABLE_DATE, date);
                // The match is on shop id alone, so saving the same shop again for another staff
                // member or date overwrites that row instead of adding a second one. The visit
                // state column is never set here, so newly added rows leave it empty.
                if(DBUtils.getInstance().isExistbyId(TABLE_WORK_INSPECTCHECK_SHOP, InspectCheckShopColumns.TABLE_SHOPID, shopInfo.getShopId()))
                {         
                    DBUtils.getInstance().updateTable(TABLE_WORK_INSPECTCHECK_SHOP, cv, InspectCheckShopColumns.TABLE_SHOPID, shopInfo.getShopId());
                }
                else
                {
                    DBUtils.getInstance().AddData(cv, TABLE_WORK_INSPECTCHECK_SHOP);
                }  
            }
        }
    }
    /** 判断是否存在巡检计划*/
    public boolean isExistInspectCheckShop(int staffId,int shopId,String date)
    {
        boolean isExist = false;
        Cursor cu=null;
         // This is a distinct query whose three conditions are bound as strings. The date is
         // matched as exact text, so it must be written in the same form that saveInspectCheckShop
         // stored.
         cu = mSQLiteDatabase.query(true, TABLE_WORK_INSPECTCHECK_SHOP, null,
                 InspectCheckShopColumns.TABLE_STAFFID + "=? and " + InspectCheckShopColumns.TABLE_SHOPID +"=? and " + InspectCheckShopColumns.TABLE_DATE + "=?", 
                 new String[] { String.valueOf(staffId),String.valueOf(shopId),date}, null, null,null, null);

        // Any matching row makes the result true; the cursor is closed on both paths.
        if (cu != null && cu.getCount() > 0)
        {
            cu.moveToFirst();
            isExist = true;
        }
        if (cu != null)
        {
            cu.close();
        }

        return isExist;
    }
    // 巡检门店信息列表
    public ArrayList<ShopVisitForm> getInspectCheckShopList()
    {
        ArrayList<ShopVisitForm> shopList = new ArrayList<ShopVisitForm>();
        

        Cursor cu = null;

        // There is no selection, so rows for every staff member and date are returned. DISTINCT
        // has no effect in practice because each row has its own _ID.
        cu = mSQLiteDatabase.query(true, TABLE_WORK_INSPECTCHECK_SHOP, null, null, null, null, null,null, null);
        // An empty table yields an empty list, never null.
        if (cu != null && cu.getCount() > 0)
        {
            cu.moveToFirst();
            do
            {
                ShopVisitForm shopInfo = new ShopVisitForm();
                // Only nine of the columns are copied into each form; the date and visit state
                // columns are not read.
                shopInfo.setVisitId(cu.getInt(cu.getColumnIndex(InspectCheckShopColumns.TABLE_VISITID)));
                shopInfo.setShopId(cu.getInt(cu.getColumnIndex(InspectCheckShopColumns.TABLE_SHOPID)));
                shopInfo.setStartTime(cu.getString(cu.getColumnIndex(InspectCheckShopColumns.TABLE_STARTTIME)));
                shopInfo.setEndTime(cu.getString(cu.getColumnIndex(InspectCheckShopColumns.TABLE_ENDTIME)));
                shopInfo.setSchemeId(cu.getInt(cu.getColumnIndex(InspectCheckShopColumns.TABLE_SHEMEID)));
                shopInfo.setIsSelect(cu.getInt(cu.getColumnIndex(InspectCheckShopColumns.TABLE_ISSELECT)));
                shopInfo.setShopName(cu.getString(cu.getColumnIndex(InspectCheckShopColumns.TABLE_SHOPNAME)));
                shopInfo.setStaffId(cu.getInt(cu.getColumnIndex(InspectCheckShopColumns.TABLE_STAFFID)));
                shopInfo.setStaffName(cu.getString(cu.getColumnIndex(InspectCheckShopColumns.TABLE_STAFFNAME)));
                shopList.add(shopInfo);
            }
            while (cu.moveToNext());
        }        
        if (cu != null)
        {
            cu.close();
        }

        return shopList;
    }
    // 删除巡检门店信息
    public void deleteData(int shopid)
    {
        // This removes every row that has this shop id, whatever its date or staff.
        DBUtils.getInstance().DeleteDataByCondition(TABLE_WORK_INSPECTCHECK_SHOP, InspectCheckShopColumns.TABLE_SHOPID,shopid);
    }
    
    public void clearOverdueCheckShopData()
    {
        // Only the table name is passed, with no date condition, so what is removed does not
        // depend on the stored dates.
        DBUtils.getInstance().clearTable(TABLE_WORK_INSPECTCHECK_SHOP);
    }
   
    /**
     * These are the column names for the table, and _ID comes from BaseColumns.
     */
    public interface InspectCheckShopColumns extends BaseColumns
    {
        /** 当前日期 */
        String TABLE_DATE      ="date";  
        /** 员工ID */
        String TABLE_STAFFID      ="staffid"; 
        /** 员工名称 */
        String TABLE_STAFFNAME      ="staffname"; 
        /** 拜访单号 */
        String TABLE_VISITID      ="visitid";  
        /** 门店ID */
        String TABLE_SHOPID       ="shopId"; 
        /** 计划ID */
        String TABLE_SHEMEID      ="shemeid";
        /** 门店名称 */
        String TABLE_SHOPNAME     ="shopname";
        /** 是否选择 */
        String TABLE_ISSELECT     ="isselect"; 
        /** 拜访状态 */
        String TABLE_VISITSTATE      ="visitstate";  
        /** 拜访开始时间 */
        String TABLE_STARTTIME     ="starttime";
        /** 拜访结束时间 */
        String TABLE_ENDTIME     ="endtime";
      
    }
}
