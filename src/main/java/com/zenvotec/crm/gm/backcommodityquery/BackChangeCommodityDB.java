/*
 * Keeps a local SQLite table of commodity lines recorded for a shop, where type 1 rows are returns
 * and type 2 rows are exchanges, and turns those rows into upload payloads. Save methods upsert
 * one line: they build a composite key, ask DBUtils whether a row matches, then update that row or
 * insert a new one. Read methods copy matching rows into a caller-supplied list of ContentValues
 * and expose each row's _ID as orderid, which the delete-by-index path reads back. Nearly every
 * query scopes rows by shop id plus either visit id and visit step id, or a visit step id of "0"
 * when the visit id is null. Upload builders read the same rows into JSON arrays inside an
 * UpBackChangeProtocol. The return payload also gets a money total from getTotalMoneyByBillCode
 * and the matched photo ids.
 */
package com.zenvotec.crm.gm.backcommodityquery;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton table manager. Reads go through the mSQLiteDatabase handle from DBTableManager, and
 * writes and deletes go through DBUtils.
 */
public class BackChangeCommodityDB extends DBTableManager {
	/**
	 * Created lazily by getInstance and reset by clearInstance. After a reset, the next
	 * getInstance call builds a fresh object.
	 */
	private static BackChangeCommodityDB mInstance;
	
	/**
	 * Builds the instance on the first call. Later calls return that same object until
	 * clearInstance runs.
	 */
	public static BackChangeCommodityDB getInstance() {
		if (mInstance == null) {
			mInstance = new BackChangeCommodityDB();
		}
		return mInstance;
	}
	
