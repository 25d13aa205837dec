/*
 * Keeps the goods returned from a shop during the current visit in one SQLite table, with rows
 * tied to the visit id read from PrefsSys at each call. For commodities whose detail info has term
 * flag 1, rows also carry a batch code and a production date. saveCheckStoreData checks input and
 * inserts or updates rows, and deleteCheckStoreData removes them. getCheckStoreData,
 * fillCheckStoreData and fillCheckStoreDate read rows back into ContentValues lists for editing,
 * table display and totals. getPriceMode finds a return price record by trying franchiser, channel
 * and area sources in turn, isFitCondition checks an entered price against that record, and
 * refreshTotalMoney writes the recomputed total into VisitOtherDB when it changes.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.AreaCommodityDB;
import com.zenvotec.crm.basicinfo.ChannelCommodityDB;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormChannelFranchiserCommodity;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.FranchiserCommodityDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.printbill.BillItem;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Table manager for visit return rows; every query and write goes through the mSQLiteDatabase
 * handle it inherits from DBTableManager.
 */
public class BackCommodityDB extends DBTableManager {
    
    /** * 退货品相关SQL语句 ****/
    // 创建拜访过程中退货品表
    public static final String TABLE_WORK_BACKCOMMODITY = "table_work_backcommodity";
    /**
     * Quantities and prices are TEXT columns, so an empty string can mark a unit the user left
     * blank, while shop id, commodity id and isstore are INTEGER. Because the statement uses IF
     * NOT EXISTS, a table already created on a device is not altered, so renaming a constant in
     * MsgBackCommodityColumns would no longer match the stored columns.
     */
    public static final String CREATE_TABLE_WORK_BACKCOMMODITY = "CREATE TABLE IF NOT EXISTS "
            + TABLE_WORK_BACKCOMMODITY
            + " ("
            + MsgBackCommodityColumns._ID
            + " INTEGER PRIMARY KEY,"
            + MsgBackCommodityColumns.TABLE_VISITID
            + " TEXT,"
            + MsgBackCommodityColumns.TABLE_SHOPID 
            + " INTEGER,"
            + MsgBackCommodityColumns.TABLE_COMMODITYID
            + " INTEGER,"
            + MsgBackCommodityColumns.TABLE_BIGNUM
            + " TEXT,"
            + MsgBackCommodityColumns.TABLE_SMALLNUM
            + " TEXT,"
            + MsgBackCommodityColumns.TABLE_CODE
            + " TEXT,"
            + MsgBackCommodityColumns.TABLE_BIGPRICE
            + " TEXT,"
            + MsgBackCommodityColumns.TABLE_SMALLPRICE 
            + " TEXT,"
            + MsgBackCommodityColumns.TABLE_BACKREASON
            + " TEXT,"
            + MsgBackCommodityColumns.TABLE_ISSTORE
            + " INTEGER,"
            + MsgBackCommodityColumns.TABLE_PRODUCT_DATE
            + " TEXT" + " )";

    /**
     * Shared instance, created on the first getInstance call and dropped by clearInstance.
     */
    private static BackCommodityDB mInstance;
    
    //
    // 单例模式
    //
    public static BackCommodityDB getInstance() {
       // The object is built on the first call, and later calls return that same object until
       // clearInstance resets the field.
       if (mInstance == null) {
           mInstance = new BackCommodityDB();
       }
       return mInstance;
    }

    /**
     * Only the static field is cleared, so the next getInstance builds a new object, while callers
     * that kept a reference still hold the old one.
     */
    public void clearInstance() {
       if (mInstance != null) mInstance = null;
    }
    
