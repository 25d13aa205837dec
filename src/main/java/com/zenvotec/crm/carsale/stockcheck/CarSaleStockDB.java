/*
 * Keeps an SQLite table of vehicle stock in which each row holds a commodity's book quantity
 * (bignum/smallnum) and its counted quantity (realbignum/realsmallnum), optionally split by batch
 * and date, and serves it to screens and to upload. Reads query the whole table or one commodity
 * id and map each row into ContentValues, display strings or JSON, mostly skipping commodities
 * whose name lookup in CommodityDB comes back empty. saveCarStoreData picks its match key (date,
 * batch or id alone) from the commodity's has-term flag, then updates or inserts. getCarStockNum
 * combines this table with order, gift, delivery and return tables for the current visit id to
 * derive remaining stock. Every method shares the inherited handle mSQLiteDatabase through one
 * lazily created instance.
 */
package com.zenvotec.crm.carsale.stockcheck;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.CommoditySortDB;
import com.zenvotec.crm.basicinfo.DefineCommoditySortDB;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarSaleStockDB extends DBTableManager {

	/**
	 * The commodity id column is spelled "commdityid", and every query on this table uses that
	 * spelling, while the other tables read in getCarStockNum are filtered on "commodityid",
	 * except the delivery table, which also uses "commdityid".
	 */
	public interface CarSaleStockColumns extends BaseColumns {
		public static final String TABLE_COMMODITYID = "commdityid";// 商品ID
		public static final String TABLE_BATCH = "batch";// 生产日期
		public static final String TABLE_DATE = "date";// 失效日期
		public static final String TABLE_BIGNUM = "bignum";// 车存箱数
		public static final String TABLE_SMALLNUM = "smallnum";// 车存瓶数
		public static final String TABLE_REAL_BIGNUM = "realbignum";// 库存箱数
		public static final String TABLE_REAL_SMALLNUM = "realsmallnum";// 库存瓶数
		public static final String TABLE_ISMODIFY = "ismodify";// 是否有修改过数据，有修改过，值为1，否则为0
		public static final String TABLE_ISUPLOAD = "isupload";// 车存盘点中的上传标志 
	}

	public static final String TABLE_WORK_CARSALESTOCK = "table_work_carsalestock";

	/**
	 * Quantities are INTEGER columns and batch and date are TEXT; isupload and ismodify fall back
	 * to 0 on insert because none of the ContentValues built in this class set them.
	 */
	public static final String CREATE_CARSALESTOCK_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_WORK_CARSALESTOCK
			+ " (_id INTEGER PRIMARY KEY,"
			+ "commdityid INTEGER,"
			+ "bignum INTEGER,"
			+ "smallnum INTEGER,"
			+ "realbignum INTEGER,"
			+ "realsmallnum INTEGER,"
			+ "isupload INTEGER default 0,"
			+ "batch TEXT,"
			+ "date TEXT,"
			+ "ismodify INTEGER default 0"
			+ ")";

	/**
	 * getInstance creates this lazily without locking; clearInstance drops the reference so the
	 * next getInstance call builds a fresh object.
	 */
	private static CarSaleStockDB mInstance = null;

	public static CarSaleStockDB getInstance() {
		if (mInstance == null) {
			mInstance = new CarSaleStockDB();
		}
		return mInstance;
	}

	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}
	
	/**
	 * Fills two parallel lists from every row: mTableData gets the display cells and
	 * mContentValues the raw values, so index i of both lists describes the same row. Returns the
	 * number of rows kept, or 0 when either list is null or no row survives. With mIsHasTerm each
	 * display row gains batch and date cells, giving 5 cells instead of 3 when the commodity has
	 * one or two units; with any other unit count the two quantity cells are left out.
	 */
	public int fillCarSaleStoreData(List<ContentValues> mContentValues,
			ArrayList<ArrayList<String>> mTableData, boolean mIsHasTerm) {
		int ret = 0;
		Cursor cur = null;

		if ((null == mTableData) || (null == mContentValues)) {
			ret = 0;
		} else {
			// Clearing both lists first makes a repeat call replace the earlier contents rather
			// than append to them.
			mTableData.clear();
			mContentValues.clear();
			try {
				// If the query throws, cur stays null, the loop is skipped and the method returns
				// 0 with both lists empty.
				cur = mSQLiteDatabase.query(true, TABLE_WORK_CARSALESTOCK, null, null, null, null, null, null, null);
			} catch (Exception e) {
				if (cur != null) {
					cur.close();
				}
			}
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					ContentValues cv = new ContentValues();
					ArrayList<String> dataArray = new ArrayList<String>();
					int id = cur.getInt(cur.getColumnIndex(CarSaleStockColumns.TABLE_COMMODITYID));
					String[] nameScale = CommodityDB.getInstance().getCommodityNameScale(id);
					// A row is dropped from both lists together only when both name and scale are
					// empty, which keeps the two lists aligned.
					if (nameScale[0].length() != 0 || nameScale[1].length() != 0) {
						// Name and scale share one cell separated by a newline, e.g. name "N" and
						// scale "S" become "N\nS".
						String data = nameScale[0] + '\n' + nameScale[1];
						dataArray.add(data);						
						// Without term, batch and date remain "" and those empty strings are still
						// stored in the ContentValues below.
						String batch = "";
						String date = "";
						if(mIsHasTerm){
							// 添加生产日期
							batch = cur.getString(cur.getColumnIndex(CarSaleStockColumns.TABLE_BATCH));
							dataArray.add(batch);
							// 添加失效日期
							date = cur.getString(cur.getColumnIndex(CarSaleStockColumns.TABLE_DATE));
							dataArray.add(date);								
						}
						
						// Quantities are read as strings so an empty value can be detected and its
						// unit left out of the text.
						String bigNum = cur.getString(cur.getColumnIndex(CarSaleStockColumns.TABLE_BIGNUM));
						String smallNum = cur.getString(cur.getColumnIndex(CarSaleStockColumns.TABLE_SMALLNUM));
						String[] units = CommodityDB.getInstance().getUnitsByCommodityID(id);
						// With units {box, bottle} and bignum "3", smallnum "5" the cell reads
						// "3box5bottle"; an empty bignum gives "5bottle" and an empty smallnum
						// gives "3box".
						if (units.length == 1) {// 商品只有一个单位，大单位和瓶单位一样
							dataArray.add(bigNum + units[0]);
						} else if (units.length == 2) {// 商品有大小单位之分
							if (bigNum.length() == 0) {
								dataArray.add(smallNum + units[1]);
							} else if (smallNum.length() == 0) {
								dataArray.add(bigNum + units[0]);
							} else {
								dataArray.add(bigNum + units[0] + smallNum + units[1]);
							}
						}

						// The counted quantity is formatted with the same unit rules as the book
						// quantity above.
						String bigNum1 = cur.getString(cur.getColumnIndex(CarSaleStockColumns.TABLE_REAL_BIGNUM));
						String smallNum1 = cur.getString(cur.getColumnIndex(CarSaleStockColumns.TABLE_REAL_SMALLNUM));
						if (units.length == 1) {// 商品只有一个单位，大单位和瓶单位一样
							dataArray.add(bigNum1 + units[0]);
						} else if (units.length == 2) {// 商品有大小单位之分
							if (bigNum1.length() == 0) {
								dataArray.add(smallNum1 + units[1]);
							} else if (smallNum1.length() == 0) {
								dataArray.add(bigNum1 + units[0]);
							} else {
								dataArray.add(bigNum1 + units[0] + smallNum1 + units[1]);
							}
						}

						// The ContentValues keep the quantities as the strings just read, not as
						// integers.
						cv.put(CarSaleStockColumns.TABLE_BATCH, batch);																	
						cv.put(CarSaleStockColumns.TABLE_DATE, date);	
						cv.put(CarSaleStockColumns.TABLE_BIGNUM, bigNum);
						cv.put(CarSaleStockColumns.TABLE_SMALLNUM, smallNum);
						cv.put(CarSaleStockColumns.TABLE_REAL_BIGNUM, bigNum1);
						cv.put(CarSaleStockColumns.TABLE_REAL_SMALLNUM, smallNum1);
						cv.put(CarSaleStockColumns.TABLE_COMMODITYID, id);
						cv.put(CarSaleStockColumns.TABLE_BATCH, batch);						
						mContentValues.add(cv);
						mTableData.add(dataArray);
					}
				} while (cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}
			// Because both lists grow together, this size also equals the number of display rows.
			if (mContentValues != null) {
				int size = mContentValues.size();
				if (size > 0) {
					ret = size;
				}
			}
		}
		return ret;
	}
	

	/**
	 * Variant that fills only ContentValues: quantities are read with getInt, so they are stored
	 * as integers, and batch and date are always copied whatever the has-term setting. Rows whose
	 * commodity has both name and scale empty are dropped. Returns the count kept, or 0 for a null
	 * list or when nothing matches.
	 */
	public int fillCarSaleStoreData(List<ContentValues> mCarsaleStockInfo) {
		int ret = 0;
		Cursor cur = null;
		if (null == mCarsaleStockInfo) {
			ret = 0;
		} else {
			// Clearing first makes the result replace any earlier contents of the caller's list.
			mCarsaleStockInfo.clear();
			try {
				cur = mSQLiteDatabase.query(true, TABLE_WORK_CARSALESTOCK, null, null, null, null, null, null, null);
			} catch (Exception e) {
				if (cur != null) {
					cur.close();
				}
			}
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					ContentValues cv = new ContentValues();
					int id = cur.getInt(cur.getColumnIndex(CarSaleStockColumns.TABLE_COMMODITYID));
					String batch = cur.getString(cur.getColumnIndex(CarSaleStockColumns.TABLE_BATCH));
					String date = cur.getString(cur.getColumnIndex(CarSaleStockColumns.TABLE_DATE));
					int bigNum = cur.getInt(cur.getColumnIndex(CarSaleStockColumns.TABLE_BIGNUM));
					int smallNum = cur.getInt(cur.getColumnIndex(CarSaleStockColumns.TABLE_SMALLNUM));
					int realBigNum = cur.getInt(cur.getColumnIndex(CarSaleStockColumns.TABLE_REAL_BIGNUM));
					int realSmallNum = cur.getInt(cur.getColumnIndex(CarSaleStockColumns.TABLE_REAL_SMALLNUM));	
					String[] nameScale = CommodityDB.getInstance().getCommodityNameScale(id);
					if (nameScale[0].length() != 0 || nameScale[1].length() != 0) {
						cv.put(CarSaleStockColumns.TABLE_COMMODITYID, id);
						cv.put(CarSaleStockColumns.TABLE_BATCH, batch);
						cv.put(CarSaleStockColumns.TABLE_DATE, date);
						cv.put(CarSaleStockColumns.TABLE_BIGNUM, bigNum);
						cv.put(CarSaleStockColumns.TABLE_SMALLNUM, smallNum);
						cv.put(CarSaleStockColumns.TABLE_REAL_BIGNUM, realBigNum);
						cv.put(CarSaleStockColumns.TABLE_REAL_SMALLNUM, realSmallNum);					
						mCarsaleStockInfo.add(cv);	
					}
				} while (cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}
			if (mCarsaleStockInfo != null) {
				int size = mCarsaleStockInfo.size();
				if (size > 0) {
					ret = size;
				}
			}
		}
		return ret;
	}

	/**
	 * Loads every row for one commodity into a new list and stores it under position in
	 * mSecondNameMap, replacing any list already at that key. With no matching row, or a failed
	 * query, one placeholder entry is stored; when rows exist but the commodity's name and scale
	 * are both empty, the stored list is empty.
	 */
	public void getCarStoreCheckData(
			HashMap<Integer, List<ContentValues>> mSecondNameMap,
			int position, int commodityId) {
		List<ContentValues> listArray = new ArrayList<ContentValues>();
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_CARSALESTOCK, null,
					CarSaleStockColumns.TABLE_COMMODITYID + "=?",
					new String[] { Integer.toString(commodityId) }, null, null,
					null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				ContentValues childValues = new ContentValues();
				childValues.put(CarSaleStockColumns.TABLE_COMMODITYID,
						commodityId);
				// The name lookup depends only on commodityId, so all rows of this commodity are
				// either kept or dropped together.
				String[] nameScale = CommodityDB.getInstance()
						.getCommodityNameScale(commodityId);
				if (nameScale[0].length() != 0 || nameScale[1].length() != 0) {
					childValues
							.put(CarSaleStockColumns.TABLE_BATCH,
									cur.getString(cur
											.getColumnIndex(CarSaleStockColumns.TABLE_BATCH)));
					childValues.put(CarSaleStockColumns.TABLE_DATE,
							cur.getString(cur
									.getColumnIndex(CarSaleStockColumns.TABLE_DATE)));
					childValues
							.put(CarSaleStockColumns.TABLE_BIGNUM,
									cur.getString(cur
											.getColumnIndex(CarSaleStockColumns.TABLE_BIGNUM)));
					childValues
							.put(CarSaleStockColumns.TABLE_SMALLNUM,
									cur.getString(cur
											.getColumnIndex(CarSaleStockColumns.TABLE_SMALLNUM)));
					childValues
							.put(CarSaleStockColumns.TABLE_REAL_BIGNUM,
									cur.getString(cur
											.getColumnIndex(CarSaleStockColumns.TABLE_REAL_BIGNUM)));
					childValues
							.put(CarSaleStockColumns.TABLE_REAL_SMALLNUM,
									cur.getString(cur
											.getColumnIndex(CarSaleStockColumns.TABLE_REAL_SMALLNUM)));
					listArray.add(childValues);
				}
			} while (cur.moveToNext());
		} else {
			// The placeholder has empty batch and date, book quantities "0" and empty counted
			// quantities, so callers can show a blank entry to edit.
			ContentValues childValues = new ContentValues();
			childValues.put(CarSaleStockColumns.TABLE_COMMODITYID, commodityId);
			childValues.put(CarSaleStockColumns.TABLE_BATCH, "");
			childValues.put(CarSaleStockColumns.TABLE_DATE, "");
			childValues.put(CarSaleStockColumns.TABLE_BIGNUM, "0"); // 补0
			childValues.put(CarSaleStockColumns.TABLE_SMALLNUM, "0");
			childValues.put(CarSaleStockColumns.TABLE_REAL_BIGNUM, "");
			childValues.put(CarSaleStockColumns.TABLE_REAL_SMALLNUM, "");
			listArray.add(childValues);
		}
		if (cur != null) {
			cur.close();
		}
		mSecondNameMap.put(position, listArray);
	}

	/**
	 * Saves one edited row; cv must carry the commodity id. For a commodity with term it returns
	 * without writing when batch or date is missing or empty. Nothing is written unless at least
	 * one book quantity and at least one counted quantity are non-empty. intputType selects
	 * whether a has-term row is matched by date or by batch.
	 */
	public void saveCarStoreData(ContentValues cv, int childPosition,
			int intputType) {

		// The id is unboxed from Integer, so cv must contain it before the call.
		int commodityID = cv.getAsInteger(CarSaleStockColumns.TABLE_COMMODITYID);
		int hasterm = CommodityDB.getInstance()
				.getCommodityDatailInfo(commodityID).getHasTerm();
		// For a commodity without term, batch and date stay "" and are written that way.
		String batch = "";
		String date = "";
		if (hasterm == 1) {
			batch = cv.getAsString(CarSaleStockColumns.TABLE_BATCH);
			if (batch == null || (batch != null && batch.length() == 0)) {
				return;
			}
				
			date = cv.getAsString(CarSaleStockColumns.TABLE_DATE);
			if (date == null || (date != null && date.length() == 0)) {
				return;
			}
		}

		String bigNum = cv.getAsString(CarSaleStockColumns.TABLE_BIGNUM);
		String smallNum = cv.getAsString(CarSaleStockColumns.TABLE_SMALLNUM);
		String realBigNum = cv.getAsString(CarSaleStockColumns.TABLE_REAL_BIGNUM);
		String realSmallNum = cv.getAsString(CarSaleStockColumns.TABLE_REAL_SMALLNUM);
		// && binds tighter than ||, so this reads (book big or book small non-empty) and (counted
		// big or counted small non-empty); e.g. "2", "", "", "7" passes, while four empty strings
		// skip the save.
		if ((bigNum != null && bigNum.length() != 0 || smallNum != null && smallNum.length() != 0)
				&& (realBigNum != null && realBigNum.length() != 0 || realSmallNum != null && realSmallNum.length() != 0)) {
			ContentValues resultcv = new ContentValues();
			resultcv.put(CarSaleStockColumns.TABLE_COMMODITYID, commodityID);
			resultcv.put(CarSaleStockColumns.TABLE_BATCH, batch == null ? ""
					: batch);
			resultcv.put(CarSaleStockColumns.TABLE_DATE, date == null ? "" : date);
			resultcv.put(CarSaleStockColumns.TABLE_BIGNUM, bigNum);
			resultcv.put(CarSaleStockColumns.TABLE_SMALLNUM, smallNum);
			resultcv.put(CarSaleStockColumns.TABLE_REAL_BIGNUM, realBigNum);
			resultcv.put(CarSaleStockColumns.TABLE_REAL_SMALLNUM, realSmallNum);

			if (hasterm == 1) {// 有效期的处理方式
				// intputType 0 or 1 matches on commodity id plus date; every other value matches
				// on commodity id plus batch. The update overwrites batch, date and all quantities
				// of each matching row.
				if (intputType == 0 || intputType == 1) {// 按失效日期匹配已有记录，存在则更新
					if (DBUtils.getInstance().isExistbyIdAndStr(
							TABLE_WORK_CARSALESTOCK,
							CarSaleStockColumns.TABLE_COMMODITYID, commodityID,
							CarSaleStockColumns.TABLE_DATE, date)) {
						mSQLiteDatabase.update(TABLE_WORK_CARSALESTOCK,
								resultcv,
								CarSaleStockColumns.TABLE_COMMODITYID
										+ "=? and "
										+ CarSaleStockColumns.TABLE_DATE + "=?",
								new String[] { Integer.toString(commodityID),
										date });
					} else {
						DBUtils.getInstance().AddData(resultcv,TABLE_WORK_CARSALESTOCK);
					}
				} else {// 按生产日期匹配已有记录，存在则更新
					if (DBUtils.getInstance().isExistbyIdAndStr(
							TABLE_WORK_CARSALESTOCK,
							CarSaleStockColumns.TABLE_COMMODITYID, commodityID,
							CarSaleStockColumns.TABLE_BATCH, batch)) {
						mSQLiteDatabase.update(TABLE_WORK_CARSALESTOCK,
								resultcv,
								CarSaleStockColumns.TABLE_COMMODITYID
										+ "=? and "
										+ CarSaleStockColumns.TABLE_BATCH + "=?",
								new String[] { Integer.toString(commodityID),
										batch });
					} else {
						DBUtils.getInstance().AddData(resultcv,TABLE_WORK_CARSALESTOCK);
					}
				}
			} else {// 无有效期的处理方式
				// Without term the commodity id alone is the key, so the update rewrites every row
				// of that commodity.
				if (DBUtils.getInstance().isExistbyId(TABLE_WORK_CARSALESTOCK,
						CarSaleStockColumns.TABLE_COMMODITYID, commodityID)) {
					mSQLiteDatabase.update(TABLE_WORK_CARSALESTOCK, resultcv,
							CarSaleStockColumns.TABLE_COMMODITYID + "=?",
							new String[] { Integer.toString(commodityID) });
				} else {
					DBUtils.getInstance().AddData(resultcv,TABLE_WORK_CARSALESTOCK);
				}
			}
		}
	}
	
	/**
	 * Removes rows for the commodity in cv: for a commodity with term only the rows whose batch
	 * equals cv's batch, otherwise every row of that id. A null cv does nothing; a non-null cv
	 * must contain the id.
	 */
	public void deleteCarStoreData(ContentValues cv) {
		if (null != cv) {
			int commodityID = cv.getAsInteger(CarSaleStockColumns.TABLE_COMMODITYID);
			FormCommodity commodityInfo = CommodityDB.getInstance().getCommodityDatailInfo(commodityID);
			if (commodityInfo.getHasTerm() == 1) {// 有效期的处理方式
				String batchCode = cv.getAsString(CarSaleStockColumns.TABLE_BATCH);
				DBUtils.getInstance().DeleteDataByCondition(
						TABLE_WORK_CARSALESTOCK,
						CarSaleStockColumns.TABLE_COMMODITYID,
						commodityID, CarSaleStockColumns.TABLE_BATCH,
						batchCode);
			} else {// 无有效期的处理方式
				DBUtils.getInstance().DeleteDataByCondition(
						TABLE_WORK_CARSALESTOCK,
						CarSaleStockColumns.TABLE_COMMODITYID, commodityID);
			}
		}
	}

	/**
	 * Returns true as soon as one row's commodity has hasterm 1, closing the cursor before that
	 * early return; an empty table or a failed query gives false. Each row visited costs one
	 * CommodityDB detail lookup.
	 */
	public boolean isHasTerm() {
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_CARSALESTOCK, null,
					null, null, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				int id = cur.getInt(cur
						.getColumnIndex(CarSaleStockColumns.TABLE_COMMODITYID));
				int hasterm = CommodityDB.getInstance()
						.getCommodityDatailInfo(id).getHasTerm();
				if (hasterm == 1) {// 有效期的处理方式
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
	 * Builds the sale pick list: one entry per commodity id having a row with positive counted
	 * stock, with keys id, name, scalename, sortid, bigbarcode, smallbarcode and flag. flag is 1
	 * when the id is in saleCommodityID. With mIsNotSelfDefine false the user-defined sort is used
	 * and commodities with dsId 0 are skipped; with true the standard sort id is used. Either way
	 * getFirstSortIdbySortId yields the stored sortid.
	 */
	public List<ContentValues> setSaleThreeListCommodityInfo(
			ArrayList<Integer> saleCommodityID, boolean mIsNotSelfDefine, int mShopId) {
		// idList holds ids already taken, so a commodity stored in several batches appears once,
		// from its first row with positive counted stock.
		ArrayList<Integer> idList = new ArrayList<Integer>();
		idList.clear();

		Cursor cur = null;
		List<ContentValues> mCommdityInfo = new ArrayList<ContentValues>();
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_CARSALESTOCK, null,
					null, null, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				int commdityID = cur.getInt(cur
						.getColumnIndex(CarSaleStockColumns.TABLE_COMMODITYID));
				// 如果这个ID在ArrayList中已经存在了，那么就不用上往下执行了,防止重复id
				int bigStockNum = cur.getInt(cur
						.getColumnIndex(CarSaleStockColumns.TABLE_REAL_BIGNUM));
				int smallStockNum = cur
						.getInt(cur.getColumnIndex(CarSaleStockColumns.TABLE_REAL_SMALLNUM));
				// Rows whose counted big and small values are both 0 or less never enter the list.
				if (bigStockNum > 0 || smallStockNum > 0) {
					int size = idList.size();
					int idx = 0;
					for (; idx < size; ++idx) {
						if (commdityID == idList.get(idx)) {
							break;
						}
					}
					if (idx < size) {
						// continue inside do-while jumps to the moveToNext condition, so the loop
						// advances to the next row rather than repeating this one.
						continue;
					} else {
						// The id is recorded before the name and sort checks, so if this commodity
						// is skipped below, its later rows are skipped as duplicates too.
						idList.add(commdityID);
					}
				} else {
					continue;
				}

				ContentValues contentValues = new ContentValues();
				contentValues.put("id", commdityID);
				String[] nameScale = CommodityDB.getInstance()
						.getCommodityNameScale(commdityID);
				// Only the name must be non-empty here, while the fill methods accept a name or a
				// scale.
				if (nameScale[0].length() > 0) {
					contentValues.put("name", nameScale[0]);
					contentValues.put("scalename", nameScale[1]);
					FormCommodity form = CommodityDB.getInstance()
							.getCommodityDatailInfo(commdityID);

					String bigCode = form.getBigBarCode();
					String smallCode = form.getSmallBarCode();
					int sortID = 0;
					int selfDefineID = form.getDsId();
					if (!mIsNotSelfDefine) {
						if (selfDefineID == 0) {
							continue;
						}
						int sortid = selfDefineID;
						sortID = DefineCommoditySortDB.getInstance()
								.getFirstSortIdbySortId(sortid);
					} else {
						int sortid = form.getSId();
						sortID = CommoditySortDB.getInstance()
								.getFirstSortIdbySortId(sortid);
					}
					contentValues.put("sortid", sortID);
					contentValues.put("bigbarcode", bigCode);
					contentValues.put("smallbarcode", smallCode);
					contentValues.put("flag", 0);

					// flag was preset to 0 above and is overwritten with 1 at the first matching
					// id.
					int count = saleCommodityID.size();
					for (int i = 0; i < count; i++) {
						int id = saleCommodityID.get(i);
						if (id == commdityID) {
							contentValues.put("flag", 1);
							break;
						}
					}
					mCommdityInfo.add(contentValues);
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return mCommdityInfo;
	}

	/**
	 * Lists the commodity id of every row in query order; since _id makes every row distinct, an
	 * id stored in several batches appears once per row.
	 */
	public ArrayList<Integer> getStockCommodityIdArray() {
		ArrayList<Integer> array = new ArrayList<Integer>();
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, CarSaleStockDB.TABLE_WORK_CARSALESTOCK, null,
					null, null, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				int commdityID = cur.getInt(cur
						.getColumnIndex(CarSaleStockColumns.TABLE_COMMODITYID));
				array.add(commdityID);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return array;
	}
	
	/**
	 * True when any row has a positive counted big or small quantity; an empty table or a failed
	 * query gives false.
	 */
	public boolean isCurrentHasStock() {
		Cursor cur = null;// 库存

		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_CARSALESTOCK, null,
					null, null, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {// 任一记录有库存即返回true
			cur.moveToFirst();
			do {
				int bigRealStockNum = cur.getInt(cur
						.getColumnIndex(CarSaleStockColumns.TABLE_REAL_BIGNUM));
				int smallRealStockNum = cur
						.getInt(cur.getColumnIndex(CarSaleStockColumns.TABLE_REAL_SMALLNUM));
				if (bigRealStockNum > 0) {
					cur.close();
					return true;
				} else if (smallRealStockNum > 0) {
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
	 * Returns remaining stock as {big, small}: the counted quantity from this table, minus
	 * advice-order and gift-order quantities (type 1 only), minus delivered quantities, plus
	 * returns stored back (isstore "1"), with every one of those tables filtered by the current
	 * visit id. A non-empty batch narrows every query to that batch.
	 */
	public int[] getCarStockNum(int commodityID, String batch, int type,int orderID) {// 获取库存数量
		int[] num = new int[2];

		Cursor cur = null;// 库存
		int bigStockNum = 0;// 库存大箱数
		int smallStockNum = 0;// 库存小箱数
		int saleBig = 0;// 已售大箱数
		int saleSmall = 0;// 已售小箱数
		int deliverBig = 0;// 已收货大箱数
		int deliverSmall = 0;// 已收货小箱数
		int returnStockBig = 0;// 退货入库大
		int returnStockSmall = 0;// 退货入库小

		String selection;
		String[] selectionArgs;

		if (batch != null && batch.length() > 0) {// 有生产日期
			selection = CarSaleStockColumns.TABLE_COMMODITYID
					+ "=? and "
					+ CarSaleStockColumns.TABLE_BATCH
					+ "=?";
			selectionArgs = new String[] { String.valueOf(commodityID), batch };

		} else {// 无生产日日期
			selection = CarSaleStockColumns.TABLE_COMMODITYID
					+ "=?";
			selectionArgs = new String[] { String.valueOf(commodityID) };
		}

		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_CARSALESTOCK, null,
					selection, selectionArgs, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		// When several rows match, e.g. no batch given for a commodity kept in several batches,
		// each pass overwrites the values, so only the last row's counted quantities are used, not
		// their sum.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				bigStockNum = cur.getInt(cur
						.getColumnIndex(CarSaleStockColumns.TABLE_REAL_BIGNUM));
				smallStockNum = cur.getInt(cur
						.getColumnIndex(CarSaleStockColumns.TABLE_REAL_SMALLNUM));
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
			
		// Type 1 subtracts advice and gift rows with type "1" and deliveries from orders other
		// than orderID; any other type subtracts only deliveries, from every order.
		if (type == 1) {// 订货，补货交单需从车存减去再次之前已经销售或补货的产品

			if (batch != null && batch.length() > 0) {// 有有效期
				// Batch is matched against productcode in the advice-order table and against batch
				// in the gift and delivery tables.
				selection = "commodityid=? and productcode = ? and visitid = ? and type=?";
				selectionArgs = new String[] { String.valueOf(commodityID),
						batch, PrefsSys.getVisitId(), "1" };
			} else {// 没有有效期
				selection = "commodityid=? and visitid = ? and type=?";
				selectionArgs = new String[] { String.valueOf(commodityID),
						PrefsSys.getVisitId(), "1" };
			}
			try {
				cur = mSQLiteDatabase.query(true,
						"table_work_adviceorder", null, selection,
						selectionArgs, null, null, null, null);
			} catch (Exception e) {
				if (cur != null) {
					cur.close();
				}
			}
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					String bigText = cur
							.getString(cur
									.getColumnIndex("bignum"));
					// These tables hold quantities as text, so each value passes through
					// GpsUtils.strToInt before summing.
					saleBig += GpsUtils.strToInt(bigText);
					String smallText = cur
							.getString(cur
									.getColumnIndex("smallnum"));
					saleSmall += GpsUtils.strToInt(smallText);
				} while (cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}
			if (batch != null && batch.length() > 0) {// 有生产日期
				selection = "commodityid=? and batch = ? and visitid = ? and type=?";
				selectionArgs = new String[] { String.valueOf(commodityID),
						batch, PrefsSys.getVisitId(), "1" };
			} else {// 无有效期
				selection = "commodityid=? and visitid = ? and type=?";
				selectionArgs = new String[] { String.valueOf(commodityID),
						PrefsSys.getVisitId(), "1" };
			}
			try {
				cur = mSQLiteDatabase.query(true,
						"table_work_giftsorder", null, selection,
						selectionArgs, null, null, null, null);
			} catch (Exception e) {
				if (cur != null) {
					cur.close();
				}
			}
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					String bigText = cur
							.getString(cur
									.getColumnIndex("bignum"));
					saleBig += GpsUtils.strToInt(bigText);
					String smallText = cur
							.getString(cur
									.getColumnIndex("smallNum"));
					saleSmall += GpsUtils.strToInt(smallText);
				} while (cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}
			
			if (batch != null && batch.length() > 0) {// 有有效期
				selection = "commdityid=? and batch = ? and visitid = ?";
				selectionArgs = new String[] { String.valueOf(commodityID),
						batch, PrefsSys.getVisitId() };
			} else {// 无有效期
				selection = "commdityid=? and visitid = ?";
				selectionArgs = new String[] { String.valueOf(commodityID),
						PrefsSys.getVisitId() };
			}
			try {
				cur = mSQLiteDatabase
						.query(true,
								"table_work_cardelivery_content",
								null, selection, selectionArgs, null, null,
								null, null);
			} catch (Exception e) {
				if (cur != null) {
					cur.close();
				}
			}
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					int orderId = cur
							.getInt(cur
									.getColumnIndex("orderid"));
					// Delivery rows whose orderid equals orderID are left out of the subtraction.
					if(orderId != orderID){
						String bigText = cur
								.getString(cur
										.getColumnIndex("boxdeliverynum"));
						deliverBig += GpsUtils.strToInt(bigText);
						String smallText = cur
								.getString(cur
										.getColumnIndex("botdeliverynum"));
						deliverSmall += GpsUtils.strToInt(smallText);
					}
				} while (cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}
		} else {// 订单从车存减掉已收货下单数量
			if (batch != null && batch.length() > 0) {// 有有效期
				selection = "commdityid=? and batch = ? and visitid = ?";
				selectionArgs = new String[] { String.valueOf(commodityID),
						batch, PrefsSys.getVisitId() };
			} else {// 无有效期
				selection = "commdityid=? and visitid = ?";
				selectionArgs = new String[] { String.valueOf(commodityID),
						PrefsSys.getVisitId() };
			}
			try {
				cur = mSQLiteDatabase
						.query(true,
								"table_work_cardelivery_content",
								null, selection, selectionArgs, null, null,
								null, null);
			} catch (Exception e) {
				if (cur != null) {
					cur.close();
				}
			}
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					String bigText = cur
							.getString(cur
									.getColumnIndex("boxdeliverynum"));
					deliverBig += GpsUtils.strToInt(bigText);
					String smallText = cur
							.getString(cur
									.getColumnIndex("botdeliverynum"));
					deliverSmall += GpsUtils.strToInt(smallText);
				} while (cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}
		}
		
		// Returned goods count only when isstore is "1", and they add back to stock on both paths;
		// the return table also matches batch via productcode.
		if (batch != null && batch.length() > 0) {// 有有效期
			selection = "commodityid=? and isstore=? and productcode = ? and visitid = ?";
			selectionArgs = new String[] { String.valueOf(commodityID), "1",
					batch, PrefsSys.getVisitId() };
		} else {// 无有效期
			selection = "commodityid=? and isstore=? and visitid = ?";
			selectionArgs = new String[] { String.valueOf(commodityID), "1",
					PrefsSys.getVisitId() };
		}
		try {
			cur = mSQLiteDatabase.query(true,
					"table_work_backcommodity", null, selection,
					selectionArgs, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String bigText = cur
						.getString(cur
								.getColumnIndex("bignum"));
				returnStockBig += GpsUtils.strToInt(bigText);
				String smallText = cur
						.getString(cur
								.getColumnIndex("smallnum"));
				returnStockSmall += GpsUtils.strToInt(smallText);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		
		// bots is the unit ratio, the number of small units in one big unit. E.g. counted 3 big
		// and 2 small, ratio 12, sold 1 big and 5 small, no deliveries or returns: (3-1)*12+2-5 =
		// 21, giving {1, 9}.
		int bots = CommodityDB.getInstance().getCommodityDatailInfo(commodityID).getUnitRatio();
		int stock = (bigStockNum - saleBig - deliverBig + returnStockBig) * bots
				+ smallStockNum - saleSmall - deliverSmall + returnStockSmall;
		
		// A negative total or a ratio of 0 or less leaves the result at {0, 0}; this also prevents
		// division by zero.
		if(stock >= 0 && bots > 0){
			num[0] = stock/bots;
			num[1] = stock%bots;
		}
		
		return num;
	}
	
	/**
	 * Inserts one row per FormCarStock without clearing the table first, so each call appends.
	 * Each total small quantity is split by the ratio from getCommoditySum(...)[4]; e.g. 30 small
	 * at ratio 12 gives 2 big and 6 small. Those values are written as both book and counted
	 * quantities, so the counted stock starts equal to the book stock. That array element must
	 * hold parseable, non-zero integer text.
	 */
	public void saveQueryStockData(List<FormCarStock> CarStockList) {
		if (CarStockList != null) {			
			if (CarStockList.size() > 0) {
				// One ContentValues is reused, and each iteration sets every key again, so no
				// value from an earlier item reaches the next insert.
				ContentValues cv = new ContentValues();
				for(int i = 0; i < CarStockList.size(); i++){
					int commodityId = CarStockList.get(i).getId();
					int smallNum = CarStockList.get(i).getSmallNum();
					int unitRatio = Integer.parseInt(CommodityDB.getInstance().getCommoditySum(commodityId, 0)[4]);
					int bigNum = smallNum/unitRatio;
					smallNum = smallNum%unitRatio;
					
					cv.put(CarSaleStockColumns.TABLE_COMMODITYID, commodityId);
					cv.put(CarSaleStockColumns.TABLE_BATCH, CarStockList.get(i).getNo() == null ? "" : CarStockList.get(i).getNo());
					cv.put(CarSaleStockColumns.TABLE_DATE, CarStockList.get(i).getDate() == null ? "" : CarStockList.get(i).getDate());
					cv.put(CarSaleStockColumns.TABLE_BIGNUM, bigNum);
					cv.put(CarSaleStockColumns.TABLE_SMALLNUM, smallNum);
					cv.put(CarSaleStockColumns.TABLE_REAL_BIGNUM, bigNum);
					cv.put(CarSaleStockColumns.TABLE_REAL_SMALLNUM, smallNum);
					DBUtils.getInstance().AddData(cv,TABLE_WORK_CARSALESTOCK);	
				}
			}
		}
	}
	
	/**
	 * Returns an open cursor over rows matching condition and args, which the caller must close,
	 * e.g. by passing it to fillStockQueryData; exceptions from the query are not caught here.
	 */
	public Cursor getCursorCount(String condition, String[] args) {
		Cursor cur = null;
		cur = mSQLiteDatabase.query(true, TABLE_WORK_CARSALESTOCK, null, condition, args, null, null, null, null);
		if (cur != null) {
		} else {
			cur = null;
		}
		return cur;
	}
	
	/**
	 * Clears infos, copies commodity id, batch and the counted quantities (as strings) of every
	 * row, then closes cur, so the cursor cannot be reused afterwards. moveToFirst makes the
	 * starting position of the cursor irrelevant.
	 */
	public void fillStockQueryData(List<ContentValues> infos, Cursor cur) {
		infos.clear();		
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				ContentValues cv = new ContentValues();
				int id = cur.getInt(cur.getColumnIndex(CarSaleStockColumns.TABLE_COMMODITYID));
				String batch = cur.getString(cur.getColumnIndex(CarSaleStockColumns.TABLE_BATCH));
				String bigNum = cur.getString(cur.getColumnIndex(CarSaleStockColumns.TABLE_REAL_BIGNUM));
				String smallNum = cur.getString(cur.getColumnIndex(CarSaleStockColumns.TABLE_REAL_SMALLNUM));

				cv.put(CarSaleStockColumns.TABLE_COMMODITYID, id);
				cv.put(CarSaleStockColumns.TABLE_BATCH, batch);
				cv.put(CarSaleStockColumns.TABLE_REAL_BIGNUM, bigNum);
				cv.put(CarSaleStockColumns.TABLE_REAL_SMALLNUM, smallNum);
				infos.add(cv);					
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
	}

	// 获取某商品的总车存量，[0]为大箱，[1]为小箱
	public Integer[] getStoreNum(int commodityId) {
		// Unlike getCarStockNum, this sums the book columns, not the counted ones, over every row
		// for the id, and never carries small units into big; e.g. rows (2,5) and (1,9) give {3,
		// 14}.
		int bigNum = 0;
		int smallNum = 0;
		Integer[] result = new Integer[2];
		Cursor cur = mSQLiteDatabase.query(true, TABLE_WORK_CARSALESTOCK, null,
				CarSaleStockColumns.TABLE_COMMODITYID + "=?",
				new String[] { Integer.toString(commodityId) }, null, null,
				null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				bigNum = bigNum + cur.getInt(cur.getColumnIndex(CarSaleStockColumns.TABLE_BIGNUM));
				smallNum = smallNum + cur.getInt(cur.getColumnIndex(CarSaleStockColumns.TABLE_SMALLNUM));
			} while (cur.moveToNext());
		}
		result[0] = bigNum;
		result[1] = smallNum;
		if (cur != null) {
			cur.close();
		}
		return result;
	}	
	
	/**
	 * Builds one JSON object per row: bigNum and smallNum come from the counted columns, while
	 * bookBigNum and bookSmallNum come from the book columns. A JSONException on one row is
	 * printed and that row is left out while the rest continue; isupload is neither read nor
	 * changed.
	 */
	public JSONArray getCarStockUploadData() {
		JSONArray array = new JSONArray();
		Cursor cur = mSQLiteDatabase.query(true, TABLE_WORK_CARSALESTOCK, null, null,
				null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				int id = cur.getInt(cur.getColumnIndex(CarSaleStockColumns.TABLE_COMMODITYID));
				int bookBigNum = cur.getInt(cur.getColumnIndex(CarSaleStockColumns.TABLE_BIGNUM));
				int bookSmallNum = cur.getInt(cur.getColumnIndex(CarSaleStockColumns.TABLE_SMALLNUM));			
				int realBigNum = cur.getInt(cur.getColumnIndex(CarSaleStockColumns.TABLE_REAL_BIGNUM));
				int realSmallNum = cur.getInt(cur.getColumnIndex(CarSaleStockColumns.TABLE_REAL_SMALLNUM));		
				String date = cur.getString(cur.getColumnIndex(CarSaleStockColumns.TABLE_DATE));		
				// A null date or batch is sent as "", so the JSON always carries both keys as
				// strings.
				if(date == null || date.length() == 0){
					date = "";
				}
				String no = cur.getString(cur.getColumnIndex(CarSaleStockColumns.TABLE_BATCH));	
				if(no == null || no.length() == 0){
					no = "";
				}
				JSONObject formobj = new JSONObject();
				try {
					formobj.put("id", id);
					formobj.put("bigNum", realBigNum);
					formobj.put("smallNum", realSmallNum);
					formobj.put("bookBigNum", bookBigNum);
					formobj.put("bookSmallNum", bookSmallNum);					
					formobj.put("no", no);				
					formobj.put("date", date);
					array.put(formobj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return array;
	}
}
