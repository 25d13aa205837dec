/*
 * Keeps a per-visit record of each shop material's state, rate and back money in
 * table_work_material through one shared table manager. Both saveMaterialData overloads upsert on
 * the pair of material id and visit id: they check with DBUtils whether the row exists, then
 * update it or add a new one. getInfo reads a material's stored values back for the visit id
 * currently held in PrefsSys.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.basicinfo.FormShopMaterial;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.List;

public class ShopMaterialRecordDB extends DBTableManager {
	private static ShopMaterialRecordDB mInstance;

	public static final String TABLE_WORK_MATERIAL = "table_work_material";

	public interface MsgShopMaterialColumns extends BaseColumns {
		public static final String TABLE_SHOPID = "shopid";
		public static final String TABLE_ID = "id";
		public static final String TABLE_STATE = "state";
		public static final String TABLE_RATE = "rate";
		public static final String TABLE_BACKMONEY = "backmoney";
		public static final String TABLE_VISITID = "visitid";
	}

	/**
	 * The shopid column is declared but neither save method puts a value for it.
	 */
	public static final String CREATE_TABLE_WORK_MATERIAL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_WORK_MATERIAL
			+ " ("
			+ BaseColumns._ID
			+ " INTEGER PRIMARY KEY,"
			+ MsgShopMaterialColumns.TABLE_VISITID
			+ " TEXT,"
			+ MsgShopMaterialColumns.TABLE_SHOPID
			+ " INTEGER,"
			+ MsgShopMaterialColumns.TABLE_ID
			+ " INTEGER,"
			+ MsgShopMaterialColumns.TABLE_STATE
			+ " INTEGER,"
			+ MsgShopMaterialColumns.TABLE_RATE
			+ " INTEGER,"
			+ MsgShopMaterialColumns.TABLE_BACKMONEY
			+ " TEXT )";

	/**
	 * Created on the first call and reused afterwards; clearInstance drops it so the next call
	 * builds a new one.
	 */
	public static ShopMaterialRecordDB getInstance() {
		if (null == mInstance) {
			mInstance = new ShopMaterialRecordDB();
		}
		return mInstance;
	}

	public void clearInstance() {
		if (null != mInstance) {
			mInstance = null;
		}
	}

	public void saveMaterialData(int id, int state, int rate, String backmoney,
			String visitid) {
		ContentValues resultcv = new ContentValues();
		resultcv.put(MsgShopMaterialColumns.TABLE_ID, id);
		resultcv.put(MsgShopMaterialColumns.TABLE_STATE, state);
		resultcv.put(MsgShopMaterialColumns.TABLE_RATE, rate);
		resultcv.put(MsgShopMaterialColumns.TABLE_BACKMONEY, backmoney);
		resultcv.put(MsgShopMaterialColumns.TABLE_VISITID, visitid);
		if (DBUtils.getInstance().isExistbyIdAndStr(TABLE_WORK_MATERIAL,
				MsgShopMaterialColumns.TABLE_ID, id,
				MsgShopMaterialColumns.TABLE_VISITID, visitid)) {
			mSQLiteDatabase.update(TABLE_WORK_MATERIAL, resultcv,
					MsgShopMaterialColumns.TABLE_ID + "=? and "
							+ MsgShopMaterialColumns.TABLE_VISITID + " = ?",
					new String[] { Integer.toString(id), visitid });
		} else {
			DBUtils.getInstance().AddData(resultcv, TABLE_WORK_MATERIAL);
		}
	}
	/**
	 * Saves a whole list under one visit id; an empty list writes nothing. One ContentValues is
	 * reused, and each pass overwrites all five of its keys, so no value from the previous
	 * material carries over.
	 */
	public void saveMaterialData(List<FormShopMaterial> shopMaterialDetails, String visitid) {
		ContentValues resultcv = new ContentValues();
		int i;
		for (i =0; i< shopMaterialDetails.size(); i++)
		{
			resultcv.put(MsgShopMaterialColumns.TABLE_ID, shopMaterialDetails.get(i).getId());
			resultcv.put(MsgShopMaterialColumns.TABLE_STATE, shopMaterialDetails.get(i).getState());
			resultcv.put(MsgShopMaterialColumns.TABLE_RATE, shopMaterialDetails.get(i).getRate());
			resultcv.put(MsgShopMaterialColumns.TABLE_BACKMONEY, shopMaterialDetails.get(i).getBackMoney());
			resultcv.put(MsgShopMaterialColumns.TABLE_VISITID, visitid);
			if (DBUtils.getInstance().isExistbyIdAndStr(TABLE_WORK_MATERIAL,
					MsgShopMaterialColumns.TABLE_ID, shopMaterialDetails.get(i).getId(),
					MsgShopMaterialColumns.TABLE_VISITID, visitid)) {
				mSQLiteDatabase.update(TABLE_WORK_MATERIAL, resultcv,
						MsgShopMaterialColumns.TABLE_ID + "=? and "
								+ MsgShopMaterialColumns.TABLE_VISITID + " = ?",
								new String[] { Integer.toString(shopMaterialDetails.get(i).getId()), visitid });
			} else {
				DBUtils.getInstance().AddData(resultcv, TABLE_WORK_MATERIAL);
			}
		}
		
	}

	/**
	 * Always returns a new object, even when no row matches; only state, rate and back money are
	 * filled, and otherwise they keep FormShopMaterial's defaults. With several matches the first
	 * row is used.
	 */
	public FormShopMaterial getInfo(int id) {
		Cursor cur = mSQLiteDatabase.query(true, TABLE_WORK_MATERIAL, null,
				MsgShopMaterialColumns.TABLE_ID + "=? and "
						+ MsgShopMaterialColumns.TABLE_VISITID + "=?",
				new String[] { Integer.toString(id), PrefsSys.getVisitId() },
				null, null, null, null);
		FormShopMaterial shopMaterial = new FormShopMaterial();
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			shopMaterial.setState(cur.getInt(cur
					.getColumnIndex(MsgShopMaterialColumns.TABLE_STATE)));
			shopMaterial.setRate(cur.getInt(cur
					.getColumnIndex(MsgShopMaterialColumns.TABLE_RATE)));
			shopMaterial.setBackMoney(cur.getString(cur
					.getColumnIndex(MsgShopMaterialColumns.TABLE_BACKMONEY)));
		}
		if (cur != null) {
			cur.close();
		}
		return shopMaterial;
	}

}
