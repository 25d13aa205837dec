/*
 * Stores and reads extra per-visit records in one SQLite table. Each row is keyed by visit id,
 * step id, a type taken from VisitOtherType ordinals and an optional object string, and carries
 * content text and a confirm flag. Two access styles share the table: getVisitOtherContent and
 * saveVisitOtherRec key on visit, step and type, while the getOtherSingle* getters and
 * setOtherSingleContent key on type plus whichever of visit id and object string is non-empty, and
 * ignore the step. getMoneyInfo flattens a content string into fields, and getVisitedBalanceMoney
 * combines several such records, the shop's advance-paid value and delivery rows into one balance
 * that never goes below zero.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.zenvotec.crm.basicinfo.ShopAdvancePaidDB;
import com.zenvotec.crm.visit.carsale.CarDeliverDB;
import com.zenvotec.crm.visit.carsale.CarDeliveryContentDB;
import com.zenvotec.crm.visit.carsale.DnDeliveryQueryProtocol;
import com.zenvotec.crm.visit.todaycheck.FormVisitOtherRec;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class VisitOtherDB  extends DBTableManager{
	
	/**
	 * Created lazily by getInstance; clearInstance sets it back to null, so the next getInstance
	 * call builds a fresh manager.
	 */
	private static VisitOtherDB mInstance = null;
	public interface MsgVisitOtherColumns extends BaseColumns {
		public static final String TABLE_VISITID 	= "visitid";
		public static final String TABLE_STEPID 	= "stepid";
		public static final String TABLE_TYPE 		= "type";
		public static final String TABLE_OBJSTRING 	= "objstring";
		public static final String TABLE_ISCONFIRM 	= "isconfirm";
		public static final String TABLE_ITEM1		= "item1";
		public static final String TABLE_ITEM2		= "item2";
		public static final String TABLE_ID1 		= "id1";
		public static final String TABLE_ID2 		= "id2";
		public static final String TABLE_CONTENT	= "content";	
	}
	
	public static final String TABLE_WORK_VISITOTHER = "table_work_visitother";
	
	/**
	 * No unique constraint covers visitid, stepid, type and objstring, so keeping one row per key
	 * depends on the existence checks that the save methods make before writing.
	 */
	public static final String CREATE_TABLE_WORK_VISITOTHER = "CREATE TABLE IF NOT EXISTS " + TABLE_WORK_VISITOTHER + " (" +
			MsgVisitOtherColumns._ID        	+ " INTEGER PRIMARY KEY," +
			MsgVisitOtherColumns.TABLE_VISITID  + " TEXT," +
			MsgVisitOtherColumns.TABLE_STEPID   + " INTEGER," +
			MsgVisitOtherColumns.TABLE_TYPE	    + " INTEGER," +
			MsgVisitOtherColumns.TABLE_OBJSTRING+ " TEXT," +
			MsgVisitOtherColumns.TABLE_ISCONFIRM+ " INTEGER," +
			MsgVisitOtherColumns.TABLE_ITEM1    + " TEXT," +
			MsgVisitOtherColumns.TABLE_ITEM2    + " TEXT," +
			MsgVisitOtherColumns.TABLE_ID1 	    + " INTEGER," +
			MsgVisitOtherColumns.TABLE_ID2 	    + " INTEGER," +
			MsgVisitOtherColumns.TABLE_CONTENT  + " TEXT )";
 
	public static VisitOtherDB getInstance(){
		if(null == mInstance){
			mInstance = new VisitOtherDB();
		}
		
		return mInstance;
	}
	
	public void clearInstance(){
		if(null != mInstance){
			mInstance = null;
		}
	}

	/**
	 * 获取详细内容
	 */
	public String getVisitOtherContent(String visitId, int visitOtherType,int stepId){
		// Matches step, visit and type exactly, with step id and type bound as decimal strings;
		// when several rows match, the content of the first row returned is used.
		String selection = MsgVisitOtherColumns.TABLE_STEPID + " = ? and " + MsgVisitOtherColumns.TABLE_VISITID + " = ? and "
				          + MsgVisitOtherColumns.TABLE_TYPE + " = ? ";
		String[] str = new String[]{String.valueOf(stepId),visitId, String.valueOf(visitOtherType)};
		String result = "";
		boolean isClose = false;
		
		Cursor cur = null;
		// If the query throws, cur stays null and the method falls through to return the empty
		// string, which is the same result as when no row matches.
		try {
			cur =  mSQLiteDatabase.query(true, TABLE_WORK_VISITOTHER,
					null, selection, str, null, null, null,
					null);
		} catch (Exception e) {
			if(isClose){
				cur.close();
			}
		}
		
		if(null != cur && cur.getCount() > 0){
			cur.moveToFirst();
			result = cur.getString(cur.getColumnIndex(MsgVisitOtherColumns.TABLE_CONTENT));
		}
		
		if(null != cur){
			cur.close();
		}
		
		return result;
	}
	
	public String getOtherSingleContent(String visitId, int visitOtherType,String objStr){
		// Type is always a filter; visit id and object string are appended only when non-empty,
		// and the argument array is rebuilt in the same order. Example: visitId "" and objStr "12"
		// give "type=? and objstring = ?" with {type, "12"}, and null for both matches every row
		// of that type. Step id is never part of the filter here.
		String selection = MsgVisitOtherColumns.TABLE_TYPE + "=?";
		String[] str  = new String[]{Integer.toString(visitOtherType)};
		String result = "";
		boolean isClose = false;
		
		if(null!= visitId && visitId.length()>0){
			selection += " and " + MsgVisitOtherColumns.TABLE_VISITID + " = ?";
			str = new String[]{Integer.toString(visitOtherType), visitId};
		}
		
		if(null!= objStr && objStr.length()>0){
			selection += " and " + MsgVisitOtherColumns.TABLE_OBJSTRING + " = ?";
			if(str.length == 2){
				str = new String[]{Integer.toString(visitOtherType), visitId, objStr};
			}else if(str.length == 1){
				str = new String[]{Integer.toString(visitOtherType), objStr};
			}
		}
		
		Cursor cur = null;
		try {
			cur =  mSQLiteDatabase.query(true, TABLE_WORK_VISITOTHER,
					null, selection, str, null, null, null,
					null);
		} catch (Exception e) {
			if(isClose){
				cur.close();
			}
		}
		
		if(null != cur && cur.getCount() > 0){
			cur.moveToFirst();
			result = cur.getString(cur.getColumnIndex(MsgVisitOtherColumns.TABLE_CONTENT));
		}
		
		if(null != cur){
			cur.close();
		}
		
		return result;
	}
	/**
	 * 获取详细显示状态
	 */
	public int getOtherSingleStatus(String visitId, int visitOtherType,String objStr){
		// Builds the same filter as getOtherSingleContent, but returns the isconfirm value of the
		// first match, or 0 when there is none.
		String selection = MsgVisitOtherColumns.TABLE_TYPE + " = ?";
		String[] str  = new String[]{Integer.toString(visitOtherType)};
		int result = 0;
		boolean isClose = false;
		
		
		if(null!= visitId && visitId.length()>0){
			selection += " and " + MsgVisitOtherColumns.TABLE_VISITID + " = ?";
			str = new String[]{Integer.toString(visitOtherType), visitId};
		}
		
		if(null!= objStr && objStr.length()>0){
			selection += " and " + MsgVisitOtherColumns.TABLE_OBJSTRING + " = ?";
			if(str.length == 2){
				str = new String[]{Integer.toString(visitOtherType), visitId, objStr};
			}else if(str.length == 1){
				str = new String[]{Integer.toString(visitOtherType), objStr};
			}
		}
		
		Cursor cur = null;
		try {
			cur =  mSQLiteDatabase.query(true, TABLE_WORK_VISITOTHER,
					null, selection, str, null, null, null,
					null);
		} catch (Exception e) {
			if(isClose){
				cur.close();
			}
		}
		
		if(null != cur && cur.getCount() > 0){
			cur.moveToFirst();
			result = cur.getInt(cur.getColumnIndex(MsgVisitOtherColumns.TABLE_ISCONFIRM));
		}
		
		if(null != cur){
			cur.close();
		}
		
		return result;
	}
	
	/**
	 * Upsert on the same type/visit/object filter that the getters use. Visit id and object string
	 * are written only when non-empty, and stepid is never set here.
	 */
	public void setOtherSingleContent(String visitId,int visitOtherType,String content,int isConfirm,String objStr){
		String selection = MsgVisitOtherColumns.TABLE_TYPE + " = ?";
		String[] str  = new String[]{Integer.toString(visitOtherType)};
		boolean isClose = false;
		boolean isHave = false;
		
		ContentValues cv = new ContentValues();
		
		if(null != visitId && visitId.length()>0){
			selection += " and " + MsgVisitOtherColumns.TABLE_VISITID + " = ?";
			cv.put(MsgVisitOtherColumns.TABLE_VISITID, visitId);
			str = new String[]{Integer.toString(visitOtherType), visitId};
		}
		
		if(null != objStr && objStr.length()>0){
			selection += " and " + MsgVisitOtherColumns.TABLE_OBJSTRING + " = ?";
			cv.put(MsgVisitOtherColumns.TABLE_OBJSTRING, objStr);
			if(str.length == 2){
				str = new String[]{Integer.toString(visitOtherType), visitId, objStr};
			}else if(str.length == 1){
				str = new String[]{Integer.toString(visitOtherType), objStr};
			}
		}
		
		Cursor cur = null;
		try {
			cur =  mSQLiteDatabase.query(true, TABLE_WORK_VISITOTHER,
					null, selection, str, null, null, null,
					null);
		} catch (Exception e) {
			if(isClose){
				cur.close();
			}
		}
		
		// Only the existence of a match matters here, so the cursor is closed before any write.
		if(null != cur && cur.getCount() > 0){
			isHave = true;
		}
		
		if(null != cur){
			cur.close();
		}
		
		cv.put(MsgVisitOtherColumns.TABLE_TYPE, visitOtherType);
		cv.put(MsgVisitOtherColumns.TABLE_CONTENT, content);
		cv.put(MsgVisitOtherColumns.TABLE_ISCONFIRM, isConfirm);
		
		// The update reuses the search filter, so every row matching it gets the new content, type
		// and flag.
		if(isHave){
			DBUtils.getInstance().updateTable(TABLE_WORK_VISITOTHER, cv, selection, str);
		}
		else{
			DBUtils.getInstance().AddData(cv, TABLE_WORK_VISITOTHER);
		}		
	}

	/**
	 * 根据拜访id、类型和对象串获取金额信息,内容按";"和","拆分
	 */
	public ArrayList<String> getMoneyInfo(String visitId, int visitOtherType,String objStr) {
		ArrayList<String> moneyStr = new ArrayList<String>();
		moneyStr.clear();
		
		// Rows are split on ";" and fields on ",", and every field goes into one flat list, so
		// callers address a field by its overall position. Example: "1,2;3" gives ["1","2","3"],
		// and "a;;b" gives ["a","","b"]. Java's split drops trailing empty pieces, so "a,b,"
		// yields only two entries.
		String str = getOtherSingleContent(visitId, visitOtherType,objStr);
		if(null != str && str.length() > 0){
			String[] strRow = str.split(";");
			for(int i = 0; i < strRow.length; i++){
				if(null != strRow[i] && strRow[i].length() > 0){
					// A row made only of commas splits to an empty array; in that case the row
					// text itself is added.
					String[] contentStr = strRow[i].toString().split(",");
					if(null != contentStr && contentStr.length > 0){
						for(int j = 0; j < contentStr.length; j++){
							if(null != contentStr[j] && contentStr[j].length() > 0){
								moneyStr.add(contentStr[j]);
							}
							else{
								moneyStr.add("");
							}
						}
					}
					else{
						moneyStr.add(strRow[i]);
					}
				}
				else{
					moneyStr.add("");
				}
			}
		}
		return moneyStr;
	}
	
	 /**
	  * Balance = deposit + prestore + order field 1 + return field 3 + return-kind debt amounts,
	  * minus delivered stock value + other debt amounts + sales field 3, floored at zero. Example:
	  * deposit 100, prestore 50, order 30, return 20 and a return-kind debt of 10 give 210;
	  * deliveries 80, sales 40 and another debt of 15 give 135; the result is the price string for
	  * 75.
	  */
	 public String getVisitedBalanceMoney(String visitId,int shopID){
		String depositStr  = "";
		long thisVipMoney  = 0;
		long thisSalesMonye = 0;
		long thisReturnMoney =0;
		long killStockMoney = 0;
		long killReturnMoney = 0;
		
		//上次应收
		DnDeliveryQueryProtocol form = ShopAdvancePaidDB.getInstance().getAdvancePaidById(shopID);
        if(null != form){
			depositStr = form.getAdvancePaid();
		}
        long depositMoney        = GpsUtils.priceStrToLong(depositStr);
        
		//prestore
        String preStoreStr = getOtherSingleContent(visitId, com.zenvotec.crm.visit.VisitOtherDB.VisitOtherType.PREMONEY.ordinal(),null);
        long preStoreMoney = GpsUtils.priceStrToLong(preStoreStr);
        //销售款
        ArrayList<String> salesTotalStr = getMoneyInfo( visitId, com.zenvotec.crm.visit.VisitOtherDB.VisitOtherType.SALEMONEYSTR.ordinal(),null);
		
		// Each size guard skips a field that the stored content lacks, which leaves that amount at
		// zero.
		if(salesTotalStr.size() > 3){
			thisSalesMonye = GpsUtils.priceStrToLong(salesTotalStr.get(3));	
		}
		
		//订货款
		ArrayList<String> orderTotalStr = getMoneyInfo( visitId, com.zenvotec.crm.visit.VisitOtherDB.VisitOtherType.ORDERMONEYSTR.ordinal(),null);
		if(orderTotalStr.size() > 1){
			thisVipMoney = GpsUtils.priceStrToLong(orderTotalStr.get(1));	
		}
		
		 killStockMoney = CarDeliveryContentDB.getInstance().getKillDeliverMoney(visitId);
 	    //收款
		String selection = "visitid = ? and querytype = ?";
		String[] selectionArgs = new String[] {visitId, String.valueOf(1)};
		
		//退货款 + 收款DB
		ArrayList<String> returnTotalStr =  getMoneyInfo( visitId, com.zenvotec.crm.visit.VisitOtherDB.VisitOtherType.RETURNMONEYSTR.ordinal(),null);
		if(returnTotalStr.size()>3){
		thisReturnMoney = GpsUtils.priceStrToLong(returnTotalStr.get(3));
		}
		
		Cursor cur = CarDeliverDB.getInstance().getCursorOrderDeliveryTable(true,selection,selectionArgs);
		if(null != cur && cur.getCount()>0){
			cur.moveToFirst();
			do{
				int orderID = cur.getInt(cur.getColumnIndex("orderid"));

				ArrayList<String> ownTotalStr = getMoneyInfo( visitId, com.zenvotec.crm.visit.VisitOtherDB.VisitOtherType.DEBTMONEYSTR.ordinal(), String.valueOf(orderID));
				if(ownTotalStr.size() >0){
					int ownType = 0;
					// Field 2 holds the debt kind and field 9 the amount. Kind 1 adds to the
					// incoming side and any other kind to the deducted side; a record with fewer
					// than ten fields contributes nothing.
					if(ownTotalStr.size()>2){
						ownType = GpsUtils.strToInt(ownTotalStr.get(2));
					}
					
					if(ownTotalStr.size()>9){
						if(ownType == 1){//退
							thisReturnMoney += GpsUtils.priceStrToLong(ownTotalStr.get(9));
						}
						else{//送
							killReturnMoney  += GpsUtils.priceStrToLong(ownTotalStr.get(9));
						}
					}
				}
				
			}while(cur.moveToNext());
		}
		
		
		if(null != cur){
			cur.close();
		}
		
		long  thisTotalMoney =   preStoreMoney + thisVipMoney + thisReturnMoney + depositMoney;
			
		long  killTotalMoney =  killStockMoney + killReturnMoney +  thisSalesMonye;
		
		long  money          =  thisTotalMoney - killTotalMoney;
		
		if(money < 0){
			money = 0;
		}
		Log.v("balance", "ddd"+money);
		return  GpsUtils.longToPriceStr(money);
	}
				
	/*<</  枚举  />>*/
	public enum VisitOtherType{
		PROMOTIONMONEY, 		//促销费用
		ORDERREMARK,			//订货备注
		SALEMONEYSTR,    		//销售回款
		ADVANCEORDERSTR,  	//预订
		ORDERMONEYSTR,  		//直销订货
		ORDERDELIVERYMONEYSTR, //直销订货回款
		RETURNMONEYSTR,   	//订货回款
		DEBTMONEYSTR,         	//架上回款
		RETURNREASON,			//拒访原因
		PREMONEY,             //预存款
		DELIVERDATE,          //送货日期
	    TYPE_MAX;
	}

	/**
	 * Upsert keyed on the record's visit id, step and type. Visit id, step,
	 * type and content are written.
	 */
	public void saveVisitOtherRec(FormVisitOtherRec formVisitOtherRec) {
		ContentValues values = new ContentValues();
		values.put(MsgVisitOtherColumns.TABLE_VISITID, formVisitOtherRec.getVisitId());
		values.put(MsgVisitOtherColumns.TABLE_STEPID, formVisitOtherRec.getStepId());
		values.put(MsgVisitOtherColumns.TABLE_TYPE, formVisitOtherRec.getType());
		values.put(MsgVisitOtherColumns.TABLE_CONTENT, formVisitOtherRec.getContent());
		String condition = MsgVisitOtherColumns.TABLE_VISITID + " =?  and "
				+ MsgVisitOtherColumns.TABLE_STEPID + " =?  and "
				+ MsgVisitOtherColumns.TABLE_TYPE + " =? ";
 
		String[] conditionValues = new String[] {
				formVisitOtherRec.getVisitId(), Integer.toString(formVisitOtherRec.getStepId()), Integer.toString(formVisitOtherRec.getType())};
		// An existing match is updated in place and keeps its isconfirm, objstring, item and id
		// columns; otherwise a new row is added.
		if (DBUtils.getInstance().isExistbyCondition(TABLE_WORK_VISITOTHER, condition, conditionValues)) {
			DBUtils.getInstance().updateTable(TABLE_WORK_VISITOTHER,values, condition, conditionValues);
		} else {
			DBUtils.getInstance().AddData(values, TABLE_WORK_VISITOTHER);
		}
	}

	/**
	 * 保存详细内容 (the writing side of getVisitOtherContent)
	 */
	public void saveVisitOtherContent(String visitId, int stepId, int visitOtherType, String content) {
		// The arguments are wrapped in a record so that the existence check and the write go
		// through saveVisitOtherRec's visit/step/type key.
		FormVisitOtherRec rec = new FormVisitOtherRec();
		rec.setVisitId(visitId);
		rec.setStepId(stepId);
		rec.setType(visitOtherType);
		rec.setContent(content);
		saveVisitOtherRec(rec);
	}
}
