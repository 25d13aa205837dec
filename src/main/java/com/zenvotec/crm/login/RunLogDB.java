/*
 * Records one row per login session in a SQLite table and turns the current user's rows into JSON.
 * savePhoneStatusToDatabase(true) inserts a row at login; with false it updates the row matching
 * the user ID and up-login time from PrefsSys with logout time, battery and flow.
 * getLastPhoneStatusFromDatabase reads all rows of the current user into a JSON array, and
 * clearPhoneStatusFromDatabase deletes them by _ID. Both queries use the inherited mSQLiteDatabase
 * and filter on PrefsSys.getUserId().
 */
package com.zenvotec.crm.login;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	运行日志
 */

public class RunLogDB extends DBTableManager{

	public static final String TABLE_WORK_PHONESTATUSINFO = "table_work_phonestatusinfo";		//数据库表名

	public interface PhoneStatusColumns extends BaseColumns {
		public static final String TABLE_LOGINID = "userid";					//登录人ID
		
		public static final String TABLE_UPLOGINTIME = "upLoginTime";  			//服务器参照时间
		
		public static final String TABLE_LOGINTIME = "logintime";				//服务器登录时间
		
		public static final String TABLE_LOCALINTIME = "localintime";			//本机系统登陆时间
		
		public static final String TABLE_LOGINBAT = "loginbattery";		 		//本次登录电量
		
		public static final String TABLE_LOGOUTTIME = "logouttime";				//本机登出时间
		
		public static final String TABLE_LOGINFLOW = "loginflow";		 		//登录流量

		public static final String TABLE_LOGOUTFLOW = "logoutflow";         	//登出流量

		public static final String TABLE_ISOFFLINE = "lsoffline";        	 	//本次登录是否属于离线登录

		public static final String TABLE_LOGOUTBAT = "logoutbattery";	       //本次登出电量
	}

	/**
	 * Schema for the session table; _ID is the integer primary key used for deletion.
	 */
	public static final String CREATE_TELEPHONESTATUS = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_WORK_PHONESTATUSINFO + " ("
			+ PhoneStatusColumns._ID + " INTEGER PRIMARY KEY,"
			+ PhoneStatusColumns.TABLE_LOGINID + " INTEGER,"
			+ PhoneStatusColumns.TABLE_UPLOGINTIME + " TEXT,"
			+ PhoneStatusColumns.TABLE_LOGINTIME + " TEXT,"
			+ PhoneStatusColumns.TABLE_LOCALINTIME + " TEXT,"
			+ PhoneStatusColumns.TABLE_LOGINBAT + " INTEGER,"
			+ PhoneStatusColumns.TABLE_LOGOUTTIME + " TEXT,"
			+ PhoneStatusColumns.TABLE_LOGINFLOW + " INTEGER,"
			+ PhoneStatusColumns.TABLE_LOGOUTFLOW + " INTEGER," 
			+ PhoneStatusColumns.TABLE_ISOFFLINE + " INTEGER,"
			+ PhoneStatusColumns.TABLE_LOGOUTBAT + " INTEGER)";

	private static RunLogDB mInstance;

	public static RunLogDB getInstance() {
		if (mInstance == null) {
			mInstance = new RunLogDB();
		}
		return mInstance;
	}

	public RunLogDB() {

	}

