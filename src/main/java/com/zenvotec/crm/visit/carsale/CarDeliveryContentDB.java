/*
 * Keeps the delivery lines of car-sale orders in table_work_cardelivery_content, one row per
 * order, commodity, type and visit, plus the batch for commodities whose hasterm is 1.
 * getOrderDeliveryContentData builds editable ContentValues for one commodity from three sources:
 * the order detail list, the batches in table_work_carsalestock and the delivery numbers already
 * saved. saveOrderDeliverData writes one edited line back as a type 0 row or a type 1 row,
 * updating when the key exists and inserting otherwise. The isGreat checks convert entered numbers
 * to small units through the commodity's unit ratio and compare them with order or stock limits.
 * The read methods total the type 0 amounts for a table, a list and the visit money string kept
 * through VisitOtherDB, and saveConfirmStatus marks an order confirmed; most queries are limited
 * to the current visit id from PrefsSys.
 */
package com.zenvotec.crm.visit.carsale;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.visit.VisitOtherDB;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Normally reached through getInstance; every read and write goes through the inherited
 * mSQLiteDatabase or through DBUtils, and rows are told apart by the visit id that PrefsSys holds
 * at the time of the call.
 */
public class CarDeliveryContentDB extends DBTableManager {
	
	public CarDeliveryContentDB() {
		
	}

	/**
	 * Quantities, prices and units are stored as TEXT and are parsed with GpsUtils when totals are
	 * computed. type 0 rows carry the regular order line and type 1 rows carry the numbers that
	 * callers pass under the GIFT_ keys. isConfirm starts at 0 and saveConfirmStatus sets it to 1.
	 */
	public static final String CREATE_TABLE_WORK_CARDELIVERCONTENT = 
		"CREATE TABLE IF NOT EXISTS table_work_cardelivery_content ("
			+ "_id INTEGER PRIMARY KEY,"
			+ "visitid TEXT,"
			+ "shopid INTEGER,"
			+ "boxdetailid INTEGER,"
			+ "botdetailid INTEGER,"
			+ "commodityname TEXT,"
			+ "commdityid INTEGER,"
			+ "productdate TEXT,"
			+ "batch TEXT,"
			+ "boxordernum TEXT,"
			+ "botordernum TEXT,"
			+ "boxdeliverynum TEXT,"
			+ "botdeliverynum TEXT,"
			+ "boxprice TEXT,"
			+ "botprice TEXT,"
			+ "boxunit TEXT,"
			+ "botunit TEXT,"
			+ "type INTEGER,"
			+ "orderid INTEGER,"
			+ "isConfirm INTEGER default 0)";
	
	/**
	 * Column names of the table above, including the commdityid spelling. The methods below use
	 * the same names as string literals, so renaming a column means changing both.
	 */
	static public interface MsgCarDeliveryContentColumns extends BaseColumns {
    	public static final String TABLE_VISITID = "visitid";
    	public static final String TABLE_SHOPID = "shopid";
    	public static final String TABLE_BOXDETAILEID = "boxdetailid";
    	public static final String TABLE_BOTDETAILEID = "botdetailid";
    	public static final String TABLE_COMMODITYNAME = "commodityname";
    	public static final String TABLE_COMMODITYID = "commdityid";
    	public static final String TABLE_PRODUCTDATE = "productdate";
        public static final String TABLE_BATCH = "batch";
    	public static final String TABLE_BOXORDERNUM = "boxordernum";
    	public static final String TABLE_BOTORDERNUM = "botordernum";
    	public static final String TABLE_BOXDELIVERYNUM = "boxdeliverynum";
    	public static final String TABLE_BOTDELIVERYNUM = "botdeliverynum";
    	public static final String TABLE_BOXPRICE = "boxprice";
    	public static final String TABLE_BOTPRICE = "botprice";
    	public static final String TABLE_BOXUNIT = "boxunit";
    	public static final String TABLE_BOTUNIT = "botunit";
    	public static final String TABLE_TYPE = "type";
    	public static final String TABLE_ORDERID = "orderid";
    	public static final String TABLE_CONFIRM = "isConfirm";
	}
	
	public static final String DETAILID     = "detailid";
	public static final String ORDER_TYPE   = "order_type";	
	
	/**
	 * These are keys for in-memory ContentValues only and are not columns of the table.
	 * getOrderDeliveryContentData fills them from the type 1 detail entry, and
	 * saveOrderDeliverData copies them into the regular box and bot columns of a row stored with
	 * type 1.
	 */
	public static final String GIFT_DETAILID        = "gift_detailid";
	public static final String GIFT_TYPE            = "gift_type";
	public static final String GIFT_BOXNUM          = "gift_boxnum";
	public static final String GIFT_BOTNUM          = "gift_botnum";
	public static final String GIFT_BOXDELIVERYNUM  = "gift_boxdeliverynum";
	public static final String GIFT_BOTDELIVERYNUM  = "gift_botdeliverynum";

	/**
	 * Like the GIFT_ keys, these name no column of the table.
	 */
	public static final String OTHERGIFT_DETAILID        = "othergift_detailid";
	public static final String OTHERGIFT_TYPE            = "othergift_type";
	public static final String OTHERGIFT_NAME            = "othergift_name";
	public static final String OTHERGIFT_BOXNUM          = "othergift_boxnum";
	public static final String OTHERGIFT_BOTNUM          = "othergift_botnum";
	public static final String OTHERGIFT_BOXDELIVERYNUM  = "othergift_boxdeliverynum";
	public static final String OTHERGIFT_BOTDELIVERYNUM  = "othergift_botdeliverynum";

	// 表名
	public static final String TABLE_WORK_CARDELIVERCONTENT = "table_work_cardelivery_content";
	
	/**
	 * Created on first use by getInstance and set back to null by clearInstance.
	 */
	private static CarDeliveryContentDB mInstance;

	public static CarDeliveryContentDB getInstance() {
		if (mInstance == null) {
			mInstance = new CarDeliveryContentDB();
		}		
		return mInstance;
	}
	
