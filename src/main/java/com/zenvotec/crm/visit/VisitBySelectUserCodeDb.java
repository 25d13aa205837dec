/*
 * Stores the multi-select choices made during a visit in one SQLite table and reads them back as
 * single values, flags, counts and joined strings. Two save paths write rows: saveSelectUserCode
 * matches an existing row by shop, visit, usercode type and usercode id, while
 * saveSelectByCodeName also matches by input value and column_no, so one usercode can hold several
 * rows per column. Readers filter by shop, visit and type, and some also by usercode id, column
 * and input value; they treat select_result 1 as selected. Every method works on an open database
 * passed in by the caller. The readers and the delete catch every exception rather than throwing
 * it, while both save methods wrap and rethrow.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

/**
 * 拜访列表多选
 */
public class VisitBySelectUserCodeDb {

	static public final String TABLE_VISIT_SELECTUSERCODE = "table_visit_select_usercode";

	/**
	 * The _id primary key is the only constraint, so the schema does not stop two rows sharing
	 * shop, visit, type and usercode; the save methods look for a matching row before choosing
	 * between update and insert.
	 */
	static public final String CREATE_VISIT_SELECT_USERCODE = 
			"CREATE TABLE  IF NOT EXISTS "+ TABLE_VISIT_SELECTUSERCODE +" ("
			+ SelectUserCodeColumns._ID + " INTEGER PRIMARY KEY,"
			+ SelectUserCodeColumns.TABLE_SHOP_ID + " INTEGER,"
			+ SelectUserCodeColumns.TABLE_VISIT_ID + " TEXT," 
			+ SelectUserCodeColumns.TABLE_COLUMN + " INTEGER," 
			+ SelectUserCodeColumns.TABLE_USERCODETYPE + " TEXT,"
			+ SelectUserCodeColumns.TABLE_USERCODEID + " INTEGER,"
			+ SelectUserCodeColumns.TABLE_SELECTRESULT + " INTEGER,"
			+ SelectUserCodeColumns.TABLE_DATAITEMID + " INTEGER,"
			+ SelectUserCodeColumns.TABLE_INPUTVALUE + " TEXT)";

	/**
	 * Column names shared by the schema and every query below; _ID comes from BaseColumns.
	 */
	public static interface SelectUserCodeColumns extends BaseColumns {
		/**店面id */
		public static final String TABLE_SHOP_ID = "shopid";
		
		/**拜访id */
		public static final String TABLE_VISIT_ID = "visitid";
		
		/**列*/
		public static final String TABLE_COLUMN= "column_no";
		
		/**usercode类型*/
		public static final String TABLE_USERCODETYPE = "usercode_type";

		/**usercode*/
		public static final String TABLE_USERCODEID = "usercode_id";
		
		/**选择结果 1选中*/
		public static final String TABLE_SELECTRESULT = "select_result";
		
		/**dataitemid*/
		public static final String TABLE_DATAITEMID = "dataitemid";
		
		/**录入数据*/
		public static final String TABLE_INPUTVALUE = "inputvalue";
		
	}
	
