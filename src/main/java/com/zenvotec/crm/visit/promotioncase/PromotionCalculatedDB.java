/*
 * Stores the results of promotion calculations for the current visit in two SQLite tables and
 * reads them back: one table holds the order lines a promotion has used, the other holds the gifts
 * it grants. Every query and write is scoped by the visit ID from PrefsSys, and all but one are
 * also scoped by an integer type column, so rows of different types for the same visit stay apart.
 * The save methods upsert one row per type, visit, promotion and commodity (or gift name), and the
 * cancel methods delete those rows again. The read methods turn cursor rows into ContentValues
 * maps or lists keyed by commodity ID. getRemainedCommodityOrder subtracts the used quantities
 * from the stock lines supplied by AdviceOrderDB to give what is left on the order.
 */
package com.zenvotec.crm.visit.promotioncase;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 已经计算的促销活动信息 */
@SuppressLint("UseSparseArrays")
public class PromotionCalculatedDB extends DBTableManager {
	
	/**
	 * Holds one row per commodity that a promotion used from the order, with its big and small
	 * unit counts and prices.
	 */
	public static final String TABLE_WORK_COMMODITYORDER = "table_work_commodityorder";
	/**
	 * Holds one row per gift a promotion grants; stock gifts carry a real commodity ID, while
	 * gifts given as free text are stored with commodity ID 0 and identified by name.
	 */
	public static final String TABLE_WORK_GIFTSORDER = "table_work_giftsorder";

    /**
     * Column names for the order-line table; the string values are the real SQLite column names,
     * and they are also the keys put into and read from ContentValues.
     */
    public interface CommodityOrderColumns extends BaseColumns {
        public static final String TABLE_PROMOTIONID = "pronotionid";
        public static final String TABLE_VISITID = "visitid";
        public static final String TABLE_SHOPID = "shopid";
        public static final String TABLE_COMMODITYID = "commodityid";
        public static final String TABLE_BIGNUM = "bignum";
        /**
         * ContentValues keys are case-sensitive, so this "smallNum" key and the lowercase
         * "smallnum" key used elsewhere in this class are different entries in a ContentValues,
         * even though SQLite matches the column name itself without regard to case.
         */
        public static final String TABLE_SMALLNUM = "smallNum";
        public static final String TABLE_BIGPRICE = "bigPrice";
        public static final String TABLE_SMALLPRICE = "smallPrice";
    	public static final String TABLE_TYPE = "type";
    }
    /**
     * Counts are INTEGER columns while prices are TEXT; the read methods fetch counts with
     * getString and convert them with GpsUtils.strToInt when they need arithmetic.
     */
    public static final String CREATE_TABLE_WORK_COMMODITYORDER = "CREATE TABLE  IF NOT EXISTS " 
    		+ TABLE_WORK_COMMODITYORDER + " ("
    		+ CommodityOrderColumns._ID + " INTEGER PRIMARY KEY,"
    		+ CommodityOrderColumns.TABLE_PROMOTIONID + " INTEGER,"
    		+ CommodityOrderColumns.TABLE_VISITID + " TEXT,"
    		+ CommodityOrderColumns.TABLE_SHOPID + " INTEGER,"
    		+ CommodityOrderColumns.TABLE_COMMODITYID + " INTEGER,"
    		+ CommodityOrderColumns.TABLE_BIGNUM + " INTEGER,"
    		+ CommodityOrderColumns.TABLE_SMALLNUM + " INTEGER,"
    		+ CommodityOrderColumns.TABLE_BIGPRICE + " TEXT,"
    		+ CommodityOrderColumns.TABLE_TYPE + " INTEGER,"
    		+ CommodityOrderColumns.TABLE_SMALLPRICE + " TEXT)";
    
    /**
     * Besides the order-line fields, the gift table keeps the gift mode, the free-text name and
     * count used for gifts without a commodity, the multiple passed to the save methods, and
     * batch, date and money fields that no method in this class writes.
     */
    public interface GiftsOrderColumns extends BaseColumns {
        public static final String TABLE_PROMOTIONID = "pronotionid";
        public static final String TABLE_VISITID = "visitid";
        public static final String TABLE_SHOPID = "shopid";
        public static final String TABLE_GIFTTYPE = "gifttype";
        public static final String TABLE_COMMODITYID = "commodityid";
        public static final String TABLE_BIGNUM = "bignum";
        public static final String TABLE_SMALLNUM = "smallNum";
        public static final String TABLE_BIGPRICE = "bigPrice";
        public static final String TABLE_SMALLPRICE = "smallPrice";
        public static final String TABLE_COMMODITYNAME = "commdityname";
        public static final String TABLE_COMMODITYNUM = "commditynum";
        public static final String TABLE_MULTIPLE = "multiple";
		public static final String TABLE_DATE = "date";
		public static final String TABLE_BATCH = "batch";
    	public static final String TABLE_TYPE = "type";
		public static final String TABLE_MONNEY = "monney";
    }
    /**
     * multiple is declared TEXT, but getExecutedPolicyIds reads it with getInt, which relies on
     * SQLite converting the stored text to a number.
     */
    public static final String CREATE_TABLE_WORK_GIFTSORDER = "CREATE TABLE  IF NOT EXISTS " 
    		+ TABLE_WORK_GIFTSORDER + " ("
    		+ GiftsOrderColumns._ID + " INTEGER PRIMARY KEY,"
    		+ GiftsOrderColumns.TABLE_PROMOTIONID + " INTEGER,"
    		+ GiftsOrderColumns.TABLE_VISITID + " TEXT,"
    		+ GiftsOrderColumns.TABLE_SHOPID + " INTEGER,"
    		+ GiftsOrderColumns.TABLE_GIFTTYPE + " INTEGER,"
    		+ GiftsOrderColumns.TABLE_COMMODITYID + " INTEGER,"
    		+ GiftsOrderColumns.TABLE_BIGNUM + " INTEGER,"
    		+ GiftsOrderColumns.TABLE_SMALLNUM + " INTEGER,"
    		+ GiftsOrderColumns.TABLE_BIGPRICE + " TEXT,"
    		+ GiftsOrderColumns.TABLE_SMALLPRICE + " TEXT,"
    		+ GiftsOrderColumns.TABLE_COMMODITYNAME + " TEXT,"
    		+ GiftsOrderColumns.TABLE_COMMODITYNUM + " TEXT,"
    		+ GiftsOrderColumns.TABLE_MULTIPLE + " TEXT,"
    		+ GiftsOrderColumns.TABLE_DATE + " TEXT,"
    		+ GiftsOrderColumns.TABLE_BATCH + " TEXT,"
    		+ GiftsOrderColumns.TABLE_TYPE + " INTEGER,"
    		+ GiftsOrderColumns.TABLE_MONNEY + " TEXT)";
    /**
     * Lazily created shared instance; every caller of getInstance gets the same object until
     * clearInstance resets this field.
     */
    private static PromotionCalculatedDB mInstance = null;
    /** 获取实例 */
    public static PromotionCalculatedDB getInstance(){
        // The first call constructs the instance; later calls return it as is.
        if(mInstance == null){
        	mInstance = new PromotionCalculatedDB();
        }
        return mInstance;
    }

