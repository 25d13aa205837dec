/*
 * Stores the daily outbound and target quantities in one SQLite table, one row per commodity per
 * visit, together with shop id and sort id. A lazily created shared instance offers three
 * operations: save, which updates or inserts keyed on commodity id and visit id; delete by the
 * same key; and a read of all rows of a visit into OutAndTargetInfo objects. The edit page reads
 * and saves through it on each keystroke, and the summary page lists and deletes through it.
 */
package com.zenvotec.crm.memomanage;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

/**
 * 每日贡献量（出库量与目标量）DB
 * 
 */
public class OutAndTargetDb extends DBTableManager {
    //每日贡献量
    public static final String CREATE_TABLE_WORK_OUTANDTARGET = "CREATE TABLE  IF NOT EXISTS "+ OutAndTargetDb.TABLE_WORK_OUTANDTARGET
        + " (_id INTEGER PRIMARY KEY,"
    	+ OutAndTargetColumns.TABLE_VISITID + " TEXT,"
        + OutAndTargetColumns.TABLE_SHOPID  + " INTEGER,"
        + OutAndTargetColumns.TABLE_SORTID + " INTEGER,"
        + OutAndTargetColumns.TABLE_COMMODITYID+ " INTEGER,"
        + OutAndTargetColumns.TABLE_OUT + " INTEGER,"
        + OutAndTargetColumns.TABLE_TARGET + " INTEGER)";
    
    //每日贡献量列定义
    public interface OutAndTargetColumns extends BaseColumns {
    	public static final String TABLE_VISITID = "visitid";       
        public static final String TABLE_SHOPID = "shopid"; 
        public static final String TABLE_SORTID = "sortid"; 
        public static final String TABLE_COMMODITYID = "commodityid";   
        public static final String TABLE_OUT = "out";            
        public static final String TABLE_TARGET = "target";   
    }
    
    /**
     * Declared after the CREATE TABLE text that uses it; both are compile-time constants, so the
     * table name is already in place when that text is built.
     */
    public static final String TABLE_WORK_OUTANDTARGET = "table_work_outandtarget";
    
    /**
     * Shared instance created on the first getInstance call; clearInstance drops it so the next
     * call builds a fresh one.
     */
    private static OutAndTargetDb mInstance = null;
    /**
     * 获取实例
     * 
     * @return OutAndTargetDb实例
     */
    public static OutAndTargetDb getInstance() {
        if (mInstance == null) {
        	mInstance = new OutAndTargetDb();
        }
        return mInstance;
    }

    public void clearInstance() {
        if (mInstance != null) {
        	mInstance = null;
        }
    }
    
    /**
     * description：保存每日贡献量
     * 
     * @param form 每日贡献量数据
     */
	public void saveOutAndTarget(OutAndTargetInfo form) {
        // A null form is ignored and nothing is written.
        if (form == null) {
            return;
        }
        // All six columns are written on every save, so an update replaces both quantities with
        // the form's values; callers must pass a form that already carries the quantity they are
        // not changing.
        ContentValues cv = new ContentValues();
        cv.put(OutAndTargetColumns.TABLE_VISITID, form.getVisitId()); 
        cv.put(OutAndTargetColumns.TABLE_SHOPID, Integer.valueOf(form.getShopId()));
        cv.put(OutAndTargetColumns.TABLE_SORTID, Integer.valueOf(form.getSortId()));
        cv.put(OutAndTargetColumns.TABLE_COMMODITYID, Integer.valueOf(form.getCommodityId()));
        cv.put(OutAndTargetColumns.TABLE_OUT, Integer.valueOf(form.getOut()));
        cv.put(OutAndTargetColumns.TABLE_TARGET, Integer.valueOf(form.getTarget()));

        // 已存在则更新，否则新增
        if (DBUtils.getInstance().isExistbyIdAndStr(TABLE_WORK_OUTANDTARGET, OutAndTargetColumns.TABLE_COMMODITYID, form.getCommodityId(), 
        		OutAndTargetColumns.TABLE_VISITID, form.getVisitId())) {
        	// Existence is checked on the commodity id plus visit id pair; a matching row is
        	// updated in place, otherwise a new row is added, so saves through this method keep
        	// one row per pair.
        	DBUtils.getInstance().updateTable(TABLE_WORK_OUTANDTARGET, cv, OutAndTargetColumns.TABLE_COMMODITYID, Integer.valueOf(form.getCommodityId()), 
            		OutAndTargetColumns.TABLE_VISITID, form.getVisitId());
        } else {
            DBUtils.getInstance().AddData(cv, TABLE_WORK_OUTANDTARGET);
        }
    }
	
	/**
     * description：删除每日贡献量
     * 
     * @param commodityId 商品ID
     * @param visitId 拜访ID
     */
	public void deleteOutAndTarget(int commodityId, String visitId) {
		// Removes rows matching both commodity id and visit id; rows of other visits for the same
		// commodity stay.
		DBUtils.getInstance().DeleteDataByCondition(TABLE_WORK_OUTANDTARGET, OutAndTargetColumns.TABLE_COMMODITYID, 
				commodityId, OutAndTargetColumns.TABLE_VISITID, visitId);
    }
	
	/**
     * description:获取每日贡献量列表
     * 
     * @param visitId 拜访ID
     * @return 数据列表
     */
    public ArrayList<OutAndTargetInfo> getOutAndTargetList(String visitId) {
    	ArrayList<OutAndTargetInfo> list = new ArrayList<OutAndTargetInfo>();
        // Distinct query over all columns for the given visit id, passed as a bound argument to
        // the placeholder; because _id is among the columns, every stored row still comes back.
        Cursor c = this.mSQLiteDatabase.query(true,
        		TABLE_WORK_OUTANDTARGET, null, OutAndTargetColumns.TABLE_VISITID
                + " =? " , new String[] { visitId }, null, null, null, null);

        // A null or empty cursor yields an empty list, never null.
        if ((c != null) && (c.getCount() > 0)) {
            c.moveToFirst();
            do {
            	OutAndTargetInfo item = new OutAndTargetInfo();
            	item.setVisitId(c.getString(c
                        .getColumnIndex(OutAndTargetColumns.TABLE_VISITID)));
            	item.setShopId(c.getInt(c
                        .getColumnIndex(OutAndTargetColumns.TABLE_SHOPID)));
            	item.setCommodityId(c.getInt(c
                        .getColumnIndex(OutAndTargetColumns.TABLE_COMMODITYID)));
            	item.setSortId(c.getInt(c
                        .getColumnIndex(OutAndTargetColumns.TABLE_SORTID)));
            	item.setOut(c.getInt(c
                        .getColumnIndex(OutAndTargetColumns.TABLE_OUT)));
            	item.setTarget(c.getInt(c
                        .getColumnIndex(OutAndTargetColumns.TABLE_TARGET)));
            	list.add(item);
            } while (c.moveToNext());
        }
        // The cursor is closed on both paths before the list is returned.
        if(c != null){
        	c.close();
        }
        return list;
	}
}
