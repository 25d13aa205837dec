/*
 * Reads the related-district table, which holds one district id per row, and returns those ids
 * either as plain integers or wrapped in FormRelatedDistrict objects. A single lazily created
 * instance is shared through getInstance, and clearInstance drops it so the next getInstance call
 * builds a new one. Both read methods run the same full-table query on the inherited
 * mSQLiteDatabase.
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;

public class RelatedDistrictDB extends DBTableManager {
	public static final String TABLE_BASIC_RELATEDDISTRICT = "table_basic_relateddistrict";
	
	/**
	 * The schema holds only the local _id key and the id value that both list methods read back.
	 */
	public static final String CREATE_TABLE_ACK_RELATEDDISTRICT = (
		"CREATE TABLE  IF NOT EXISTS " + TABLE_BASIC_RELATEDDISTRICT + " ("
		+ "_id INTEGER PRIMARY KEY,"
		+ AckRelatedDistrictColumns.TABLE_ID + " INTERGER)"
	);
	
	
	private static RelatedDistrictDB mInstance;
	
	public static RelatedDistrictDB getInstance() {
		
		if(mInstance == null) {
			mInstance = new RelatedDistrictDB();
			
		}
		
		return mInstance;
		
	}
	
	/**
	 * clear the singleton instance
	 */
	public void clearInstance(){
		
		if(mInstance != null) {

            // Only the static reference is cleared; any caller that still holds the old object
            // keeps using it.
            mInstance = null;
        }
        
	}
	
	/**
	 * 获得关联区域ID列表
	 * @return ArrayList<Integer>
	 */
	public ArrayList<Integer> getRelatedAreaList(){
		Cursor cur = null;
		ArrayList<Integer> relatedAreaList = new ArrayList<Integer>();

		//get data
		try{
			// If the query throws, cur stays null and the method falls through to return an empty
			// list.
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_RELATEDDISTRICT, 
					null, null, null, null, null, null, null);
		} catch(Exception e) {
			if(cur != null) {
				cur.close();
			}
		}
			
		if(cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do{
				int relatedAreaId;
				relatedAreaId = cur.getInt(cur.getColumnIndex(AckRelatedDistrictColumns.TABLE_ID));
				relatedAreaList.add(relatedAreaId);				
			} while (cur.moveToNext());
		} 
		if(cur != null) {
			cur.close();
		}
		return relatedAreaList;

	}
			
	public  ArrayList<FormRelatedDistrict> getRelatedDistrict() {	
		ArrayList<FormRelatedDistrict>  array = new ArrayList<FormRelatedDistrict>();
		Cursor cur = null;
		try{
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_RELATEDDISTRICT, 
										null, null, null, null, null, null, null);
			
		} catch(Exception e) {
			if(cur != null) {
				cur.close();
			}
		}
			
		// Each row yields one FormRelatedDistrict with only its id set, and an empty table gives
		// an empty list.
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			do{
				FormRelatedDistrict  obj = new FormRelatedDistrict();
				int ID = cur.getInt(cur.getColumnIndex(AckRelatedDistrictColumns.TABLE_ID));
				obj.setId(ID);
				array.add(obj);
			}while(cur.moveToNext());
		}
		if(cur != null){
            cur.close();
        }
		return  array;
	}
	
	public interface AckRelatedDistrictColumns extends BaseColumns{
		public static final String TABLE_ID                 = "id";
	}	
}