	/**
	 * Only drops the static reference. The next getInstance builds a new object, while references
	 * that callers already hold keep using the old one.
	 */
	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}
	
	/**
	 * Fills mSecondNameMap under key i with the editable lines for commodityId in order mOrderId.
	 * There is one line per stock batch, or a single line without batch when the commodity has no
	 * stock row. Each line carries the order numbers from DetailList and the delivery numbers
	 * already saved for the current visit, so reopening an order shows earlier input.
	 */
	public void getOrderDeliveryContentData(HashMap<Integer, List<ContentValues>> mSecondNameMap, ArrayList<CarDeliverDetailInfo> DetailList, int i, int commodityId, int mOrderId) {
		
		// A null or empty detail list leaves mSecondNameMap untouched, so key i then gets no entry
		// at all.
		if( DetailList != null && DetailList.size() > 0 ) {
			int size = DetailList.size();
			String[] num = null;
			
			for(int j = 0; j < size; j ++) {
				
				int Id = DetailList.get(j).getCommodityId();
				// The loop acts on the first detail entry that matches and then breaks. A second
				// entry for the same commodity is reached through getCommodityUnitCount instead.
				if (Id == commodityId) {
					List<ContentValues> listArray = new ArrayList<ContentValues>();
					int index = 0;
					Cursor cur = null;
					
					try {
						// Reads every stock row for the commodity. Each row gives one batch and
						// production date, and each becomes its own line.
						cur = mSQLiteDatabase.query(true, "table_work_carsalestock", null, "commdityid=?",
								new String[]{Integer.toString(commodityId)}, null, null, null, null);
					} catch (Exception e) {
						if (index != 0) {
							cur.close();
						}
					}
					
					// Stock rows exist, so every line carries a batch and a productdate. All order
					// and gift fields start as empty strings, and only the fields filled below
					// hold values.
					if (cur != null && cur.getCount() > 0) {
						cur.moveToFirst();
						
						do {
							ContentValues childValues = new ContentValues();
							String batch = cur.getString(cur.getColumnIndex("batch"));
							String date = cur.getString(cur.getColumnIndex("date"));
							
							childValues.put("batch", batch);
							childValues.put("productdate", date);
							childValues.put("orderid", mOrderId);
							childValues.put("commdityid", commodityId);
							childValues.put("isConfirm", 0);//初始为未确定
							
							childValues.put("type", "");
							childValues.put("boxordernum", "");
							childValues.put("botordernum", "");
							childValues.put("boxdeliverynum", "");
							childValues.put("botdeliverynum", "");
							
							childValues.put(GIFT_TYPE, "");
							childValues.put(GIFT_BOXNUM, "");
							childValues.put(GIFT_BOTNUM, "");
							childValues.put(GIFT_BOXDELIVERYNUM, "");
							childValues.put(GIFT_BOTDELIVERYNUM, "");
							// Finds the positions of up to two detail entries for this commodity.
							// With hasterm 1 the saved delivery numbers are looked up per batch;
							// otherwise one value is shared by all lines of the commodity.
							int[] indexArray = getCommodityUnitCount(Id, DetailList);
							int hasterm = CommodityDB.getInstance().getCommodityDatailInfo(Id).getHasTerm();
							
							// A single entry goes to the GIFT_ keys when its type is 1 and to the
							// regular keys otherwise, and the other group stays empty.
							if( indexArray.length == 1 ) {
								int type = DetailList.get(indexArray[0]).getType();
								if(hasterm == 1) {
									num = getOrderDeliveryNum(commodityId, 1, batch, mOrderId, type);
								} else {
									num = getOrderDeliveryNum(commodityId, 0, null, mOrderId, type);
								}
								
								if( type == 1 ) {									
									childValues.put(GIFT_TYPE, type);
									childValues.put(GIFT_BOXNUM, DetailList.get(indexArray[0]).getBoxNum());
									childValues.put(GIFT_BOTNUM, DetailList.get(indexArray[0]).getBotNum());
									childValues.put(GIFT_BOXDELIVERYNUM, num[0]);
									childValues.put(GIFT_BOTDELIVERYNUM, num[1]);
									
									listArray.add(childValues);
								} else {
									childValues.put("type", type);
									childValues.put("boxordernum", DetailList.get(indexArray[0]).getBoxNum());
									childValues.put("botordernum", DetailList.get(indexArray[0]).getBotNum());
									childValues.put("boxdeliverynum", num[0]);
									childValues.put("botdeliverynum", num[1]);
									
									listArray.add(childValues);
								}
								
							} else if( indexArray.length == 2 ) {
								// With two entries, saved delivery numbers are fetched separately
								// for each entry's type, so both the regular row and the type 1
								// row contribute to the same line.
								int type = DetailList.get(indexArray[0]).getType();
								int type1 = DetailList.get(indexArray[1]).getType();
								String[] num1 = null;
								
								if(hasterm == 1) {
									num = getOrderDeliveryNum(commodityId, 1, batch, mOrderId, type);
									num1 = getOrderDeliveryNum(commodityId, 1, batch, mOrderId, type1);
								} else {
									num = getOrderDeliveryNum(commodityId, 0, null, mOrderId, type);
									num1 = getOrderDeliveryNum(commodityId, 0, null, mOrderId, type1);
								}
								
								// The first entry fills the regular keys only when the types come
								// as 0 then 1. For example, entries at positions 3 (type 0) and 4
								// (type 1) put position 3's numbers under boxordernum and
								// botordernum and position 4's under GIFT_BOXNUM and GIFT_BOTNUM.
								if( type == 0 && type1 == 1 ) {
									childValues.put("type", type);
									childValues.put("boxordernum", DetailList.get(indexArray[0]).getBoxNum());
									childValues.put("botordernum", DetailList.get(indexArray[0]).getBotNum());
									childValues.put("boxdeliverynum", num[0]);
									childValues.put("botdeliverynum", num[1]);
									
									childValues.put(GIFT_TYPE, type1);
									childValues.put(GIFT_BOXNUM, DetailList.get(indexArray[1]).getBoxNum());
									childValues.put(GIFT_BOTNUM, DetailList.get(indexArray[1]).getBotNum());
									childValues.put(GIFT_BOXDELIVERYNUM, num1[0]);
									childValues.put(GIFT_BOTDELIVERYNUM, num1[1]);
									
									listArray.add(childValues);
								} else {
									// Any other pair, such as type 1 then type 0, puts the second
									// entry in the regular keys and the first in the GIFT_ keys.
									// For the 1, 0 case this still keeps the type 0 entry in the
									// regular columns.
									childValues.put("type", type1);
									childValues.put("boxordernum", DetailList.get(indexArray[1]).getBoxNum());
									childValues.put("botordernum", DetailList.get(indexArray[1]).getBotNum());
									childValues.put("boxdeliverynum", num1[0]);
									childValues.put("botdeliverynum", num1[1]);
									
									childValues.put(GIFT_TYPE, type);
									childValues.put(GIFT_BOXNUM, DetailList.get(indexArray[0]).getBoxNum());
									childValues.put(GIFT_BOTNUM, DetailList.get(indexArray[0]).getBotNum());
									childValues.put(GIFT_BOXDELIVERYNUM, num[0]);
									childValues.put(GIFT_BOTDELIVERYNUM, num[1]);
									
									listArray.add(childValues);
								}							
							}
							
						} while (cur.moveToNext());
						
					} else {
						// No stock row means no batch or date. The delivery fields stay empty
						// because nothing is looked up from the table in this branch.
						ContentValues childValues = new ContentValues();
						
						childValues.put("orderid", mOrderId);
						childValues.put("commdityid", commodityId);
						childValues.put("isConfirm", 0);//初始为未确定
						
						childValues.put("type", "");
						childValues.put("boxordernum", "");
						childValues.put("botordernum", "");
						childValues.put("boxdeliverynum", "");
						childValues.put("botdeliverynum", "");
						
						childValues.put(GIFT_TYPE, "");
						childValues.put(GIFT_BOXNUM, "");
						childValues.put(GIFT_BOTNUM, "");
						childValues.put(GIFT_BOXDELIVERYNUM, "");
						childValues.put(GIFT_BOTDELIVERYNUM, "");
						// The same split into regular and GIFT_ keys as above, but only the order
						// numbers are copied.
						int[] indexArray = getCommodityUnitCount(commodityId, DetailList);
						
						if( indexArray.length == 1 ) {
							int type = DetailList.get(indexArray[0]).getType();
							
							if( type == 1 ) {				
								childValues.put(GIFT_TYPE, type);
								childValues.put(GIFT_BOXNUM, DetailList.get(indexArray[0]).getBoxNum());
								childValues.put(GIFT_BOTNUM, DetailList.get(indexArray[0]).getBotNum());
								
								listArray.add(childValues);
							} else {
								childValues.put("type", type);
								childValues.put("boxordernum", DetailList.get(indexArray[0]).getBoxNum());
								childValues.put("botordernum", DetailList.get(indexArray[0]).getBotNum());
								
								listArray.add(childValues);
							}
							
						} else if( indexArray.length == 2 ) {
							int type = DetailList.get(indexArray[0]).getType();
							int type1 = DetailList.get(indexArray[1]).getType();
							
							if( type == 0 && type1 == 1 ) {
								childValues.put("type", type);
								childValues.put("boxordernum", DetailList.get(indexArray[0]).getBoxNum());
								childValues.put("botordernum", DetailList.get(indexArray[0]).getBotNum());									
								
								childValues.put(GIFT_TYPE, type1);
								childValues.put(GIFT_BOXNUM, DetailList.get(indexArray[1]).getBoxNum());
								childValues.put(GIFT_BOTNUM, DetailList.get(indexArray[1]).getBotNum());
								childValues.put(GIFT_BOXDELIVERYNUM, "");
								childValues.put(GIFT_BOTDELIVERYNUM, "");
								
								listArray.add(childValues);
							} else {
								childValues.put("type", type1);
								childValues.put("boxordernum", DetailList.get(indexArray[1]).getBoxNum());
								childValues.put("botordernum", DetailList.get(indexArray[1]).getBotNum());
								
								childValues.put(GIFT_TYPE, type);
								childValues.put(GIFT_BOXNUM, DetailList.get(indexArray[0]).getBoxNum());
								childValues.put(GIFT_BOTNUM, DetailList.get(indexArray[0]).getBotNum());									
								
								listArray.add(childValues);
							}							
						}
					}
					
					// The cursor is closed only after all lines are built, because every pass of
					// the loop above reads from it.
					if (cur != null) {
						cur.close();
					}
					
					// An existing list under key i is replaced. Because of the break, the key is
					// written at most once per call.
					mSecondNameMap.put(i, listArray);
					break;
				}
			}				
		}
	}
	
	/**
	 * Writes one edited line back. type selects whether the regular fields or the GIFT_ fields of
	 * cv are used. The row keeps the detail ids, prices and units of the DetailList entry whose
	 * type matches, and an existing row with the same key is updated in place.
	 */
	public void saveOrderDeliverData(ContentValues cv, int type, int shopId, int orderId, String orderNo, ArrayList<CarDeliverDetailInfo> DetailList) {
		int boxDetailId = 0;
		int botDetailId = 0;
		String bigprice = "";
		String smallprice = "";
		String name = "";
		String unitBox = "";
		String unitBot = "";
		
		// Both groups of numbers are read up front, and the branch below decides which group ends
		// up in the row.
		String bigNum = cv.getAsString("boxordernum");
		String smallNum = cv.getAsString("botordernum");
		String bigDeliveryNum = cv.getAsString("boxdeliverynum");
		String smallDeliveryNum = cv.getAsString("botdeliverynum");
		
		String giftBigNum = cv.getAsString(GIFT_BOXNUM);
		String giftSmallNum = cv.getAsString(GIFT_BOTNUM);
		String bigGiftDeliveryNum = cv.getAsString(GIFT_BOXDELIVERYNUM);
		String smallGiftDeliveryNum = cv.getAsString(GIFT_BOTDELIVERYNUM);
		
		// For type 0, nothing is written when both regular delivery numbers are null or empty.
		// Clearing a line therefore leaves any stored row unchanged; deleteDeliveryData is what
		// removes rows.
		if(type == 0) {
			if( !(((bigDeliveryNum == null || bigDeliveryNum.length() == 0) && (smallDeliveryNum == null || smallDeliveryNum.length() == 0))) ) {
				
				// getAsInteger is unboxed here, so cv must carry commdityid and isConfirm, as the
				// lines from getOrderDeliveryContentData do.
				int commodityID = cv.getAsInteger("commdityid");
				int isConfirm = cv.getAsInteger("isConfirm");
				int[] indexArray = getCommodityUnitCount(commodityID, DetailList);
				
				// With one detail entry, its ids, prices and units are used whatever its own type
				// is.
				if(indexArray.length == 1) {
					if(type == 1) {
						bigNum = giftBigNum;
						smallNum = giftSmallNum;
						bigDeliveryNum = bigGiftDeliveryNum;
						smallDeliveryNum = smallGiftDeliveryNum;
					}
					
					boxDetailId = DetailList.get(indexArray[0]).getOrderBoxDetailId();
					botDetailId = DetailList.get(indexArray[0]).getOrderBotDetailId();
					bigprice = DetailList.get(indexArray[0]).getBoxPrice();
					smallprice = DetailList.get(indexArray[0]).getBotPrice();
					unitBox = DetailList.get(indexArray[0]).getUnitBox();
					unitBot = DetailList.get(indexArray[0]).getUnitBot();
				} else if(indexArray.length == 2 ) {
					// With two entries, the one whose own type equals the type being saved is
					// chosen. For example, types 1 and 0 saved as type 0 take position [1]. A pair
					// that is neither 0/1 nor 1/0 matches neither test, so the ids stay 0 and the
					// prices and units stay empty.
					int statu = DetailList.get(indexArray[0]).getType();
					int statu1 = DetailList.get(indexArray[1]).getType();
					
					if( (statu == 0 && statu1 == 1 && type == 0) || (statu == 1 && statu1 == 0 && type == 1) ) {
						boxDetailId = DetailList.get(indexArray[0]).getOrderBoxDetailId();
						botDetailId = DetailList.get(indexArray[0]).getOrderBotDetailId();
						bigprice = DetailList.get(indexArray[0]).getBoxPrice();
						smallprice = DetailList.get(indexArray[0]).getBotPrice();
						unitBox = DetailList.get(indexArray[0]).getUnitBox();
						unitBot = DetailList.get(indexArray[0]).getUnitBot();
					} else if( (statu == 0 && statu1 == 1 && type == 1) || (statu == 1 && statu1 == 0 && type == 0) ) {
						boxDetailId = DetailList.get(indexArray[1]).getOrderBoxDetailId();
						botDetailId = DetailList.get(indexArray[1]).getOrderBotDetailId();
						bigprice = DetailList.get(indexArray[1]).getBoxPrice();
						smallprice = DetailList.get(indexArray[1]).getBotPrice();
						unitBox = DetailList.get(indexArray[1]).getUnitBox();
						unitBot = DetailList.get(indexArray[1]).getUnitBot();
					}					
					
					if(type == 1) {
						bigNum = giftBigNum;
						smallNum = giftSmallNum;
						bigDeliveryNum = bigGiftDeliveryNum;
						smallDeliveryNum = smallGiftDeliveryNum;
					}
				}
				
				// The row always takes its visitid from PrefsSys. The same visit must therefore be
				// current when the row is later read, confirmed or deleted.
				ContentValues resultcv = new ContentValues();

				resultcv.put("type", type);
				resultcv.put("isConfirm", isConfirm);
				
				resultcv.put("boxdetailid", boxDetailId);
				resultcv.put("botdetailid", botDetailId);
				resultcv.put("visitid", PrefsSys.getVisitId());
				resultcv.put("boxordernum", bigNum);
				resultcv.put("botordernum", smallNum);
				resultcv.put("boxdeliverynum", bigDeliveryNum);
				resultcv.put("botdeliverynum", smallDeliveryNum);			

				resultcv.put("commdityid", commodityID);
				resultcv.put("commodityname", name);
				resultcv.put("shopid", shopId);
				resultcv.put("orderid", orderId);
				resultcv.put("boxunit", unitBox);
				resultcv.put("botunit", unitBot);			
				resultcv.put("boxprice", bigprice);
				resultcv.put("botprice", smallprice);
				
				int hasterm = CommodityDB.getInstance().getCommodityDatailInfo(
						commodityID).getHasTerm();			
				
				// Batched commodities are keyed by batch as well, so each batch of the same order
				// and commodity has its own row.
				if(hasterm == 1) {
					String batch = cv.getAsString("batch");
					// A missing batch is stored as an empty string, so the existence check and the
					// update below compare the same value that was inserted.
					batch = batch == null ? "" : batch;
					resultcv.put("batch", batch);
					
					String date = cv.getAsString("productdate");
					date = date == null ? "" : date;
					resultcv.put("productdate", date);
					
					// The existence check and the update use the same five columns. If they
					// differed, a row could be updated without being found, or inserted twice.
					if (DBUtils
							.getInstance()
							.isExistby3IdAnd2Str(
								TABLE_WORK_CARDELIVERCONTENT, 
								"orderid",
								orderId, 
								"commdityid", 
								commodityID,
								"type", 
								type, 
								"visitid", 
								PrefsSys.getVisitId(), 
								"batch", 
								batch)) {
						// 批号存在，则更新
						mSQLiteDatabase.update(
								TABLE_WORK_CARDELIVERCONTENT, 
								resultcv,
								"orderid = ? and commdityid = ? and type = ? and visitid = ? and batch= ?",
								new String[] { String.valueOf(orderId),
										String.valueOf(commodityID), String.valueOf(type), PrefsSys.getVisitId(), batch });
					} else {
						// 添加
						DBUtils.getInstance().AddData(resultcv,
								TABLE_WORK_CARDELIVERCONTENT);
					}
				} else {
				
					// Without batch the key is order, commodity, type and visit, so at most one
					// row per type is kept for a commodity in an order.
					if (DBUtils
							.getInstance()
							.isExistbyIdAnd3Str(
								TABLE_WORK_CARDELIVERCONTENT,
								"orderid",
								orderId,
								"commdityid",
								String.valueOf(commodityID),
								"type",
								String.valueOf(type),
								"visitid",
								PrefsSys.getVisitId())) {		
						// 记录存在，则更新
						mSQLiteDatabase.update(
								TABLE_WORK_CARDELIVERCONTENT,
								resultcv,
								"orderid = ? and commdityid = ? and type = ? and visitid = ?",
								new String[] { String.valueOf(orderId),
										String.valueOf(commodityID), String.valueOf(type), PrefsSys.getVisitId() });
					} else {	
						// 添加
						DBUtils.getInstance().AddData(resultcv,
								TABLE_WORK_CARDELIVERCONTENT);
					}
				}
			}	
		} else {
			// For type 1, the guard checks the GIFT_ delivery numbers instead. Empty gift fields
			// leave any stored type 1 row as it was.
			if( !(((bigGiftDeliveryNum == null || bigGiftDeliveryNum.length() == 0) && (smallGiftDeliveryNum == null || smallGiftDeliveryNum.length() == 0))) ) {			
				
				int commodityID = cv.getAsInteger("commdityid");
				int isConfirm = cv.getAsInteger("isConfirm");
				int[] indexArray = getCommodityUnitCount(commodityID, DetailList);
				
				// As in the type 0 branch, except that here the GIFT_ numbers replace the regular
				// ones before the row is built.
				if(indexArray.length == 1) {
					if(type == 1) {
						bigNum = giftBigNum;
						smallNum = giftSmallNum;
						bigDeliveryNum = bigGiftDeliveryNum;
						smallDeliveryNum = smallGiftDeliveryNum;
					}
					
					boxDetailId = DetailList.get(indexArray[0]).getOrderBoxDetailId();
					botDetailId = DetailList.get(indexArray[0]).getOrderBotDetailId();
					bigprice = DetailList.get(indexArray[0]).getBoxPrice();
					smallprice = DetailList.get(indexArray[0]).getBotPrice();
					unitBox = DetailList.get(indexArray[0]).getUnitBox();
					unitBot = DetailList.get(indexArray[0]).getUnitBot();
				} else if(indexArray.length == 2 ) {
					int statu = DetailList.get(indexArray[0]).getType();
					int statu1 = DetailList.get(indexArray[1]).getType();
					
					if( (statu == 0 && statu1 == 1 && type == 0) || (statu == 1 && statu1 == 0 && type == 1) ) {
						boxDetailId = DetailList.get(indexArray[0]).getOrderBoxDetailId();
						botDetailId = DetailList.get(indexArray[0]).getOrderBotDetailId();
						bigprice = DetailList.get(indexArray[0]).getBoxPrice();
						smallprice = DetailList.get(indexArray[0]).getBotPrice();
						unitBox = DetailList.get(indexArray[0]).getUnitBox();
						unitBot = DetailList.get(indexArray[0]).getUnitBot();
					} else if( (statu == 0 && statu1 == 1 && type == 1) || (statu == 1 && statu1 == 0 && type == 0) ) {
						boxDetailId = DetailList.get(indexArray[1]).getOrderBoxDetailId();
						botDetailId = DetailList.get(indexArray[1]).getOrderBotDetailId();
						bigprice = DetailList.get(indexArray[1]).getBoxPrice();
						smallprice = DetailList.get(indexArray[1]).getBotPrice();
						unitBox = DetailList.get(indexArray[1]).getUnitBox();
						unitBot = DetailList.get(indexArray[1]).getUnitBot();
					}					
					
					if(type == 1) {
						bigNum = giftBigNum;
						smallNum = giftSmallNum;
						bigDeliveryNum = bigGiftDeliveryNum;
						smallDeliveryNum = smallGiftDeliveryNum;
					}
				}
				
				ContentValues resultcv = new ContentValues();
				
				resultcv.put("type", type);
				resultcv.put("isConfirm", isConfirm);
				
				resultcv.put("boxdetailid", boxDetailId);
				resultcv.put("botdetailid", botDetailId);
				resultcv.put("visitid", PrefsSys.getVisitId());
				resultcv.put("boxordernum", bigNum);
				resultcv.put("botordernum", smallNum);
				resultcv.put("boxdeliverynum", bigDeliveryNum);
				resultcv.put("botdeliverynum", smallDeliveryNum);			
				
				resultcv.put("commdityid", commodityID);
				resultcv.put("commodityname", name);
				resultcv.put("shopid", shopId);
				resultcv.put("orderid", orderId);
				resultcv.put("boxunit", unitBox);
				resultcv.put("botunit", unitBot);			
				resultcv.put("boxprice", bigprice);
				resultcv.put("botprice", smallprice);
				
				int hasterm = CommodityDB.getInstance().getCommodityDatailInfo(
						commodityID).getHasTerm();
				
				// Same batch-keyed update or insert as in the type 0 branch, now for the type 1
				// row.
				if(hasterm == 1) {
					String batch = cv.getAsString("batch");
					batch = batch == null ? "" : batch;
					resultcv.put("batch", batch);
					
					String date = cv.getAsString("productdate");
					date = date == null ? "" : date;
					resultcv.put("productdate", date);
					
					if (DBUtils
							.getInstance()
							.isExistby3IdAnd2Str(
								TABLE_WORK_CARDELIVERCONTENT, 
								"orderid",
								orderId, 
								"commdityid", 
								commodityID,
								"type", 
								type, 
								"visitid", 
								PrefsSys.getVisitId(),
								"batch",
								batch)) {		
												
						// 批号存在，则更新
						mSQLiteDatabase.update(
								TABLE_WORK_CARDELIVERCONTENT, 
								resultcv, 
								"orderid = ? and commdityid = ? and type = ? and visitid = ? and batch= ?",
								new String[] { String.valueOf(orderId),
										String.valueOf(commodityID), String.valueOf(type), PrefsSys.getVisitId(), batch });
					} else {	
						// 添加
						DBUtils.getInstance().AddData(resultcv,
								TABLE_WORK_CARDELIVERCONTENT);
					}
				} else {
	
					// Same update or insert without batch, keyed by order, commodity, type and
					// visit.
					if (DBUtils
							.getInstance()
							.isExistbyIdAnd3Str(
								TABLE_WORK_CARDELIVERCONTENT,
								"orderid",
								orderId,
								"commdityid",
								String.valueOf(commodityID),
								"type",
								String.valueOf(type),
								"visitid",
								PrefsSys.getVisitId())) {		
						// 记录存在，则更新
						mSQLiteDatabase.update(
								TABLE_WORK_CARDELIVERCONTENT,
								resultcv,
								"orderid = ? and commdityid = ? and type = ? and visitid = ?",
								new String[] { String.valueOf(orderId),
										String.valueOf(commodityID), String.valueOf(type), PrefsSys.getVisitId() });
						
						
					} else {	
						// 添加
						DBUtils.getInstance().AddData(resultcv,
								TABLE_WORK_CARDELIVERCONTENT);
					}
				}
			}
		}	
	}

	/**
	 * Returns the saved box and bot delivery numbers for one key. When no row matches, it returns
	 * {"", ""}, which is why fresh lines show blank delivery fields.
	 */
	private String[] getOrderDeliveryNum(int id, int hasterm, String batch, int orderId, int type) {
		String selection = "";
		String[] num = new String[]{"", ""};
		String[] selectionArgs = null;
		
		// The batch joins the condition only for commodities with hasterm 1. Otherwise one row
		// holds the numbers for every batch line.
		if(hasterm == 1) {
			selection = "commdityid = ? and orderid = ? and type = ? and visitid = ? and batch = ?";
			
			selectionArgs = new String[] {
					Integer.toString(id),
					Integer.toString(orderId),
					Integer.toString(type),
					PrefsSys.getVisitId(),
					batch };
		} else {
			selection = "commdityid = ? and orderid = ? and type = ? and visitid = ?";
			
			selectionArgs = new String[] {
					Integer.toString(id),
					Integer.toString(orderId),
					Integer.toString(type),
					PrefsSys.getVisitId() };
		}
		
		Cursor cur = getCursorOrderDeliveryContentTable(
				true,
				selection,
				selectionArgs);
		
		// Only the first matching row is read. The upsert in saveOrderDeliverData keeps one row
		// per key.
		if( cur != null && cur.getCount() > 0 ) {
			cur.moveToFirst();
			num[0] = cur.getString(cur.getColumnIndex("boxdeliverynum"));
			num[1] = cur.getString(cur.getColumnIndex("botdeliverynum"));
		}
		
		if(cur != null) {
			cur.close();
		}
		
		return num;
	}
	
	/***
	 * 判断商品是否存在
	 * @param id 商品id
	 * @param listArray 商品列表
	 * @return
	 */
	public boolean isExistCommodityId(int id, List<ContentValues> listArray) {
		// Scans the list in order and stops at the first entry whose commdityid equals id. A null
		// or empty list gives false.
		if (listArray != null && listArray.size() > 0) {
			for (int i = 0; i < listArray.size(); i++) {
				if (listArray.get(i).getAsInteger("commdityid") == id) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the DetailList positions of the first two entries for commodityId, in list order.
	 * The result has length 1 or 2, or is null when nothing matches, and callers branch on that
	 * length.
	 */
	public int[] getCommodityUnitCount( int commodityId, ArrayList<CarDeliverDetailInfo> commodityDetailList ) {
		int[] tmpArray = new int[2];
		int index = 0;
		
		if( commodityDetailList != null && commodityDetailList.size() > 0) {
			for( int i = 0; i < commodityDetailList.size(); i ++ ) {
				int Id = commodityDetailList.get(i).getCommodityId();
				if(Id == commodityId) {
					tmpArray[index] = i;
					index ++;
				}
				
				// The scan stops once two matches are found, so a third entry for the same
				// commodity is never seen. This limit also keeps tmpArray within its two slots.
				if(index >= 2) {
					break;
				}
			}

		}
		int[] indexArray = null;
		// Copies only the filled slots. For example, matches at positions 2 and 5 give {2, 5}, and
		// a single match at 4 gives {4}.
		if( index > 0 ) {
			indexArray = new int[index];
			for(int j = 0; j < index; j ++) {
				indexArray[j] = tmpArray[j];
			}
		}
		
		return indexArray;
	}
	
	/*
	 * Stored money string: orderId,orderNo,total money,delivery money,empty,;
	 */
	public void carDeliverMoneyCount( int mOrderId, String mOrderNo ) {
		// Sums the type 0 amounts of order mOrderId for the current visit and stores them as the
		// order's delivery money string in VisitOtherDB.
		long mTotalMoney = 0;
		
		String selection = "visitid=?";
		String[] selectionArgs = new String[] { PrefsSys.getVisitId() };
		
		Cursor cur = getCursorOrderDeliveryContentTable(
				true,
				selection,
				selectionArgs);
		
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			
			do {
				int orderId = cur.getInt(cur.getColumnIndex("orderid"));
				int commodityId = cur.getInt(cur.getColumnIndex("commdityid"));	
				int orderType = cur.getInt(cur.getColumnIndex("type"));
				
				// The query covers the whole visit, so rows of other orders and rows with
				// commodity id 0 are skipped here.
				if(orderId == mOrderId && commodityId != 0) {
					String unitBoxPrice = cur.getString(cur.getColumnIndex("boxprice"));
					String unitBotPrice = cur.getString(cur.getColumnIndex("botprice"));
					String boxDeliveryNum = cur.getString(cur.getColumnIndex("boxdeliverynum"));
					String botDeliveryNum = cur.getString(cur.getColumnIndex("botdeliverynum"));
					
					// Rows where both delivery numbers parse to 0 add nothing and are skipped.
					if (GpsUtils.strToInt(boxDeliveryNum) != 0
							|| GpsUtils.strToInt(botDeliveryNum) != 0) {
						long total = 0;
						// Type 1 rows count as 0. Example: box delivery "2" and bot delivery "3",
						// where priceStrToLong gives 1000 and 50 for the two prices, adds 2*1000 +
						// 3*50 = 2150.
						if(orderType == 0) {
							total = (GpsUtils.strToInt(boxDeliveryNum)
									* GpsUtils.priceStrToLong(unitBoxPrice) + GpsUtils
									.strToInt(botDeliveryNum)
									* GpsUtils.priceStrToLong(unitBotPrice));
						}
						mTotalMoney += total;
					}
				}
				
			} while (cur.moveToNext());
		}
		
		if (cur != null) {
			cur.close();
		}
		
		String str = "";
		ArrayList<String> strList = VisitOtherDB.getInstance().getMoneyInfo(PrefsSys.getVisitId(), 
				VisitOtherDB.VisitOtherType.ORDERDELIVERYMONEYSTR.ordinal(), String.valueOf(mOrderId));
		// When the stored third field already equals the new total, the string is not rewritten.
		if ((strList != null) && (strList.size() > 0))
		{
			if (strList.get(2).equals(GpsUtils.longToPriceStr(mTotalMoney)))
			{
				return;
			}
		}
		
		// The string built here is orderId, orderNo, total, total, an empty field, then ";". For
		// order 7, number A1 and total T it reads "7,A1,T,T,,;".
		str += mOrderId;
		str += ",";
		
		str += mOrderNo;
		str += ",";
		
		str += GpsUtils.longToPriceStr(mTotalMoney);
		str += ",";
		
		str += GpsUtils.longToPriceStr(mTotalMoney);
		str += ",";

		str += ",";   //empty
		str += ";";

		VisitOtherDB.getInstance().setOtherSingleContent(PrefsSys.getVisitId(), 
				VisitOtherDB.VisitOtherType.ORDERDELIVERYMONEYSTR.ordinal(), str, 0, String.valueOf(mOrderId));
	}
	
	/**
	 * Tells whether the entered delivery for one unit would exceed the ordered amount, once
	 * everything is counted in small units. Example: ratio 12 and orderNum {2, 5} give 29. Box
	 * delivery "2" gives 24 and bot delivery "6" gives 6, so the big-unit regular check asks 24 >
	 * 29 - 6 = 23, which is true.
	 */
	public boolean isGreatOrderNum(ContentValues cv, boolean isBigUnit, boolean isGift, int[] orderNum) {
		int bigNumValue = 0;
		int smallNumValue = 0;
		int bigGiftNumValue = 0;
		int smallGiftNumValue = 0;
		int orderNumValue = 0;
		
		String bigNum = cv.getAsString("boxdeliverynum");	
		String smallNum = cv.getAsString("botdeliverynum");
		String bigGiftNum = cv.getAsString(GIFT_BOXDELIVERYNUM);
		String smallGiftNum = cv.getAsString(GIFT_BOTDELIVERYNUM);
		int commodityid = cv.getAsInteger("commdityid");
		
		// The number of small units in one big unit. It converts every box figure below.
		int bots = CommodityDB.getInstance().getUnitRatioByCommodityId(commodityid);
		
		// Empty or missing fields count as 0.
		if(bigNum != null && bigNum.length() > 0) {
			bigNumValue = GpsUtils.strToInt(bigNum) * bots;
		}
		
		if(smallNum != null && smallNum.length() > 0) {
			smallNumValue = GpsUtils.strToInt(smallNum);
		}
		
		if(bigGiftNum != null && bigGiftNum.length() > 0) {
			bigGiftNumValue = GpsUtils.strToInt(bigGiftNum) * bots;
		}
		
		if(smallGiftNum != null && smallGiftNum.length() > 0) {
			smallGiftNumValue = GpsUtils.strToInt(smallGiftNum);
		}		
		
		// With two elements the order amount is big times ratio plus small. With one element only
		// the big figure is converted.
		if(orderNum != null && orderNum.length > 1) {
			orderNumValue = orderNum[0] * bots + orderNum[1];
		} else {
			orderNumValue = orderNum[0] * bots;
		}		
		
		// Each check compares one field against the order amount minus the other field of the same
		// group. Regular and gift numbers are therefore bounded separately.
		if(isBigUnit) {
			if(isGift) {
				if(bigGiftNumValue > (orderNumValue - smallGiftNumValue)) {
					return true;
				}
			} else {
				if(bigNumValue > (orderNumValue - smallNumValue)) {
					return true;
				}
			}
		} else {
			if(isGift) {
				if(smallGiftNumValue > (orderNumValue - bigGiftNumValue)) {
					return true;
				}
			} else {
				if(smallNumValue > (orderNumValue - bigNumValue)) {
					return true;
				}
			}
			
		}
		
		return false;
	}
	
	/**
	 * Like isGreatOrderNum, but the limit is the stock, and all four entered fields share it. The
	 * checked field must fit in the stock minus the other three. Example: ratio 12 and stock {2,
	 * 5} give 29. Box delivery "1" gives 12 and bot delivery "3" gives 3, so the big-unit regular
	 * check asks 12 > 29 - 3 - 0 - 0 = 26, which is false.
	 */
	public boolean isGreatStockNum(ContentValues cv, boolean isBigUnit, boolean isGift, int[] stockNum) {
		int bigNumValue = 0;
		int smallNumValue = 0;
		int bigGiftNumValue = 0;
		int smallGiftNumValue = 0;
		int stockNumValue = 0;
		
		String bigNum = cv.getAsString("boxdeliverynum");	
		String smallNum = cv.getAsString("botdeliverynum");
		String bigGiftNum = cv.getAsString(GIFT_BOXDELIVERYNUM);
		String smallGiftNum = cv.getAsString(GIFT_BOTDELIVERYNUM);
		int commodityid = cv.getAsInteger("commdityid");
		
		int bots = CommodityDB.getInstance().getUnitRatioByCommodityId(commodityid);
		
		if(bigNum != null && bigNum.length() > 0) {
			bigNumValue = GpsUtils.strToInt(bigNum) * bots;
		}
		
		if(smallNum != null && smallNum.length() > 0) {
			smallNumValue = GpsUtils.strToInt(smallNum);
		}
		
		if(bigGiftNum != null && bigGiftNum.length() > 0) {
			bigGiftNumValue = GpsUtils.strToInt(bigGiftNum) * bots;
		}
		
		if(smallGiftNum != null && smallGiftNum.length() > 0) {
			smallGiftNumValue = GpsUtils.strToInt(smallGiftNum);
		}		
		
		// The stock amount is combined in the same way as the order amount: two elements mean big
		// times ratio plus small.
		if(stockNum != null && stockNum.length > 1) {
			stockNumValue = stockNum[0] * bots + stockNum[1];
		} else {
			stockNumValue = stockNum[0] * bots;
		}
		
		if(isBigUnit) {
			if(isGift) {
				if(bigGiftNumValue > (stockNumValue - smallNumValue - smallGiftNumValue - bigNumValue)) {
					return true;
				}
			} else {
				if(bigNumValue > (stockNumValue - smallNumValue - smallGiftNumValue - bigGiftNumValue)) {
					return true;
				}
			}
		} else {
			if(isGift) {
				if(smallGiftNumValue > (stockNumValue - bigGiftNumValue - smallNumValue - bigNumValue)) {
					return true;
				}
			} else {
				if(smallNumValue > (stockNumValue - bigGiftNumValue - smallGiftNumValue - bigNumValue)) {
					return true;
				}
			}
			
		}
		
		return false;
	}
	
	/**
	 * Deletes the stored row of one line for the given type in the current visit. Batched
	 * commodities delete only the row of cv's batch, so other batches of the same commodity stay.
	 */
	public void deleteDeliveryData(ContentValues cv, int type) {
		int orderId = cv.getAsInteger("orderid");
		int commodityID = cv.getAsInteger("commdityid");
		
		int hasterm = CommodityDB.getInstance().getCommodityDatailInfo(
				commodityID).getHasTerm();
		
		if(hasterm == 1) {
			String batch = cv.getAsString("batch");			
			
			DBUtils.getInstance().delete(TABLE_WORK_CARDELIVERCONTENT,
					"commdityid = ? and orderid = ? and type = ? and batch = ? and visitid = ?",
					new String[]{Integer.toString(commodityID),
									  Integer.toString(orderId),
									  String.valueOf(type),
									  batch,
									  PrefsSys.getVisitId()});
		} else {
			DBUtils.getInstance().delete(TABLE_WORK_CARDELIVERCONTENT,
					"commdityid = ? and orderid = ? and type = ? and visitid = ?",
					new String[]{Integer.toString(commodityID),
									  Integer.toString(orderId),
									  String.valueOf(type),
									  PrefsSys.getVisitId()});
		}
	}
	/**
	 * Builds the display rows and the matching ContentValues for one order of a shop in the
	 * current visit, and returns the total of the type 0 rows. tableData and mContentValues
	 * receive entries in the same order, one pair per row with a nonzero delivery.
	 */
	public long fillOrderDeliveryData(List<ContentValues> mContentValues, ArrayList<ArrayList<String>> tableData, int mShopId, int mOrderId) {
		long mTotalMoney = 0;
		
		String selection = "shopid=? and visitid=?";
		String[] selectionArgs = new String[] { Integer.toString(mShopId),
				PrefsSys.getVisitId() };
		
		Cursor cur = getCursorOrderDeliveryContentTable(
				true,
				selection,
				selectionArgs);
		
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			
			do {				
				ContentValues cv = new ContentValues();
				ArrayList<String> dataArray = new ArrayList<String>(); 
				
				int commodityId = cur.getInt(cur.getColumnIndex("commdityid"));
				int orderId = cur.getInt(cur.getColumnIndex("orderid"));
				int orderType = cur.getInt(cur.getColumnIndex("type"));
				
				// The query covers every order of the shop, so rows of other orders are filtered
				// out here.
				if(orderId == mOrderId && commodityId != 0) {
					String[] nameScale = CommodityDB.getInstance().getCommodityNameScale(commodityId);
					
					String data = "";
					// Rows with a nonzero type get the "赠" mark after the name and scale text.
					if(orderType != 0) {
						data = nameScale[0] + '\n' + nameScale[1] + "赠";
					} else {
						data = nameScale[0] + '\n' + nameScale[1];
					}					
					dataArray.add(data);
					
					int boxDetailId = cur.getInt(cur.getColumnIndex("boxdetailid"));
					int botDetailId = cur.getInt(cur.getColumnIndex("botdetailid"));
					String unitBoxPrice = cur.getString(cur.getColumnIndex("boxprice"));
					String unitBotPrice = cur.getString(cur.getColumnIndex("botprice"));
					String unitBox = cur.getString(cur.getColumnIndex("boxunit"));
					String unitBot = cur.getString(cur.getColumnIndex("botunit"));
					String boxDeliveryNum = cur.getString(cur.getColumnIndex("boxdeliverynum"));
					String botDeliveryNum = cur.getString(cur.getColumnIndex("botdeliverynum"));
					
					// Rows whose delivery numbers both parse to 0 are dropped. The dataArray
					// already started for them is discarded, so tableData has no partial rows.
					if (GpsUtils.strToInt(boxDeliveryNum) != 0
							|| GpsUtils.strToInt(botDeliveryNum) != 0) {
						String batch = "";
						String date = "";
					
						int hasterm = CommodityDB.getInstance().getCommodityDatailInfo(commodityId).getHasTerm();
					
						// Batch and date cells are added only for commodities with hasterm 1.
						// Callers must expect a different number of cells per row.
						if(hasterm == 1) {
							batch = cur.getString(cur.getColumnIndex("batch"));
							date  = cur.getString(cur.getColumnIndex("productdate"));
							dataArray.add(batch);
							dataArray.add(date);
						}
						
						StringBuffer sb = new StringBuffer();
						StringBuffer sb1 = new StringBuffer();
						
						// A unit that is missing or empty removes both its quantity text and its
						// price text, and the two texts are built in step, one line per unit.
						if (unitBox != null && unitBox.length() > 0) {
							sb.append(boxDeliveryNum + unitBox);
							sb1.append(unitBoxPrice);
							sb1.append("元/");
							sb1.append(unitBox);
							sb.append("\n");
							sb1.append("\n");
						}
						if (unitBot != null && unitBot.length() > 0) {
							sb.append(botDeliveryNum + unitBot);
							sb1.append(unitBotPrice);
							sb1.append("元/");
							sb1.append(unitBot);
						}
						
						// Cell order is name, then batch and date when present, then prices,
						// quantities, and the subtotal added last.
						dataArray.add(sb1.toString());
						dataArray.add(sb.toString());
						
						cv.put("commdityid", commodityId);
						cv.put("orderid", orderId);
						
						cv.put("boxdetailid", boxDetailId);
						cv.put("botdetailid", botDetailId);
						cv.put("boxunit", unitBox);
						cv.put("botunit", unitBot);
						
						cv.put("boxprice", unitBoxPrice);
						cv.put("botprice", unitBotPrice);							
						cv.put("boxdeliverynum", boxDeliveryNum);
						cv.put("botdeliverynum", botDeliveryNum);
						
						cv.put("type", orderType);
						
						if (hasterm == 1) {
							cv.put("batch", batch);
							cv.put("productdate", date);
						}
						
						// Type 1 rows get subtotal 0, and littleTotal carries the same value in
						// cv.
						long total = 0;
						if(orderType == 0) {
							total = (GpsUtils.strToInt(boxDeliveryNum)
									* GpsUtils.priceStrToLong(unitBoxPrice) + GpsUtils
									.strToInt(botDeliveryNum)
									* GpsUtils.priceStrToLong(unitBotPrice));
						}
						cv.put("littleTotal", total);
						dataArray.add(GpsUtils.longToPriceStr(total));
						
						tableData.add(dataArray);
						mContentValues.add(cv);
						mTotalMoney += total;							
					}
					
				}
				
			} while (cur.moveToNext());
		}
		
		if (cur != null) {
			cur.close();
		}
		
		return mTotalMoney;
	}
	
	/**
	 * Collects the delivered rows of one order of a shop in the current visit as ContentValues,
	 * skipping zero deliveries, and returns the type 0 total.
	 */
	public long getDeliverInfoAndMoney(List<ContentValues> mDeiveryInfo, int mShopId, int mOrderId) {
		long mTotalMoney = 0;
		
		String selection = "shopid=? and visitid=?";
		String[] selectionArgs = new String[] { Integer.toString(mShopId),
				PrefsSys.getVisitId() };
		
		Cursor cur = getCursorOrderDeliveryContentTable(
				true,
				selection,
				selectionArgs);
		
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			
			do {				
				ContentValues cv = new ContentValues();
				
				int orderId = cur.getInt(cur.getColumnIndex("orderid"));
				int commodityId = cur.getInt(cur.getColumnIndex("commdityid"));
				int orderType = cur.getInt(cur.getColumnIndex("type"));
				
				if(orderId == mOrderId && commodityId != 0) {
					int boxDetailId = cur.getInt(cur.getColumnIndex("boxdetailid"));
					int botDetailId = cur.getInt(cur.getColumnIndex("botdetailid"));
					String unitBoxPrice = cur.getString(cur.getColumnIndex("boxprice"));
					String unitBotPrice = cur.getString(cur.getColumnIndex("botprice"));
					String unitBox = cur.getString(cur.getColumnIndex("boxunit"));
					String unitBot = cur.getString(cur.getColumnIndex("botunit"));
					String boxDeliveryNum = cur.getString(cur.getColumnIndex("boxdeliverynum"));
					String botDeliveryNum = cur.getString(cur.getColumnIndex("botdeliverynum"));
					// Batch and productdate are read and copied for every row, not only for
					// batched commodities. For other commodities they hold whatever was stored,
					// which may be null.
					String batch = cur.getString(cur.getColumnIndex("batch"));
					String date  = cur.getString(cur.getColumnIndex("productdate"));
					
					if (GpsUtils.strToInt(boxDeliveryNum) != 0
							|| GpsUtils.strToInt(botDeliveryNum) != 0) {
						
						cv.put("orderid", orderId);
						cv.put("commdityid", commodityId);
						cv.put("boxdetailid", boxDetailId);
						cv.put("botdetailid", botDetailId);
						cv.put("type", orderType);
						
						cv.put("boxunit", unitBox);
						cv.put("botunit", unitBot);
						cv.put("boxprice", unitBoxPrice);
						cv.put("botprice", unitBotPrice);							
						
						cv.put("boxdeliverynum", boxDeliveryNum);
						cv.put("botdeliverynum", botDeliveryNum);

						cv.put("batch", batch);
						cv.put("productdate", date);
						
						// Type 1 rows go into the list but add nothing to the total.
						long total = 0;
						if(orderType == 0) {
							total = (GpsUtils.strToInt(boxDeliveryNum)
									* GpsUtils.priceStrToLong(unitBoxPrice) + GpsUtils
									.strToInt(botDeliveryNum)
									* GpsUtils.priceStrToLong(unitBotPrice));
						}		
					       
						mTotalMoney += total;
						mDeiveryInfo.add(cv);
					}
				}
				
			} while (cur.moveToNext());
		}
		
		if (cur != null) {
			cur.close();
		}
		
		return mTotalMoney;
	}
	
	/**
	 * True when any row of the current visit belongs to a commodity with hasterm 1.
	 */
	public boolean isHasTerm() {
		
		String selection = "visitid=?";
		String[] selectionArgs = new String[] { PrefsSys.getVisitId() };
		
		Cursor cur = getCursorOrderDeliveryContentTable(
				true,
				selection,
				selectionArgs);
		
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			
			do {
				int id = cur.getInt(cur.getColumnIndex("commdityid"));
				
				int hasterm = CommodityDB.getInstance().getCommodityDatailInfo(id).getHasTerm();
						
				// The cursor is closed before this early return, because the common close below is
				// skipped.
				if(hasterm == 1) {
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
	 * Returns 0 when the order has no row for the shop. Otherwise it returns the first row's
	 * isConfirm when that row belongs to the current visit, and 2 when it belongs to another
	 * visit.
	 */
	public int getOrderDeliveryStatus(int shopId, int orderId) {
		int isConfirm = 0;
		String selection = "shopid=? and orderid=?";
		String[] selectionArgs = new String[] { Integer.toString(shopId),
				Integer.toString(orderId) };
		
		Cursor cur = getCursorOrderDeliveryContentTable(
				true,
				selection,
				selectionArgs);
		
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			
			String visitId = cur.getString(cur.getColumnIndex("visitid"));
			
			// Only the first row is checked, so its visit decides the result for the whole order.
			if(visitId.equals(PrefsSys.getVisitId())) {
				isConfirm = cur.getInt(cur.getColumnIndex("isConfirm"));
			} else {
				isConfirm = 2;
			}
		}
		
		if (cur != null) {
			cur.close();
		}
		
		return isConfirm;
	}
	
	/**
	 * Sums field 5 of the kind-4 money entries in VisitOtherDB for each distinct order that has
	 * rows in the given visit.
	 */
	public long getKillDeliverMoney(String visitId) {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		long killDeliverMoney = 0;
		
		String selection = "visitid=?";
		String[] selectionArgs = new String[] { visitId };
		
		Cursor cur = getCursorOrderDeliveryContentTable(
				true,
				selection,
				selectionArgs);		
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			int size;			
			do{
				boolean reMemberId = false;
				
				int orderID = cur.getInt(cur.getColumnIndex("orderid"));
				
				// The money entry is fetched for every row, and an order with many rows is looked
				// up once per row.
				ArrayList<String> deliverTotalStr = VisitOtherDB.getInstance().getMoneyInfo(visitId, 
						4, String.valueOf(orderID));
				
				if (deliverTotalStr.size() > 0) {					
					size = idList.size();				
					for (int i=0; i<size; i++) {
						if (orderID == idList.get(i)) {
							reMemberId = true;
							
							break;
						}
					}	
					// idList makes sure each order is added once. An entry with six or fewer
					// fields adds nothing.
					if (!reMemberId) {
						idList.add(orderID);
						if (deliverTotalStr.size() > 5) {
							killDeliverMoney += GpsUtils.priceStrToLong(deliverTotalStr.get(5));
						}
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return killDeliverMoney;
	}
	
	/**
	 * Sets isConfirm to 1 on every row of the order in the given visit. shopid is written to all
	 * of those rows as well.
	 */
	public void saveConfirmStatus(int mOrderId, int mShopId, String mVisitId) {
		ContentValues cv = new ContentValues();
		cv.put("isConfirm", 1);
		cv.put("orderid", mOrderId);
		cv.put("shopid", mShopId);//shopid暂时没有用到
		cv.put("visitid", mVisitId);
		String selection = "orderid=? and visitid=?";
		
		String[] selectionArgs = new String[] {
				String.valueOf(mOrderId),
				mVisitId };
		
		// Rows are only updated, never inserted, so an order with no saved line stays unconfirmed.
		if (DBUtils.getInstance().isExistbyIdAndStr(
				TABLE_WORK_CARDELIVERCONTENT, "orderid", mOrderId, "visitid",
				mVisitId)) {
			// id存在，则更新,不存在，则舍弃
			mSQLiteDatabase.update(TABLE_WORK_CARDELIVERCONTENT, cv,
					selection, selectionArgs);
		}
		
	}
	
	/**
	 * Runs a query on the delivery table and returns every column. It returns null when the query
	 * throws, and the caller must close the cursor it gets.
	 */
	public Cursor getCursorOrderDeliveryContentTable(
			boolean distinct,
			String selection,
			String[] selectionArgs) {
		Cursor cur = null;
		int index = 0;
		
		try {
			cur = mSQLiteDatabase.query(
					distinct, TABLE_WORK_CARDELIVERCONTENT,
					null, selection, selectionArgs, null,
					null, null, null);			
			
		} catch (Exception e) {
			if (index != 0) {
				cur.close();
			}
		}
		
		return cur;
	}
}
