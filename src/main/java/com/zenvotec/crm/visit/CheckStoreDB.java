/*
 * Keeps the per-visit stock-check rows for commodities in a shop: it saves, deletes and reads
 * them, and reports batches that are close to or past their shelf life. Every save is an upsert.
 * The key is the commodity and visit, plus the production date or batch code when the commodity
 * tracks batches. Almost every query and write is scoped to the visit id from PrefsSys. The
 * exceptions are saveCheckStoreData1(ContentValues), which inserts whatever cv holds, and
 * saveCheckStoreRec, which writes the form's visit id. All methods run on the singleton's
 * inherited mSQLiteDatabase. CommodityDB's hasTerm flag decides which fields are required and
 * which key matches an existing row.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.RouteLastVisitDB;
import com.zenvotec.crm.visit.todaycheck.FormCommodityRec;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Table manager for table_work_checkstore, used through the getInstance singleton so that every
 * caller shares one mSQLiteDatabase.
 */
public class CheckStoreDB extends DBTableManager {
	public static final String TABLE_WORK_CHECKSTORE = "table_work_checkstore";
	
	/**
	 * Quantities and prices are stored as TEXT, so callers compare them by string length rather
	 * than by numeric value; sortid has a column default of 0.
	 */
	public static final String CREATE_TABLE_WORK_CHECKSTORE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_WORK_CHECKSTORE+" ("
			+MsgCheckStoreColumns._ID + " INTEGER PRIMARY KEY,"
			+MsgCheckStoreColumns.TABLE_VISITID + " TEXT,"
			+MsgCheckStoreColumns.TABLE_SHOPID + " INTEGER,"
			+MsgCheckStoreColumns.TABLE_COMMODITYID + " INTEGER,"
			+MsgCheckStoreColumns.TABLE_BIGNUM + " TEXT,"
			+MsgCheckStoreColumns.TABLE_SMALLNUM + " TEXT,"
			+MsgCheckStoreColumns.TABLE_CODE + " TEXT,"
			+MsgCheckStoreColumns.TABLE_BIGPRICE + " TEXT,"
			+MsgCheckStoreColumns.TABLE_SMALLPRICE + " TEXT,"
			+MsgCheckStoreColumns.TABLE_PRODUCT_DATE + " TEXT,"
			+MsgCheckStoreColumns.TABLE_SORTID + " INTEGER default 0,"
			+MsgCheckStoreColumns.TABLE_ISPROMOTION + " INTEGER,"
			+MsgCheckStoreColumns.TABLE_MATERIAL + " TEXT,"
			+ MsgCheckStoreColumns.TABLE_PROMOTIONMODE+" INTEGER )";
	
	/**
	 * Parallel lists that getInfo fills together: the same index in each list describes one stored
	 * batch row. It is an inner, non-static class, so it can only be built through a CheckStoreDB
	 * instance.
	 */
	public class StorageLifeProductInfo {
		public List<String> mCommodityName;
		public List<String> mTerm;
		public List<String> mProduceDate;
		public List<String> mStorageBigNum;
		public List<String> mStorageSmallNum;
		public List<Integer> mCommodityId;
		public List<Boolean> mIsOverDate;
		
		public StorageLifeProductInfo() {
			mCommodityName = new ArrayList<String>();
			mTerm = new ArrayList<String>();
			mProduceDate = new ArrayList<String>();
			mStorageBigNum = new ArrayList<String>();
			mStorageSmallNum = new ArrayList<String>();
			mCommodityId   = new ArrayList<Integer>();
			mIsOverDate    = new ArrayList<Boolean>();
		}
	}

	/**
	 * Column names for the table; BaseColumns supplies _ID, which the CREATE statement makes the
	 * integer primary key.
	 */
	public static interface MsgCheckStoreColumns extends BaseColumns {
		public static final String TABLE_VISITID = "visitid";
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_COMMODITYID = "commodityid";
		public static final String TABLE_CODE = "productcode";
		public static final String TABLE_BIGNUM = "stock_bignum";
		public static final String TABLE_SMALLNUM = "stock_smallnum";
		public static final String TABLE_BIGPRICE = "stock_bigprice";
		public static final String TABLE_SMALLPRICE = "stock_smallprice";
		public static final String TABLE_PRODUCT_DATE = "productdate";//生产日期
		public static final String TABLE_SORTID = "sortid";
		public static final String TABLE_ISPROMOTION = "ispromotion";
		public static final String TABLE_PROMOTIONMODE = "promotion_mode";
		public static final String TABLE_MATERIAL = "materail";
	}

	/**
	 * Created on the first getInstance call and reset to null by clearInstance.
	 */
	private static CheckStoreDB mInstance = null;

	public static CheckStoreDB getInstance() {
		if (mInstance == null)
			mInstance = new CheckStoreDB();
		return mInstance;
	}

	/**
	 * Drops the shared database reference and the singleton, so the next getInstance builds a
	 * fresh manager and any database setup has to happen again.
	 */
	public void clearInstance() {
		if (mInstance != null) {
			if (mInstance.mSQLiteDatabase != null) {
				mInstance.mSQLiteDatabase = null;
			}
			mInstance = null;
		}
	}