    /** 清除实例 */
    public void clearInstance(){
        // The next getInstance call then constructs a fresh instance; the object this method is
        // called on is not itself changed.
        if(mInstance != null){
        	mInstance = null;
        }
    }
	/** 获取赠品数据，返回赠品大小单位数量 */
	public int[] getGiftData(int promotionID, Map<Integer, ArrayList<ContentValues>> giftData, int type) {
		// Index 0 receives the big-unit total and index 1 the small-unit total over all matching
		// gift rows.
		int[] realGiftNums = new int[2];
		// Distinct is requested over all columns, but because _id is the integer primary key no
		// two rows are identical, so it merges nothing.
		Cursor cursorGifts = mSQLiteDatabase.query(true, TABLE_WORK_GIFTSORDER, null,
                GiftsOrderColumns.TABLE_VISITID + "=? and " + GiftsOrderColumns.TABLE_PROMOTIONID + "=? and " + GiftsOrderColumns.TABLE_TYPE + "=?", 
                new String[] { PrefsSys.getVisitId(), String.valueOf(promotionID), String.valueOf(type) }, null, null, null, null);
		int mRealBigNum = 0;
		int mRealSmallNum = 0;
        // Rows are appended to giftData rather than replacing it, so entries already in the
        // caller's map are kept and grow. Example: two rows for commodity 5 with bignum "2"/"1"
        // and smallnum "3"/"0" leave giftData as {5: [cv, cv]} and return [3, 3].
        if (cursorGifts != null && cursorGifts.getCount() > 0) {
        	cursorGifts.moveToFirst();
        	do {
				int commodityID = cursorGifts.getInt(cursorGifts.getColumnIndex(GiftsOrderColumns.TABLE_COMMODITYID));
				String bnum = cursorGifts.getString(cursorGifts.getColumnIndex(GiftsOrderColumns.TABLE_BIGNUM));
				String snum = cursorGifts.getString(cursorGifts.getColumnIndex(GiftsOrderColumns.TABLE_SMALLNUM));
				String batch = cursorGifts.getString(cursorGifts.getColumnIndex(GiftsOrderColumns.TABLE_BATCH));
				String date = cursorGifts.getString(cursorGifts.getColumnIndex(GiftsOrderColumns.TABLE_DATE));
				ContentValues cv = new ContentValues();
				cv.put(GiftsOrderColumns.TABLE_BATCH, batch);
				cv.put(GiftsOrderColumns.TABLE_DATE, date);
				cv.put(GiftsOrderColumns.TABLE_BIGNUM, bnum);
				cv.put(GiftsOrderColumns.TABLE_SMALLNUM, snum);
				// Groups rows by commodity: the first row of a commodity creates its list, and
				// later rows for the same commodity are added to that list.
				if (giftData.containsKey(commodityID)) {
					giftData.get(commodityID).add(cv);
				} else {
					ArrayList<ContentValues> giftInfo = new ArrayList<ContentValues>();
					giftInfo.add(cv);
					giftData.put(commodityID, giftInfo);
				}
				// The totals cover every commodity of the promotion, not a single one; strToInt
				// turns the string counts into numbers.
				mRealBigNum += GpsUtils.strToInt(bnum); 
				mRealSmallNum += GpsUtils.strToInt(snum);
				
        	}while(cursorGifts.moveToNext());
        }
        // The cursor is closed whether or not rows were found; with no rows the method returns [0,
        // 0].
        if (cursorGifts != null) {
        	cursorGifts.close();
        }
        realGiftNums[0] = mRealBigNum;
        realGiftNums[1] = mRealSmallNum;
        return realGiftNums;
	}
	/** 是否存在该促销活动的赠品数据 */
	public boolean getGiftData(int promotionID, int type) {
		// Only whether a row exists matters; the cursor is closed before returning.
		boolean hasData = false;
		Cursor cursorGifts = mSQLiteDatabase.query(true, TABLE_WORK_GIFTSORDER, null,
                GiftsOrderColumns.TABLE_VISITID + "=? and " + GiftsOrderColumns.TABLE_PROMOTIONID + "=? and " + GiftsOrderColumns.TABLE_TYPE + "=?", 
                new String[] { PrefsSys.getVisitId(), String.valueOf(promotionID), String.valueOf(type) }, null, null, null, null);
        if (cursorGifts != null && cursorGifts.getCount() > 0) {
        	cursorGifts.moveToFirst();
        	hasData = true;
        }
        if (cursorGifts != null) {
        	cursorGifts.close();
        }
        return hasData;
	}
	/** 当前拜访是否存在赠品数据 */
	public boolean getGiftData() {
		// Unlike the overload above, this check ignores promotion and type and is true if the
		// current visit has any gift row at all.
		boolean hasData = false;
		Cursor cursorGifts = mSQLiteDatabase.query(true, TABLE_WORK_GIFTSORDER, null,
                GiftsOrderColumns.TABLE_VISITID + "=? ", 
                new String[] { PrefsSys.getVisitId()}, null, null, null, null);
        if (cursorGifts != null && cursorGifts.getCount() > 0) {
        	cursorGifts.moveToFirst();
        	hasData = true;
        }
        if (cursorGifts != null) {
        	cursorGifts.close();
        }
        return hasData;
	}
	/** 获取促销活动的赠品商品数据 */
	public Map<Integer, ContentValues> getCommodityData(int promotionID, int type) {
		// The map is keyed by commodity ID; if several matching rows share an ID, such as
		// free-text gifts that are all stored with ID 0, the last row read overwrites the earlier
		// ones.
		Map<Integer, ContentValues> commodityData = new HashMap<Integer, ContentValues>();
		Cursor cursorGifts = mSQLiteDatabase.query(true, TABLE_WORK_GIFTSORDER, null,
				GiftsOrderColumns.TABLE_VISITID + "=? and " + GiftsOrderColumns.TABLE_TYPE + "=? and " 
				+ GiftsOrderColumns.TABLE_PROMOTIONID + "=?", 
				new String[] { PrefsSys.getVisitId(), String.valueOf(type), String.valueOf(promotionID)}, null, null, null, null);
		if (cursorGifts != null && cursorGifts.getCount() > 0) {
			cursorGifts.moveToFirst();
			do {
				int commodityID = cursorGifts.getInt(cursorGifts.getColumnIndex(GiftsOrderColumns.TABLE_COMMODITYID));
				String bnum = cursorGifts.getString(cursorGifts.getColumnIndex(GiftsOrderColumns.TABLE_BIGNUM));
				String snum = cursorGifts.getString(cursorGifts.getColumnIndex(GiftsOrderColumns.TABLE_SMALLNUM));
				ContentValues cv = new ContentValues();
				// Each entry carries the promotion and commodity IDs along with the counts, which
				// stay as the strings read from the table.
				cv.put(GiftsOrderColumns.TABLE_PROMOTIONID, promotionID);
				cv.put(GiftsOrderColumns.TABLE_COMMODITYID, commodityID);
				cv.put(GiftsOrderColumns.TABLE_BIGNUM, bnum);
				cv.put(GiftsOrderColumns.TABLE_SMALLNUM, snum);
				commodityData.put(commodityID, cv);
			}while(cursorGifts.moveToNext());
		}
		if (cursorGifts != null) {
			cursorGifts.close();
		}
		return commodityData;
	}
	/** 获取当前shopID已经执行的促销活动 */
	@SuppressLint("UseSparseArrays")
	public Map<Integer, Integer> getExecutedPolicyIds(int shopID, int type) {
		// Maps promotion ID to its multiple; a promotion with several gift rows contributes one
		// entry, taken from the last row read.
		Map<Integer, Integer> policyMultiple = new HashMap<Integer, Integer>();
		Cursor cursorGifts = null;
		// If the query throws, the cursor stays null, the catch swallows the error, and the method
		// returns an empty map.
		try {
			cursorGifts = mSQLiteDatabase.query(true, TABLE_WORK_GIFTSORDER, null,
		                GiftsOrderColumns.TABLE_VISITID + "=? and " + GiftsOrderColumns.TABLE_SHOPID + "=? and " 
							+ GiftsOrderColumns.TABLE_TYPE + "=?", 
							new String[] { PrefsSys.getVisitId(), String.valueOf(shopID), String.valueOf(type) }, null, null, null, null);
		} catch (Exception e) {
			if (cursorGifts != null) {
				cursorGifts.close();
			}
		}
        // Only promotions with at least one gift row for this visit, shop and type appear here; a
        // promotion that saved order lines but no gifts is absent.
        if (cursorGifts != null && cursorGifts.getCount() > 0) {
        	cursorGifts.moveToFirst();
        	do {
				int promotionID = cursorGifts.getInt(cursorGifts.getColumnIndex(GiftsOrderColumns.TABLE_PROMOTIONID));
				int multiple = cursorGifts.getInt(cursorGifts.getColumnIndex(GiftsOrderColumns.TABLE_MULTIPLE));
				policyMultiple.put(promotionID, multiple);
        	}while(cursorGifts.moveToNext());
        }
        if (cursorGifts != null) {
        	cursorGifts.close();
        }
        return policyMultiple;
	}
	
