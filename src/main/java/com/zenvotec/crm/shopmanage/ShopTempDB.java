/*
 * Keeps shop records in the local SQLite table table_work_tempshop through a lazily created
 * singleton. Each lookup takes an int shop id: a positive id is matched against the id column, and
 * a zero or negative one against tempid. Reads copy cursor rows into FormShop objects through
 * setShopItemFromCur. saveShopsToDateBase merges a downloaded list, deleting rows whose flag is 3
 * and updating or inserting the rest by id. updateShopInfo rewrites only the coordinate and
 * position fields of a row that already exists.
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

/**
 * 门店本地数据库
 * 
 */
public class ShopTempDB extends DBTableManager {
	public static final String TABLE_WORK_TEMPSHOP = "table_work_tempshop";	
	private static ShopTempDB mInstance;	
	
	public static ShopTempDB getInstance(){
		// Created on first use. After clearInstance drops the reference, the next call builds a
		// new instance.
		if(mInstance == null){
			mInstance = new ShopTempDB();
		}
		return mInstance;
	}
	
	public void clearInstance(){
		if(mInstance != null){
			mInstance = null;
		}
	}
	/**
	 * _id 主键
	 * flag 为3时表示删除
	 */
	public static final String CREATE_TABLE_WORK_TEMPSHOP = "CREATE TABLE  IF NOT EXISTS " +TABLE_WORK_TEMPSHOP + " (" + 
		AckShopColumns._ID + " INTEGER PRIMARY KEY," + 
		AckShopColumns.TABLE_ID + " INTEGER," +
		AckShopColumns.TABLE_CUSTOMERNAME + " TEXT," + 
		AckShopColumns.TABLE_LINKMAN + " TEXT," + 
		AckShopColumns.TABLE_LINKMOBILE + " TEXT," + 
		AckShopColumns.TABLE_POSTCODE + " TEXT," +
		AckShopColumns.TABLE_COUNTYID + " INTEGER," +
		AckShopColumns.TABLE_STREET + " TEXT," +
		AckShopColumns.TABLE_CUSTOMERADDRESS + " TEXT," +
		AckShopColumns.TABLE_POSITION + " TEXT," +
		AckShopColumns.TABLE_POLICYID + " INTEGER," +
		AckShopColumns.TABLE_KAID + " INTEGER," +
		AckShopColumns.TABLE_CHANNELID + " INTEGER," +
		AckShopColumns.TABLE_ONESELFLINKMAN + " TEXT," +
		AckShopColumns.TABLE_FRANCHISER + " TEXT," +
		AckShopColumns.TABLE_SALECOMMODITY + " TEXT," +
		AckShopColumns.TABLE_S + " INTEGER," +
		AckShopColumns.TABLE_X + " INTEGER," +
		AckShopColumns.TABLE_Y + " INTEGER," +			
		AckShopColumns.TABLE_DEFINED + " TEXT," +
		AckShopColumns.TABLE_TEMPID + " INTEGER," +
		AckShopColumns.TABLE_PHOTOID + " INTEGER," +
		AckShopColumns.TABLE_ISMAINMAN + " INTEGER," +
		AckShopColumns.TABLE_UPTIME + " TEXT," +
		AckShopColumns.TABLE_FLAG + " INTEGER" +
		")"; 
	/**
	 * Extends BaseColumns, which supplies _ID ("_id") as the primary key. The other constants are
	 * used both as schema column names and as ContentValues keys, so renaming one changes both at
	 * once.
	 */
	public interface AckShopColumns extends BaseColumns {
		String TABLE_ID = "id";
		String TABLE_CUSTOMERNAME = "customerName";
		String TABLE_LINKMAN = "linkMan";
		String TABLE_LINKMOBILE = "linkMobile";
		String TABLE_POSTCODE = "postcode";
		String TABLE_COUNTYID = "countyId";
		String TABLE_STREET = "street";
		String TABLE_CUSTOMERADDRESS = "customerAddress";
		String TABLE_POSITION = "position";
		String TABLE_POLICYID = "policyId";
		String TABLE_KAID = "kaId";
		String TABLE_CHANNELID = "channelId";
		String TABLE_ONESELFLINKMAN = "oneselfLinkman";
		String TABLE_FRANCHISER = "franchiser";
		String TABLE_SALECOMMODITY = "saleCommodity";
		String TABLE_S = "s";
		String TABLE_X = "x";
		String TABLE_Y = "y";
		String TABLE_DEFINED = "defined";
		String TABLE_TEMPID = "tempid";
		String TABLE_PHOTOID = "photoid";
		String TABLE_ISMAINMAN = "ismainman";
		String TABLE_UPTIME = "uptime";
		String TABLE_FLAG = "flag";
		
	}
	
