/*
 * Keeps a local SQLite table of customer shops and converts its rows to and from FormShop objects.
 * Every single-shop read chooses the row by the id column when the key is positive, and by the
 * tempid column when the key is zero or negative. It then copies that row through
 * setShopItemFromCur or reads one column from it. saveShopInfo deletes, inserts or updates one
 * shop through DBUtils, depending on the shop's flag and status and on the type argument.
 * getInstance hands out one shared instance, and getShopDetailInfo falls back to ShopTempDB when
 * this table has no matching row.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.shopmanage.ShopSchemeDB;
import com.zenvotec.crm.shopmanage.ShopTempDB;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDB extends DBTableManager {
	
	/**
	 * Name of the shop table, used by the DDL below and by every query and DBUtils call in this
	 * class.
	 */
	public static final String TABLE_BASIC_SHOP = "table_basic_shop";
	/**
	 * Column names for the table. _ID from BaseColumns is the local row key, while the id column
	 * holds the shop id that all lookups, deletes and upserts match on.
	 */
	public interface AckShopColumns extends BaseColumns{
		static final String TABLE_ID = "id";
		static final String TABLE_CUSTOMERNAME = "customerName";
		static final String TABLE_CUSTOMERCODE = "customerCode";
		static final String TABLE_LINKMAN = "linkMan";
		static final String TABLE_LINKMOBILE = "linkMobile";
		static final String TABLE_POSTCODE = "postcode";
		static final String TABLE_COUNTYID = "countyId";
		static final String TABLE_STREET = "street";
		static final String TABLE_CUSTOMERADDRESS = "customerAddress";
		static final String TABLE_POSITION = "position";
		static final String TABLE_POLICYID = "policyId";
		static final String TABLE_KAID = "kaId";
		static final String TABLE_CHANNELID = "channelId";
		static final String TABLE_ONESELFLINKMAN = "oneselfLinkman";
		static final String TABLE_FRANCHISER = "franchiser";
		static final String TABLE_SALECOMMODITY = "saleCommodity";
		static final String TABLE_S = "s";
		static final String TABLE_X = "x";
		static final String TABLE_Y = "y";
		static final String TABLE_DEFINED = "defined";
		/**
		 * Written by saveShopInfo with the same value as id, and matched instead of id whenever a
		 * caller passes a key that is zero or negative.
		 */
		static final String TABLE_TEMPID = "tempid";
		static final String TABLE_PHOTOID = "photoid";
		static final String TABLE_ISMAINMAN = "ismainman";
		static final String TABLE_UPTIME = "uptime";
		static final String TABLE_RENAME_FLAG = "rename_flag";   //客户改名
		static final String TABLE_STATUS = "status"; //0:正常 1:离店成功时删除 2:新建客户保存时没有点经度就退出
		/**
		 * Written by saveShopInfo but never copied back by setShopItemFromCur; an incoming shop
		 * with flag 3 deletes its row instead of being stored.
		 */
		static final String TABLE_FLAG = "flag";
	}

	/**
	 * IF NOT EXISTS lets this run on every start without failing once the table is there. The
	 * declared types are only SQLite affinities, so photoid is declared INTEGER yet read back as a
	 * string.
	 */
	final public static String CREATE_TABLE_BASIC_SHOP = "CREATE TABLE " + " IF NOT EXISTS " +
	TABLE_BASIC_SHOP + " (" +AckShopColumns._ID + " INTEGER PRIMARY KEY," +
	AckShopColumns.TABLE_ID + " INTEGER," +
	AckShopColumns.TABLE_CUSTOMERNAME + " TEXT,"+
	AckShopColumns.TABLE_CUSTOMERCODE + " TEXT,"+
	AckShopColumns.TABLE_LINKMAN + " TEXT,"+
	AckShopColumns.TABLE_LINKMOBILE + " TEXT,"+
	AckShopColumns.TABLE_POSTCODE + " TEXT,"+
	AckShopColumns.TABLE_COUNTYID + " INTEGER,"+
	AckShopColumns.TABLE_STREET + " TEXT,"+
	AckShopColumns.TABLE_CUSTOMERADDRESS + " TEXT,"+
	AckShopColumns.TABLE_POSITION + " TEXT,"+
	AckShopColumns.TABLE_POLICYID + " INTEGER,"+
	AckShopColumns.TABLE_KAID + " INTEGER,"+
	AckShopColumns.TABLE_CHANNELID + " INTEGER,"+
	AckShopColumns.TABLE_ONESELFLINKMAN + " TEXT,"+
	AckShopColumns.TABLE_FRANCHISER + " TEXT,"+
	AckShopColumns.TABLE_SALECOMMODITY + " TEXT,"+
	AckShopColumns.TABLE_S + " INTEGER,"+
	AckShopColumns.TABLE_X + " INTEGER,"+
	AckShopColumns.TABLE_Y + " INTEGER,"+
	AckShopColumns.TABLE_DEFINED + " TEXT,"+
	AckShopColumns.TABLE_TEMPID + " INTEGER,"+
	AckShopColumns.TABLE_PHOTOID + " INTEGER,"+
	AckShopColumns.TABLE_ISMAINMAN + " INTEGER,"+
	AckShopColumns.TABLE_UPTIME + " TEXT,"+
	AckShopColumns.TABLE_RENAME_FLAG + " INTEGER,"+
	AckShopColumns.TABLE_STATUS + " INTEGER," +	
	AckShopColumns.TABLE_FLAG + " INTEGER)";
	
	/**
	 * Lazily created shared instance; clearInstance resets it so that the next getInstance call
	 * builds a new object.
	 */
	private static ShopDB mInstance;
	public static ShopDB getInstance(){
	   if(mInstance == null){
		   mInstance = new ShopDB();
	   }	   
	   return mInstance;
	}
	@Override
	public void clearInstance() {
		if(null != mInstance)
		{
			mInstance = null;	
		}
	}

	/**
	 * 根据ID返回店铺详细信息
	 * @param shopId
	 * @return
	 */
	public FormShop getShopDetailInfo(int shopId){
		FormShop formShopItem = null;
		Cursor mShopCursor = null;
		// A positive key is matched on id; any other key, for example -5, is matched on tempid, so
		// it finds the row whose tempid is -5.
		if(shopId > 0){
			mShopCursor = mSQLiteDatabase.query(true, TABLE_BASIC_SHOP, null, AckShopColumns.TABLE_ID + "= ?", new String[]{Integer.toString(shopId)}, null, null, null, null);
            
		}else{
			mShopCursor = mSQLiteDatabase.query(true, TABLE_BASIC_SHOP, null, AckShopColumns.TABLE_TEMPID + "= ?", new String[]{Integer.toString(shopId)}, null, null, null, null);
		}
		// Only the first matching row is used; the distinct flag of the query removes exact
		// duplicate rows only.
		if (mShopCursor != null && mShopCursor.getCount() > 0) {
			mShopCursor.moveToFirst();
			formShopItem = new FormShop();
			setShopItemFromCur(mShopCursor, formShopItem);
		}

		if (mShopCursor != null) {
			mShopCursor.close();
			mShopCursor = null;
		}
		// When this table has no match, the lookup is handed to ShopTempDB, so the result can
		// still be null if neither table holds the shop.
		if(formShopItem == null){
			formShopItem = ShopTempDB.getInstance().getShopDetailInfo(shopId);
		}
		return formShopItem;
	}
	
	/**
	 * Maps a zero or negative key to the id stored on the row with that tempid, so -5 returns that
	 * row's id. Positive keys, and keys with no matching row, come back unchanged.
	 */
	public int getNewShopIdByTempId(int shopId){
		int newshopid = shopId;
		if(shopId <= 0){
			Cursor mShopCursor = null;
			mShopCursor = mSQLiteDatabase.query(true, TABLE_BASIC_SHOP, null, AckShopColumns.TABLE_TEMPID + "= ?", new String[]{Integer.toString(shopId)}, null, null, null, null);
			if(mShopCursor != null && mShopCursor.getCount() > 0){
				mShopCursor.moveToFirst();
				newshopid = mShopCursor.getInt(mShopCursor.getColumnIndex(AckShopColumns.TABLE_ID));
			}
			if (mShopCursor != null) {
				mShopCursor.close();
				mShopCursor = null;
			}
		}
		return newshopid;
	}
	public ArrayList<FormShop> getAllShopInfo()
	{
		// Starts as an empty list, so callers get an empty list, never null, when the table has no
		// rows.
		ArrayList<FormShop> formShopItems = new ArrayList<FormShop>();
		FormShop formShopItem = null;
		Cursor mShopCursor = null;
		mShopCursor = mSQLiteDatabase.query(true, TABLE_BASIC_SHOP, null, null , null, null, null, null, null);
		
		if (mShopCursor != null && mShopCursor.getCount() > 0) {
			// Replaced with a list sized to the row count before the rows are copied.
			formShopItems = new ArrayList<FormShop>(mShopCursor.getCount());
			mShopCursor.moveToFirst();
			do{
				formShopItem = new FormShop();
				setShopItemFromCur(mShopCursor, formShopItem);
				formShopItems.add(formShopItem);
			}while(mShopCursor.moveToNext());
		}
		if (mShopCursor != null) {
			mShopCursor.close();
			mShopCursor = null;
		}
		return formShopItems;
	}
	
	/**
	 * Filters in Java rather than SQL. Every row is loaded and kept only when its franchiser
	 * column parses as a JSON array containing franchiserId. For example, "[3,7]" is kept for
	 * franchiserId 7 and dropped for 4.
	 */
	public ArrayList<FormShop> getAllShopInfo(int franchiserId)
	{
		ArrayList<FormShop> formShopItems = new ArrayList<FormShop>();
		FormShop formShopItem = null;
		Cursor mShopCursor = null;
		mShopCursor = mSQLiteDatabase.query(true, TABLE_BASIC_SHOP, null, null , null, null, null, null, null);
		if(mShopCursor != null && mShopCursor.getCount() > 0) {
			mShopCursor.moveToFirst();
			do{
				formShopItem = new FormShop();
				setShopItemFromCur(mShopCursor, formShopItem);
				String franchiser = formShopItem.getFranchiser();
				// Inside a do-while loop, continue jumps to the moveToNext condition, so a shop
				// with no franchiser is skipped without ending the loop.
				if (franchiser == null) {
					continue;
				}
				try {
					JSONArray array = new JSONArray(franchiser);
					for (int i = 0; i < array.length(); i++) {
						// optInt reads a non-numeric element as 0. The break stops at the first
						// match, so a shop is added once even if the id repeats in its array.
						if (array.optInt(i) == franchiserId) {
							formShopItems.add(formShopItem);
							break;
						}
					}						
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}while(mShopCursor.moveToNext());
		}
		if (mShopCursor != null) {
			mShopCursor.close();
			mShopCursor = null;
		}
		return formShopItems;
		
	}
	/*是否存在满足条件的客户*/
	public boolean isHasShopFitCondition(String selection, String[] selectionArgs)
	{
		// selection is a raw WHERE clause whose ? placeholders are bound from selectionArgs. A
		// null selection matches every row, so the answer is then true whenever the table is
		// non-empty.
		Cursor cursor = mSQLiteDatabase.query(true, TABLE_BASIC_SHOP, null, selection , selectionArgs, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			cursor = null;
			return true;
		}else{
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			return false;
		}
	}
	/*获取满足条件的客户*/
	public ArrayList<FormShop> getShopFitCondition(String selection, String[] selectionArgs)
	{
		ArrayList<FormShop> formShopItems = new ArrayList<FormShop>();
		FormShop formShopItem = null;
		Cursor mShopCursor = null;
		// Uses the same selection rules as isHasShopFitCondition; no match gives an empty list
		// rather than null.
		mShopCursor = mSQLiteDatabase.query(true, TABLE_BASIC_SHOP, null, selection , selectionArgs, null, null, null, null);
		
		if (mShopCursor != null && mShopCursor.getCount() > 0) {
			formShopItems = new ArrayList<FormShop>(mShopCursor.getCount());
			mShopCursor.moveToFirst();
			do{
				formShopItem = new FormShop();
				setShopItemFromCur(mShopCursor, formShopItem);
				formShopItems.add(formShopItem);
			}while(mShopCursor.moveToNext());
		}
		if (mShopCursor != null) {
			mShopCursor.close();
			mShopCursor = null;
		}
		return formShopItems;
	}
	/**
	 * Uses the same id-or-tempid key rule. It returns "" when no row matches, and null when the
	 * row exists but its name column is NULL.
	 */
	public String getShopName(int shopId)
	{
		String shopName = "";
		Cursor mShopCursor = null;
		if(shopId > 0){
			mShopCursor = mSQLiteDatabase.query(true, TABLE_BASIC_SHOP, null, AckShopColumns.TABLE_ID + "=?", new String[]{Integer.toString(shopId)}, null, null, null, null);
			
		}else{
			mShopCursor = mSQLiteDatabase.query(true, TABLE_BASIC_SHOP, null, AckShopColumns.TABLE_TEMPID + "=?", new String[]{Integer.toString(shopId)}, null, null, null, null);
		}
		
		if(mShopCursor != null && mShopCursor.getCount() > 0) {
			mShopCursor.moveToFirst();
			shopName = mShopCursor.getString(mShopCursor.getColumnIndex(AckShopColumns.TABLE_CUSTOMERNAME));
			
		}
		if (mShopCursor != null) {
			mShopCursor.close();
			mShopCursor = null;	
		}
		return shopName;
	}
	
	/**
	 * Same key rule and empty-result behaviour as getShopName, but it reads the address column.
	 */
	public String getShopAddress(int shopId)
	{
		String shopAddress = "";
		Cursor mShopCursor = null;
		if(shopId > 0){
			mShopCursor = mSQLiteDatabase.query(true, TABLE_BASIC_SHOP, null, AckShopColumns.TABLE_ID + "=?", new String[]{Integer.toString(shopId)}, null, null, null, null);
			
		}else{
			mShopCursor = mSQLiteDatabase.query(true, TABLE_BASIC_SHOP, null, AckShopColumns.TABLE_TEMPID + "=?", new String[]{Integer.toString(shopId)}, null, null, null, null);
		}
		if(mShopCursor != null && mShopCursor.getCount() > 0) {
			mShopCursor.moveToFirst();
			shopAddress = mShopCursor.getString(mShopCursor.getColumnIndex(AckShopColumns.TABLE_CUSTOMERADDRESS));
			
		}
		if (mShopCursor != null) {
			mShopCursor.close();
			mShopCursor = null;	
		}
		return shopAddress;
	}
	
	/**
	 * 查询门店某一整数字段的值，没有时返回0
	 */
	public int getShopIntSection(int shopId, String section)
	{
		int value = 0;
		Cursor mShopCursor = null;
		if(shopId > 0){
			// section becomes the projection, so it must name a column of this table. getInt(0)
			// then reads that single column, and a NULL value reads as 0.
			mShopCursor = mSQLiteDatabase.query(true, TABLE_BASIC_SHOP, new String[]{section}, AckShopColumns.TABLE_ID + "=?", new String[]{Integer.toString(shopId)}, null, null, null, null);
		}else{
			mShopCursor = mSQLiteDatabase.query(true, TABLE_BASIC_SHOP, new String[]{section}, AckShopColumns.TABLE_TEMPID + "=?", new String[]{Integer.toString(shopId)}, null, null, null, null);
		}
		if(mShopCursor != null && mShopCursor.getCount() > 0) {
			mShopCursor.moveToFirst();
			value = mShopCursor.getInt(0);
		}
		if (mShopCursor != null) {
			mShopCursor.close();
			mShopCursor = null;	
		}
		return value;
	}
	
	/**
	 * 查询门店某一文本字段的值，没有时返回""
	 */
	public String getShopStrSection(int shopId, String section)
	{
		String value = "";
		Cursor mShopCursor = null;
		if(shopId > 0){
			// Like getShopIntSection, but a row whose column is NULL yields null from getString
			// rather than "".
			mShopCursor = mSQLiteDatabase.query(true, TABLE_BASIC_SHOP, new String[]{section}, AckShopColumns.TABLE_ID + "=?", new String[]{Integer.toString(shopId)}, null, null, null, null);
		}else{
			mShopCursor = mSQLiteDatabase.query(true, TABLE_BASIC_SHOP, new String[]{section}, AckShopColumns.TABLE_TEMPID + "=?", new String[]{Integer.toString(shopId)}, null, null, null, null);
		}
		if(mShopCursor != null && mShopCursor.getCount() > 0) {
			mShopCursor.moveToFirst();
			value = mShopCursor.getString(0);
		}
		if (mShopCursor != null) {
			mShopCursor.close();
			mShopCursor = null;	
		}
		return value;
	}
	
	/**
	 * 合同到期的门店：自定义字段(markId为contractEndDate)的值不为空且不晚于今天
	 */
	public ArrayList<FormShop> getEXpiresShopInfo()
	{
		ArrayList<FormShop> expiresShops = new ArrayList<FormShop>();
		// Today's date as a string; whether a contract has expired is decided by comparing strings
		// against it.
		String today = GpsUtils.getDate();
		ArrayList<FormShop> shops = getAllShopInfo();
		for (FormShop shop : shops) {
			// The defined column holds the shop's self-defined fields, each a JSON object carrying
			// a markId and a value.
			JSONArray definedArray = ShopSchemeDB.getSelfDefinedDataArray(shop.getDefined());
			for (int i = 0; i < definedArray.length(); i++) {
				JSONObject obj = definedArray.optJSONObject(i);
				if (obj != null && obj.optString("markId").equals("contractEndDate")) {
					String endDate = obj.optString("value");
					// The comparison is lexicographic, so it follows calendar order only when both
					// strings share the same zero-padded, year-first layout. An empty value never
					// counts as expired.
					if (endDate.length() > 0 && endDate.compareTo(today) <= 0) {
						expiresShops.add(shop);
					}
					// Only the first contractEndDate entry of a shop is checked, so each shop is
					// added at most once.
					break;
				}
			}
		}
		return expiresShops;
	}
	
	/**
	 * Uses the same id-or-tempid key rule. It returns 0 when no row matches, which is the same
	 * value as a normal status.
	 */
	public int getShopStatus(int shopId)
	{
		int status = 0;
		Cursor mShopCursor = null;
		if(shopId > 0){
			mShopCursor = mSQLiteDatabase.query(true, TABLE_BASIC_SHOP, null, AckShopColumns.TABLE_ID + "=?", new String[]{Integer.toString(shopId)}, null, null, null, null);
			
		}else{
			mShopCursor = mSQLiteDatabase.query(true, TABLE_BASIC_SHOP, null, AckShopColumns.TABLE_TEMPID + "=?", new String[]{Integer.toString(shopId)}, null, null, null, null);
		}
		if(mShopCursor != null && mShopCursor.getCount() > 0) {
			mShopCursor.moveToFirst();
			status = mShopCursor.getInt(mShopCursor.getColumnIndex(AckShopColumns.TABLE_STATUS));
			
		}
		if (mShopCursor != null) {
			mShopCursor.close();
			mShopCursor = null;	
		}
		return status;
	}
	
	/**
	 * Copies the row the cursor is currently on, so callers must position the cursor first. The
	 * flag column is not copied, and a null cursor or item leaves everything untouched.
	 */
	private void setShopItemFromCur(Cursor mShopCursor, FormShop formShopItem)
	{
		if(mShopCursor != null && formShopItem != null)
		{
			formShopItem.setId(mShopCursor.getInt(mShopCursor.getColumnIndex(AckShopColumns.TABLE_ID)));
			formShopItem.setCustomerName(mShopCursor.getString(mShopCursor.getColumnIndex(AckShopColumns.TABLE_CUSTOMERNAME)));
			formShopItem.setCustomerCode(mShopCursor.getString(mShopCursor.getColumnIndex(AckShopColumns.TABLE_CUSTOMERCODE)));
			formShopItem.setLinkMan(mShopCursor.getString(mShopCursor.getColumnIndex(AckShopColumns.TABLE_LINKMAN)));
			formShopItem.setLinkMobile(mShopCursor.getString(mShopCursor.getColumnIndex(AckShopColumns.TABLE_LINKMOBILE)));
			formShopItem.setPostCode(mShopCursor.getString(mShopCursor.getColumnIndex(AckShopColumns.TABLE_POSTCODE)));
			formShopItem.setCountyId(mShopCursor.getInt(mShopCursor.getColumnIndex(AckShopColumns.TABLE_COUNTYID)));
			formShopItem.setStreet(mShopCursor.getString(mShopCursor.getColumnIndex(AckShopColumns.TABLE_STREET)));
			formShopItem.setCustomerAddress(mShopCursor.getString(mShopCursor.getColumnIndex(AckShopColumns.TABLE_CUSTOMERADDRESS)));
			formShopItem.setPosition(mShopCursor.getString(mShopCursor.getColumnIndex(AckShopColumns.TABLE_POSITION)));
			formShopItem.setPolicyId(mShopCursor.getInt(mShopCursor.getColumnIndex(AckShopColumns.TABLE_POLICYID)));
			formShopItem.setKaId(mShopCursor.getInt(mShopCursor.getColumnIndex(AckShopColumns.TABLE_KAID)));
			formShopItem.setChannelId(mShopCursor.getInt(mShopCursor.getColumnIndex(AckShopColumns.TABLE_CHANNELID)));
			formShopItem.setOneselfLinkman(mShopCursor.getString(mShopCursor.getColumnIndex(AckShopColumns.TABLE_ONESELFLINKMAN)));
			formShopItem.setFranchiser(mShopCursor.getString(mShopCursor.getColumnIndex(AckShopColumns.TABLE_FRANCHISER)));
			formShopItem.setSaleCommodity(mShopCursor.getString(mShopCursor.getColumnIndex(AckShopColumns.TABLE_SALECOMMODITY)));
			formShopItem.setS(mShopCursor.getInt(mShopCursor.getColumnIndex(AckShopColumns.TABLE_S)));
			formShopItem.setX(mShopCursor.getInt(mShopCursor.getColumnIndex(AckShopColumns.TABLE_X)));
			formShopItem.setY(mShopCursor.getInt(mShopCursor.getColumnIndex(AckShopColumns.TABLE_Y)));
			formShopItem.setDefined(mShopCursor.getString(mShopCursor.getColumnIndex(AckShopColumns.TABLE_DEFINED)));
			formShopItem.setTempId(mShopCursor.getInt(mShopCursor.getColumnIndex(AckShopColumns.TABLE_TEMPID)));
			formShopItem.setPhotoId(mShopCursor.getString(mShopCursor.getColumnIndex(AckShopColumns.TABLE_PHOTOID)));
			formShopItem.setIsMainMan(mShopCursor.getInt(mShopCursor.getColumnIndex(AckShopColumns.TABLE_ISMAINMAN)));
			formShopItem.setUpTime(mShopCursor.getString(mShopCursor.getColumnIndex(AckShopColumns.TABLE_UPTIME)));
			formShopItem.setStatus(mShopCursor.getInt(mShopCursor.getColumnIndex(AckShopColumns.TABLE_STATUS)));
			formShopItem.setRenameFlag(mShopCursor.getInt(mShopCursor.getColumnIndex(AckShopColumns.TABLE_RENAME_FLAG)));
		}
	}
	/**
	 * type matters only when it equals 3; any other value updates the row with the same id, or
	 * inserts one if none exists.
	 */
	public void saveShopInfo(int type,FormShop shopitem)
	{
		int itemflag = shopitem.getFlag();
		int status = shopitem.getStatus();
		// A flag of 3 or a status of 1 removes the rows with this id instead of saving the shop.
		if(itemflag == 3 || status == 1){			
			/*删除标志*/
			DBUtils.getInstance().DeleteDataByCondition(TABLE_BASIC_SHOP, AckShopColumns.TABLE_ID, shopitem.getId());
		}else{
			ContentValues values = new ContentValues();
			values.put(AckShopColumns.TABLE_ID, shopitem.getId());
			values.put(AckShopColumns.TABLE_CUSTOMERNAME, shopitem.getCustomerName());
			values.put(AckShopColumns.TABLE_CUSTOMERCODE, shopitem.getCustomerCode());
			values.put(AckShopColumns.TABLE_LINKMAN, shopitem.getLinkMan());
			values.put(AckShopColumns.TABLE_LINKMOBILE, shopitem.getLinkMobile());
			values.put(AckShopColumns.TABLE_POSTCODE, shopitem.getPostCode());
			values.put(AckShopColumns.TABLE_COUNTYID, shopitem.getCountyId());
			values.put(AckShopColumns.TABLE_STREET, shopitem.getStreet());
			values.put(AckShopColumns.TABLE_CUSTOMERADDRESS, shopitem.getCustomerAddress());
			values.put(AckShopColumns.TABLE_POSITION, shopitem.getPosition());
			values.put(AckShopColumns.TABLE_POLICYID, shopitem.getPolicyId());
			values.put(AckShopColumns.TABLE_KAID, shopitem.getKaId());
			values.put(AckShopColumns.TABLE_CHANNELID, shopitem.getChannelId());
			values.put(AckShopColumns.TABLE_ONESELFLINKMAN, shopitem.getOneselfLinkman());
			values.put(AckShopColumns.TABLE_FRANCHISER, shopitem.getFranchiser());
			values.put(AckShopColumns.TABLE_SALECOMMODITY, shopitem.getSaleCommodity());
			values.put(AckShopColumns.TABLE_S, shopitem.getS());
			values.put(AckShopColumns.TABLE_X, shopitem.getX());
			values.put(AckShopColumns.TABLE_Y, shopitem.getY());
			values.put(AckShopColumns.TABLE_DEFINED, shopitem.getDefined());
			values.put(AckShopColumns.TABLE_FLAG, itemflag);
			// tempid is given the same value as id, so a shop saved with a zero or negative id can
			// later be found by the tempid branch of the read methods.
			values.put(AckShopColumns.TABLE_TEMPID, shopitem.getId());
			values.put(AckShopColumns.TABLE_ISMAINMAN,shopitem.getIsMainMan());
			values.put(AckShopColumns.TABLE_UPTIME,shopitem.getUpTime());
			values.put(AckShopColumns.TABLE_PHOTOID, shopitem.getPhotoId());
			values.put(AckShopColumns.TABLE_RENAME_FLAG, shopitem.getRenameFlag());
			values.put(AckShopColumns.TABLE_STATUS, shopitem.getStatus());
			// Type 3 skips the existence check that the other types perform before writing.
			if(type == 3)
			{
				//有新增到的直接入库
				DBUtils.getInstance().AddData(values, TABLE_BASIC_SHOP);
			}
			else
			{
				/*判断是否是更新*/
				if((DBUtils.getInstance().isExistbyId(TABLE_BASIC_SHOP, AckShopColumns.TABLE_ID, shopitem.getId())))
				{
					DBUtils.getInstance().updateTable(TABLE_BASIC_SHOP, values, AckShopColumns.TABLE_ID, shopitem.getId());
				}
				else
				{
					DBUtils.getInstance().AddData(values, TABLE_BASIC_SHOP);
				}				
			}			
		}
		return;
	}
	
	/**
	 * 删除客户对应数据
	 * @param shopId
	 */
	public void deleteShopData(int shopId){
		/*删除客户基本信息*/
		DBUtils.getInstance().DeleteDataByCondition(TABLE_BASIC_SHOP, AckShopColumns.TABLE_ID, shopId);
		return;
	}
}
