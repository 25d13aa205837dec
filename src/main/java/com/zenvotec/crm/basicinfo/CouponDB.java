/*
 * Stores coupons in one table and converts between its rows and FormCoupon objects through the
 * inherited database handle. Readers look coupons up by state, by visit id or by coupon code.
 * saveCoupon writes through DBUtils, updating rows with the same code when one exists and
 * inserting otherwise, so the code column serves as the match key. A single cached instance is
 * created lazily by getInstance and dropped by clearInstance. Unlike the readers in the sibling
 * table classes, these queries are not wrapped in try blocks, so a query exception reaches the
 * caller.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

public class CouponDB extends DBTableManager {

	/**
	 * Cached instance returned by getInstance until clearInstance sets it back to null.
	 */
	private static CouponDB mInstance;

	/** 礼券 */
	public static final String TABLE_COUPON = "table_coupon";

	public static CouponDB getInstance() {
		if (mInstance == null) {
			mInstance = new CouponDB();
		}
		return mInstance;
	}

	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	// CREATE TABLE
	public static final String CREATE_TABLE_COUPON = "CREATE TABLE  IF NOT EXISTS "
			+ TABLE_COUPON + " (" + AckCouponColumns._ID + " INTEGER PRIMARY KEY,"
			+ AckCouponColumns.TABLE_ID + " INTEGER,"
			+ AckCouponColumns.TABLE_SHOPID + " INTEGER,"
			+ AckCouponColumns.TABLE_STATE + " TEXT,"
			+ AckCouponColumns.TABLE_CODE + " TEXT,"
			+ AckCouponColumns.TABLE_SHOP_DISPLAY_CODE + " TEXT,"
			+ AckCouponColumns.TABLE_CHECK_MONTH + " TEXT,"
			+ AckCouponColumns.TABLE_END_DATE + " TEXT,"
			+ AckCouponColumns.TABLE_EXCHANGE_TIME + " TEXT,"
			+ AckCouponColumns.TABLE_VISITID + " TEXT," + AckCouponColumns.TABLE_GIFT + " TEXT" + ")";

	/**
	 * 通过状态查找礼券信息
	 */
	public void getCouponListByState(int state, String orderby,	ArrayList<FormCoupon> couponsList) {		
		// A null list makes the call do nothing at all, not even run the query.
		if (couponsList != null) {			
			// The int state is bound as its string form against the TEXT state column, so state 2
			// matches the text 2; orderby goes straight into the ORDER BY clause, and null leaves
			// the order to SQLite.
			Cursor cur = mSQLiteDatabase.query(TABLE_COUPON, null, AckCouponColumns.TABLE_STATE
					+ " =? ", new String[] { String.valueOf(state) }, null, null, orderby);

			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					do {
						// visit_id and id are not copied into the form, so forms read here leave
						// those fields at their defaults.
						FormCoupon form = new FormCoupon();
						form.setCheckDate(cur.getString(cur.getColumnIndex(AckCouponColumns.TABLE_CHECK_MONTH)));						
						form.setCoupon(cur.getString(cur.getColumnIndex(AckCouponColumns.TABLE_CODE)));
						form.setValid(cur.getString(cur.getColumnIndex(AckCouponColumns.TABLE_END_DATE)));
						form.setExchangeTime(cur.getString(cur.getColumnIndex(AckCouponColumns.TABLE_EXCHANGE_TIME)));
						form.setCommoditys(cur.getString(cur.getColumnIndex(AckCouponColumns.TABLE_GIFT)));
						form.setShopDisplayCode(cur.getString(cur.getColumnIndex(AckCouponColumns.TABLE_SHOP_DISPLAY_CODE)));
						form.setShopId(cur.getInt(cur.getColumnIndex(AckCouponColumns.TABLE_SHOPID)));
						form.setState(cur.getString(cur.getColumnIndex(AckCouponColumns.TABLE_STATE)));
						couponsList.add(form);

					} while (cur.moveToNext());
				}
				cur.close();
			}
		}
	}
	
	/**
	 * 根据拜访id获取礼券号
	 */
	public ArrayList<String> getCouponByVisitId(String visitId) {
		ArrayList<String> codeList = new ArrayList<String>();
		Cursor cur = mSQLiteDatabase.query(TABLE_COUPON, null, AckCouponColumns.TABLE_VISITID + " =? ",
				new String[] { visitId }, null, null, null);

		if (cur != null) {
			// On a fresh cursor, moveToNext moves onto the first row, so this loop visits every
			// row including the first and runs zero times when nothing matches.
			while (cur.moveToNext()) {
				String code = cur.getString(cur.getColumnIndex(AckCouponColumns.TABLE_CODE));
				codeList.add(code);
			}
			cur.close();
		}
		return codeList;
	}

	/**
	 * 获取礼券信息
	 */
	public FormCoupon getCouponByCode(String code) {
		// Null means no coupon has this code; if several rows share it, the first row returned is
		// used.
		FormCoupon form = null;
		Cursor cur = mSQLiteDatabase.query(TABLE_COUPON, null,  AckCouponColumns.TABLE_CODE + " =? ", new String[]{code}, null, null, null);
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				form = new FormCoupon();
				form.setCheckDate(cur.getString(cur.getColumnIndex(AckCouponColumns.TABLE_CHECK_MONTH)));						
				form.setCoupon(cur.getString(cur.getColumnIndex(AckCouponColumns.TABLE_CODE)));
				form.setValid(cur.getString(cur.getColumnIndex(AckCouponColumns.TABLE_END_DATE)));
				form.setExchangeTime(cur.getString(cur.getColumnIndex(AckCouponColumns.TABLE_EXCHANGE_TIME)));
				form.setCommoditys(cur.getString(cur.getColumnIndex(AckCouponColumns.TABLE_GIFT)));
				form.setShopDisplayCode(cur.getString(cur.getColumnIndex(AckCouponColumns.TABLE_SHOP_DISPLAY_CODE)));
				form.setShopId(cur.getInt(cur.getColumnIndex(AckCouponColumns.TABLE_SHOPID)));
				form.setState(cur.getString(cur.getColumnIndex(AckCouponColumns.TABLE_STATE)));
			}
		}		
		if(cur != null){
			cur.close();
		}
		
		return form;
	}
	
	/**
	 * 保存礼券信息
	 */	
	public void saveCoupon(FormCoupon coupon) {
		// Every column except id and _ID is filled from the form, so this method never writes the
		// id column.
		ContentValues cv = new ContentValues();
		cv.put(AckCouponColumns.TABLE_CHECK_MONTH, coupon.getCheckDate());
		cv.put(AckCouponColumns.TABLE_CODE, coupon.getCoupon());
		cv.put(AckCouponColumns.TABLE_END_DATE, coupon.getValid());
		cv.put(AckCouponColumns.TABLE_EXCHANGE_TIME, coupon.getExchangeTime()); 
		cv.put(AckCouponColumns.TABLE_GIFT, coupon.getCommoditys()); 
		cv.put(AckCouponColumns.TABLE_SHOP_DISPLAY_CODE, coupon.getShopDisplayCode());
		cv.put(AckCouponColumns.TABLE_SHOPID, coupon.getShopId());
		cv.put(AckCouponColumns.TABLE_STATE, coupon.getState());
		cv.put(AckCouponColumns.TABLE_VISITID, coupon.getVisitId());
		
		// Update or insert is chosen by whether DBUtils reports a row whose code equals the
		// coupon's code, and the update is keyed on that same code column, so saving a known code
		// rewrites its row instead of adding another.
		if (DBUtils.getInstance().isExistByStr(TABLE_COUPON,AckCouponColumns.TABLE_CODE, coupon.getCoupon())) {
			DBUtils.getInstance().updateTable(TABLE_COUPON, cv,
					AckCouponColumns.TABLE_CODE,coupon.getCoupon());
		} else {
			DBUtils.getInstance().AddData(cv, TABLE_COUPON);
		}		
	}

	/**
	 * Column names of the coupon table; code is the key saveCoupon matches on, and visit_id is the
	 * column getCouponByVisitId filters by.
	 */
	public interface AckCouponColumns extends BaseColumns {

		/** id */
		public static final String TABLE_ID = "id";
		/** 门店id */
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_STATE = "state";
		public static final String TABLE_CODE = "code";
		public static final String TABLE_SHOP_DISPLAY_CODE = "display_code";
		public static final String TABLE_CHECK_MONTH = "check_month";
		public static final String TABLE_END_DATE = "end_date";
		public static final String TABLE_EXCHANGE_TIME = "exchange_time";
		public static final String TABLE_GIFT = "gift";
		public static final String TABLE_VISITID = "visit_id";		
	}

}