	/**
	 * Although this is an instance method, it resets the shared static reference. Callers that
	 * still hold the old object can keep using it.
	 */
	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}
	
	/**
	 * Column names for the table. _ID comes from BaseColumns and is the SQLite row id that the
	 * getters copy into orderid. The type column holds 1 for return lines and 2 for exchange
	 * lines. visitstepid is matched against "0" whenever no visit id is given.
	 */
	public interface MsgBackChangeCommodityColumns extends BaseColumns {
		String TABLE_SHOPID = "shopid";
		String TABLE_ID = "id";
		String TABLE_TOTALMONEY = "totalmoney";
		String TABLE_BACKBILLCODE = "backbillcode";
		String TABLE_PRODUCTDATE = "productdate";
		String TABLE_TARGETPRODUCTDATE = "targetproductdate";
		String TABLE_BACKDATE = "backdate";
		String TABLE_CHANGEDATE = "changedate";
		String TABLE_BIGNUM = "bignum";
		String TABLE_SMALLNUM = "smallnum";
		String TABLE_BIGPRICE = "bigprice";
		String TABLE_SMALLPRICE = "smallprice";
		String TABLE_PHOTOIDS = "photoids";
		String TABLE_REMARK = "remark";
		String TABLE_TARGETID = "targetid";
		String TABLE_TARGETBIGNUM = "targetbignum";
		String TABLE_TARGETSMALLNUM = "targetsmallnum";
		String TABLE_TARGETBIGPRICE = "targetbigprice";
		String TABLE_ORDERID = "orderid";
		String TABLE_VISITID = "visitid";
		String TABLE_VISITSTEPID = "visitstepid";
		String TABLE_TYPE = "type";
		String TABLE_TARGETSMALLPRICE = "targetsmallprice";
	}
	
	public static final String TABLE_WORK_BACKCHANGECOMMODITY = "table_work_backchangecommodity";
	/**
	 * _ID is declared INTEGER PRIMARY KEY, so SQLite assigns it on insert. Prices and totals are
	 * stored as TEXT and parsed back to float only when summed. IF NOT EXISTS lets the statement
	 * run again without error once the table exists.
	 */
	public static final String CREATE_TABLE_WORK_BACKCHANGECOMMODITY = "CREATE TABLE IF NOT EXISTS " + 
			TABLE_WORK_BACKCHANGECOMMODITY + " (" + 
			MsgBackChangeCommodityColumns._ID + " INTEGER PRIMARY KEY," +
			MsgBackChangeCommodityColumns.TABLE_ID + " INTEGER," +
			MsgBackChangeCommodityColumns.TABLE_SHOPID + " INTEGER," +
			MsgBackChangeCommodityColumns.TABLE_BACKBILLCODE + " TEXT," +
			MsgBackChangeCommodityColumns.TABLE_PRODUCTDATE + " TEXT," +
			MsgBackChangeCommodityColumns.TABLE_TARGETPRODUCTDATE + " TEXT," +
			MsgBackChangeCommodityColumns.TABLE_BACKDATE + " TEXT," +
			MsgBackChangeCommodityColumns.TABLE_CHANGEDATE + " TEXT," +
			MsgBackChangeCommodityColumns.TABLE_BIGNUM + " INTEGER," +
			MsgBackChangeCommodityColumns.TABLE_SMALLNUM + " INTEGER," +
			MsgBackChangeCommodityColumns.TABLE_BIGPRICE + " TEXT," +
			MsgBackChangeCommodityColumns.TABLE_SMALLPRICE + " TEXT," +
			MsgBackChangeCommodityColumns.TABLE_TOTALMONEY + " TEXT," +
			MsgBackChangeCommodityColumns.TABLE_PHOTOIDS + " TEXT," +
			MsgBackChangeCommodityColumns.TABLE_REMARK + " TEXT," +
			MsgBackChangeCommodityColumns.TABLE_TARGETID + " INTEGER," +
			MsgBackChangeCommodityColumns.TABLE_TARGETBIGNUM + " INTEGER," +
			MsgBackChangeCommodityColumns.TABLE_TARGETSMALLNUM + " INTEGER," +
			MsgBackChangeCommodityColumns.TABLE_TARGETBIGPRICE + " TEXT," +
			MsgBackChangeCommodityColumns.TABLE_ORDERID + " INTEGER," +
			MsgBackChangeCommodityColumns.TABLE_VISITID + " TEXT," +
			MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + " INTEGER," +
			MsgBackChangeCommodityColumns.TABLE_TYPE + " INTEGER," + 
			MsgBackChangeCommodityColumns.TABLE_TARGETSMALLPRICE + " TEXT" + 
			" )";
	
	/**
	 * 存储即将退货的商品信息
	 */
	public void saveBackData(int shopId, int visitStepId, String visitId, ContentValues values){
		String where = null;
		String[] whereArgs = null;
		
		// A null values argument makes the whole call a no-op.
		if (values != null){
			// values must hold an id. getAsInteger returns null for a missing key, and unboxing
			// that null into an int throws NullPointerException.
			int id = values.getAsInteger(MsgBackChangeCommodityColumns.TABLE_ID);
			String billCode = values.getAsString(MsgBackChangeCommodityColumns.TABLE_BACKBILLCODE);
			String productDate = values.getAsString(MsgBackChangeCommodityColumns.TABLE_PRODUCTDATE);
			String backDate = values.getAsString(MsgBackChangeCommodityColumns.TABLE_BACKDATE);
			// A return line is keyed by shop, visit, step, bill code, commodity id, product date
			// and back date. The same commodity with a different product date or back date is
			// therefore stored as a separate row.
			if (visitId != null){
				where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " +
					MsgBackChangeCommodityColumns.TABLE_VISITID + "=? and " +
					MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + "=? and "  +
					MsgBackChangeCommodityColumns.TABLE_BACKBILLCODE + "=? and "  +
					MsgBackChangeCommodityColumns.TABLE_ID + "=? and " + 
					MsgBackChangeCommodityColumns.TABLE_PRODUCTDATE + "=? and " +
					MsgBackChangeCommodityColumns.TABLE_BACKDATE + "=? and " +
					MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
				whereArgs = new String[] { String.valueOf(shopId), visitId, String.valueOf(visitStepId), billCode, String.valueOf(id), productDate, backDate, "1" };
			}else{
				where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " +
					MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + "=? and "  +
					MsgBackChangeCommodityColumns.TABLE_BACKBILLCODE + "=? and "  +
					MsgBackChangeCommodityColumns.TABLE_ID + "=? and " + 
					MsgBackChangeCommodityColumns.TABLE_PRODUCTDATE + "=? and " +
					MsgBackChangeCommodityColumns.TABLE_BACKDATE + "=? and " +
					MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
				// Without a visit id the visitStepId argument is ignored and rows are matched on
				// visitstepid "0". The trailing "1" restricts the match to return lines.
				whereArgs = new String[] { String.valueOf(shopId), "0", billCode, String.valueOf(id), productDate, backDate, "1" };
			}
			// Update-or-insert. The insert writes values exactly as given and adds no columns. A
			// later save can find the row only if values itself carries the matching shopid,
			// visitid, visitstepid, type 1 and key fields.
			boolean recordExist = DBUtils.getInstance().isExistbyCondition(TABLE_WORK_BACKCHANGECOMMODITY, where,whereArgs);
			if (recordExist) {
				DBUtils.getInstance().updateTable(TABLE_WORK_BACKCHANGECOMMODITY,values, where, whereArgs);
			} else {
				DBUtils.getInstance().AddData(values, TABLE_WORK_BACKCHANGECOMMODITY);
			}
		}
	}
	
	/**
	 * 存储即将换货的商品信息
	 */
	public void saveChangeData(int shopId, int visitStepId, String visitId, ContentValues values){
		String where = null;
		String[] whereArgs = null;
		
		if (values != null){
			String changeDate = values.getAsString(MsgBackChangeCommodityColumns.TABLE_CHANGEDATE);
			// Both id and targetid must be present in values, for the same unboxing reason as in
			// saveBackData.
			int id = values.getAsInteger(MsgBackChangeCommodityColumns.TABLE_ID);
			int targetId = values.getAsInteger(MsgBackChangeCommodityColumns.TABLE_TARGETID);
			// An exchange line is keyed by change date, source commodity id and target commodity
			// id under type "2". Product dates are not part of this key, unlike for return lines.
			if (visitId != null){
				where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " +
					MsgBackChangeCommodityColumns.TABLE_VISITID + "=? and " +
					MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + "=? and "  +
					MsgBackChangeCommodityColumns.TABLE_CHANGEDATE + "=? and "  +
					MsgBackChangeCommodityColumns.TABLE_ID + "=? and " + 
					MsgBackChangeCommodityColumns.TABLE_TARGETID + "=? and " +
					MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
				whereArgs = new String[] { String.valueOf(shopId), visitId, String.valueOf(visitStepId), changeDate, String.valueOf(id), String.valueOf(targetId), "2" };
			}else{
				where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " +
					MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + "=? and "  +
					MsgBackChangeCommodityColumns.TABLE_CHANGEDATE + "=? and "  +
					MsgBackChangeCommodityColumns.TABLE_ID + "=? and " + 
					MsgBackChangeCommodityColumns.TABLE_TARGETID + "=? and " +
					MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
				// Visit-less branch: the step argument is ignored and "0" is matched instead.
				whereArgs = new String[] { String.valueOf(shopId), "0", changeDate, String.valueOf(id), String.valueOf(targetId), "2" };
			}
			// Same upsert as saveBackData. An inserted row is found again later only if values
			// stores type 2 and the scoping columns.
			boolean recordExist = DBUtils.getInstance().isExistbyCondition(TABLE_WORK_BACKCHANGECOMMODITY, where,whereArgs);
			if (recordExist) {
				DBUtils.getInstance().updateTable(TABLE_WORK_BACKCHANGECOMMODITY,values, where, whereArgs);
			} else {
				DBUtils.getInstance().AddData(values, TABLE_WORK_BACKCHANGECOMMODITY);
			}
		}
	}
	
	/**
	 * 返回当前商店退货的商品信息
	 */
	public void getBackCommodityInfo(int shopId, String visitId, int visitStepId, ArrayList<ContentValues> returnItem){
		// The argument order here is (shopId, visitId, visitStepId), while the other methods take
		// visitStepId before visitId. A null list returns at once. Otherwise the list is cleared,
		// so it ends up holding only this query's rows.
		if (returnItem == null)
			return;
		returnItem.clear();
		
		Cursor c = null;
		String where = null;
		String[] whereArgs = null;
		if (visitId != null){
			where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " +
				MsgBackChangeCommodityColumns.TABLE_VISITID + "=? and " +
				MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
			whereArgs = new String[] { String.valueOf(shopId), visitId, String.valueOf(visitStepId), "1" };
		}else{
			where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " +
				MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
			whereArgs = new String[] { String.valueOf(shopId), "0", "1" };
		}
		
		// If the query throws, c stays null, the block below is skipped, and returnItem is left
		// empty.
		try {
			c = mSQLiteDatabase.query(true, TABLE_WORK_BACKCHANGECOMMODITY, null, where, whereArgs, null,
					null, null, null);
		} catch (Exception e) {
			if (c != null)
				c.close();
		}
		if (c != null && c.getCount() > 0) {
			ContentValues value;
			String billCode = "";
			String totalMoney = "";
			int orderId;
			int id;
			String productDate;
			String backDate;
			int bigNum;
			int smallNum;
			String bigPrice;
			String smallPrice;
			String remark;
			c.moveToFirst();
			do{
				value = new ContentValues();
				billCode = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_BACKBILLCODE));
				// The total is computed once, from the first row's bill code, and then reused for
				// every row. For example, rows with codes B, B, C all receive B's total. The
				// lookup repeats only while the returned string is empty.
				if (totalMoney.length() == 0){
					totalMoney = getTotalMoneyByBillCode(shopId, billCode, visitId, visitStepId);
				}
				// The row id is exported as orderid. deleteBackCommodityByIndex later reads it to
				// delete exactly this row.
				orderId = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns._ID));
				id = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_ID));
				productDate = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_PRODUCTDATE));
				backDate = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_BACKDATE));
				bigNum = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_BIGNUM));
				smallNum = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_SMALLNUM));
				bigPrice = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_BIGPRICE));
				smallPrice = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_SMALLPRICE));
				remark = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_REMARK));
				
				value.put(MsgBackChangeCommodityColumns.TABLE_ID, id);
				// shopid is taken from the argument rather than the row. The value is the same
				// because the query filters on it.
				value.put(MsgBackChangeCommodityColumns.TABLE_SHOPID, shopId);
				value.put(MsgBackChangeCommodityColumns.TABLE_TOTALMONEY, totalMoney);
				value.put(MsgBackChangeCommodityColumns.TABLE_BACKBILLCODE, billCode);
				value.put(MsgBackChangeCommodityColumns.TABLE_PRODUCTDATE, productDate);
				value.put(MsgBackChangeCommodityColumns.TABLE_BACKDATE, backDate);
				value.put(MsgBackChangeCommodityColumns.TABLE_BIGNUM, bigNum);
				value.put(MsgBackChangeCommodityColumns.TABLE_SMALLNUM, smallNum);
				value.put(MsgBackChangeCommodityColumns.TABLE_BIGPRICE, bigPrice);
				value.put(MsgBackChangeCommodityColumns.TABLE_SMALLPRICE, smallPrice);
				value.put(MsgBackChangeCommodityColumns.TABLE_REMARK, remark);
				value.put(MsgBackChangeCommodityColumns.TABLE_ORDERID, orderId);
				returnItem.add(value);
				
			}while(c.moveToNext());
		}
		// The cursor is closed on every path that got one, including the empty-result path.
		if (c != null) {
			c.close();
		}
		
		return;
	}
	
	/**
	 * 返回当前商店换货的商品信息
	 */
	public void getChangeCommodityInfo(int shopId, int visitStepId, String visitId, ArrayList<ContentValues> returnItem){
		// A null list returns at once. Otherwise the list is cleared before it is filled.
		if (returnItem == null)
			return;
		returnItem.clear();
		
		Cursor c = null;
		String where = null;
		String[] whereArgs = null;
		// Same scoping as the return query, with type "2". No money total is computed for exchange
		// lines.
		if (visitId != null){
			where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " +
				MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_VISITID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
			whereArgs = new String[] { String.valueOf(shopId), String.valueOf(visitStepId), visitId, "2" };
		}else{
			where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " +
				MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
			whereArgs = new String[] { String.valueOf(shopId), "0", "2" };
		}
		
		try {
			c = mSQLiteDatabase.query(true, TABLE_WORK_BACKCHANGECOMMODITY, null, where, whereArgs, null,
					null, null, null);
		} catch (Exception e) {
			if (c != null)
				c.close();
		}
		if (c != null && c.getCount() > 0) {
			ContentValues value;
			int orderId;
			int id;
			String productDate;
			int bigNum;
			int smallNum;
			String bigPrice;
			String smallPrice;
			int targetId;
			String targetProductDate;
			int targetBigNum;
			int targetSmallNum;
			String targetBigPrice;
			String targetSmallPrice;
			c.moveToFirst();
			do{
				value = new ContentValues();
				// The _ID is exported as orderid, as in getBackCommodityInfo, so callers can
				// address the row by id.
				orderId = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns._ID));
				id = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_ID));
				productDate = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_PRODUCTDATE));
				bigNum = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_BIGNUM));
				smallNum = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_SMALLNUM));
				bigPrice = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_BIGPRICE));
				smallPrice = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_SMALLPRICE));
				targetId = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_TARGETID));
				targetProductDate = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_TARGETPRODUCTDATE));
				targetBigNum = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_TARGETBIGNUM));
				targetSmallNum = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_TARGETSMALLNUM));
				targetBigPrice = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_TARGETBIGPRICE));
				targetSmallPrice = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_TARGETSMALLPRICE));
				
				value.put(MsgBackChangeCommodityColumns.TABLE_SHOPID, shopId);
				value.put(MsgBackChangeCommodityColumns.TABLE_ID, id);
				value.put(MsgBackChangeCommodityColumns.TABLE_PRODUCTDATE, productDate);
				value.put(MsgBackChangeCommodityColumns.TABLE_BIGNUM, bigNum);
				value.put(MsgBackChangeCommodityColumns.TABLE_SMALLNUM, smallNum);
				value.put(MsgBackChangeCommodityColumns.TABLE_BIGPRICE, bigPrice);
				value.put(MsgBackChangeCommodityColumns.TABLE_SMALLPRICE, smallPrice);
				value.put(MsgBackChangeCommodityColumns.TABLE_TARGETID, targetId);
				value.put(MsgBackChangeCommodityColumns.TABLE_TARGETPRODUCTDATE, targetProductDate);
				value.put(MsgBackChangeCommodityColumns.TABLE_TARGETBIGNUM, targetBigNum);
				value.put(MsgBackChangeCommodityColumns.TABLE_TARGETSMALLNUM, targetSmallNum);
				value.put(MsgBackChangeCommodityColumns.TABLE_TARGETBIGPRICE, targetBigPrice);
				value.put(MsgBackChangeCommodityColumns.TABLE_TARGETSMALLPRICE, targetSmallPrice);
				value.put(MsgBackChangeCommodityColumns.TABLE_ORDERID, orderId);
				
				returnItem.add(value);
				
			}while(c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		
		return;
	}
	
	/**
	 * @Description :计算返回当前退货商品信息的总价格
	 */
	public String getTotalMoneyByBillCode(int shopId, String backBillCode, String visitId, int visitStepId) {
		// Sums bigNum times bigPrice plus smallNum times smallPrice over every return line with
		// the given bill code in the scoped visit. Prices are TEXT and are parsed with
		// GpsUtils.strToFloat.
		Cursor c = null;
		String where = null;
		String[] whereArgs = null;
		if (visitId != null){
			where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " +
				MsgBackChangeCommodityColumns.TABLE_BACKBILLCODE + "=? and " +
				MsgBackChangeCommodityColumns.TABLE_VISITID + "=? and " +
				MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + "=? and "  + 
				MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
			whereArgs = new String[] { String.valueOf(shopId), backBillCode, visitId, String.valueOf(visitStepId), "1" };
		}else{
			where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " +
				MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + "=? and "  + 
				MsgBackChangeCommodityColumns.TABLE_BACKBILLCODE + "=? and "  +
				MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
			whereArgs = new String[] { String.valueOf(shopId), "0", backBillCode, "1" };
		}
		
		// The running total is a float, so the amounts pass through float arithmetic before
		// rounding.
		float totalMoney = 0;
		int bigNum = 0;
		int smallNum = 0;
		String bigPrice = "0";
		String smallPrice = "0";
		// Unlike the other readers, this query has no try/catch, so a database error propagates to
		// the caller.
		c = mSQLiteDatabase.query(true, TABLE_WORK_BACKCHANGECOMMODITY, null, where, whereArgs, null, null, null, null);
		// With no matching rows, totalMoney stays 0 and the result is longToPriceStr(0).
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				bigNum = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_BIGNUM));
				smallNum = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_SMALLNUM));
				bigPrice = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_BIGPRICE));
				smallPrice = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_SMALLPRICE));
 				// Example: 2 big units at "12.5" plus 3 small units at "1.2" add 25 + 3.6 = 28.6.
 				// The rounding below turns that into 2860.
 				totalMoney += (bigNum * GpsUtils.strToFloat(bigPrice) + smallNum * GpsUtils.strToFloat(smallPrice));
			} while (c.moveToNext());
		} 
		if (c != null) {
			c.close();
		}
		
		// convert to cents, rounded
		return GpsUtils.longToPriceStr(Math.round(totalMoney * 100));
	}
	
	/**
	 * Writes one bill code onto every return line of the scoped visit. A null or empty code
	 * returns without writing. The bill code is part of saveBackData's key, so later saves must
	 * pass the new code to hit these rows.
	 */
	public void updateAllBillCode(int shopId, int visitStepId, String visitId, String billCode){	
		if (billCode == null || billCode.length() == 0)
			return;
		
		String where = null;
		String[] whereArgs = null;
		
		if (visitId != null){
			where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " +
				MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_VISITID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
			whereArgs = new String[] { String.valueOf(shopId), String.valueOf(visitStepId), visitId, "1" };
		}else{
			where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " +
				MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
			// Visit-less branch: this updates type 1 rows with visitstepid "0" for the shop.
			whereArgs = new String[] { String.valueOf(shopId), "0", "1" };
		}
		
		ContentValues vales = new ContentValues();
		vales.put(MsgBackChangeCommodityColumns.TABLE_BACKBILLCODE, billCode);
		DBUtils.getInstance().updateTable(TABLE_WORK_BACKCHANGECOMMODITY, vales, where, whereArgs);
	}
	
	/**
	 * 修改退货表格子信息
	 */
	public void updateBackCommodityByIndex(int index, ContentValues values){
		// index is the row's _ID, the same value the getters export as orderid. A null values
		// argument skips the update.
		if (values == null)
			return;
		
		DBUtils.getInstance().updateTable(TABLE_WORK_BACKCHANGECOMMODITY, values, MsgBackChangeCommodityColumns._ID , index);
	}
	
	public void deleteBackCommodityByIndex(ContentValues values){
		if (values == null)
			return;
		
		// values must contain orderid, or unboxing throws NullPointerException. Zero or a negative
		// orderid deletes nothing.
		int index = values.getAsInteger(MsgBackChangeCommodityColumns.TABLE_ORDERID);
		
		if (index > 0)
			DBUtils.getInstance().DeleteDataByCondition(TABLE_WORK_BACKCHANGECOMMODITY, MsgBackChangeCommodityColumns._ID, index);
	}
	
	/**
	 * 删除商店所有退货信息
	 */
	public void deleteBackCommodity(int shopId, int visitStepId, String visitId) {
		String where = null;
		String[] whereArgs = null;

		// Removes only return lines (type 1) of the scoped visit. Exchange lines for the same shop
		// are kept.
		if (visitId != null) {
			where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_VISITID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
			whereArgs = new String[] { String.valueOf(shopId), String.valueOf(visitStepId), visitId, "1" };
		} else {
			where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
			whereArgs = new String[] { String.valueOf(shopId), "0", "1" };
		}
		DBUtils.getInstance().delete(TABLE_WORK_BACKCHANGECOMMODITY,where, whereArgs);
	}
	
	/**
	 * Takes no step id. With a visit id it deletes every type 2 row for that shop and visit across
	 * all steps. Without one it deletes only rows whose visitstepid is "0".
	 */
	public void deleteChangeCommodity(int shopId, String visitId) {
		String where = null;
		String[] whereArgs = null;

		if (visitId != null) {
			where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_VISITID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
			whereArgs = new String[] { String.valueOf(shopId), visitId, "2" };
		} else {
			where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
			whereArgs = new String[] { String.valueOf(shopId), "0", "2" };
		}
		DBUtils.getInstance().delete(TABLE_WORK_BACKCHANGECOMMODITY,where, whereArgs);
	}
	
	/**
	 * @Description : 判断该商店是否存在退货的商品
	 * @param shopId
	 */
	public boolean isExistBackCommodity(int shopId, int visitStepId, String visitId) {
		// Returns true when at least one return line matches the scope. If the query throws, c
		// stays null and the result is false.
		Cursor c = null;
		String where = null;
		String[] whereArgs = null;

		if (visitId != null) {
			where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_VISITID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
			whereArgs = new String[] { String.valueOf(shopId), visitId, String.valueOf(visitStepId), "1" };
		} else {
			where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
			whereArgs = new String[] { String.valueOf(shopId), "0", "1" };
		}
		
		try {
			c = mSQLiteDatabase.query(true, TABLE_WORK_BACKCHANGECOMMODITY, null, where, whereArgs, null, null, null, null);
		} catch (Exception e) {
			if (c != null)
				c.close();
		}
		// The cursor is closed before the early return so the non-empty path does not leak it.
		if (c != null && c.getCount() > 0) {
			c.close();
			return true;
		} 
		if (c != null)
			c.close();
		return false;
	}
	
	/**
	 * 设置上传的数据
	 */
	public UpBackChangeProtocol setBackCommodityUploadData(int shopId, int visitStepId, String visitId, PicSumInfo picSumInfo){
		// The protocol object is created before the query, so the method never returns null. With
		// no matching rows it comes back with none of the setters below applied.
		UpBackChangeProtocol value = new UpBackChangeProtocol();
		JSONArray upArray = new JSONArray();
		JSONObject upObject;
		
		String where = null;
		String[] whereArgs = null;

		if (visitId != null) {
			where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_VISITID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + "=? and " +
				MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
			whereArgs = new String[] { String.valueOf(shopId), visitId, String.valueOf(visitStepId), "1" };
		} else {
			where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + "=? and " +
				MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
			whereArgs = new String[] { String.valueOf(shopId), "0", "1" };
		}
		
		Cursor c = null;
		c = mSQLiteDatabase.query(true, TABLE_WORK_BACKCHANGECOMMODITY, null, where, whereArgs, null, null, null, null);
		String backBillCode = null;
		// totalMoney comes from the first row's bill code, while backBillCode ends up as the last
		// row's code. The two describe the same bill only when all rows share one code, as they do
		// after updateAllBillCode.
		String totalMoney = "";
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				backBillCode = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_BACKBILLCODE));
				if (totalMoney.length() == 0){
					totalMoney = getTotalMoneyByBillCode(shopId, backBillCode, visitId, visitStepId);
				}
				int id = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_ID));
				String productDate = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_PRODUCTDATE));
				String backDate = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_BACKDATE));
				int bigNum = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_BIGNUM));
				int smallNum = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_SMALLNUM));
				String bigPrice = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_BIGPRICE));
				// A null or empty price is sent as "0" rather than as an empty or absent value.
				if (bigPrice == null || bigPrice.length() == 0){
					bigPrice = "0";
				}
				String smallPrice = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_SMALLPRICE));
				if (smallPrice == null || smallPrice.length() == 0){
					smallPrice = "0";
				}
				String remark = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_REMARK));
				
				upObject = new JSONObject();
				try {
					upObject.put("id", id);
					// org.json's put removes the key when given a null value. Null dates and
					// remarks are therefore replaced with "" so every object keeps all its keys.
					if (productDate == null){
						productDate = "";
					}
					upObject.put("productDate", productDate);
					if (backDate == null){
						backDate = "";
					}
					upObject.put("backDate", backDate);
					upObject.put("bigNum", bigNum);
					upObject.put("smallNum", smallNum);
					upObject.put("bigPrice", bigPrice);
					upObject.put("smallPrice", smallPrice);
					if (remark == null){
						remark = "";
					}
					upObject.put("remark", remark);
					upArray.put(upObject);
				} 
				catch (JSONException e) {
					e.printStackTrace();
				}
			} while (c.moveToNext());
			value.setShopId(shopId);
			value.setTotalMoney(totalMoney);
			value.setBackBillCode(backBillCode);
			value.setForm(upArray);
			// Photo ids that PhotoMsgDB matches to picSumInfo are joined with ";" into one string.
			String photoIds = GpsUtils.arrayToString(PhotoMsgDB.getInstance().getMatchPhotoIds(picSumInfo) , ";");
			value.setPhotoIds(photoIds);
		} 
		if (c != null) {
			c.close();
		}
			
		return value;
	}
	
	/**
	 * 设置上传的数据
	 */
	public UpBackChangeProtocol setChangeCommodityUploadData(int shopId, int visitStepId, String visitId){
		// Builds the exchange payload the same way as the return payload, but with no money total,
		// bill code or photo ids.
		UpBackChangeProtocol value = new UpBackChangeProtocol();
		JSONArray upArray = new JSONArray();
		JSONObject upObject;
		
		String where = null;
		String[] whereArgs = null;

		if (visitId != null) {
			where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_VISITID + "=? and " +
				MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + "=? and " +
				MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
			whereArgs = new String[] { String.valueOf(shopId), visitId, String.valueOf(visitStepId), "2" };
		} else {
			where = MsgBackChangeCommodityColumns.TABLE_SHOPID + "=? and " + 
				MsgBackChangeCommodityColumns.TABLE_VISITSTEPID + "=? and " +
				MsgBackChangeCommodityColumns.TABLE_TYPE + "=?";
			whereArgs = new String[] { String.valueOf(shopId), "0", "2" };
		}
		
		Cursor c = null;
		c = mSQLiteDatabase.query(true, TABLE_WORK_BACKCHANGECOMMODITY, null, where, whereArgs, null, null, null, null);
		// changeDate ends up holding the last row's change date, which is the only one sent.
		String changeDate = null;
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				changeDate = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_CHANGEDATE));
				int id = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_ID));
				String productDate = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_PRODUCTDATE));
				int bigNum = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_BIGNUM));
				int smallNum = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_SMALLNUM));
				String bigPrice = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_BIGPRICE));
				// Empty or null prices on both the source side and the target side are sent as
				// "0".
				if (bigPrice == null || bigPrice.length() == 0){
					bigPrice = "0";
				}
				String smallPrice = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_SMALLPRICE));
				if (smallPrice == null || smallPrice.length() == 0){
					smallPrice = "0";
				}
				int targetId = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_TARGETID));
				String targetProductDate = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_TARGETPRODUCTDATE));
				int targetBigNum = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_TARGETBIGNUM));
				int targetSmallNum = c.getInt(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_TARGETSMALLNUM));
				String targetBigPrice = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_TARGETBIGPRICE));
				if (targetBigPrice == null || targetBigPrice.length() == 0){
					targetBigPrice = "0";
				}
				String targetSmallPrice = c.getString(c.getColumnIndex(MsgBackChangeCommodityColumns.TABLE_TARGETSMALLPRICE));
				if (targetSmallPrice == null || targetSmallPrice.length() == 0){
					targetSmallPrice = "0";
				}
				
				upObject = new JSONObject();
				try {
					upObject.put("id", id);
					if (productDate == null){
						productDate = "";
					}
					upObject.put("productDate", productDate);
					upObject.put("bigNum", bigNum);
					upObject.put("smallNum", smallNum);
					upObject.put("bigPrice", bigPrice);
					upObject.put("smallPrice", smallPrice);
					upObject.put("targetId", targetId);
					// A null target product date becomes "" so the key stays in the object, for
					// the same org.json reason as above.
					if (targetProductDate == null){
						targetProductDate = "";
					}
					upObject.put("targetProductDate", targetProductDate);
					upObject.put("targetBigNum", targetBigNum);
					upObject.put("targetSmallNum", targetSmallNum);
					upObject.put("targetBigPrice", targetBigPrice);
					upObject.put("targetSmallPrice", targetSmallPrice);
					upArray.put(upObject);
				} 
				catch (JSONException e) {
					e.printStackTrace();
				}
			} while (c.moveToNext());
			// These setters run only when at least one exchange row exists. Otherwise the caller
			// gets the bare object.
			value.setShopId(shopId);
			value.setChangeDate(changeDate);
			value.setForm(upArray);
		} 
		if (c != null) {
			c.close();
		}
		
		return value;
	}
}
