/*
 * Caches each shop's advance-paid amount, taken from DnDeliveryQueryProtocol results, in a table
 * keyed by shop id. saveShopAdvancePaidData upserts one row per shop, and getAdvancePaidById reads
 * that row back into a new protocol object. Both work through the same lazily created instance.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.visit.carsale.DnDeliveryQueryProtocol;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.List;

public class ShopAdvancePaidDB extends DBTableManager {
	public static final String TABLE_WORK_SHOPADVANCEPAID = "table_work_shopadvancepaid";

	/**
	 * The id column holds the shop id, and advancepaid is stored as text.
	 */
	public static final String CREAT_TABLE_WORK_SHOPADVANCEPAID = ("CREATE TABLE  IF NOT EXISTS "
			+ TABLE_WORK_SHOPADVANCEPAID
			+ "(" 
	        + "_id INTEGER PRIMARY KEY," 
			+ AckAdvancePaidColumms.TABLE_ID + " INTEGER,"
			+ AckAdvancePaidColumms.TABLE_ADVANCEPAID + " TEXT," 
			+ AckAdvancePaidColumms.TABLE_FLAG + " INTEGER" 
			+ ")");

	private static ShopAdvancePaidDB mInstance;
	
	public static ShopAdvancePaidDB getInstance() {
		
		if (mInstance == null) {
			mInstance = new ShopAdvancePaidDB();
		}
		return mInstance;
	}
	
	public void clearInstance() {
		if(mInstance != null) {
			mInstance = null;
		}
	}
	
	/**
	 * save ShopAdvancePaid result to db 
	 * @param orderResultList
	 */
	public void saveShopAdvancePaidData(List<DnDeliveryQueryProtocol> orderResultList) {  
	   	if (orderResultList == null || orderResultList.size() == 0) {
			return;
		}	
		int size = orderResultList.size();
		for (int i = 0; i < size; i++) {
			DnDeliveryQueryProtocol form = orderResultList.get(i);
			ContentValues cv = new ContentValues();
			cv.put(AckAdvancePaidColumms.TABLE_ID, form.getShopId());
			cv.put(AckAdvancePaidColumms.TABLE_ADVANCEPAID, form.getAdvancePaid());
			// The upsert is keyed on shop id: an existing row is updated in place, otherwise a row
			// is added, so repeated saves for one shop keep a single row.
			if (DBUtils.getInstance().isExistbyId(
					TABLE_WORK_SHOPADVANCEPAID, AckAdvancePaidColumms.TABLE_ID,
					form.getShopId())) {
				DBUtils.getInstance().updateTable(TABLE_WORK_SHOPADVANCEPAID,
						cv, AckAdvancePaidColumms.TABLE_ID, form.getShopId());
			} else {
				DBUtils.getInstance().AddData(cv, TABLE_WORK_SHOPADVANCEPAID);
			}
		}
	}
	
	 /**
    * @Method
    * @Function get advancepaid by id
    * @param id
    * @return DnDeliveryQueryProtocol
    */
	public DnDeliveryQueryProtocol getAdvancePaidById(int id){		
		Cursor cur = null;
		// This object is returned even when nothing matches, and in that case neither shop id nor
		// advance paid is set on it.
		DnDeliveryQueryProtocol paidItem =new DnDeliveryQueryProtocol();	
		try{
		// If the query throws, cur stays null and the default object is returned.
		cur = mSQLiteDatabase.query(true, TABLE_WORK_SHOPADVANCEPAID, 
	             null, AckAdvancePaidColumms.TABLE_ID
	             + "=?", new String[] { Integer.toString(id)}, null, null, null, null);
		}catch(Exception e){
			if (cur != null) {
				cur.close();
			}
		}
			if((cur!=null) && (cur.getCount()>0))
			{
				cur.moveToFirst();
				paidItem.setShopId(id);
				paidItem.setAdvancePaid(cur.getString(cur.getColumnIndex(AckAdvancePaidColumms.TABLE_ADVANCEPAID)));
						
			}
			if(cur!=null)
				cur.close();
			return paidItem;		
	}
		
	/**
	 * These column names are shared by the create statement, the upsert keys and the lookup.
	 */
	public interface AckAdvancePaidColumms extends BaseColumns{
		public static final String TABLE_ID              = "id";
		public static final String TABLE_ADVANCEPAID     = "advancepaid";
		public static final String TABLE_FLAG            = "flag";	
	}
}
