/*
 * Singleton helper over DBUtils for the FormPurchasedCommodity table. Saving first deletes every
 * row and then inserts at most one, so the table holds zero or one record at any time. Reading
 * looks that record up by promotion and commodity id and copies its two counts into a new
 * FormPurchasedCommodity.
 */
package com.zenvotec.crm.visit.promotioncase;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBUtils;

/*
 * 精准买赠商品上行申请表
 */
public class PurchasedCommodityDB {
	
	/**
	 * Created on the first getInstance call. clearInstance drops it, so the next call builds a new
	 * one.
	 */
	private static PurchasedCommodityDB mInstance = null;

	public static final String TABLE_WORK_FORMPURCHASEDCOMMODITY = "FormPurchasedCommodity";
	
	/**
	 * Column names used both in the query's where clause and as ContentValues keys; they must
	 * match the table's real columns.
	 */
	public interface PurchasedCommodityColumns extends BaseColumns {

		public static final String TABLE_PROMOTIONID = "promotionid";
		public static final String TABLE_COMMODITYID = "commodityid";
		public static final String TABLE_TOTALBIGNUM = "totalbignum";
		public static final String TABLE_TOTALSMALLNUM = "totalsmallnum";
	}

	public static PurchasedCommodityDB getInstance() {
		if (mInstance == null) {
			mInstance = new PurchasedCommodityDB();

		}
		return mInstance;
	}

	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}
	
	/**
	 * Returns null when no row matches. Otherwise it builds one object per row and returns only
	 * the last one. promotionId and commodityId are never set on the result, so they stay 0. A row
	 * with counts (3, 0) gives big 3 and small 0. A row with (0, 0) skips the setters, but the
	 * defaults are already 0, so the result is the same.
	 */
	public FormPurchasedCommodity getPurchasedCommodityData(int pronotionid,int commodityid){			
		FormPurchasedCommodity formPurchasedCommodity = null;
		// The query asks for distinct rows, and both ids are passed as string selection arguments.
		Cursor cur = DBUtils.getInstance().query(true,TABLE_WORK_FORMPURCHASEDCOMMODITY, null, PurchasedCommodityColumns.TABLE_PROMOTIONID+"=? and "+PurchasedCommodityColumns.TABLE_COMMODITYID+"=?", 
				new String[]{String.valueOf(pronotionid),String.valueOf(commodityid)}, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				formPurchasedCommodity = new FormPurchasedCommodity();
				int totalbignum = cur.getInt(cur.getColumnIndex(PurchasedCommodityColumns.TABLE_TOTALBIGNUM));
				int totalsmallnum = cur.getInt(cur.getColumnIndex(PurchasedCommodityColumns.TABLE_TOTALSMALLNUM));
				if (totalbignum != 0 || totalsmallnum != 0) {
					formPurchasedCommodity.setTotalBigNum(totalbignum);
					formPurchasedCommodity.setTotalSmallNum(totalsmallnum);
				}
			} while (cur.moveToNext());
		}
		// The cursor is closed whether or not it had rows.
		if (cur != null) {
			cur.close();
		}
		return formPurchasedCommodity;
	}
	
	/**
	 * The delete runs before the null check, so passing null simply empties the table.
	 */
	public void savePurchasedCommodityDatabase(FormPurchasedCommodity formPurchasedCommodity){
		//删库
		DBUtils.getInstance().DeleteData(TABLE_WORK_FORMPURCHASEDCOMMODITY, null);
		//存库
		if(formPurchasedCommodity != null){
			ContentValues cv = new ContentValues();		
			cv.put(PurchasedCommodityColumns.TABLE_PROMOTIONID,formPurchasedCommodity.getPromotionId());
			cv.put(PurchasedCommodityColumns.TABLE_COMMODITYID,formPurchasedCommodity.getCommodityId());
			cv.put(PurchasedCommodityColumns.TABLE_TOTALBIGNUM,formPurchasedCommodity.getTotalBigNum());
			cv.put(PurchasedCommodityColumns.TABLE_TOTALSMALLNUM,formPurchasedCommodity.getTotalSmallNum());
			DBUtils.getInstance().AddData(cv, TABLE_WORK_FORMPURCHASEDCOMMODITY);		
		}
	}

}