	/**
	 * inputType 为0或1时按生产日期匹配已有记录，否则按批号匹配
	 */
	public void saveCheckStoreData(ContentValues cv, int inputType,
			int childPosition) {
		// cv must carry commodityid, because it is unboxed to int here; the commodity's hasTerm
		// flag then decides every later branch.
		int commodityId = cv.getAsInteger(MsgCheckStoreColumns.TABLE_COMMODITYID);
		int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(commodityId).getHasTerm();
		String code = "";
		String productDate = "";

		// 有批号时批号为必输，没有批号时可以为空
		if (hasTerm == 1) {
			// For a batch-tracked commodity (hasTerm 1), a missing or empty batch code means
			// nothing is written and the method returns silently.
			code = cv.getAsString(MsgCheckStoreColumns.TABLE_CODE);
			if (code == null || code.length() == 0)
				return;
			// The production date is required in the same way; both checks run before anything
			// touches the database.
			productDate = cv.getAsString(MsgCheckStoreColumns.TABLE_PRODUCT_DATE);
			if (productDate == null || productDate.length() == 0)
				return;
		}
		String bigNum = cv.getAsString(MsgCheckStoreColumns.TABLE_BIGNUM);
		String smallNum = cv.getAsString(MsgCheckStoreColumns.TABLE_SMALLNUM);

		// A row is only written when at least one quantity is non-empty. If both are empty,
		// nothing happens and any earlier row stays; removal goes through deleteCheckStoreData.
		if ((bigNum != null && bigNum.length() != 0)
				|| (smallNum != null && smallNum.length() != 0)) {
			String bigPrice = "";
			String smallPrice = "";

			// Both price keys must be present as strings, possibly empty, because their lengths
			// are read below.
			bigPrice = cv.getAsString(MsgCheckStoreColumns.TABLE_BIGPRICE);
			smallPrice = cv.getAsString(MsgCheckStoreColumns.TABLE_SMALLPRICE);
			if (hasTerm == 1) {
				//同一商品单价相同：首项更新该商品所有记录的单价，其余项沿用已存单价
				if(0 == childPosition) {
					// One price per commodity per visit: child 0 rewrites the price columns of
					// every stored row for this commodity before its own upsert. For example, with
					// two stored batches of commodity 12, saving child 0 with big price 3.5 sets
					// the big price of both rows to the normalised 3.5.
					ContentValues price = new ContentValues();
					price.put(MsgCheckStoreColumns.TABLE_BIGPRICE, bigPrice.length()==0 ? "" : GpsUtils.longToPriceStr(GpsUtils.priceStrToLong(bigPrice)));
					price.put(MsgCheckStoreColumns.TABLE_SMALLPRICE,
							smallPrice.length()==0 ? "" :GpsUtils.longToPriceStr(GpsUtils.priceStrToLong(smallPrice)));
					mSQLiteDatabase.update(TABLE_WORK_CHECKSTORE,price , MsgCheckStoreColumns.TABLE_COMMODITYID + "="+commodityId + " and "+MsgCheckStoreColumns.TABLE_VISITID + " = ?",new String[]{PrefsSys.getVisitId()});
				}else{
					// Any child after the first ignores the prices typed in cv. It takes the
					// prices of the first stored row for this commodity instead, or empty strings
					// if none is stored yet.
					String[] saveprice = getPrice(commodityId);
					bigPrice = saveprice[0];
					smallPrice = saveprice[1];
				}
			}

			// The row is rebuilt from scratch rather than passing cv on, so only these columns are
			// written. For a commodity without batches, code and productdate are stored as empty
			// strings.
			ContentValues resultCv = new ContentValues();
			resultCv.put(MsgCheckStoreColumns.TABLE_CODE, code);
			resultCv.put(MsgCheckStoreColumns.TABLE_PRODUCT_DATE, productDate);
			resultCv.put(MsgCheckStoreColumns.TABLE_BIGNUM, bigNum);
			resultCv.put(MsgCheckStoreColumns.TABLE_SMALLNUM, smallNum);
			resultCv.put(MsgCheckStoreColumns.TABLE_COMMODITYID, commodityId);
			// An empty price stays empty. Any other price is round-tripped through priceStrToLong
			// and longToPriceStr, so stored prices share one string format.
			resultCv.put(MsgCheckStoreColumns.TABLE_BIGPRICE, bigPrice.length()==0 ? "" : GpsUtils.longToPriceStr(GpsUtils.priceStrToLong(bigPrice)));
			resultCv.put(MsgCheckStoreColumns.TABLE_SMALLPRICE, smallPrice.length()==0 ? "" : GpsUtils.longToPriceStr(GpsUtils.priceStrToLong(smallPrice)));
			// The visit id always comes from PrefsSys, never from cv, so rows belong to the
			// current visit.
			resultCv.put(MsgCheckStoreColumns.TABLE_VISITID, PrefsSys.getVisitId());
			resultCv.put(MsgCheckStoreColumns.TABLE_SHOPID,cv.getAsInteger(MsgCheckStoreColumns.TABLE_SHOPID));
			if (hasTerm == 1) {
				// inputType 0 or 1 matches an existing row by production date; any other value
				// matches by batch code. For example, with inputType 2 and code A1 already stored,
				// the A1 row is overwritten even if its date changed.
				switch (inputType) {
				case 0:
				case 1:
					// The existence check and the update use the same three conditions, so the
					// update changes every row that matched, not just one.
					if (DBUtils.getInstance().isExistbyIdAnd2Str(
							TABLE_WORK_CHECKSTORE,
							MsgCheckStoreColumns.TABLE_COMMODITYID, commodityId,
							MsgCheckStoreColumns.TABLE_PRODUCT_DATE,
							productDate,MsgCheckStoreColumns.TABLE_VISITID,PrefsSys.getVisitId())) {
						mSQLiteDatabase.update(TABLE_WORK_CHECKSTORE,
								resultCv,
								MsgCheckStoreColumns.TABLE_COMMODITYID
										+ "=? and "
										+ MsgCheckStoreColumns.TABLE_PRODUCT_DATE
										+ " = ? and "+MsgCheckStoreColumns.TABLE_VISITID + " = ?", new String[] {
										Integer.toString(commodityId),
										productDate,PrefsSys.getVisitId()});
					} else {
						DBUtils.getInstance().AddData(resultCv,
								TABLE_WORK_CHECKSTORE);
					}
					break;
				default:
					if (DBUtils.getInstance().isExistbyIdAnd2Str(
							TABLE_WORK_CHECKSTORE,
							MsgCheckStoreColumns.TABLE_COMMODITYID, commodityId,
							MsgCheckStoreColumns.TABLE_CODE,
							code,MsgCheckStoreColumns.TABLE_VISITID,PrefsSys.getVisitId())) {
						mSQLiteDatabase.update(TABLE_WORK_CHECKSTORE,
								resultCv,
								MsgCheckStoreColumns.TABLE_COMMODITYID
										+ "=? and "
										+ MsgCheckStoreColumns.TABLE_CODE
										+ " = ? and "+MsgCheckStoreColumns.TABLE_VISITID + " = ?", new String[] {
										Integer.toString(commodityId), code,PrefsSys.getVisitId()});
					} else {
						DBUtils.getInstance().AddData(resultCv,
								TABLE_WORK_CHECKSTORE);
					}
					break;
				}
			} else {
				// Without batches, the key is only commodity plus visit, so this upsert keeps at
				// most one row per commodity in the visit.
				if(DBUtils.getInstance().isExistbyIdAndStr(TABLE_WORK_CHECKSTORE, MsgCheckStoreColumns.TABLE_COMMODITYID, commodityId,MsgCheckStoreColumns.TABLE_VISITID,PrefsSys.getVisitId())){
					mSQLiteDatabase.update(TABLE_WORK_CHECKSTORE, resultCv, MsgCheckStoreColumns.TABLE_COMMODITYID
							+ "=? and "+MsgCheckStoreColumns.TABLE_VISITID + " = ?", new String[] { Integer.toString(commodityId),PrefsSys.getVisitId() });
				} else {
					DBUtils.getInstance().AddData(resultCv, TABLE_WORK_CHECKSTORE);
				}
			}
		}

	}
	
