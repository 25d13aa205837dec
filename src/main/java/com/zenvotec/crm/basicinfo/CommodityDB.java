/*
 * Defines a local SQLite table of commodities and reads it back as unit, price, barcode and name
 * arrays, FormCommodity objects, or ContentValues lists for list screens. Each lookup queries the
 * inherited database handle. Lookups keyed by commodity id read only the first matching row, and
 * every method closes its cursor before returning. The list builders combine this table with area,
 * franchiser, channel and sort tables through their singletons: a row is kept only if its id is in
 * the area list and it passes the franchiser and channel lists where those apply. Several builders
 * also replace the stored sort id with the result of getFirstSortIdbySortId. One shared instance
 * is created lazily by getInstance and dropped by clearInstance.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Table manager for the commodity table; queries go through the inherited mSQLiteDatabase, so the
 * base class must have opened it before any method here runs.
 */
public class CommodityDB extends DBTableManager {
	/**
	 * Column names for the commodity table; BaseColumns supplies _ID, the row key, which is
	 * separate from the commodity id column below.
	 */
	public interface AckCommodityColumns extends BaseColumns {
		/**
		 * Commodity id as sent with the data; every per-commodity lookup in this class filters on
		 * this column, never on _ID.
		 */
		final static String TABLE_ID 				= "id";
		final static String TABLE_SORTID 			= "sortid"; 			//分类id
		final static String TABLE_SELFSORTID 		= "selfsortid";			//自定义分类ID
		final static String TABLE_SCALENAME 		= "scalename"; 			//规格名称
		final static String TABLE_NAME 				= "name"; 				//名称
		final static String TABLE_UNITRATIO 		= "unitradio"; 			//商品大件与小件之间的比例
		final static String TABLE_BIGUNIT 			= "bigunit"; 			//大件单位
		final static String TABLE_SMALLUNIT 		= "smallunit"; 			//小件单位
		final static String TABLE_TYPE				= "type"; 				//商品类型
		final static String TABLE_BIGBARCODE 		= "bigbarcode"; 		//大件条码
		final static String TABLE_SMALLBARCODE 		= "smallbarcode"; 		//小件条码
		final static String TABLE_HASTERM 			= "hasterm"; 			//是否有保质期(0=没有,1=有)
		final static String TABLE_ALARMDAYS 		= "alarmdays"; 			//预警天数
		final static String TABLE_TERMDAYS 			= "termdays"; 			//总保质天数
		final static String TABLE_NO				= "no"; 				//序号，用于排序
		final static String TABLE_FLAG 				= "flag";				//用于设置是否选中
	}
	/**
	 * Table name shared by the CREATE statement and every query below.
	 */
	public final static String TABLE_BASIC_COMMODITY 
		= "table_basic_commodity";
	
	/**
	 * Schema built from the column constants, so renaming a constant also renames the column; IF
	 * NOT EXISTS lets the statement run again on an existing database without error.
	 */
	public final static String CREATE_TABLE_BASIC_COMMODITY = "CREATE TABLE  IF NOT EXISTS "
		+ TABLE_BASIC_COMMODITY	+ " ("
		+ AckCommodityColumns._ID 			+ " INTEGER PRIMARY KEY,"    				
		+ AckCommodityColumns.TABLE_ID		+ " INTEGER,"    				
		+ AckCommodityColumns.TABLE_SORTID 	+ " INTEGER,"
		+ AckCommodityColumns.TABLE_SELFSORTID 	+ " INTEGER,"
		+ AckCommodityColumns.TABLE_SCALENAME	+ " TEXT,"
		+ AckCommodityColumns.TABLE_NAME   	+ " TEXT,"
		+ AckCommodityColumns.TABLE_UNITRATIO + " INTEGER,"
		+ AckCommodityColumns.TABLE_BIGUNIT + " TEXT,"
		+ AckCommodityColumns.TABLE_SMALLUNIT + " TEXT,"
		+ AckCommodityColumns.TABLE_TYPE   + " INTEGER,"
		+ AckCommodityColumns.TABLE_BIGBARCODE + " TEXT,"
		+ AckCommodityColumns.TABLE_SMALLBARCODE + " TEXT,"
		+ AckCommodityColumns.TABLE_HASTERM   + " INTEGER,"
		+ AckCommodityColumns.TABLE_ALARMDAYS   + " INTEGER,"
		+ AckCommodityColumns.TABLE_TERMDAYS   + " INTEGER,"
		+ AckCommodityColumns.TABLE_NO   + " INTEGER,"
		+ AckCommodityColumns.TABLE_FLAG + " INTEGER"
		+ ")";
	
	/**
	 * Shared instance handed out by getInstance; it stays null until the first call and after
	 * clearInstance.
	 */
	private static CommodityDB mInstance;
	
