/*
 * Keeps a local SQLite copy of a visit's delivery orders and debt bills in one table, where
 * querytype 0 marks a delivery order and 1 a debt bill, and reads them back for the delivery
 * screens. Both save methods stamp each row with the current visit id from PrefsSys. Each one
 * upserts: it asks DBUtils whether a row with the same key exists, then updates that row or
 * inserts a new one. Saving debt bills also writes a comma-joined summary into the visit-other
 * table, unless this visit already holds one for that bill. getOrderDeliveryData merges in the
 * confirmation status that CarDeliveryContentDB keeps per shop and order.
 */
package com.zenvotec.crm.visit.carsale;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.visit.VisitOtherDB;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.List;

public class CarDeliverDB extends DBTableManager {

	public static final String TABLE_WORK_ORDERDELIVER = "table_work_cardelivery";

	/**
	 * Shared instance, created lazily by getInstance; clearInstance resets it so the next
	 * getInstance call builds a fresh object.
	 */
	private static CarDeliverDB mInstance;
	
	
	/**
	 * Column names for the one shared table. Rows from saveOrderDeliverData carry shopid,
	 * ordertype and status. Rows from saveOweBillData carry isback, actualmoney and favorablemoney
	 * instead. Both kinds carry visitid, orderid, orderno, querytype, the time column, totalmoney,
	 * paidmoney and commodity.
	 */
	public interface MsgOrderDeliveryColumns extends BaseColumns {

		/*订单配送*/
		//客户ID
		public static final String TABLE_SHOPID = "shopid";
		//订单ID
		public static final String TABLE_ORDERID = "orderid";
		//拜访Id
		public static final String TABLE_VISITID = "visitid";
		//配送时间
		public static final String TABLE_DELIVERYTIME = "delierytime";
		//订单编号
		public static final String TABLE_ORDERNO = "orderno";
		//订单类型
		public static final String TABLE_ORDERTYPE = "ordertype";
		//查询列表类型，0：订单配送 1：欠款单据
		public static final String TABLE_QUERYTYPE = "querytype";
		//单据 0：正单,1：反单
		public static final String TABLE_ISBACK = "isback";		
		//记录应付金额
		public static final String TABLE_TOTALMONEY = "totalmoney";
		//实付金额
		public static final String TABLE_PAIDMONEY = "paidmoney";
		//实收金额
		public static final String TABLE_ACTUALMONEY = "actualmoney";
		//优惠金额
		public static final String TABLE_FAVORABLEMONEY = "favorablemoney";
		//欠款商品
		public static final String TABLE_COMMODITY = "commodity";
		//状态
		public static final String TABLE_STATUS = "status";			
	}
	
	/**
	 * Returns the same object on every call until clearInstance drops it.
	 */
	public static CarDeliverDB getInstance(){
    	if(mInstance == null){
    		mInstance = new CarDeliverDB();
    	}
    	return mInstance;
    }
	
	public void clearInstance(){
    	if(mInstance != null){
    		mInstance = null;
    	}
    }
	
	/**
	 * The schema has no unique constraint. One row per key holds only because the save methods
	 * check for an existing row before inserting. Money columns are TEXT and keep whatever strings
	 * the protocol objects supply.
	 */
	public static final String CREATE_TABLE_WORK_ORDERDELIVERY = "CREATE TABLE IF NOT EXISTS " + TABLE_WORK_ORDERDELIVER + " ("
    + MsgOrderDeliveryColumns._ID + " INTEGER PRIMARY KEY,"
    + MsgOrderDeliveryColumns.TABLE_SHOPID + " INTEGER,"
    + MsgOrderDeliveryColumns.TABLE_VISITID + " TEXT,"
    + MsgOrderDeliveryColumns.TABLE_DELIVERYTIME + " TEXT,"
    + MsgOrderDeliveryColumns.TABLE_ORDERNO + " TEXT,"
    + MsgOrderDeliveryColumns.TABLE_ORDERTYPE + " INTEGER,"
    + MsgOrderDeliveryColumns.TABLE_ORDERID + " INTEGER,"
    + MsgOrderDeliveryColumns.TABLE_QUERYTYPE + " INTEGER,"
    + MsgOrderDeliveryColumns.TABLE_ISBACK + " INTEGER,"
    + MsgOrderDeliveryColumns.TABLE_TOTALMONEY + " TEXT,"
    + MsgOrderDeliveryColumns.TABLE_ACTUALMONEY + " TEXT,"
    + MsgOrderDeliveryColumns.TABLE_COMMODITY + " TEXT,"
    + MsgOrderDeliveryColumns.TABLE_FAVORABLEMONEY + " TEXT,"
    + MsgOrderDeliveryColumns.TABLE_STATUS + " INTEGER,"
    + MsgOrderDeliveryColumns.TABLE_PAIDMONEY + " TEXT"
    + ")";
	