	//保存提案商品的库存检查数据，不处理单价的统一更新
	//比之 saveCheckStoreData 多了 sortid ispromotion promotion_mode materail
	public void saveCheckStoreData1(ContentValues cv, int inputType,
			int childPosition) {
		// Same validation and upsert keys as saveCheckStoreData, but childPosition is not read, so
		// there is no per-commodity price syncing. The written row also carries sortid,
		// ispromotion, promotion_mode and materail taken from cv.
		int commodityId = cv.getAsInteger(MsgCheckStoreColumns.TABLE_COMMODITYID);
		int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(commodityId).getHasTerm();
		String code = "";
		String productDate = "";
		// 有批号时批号为必输，没有批号时可以为空
		if (hasTerm == 1) {
			code = cv.getAsString(MsgCheckStoreColumns.TABLE_CODE);
			if (code == null || code.length() == 0)
				return;
			productDate = cv.getAsString(MsgCheckStoreColumns.TABLE_PRODUCT_DATE);
			if (productDate == null || productDate.length() == 0)
				return;
		}
		String bigNum = cv.getAsString(MsgCheckStoreColumns.TABLE_BIGNUM);
		String smallNum = cv.getAsString(MsgCheckStoreColumns.TABLE_SMALLNUM);

		if ((bigNum != null && bigNum.length() != 0)
				|| (smallNum != null && smallNum.length() != 0)) {
			String bigPrice = "";
			String smallPrice = "";
			bigPrice = cv.getAsString(MsgCheckStoreColumns.TABLE_BIGPRICE);
			smallPrice = cv.getAsString(MsgCheckStoreColumns.TABLE_SMALLPRICE);
			ContentValues resultCv = new ContentValues();
			resultCv.put(MsgCheckStoreColumns.TABLE_CODE, code);
			resultCv.put(MsgCheckStoreColumns.TABLE_PRODUCT_DATE, productDate);
			resultCv.put(MsgCheckStoreColumns.TABLE_BIGNUM, bigNum);
			resultCv.put(MsgCheckStoreColumns.TABLE_SMALLNUM, smallNum);
			resultCv.put(MsgCheckStoreColumns.TABLE_COMMODITYID, commodityId);
			resultCv.put(MsgCheckStoreColumns.TABLE_BIGPRICE, bigPrice.length()==0 ? "" : GpsUtils.longToPriceStr(GpsUtils.priceStrToLong(bigPrice)));
			resultCv.put(MsgCheckStoreColumns.TABLE_SMALLPRICE, smallPrice.length()==0 ? "" : GpsUtils.longToPriceStr(GpsUtils.priceStrToLong(smallPrice)));
			resultCv.put(MsgCheckStoreColumns.TABLE_VISITID, PrefsSys.getVisitId());
			resultCv.put(MsgCheckStoreColumns.TABLE_SHOPID,cv.getAsInteger(MsgCheckStoreColumns.TABLE_SHOPID));
			//排序、选中提案、提案模式和素材四项
			resultCv.put(MsgCheckStoreColumns.TABLE_SORTID,cv.getAsInteger(MsgCheckStoreColumns.TABLE_SORTID));
			resultCv.put(MsgCheckStoreColumns.TABLE_ISPROMOTION,cv.getAsInteger(MsgCheckStoreColumns.TABLE_ISPROMOTION));
			resultCv.put(MsgCheckStoreColumns.TABLE_PROMOTIONMODE,cv.getAsInteger(MsgCheckStoreColumns.TABLE_PROMOTIONMODE));
			resultCv.put(MsgCheckStoreColumns.TABLE_MATERIAL,cv.getAsString(MsgCheckStoreColumns.TABLE_MATERIAL));
			if (hasTerm == 1) {
				switch (inputType) {
				case 0:
				case 1:
					if (DBUtils.getInstance().isExistbyIdAnd2Str(
							TABLE_WORK_CHECKSTORE,
							MsgCheckStoreColumns.TABLE_COMMODITYID, commodityId,
							MsgCheckStoreColumns.TABLE_PRODUCT_DATE,
							productDate,MsgCheckStoreColumns.TABLE_VISITID,PrefsSys.getVisitId())) {
						mSQLiteDatabase.update(TABLE_WORK_CHECKSTORE,
								resultCv,
								MsgCheckStoreColumns.TABLE_COMMODITYID
								+ "=? and "
								+ MsgCheckStoreColumns.TABLE_PRODUCT_DATE
								+ " = ? and "+MsgCheckStoreColumns.TABLE_VISITID + " = ?", new String[] {
										Integer.toString(commodityId),
										productDate,PrefsSys.getVisitId()});
					} else {
						DBUtils.getInstance().AddData(resultCv,
								TABLE_WORK_CHECKSTORE);
					}
					break;
				default:
					if (DBUtils.getInstance().isExistbyIdAnd2Str(
							TABLE_WORK_CHECKSTORE,
							MsgCheckStoreColumns.TABLE_COMMODITYID, commodityId,
							MsgCheckStoreColumns.TABLE_CODE,
							code,MsgCheckStoreColumns.TABLE_VISITID,PrefsSys.getVisitId())) {
						mSQLiteDatabase.update(TABLE_WORK_CHECKSTORE,
								resultCv,
								MsgCheckStoreColumns.TABLE_COMMODITYID
								+ "=? and "
								+ MsgCheckStoreColumns.TABLE_CODE
								+ " = ? and "+MsgCheckStoreColumns.TABLE_VISITID + " = ?", new String[] {
										Integer.toString(commodityId), code,PrefsSys.getVisitId()});
					} else {
						DBUtils.getInstance().AddData(resultCv,
								TABLE_WORK_CHECKSTORE);
					}
					break;
				}
			} else {
				if(DBUtils.getInstance().isExistbyIdAndStr(TABLE_WORK_CHECKSTORE, MsgCheckStoreColumns.TABLE_COMMODITYID, commodityId,MsgCheckStoreColumns.TABLE_VISITID,PrefsSys.getVisitId())){
					mSQLiteDatabase.update(TABLE_WORK_CHECKSTORE, resultCv, MsgCheckStoreColumns.TABLE_COMMODITYID
							+ "=? and "+MsgCheckStoreColumns.TABLE_VISITID + " = ?", new String[] { Integer.toString(commodityId),PrefsSys.getVisitId() });
				} else {
					DBUtils.getInstance().AddData(resultCv, TABLE_WORK_CHECKSTORE);
				}
			}
		}
	}