	/**
	 * Creates the instance on first use and returns the same one afterwards, so every caller
	 * shares one manager and its database handle.
	 */
	public static CommodityDB getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new CommodityDB();
		}
		return mInstance;
	}
	
	/**
	 * 清空实例
	 */
	public void clearInstance()
	{
		// Clearing the static field makes the next getInstance build a fresh manager; callers
		// holding the old reference keep using it.
		if(mInstance != null)
			mInstance = null;
	}
	
	/**
	 * 根据商品id获取商品的单位数组
	 * 
	 * @param commodityid  商品id
	 * @return 商品单位数组
	 */
	public String[] getUnitsByCommodityID(int commodityid)
	{
		// Fallback returned unchanged when no row has this id: the two default unit labels, big
		// unit first.
		String[] unitsarray = {"大件","小件"};
		Cursor cur = mSQLiteDatabase.query( true, 
											TABLE_BASIC_COMMODITY, 
											null,
											AckCommodityColumns.TABLE_ID + "= ?", 
											new String[]{Integer.toString(commodityid)}, null, null, null,
											null);
		// getCount guards moveToFirst, so an unknown id skips straight to closing the cursor.
		if (cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			String bigunit = cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_BIGUNIT));
			String smallunit = cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_SMALLUNIT));
			// An empty or null big unit leaves only the small unit; e.g. bigunit "" and smallunit
			// "box" gives {"box"}. If both are empty this branch still runs and returns a single
			// null or empty entry.
			if (bigunit == null || bigunit.length() == 0) {
				unitsarray = new String[1];
				unitsarray[0] = smallunit;
			} else if (smallunit == null || smallunit.length() == 0) {
				unitsarray = new String[1];
				unitsarray[0] = bigunit;
			} else {
				unitsarray = new String[2];			
				unitsarray[0] = bigunit;
				unitsarray[1] = smallunit;	
			}
		}
		
		// Each method closes its cursor on every path through this same null check; keep it if new
		// early exits are added.
		if (cur != null)
		{
			cur.close();
			cur = null;
		}
		
		return unitsarray;
	}
	/**
	 * 根据商品id获取商品价格（存放在大件条码字段中，以分号分隔）
	 * 
	 * @param commodityid  商品id
	 * @return 商品价格数组
	 */
	public String[] getPricesByCommodityID(int commodityid)
	{
		// Starts as a zero-length array, which is what the caller gets when the id has no row.
		String[] unitsarray = {};
		Cursor cur = mSQLiteDatabase.query( true, 
				TABLE_BASIC_COMMODITY, 
				null,
				AckCommodityColumns.TABLE_ID + "= ?", 
				new String[]{Integer.toString(commodityid)}, null, null, null,
				null);
		if (cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			
			// Prices are read from the big-barcode column, not from a price column.
			String  price = cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_BIGBARCODE));
			// A null value is treated as "", and "".split(";") yields one empty element, so a null
			// column returns {""}. "3.5;0.3" splits into two parts, and any parts after the second
			// are dropped.
			String[] unitarray=(price == null ? "" : price).split(";");
			if (unitarray != null && unitarray.length >=2){
				unitsarray = new String[2];
				unitsarray[0] = unitarray[0];
				unitsarray[1] = unitarray[1];	
			}else if (unitarray != null && unitarray.length ==1){
				unitsarray = new String[1];
				unitsarray[0] = unitarray[0];

			}else{
				unitsarray = new String[2];
				unitsarray[0] = "";
				unitsarray[1] = "";	

			}


			
			
		}
		if (cur != null)
		{
			cur.close();
			cur = null;
		}
		
		
		return unitsarray;
	}
	
	/**
	 * 根据商品id获取商品的大小件比例
	 * @param commodityid  商品id
	 * @return int unitRatio   返回商品的大小件比例
	 */
    public int getUnitRatioByCommodityId(int commodityid){
    	// 0 is returned when the id has no row; a stored 0 or NULL ratio also reads as 0 through
    	// getInt.
    	int ratio = 0;
    	Cursor cur = mSQLiteDatabase.query(true, 
    									   TABLE_BASIC_COMMODITY,
    									   null,
    									   AckCommodityColumns.TABLE_ID + "= ?",
    									   new String[]{Integer.toString(commodityid)},
    									   null,null,null,null);
    	if (cur != null && cur.getCount() > 0)
    	{
    		cur.moveToFirst();
    		ratio = cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_UNITRATIO));
    	}
    	if (cur != null)
    	{
    		cur.close();
    		cur = null;
    	}
    	return ratio;
    }
    
    /**
     * @param commodityid   商品id
     * @return 数组（第一个数据是商品名称，第二个是规格名称）
     */
    public String[] getCommodityNameScale(int commodityid){
    	// Always two elements: name then scale name, both "" when the id has no row. Stored NULLs
    	// come back as null, not "".
    	String[] s = new String[2];
    	Cursor cur = mSQLiteDatabase.query(true,
										   TABLE_BASIC_COMMODITY,
										   null,
										   AckCommodityColumns.TABLE_ID + "= ?",
										   new String[]{Integer.toString(commodityid)},
										   null,null,null,null);
    	if(cur != null && cur.getCount() > 0){
    		cur.moveToFirst();
    		s[0] = cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_NAME));
    		s[1] = cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_SCALENAME));
    	}else{
    		s[0] = "";
    		s[1] = "";
    	}
    	if(cur != null){
    		cur.close();
    		cur = null;
    	}
		return s;
    }
	/**
	 * 根据商品名称查询商品id
	 * @param comName   商品名称
	 * @return 商品id数组
	 */
	public int[] getCommodityNameScale(String comName) {
		int[] s = null;
		Cursor cur = mSQLiteDatabase.query(true,
										   TABLE_BASIC_COMMODITY,
										   null,
										   AckCommodityColumns.TABLE_NAME + "= ?",
										   new String[]{comName},
										   null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			// The array is sized from getCount before iterating, so each row fills exactly one
			// slot.
			s = new int[cur.getCount()];
			cur.moveToFirst();
			int i=0;
			do {
				s[i] = cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_ID));
				i++;
			} while (cur.moveToNext());
		} 
		if (cur != null) {
			cur.close();
			cur = null;
		}
		return s;
	}
    
    /**
     * 根据商品id查询某条商品的详细信息
     * @param commodityid  商品id
     * @return 商品的详细信息
     */
    public FormCommodity getCommodityDatailInfo(int commodityid)
    {
    	// Stays null when the id has no row, so callers must check before use.
    	FormCommodity fCommodity = null;
    	Cursor cur = mSQLiteDatabase.query( true, 
                							TABLE_BASIC_COMMODITY, 
                							null,
                							AckCommodityColumns.TABLE_ID + "= ?", 
                							new String[]{Integer.toString(commodityid)}, null, null, null,
                							null);
    	if (cur != null && cur.getCount() > 0)
    	{
    		cur.moveToFirst();
    		fCommodity = new FormCommodity();
    		fCommodity.setName(cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_NAME)));
    		fCommodity.setScaleName(cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_SCALENAME)));
    		fCommodity.setTermDays(cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_TERMDAYS)));
    		fCommodity.setAlarmDays(cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_ALARMDAYS)));
    		fCommodity.setBigBarCode(cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_BIGBARCODE)));
    		fCommodity.setBigUnit(cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_BIGUNIT)));
    		fCommodity.setHasTerm(cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_HASTERM)));
    		// The id is set from the argument rather than read from the cursor; the two are equal
    		// because the query filters on it.
    		fCommodity.setId(commodityid);
    		fCommodity.setSmallBarCode(cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_SMALLBARCODE)));
    		fCommodity.setSmallUnit(cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_SMALLUNIT)));
    		fCommodity.setType(cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_TYPE)));
    		fCommodity.setSId(cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_SORTID)));
    		fCommodity.setUnitRatio(cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_UNITRATIO)));
    		// Unlike setForm, the flag column is not copied here, so the FormCommodity keeps its
    		// default flag.
    		fCommodity.setDsId(cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_SELFSORTID)));
    	}
    	
    	if (cur != null)
		{
			cur.close();
			cur = null;
		}
    	
    	return fCommodity;
    }
    
    /**
     * 设置已选中商品的信息列表
     * 
     * @param mSelectCommodityIdArray  已经选中的商品
     * @param mIsNotSelfDefine   点击的是否是重点商品
     * @return  列表需要的数据
     */
    public List<ContentValues> setSaleCommodity(JSONArray mSelectCommodityIdArray, boolean mIsNotSelfDefine)
    {
    	// One ContentValues per selected id that resolves to a row; ids with no row, and rows
    	// dropped by the key-commodity rule, add nothing.
    	List<ContentValues> mCommdityInfo = new ArrayList<ContentValues>();
    	
    	for (int i=0;i< mSelectCommodityIdArray.length();i++)
    	{
    		Cursor cur = null;
    		// A JSONException from getInt(i) is caught here; cur then stays null and that id is
    		// skipped by the checks below.
    		try {
    			cur = mSQLiteDatabase.query(true, TABLE_BASIC_COMMODITY, null,
    										AckCommodityColumns.TABLE_ID + "= ?",
    										new String[]{Integer.toString(mSelectCommodityIdArray.getInt(i))},null, null, null,null);
    		} catch (Exception e){
    			if(cur != null){
    				cur.close();
    				cur = null;
    			}
    		}
    		
    		if (cur != null && cur.getCount() > 0)
    		{
    			cur.moveToFirst();
    			ContentValues contentValues = new ContentValues();

    			int commdityID = cur.getInt((cur.getColumnIndex(AckCommodityColumns.TABLE_ID)));
    			contentValues.put(AckCommodityColumns.TABLE_ID, commdityID);
    			String name = cur.getString((cur.getColumnIndex(AckCommodityColumns.TABLE_NAME)));
    			contentValues.put(AckCommodityColumns.TABLE_NAME, name);
    			String scale = cur.getString((cur.getColumnIndex(AckCommodityColumns.TABLE_SCALENAME)));
    			contentValues.put(AckCommodityColumns.TABLE_SCALENAME, scale);
    			
    			int sortID = 0;
    			int selfDefineID = cur.getInt((cur.getColumnIndex(AckCommodityColumns.TABLE_SELFSORTID)));
    			// mIsNotSelfDefine false means key-commodity mode: a row with no self-defined sort
    			// (0) is closed and skipped, and the self-defined id is mapped through
    			// DefineCommoditySortDB instead of CommoditySortDB.
    			if (!mIsNotSelfDefine)
    			{//重点商品
    				if (selfDefineID == 0)
    				{
    					// The cursor must be closed here because continue bypasses the close at
    					// the end of the loop body.
    					cur.close();
    					cur = null;
    					continue;
    				}
    				
    				sortID = selfDefineID;
    				sortID = DefineCommoditySortDB.getInstance().getFirstSortIdbySortId(sortID);
    			}
    			else
    			{
    				sortID = cur.getInt((cur.getColumnIndex(AckCommodityColumns.TABLE_SORTID)));
    				sortID = CommoditySortDB.getInstance().getFirstSortIdbySortId(sortID);
    				
    			}
    		    // Stored under TABLE_SORTID, the key isFirstIDContainsCommodity later compares
    		    // against.
    		    contentValues.put(AckCommodityColumns.TABLE_SORTID,sortID);
    		    
    		    String smallBarCode = cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_SMALLBARCODE));
		        contentValues.put(AckCommodityColumns.TABLE_SMALLBARCODE, smallBarCode);
		        
		        String bigBarCode = cur.getString((cur.getColumnIndex(AckCommodityColumns.TABLE_BIGBARCODE)));
		        contentValues.put(AckCommodityColumns.TABLE_BIGBARCODE, bigBarCode);
		        
		        // Every entry built here gets type 1 because all of them come from the selection;
		        // setTwoListSelectedCommodityInfo uses 0 for unselected rows.
		        contentValues.put(AckCommodityColumns.TABLE_TYPE,1);//只具备被选择状态，默认为1
    			mCommdityInfo.add(contentValues);
    		}
    		
    		if (cur != null)
    		{
    			cur.close();
    			cur = null;
    		}
    		
    	}
    	
  
    
    	return mCommdityInfo;
    }
    
    /**
     *  设置区域内商品的列表(且有两个状态)
     *
     * @param mSelectCommodityIdArray  已经选中的商品
     * @param mIsNotSelfDefine   点击的是否是重点商品
     * @return  列表需要的数据
     */
    public List<ContentValues> setTwoListSelectedCommodityInfo(JSONArray mSelectCommodityIdArray, boolean mIsNotSelfDefine)
    {
    	// Only commodities whose id is in this area list reach the result.
    	ArrayList<Integer> areaArray = AreaCommodityDB.getInstance().getAreaCommodityIdArray();
    	List<ContentValues> mCommdityInfo = new ArrayList<ContentValues>();
    	Cursor cur = null;
    	try {
    		// Scans the whole table; filtering by area happens row by row below.
    		cur = mSQLiteDatabase.query(true, TABLE_BASIC_COMMODITY, null,
										null,        							        
										null, null, null, null, null);
    	} catch (Exception e){
			if(cur != null){
				cur.close();
				cur = null;
			}
		}
    	
    	if (cur != null && cur.getCount() > 0)
    	{
    		cur.moveToFirst();
    		// A continue inside this do-while jumps to the while condition, so moveToNext still
    		// runs and the loop advances to the next row.
    		do {
    			ContentValues contentValues = new ContentValues();

    			int commdityID = cur.getInt((cur.getColumnIndex(AckCommodityColumns.TABLE_ID)));
    			if(areaArray.contains(commdityID)){
    			contentValues.put(AckCommodityColumns.TABLE_ID, commdityID);
    			String name = cur.getString((cur.getColumnIndex(AckCommodityColumns.TABLE_NAME)));
    			contentValues.put(AckCommodityColumns.TABLE_NAME, name);
    			String scale = cur.getString((cur.getColumnIndex(AckCommodityColumns.TABLE_SCALENAME)));
    			contentValues.put(AckCommodityColumns.TABLE_SCALENAME, scale);
    			int sortID = 0;
    			int selfDefineID = cur.getInt((cur.getColumnIndex(AckCommodityColumns.TABLE_SELFSORTID)));
    			// Same key-commodity rule as setSaleCommodity: in self-defined mode, rows without
    			// a self-defined sort are left out.
    			if (!mIsNotSelfDefine)
    			{//重点商品
    				if (selfDefineID == 0)
    				{
    					continue;
    				}
    				
    				sortID = selfDefineID;
    				sortID = DefineCommoditySortDB.getInstance().getFirstSortIdbySortId(sortID);
    			}
    			else
    			{
    				sortID = cur.getInt((cur.getColumnIndex(AckCommodityColumns.TABLE_SORTID)));
    				sortID = CommoditySortDB.getInstance().getFirstSortIdbySortId(sortID);
    				
    			}
    		    contentValues.put(AckCommodityColumns.TABLE_SORTID,sortID);
    		    
    		    String smallBarCode = cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_SMALLBARCODE));
		        contentValues.put(AckCommodityColumns.TABLE_SMALLBARCODE, smallBarCode);
		        
		        String bigBarCode = cur.getString((cur.getColumnIndex(AckCommodityColumns.TABLE_BIGBARCODE)));
		        contentValues.put(AckCommodityColumns.TABLE_BIGBARCODE, bigBarCode);
		        // Starts as unselected (0) and becomes 1 only if the id appears in the JSON
		        // selection; an unreadable JSON entry is logged and the scan goes on.
		        contentValues.put(AckCommodityColumns.TABLE_TYPE,0);
    			for(int i = 0; i < mSelectCommodityIdArray.length(); i++){
    				try {
						if(mSelectCommodityIdArray.getInt(i) == commdityID){
							contentValues.put(AckCommodityColumns.TABLE_TYPE,1);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		         mCommdityInfo.add(contentValues);
    		}
    		
    	} while (cur.moveToNext());
    }
    	
    	if (cur != null)
    	{
    		cur.close();
    		cur = null;
    	}
    	
    	return mCommdityInfo;
    }
    
    /**
     * 获取门店可用的商品信息
     * @param isDefinedSort 是否显示自定义分类
     * @param mShopId 门店id
     * @return  商品的详细信息
     */
    public List<FormCommodity> getCommodityList(boolean isDefinedSort, int mShopId)
    {
    	// The shop record supplies the channel id and franchiser used for filtering;
    	// getShopDetailInfo must return non-null here, or getChannelId throws.
    	FormShop formShop = ShopDB.getInstance().getShopDetailInfo(mShopId);
        int channelId = formShop.getChannelId();
        String franchiser = formShop.getFranchiser();
    	ArrayList<Integer> areaArray = AreaCommodityDB.getInstance().getAreaCommodityIdArray();
    	// The franchiser filter applies only when this global setting is on, the shop's franchiser
    	// string is longer than 2 characters, and that franchiser's id list is not empty.
    	boolean isSetFranchiser = FranchiserCommodityDB.getInstance().isSetFranchiserCommodity();
    	ArrayList<Integer> franchiserArray = new ArrayList<Integer>();
			if (franchiser != null && franchiser.length()>2) {
				franchiserArray = FranchiserCommodityDB.getInstance()
						.getFranchiserCommodityIdArray(franchiser);
			}
    	ArrayList<Integer> channelArray = new ArrayList<Integer>();
    	// A channel id of 0 or less leaves the list empty, which turns the channel filter off.
    	if(channelId > 0)channelArray = ChannelCommodityDB.getInstance().getChannelCommodityIdArray(channelId);
    	List<FormCommodity> commdityInfo = new ArrayList<FormCommodity>();
    	Cursor cur = null;
    	try {
    		// Ordered by the "no" column so the list keeps the stored display order.
    		cur = mSQLiteDatabase.query(true, TABLE_BASIC_COMMODITY, null,
										null,        							        
										null, null, null, AckCommodityColumns.TABLE_NO, null);
    	} catch (Exception e){
			if(cur != null){
				cur.close();
				cur = null;
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				int commdityID = cur.getInt((cur
						.getColumnIndex(AckCommodityColumns.TABLE_ID)));
				// Worked example: area {1,2,3}, franchiser list {2,3}, channel list {3} keeps only
				// 3; with an empty channel list it keeps 2 and 3.
				if (areaArray.contains(commdityID)) {
					if (franchiser!=null && franchiser.length()>2
							&& isSetFranchiser && franchiserArray.size() > 0
							&& !franchiserArray.contains(commdityID)) {
						continue;
					}
					if (channelId > 0 && channelArray.size() > 0 && !channelArray.contains(commdityID)) {
    				continue;
    			}
    			
    				// setForm copies the whole current row, including the plain sort id.
    				FormCommodity form = setForm(cur);
    				int selfDefineId = cur.getInt(cur
							.getColumnIndex(AckCommodityColumns.TABLE_SELFSORTID));
    				// With isDefinedSort, rows lacking a self-defined sort are dropped and the
    				// form's sort id is replaced by the DefineCommoditySortDB result for the
    				// self-defined id.
    				if(isDefinedSort) {
    					if((selfDefineId) == 0){
    						continue;
    					}
    					int sortID = DefineCommoditySortDB.getInstance().getFirstSortIdbySortId(selfDefineId);
    					form.setSId(sortID);
    				}
    				commdityInfo.add(form);
    			}
    		} while (cur.moveToNext());
    	}
    	if (cur != null) {
			cur.close();
			cur = null;
		}
    	return commdityInfo;
    }
    
    /**
     * 设置三个状态的列表显示的信息
     * 
     * @param saleCommodityID  赠品
     * @param mIsNotSelfDefine  是否是重点商品
     * @param mShopId 门店id
     * @return 列表需要的数据
     */
    public List<ContentValues> setCommonThreeListCommodityInfo(ArrayList<Integer> saleCommodityID, 
		    												  boolean mIsNotSelfDefine,int mShopId)
    {
    	
    	// Same shop, area, franchiser and channel filtering as getCommodityList, applied to rows
    	// in "no" order.
    	FormShop formShop = ShopDB.getInstance().getShopDetailInfo(mShopId);
        int channelId = formShop.getChannelId();
        String franchiser = formShop.getFranchiser();
    	ArrayList<Integer> areaArray = AreaCommodityDB.getInstance().getAreaCommodityIdArray();
    	boolean isSetFranchiser = FranchiserCommodityDB.getInstance().isSetFranchiserCommodity();
    	ArrayList<Integer> franchiserArray = new ArrayList<Integer>();
		if (franchiser != null && franchiser.length() > 2) {
			franchiserArray = FranchiserCommodityDB.getInstance().getFranchiserCommodityIdArray(franchiser);
		}
		ArrayList<Integer> channelArray = new ArrayList<Integer>();
		if (channelId > 0) {
			channelArray = ChannelCommodityDB.getInstance().getChannelCommodityIdArray(channelId);
		}
    	
    	List<ContentValues> mCommdityInfo = new ArrayList<ContentValues>();
    	Cursor cur = null;
    	try {
    		cur = mSQLiteDatabase.query(true, TABLE_BASIC_COMMODITY, null,
										null,        							        
    					                null, null, null, AckCommodityColumns.TABLE_NO, null);
    	} catch (Exception e){
			if(cur != null){
				cur.close();
				cur = null;
			}
		}
    	
    	if (cur != null && cur.getCount() > 0)
    	{
    		cur.moveToFirst();
    		do {
    			
    			int commdityID = cur.getInt((cur.getColumnIndex(AckCommodityColumns.TABLE_ID)));
    			if(areaArray.contains(commdityID)){
    				if (franchiser!=null && franchiser.length()>2 && isSetFranchiser && franchiserArray.size()>0 && !franchiserArray.contains(commdityID)) {
    					continue;
    				}
    				if(channelId>0 && channelArray.size()>0 && !channelArray.contains(commdityID)) {
        				continue;
        			}
    			ContentValues contentValues = new ContentValues();
    			
    			contentValues.put(AckCommodityColumns.TABLE_ID, commdityID);
    			String name = cur.getString((cur.getColumnIndex(AckCommodityColumns.TABLE_NAME)));
    			contentValues.put(AckCommodityColumns.TABLE_NAME, name);
    			String scale = cur.getString((cur.getColumnIndex(AckCommodityColumns.TABLE_SCALENAME)));
    			contentValues.put(AckCommodityColumns.TABLE_SCALENAME, scale);

    			
    			int sortID = 0;
    			int selfDefineID = cur.getInt((cur.getColumnIndex(AckCommodityColumns.TABLE_SELFSORTID)));
    			// Key-commodity mode again requires a non-zero self-defined sort; otherwise the
    			// plain sort id is mapped through CommoditySortDB.
    			if (!mIsNotSelfDefine)
    			{//重点商品

    				if (selfDefineID == 0)
    				{
    					continue;
    				}
    				
    				sortID = selfDefineID;
    				sortID = DefineCommoditySortDB.getInstance().getFirstSortIdbySortId(sortID);
    			}
    			else
    			{
    				sortID = cur.getInt((cur.getColumnIndex(AckCommodityColumns.TABLE_SORTID)));
    				sortID = CommoditySortDB.getInstance().getFirstSortIdbySortId(sortID);
    				
    			}
    		    contentValues.put(AckCommodityColumns.TABLE_SORTID,sortID);
		        
		        String bigBarCode = cur.getString((cur.getColumnIndex(AckCommodityColumns.TABLE_BIGBARCODE)));
		        contentValues.put(AckCommodityColumns.TABLE_BIGBARCODE, bigBarCode);
		        String smallBarCode = cur.getString((cur.getColumnIndex(AckCommodityColumns.TABLE_SMALLBARCODE)));
		        contentValues.put(AckCommodityColumns.TABLE_SMALLBARCODE, smallBarCode);
    			
		        // Flag 0 marks an ordinary commodity; it becomes 1 when the id is in
		        // saleCommodityID. With an empty list every entry stays 0.
		        contentValues.put(AckCommodityColumns.TABLE_FLAG, 0);//初始化为0
		         int giftLength = saleCommodityID.size();
		  		for (int i=0 ; i < giftLength; i++)
		  		{
		  			int commodityId = saleCommodityID.get(i);
		  			if (commodityId == commdityID)
		  			{//是赠品
		  				contentValues.put(AckCommodityColumns.TABLE_FLAG, 1);
		  				break;
		  			}
		  		}

    			mCommdityInfo.add(contentValues);
    			}
    		} while (cur.moveToNext());
    	}
    	if (cur != null)
    	{
    		cur.close();
    		cur = null;
    	}
    	return mCommdityInfo;
    }
    /**
     *  设置三个状态的列表显示的信息
     * @param saleCommodityID  赠品
     * @param mSelectCommodityIdArray  选中的商品
     * @param mIsNotSelfDefine  是否是重点商品
     * @param mShopId 门店id
     * @return 列表需要的数据
     */
    public List<ContentValues> setCommonThreeListCommodityInfo(ArrayList<Integer> saleCommodityID,
    		JSONArray mSelectCommodityIdArray,
    		boolean mIsNotSelfDefine,int mShopId)
    {
    	// Same filtering as the overload above, but the query has no ORDER BY, so rows come back
    	// in SQLite's own order. Each entry also carries a selection type.
    	FormShop formShop = ShopDB.getInstance().getShopDetailInfo(mShopId);
        int channelId = formShop.getChannelId();
        String franchiser = formShop.getFranchiser();
    	ArrayList<Integer> areaArray = AreaCommodityDB.getInstance().getAreaCommodityIdArray();
    	ArrayList<Integer> franchiserArray = new ArrayList<Integer>();
		if (franchiser != null && franchiser.length() > 2) {
			franchiserArray = FranchiserCommodityDB.getInstance().getFranchiserCommodityIdArray(franchiser);
		}
		ArrayList<Integer> channelArray = new ArrayList<Integer>();
		if (channelId > 0) {
			channelArray = ChannelCommodityDB.getInstance().getChannelCommodityIdArray(channelId);
		}
		
    	boolean isSetFranchiser = FranchiserCommodityDB.getInstance().isSetFranchiserCommodity();
    	List<ContentValues> mCommdityInfo = new ArrayList<ContentValues>();
    	Cursor cur = null;
    	try {
    		cur = mSQLiteDatabase.query(true, TABLE_BASIC_COMMODITY, null,
										null,        							        
										null, null, null, null, null);
    	} catch (Exception e){
			if(cur != null){
				cur.close();
				cur = null;
			}
		}
    	
    	if (cur != null && cur.getCount() > 0)
    	{
    		cur.moveToFirst();
    		do {
    			int commdityID = cur.getInt((cur.getColumnIndex(AckCommodityColumns.TABLE_ID)));
    			if(areaArray.contains(commdityID)){
    				if (franchiser!=null && franchiser.length()>2
        					&& isSetFranchiser && franchiserArray.size()>0
        					&& !franchiserArray.contains(commdityID)) {
        				continue;
        			}
    				if(channelId>0 && channelArray.size()>0 && !channelArray.contains(commdityID)) {
        				continue;
        			}
    			ContentValues contentValues = new ContentValues();

    			
    			contentValues.put(AckCommodityColumns.TABLE_ID, commdityID);
    			String name = cur.getString((cur.getColumnIndex(AckCommodityColumns.TABLE_NAME)));
    			contentValues.put(AckCommodityColumns.TABLE_NAME, name);
    			String scale = cur.getString((cur.getColumnIndex(AckCommodityColumns.TABLE_SCALENAME)));
    			contentValues.put(AckCommodityColumns.TABLE_SCALENAME, scale);
    			int sortID = 0;
    			int selfDefineID = cur.getInt((cur.getColumnIndex(AckCommodityColumns.TABLE_SELFSORTID)));
    			if (!mIsNotSelfDefine)
    			{//重点商品

    				if (selfDefineID == 0)
    				{
    					continue;
    				}
    				
    				sortID = selfDefineID;
    				sortID = DefineCommoditySortDB.getInstance().getFirstSortIdbySortId(sortID);
    			}
    			else
    			{
    				sortID = cur.getInt((cur.getColumnIndex(AckCommodityColumns.TABLE_SORTID)));
    				sortID = CommoditySortDB.getInstance().getFirstSortIdbySortId(sortID);
    				
    			}
    		    contentValues.put(AckCommodityColumns.TABLE_SORTID,sortID);
		        
		        String bigBarCode = cur.getString((cur.getColumnIndex(AckCommodityColumns.TABLE_BIGBARCODE)));
		        contentValues.put(AckCommodityColumns.TABLE_BIGBARCODE, bigBarCode);
		        String smallBarCode = cur.getString((cur.getColumnIndex(AckCommodityColumns.TABLE_SMALLBARCODE)));
		        contentValues.put(AckCommodityColumns.TABLE_SMALLBARCODE, smallBarCode);
    			
		        contentValues.put(AckCommodityColumns.TABLE_FLAG, 0);
		         int giftLength = saleCommodityID.size();
		  		for (int i=0 ; i < giftLength; i++)
		  		{
		  			int commodityId = saleCommodityID.get(i);
		  			if (commodityId == commdityID)
		  			{//是赠品
		  				contentValues.put(AckCommodityColumns.TABLE_FLAG, 1);
		  				break;
		  			}
		  		}
		  		 	// Type marks selection: it starts at 0 and is set to 1 if the id is in
		  		 	// mSelectCommodityIdArray, independently of the gift flag. An entry can
		  		 	// therefore carry flag 1 and type 1 together.
		  		 	contentValues.put(AckCommodityColumns.TABLE_TYPE,0);
		  		 	int mSelectLength = mSelectCommodityIdArray.length();
		  		 	for (int j=0 ; j < mSelectLength; j++)
		  		 	{
		  		 		try {
							if (mSelectCommodityIdArray.getInt(j) == commdityID)
							{
								contentValues.put(AckCommodityColumns.TABLE_TYPE,1);
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
		  		 	}

    			mCommdityInfo.add(contentValues);
    			}
    		} while (cur.moveToNext());
    	}
    	if (cur != null)
    	{
    		cur.close();
    		cur = null;
    	}
    	return mCommdityInfo;
    }

    /**
     * 获取门店可用的商品信息列表（按区域、经销商、渠道过滤）
     *
     * @param mShopId   门店id
     * @return  列表需要的数据
     */
    public List<ContentValues> getCommonTwoListCommodityInfo(int mShopId)
    {
    	// Filtered like the other shop lists but with no sort id, flag or type fields; entries
    	// from here hold only id, name, scale and the two barcodes.
    	FormShop formShop = ShopDB.getInstance().getShopDetailInfo(mShopId);
        int channelId = formShop.getChannelId();
        String franchiser = formShop.getFranchiser();
    	ArrayList<Integer> areaArray = AreaCommodityDB.getInstance().getAreaCommodityIdArray();
    	ArrayList<Integer> franchiserArray = new ArrayList<Integer>();
		if (franchiser != null && franchiser.length() > 2) {
			franchiserArray = FranchiserCommodityDB.getInstance().getFranchiserCommodityIdArray(franchiser);
		}
		ArrayList<Integer> channelArray = new ArrayList<Integer>();
		if (channelId > 0) {
			channelArray = ChannelCommodityDB.getInstance().getChannelCommodityIdArray(channelId);
		}
		boolean isSetFranchiser = FranchiserCommodityDB.getInstance().isSetFranchiserCommodity();
    	List<ContentValues> mCommdityInfo = new ArrayList<ContentValues>();
    	Cursor cur = null;
    	try {
    		cur = mSQLiteDatabase.query(true, TABLE_BASIC_COMMODITY, null,
										null, null, null, null, null, null);
    	} catch (Exception e){
			if(cur != null){
				cur.close();
				cur = null;
			}
		}
    	
    	if (cur != null && cur.getCount() > 0)
    	{
    		cur.moveToFirst();
    		do {
    			// Created for every row but added only if the row passes all filters.
    			ContentValues contentValues = new ContentValues();

    			int commdityID = cur.getInt((cur.getColumnIndex(AckCommodityColumns.TABLE_ID)));
    			if(areaArray.contains(commdityID)){
    				if (franchiser!=null && franchiser.length()>2
        					&& isSetFranchiser && franchiserArray.size()>0
        					&& !franchiserArray.contains(commdityID)) {
        				continue;
        			}
    			// Channel list empty or channelId 0 or less means no channel restriction.
    			if(channelId>0 && channelArray.size()>0 && !channelArray.contains(commdityID)) {
    				continue;
    			}
    			contentValues.put(AckCommodityColumns.TABLE_ID, commdityID);
    			String name = cur.getString((cur.getColumnIndex(AckCommodityColumns.TABLE_NAME)));
    			contentValues.put(AckCommodityColumns.TABLE_NAME, name);
    			String scale = cur.getString((cur.getColumnIndex(AckCommodityColumns.TABLE_SCALENAME)));
    			contentValues.put(AckCommodityColumns.TABLE_SCALENAME, scale);
    			
    			
			     
			     String bigBarCode = cur.getString((cur.getColumnIndex(AckCommodityColumns.TABLE_BIGBARCODE)));
			     contentValues.put(AckCommodityColumns.TABLE_BIGBARCODE, bigBarCode);
			     String smallBarCode = cur.getString((cur.getColumnIndex(AckCommodityColumns.TABLE_SMALLBARCODE)));
			     contentValues.put(AckCommodityColumns.TABLE_SMALLBARCODE, smallBarCode);
    			
    			mCommdityInfo.add(contentValues);
    			}
    		
    		} while (cur.moveToNext());
    	}
    	if (cur != null)
    	{
    		cur.close();
    		cur = null;
    	}
    	return mCommdityInfo;
    }
    
    /**
     * 判断商品列表中是否含有该分类的商品
     * 
     * @param sortid 分类id
     * @param mCommdityInfo 商品列表
     * @return 是否包含
     */
    public boolean isFirstIDContainsCommodity(int sortid, List<ContentValues> mCommdityInfo)
    {
    	// Linear scan that stops at the first entry whose sort id equals sortid; an empty list
    	// returns false.
    	boolean isFind = false;
    	int length = mCommdityInfo.size();
    	for (int i=0;i< length;i++)
    	{
    		// getAsInteger is unboxed to int, so every entry must contain TABLE_SORTID. The set*
    		// and common-three builders provide it, but getCommonTwoListCommodityInfo entries do
    		// not.
    		int pid = mCommdityInfo.get(i).getAsInteger(AckCommodityColumns.TABLE_SORTID);
    		if (sortid == pid)
    		{
    			isFind = true;
    			break;
    		}
    	}
    	return isFind;
    }
    
    
    /**
     * 查询分类含有的商品信息
     * 
     * @param sortid  分类id
     * @param name  商品名称
     * @param scale  规格名称
     * @return 商品id数组
     */
    public int[] getCommodityIds(int sortid,String name,String scale)
    {
    	int[] s = null;
    	// Stays "" when sortid is 0; the where clause then starts with "1=1" instead of a sort
    	// filter.
    	String condition ="";
    	if (sortid != 0) {
			ArrayList<Integer> sortidarray = CommoditySortDB.getInstance()
					.getNextSortIdbySortId(sortid);
			// ArrayList.toString gives "[4, 7, 9]"; stripping the first and last characters leaves
			// "4, 7, 9" for the IN clause.
			condition = sortidarray.toString();
			// 去除开头和结尾的中括号
			condition = condition.substring(1, condition.length() - 1);
		}
    	Cursor cur = null; 
    	String[] selectionArgs = null;
    	// Arguments are added in the order their placeholders appear: name first, then scale.
    	// Example: name "A", scale "" gives where "1=1 and name=?" with args {"A"}. Neither string
    	// may be null, since equals is called on both.
    	if(!name.equals("") && !scale.equals("")) {
    		selectionArgs = new String[2];
    		selectionArgs[0] = name;
    		selectionArgs[1] = scale;
    	} else if(!name.equals("")) {
    		selectionArgs = new String[1];
    		selectionArgs[0] = name;
    	} else if(!scale.equals("")) {
    		selectionArgs = new String[1];
    		selectionArgs[0] = scale;
    	}
    	try {
			cur = mSQLiteDatabase.query(
											true,
											TABLE_BASIC_COMMODITY,
											null,
									(sortid == 0? "1=1" : AckCommodityColumns.TABLE_SORTID + " in (" + condition + ")")
									+ (name.equals("")? "" : " and " + AckCommodityColumns.TABLE_NAME + "=?")
									+ (scale.equals("")? "" : " and " + AckCommodityColumns.TABLE_SCALENAME + "=?"),
											selectionArgs,
											null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			// Returns null when nothing matches; otherwise one id per row in query order,
			// duplicates included.
			s = new int[cur.getCount()];
			int i = 0;
			do {
				s[i++] = cur.getInt((cur.getColumnIndex(AckCommodityColumns.TABLE_ID)));
			} while (cur.moveToNext());
		}
    	if (cur != null)
		{
			cur.close();
			cur = null;
		}
    	
    	
    	return s;
    	
    }
    
    /**
     * 查询陈列政策关联的商品id
     * 商品表中没有经营模式和价格类型字段，只按一级分类（含子分类）查找；sort1Id为0时不限分类
     * 
     * @param modeId  经营模式id
     * @param priceType  价格类型
     * @param sort1Id  一级分类id
     * @return 商品id列表（不重复）
     */
    public ArrayList<Integer> getCommodityIds(int modeId, int priceType, int sort1Id)
    {
    	ArrayList<Integer> idList = new ArrayList<Integer>();
    	// Passing empty name and scale means only the sort filter applies, and sort1Id 0 means
    	// every row.
    	int[] ids = getCommodityIds(sort1Id, "", "");
    	if (ids != null) {
    		for (int i = 0; i < ids.length; i++) {
    			// contains keeps the first occurrence of each id and drops later repeats.
    			if (!idList.contains(ids[i]))
    				idList.add(ids[i]);
    		}
    	}
    	return idList;
    }
    
    /**
     * 获取商品的条码
     * @param commodityId  商品id
     * @return  商品的条码
     */
    public String[] getCommodityBarCode(int commodityId){
    	// Both entries stay "" when the id has no row. A row with NULL barcodes yields null
    	// entries instead.
    	String[] barCodeStr = {"",""};
    	Cursor cur = null; 
    	try {
			cur = mSQLiteDatabase.query(true,
										TABLE_BASIC_COMMODITY,
										null,
										AckCommodityColumns.TABLE_ID + "=?",
										new String[]{Integer.toString(commodityId)}
										, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			barCodeStr[0] = cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_BIGBARCODE));
			barCodeStr[1] = cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_SMALLBARCODE));
			
		}
		if (cur != null)
		{
			cur.close();
			cur = null;
		}
    	return barCodeStr;
    }

    /**
     * 拷贝商品的所有信息，包括商品名称，规格名称，大小件单位，比例
     * 
     * @param id         商品id
     * @return   返回商品信息数组（名称、规格、大件单位、小件单位、比例）
     */
    public String[] getCommoditySum(int id, int mChannelId) {
		// Five entries: name, scale, big unit, small unit, ratio as text. When the id has no row,
		// the fallback in the else branch is returned.
		String[] sumArray = new String[5];
		FormCommodity commodityForm = getCommodityDatailInfo(id);
		if (commodityForm != null) {
			sumArray[0] = commodityForm.getName();
			sumArray[1] = commodityForm.getScaleName();
			if (sumArray[0] == null) {
				sumArray[0] = "";
			}
			if (sumArray[1] == null) {
				sumArray[1] = "";
			}
			sumArray[2] = commodityForm.getBigUnit();
			sumArray[3] = commodityForm.getSmallUnit();
			// Empty or missing units fall back to two fixed default labels, so callers always get
			// non-empty unit strings.
			if (sumArray[2] == null || sumArray[2].length() == 0) {
				sumArray[2] = "件";
			}
			if (sumArray[3] == null || sumArray[3].length() == 0) {
				sumArray[3] = "瓶";
			}
			int unitRatio = commodityForm.getUnitRatio();
			// A ratio of 0 becomes 1. Example: stored 0 gives "1", stored 24 gives "24".
			unitRatio = (unitRatio == 0) ? 1 : unitRatio;
			sumArray[4] = String.valueOf(unitRatio);
		} else {
			sumArray[0] = "";
			sumArray[1] = "";
			sumArray[2] = "件";
			sumArray[3] = "瓶";
			sumArray[4] = "1";
		}
		return sumArray;

	}
    
    /**
     *  根据子类id查找商品列表(ContentValues)
     * @param sortId 分类id
     * @return 商品列表
     */
    public List<ContentValues> getCommodityInfoBySortId(int sortId){
    	List<ContentValues> cvList = new ArrayList<ContentValues>();
    	ContentValues cv;
    	// Matches only this exact sort id; child sorts are not included, unlike getCommodityIds.
    	Cursor cur = mSQLiteDatabase.query(true, 
				 							TABLE_BASIC_COMMODITY, 
				 							null,
				 							AckCommodityColumns.TABLE_SORTID + "= ?", 
				 							new String[] { Integer.toString(sortId) },
				 							null, null, null, null);
    	if (cur != null && cur.getCount() > 0) {
    		cur.moveToFirst();
    		do{
    			cv = new ContentValues();
    			cv.put(AckCommodityColumns.TABLE_NAME, 
    				   cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_NAME)));
    			cv.put(AckCommodityColumns.TABLE_SCALENAME, 
    				   cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_SCALENAME)));
    			cv.put(AckCommodityColumns.TABLE_ID, 
    					cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_ID)));
    			cv.put(AckCommodityColumns.TABLE_BIGBARCODE, 
    					cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_BIGBARCODE)));
    			cv.put(AckCommodityColumns.TABLE_SMALLBARCODE, 
    					cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_SMALLBARCODE)));
    			cvList.add(cv);
    		} while(cur.moveToNext());
    	}
    	if (cur != null) {
			cur.close();
			cur = null;
		}
    	return cvList;
    }
    
    /**
     * Loads id, name and scale of every row, in no particular order; other FormCommodity fields
     * keep their defaults.
     */
    public ArrayList<FormCommodity> getAllCommodityInfo() {
		ArrayList<FormCommodity> forms = new ArrayList<FormCommodity>();
		Cursor cur = mSQLiteDatabase.query(true,
											TABLE_BASIC_COMMODITY, 
											null, null ,null, null, null, 
											null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				FormCommodity form = new FormCommodity();
				form.setId(cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_ID)));
				form.setName(cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_NAME)));
				form.setScaleName(cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_SCALENAME)));
				forms.add(form);
			} while (cur.moveToNext());
		}

		if (cur != null) {
			cur.close();
			cur = null;
		}
		return forms;
	}
     
    /**
     * 根据子类id查询第一条商品信息
     * @param itemId 分类id
     * @return 商品信息
     */
	public FormCommodity getFirstCommodityBySortId(int itemId) {
		FormCommodity form = null;
		// No ORDER BY, so "first" is whichever matching row SQLite returns first.
		Cursor cur = mSQLiteDatabase.query(true, 
											TABLE_BASIC_COMMODITY,
											null, AckCommodityColumns.TABLE_SORTID + "= ?",
											new String[] { Integer.toString(itemId)}, 
											null, null, null, null);
		// moveToFirst is checked as well, so setForm only runs on a positioned row. The result is
		// null when the sort has no commodity.
		if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
			form = setForm(cur);
		}
		if (cur != null) {
			cur.close();
			cur = null;
		}
		return form;
	}
    
	/**
	 * 根据商品名称查询所有的规格并且添加到nameList中
	 * @param name 商品名称
	 * @param nameList 商品规格
	 * @return 总是返回true
	 */
	public boolean getScales(String name, ArrayList<String> nameList){
		Cursor cur = mSQLiteDatabase.query(true,
										   TABLE_BASIC_COMMODITY,
										   null, 
										   AckCommodityColumns.TABLE_NAME + "= ?",
										   new String[] { name}, null, null, null, null);
		// Appends to the caller's list without clearing it, so scales from earlier calls remain;
		// the true return does not report whether anything matched.
		if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
			do {
				nameList.add(cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_SCALENAME)));
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
			cur = null;
		}
		return true;
	}
	
	
	/**
	 * 根据商品名称查询所有的规格
	 * @param name 商品名称
	 */
	public String[] getScaleNameByName(String name){
		String[] result = null;
		Cursor cur = mSQLiteDatabase.query(true,
										   TABLE_BASIC_COMMODITY,
										   null, 
										   AckCommodityColumns.TABLE_NAME + "= ?",
										   new String[] { name}, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			// Returns null when the name matches nothing; otherwise one scale per row, nulls
			// included for rows without a scale.
			result = new String[cur.getCount()];
			int i=0;
			if (cur.moveToFirst()) {
				do {
					String scalename = cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_SCALENAME));
					result[i++] = scalename;
				} while (cur.moveToNext());
			}
		}
		if (cur != null) {
			cur.close();
			cur = null;
		}
		return result;
	}
	
	/**
	 * 根据商品名称查询所有的id
	 * @param name 商品名称
	 */
	public int[] getCommodityIdByName(String name){
		int[] result = null;
		Cursor cur = mSQLiteDatabase.query(true,
										   TABLE_BASIC_COMMODITY,
									 		null, AckCommodityColumns.TABLE_NAME + "= ?",
									 		new String[] { name}, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			// Same shape as getScaleNameByName but returns ids; same-named rows with different
			// scales each contribute one id.
			result = new int[cur.getCount()];
			int i=0;
			if (cur.moveToFirst()) {
				do {
					int id = cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_ID));
					result[i++] = id;
				} while (cur.moveToNext());
			}
		}
		if (cur != null) {
			cur.close();
			cur = null;
		}
		return result;
	}
    
    /**
     * Copies every column of the cursor's current row. The caller must have moved the cursor onto
     * a row first, and the cursor stays open.
     */
    private static FormCommodity setForm(Cursor cur) {
		if (cur == null) {
			return null;
		}
		FormCommodity form = new FormCommodity();
		form.setId(cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_ID)));
		form.setSId(cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_SORTID)));
		form.setDsId(cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_SELFSORTID)));
		form.setScaleName(cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_SCALENAME)));
		form.setName(cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_NAME)));
		form.setUnitRatio(cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_UNITRATIO)));
		form.setBigUnit(cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_BIGUNIT)));
		form.setSmallUnit(cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_SMALLUNIT)));
		form.setType(cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_TYPE)));
		form.setBigBarCode(cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_BIGBARCODE)));
		form.setSmallBarCode(cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_SMALLBARCODE)));
		form.setHasTerm(cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_HASTERM)));
		form.setAlarmDays(cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_ALARMDAYS)));
		form.setTermDays(cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_TERMDAYS)));
		form.setFlag(cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_FLAG)));
		return form;
	}
    
    /**
     * Parallel arrays filled from the same rows: index i of nameArray and commodityIdArray belong
     * to the same commodity. Both are null when nothing matched.
     */
    public static class ScaleNamecommodityCodeObj {
		public String[] nameArray;
		public Integer[] commodityIdArray;
	}
    
	/**
	 * 通过商品分类id获得该分类及其所有子分类下的商品名称和商品id
	 * 
	 * @param sortid 分类id
	 * @return 商品名称和商品id
	 */
    public ScaleNamecommodityCodeObj  getCommodityNameAndCommodityIdbySortId(int sortid){
    	   ScaleNamecommodityCodeObj namecommodityCodeObj=new ScaleNamecommodityCodeObj();
    	   String[] nameArray=null;
    	   Integer[] commidityIdArray=null;
    	   String condition ="";
   		if (sortid != 0) {
   			// The list grows while it is being walked: each child id found is appended and later
   			// queried for its own children. Example: sort 5 with children 7 and 8, and 7 with
   			// child 9, gives [5, 7, 8, 9].
   			ArrayList<Integer> sortidarray = new ArrayList<Integer>();
   			sortidarray.add(sortid);
   			for (int i = 0; i < sortidarray.size(); i++) {
   				// The sort table and its pId and id columns are named here as literals rather than
   				// through CommoditySortDB constants.
   				Cursor cur = mSQLiteDatabase.query(
   						true,
   						"table_basic_commoditysort",
   						null,
   						"pId= ?",
   						new String[] { String.valueOf(sortidarray
   								.get(i)) }, null, null, null, null);
   				if (cur.moveToFirst()) {
   					do {
   						int id = cur
   								.getInt(cur
   										.getColumnIndex("id"));
   						sortidarray.add(id);
   					} while (cur.moveToNext());
   				}
   				if (cur != null) {
   					cur.close();
   					cur = null;
   				}
   			}
   			// Same bracket stripping as getCommodityIds: "[5, 7, 8, 9]" becomes "5, 7, 8, 9".
   			condition = sortidarray.toString();
   			// 去除开头和结尾的中括号
   			condition = condition.substring(1, condition.length() - 1);
   		}
   		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_COMMODITY, null,
   				AckCommodityColumns.TABLE_SORTID + " in (" + condition
   						+ ")", null, null, null, null, null);
   		// moveToFirst fails on an empty result, which leaves both arrays null.
   		if (cur != null && cur.moveToFirst()) {
   			  nameArray=new String[cur.getCount()];
   			  commidityIdArray=new Integer[cur.getCount()];
   			int i=0;
   			do {
   				String  name = cur.getString(cur.getColumnIndex(AckCommodityColumns.TABLE_NAME));
   				nameArray[i]=name;
				int  id = cur.getInt(cur.getColumnIndex(AckCommodityColumns.TABLE_ID));
				commidityIdArray[i]=id;
   				i++;
   			} while (cur.moveToNext());
   		}
   		if (cur != null) {
   			cur.close();
   			cur = null;
   		}
   		namecommodityCodeObj.nameArray=nameArray;
   		namecommodityCodeObj.commodityIdArray=commidityIdArray;
   		return namecommodityCodeObj;
	}
    
    /**
     * 根据商品id获取商品对应的顶级分类id
     * @param id 商品id
     * @param mIsSelfDefine 是否使用自定义分类
     * @return 顶级分类id
     */
	public int getTopSortIdByCommodityId(int id, boolean mIsSelfDefine) {
		// Stays 0 when the commodity id has no row.
		int topSortId = 0;
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,
										   TABLE_BASIC_COMMODITY, 
										   null,
										   AckCommodityColumns.TABLE_ID + "= ?", 
										   new String[] { Integer.toString(id)}, 
										   null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
		
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			int sortid;
			int selfDefineID = cur.getInt((cur.getColumnIndex(AckCommodityColumns.TABLE_SELFSORTID)));
			// Note the polarity: true here selects the self-defined sort, while the list builders
			// use mIsNotSelfDefine, where false does. Unlike them, this method does not skip a
			// self-defined id of 0; it passes it on as it is.
			if (mIsSelfDefine) {
				sortid = selfDefineID;
				topSortId = DefineCommoditySortDB.getInstance().getFirstSortIdbySortId(sortid);
			} else {
				sortid = cur.getInt((cur.getColumnIndex(AckCommodityColumns.TABLE_SORTID)));
				topSortId = CommoditySortDB.getInstance().getFirstSortIdbySortId(sortid);

			}
		}
		if (cur != null) {
			cur.close();
			cur = null;
		}
		return topSortId;
	}
}