	//保存订单配送本地数据库
	public void saveOrderDeliverData(List<DnDeliveryQueryProtocol> orderResultList){
		// A null or empty list writes nothing.
		if(orderResultList == null || orderResultList.size() == 0){
			return;
		}//end if
		int size = orderResultList.size();
		for (int i = 0; i < size; i++){
			DnDeliveryQueryProtocol form = orderResultList.get(i);
			ContentValues cv = new ContentValues();
			int shopId = form.getShopId();
			int orderId = form.getId();
			// The visit id is read at save time, so getOrderDeliveryData later sees only rows
			// saved under the visit id that is current when it runs.
			cv.put(MsgOrderDeliveryColumns.TABLE_VISITID, PrefsSys.getVisitId());
			cv.put(MsgOrderDeliveryColumns.TABLE_SHOPID, shopId);
			cv.put(MsgOrderDeliveryColumns.TABLE_QUERYTYPE, 0);
			cv.put(MsgOrderDeliveryColumns.TABLE_ORDERID, orderId);
			// Null strings are stored as "" so readers get empty text rather than null.
			cv.put(MsgOrderDeliveryColumns.TABLE_ORDERNO, (form.getNo()  == null)? "" : form.getNo());
			cv.put(MsgOrderDeliveryColumns.TABLE_ORDERTYPE, form.getType());
			cv.put(MsgOrderDeliveryColumns.TABLE_DELIVERYTIME, (form.getDeliverDate()  == null)? "" : form.getDeliverDate());
			cv.put(MsgOrderDeliveryColumns.TABLE_TOTALMONEY, (form.getAccount()  == null)? "" : form.getAccount());
			cv.put(MsgOrderDeliveryColumns.TABLE_PAIDMONEY, (form.getPaid()  == null)? "" : form.getPaid());
			cv.put(MsgOrderDeliveryColumns.TABLE_COMMODITY, (form.getCommodity()  == null)? "" : form.getCommodity());
			cv.put(MsgOrderDeliveryColumns.TABLE_STATUS, form.getStatus());
			// Upsert key is shop id plus order id. Saving the same order again updates its row
			// instead of adding a second one.
			if(DBUtils.getInstance().isExistby2Id(TABLE_WORK_ORDERDELIVER, MsgOrderDeliveryColumns.TABLE_SHOPID, shopId, MsgOrderDeliveryColumns.TABLE_ORDERID, orderId)){
				DBUtils.getInstance().updateTable(TABLE_WORK_ORDERDELIVER, cv, MsgOrderDeliveryColumns.TABLE_SHOPID, shopId, MsgOrderDeliveryColumns.TABLE_ORDERID, orderId);
			}else{
				DBUtils.getInstance().AddData(cv, TABLE_WORK_ORDERDELIVER);
			}			
		}//end for
	}
	