	/** 获取已经计算的order订单数据 */
	public void getCaculatedCommodityOrder(Map<Integer, ContentValues> mCaculatedCommodity, int type) {
		// Fills the caller's map, keyed by commodity ID, with the quantity of each commodity used
		// across all promotions of the current visit and type.
		Cursor cursorCommodity = null;
		try {
			cursorCommodity = mSQLiteDatabase.query(true, TABLE_WORK_COMMODITYORDER, null,
					CommodityOrderColumns.TABLE_VISITID + "=? and " + CommodityOrderColumns.TABLE_TYPE + "=?", 
					new String[] { PrefsSys.getVisitId(), String.valueOf(type)}, null, null, null, null);
		} catch (Exception e) {
			if (cursorCommodity != null) {
				cursorCommodity.close();
			}
		}
		if (cursorCommodity != null && cursorCommodity.getCount() > 0) {
        	cursorCommodity.moveToFirst();
        	// Each row replaces its commodity's map entry with a new ContentValues; the promotion
        	// ID and prices come from this row, while the counts are summed with any entry already
        	// present.
        	do {
        		ContentValues cv = new ContentValues();
				int promotionID = cursorCommodity.getInt(cursorCommodity.getColumnIndex(CommodityOrderColumns.TABLE_PROMOTIONID));
				int id = cursorCommodity.getInt(cursorCommodity.getColumnIndex(CommodityOrderColumns.TABLE_COMMODITYID));
				String bigNum = cursorCommodity.getString(cursorCommodity.getColumnIndex(CommodityOrderColumns.TABLE_BIGNUM)); 
				String smallNum = cursorCommodity.getString(cursorCommodity.getColumnIndex(CommodityOrderColumns.TABLE_SMALLNUM));
				String bigprice = cursorCommodity.getString(cursorCommodity.getColumnIndex(CommodityOrderColumns.TABLE_BIGPRICE));
				String smallprice = cursorCommodity.getString(cursorCommodity.getColumnIndex(CommodityOrderColumns.TABLE_SMALLPRICE));
				cv.put(CommodityOrderColumns.TABLE_VISITID, PrefsSys.getVisitId());
				cv.put(CommodityOrderColumns.TABLE_PROMOTIONID, promotionID);
				cv.put(CommodityOrderColumns.TABLE_COMMODITYID, id);
				cv.put(CommodityOrderColumns.TABLE_BIGPRICE, bigprice);
				cv.put(CommodityOrderColumns.TABLE_SMALLPRICE, smallprice);
				// Example: commodity 7 using 2 big units in promotion 1 and 3 in promotion 2 ends
				// with bignum "5". If the earlier entry's count is null or empty, this row's count
				// is kept as it is. Entries the caller put in the map beforehand are summed the
				// same way.
				if (mCaculatedCommodity.containsKey(id)) {
					// 同一商品在多个促销活动中的数量累加
					ContentValues tempCv = mCaculatedCommodity.get(id);
					String tempBig = tempCv.getAsString(CommodityOrderColumns.TABLE_BIGNUM);
					if (tempBig != null && tempBig.length() > 0) {
						bigNum = String.valueOf(GpsUtils.strToInt(bigNum) + GpsUtils.strToInt(tempBig));
					}
					String tempSmall = tempCv.getAsString(CommodityOrderColumns.TABLE_SMALLNUM);
					if (tempSmall != null && tempSmall.length() > 0) {
						smallNum = String.valueOf(GpsUtils.strToInt(smallNum) + GpsUtils.strToInt(tempSmall));
					}
					// Summed counts are stored under the same keys they were read from, so the
					// next row for this commodity can add to them.
					cv.put(CommodityOrderColumns.TABLE_BIGNUM, bigNum);
					cv.put(CommodityOrderColumns.TABLE_SMALLNUM, smallNum);
				} else {
					cv.put(CommodityOrderColumns.TABLE_BIGNUM, bigNum);
					cv.put(CommodityOrderColumns.TABLE_SMALLNUM, smallNum);
				}
				mCaculatedCommodity.put(id, cv);
        	}while(cursorCommodity.moveToNext());
        }
        if (cursorCommodity != null) {
        	cursorCommodity.close();
        }
	}
	