	/**
	 * Clears the static instance whichever object it is called on, so the next getInstance builds
	 * a new one.
	 */
	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	public void savePhoneStatusToDatabase(boolean bLogIn) {

		ContentValues cv = new ContentValues();
		// User ID, up-login time and the offline flag are written on both paths; the logout update
		// locates its row by the first two.
		cv.put(PhoneStatusColumns.TABLE_LOGINID, PrefsSys.getUserId());

		cv.put(PhoneStatusColumns.TABLE_UPLOGINTIME, PrefsSys.getUpLoginTime());

		cv.put(PhoneStatusColumns.TABLE_ISOFFLINE, PrefsSys.getIsOfflineLogin() ? 1 : 0);

		if (bLogIn) {
			// LOGINTIME gets the up-login time from preferences while LOCALINTIME gets the
			// device's current time.
			cv.put(PhoneStatusColumns.TABLE_LOGINTIME, PrefsSys.getUpLoginTime());

			cv.put(PhoneStatusColumns.TABLE_LOCALINTIME, GpsUtils.getDateTime());

			cv.put(PhoneStatusColumns.TABLE_LOGINBAT, PrefsSys.getBatteryLevel());

			cv.put(PhoneStatusColumns.TABLE_LOGINFLOW, PrefsSys.getFlow());

			DBUtils.getInstance().AddData(cv, TABLE_WORK_PHONESTATUSINFO);

		} else {
			cv.put(PhoneStatusColumns.TABLE_LOGOUTTIME, GpsUtils.getDateTime());

			cv.put(PhoneStatusColumns.TABLE_LOGOUTBAT, PrefsSys.getBatteryLevel());

			cv.put(PhoneStatusColumns.TABLE_LOGOUTFLOW, PrefsSys.getFlow());

			// Updates the row inserted at login with the same user ID and up-login time, so those
			// preferences must not change between login and logout.
			DBUtils.getInstance().updateTable(TABLE_WORK_PHONESTATUSINFO, cv,
					PhoneStatusColumns.TABLE_LOGINID, PrefsSys.getUserId(),
					PhoneStatusColumns.TABLE_UPLOGINTIME, PrefsSys.getUpLoginTime());
		}
	}

	public JSONArray getLastPhoneStatusFromDatabase() {
		Cursor cur = null;
		JSONArray jsArray = new JSONArray();
		try {
			// The user ID is concatenated into the selection; all columns of the user's rows are
			// returned.
			cur = mSQLiteDatabase.query(true, TABLE_WORK_PHONESTATUSINFO, null,
					PhoneStatusColumns.TABLE_LOGINID + "=" + PrefsSys.getUserId(), null, null,
					null, null, null);
		} catch (Exception e) {
			// If the query throws, cur stays null and the method returns an empty array.
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				String inTime = cur.getString(cur
						.getColumnIndex(PhoneStatusColumns.TABLE_LOGINTIME));
				int inBattery = cur.getInt(cur
						.getColumnIndex(PhoneStatusColumns.TABLE_LOGINBAT));

				String outTime = cur.getString(cur
						.getColumnIndex(PhoneStatusColumns.TABLE_LOGOUTTIME));
				int outBattery = cur.getInt(cur
						.getColumnIndex(PhoneStatusColumns.TABLE_LOGOUTBAT));

				int inFlow = cur.getInt(cur
						.getColumnIndex(PhoneStatusColumns.TABLE_LOGINFLOW));
				int outFlow = cur.getInt(cur
						.getColumnIndex(PhoneStatusColumns.TABLE_LOGOUTFLOW));

				int offLine = cur.getInt(cur.getColumnIndex(PhoneStatusColumns.TABLE_ISOFFLINE));

				// Rows without a login time are skipped; continue in a do-while jumps to
				// moveToNext, so the loop still advances.
				if (inTime == null || inTime.length() == 0) {
					continue;
				}

				// A session with no logout yet reports its login time as outTime.
				if (outTime == null || outTime.length() == 0) {
					outTime = inTime;
				}

				JSONObject json = new JSONObject();
				try {
					json.put("isOffLogin", offLine);
					json.put("inTime", inTime);
					json.put("inPower", inBattery);
					json.put("outTime", outTime);
					json.put("outPower", outBattery);
					json.put("inFlow", inFlow);
					json.put("outFlow", outFlow);
					jsArray.put(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}

		return jsArray;
	}

	public void clearPhoneStatusFromDatabase() {
		ArrayList<Integer> idArray = new ArrayList<>();
		// IDs are gathered and the cursor closed before any row is deleted, one
		// DeleteDataByCondition call per ID.
		Cursor cur = mSQLiteDatabase.query(true, TABLE_WORK_PHONESTATUSINFO,
				null, PhoneStatusColumns.TABLE_LOGINID + "=" + PrefsSys.getUserId(), null, null, null,
				null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				int id = cur.getInt(cur
						.getColumnIndex(PhoneStatusColumns._ID));
				idArray.add(id);
			} while (cur.moveToNext());
			if (cur != null) {
				cur.close();
			}

			for (int i = 0; i < idArray.size(); i++) {
				DBUtils.getInstance().DeleteDataByCondition(TABLE_WORK_PHONESTATUSINFO,
						PhoneStatusColumns._ID, idArray.get(i));
			}
		} else {
			if (cur != null) {
				cur.close();
			}
		}
	}
}
