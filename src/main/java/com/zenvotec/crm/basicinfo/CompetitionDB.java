/*
 * Holds the SQL for two competitor tables, brands and the commodities under them, and reads both
 * through the database handle inherited from DBTableManager. A lazily created shared instance is
 * handed out by getInstance and dropped by clearInstance, so a later getInstance builds a fresh
 * object. Commodity rows point at their brand through the pId column, which the by-brand lookups
 * filter on, and all lookups match on the id column rather than the _ID primary key. Every reader
 * copies values into caller lists, new lists or form objects and closes its cursor, falling back
 * to empty results or defaults when nothing matches.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;
import java.util.List;

public class CompetitionDB extends DBTableManager {

	/**
	 * Single cached instance shared by all callers of getInstance.
	 */
	private static CompetitionDB mInstance;


	/** 品牌 */
	public static final String TABLE_BASIC_COMPETITIONBRAND = "table_basic_competitionbrand";
	/** 商品 */
	public static final String TABLE_BASIC_COMPETITIONCOMMODITY = "table_basic_competitioncommodity";
	


	/**
	 * Builds the instance only when none is cached, so repeated calls return the same object until
	 * clearInstance clears it.
	 */
	public static CompetitionDB getInstance() {
		if (mInstance == null) {
			mInstance = new CompetitionDB();
		}
		return mInstance;
	}

	/**
	 * Only clears the static reference; a caller still holding the old object keeps using it, and
	 * the next getInstance creates a new one.
	 */
	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	
	// CREATE TABLE
	public static final String CREATE_TABLE_BASIC_COMPETITIONBRAND = "CREATE TABLE  IF NOT EXISTS "
			+ TABLE_BASIC_COMPETITIONBRAND
			+ " ("
			+ AckCompetitionBrandColumns._ID
			+ " INTEGER PRIMARY KEY,"
			+ AckCompetitionBrandColumns.TABLE_ID
			+ " INTEGER," + AckCompetitionBrandColumns.TABLE_NAME + " TEXT,"
			+ AckCompetitionBrandColumns.TABLE_ENTERPRISE + " TEXT,"
			+ AckCompetitionBrandColumns.TABLE_FLAG + " INTEGER" + ")";

	/**
	 * In the commodity table, pId holds the id of the brand a commodity belongs to, which is how
	 * the by-brand readers link the two tables; _ID is the SQLite row key, while id carries the
	 * separate value that every lookup matches on.
	 */
	public static final String CREATE_TABLE_BASIC_COMPETITIONCOMMODITY = "CREATE TABLE  IF NOT EXISTS "
			+ TABLE_BASIC_COMPETITIONCOMMODITY
			+ " ("
			+ AckCompetitionCommodityColumns._ID
			+ " INTEGER PRIMARY KEY,"
			+ AckCompetitionCommodityColumns.TABLE_ID
			+ " INTEGER,"
			+ AckCompetitionCommodityColumns.TABLE_NAME
			+ " TEXT,"
			+ AckCompetitionCommodityColumns.TABLE_PID
			+ " INTEGER,"
			+ AckCompetitionCommodityColumns.TABLE_FLAG
			+ " INTEGER"
			+ ")";


	
	//----------------CompetitionBrand----------------------------//
	/**
	 * 取得所有品牌
	 */
	public void getFirstBrand(ArrayList<Integer> idArr,
			ArrayList<String> nameStrArr) {
		Cursor cur = null;
		try {
			// Distinct query over every column with no filter, so every brand row comes back in
			// whatever order SQLite returns it.
			cur = mSQLiteDatabase.query(true,
					TABLE_BASIC_COMPETITIONBRAND, null, null, null, null, null,
					null, null);
		} catch (Exception ex) {
			if (cur != null) {

				cur.close();
			}
		}
		// A failed query leaves cur null, so the caller's lists are left untouched rather than
		// cleared.
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				// Name and id are appended in step, so index i of nameStrArr and idArr describe
				// the same brand; entries already in the lists are kept and the new ones follow
				// them.
				do {
					nameStrArr.add(cur.getString(cur
							.getColumnIndex(AckCompetitionBrandColumns.TABLE_NAME)));
					idArr.add(cur.getInt(cur
							.getColumnIndex(AckCompetitionBrandColumns.TABLE_ID)));
				} while (cur.moveToNext());
			}
			cur.close();
		}
	}

	/**
	 * 将品牌表扩展为键值对的存储方式，方便使用
	 */
	public void setExpandData(ArrayList<ContentValues> expandDataList) {
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,
					TABLE_BASIC_COMPETITIONBRAND, null, null, null, null, null,
					null, null);
		} catch (Exception ex) {
			if (cur != null) {

				cur.close();
			}
		}

		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					// Each row becomes one ContentValues keyed by the column names name and id, so
					// a brand with id 3 yields a map holding name and id=3.
					ContentValues cv = new ContentValues();
					String name = cur
							.getString(cur
									.getColumnIndex(AckCompetitionBrandColumns.TABLE_NAME));
					cv.put(AckCompetitionBrandColumns.TABLE_NAME, name);
					int id = cur.getInt(cur.getColumnIndex(AckCompetitionBrandColumns.TABLE_ID));
					cv.put(AckCompetitionBrandColumns.TABLE_ID, id);
					// Appends to the caller's list without clearing it first, so calling twice
					// doubles the entries.
					expandDataList.add(cv);
				} while (cur.moveToNext());
			}
			cur.close();
		}
	}

	//----------------End CompetitionBrand----------------------------//
	
	
	//----------------CompetitionCommodity----------------------------//
	
	//三级联动使用
    public List<ContentValues> setCommonThreeListCommodityInfo(){
		
		// Unlike the brand readers, this builds and returns its own list, so an empty list, not
		// null, means no rows or a failed query.
		List<ContentValues> mCommdityInfo = new ArrayList<ContentValues>();
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,
					TABLE_BASIC_COMPETITIONCOMMODITY, null, null, null, null,
					null, null, null);
		} catch (Exception ex) {
			if (cur != null) {
				cur.close();
			}
		}

		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					// Keys are the fixed strings id, name, sortid and flag rather than the column
					// constants; the brand reference pId is exposed under sortid, and flag is set
					// to 1 for every row instead of being read from the table.
					ContentValues commodityValues = new ContentValues();
					int id = cur.getInt(cur
							.getColumnIndex(AckCompetitionCommodityColumns.TABLE_ID));
					commodityValues.put("id", id);
					String name = cur
							.getString(cur
									.getColumnIndex(AckCompetitionCommodityColumns.TABLE_NAME));
					commodityValues.put("name", name);
					int pid = cur.getInt(cur
							.getColumnIndex(AckCompetitionCommodityColumns.TABLE_PID));
					
					commodityValues.put("sortid", pid);								
					int flag = 1;
					commodityValues.put("flag", flag);
					mCommdityInfo.add(commodityValues);

				} while (cur.moveToNext());
			}
			cur.close();
		}
		return mCommdityInfo;
	}
	
	
	
	

	/**
	 * 根据id取品牌名
	 */
	public String getCompetitionBrandNameById(int id) {
		// The empty string is the not-found result, and it is also returned when the query fails.
		String name = "";
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,
					TABLE_BASIC_COMPETITIONBRAND, null, AckCompetitionBrandColumns.TABLE_ID + "=?",
					new String[] { Integer.toString(id) }, null, null, null,
					null);
		} catch (Exception ex) {
			if (cur != null)
				cur.close();
		}
		if (cur != null) {
			if (cur.getCount() > 0) {
				// If several rows share the id, only the name from the first returned row is used.
				cur.moveToFirst();
				name = cur.getString(cur
						.getColumnIndex(AckCompetitionBrandColumns.TABLE_NAME));
			}
			cur.close();
		}
		return name;
	}

	
	
	/**
	 * 根据name查找id
	 */
	public int getCompetitionBrandIdByName(String name) {
		// Zero is returned when no brand matches; the test is an exact equality on the TEXT
		// column, so case and spacing must agree.
		int id = 0;		
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,
					TABLE_BASIC_COMPETITIONBRAND, null,
					AckCompetitionBrandColumns.TABLE_NAME + "=?",
					new String[] { name }, null, null, null, null);
		} catch (Exception ex) {
			if (cur != null)
				cur.close();
		}
		
		if (cur != null) {
			if (cur.getCount() > 0) {						
				cur.moveToFirst();
				id = cur.getInt(cur.getColumnIndex(AckCompetitionBrandColumns.TABLE_ID));					
			}
			cur.close();
		}		
		return id;
	}

	/**
	 * 根据id取商品名
	 */
	public String getCompetitionCommodityNameById(int id) {
		// Same lookup shape as the brand name reader but against the commodity table, returning an
		// empty string when no row has this id.
		String name = "";
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,
					TABLE_BASIC_COMPETITIONCOMMODITY, null, AckCompetitionCommodityColumns.TABLE_ID + "=?",
					new String[] { Integer.toString(id) }, null, null, null,
					null);
		} catch (Exception ex) {
			if (cur != null) 
				cur.close();
		}
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				name = cur.getString(cur.getColumnIndex(AckCompetitionCommodityColumns.TABLE_NAME));
			}
			cur.close();
		}
		return name;
	}
	
	
	/**
	 * 根据id取商品信息
	 */
	public FormCompetitionCommodity getCompetitionCommodityInfoById(int id) {
		// A new form is returned even when nothing matches, so callers cannot use null to detect a
		// missing commodity; in that case no setter runs and the form keeps whatever its
		// constructor set.
		FormCompetitionCommodity commodity = new FormCompetitionCommodity();
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,
					TABLE_BASIC_COMPETITIONCOMMODITY, null, AckCompetitionCommodityColumns.TABLE_ID + "=?",
					new String[] { Integer.toString(id) }, null, null, null,
					null);
		} catch (Exception ex) {
			if (cur != null) 
				cur.close();
		}
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				commodity.setName(cur.getString(cur.getColumnIndex(AckCompetitionCommodityColumns.TABLE_NAME)));
				// The id is taken from the argument rather than the row, which gives the same
				// value because the row was matched on it.
				commodity.setId(id);
				commodity.setPId(cur.getInt(cur.getColumnIndex(AckCompetitionCommodityColumns.TABLE_PID)));				
			}
			cur.close();
		}
		return commodity;
	}
	 
	
	/**
	 * Returns a FormCompetitionBrand holding name, id and enterprise from the first row whose id
	 * equals the argument, or a new form with no setters applied when none matches; the flag
	 * column is not read.
	 */
	public FormCompetitionBrand getCompetitionBrandById(int id) {
		FormCompetitionBrand brand = new FormCompetitionBrand();
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,
					TABLE_BASIC_COMPETITIONBRAND, null, AckCompetitionBrandColumns.TABLE_ID + "=?",
					new String[] { Integer.toString(id) }, null, null, null,
					null);
		} catch (Exception ex) {
			if (cur != null) 
				cur.close();
		}
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				brand.setName(cur.getString(cur.getColumnIndex(AckCompetitionBrandColumns.TABLE_NAME)));
				brand.setId(id);
				brand.setEnterprise(cur.getString(cur.getColumnIndex(AckCompetitionBrandColumns.TABLE_ENTERPRISE)));			
			}
			cur.close();
		}
		return brand;
	}
	
	/**
	 * Collects the names of all commodities whose pId equals the given brand id; an unknown brand
	 * or a failed query gives an empty list.
	 */
	public ArrayList<String> getCompetitionCommodityNameArrayByBrandId(int id){
		ArrayList<String> array = new ArrayList<String>();	
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,
					TABLE_BASIC_COMPETITIONCOMMODITY, null, AckCompetitionCommodityColumns.TABLE_PID + "=?",
					new String[] { Integer.toString(id) }, null, null, null,
					null);
		} catch (Exception ex) {
			if (cur != null)
				cur.close();
		}
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					array.add(cur.getString(cur.getColumnIndex(AckCompetitionCommodityColumns.TABLE_NAME)));			
				} while (cur.moveToNext());
			}
			cur.close();
		}
		return array;
	}
	
	/**
	 * Builds one FormCompetitionCommodity per commodity row whose pId equals the brand id, copying
	 * name, id, pId and flag; unlike the single-row lookup, this one also fills flag.
	 */
	public ArrayList<FormCompetitionCommodity> getCompetitionCommodityArrayByBrandId(int id){
		ArrayList<FormCompetitionCommodity> array = new ArrayList<FormCompetitionCommodity>();	
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,
					TABLE_BASIC_COMPETITIONCOMMODITY, null, AckCompetitionCommodityColumns.TABLE_PID + "=?",
					new String[] { Integer.toString(id) }, null, null, null,
					null);
		} catch (Exception ex) {
			if (cur != null)
				cur.close();
		}
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();	
				do {	
					FormCompetitionCommodity commid = new FormCompetitionCommodity();
					commid.setName(cur.getString(cur.getColumnIndex(AckCompetitionCommodityColumns.TABLE_NAME)));
					commid.setId(cur.getInt(cur.getColumnIndex(AckCompetitionCommodityColumns.TABLE_ID)));
					commid.setPId(cur.getInt(cur.getColumnIndex(AckCompetitionCommodityColumns.TABLE_PID)));
					commid.setFlag(cur.getInt(cur.getColumnIndex(AckCompetitionCommodityColumns.TABLE_FLAG)));
					array.add(commid);
				} while (cur.moveToNext());
			}
			cur.close();
		}
		return array;
	}
		

	

	/**
	 * Column names of the brand table; _ID comes from BaseColumns and is the INTEGER PRIMARY KEY,
	 * while id is the value the lookups query on.
	 */
	public interface AckCompetitionBrandColumns extends BaseColumns {

		/** id */
		public static final String TABLE_ID = "id";
		/** 名称 */
		public static final String TABLE_NAME = "name";
		/** 企业 */
		public static final String TABLE_ENTERPRISE = "enterprise";
		/**
		 * Created in the brand table but not read by any brand reader in this class.
		 */
		public static final String TABLE_FLAG = "flag";
		
	}
	
	
	/**
	 * Column names of the commodity table, whose pId links a commodity to its brand's id.
	 */
	public interface AckCompetitionCommodityColumns extends BaseColumns {
		/** id  */
		public static final String TABLE_ID = "id";
		/** 商品名 */
		public static final String TABLE_NAME = "name";
		/** 品牌id */
		public static final String TABLE_PID = "pId";
		/**
		 * Only getCompetitionCommodityArrayByBrandId reads this column back.
		 */
		public static final String TABLE_FLAG = "flag";
		
	}


}