	/** 获取当前订单的剩余order */
	@SuppressLint("UseSparseArrays")
	public Map<Integer, ContentValues> getRemainedCommodityOrder(int type) {
		// AdviceOrderDB fills the stock lines and getCaculatedCommodityOrder fills the used
		// totals, both for the same type, before any comparison.
		List<ContentValues> mStockInfo = new ArrayList<ContentValues>();
		Map<Integer, ContentValues> mCalculatedOrder = new HashMap<Integer, ContentValues>();
		Map<Integer, ContentValues> mRemainedOrder = new HashMap<Integer, ContentValues>();
		AdviceOrderDB.getInstance().getCheckStoreDate(mStockInfo, type);
		getCaculatedCommodityOrder(mCalculatedOrder, type);
		// With no stock lines there is nothing to subtract from, so an empty map is returned even
		// if used rows exist.
		if (mStockInfo == null || mStockInfo.size() == 0) {
			return mRemainedOrder;
		}
		// With nothing used, every stock line is returned unchanged, keyed by its "commodityid"
		// value; that key must be present because the value is unboxed to int.
		if (mCalculatedOrder.size() == 0) {
			for (int i = 0; i < mStockInfo.size(); i++) {
				ContentValues cv = mStockInfo.get(i);
				int commodityID = cv.getAsInteger("commodityid");
				mRemainedOrder.put(commodityID, cv);
			}
			return mRemainedOrder;
		}
		// Stock lines use lowercase keys; a later line with the same commodity ID replaces an
		// earlier one in the result.
		for (int i = 0;  i < mStockInfo.size(); i++) {
			ContentValues cvOrder = mStockInfo.get(i);
			String shopID = cvOrder.getAsString("shopid");
			String visitID = cvOrder.getAsString("visitid");
			int commodityID = cvOrder.getAsInteger("commodityid");
			String bNum = cvOrder.getAsString("bignum");
			String sNum = cvOrder.getAsString("smallnum");
			String bPrice = cvOrder.getAsString("bigprice");
			String sPrice = cvOrder.getAsString("smallprice");
			// Commodities that appear in the calculated data get a remainder entry; stock lines for
			// other commodities are kept as they are, as above.
			ContentValues cvCaculated = mCalculatedOrder.get(commodityID);
			// The remainder for each unit is stock minus used, with a missing used count treated
			// as zero and a missing stock count giving 0. Example: stock bignum "10" and used "4"
			// give 6, and an empty stock smallnum gives 0 whatever was used. The difference is not
			// clamped, so using more than the stock gives a negative count.
			if (cvCaculated != null) {
				int remainedBNum = 0;
				int remainedSNum = 0;
				// The remainder entry keeps visit, shop and prices but has no commodity ID key;
				// the ID exists only as the map key.
				ContentValues cvRemained = new ContentValues();
				cvRemained.put(CommodityOrderColumns.TABLE_VISITID, visitID);
				cvRemained.put(CommodityOrderColumns.TABLE_SHOPID, shopID);
				cvRemained.put("bigprice", bPrice);
				cvRemained.put("smallprice", sPrice);
				String calculateBig = cvCaculated.getAsString(CommodityOrderColumns.TABLE_BIGNUM);
				// The used small count is read under TABLE_SMALLNUM because
				// getCaculatedCommodityOrder stored it under that key, while the result below uses
				// lowercase "smallnum" like the stock lines.
				String calculateSmall = cvCaculated.getAsString(CommodityOrderColumns.TABLE_SMALLNUM);
				if (bNum != null && bNum.length() > 0) {
					if (calculateBig != null && calculateBig.length() > 0) {
						remainedBNum = GpsUtils.strToInt(bNum) - GpsUtils.strToInt(calculateBig);
					} else {
						remainedBNum = GpsUtils.strToInt(bNum);
					}
				}
				if (sNum != null && sNum.length() > 0) {
					if (calculateSmall != null && calculateSmall.length() > 0) {
						remainedSNum = GpsUtils.strToInt(sNum) - GpsUtils.strToInt(calculateSmall);
					} else {
						remainedSNum = GpsUtils.strToInt(sNum);
					}
				}
				cvRemained.put(CommodityOrderColumns.TABLE_BIGNUM, remainedBNum);
		        cvRemained.put("smallnum", remainedSNum);
				mRemainedOrder.put(commodityID, cvRemained);
			} else {
				mRemainedOrder.put(commodityID, cvOrder);
			}
		}
		return mRemainedOrder;
	}
	
