/*
 * Keeps a local SQLite table of allocation bill lines, one row per bill id and commodity id, and
 * turns it into the shapes that screens and uploads use. Rows come from three places: downloaded
 * query results, whose commodity strings are split into fields; single edited entries; and the
 * summed quantities in the car stock table. The two save paths update an existing bill and
 * commodity pair or insert a new one, while the stock rebuild deletes one uptime and type and
 * inserts fresh rows. Reads group rows by uptime into bill summaries, list one bill's lines, fill
 * a per-key edit map, build display rows or produce a JSON array for upload.
 */
package com.zenvotec.crm.carsale.allocation;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.CommoditySortDB;
import com.zenvotec.crm.basicinfo.DefineCommoditySortDB;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.carsale.stockcheck.CarSaleStockDB;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table manager whose direct queries use the inherited mSQLiteDatabase, while inserts, updates,
 * deletes and existence checks go through DBUtils.
 */
public class AllocationDB extends DBTableManager {
	/**
	 * Shared instance, created on the first getInstance call and dropped again by clearInstance.
	 */
	static private AllocationDB mInstance = null;

	/**
	 * TABLE_ID holds the bill id, which together with TABLE_COMMODITYID identifies a line for the
	 * upsert checks; it is separate from the _ID primary key. BIGNUM and SMALLNUM are counts in a
	 * commodity's first and second unit, and REALBIGNUM and REALSMALLNUM are the matching real
	 * counts shown in confirm mode.
	 */
	public interface MsgAllocationDetailColumns extends BaseColumns {
		static final String TABLE_ID = "id";
		static final String TABLE_COMMODITYNUM = "commoditynum";
		static final String TABLE_TYPE = "type";
		static final String TABLE_STATUS = "status";
		static final String TABLE_UPTIME = "uptime";
		static final String TABLE_COMMODITYS= "commoditys";
		static final String TABLE_COMMODITYID= "commodityid";
		static final String TABLE_REALBIGNUM= "realbignum";
		static final String TABLE_REALSMALLNUM= "realsmallnum";
		static final String TABLE_BIGNUM= "bignum";
		static final String TABLE_SMALLNUM= "smallnum";
    }
	
	public static final String TABLE_WORK_ALLOCATIONDETAIL = "table_work_allocationdetail";
	/**
	 * The schema does not keep the bill id and commodity id pair unique; the save methods keep it
	 * so by checking for an existing row before they insert.
	 */
	public static final String CREATE_TABLE_WORK_ALLOCATIONDETAIL = "CREATE TABLE IF NOT EXISTS " + TABLE_WORK_ALLOCATIONDETAIL + " (" 
	+ BaseColumns._ID 						+ " INTEGER PRIMARY KEY,"
	+ MsgAllocationDetailColumns.TABLE_ID		        + " INTEGER,"
	+ MsgAllocationDetailColumns.TABLE_COMMODITYNUM 	+ " INTEGER,"
	+ MsgAllocationDetailColumns.TABLE_TYPE 		    + " INTEGER,"
	+ MsgAllocationDetailColumns.TABLE_STATUS 		    + " INTEGER,"
	+ MsgAllocationDetailColumns.TABLE_UPTIME 		    + " TEXT,"
	+ MsgAllocationDetailColumns.TABLE_COMMODITYS       + " TEXT,"
	+ MsgAllocationDetailColumns.TABLE_COMMODITYID      + " INTEGER,"
	+ MsgAllocationDetailColumns.TABLE_REALBIGNUM       + " INTEGER,"
	+ MsgAllocationDetailColumns.TABLE_REALSMALLNUM     + " INTEGER,"	
	+ MsgAllocationDetailColumns.TABLE_BIGNUM           + " INTEGER,"
	+ MsgAllocationDetailColumns.TABLE_SMALLNUM         + " INTEGER"	
	+ " )";
	/**
	 * Creates the instance on the first call and returns that same object on later calls, until
	 * clearInstance runs.
	 */
	public static AllocationDB getInstance() {
		if (mInstance == null) {
			mInstance = new AllocationDB();
		}
		return mInstance;
	}
	
	/**
	 * Only clears the static reference; the next getInstance call builds a new object.
	 */
	public void clearInstance(){
		if(mInstance != null){
			mInstance = null;
		}
	}	 
	
