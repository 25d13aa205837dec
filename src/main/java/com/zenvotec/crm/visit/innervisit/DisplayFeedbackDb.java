/*
 * Stores and reads per-visit display feedback answers in a local SQLite table, one row per data
 * item within a display type and sort position of a visit. saveVisitDisplayFeedback inserts a row
 * or updates the existing one. The readers build FormDisplayFeedback objects from rows filtered by
 * shop, visit, sort and display type. isComplete and getVisitDisplayFeedbackStr sit on top of
 * those filters: the first checks that every matching answer has input, and the second flattens
 * the answers into one delimited string. Every method catches its own exceptions, so callers get a
 * fallback value and never a thrown error.
 */
package com.zenvotec.crm.visit.innervisit;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;
import java.util.List;

public class DisplayFeedbackDb {

	public static final String TABLE_VISIT_DISPLAY_FEEDBACK = "table_visit_display_feedback";
	/**
	 * Column layout matches the fields written by saveVisitDisplayFeedback and read back by the
	 * cursor loops; _ID comes from BaseColumns and is never set here.
	 */
	public static final String CREATE_VISIT_DISPLAY_FEEDBACK = 
			"CREATE TABLE  IF NOT EXISTS "
			+ TABLE_VISIT_DISPLAY_FEEDBACK + " ("
			+ VisitDisplayFeedbackColumns._ID + " INTEGER PRIMARY KEY,"
			+ VisitDisplayFeedbackColumns.TABLE_SHOP_ID + " INTEGER,"
			+ VisitDisplayFeedbackColumns.TABLE_VISIT_ID + " TEXT,"
			+ VisitDisplayFeedbackColumns.TABLE_SORT + " INTEGER,"
			+ VisitDisplayFeedbackColumns.TABLE_DISPLAYTYPEID + " INTEGER," 
			+ VisitDisplayFeedbackColumns.TABLE_DISPLAYTYPENAME + " TEXT," 
			+ VisitDisplayFeedbackColumns.TABLE_QUESTION_CATEGORY + " INTEGER,"
			+ VisitDisplayFeedbackColumns.TABLE_DATA_ITEM_ID + " TEXT,"
			+ VisitDisplayFeedbackColumns.TABLE_DATA_ITEM_VALUE_TYPE + " INTEGER,"
			+ VisitDisplayFeedbackColumns.TABLE_DATA_ITEM_NAME + " TEXT,"
			+ VisitDisplayFeedbackColumns.TABLE_INPUT_DATA + " TEXT"
			+ ")";
	
	/**
	 * The same column-name strings are also used by the multi-select table, so the two tables can
	 * be filtered with matching conditions.
	 */
	public interface VisitDisplayFeedbackColumns extends BaseColumns {
		String TABLE_SHOP_ID = "shopid";
		String TABLE_VISIT_ID = "visitid";
		String TABLE_SORT = "sort";
		String TABLE_DISPLAYTYPEID = "display_type_id";
		String TABLE_DISPLAYTYPENAME = "display_type_name";
		String TABLE_QUESTION_CATEGORY = "category";
		String TABLE_DATA_ITEM_ID = "data_item_id";
		String TABLE_DATA_ITEM_VALUE_TYPE = "data_item_value_type";
		String TABLE_DATA_ITEM_NAME = "data_item_name";
		String TABLE_INPUT_DATA = "input_data";		
	}