	//保存欠单
	public void saveOweBillData(List<DnDeliveryQueryProtocol> oweResultList){
		if(oweResultList == null || oweResultList.size() == 0){
			return;
		}//end if
		// The enum's ordinal is the type key in the visit-other table, so reordering
		// VisitOtherType changes which rows this code finds and writes.
		int mVisitOtherType = VisitOtherDB.VisitOtherType.DEBTMONEYSTR.ordinal();
		int size = oweResultList.size();
		for (int i = 0; i < size; i++){			
			ContentValues cv = new ContentValues();	
			DnDeliveryQueryProtocol form = oweResultList.get(i);	
			int orderId = form.getId();
			cv.put(MsgOrderDeliveryColumns.TABLE_VISITID, PrefsSys.getVisitId());
			cv.put(MsgOrderDeliveryColumns.TABLE_ORDERID, orderId);
			cv.put(MsgOrderDeliveryColumns.TABLE_ISBACK, form.getIsBack());
			cv.put(MsgOrderDeliveryColumns.TABLE_ORDERNO, (form.getNo()  == null)? "" : form.getNo());
			cv.put(MsgOrderDeliveryColumns.TABLE_QUERYTYPE, 1);
			cv.put(MsgOrderDeliveryColumns.TABLE_DELIVERYTIME, (form.getBillDate()  == null)? "" : form.getBillDate());
			cv.put(MsgOrderDeliveryColumns.TABLE_TOTALMONEY, (form.getAccount()  == null)? "" : form.getAccount());
			cv.put(MsgOrderDeliveryColumns.TABLE_PAIDMONEY, (form.getPaid()  == null)? "" : form.getPaid());
			cv.put(MsgOrderDeliveryColumns.TABLE_ACTUALMONEY, (form.getFactAccount()  == null)? "" : form.getFactAccount());
			cv.put(MsgOrderDeliveryColumns.TABLE_FAVORABLEMONEY, (form.getDiscount()  == null)? "" : form.getDiscount());
			cv.put(MsgOrderDeliveryColumns.TABLE_COMMODITY, (form.getCommodity()  == null)? "" : form.getCommodity());
			// Debt-bill rows carry no shop id, so their key is query type 1 plus order id.
			if(DBUtils.getInstance().isExistby2Id(TABLE_WORK_ORDERDELIVER, MsgOrderDeliveryColumns.TABLE_QUERYTYPE, 1, MsgOrderDeliveryColumns.TABLE_ORDERID, form.getId())){
				DBUtils.getInstance().updateTable(TABLE_WORK_ORDERDELIVER, cv, MsgOrderDeliveryColumns.TABLE_QUERYTYPE, 1, MsgOrderDeliveryColumns.TABLE_ORDERID, form.getId());
			}else{
				DBUtils.getInstance().AddData(cv, TABLE_WORK_ORDERDELIVER);
			}		
			
			// Scans every debt-type row in the visit-other table. A row counts as this bill's
			// summary when its visit id equals the current one and the first comma field of its
			// content equals the bill id. For example, content "12,A1,0,100,90,80,,10;" yields 12
			// and matches bill 12.
			boolean isExist = false;
			Cursor cur1 = mSQLiteDatabase.query(true, "table_work_visitother", null, "type=?",
					new String[] {String.valueOf(mVisitOtherType)}, null, null, null, null);
			if (null != cur1 && cur1.getCount() > 0) {
				cur1.moveToFirst();
				do{
					String tmpVisitTime = cur1.getString(cur1.getColumnIndex("visitid"));
					if(null != tmpVisitTime && tmpVisitTime.equals(PrefsSys.getVisitId())){//该次拜访下
						// Integer.valueOf needs the first comma field of the content to be a plain
						// integer.
						String[] strRow = cur1.getString(cur1.getColumnIndex("content")).split(",");
						int orderID = 0;
						if(strRow != null && strRow.length > 0){
							orderID = Integer.valueOf(strRow[0]);
						}	
						if(orderID == form.getId()){//已存在该单据
							isExist = true;
							break;
						}
					}
				} while (cur1.moveToNext());
			}
			// The cursor is closed before the summary write below touches the database again.
			if (null != cur1) {
				cur1.close();
			}				
			

			// Summary layout is id, number, isBack, account, factAccount, paid, an empty slot and
			// discount, ending in ';'. For example, bill 12 "A1", isBack 0, amounts 100, 90, 80
			// and discount 10 gives "12,A1,0,100,90,80,,10;".
			if(!isExist){
				String moneyStr = "";
				moneyStr = moneyStr + form.getId() + ",";
				moneyStr = moneyStr + form.getNo() + ",";
				moneyStr = moneyStr + form.getIsBack() + ",";
				moneyStr = moneyStr + form.getAccount() + ",";
				moneyStr = moneyStr + form.getFactAccount() + ",";
				moneyStr = moneyStr + form.getPaid() + ",";
				moneyStr = moneyStr + "" + ",";
				moneyStr = moneyStr + form.getDiscount() + ";";
				VisitOtherDB.getInstance().setOtherSingleContent(PrefsSys.getVisitId(), mVisitOtherType, 
						moneyStr, 0, String.valueOf(form.getId()));
			}
		}//end for
	}
	
