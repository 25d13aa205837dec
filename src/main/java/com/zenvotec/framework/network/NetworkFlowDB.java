/*
 * Keeps a per-day, per-network-type total of traffic bytes in a SQLite table reached through
 * RunRecordDatabase. saveNetworkFlow(int) reads the flow counter from PrefsSys before and after
 * NetWork.getUidTotalBytes(). It adds the change to the total already stored for today, which it
 * gets from getNetworkFlow. It then writes the sum back through the date-based saveNetworkFlow,
 * which updates or inserts the row. getNetworkFlow sums stored rows over a date range,
 * deleteOverdueRec trims old rows, and callers share one lazily created instance.
 */
package com.zenvotec.framework.network;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.RunRecordDatabase;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

public class NetworkFlowDB {

	public static final String TABLE_NETWORK_FLOW = "table_network_flow";
	/**
	 * Each row holds one date and one net type. The date is stored as TEXT, so range queries and
	 * the age cutoff compare strings, and they follow calendar order only if the date strings sort
	 * that way.
	 */
	public static final String CREATE_TABLE_NETWORK_FLOW = "CREATE TABLE  IF NOT EXISTS "
			+ TABLE_NETWORK_FLOW
			+ " ("
			+ NetworkFlowColumns._ID
			+ " INTEGER PRIMARY KEY,"
			+ NetworkFlowColumns.DATE
			+ " TEXT,"
			+ NetworkFlowColumns.BEGIN_TIME
			+ " TEXT,"
			+ NetworkFlowColumns.END_TIME
			+ " TEXT," 
			+ NetworkFlowColumns.FLOW_BYTES
			+ " INTEGER,"
			+ NetworkFlowColumns.NET_TYPE
			+ " INTEGER"
			+ ")";
	
    private static NetworkFlowDB mInstance = null;
    /**
     * Creates the shared instance on the first call and returns that same object afterwards, until
     * clearInstance runs.
     */
    public static NetworkFlowDB  getInstance(){
    	if(mInstance == null){
    		mInstance = new NetworkFlowDB();
    	}
    	return mInstance;
    }
    /**
     * Drops the shared reference so the next getInstance builds a new object; although this is an
     * instance method, it clears the static field.
     */
    public void clearInstance(){
    	if(mInstance != null){
    		mInstance = null;
    	}
    }
    

    
    /**
     * The counter is read again after NetWork.getUidTotalBytes(), and nothing is written unless
     * the two readings differ.
     */
    public void saveNetworkFlow(int netType){
        long lastFlow = PrefsSys.getFlow();
        long curFlow;
        long totalFlow;
        NetWork.getUidTotalBytes();
        curFlow = PrefsSys.getFlow();
        if(lastFlow != curFlow){
			String date = GpsUtils.getDate();
			// A reading lower than the previous one is treated as a counter restart, so the new
			// reading itself becomes the increment. Example: last 1000 and current 1500 add 500 to
			// today's stored total; last 1000 and current 200 add 200.
			totalFlow = (curFlow >= lastFlow ? curFlow - lastFlow : curFlow) + getNetworkFlow(date, date, netType);
        	saveNetworkFlow(date, totalFlow, netType);	
        }
    }
    
    /**
     * Upsert keyed on date plus net type. A null date or an unavailable database writes nothing,
     * and an existing match is overwritten rather than added to, so flowBytes must already be the
     * full total for that day.
     */
    public void saveNetworkFlow(String date, long flowBytes, int netType){
    	if(date == null){
    		return;
    	}
		SQLiteDatabase sqliteDatabase = RunRecordDatabase.getInstance().openSQLiteDatabase();
		if (sqliteDatabase != null && sqliteDatabase.isOpen()) {
			
			ContentValues cv = new ContentValues();
			cv.put(NetworkFlowColumns.DATE, date);
			cv.put(NetworkFlowColumns.FLOW_BYTES, flowBytes);
			cv.put(NetworkFlowColumns.NET_TYPE, netType);
			String selection = NetworkFlowColumns.DATE + " = ?" +" and " + NetworkFlowColumns.NET_TYPE +"=?";
			String[] selectionArgs = { date, String.valueOf(netType) };
			
	    	Cursor cur = sqliteDatabase.query(TABLE_NETWORK_FLOW, null, selection,
					selectionArgs, null, null, null);
			// update rewrites every row matching the date and type pair, so any duplicates all
			// receive the same value.
			if (cur != null && cur.getCount() > 0) {
				sqliteDatabase.update(TABLE_NETWORK_FLOW, cv,
						selection, selectionArgs);
			} else {
				sqliteDatabase.insert(TABLE_NETWORK_FLOW, null, cv);
			}
			if(cur != null){
				cur.close();
			}			
		}    	
    }
	
    /**
     * Sums flow_bytes over rows whose date lies in the inclusive text range; a netType of zero or
     * less sums every net type. An unavailable database, a null bound or no matching rows gives 0.
     * Example: a begin date equal to the end date sums a single day.
     */
    public long getNetworkFlow(String beginDate, String endDate, int netType){
    	long flowBytes = 0;
		SQLiteDatabase sqliteDatabase = RunRecordDatabase.getInstance()
				.openSQLiteDatabase();
		if (sqliteDatabase == null || !sqliteDatabase.isOpen()) {
			return 0;
		}
		if(beginDate == null || endDate == null){
			return 0;
		}
		String selection;
		String[] selectionArgs;
		if(netType >0 ){
			selection = NetworkFlowColumns.DATE + " >= ?" + " and " + NetworkFlowColumns.DATE + " <= ?" 
					+" and " + NetworkFlowColumns.NET_TYPE +"=?";
			selectionArgs = new String[] { beginDate, endDate, String.valueOf(netType) };
		}
		else{
			selection = NetworkFlowColumns.DATE + " >= ?" + " and " + NetworkFlowColumns.DATE + " <= ?";
			selectionArgs = new String[] { beginDate, endDate };
		}  	

		Cursor cur = sqliteDatabase.query(TABLE_NETWORK_FLOW, null, selection,
					selectionArgs, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				flowBytes += cur.getLong(cur.getColumnIndex(NetworkFlowColumns.FLOW_BYTES));
			} while (cur.moveToNext());
		}
		if(cur != null){
			cur.close();
		}
		return flowBytes;
    }
    
    public void deleteOverdueRec(){
		SQLiteDatabase sqliteDatabase = RunRecordDatabase.getInstance()
				.openSQLiteDatabase();
		if (sqliteDatabase == null || !sqliteDatabase.isOpen()) {
			return;
		}
		String date = GpsUtils.getDate();
		// The cutoff is today's date shifted by -90 through GpsUtils. Rows dated before the cutoff
		// are deleted, and the cutoff day itself is kept.
		date = GpsUtils.getNextDateString(date, -90);
		String selection = NetworkFlowColumns.DATE + " < ?" + " ";
		String[] selectionArgs = { date };

		sqliteDatabase.delete(TABLE_NETWORK_FLOW, selection, selectionArgs);
    	
    }
    
    
	// 流量表列名
	private interface NetworkFlowColumns extends BaseColumns {		
		public static final String DATE = "date";
		public static final String BEGIN_TIME = "begin_time";
		public static final String END_TIME = "end_time";
		public static final String FLOW_BYTES = "flow_bytes";
		public static final String NET_TYPE = "net_type";
	}
}