    /**
     * Upsert for one answer row: all ten feedback fields are copied into ContentValues first, so
     * the update path and the insert path write the same values.
     */
    public static void saveVisitDisplayFeedback(SQLiteDatabase sqliteDatabase,FormDisplayFeedback visitDisplayFeedback) {
        try{
        	Database db = new Database();
    	    ContentValues values = new ContentValues();
    	    values.put(VisitDisplayFeedbackColumns.TABLE_SHOP_ID, visitDisplayFeedback.getShopId());
    	    values.put(VisitDisplayFeedbackColumns.TABLE_VISIT_ID, visitDisplayFeedback.getVisitId());
    	    values.put(VisitDisplayFeedbackColumns.TABLE_SORT, visitDisplayFeedback.getSort());
    	    values.put(VisitDisplayFeedbackColumns.TABLE_DISPLAYTYPEID, visitDisplayFeedback.getDisplayTypeId());
    	    values.put(VisitDisplayFeedbackColumns.TABLE_DISPLAYTYPENAME, visitDisplayFeedback.getDisplayTypeName());
    	    values.put(VisitDisplayFeedbackColumns.TABLE_QUESTION_CATEGORY, visitDisplayFeedback.getQuestionCategory());
    	    values.put(VisitDisplayFeedbackColumns.TABLE_DATA_ITEM_ID, visitDisplayFeedback.getDataItemId());
    	    values.put(VisitDisplayFeedbackColumns.TABLE_DATA_ITEM_VALUE_TYPE, visitDisplayFeedback.getDataItemValueType());
    	    values.put(VisitDisplayFeedbackColumns.TABLE_DATA_ITEM_NAME, visitDisplayFeedback.getDataItemName());
    	    values.put(VisitDisplayFeedbackColumns.TABLE_INPUT_DATA, visitDisplayFeedback.getInputData());
    	    // A row is treated as existing when sort, display type id, data item id and visit id
    	    // all match; shop id is not part of this key, so a matching row is overwritten
    	    // whatever shop id it holds.
    	    if (BaseInfoReferUtil.isExistby3IntAndStr(sqliteDatabase,TABLE_VISIT_DISPLAY_FEEDBACK,
    	    		VisitDisplayFeedbackColumns.TABLE_SORT,visitDisplayFeedback.getSort(),
    	    		VisitDisplayFeedbackColumns.TABLE_DISPLAYTYPEID,visitDisplayFeedback.getDisplayTypeId(),
    	    		VisitDisplayFeedbackColumns.TABLE_DATA_ITEM_ID,visitDisplayFeedback.getDataItemId(),
    	    		VisitDisplayFeedbackColumns.TABLE_VISIT_ID,visitDisplayFeedback.getVisitId())) {
    		    	// The update uses the same four-column key as the existence check, so it
    		    	// targets exactly the rows that check found.
    		    	db.UpData3IntAndStr(sqliteDatabase, values, 
    			    		TABLE_VISIT_DISPLAY_FEEDBACK, 
    			    		VisitDisplayFeedbackColumns.TABLE_SORT, visitDisplayFeedback.getSort(),
    			    		VisitDisplayFeedbackColumns.TABLE_DISPLAYTYPEID, visitDisplayFeedback.getDisplayTypeId(),
    			    		VisitDisplayFeedbackColumns.TABLE_DATA_ITEM_ID, visitDisplayFeedback.getDataItemId(),
    			    		VisitDisplayFeedbackColumns.TABLE_VISIT_ID, visitDisplayFeedback.getVisitId());
    		    }
    		    else{
    		    	// No row matched the key, so a new one is added and SQLite assigns its _ID.
    		    	db.AddData(sqliteDatabase, values, TABLE_VISIT_DISPLAY_FEEDBACK);
    		    } 		
            }catch (Exception e) {
		      }
     }
	