	//获得订单配送本地数据库
	public void getOrderDeliveryData(List<DnDeliveryQueryProtocol> mOrderDeliveryData, int shopId, int queryType, List<ContentValues> list){
		// Results go into the caller's list, which is cleared first and then filled in place.
		mOrderDeliveryData.clear();
		// Filtering on the current visit id hides rows saved during earlier visits.
		Cursor cur = mSQLiteDatabase.query(true, TABLE_WORK_ORDERDELIVER, null, MsgOrderDeliveryColumns.TABLE_SHOPID + "=? and " + MsgOrderDeliveryColumns.TABLE_QUERYTYPE + "=? and "
													+ MsgOrderDeliveryColumns.TABLE_VISITID+ " =?",
				new String[] {Integer.toString(shopId), Integer.toString(queryType), PrefsSys.getVisitId()}, null, null, null, null);
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			do{	
				DnDeliveryQueryProtocol form = new DnDeliveryQueryProtocol();
				int shopID = cur.getInt(cur.getColumnIndex(MsgOrderDeliveryColumns.TABLE_SHOPID));
				form.setShopId(shopID);
				int orderId = cur.getInt(cur.getColumnIndex(MsgOrderDeliveryColumns.TABLE_ORDERID));
				// The local confirmation status overrides the stored one. A value of 2 drops the
				// row. A value of 1 reports status 2. Any other value keeps the stored status.
				// `continue` in a do-while jumps to the while condition, so moveToNext still
				// advances the cursor. Example: stored status 1 with isConfirm 1 gives status 2.
				int isConfirm = CarDeliveryContentDB.getInstance().getOrderDeliveryStatus(shopID, orderId);
				if(isConfirm == 2){
					continue;
				}
				form.setId(orderId);
				form.setNo(cur.getString(cur.getColumnIndex(MsgOrderDeliveryColumns.TABLE_ORDERNO)));
				form.setType(cur.getInt(cur.getColumnIndex(MsgOrderDeliveryColumns.TABLE_ORDERTYPE)));
				form.setDeliverDate(cur.getString(cur.getColumnIndex(MsgOrderDeliveryColumns.TABLE_DELIVERYTIME)));
				form.setAccount(cur.getString(cur.getColumnIndex(MsgOrderDeliveryColumns.TABLE_TOTALMONEY)));
				form.setPaid(cur.getString(cur.getColumnIndex(MsgOrderDeliveryColumns.TABLE_PAIDMONEY)));
				form.setCommodity(cur.getString(cur.getColumnIndex(MsgOrderDeliveryColumns.TABLE_COMMODITY)));
				if(isConfirm == 1){
					form.setStatus(2);					
				}else{
					form.setStatus(cur.getInt(cur.getColumnIndex(MsgOrderDeliveryColumns.TABLE_STATUS)));
				}
				mOrderDeliveryData.add(form);
			}while(cur.moveToNext());			
		}
		if (null != cur) {
			cur.close();
		}
	}
	
	//获得订单配送本地数据库
	public DnDeliveryQueryProtocol getOrderDeliveryDataForm(int shopId, int orderId){
		// Returns null when no row matches. Query type and visit are not filtered, so only the
		// first matching row is read, and status stays at its default.
		DnDeliveryQueryProtocol form = null;
		Cursor cur = mSQLiteDatabase.query(true, TABLE_WORK_ORDERDELIVER, null, MsgOrderDeliveryColumns.TABLE_SHOPID + "=? and " + MsgOrderDeliveryColumns.TABLE_ORDERID + "=?",
				new String[] {Integer.toString(shopId), Integer.toString(orderId)}, null, null, null, null);
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			form = new DnDeliveryQueryProtocol();
			form.setShopId(cur.getInt(cur.getColumnIndex(MsgOrderDeliveryColumns.TABLE_SHOPID)));
			form.setId(cur.getInt(cur.getColumnIndex(MsgOrderDeliveryColumns.TABLE_ORDERID)));
			form.setNo(cur.getString(cur.getColumnIndex(MsgOrderDeliveryColumns.TABLE_ORDERNO)));
			form.setType(cur.getInt(cur.getColumnIndex(MsgOrderDeliveryColumns.TABLE_ORDERTYPE)));
			form.setDeliverDate(cur.getString(cur.getColumnIndex(MsgOrderDeliveryColumns.TABLE_DELIVERYTIME)));
			form.setAccount(cur.getString(cur.getColumnIndex(MsgOrderDeliveryColumns.TABLE_TOTALMONEY)));
			form.setPaid(cur.getString(cur.getColumnIndex(MsgOrderDeliveryColumns.TABLE_PAIDMONEY)));
			form.setCommodity(cur.getString(cur.getColumnIndex(MsgOrderDeliveryColumns.TABLE_COMMODITY)));
		}
		if (null != cur) {
			cur.close();
		}
		return form;
	}

	//获取单号以及开单日期
	public String[] getOrderNo(int shopId, int orderId){
		// Returns {order number, delivery time} from the query-type 0 row. When no row matches or
		// the cursor is null, it returns two empty strings.
		String orderNo = "";
		String billDate = "";
		String[] str = {"", ""};
		String selection = MsgOrderDeliveryColumns.TABLE_SHOPID + "=? and " + MsgOrderDeliveryColumns.TABLE_ORDERID + "=? and " 
		        + MsgOrderDeliveryColumns.TABLE_QUERYTYPE + "=?";		
		String[] selectionArgs = {Integer.toString(shopId), Integer.toString(orderId), String.valueOf(0)};
		Cursor cur = getCursorOrderDeliveryTable(true, selection, selectionArgs);
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			orderNo = cur.getString(cur.getColumnIndex(MsgOrderDeliveryColumns.TABLE_ORDERNO));
			billDate = cur.getString(cur.getColumnIndex(MsgOrderDeliveryColumns.TABLE_DELIVERYTIME));
		}
		if (null != cur) {
			cur.close();
		}			
		
		str[0] = orderNo;
		str[1] = billDate;
		return str;
		
	}
		
	//欠款单据商品明细
	public String orderDeliverDetail(int orderId, int type){
		// Returns the commodity text of the first debt-bill row (query type 1) with this order id,
		// or "" when none exists.
		String detail = "";
		Cursor cur = mSQLiteDatabase.query(true, TABLE_WORK_ORDERDELIVER, null, MsgOrderDeliveryColumns.TABLE_QUERYTYPE + "=? and " + MsgOrderDeliveryColumns.TABLE_ORDERID + "=?",
				new String[] {Integer.toString(1), Integer.toString(orderId)}, null, null, null, null);
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			detail = cur.getString(cur.getColumnIndex(MsgOrderDeliveryColumns.TABLE_COMMODITY));
		}
		if (null != cur) {
			cur.close();
		}
		return detail;
	}
	
	/**
	 * Returns null instead of throwing when the query fails. The caller owns the returned cursor
	 * and must close it, as getOrderNo does.
	 */
	public Cursor getCursorOrderDeliveryTable(boolean distinct, String selection, String[] selectionArgs) {
    	Cursor cur = null;
    	try{
    		cur = mSQLiteDatabase.query(distinct, TABLE_WORK_ORDERDELIVER, null, selection, selectionArgs, null, null, null, null);
    	}catch (Exception e){
        	if (null != cur) {
    			cur.close();
    		}
    		cur = null;
    	}
    	return cur;
    }
}
