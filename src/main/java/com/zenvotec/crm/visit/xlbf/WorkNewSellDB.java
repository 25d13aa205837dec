/*
 * Defines the local table of products ordered as new items during shop visits. It also reads back
 * the price recorded for one product on one visit.
 */
package com.zenvotec.crm.visit.xlbf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class WorkNewSellDB {
	public static final String TABLE_WORK_NEWSELL = "table_work_newsell";

	/**
	 * isupload defaults to 0 on insert. Price is stored as text, so it comes back as a string
	 * exactly as written.
	 */
	public static final String CREATE_WORKNEWSELL_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_WORK_NEWSELL
			+ " ("
			+ WorkNewSellColumns._ID
			+ " INTEGER PRIMARY KEY,"
			+ WorkNewSellColumns.TABLE_VISITTIME
			+ " TEXT,"
			+ WorkNewSellColumns.TABLE_SHOPID
			+ " INTEGER,"
			+ WorkNewSellColumns.TABLE_COMMODITYID
			+ " INTEGER,"
			+ WorkNewSellColumns.TABLE_COMMODITYNAME
			+ " TEXT,"
			+ WorkNewSellColumns.TABLE_INTERFACESORTID
			+ " INTEGER,"
			+ WorkNewSellColumns.TABLE_SECONDSORTID
			+ " INTEGER,"
			+ WorkNewSellColumns.TABLE_SECONDSORTNAME
			+ " TEXT,"
			+ WorkNewSellColumns.TABLE_TOTALCOUNT
			+ " INTEGER,"
			+ WorkNewSellColumns.TABLE_PRICE
			+ " TEXT,"
			+ WorkNewSellColumns.TABLE_ISUPLOAD
			+ " INTEGER default 0)";


	public interface WorkNewSellColumns extends BaseColumns {
		String TABLE_VISITTIME = "visittime";	//拜访时间
		String TABLE_SHOPID = "shopid";			//终端编码
		String TABLE_COMMODITYID = "commodityid";//商品编码
		String TABLE_COMMODITYNAME = "commodityname"; //商品名称
		String TABLE_INTERFACESORTID = "interfacesortid";//商品一级分类编码
		String TABLE_SECONDSORTID = "secondsortid";		//商品二级分类编码
		String TABLE_SECONDSORTNAME = "secondsortname";	//商品二级分类名称
		String TABLE_TOTALCOUNT = "totalcount";			//订单数量
		String TABLE_PRICE = "price";				//价格
		String TABLE_ISUPLOAD = "isupload";		// 是否待上传
	}
	/**
	 * 查询该拜访时间下该商品的价格，无记录时返回空串
	 * @param sqLiteDatabase
	 * @param visitTime
	 * @param commodityId
	 * @return
	 */
	public static String getBuyedNewSellData(
			SQLiteDatabase sqLiteDatabase, String visitTime, int commodityId){
		
		String strPrice = "";
		// Filters by visit time and commodity id only. Shop id is not part of the match, so rows
		// from different shops with the same visit time and product both qualify.
		Cursor cur = sqLiteDatabase
				.query(true, TABLE_WORK_NEWSELL, null,
						WorkNewSellColumns.TABLE_VISITTIME + "=? and "
								+ WorkNewSellColumns.TABLE_COMMODITYID + "=? ",
						new String[] { visitTime,
								String.valueOf(commodityId)
								}, null,
						null, null, null);

		if (cur != null && cur.getCount() > 0) {
			// Only the first matching row's price is read. No order is requested, so when several
			// rows match, which one comes first is not fixed.
			if (cur.moveToFirst()) {
				strPrice = cur.getString(cur.getColumnIndex(WorkNewSellColumns.TABLE_PRICE));
			}
		}
		// The cursor is closed on every path that reaches here, including the case with no
		// matching row.
		if (cur != null) {
			cur.close();
		}
		return strPrice;
		
	}
}
