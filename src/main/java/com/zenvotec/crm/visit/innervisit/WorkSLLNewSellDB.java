/*
 * Defines the SQLite table that holds one row per visit, shop and item, with the item's price and
 * a 0/1 required-item flag, and offers static helpers over it. Three helpers read that table: one
 * by commodity id, one by commodity code, and one that lists the required items for a shop. Two
 * more work on "table_photo_msg" rows of the GLJ_INNER_BXDPFX photo type, one counting them and
 * one deleting them along with their photo files. Every helper takes an already open database,
 * keeps no state and closes its own cursor before returning.
 */
package com.zenvotec.crm.visit.innervisit;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.utils.PhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class WorkSLLNewSellDB {

    /**
     * Table name shared by the CREATE statement and by every query below on item rows.
     */
    public static final String TABLE_WORK_SLL_NEWSELL = "table_work_sll_newsell";

    /**
     * Column name constants; BaseColumns brings in _ID, which the CREATE statement uses as the
     * integer primary key.
     */
    public interface WorkSLLNewSellColumns extends BaseColumns{
        String TABLE_VISITTIME = "visittime";
        String TABLE_SHOPID = "shopid";
        String TABLE_COMMODITYID = "commodityid";
        String TABLE_COMMODITYCODE = "commoditycode";
        String TABLE_COMMODITYNAME = "commodityname";
        String TABLE_INTERFACESORTID = "interfacesortid";
        String TABLE_SECONDSORTID = "secondsortid";
        String TABLE_SECONDSORTNAME = "secondsortname";
        String TABLE_TOTALCOUNT = "totalcount";
        String TABLE_PRICE = "price";
        /**
         * Not a column of the table: it is only the key under which getSLLNewSellInfo returns the
         * isDistribution value.
         */
        String TABLE_FLAG = "flag";
        /**
         * Defaults to 0 when an insert leaves it out, as does isDistribution.
         */
        String TABLE_ISUPLOAD = "isupload";
        String TABLE_IS_DISTRIBUTION = "isDistribution";//是否必铺 0:非必铺  1:必铺

    }

    /**
     * 新增品项表
     */
    public static final String CREATE_WORKSLLNEWSELL_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_WORK_SLL_NEWSELL
            + "( " + BaseColumns._ID + " INTEGER PRIMARY KEY,"
            + WorkSLLNewSellColumns.TABLE_VISITTIME + " TEXT,"
            + WorkSLLNewSellColumns.TABLE_SHOPID + " INTEGER,"
            + WorkSLLNewSellColumns.TABLE_COMMODITYID + " INTEGER,"
            + WorkSLLNewSellColumns.TABLE_COMMODITYCODE + " TEXT,"
            + WorkSLLNewSellColumns.TABLE_COMMODITYNAME+ " TEXT,"
            + WorkSLLNewSellColumns.TABLE_INTERFACESORTID + " INTEGER,"
            + WorkSLLNewSellColumns.TABLE_SECONDSORTID + " INTEGER,"
            + WorkSLLNewSellColumns.TABLE_SECONDSORTNAME + " TEXT,"
            + WorkSLLNewSellColumns.TABLE_TOTALCOUNT + " INTEGER,"
            + WorkSLLNewSellColumns.TABLE_PRICE + " TEXT,"
            + WorkSLLNewSellColumns.TABLE_IS_DISTRIBUTION + " INTEGER default 0,"
            + WorkSLLNewSellColumns.TABLE_ISUPLOAD + " INTEGER default 0" + ")";

    /**
     *@function 获取此品项的价格及是否必铺
     */
    public static final ContentValues getSLLNewSellInfo(SQLiteDatabase db,int commodityId,int shopId, String visitid){
        // The result always holds both keys, so when no row matches the caller gets price "" and
        // flag 0 rather than null.
        ContentValues value = new ContentValues();
        String price = "";
        int flag = 0;
        // Distinct query matched on visit, shop and commodity id; the int ids are passed as
        // strings because selection arguments are bound as text.
        Cursor cursor = db.query(true, TABLE_WORK_SLL_NEWSELL, null,
                WorkSLLNewSellColumns.TABLE_VISITTIME + "=?" + " and "
                        + WorkSLLNewSellColumns.TABLE_SHOPID + "=?" + " and "
                        + WorkSLLNewSellColumns.TABLE_COMMODITYID + "=?",
                new String[]{visitid, String.valueOf(shopId), String.valueOf(commodityId)},
                null, null, null, null);

        if (cursor!= null && cursor.getCount() > 0){

            // Only the first matching row is read, so if several rows share visit, shop and
            // commodity, the rest are ignored.
            if(cursor.moveToFirst()){
                int indexPrice = cursor.getColumnIndex(WorkSLLNewSellColumns.TABLE_PRICE);
                price = cursor.getString(indexPrice);
                int index = cursor.getColumnIndex(WorkSLLNewSellColumns.TABLE_IS_DISTRIBUTION);
                flag = cursor.getInt(index);
            }

        }
        if (cursor != null)
            cursor.close();
        value.put(WorkSLLNewSellColumns.TABLE_PRICE,price);
        value.put(WorkSLLNewSellColumns.TABLE_FLAG,flag);
        return value;
    }

    /**
     * @Description:获取某品项是否必铺、非必铺状态
     * @param db
     * @param productid 产品ID
     * @param shopId 商店ID
     * @param visitTime 拜访id
     */
    public static ContentValues getSelectedNecessary(SQLiteDatabase db, String productid,
                                                     int shopId, String visitTime){
        // Stays null when no row matches, so unlike getSLLNewSellInfo the caller must check for
        // null.
        ContentValues contentValues = null;

        // Matches on commodity code rather than commodity id, so productid must be the code string
        // stored in that column.
        Cursor cursor = db.query(true, TABLE_WORK_SLL_NEWSELL, null,
                WorkSLLNewSellColumns.TABLE_VISITTIME + "=?" + " and "
                + WorkSLLNewSellColumns.TABLE_SHOPID + "=?" + " and "
                + WorkSLLNewSellColumns.TABLE_COMMODITYCODE + "=?",
                new String[]{visitTime, String.valueOf(shopId), productid}, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0){
            // Only the first matching row supplies the name and flag.
            cursor.moveToFirst();

            contentValues = new ContentValues();
            String productName = cursor.getString(cursor.getColumnIndex(
                    WorkSLLNewSellColumns.TABLE_COMMODITYNAME));
            int necessary = cursor.getInt(cursor.getColumnIndex(
                    WorkSLLNewSellColumns.TABLE_IS_DISTRIBUTION));

            contentValues.put(WorkSLLNewSellColumns.TABLE_COMMODITYNAME, productName);
            contentValues.put(WorkSLLNewSellColumns.TABLE_IS_DISTRIBUTION, necessary);
        }
        if (cursor != null)
            cursor.close();

        return contentValues;
    }
     /**
     *@function 获取必铺品项图片数量
     *@param  db 数据库
     *@param shopid 商店id
     *@param visitid 拜访id
     * @return count 图片总数
     */
    public static int getNecessaryPhotoNum(SQLiteDatabase db,int shopid, String visitid){
        int count = 0;
        // Shop id and photo type are written into the SQL as numbers and only the visit id is
        // bound; for shop 12 the clause reads eventflag=12 and pictype=<ordinal> and visittime=?,
        // with the ordinal taken from the PhotoType enum's declaration order.
        String whereClause = "eventflag" +"="+ shopid + " and "
                + "pictype" + "="+  PhotoType.GLJ_INNER_BXDPFX.ordinal() + " and "
                + "visittime" + "=?";
        Cursor cursor = db.query(true, "table_photo_msg", null,
                whereClause, new String[]{visitid},
                null, null, null, null);
        if(cursor != null && cursor.getCount() > 0){
           cursor.moveToFirst();
           // The count is the number of distinct matching rows; it stays 0 when the cursor is null
           // or empty.
           count = cursor.getCount();
        }

        if (cursor!=null)
            cursor.close();
        return count;

    }

    /**
     * 删除必铺品项所有的图片
     * @param db
     */
    public static void delNecessaryPhotos(SQLiteDatabase db, int eventflag, String visitid){
        Database dbHelper = new Database();
        // Same filter as getNecessaryPhotoNum, so it reaches the photo rows that method counts.
        String whereClause = "eventflag" +"="+ eventflag + " and "
                + "pictype" + "="+  PhotoType.GLJ_INNER_BXDPFX.ordinal() + " and "
                + "visittime" + "=?";
        Cursor cursor = db.query(true, "table_photo_msg", null,
                whereClause, new String[]{visitid},
                null, null, null, null);
        // With no matching rows nothing is deleted and the method only closes the cursor.
        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            // For each matching row, the photo is removed by its photoid through PhotoUtil first,
            // then its table_photo_msg row, so the id is read before the row goes.
            do{
                int index = cursor.getColumnIndex("photoid");
                int photoid = cursor.getInt(index);
                //删除照片
                PhotoUtil.deletePhoto(photoid);

                //删除照片在数据库里面的数据
                dbHelper.DeleteDataByCondition(db, "table_photo_msg", "photoid",
                        photoid);


            }while (cursor.moveToNext());
        }

        if (cursor!=null)
            cursor.close();
    }

    /**
     * @Description:获取此商店所有是否必铺、非必铺状态
     * @param db
     * @param productids 产品ID列表
     * @param shopId 商店ID
     * @param visitTime 拜访id
     */
    public static List<ContentValues> getSelectedNecessaryList(SQLiteDatabase db, List<String> productids,
                                                               int shopId, String visitTime){
        // Never null: an empty list is returned when nothing matches.
        List<ContentValues> necessaryList = new ArrayList<>();

        // Only rows with isDistribution equal to 1 are selected, so every entry describes a
        // required item for this visit and shop.
        Cursor cursor = db.query(true, TABLE_WORK_SLL_NEWSELL, null,
                WorkSLLNewSellColumns.TABLE_VISITTIME + "=?" + " and "
                        + WorkSLLNewSellColumns.TABLE_IS_DISTRIBUTION + "=?" + " and "
                        + WorkSLLNewSellColumns.TABLE_SHOPID + "=?",
                new String[]{visitTime, "1", String.valueOf(shopId)}, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();

            do{
                String productid = cursor.getString(cursor.getColumnIndex(
                        WorkSLLNewSellColumns.TABLE_COMMODITYCODE));
                // A row is added only when productids is non-null and non-empty; a null or empty
                // list gives an empty result.
                if (productids != null && productids.size() > 0){
                    ContentValues contentValues = new ContentValues();

                    String productName = cursor.getString(cursor.getColumnIndex(
                            WorkSLLNewSellColumns.TABLE_COMMODITYNAME));
                    // Always 1 here, since the query selects only rows with isDistribution equal
                    // to 1.
                    int necessary = cursor.getInt(cursor.getColumnIndex(
                            WorkSLLNewSellColumns.TABLE_IS_DISTRIBUTION));

                    contentValues.put(WorkSLLNewSellColumns.TABLE_COMMODITYNAME, productName);
                    contentValues.put(WorkSLLNewSellColumns.TABLE_IS_DISTRIBUTION, necessary);

                    necessaryList.add(contentValues);
                }

            }while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        return necessaryList;
    }
}
