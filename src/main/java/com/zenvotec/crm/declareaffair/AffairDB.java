/*
 * Defines the local table for declared affairs, giving its name, its column names and its CREATE
 * statement, and serves a lazily built shared instance of this DBTableManager subclass.
 */
package com.zenvotec.crm.declareaffair;

import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

public class AffairDB extends DBTableManager{
	
	private static AffairDB mInstance = null;
	
	public AffairDB(){
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same one until clearInstance runs.
	 */
	public static AffairDB getInstance(){
		if (mInstance == null){
			mInstance = new AffairDB();
		}
		return mInstance;
	}
	
	/**
	 * Only drops the static reference; the next getInstance builds a new object.
	 */
	public void clearInstance(){
		if (mInstance != null){
			mInstance = null;
		}
	}
	
	public final static String TABLE_MSG_AFFAIRDECLARE  = "table_msg_affairdeclare";
	/**
	 * IF NOT EXISTS makes the statement do nothing when the table is already there; _ID comes from
	 * BaseColumns as the integer primary key.
	 */
	final String CREATE_TABLE_MSG_AFFAIRDECLARE = "CREATE TABLE  IF NOT EXISTS " +
			TABLE_MSG_AFFAIRDECLARE + " (" +
			MsgAffairDeclareColumns._ID 		+ " INTEGER PRIMARY KEY," +	//_ID			
	        MsgAffairDeclareColumns.TABLE_INDEX 		+ " INTEGER," + //编号
			MsgAffairDeclareColumns.TABLE_DATE		+ " TEXT," +
			MsgAffairDeclareColumns.TABLE_OPERTIME	+ " TEXT," +
			MsgAffairDeclareColumns.TABLE_STARTTIME	+ " TEXT," +
			MsgAffairDeclareColumns.TABLE_ENDTIME	+ " TEXT," +
			MsgAffairDeclareColumns.TABLE_POS		+ " TEXT," + //POS信息
			MsgAffairDeclareColumns.TABLE_CONTENT	+ " TEXT)";
	
	public interface MsgAffairDeclareColumns extends BaseColumns{
		public final static String TABLE_INDEX		= "no";
		public final static String TABLE_DATE		= "date";
		public final static String TABLE_OPERTIME	= "opertime";
		public final static String TABLE_STARTTIME	= "starttime";
		public final static String TABLE_ENDTIME	= "endtime";
		public final static String TABLE_POS		= "pos";
		public final static String TABLE_CONTENT	= "content";
		public final static String TABLE_AFFAIRTYPE	= "affairtype";
	}
	
}
