/*
 * Keeps the selected or unselected state of each option of a multi-select feedback item in its own
 * SQLite table, one row per option name. saveVisitDisplayMulTSEL inserts or updates a row keyed by
 * sort, display type, data item, visit and option name. bSelect and getVisitDisplayMultiSelForm
 * read a single option's row. getSelectResultStr joins the names of all options flagged 1 into one
 * "/"-separated string. Exceptions are caught inside each method and turned into a default return
 * value.
 */
package com.zenvotec.crm.visit.innervisit;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

public class DisplayFeedbackMultiSelDb {

	public static final String TABLE_VISIT_DISPLAY_MULTSEL = "table_visit_display_multsel";
	/**
	 * select_result holds the flag (1 selected, 0 not) and select_result_name holds the option
	 * text.
	 */
	public static final String CREATE_VISIT_DISPLAY_MULTSEL = 
			"CREATE TABLE  IF NOT EXISTS "
			+ TABLE_VISIT_DISPLAY_MULTSEL + " ("
			+ VisitDisplayMultSelColumns._ID + " INTEGER PRIMARY KEY,"
			+ VisitDisplayMultSelColumns.TABLE_SHOP_ID + " INTEGER,"
			+ VisitDisplayMultSelColumns.TABLE_VISIT_ID + " TEXT,"
			+ VisitDisplayMultSelColumns.TABLE_SORT + " INTEGER,"
			+ VisitDisplayMultSelColumns.TABLE_DISPLAYTYPEID + " INTEGER," 
			+ VisitDisplayMultSelColumns.TABLE_DATA_ITEM_ID + " TEXT,"
			+ VisitDisplayMultSelColumns.TABLE_SELECTRESULT + " INTEGER,"
			+ VisitDisplayMultSelColumns.TABLE_SELECTRESULT_NAME + " TEXT"
			+ ")";
	
	public interface VisitDisplayMultSelColumns extends BaseColumns {
		String TABLE_SHOP_ID = "shopid";
		String TABLE_VISIT_ID = "visitid";
		String TABLE_SORT = "sort";
		String TABLE_DISPLAYTYPEID = "display_type_id";
		String TABLE_DATA_ITEM_ID = "data_item_id";
		String TABLE_SELECTRESULT = "select_result";
		String TABLE_SELECTRESULT_NAME = "select_result_name";
	}

