/*
 * Stores the prices entered for commodities during a shop visit in one SQLite table, and reads
 * them back for the visit screens. In practice each row is identified by commodity ID plus visit
 * ID. Most methods take the visit ID from PrefsSys.getVisitId(), so they act only on the current
 * visit. Save methods insert or update a row, and delete methods remove the commodity's row for
 * the current visit. Read methods turn rows into ContentValues lists, display strings, a JSON
 * array of commodity IDs or a yes/no answer. Callers share one instance through getInstance, which
 * queries through the inherited mSQLiteDatabase.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.RouteLastVisitDB;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class ShopEntryDB extends DBTableManager {

	public static final String TABLE_WORK_SHOPENTRY   = "table_work_shopentry";
	
	/**
	 * Both prices are stored as TEXT, so an empty string can mark a unit with no price while the
	 * row itself still exists. No unique constraint covers commodity and visit; the save methods
	 * check for an existing row before inserting.
	 */
	public static final String CREATE_TABLE_WORK_SHOPENTRY =
			"CREATE TABLE IF NOT EXISTS " + TABLE_WORK_SHOPENTRY + " (" +
			MsgShopEntryColumns._ID 		   + " INTEGER PRIMARY KEY" + "," +
			MsgShopEntryColumns.TABLE_VISITID  + " TEXT" + "," +
			MsgShopEntryColumns.TABLE_SHOPID   + " INTEGER" + "," +
			MsgShopEntryColumns.TABLE_COMMODITYID + " INTEGER" + "," +
			MsgShopEntryColumns.TABLE_BIGPRICE + " TEXT" + "," +
			MsgShopEntryColumns.TABLE_SMALLPRICE + " TEXT" + " )";

	public interface MsgShopEntryColumns extends BaseColumns {	
		/**拜访ID TEXT*/
		String  TABLE_VISITID		= "visitid";
		
		/**门店ID INTEGER*/
		String  TABLE_SHOPID		= "shopid";
		
		/**商品ID INTEGER*/
		String  TABLE_COMMODITYID	= "commodityid";
		
		/**大单位价格 TEXT*/
		String	TABLE_BIGPRICE    	= "stock_bigprice";
		
		/**小单位价格 TEXT*/
		String	TABLE_SMALLPRICE    = "stock_smallprice";
	}
	
	/**
	 * Created lazily by getInstance and dropped by clearInstance, so the next getInstance call
	 * builds a fresh object.
	 */
	private static ShopEntryDB mInstance = null;

	public static ShopEntryDB getInstance() {
		if (mInstance == null) {
			mInstance = new ShopEntryDB();
		}

		return mInstance;
	}
	
	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}
	
	/**
	 * Writes the prices from the input for the current visit. It updates the commodity's existing
	 * row or adds a new one. The input must carry commodityid as an Integer, because the unboxing
	 * to int fails on a missing value.
	 */
	public void saveCheckStoreData(ContentValues cv) {
		String bigprice = cv.getAsString(MsgShopEntryColumns.TABLE_BIGPRICE);
		String smallprice = cv.getAsString(MsgShopEntryColumns.TABLE_SMALLPRICE);
		
		// Nothing is written when both prices are null or empty. For example, bigprice "" and
		// smallprice null return at once and leave any earlier row unchanged.
		if ((bigprice == null || bigprice.length() == 0)
				&& (smallprice == null || smallprice.length() == 0)) return;
		int commodityID = cv.getAsInteger(MsgShopEntryColumns.TABLE_COMMODITYID);
		ContentValues resultcv = new ContentValues();
		resultcv.put(MsgShopEntryColumns.TABLE_COMMODITYID, commodityID);
		// A non-empty price is passed through priceStrToLong and back through longToPriceStr
		// before it is stored, while an empty or null price is stored as "".
		resultcv.put(MsgShopEntryColumns.TABLE_BIGPRICE, bigprice == null || bigprice.length() == 0 ? "" : GpsUtils.longToPriceStr(GpsUtils.priceStrToLong(bigprice)));
		resultcv.put(MsgShopEntryColumns.TABLE_SMALLPRICE, smallprice == null || smallprice.length() == 0 ? "" : GpsUtils.longToPriceStr(GpsUtils.priceStrToLong(smallprice)));
		resultcv.put(MsgShopEntryColumns.TABLE_VISITID, PrefsSys.getVisitId());
		resultcv.put(MsgShopEntryColumns.TABLE_SHOPID, cv.getAsInteger(MsgShopEntryColumns.TABLE_SHOPID));
		// The visit ID is read from preferences again in the check and in the update's
		// where-clause. These calls must all agree with the value put into resultcv a few lines
		// earlier.
		if (DBUtils.getInstance().isExistbyIdAndStr(TABLE_WORK_SHOPENTRY, 
				MsgShopEntryColumns.TABLE_COMMODITYID,commodityID, 
				MsgShopEntryColumns.TABLE_VISITID, PrefsSys.getVisitId())) {
			mSQLiteDatabase.update(TABLE_WORK_SHOPENTRY, resultcv,
					MsgShopEntryColumns.TABLE_COMMODITYID + "=? and " + MsgShopEntryColumns.TABLE_VISITID
					+ " = ?" , 
					new String[]{Integer.toString(commodityID), PrefsSys.getVisitId()});
		} else {
			DBUtils.getInstance().AddData(resultcv, TABLE_WORK_SHOPENTRY);
		}
	}
	
	/**
	 * Adds a placeholder row with two empty prices for the commodity in the current visit. An
	 * existing row is left untouched, so calling this after prices are saved never clears them.
	 */
	public void saveCheckStoreData(int commodityId,int shopId){
		ContentValues resultcv = new ContentValues();
		resultcv.put(MsgShopEntryColumns.TABLE_COMMODITYID, commodityId);
		resultcv.put(MsgShopEntryColumns.TABLE_BIGPRICE,"");
		resultcv.put(MsgShopEntryColumns.TABLE_SMALLPRICE, "");
		resultcv.put(MsgShopEntryColumns.TABLE_VISITID, PrefsSys.getVisitId());
		resultcv.put(MsgShopEntryColumns.TABLE_SHOPID, shopId);
		if (!DBUtils.getInstance().isExistbyIdAndStr(TABLE_WORK_SHOPENTRY, 
				MsgShopEntryColumns.TABLE_COMMODITYID,commodityId, 
				MsgShopEntryColumns.TABLE_VISITID, PrefsSys.getVisitId())) {
			DBUtils.getInstance().AddData(resultcv, TABLE_WORK_SHOPENTRY);
		}
	}
	
	/**
	 * Removes the commodity's row for the current visit. A null input does nothing, but a non-null
	 * input must contain commodityid.
	 */
	public void deleteCheckStoreData(ContentValues cv) {
		if (cv != null) {
			int commodityID = cv.getAsInteger(MsgShopEntryColumns.TABLE_COMMODITYID);
			DBUtils.getInstance().DeleteDataByCondition(TABLE_WORK_SHOPENTRY,
					MsgShopEntryColumns.TABLE_COMMODITYID, commodityID, MsgShopEntryColumns.TABLE_VISITID, PrefsSys.getVisitId());
		}
	}
	
	public void deleteCheckStoreData(int commodityId) {
		DBUtils.getInstance().DeleteDataByCondition(TABLE_WORK_SHOPENTRY,
				MsgShopEntryColumns.TABLE_COMMODITYID, commodityId, MsgShopEntryColumns.TABLE_VISITID, PrefsSys.getVisitId());
	}
	
	/**
	 * Puts into the map, under key, a list of price entries for the commodity in the current
	 * visit. The list always has at least one element.
	 */
	public void getCheckStoreData(HashMap<Integer, List<ContentValues>> mSecondNameMap, int key, int commodityId, int shopId) {
		List<ContentValues> listArray = new ArrayList<ContentValues>();
		
		boolean flag = false;
		Cursor cur = null;
		
		try{
			cur = mSQLiteDatabase.query(true, TABLE_WORK_SHOPENTRY,
					null, MsgShopEntryColumns.TABLE_COMMODITYID + "=? and " + MsgShopEntryColumns.TABLE_VISITID + "=?",
					new String[]{Integer.toString(commodityId),PrefsSys.getVisitId()}, null, null,null, null);
			flag = true;
		}catch(Exception e){
			if(flag) {
				cur.close();
			}
		}
				
		if ((cur != null) && (cur.getCount() > 0))
		{
			cur.moveToFirst();
			do 
			{
				ContentValues childValues = new ContentValues();
				childValues.put(MsgShopEntryColumns.TABLE_COMMODITYID, commodityId);
				// When stored rows exist, the shop ID comes from each row and the shopId argument
				// is ignored.
				childValues.put(MsgShopEntryColumns.TABLE_SHOPID, cur.getInt(cur.getColumnIndex(MsgShopEntryColumns.TABLE_SHOPID)));
				childValues.put(MsgShopEntryColumns.TABLE_BIGPRICE, cur.getString(cur.getColumnIndex(MsgShopEntryColumns.TABLE_BIGPRICE)));
				childValues.put(MsgShopEntryColumns.TABLE_SMALLPRICE, cur.getString(cur.getColumnIndex(MsgShopEntryColumns.TABLE_SMALLPRICE)));
				listArray.add(childValues);
			} while (cur.moveToNext());
		} else {
			// no entry for this visit yet: fall back to the price from the last visit
			ContentValues childValues = new ContentValues();
			childValues.put(MsgShopEntryColumns.TABLE_COMMODITYID, commodityId);
			childValues.put(MsgShopEntryColumns.TABLE_SHOPID, shopId);
			// Element 0 of the returned array is used as the big-unit price and element 1 as the
			// small-unit price.
			String[] price = RouteLastVisitDB.getInstance().getLastCommodityPrice(shopId, commodityId);
			childValues.put(MsgShopEntryColumns.TABLE_BIGPRICE, price[0]);
			childValues.put(MsgShopEntryColumns.TABLE_SMALLPRICE,price[1]);
			listArray.add(childValues);
		}
		
		if (cur != null) {
			cur.close();
		}
		
		// Any list already stored under key is replaced.
		mSecondNameMap.put(key, listArray);
	}
	
	/**
	 * Appends one entry per current-visit row to both lists and returns the row count, or 0 when
	 * there are no rows. mContentValues gets only the commodity ID, and mTableData gets the
	 * name-plus-scale text followed by a price line. Neither list is cleared first.
	 */
	public int fillCheckStoreData(List<ContentValues> mContentValues, ArrayList<ArrayList<String>> mTableData) {
		
		int mTotalNum = 0;
		
		boolean flag = false;
		Cursor cur = null;
		
		try{
			cur = mSQLiteDatabase.query(true, TABLE_WORK_SHOPENTRY,
					null, MsgShopEntryColumns.TABLE_VISITID + "= ?",
					new String[]{PrefsSys.getVisitId()}, null, null,null, null);
			flag = true;
		}catch(Exception e){
			if(flag) {
				cur.close();
			}
		}
		
		if ((cur != null) && (cur.getCount() > 0))	{
			mTotalNum = cur.getCount();
			cur.moveToFirst();
			do	{
				ContentValues cv = new ContentValues();
				ArrayList<String> dataArray = new ArrayList<String>();
				int commodityID = cur.getInt(cur.getColumnIndex(MsgShopEntryColumns.TABLE_COMMODITYID));
				String[] nameScale = CommodityDB.getInstance().getCommodityNameScale(commodityID);
				String data = nameScale[0]+nameScale[1];
				dataArray.add(data);
				String[] units = CommodityDB.getInstance().getUnitsByCommodityID(commodityID);
				String bigprice = cur.getString(cur.getColumnIndex(MsgShopEntryColumns.TABLE_BIGPRICE));
				String smallprice = cur.getString(cur.getColumnIndex(MsgShopEntryColumns.TABLE_SMALLPRICE));
				// A commodity with one unit always shows the big price with units[0]. With two
				// units, an empty big price shows only the small price with units[1]. For example,
				// bigprice "12" and smallprice "" give "12" + label + units[0], and two non-empty
				// prices give two lines joined by a newline.
				if (units.length == 1) {
					dataArray.add(bigprice+CrmApplication.getApp().getResources().getString(R.string.visit_singleprice)+units[0]);
				} else {
					if (bigprice == null || bigprice.length() == 0) {
						dataArray.add(smallprice+CrmApplication.getApp().getResources().getString(R.string.visit_singleprice)+units[1]);
					} else if (smallprice == null || smallprice.length() == 0) {
						dataArray.add(bigprice+CrmApplication.getApp().getResources().getString(R.string.visit_singleprice)+units[0]);
					} else {
						dataArray.add(bigprice+CrmApplication.getApp().getResources().getString(R.string.visit_singleprice)+units[0]
						              +"\n"+smallprice+CrmApplication.getApp().getResources().getString(R.string.visit_singleprice)+units[1]);
					}
				}
				cv.put(MsgShopEntryColumns.TABLE_COMMODITYID, commodityID);
				mContentValues.add(cv);
				mTableData.add(dataArray);
			} while (cur.moveToNext());
		}
		
		if (cur != null) {
			cur.close();
		}
		
		return mTotalNum;
	}
	
	/**
	 * Fills mStockInfo with the commodity ID and both prices of every current-visit row, and
	 * returns how many rows were read.
	 */
	public int fillCheckStoreDate(List<ContentValues> mStockInfo) {
		int mTotalNum = 0;
		boolean flag = false;
		Cursor cur = null;
		
		// The list is cleared first, so on an empty table or a failed query the caller gets an
		// empty list and 0.
		mStockInfo.clear();
		
		try{
			cur = mSQLiteDatabase.query(true, TABLE_WORK_SHOPENTRY,
					null, MsgShopEntryColumns.TABLE_VISITID + "=?",
					new String[]{PrefsSys.getVisitId()}, null, null,null, null);
			flag = true;
		}catch(Exception e){
			if(flag) {
				cur.close();
			}
		}
				
		if ((cur != null) && (cur.getCount() > 0)) {
			mTotalNum = cur.getCount();
			cur.moveToFirst();
			do {
				ContentValues cv = new ContentValues();
				cv.put(MsgShopEntryColumns.TABLE_COMMODITYID, cur.getInt(cur.getColumnIndex(MsgShopEntryColumns.TABLE_COMMODITYID)));
				cv.put(MsgShopEntryColumns.TABLE_BIGPRICE, cur.getString(cur.getColumnIndex(MsgShopEntryColumns.TABLE_BIGPRICE)));
				cv.put(MsgShopEntryColumns.TABLE_SMALLPRICE, cur.getString(cur.getColumnIndex(MsgShopEntryColumns.TABLE_SMALLPRICE)));
				mStockInfo.add(cv);
				
			} while (cur.moveToNext());
		}
		
		if (cur != null) {	
			cur.close();
		}
		
		return mTotalNum;
	}
	
	/**
	 * Collects the commodity IDs of every row for the given visit into a JSON array, in cursor
	 * order. It returns an empty array when there are none.
	 */
	public JSONArray getAlreadySelectedCommodityArray(String visitId) {
		boolean flag = false;
		Cursor cur = null;
		JSONArray array = new JSONArray();
		
		try{
			cur = mSQLiteDatabase.query(true, TABLE_WORK_SHOPENTRY,
					null, MsgShopEntryColumns.TABLE_VISITID + "=?",
					new String[]{visitId}, null, null,null, null);
			flag = true;
		}catch(Exception e){
			if(flag) {
				cur.close();
			}
		}
				
		if ((cur != null) && (cur.getCount() > 0)) {
			cur.moveToFirst();
			do {
				int id = cur.getInt(cur.getColumnIndex(MsgShopEntryColumns.TABLE_COMMODITYID));
				array.put(id);
			} while (cur.moveToNext());
		}
		
		if (cur != null) {	
			cur.close();
		}
		
		return array;
	}

	/**
	 * Uses the given visit ID rather than the current one. It returns true only when the first
	 * matching row has at least one non-empty price, so a placeholder row from
	 * saveCheckStoreData(int, int) counts as not filled.
	 */
	public boolean isCommodityFillData(int commodityId, String visitId) {
		boolean flag = false;
		Cursor cur = null;
		
		try{
			cur = mSQLiteDatabase.query(true, TABLE_WORK_SHOPENTRY,
					null, MsgShopEntryColumns.TABLE_VISITID + "=? and " + MsgShopEntryColumns.TABLE_COMMODITYID + "=?",
					new String[]{visitId, Integer.toString(commodityId)}, null, null,null, null);
			flag = true;
		}catch(Exception e){
			if(flag) {
				cur.close();
			}
		}
		
		if ((cur != null) && (cur.getCount() > 0)) {
			cur.moveToFirst();
			String bigprice = cur.getString(cur.getColumnIndex(MsgShopEntryColumns.TABLE_BIGPRICE));
			String smallprice = cur.getString(cur.getColumnIndex(MsgShopEntryColumns.TABLE_SMALLPRICE));
			if ((bigprice != null && bigprice.length() > 0)
					|| (smallprice != null && smallprice.length() > 0)) {
				// The cursor is closed here because the early return skips the close further down.
				cur.close();
				return true;
			}
		}
		
		if (cur != null) {	
			cur.close();
		}
		
		return false;
		
	}

	/**
	 * True when the current visit has an entry row for the commodity.
	 */
	public boolean isCommodityHasEntry(int commodityId) {
		boolean result = false;
		Cursor cur = mSQLiteDatabase.query(true, TABLE_WORK_SHOPENTRY, null,
				MsgShopEntryColumns.TABLE_COMMODITYID + "=? and " + MsgShopEntryColumns.TABLE_VISITID + "=?",
				new String[] { Integer.toString(commodityId), PrefsSys.getVisitId() }, null, null, null, null);
		if (cur != null) {
			if (cur.getCount() > 0) {
				result = true;
			}
			cur.close();
		}
		return result;
	}

}