	/**
	 * Stores downloaded bills as one row per commodity. Each bill's commodity string is a ';'
	 * separated list of entries, and each entry is a ',' separated id, bigNum, smallNum,
	 * realBigNum and realSmallNum; missing trailing fields stay 0. For example "12,3,4;15,1" gives
	 * rows (12,3,4,0,0) and (15,1,0,0,0) under the bill id. A bill with an empty commodity string
	 * stores nothing, and null or empty input returns at once.
	 */
	public void saveAllocationData(List<DnAllocationQueryProtocol> queryResultList) {
		if((queryResultList == null) || (queryResultList.size() == 0)){
			return;
		}
		
		int size = queryResultList.size();
		for(int i = 0; i < size; i ++) {
			// One ContentValues per bill carries the header fields and is reused for every
			// commodity entry. Each entry overwrites all five id and quantity keys, so no value
			// leaks from the previous entry.
			ContentValues cv = new ContentValues();
			String upTime = queryResultList.get(i).getUpTime();
			int billId = queryResultList.get(i).getId();
			int type = queryResultList.get(i).getType();
			String commoditys = queryResultList.get(i).getCommodity();
			cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_UPTIME, upTime);
			cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_STATUS, queryResultList.get(i).getStatus());
			cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_TYPE, type);
			cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_ID, billId);
			if((commoditys == null) || (commoditys.length() == 0)){
				continue;
			}
			String[] temp = commoditys.split(";");
			if((temp == null) || (temp.length == 0)){
				continue;
			}
			int commodityNum = temp.length;
			for(int j = 0; j < commodityNum; j ++){
				int id = 0,bigNum=0,smallNum=0,realBigNum=0,realSmallNum=0;
				String[] strCommodity = temp[j].split(",");
				if((strCommodity == null) || (strCommodity.length <= 0)){
					continue;
				}
				id = GpsUtils.strToInt(strCommodity[0]);
				if(strCommodity.length >= 2){
					bigNum = GpsUtils.strToInt(strCommodity[1]);
				}
				if(strCommodity.length >= 3){
					smallNum = GpsUtils.strToInt(strCommodity[2]);
				}
				if(strCommodity.length >= 4){
					realBigNum = GpsUtils.strToInt(strCommodity[3]);
				}
				if(strCommodity.length >= 5){
					realSmallNum = GpsUtils.strToInt(strCommodity[4]);
				}
				cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_COMMODITYID, id);
				cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_BIGNUM, bigNum);
				cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_SMALLNUM, smallNum);
				cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_REALBIGNUM, realBigNum);
				cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_REALSMALLNUM, realSmallNum);
				// Upsert on the bill id and commodity id pair, so reloading the same bill replaces
				// its quantities instead of adding duplicate rows.
				boolean isExist = DBUtils.getInstance().isExistby2Id(TABLE_WORK_ALLOCATIONDETAIL, 
						AllocationDB.MsgAllocationDetailColumns.TABLE_ID,billId,
						AllocationDB.MsgAllocationDetailColumns.TABLE_COMMODITYID,id);
				if(isExist) {
					DBUtils.getInstance().updateTable(TABLE_WORK_ALLOCATIONDETAIL, 
							cv,AllocationDB.MsgAllocationDetailColumns.TABLE_ID,billId,
							AllocationDB.MsgAllocationDetailColumns.TABLE_COMMODITYID,id);
				}else {
					DBUtils.getInstance().AddData(cv, TABLE_WORK_ALLOCATIONDETAIL);
				}
			}
		}
	}
	
	/**
	 * Saves one edited line. It returns without writing when both bignum and smallnum are null or
	 * empty, which is exactly the state of the placeholders built by getAllocationApplyData.
	 * Otherwise cv must carry integer id, type, status and commodityid, because each is unboxed to
	 * int and a missing key throws.
	 */
	public void saveAllocationApplyData(ContentValues cv) {
		
		String bigNum = cv.getAsString(AllocationDB.MsgAllocationDetailColumns.TABLE_BIGNUM);
		String smallNum = cv.getAsString(AllocationDB.MsgAllocationDetailColumns.TABLE_SMALLNUM);
		if((bigNum == null || bigNum.length() == 0) && (smallNum == null || smallNum.length() == 0)) {
			return;
		}
		int billId = cv.getAsInteger(AllocationDB.MsgAllocationDetailColumns.TABLE_ID);

		String upTime = cv.getAsString(AllocationDB.MsgAllocationDetailColumns.TABLE_UPTIME);
		int type = cv.getAsInteger(AllocationDB.MsgAllocationDetailColumns.TABLE_TYPE);
		int status = cv.getAsInteger(AllocationDB.MsgAllocationDetailColumns.TABLE_STATUS);
		int commodityId = cv.getAsInteger(AllocationDB.MsgAllocationDetailColumns.TABLE_COMMODITYID);
		// resultcv copies only the columns a new row needs; the real quantities are not carried
		// over.
		ContentValues resultcv = new ContentValues();
		resultcv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_ID, billId);
		resultcv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_UPTIME, upTime);
		resultcv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_TYPE, type);
		resultcv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_STATUS, status);
		resultcv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_BIGNUM, bigNum);
		resultcv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_SMALLNUM, smallNum);
		resultcv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_COMMODITYID, commodityId);
		boolean isExist = DBUtils.getInstance().isExistby2Id(TABLE_WORK_ALLOCATIONDETAIL, 
				AllocationDB.MsgAllocationDetailColumns.TABLE_ID,billId,
				AllocationDB.MsgAllocationDetailColumns.TABLE_COMMODITYID,commodityId);
		// An existing row is updated from the caller's cv as given, so every key in cv is written.
		// Only a new row is built from resultcv.
		if(isExist) {
			DBUtils.getInstance().updateTable(TABLE_WORK_ALLOCATIONDETAIL, 
					cv,AllocationDB.MsgAllocationDetailColumns.TABLE_ID,billId,
					AllocationDB.MsgAllocationDetailColumns.TABLE_COMMODITYID,commodityId);
		}else {
			DBUtils.getInstance().AddData(resultcv, TABLE_WORK_ALLOCATIONDETAIL);
		}
		
	}

		
	/**
	 * Builds one summary per distinct uptime, in the order each uptime first appears in the table.
	 * The first pass collects the uptimes. A query per uptime then takes id, type and status from
	 * that uptime's first row and uses its row count as the commodity count. For example, rows
	 * with uptimes T1, T1, T2, T1 give T1 with count 3 and T2 with count 1. An empty table returns
	 * an empty list.
	 */
	public List<DnAllocationQueryProtocol> getAllocationQueryData() {
		List<DnAllocationQueryProtocol> resultList = new ArrayList<DnAllocationQueryProtocol>();
		ArrayList<String> upTimeList = new ArrayList<String>();
		// Reads every row only to gather uptimes; this cursor is closed before the per-uptime
		// queries reuse the variable.
		Cursor cur = DBUtils.getInstance().getCursorDataTable(true, TABLE_WORK_ALLOCATIONDETAIL, null, null);
		if((cur != null) && (cur.getCount() > 0) ){
			cur.moveToFirst();
			do{
				String upTime = cur.getString(cur.getColumnIndex(AllocationDB.MsgAllocationDetailColumns.TABLE_UPTIME));
				if(!upTimeList.contains(upTime)){
					upTimeList.add(upTime);
				}
			}while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
			cur = null;
		}
		if(upTimeList.size() == 0){
			return resultList;
		}
		
		for(int i = 0 ; i < upTimeList.size() ; i++){
			DnAllocationQueryProtocol result = new DnAllocationQueryProtocol();
			String upTime = upTimeList.get(i);
			try {
				cur = mSQLiteDatabase.query(true, TABLE_WORK_ALLOCATIONDETAIL, null,
						AllocationDB.MsgAllocationDetailColumns.TABLE_UPTIME+"=?", 
						new String[]{upTime}, null, null, null, null);
			} catch (Exception e) {
				if(cur != null ){
					cur.close();
				}
			}
			if((cur != null) && (cur.getCount() > 0)){
				cur.moveToFirst();
				result.setUpTime(upTime);
				result.setId(cur.getInt(cur.getColumnIndex(AllocationDB.MsgAllocationDetailColumns.TABLE_ID)));
				result.setType(cur.getInt(cur.getColumnIndex(AllocationDB.MsgAllocationDetailColumns.TABLE_TYPE)));
				result.setStatus(cur.getInt(cur.getColumnIndex(AllocationDB.MsgAllocationDetailColumns.TABLE_STATUS)));
				// Each row is one commodity line, so the row count is the number of commodities in
				// the bill.
				result.setCommodityNum(cur.getCount());
				resultList.add(result);
			}
			if(cur != null ){
				cur.close();
			}
		}
		return resultList;	
	}
	
	/**
	 * Puts under key in mSecondNameMap the lines that match commodityId, type and upTime,
	 * replacing any list already stored there. Quantities are read as strings so they can be shown
	 * as stored. When no row matches, the method stores one placeholder with bill id 0, status 0
	 * and empty quantities, so the key always maps to a list of at least one entry.
	 */
	public void getAllocationApplyData(HashMap<Integer, List<ContentValues>> mSecondNameMap, 
			int key, int commodityId, int type, String upTime) {
		int Flag = 0;
		List<ContentValues> listArray = new ArrayList<ContentValues>();
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_ALLOCATIONDETAIL,
					null, AllocationDB.MsgAllocationDetailColumns.TABLE_COMMODITYID 
					+ "=? and " + AllocationDB.MsgAllocationDetailColumns.TABLE_TYPE 
					+ "=? and " + AllocationDB.MsgAllocationDetailColumns.TABLE_UPTIME + "=?",
					new String[] { Integer.toString(commodityId), 
					String.valueOf(type), upTime}, 
					null, null, null, null);

		} catch (Exception e) {
			if (Flag != 0) {
				cur.close();
			}
		}
		if ((cur != null) && (cur.getCount() > 0)) {
			cur.moveToFirst();
			do {
				ContentValues childValues = new ContentValues();
				childValues.put(AllocationDB.MsgAllocationDetailColumns.TABLE_TYPE, type);
				childValues.put(AllocationDB.MsgAllocationDetailColumns.TABLE_UPTIME, upTime);
				childValues.put(AllocationDB.MsgAllocationDetailColumns.TABLE_COMMODITYID, commodityId);
				childValues.put(AllocationDB.MsgAllocationDetailColumns.TABLE_ID, cur.getInt(
						cur.getColumnIndex(AllocationDB.MsgAllocationDetailColumns.TABLE_ID)));
				childValues.put(AllocationDB.MsgAllocationDetailColumns.TABLE_STATUS, cur.getInt(
						cur.getColumnIndex(AllocationDB.MsgAllocationDetailColumns.TABLE_STATUS)));
				childValues.put(AllocationDB.MsgAllocationDetailColumns.TABLE_BIGNUM, cur.getString(
						cur.getColumnIndex(AllocationDB.MsgAllocationDetailColumns.TABLE_BIGNUM)));
				childValues.put(AllocationDB.MsgAllocationDetailColumns.TABLE_SMALLNUM, cur.getString(
						cur.getColumnIndex(AllocationDB.MsgAllocationDetailColumns.TABLE_SMALLNUM)));
				listArray.add(childValues);
			} while (cur.moveToNext());
		}else{
			ContentValues childValues = new ContentValues();
			childValues.put(AllocationDB.MsgAllocationDetailColumns.TABLE_ID, 0);
			childValues.put(AllocationDB.MsgAllocationDetailColumns.TABLE_TYPE, type);
			childValues.put(AllocationDB.MsgAllocationDetailColumns.TABLE_UPTIME, upTime);
			childValues.put(AllocationDB.MsgAllocationDetailColumns.TABLE_STATUS, 0);
			childValues.put(AllocationDB.MsgAllocationDetailColumns.TABLE_COMMODITYID, commodityId);
			childValues.put(AllocationDB.MsgAllocationDetailColumns.TABLE_BIGNUM, "");
			childValues.put(AllocationDB.MsgAllocationDetailColumns.TABLE_SMALLNUM,"");
			listArray.add(childValues);
		}
		if (cur != null) {
			cur.close();
		}
		mSecondNameMap.put(key, listArray);
	}
		
	/**
	 * Returns every line of the bill that matches upTime and type. Each line is one ContentValues
	 * with bill id, status, commodity id and the four quantities as ints, and the passed upTime
	 * and type are copied into each. No match gives an empty list, never null.
	 */
	public List<ContentValues> getAllocationDetail(String upTime, int type) {
		List<ContentValues> resultList = new ArrayList<ContentValues>();
		int Flag = 0;
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_ALLOCATIONDETAIL,
					null,
					AllocationDB.MsgAllocationDetailColumns.TABLE_UPTIME + "=?"  + " and "
							+ AllocationDB.MsgAllocationDetailColumns.TABLE_TYPE + "=?",
							new String[]{upTime,Integer.toString(type)}, null, null, null, null);

		} catch (Exception e) {
			if (Flag != 0) {
				cur.close();
			}
		}
		// Quantities are read as ints here, unlike getAllocationApplyData, which reads them as
		// strings. getAllocationApplyUpData unboxes them with getAsInteger and so depends on them
		// being integers.
		if ((cur != null) && (cur.getCount() > 0)) {
			cur.moveToFirst();
			do {
				ContentValues cv = new ContentValues();
				int billId = cur.getInt(cur.getColumnIndex(AllocationDB.MsgAllocationDetailColumns.TABLE_ID));
				int status = cur.getInt(cur.getColumnIndex(AllocationDB.MsgAllocationDetailColumns.TABLE_STATUS));
				int id = cur.getInt(cur.getColumnIndex(AllocationDB.MsgAllocationDetailColumns.TABLE_COMMODITYID));
				int bigNum = cur.getInt(cur.getColumnIndex(AllocationDB.MsgAllocationDetailColumns.TABLE_BIGNUM));
				int smallNum = cur.getInt(cur.getColumnIndex(AllocationDB.MsgAllocationDetailColumns.TABLE_SMALLNUM));
				int realBigNum = cur.getInt(cur.getColumnIndex(AllocationDB.MsgAllocationDetailColumns.TABLE_REALBIGNUM));
				int realSmallNum = cur.getInt(cur.getColumnIndex(AllocationDB.MsgAllocationDetailColumns.TABLE_REALSMALLNUM));
				cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_ID, billId);
				cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_UPTIME, upTime);
				cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_STATUS, status);
				cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_TYPE, type);
				cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_COMMODITYID, id);
				cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_BIGNUM, bigNum);
				cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_SMALLNUM, smallNum);
				cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_REALBIGNUM, realBigNum);
				cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_REALSMALLNUM, realSmallNum);
				resultList.add(cv);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return resultList;
	}
	
	/**
	 * 删除比调单数量
	 * 
	 * @param cv
	 */
	public void deleteAllocationData(ContentValues cv) {
		// Does nothing on a null cv; otherwise cv must hold integer commodityid and id. Every row
		// with that commodity and bill id pair is removed.
		if(cv != null){
			int commodityId = cv.getAsInteger(AllocationDB.MsgAllocationDetailColumns.TABLE_COMMODITYID);
			int billId = cv.getAsInteger(AllocationDB.MsgAllocationDetailColumns.TABLE_ID);
			DBUtils.getInstance().delete(TABLE_WORK_ALLOCATIONDETAIL, 
					AllocationDB.MsgAllocationDetailColumns.TABLE_COMMODITYID + " = ?" + " and " + AllocationDB.MsgAllocationDetailColumns.TABLE_ID + " = ?",
					new String[]{Integer.toString(commodityId), Integer.toString(billId)});
		}
	}

	/**
	 * Appends one display row of three strings to mTableData for each entry: the name followed by
	 * the scale, then two quantity cells. In confirm mode the cells are the entered and the real
	 * quantities; otherwise they are the current stock from CarSaleStockDB and the entered
	 * quantity. units must hold at least one name, and at least two whenever it does not hold
	 * exactly one, because the two-unit branches read units[1].
	 */
	public void fillHorizontalData(List<ContentValues> contentValues,ArrayList<ArrayList<String>> mTableData,boolean isCofirm){
		if((contentValues != null) && (contentValues.size() > 0)){
			int size = contentValues.size();
			for(int i = 0; i < size; i ++){
				ArrayList<String> dataArray = new ArrayList<String>();
				int commodityID = contentValues.get(i).getAsInteger(AllocationDB.MsgAllocationDetailColumns.TABLE_COMMODITYID);
				String bigNum = contentValues.get(i).getAsString(AllocationDB.MsgAllocationDetailColumns.TABLE_BIGNUM);
				String smallNum = contentValues.get(i).getAsString(AllocationDB.MsgAllocationDetailColumns.TABLE_SMALLNUM);
				String realBigNum = contentValues.get(i).getAsString(AllocationDB.MsgAllocationDetailColumns.TABLE_REALBIGNUM);
				String realSmallNum = contentValues.get(i).getAsString(AllocationDB.MsgAllocationDetailColumns.TABLE_REALSMALLNUM);
				String[] nameScale = CommodityDB.getInstance().getCommodityNameScale(commodityID);
				Integer[] stockNum = CarSaleStockDB.getInstance().getStoreNum(commodityID);
				String[] units = CommodityDB.getInstance().getUnitsByCommodityID(commodityID);
				// Name and scale are joined with no separator between them.
				String data = nameScale[0] + nameScale[1];
				dataArray.add(data);
				if(isCofirm){
					// A single-unit commodity shows only its big counts, appended as the stored
					// strings without parsing.
					if(units.length == 1){
						dataArray.add(bigNum + units[0]);
						dataArray.add(realBigNum + units[0]);
					}else{
						// Two-unit cells show only the positive parts. With units {"box","pc"}:
						// big 2 and small 0 gives "2box"; big 0 and small 5 gives "5pc"; big 2 and
						// small 5 gives "2box\n5pc"; and neither positive gives "0box\n0pc". Any
						// value that strToInt turns into 0 or less counts as absent.
						if((GpsUtils.strToInt(bigNum) > 0) && (GpsUtils.strToInt(smallNum) <= 0)){
							dataArray.add(bigNum + units[0]);
						}else if((GpsUtils.strToInt(bigNum) <= 0) && (GpsUtils.strToInt(smallNum) > 0)){
							dataArray.add(smallNum + units[1]);
						}else if((GpsUtils.strToInt(bigNum) > 0) && (GpsUtils.strToInt(smallNum) > 0)){
							dataArray.add(bigNum + units[0] + "\n" + smallNum + units[1]);
						}else{
							dataArray.add(0 + units[0] + "\n" + 0 + units[1]);
						}
						
						if((GpsUtils.strToInt(realBigNum) > 0) && (GpsUtils.strToInt(realSmallNum) <= 0)){
							dataArray.add(realBigNum + units[0]);
						}else if((GpsUtils.strToInt(realBigNum) <= 0) && (GpsUtils.strToInt(realSmallNum) > 0)){
							dataArray.add(realSmallNum + units[1]);
						}else if((GpsUtils.strToInt(realBigNum) > 0) && (GpsUtils.strToInt(realSmallNum) > 0)){
							dataArray.add(realBigNum + units[0] + "\n" + realSmallNum + units[1]);
						}else{
							dataArray.add(0 + units[0] + "\n" + 0+ units[1]);
						}
					}
				}else{
					if(units.length == 1){
						dataArray.add(stockNum[0] + units[0]);
						dataArray.add(bigNum + units[0]);
					}else{
						// The same formatting rules apply to the stock array, whose first element
						// is the big count and whose second is the small count.
						if((stockNum[0] > 0) && (stockNum[1] <= 0)){
							dataArray.add(stockNum[0] + units[0]);
						}else if((stockNum[0] <= 0) && (stockNum[1] > 0)){
							dataArray.add(stockNum[1] + units[1]);
						}else if((stockNum[0] > 0) && (stockNum[1] > 0)){
							dataArray.add(stockNum[0] + units[0] + "\n" + stockNum[1] + units[1]);
						}else{
							dataArray.add(0 + units[0] + "\n" + 0+ units[1]);
						}
						
						if((GpsUtils.strToInt(bigNum) > 0) && (GpsUtils.strToInt(smallNum) <= 0)){
							dataArray.add(bigNum + units[0]);
						}else if((GpsUtils.strToInt(bigNum) <= 0) && (GpsUtils.strToInt(smallNum) > 0)){
							dataArray.add(smallNum + units[1]);
						}else if((GpsUtils.strToInt(bigNum) > 0) && (GpsUtils.strToInt(smallNum) > 0)){
							dataArray.add(bigNum + units[0] + "\n" + smallNum + units[1]);
						}else{
							dataArray.add(0 + units[0] + "\n" + 0+ units[1]);
						}
					}
				}
				mTableData.add(dataArray);
			}
		}
	}
	
	/**
	 * Rebuilds the lines of the bill that matches upTime and type from the whole car stock table.
	 * Rows for that uptime and type are deleted first, so an empty stock table leaves the bill
	 * with no lines. Stock rows are summed per commodity: two rows for commodity 7, with big 2 and
	 * small 1 and with big 3 and small 0, become one line with big 5 and small 1. Each line is
	 * then inserted with billId, status 0 and the summed counts.
	 */
	public void saveCarStoreToAllocationApply(int billId,int type,String upTime){
		int Flag = 0;
		Cursor cur = null;
		Map<Integer,ContentValues> commodityIds = new HashMap<Integer,ContentValues>();
		
		DBUtils.getInstance().delete(TABLE_WORK_ALLOCATIONDETAIL, 
					AllocationDB.MsgAllocationDetailColumns.TABLE_UPTIME + "=?" + " and "
					+ AllocationDB.MsgAllocationDetailColumns.TABLE_TYPE + "=?"
				, new String[] { upTime,Integer.toString(type) });
		try {
			cur = mSQLiteDatabase.query(true, "table_work_carsalestock",
					null, null, null,
					null, null, null, null);
		} catch (Exception e) {
			if (Flag != 0) {
				cur.close();
			}
		}
		if((cur != null) && (cur.getCount() > 0) ){
			cur.moveToFirst();
			do{
				// Columns are read by the literal names used for the car stock table, commdityid
				// included.
				int commodityId = cur.getInt(cur.getColumnIndex("commdityid"));
				String bigNum = cur.getString(cur.getColumnIndex("bignum"));
				String smallNum = cur.getString(cur.getColumnIndex("smallnum"));
				String[] str = CommodityDB.getInstance().getCommodityNameScale(commodityId);
				String name = str[0] + str[1];
				// Commodities whose name and scale are both empty are skipped; the continue still
				// moves the cursor on through the while condition.
				if(name.length() == 0){
					continue;
				}
				
				// A later row for the same commodity adds its counts to the running totals, and
				// strToInt parses both sides.
				if(commodityIds.containsKey(commodityId)){
					ContentValues cvTemp = commodityIds.get(commodityId);
					String bigNumStr = cvTemp.getAsString(AllocationDB.MsgAllocationDetailColumns.TABLE_BIGNUM);
					String smallNumStr = cvTemp.getAsString(AllocationDB.MsgAllocationDetailColumns.TABLE_SMALLNUM);
					int totalBig = GpsUtils.strToInt(bigNumStr) + GpsUtils.strToInt(bigNum);
					int totalSmall = GpsUtils.strToInt(smallNumStr) + GpsUtils.strToInt(smallNum);
					ContentValues cv = new ContentValues();
					cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_BIGNUM, totalBig);
					cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_SMALLNUM, totalSmall);
					commodityIds.put(commodityId, cv);
				}else{
					ContentValues cv = new ContentValues();
					cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_BIGNUM, bigNum);
					cv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_SMALLNUM, smallNum);
					commodityIds.put(commodityId, cv);
				}
				
			}while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		
		// HashMap key order is unspecified, so lines are not inserted in stock table order.
		Set set = commodityIds.keySet();
		Iterator iter = set.iterator();
		while(iter.hasNext()){
			int key = (Integer)iter.next();
			ContentValues cv = commodityIds.get(key);
			String bigNum = cv.getAsString(AllocationDB.MsgAllocationDetailColumns.TABLE_BIGNUM);
			String smallNum = cv.getAsString(AllocationDB.MsgAllocationDetailColumns.TABLE_SMALLNUM);
			ContentValues resultcv = new ContentValues();
			resultcv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_BIGNUM, bigNum);
			resultcv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_SMALLNUM, smallNum);
			resultcv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_ID, billId);
			resultcv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_COMMODITYID, key);
			resultcv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_TYPE, type);
			resultcv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_STATUS, 0);
			resultcv.put(AllocationDB.MsgAllocationDetailColumns.TABLE_UPTIME, upTime);
			DBUtils.getInstance().AddData(resultcv, TABLE_WORK_ALLOCATIONDETAIL);
		}
	}
	
	/**
	 * Builds the upload payload for one bill: a JSON array with one object per line holding the
	 * commodity id, bigNum and smallNum, such as {"id":12,"bigNum":3,"smallNum":4}. Real
	 * quantities are left out, and a bill with no lines gives an empty array.
	 */
	public JSONArray getAllocationApplyUpData(String upTime,int type) {
		JSONArray Array = new JSONArray();
		List<ContentValues> cvList = getAllocationDetail(upTime,type);
		if((cvList != null) && (cvList.size() > 0)){
			int size = cvList.size();
			for(int i = 0; i < size; i ++){
				int id = cvList.get(i).getAsInteger(AllocationDB.MsgAllocationDetailColumns.TABLE_COMMODITYID);
				int bigNum = cvList.get(i).getAsInteger(AllocationDB.MsgAllocationDetailColumns.TABLE_BIGNUM);
				int smallNum = cvList.get(i).getAsInteger(AllocationDB.MsgAllocationDetailColumns.TABLE_SMALLNUM);
				JSONObject formobj = new JSONObject();
				try {
					formobj.put("id", id);
					formobj.put("bigNum", bigNum);
					formobj.put("smallNum", smallNum);
					Array.put(formobj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return Array;
	}
	
	/** 判断调单商品是否有录入 
	 * @param billId
	 */
	public boolean isHasAllcationData(int billId) {
		// Returns true as soon as any row of the bill has a commodity id above 0, closing the
		// cursor before it returns. It returns false when there are no rows or when every row has
		// commodity id 0 or less.
		int Flag = 0;
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_ALLOCATIONDETAIL,
					null,
					AllocationDB.MsgAllocationDetailColumns.TABLE_ID + "=?", 
					new String[]{Integer.toString(billId)},
					null, null, null, null);

		} catch (Exception e) {
			if (Flag != 0) {
				cur.close();
			}
		}
		if ((cur != null) && (cur.getCount() > 0)) {
			cur.moveToFirst();
			do {
				int commodityId = cur.getInt(cur.getColumnIndex(AllocationDB.MsgAllocationDetailColumns.TABLE_COMMODITYID));
				if(commodityId > 0) {
					cur.close();
					return true;
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return false;
	}
	
	/**
	 * 商品三级列表数据
	 * 
	 * @param mCommdityInfo
	 *            填充商品信息
	 */
	public void setAllocationThreeListCommodityInfo(List<ContentValues> mCommdityInfo, boolean mIsNotSelfDefine) {
		// Does nothing when mCommdityInfo is null. Otherwise it clears the list and refills it
		// with one entry per commodity that has a positive count in the car stock table, in order
		// of first appearance. Commodities with no detail record or an empty name are dropped, and
		// each entry holds id, name, scalename and sortid.
		int commodityId = 0;
		if (mCommdityInfo != null) {
			int Flag = 0;
			mCommdityInfo.clear();
			List<Integer> comodityIds = new ArrayList<Integer>();
			Cursor cur = null;
			try {
				cur = mSQLiteDatabase.query(true, "table_work_carsalestock",
						null, null, null,
						null, null, null, null);
			} catch (Exception e) {
				if (Flag != 0) {
					cur.close();
				}
			}
			if ((cur != null) && (cur.getCount() > 0)) {
				cur.moveToFirst();
				comodityIds.clear();
				do {
					commodityId = cur.getInt(cur.getColumnIndex("commdityid"));
					int bigNum = cur.getInt(cur.getColumnIndex("bignum"));
					int smallNum = cur.getInt(cur.getColumnIndex("smallnum"));
					// A stock row counts only when at least one of its two counts is above 0, and
					// a commodity that appears in several rows is kept once.
					if(bigNum <= 0 && smallNum <= 0) {
						continue;
					}
					
					if(!comodityIds.contains(commodityId)){
						comodityIds.add(commodityId);
					}
				} while (cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}

			int size = comodityIds.size();
			for(int i = 0 ; i < size ; i ++) {
				commodityId = comodityIds.get(i);
				FormCommodity form = CommodityDB.getInstance().getCommodityDatailInfo(commodityId);
				if(form == null){
					continue;
				}
				
				String name = form.getName();
				if(name.length() <= 0){
					continue;
				}
				
				ContentValues cv = new ContentValues();
				cv.put("id", commodityId);
				cv.put("name", name);
				String scale = form.getScaleName();
				cv.put("scalename", scale);
				int sortID = 0;
				int selfDefineID = form.getDsId();
				// When mIsNotSelfDefine is false, the id from getDsId is used and commodities
				// where it is 0 are left out. Otherwise the id from getSId is used. Either id is
				// passed through getFirstSortIdbySortId of the matching sort table, and the result
				// is stored as sortid.
				if(!mIsNotSelfDefine){
					if(selfDefineID == 0){
						continue;
					}
					int sortid = selfDefineID;
					sortID = DefineCommoditySortDB.getInstance().getFirstSortIdbySortId(sortid);
				}else{
					int sortid = form.getSId();
					sortID = CommoditySortDB.getInstance().getFirstSortIdbySortId(sortid);
				}
				cv.put("sortid", sortID);
				mCommdityInfo.add(cv);
			}
		}
	}
	
}