	/** 保存赠品信息到数据库 */
	public void saveGiftOrderToDatabase(int policyID, ArrayList<Integer> commodityID, ArrayList<Integer> bigNum, ArrayList<Integer> smallNum,
			int multi, int giftType, int shopID, int type){
		// Nothing is written for a null or empty commodity list.
		if (commodityID == null || commodityID.size() == 0) {
			return;
		}
		// bigNum and smallNum are read at the same index as commodityID, so both lists must be at
		// least as long as it.
		int size = commodityID.size();
		for (int i = 0; i < size; i++) {
			// Entries with no positive quantity are skipped, which leaves any row already stored
			// for that commodity untouched rather than setting it to zero.
			if (bigNum.get(i) > 0 || smallNum.get(i) > 0) {
				ContentValues cv = new ContentValues();
				cv.put(GiftsOrderColumns.TABLE_BIGNUM,bigNum.get(i));
				cv.put(GiftsOrderColumns.TABLE_SMALLNUM,smallNum.get(i));
				cv.put(GiftsOrderColumns.TABLE_COMMODITYID, commodityID.get(i));
				cv.put(GiftsOrderColumns.TABLE_PROMOTIONID, policyID);
				cv.put(GiftsOrderColumns.TABLE_VISITID, PrefsSys.getVisitId());
				cv.put(GiftsOrderColumns.TABLE_SHOPID, shopID);
				cv.put(GiftsOrderColumns.TABLE_GIFTTYPE, giftType);
				cv.put(GiftsOrderColumns.TABLE_MULTIPLE, multi);
				cv.put(GiftsOrderColumns.TABLE_TYPE, type);
				// Upsert: the existence check and the update selection use the same four keys
				// (type, promotion, visit and commodity), so each save replaces that commodity's
				// row, including its multiple and gift type, instead of adding a duplicate.
				if (DBUtils.getInstance().isExistby2IdAnd2Str(TABLE_WORK_GIFTSORDER, GiftsOrderColumns.TABLE_TYPE, type, GiftsOrderColumns.TABLE_PROMOTIONID, policyID, 
						GiftsOrderColumns.TABLE_VISITID, PrefsSys.getVisitId(), GiftsOrderColumns.TABLE_COMMODITYID, String.valueOf(commodityID.get(i)))) {
					String seletion = GiftsOrderColumns.TABLE_TYPE + " = ?  and " + GiftsOrderColumns.TABLE_VISITID + " = ?  and "
					+ GiftsOrderColumns.TABLE_PROMOTIONID + " = ?  and " + GiftsOrderColumns.TABLE_COMMODITYID + " = ? ";
					String[] selectionArg = new String[] {String.valueOf(type), PrefsSys.getVisitId(), String.valueOf(policyID), String.valueOf(commodityID.get(i))};
					DBUtils.getInstance().updateTable(TABLE_WORK_GIFTSORDER, cv, seletion, selectionArg);
				} else {
					DBUtils.getInstance().AddData(cv, TABLE_WORK_GIFTSORDER);
				}
			}
		}
	}
	