    /**
     * 保存商品退货信息入库
     * @param cv
     * @param inputType
     */
    public void saveCheckStoreData(ContentValues cv, int inputType) {
        // Any of these four values is null when the caller did not put that key into cv.
        String bignum = cv.getAsString(MsgBackCommodityColumns.TABLE_BIGNUM);
        String smallnum = cv.getAsString(MsgBackCommodityColumns.TABLE_SMALLNUM);
        String bigprice = cv.getAsString(MsgBackCommodityColumns.TABLE_BIGPRICE);
        String smallprice = cv.getAsString(MsgBackCommodityColumns.TABLE_SMALLPRICE);
        // 大单位和小单位都没有完整的数量和价格，则返回
        if (!((bignum != null && bignum.length() != 0 && bigprice != null && bigprice.length() != 0)
                || (smallnum != null && smallnum.length() != 0 && smallprice != null && smallprice.length() != 0))) {
            // A row is kept only if at least one unit has both a quantity and a price. For
            // example, bignum "2" with bigprice "" and both small values empty returns here, while
            // bignum "2" with bigprice "3.50" passes even though the small pair is empty.
            return;
        }
        // The commodity id key must be present, because unboxing a missing Integer into an int
        // throws.
        int  nCommodityID = cv.getAsInteger(MsgBackCommodityColumns.TABLE_COMMODITYID);
        // Term flag 1 marks commodities that are returned per batch, so they need a code and a
        // date and use different keys when rows are matched below.
        int nHasTerm = CommodityDB.getInstance().getCommodityDatailInfo(nCommodityID).getHasTerm();
        String strProductCode = "";
        String strProductDate = "";
        // Term commodities with no code or no date are not saved at all. Other commodities store
        // both columns as empty strings.
        if (nHasTerm == 1) {
            strProductCode = cv.getAsString(MsgBackCommodityColumns.TABLE_CODE);
            if (strProductCode == null || strProductCode.length() == 0) // 没有编码
                return;
            strProductDate = cv.getAsString(MsgBackCommodityColumns.TABLE_PRODUCT_DATE);
            if (strProductDate == null || strProductDate.length() == 0) // 没有日期
                return;
        }
        String strReason = cv.getAsString(MsgBackCommodityColumns.TABLE_BACKREASON);
        // isstore must also be supplied, because it is unboxed the same way as the commodity id.
        int isStore = cv.getAsInteger(MsgBackCommodityColumns.TABLE_ISSTORE);
        // A fresh ContentValues holds only the table columns listed here, so extra keys in cv
        // never reach the table and _ID is left for SQLite to assign.
        ContentValues cvLocal = new ContentValues();
        cvLocal.put(MsgBackCommodityColumns.TABLE_CODE, strProductCode);
        cvLocal.put(MsgBackCommodityColumns.TABLE_PRODUCT_DATE, strProductDate);
        cvLocal.put(MsgBackCommodityColumns.TABLE_BIGNUM, bignum);
        cvLocal.put(MsgBackCommodityColumns.TABLE_SMALLNUM, smallnum);
        cvLocal.put(MsgBackCommodityColumns.TABLE_COMMODITYID, nCommodityID);
        // A non-empty price is parsed to a long and formatted back, so every stored price has the
        // format GpsUtils gives. An empty price is kept as an empty string instead of being
        // converted.
        cvLocal.put(MsgBackCommodityColumns.TABLE_BIGPRICE, bigprice.equals("") ? "" : GpsUtils.longToPriceStr(GpsUtils.priceStrToLong(bigprice)));
        cvLocal.put(MsgBackCommodityColumns.TABLE_SMALLPRICE, smallprice.equals("") ? "" : GpsUtils.longToPriceStr(GpsUtils.priceStrToLong(smallprice)));
        // The current visit id is stamped on the row, and every reader in this class filters on
        // it, so rows from other visits stay out of view.
        cvLocal.put(MsgBackCommodityColumns.TABLE_VISITID, PrefsSys.getVisitId());
        cvLocal.put(MsgBackCommodityColumns.TABLE_SHOPID, cv.getAsInteger(MsgBackCommodityColumns.TABLE_SHOPID));
        cvLocal.put(MsgBackCommodityColumns.TABLE_BACKREASON, strReason);
        cvLocal.put(MsgBackCommodityColumns.TABLE_ISSTORE, isStore);
        // The key that decides update or insert depends on the case. Term commodities entered by
        // date (inputType 0 or 1) match on commodity, date and visit. Other term input matches on
        // commodity, code and visit. Non-term commodities match on commodity and visit only. For
        // example, saving term commodity 42 twice with the same date updates one row, but a
        // different date adds a second row.
        if (nHasTerm == 1) {
            if (inputType == 0 || inputType == 1) { // 按日期输入
                // The columns passed to the existence check must be the same as those in the
                // update's where clause below, or a matched row would be checked but not updated.
                if (DBUtils.getInstance().isExistbyIdAnd2Str(TABLE_WORK_BACKCOMMODITY,
                        MsgBackCommodityColumns.TABLE_COMMODITYID, nCommodityID, 
                        MsgBackCommodityColumns.TABLE_PRODUCT_DATE, strProductDate,
                        MsgBackCommodityColumns.TABLE_VISITID, PrefsSys.getVisitId())) {
                    // Every column in cvLocal is rewritten on the matched rows, so the latest
                    // quantities, prices, reason and isstore replace the old ones.
                    mSQLiteDatabase.update(TABLE_WORK_BACKCOMMODITY, cvLocal, 
                            MsgBackCommodityColumns.TABLE_COMMODITYID + "=? and " 
                            + MsgBackCommodityColumns.TABLE_PRODUCT_DATE + " = ? and " 
                            + MsgBackCommodityColumns.TABLE_VISITID + " = ?", 
                            new String[] {Integer.toString(nCommodityID), strProductDate, PrefsSys.getVisitId()});
                } else {
                    // No row matched, so a new row is inserted through DBUtils.
                    DBUtils.getInstance().AddData(cvLocal, TABLE_WORK_BACKCOMMODITY);
                }
            } else { // 按编码输入
                // With code-based input, entries with the same code but different dates collapse
                // into one row whose date is overwritten.
                if (DBUtils.getInstance().isExistbyIdAnd2Str(TABLE_WORK_BACKCOMMODITY, 
                        MsgBackCommodityColumns.TABLE_COMMODITYID, nCommodityID, 
                        MsgBackCommodityColumns.TABLE_CODE, strProductCode, 
                        MsgBackCommodityColumns.TABLE_VISITID, PrefsSys.getVisitId())) {
                    mSQLiteDatabase.update(TABLE_WORK_BACKCOMMODITY, cvLocal, 
                            MsgBackCommodityColumns.TABLE_COMMODITYID + "= ? and "
                            + MsgBackCommodityColumns.TABLE_CODE + " = ? and "
                            + MsgBackCommodityColumns.TABLE_VISITID + " = ?",
                            new String[] {Integer.toString(nCommodityID), strProductCode, PrefsSys.getVisitId()});
                } else {
                    DBUtils.getInstance().AddData(cvLocal, TABLE_WORK_BACKCOMMODITY);
                }
            }
        } else {
            // Non-term commodities keep at most one row per visit, so re-saving always overwrites
            // it.
            if (DBUtils.getInstance().isExistbyIdAndStr(TABLE_WORK_BACKCOMMODITY, 
                    MsgBackCommodityColumns.TABLE_COMMODITYID, nCommodityID, 
                    MsgBackCommodityColumns.TABLE_VISITID, PrefsSys.getVisitId())) {
                mSQLiteDatabase.update(TABLE_WORK_BACKCOMMODITY, cvLocal, MsgBackCommodityColumns.TABLE_COMMODITYID + "=? and " 
                        + MsgBackCommodityColumns.TABLE_VISITID + " = ?", 
                        new String[] {Integer.toString(nCommodityID), PrefsSys.getVisitId()});
            } else {
                DBUtils.getInstance().AddData(cvLocal, TABLE_WORK_BACKCOMMODITY);
            }
        }
     }
    /**
     * 删除一条商品的所有退货信息
     * @param cv
     */
    public void deleteCheckStoreData(ContentValues cv) {
        // A null argument deletes nothing.
        if (cv == null) return;
        int nCommodityID = cv.getAsInteger(MsgBackCommodityColumns.TABLE_COMMODITYID);
        String strCode = cv.getAsString(MsgBackCommodityColumns.TABLE_CODE);
        String strProductDate = cv.getAsString(MsgBackCommodityColumns.TABLE_PRODUCT_DATE);
        // The same term flag used when saving chooses the delete key, so deletes match the way the
        // rows were keyed.
        int hasterm = CommodityDB.getInstance().getCommodityDatailInfo(nCommodityID).getHasTerm();
        if (hasterm == 1) {
            // For term commodities the code must be non-null. A non-empty code deletes that batch
            // by code; otherwise the rows are deleted by date. For example, code "" with date D
            // removes this commodity's rows in the current visit that have date D.
            if (strCode.length() > 0) {
                DBUtils.getInstance().DeleteDataByCondition(TABLE_WORK_BACKCOMMODITY, 
                        MsgBackCommodityColumns.TABLE_COMMODITYID, nCommodityID, 
                        MsgBackCommodityColumns.TABLE_VISITID, PrefsSys.getVisitId(),
                        MsgBackCommodityColumns.TABLE_CODE, strCode );
            } else {
                DBUtils.getInstance().DeleteDataByCondition(TABLE_WORK_BACKCOMMODITY, 
                        MsgBackCommodityColumns.TABLE_COMMODITYID, nCommodityID, 
                        MsgBackCommodityColumns.TABLE_VISITID, PrefsSys.getVisitId(),
                        MsgBackCommodityColumns.TABLE_PRODUCT_DATE, strProductDate);
            }
        } else {
            // Non-term commodities lose every row they have in the current visit.
            DBUtils.getInstance().DeleteDataByCondition(TABLE_WORK_BACKCOMMODITY, 
                    MsgBackCommodityColumns.TABLE_COMMODITYID, nCommodityID, 
                    MsgBackCommodityColumns.TABLE_VISITID, PrefsSys.getVisitId());
        }
    }
    /**
     * Loads all return rows for one commodity in the current visit and stores them in the map
     * under parentPos, replacing any list already there. If there are none, it stores a single
     * blank entry with default prices instead. When rows exist, the shop id comes from each row
     * and nShopID is not used.
     */
    public void getCheckStoreData(HashMap<Integer, List<ContentValues>> mSecondNameMap, int parentPos, int ncommodityID, int nShopID) {

        List<ContentValues> listArray = new ArrayList<ContentValues>();
        Cursor mCursor = null;
        boolean isClosed = false;
        try {
            // The query asks for distinct rows, but the selected columns include the unique _ID,
            // so no rows are merged.
            mCursor = mSQLiteDatabase.query(true, TABLE_WORK_BACKCOMMODITY, null,
                    MsgBackCommodityColumns.TABLE_COMMODITYID + "=? and " 
                    + MsgBackCommodityColumns.TABLE_VISITID + "=?",
                    new String[] {Integer.toString(ncommodityID), PrefsSys.getVisitId()}, 
                    null, null, null, null);
        } catch(Exception e) {
            if (isClosed) mCursor.close();
        }
        // If the query threw, mCursor stays null and control falls into the placeholder branch, as
        // it does when there are no rows.
        if ((mCursor != null) && (mCursor.getCount() > 0)) {
            mCursor.moveToFirst();
            do {
                ContentValues childValues = new ContentValues();
                childValues.put(MsgBackCommodityColumns.TABLE_COMMODITYID, ncommodityID);
                childValues.put(MsgBackCommodityColumns.TABLE_SHOPID, mCursor.getInt(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_SHOPID)));
                childValues.put(MsgBackCommodityColumns.TABLE_CODE, mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_CODE)));
                childValues.put(MsgBackCommodityColumns.TABLE_PRODUCT_DATE, mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_PRODUCT_DATE)));
                childValues.put(MsgBackCommodityColumns.TABLE_BIGNUM, mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_BIGNUM)));
                childValues.put(MsgBackCommodityColumns.TABLE_SMALLNUM, mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_SMALLNUM)));
                childValues.put(MsgBackCommodityColumns.TABLE_BIGPRICE, mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_BIGPRICE)));
                childValues.put(MsgBackCommodityColumns.TABLE_SMALLPRICE, mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_SMALLPRICE)));
                childValues.put(MsgBackCommodityColumns.TABLE_BACKREASON, mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_BACKREASON)));
                // The isstore value goes in here as a string, while the placeholder below puts the
                // integer 1, so readers should not depend on the value's Java type.
                childValues.put(MsgBackCommodityColumns.TABLE_ISSTORE, mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_ISSTORE)));
                listArray.add(childValues);
            } while (mCursor.moveToNext());
        } else { // 如果没有数据，判断是否加价，然后再填充一条数据
            // A single blank entry lets the editing view show one empty line for a commodity that
            // has no return yet.
            ContentValues childValues = new ContentValues();
            childValues.put(MsgBackCommodityColumns.TABLE_COMMODITYID, ncommodityID);
            childValues.put(MsgBackCommodityColumns.TABLE_SHOPID, nShopID);
            childValues.put(MsgBackCommodityColumns.TABLE_CODE, "");
            childValues.put(MsgBackCommodityColumns.TABLE_PRODUCT_DATE, "");
            childValues.put(MsgBackCommodityColumns.TABLE_BIGNUM, "");
            childValues.put(MsgBackCommodityColumns.TABLE_SMALLNUM, "");
            // Price mode 0 prefills the prices from the record getPriceMode finds. Any other mode,
            // or no record at all, leaves both prices empty for the user to type, and mode 1
            // entries are later range-checked by isFitCondition.
            FormChannelFranchiserCommodity stBack = getPriceMode(ncommodityID, nShopID);
            if (stBack != null && stBack.getPriceMode() == 0) { // 不加价，填数据
                childValues.put(MsgBackCommodityColumns.TABLE_BIGPRICE, stBack.getBigPrice());
                childValues.put(MsgBackCommodityColumns.TABLE_SMALLPRICE, stBack.getSmallPrice()); 
            } else { // 不填数据
                childValues.put(MsgBackCommodityColumns.TABLE_SMALLPRICE, "");
                childValues.put(MsgBackCommodityColumns.TABLE_BIGPRICE, "");
            }
            childValues.put(MsgBackCommodityColumns.TABLE_BACKREASON, "");
            // New entries default to isstore 1.
            childValues.put(MsgBackCommodityColumns.TABLE_ISSTORE, 1);
            listArray.add(childValues);
        }
        if (mCursor != null) mCursor.close();
        // The list under parentPos is replaced, not merged with what was there.
        mSecondNameMap.put(parentPos, listArray);
    }
    
    /**
     * 填充退货列表
     * @param mContentValues    退货原始数据
     * @param mTableData        表格详细显示信息
     * @param mIsHasTerm        此退货单中是否有任意一个商品有保质期
     */
    public String fillCheckStoreData(List<ContentValues> mContentValues, ArrayList<ArrayList<String>> mTableData, boolean mIsHasTerm) {

        // Builds one display row per return row of the current visit into mTableData and the
        // matching raw values into mContentValues, then returns the total from AdviceOrderDB. It
        // returns "0" when there are no rows, while fillCheckStoreDate returns "0.00" in that
        // case.
        Cursor mCursor = null;
        String totalprice = "0";
        boolean isClosed = false;
        try {
            mCursor = mSQLiteDatabase.query(true, TABLE_WORK_BACKCOMMODITY, null, MsgBackCommodityColumns.TABLE_VISITID + "= ?",
                    new String[] {PrefsSys.getVisitId()}, null, null, null, null);
        } catch(Exception e) {
            if (isClosed) mCursor.close();
        }
        if (mCursor != null && (mCursor.getCount() > 0)) {
            mCursor.moveToFirst();
            // Four parallel arrays hold each row's big quantity, small quantity, big price and
            // small price at the same index, in the order getTotalPrice takes them.
            String[] szAryData = new String[mCursor.getCount()];
            String[] szAryNum = new String[mCursor.getCount()];
            String[] szAryBigPrice = new String[mCursor.getCount()];
            String[] szAryPrice = new String[mCursor.getCount()];
            int nIndex = 0;
            do {
                String sData = "";
                String sDataPrice = "";
                ContentValues cv = new ContentValues();
                ArrayList<String> dataArray = new ArrayList<String>();
                //填充商品名和规格
                int nCommodityID = mCursor.getInt(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_COMMODITYID));
                String[] szName = CommodityDB.getInstance().getCommodityNameScale(nCommodityID);
                // The first display column joins the two elements returned for the commodity, name
                // and then scale, with no separator.
                String sName = szName[0] + szName[1];
                dataArray.add(sName);
                String sCode = "";
                String strProductDate = "";
                // mIsHasTerm applies to the whole bill, so when it is true every row gets code and
                // date columns, including non-term rows whose stored values are empty. Rows
                // therefore have six columns with it and four without.
                if (mIsHasTerm) {
                    //填充生产批号
                    sCode = mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_CODE));
                    //填充生产日期
                    strProductDate = mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_PRODUCT_DATE));
                    dataArray.add(sCode);
                    dataArray.add(strProductDate);
                }
                // 填充退货品数量
                String sCR = mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_BIGNUM));
                String sPC = mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_SMALLNUM));
                String[] units = CommodityDB.getInstance().getUnitsByCommodityID(nCommodityID);
                // Quantity text by case: with one unit only the big quantity is shown; if the big
                // quantity is empty, the small one is shown with the second unit; if the small one
                // is empty, the big one is shown with the first unit; otherwise both are shown on
                // two lines. For example, with units {box, bottle}, "2" and "" give "2box", and
                // "2" and "3" give "2box\n3bottle".
                if (units.length == 1) {
                    sData = sCR + units[0];
                } else if ((sCR.length() == 0)) {
                    sData = sPC + units[1];
                } else if ((sPC.length() == 0)) {
                    sData = sCR + units[0];
                } else {
                    sData = sCR + units[0] + "\n" +sPC +units[1];
                }
                dataArray.add(sData);
                
                String sBigPrice = mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_BIGPRICE));
                // 填充退货品金额
                String sPrice = mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_SMALLPRICE)); 
                // Raw strings go into the arrays before any formatting, so the total is computed
                // from stored values and not from display text.
                szAryData[nIndex] = sCR;
                szAryNum[nIndex] = sPC;
                szAryBigPrice[nIndex] = sBigPrice;
                szAryPrice[nIndex] = sPrice;
                nIndex++;

                // Price text follows the same cases as the quantity text, with the
                // visit_singleprice resource string placed between each price and its unit.
                if (units.length == 1) {
                    sDataPrice = sBigPrice
                            + CrmApplication.getApp().getResources().getString(R.string.visit_singleprice)
                            + units[0];
                } else if ((sCR.length() == 0)) {
                    sDataPrice = sPrice
                            + CrmApplication.getApp().getResources().getString(R.string.visit_singleprice)
                            + units[1];
                } else if ((sPC.length() == 0)) {
                    sDataPrice = sBigPrice
                            + CrmApplication.getApp().getResources().getString(R.string.visit_singleprice)
                            + units[0];
                } else {
                    sDataPrice = sBigPrice
                            + CrmApplication.getApp().getResources().getString(R.string.visit_singleprice)
                            + units[0] +"\n" + sPrice
                            + CrmApplication.getApp().getResources().getString(R.string.visit_singleprice)
                            + units[1];
                }
                dataArray.add(sDataPrice); 

                // 填充退货品原因
                dataArray.add(mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_BACKREASON)));
                // 存储原始数据
                cv.put(MsgBackCommodityColumns.TABLE_COMMODITYID, nCommodityID);
                // When mIsHasTerm is false, sCode and strProductDate are still empty, so the raw
                // values carry empty code and date even if the table stores them.
                cv.put(MsgBackCommodityColumns.TABLE_CODE, sCode);
                cv.put(MsgBackCommodityColumns.TABLE_BIGNUM, sCR);
                cv.put(MsgBackCommodityColumns.TABLE_BIGPRICE, sBigPrice);
                cv.put(MsgBackCommodityColumns.TABLE_SMALLNUM, sPC);
                cv.put(MsgBackCommodityColumns.TABLE_SMALLPRICE, sPrice);
                cv.put(MsgBackCommodityColumns.TABLE_PRODUCT_DATE, strProductDate);
                // Both output lists are appended together, so index i in mContentValues matches
                // row i in mTableData.
                mContentValues.add(cv);
                mTableData.add(dataArray);
            } while (mCursor.moveToNext());
            // 计算总价
            totalprice = AdviceOrderDB.getInstance().getTotalPrice(szAryData, szAryNum, szAryBigPrice, szAryPrice);
        }
        // The cursor is closed on every path that got one, whether rows were found or not.
        if (mCursor != null) mCursor.close();
        return totalprice;
    }
    
    /**
     * Like fillCheckStoreData but without display text: fills mStockInfo with the raw columns of
     * every row in the current visit, except shop id and visit id, and returns the total. It
     * returns "0.00" when there are no rows.
     */
    public String fillCheckStoreDate(List<ContentValues> mStockInfo) {

        Cursor mCursor = null;
        String totalprice = "0.00";
        // The list is cleared first, so calling this again does not add duplicate entries.
        mStockInfo.clear();
        boolean isClosed = false;
        try {
            mCursor = mSQLiteDatabase.query(true, TABLE_WORK_BACKCOMMODITY, null, MsgBackCommodityColumns.TABLE_VISITID + "=?",
                    new String[] {PrefsSys.getVisitId()}
                    , null, null, null, null);
        } catch(Exception e) {
            if (isClosed) mCursor.close();
        }
        if (mCursor != null && (mCursor.getCount() > 0)) {
            mCursor.moveToFirst();
            String[] szAryData = new String[mCursor.getCount()];
            String[] szAryNum = new String[mCursor.getCount()];
            String[] szAryBigPrice = new String[mCursor.getCount()];
            String[] szAryPrice = new String[mCursor.getCount()];
            int nIndex = 0;
            do {
                ContentValues cv = new ContentValues();
                // isstore is read as an int here, unlike getCheckStoreData, which reads it as a
                // string.
                int nCommodityID = mCursor.getInt(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_COMMODITYID));
                //填充生产批号
                String strCode = mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_CODE));
                //填充生产日期
                String strProductDate = mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_PRODUCT_DATE));
                // 填充退货品数量
                String sCR = mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_BIGNUM));
                String sPC = mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_SMALLNUM));
                String sBigPrice = mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_BIGPRICE));

                // 填充退货品金额
                String sPrice = mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_SMALLPRICE)); 
                
                // 填充退货品原因
                String sStrBackReason = mCursor.getString(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_BACKREASON));

                // 填充是否库存
                int nIsStore = mCursor.getInt(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_ISSTORE));
                // 存储原始数据
                cv.put(MsgBackCommodityColumns.TABLE_COMMODITYID, nCommodityID);
                cv.put(MsgBackCommodityColumns.TABLE_CODE, strCode);
                cv.put(MsgBackCommodityColumns.TABLE_PRODUCT_DATE, strProductDate);
                cv.put(MsgBackCommodityColumns.TABLE_BIGNUM, sCR);
                cv.put(MsgBackCommodityColumns.TABLE_SMALLNUM, sPC);
                cv.put(MsgBackCommodityColumns.TABLE_BIGPRICE, sBigPrice);
                cv.put(MsgBackCommodityColumns.TABLE_SMALLPRICE, sPrice);
                cv.put(MsgBackCommodityColumns.TABLE_BACKREASON, sStrBackReason);
                cv.put(MsgBackCommodityColumns.TABLE_ISSTORE, nIsStore);
                // The same parallel-array layout as in fillCheckStoreData feeds getTotalPrice.
                szAryData[nIndex] = sCR;
                szAryNum[nIndex] = sPC;
                szAryBigPrice[nIndex] = sBigPrice;
                szAryPrice[nIndex] = sPrice;
                nIndex++;
                // Entries follow cursor order, the same order the totals arrays use.
                mStockInfo.add(cv);
            } while (mCursor.moveToNext());
            // 计算总价
            totalprice = AdviceOrderDB.getInstance().getTotalPrice(szAryData, szAryNum, szAryBigPrice, szAryPrice);
        }
        if (mCursor != null) mCursor.close();
        return totalprice;
    }
    
    /**
     * Recomputes the return total for the current visit and stores it in VisitOtherDB under the
     * RETURNMONEYSTR type, but only when the stored first value differs from the new total or
     * nothing is stored yet.
     */
    public void refreshTotalMoney() {
        List<ContentValues> list = new ArrayList<ContentValues>();
        // Only the total is used; the filled list is thrown away.
        String totalMoney = getInstance().fillCheckStoreDate(list);

        ArrayList<String> temp = VisitOtherDB.getInstance().getMoneyInfo(PrefsSys.getVisitId(),
                VisitOtherDB.VisitOtherType.RETURNMONEYSTR.ordinal(), null);
        // Nothing is written when the stored first value equals the new total, which avoids a
        // write when nothing changed.
        if (temp == null || temp.size() <= 0 || !temp.get(0).equals(totalMoney)) {
            // The total is written twice, each followed by a semicolon, so a total of 12.50
            // becomes "12.50;12.50;".
            String moneyStr = totalMoney + ";";
            moneyStr += totalMoney + ";";
            VisitOtherDB.getInstance().setOtherSingleContent(
                    PrefsSys.getVisitId(),
                    VisitOtherDB.VisitOtherType.RETURNMONEYSTR.ordinal(), moneyStr, 0, null);
        }
    }

    /**
     * Returns true if any return row in the current visit belongs to a term commodity, which
     * decides whether bills show the code and date columns. Each row costs one CommodityDB lookup
     * until the first match.
     */
    public boolean isHasTerm() {
        Cursor mCursor = null;
        boolean isClosed = false;
        try {
            mCursor = mSQLiteDatabase.query(true, TABLE_WORK_BACKCOMMODITY, null,
                    MsgBackCommodityColumns.TABLE_VISITID + "=?", new String[] {
                        PrefsSys.getVisitId()
                    }, null, null, null, null);
        } catch(Exception e) {
            if (isClosed) mCursor.close();
        }
        if (mCursor != null && (mCursor.getCount() > 0)) {
            mCursor.moveToFirst();
            do {
                int nCommodityID = mCursor.getInt(mCursor.getColumnIndex(MsgBackCommodityColumns.TABLE_COMMODITYID));
                int nHasTerm = CommodityDB.getInstance().getCommodityDatailInfo(nCommodityID).getHasTerm();
                if (nHasTerm == 1) { // 只要有一个就返回
                    // The cursor is closed here because the early return skips the close at the
                    // end.
                    mCursor.close();
                    return true;
                }
            } while (mCursor.moveToNext());
        }
        if (mCursor != null) mCursor.close();
        return false;
    }
    

    /**
     * Counts return rows in the current visit, not distinct commodities, so a term commodity with
     * two batches counts twice. It returns 0 when there are no rows or the query failed.
     */
    public int getBackCommodityNum() {
        Cursor mCursor = null;
        boolean isClosed = false;
        int nCounts = 0;
        try {
            mCursor = mSQLiteDatabase.query(true, TABLE_WORK_BACKCOMMODITY, null,
                    MsgBackCommodityColumns.TABLE_VISITID + "=?", new String[] {
                        PrefsSys.getVisitId()
                    }, null, null, null, null);
        } catch(Exception e) {
            if (isClosed) mCursor.close();
        }
        if (mCursor != null && (mCursor.getCount() > 0)) {
            mCursor.moveToFirst();
            nCounts = mCursor.getCount();
            mCursor.close();
        } else {
            if (mCursor != null) mCursor.close();
        }
        return nCounts;
    }
    
    /**
     * Returns the first record whose big price is non-empty, checking franchiser, then channel,
     * then area. The small price is never checked when choosing a record. Returns null when no
     * source has a big price, and callers then leave prices empty.
     */
    public FormChannelFranchiserCommodity getPriceMode(int ncommodityID, int nShopID) {
        /* 退货加价判断：首先取商店信息，找到商店对应的加盟商编码，
         * 如果此加盟商编码存储的长度大于2，则通过加盟商价格表中，
         * 通过此加盟商编码和此品相ID找到对应加价信息，如果此信息里储存的大件
         * 价格字段有数据，则采用此价格，如果没数据，则按原流程，进行查询获取
         * 批发商加价信息，再进行商品分区加价查询 
         */
        FormChannelFranchiserCommodity stFranchiser = null;
        // The shop lookup result is used without a null check, so nShopID must match a stored
        // shop.
        FormShop st = ShopDB.getInstance().getShopDetailInfo(nShopID);
        String strFranchiser = st.getFranchiser();
        // 先获取加盟商加价信息，若有则使用
        if (strFranchiser != null && strFranchiser.length() > 2) {
            stFranchiser = FranchiserCommodityDB.getInstance().getFranchiserReturnCommodityInfo(strFranchiser, ncommodityID);
            // A franchiser record with an empty big price counts as missing, so the search falls
            // through. For example, a record for franchiser "F001" with big price "" leads to the
            // channel lookup.
            if (stFranchiser != null && stFranchiser.getBigPrice() != null && stFranchiser.getBigPrice().length() > 0) {
                return stFranchiser;
            }
        }
        // 没有加盟商则从批发商中取加价信息
        int nChannelId = st.getChannelId();
        // A channel id of 0 or less means the shop has no channel, and the area lookup comes next.
        if (nChannelId > 0) {
            stFranchiser = ChannelCommodityDB.getInstance().getChannelReturnCommodityInfo(nChannelId, ncommodityID);
            if (stFranchiser != null && stFranchiser.getBigPrice() != null && stFranchiser.getBigPrice().length() > 0) {
                return stFranchiser;
            }
        }
        // 批发商无加价信息则从商品分区表中取
        stFranchiser = AreaCommodityDB.getInstance().getAreaReturnCommodityInfo(ncommodityID);
        // 分区有加价信息，则使用
        if (stFranchiser != null && stFranchiser.getBigPrice() != null && stFranchiser.getBigPrice().length() > 0)
            return stFranchiser;
        // null means no source had a usable big price.
        return null;
    }

    /**
     * Only price mode 1 is range-checked; any other mode returns true without looking at strEdit.
     * stInFo must be non-null, although getPriceMode can return null. On failure the user gets a
     * toast that shows the allowed range, and the method returns false.
     */
    public boolean isFitCondition(String strEdit, boolean mIsBigType, FormChannelFranchiserCommodity stInFo, Context context) {
        //需要判断是否加价
        if (stInFo.getPriceMode() == 1) {
            if (mIsBigType) {
                // The bounds are inclusive: the minimum is the record's big price and the maximum
                // is its big limit price. For example, with 10.00 to 12.00, an entry of 12.00
                // passes and 13.00 fails, with all three values compared after priceStrToLong.
                int nStorePrice = (int) GpsUtils.priceStrToLong(strEdit);
                if (nStorePrice > GpsUtils.priceStrToLong(stInFo.getBigLimitPrice()) || 
                        nStorePrice < GpsUtils.priceStrToLong(stInFo.getBigPrice())) {
                    WarningView mWarningInfo = new WarningView();
                    mWarningInfo.toast(context, "大单位退货价格必须在" + stInFo.getBigPrice() + "-"
                            +stInFo.getBigLimitPrice() + "之间");
                    return false;
                }
            } else {
                // The small unit uses the small price as the minimum and the small limit price as
                // the maximum, with the same inclusive comparison.
                int nStorePrice = (int) GpsUtils.priceStrToLong(strEdit);
                if (nStorePrice > GpsUtils.priceStrToLong(stInFo.getSmallLimitPrice()) || 
                        nStorePrice < GpsUtils.priceStrToLong(stInFo.getSmallPrice())) {
                    WarningView mWarningInfo = new WarningView();
                    mWarningInfo.toast(context, "小单位退货价格必须在" + stInFo.getSmallPrice() + "-"
                            +stInFo.getSmallLimitPrice() + "之间");
                    return false;
                }
            }
        }        
        return true;
    }
    
    
    /**
     * Copies each return entry into a new CommodityItem on billInfo's commodity list, in list
     * order. A null or empty list adds nothing.
     */
    public void PrintReturnCommodityInfo(List<ContentValues> mCommodityInfo, BillItem billInfo) {
        if (mCommodityInfo == null || mCommodityInfo.size() == 0) return;
        int nSize = mCommodityInfo.size();
        for (int j = 0; j < nSize; ++j) {
            ContentValues cv = mCommodityInfo.get(j);
            // The item is created through the bill instance, so it belongs to billInfo.
            BillItem.CommodityItem commodityItem = billInfo.new CommodityItem();
            // Each entry must hold a commodity id, because unboxing a missing value throws.
            int nCommodityID = cv.getAsInteger(MsgBackCommodityColumns.TABLE_COMMODITYID);
            String strBigPrice = cv.getAsString(MsgBackCommodityColumns.TABLE_BIGPRICE);
            String strSmallPrice = cv.getAsString(MsgBackCommodityColumns.TABLE_SMALLPRICE);
            String strBigNum = cv.getAsString(MsgBackCommodityColumns.TABLE_BIGNUM);
            String strSmallNum = cv.getAsString(MsgBackCommodityColumns.TABLE_SMALLNUM);
            String strProductCode = cv.getAsString(MsgBackCommodityColumns.TABLE_CODE);
            String strProductDate = cv.getAsString(MsgBackCommodityColumns.TABLE_PRODUCT_DATE);
            // Missing values become empty strings, so the bill item never gets a null field from
            // here.
            if (strBigPrice == null) strBigPrice = "";
            if (strSmallPrice == null) strSmallPrice = "";
            if (strBigNum == null) strBigNum = "";
            if (strSmallNum == null) strSmallNum = "";
            if (strProductCode == null) strProductCode = "";
            if (strProductDate == null) strProductDate = "";
            commodityItem.setCommodityId(nCommodityID);
            commodityItem.setBatch(strProductCode);
            commodityItem.setProductDate(strProductDate);
            commodityItem.setBigPrice(strBigPrice);
            commodityItem.setSmallPrice(strSmallPrice);
            commodityItem.setBigNum(strBigNum);
            commodityItem.setSmallNum(strSmallNum);
            // Returned goods are never marked as gifts. The reason and isstore are not copied onto
            // the bill item.
            commodityItem.setIsGift(false);
            
            billInfo.getCommodityList().add(commodityItem);
        }
    }
    /**
     * Returns a raw cursor that the caller must close. The selection is used as given, so a null
     * selection returns rows from every visit, not just the current one.
     */
    public Cursor getCursorBackCommodityTable(boolean distinct, String selection, String[] selectionArgs) {
        return mSQLiteDatabase.query(distinct, TABLE_WORK_BACKCOMMODITY, null,
                selection, selectionArgs, null, null, null, null);
    }
    
    
    /**
     * True when the current visit has a return row for the commodity.
     */
    public boolean isCommodityHasBack(int commodityId) {
        boolean result = false;
        // Unlike the other readers, this query is not wrapped in try/catch, so a query exception
        // reaches the caller.
        Cursor cur = mSQLiteDatabase.query(true, TABLE_WORK_BACKCOMMODITY, null,
                MsgBackCommodityColumns.TABLE_COMMODITYID + "=? and " + MsgBackCommodityColumns.TABLE_VISITID + "=?",
                new String[] { Integer.toString(commodityId), PrefsSys.getVisitId() }, null, null, null, null);
        if (cur != null) {
            if (cur.getCount() > 0) {
                result = true;
            }
            // The cursor is closed before the result is returned, whatever the count.
            cur.close();
        }
        return result;
    }
    
   /**
    * Column names for the table. _ID comes from BaseColumns, and the code constant maps to the
    * column named productcode.
    */
   public interface MsgBackCommodityColumns extends BaseColumns {
       public static final String TABLE_VISITID = "visitid";
       public static final String TABLE_SHOPID = "shopid";
       public static final String TABLE_COMMODITYID = "commodityid";
       public static final String TABLE_BIGNUM = "bignum";
       public static final String TABLE_SMALLNUM = "smallnum";
       public static final String TABLE_CODE = "productcode";
       public static final String TABLE_PRODUCT_DATE = "productdate";
       public static final String TABLE_BIGPRICE = "bigprice";
       public static final String TABLE_SMALLPRICE = "smallprice";
       public static final String TABLE_BACKREASON = "backreason";
       public static final String TABLE_ISSTORE = "isstore"; 
   }


}
