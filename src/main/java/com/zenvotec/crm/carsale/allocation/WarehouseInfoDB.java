/*
 * Keeps the local warehouse table in step with server data and reads it back as FormWarehouseInfo
 * objects. parseWarehouseInfo turns a JSON array into rows, can wipe the table first, and upserts
 * each warehouse by its id. The three readers query the same table through DBUtils and map each
 * cursor row back using the column names in AckWorkWarehouseColumns. All access goes through the
 * lazily built singleton; clearInstance drops it, so the next getInsatance call builds a new one.
 */
package com.zenvotec.crm.carsale.allocation;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 仓库表的数据库操作
 */
public class WarehouseInfoDB {
	private static WarehouseInfoDB mInstance = null;
	// 仓库基础信息表
	public static final String TABLE_BASIC_WAREHOUSEINFO = "FormWarehouseInfo";

	/**
	 * Column names are shared by the writer in parseWarehouseInfo and by every reader, so renaming
	 * one changes the key both sides use.
	 */
	private interface AckWorkWarehouseColumns extends BaseColumns {
		/**
		 * id：仓库 ID
		 */
		static final String TABLE_ID = "id";
		/**
		 * warehousename：仓库名称
		 */
		static final String TABLE_WAREHOUSENAME = "warehousename";
		/**
		 * personid：业务员
		 */
		static final String TABLE_PERSONID = "personid";
		/**
		 * iscarsale：是否是车销仓库;0：车销仓库 ;1：普通仓库
		 */
		static final String TABLE_ISCARSALE = "iscarsale";

	}

	private WarehouseInfoDB() {

	}

	public static WarehouseInfoDB getInsatance() {
		if (mInstance == null) {
			mInstance = new WarehouseInfoDB();
		}
		return mInstance;
	}

	public static void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	/**
	 * The ack code picks the sync mode. 0 or 1 leave the table as it is, and 3 replaces the whole
	 * table with the payload. Any other value, for example 2, merges the payload into the existing
	 * rows without removing warehouses the payload leaves out.
	 */
	public void parseWarehouseInfo(int ack, String jsonStr) {
		// 0、1 时不处理数据
		if (ack == 0 || ack == 1) {
			return;
		}

		// 3 时先清空全表
		if (ack == 3) {
			// Wiping first is what lets warehouses dropped on the server disappear locally,
			// because the upsert loop below never deletes.
			DBUtils.getInstance().clearTable(TABLE_BASIC_WAREHOUSEINFO);
		}
		List<FormWarehouseInfo> formList = JSON.parseArray(jsonStr,
				FormWarehouseInfo.class);
		for (int i=0; i < formList.size(); i++) {
			FormWarehouseInfo form = formList.get(i);
			ContentValues cv = new ContentValues();
			cv.put(AckWorkWarehouseColumns.TABLE_ID, form.getId());
			cv.put(AckWorkWarehouseColumns.TABLE_WAREHOUSENAME, form.getWarehouseName());
			cv.put(AckWorkWarehouseColumns.TABLE_PERSONID, form.getPersonId());
			cv.put(AckWorkWarehouseColumns.TABLE_ISCARSALE, form.getIsCarSale());
			// Upsert keyed on id: a row with an existing id is overwritten and a new id is
			// inserted. If the payload lists the same id twice, the second entry updates the row
			// the first one inserted, so the last one wins.
			if (DBUtils.getInstance().isExistByStr(TABLE_BASIC_WAREHOUSEINFO,
					AckWorkWarehouseColumns.TABLE_ID, form.getId())) {
				DBUtils.getInstance().updateTable(TABLE_BASIC_WAREHOUSEINFO, cv,
						AckWorkWarehouseColumns.TABLE_ID, form.getId());
			} else {
				DBUtils.getInstance().AddData(cv, TABLE_BASIC_WAREHOUSEINFO);
			}
		}
	}