	/** 保存赠品信息到数据库 */
	public void saveGiftOrderToDatabase(int mPolicyId, Map<Integer, ContentValues> mGiftsOrder,
			int mMultiple, int mGiftMode, int mShopId, int mType){
		// Same upsert as the list overload, but every entry is written, with no check for zero
		// counts.
		if (mGiftsOrder == null || mGiftsOrder.size() == 0) {
			return;
		}
		Set<Integer> commodityIDs = mGiftsOrder.keySet();
		for (int key : commodityIDs) {
			ContentValues giftCv = mGiftsOrder.get(key);
			// Counts are read under "bignum" and lowercase "smallnum" and copied as strings; a
			// missing key is written as null.
			String bigNum = giftCv.getAsString(CommodityOrderColumns.TABLE_BIGNUM);
			String smallNum = giftCv.getAsString("smallnum");
			int commodityID = key;
			ContentValues cv = new ContentValues();
			cv.put(GiftsOrderColumns.TABLE_BIGNUM,bigNum);
			cv.put(GiftsOrderColumns.TABLE_SMALLNUM,smallNum);
			cv.put(GiftsOrderColumns.TABLE_COMMODITYID, commodityID);
			cv.put(GiftsOrderColumns.TABLE_PROMOTIONID, mPolicyId);
			cv.put(GiftsOrderColumns.TABLE_VISITID, PrefsSys.getVisitId());
			cv.put(GiftsOrderColumns.TABLE_SHOPID, mShopId);
			cv.put(GiftsOrderColumns.TABLE_GIFTTYPE, mGiftMode);
			cv.put(GiftsOrderColumns.TABLE_MULTIPLE, mMultiple);
			cv.put(GiftsOrderColumns.TABLE_TYPE, mType);
			if (DBUtils.getInstance().isExistby2IdAnd2Str(TABLE_WORK_GIFTSORDER, GiftsOrderColumns.TABLE_TYPE, mType, GiftsOrderColumns.TABLE_PROMOTIONID, mPolicyId, 
					GiftsOrderColumns.TABLE_VISITID, PrefsSys.getVisitId(), GiftsOrderColumns.TABLE_COMMODITYID, String.valueOf(commodityID))) {
				String seletion = GiftsOrderColumns.TABLE_TYPE + " = ?  and " + GiftsOrderColumns.TABLE_VISITID + " = ?  and "
				+ GiftsOrderColumns.TABLE_PROMOTIONID + " = ?  and " + GiftsOrderColumns.TABLE_COMMODITYID + " = ? ";
				String[] selectionArg = new String[] {String.valueOf(mType), PrefsSys.getVisitId(), String.valueOf(mPolicyId), String.valueOf(commodityID)};
				DBUtils.getInstance().updateTable(TABLE_WORK_GIFTSORDER, cv, seletion, selectionArg);
			} else {
				DBUtils.getInstance().AddData(cv, TABLE_WORK_GIFTSORDER);
			}
		}
	}
	
	/** 保存赠品信息到数据库 */
	public void saveGiftOrderToDatabase(int policyID, String otherGift, int multi,
			int giftType, int shopID, int type) {
		// Null or empty text writes nothing.
		if (otherGift == null || otherGift.length() == 0) {
			return;
		}
		// Rows are separated by ';' and fields within a row by ','. Field 1 is the gift name and
		// field 2 its count, and field 0 is not read, so each row needs at least three fields.
		// Example: "x,Cup,2;y,Pen,5" stores Cup with count "2" and Pen with count "5".
		String[] giftRow = otherGift.split(";");
		if (giftRow == null || giftRow.length == 0) {
			return;
		}
		int size = giftRow.length;
		for (int i = 0; i < size; i++) {
			String[] giftColumn = GpsUtils.yxStringSplit(giftRow[i], ',');
			ContentValues cv = new ContentValues();
			cv.put(GiftsOrderColumns.TABLE_PROMOTIONID, policyID);
			cv.put(GiftsOrderColumns.TABLE_VISITID, PrefsSys.getVisitId());
			cv.put(GiftsOrderColumns.TABLE_SHOPID, shopID);
			cv.put(GiftsOrderColumns.TABLE_GIFTTYPE, giftType);
			cv.put(GiftsOrderColumns.TABLE_MULTIPLE, multi);
			// These gifts have no commodity, so the ID is fixed at 0 and the upsert below keys on
			// the gift name instead; two rows with the same name in one call end up as a single
			// row holding the later count.
			cv.put(GiftsOrderColumns.TABLE_COMMODITYID, 0);
			cv.put(GiftsOrderColumns.TABLE_COMMODITYNAME, giftColumn[1]);
			cv.put(GiftsOrderColumns.TABLE_COMMODITYNUM, giftColumn[2]);
			cv.put(GiftsOrderColumns.TABLE_TYPE, type);
			if (DBUtils.getInstance().isExistby2IdAnd2Str(TABLE_WORK_GIFTSORDER, GiftsOrderColumns.TABLE_TYPE, type, GiftsOrderColumns.TABLE_PROMOTIONID, policyID, 
					GiftsOrderColumns.TABLE_VISITID, PrefsSys.getVisitId(), GiftsOrderColumns.TABLE_COMMODITYNAME, giftColumn[1])) {
				String seletion = GiftsOrderColumns.TABLE_TYPE + " = ?  and " + GiftsOrderColumns.TABLE_VISITID + " = ?  and "
				+ GiftsOrderColumns.TABLE_PROMOTIONID + " = ?  and " + GiftsOrderColumns.TABLE_COMMODITYNAME + " = ? ";
				String[] selectionArg = new String[] {String.valueOf(type), PrefsSys.getVisitId(), String.valueOf(policyID), giftColumn[1]};
				DBUtils.getInstance().updateTable(TABLE_WORK_GIFTSORDER, cv, seletion, selectionArg);
			} else {
				DBUtils.getInstance().AddData(cv, TABLE_WORK_GIFTSORDER);
			}
		}
	}
	
