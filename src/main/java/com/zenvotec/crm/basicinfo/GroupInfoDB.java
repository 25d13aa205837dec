/*
 * Keeps a tree of groups in one SQLite table, with each row linking a groupid to its
 * parentgroupid, and reads it back as FormGroupInfo lists or single values. getTopGroups builds on
 * getAllGroupInfoList to find groups whose parent is not among the stored groups. Single-value
 * lookups return "" or 0 when nothing matches.
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;

public class GroupInfoDB extends DBTableManager{
	   /**
	    * groupid and parentgroupid form the tree links; _ID is only the local row key.
	    */
	   public static interface GroupInfoColumns extends BaseColumns {
		    public static final String TABLE_GROUPNAME = "groupname";
		    public static final String TABLE_GROUPID = "groupid";
		    public static final String TABLE_PARENTGROUPID = "parentgroupid";
		    public static final String TABLE_FLAG = "flag";
	    }
	   public static final String TABLE_BASIC_GROUPINFO = "table_basic_groupinfo";   
	   public static final String CREATE_TABLE_BASIC_GROUPINFO = "CREATE TABLE "
			+ " IF NOT EXISTS "
			+ TABLE_BASIC_GROUPINFO
			+ " ("
			+ GroupInfoColumns._ID + " INTEGER PRIMARY KEY,"
			+ GroupInfoColumns.TABLE_GROUPNAME + " TEXT,"			
			+ GroupInfoColumns.TABLE_GROUPID + " INTEGER,"
			+ GroupInfoColumns.TABLE_PARENTGROUPID + " INTEGER,"
			+ GroupInfoColumns.TABLE_FLAG + " INTEGER"
			+")";
	   /**
	    * Lazily created instance shared by all callers; clearInstance drops it so the next
	    * getInstance builds a new one.
	    */
	   private static GroupInfoDB mInstance = null;
		 
	   public static GroupInfoDB getInstance() {
				if(mInstance == null) {
					mInstance = new GroupInfoDB();
				}
				return mInstance;
			}
		 
	   public void clearInstance(){
				if(mInstance != null){
					mInstance = null;
				}
			}
	   
	   /*
	    * 获取父组id相同的组列表*/
	   public ArrayList<FormGroupInfo> getGroupInfoList(int parentGroupId){
		   // Direct children of one parent, in the order the cursor returns them; an unknown
		   // parent gives an empty list, never null.
		   ArrayList<FormGroupInfo> mArrayGroupInfo = new ArrayList<FormGroupInfo>();	     	
	     	Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_GROUPINFO, null, 
	     			GroupInfoColumns.TABLE_PARENTGROUPID + "=? " ,
	     			 new String[] {Integer.toString(parentGroupId)}, null, null , null, null);
	     	if (null == cur||cur.getCount() <= 0) {
	     		if (cur != null) {
	     			cur.close();
	     		}
	     		return mArrayGroupInfo;
	     	}
	     	cur.moveToFirst();
	     	do{
	     		FormGroupInfo obj = new FormGroupInfo();	     			     			    		
	     		obj.setParentGroupId(cur.getInt(cur.getColumnIndex(GroupInfoColumns.TABLE_PARENTGROUPID))); 
	     		obj.setGroupId(cur.getInt(cur.getColumnIndex(GroupInfoColumns.TABLE_GROUPID))); 
	     		obj.setGroupName(cur.getString(cur.getColumnIndex(GroupInfoColumns.TABLE_GROUPNAME)));	     		
	     		obj.setFlag(cur.getInt(cur.getColumnIndex(GroupInfoColumns.TABLE_FLAG)));
	     		mArrayGroupInfo.add(obj);
	     	}while(cur.moveToNext());
	    	if (cur != null) {
				cur.close();				
			}
	    	return mArrayGroupInfo;
	   }
	   /*
	    * 获取所有组列表*/
	   public ArrayList<FormGroupInfo> getAllGroupInfoList(){
		   ArrayList<FormGroupInfo> mArrayGroupInfo = new ArrayList<FormGroupInfo>();	     	
	     	Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_GROUPINFO, null, 
	     			null , null, null, null , null, null);
	     	if (null == cur||cur.getCount() <= 0) {
	     		if (cur != null) {
	     			cur.close();
	     		}
	     		return mArrayGroupInfo;
	     	}
	     	cur.moveToFirst();
	     	do{
	     		FormGroupInfo obj = new FormGroupInfo();	     			     			    		
	     		obj.setParentGroupId(cur.getInt(cur.getColumnIndex(GroupInfoColumns.TABLE_PARENTGROUPID))); 
	     		obj.setGroupId(cur.getInt(cur.getColumnIndex(GroupInfoColumns.TABLE_GROUPID))); 
	     		obj.setGroupName(cur.getString(cur.getColumnIndex(GroupInfoColumns.TABLE_GROUPNAME)));	     		
	     		obj.setFlag(cur.getInt(cur.getColumnIndex(GroupInfoColumns.TABLE_FLAG)));
	     		mArrayGroupInfo.add(obj);
	     	}while(cur.moveToNext());
	    	if (cur != null) {
				cur.close();				
			}
	    	return mArrayGroupInfo;
	   }
	   /*
	    * 获取组名称，没有该组时返回""*/
	   public String getGroupName(int groupId){
		   String groupName = "";
	     	Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_GROUPINFO, null, 
	     			GroupInfoColumns.TABLE_GROUPID + "=? " ,
	     			 new String[] {Integer.toString(groupId)}, null, null , null, null);
	     	// moveToFirst returns false on an empty cursor, so this one test covers both a null
	     	// cursor and no match; with duplicate groupids the first row wins.
	     	if (cur != null && cur.moveToFirst()) {
	     		groupName = cur.getString(cur.getColumnIndex(GroupInfoColumns.TABLE_GROUPNAME));
	     	}
	    	if (cur != null) {
				cur.close();				
			}
	    	return groupName;
	   }
	   /*
	    * 获取组的父组id，没有该组时返回0*/
	   public int getParentGroupId(int groupId){
		   // 0 comes back both for a missing group and for a group whose stored parent is 0, so
		   // callers cannot tell the two apart.
		   int parentGroupId = 0;
	     	Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_GROUPINFO, null, 
	     			GroupInfoColumns.TABLE_GROUPID + "=? " ,
	     			 new String[] {Integer.toString(groupId)}, null, null , null, null);
	     	if (cur != null && cur.moveToFirst()) {
	     		parentGroupId = cur.getInt(cur.getColumnIndex(GroupInfoColumns.TABLE_PARENTGROUPID));
	     	}
	    	if (cur != null) {
				cur.close();				
			}
	    	return parentGroupId;
	   }
	   /**
	    * 
	    * 获取顶层组id列表*/
	   public void getTopGroups(ArrayList<Integer> mArrayGroupFlag){
		    // Appends top-level ids to the caller's list without clearing it first. Flags are
		    // changed only on these freshly loaded objects, so the table itself is not modified.
		    ArrayList<FormGroupInfo> grouplist = getAllGroupInfoList();
		    int size = grouplist.size();
		    // 有父组的组标记为3
		    for (int i = 0;i<size-1;i++){
		    	FormGroupInfo item = grouplist.get(i);
		    	for(int k = i;k<size;k++){
		    		FormGroupInfo item2 = grouplist.get(k);
		    		if (item.getGroupId() == item2.getParentGroupId()){
		    			item2.setFlag(3);		    			
		    		}
		    		if (item.getParentGroupId() == item2.getGroupId()){
		    			item.setFlag(3);
		    		}
		    	}
		    }
		    for(FormGroupInfo item:grouplist){
		    	// A group whose stored flag is already 3 is left out as well, even if its parent
		    	// is not in the list.
		    	if (item.getFlag()!=3){
		    		mArrayGroupFlag.add(item.getGroupId());
		    	}
		    }
		    
	   }
	 
}
