/*
 * Reads shop ISP rows from table_work_shopisp through one shared table manager. Each row is keyed
 * by visit id, visit step id, id and sub id, and carries category, sub category, type and value.
 * One read lists the rows of a visit step, another looks up one value, and a third lists the whole
 * table. None of the shown methods write to the table.
 */
package com.zenvotec.crm.visit;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.basicinfo.FormShopISP;
import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;
import java.util.List;

public class ShopProfitISPDB extends DBTableManager
{
    private static ShopProfitISPDB mInstance;

	public static final String TABLE_WORK_SHOPISP = "table_work_shopisp";
	
	public interface MsgShopISPColumns extends BaseColumns
	{
		public static final String TABLE_ID = "id";
		public static final String TABLE_CATEGORY = "category";
		public static final String TABLE_VISITID = "visitid";
		public static final String TABLE_VALUE = "value";
		public static final String TABLE_VISITSTEPID = "visitstepid";
		public static final String TABLE_TYPE = "type";
		public static final String TABLE_SUBID = "subid";
		public static final String TABLE_SUBCATEGORY = "subcategory";
		
	}
	
	public static final String CREATE_TABLE_WORK_SHOPISP = "CREATE TABLE "
			+ " IF NOT EXISTS "
			+ TABLE_WORK_SHOPISP
			+ " ("
			+ BaseColumns._ID
			+ " INTEGER PRIMARY KEY,"
			+ MsgShopISPColumns.TABLE_ID
			+ " INTEGER,"
			+ MsgShopISPColumns.TABLE_CATEGORY
			+ " TEXT,"
			+ MsgShopISPColumns.TABLE_VISITID
			+ " TEXT,"
			+ MsgShopISPColumns.TABLE_VALUE
			+ " TEXT,"
			+ MsgShopISPColumns.TABLE_VISITSTEPID
			+ " INTEGER,"
			+ MsgShopISPColumns.TABLE_TYPE
			+ " INTEGER,"
			+ MsgShopISPColumns.TABLE_SUBID
			+ " INTEGER,"
			+ MsgShopISPColumns.TABLE_SUBCATEGORY
			+ " TEXT)";
	/**
	 * Created on the first call and reused afterwards; clearInstance drops it so the next call
	 * builds a new one.
	 */
	public static ShopProfitISPDB getInstance()
	{
		if (null == mInstance)
		{
			mInstance = new ShopProfitISPDB();
		}
		return mInstance;
	}

	public void clearInstance()
	{
		if (null != mInstance)
		{
			mInstance = null;
		}
	}

	
	/**
	 * Returns null rather than an empty list when nothing matches. A failed query is caught,
	 * leaving the cursor null, and also yields null, so callers must check for null before
	 * iterating.
	 */
	public List<FormShopISP> getShopISPData(String visitId, int stepId)
	{
		Cursor cur = null;
		try
		{
			cur = mSQLiteDatabase.query(true, TABLE_WORK_SHOPISP,
					null, MsgShopISPColumns.TABLE_VISITID + " =? and " + MsgShopISPColumns.TABLE_VISITSTEPID + " =?" , new String[]{visitId, String.valueOf(stepId)}, null, null, null, null);
		}
		catch (Exception e)
		{
		}
		List<FormShopISP> shopIspList = null;
		if (cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			shopIspList = new ArrayList<FormShopISP>();
			do
			{
				FormShopISP dateShopISP = new FormShopISP();
				dateShopISP.setId(cur.getInt(cur.getColumnIndex(MsgShopISPColumns.TABLE_ID)));
				dateShopISP.setCategory(cur.getString(cur.getColumnIndex(MsgShopISPColumns.TABLE_CATEGORY)));
				dateShopISP.setSubId(cur.getInt(cur.getColumnIndex(MsgShopISPColumns.TABLE_SUBID)));
				dateShopISP.setSubCategory(cur.getString(cur.getColumnIndex(MsgShopISPColumns.TABLE_SUBCATEGORY)));
				dateShopISP.setType(cur.getInt(cur.getColumnIndex(MsgShopISPColumns.TABLE_TYPE)));
				dateShopISP.setValue(cur.getString(cur.getColumnIndex(MsgShopISPColumns.TABLE_VALUE)));
				
				shopIspList.add(dateShopISP);
			}while (cur.moveToNext());
		}
		if (cur != null)
		{
			cur.close();
		}
		return shopIspList;
	}
	/**
	 * Looks up the value for one id and sub id within a visit step. It returns an empty string
	 * when there is no match or the query throws, and the first row's value when several match.
	 */
	public String getISPValue(String visitId, int stepId, int Id, int subId)
	{
		Cursor cur = null;
		try
		{
			cur = mSQLiteDatabase.query(true, TABLE_WORK_SHOPISP,
					null, MsgShopISPColumns.TABLE_VISITID + " =? and " + MsgShopISPColumns.TABLE_VISITSTEPID + " =?" +
							"and " + MsgShopISPColumns.TABLE_ID + " =?" + "and " + MsgShopISPColumns.TABLE_SUBID + " =?" , 
							new String[]{visitId, String.valueOf(stepId), String.valueOf(Id), String.valueOf(subId)}, null, null, null, null);
		}
		catch (Exception e)
		{
		}
		String value = "";
		if (cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			value = cur.getString((cur.getColumnIndex(MsgShopISPColumns.TABLE_VALUE)));				
		}
		if (cur != null)
		{
			cur.close();
		}
		return value;
	}
	/**
	 * Lists every row in the table whatever its visit or step, and returns null when the table is
	 * empty. Unlike getShopISPData it does not fill in the value field.
	 */
	public List<FormShopISP> getShopISPInfo()
	{
		Cursor cur = mSQLiteDatabase.query(
				TABLE_WORK_SHOPISP, null, null, null,
				null, null, null);
		List<FormShopISP> shopIspList = null;
		if (cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			shopIspList = new ArrayList<FormShopISP>();
			do
			{
				FormShopISP dateShopISP = new FormShopISP();
				dateShopISP.setId(cur.getInt(cur.getColumnIndex(MsgShopISPColumns.TABLE_ID)));
				dateShopISP.setCategory(cur.getString(cur.getColumnIndex(MsgShopISPColumns.TABLE_CATEGORY)));
				dateShopISP.setSubId(cur.getInt(cur.getColumnIndex(MsgShopISPColumns.TABLE_SUBID)));
				dateShopISP.setSubCategory(cur.getString(cur.getColumnIndex(MsgShopISPColumns.TABLE_SUBCATEGORY)));
				dateShopISP.setType(cur.getInt(cur.getColumnIndex(MsgShopISPColumns.TABLE_TYPE)));				
				shopIspList.add(dateShopISP);
			}while (cur.moveToNext());
		}
		if (cur != null)
		{
			cur.close();
		}
		return shopIspList;
	}
}
