/*
 * Keeps table_dn_querychannelack in step with a JSON array of channel records and reads rows back
 * as ChannelForm objects. parserChannel upserts each record by ChannelID: it deletes the row when
 * Flag is 3 and otherwise updates or inserts it. Rows absent from the array are left untouched.
 * The readers share setForm to copy columns into a form. The single lookups return null when
 * nothing matches, and getAllChannelInfo returns an empty list.
 */
package com.zenvotec.crm.basicinfo.channel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Channel {
	public static void parserChannel(SQLiteDatabase sqlite, JSONArray formArr)
			throws JSONException {
		ContentValues cv = new ContentValues();
		JSONObject node;
		int channelId;
		String codeName;
		String channelDefine;
		int channelTypeId;
		int visitType;
		int flag;
		// The delete and update reuse the where clause and arguments of the existence check, so
		// all three act on the same channelid rows.
		String sqlWhere = "channelid = ?";
		String[] selectionArgs;
		boolean isExist;

		for (int i = 0; i < formArr.length(); i++) {
			node = formArr.getJSONObject(i);
			channelId = node.optInt("ChannelID");
			codeName = node.optString("CodeName");
			channelDefine = node.optString("ChannelDefine");
			channelTypeId = node.optInt("ChannelTypeID");
			visitType = node.optInt("VisitType");
			flag = node.optInt("Flag");
			
			selectionArgs = new String[]{String.valueOf(channelId)};
			// The check runs before the flag test, so a deleted record with no stored row is
			// simply skipped.
			isExist = BaseInfoReferUtil.isExistByCondition(sqlite, "table_dn_querychannelack",
					sqlWhere, selectionArgs);
			// flag 3 marks a deleted channel
			if(flag == 3){
				if(isExist)
					Database.delete(sqlite, "table_dn_querychannelack", sqlWhere, selectionArgs);
				continue;
			}
			
			// cv is not cleared between records; each pass puts the same five keys, so every key
			// overwrites the previous record's value.
			cv.put("channelid", channelId);
			cv.put("channeldefine", channelDefine);
			cv.put("channeltypeid", channelTypeId);
			cv.put("codename", codeName);
			cv.put("visitType", visitType);
			// The update changes every row with this channelid, not just one.
			if(isExist)
				Database.update(sqlite, "table_dn_querychannelack", cv, sqlWhere, selectionArgs);
			else
				Database.insert(sqlite, "table_dn_querychannelack", cv);				
		}
	}

	public static ChannelForm getChannelInfoByChannelId(SQLiteDatabase sqlite, int channelId){
		ChannelForm form = null;
		String[] columns = null;
		String sqlWhere = "channelid = ?";
		String[] selectionArgs = new String[] { String.valueOf(channelId) };

		Cursor cur = Database.query(sqlite, true, "table_dn_querychannelack", columns, sqlWhere, 
									selectionArgs, null, null, null, null);
		if (cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			// Only the first matching row is read.
			form = new ChannelForm();
			setForm(cur, form);
		}

		if(cur != null) cur.close();

		return form;
	}
	
	/**
	 * 按渠道编码查询，没有时返回null
	 */
	public static ChannelForm getChannelInfoByChannelCode(SQLiteDatabase sqlite, String codeName){
		ChannelForm form = null;
		String sqlWhere = "codename = ?";
		String[] selectionArgs = new String[] { codeName };

		Cursor cur = Database.query(sqlite, true, "table_dn_querychannelack", null, sqlWhere, 
									selectionArgs, null, null, null, null);
		if (cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			form = new ChannelForm();
			setForm(cur, form);
		}

		if(cur != null) cur.close();

		return form;
	}
	
	public static ArrayList<ChannelForm> getAllChannelInfo(SQLiteDatabase sqlite){
		ArrayList<ChannelForm> formlist = new ArrayList<ChannelForm>();
		ChannelForm form = null;

		Cursor cur = Database.query(sqlite, true, "table_dn_querychannelack", null, null, null, 
									null, null, null, null);
		if (cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			// The do-while is entered only after getCount() > 0, so the first row always exists.
			do{
				form = new ChannelForm();
				setForm(cur, form);
				formlist.add(form);
			}while(cur.moveToNext());
		}

		if(cur != null) cur.close();

		return formlist;
	}
	
	private static void setForm(Cursor cur, ChannelForm form){
		if(cur == null || form == null) return;

		form.setChannelTypeID(cur.getInt(cur.getColumnIndex("channeltypeid")));
		form.setChannelDefine(cur.getString(cur.getColumnIndex("channeldefine")));
		form.setCodeName(cur.getString(cur.getColumnIndex("codename")));
		// The column is visitType in camel case, matching the key parserChannel writes.
		form.setVisitType(cur.getInt(cur.getColumnIndex("visitType")));
		form.setChannelID(cur.getInt(cur.getColumnIndex("channelid")));
	}	
}
