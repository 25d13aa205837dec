/*
 * Mirrors a JSON array of channel types into table_dn_querychanneltypeack and answers lookups on
 * it, including a parent-child hierarchy. parserChanneltype upserts each record keyed by
 * ChannelTypeID and deletes the row when Flag is 3. Lookups by code name or type ID return 0 or
 * null on no match. getParentIdByChannelTypeId moves up the hierarchy and
 * getChannelTypeInfoByParentID lists one parent's children, so together they walk it. Both form
 * readers use setForm to copy columns.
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

public class ChannelType {
	public static void parserChanneltype(SQLiteDatabase sqlite, JSONArray formArr)
			throws JSONException {
		ContentValues cv = new ContentValues();
		JSONObject node;
		int channelTypeId;
		String channelTypeName;
		int parentId;
		String codeName;
		int flag;
		String sqlWhere = "channeltypeid = ?";
		String[] selectionArgs;
		boolean isExist;

		for (int i = 0; i < formArr.length(); i++) {
			node = formArr.getJSONObject(i);
			channelTypeId = node.optInt("ChannelTypeID");
			channelTypeName = node.optString("ChannelTypeName");
			parentId = node.optInt("ParentID");
			codeName = node.optString("CodeName");
			flag = node.optInt("Flag");
			
			selectionArgs = new String[]{String.valueOf(channelTypeId)};
			// Existence is checked first so that a Flag 3 record deletes only when a row is
			// present, and other records choose update or insert.
			isExist = BaseInfoReferUtil.isExistByCondition(sqlite, "table_dn_querychanneltypeack", 
					sqlWhere, selectionArgs);
			
			// flag 3 marks a deleted channel type
			if(flag == 3){
				if(isExist)
					Database.delete(sqlite, "table_dn_querychanneltypeack", sqlWhere, selectionArgs);
				continue;				
			}
			
			// cv is reused without clearing; the same four keys are put on every pass, so no stale
			// value remains.
			cv.put("channeltypeid", channelTypeId);
			cv.put("channeltypename", channelTypeName);
			cv.put("parentid", parentId);
			cv.put("codename", codeName);
			// The update covers every row with this channeltypeid.
			if(isExist)
				Database.update(sqlite, "table_dn_querychanneltypeack", cv, sqlWhere, selectionArgs);
			else
				Database.insert(sqlite, "table_dn_querychanneltypeack", cv);				
		}
	}

	/**
	 * 根据渠道类型编码获取渠道类型ID
	 */
	public static int getChannelTypeIdByCodeName(SQLiteDatabase sqlite, String codeName){
		// 0 is returned both when no code matches and when the stored id is 0, so callers cannot
		// tell these cases apart.
		int channelTypeID = 0;
		String[] columns = new String[] { "channeltypeid" };
		String sqlWhere = "codename = ?";
		String[] selectionArgs = new String[] { codeName };

		Cursor cur = Database.query(sqlite, true, "table_dn_querychanneltypeack", columns, 
							        sqlWhere, selectionArgs, null, null, null, null);
		if (cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			channelTypeID = cur.getInt(cur.getColumnIndex("channeltypeid"));
		}
		if(cur != null) cur.close();

		return channelTypeID;
	}

	/**
	 * 根据渠道类型ID获取父类型ID
	 */
	public static int getParentIdByChannelTypeId(SQLiteDatabase sqlite, int channelTypeId){
		// A ChannelTypeID with no row and a record stored without ParentID (which optInt reads as
		// 0) both yield 0 here.
		int parentID = 0;
		String[] columns = new String[] { "parentid" };
		String sqlWhere = "channeltypeid = ?";
		String[] selectionArgs = new String[] { String.valueOf(channelTypeId) };

		Cursor cur = Database.query(sqlite, true, "table_dn_querychanneltypeack", columns, 
									sqlWhere, selectionArgs, null, null, null, null);
		if (cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			parentID = cur.getInt(cur.getColumnIndex("parentid"));
		}
		if(cur != null) cur.close();

		return parentID;
	}

	/**
	 * 根据渠道类型ID获取渠道类型信息
	 */
	public static ChannelTypeForm getChannelTypeInfoByTypeID(SQLiteDatabase sqlite, int channelTypeId){
		ChannelTypeForm formChannelType = null;
		String[] columns = null;
		String sqlWhere = "channeltypeid = ?";
		String[] selectionArgs = new String[] { String.valueOf(channelTypeId) };

		Cursor cur = Database.query(sqlite, true, "table_dn_querychanneltypeack", columns, 
									sqlWhere, selectionArgs, null, null, null, null);
		if (cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			// Only the first matching row becomes the form.
			formChannelType = new ChannelTypeForm();
			setForm(cur, formChannelType);
		}
		if(cur != null) cur.close();

		return formChannelType;
	}

	/**
	 * 根据父类型ID获取其下渠道类型信息列表
	 */
	public static ArrayList<ChannelTypeForm> getChannelTypeInfoByParentID(SQLiteDatabase sqlite, int parentID){
		ArrayList<ChannelTypeForm> channelTypeList = new ArrayList<ChannelTypeForm>();
		ChannelTypeForm formChannelType = null;
		String[] columns = null;
		String sqlWhere = "parentid = ?";
		String[] selectionArgs = new String[] { String.valueOf(parentID) };
	
		channelTypeList.clear();
		Cursor cur = Database.query(sqlite, true, "table_dn_querychanneltypeack", columns, 
								    sqlWhere, selectionArgs, null, null, null, null);
		// For parentID 5 the list holds every row whose parentid is 5, in query order, since no
		// ORDER BY is given.
		if (cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			do{
				formChannelType = new ChannelTypeForm();
				setForm(cur, formChannelType);
				channelTypeList.add(formChannelType);
			}while(cur.moveToNext());
		}
		if(cur != null) cur.close();

		return channelTypeList;
	}

	private static void setForm(Cursor cur, ChannelTypeForm formChannelType){
		// Null inputs return without any change.
		if(cur == null || formChannelType == null) return;
		
		formChannelType.setChannelTypeID(cur.getInt(cur.getColumnIndex("channeltypeid")));
		formChannelType.setChannelTypeName(cur.getString(cur.getColumnIndex("channeltypename")));
		formChannelType.setParentID(cur.getInt(cur.getColumnIndex("parentid")));
		formChannelType.setCodeName(cur.getString(cur.getColumnIndex("codename")));
	}
}