	/**
	 * 根据ID获取门店详细信息
	 * @param shopId
	 * @return
	 */
			
	public FormShop getShopDetailInfo(int shopId){
		FormShop formShopItem = new FormShop();		
		Cursor cur = null;
		// Positive ids match the id column, and zero or negative ids match tempid.
		if(shopId>0){
			cur = mSQLiteDatabase.query(true, TABLE_WORK_TEMPSHOP, null, AckShopColumns.TABLE_ID + "= ?",
					new String[] { Integer.toString(shopId) }, null, null,
					null, null);
			
		}
		else
		{
			cur = mSQLiteDatabase.query(true, TABLE_WORK_TEMPSHOP, null, AckShopColumns.TABLE_TEMPID + "= ?",
					new String[] { Integer.toString(shopId) }, null, null,
					null, null);
		}
		// When no row matches, the default-constructed FormShop is returned rather than null, so
		// callers cannot tell a miss by null.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			setShopItemFromCur(cur, formShopItem);
		}

		if (cur != null) {
			cur.close();
		}

		return formShopItem;
	}
	
	/**
	 * 根据id获取新门店id
	 * @param shopId
	 * @return
	 */
	
	public int getNewShopIdByTempId(int shopId){
		// Only ids of zero or less are translated. If a row with tempid -5 has id 120, then -5
		// becomes 120. If nothing matches, or the input is positive, the input is returned
		// unchanged.
		if(shopId<=0){						
			Cursor cur = mSQLiteDatabase.query(true, TABLE_WORK_TEMPSHOP, null, AckShopColumns.TABLE_TEMPID + "= ?",
					new String[] { Integer.toString(shopId) }, null, null,
					null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				shopId = cur.getInt(cur.getColumnIndex(AckShopColumns.TABLE_ID));
			}

			if (cur != null) {
				cur.close();
			}
		}							
		return shopId;
	} 
	public ArrayList<FormShop> getAllShopInfo(){
		ArrayList<FormShop> formShopItems = new ArrayList<FormShop>();		
		
		// A null selection reads every row. Each row is copied into a new FormShop in cursor
		// order, and the list is empty when the table has no rows.
		Cursor cur =mSQLiteDatabase.query(true, TABLE_WORK_TEMPSHOP, null, null, null, null,
				null, null, null);
		if (cur != null && cur.getCount() > 0) {
			formShopItems = new ArrayList<FormShop>(cur.getCount());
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
	 * 能查到返回true,不能查到返回false
	 * @param selection
	 * @param args
	 * @return
	 */
	public boolean isHasShopFitCondition(String selection,String[] args){
		// selection and args go straight to the query, so the caller supplies "?" placeholders and
		// matching args. A null selection tests whether the table has any row at all.
		Cursor cur =mSQLiteDatabase.query(true, TABLE_WORK_TEMPSHOP, null, selection, args, null,
					null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.close();
			return true;
		}
		else{
			if (cur != null) {
				cur.close();
			}
			return false;
		}

		
	}
	/***
	 * 以条件方式查询门店信息
	 * @param selection
	 * @param args
	 * @return
	 */
	public ArrayList<FormShop> getShopFitCondition(String selection,String[] args){
		ArrayList<FormShop> formShopItems = new ArrayList<FormShop>();		
		
		// Same row mapping as getAllShopInfo, limited by the caller's selection. It returns an
		// empty list when no row matches.
		Cursor cur =mSQLiteDatabase.query(true, TABLE_WORK_TEMPSHOP, null, selection, args, null,
				null, null, null);
		if (cur != null && cur.getCount() > 0) {
			formShopItems = new ArrayList<FormShop>(cur.getCount());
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
	 * 根据门店Id获取门店名
	 * @param shopId 门店Id
	 * @return 门店名,没找到返回“”
	 */
	public String getShopName(int shopId){
		String shopName = "";
		Cursor cur = null;
		// Uses the same id-or-tempid choice as getShopDetailInfo. When several rows match, the
		// name comes from the first one.
		if(shopId>0){
			cur=mSQLiteDatabase.query(true, TABLE_WORK_TEMPSHOP, null, AckShopColumns.TABLE_ID + "=?",
				new String[] { Integer.toString(shopId) }, null, null, null, null);
		}
		else{
			cur=mSQLiteDatabase.query(true, TABLE_WORK_TEMPSHOP, null, AckShopColumns.TABLE_TEMPID + "=?",
					new String[] { Integer.toString(shopId) }, null, null, null, null);
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			shopName = cur.getString(cur.getColumnIndex(AckShopColumns.TABLE_CUSTOMERNAME));
		}

		if (cur != null) {
			cur.close();
		}
		return shopName;
	}
	
	/***
	 * 根据门店Id获取门店地址
	 * @param shopId
	 * @return 门店地址，没找到返回“”
	 */
	public String getShopAddress(int shopId){
		String shopAddress = "";
		Cursor cur = null;
		// Chooses the column the same way as getShopName and returns "" when nothing matches.
		if(shopId>0){
			cur=mSQLiteDatabase.query(true, TABLE_WORK_TEMPSHOP, null, AckShopColumns.TABLE_ID + "=?",
				new String[] { Integer.toString(shopId) }, null, null, null, null);
		}
		else{
			cur=mSQLiteDatabase.query(true, TABLE_WORK_TEMPSHOP, null, AckShopColumns.TABLE_TEMPID + "=?",
					new String[] { Integer.toString(shopId) }, null, null, null, null);
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			shopAddress = cur.getString(cur.getColumnIndex(AckShopColumns.TABLE_CUSTOMERADDRESS));
		}

		if (cur != null) {
			cur.close();
		}
		return shopAddress;
	}
	/***
	 * 从cursor中获取数据，并更新到传递过来的对象中
	 * @param cur 游标
	 * @param formShopItem 要更新的对象
	 */
	private void setShopItemFromCur(Cursor cur,FormShop formShopItem){
		// Reads the row the cursor currently points at, so the caller must move the cursor first.
		// The flag column is not copied onto the FormShop.
		if(cur!=null&& formShopItem!=null){
			formShopItem.setCustomerAddress(cur.getString(cur.getColumnIndex(AckShopColumns.TABLE_CUSTOMERADDRESS)));
			formShopItem.setPosition(cur.getString(cur.getColumnIndex(AckShopColumns.TABLE_POSITION)));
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
			formShopItem.setPhotoId(cur.getString(cur.getColumnIndex(AckShopColumns.TABLE_PHOTOID)));
			formShopItem.setSaleCommodity(cur.getString(cur.getColumnIndex(AckShopColumns.TABLE_SALECOMMODITY)));
			formShopItem.setTempId(cur.getInt(cur.getColumnIndex(AckShopColumns.TABLE_TEMPID)));
			formShopItem.setUpTime(cur.getString(cur.getColumnIndex(AckShopColumns.TABLE_UPTIME)));
		}
		
	}
	
	public void saveShopsToDateBase(List<FormShop> shopList){
		// A null or empty list does nothing.
		if(shopList==null || shopList.size()==0){
			return;
		}
		int size = shopList.size();
		for(int i=0;i<size;++i){
			FormShop form = shopList.get(i);
			int flag=form.getFlag();			
			// flag为3表示删除
			if(flag==3){
				DBUtils.getInstance().DeleteDataByCondition(ShopTempDB.TABLE_WORK_TEMPSHOP, ShopTempDB.AckShopColumns.TABLE_ID, Integer.valueOf(form.getId()));		
						
			}
			else{
				ContentValues cv = new ContentValues();
				cv.put(ShopTempDB.AckShopColumns.TABLE_FLAG, flag);				
				cv.put(ShopTempDB.AckShopColumns.TABLE_CHANNELID, form.getChannelId());
				cv.put(ShopTempDB.AckShopColumns.TABLE_CUSTOMERNAME, form.getCustomerName());
				cv.put(ShopTempDB.AckShopColumns.TABLE_ID, form.getId());
				// tempid is written with the same value as id, so the tempid lookups for ids of
				// zero or less find rows stored here under that id.
				cv.put(ShopTempDB.AckShopColumns.TABLE_TEMPID, form.getId());						
				cv.put(ShopTempDB.AckShopColumns.TABLE_POLICYID, form.getPolicyId());
				cv.put(ShopTempDB.AckShopColumns.TABLE_LINKMAN, form.getLinkMan());
				cv.put(ShopTempDB.AckShopColumns.TABLE_LINKMOBILE, form.getLinkMobile());
				cv.put(ShopTempDB.AckShopColumns.TABLE_POSTCODE, form.getPostCode());
				cv.put(ShopTempDB.AckShopColumns.TABLE_CUSTOMERADDRESS, form.getCustomerAddress());
				cv.put(ShopTempDB.AckShopColumns.TABLE_POSITION, form.getPosition());
				cv.put(ShopTempDB.AckShopColumns.TABLE_FRANCHISER, form.getFranchiser());
				cv.put(ShopTempDB.AckShopColumns.TABLE_SALECOMMODITY, form.getSaleCommodity());
				cv.put(ShopTempDB.AckShopColumns.TABLE_COUNTYID, form.getCountyId());
				cv.put(ShopTempDB.AckShopColumns.TABLE_S, form.getS());
				cv.put(ShopTempDB.AckShopColumns.TABLE_X, form.getX());
				cv.put(ShopTempDB.AckShopColumns.TABLE_Y, form.getY());
				cv.put(ShopTempDB.AckShopColumns.TABLE_STREET, form.getStreet());
				cv.put(ShopTempDB.AckShopColumns.TABLE_DEFINED, form.getDefined());
				cv.put(ShopTempDB.AckShopColumns.TABLE_ONESELFLINKMAN, form.getOneselfLinkman());
				cv.put(ShopTempDB.AckShopColumns.TABLE_KAID, form.getKaId());
				cv.put(ShopTempDB.AckShopColumns.TABLE_PHOTOID, form.getPhotoId());
								
				
				
				// Upsert by id: an existing row is updated, and otherwise a new one is inserted.
				// ismainman and uptime are not among the written columns, so an update keeps their
				// stored values and an insert leaves them NULL.
				if(DBUtils.getInstance().isExistbyId(ShopTempDB.TABLE_WORK_TEMPSHOP,ShopTempDB.AckShopColumns.TABLE_ID, form.getId()) ){
					DBUtils.getInstance().updateTable(ShopTempDB.TABLE_WORK_TEMPSHOP, cv, ShopTempDB.AckShopColumns.TABLE_ID, Integer.valueOf(form.getId()));
				}
				else
					DBUtils.getInstance().AddData(cv, ShopTempDB.TABLE_WORK_TEMPSHOP);
			}

		}
	}
	
	/**
	 * 更新门店的坐标和位置信息
	 * @param shopInfo
	 */
	public void updateShopInfo(FormShop shopInfo)
	{
		// Only s, x, y and position are changed. A shop whose id has no row is skipped rather than
		// inserted.
		ContentValues cv = new ContentValues();
		cv.put(AckShopColumns.TABLE_S, shopInfo.getS());
		cv.put(AckShopColumns.TABLE_X, shopInfo.getX());
		cv.put(AckShopColumns.TABLE_Y, shopInfo.getY());
		cv.put(AckShopColumns.TABLE_POSITION, shopInfo.getPosition());
		if(DBUtils.getInstance().isExistbyId(ShopTempDB.TABLE_WORK_TEMPSHOP,ShopTempDB.AckShopColumns.TABLE_ID, shopInfo.getId()) ){
			DBUtils.getInstance().updateTable(ShopTempDB.TABLE_WORK_TEMPSHOP, cv, ShopTempDB.AckShopColumns.TABLE_ID, Integer.valueOf(shopInfo.getId()));
		}
	}
}