	/** 保存商品信息到数据库 */
	public void saveCommodityOrderToDatabase(int policyID, Map<Integer, ContentValues> usedOrderData, int shopID, int type){
		// A null or empty map writes nothing.
		if (usedOrderData == null || usedOrderData.size() == 0) {
			return;
		}
		Set<Integer> commodityIDs = usedOrderData.keySet();
		for (int key : commodityIDs) {
			ContentValues cv = usedOrderData.get(key);
			int commodityId = key;
			String bigNum = cv.getAsString(CommodityOrderColumns.TABLE_BIGNUM);
			// Input entries use the lowercase keys "bignum", "smallnum", "bigprice" and
			// "smallprice", which are mapped onto the table's mixed-case columns.
			String smallNum = cv.getAsString("smallnum");
			String bigPrice = cv.getAsString("bigprice");
			String smallPrice = cv.getAsString("smallprice");
			ContentValues commodityCv = new ContentValues();
			commodityCv.put(CommodityOrderColumns.TABLE_VISITID, PrefsSys.getVisitId());
			commodityCv.put(CommodityOrderColumns.TABLE_SHOPID, shopID);
			commodityCv.put(CommodityOrderColumns.TABLE_PROMOTIONID, policyID);
			commodityCv.put(CommodityOrderColumns.TABLE_COMMODITYID, commodityId);
			commodityCv.put(CommodityOrderColumns.TABLE_BIGNUM, bigNum);
			commodityCv.put(CommodityOrderColumns.TABLE_SMALLNUM, smallNum);
			commodityCv.put(CommodityOrderColumns.TABLE_BIGPRICE, bigPrice);
			commodityCv.put(CommodityOrderColumns.TABLE_SMALLPRICE, smallPrice);
			commodityCv.put(CommodityOrderColumns.TABLE_TYPE, type);
			// The upsert is keyed on type, promotion, visit and commodity, so recalculating a
			// promotion overwrites its earlier order lines for the same commodities. Lines for
			// commodities no longer in the map stay until cancleExcutedPolicy removes them.
			if (DBUtils.getInstance().isExistby2IdAnd2Str(TABLE_WORK_COMMODITYORDER, CommodityOrderColumns.TABLE_TYPE, type, CommodityOrderColumns.TABLE_PROMOTIONID, policyID, 
					CommodityOrderColumns.TABLE_VISITID, PrefsSys.getVisitId(),  CommodityOrderColumns.TABLE_COMMODITYID, String.valueOf(commodityId))) {
				String seletion = CommodityOrderColumns.TABLE_TYPE + " = ?  and " + CommodityOrderColumns.TABLE_VISITID + " = ?  and "
				+ CommodityOrderColumns.TABLE_PROMOTIONID + " = ?  and " + CommodityOrderColumns.TABLE_COMMODITYID + " = ? ";
				String[] selectionArg = new String[] {String.valueOf(type), PrefsSys.getVisitId(), String.valueOf(policyID), String.valueOf(commodityId)};
				DBUtils.getInstance().updateTable(TABLE_WORK_COMMODITYORDER, commodityCv, seletion, selectionArg);
			} else {
				DBUtils.getInstance().AddData(commodityCv, TABLE_WORK_COMMODITYORDER);
			}
		}
	}
	
	/** 取消执行的促销活动 */
	public void cancleExcutedPolicy(int policyID, int shopID, int type) {
		// Deletes one promotion's order lines and gifts for this visit, shop and type; after that,
		// getRemainedCommodityOrder no longer subtracts them and getExecutedPolicyIds no longer
		// lists the promotion.
		String seletion = CommodityOrderColumns.TABLE_TYPE + " = ?  and " + CommodityOrderColumns.TABLE_VISITID + " = ?  and "
				+ CommodityOrderColumns.TABLE_SHOPID + " = ?  and " + CommodityOrderColumns.TABLE_PROMOTIONID + " = ? ";
		String[] selectionArg = new String[] {String.valueOf(type), PrefsSys.getVisitId(), String.valueOf(shopID), String.valueOf(policyID)};
		DBUtils.getInstance().delete(TABLE_WORK_COMMODITYORDER, seletion, selectionArg);
		seletion = GiftsOrderColumns.TABLE_TYPE + " = ?  and " + GiftsOrderColumns.TABLE_VISITID + " = ?  and "
				+ GiftsOrderColumns.TABLE_SHOPID + " = ?  and " + GiftsOrderColumns.TABLE_PROMOTIONID + " = ? ";
		String[] selectionArg1 = new String[] {String.valueOf(type), PrefsSys.getVisitId(), String.valueOf(shopID), String.valueOf(policyID)};
		DBUtils.getInstance().delete(TABLE_WORK_GIFTSORDER, seletion, selectionArg1);
	}
	/** 取消执行的促销活动 */
	public void cancleExcutedPolicy(int type) {
		// A wider reset: removes every promotion result of this type for the visit, across all
		// shops.
		String seletion = CommodityOrderColumns.TABLE_TYPE + " = ?  and " + CommodityOrderColumns.TABLE_VISITID + " = ? ";
		String[] selectionArg = new String[] {String.valueOf(type), PrefsSys.getVisitId()};
		DBUtils.getInstance().delete(TABLE_WORK_COMMODITYORDER, seletion, selectionArg);
		seletion = GiftsOrderColumns.TABLE_TYPE + " = ?  and " + GiftsOrderColumns.TABLE_VISITID + " = ? ";
		String[] selectionArg1 = new String[] {String.valueOf(type), PrefsSys.getVisitId()};
		DBUtils.getInstance().delete(TABLE_WORK_GIFTSORDER, seletion, selectionArg1);
	}
	