    /**
     * The option name travels in the form's input-data field and is stored as select_result_name;
     * the select flag comes from getSelect.
     */
    public static void saveVisitDisplayMulTSEL(SQLiteDatabase sqliteDatabase,FormDisplayFeedback visitDisplayMultSel) {
        try{
        	Database db = new Database();
    	    ContentValues values = new ContentValues();
    	    values.put(VisitDisplayMultSelColumns.TABLE_SHOP_ID, visitDisplayMultSel.getShopId());
    	    values.put(VisitDisplayMultSelColumns.TABLE_VISIT_ID, visitDisplayMultSel.getVisitId());
    	    values.put(VisitDisplayMultSelColumns.TABLE_SORT, visitDisplayMultSel.getSort());
    	    values.put(VisitDisplayMultSelColumns.TABLE_DISPLAYTYPEID, visitDisplayMultSel.getDisplayTypeId());
    	    values.put(VisitDisplayMultSelColumns.TABLE_DATA_ITEM_ID, visitDisplayMultSel.getDataItemId());
    	    values.put(VisitDisplayMultSelColumns.TABLE_SELECTRESULT, visitDisplayMultSel.getSelect());
    	    values.put(VisitDisplayMultSelColumns.TABLE_SELECTRESULT_NAME, visitDisplayMultSel.getInputData());
    	    // The existence key has five parts, with the option name included, so each option of
    	    // an item gets its own row.
    	    if (BaseInfoReferUtil.isExistby3IntAnd2Str(sqliteDatabase,TABLE_VISIT_DISPLAY_MULTSEL,
    	    		VisitDisplayMultSelColumns.TABLE_SORT,visitDisplayMultSel.getSort(),
    	    		VisitDisplayMultSelColumns.TABLE_DISPLAYTYPEID,visitDisplayMultSel.getDisplayTypeId(),
    	    		VisitDisplayMultSelColumns.TABLE_DATA_ITEM_ID,visitDisplayMultSel.getDataItemId(),
    	    		VisitDisplayMultSelColumns.TABLE_VISIT_ID,visitDisplayMultSel.getVisitId(),
    	    		VisitDisplayMultSelColumns.TABLE_SELECTRESULT_NAME,visitDisplayMultSel.getInputData())) {
    		    	// Updates rows matching the same five columns as the existence check,
    		    	// rewriting the flag and the other stored fields.
    		    	db.UpData3IntAndStr(sqliteDatabase, values, 
    		    			TABLE_VISIT_DISPLAY_MULTSEL, 
    			    		VisitDisplayMultSelColumns.TABLE_SORT, visitDisplayMultSel.getSort(),
    			    		VisitDisplayMultSelColumns.TABLE_DISPLAYTYPEID, visitDisplayMultSel.getDisplayTypeId(),
    			    		VisitDisplayMultSelColumns.TABLE_DATA_ITEM_ID, visitDisplayMultSel.getDataItemId(),
    			    		VisitDisplayMultSelColumns.TABLE_VISIT_ID, visitDisplayMultSel.getVisitId(),
    			    		VisitDisplayMultSelColumns.TABLE_SELECTRESULT_NAME, visitDisplayMultSel.getInputData());
    		    }
    		    else{
    		    	db.AddData(sqliteDatabase, values, TABLE_VISIT_DISPLAY_MULTSEL);
    		    } 		
            }catch (Exception e) {
		      }
     }
	
    /**
     * Returns the row for one option name, or null when none exists or the query fails; only the
     * fields stored in this table are set on the result.
     */
    public static FormDisplayFeedback getVisitDisplayMultiSelForm(SQLiteDatabase sqliteDatabase, int sort,int displayTypeid, 
			                   String visitID,int dataItemId,String selectName) {
		 FormDisplayFeedback mDisplayMultiSelForm=null;
		 try{
			 Cursor c = sqliteDatabase.query(true, TABLE_VISIT_DISPLAY_MULTSEL, null, 
					 VisitDisplayMultSelColumns.TABLE_SORT + " = " +sort + " and "
					  +VisitDisplayMultSelColumns.TABLE_DISPLAYTYPEID + " = " +displayTypeid+ " and "
					  +VisitDisplayMultSelColumns.TABLE_DATA_ITEM_ID + " = " +dataItemId+ " and "
					  +VisitDisplayMultSelColumns.TABLE_VISIT_ID+"=? and "
					  +VisitDisplayMultSelColumns.TABLE_SELECTRESULT_NAME+"=?",
				     new String[]{visitID,selectName}, null, null, null, null);
		    if(c != null && c.getCount() > 0)
		    {
			  c.moveToFirst();
			  // A new object is built on each pass, so with duplicate matches the last row is
			  // returned.
			  do {
				   mDisplayMultiSelForm=new FormDisplayFeedback();
				   mDisplayMultiSelForm.setShopId(c.getInt(c.getColumnIndex(VisitDisplayMultSelColumns.TABLE_SHOP_ID)));
				   mDisplayMultiSelForm.setVisitId(c.getString(c.getColumnIndex(VisitDisplayMultSelColumns.TABLE_VISIT_ID)));
				   mDisplayMultiSelForm.setSort(c.getInt(c.getColumnIndex(VisitDisplayMultSelColumns.TABLE_SORT)));
				   mDisplayMultiSelForm.setDisplayTypeId(c.getInt(c.getColumnIndex(VisitDisplayMultSelColumns.TABLE_DISPLAYTYPEID)));
				   mDisplayMultiSelForm.setDataItemId(c.getInt(c.getColumnIndex(VisitDisplayMultSelColumns.TABLE_DATA_ITEM_ID)));
				   mDisplayMultiSelForm.setSelect(c.getInt(c.getColumnIndex(VisitDisplayMultSelColumns.TABLE_SELECTRESULT)));
				   mDisplayMultiSelForm.setInputData(c.getString(c.getColumnIndex(VisitDisplayMultSelColumns.TABLE_SELECTRESULT_NAME)));
			    } while (c.moveToNext());	
		    }
		  if (c != null) {
			c.close();
		  }
		}catch (Exception e) {
		 }
		return mDisplayMultiSelForm;
	}
    