    /**
     * Returns one feedback row for a sort, display type, visit and data item, or null when nothing
     * matches or the query throws.
     */
    public static FormDisplayFeedback getVisitDisplayFeedback(SQLiteDatabase sqliteDatabase, int sort,int DisplayTypeid, String visitID,int dataItemId) {
		 FormDisplayFeedback mDisplayForm=null;
		 try{
			 // Only visitID is a bound argument; the int filters are concatenated into the
			 // selection string, and distinct=true collapses identical full rows.
			 Cursor c = sqliteDatabase.query(true, TABLE_VISIT_DISPLAY_FEEDBACK, null, VisitDisplayFeedbackColumns.TABLE_SORT + " = " + sort + " and "
					  +VisitDisplayFeedbackColumns.TABLE_DISPLAYTYPEID + " = " +DisplayTypeid+ " and "
					  +VisitDisplayFeedbackColumns.TABLE_VISIT_ID+"=? and "
					  +VisitDisplayFeedbackColumns.TABLE_DATA_ITEM_ID + " = " + dataItemId,
				     new String[]{visitID}, null, null, null, null);
		    if(c != null && c.getCount() > 0)
		    {
			  c.moveToFirst();
			  // Each pass replaces mDisplayForm, so when several rows match, the last one the
			  // cursor yields is returned.
			  do {
					FormDisplayFeedback temp=new FormDisplayFeedback();
					temp.setShopId(c.getInt(c.getColumnIndex(VisitDisplayFeedbackColumns.TABLE_SHOP_ID)));
					temp.setVisitId(c.getString(c.getColumnIndex(VisitDisplayFeedbackColumns.TABLE_VISIT_ID)));
					temp.setSort(c.getInt(c.getColumnIndex(VisitDisplayFeedbackColumns.TABLE_SORT)));
					temp.setDisplayTypeId(c.getInt(c.getColumnIndex(VisitDisplayFeedbackColumns.TABLE_DISPLAYTYPEID)));
					temp.setDisplayTypeName(c.getString(c.getColumnIndex(VisitDisplayFeedbackColumns.TABLE_DISPLAYTYPENAME)));
					temp.setQuestionCategory(c.getInt(c.getColumnIndex(VisitDisplayFeedbackColumns.TABLE_QUESTION_CATEGORY)));
					temp.setDataItemId(c.getInt(c.getColumnIndex(VisitDisplayFeedbackColumns.TABLE_DATA_ITEM_ID)));
					temp.setDataItemValueType(c.getInt(c.getColumnIndex(VisitDisplayFeedbackColumns.TABLE_DATA_ITEM_VALUE_TYPE)));
					temp.setDataItemName(c.getString(c.getColumnIndex(VisitDisplayFeedbackColumns.TABLE_DATA_ITEM_NAME)));
					temp.setInputData(c.getString(c.getColumnIndex(VisitDisplayFeedbackColumns.TABLE_INPUT_DATA)));
			        mDisplayForm=temp;
			    } while (c.moveToNext());	
		    }
		  // The cursor is closed on the normal path; if a column read throws, the catch returns
		  // whatever was assigned before the failure.
		  if (c != null) {
			c.close();
		  }
		}catch (Exception e) {
		 }
		return mDisplayForm;
	}
	
	/**
	 * Collects every answer for a shop, visit, sort and display type; the list is never null and
	 * is empty when nothing matches or the query fails.
	 */
	public static List<FormDisplayFeedback> getVisitDisplayFeedbackList(SQLiteDatabase sqliteDatabase, String visitID,int ShopID,int sort,int DisplayTypeid) {
		List<FormDisplayFeedback> mDisplayForm=new ArrayList<FormDisplayFeedback>();
		try{
			Cursor c = sqliteDatabase.query(true, TABLE_VISIT_DISPLAY_FEEDBACK, null, 
					VisitDisplayFeedbackColumns.TABLE_SHOP_ID+" = "+ShopID+" and "
					+VisitDisplayFeedbackColumns.TABLE_VISIT_ID+"=? and "
					+VisitDisplayFeedbackColumns.TABLE_SORT+" = "+sort+" and "
					+VisitDisplayFeedbackColumns.TABLE_DISPLAYTYPEID+" = "+DisplayTypeid,
				     new String[]{visitID}, null, null, null, null);
		    // getCount() > 0 guards the do-while, which would otherwise read from an empty cursor
		    // before checking moveToNext.
		    if(c != null && c.getCount() > 0)
		    {
			  c.moveToFirst();
			  do {
					FormDisplayFeedback temp=new FormDisplayFeedback();
					temp.setShopId(c.getInt(c.getColumnIndex(VisitDisplayFeedbackColumns.TABLE_SHOP_ID)));
					temp.setVisitId(c.getString(c.getColumnIndex(VisitDisplayFeedbackColumns.TABLE_VISIT_ID)));
					temp.setSort(c.getInt(c.getColumnIndex(VisitDisplayFeedbackColumns.TABLE_SORT)));
					temp.setDisplayTypeId(c.getInt(c.getColumnIndex(VisitDisplayFeedbackColumns.TABLE_DISPLAYTYPEID)));
					temp.setDisplayTypeName(c.getString(c.getColumnIndex(VisitDisplayFeedbackColumns.TABLE_DISPLAYTYPENAME)));
					temp.setQuestionCategory(c.getInt(c.getColumnIndex(VisitDisplayFeedbackColumns.TABLE_QUESTION_CATEGORY)));
					temp.setDataItemId(c.getInt(c.getColumnIndex(VisitDisplayFeedbackColumns.TABLE_DATA_ITEM_ID)));
					temp.setDataItemValueType(c.getInt(c.getColumnIndex(VisitDisplayFeedbackColumns.TABLE_DATA_ITEM_VALUE_TYPE)));
					temp.setDataItemName(c.getString(c.getColumnIndex(VisitDisplayFeedbackColumns.TABLE_DATA_ITEM_NAME)));
					temp.setInputData(c.getString(c.getColumnIndex(VisitDisplayFeedbackColumns.TABLE_INPUT_DATA)));
			        // Rows are added in cursor order; no ORDER BY is given, so the order is
			        // whatever SQLite returns.
			        mDisplayForm.add(temp);
			    } while (c.moveToNext());	
		    }
		    if (c != null) {
		        c.close();
		    }			
		}catch (Exception e) {
	    }
		return mDisplayForm;
	}
	
