/*
 * Keeps a local copy of shop records as FormShop objects. saveShopInfo applies a batch: entries
 * with flag 3 delete rows carrying the same shop id. Every other entry updates the row with that
 * id when one exists, and is inserted otherwise. getAllShopInfo reads all rows back, mapping each
 * through setShopItemFromCur. Writes go through the DBUtils singleton and reads through the
 * inherited mSQLiteDatabase handle; clearAllData empties the table.
 */
package com.zenvotec.crm.shopmanage;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopRecentQueryDB extends DBTableManager {
	
	public static final String TABLE_WORK_RECENT_QUERY_SHOP = "table_work_recent_query_shop";

	/**
	 * Column names shared by the schema, the writer and the reader. The id column holds the shop
	 * id and is the key for updates and deletes. _ID is SQLite's own row key and is never written
	 * here, so SQLite assigns it on insert.
	 */
	public interface AckShopColumns extends BaseColumns {
		public static final String TABLE_CUSTOMERNAME = "customerName";
		public static final String TABLE_ID = "id";
		public static final String TABLE_POLICYID = "policyId";
		public static final String TABLE_LINKMAN = "linkMan";
		public static final String TABLE_LINKMOBILE = "linkMobile";
		public static final String TABLE_POSTCODE = "postcode";
		public static final String TABLE_CUSTOMERADDRESS = "customerAddress";
		public static final String TABLE_FRANCHISER = "franchiser";
		public static final String TABLE_SALECOMMODITY = "saleCommodity";
		public static final String TABLE_COUNTYID = "countyId";
		public static final String TABLE_S = "s";
		public static final String TABLE_X = "x";
		public static final String TABLE_Y = "y";
		public static final String TABLE_ONESELFLINKMAN = "oneselfLinkman";
		public static final String TABLE_KAID = "kaId";
		public static final String TABLE_STREET = "street";
		public static final String TABLE_DEFINED = "defined";
		public static final String TABLE_CHANNELID = "channelId";
		public static final String TABLE_TEMPID = "tempid";
		public static final String TABLE_PHOTOID = "photoid";
		public static final String TABLE_ISMAINMAN = "ismainman";
		public static final String TABLE_UPTIME = "uptime";
		public static final String TABLE_FLAG = "flag";
	}

	/**
	 * IF NOT EXISTS makes running this statement again harmless when the table exists, but it also
	 * leaves an existing table's columns as they are.
	 */
	public static final String CREATE_TABLE_WORK_RECENT_QUERY_SHOP = "CREATE TABLE "
			+ " IF NOT EXISTS "
			+ TABLE_WORK_RECENT_QUERY_SHOP + " ("
			+ AckShopColumns._ID + " INTEGER PRIMARY KEY,"
			+ AckShopColumns.TABLE_ID + " INTEGER,"
			+ AckShopColumns.TABLE_CUSTOMERNAME + " TEXT,"
			+ AckShopColumns.TABLE_LINKMAN + " TEXT,"
			+ AckShopColumns.TABLE_LINKMOBILE + " TEXT,"
			+ AckShopColumns.TABLE_POSTCODE + " TEXT,"
			+ AckShopColumns.TABLE_COUNTYID + " INTEGER,"
			+ AckShopColumns.TABLE_STREET + " TEXT,"
			+ AckShopColumns.TABLE_CUSTOMERADDRESS + " TEXT,"
			+ AckShopColumns.TABLE_POLICYID + " INTEGER,"
			+ AckShopColumns.TABLE_KAID + " INTEGER,"
			+ AckShopColumns.TABLE_CHANNELID + " INTEGER,"
			+ AckShopColumns.TABLE_ONESELFLINKMAN + " TEXT,"
			+ AckShopColumns.TABLE_FRANCHISER + " TEXT,"
			+ AckShopColumns.TABLE_SALECOMMODITY + " TEXT,"
			+ AckShopColumns.TABLE_S + " INTEGER,"
			+ AckShopColumns.TABLE_X + " INTEGER,"
			+ AckShopColumns.TABLE_Y + " INTEGER,"
			+ AckShopColumns.TABLE_DEFINED + " TEXT,"
			+ AckShopColumns.TABLE_TEMPID + " INTEGER,"
			+ AckShopColumns.TABLE_PHOTOID + " INTEGER,"
			+ AckShopColumns.TABLE_ISMAINMAN + " INTEGER,"
			+ AckShopColumns.TABLE_UPTIME + " TEXT,"
			+ AckShopColumns.TABLE_FLAG + " INTEGER"
			+ ")";

	/**
	 * Created lazily by getInstance. clearInstance only drops this reference and leaves the old
	 * object's handle untouched.
	 */
	private static ShopRecentQueryDB mInstance;

	public static ShopRecentQueryDB getInstance() {
		if (mInstance == null) {
			mInstance = new ShopRecentQueryDB();
		}
		return mInstance;
	}
	
	public void clearInstance(){
		if(mInstance!=null){
			mInstance=null;
		}
	}
	
	public ArrayList<FormShop> getAllShopInfo() {
		Cursor cur = null;
		ArrayList<FormShop> formShopItems = new ArrayList<FormShop>();
		// Unlike the scheme readers, this query has no try, so an exception here reaches the
		// caller. Distinct covers _ID, so every row is returned, in no set order.
		cur = mSQLiteDatabase.query(true, TABLE_WORK_RECENT_QUERY_SHOP, null,
				null,
				null, null, null, null, null);
		if (cur != null&&cur.getCount() > 0) {
			// The list is presized to the row count, e.g. capacity 12 for 12 rows. When there are
			// no rows, the empty list built above is returned.
			formShopItems= new ArrayList<FormShop>(cur.getCount());
			cur.moveToFirst();
			do {
				FormShop formShopItem = new FormShop();
				setShopItemFromCur(cur, formShopItem);
				formShopItems.add(formShopItem);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return formShopItems;
	}

	/**
	 * Copies the cursor's current row into the given FormShop by column name, so the column order
	 * in the schema does not matter. The caller positions the cursor. A null cursor or form leaves
	 * the form unchanged.
	 */
	private void setShopItemFromCur(Cursor cur, FormShop formShopItem) {
		if (cur == null || formShopItem == null) {
			return;
		}

		formShopItem.setCustomerAddress(cur.getString(cur.getColumnIndex(AckShopColumns.TABLE_CUSTOMERADDRESS)));
		formShopItem.setCustomerName(cur.getString(cur.getColumnIndex(AckShopColumns.TABLE_CUSTOMERNAME)));
		formShopItem.setChannelId(cur.getInt(cur.getColumnIndex(AckShopColumns.TABLE_CHANNELID)));
		formShopItem.setFranchiser(cur.getString(cur.getColumnIndex(AckShopColumns.TABLE_FRANCHISER)));
		formShopItem.setLinkMobile(cur.getString(cur.getColumnIndex(AckShopColumns.TABLE_LINKMOBILE)));
		formShopItem.setPostCode(cur.getString(cur.getColumnIndex(AckShopColumns.TABLE_POSTCODE)));
		formShopItem.setPolicyId(cur.getInt(cur.getColumnIndex(AckShopColumns.TABLE_POLICYID)));
		formShopItem.setS(cur.getInt(cur.getColumnIndex(AckShopColumns.TABLE_S)));
		formShopItem.setId(cur.getInt(cur.getColumnIndex(AckShopColumns.TABLE_ID)));
		formShopItem.setStreet(cur.getString(cur.getColumnIndex(AckShopColumns.TABLE_STREET)));
		formShopItem.setIsMainMan(cur.getInt(cur.getColumnIndex(AckShopColumns.TABLE_ISMAINMAN)));
		formShopItem.setX(cur.getInt(cur.getColumnIndex(AckShopColumns.TABLE_X)));
		formShopItem.setY(cur.getInt(cur.getColumnIndex(AckShopColumns.TABLE_Y)));
		formShopItem.setDefined(cur.getString(cur.getColumnIndex(AckShopColumns.TABLE_DEFINED)));
		
		formShopItem.setLinkMan(cur.getString(cur.getColumnIndex(AckShopColumns.TABLE_LINKMAN)));
		formShopItem.setCountyId(cur.getInt(cur.getColumnIndex(AckShopColumns.TABLE_COUNTYID)));
		formShopItem.setKaId(cur.getInt(cur.getColumnIndex(AckShopColumns.TABLE_KAID)));
		formShopItem.setOneselfLinkman(cur.getString(cur.getColumnIndex(AckShopColumns.TABLE_ONESELFLINKMAN)));
		// photoid is declared INTEGER but read as text, so a stored 42 comes back as the string
		// "42".
		formShopItem.setPhotoId(cur.getString(cur.getColumnIndex(AckShopColumns.TABLE_PHOTOID)));
		formShopItem.setSaleCommodity(cur.getString(cur.getColumnIndex(AckShopColumns.TABLE_SALECOMMODITY)));
		formShopItem.setTempId(cur.getInt(cur.getColumnIndex(AckShopColumns.TABLE_TEMPID)));
		formShopItem.setUpTime(cur.getString(cur.getColumnIndex(AckShopColumns.TABLE_UPTIME)));
	}

	/**
	 * Each entry is handled on its own, with separate DBUtils calls; a null or empty list does
	 * nothing. Example: for a batch [id 7 flag 1, id 9 flag 3] where id 7 is already stored, row 7
	 * is overwritten with the new values and rows with id 9 are deleted. A new id 8 would be
	 * inserted.
	 */
	public void saveShopInfo(List<FormShop> shopList) {
		if(shopList == null || shopList.size() == 0){
			return;
		}
		FormShop form = null;
		int size = shopList.size();
		int flag = -1;
		for (int i = 0; i < size; i++) {
			form = shopList.get(i);
			flag = form.getFlag();
			// flag 3: shop deleted
			if(flag == 3){
				DBUtils.getInstance().DeleteDataByCondition(TABLE_WORK_RECENT_QUERY_SHOP, AckShopColumns.TABLE_ID,
						Integer.valueOf(form.getId()));
				continue;
			}
			// A fresh ContentValues per entry keeps values from the previous entry out of this
			// one.
			final ContentValues cv = new ContentValues();
			cv.put(AckShopColumns.TABLE_FLAG, flag);
			cv.put(AckShopColumns.TABLE_CHANNELID, form.getChannelId());
			cv.put(AckShopColumns.TABLE_CUSTOMERNAME, form.getCustomerName());
			cv.put(AckShopColumns.TABLE_ID, form.getId());
			// tempid is filled with the same shop id as the id column.
			cv.put(AckShopColumns.TABLE_TEMPID, form.getId());
			cv.put(AckShopColumns.TABLE_POLICYID, form.getPolicyId());
			cv.put(AckShopColumns.TABLE_LINKMAN, form.getLinkMan());
			cv.put(AckShopColumns.TABLE_LINKMOBILE, form.getLinkMobile());
			cv.put(AckShopColumns.TABLE_POSTCODE, form.getPostCode());
			cv.put(AckShopColumns.TABLE_CUSTOMERADDRESS, form.getCustomerAddress());
			cv.put(AckShopColumns.TABLE_FRANCHISER, form.getFranchiser());
			cv.put(AckShopColumns.TABLE_SALECOMMODITY, form.getSaleCommodity());
			cv.put(AckShopColumns.TABLE_COUNTYID, form.getCountyId());
			cv.put(AckShopColumns.TABLE_S, form.getS());
			cv.put(AckShopColumns.TABLE_X, form.getX());
			cv.put(AckShopColumns.TABLE_Y, form.getY());
			cv.put(AckShopColumns.TABLE_STREET, form.getStreet());
			cv.put(AckShopColumns.TABLE_DEFINED, form.getDefined());
			cv.put(AckShopColumns.TABLE_ONESELFLINKMAN, form.getOneselfLinkman());
			cv.put(AckShopColumns.TABLE_KAID, form.getKaId());
			cv.put(AckShopColumns.TABLE_PHOTOID, form.getPhotoId());
			// The id column decides between updating the stored row and adding a new one.
			if (DBUtils.getInstance().isExistbyId(TABLE_WORK_RECENT_QUERY_SHOP, AckShopColumns.TABLE_ID,
					form.getId())) {
				DBUtils.getInstance().updateTable(TABLE_WORK_RECENT_QUERY_SHOP, cv,
						AckShopColumns.TABLE_ID, Integer.valueOf(form.getId()));
			} else {
				DBUtils.getInstance().AddData(cv, TABLE_WORK_RECENT_QUERY_SHOP);
			}
		}
	}
	
	/**
	 * Removes every row through DBUtils; the singleton itself stays in place.
	 */
	public void clearAllData(){
		DBUtils.getInstance().clearTable(TABLE_WORK_RECENT_QUERY_SHOP);
	}
}