    /**
     * Joins the names whose flag is 1 in cursor order; there is no ORDER BY, and the result is
     * empty when nothing is selected.
     */
    public static String getSelectResultStr(SQLiteDatabase sqliteDatabase, int sort,int displayTypeid, 
                                            String visitID,int dataItemId) {
		 String selectResultStr="";
		 StringBuffer selectResult=new StringBuffer();
		 try{
			 Cursor c = sqliteDatabase.query(true, TABLE_VISIT_DISPLAY_MULTSEL, null, 
					 VisitDisplayMultSelColumns.TABLE_SORT + " = " +sort + " and "
					  +VisitDisplayMultSelColumns.TABLE_DISPLAYTYPEID + " = " +displayTypeid+ " and "
					  +VisitDisplayMultSelColumns.TABLE_VISIT_ID+"=? and "
					  +VisitDisplayMultSelColumns.TABLE_DATA_ITEM_ID + " = " +dataItemId,
				     new String[]{visitID}, null, null, null, null);
		    if(c != null && c.getCount() > 0)
		    {
			  c.moveToFirst();
			  do {
				  int flag=c.getInt(c.getColumnIndex(VisitDisplayMultSelColumns.TABLE_SELECTRESULT));
				  String name=c.getString(c.getColumnIndex(VisitDisplayMultSelColumns.TABLE_SELECTRESULT_NAME));
				  // Rows with flag 0 stay in the table but are left out, so deselecting never
				  // deletes a row.
				  if (flag==1) {
					selectResult.append(name);
					selectResult.append("/");
				}
			    } while (c.moveToNext());	
		    }
		  if (c != null) {
			c.close();
		  }
		  // Rows A(1), B(0), C(1) build "A/C/", and dropping the last character gives "A/C"; the
		  // length check keeps substring off an empty string.
		  selectResultStr=selectResult.toString();
			if (selectResultStr.length() > 0) {
				selectResultStr = selectResultStr.substring(0,
						selectResultStr.length() - 1);
			}
		}catch (Exception e) {
		 }
		return selectResultStr;
	}
    
    /**
     * Reads the select flag of the first row matching the option name, returning 0 when no row
     * exists or the query fails.
     */
    public static int bSelect(SQLiteDatabase sqliteDatabase, int sort,
			int displayTypeid, String visitID,int dataItemId,String selectName) {
		int select = 0;
		try {
			Cursor c = sqliteDatabase.query(true,TABLE_VISIT_DISPLAY_MULTSEL, null,
							VisitDisplayMultSelColumns.TABLE_SORT + " = "+ sort 
			+ " and "+ VisitDisplayMultSelColumns.TABLE_DISPLAYTYPEID 
			+ " = "+ displayTypeid
			+ " and "+ VisitDisplayMultSelColumns.TABLE_DATA_ITEM_ID 
			+ " = "+ dataItemId
			 + " and "+ VisitDisplayMultSelColumns.TABLE_VISIT_ID 
			  + "=? and "
			 +VisitDisplayMultSelColumns.TABLE_SELECTRESULT_NAME
			  +"=?",
							new String[]{visitID,selectName}, null, null, null, 
							null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				// Only the first matching row is read, so duplicates beyond it do not affect the
				// result.
				select=c.getInt(c.getColumnIndex(VisitDisplayMultSelColumns.TABLE_SELECTRESULT));
			}
			if (c != null) {
				c.close();
			}			
		} catch (Exception e) {
		}
		return select;
	}
}
