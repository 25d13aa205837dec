/*
 * Reads a tree of groups from one SQLite table through a lazily created shared instance; each row
 * holds its own group ID and its parent's ID. Some lookups go straight to the database: direct
 * children, one group by ID, and a group's parent. Another loads the whole table once and walks it
 * in memory to collect a group and all its descendants. Every method queries the inherited
 * mSQLiteDatabase, copies rows into FormGroupInfo objects and closes the cursor before returning.
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;

public class TotalGroupInfoDB extends DBTableManager {
	private static TotalGroupInfoDB mInstance = null;
	public static final String TABLE_BASIC_TOTALGROUPINFO = "table_basic_totalgroupinfo";
	
	public static TotalGroupInfoDB getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new TotalGroupInfoDB();
		}
		return mInstance;
	}
	
	/**
	 * Only drops the shared reference; the database handle on the instance is left as it is.
	 */
	public void clearInstance()
	{
		if(mInstance != null)
		{
			mInstance = null;
		}
	}
	
	/**
	 * Returns only the direct children whose parent ID equals groupId, not the group itself, and
	 * an empty list when there are none.
	 */
	public ArrayList<FormGroupInfo> getTotalGroupList(int groupId){
		ArrayList<FormGroupInfo> list = new ArrayList<FormGroupInfo>();
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_TOTALGROUPINFO, null, GroupInfoColumns.TABLE_PARENTGROUPID + " =? ", new String[]{Integer.toString(groupId)}, null, null, null, null);
		if(cur != null && cur.getCount() > 0)
		{
			for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext())
			{
				FormGroupInfo form = new FormGroupInfo();
				form.setParentGroupId(cur.getInt(cur.getColumnIndex(GroupInfoColumns.TABLE_PARENTGROUPID)));
				form.setGroupId(cur.getInt(cur.getColumnIndex(GroupInfoColumns.TABLE_GROUPID)));
				form.setGroupName(cur.getString(cur.getColumnIndex(GroupInfoColumns.TABLE_GROUPNAME)));
				form.setFlag(cur.getInt(cur.getColumnIndex(GroupInfoColumns.TABLE_FLAG)));
				list.add(form);
			}
		}
		if(cur != null)
		{
			cur.close();
		}
		return list;
	}
	
	/**
	 * Loads every row once, so the recursive walk below needs no further queries.
	 */
	public ArrayList<FormGroupInfo> getAllChildGroupInfo(int groupId)
	{
		ArrayList<FormGroupInfo> totalList = getAllTotalGroupInfoList();
		ArrayList<FormGroupInfo> retListList = new ArrayList<FormGroupInfo>();
		getChildGroupInfo(totalList, retListList, groupId);
		return retListList;
	}
	
	/**
	 * A row whose ID equals groupId is added, and a row whose parent is groupId triggers a
	 * recursive call on its own ID, which adds it and then its children. For example, rows (1,
	 * parent 0), (2, parent 1) and (3, parent 2) with groupId 1 yield groups 1, 2 and 3, in the
	 * order the rows are scanned.
	 */
	private void getChildGroupInfo(ArrayList<FormGroupInfo> allGroupList, ArrayList<FormGroupInfo> retGroupList, int groupId)
	{
		for(FormGroupInfo formGroup: allGroupList)
		{
			if(formGroup.getGroupId() == groupId)
			{
				retGroupList.add(formGroup);
				// The continue keeps a row that lists itself as its own parent from recursing on
				// itself.
				continue;
			}
			
			if(formGroup.getParentGroupId() == groupId)
			{
				getChildGroupInfo(allGroupList, retGroupList, formGroup.getGroupId());
			}
		}
	}
	
	/**
	 * Passing null for the selection returns every row in the table, and an empty list when the
	 * table is empty.
	 */
	public ArrayList<FormGroupInfo> getAllTotalGroupInfoList() {
		ArrayList<FormGroupInfo> list = new ArrayList<FormGroupInfo>();
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_TOTALGROUPINFO, null, null, null, null, null, null, null);
		if(cur != null && cur.getCount() > 0)
		{
			for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
				FormGroupInfo form = new FormGroupInfo();
				form.setParentGroupId(cur.getInt(cur.getColumnIndex(GroupInfoColumns.TABLE_PARENTGROUPID)));
				form.setGroupId(cur.getInt(cur.getColumnIndex(GroupInfoColumns.TABLE_GROUPID)));
				form.setGroupName(cur.getString(cur.getColumnIndex(GroupInfoColumns.TABLE_GROUPNAME)));
				form.setFlag(cur.getInt(cur.getColumnIndex(GroupInfoColumns.TABLE_FLAG)));
				list.add(form);
			}
		}
		if(cur != null)
		{
			cur.close();
		}
		return list;
	}
	
	/**
	 * Returns null when no row has this group ID; with several matches, the first one is used.
	 */
	public FormGroupInfo getGroupInfoById(int groupId)
	{
		FormGroupInfo groupInfo = null;
		String groupidName = GroupInfoColumns.TABLE_GROUPID + "=?";
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_TOTALGROUPINFO, null, groupidName, new String[]{String.valueOf(groupId)}, null, null, null, null);
		if(cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			groupInfo = new FormGroupInfo();
			groupInfo.setParentGroupId(cur.getInt(cur.getColumnIndex(GroupInfoColumns.TABLE_PARENTGROUPID)));
			groupInfo.setGroupId(cur.getInt(cur.getColumnIndex(GroupInfoColumns.TABLE_GROUPID)));
			groupInfo.setGroupName(cur.getString(cur.getColumnIndex(GroupInfoColumns.TABLE_GROUPNAME)));
			groupInfo.setFlag(cur.getInt(cur.getColumnIndex(GroupInfoColumns.TABLE_FLAG)));
		}
		
		if(cur != null)
		{
			cur.close();
		}
		return groupInfo;
	}
	
	/**
	 * Makes two lookups, first the group itself and then the row whose ID is its parent ID, and
	 * returns null if either is missing.
	 */
	public FormGroupInfo getParentGroup(int groupId)
	{
		FormGroupInfo curGroup = getGroupInfoById(groupId);
		
		if(curGroup == null)
		{
			return null;
		}
		
		return getGroupInfoById(curGroup.getParentGroupId());
	}
	
	public interface GroupInfoColumns extends BaseColumns{
		
		public static final String TABLE_PARENTGROUPID = "parentgroupid"; //父分组id
		public static final String TABLE_GROUPID = "groupid"; //分组Id
		public static final String TABLE_GROUPNAME = "groupname"; //分组名
		public static final String TABLE_FLAG = "flag"; //标志位
	}
	
	/**
	 * groupid and parentgroupid are plain INTEGER columns with no constraints, so the tree's shape
	 * is whatever the stored rows describe.
	 */
	public static final String CREATE_TABLE_BASIC_TOTALGROUPINFO = "CREATE TABLE  IF NOT EXISTS "
		 + TABLE_BASIC_TOTALGROUPINFO + " ("+BaseColumns._ID+" INTEGER PRIMARY KEY,"
		 + GroupInfoColumns.TABLE_GROUPNAME + " TEXT,"
		 + GroupInfoColumns.TABLE_GROUPID + " INTEGER,"
		 + GroupInfoColumns.TABLE_PARENTGROUPID + " INTEGER,"
		 + GroupInfoColumns.TABLE_FLAG + " INTEGER)";
}
