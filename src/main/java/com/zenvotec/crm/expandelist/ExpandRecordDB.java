/*
 * Stores expand records in SQLite, one row per (visit, step, id), each with name, data, filter and
 * a value column. The value holds a JSON array whose first two entries are fixed fields and whose
 * remaining entries are the entered values. Callers use the shared instance to upsert a record,
 * read the entered values of one record, list every record of a visit and step as FormExpandRecord
 * objects, or delete by the same key. Queries and updates use the inherited mSQLiteDatabase, while
 * existence checks, inserts and deletes go through the shared DBUtils instance.
 */
package com.zenvotec.crm.expandelist;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ExpandRecordDB extends DBTableManager {
    /**
     * _id is the row key; visitid, stepId and id carry no unique index, so saveExpandRecordData
     * checks for an existing row before inserting.
     */
    public static final String	CREATE_TABLE_WORK_EXPANDRECORD =
        "CREATE TABLE IF NOT EXISTS " + ExpandRecordDB.TABLE_WORK_EXPANDRECORD + " (" +
                        MsgExpandRecordColumns._ID + " INTEGER PRIMARY KEY," +	
                        MsgExpandRecordColumns.TABLE_VISITID + " TEXT," +
                        MsgExpandRecordColumns.TABLE_STEPID + " INTEGER," +
                        MsgExpandRecordColumns.TABLE_ID + " INTEGER," + 
                        MsgExpandRecordColumns.TABLE_NAME + " TEXT," + 
                        MsgExpandRecordColumns.TABLE_DATA + " TEXT," + 
                        MsgExpandRecordColumns.TABLE_FILTER + " TEXT," + 
                        MsgExpandRecordColumns.TABLE_VALUE + " TEXT)";
    
    public static final String TABLE_WORK_EXPANDRECORD	= "table_work_expandrecord";
   
    private static ExpandRecordDB	mInstance = null;
	/**
	 * Creates the shared instance on first use; later callers get the same object until
	 * clearInstance runs.
	 */
	public static ExpandRecordDB getInstance(){
		if(mInstance == null){
			mInstance = new ExpandRecordDB();
		}
		return mInstance;
	}
	/**
	 * Drops the instance's database reference and the static instance, so the next getInstance
	 * builds a new object.
	 */
	public void clearInstance() {
		if (mInstance != null) {
			if (mInstance.mSQLiteDatabase != null) {
				mInstance.mSQLiteDatabase = null;
			}
			mInstance = null;
		}
	}

    
	public interface MsgExpandRecordColumns extends BaseColumns 
    {
		String TABLE_VISITID = "visitid";
		String TABLE_STEPID = "stepId";
		String TABLE_ID = "id";
		String TABLE_NAME = "name";
		String TABLE_DATA = "data";
		String TABLE_FILTER = "filter";
		String TABLE_VALUE = "value";
    }
	
	/**
	 * Upserts by the (visitid, stepId, id) key: all seven columns are overwritten when a row
	 * exists, and a new row is inserted otherwise. The existence check and the write are separate
	 * calls.
	 */
	public void saveExpandRecordData(FormExpandRecord form){
    	ContentValues resultcv = new ContentValues();
    	resultcv.put(MsgExpandRecordColumns.TABLE_VISITID, form.getVisitId());
    	resultcv.put(MsgExpandRecordColumns.TABLE_STEPID,form.getStepId());
    	resultcv.put(MsgExpandRecordColumns.TABLE_ID, form.getId());
    	resultcv.put(MsgExpandRecordColumns.TABLE_NAME, form.getName());
    	resultcv.put(MsgExpandRecordColumns.TABLE_DATA, form.getData());
    	resultcv.put(MsgExpandRecordColumns.TABLE_FILTER, form.getFilter());
    	resultcv.put(MsgExpandRecordColumns.TABLE_VALUE, form.getValue());
    	
        String sql = MsgExpandRecordColumns.TABLE_VISITID + " =? "
					 + " and " + MsgExpandRecordColumns.TABLE_STEPID + " =? "
					 + " and " + MsgExpandRecordColumns.TABLE_ID + " =? ";    
        String arrays[] = {form.getVisitId(), Integer.toString(form.getStepId()), Integer.toString(form.getId())};

        if (DBUtils.getInstance().isExistbyCondition(TABLE_WORK_EXPANDRECORD, sql, arrays)) {
        	mSQLiteDatabase.update(TABLE_WORK_EXPANDRECORD,  resultcv, sql, arrays);
        }else{
        	DBUtils.getInstance().AddData(resultcv,TABLE_WORK_EXPANDRECORD);
        }
    }
    
    /**
     * Returns the entered values of one record, that is, the value array from index 2 on. Example:
     * ["x","y","3","5"] gives ["3","5"]. It returns null when no row matches or the query fails,
     * and an empty list when the value is not a JSON array.
     */
    public ArrayList<String> getExpandRecordData(String visitId, int stepId, int id, String data, String filter){
		ArrayList<String> list = null;

		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_EXPANDRECORD,
					null, MsgExpandRecordColumns.TABLE_VISITID + "=? and " 
						  + MsgExpandRecordColumns.TABLE_STEPID + " =? and "
						  + MsgExpandRecordColumns.TABLE_ID + " =?",
					new String[] { visitId, Integer.toString(stepId), Integer.toString(id)}, null, null, null, null);
		} catch (Exception e) {
			// If query throws, cur is still null, so the method returns null.
			if (cur != null)
				cur.close();
		}

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			list = new ArrayList<String>();
			
			String value = cur.getString(cur.getColumnIndex(MsgExpandRecordColumns.TABLE_VALUE));
			try {
				JSONArray text = new JSONArray(value);
				for (int j = 2; j < text.length(); j++) {
			        list.add(text.getString(j));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (cur != null) {
			cur.close();
		}
		return list;
	}
    
    /**
     * Builds one FormExpandRecord per row, reading id, name and value from the table. visitId,
     * stepId, data and filter are copied from the arguments, not read from the row. The list is
     * empty when nothing matches or the query fails.
     */
    public ArrayList<FormExpandRecord> getAllExpandRecordData(String visitId, int stepId, String data, String filter){
		ArrayList<FormExpandRecord> list = new ArrayList<FormExpandRecord>();
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_EXPANDRECORD,
					null, MsgExpandRecordColumns.TABLE_VISITID + "=? and " 
						  + MsgExpandRecordColumns.TABLE_STEPID + " =?",
					new String[] { visitId, Integer.toString(stepId)}, null, null, null, null);
		} catch (Exception e) {
			if (cur != null)
				cur.close();
		}

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
			    FormExpandRecord form = new FormExpandRecord(); 
			    form.setVisitId(visitId);
			    form.setFilter(filter);
			    form.setData(data);
			    form.setStepId(stepId);
			    form.setId(cur.getInt(cur.getColumnIndex(MsgExpandRecordColumns.TABLE_ID)));
			    form.setName(cur.getString(cur.getColumnIndex(MsgExpandRecordColumns.TABLE_NAME)));
			    form.setValue(cur.getString(cur.getColumnIndex(MsgExpandRecordColumns.TABLE_VALUE)));
			    
				list.add(form);
			} while (cur.moveToNext());
		}

		if (cur != null) {
			cur.close();
		}
		return list;
	}
    
    /**
     * Deletes every row matching the form's visit, step and id; no other field of the form is
     * used.
     */
    public void deleteExpandRecordData(FormExpandRecord form){
        String sql = MsgExpandRecordColumns.TABLE_VISITID + " =? "
				 + " and " + MsgExpandRecordColumns.TABLE_STEPID + " =? "
				 + " and " + MsgExpandRecordColumns.TABLE_ID + " =? ";    
        String arrays[] = {form.getVisitId(), Integer.toString(form.getStepId()), Integer.toString(form.getId())};
       
        DBUtils.getInstance().delete(TABLE_WORK_EXPANDRECORD, sql, arrays);
	}
    
}