	/**
	 * Returns null, not an empty list, when the query yields no cursor or no rows, so callers must
	 * check for null.
	 */
	public List<FormWarehouseInfo> getAllWarehouseInfo() {
		List<FormWarehouseInfo> formList = null;
		Cursor cur;
		cur = DBUtils.getInstance().query(true, TABLE_BASIC_WAREHOUSEINFO,
				null, null, null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			formList = new ArrayList<FormWarehouseInfo>();
			// The do-while is entered only after getCount() > 0, so moveToFirst lands on a row and
			// that row is read before moveToNext is tried.
			cur.moveToFirst();
			do {
				FormWarehouseInfo form = new FormWarehouseInfo();
				form.setId(cur.getString(
					cur.getColumnIndex(AckWorkWarehouseColumns.TABLE_ID )));
				form.setWarehouseName(cur.getString(
					cur.getColumnIndex(AckWorkWarehouseColumns.TABLE_WAREHOUSENAME)));
				form.setPersonId(cur.getInt(
					cur.getColumnIndex(AckWorkWarehouseColumns.TABLE_PERSONID)));
				form.setIsCarSale(cur.getInt(
					cur.getColumnIndex(AckWorkWarehouseColumns.TABLE_ISCARSALE)));
				formList.add(form);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return formList;
	}

	/**
	 * 查询车销或普通仓库信息
	 * 
	 * @param isCarSale
	 *            是否是车销仓库;0：车销仓库 ;1：普通仓库
	 * @return
	 */
	public List<FormWarehouseInfo> getWarehouseInfo(int isCarSale) {
		// Filters on the iscarsale column through a bound argument: isCarSale 0 becomes the
		// selection iscarsale=? with "0". Like getAllWarehouseInfo, it returns null when nothing
		// matches.
		List<FormWarehouseInfo> formList = null;
		Cursor cur= null;

		cur = DBUtils.getInstance().query(true, TABLE_BASIC_WAREHOUSEINFO, null,
						AckWorkWarehouseColumns.TABLE_ISCARSALE + "=?",
						new String[] {Integer.toString(isCarSale)} , null, null, null, null);

		if (cur != null && cur.getCount() > 0) {
			formList = new ArrayList<FormWarehouseInfo>();
			cur.moveToFirst();
			do {
				FormWarehouseInfo form = new FormWarehouseInfo();
				form.setId(cur.getString(
					cur.getColumnIndex(AckWorkWarehouseColumns.TABLE_ID )));
				form.setWarehouseName(cur.getString(
					cur.getColumnIndex(AckWorkWarehouseColumns.TABLE_WAREHOUSENAME)));
				form.setPersonId(cur.getInt(
					cur.getColumnIndex(AckWorkWarehouseColumns.TABLE_PERSONID)));
				form.setIsCarSale(cur.getInt(
					cur.getColumnIndex(AckWorkWarehouseColumns.TABLE_ISCARSALE)));

				formList.add(form);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return formList;
	}

	/**
	 * Matches the id column against the number as text. If several rows match, each pass replaces
	 * form, so the last row read is returned; null comes back when none match.
	 */
	public FormWarehouseInfo getWarehouseInfoByID(int WarehouseID) {
		FormWarehouseInfo form = null;
		Cursor cur;
		cur = DBUtils.getInstance().query(true, TABLE_BASIC_WAREHOUSEINFO,
					null, AckWorkWarehouseColumns.TABLE_ID + "=?", 
					new String[] { Integer.toString(WarehouseID) }, null, null,
					null, null);

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				form = new FormWarehouseInfo();
				form.setId(cur.getString(
					cur.getColumnIndex(AckWorkWarehouseColumns.TABLE_ID )));
				form.setWarehouseName(cur.getString(
					cur.getColumnIndex(AckWorkWarehouseColumns.TABLE_WAREHOUSENAME)));
				form.setPersonId(cur.getInt(
					cur.getColumnIndex(AckWorkWarehouseColumns.TABLE_PERSONID)));
				form.setIsCarSale(cur.getInt(
					cur.getColumnIndex(AckWorkWarehouseColumns.TABLE_ISCARSALE)));
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return form;
	}
}