	//直接将检查数据插入表中
	public void saveCheckStoreData1(ContentValues cv) {
		// Inserts unconditionally, with no existence check and no hasTerm validation. Calling it
		// twice with the same data therefore stores two rows. cv's price entries are replaced in
		// place, so the caller sees the normalised prices afterwards.
		String bigPrice = "";
		String smallPrice = "";

		bigPrice = cv.getAsString(MsgCheckStoreColumns.TABLE_BIGPRICE);
		smallPrice = cv.getAsString(MsgCheckStoreColumns.TABLE_SMALLPRICE);
		cv.put(MsgCheckStoreColumns.TABLE_BIGPRICE, bigPrice.length()==0 ? "" : GpsUtils.longToPriceStr(GpsUtils.priceStrToLong(bigPrice)));
		cv.put(MsgCheckStoreColumns.TABLE_SMALLPRICE,smallPrice.length()==0 ? "" : GpsUtils.longToPriceStr(GpsUtils.priceStrToLong(smallPrice)));
		DBUtils.getInstance().AddData(cv,TABLE_WORK_CHECKSTORE);
	}
	
	//保存库存检查项，已存在则更新
	public void saveCheckStoreRec(FormCommodityRec form) {
		// The upsert key is all four of visit, commodity, batch code and production date, so
		// changing either the code or the date creates a new row instead of updating the old one.
		ContentValues cv = new ContentValues();
		cv.put(MsgCheckStoreColumns.TABLE_VISITID, form.getVisitId());
		cv.put(MsgCheckStoreColumns.TABLE_SHOPID, form.getShopId());
		cv.put(MsgCheckStoreColumns.TABLE_COMMODITYID, form.getId());
		cv.put(MsgCheckStoreColumns.TABLE_PRODUCT_DATE, form.getDate());
		cv.put(MsgCheckStoreColumns.TABLE_CODE, form.getNo());
		cv.put(MsgCheckStoreColumns.TABLE_BIGNUM, form.getBigNum());
		cv.put(MsgCheckStoreColumns.TABLE_SMALLNUM, form.getSmallNum());
		cv.put(MsgCheckStoreColumns.TABLE_BIGPRICE, form.getBigPrice());
		cv.put(MsgCheckStoreColumns.TABLE_SMALLPRICE, form.getSmallPrice());
		
		String where = MsgCheckStoreColumns.TABLE_VISITID + " =? " 
							+ " and "+ MsgCheckStoreColumns.TABLE_COMMODITYID + " =? "
							+ " and "+ MsgCheckStoreColumns.TABLE_CODE + " =? "
							+ " and "+ MsgCheckStoreColumns.TABLE_PRODUCT_DATE + " =? ";
		// The match uses the PrefsSys visit id, while the written row takes its visit id from
		// form.getVisitId().
		String whereParam[] = {PrefsSys.getVisitId(),Integer.toString(form.getId()),form.getNo(),form.getDate()};
		
		if(DBUtils.getInstance().isExistbyCondition(TABLE_WORK_CHECKSTORE,where,whereParam)){
			mSQLiteDatabase.update(TABLE_WORK_CHECKSTORE,cv,where,whereParam);
		}else{
			DBUtils.getInstance().AddData(cv,TABLE_WORK_CHECKSTORE);
		}
	}
	
