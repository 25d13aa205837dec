/*
 * Reads and writes rows of the WorkLyCalculator table through the shared DBUtils helper, one row
 * per pair of visit id and step id. saveCalculatorItem inserts or updates that row,
 * getCalculatorItem maps it back into a WorkLyCalculator, and delCalculatorItem removes it. A
 * lazily created single instance serves all callers until clearInstance drops it.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBUtils;

public class LyCalculatorDB {
    private static LyCalculatorDB mInstance;
    public static final String TABLE_WORK_LY_CALCULATOR = "WorkLyCalculator";
    
    /**
     * Builds the instance on first use; after clearInstance the next call builds a new one.
     */
    public static LyCalculatorDB getInstance() {
        if(mInstance == null) {
        	mInstance = new LyCalculatorDB();
        }
        return mInstance;
    }
    
    /**
     * Column names of the table; _ID and _COUNT come from BaseColumns.
     */
    public interface LyCalculatorColumns extends BaseColumns{
        /** 拜访id  */
        final static String TABLE_VISITID       = "visitid";
        /** 客户  */
        final static String TABLE_SHOPID        = "shopid";
        /** 步骤id   */
        final static String TABLE_STEPID        = "stepid";
        /** 输入   */
        final static String TABLE_INPUT         = "input";
        final static String TABLE_ITEM         = "item";
        final static String TABLE_VALUE       = "value";
    }
    
    public void clearInstance() {
        if(mInstance != null) {
        	mInstance = null;
        }
    }
    
    /**
     * The row is matched by visit id and step id only, so saving the same pair twice overwrites
     * input, unit, value and shop id instead of adding a row.
     */
    public void saveCalculatorItem(WorkLyCalculator item) {
        ContentValues cv = new ContentValues();
        cv.put(LyCalculatorColumns.TABLE_VISITID, item.getVisitid());
        cv.put(LyCalculatorColumns.TABLE_SHOPID, item.getShopid());
        cv.put(LyCalculatorColumns.TABLE_STEPID, item.getStepid());
        cv.put(LyCalculatorColumns.TABLE_INPUT, item.getInput());
        cv.put(LyCalculatorColumns.TABLE_ITEM, item.getItem());
        cv.put(LyCalculatorColumns.TABLE_VALUE, item.getValue());
        if (DBUtils.getInstance().isExist(TABLE_WORK_LY_CALCULATOR,
                        LyCalculatorColumns.TABLE_VISITID, item.getVisitid(), 
                        LyCalculatorColumns.TABLE_STEPID,
                        item.getStepid())) {
                DBUtils.getInstance().update(TABLE_WORK_LY_CALCULATOR, cv, LyCalculatorColumns.TABLE_VISITID,
                                item.getVisitid(),  LyCalculatorColumns.TABLE_STEPID,
                                item.getStepid());
        } else {
                DBUtils.getInstance().AddData(cv, TABLE_WORK_LY_CALCULATOR);
        }
    }
    
    /**
     * The step id is turned into a string because the selection arguments are all strings.
     */
    public void delCalculatorItem(String mVisitid, int mStepid){
        DBUtils.getInstance().delete(
                TABLE_WORK_LY_CALCULATOR,
                LyCalculatorColumns.TABLE_VISITID + "=? and " + LyCalculatorColumns.TABLE_STEPID + " =?",
                new String[]{mVisitid, String.valueOf(mStepid)});
    }
    
    /**
     * Returns null when no row matches; with several matching rows only the first one the cursor
     * returns is mapped. The cursor is closed in every case before returning.
     */
    public WorkLyCalculator getCalculatorItem(String mVisitid, int mStepid) {
        WorkLyCalculator item = null;
        Cursor cur = null;
        cur = DBUtils.getInstance().query(true, TABLE_WORK_LY_CALCULATOR, null,
                        LyCalculatorColumns.TABLE_VISITID + "=? and " + LyCalculatorColumns.TABLE_STEPID + " =?",
                        new String[] { mVisitid, String.valueOf(mStepid)}, null, null, null, null);
        
        if(cur != null && cur.getCount() > 0) {
        	item = new WorkLyCalculator();
        	cur.moveToFirst();
            item.setVisitid(cur.getString(cur.getColumnIndex(LyCalculatorColumns.TABLE_VISITID)));
            item.setShopid(cur.getInt(cur.getColumnIndex(LyCalculatorColumns.TABLE_SHOPID)));
            item.setStepid(cur.getInt(cur.getColumnIndex(LyCalculatorColumns.TABLE_STEPID)));
            item.setInput(cur.getString(cur.getColumnIndex(LyCalculatorColumns.TABLE_INPUT)));
            item.setItem(cur.getString(cur.getColumnIndex(LyCalculatorColumns.TABLE_ITEM)));
            item.setValue(cur.getString(cur.getColumnIndex(LyCalculatorColumns.TABLE_VALUE)));
        }
        if(cur != null) {
        	cur.close();
        }
        return item;
    }
}