	/**
	 * @param mContentValues
	 * @param mTableData
	 * @param type
	 * 赠品订货
	 */
	public void fillGiftOrderData(List<ContentValues> mContentValues,
			ArrayList<ArrayList<String>> mTableData, int type) {
		// Stock-gift entries get these empty price strings; the locals are never reassigned.
		String bigprice = "";
		String smallprice = "";
		Cursor cursorOrder = null;
		try {
			cursorOrder = mSQLiteDatabase.query(true, TABLE_WORK_GIFTSORDER, null,
					GiftsOrderColumns.TABLE_VISITID + "= ? and " + GiftsOrderColumns.TABLE_TYPE + "= ?", 
					new String[] {PrefsSys.getVisitId(), String.valueOf(type)}, null, null, null, null);
		} catch (Exception e) {
			if (cursorOrder != null) {
				cursorOrder.close();
			}
		}
		// Each gift row adds one ContentValues to mContentValues and one display row to
		// mTableData, so index i in both lists describes the same gift.
		if (cursorOrder != null && cursorOrder.getCount() > 0) {
			cursorOrder.moveToFirst();
			do {
				ArrayList<String> dataArray = new ArrayList<String>();
				ContentValues cv = new ContentValues();
				int commodityID = cursorOrder.getInt(cursorOrder.getColumnIndex(GiftsOrderColumns.TABLE_COMMODITYID));
				int giftMode = cursorOrder.getInt(cursorOrder.getColumnIndex(GiftsOrderColumns.TABLE_GIFTTYPE));
				// Free-text gifts show their stored name and count; the count goes under the
				// "bignum" key, and no small count or prices are set.
				if (giftMode == PromotionCalculateUtils.GIFTMODE_OTHERGIFT) {
					String data = cursorOrder.getString(cursorOrder.getColumnIndex(GiftsOrderColumns.TABLE_COMMODITYNAME));
					cv.put(GiftsOrderColumns.TABLE_COMMODITYNAME, data);
					String num = cursorOrder.getString(cursorOrder.getColumnIndex(GiftsOrderColumns.TABLE_COMMODITYNUM));
					cv.put(CommodityOrderColumns.TABLE_BIGNUM, num);
					dataArray.add(data);
					dataArray.add(num);
				} else {
					// Stock gifts show the name and scale from CommodityDB, followed by a gift
					// marker.
					String[] nameScale = CommodityDB.getInstance().getCommodityNameScale(commodityID);
					String data = nameScale[0] + nameScale[1]+"[赠]"; 
					dataArray.add(data);//商品名称规格
					data = cursorOrder.getString(cursorOrder.getColumnIndex(GiftsOrderColumns.TABLE_BIGNUM));
					String snum = cursorOrder.getString(cursorOrder.getColumnIndex(GiftsOrderColumns.TABLE_SMALLNUM));
					// The unit array must hold at least one entry; with one unit only the big
					// count is shown, and otherwise the first two entries label the big and small
					// counts.
					String[] units = CommodityDB.getInstance().getUnitsByCommodityID(commodityID);
					if(units.length == 1){
						dataArray.add(data + units[0]);
					}else{
						//订货量为0，不显示
						if(data == null || data.length() == 0||data.equals("0")){
							dataArray.add(snum + units[1]);
						}else{
							// Example with units [U1, U2]: big "2" and small "0" show "2U1"; big
							// "0" and small "6" show "6U2"; big "2" and small "6" show "2U1" and
							// "6U2" on two lines.
							if(snum == null || snum.length() == 0||snum.equals("0")){
								dataArray.add(data + units[0]);
							}else{
								dataArray.add(data + units[0] + "\n" + snum + units[1]);
							}
						}
					}
					// data now holds the big count, not the name, because the variable was
					// reassigned above.
					cv.put(CommodityOrderColumns.TABLE_BIGNUM, data);
					cv.put("smallnum", snum);
					cv.put("bigprice", bigprice);
					cv.put("smallprice", smallprice);
				}
				// The last two display columns always hold the same fixed label for every gift
				// row.
				dataArray.add("赠品");
				dataArray.add("赠品");
				cv.put(GiftsOrderColumns.TABLE_COMMODITYID, commodityID);
				// commoditytype 1 marks the entry as a gift for whatever code reads these lists.
				cv.put("commoditytype", 1);//赠品
				mContentValues.add(cv);
				mTableData.add(dataArray);
			} while(cursorOrder.moveToNext());
		}
		if (cursorOrder != null) {
			cursorOrder.close();
		}
		
	}

	/**
	 * @param mStockInfo
	 * @param type
	 * 赠品填充订货
	 */
	public void fillGiftOrderData(List<ContentValues> mStockInfo, int type) {
		// Unlike the overload above, this one tells free-text gifts apart by commodity ID 0 rather
		// than by gift mode, and it builds no display rows.
		Cursor cursorOrder = null;
		try {
			cursorOrder = mSQLiteDatabase.query(true, TABLE_WORK_GIFTSORDER, null,
					GiftsOrderColumns.TABLE_VISITID + "=? and " + GiftsOrderColumns.TABLE_TYPE + "= ?", 
					new String[] {PrefsSys.getVisitId(), String.valueOf(type)}, null, null, null, null);
		} catch (Exception e) {
			if (cursorOrder != null) {
				cursorOrder.close();
			}
		}
		if (cursorOrder != null && cursorOrder.getCount() > 0) {
			cursorOrder.moveToFirst();
			do {
				ContentValues cv = new ContentValues();
				int id = cursorOrder.getInt(cursorOrder.getColumnIndex(GiftsOrderColumns.TABLE_COMMODITYID));
				String bigNum = cursorOrder.getString(cursorOrder.getColumnIndex(GiftsOrderColumns.TABLE_BIGNUM)); 
				String smallNum = cursorOrder.getString(cursorOrder.getColumnIndex(GiftsOrderColumns.TABLE_SMALLNUM));
				// None of the save methods in this class set the gift table's price columns, so
				// these are null unless another writer fills them.
				String bigprice = cursorOrder.getString(cursorOrder.getColumnIndex(GiftsOrderColumns.TABLE_BIGPRICE));
				String smallprice = cursorOrder.getString(cursorOrder.getColumnIndex(GiftsOrderColumns.TABLE_SMALLPRICE));
				String num = cursorOrder.getString(cursorOrder.getColumnIndex(GiftsOrderColumns.TABLE_COMMODITYNUM));
				String name = cursorOrder.getString(cursorOrder.getColumnIndex(GiftsOrderColumns.TABLE_COMMODITYNAME));
				// For a free-text gift the stored count string is used as the big count; its small
				// count is read from a column that the text saver does not set.
				if(id == 0){
					cv.put(GiftsOrderColumns.TABLE_COMMODITYNAME, name);
					cv.put(CommodityOrderColumns.TABLE_BIGNUM, num);
				}else{
					cv.put(CommodityOrderColumns.TABLE_BIGNUM, bigNum);
				}
				cv.put(GiftsOrderColumns.TABLE_COMMODITYID, id);
				cv.put("smallnum", smallNum);
				cv.put("bigprice", bigprice);
				cv.put("smallprice", smallprice);
				cv.put("commoditytype", 1);//赠品
				mStockInfo.add(cv);
			}while(cursorOrder.moveToNext());
		}
		if (cursorOrder != null) {
			cursorOrder.close();
		}
	}
}