	/**保存选择usercode数据
	 * @param db
	 * @param selectUserCode
	 */
	public static void saveSelectUserCode(SQLiteDatabase db,FormSelectUserCode selectUserCode){
		// Keyed on shop, visit, usercode type and usercode id. column_no is not put, so an insert
		// leaves it NULL and an update keeps the stored value. Any exception is passed on to the
		// caller as a RuntimeException.
		try {
			Database dbase = new Database();
			ContentValues values = new ContentValues();
			values.put(SelectUserCodeColumns.TABLE_SHOP_ID, selectUserCode.getShopid());
			values.put(SelectUserCodeColumns.TABLE_VISIT_ID, selectUserCode.getVisitId());
			values.put(SelectUserCodeColumns.TABLE_USERCODETYPE, selectUserCode.getUserCodeType());
			values.put(SelectUserCodeColumns.TABLE_USERCODEID, selectUserCode.getUserCodeId());
			values.put(SelectUserCodeColumns.TABLE_SELECTRESULT, selectUserCode.getSelectResult());
			values.put(SelectUserCodeColumns.TABLE_DATAITEMID, selectUserCode.getDataItemId());
			values.put(SelectUserCodeColumns.TABLE_INPUTVALUE, selectUserCode.getInputValue());
			// The same four column/value pairs go to both the lookup and UpData4; if one call is
			// changed without the other, they stop agreeing on which row is meant.
			if (BaseInfoReferUtil.isExistby4Id(db, TABLE_VISIT_SELECTUSERCODE, SelectUserCodeColumns.TABLE_SHOP_ID, selectUserCode.getShopid(), 
					SelectUserCodeColumns.TABLE_VISIT_ID, selectUserCode.getVisitId(),SelectUserCodeColumns.TABLE_USERCODETYPE, selectUserCode.getUserCodeType(), 
					SelectUserCodeColumns.TABLE_USERCODEID, selectUserCode.getUserCodeId())) {
				dbase.UpData4(db, values, TABLE_VISIT_SELECTUSERCODE, SelectUserCodeColumns.TABLE_SHOP_ID, selectUserCode.getShopid(), 
						SelectUserCodeColumns.TABLE_VISIT_ID, selectUserCode.getVisitId(),SelectUserCodeColumns.TABLE_USERCODETYPE,
						selectUserCode.getUserCodeType(),SelectUserCodeColumns.TABLE_USERCODEID, selectUserCode.getUserCodeId());
			}else{
				// Reached when no row matches the four values, so this adds a new row rather than
				// changing an existing one.
				dbase.AddData(db, values, TABLE_VISIT_SELECTUSERCODE);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**根据ID查询选中
	 * @param db
	 * @param shopId
	 * @param visitId
	 * @param userCodeType
	 * @param userCodeId
	 * @return
	 */
	public static int selectUserCodeResult(SQLiteDatabase db, int shopId,
			String visitId, String userCodeType, int userCodeId) {
		// Returns select_result of the first matching row, or 0 when no row matches or the query
		// fails. shopId and userCodeId are concatenated into the where text as numbers, while
		// visitId and userCodeType are bound in that order to the two ? marks.
		Cursor cursor = null;
		int selectResult = 0;
		try {
			// Asking for distinct rows over all columns cannot merge any rows, because each row
			// has its own _id.
			cursor = db.query(true, TABLE_VISIT_SELECTUSERCODE, null, SelectUserCodeColumns.TABLE_SHOP_ID + " = " + shopId
					+" and " + SelectUserCodeColumns.TABLE_VISIT_ID + "=?"
					+" and " + SelectUserCodeColumns.TABLE_USERCODETYPE + "=?"
					+" and " + SelectUserCodeColumns.TABLE_USERCODEID + " = "+ userCodeId, 
					new String[]{visitId,userCodeType}, null, null, null, null);
			if (cursor != null && cursor.getCount()>0) {
				cursor.moveToFirst();
				selectResult = cursor.getInt(cursor.getColumnIndex(SelectUserCodeColumns.TABLE_SELECTRESULT));
			}
			
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			
		}
		return selectResult;
	}
	
	/**根据ID获取数据
	 * @param db
	 * @param shopId
	 * @param visitId
	 * @param userCodeType
	 * @param userCodeId
	 * @return
	 */
	public static FormSelectUserCode getVisitSelectDataForm(SQLiteDatabase db,int shopId,String visitId,String userCodeType,int userCodeId){
		Cursor cursor = null;
		FormSelectUserCode selectUserCode = null;
		try {
			cursor = db.query(true, TABLE_VISIT_SELECTUSERCODE, null, SelectUserCodeColumns.TABLE_SHOP_ID + " = " + shopId
					+" and " + SelectUserCodeColumns.TABLE_VISIT_ID + "=?"
					+" and " + SelectUserCodeColumns.TABLE_USERCODETYPE + "=?"
					+" and " + SelectUserCodeColumns.TABLE_USERCODEID + " = "+ userCodeId, 
					new String[]{visitId,userCodeType}, null, null, null, null);
			if (cursor != null && cursor.getCount()>0) {
				cursor.moveToFirst();
				// Each row read replaces selectUserCode, so when several rows match, the last one
				// read is returned; no match or a failure returns null. index is not filled here,
				// so it stays 0.
				do {
					selectUserCode = new FormSelectUserCode();
					int selectResult = cursor.getInt(cursor.getColumnIndex(SelectUserCodeColumns.TABLE_SELECTRESULT));
					int dataItemId = cursor.getInt(cursor.getColumnIndex(SelectUserCodeColumns.TABLE_DATAITEMID));
					String inputValue = cursor.getString(cursor.getColumnIndex(SelectUserCodeColumns.TABLE_INPUTVALUE));
					selectUserCode.setShopid(shopId);
					selectUserCode.setVisitId(visitId);
					selectUserCode.setUserCodeType(userCodeType);
					selectUserCode.setUserCodeId(userCodeId);
					selectUserCode.setSelectResult(selectResult);
					selectUserCode.setDataItemId(dataItemId);
					selectUserCode.setInputValue(inputValue);
				} while (cursor.moveToNext());
			}
			
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			
		}
		return selectUserCode;
	}
	
	/**是否有选中
	 * @param db
	 * @param shopId
	 * @param visitId
	 * @param userCodeType
	 * @return
	 */
	public static boolean isHaveSelected(SQLiteDatabase db, int shopId, String visitId, String userCodeType) {
		// Covers every usercode id and column of the given type. It stops at the first row whose
		// select_result is 1 and returns true; no rows, no selected rows, or a failure give false.
		Cursor cursor = null;
		boolean result = false;
		try {
			cursor = db.query(true, TABLE_VISIT_SELECTUSERCODE, null, SelectUserCodeColumns.TABLE_SHOP_ID + " = " + shopId
					+" and " + SelectUserCodeColumns.TABLE_VISIT_ID + "=?"
					+" and " + SelectUserCodeColumns.TABLE_USERCODETYPE + "=?", 
					new String[]{visitId,userCodeType}, null, null, null, null);
			if (cursor != null && cursor.getCount()>0) {
				cursor.moveToFirst();
				do {
					int selectResult = cursor.getInt(cursor.getColumnIndex(SelectUserCodeColumns.TABLE_SELECTRESULT));
					if (selectResult == 1) {
						result = true;
						break;
					}
				} while (cursor.moveToNext());
			}
			
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			
		}
		return result;
	}
	
	/**选中项是否都已填写
	 * @param db
	 * @param shopId
	 * @param visitId
	 * @param userCodeType
	 * @return
	 */
	public static boolean isHaveSelectStar(SQLiteDatabase db, int shopId, String visitId, String userCodeType) {
		Cursor cursor = null;
		// Starts as true, so having no rows or no selected rows counts as complete. A thrown
		// exception gives false.
		boolean result = true;
		try {
			cursor = db.query(true, TABLE_VISIT_SELECTUSERCODE, null, SelectUserCodeColumns.TABLE_SHOP_ID + " = " + shopId
					+" and " + SelectUserCodeColumns.TABLE_VISIT_ID + "=?"
					+" and " + SelectUserCodeColumns.TABLE_USERCODETYPE + "=?", 
					new String[]{visitId,userCodeType}, null, null, null, null);
			if (cursor != null && cursor.getCount()>0) {
				cursor.moveToFirst();
				do {
					int selectResult = cursor.getInt(cursor.getColumnIndex(SelectUserCodeColumns.TABLE_SELECTRESULT));
					String inputValue = cursor.getString(cursor.getColumnIndex(SelectUserCodeColumns.TABLE_INPUTVALUE));
					// Only selected rows are checked: one with a NULL or empty inputvalue makes
					// the result false and ends the loop, since TextUtils.isEmpty accepts null.
					if (selectResult == 1) {
						if (TextUtils.isEmpty(inputValue)) {
							result = false;
							break;
						}
					}
				} while (cursor.moveToNext());
			}
			
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	/**根据ID获取数据
	 * @param db
	 * @param shopId
	 * @param visitId
	 * @param userCodeType
	 * @return
	 */
	public static String getVisitSelectData(SQLiteDatabase db,int shopId,String visitId,String userCodeType){
		Cursor cursor = null;
		// Stays empty unless the loop finishes, so any failure before the string is built returns
		// "".
		String selectData = "";
		StringBuffer selectUserCodeData = new StringBuffer();
		try {
			cursor = db.query(true, TABLE_VISIT_SELECTUSERCODE, null, SelectUserCodeColumns.TABLE_SHOP_ID + " = " + shopId
					+" and " + SelectUserCodeColumns.TABLE_VISIT_ID + "=?"
					+" and " + SelectUserCodeColumns.TABLE_USERCODETYPE + "=?", 
					new String[]{visitId,userCodeType}, null, null, null, null);
			if (cursor != null && cursor.getCount()>0) {
				cursor.moveToFirst();
				do {
					int selectResult = cursor.getInt(cursor.getColumnIndex(SelectUserCodeColumns.TABLE_SELECTRESULT));
					int userCodeId = cursor.getInt(cursor.getColumnIndex(SelectUserCodeColumns.TABLE_USERCODEID));
					int dataItemId = cursor.getInt(cursor.getColumnIndex(SelectUserCodeColumns.TABLE_DATAITEMID));
					String inputValue = cursor.getString(cursor.getColumnIndex(SelectUserCodeColumns.TABLE_INPUTVALUE));
					
					// Only selected rows contribute, each as userCodeId,dataItemId,inputValue
					// followed by a semicolon. Rows (12,3,"abc") and (15,4,"x") build
					// 12,3,abc;15,4,x; and the last semicolon is then cut off. A NULL inputvalue
					// is appended as the text null.
					if (selectResult == 1) {
						selectUserCodeData.append(userCodeId);
						selectUserCodeData.append(",");
						selectUserCodeData.append(dataItemId);
						selectUserCodeData.append(",");
						selectUserCodeData.append(inputValue);
						selectUserCodeData.append(";");
					}
					
				} while (cursor.moveToNext());
			}
			
			if (cursor != null) {
				cursor.close();
			}
			selectData = selectUserCodeData.toString();
			// The guard keeps substring from being called on an empty string when no row was
			// selected.
			if(selectData.length() > 0){
				selectData = selectData.substring(0,selectData.length()-1);
			}
			return selectData;
		} catch (Exception e) {
			return selectData;
		}
	}
	
	/**保存选择usercode数据
	 * @param db
	 * @param selectUserCode
	 */
	public static void saveSelectByCodeName(SQLiteDatabase db,FormSelectUserCode selectUserCode){
		// Unlike saveSelectUserCode, this puts column_no from getIndex and leaves dataitemid out,
		// so an insert stores NULL there and an update keeps the stored value.
		try {
			Database dbase = new Database();
			ContentValues values = new ContentValues();
			values.put(SelectUserCodeColumns.TABLE_SHOP_ID, selectUserCode.getShopid());
			values.put(SelectUserCodeColumns.TABLE_VISIT_ID, selectUserCode.getVisitId());
			values.put(SelectUserCodeColumns.TABLE_COLUMN, selectUserCode.getIndex());
			values.put(SelectUserCodeColumns.TABLE_USERCODETYPE, selectUserCode.getUserCodeType());
			values.put(SelectUserCodeColumns.TABLE_USERCODEID, selectUserCode.getUserCodeId());
			values.put(SelectUserCodeColumns.TABLE_SELECTRESULT, selectUserCode.getSelectResult());
			values.put(SelectUserCodeColumns.TABLE_INPUTVALUE, selectUserCode.getInputValue());
			// The match uses six pairs: shop, visit, type, usercode id, input value and column_no.
			// Different input values for the same usercode and column therefore become separate
			// rows. Updating a matched row rewrites the same key values, so only select_result can
			// change.
			if (BaseInfoReferUtil.isExistby6Id(db, TABLE_VISIT_SELECTUSERCODE, SelectUserCodeColumns.TABLE_SHOP_ID, selectUserCode.getShopid(), 
					SelectUserCodeColumns.TABLE_VISIT_ID, selectUserCode.getVisitId(),SelectUserCodeColumns.TABLE_USERCODETYPE, selectUserCode.getUserCodeType(), 
					SelectUserCodeColumns.TABLE_USERCODEID, selectUserCode.getUserCodeId(),SelectUserCodeColumns.TABLE_INPUTVALUE, selectUserCode.getInputValue(),
					SelectUserCodeColumns.TABLE_COLUMN, selectUserCode.getIndex())) {
				dbase.UpData6(db, values, TABLE_VISIT_SELECTUSERCODE, SelectUserCodeColumns.TABLE_SHOP_ID, selectUserCode.getShopid(), 
						SelectUserCodeColumns.TABLE_VISIT_ID, selectUserCode.getVisitId(),SelectUserCodeColumns.TABLE_USERCODETYPE,
						selectUserCode.getUserCodeType(),SelectUserCodeColumns.TABLE_USERCODEID, selectUserCode.getUserCodeId(),
						SelectUserCodeColumns.TABLE_INPUTVALUE,selectUserCode.getInputValue(),SelectUserCodeColumns.TABLE_COLUMN,selectUserCode.getIndex());
			}else{
				dbase.AddData(db, values, TABLE_VISIT_SELECTUSERCODE);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**根据ID查询选中
	 * @param db
	 * @param shopId
	 * @param visitId
	 * @param userCodeType
	 * @param userCodeId
	 * @param inputValue
	 * @param column
	 * @return
	 */
	public static int selectCodeNameResult(SQLiteDatabase db, int shopId,
			String visitId, String userCodeType, int userCodeId,String inputValue,int column) {
		// Same as selectUserCodeResult but also narrowed by column_no and inputvalue, the six
		// values saveSelectByCodeName matches on. visitId, userCodeType and inputValue are bound
		// in that order to the three ? marks; no match or a failure gives 0.
		Cursor cursor = null;
		int selectResult = 0;
		try {
			cursor = db.query(true, TABLE_VISIT_SELECTUSERCODE, null, SelectUserCodeColumns.TABLE_SHOP_ID + " = " + shopId
					+" and " + SelectUserCodeColumns.TABLE_VISIT_ID + "=?"
					+" and " + SelectUserCodeColumns.TABLE_COLUMN + " = "+ column
					+" and " + SelectUserCodeColumns.TABLE_USERCODETYPE + "=?"
					+" and " + SelectUserCodeColumns.TABLE_USERCODEID + " = "+ userCodeId
					+" and " + SelectUserCodeColumns.TABLE_INPUTVALUE + "=?", 
					new String[]{visitId,userCodeType,inputValue}, null, null, null, null);
			if (cursor != null && cursor.getCount()>0) {
				cursor.moveToFirst();
				selectResult = cursor.getInt(cursor.getColumnIndex(SelectUserCodeColumns.TABLE_SELECTRESULT));
			}
			
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			
		}
		return selectResult;
	}
	
	/**根据ID获取数据
	 * @param db
	 * @param shopId
	 * @param visitId
	 * @param userCodeType
	 * @param userCodeId
	 * @param inputValue
	 * @param column
	 * @return
	 */
	public static FormSelectUserCode getVisitSelectDataFormByName(SQLiteDatabase db,int shopId,String visitId,String userCodeType,int userCodeId,String inputValue,int column){
		Cursor cursor = null;
		FormSelectUserCode selectUserCode = null;
		try {
			cursor = db.query(true, TABLE_VISIT_SELECTUSERCODE, null, SelectUserCodeColumns.TABLE_SHOP_ID + " = " + shopId
					+" and " + SelectUserCodeColumns.TABLE_VISIT_ID + "=?"
					+" and " + SelectUserCodeColumns.TABLE_COLUMN + " = "+ column
					+" and " + SelectUserCodeColumns.TABLE_USERCODETYPE + "=?"
					+" and " + SelectUserCodeColumns.TABLE_USERCODEID + " = "+ userCodeId
					+" and " + SelectUserCodeColumns.TABLE_INPUTVALUE + "=?", 
					new String[]{visitId,userCodeType,inputValue}, null, null, null, null);
			if (cursor != null && cursor.getCount()>0) {
				cursor.moveToFirst();
				// Matches on the same six values as selectCodeNameResult, and the last matching
				// row read wins. index is set from the column argument, and dataItemId comes from
				// whatever the row holds; saveSelectByCodeName never writes that column.
				do {
					selectUserCode = new FormSelectUserCode();
					int selectResult = cursor.getInt(cursor.getColumnIndex(SelectUserCodeColumns.TABLE_SELECTRESULT));
					int dataItemId = cursor.getInt(cursor.getColumnIndex(SelectUserCodeColumns.TABLE_DATAITEMID));
					String inputStr = cursor.getString(cursor.getColumnIndex(SelectUserCodeColumns.TABLE_INPUTVALUE));
					selectUserCode.setShopid(shopId);
					selectUserCode.setVisitId(visitId);
					selectUserCode.setUserCodeType(userCodeType);
					selectUserCode.setUserCodeId(userCodeId);
					selectUserCode.setSelectResult(selectResult);
					selectUserCode.setDataItemId(dataItemId);
					selectUserCode.setInputValue(inputStr);
					selectUserCode.setIndex(column);
				} while (cursor.moveToNext());
			}
			
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			
		}
		return selectUserCode;
	}
	
	//通过uscode_id及指定的column获得选中个数
	public static String getSelectCountNum(SQLiteDatabase db,int shopId,String visitId,String useCodeType,int userCodeId,int column){
		
		// Counts the selected rows for one usercode in one column and formats a non-zero count in
		// parentheses. Three selected rows give "(3)"; none give the empty string.
		Cursor cursor = null;
		String result = "";
		int resultNum = 0;
		
		try {
			
			cursor = db.query(true, TABLE_VISIT_SELECTUSERCODE, null, SelectUserCodeColumns.TABLE_SHOP_ID+" = "+shopId
					+" and "+SelectUserCodeColumns.TABLE_VISIT_ID+"=?"
					+" and "+SelectUserCodeColumns.TABLE_COLUMN+" = "+column
					+" and "+SelectUserCodeColumns.TABLE_USERCODETYPE+"=?"
					+" and "+SelectUserCodeColumns.TABLE_USERCODEID+" = "+userCodeId, new String[]{visitId,useCodeType}, null, null, null,null);
				
                if (cursor != null && cursor.getCount() > 0) { 
					
					cursor.moveToFirst();	
					do {
						
						int select_result = cursor.getInt(cursor.getColumnIndex(SelectUserCodeColumns.TABLE_SELECTRESULT));
						if(select_result == 1){
						
							resultNum++;
						}	
						
					} while (cursor.moveToNext());
				}
				
				if (cursor != null) {
					
					cursor.close();
				}
				
		} catch (Exception e) {
		}
		
		// The count is formatted after the catch, so a failure partway through the loop still
		// reports the rows counted before it.
		if(resultNum > 0){
			
			result = "("+resultNum+")";
		}
	
		return result;
	}
	
	//通过uscode_id及指定的column获得是否有选中
		public static boolean bSelectNum(SQLiteDatabase db,int shopId,String visitId,String useCodeType,int userCodeId,int column){
					
					// Uses the same filter as getSelectCountNum but stops at the first selected
					// row, returning true. No match, no selected row or a failure returns false.
					Cursor cursor = null;
					boolean result = false;
					try {
						
						cursor = db.query(true, TABLE_VISIT_SELECTUSERCODE, null, SelectUserCodeColumns.TABLE_SHOP_ID+" = "+shopId
								+" and "+SelectUserCodeColumns.TABLE_VISIT_ID+"=?"
								+" and "+SelectUserCodeColumns.TABLE_COLUMN+" = "+column
								+" and "+SelectUserCodeColumns.TABLE_USERCODETYPE+"=?"
								+" and "+SelectUserCodeColumns.TABLE_USERCODEID+" = "+userCodeId, new String[]{visitId,useCodeType}, null, null, null,null);
							
			                if (cursor != null && cursor.getCount() > 0) { 
								
								cursor.moveToFirst();	
								do {
									
									int select_result = cursor.getInt(cursor.getColumnIndex(SelectUserCodeColumns.TABLE_SELECTRESULT));
									if(select_result == 1){
									
										result = true;
										break;
									}	
									
								} while (cursor.moveToNext());
							}
							
							if (cursor != null) {
								
								cursor.close();
							}
							
					} catch (Exception e) {
					}
				
					return result;
				}
		
		/**根据usercodeid及column获得选中结果中的录入数据
		 * @param db
		 * @param shopId
		 * @param visitId
		 * @param useCodeType
		 * @param userCodeId
		 * @param column
		 * @return
		 */
		public static String getSelectResult(SQLiteDatabase db,int shopId,String visitId,String useCodeType,int userCodeId,int column){
			
			// Joins the inputvalue of each selected row for this usercode and column, with a
			// semicolon between them. Selected rows holding "red" and "blue" give "red;blue";
			// nothing selected or a failure gives "".
			Cursor cursor = null;
			String result = "";
			StringBuffer strResult = new StringBuffer();
			try {
				cursor = db.query(true, TABLE_VISIT_SELECTUSERCODE, null, SelectUserCodeColumns.TABLE_SHOP_ID+" = "+shopId
						+" and "+SelectUserCodeColumns.TABLE_VISIT_ID+"=?"
						+" and "+SelectUserCodeColumns.TABLE_COLUMN+" = "+column
						+" and "+SelectUserCodeColumns.TABLE_USERCODETYPE+"=?"
						+" and "+SelectUserCodeColumns.TABLE_USERCODEID+" = "+userCodeId, 
						new String[]{visitId,useCodeType}, null, null, null,null);
				if (cursor != null && cursor.getCount()>0) {
					cursor.moveToFirst();
					do {
						int selectResult = cursor.getInt(cursor.getColumnIndex(SelectUserCodeColumns.TABLE_SELECTRESULT));
						String input_value = cursor.getString(cursor.getColumnIndex(SelectUserCodeColumns.TABLE_INPUTVALUE));
						if (selectResult == 1) {
							strResult.append(input_value);
							strResult.append(";");
						}
					} while (cursor.moveToNext());
				}
				
				if (cursor != null) {
					cursor.close();
				}
				result = strResult.toString();
				if(result.length() > 0){
					result = result.substring(0,result.length()-1);
				}
				return result;
			} catch (Exception e) {
				return result;
			}
		}
		
		/**删除数据
		 * @param db
		 * @param shopId
		 * @param visitiId
		 * @param usercodeType
		 * @param usercodeId
		 * @param column_no
		 */
		public static void deleteDataConfirmInfo(SQLiteDatabase db,int shopId,String visitiId,String usercodeType,int usercodeId,int column_no){
			
			try{
				
			    // Unlike the queries, all five values are bound as text. SQLite applies the
			    // INTEGER affinity of shopid, column_no and usercode_id to the bound strings, so
			    // "5" matches 5. Every row for this usercode and column goes, whatever its input
			    // value or selection.
			    String strWhere = SelectUserCodeColumns.TABLE_SHOP_ID+"=? and "+SelectUserCodeColumns.TABLE_VISIT_ID+"=? and "+SelectUserCodeColumns.TABLE_COLUMN+"=? and "+SelectUserCodeColumns.TABLE_USERCODETYPE+"=? and "+SelectUserCodeColumns.TABLE_USERCODEID+"=? ";
					
				// The number of deleted rows is discarded, and the empty catch means a failed
				// delete gives no sign to the caller.
				db.delete(TABLE_VISIT_SELECTUSERCODE, strWhere, new String[]{String.valueOf(shopId),visitiId,String.valueOf(column_no),usercodeType,String.valueOf(usercodeId)});
				
			}catch(Exception e){}
		}	
	
		/**根据列获得选中结果中的录入数据
		 * @param db
		 * @param shopId
		 * @param visitId
		 * @param userCodeType
		 * @param column
		 */
		public static String selectCodeResultStr(SQLiteDatabase db, int shopId,
				String visitId, String userCodeType,int column) {
			// Like getSelectResult but across every usercode id in the column: the input values of
			// all selected rows of the type in that column, joined by semicolons.
			Cursor cursor = null;
			String result = "";
			StringBuffer strResult = new StringBuffer();
			try {
				cursor = db.query(true, TABLE_VISIT_SELECTUSERCODE, null, SelectUserCodeColumns.TABLE_SHOP_ID + " = " + shopId
						+" and " + SelectUserCodeColumns.TABLE_VISIT_ID + "=?"
						+" and " + SelectUserCodeColumns.TABLE_COLUMN + " = "+ column
						+" and " + SelectUserCodeColumns.TABLE_USERCODETYPE + "=?", 
						new String[]{visitId,userCodeType}, null, null, null, null);
				if (cursor != null && cursor.getCount()>0) {
					cursor.moveToFirst();
					do {
						int selectResult = cursor.getInt(cursor.getColumnIndex(SelectUserCodeColumns.TABLE_SELECTRESULT));
						String input_value = cursor.getString(cursor.getColumnIndex(SelectUserCodeColumns.TABLE_INPUTVALUE));
						if (selectResult == 1) {
							strResult.append(input_value);
							strResult.append(";");
						}
					} while (cursor.moveToNext());
				}
				
				if (cursor != null) {
					cursor.close();
				}
				result = strResult.toString();
				} catch (Exception e) {
					// A failure in the query or loop returns the empty string, because result is
					// assigned only after the cursor has been closed.
					return result;
				}
				try{ 
					// Drops the trailing separator, so "a;b;" becomes "a;b"; an empty result is
					// left as it is.
					if(result.length() > 0){
						result = result.substring(0,result.length()-1);
					} 
				}catch(Exception e) {
				}
				return result;
		}
		
}