	public void deleteCheckStoreData(ContentValues cv) {
		if(cv==null)
			return;
		// cv must contain commodityid. For a batch-tracked commodity it must also contain string
		// code and productdate, because code's length is read.
		int commodityId = cv.getAsInteger(MsgCheckStoreColumns.TABLE_COMMODITYID);
		int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(commodityId).getHasTerm();
		if (hasTerm==1) {
			String code = cv.getAsString(MsgCheckStoreColumns.TABLE_CODE);
			String productDate = cv.getAsString(MsgCheckStoreColumns.TABLE_PRODUCT_DATE);
			// A non-empty code deletes the rows of that code; otherwise the production date is
			// used. For example, code "" with date 2024-01-05 passes the date as the condition.
			if(code.length()>0){
				DBUtils.getInstance().DeleteDataByCondition(TABLE_WORK_CHECKSTORE, MsgCheckStoreColumns.TABLE_COMMODITYID,commodityId,MsgCheckStoreColumns.TABLE_VISITID,PrefsSys.getVisitId() 
						,MsgCheckStoreColumns.TABLE_CODE,code);
			}else {
				DBUtils.getInstance().DeleteDataByCondition(TABLE_WORK_CHECKSTORE, MsgCheckStoreColumns.TABLE_COMMODITYID,commodityId,MsgCheckStoreColumns.TABLE_VISITID,PrefsSys.getVisitId() 
						,MsgCheckStoreColumns.TABLE_PRODUCT_DATE,productDate);
			}
		} else {
			// For a commodity without batches, commodity plus visit identify all of its rows in
			// this visit.
			DBUtils.getInstance().DeleteDataByCondition(TABLE_WORK_CHECKSTORE, MsgCheckStoreColumns.TABLE_COMMODITYID,commodityId,MsgCheckStoreColumns.TABLE_VISITID,PrefsSys.getVisitId());
		}
	}
	
	//删除提案中 对应品牌提案的商品
	public void deleteCheckStoreData1(int brandId)
	{
		// sortid serves as the proposal group key here: every row of the current visit whose
		// sortid equals brandId is passed for deletion.
		DBUtils.getInstance().DeleteDataByCondition(TABLE_WORK_CHECKSTORE, MsgCheckStoreColumns.TABLE_SORTID,brandId,MsgCheckStoreColumns.TABLE_VISITID,PrefsSys.getVisitId());
	}
	
