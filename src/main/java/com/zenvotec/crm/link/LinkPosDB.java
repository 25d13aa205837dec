/*
 * Buffers position records as JSON text in one SQLite table until they are uploaded. saveDataToDB
 * appends a row, getDataFromDB reads a batch and remembers its highest _ID in mMaxId, and
 * delUploadedDataFromDB then deletes every row up to that id, so the delete must follow the read
 * whose batch was sent.
 */
package com.zenvotec.crm.link;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkPosDB extends DBTableManager{
	public static final String TABLE_WORK_LINKPOS = "table_work_linkpos";
	public static final String CREATE_TABLE_WORK_LINKPOS = "CREATE TABLE IF NOT EXISTS "
		+ TABLE_WORK_LINKPOS + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY," 
		+ MsgLinkCollectPosColumns.TABLE_POS + " TEXT" + ")";
	
	private static LinkPosDB mLinkPosDB = null;
	private int mMaxId;
	private final int IMMEDIATELY_SEND_MINNUM = 10;
	private final int SEND_MAXNUM = 50;
	
	public LinkPosDB() {}
	
	public static LinkPosDB getInstance() {
		if(mLinkPosDB == null) {
			mLinkPosDB = new LinkPosDB();
		}
		return mLinkPosDB;
	}
	
	protected void saveDataToDB(JSONObject pos) {
		ContentValues cv = new ContentValues();
		cv.put(MsgLinkCollectPosColumns.TABLE_POS, pos.toString());
		DBUtils.getInstance().AddData(cv, TABLE_WORK_LINKPOS);
	}
	
	void delUploadedDataFromDB() {
		// Rows added after the batch was read have larger ids and survive; if the last read
		// returned null, mMaxId is 0 and no assigned row id matches.
		String conditionStr = BaseColumns._ID + "<=" + Integer.toString(mMaxId);
		DBUtils.getInstance().DeleteData(TABLE_WORK_LINKPOS, conditionStr);
	}
	
	JSONArray getDataFromDB(boolean sendImmediately) {
		JSONArray posArray = null;
		Cursor cur;
		
		mMaxId = 0;
		cur = mSQLiteDatabase.query(true, TABLE_WORK_LINKPOS, null, null, null, 
				null, null, null, null);
		if(cur != null) {
			if(cur.getCount() > 0) {
				cur.moveToFirst();
				// Without sendImmediately the table needs more than 10 rows: with exactly 10, null
				// is returned and the rows wait for a later read.
				if(sendImmediately || (cur.getCount() > IMMEDIATELY_SEND_MINNUM)) {
					posArray = new JSONArray();
					do {
						try {
							JSONObject pos = new JSONObject(cur.getString(cur.getColumnIndex(MsgLinkCollectPosColumns.TABLE_POS)));
							int id = cur.getInt(cur.getColumnIndex(BaseColumns._ID));
							mMaxId = mMaxId > id ? mMaxId : id;
							posArray.put(pos);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}while((posArray.length() < SEND_MAXNUM) && (cur.moveToNext()));
				}
			}
		}
		if(cur != null)
			cur.close();
		return posArray;
	}
	
	public interface MsgLinkCollectPosColumns extends BaseColumns{
		String TABLE_POS = "pos";
	}
}
