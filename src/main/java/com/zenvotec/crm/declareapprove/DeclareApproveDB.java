/*
 * Keeps pending approval records in a local SQLite table keyed by the server's approval id rather
 * than the row _ID. saveData upserts one record: it updates the row whose approveid matches if one
 * exists, and inserts otherwise. deleteData removes rows by approveid, as the detail screen does
 * after a successful commit. loadData rebuilds records from every row, walking the cursor from
 * last to first. Writes go through DBUtils, while loadData reads through the inherited
 * mSQLiteDatabase.
 */
package com.zenvotec.crm.declareapprove;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 审批信息表
 */
public class DeclareApproveDB extends DBTableManager {
	/**
	 * Created on the first getInstance call; clearInstance drops it so the next call builds a new
	 * one. The constructor is public, so separate instances can also exist.
	 */
	private static DeclareApproveDB mInstance;

	public DeclareApproveDB() {
	}

	public static DeclareApproveDB getInstance() {
		if (mInstance == null)
			mInstance = new DeclareApproveDB();
		return mInstance;
	}

	public void clearInstance() {
		if (mInstance != null)
			mInstance = null;
	}

	public interface MsgApproveColumns extends BaseColumns {
		public static final String TABLE_APPROVE_ID = "approveid";// 审批信息id
		public static final String TABLE_APPROVE_NAME = "approvename";// 审批信息Name
		public static final String TABLE_BEGIN_TIME = "begintime";// 开始时间
		public static final String TABLE_END_TIME = "endtime";// 终止时间
		public static final String TABLE_REMARK = "remark";// 备注
		public static final String TABLE_REASON = "reason";// 原因
		public static final String TABLE_TYPE = "type";// 类型
		public static final String TABLE_UPTIME = "uptime";
	}

	public static final String TABLE_OTHER_DECLAREAPPROVE = "table_other_declareapprove";
	/**
	 * IF NOT EXISTS lets the statement run again on an existing database without error. _ID is the
	 * local row key, and approveid holds the server id used for lookups.
	 */
	public static final String CREATE_TABLE_OTHER_DECLAREAPPROVE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_OTHER_DECLAREAPPROVE + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY,"
			+ MsgApproveColumns.TABLE_APPROVE_ID + " INTEGER," + MsgApproveColumns.TABLE_APPROVE_NAME + " TEXT,"
			+ MsgApproveColumns.TABLE_BEGIN_TIME + " TEXT," + MsgApproveColumns.TABLE_END_TIME + " TEXT,"
			+ MsgApproveColumns.TABLE_TYPE + " INTEGER," + MsgApproveColumns.TABLE_REASON + " INTEGER,"
			+ MsgApproveColumns.TABLE_REMARK + " TEXT," + MsgApproveColumns.TABLE_UPTIME + " TEXT" + ")";

	public void deleteData(int id) {
		DBUtils.getInstance().DeleteDataByCondition(TABLE_OTHER_DECLAREAPPROVE, MsgApproveColumns.TABLE_APPROVE_ID, id);
	}

	public void saveData(DnGroupAttendanceReportQueryProtocol appovedata) {
		ContentValues values = new ContentValues();
		values.put(MsgApproveColumns.TABLE_APPROVE_ID, appovedata.getID());
		values.put(MsgApproveColumns.TABLE_APPROVE_NAME, appovedata.getName());
		values.put(MsgApproveColumns.TABLE_BEGIN_TIME, appovedata.getBeginTime());
		values.put(MsgApproveColumns.TABLE_END_TIME, appovedata.getEndTime());
		values.put(MsgApproveColumns.TABLE_REASON, appovedata.getReason());
		values.put(MsgApproveColumns.TABLE_REMARK, appovedata.getRemark());
		values.put(MsgApproveColumns.TABLE_TYPE, appovedata.getType());
		values.put(MsgApproveColumns.TABLE_UPTIME, appovedata.getUpTime());
		// Existence is checked by approveid, so saving the same record twice updates it rather
		// than adding a duplicate row.
		if (DBUtils.getInstance().isExistbyId(TABLE_OTHER_DECLAREAPPROVE, MsgApproveColumns.TABLE_APPROVE_ID,
				appovedata.getID())) {

			DBUtils.getInstance().updateTable(TABLE_OTHER_DECLAREAPPROVE, values, MsgApproveColumns.TABLE_APPROVE_ID,
					appovedata.getID());
		} else {
			DBUtils.getInstance().AddData(values, TABLE_OTHER_DECLAREAPPROVE);
		}
	}

	public List<DnGroupAttendanceReportQueryProtocol> loadData() {
		List<DnGroupAttendanceReportQueryProtocol> approveinfo = new ArrayList<DnGroupAttendanceReportQueryProtocol>();
		// Distinct query over all columns, with no filter and no ordering.
		Cursor cur = mSQLiteDatabase.query(true, TABLE_OTHER_DECLAREAPPROVE, null, null, null, null, null, null, null);
		// A null cursor or an empty table yields an empty list.
		if (cur != null && cur.getCount() > 0) {
			// Walks backwards, so the list is in reverse cursor order: rows A, B, C come back as
			// C, B, A.
			cur.moveToLast();
			do {
				DnGroupAttendanceReportQueryProtocol form = new DnGroupAttendanceReportQueryProtocol();
				form.setID(cur.getInt(cur.getColumnIndex(MsgApproveColumns.TABLE_APPROVE_ID)));
				form.setBeginTime((cur.getString(cur.getColumnIndex(MsgApproveColumns.TABLE_BEGIN_TIME))));
				form.setEndTime((cur.getString(cur.getColumnIndex(MsgApproveColumns.TABLE_END_TIME))));
				form.setName((cur.getString(cur.getColumnIndex(MsgApproveColumns.TABLE_APPROVE_NAME))));
				form.setReason(cur.getInt(cur.getColumnIndex(MsgApproveColumns.TABLE_REASON)));
				form.setRemark((cur.getString(cur.getColumnIndex(MsgApproveColumns.TABLE_REMARK))));
				form.setType(cur.getInt(cur.getColumnIndex(MsgApproveColumns.TABLE_TYPE)));
				form.setUpTime(cur.getString(cur.getColumnIndex(MsgApproveColumns.TABLE_UPTIME)));
				approveinfo.add(form);
			} while (cur.moveToPrevious());
		}
		// Closed after reading, including when the cursor held no rows.
		if (cur != null) {
			cur.close();
		}
		return approveinfo;
	}
}