	/**
	 * Reads the rows of one commodity in the current visit and stores them in mSecondNameMap under
	 * groupPosition, replacing any list already there. shopId is not part of the query; it is only
	 * used for the placeholder row.
	 */
	public void getCheckStoreData(
			HashMap<Integer, List<ContentValues>> mSecondNameMap, int groupPosition, int id,int shopId) {
		Cursor cur = null;
		boolean needClose = false;
		List<ContentValues> listArray = new ArrayList<ContentValues>();

		try {
			// The selection includes _id, which is unique, so every row is distinct and the
			// distinct flag removes nothing.
			cur = mSQLiteDatabase.query(true, TABLE_WORK_CHECKSTORE, null,
					MsgCheckStoreColumns.TABLE_COMMODITYID + "=? and "+MsgCheckStoreColumns.TABLE_VISITID+"=?", new String[] { Integer.toString(id),PrefsSys.getVisitId() }, null, null,
					null, null);
		} catch (Exception e) {
			if (needClose)
				cur.close();
		}

		// With no stored rows, the list still gets one blank entry. Its code, date and quantities
		// are empty, its proposal fields are 0 and materail is absent. The prices are prefilled
		// from the previous visit through RouteLastVisitDB, whose array is read at indexes 0 and
		// 1.
		if (cur == null || cur.getCount() <= 0) {
			ContentValues childValues = new ContentValues();
			childValues.put(MsgCheckStoreColumns.TABLE_COMMODITYID, id);
			childValues.put(MsgCheckStoreColumns.TABLE_SHOPID, shopId);
			childValues.put(MsgCheckStoreColumns.TABLE_CODE, "");
			childValues.put(MsgCheckStoreColumns.TABLE_PRODUCT_DATE, "");
			childValues.put(MsgCheckStoreColumns.TABLE_BIGNUM, "");
			childValues.put(MsgCheckStoreColumns.TABLE_SMALLNUM, "");
			childValues.put(MsgCheckStoreColumns.TABLE_SORTID, 0);
			childValues.put(MsgCheckStoreColumns.TABLE_ISPROMOTION, 0);
			childValues.put(MsgCheckStoreColumns.TABLE_PROMOTIONMODE, 0);
			String priceStr[] = RouteLastVisitDB.getInstance().getLastCommodityPrice(shopId, id);
			childValues.put(MsgCheckStoreColumns.TABLE_BIGPRICE, priceStr[0]);
			childValues.put(MsgCheckStoreColumns.TABLE_SMALLPRICE,priceStr[1]);
			listArray.add(childValues);
		} else {
			cur.moveToFirst();

			do {
				ContentValues childValues = new ContentValues();

				// The commodity id comes from the parameter, which equals the stored value because
				// the query filters on it.
				childValues.put(MsgCheckStoreColumns.TABLE_COMMODITYID, id);
				childValues.put(MsgCheckStoreColumns.TABLE_SHOPID,
						cur.getInt(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_SHOPID)));
				childValues.put(MsgCheckStoreColumns.TABLE_CODE,
						cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_CODE)));
				childValues.put(
						MsgCheckStoreColumns.TABLE_PRODUCT_DATE,
						cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_PRODUCT_DATE)));
				childValues.put(
						MsgCheckStoreColumns.TABLE_BIGNUM,
						cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_BIGNUM)));
				childValues.put(
						MsgCheckStoreColumns.TABLE_SMALLNUM,
						cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_SMALLNUM)));
				childValues.put(
						MsgCheckStoreColumns.TABLE_BIGPRICE,
						cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_BIGPRICE)));
				childValues.put(
						MsgCheckStoreColumns.TABLE_SMALLPRICE,
						cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_SMALLPRICE)));
				childValues.put(
						MsgCheckStoreColumns.TABLE_SORTID,
						cur.getInt(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_SORTID)));
				childValues.put(
						MsgCheckStoreColumns.TABLE_ISPROMOTION,
						cur.getInt(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_ISPROMOTION)));
				childValues.put(
						MsgCheckStoreColumns.TABLE_PROMOTIONMODE,
						cur.getInt(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_PROMOTIONMODE)));
				childValues.put(
						MsgCheckStoreColumns.TABLE_MATERIAL,
						cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_MATERIAL)));
				listArray.add(childValues);
			} while (cur.moveToNext());
		}
		// The cursor is closed on both branches before the list is published to the map.
		if (cur != null)
			cur.close();

		mSecondNameMap.put(groupPosition, listArray);
	}
	
	/**
	 * Same query, placeholder rule and row copying as getCheckStoreData, but the list is returned
	 * instead of being put into a map.
	 */
	public List<ContentValues> getCheckStoreInfo(int id,int shopId) {
		Cursor cur = null;
		boolean needClose = false;
		List<ContentValues> listArray = new ArrayList<ContentValues>();

		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_CHECKSTORE, null,
					MsgCheckStoreColumns.TABLE_COMMODITYID + "=? and "+MsgCheckStoreColumns.TABLE_VISITID+"=?", new String[] { Integer.toString(id),PrefsSys.getVisitId() }, null, null,
					null, null);
		} catch (Exception e) {
			if (needClose)
				cur.close();
		}

		if (cur == null || cur.getCount() <= 0) {
			ContentValues childValues = new ContentValues();
			childValues.put(MsgCheckStoreColumns.TABLE_COMMODITYID, id);
			childValues.put(MsgCheckStoreColumns.TABLE_SHOPID, shopId);
			childValues.put(MsgCheckStoreColumns.TABLE_CODE, "");
			childValues.put(MsgCheckStoreColumns.TABLE_PRODUCT_DATE, "");
			childValues.put(MsgCheckStoreColumns.TABLE_BIGNUM, "");
			childValues.put(MsgCheckStoreColumns.TABLE_SMALLNUM, "");
			childValues.put(MsgCheckStoreColumns.TABLE_SORTID, 0);
			childValues.put(MsgCheckStoreColumns.TABLE_ISPROMOTION, 0);
			childValues.put(MsgCheckStoreColumns.TABLE_PROMOTIONMODE, 0);
			String priceStr[] = RouteLastVisitDB.getInstance().getLastCommodityPrice(shopId, id);
			childValues.put(MsgCheckStoreColumns.TABLE_BIGPRICE, priceStr[0]);
			childValues.put(MsgCheckStoreColumns.TABLE_SMALLPRICE,priceStr[1]);
			listArray.add(childValues);
		} else {
			cur.moveToFirst();

			do {
				ContentValues childValues = new ContentValues();

				childValues.put(MsgCheckStoreColumns.TABLE_COMMODITYID, id);
				childValues.put(MsgCheckStoreColumns.TABLE_SHOPID,
						cur.getInt(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_SHOPID)));
				childValues.put(MsgCheckStoreColumns.TABLE_CODE,
						cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_CODE)));
				childValues.put(
						MsgCheckStoreColumns.TABLE_PRODUCT_DATE,
						cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_PRODUCT_DATE)));
				childValues.put(
						MsgCheckStoreColumns.TABLE_BIGNUM,
						cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_BIGNUM)));
				childValues.put(
						MsgCheckStoreColumns.TABLE_SMALLNUM,
						cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_SMALLNUM)));
				childValues.put(
						MsgCheckStoreColumns.TABLE_BIGPRICE,
						cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_BIGPRICE)));
				childValues.put(
						MsgCheckStoreColumns.TABLE_SMALLPRICE,
						cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_SMALLPRICE)));
				childValues.put(
						MsgCheckStoreColumns.TABLE_SORTID,
						cur.getInt(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_SORTID)));
				childValues.put(
						MsgCheckStoreColumns.TABLE_ISPROMOTION,
						cur.getInt(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_ISPROMOTION)));
				childValues.put(
						MsgCheckStoreColumns.TABLE_PROMOTIONMODE,
						cur.getInt(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_PROMOTIONMODE)));
				childValues.put(
						MsgCheckStoreColumns.TABLE_MATERIAL,
						cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_MATERIAL)));
				listArray.add(childValues);
			} while (cur.moveToNext());
		}
		if (cur != null)
			cur.close();

		return listArray;
	}
	
	/**
	 * True as soon as any row exists for this commodity in the current visit, whether or not its
	 * quantities are filled in.
	 */
	public boolean isCommodityHasStore(int id) {
		Cursor cur = null;
		boolean needClose = false;
		boolean result = false;

		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_CHECKSTORE, null,
					MsgCheckStoreColumns.TABLE_COMMODITYID + "=? and "+MsgCheckStoreColumns.TABLE_VISITID+"=?", new String[] { Integer.toString(id),PrefsSys.getVisitId() }, null, null,
					null, null);
		} catch (Exception e) {
			if (needClose)
				cur.close();
		}

		if (null != cur) {
			if(cur.getCount() > 0 )
				result = true;
			cur.close();
		}
		return result;
	}	
	/**
	 * Appends to both lists without clearing them first, one entry per row of the current visit
	 * whose sortid matches, and returns how many rows were read (0 when none). mContextData gets
	 * display cells; mSaveData gets only the id, code and the four proposal fields, not quantities
	 * or prices.
	 */
	public int fillCheckStoreData(List<ContentValues> mSaveData,
			 ArrayList<ArrayList<String>> mContextData,boolean hasTerm, boolean isOrder,int sortId){
		Cursor cur = null;
		boolean needClose = false;
		int totalNum = 0;
		
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_CHECKSTORE, null, MsgCheckStoreColumns.TABLE_VISITID+"=? and "+MsgCheckStoreColumns.TABLE_SORTID+"=?",new String[]{PrefsSys.getVisitId(),Integer.toString(sortId)}, null, null, null, null);
		} catch (Exception e) {
			if (needClose)
				cur.close();
		}

		if (cur != null  && cur.getCount()>0) {
			totalNum = cur.getCount();
			cur.moveToFirst();
			do {
				ContentValues cv = new ContentValues();//要保存的数据
				ArrayList<String> data = new ArrayList<String>();//显示表格数据
				int id = cur.getInt(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_COMMODITYID));
				// The display name is the two returned parts joined, indexes 0 then 1.
				String str[] = CommodityDB.getInstance().getCommodityNameScale(id);
				String name = str[0] + str[1];
				data.add(name);
				String code = "";
				// The code column is added only when hasTerm is set, so the number of cells per
				// display row depends on that flag.
				if (hasTerm) {
					code = cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_CODE));
					data.add(code);
				}
				String bigNum = cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_BIGNUM));
				String smallNum = cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_SMALLNUM));
				// A single unit means only the big quantity is shown. With two units, index 0
				// labels the big quantity and index 1 the small one.
				String units[] = CommodityDB.getInstance().getUnitsByCommodityID(id);
				if(units.length==1){
					data.add(bigNum+units[0]);
				}
				else{
					// For example, with units box and bottle, big 2 and small empty give "2box",
					// big empty and small 3 give "3bottle", and both give "2box\n3bottle". If both
					// are empty, only "bottle" is shown.
					if(bigNum.length()==0){
						data.add(smallNum+units[1]);
					}else if(smallNum.length()==0){
						data.add(bigNum+units[0]);
					}else{
						data.add(bigNum+units[0]+"\n"+smallNum+units[1]);
					}
				}	
				
				//订单无录入价格
				if (!isOrder) {
					// Price cells follow the same unit rules, with the visit_singleprice string
					// placed between each price and its unit.
					String bigPrice = cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_BIGPRICE));
					String smallPrice = cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_SMALLPRICE));
					if(units.length==1){
						data.add(bigPrice+CrmApplication.getApp().getResources().getString(R.string.visit_singleprice)+units[0]);
					}
					else{
						if(bigPrice.length()==0){
							data.add(smallPrice+CrmApplication.getApp().getResources().getString(R.string.visit_singleprice)+units[1]);
						}else if(smallPrice.length()==0){
							data.add(bigPrice+CrmApplication.getApp().getResources().getString(R.string.visit_singleprice)+units[0]);
						}else{
							data.add(bigPrice+CrmApplication.getApp().getResources().getString(R.string.visit_singleprice)+units[0]+"\n"+smallPrice+CrmApplication.getApp().getResources().getString(R.string.visit_singleprice)+units[1]);
						}
					}
				}
				
				// code is empty when hasTerm is false, even if the row stores a batch code.
				cv.put(MsgCheckStoreColumns.TABLE_COMMODITYID,id);
				cv.put(MsgCheckStoreColumns.TABLE_CODE,code);
				cv.put(MsgCheckStoreColumns.TABLE_SORTID, cur.getInt(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_SORTID)));
				cv.put(MsgCheckStoreColumns.TABLE_ISPROMOTION, cur.getInt(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_ISPROMOTION)));
				cv.put(MsgCheckStoreColumns.TABLE_PROMOTIONMODE, cur.getInt(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_PROMOTIONMODE)));
				cv.put(MsgCheckStoreColumns.TABLE_MATERIAL, cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_MATERIAL)));
				mSaveData.add(cv);
				mContextData.add(data);
			} while(cur.moveToNext());
		}
		if (cur != null)
			cur.close();
		
		return totalNum;
	}	
	
	/**
	 * Clears mSaveData, then copies every column except shopid and visitid for each row with this
	 * sortid in the current visit, and returns the row count.
	 */
	public int fillCheckStoreDate(List<ContentValues> mSaveData,int sortId){
		Cursor cur = null;
		boolean needClose = false;
		int totalNum = 0;
		
		mSaveData.clear();
		
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_CHECKSTORE, null, MsgCheckStoreColumns.TABLE_VISITID+"=? and "+MsgCheckStoreColumns.TABLE_SORTID+"=?",new String[]{PrefsSys.getVisitId(),Integer.toString(sortId)}, null, null, null, null);
		} catch (Exception e) {
			if (needClose)
				cur.close();
		}

		if (cur != null  && cur.getCount()>0) {
			totalNum = cur.getCount();
			cur.moveToFirst();
			do {
				ContentValues cv = new ContentValues();//要保存的数据
				int id = cur.getInt(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_COMMODITYID));
				String code = cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_CODE));
				String productDate = cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_PRODUCT_DATE));
				String bigNum = cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_BIGNUM));
				String smallNum = cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_SMALLNUM));
				cv.put(MsgCheckStoreColumns.TABLE_COMMODITYID,id);
				cv.put(MsgCheckStoreColumns.TABLE_CODE,code);
				cv.put(MsgCheckStoreColumns.TABLE_PRODUCT_DATE,productDate);
				cv.put(MsgCheckStoreColumns.TABLE_BIGNUM,bigNum);
				cv.put(MsgCheckStoreColumns.TABLE_SMALLNUM,smallNum);
				cv.put(
						MsgCheckStoreColumns.TABLE_BIGPRICE,
						cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_BIGPRICE)));
				cv.put(
						MsgCheckStoreColumns.TABLE_SMALLPRICE,
						cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_SMALLPRICE)));
				cv.put(
						MsgCheckStoreColumns.TABLE_SORTID,
						cur.getInt(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_SORTID)));
				cv.put(
						MsgCheckStoreColumns.TABLE_ISPROMOTION,
						cur.getInt(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_ISPROMOTION)));
				cv.put(
						MsgCheckStoreColumns.TABLE_PROMOTIONMODE,
						cur.getInt(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_PROMOTIONMODE)));
				cv.put(
						MsgCheckStoreColumns.TABLE_MATERIAL,
						cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_MATERIAL)));
				mSaveData.add(cv);
			} while(cur.moveToNext());
		}
		if (cur != null)
			cur.close();
		
		return totalNum;
	}
	
	
	/**
	 * Scans the current visit's rows and returns true at the first commodity whose hasTerm is 1.
	 * It does one CommodityDB lookup per row until then, and closes the cursor on both exits.
	 */
	public boolean isHasTerm() {
		Cursor cur = null;
		boolean needClose = false;

		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_CHECKSTORE, null,MsgCheckStoreColumns.TABLE_VISITID+"=?",new String[]{PrefsSys.getVisitId()}, null, null,
					null, null);
		} catch (Exception e) {
			if (needClose)
				cur.close();
		}

		if (cur != null && cur.getCount()>0) {
			cur.moveToFirst();
			do{
				int commodityId = cur.getInt(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_COMMODITYID));
				int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(commodityId).getHasTerm();
				if(hasTerm==1){
					cur.close();
					return true;
				}
			} while(cur.moveToNext());
		}
		if (cur != null)
			cur.close();
	
		return false;
	}

	/**
	 * Returns the big and small price of the first row the query yields for this commodity in the
	 * current visit. The query has no ordering, so it relies on saveCheckStoreData keeping one
	 * price on all rows of a commodity. It returns two empty strings when no row exists.
	 */
	private String[] getPrice(int commodityId)
	{
		Cursor cur = null;
		boolean needClose = false;
		String[] priceStr = {"",""};
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_CHECKSTORE, null,
					MsgCheckStoreColumns.TABLE_COMMODITYID + "=? and "+MsgCheckStoreColumns.TABLE_VISITID+"=?", new String[] { Integer.toString(commodityId),PrefsSys.getVisitId() }, null, null,
					null, null);
		} catch (Exception e) {
			if (needClose)
				cur.close();
		}
		if(cur != null && cur.getCount() >0 )
		{
			cur.moveToFirst();
			priceStr[0] = cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_BIGPRICE));
			priceStr[1] = cur.getString(cur.getColumnIndex(MsgCheckStoreColumns.TABLE_SMALLPRICE));
		}
		cur.close();
		return priceStr;
	}
	
	/**
	 * Builds the shelf-life report for one shop in the current visit. Each stored row is checked
	 * against table_basic_commodity, and only commodities with hasterm 1 can be listed. Rows for
	 * other commodities are skipped.
	 */
	public StorageLifeProductInfo getInfo(int shopId) {
		StorageLifeProductInfo info = new StorageLifeProductInfo();
		Cursor cur = null,cur1 = null;
		cur1 = mSQLiteDatabase.query(true, TABLE_WORK_CHECKSTORE,
				null,MsgCheckStoreColumns.TABLE_SHOPID + "=? and "+MsgCheckStoreColumns.TABLE_VISITID+"=?", new String[]{Integer.toString(shopId),PrefsSys.getVisitId()}, null, null, null, null);
		if(cur1!=null && cur1.getCount()>0)
		{
			cur1.moveToFirst();
			do
			{
				// The commodity cursor from the previous iteration is closed before it is
				// re-queried; the last one is closed after the loop.
				if(cur!=null)
					cur.close();
				cur = mSQLiteDatabase.query(true, "table_basic_commodity",
						null,"id=? and hasterm=?", new String[]{Integer.toString(cur1.getInt(cur1.getColumnIndex(MsgCheckStoreColumns.TABLE_COMMODITYID))),"1"}, null, null, null, null);
				if(cur!=null && cur.getCount()>0)
				{
					cur.moveToFirst();
					// The check passes productDate as the start date, the work date as the end
					// date and termdays minus alarmdays as the day offset. For example, termdays
					// 180 and alarmdays 30 give an offset of 150 days after production.
					String workDate = GpsUtils.getWorkDate();
					String productDate = cur1.getString(cur1.getColumnIndex(MsgCheckStoreColumns.TABLE_PRODUCT_DATE));
					int termDays = cur.getInt(cur.getColumnIndex("termdays"));
					int alarmDays = cur.getInt(cur.getColumnIndex("alarmdays"));
					if(GpsUtils.isEnddateAfterStartdateAddDays(productDate,workDate,-alarmDays+termDays))
					{
						String[] commodityName = CommodityDB.getInstance().getCommodityNameScale(cur1.getInt(cur1.getColumnIndex(MsgCheckStoreColumns.TABLE_COMMODITYID)));
						info.mCommodityName.add(commodityName[0]+commodityName[1]);
						info.mTerm.add(cur1.getString(cur1.getColumnIndex(MsgCheckStoreColumns.TABLE_CODE)));
						info.mProduceDate.add(cur1.getString(cur1.getColumnIndex(MsgCheckStoreColumns.TABLE_PRODUCT_DATE)));
						info.mStorageBigNum.add(cur1.getString(cur1.getColumnIndex(MsgCheckStoreColumns.TABLE_BIGNUM)));
						info.mStorageSmallNum.add(cur1.getString(cur1.getColumnIndex(MsgCheckStoreColumns.TABLE_SMALLNUM)));
						info.mCommodityId.add(cur1.getInt(cur1.getColumnIndex(MsgCheckStoreColumns.TABLE_COMMODITYID)));
						//标记该批次是否已过有效期
						if(!GpsUtils.isEnddateAfterStartdateAddDays(workDate,cur1.getString(cur1.getColumnIndex(MsgCheckStoreColumns.TABLE_PRODUCT_DATE)),-termDays))
						{
							info.mIsOverDate.add(true);
						}
						else
						{
							info.mIsOverDate.add(false);
						}
					}
				}
			}while (cur1.moveToNext());	
		}
		
		if(cur!=null)
			cur.close();
		if (cur1!= null)
			cur1.close();
		
		return info;
	}
}
