/*
 * Stores one text value per (visit, step, id) key in its own SQLite table. Callers take the shared
 * instance and then do one of three things: save with an update-or-insert, read one value or every
 * value of a visit and step, or delete by the same key. getCommodityValue does not touch the
 * table; it turns a JSON array of id/value objects into a map. Queries and updates go through the
 * inherited mSQLiteDatabase, while existence checks, inserts and deletes go through the shared
 * DBUtils instance.
 */
package com.zenvotec.crm.expandelist;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefinedCommodityRecordDB extends DBTableManager {
    /**
     * _id is the row key, but lookups use visitid, stepId and id, which have no unique index.
     * saveCommodityRecord therefore checks for an existing row before inserting, to keep one row
     * per key.
     */
    public static final String	CREATE_TABLE_WORK_DEFINECOMMODITYRECORD =
        "CREATE TABLE IF NOT EXISTS " + DefinedCommodityRecordDB.TABLE_WORK_DEFINEDCOMMODITYREC + " (" +
                        MsgDefinedCommodityRecColumns._ID + " INTEGER PRIMARY KEY," +	
                        MsgDefinedCommodityRecColumns.TABLE_VISITID + " TEXT," +
                        MsgDefinedCommodityRecColumns.TABLE_STEPID + " INTEGER," +
                        MsgDefinedCommodityRecColumns.TABLE_ID + " INTEGER," + 
                        MsgDefinedCommodityRecColumns.TABLE_VALUE + " TEXT)";
    
    private static final String TABLE_WORK_DEFINEDCOMMODITYREC	= "table_work_definedcommodityrec";
    
    private static DefinedCommodityRecordDB	mInstance = null;
	/**
	 * Creates the shared instance on first use; later callers get the same object until
	 * clearInstance runs.
	 */
	public static DefinedCommodityRecordDB getInstance(){
		if(mInstance == null){
			mInstance = new DefinedCommodityRecordDB();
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

    
	private interface MsgDefinedCommodityRecColumns extends BaseColumns 
    {
		String TABLE_VISITID = "visitid";
		String TABLE_STEPID = "stepId";
		String TABLE_ID = "id";
		String TABLE_VALUE = "value";
    }
	
	/**
	 * Upserts by the (visitid, stepId, id) key: an existing row has all four columns overwritten,
	 * otherwise a new row is added. Example: visit "V1", step 3, id 7 gives the where arguments
	 * {"V1", "3", "7"}.
	 */
	public void saveCommodityRecord(FormDefinedCommodityRec form){
    	ContentValues resultcv = new ContentValues();
    	resultcv.put(MsgDefinedCommodityRecColumns.TABLE_VISITID, form.getVisitId());
    	resultcv.put(MsgDefinedCommodityRecColumns.TABLE_STEPID,form.getStepId());
    	resultcv.put(MsgDefinedCommodityRecColumns.TABLE_ID, form.getId());
    	resultcv.put(MsgDefinedCommodityRecColumns.TABLE_VALUE, form.getValue());
    	
        String sql = MsgDefinedCommodityRecColumns.TABLE_VISITID + " =? "
					 + " and " + MsgDefinedCommodityRecColumns.TABLE_STEPID + " =? "
					 + " and " + MsgDefinedCommodityRecColumns.TABLE_ID + " =? ";    
        // The argument order must match the placeholders in sql, and the ints are passed as
        // strings because selection arguments are strings.
        String arrays[] = {form.getVisitId(), Integer.toString(form.getStepId()), Integer.toString(form.getId())};

        if (DBUtils.getInstance().isExistbyCondition(TABLE_WORK_DEFINEDCOMMODITYREC, sql, arrays)) {
        	mSQLiteDatabase.update(TABLE_WORK_DEFINEDCOMMODITYREC,  resultcv, sql, arrays);
        }else{
        	DBUtils.getInstance().AddData(resultcv,TABLE_WORK_DEFINEDCOMMODITYREC);
        }
    }
    
	/**
	 * Parses a JSON array such as [{"id":"1","value":"5"}] into the map {"1"="5"}. It returns null
	 * for null or empty input, for an empty array, or for text that is not a JSON array. If an id
	 * repeats, the last value wins.
	 */
	public HashMap<String, String> getCommodityValue(String data) {
		HashMap<String, String> valueMap = null;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONArray jsonAry = new JSONArray(data);
				if (jsonAry != null && jsonAry.length() != 0) {
					valueMap = new HashMap<String, String>();
					for (int i = 0; i < jsonAry.length(); i++) {
						JSONObject obj = jsonAry.optJSONObject(i);
						String id = obj.optString("id");
						String value = obj.optString("value");
						valueMap.put(id, value);
					}
				} else {
					return valueMap;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return valueMap;
	}
    
    
    /**
     * Returns the value column of each row for the visit and step, in cursor order. If nothing
     * matches, the list is empty.
     */
    public ArrayList<String> getAllCommodityRecord(String visitId, int stepId){
		ArrayList<String> value = new ArrayList<String>();
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_DEFINEDCOMMODITYREC,
					null, MsgDefinedCommodityRecColumns.TABLE_VISITID + "=? and " 
						  + MsgDefinedCommodityRecColumns.TABLE_STEPID + " =?",
					new String[] { visitId, Integer.toString(stepId)}, null, null, null, null);
		} catch (Exception e) {
			// If query throws, cur is still null, so the method skips reading and returns the
			// empty list.
			if (cur != null)
				cur.close();
		}

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				value.add(cur.getString(cur.getColumnIndex(MsgDefinedCommodityRecColumns.TABLE_VALUE)));
			} while (cur.moveToNext());
		}

		if (cur != null) {
			cur.close();
		}
		return value;
	}
    
    
    /**
     * Returns the value of the first row matching the full key, or an empty string when nothing
     * matches or the query fails.
     */
    public String getCommodityRecord(String visitId, int stepId, int id){
		String value = "";

		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_DEFINEDCOMMODITYREC,
					null, MsgDefinedCommodityRecColumns.TABLE_VISITID + "=? and " 
						  + MsgDefinedCommodityRecColumns.TABLE_STEPID + " =? and "
						  + MsgDefinedCommodityRecColumns.TABLE_ID + " =?",
					new String[] { visitId, Integer.toString(stepId), Integer.toString(id)}, null, null, null, null);
		} catch (Exception e) {
			if (cur != null)
				cur.close();
		}

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			value = cur.getString(cur.getColumnIndex(MsgDefinedCommodityRecColumns.TABLE_VALUE));
		}

		if (cur != null) {
			cur.close();
		}
		return value;
	}
    
    /**
     * Deletes every row matching the form's visit, step and id. Normally that is one row, because
     * saveCommodityRecord updates an existing row instead of adding a duplicate.
     */
    public void deleteCommodityRecord(FormDefinedCommodityRec form){
        String sql = MsgDefinedCommodityRecColumns.TABLE_VISITID + " =? "
				 + " and " + MsgDefinedCommodityRecColumns.TABLE_STEPID + " =? "
				 + " and " + MsgDefinedCommodityRecColumns.TABLE_ID + " =? ";    
        String arrays[] = {form.getVisitId(), Integer.toString(form.getStepId()), Integer.toString(form.getId())};
       
        DBUtils.getInstance().delete(TABLE_WORK_DEFINEDCOMMODITYREC, sql, arrays);
	}
    
}
