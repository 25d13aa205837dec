/*
 * Keeps each device's maintenance choice in a local SQLite table, keyed by shop, device, visit id
 * and visit step, and turns the stored rows into JSON for upload. updateDataToDB inserts or
 * updates a row for a checked device, and getDeviceMaintainInfo copies stored values back onto a
 * list of FormDevice objects. getDeviceMaintainUploadData builds the upload array, and
 * deleteDeviceMaintain removes a row. All four methods share one key rule. A null visit id selects
 * rows whose visit step is 0, whatever their visitid. A non-null visit id must match both visitid
 * and the given step.
 */
package com.zenvotec.crm.gm.devicemaintain;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.basicinfo.FormDevice;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceMaintainDB extends DBTableManager{

	/**
	 * Column names for the table. Together with the _ID primary key from BaseColumns, they match
	 * the columns created by CREATE_TABLE_WORK_DEVICEMAINTAIN.
	 */
	public interface MsgDeviceMaintainColumns extends BaseColumns{
		String TABLE_VISITID = "visitid";//拜访ID
		String TABLE_VISITSTEPID = "visitstepid";//拜访步骤ID
		String TABLE_DEVICEID = "deviceid";//设备ID
		String TABLE_SHOPID = "shopid";//门店ID
		String TABLE_ISCHOOSE  = "ischoose";//是否选中：0-否，1-是
		String TABLE_ISMAINTAIN  = "ismaintain";// 是否故障0-否，1-是
		String TABLE_REASON  = "reason";//故障原因
	}
	
	public final static String TABLE_WORK_DEVICEMAINTAIN = "table_work_devicemaintain";//设备维护表
	
	/**
	 * No unique constraint covers shop, device, visit and step. Duplicate rows are avoided only
	 * because updateDataToDB checks for an existing row before it inserts.
	 */
	public final static String CREATE_TABLE_WORK_DEVICEMAINTAIN = "CREATE TABLE IF NOT EXISTS " + TABLE_WORK_DEVICEMAINTAIN + " (" +
			BaseColumns._ID + " INTEGER PRIMARY KEY," +
			MsgDeviceMaintainColumns.TABLE_DEVICEID + " INTEGER," +
			MsgDeviceMaintainColumns.TABLE_VISITID + " TEXT," +
			MsgDeviceMaintainColumns.TABLE_VISITSTEPID + " INTEGER," +
			MsgDeviceMaintainColumns.TABLE_SHOPID + " INTEGER," +
			MsgDeviceMaintainColumns.TABLE_ISCHOOSE + " INTEGER," +
			MsgDeviceMaintainColumns.TABLE_REASON + " TEXT," +
			MsgDeviceMaintainColumns.TABLE_ISMAINTAIN + " INTEGER " +
			")";
	
	/**
	 * Shared instance. It is created on the first getInstance call and kept until clearInstance
	 * drops it.
	 */
	private static DeviceMaintainDB mInstance;
	
	public static DeviceMaintainDB getInstance() {
        if (mInstance == null) {
        	mInstance = new DeviceMaintainDB();
        }
        
        return mInstance;
    }
	
	/**
	 * Nulling the static field means the next getInstance call builds a fresh object. Callers
	 * holding the old reference keep using it.
	 */
	public void clearInstance(){
		if(mInstance != null){
			mInstance = null;
		}
	}
	
	//获取上传数据
	public JSONArray getDeviceMaintainUploadData(int shopid, int visitStepId, String curVisitID){
		// Rows become objects with keys id, isError and errorReason. The ischoose column is not
		// sent.
		JSONArray Array = new JSONArray();
		String sql;
		Cursor cur;
		String[] args;
		// Without a visit the filter ignores visitid and visitStepId. For example, shopid 5 gives
		// arguments {"5", "0"}, so every row for that shop stored with step 0 is returned.
		if (curVisitID == null) {
			sql = MsgDeviceMaintainColumns.TABLE_SHOPID + "=? and "
					+ MsgDeviceMaintainColumns.TABLE_VISITSTEPID + "=?";
			args = new String[] { String.valueOf(shopid), String.valueOf(0) };
		} else {
			sql = MsgDeviceMaintainColumns.TABLE_SHOPID + "=? and "
					+ MsgDeviceMaintainColumns.TABLE_VISITID + "=? and "
					+ MsgDeviceMaintainColumns.TABLE_VISITSTEPID + "=?";
			args = new String[] { String.valueOf(shopid), curVisitID,
					String.valueOf(visitStepId) };
		}

		// The first argument true asks for DISTINCT rows. Because all columns, including _ID, are
		// selected, every stored row still comes back.
		cur = mSQLiteDatabase.query(true, TABLE_WORK_DEVICEMAINTAIN, null, sql, args, null, null, null, null);
        // An empty match gives an empty JSONArray, never null.
        if (cur != null && cur.getCount() > 0){
        	cur.moveToFirst();
        	do{
        		JSONObject formobj = new JSONObject();
        		int deviceId = cur.getInt(cur.getColumnIndex(MsgDeviceMaintainColumns.TABLE_DEVICEID));
        		int isMaintain = cur.getInt(cur.getColumnIndex(MsgDeviceMaintainColumns.TABLE_ISMAINTAIN));
        		String reason = cur.getString(cur.getColumnIndex(MsgDeviceMaintainColumns.TABLE_REASON));
        		try {
        			formobj.put("id", deviceId);
        			formobj.put("isError", isMaintain);
        			// A null reason is sent as an empty string, so errorReason is always present
        			// in each object.
        			if(reason == null){
        				reason = "";
        			}
					formobj.put("errorReason", reason);
				} catch (JSONException e) {
					e.printStackTrace();
				}
        		Array.put(formobj);
        	}while(cur.moveToNext());
        }
        if(cur != null){
        	cur.close();
        }
		return Array;
	}
	
	//从本地获取数据
	public void getDeviceMaintainInfo(ArrayList<FormDevice> forms, String curVisitID, int visitStepId){
		// Fills each FormDevice in place from its stored row. Forms with no matching row keep
		// whatever values they already had.
		String sql;
		Cursor cur;
		String[] args;
		// A null list does nothing. The device id and shop id are read from each form, and every
		// form costs one query.
		if(forms != null){
			int len = forms.size();
			for(int i = 0; i < len; i++){
				FormDevice form = forms.get(i);
				int deviceId = form.getId();
				int shopId = form.getShopId();
				if(curVisitID == null){	
					sql = "shopid=? and deviceid=? and visitstepid=?";
					args = new String[]{String.valueOf(shopId), String.valueOf(deviceId), String.valueOf(0)};
				}else{
					sql = "shopid=? and deviceid=? and visitid=? and visitstepid=?";
					args = new String[]{String.valueOf(shopId), String.valueOf(deviceId), curVisitID, String.valueOf(visitStepId)};
				}
				cur = mSQLiteDatabase.query(true, TABLE_WORK_DEVICEMAINTAIN, null, sql, args, null, null, null, null);
		        // Only the first matching row is read. If several rows share the key, the rest are
		        // ignored.
		        if (cur != null && cur.getCount() > 0){
		        	cur.moveToFirst();
		        	int isChoose = cur.getInt(cur.getColumnIndex(MsgDeviceMaintainColumns.TABLE_ISCHOOSE));
		        	int isMaintain = cur.getInt(cur.getColumnIndex(MsgDeviceMaintainColumns.TABLE_ISMAINTAIN));
		        	String reason = cur.getString(cur.getColumnIndex(MsgDeviceMaintainColumns.TABLE_REASON));
		        	form.setIsChoose(isChoose);
		        	form.setIsMaintain(isMaintain);
		        	form.setReason(reason);
		        }
		        if(cur != null){
		        	cur.close();
		        }
			}
		}
	}
	
	//更新或添加数据
	public void updateDataToDB(FormDevice form, String curVisitID, int visitStepId){
		// Writes only forms whose isChoose is non-zero. For an unchecked form nothing is written,
		// and any earlier row for it stays in place.
		if(form != null ){
			if(form.getIsChoose() != 0){
				int shopId = form.getShopId();
				int deviceId = form.getId();
				String whereClause = null;
				String[] whereArgs = null;
				// This key must match the one used by the read and delete methods. Otherwise a
				// saved row would not be found again.
				if(curVisitID == null){	
					whereClause = "shopid=? and deviceid=? and visitstepid=?";
					whereArgs = new String[]{String.valueOf(shopId), String.valueOf(deviceId), "0"};
				}else{
					whereClause = "shopid=? and deviceid=? and visitid=? and visitstepid=?";
					whereArgs = new String[]{String.valueOf(shopId), String.valueOf(deviceId), curVisitID, String.valueOf(visitStepId)};
				}
				
				ContentValues cv = new ContentValues();
				// With no visit, visitid is stored as null and the step is forced to 0. That is
				// why later reads with a null visit id find the row through visitstepid=0.
				cv.put(MsgDeviceMaintainColumns.TABLE_VISITID, curVisitID);
				cv.put(MsgDeviceMaintainColumns.TABLE_VISITSTEPID, curVisitID == null ? 0 : visitStepId);
				cv.put(MsgDeviceMaintainColumns.TABLE_DEVICEID, deviceId);
				cv.put(MsgDeviceMaintainColumns.TABLE_SHOPID, shopId);
				cv.put(MsgDeviceMaintainColumns.TABLE_ISCHOOSE, form.getIsChoose());
				cv.put(MsgDeviceMaintainColumns.TABLE_ISMAINTAIN, form.getIsMaintain());
				cv.put(MsgDeviceMaintainColumns.TABLE_REASON, form.getReason());
				
				// This is an upsert. If a row matches the key it is updated in place; otherwise
				// one new row is added. For example, shop 5, device 9 and no visit gives whereArgs
				// {"5", "9", "0"}.
				boolean isExist = DBUtils.getInstance().isExistbyCondition(TABLE_WORK_DEVICEMAINTAIN, whereClause, whereArgs);
				if(isExist){
					DBUtils.getInstance().updateTable(TABLE_WORK_DEVICEMAINTAIN, cv, whereClause, whereArgs);
				}else{
					DBUtils.getInstance().AddData(cv, TABLE_WORK_DEVICEMAINTAIN);
				}	
			}
		}
	}
	
	/**
	 * Removes the row for this form's shop and device under the same visit key as updateDataToDB.
	 * A null form does nothing.
	 */
	public void deleteDeviceMaintain(FormDevice form, String curVisitID, int visitStepId){
		if (form != null) {
			int shopId = form.getShopId();
			int deviceId = form.getId();
			String whereClause = null;
			String[] whereArgs = null;
			if (curVisitID == null) {
				whereClause = "shopid=? and deviceid=? and visitstepid=?";
				whereArgs = new String[] { String.valueOf(shopId),
						String.valueOf(deviceId), "0" };
			} else {
				whereClause = "shopid=? and deviceid=? and visitid=? and visitstepid=?";
				whereArgs = new String[] { String.valueOf(shopId),
						String.valueOf(deviceId), curVisitID,
						String.valueOf(visitStepId) };
			}
			DBUtils.getInstance().delete(TABLE_WORK_DEVICEMAINTAIN, whereClause, whereArgs);
		}
	}
}