	   //是否填写完整
    public static boolean isComplete(SQLiteDatabase sqliteDatabase, String visitID,
		                             int ShopID,int sort,int DisplayTypeid) {
    	// Starts as true, so a group with no rows at all, or a query that throws, is reported as
    	// complete.
    	boolean result=true;
		 try{
			Cursor c = sqliteDatabase.query(true, TABLE_VISIT_DISPLAY_FEEDBACK, null, 
					VisitDisplayFeedbackColumns.TABLE_SHOP_ID+" = "+ShopID+" and "
					+VisitDisplayFeedbackColumns.TABLE_VISIT_ID+"=? and "
					+VisitDisplayFeedbackColumns.TABLE_SORT+" = "+sort+" and "
					+VisitDisplayFeedbackColumns.TABLE_DISPLAYTYPEID+" = "+DisplayTypeid,
				     new String[]{visitID}, null, null, null, null);
		    if(c != null && c.getCount() > 0)
		    {
			  c.moveToFirst();
			  do {
				  // TextUtils.isEmpty treats both a NULL column and an empty string as unanswered;
				  // the first such row makes the result false and ends the scan.
				  if (TextUtils.isEmpty(c.getString(c.getColumnIndex(VisitDisplayFeedbackColumns.TABLE_INPUT_DATA)))) {
					 result = false;
					 break;
				  }else
				  {
					 continue;
				  }
			  }while(c.moveToNext());						
		    }
		  if (c != null) {
			c.close();
		  }
		}catch (Exception e) {
		 }
		return result;
	}
    
    //删除该陈列下的反馈
    public static void deleteDisplayFeedback(SQLiteDatabase sqliteDatabase,int shopId,String visitId) {
    	// Removes every feedback row for the shop and visit across all sorts and display types;
    	// shopId is passed as a string bind argument alongside visitId.
    	try {
    		sqliteDatabase.delete(TABLE_VISIT_DISPLAY_FEEDBACK, 
    				VisitDisplayFeedbackColumns.TABLE_SHOP_ID+"=? and "+VisitDisplayFeedbackColumns.TABLE_VISIT_ID+"=?" , 
    				new String[]{String.valueOf(shopId),visitId});
    	}catch (Exception e) {
    	}
    }
    
    //字符串形式
    public static String getVisitDisplayFeedbackStr(SQLiteDatabase sqliteDatabase, String visitID,int ShopID,int sort,int DisplayTypeid) {
    	// Empty string is the result for no rows, a failure, or a first answer without input.
    	String result="";
    	try {
    		// Reuses the list reader, so the same shop, visit, sort and display type filter
    		// applies.
    		List<FormDisplayFeedback> mDisplayFormList =getVisitDisplayFeedbackList(sqliteDatabase, visitID,ShopID,sort,DisplayTypeid);
    		if (mDisplayFormList != null && mDisplayFormList.size() > 0) {
    			for (int i = 0; i < mDisplayFormList.size(); i++) {
    				FormDisplayFeedback mDisplayForm=mDisplayFormList.get(i);
    				// Building stops at the first answer without input, so only the answers before
    				// it are included; e.g. answers (3,"a"), (5,""), (7,"c") give "3#$a#@".
    				if (TextUtils.isEmpty(mDisplayForm.getInputData())) {
    					break;
					}												
    				// Each answer becomes dataItemId + "#$" + input + "#@", so (3,"a") then
    				// (5,"b") yields "3#$a#@5#$b#@", with a trailing "#@" after the last entry.
    				result+=mDisplayForm.getDataItemId()+"#$"+mDisplayForm.getInputData()+"#@";				
    			}
    		}   		
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }
}
