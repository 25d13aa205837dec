/*
 * Keeps the competitor records entered during visits in one SQLite table, with rows matched by
 * commodity id plus the current visit id taken from PrefsSys. saveOrderData inserts or updates a
 * row, deleteOrderData removes it, and getOrderData loads one commodity's rows into a caller's
 * map, using a blank default row when none exist. The two fill methods list every row of the
 * current visit, either as ContentValues for editing or as display rows of strings.
 * isHaveRecodeByBrandId reports whether a given visit holds any row for a brand.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.basicinfo.CompetitionDB;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompetitionRecordDB extends DBTableManager {
	/**商品竞品表*/
	public static final String TABLE_WORK_COMPETITIONRECORD = "table_work_competitionrecord";
	
	/** 竞品记录表字段 */
	public interface MsgCompetitionRecordColumns extends BaseColumns {
		/** 拜访ID */
		public static final String TABLE_VISITID = "visitid";
		
		/** 商店id */
		public static final String TABLE_SHOPID = "shopid";
		
		/** 商品id */
		public static final String TABLE_COMMODITYID = "commodityid";
		
		/** 品牌ID */
		public static final String TABLE_BRANDID = "brandid";
		
		/** 促销*/
		public static final String TABLE_PROMOTIONTYPE = "promotiontype";
		
		/** 陈列*/
		public static final String TABLE_DISPLAY_TYPE = "display_type";
		
		/** 备注*/
		public static final String TABLE_MEMO = "memo";
		
		/** 零售价 */
		public static final String TABLE_PRICE = "price";
	}
	

	/**
	 * Visit id and the price, promotion, display and memo fields are stored as TEXT, while shop,
	 * commodity and brand ids are INTEGER.
	 */
	public static final String CREATE_TABLE_WORK_COMPETITIONRECORD = "CREATE TABLE IF NOT EXISTS " + TABLE_WORK_COMPETITIONRECORD + " ("
	+ MsgCompetitionRecordColumns._ID + " INTEGER PRIMARY KEY,"
	+ MsgCompetitionRecordColumns.TABLE_VISITID + " TEXT,"
	+ MsgCompetitionRecordColumns.TABLE_SHOPID + " INTEGER,"
	+ MsgCompetitionRecordColumns.TABLE_COMMODITYID + " INTEGER,"
	+ MsgCompetitionRecordColumns.TABLE_BRANDID + " INTEGER,"
	+ MsgCompetitionRecordColumns.TABLE_PROMOTIONTYPE + " TEXT,"
	+ MsgCompetitionRecordColumns.TABLE_DISPLAY_TYPE + " TEXT,"
	+ MsgCompetitionRecordColumns.TABLE_MEMO + " TEXT,"
	+ MsgCompetitionRecordColumns.TABLE_PRICE + " TEXT" + 
	" )";
	
	private static CompetitionRecordDB mInstance;
	
	/**
	 * Created lazily on the first call; after clearInstance, the next call builds a new instance.
	 */
	public static CompetitionRecordDB getInstance() {
		if (mInstance == null) {
			mInstance = new CompetitionRecordDB();
		}
		return mInstance;
	}
	
	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

    /**
     * 保存商品竞争品数据
     * @param cv                值
     */
    public void saveOrderData(ContentValues cv) {
		// A record with a null or empty price is skipped entirely, so no insert happens and any
		// existing row is left unchanged.
		String bigprice = cv.getAsString(MsgCompetitionRecordColumns.TABLE_PRICE);
		if(bigprice == null || bigprice.length() == 0)
		{
			return;
		}
		
		// cv must carry a commodity id, because unboxing a missing value throws.
		int commodityID = cv.getAsInteger(MsgCompetitionRecordColumns.TABLE_COMMODITYID);
		
		ContentValues resultcv = new ContentValues();
		
		resultcv.put(MsgCompetitionRecordColumns.TABLE_PRICE, bigprice);
		resultcv.put(MsgCompetitionRecordColumns.TABLE_COMMODITYID, commodityID);
		resultcv.put(MsgCompetitionRecordColumns.TABLE_MEMO, 
				cv.getAsString(MsgCompetitionRecordColumns.TABLE_MEMO));
		resultcv.put(MsgCompetitionRecordColumns.TABLE_BRANDID, 
				cv.getAsInteger(MsgCompetitionRecordColumns.TABLE_BRANDID));
		resultcv.put(MsgCompetitionRecordColumns.TABLE_PROMOTIONTYPE, 
				cv.getAsString(MsgCompetitionRecordColumns.TABLE_PROMOTIONTYPE));
		resultcv.put(MsgCompetitionRecordColumns.TABLE_DISPLAY_TYPE, 
				cv.getAsString(MsgCompetitionRecordColumns.TABLE_DISPLAY_TYPE));
		// The visit id always comes from preferences, never from cv, so the row belongs to the
		// current visit.
		resultcv.put(MsgCompetitionRecordColumns.TABLE_VISITID, PrefsSys.getVisitId());
		resultcv.put(MsgCompetitionRecordColumns.TABLE_SHOPID, 
				cv.getAsInteger(MsgCompetitionRecordColumns.TABLE_SHOPID));
		
		// Inserts or updates by commodity id and visit id; saving commodity 12 twice in one visit
		// updates the first row instead of adding a second.
		if (DBUtils.getInstance().isExistbyIdAndStr(TABLE_WORK_COMPETITIONRECORD, 
				MsgCompetitionRecordColumns.TABLE_COMMODITYID, 
				commodityID,MsgCompetitionRecordColumns.TABLE_VISITID,PrefsSys.getVisitId())) {
			mSQLiteDatabase.update(TABLE_WORK_COMPETITIONRECORD,
					resultcv,MsgCompetitionRecordColumns.TABLE_COMMODITYID + "=?"
					+ " and " + MsgCompetitionRecordColumns.TABLE_VISITID + " = ?",
					new String[]{Integer.toString(commodityID), PrefsSys.getVisitId()});
		}else{
			DBUtils.getInstance().AddData(resultcv, TABLE_WORK_COMPETITIONRECORD);
		}
	}
    
    /**
     * Does nothing for null; otherwise it deletes the current visit's rows for that commodity id.
     */
    public void deleteOrderData(ContentValues cv){
        if (null != cv){
    	    int commodityID = cv.getAsInteger(MsgCompetitionRecordColumns.TABLE_COMMODITYID);
    	    DBUtils.getInstance().DeleteDataByCondition(TABLE_WORK_COMPETITIONRECORD,MsgCompetitionRecordColumns.TABLE_COMMODITYID,
    			    commodityID,MsgCompetitionRecordColumns.TABLE_VISITID,PrefsSys.getVisitId());
    	}
    }
   
	/**
	 * 获取竞品记录数据
	 * @param mSecondNameMap
	 * @param commodityType
	 * @param commodityID
	 * @param shopId
	 */
    public void getOrderData(HashMap<Integer, List<ContentValues>> mSecondNameMap, 
    		int commodityType, int commodityID, int shopId) {
		// The list built here replaces whatever the map held under commodityType.
		List<ContentValues> listArray = new ArrayList<ContentValues>();
		Cursor cur = null;	
		try {
			cur= mSQLiteDatabase.query(true, TABLE_WORK_COMPETITIONRECORD, null,
					MsgCompetitionRecordColumns.TABLE_COMMODITYID + "=?"
					+ " and " + MsgCompetitionRecordColumns.TABLE_VISITID + "=?",
					new String[]{Integer.toString(commodityID),PrefsSys.getVisitId()}, null, null, null, null);
		} catch (Exception e) {
			// 查询失败时 cur 为 null，按无记录处理
		}

		// Each stored row becomes one entry; the commodity id comes from the argument, not from
		// the column.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				ContentValues childValues = new ContentValues();
				childValues.put(MsgCompetitionRecordColumns.TABLE_COMMODITYID,commodityID);
				childValues.put(MsgCompetitionRecordColumns.TABLE_SHOPID, 
						cur.getInt(cur.getColumnIndex(MsgCompetitionRecordColumns.TABLE_SHOPID)));
				childValues.put(MsgCompetitionRecordColumns.TABLE_BRANDID, 
						cur.getString(cur.getColumnIndex(MsgCompetitionRecordColumns.TABLE_BRANDID)));
				childValues.put(MsgCompetitionRecordColumns.TABLE_PROMOTIONTYPE, 
						cur.getString(cur.getColumnIndex(MsgCompetitionRecordColumns.TABLE_PROMOTIONTYPE)));
				childValues.put(MsgCompetitionRecordColumns.TABLE_DISPLAY_TYPE, 
						cur.getString(cur.getColumnIndex(MsgCompetitionRecordColumns.TABLE_DISPLAY_TYPE)));
				childValues.put(MsgCompetitionRecordColumns.TABLE_PRICE, 
						cur.getString(cur.getColumnIndex(MsgCompetitionRecordColumns.TABLE_PRICE)));	
				childValues.put(MsgCompetitionRecordColumns.TABLE_MEMO, 
						cur.getString(cur.getColumnIndex(MsgCompetitionRecordColumns.TABLE_MEMO)));
				listArray.add(childValues);	
			} while (cur.moveToNext());
		}else {
			// With no stored row, or a failed query, one default entry is added with the given
			// shopId, the brand taken from the commodity's getPId and empty text fields, so the
			// caller always gets at least one entry.
			ContentValues childValues = new ContentValues();
			childValues.put(MsgCompetitionRecordColumns.TABLE_COMMODITYID,commodityID);
			childValues.put(MsgCompetitionRecordColumns.TABLE_SHOPID, shopId);
			childValues.put(MsgCompetitionRecordColumns.TABLE_BRANDID, 
					CompetitionDB.getInstance().getCompetitionCommodityInfoById(commodityID).getPId());
			childValues.put(MsgCompetitionRecordColumns.TABLE_PROMOTIONTYPE, "");
			childValues.put(MsgCompetitionRecordColumns.TABLE_DISPLAY_TYPE, "");
			childValues.put(MsgCompetitionRecordColumns.TABLE_PRICE, "");
			childValues.put(MsgCompetitionRecordColumns.TABLE_MEMO, "");
			listArray.add(childValues);
		}
		if (cur != null) {
			cur.close();
		}
		mSecondNameMap.put(commodityType, listArray);
	}

	/**
	 * 填写竞品记录表数据
	 * @param mStockInfo	//竞品记录表中的数据
	 */
	public int fillCheckStoreDate(List<ContentValues> mStockInfo) {
		// Clears the caller's list first, so the result replaces its old contents. Rows with
		// commodity id 0 are skipped and not counted; three rows with one of them at id 0 give a
		// list of two and a return of 2.
		Cursor cur = null;
		int num = 0;
		mStockInfo.clear();
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_COMPETITIONRECORD, null,
					MsgCompetitionRecordColumns.TABLE_VISITID + "=?",new String[]{PrefsSys.getVisitId()},
					null, null, null, null);
		} catch (Exception e) {
			// 查询失败时 cur 为 null，按无记录处理
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				ContentValues cv = new ContentValues();
				int commodityID = cur.getInt(cur.getColumnIndex(MsgCompetitionRecordColumns.TABLE_COMMODITYID));
				String memo = cur.getString(cur.getColumnIndex(MsgCompetitionRecordColumns.TABLE_MEMO));
				String promotepe = cur.getString(cur.getColumnIndex(MsgCompetitionRecordColumns.TABLE_PROMOTIONTYPE));
				if (commodityID != 0) {
					String bigprice = cur.getString(cur.getColumnIndex(MsgCompetitionRecordColumns.TABLE_PRICE));

					cv.put(MsgCompetitionRecordColumns.TABLE_COMMODITYID, commodityID);
					cv.put(MsgCompetitionRecordColumns.TABLE_MEMO, memo);
					cv.put(MsgCompetitionRecordColumns.TABLE_PROMOTIONTYPE, promotepe);
					cv.put(MsgCompetitionRecordColumns.TABLE_DISPLAY_TYPE, cur.getString(cur.getColumnIndex(MsgCompetitionRecordColumns.TABLE_DISPLAY_TYPE)));
					cv.put(MsgCompetitionRecordColumns.TABLE_PRICE, bigprice);
					cv.put(MsgCompetitionRecordColumns.TABLE_BRANDID, cur.getInt(cur.getColumnIndex(MsgCompetitionRecordColumns.TABLE_BRANDID)));
					
					num++;
					mStockInfo.add(cv);
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return num;
	}
	
	/**
	 * 填写竞品记录表数据
	 * @param mContentValues	// 竞品ContentValues
	 * @param mTableData		// 竞品二维数组
	 */
	public int fillCheckStoreData(List<ContentValues> mContentValues, ArrayList<ArrayList<String>> mTableData) {
		// Appends to both lists without clearing them. For each row with a nonzero commodity id,
		// it adds a ContentValues holding only that id and, at the same index, five display
		// strings: brand plus commodity name, price, promotion, display and memo.
		Cursor cur = null;
		int num = 0;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_COMPETITIONRECORD, null,
					MsgCompetitionRecordColumns.TABLE_VISITID + "= ?",new String[]{PrefsSys.getVisitId()},
					null, null, null, null);
		} catch (Exception e) {
			// 查询失败时 cur 为 null，按无记录处理
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				ContentValues cv = new ContentValues();
				ArrayList<String> dataArray = new ArrayList<String>();

				int commodityID = cur.getInt(cur.getColumnIndex(MsgCompetitionRecordColumns.TABLE_COMMODITYID));
				if (commodityID != 0) {
					num++;

					cv.put(MsgCompetitionRecordColumns.TABLE_COMMODITYID, commodityID);
					// Brand name and commodity name are joined with no separator.
					String data = CompetitionDB.getInstance().getCompetitionBrandNameById(
							cur.getInt(cur.getColumnIndex(MsgCompetitionRecordColumns.TABLE_BRANDID)))
							+ CompetitionDB.getInstance().getCompetitionCommodityNameById(commodityID);
					dataArray.add(data);
					String bigprice = cur.getString(cur.getColumnIndex(MsgCompetitionRecordColumns.TABLE_PRICE));
					dataArray.add(bigprice);
					data = cur.getString(cur.getColumnIndex(MsgCompetitionRecordColumns.TABLE_PROMOTIONTYPE));
					dataArray.add(data);
					data = cur.getString(cur.getColumnIndex(MsgCompetitionRecordColumns.TABLE_DISPLAY_TYPE));
					dataArray.add(data);
					data = cur.getString(cur.getColumnIndex(MsgCompetitionRecordColumns.TABLE_MEMO));
					dataArray.add(data);

					mContentValues.add(cv);
					mTableData.add(dataArray);
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return num;
	}
	
	/**
	 * 该拜访中是否存在指定品牌的竞品记录
	 * @param brandId	//品牌ID
	 * @param visitId	//拜访ID
	 */
	public boolean isHaveRecodeByBrandId(int brandId, String visitId) {
		// Returns true when at least one row matches the visit id and brand id; the cursor is
		// closed on both paths, and a failed query gives false.
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_COMPETITIONRECORD, null,
					MsgCompetitionRecordColumns.TABLE_VISITID + "= ?" + "and " + 
					MsgCompetitionRecordColumns.TABLE_BRANDID + "=?",
					new String[]{visitId, Integer.toString(brandId)},
					null, null, null, null);
		} catch (Exception e) {
			// 查询失败时 cur 为 null，按无记录处理
		}
		if (cur != null && cur.getCount() > 0) {
			cur.close();
			return true;
		}
		if (cur != null) {
			cur.close();
		}
		return false;
	}

}
