/*
 * Reads a local SQLite table of per-area commodity rows, each keyed by a commodity id and holding
 * a primary flag, a price mode and normal and return prices for big and small units. A shared
 * instance from getInstance runs every query on the inherited mSQLiteDatabase. Most list builders
 * fill caller-supplied lists, getting each display name from CommodityDB, while the two-argument
 * setExpandData reads the commodity table itself and keeps only ids found here. The info methods
 * turn the first matching row into a FormChannelFranchiserCommodity.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;

public class AreaCommodityDB extends DBTableManager{
	/**
	 * Created on first getInstance call and kept until clearInstance sets it back to null.
	 */
	private static AreaCommodityDB mInstance;
	public static final String TABLE_BASIC_AREACOMMODITY = "table_basic_areacommodity";
	public interface AckAreaCommodityColumns extends BaseColumns
	{
		public String TABLE_ID = "id";
		public String TABLE_ISPRIMARY = "isPrimary";
		public String TABLE_PRICEMODE = "pricemode";
		public String TABLE_BIGPRICE = "bigprice";
		public String TABLE_SMALLPRICE = "smallprice";
		public String TABLE_BIGLIMITPRICE = "biglimitprice";
		public String TABLE_SMALLLIMITPRICE = "smalllimitprice";
		public String TABLE_BIGRETURNPRICE = "big_returnprice";
		public String TABLE_SMALLRETURNPRICE = "small_returnprice";
		public String TABLE_BIGLIMITRETURNPRICE = "biglimit_returnprice";
		public String TABLE_SMALLLIMITRETURNPRICE = "smalllimit_returnprice";
	}
	/**
	 * Prices are stored as TEXT and flag and mode as INTEGER; _ID is the row key, and the id
	 * column holding the commodity id is not declared unique, so one commodity may own several
	 * rows.
	 */
	public static final String CREATE_TABLE_BASIC_AREACOMMODITY = 
			"CREATE TABLE " + " IF NOT EXISTS " + TABLE_BASIC_AREACOMMODITY + " (" 	
			+ AckAreaCommodityColumns._ID + " INTEGER PRIMARY KEY," 
			+ AckAreaCommodityColumns.TABLE_ID + " INTEGER," 
			+ AckAreaCommodityColumns.TABLE_ISPRIMARY + " INTEGER," 
			+ AckAreaCommodityColumns.TABLE_PRICEMODE + " INTEGER," 
			+ AckAreaCommodityColumns.TABLE_BIGPRICE + " TEXT," 
			+ AckAreaCommodityColumns.TABLE_SMALLPRICE + " TEXT," 
			+ AckAreaCommodityColumns.TABLE_BIGLIMITPRICE + " TEXT," 
			+ AckAreaCommodityColumns.TABLE_SMALLLIMITPRICE + " TEXT," 
			+ AckAreaCommodityColumns.TABLE_BIGRETURNPRICE + " TEXT," 
			+ AckAreaCommodityColumns.TABLE_SMALLRETURNPRICE + " TEXT," 
			+ AckAreaCommodityColumns.TABLE_BIGLIMITRETURNPRICE + " TEXT," 
			+ AckAreaCommodityColumns.TABLE_SMALLLIMITRETURNPRICE + " TEXT)";
	
	/**
	 * Builds the instance on first use and returns that same object on every later call.
	 */
	public static AreaCommodityDB getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new AreaCommodityDB();
		}
		return mInstance;
	}
	
	/**
	 * Clears the static shared instance, so the next getInstance call builds a new object.
	 */
	public void clearInstance()
	{
		if(mInstance != null)
		{
			mInstance = null;
		}
	}
	
	/**
	 * Returns the commodity id of every row in query order; an empty table or a query that throws
	 * gives an empty list.
	 */
	public ArrayList<Integer> getAreaCommodityIdArray()
	{
		ArrayList<Integer> array = new ArrayList<Integer>();
		
		Cursor cur = null;
		try{
			// All columns, the unique _ID among them, are selected, so the distinct flag never
			// merges rows and a commodity id stored twice is returned twice.
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_AREACOMMODITY, null, null, null, null, null, null, null);
		}
		catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (null != cur) {
			if (cur.getCount() > 0) {
				
				for (cur.moveToFirst(); cur.isAfterLast() == false; cur.moveToNext()) {
					array.add(cur.getInt(cur.getColumnIndex(AckAreaCommodityColumns.TABLE_ID)));
				}
			}
		}
		
		if(cur != null)
		{
			cur.close();
			cur = null;
		}
		return array;
	}
	
	/**
	 * Fills the form from the first row whose id equals commodityId, using the normal price
	 * columns; returns null when no row matches, and copies only the four prices and the price
	 * mode.
	 */
	public FormChannelFranchiserCommodity getAreaCommodityInfo(int commodityId)
	{
		FormChannelFranchiserCommodity form = null;
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_AREACOMMODITY, null, 
				AckAreaCommodityColumns.TABLE_ID + "="
						+ "?", 
				new String[] { Integer.toString(commodityId) }, 
				null, null, null, null);
		if(cur != null)
		{
			if(cur.getCount()>0)
			{
				cur.moveToFirst();
				form = new FormChannelFranchiserCommodity();
				form.setBigLimitPrice(cur.getString(cur.getColumnIndex(AckAreaCommodityColumns.TABLE_BIGLIMITPRICE)));
				form.setBigPrice(cur.getString(cur.getColumnIndex(AckAreaCommodityColumns.TABLE_BIGPRICE)));
				form.setPriceMode(cur.getInt(cur.getColumnIndex(AckAreaCommodityColumns.TABLE_PRICEMODE)));
				form.setSmallLimitPrice(cur.getString(cur.getColumnIndex(AckAreaCommodityColumns.TABLE_SMALLLIMITPRICE)));
				form.setSmallPrice(cur.getString(cur.getColumnIndex(AckAreaCommodityColumns.TABLE_SMALLPRICE)));
			}
			cur.close();
			cur = null;
		}
		return form;
	}
	
	/**
	 * Appends each row's commodity id to idAry and its display name to nameAry at the same index,
	 * so the two lists grow in step; entries already in them are kept.
	 */
	public void getAreaCommodityIdAndName(ArrayList<Integer> idAry, ArrayList<String> nameAry)
	{
		Cursor cur = null;
		try{
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_AREACOMMODITY, null, null, null, null, null, null, null);
		}
		catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (null != cur) {
			if (cur.getCount() > 0) {
				
				for (cur.moveToFirst(); cur.isAfterLast() == false; cur.moveToNext()) {
					int commodityid = cur.getInt(cur.getColumnIndex(AckAreaCommodityColumns.TABLE_ID));
					String commodityName = "";
					// Element 0 of the returned array is joined with element 1 in parentheses,
					// e.g. {"Tea", "500g"} gives "Tea(500g)"; when element 1 is null or empty the
					// name stays the empty string even if element 0 is set.
					String[] name = CommodityDB.getInstance().getCommodityNameScale(commodityid);
					if ((name[1] != null) && (name[1].length() > 0)) {
						commodityName = new StringBuilder().append(name[0]).append('(')
								.append(name[1]).append(')').toString();
					}
					idAry.add(Integer.valueOf(commodityid));
					nameAry.add(commodityName);
				}
			}
		}
		
		if(cur != null)
		{
			cur.close();
			cur = null;
		}
	}
	//获得isPrimary为1的商品
	public void getPrimaryCommodityIdAndName(ArrayList<Integer> idAry, ArrayList<String> nameAry)
	{
		Cursor cur = null;
		try{
			// Same walk as getAreaCommodityIdAndName, limited to rows whose isPrimary column holds
			// 1, with the same naming rule.
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_AREACOMMODITY, null, AckAreaCommodityColumns.TABLE_ISPRIMARY
					+ "=?", new String[] { Integer.toString(1)  }, null, null, null, null);
		}
		catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (null != cur) {
			if (cur.getCount() > 0) {
				
				for (cur.moveToFirst(); cur.isAfterLast() == false; cur.moveToNext()) {
					int commodityid = cur.getInt(cur.getColumnIndex(AckAreaCommodityColumns.TABLE_ID));
					String commodityName = "";
					String[] name = CommodityDB.getInstance().getCommodityNameScale(commodityid);
					if ((name[1] != null) && (name[1].length() > 0)) {
						commodityName = new StringBuilder().append(name[0]).append('(')
								.append(name[1]).append(')').toString();
					}
					idAry.add(Integer.valueOf(commodityid));
					nameAry.add(commodityName);
				}
			}
		}
		
		if(cur != null)
		{
			cur.close();
			cur = null;
		}
	}
	
	//返销专用
	public FormChannelFranchiserCommodity getAreaReturnCommodityInfo(int commodityId)
	{
		FormChannelFranchiserCommodity form = null;
		// Same row lookup as getAreaCommodityInfo, but the return-price columns go into the form's
		// ordinary price setters, so callers read return prices through the same fields; the price
		// mode column is shared by both.
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_AREACOMMODITY, null, 
				AckAreaCommodityColumns.TABLE_ID + "="
						+ "?", 
				new String[] { Integer.toString(commodityId) }, 
				null, null, null, null);
		if(cur != null)
		{
			if(cur.getCount()>0)
			{
				cur.moveToFirst();
				form = new FormChannelFranchiserCommodity();
				form.setBigLimitPrice(cur.getString(cur.getColumnIndex(AckAreaCommodityColumns.TABLE_BIGLIMITRETURNPRICE)));
				form.setBigPrice(cur.getString(cur.getColumnIndex(AckAreaCommodityColumns.TABLE_BIGRETURNPRICE)));
				form.setPriceMode(cur.getInt(cur.getColumnIndex(AckAreaCommodityColumns.TABLE_PRICEMODE)));
				form.setSmallLimitPrice(cur.getString(cur.getColumnIndex(AckAreaCommodityColumns.TABLE_SMALLLIMITRETURNPRICE)));
				form.setSmallPrice(cur.getString(cur.getColumnIndex(AckAreaCommodityColumns.TABLE_SMALLRETURNPRICE)));
			}
			cur.close();
			cur = null;
		}
		return form;
	}
	
	//展开项的地区商品，展开项的数据是一个ContentMap，每个Map都有id和name
	public void setExpandData(ArrayList<ContentValues> expandDataList)
	{
		// Adds one ContentValues per row with keys "id" and "name", the name built as in
		// getAreaCommodityIdAndName.
		Cursor cur = null;
		try{
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_AREACOMMODITY, null, null, null, null, null, null, null);
		}
		catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (null != cur) {
			if (cur.getCount() > 0) {
				
				for (cur.moveToFirst(); cur.isAfterLast() == false; cur.moveToNext()) {
					ContentValues cv = new ContentValues();
					int commodityid = cur.getInt(cur.getColumnIndex(AckAreaCommodityColumns.TABLE_ID));
					String commodityName = "";
					String[] name = CommodityDB.getInstance().getCommodityNameScale(commodityid);
					if ((name[1] != null) && (name[1].length() > 0)) {
						commodityName = new StringBuilder().append(name[0]).append('(')
								.append(name[1]).append(')').toString();
					}
					cv.put("id", commodityid);
					cv.put("name", commodityName);
					expandDataList.add(cv);
				}
			}
		}
		
		if(cur != null)
		{
			cur.close();
			cur = null;
		}
	}
	
	/**
	 * Builds the list from table_basic_commodity instead, keeping only commodities whose id
	 * appears in this table; a null list does nothing, and names come from that table's name and
	 * scalename columns rather than from CommodityDB.
	 */
	public void setExpandData(ArrayList<ContentValues> expandDataList, boolean isNeedSort)
	{
		if (expandDataList != null)
		{
			ArrayList<Integer> areaCommodityAry = getAreaCommodityIdArray();
			
			String str = null;
			if(isNeedSort)
			{
				// Sorting orders by the commodity table's "no" column; with isNeedSort false
				// orderBy stays null and rows come in the database's own order.
				str = "no";
			}
			Cursor cur = mSQLiteDatabase.query(
					"table_basic_commodity", null, null, null, null,
					null, str);
			if (null != cur) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); cur.isAfterLast() == false; cur.moveToNext()) {
						int commodityid = cur.getInt(cur
								.getColumnIndex("id"));
						// contains compares boxed Integer values, scanning the whole id list once
						// for each commodity row.
						if(areaCommodityAry.contains(commodityid))
						{
							String commodityName = cur
									.getString(cur
											.getColumnIndex("name"));
							String commodityScale = cur
									.getString(cur
											.getColumnIndex("scalename"));
							// Rows with a null name are left out; a null scale keeps the bare
							// name, e.g. name "Tea" with scale "500g" gives "Tea(500g)" and with a
							// null scale gives "Tea", unlike the other methods, which use an empty
							// name when the scale is missing.
							if (commodityName != null) {
								if (commodityScale != null) {
									commodityName = new StringBuilder()
											.append(commodityName).append('(')
											.append(commodityScale).append(')')
											.toString();
								}
								ContentValues cv = new ContentValues();
								cv.put("id", commodityid);
								cv.put("name", commodityName);
								expandDataList.add(cv);
							}
						}
					}
				}
			}
			
			if(cur != null)
			{
				cur.close();
				cur = null;
			}
		}
	}
	
	/**
	 * Reads isPrimary from the first row with this commodity id; only the value 1 gives true, so a
	 * missing row or any other value gives false.
	 */
	public boolean isPrimaryCommodity(int commodityId)
	{
		boolean result = false;
		int isPrimary = 0;
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_AREACOMMODITY, null, 
				AckAreaCommodityColumns.TABLE_ID + "="
						+ "?", 
				new String[] { Integer.toString(commodityId) }, 
				null, null, null, null);
		if(cur != null)
		{
			if(cur.getCount()>0)
			{
				cur.moveToFirst();
				isPrimary = cur.getInt(cur.getColumnIndex(AckAreaCommodityColumns.TABLE_ISPRIMARY));
			}
			cur.close();
		}
		if(isPrimary == 1)
		{
			result = true;
		}
		return result;
	}
}
