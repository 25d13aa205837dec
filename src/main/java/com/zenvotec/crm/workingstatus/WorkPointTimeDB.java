/*
 * Keeps the list of work-point times in the FormWorkPointTime table, filled from server acks and
 * read back by the alert receiver. parseWorkPointTime turns a JSON array into rows keyed by index
 * number, inserting new rows and updating existing ones. getAllPointTimeInfo reads every row back
 * into FormWorkPointTime objects. Access goes through a lazily built singleton that clearInstance
 * drops.
 */
package com.zenvotec.crm.workingstatus;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkPointTimeDB {
	
	public static final String TABLE_BASIC_WORKPOINTTIME = "FormWorkPointTime";
	private static WorkPointTimeDB mInstance = null;

	private interface AckWorkPointTimeColumns extends BaseColumns {
		String TABLE_INDEXNO = "indexno";
		String TABLE_WORKPOINT = "workpoint";
	}

	public static WorkPointTimeDB getInsatance() {
		if (null == mInstance) {
			mInstance = new WorkPointTimeDB();
		}
		return mInstance;
	}

	public static void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	private WorkPointTimeDB() {

	}
	
		/**
		 * 解析工作状态上传时间点的ack
		 */
	public void parseWorkPointTime(int lastPage, String jsonString) {
		// 0、1 不处理，3 时先清空表
		if (lastPage == 0
				|| lastPage == 1) {
			return;
		}
		// Any page value other than 0, 1 or 3, such as 2, merges into the existing rows without
		// clearing them first.
		if (lastPage == 3) {
			DBUtils.getInstance().clearTable(TABLE_BASIC_WORKPOINTTIME);
		}
		List<FormWorkPointTime> formList = JSON.parseArray(jsonString,
				FormWorkPointTime.class);
		for (int i = 0; i < formList.size(); i++) {

			FormWorkPointTime form = formList.get(i);
			ContentValues cv = new ContentValues();
			cv.put(AckWorkPointTimeColumns.TABLE_INDEXNO, form.getIndexNo());
			cv.put(AckWorkPointTimeColumns.TABLE_WORKPOINT, form.getWorkPoint());
			
			// This is an upsert keyed on indexno: a repeated index number overwrites the stored
			// work point instead of adding a second row.
			if (DBUtils.getInstance().isExistbyId(
					TABLE_BASIC_WORKPOINTTIME,
					AckWorkPointTimeColumns.TABLE_INDEXNO,
					form.getIndexNo())) {
				DBUtils.getInstance().updateTable(
						TABLE_BASIC_WORKPOINTTIME, cv,
						AckWorkPointTimeColumns.TABLE_INDEXNO,
						form.getIndexNo());
			} else {
				DBUtils.getInstance().AddData(cv,
						TABLE_BASIC_WORKPOINTTIME);
			}
		}
	}
	
	/**
	 * 上班退勤数据查询
	 */
	public List<FormWorkPointTime> getAllPointTimeInfo() {
		List<FormWorkPointTime> formList = null;
		Cursor cur = DBUtils.getInstance().query(true, TABLE_BASIC_WORKPOINTTIME,
				null, null, null, null, null, null, null);
		// Returns null, not an empty list, when the cursor is null or the table has no rows, so
		// callers must check for null.
		if (cur != null && cur.getCount() > 0) {
			formList = new ArrayList<FormWorkPointTime>();
			int idx_indexNo,idx_workPoint;
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				FormWorkPointTime form = new FormWorkPointTime();
				idx_indexNo = cur
						.getColumnIndex(AckWorkPointTimeColumns.TABLE_INDEXNO);
				idx_workPoint = cur.getColumnIndex(AckWorkPointTimeColumns.TABLE_WORKPOINT);
				form.setIndexNo(cur.getInt(idx_indexNo));
				form.setWorkPoint(cur.getString(idx_workPoint));
				formList.add(form);
			}
		}
		if (cur != null) {
			// The cursor is closed on every path, including when it held no rows.
			cur.close();
		}
		return formList;
	}
}
