/*
 * Records the current user's login and logout times and battery levels in table_telephonestatus,
 * reads them back as one comma-joined string, and deletes rows from earlier sessions. Rows are
 * matched on the user id and the upLoginTime held in PrefsSys. A login inserts a row, the later
 * logout updates the row with the same pair, and clearing keeps only rows whose upLoginTime equals
 * the current one.
 */
package com.zenvotec.crm.login;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class PhoneApplySaveClass {
	
	/**
	 * Does nothing when the database is null.
	 */
	public static void savePhoneApplyToDatabase(SQLiteDatabase mSQLiteDatabase,boolean isLogin){
		if(mSQLiteDatabase!=null){
			ContentValues cv = new ContentValues();
			Database database = new Database();
			cv.put("userid",PrefsSys.getUserId());
			cv.put("upLoginTime", PrefsSys.getUpLoginTime());
			// The logout branch only updates the row that the login branch inserted for the same
			// userid and upLoginTime, so the two calls must come in that order within one session.
			if(isLogin){
				cv.put("logintime", GpsUtils.getDateTime());
				cv.put("loginbattery", PrefsSys.getBattery());
				database.AddData(mSQLiteDatabase,cv, "table_telephonestatus");
			}else{
				cv.put("logouttime", GpsUtils.getDateTime());
				cv.put("logoutbattery", PrefsSys.getBattery());
				database.UpData(mSQLiteDatabase, cv, "table_telephonestatus", "userid", PrefsSys.getUserId(),"upLoginTime",PrefsSys.getUpLoginTime());
			}
		}
	}

	public static String getTelephoneStatusFromDatabase(SQLiteDatabase mSQLiteDatabase) {
		String telstatus="";
		Cursor cur = null;
		try {
			// Builds the selection by concatenating the user id. distinct is true, so rows that
			// are identical in every column come back once.
			cur = mSQLiteDatabase.query(true, "table_telephonestatus", null, "userid"
					+ "=" + PrefsSys.getUserId(), null, null, null, null, null);
		} catch (Exception e) {
			// A throwing query leaves cur null, so the method skips the loop and returns an empty
			// string.
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					String upLoginTime=cur.getString(cur.getColumnIndex("upLoginTime"));
					int loginbattery=cur.getInt(cur.getColumnIndex("loginbattery"));
					String logouttime=cur.getString(cur.getColumnIndex("logouttime"));
					int logoutbattery=cur.getInt(cur.getColumnIndex("logoutbattery"));
					// Each qualifying row overwrites telstatus, so the result reflects the last
					// such row the cursor returns. Before logout, with upLoginTime T and battery
					// 80, it is "T,80,,". After logout at time L with battery 40, it is
					// "T,80,L,40".
					if(upLoginTime!=null&&!upLoginTime.equals("")&&upLoginTime.length()!=0){
						telstatus=upLoginTime+","+loginbattery+","+(logouttime==null?"":logouttime)+","+(logouttime==null?"":logoutbattery);
					}
				} while (cur.moveToNext());
			}
		}
		if (cur != null) {
			cur.close();
		}
		return telstatus;
		
	}

	public static void clearPhoneApplyDatasFromDatabase(SQLiteDatabase mSQLiteDatabase) {
		ArrayList<Integer> idList=new ArrayList<Integer>();
		Cursor cur = null;
		cur = mSQLiteDatabase.query(true, "table_telephonestatus", null, "userid"
				+ "=" + PrefsSys.getUserId(), null, null, null, null, null);
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					String timeUpLogin=cur.getString(cur.getColumnIndex("upLoginTime"));
					// Rows with a null upLoginTime are also marked for deletion.
					if(timeUpLogin==null||!timeUpLogin.equals(PrefsSys.getUpLoginTime())){
						int id = cur.getInt(cur.getColumnIndex("_id"));
						idList.add(id);
					}
				} while (cur.moveToNext());
				// Ids are collected first and the cursor is closed before any delete runs, so
				// iteration never sees rows removed beneath it.
				if (cur != null) {
					cur.close();
				}
				for(int i=0;i<idList.size();i++){
					// Deletes each old row by _id, one statement per row.
					mSQLiteDatabase.delete("table_telephonestatus", "_id=" + String.valueOf(idList.get(i)), null);
				}
			}
			else{
				if (cur != null) {
					cur.close();
				}
			}
		}
		
	}
}
