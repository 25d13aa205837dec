/*
 * Tracks how many bytes this app's process has sent and received, stored per day and per network
 * type in the network flow table of the run-record database. getUidTotalBytes reads the cumulative
 * total for the app's uid and caches it in PrefsSys. saveNetworkFlow compares that cached value
 * before and after a refresh and adds the difference onto today's stored row. Reads either sum
 * rows over a date range or list the previous week as text, and deleteOverdueRec trims rows older
 * than ninety days. Dates are compared as text, so every stored date must share one sortable
 * format.
 */
package com.zenvotec.crm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.provider.BaseColumns;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.Locale;

public class NetworkFlowDB {
    private static NetworkFlowDB mInstance = null;
    
    /**
     * Created lazily on the first call. Later calls return the same object until clearInstance
     * drops it.
     */
    public static NetworkFlowDB getInstance(){
        if(mInstance == null){
            mInstance = new NetworkFlowDB();
        }
        return mInstance;
    }

    /**
     * Only drops the shared reference, so the next getInstance builds a new object. The connection
     * held by RunRecordDatabase stays as it is.
     */
    public void clearInstance() {
        if(mInstance!=null) {
            mInstance = null;
        }
    }
    
    private interface NetworkFlowColumns extends BaseColumns {
        static final String DATE = "date";
        static final String BEGIN_TIME = "begin_time";
        static final String END_TIME = "end_time";
        static final String FLOW_BYTES = "flow_bytes";
        static final String NET_TYPE = "net_type";
    }
    
    //====================================================================================
    //数据库表定义
    //====================================================================================
    public static final String TABLE_NETWORK_FLOW = "table_network_flow";
    /**
     * RunRecordDatabase executes this when it first creates its database. Each row holds one day
     * and one net type. begin_time and end_time are declared, but no method here writes them.
     */
    public static final String CREATE_TABLE_NETWORK_FLOW = "CREATE TABLE  IF NOT EXISTS table_network_flow (_id INTEGER PRIMARY KEY,date TEXT,begin_time TEXT,end_time TEXT,flow_bytes INTEGER,net_type INTEGER)";

    public void saveNetworkFlow(){
        // Net type 2 marks a Wi-Fi connection and 1 marks anything else. getPrevWeekFlow later
        // reads only type 1 rows.
        int netType = NetWork.isWifiConnected(CrmApplication.getAppContext()) ? 2 : 1;
        saveNetworkFlow(netType);
    }
    
    public void saveNetworkFlow(int netType){
        // Reads the total cached by the previous refresh. getUidTotalBytes must run between the
        // two reads, because it is what overwrites the cached value.
        long flow = PrefsSys.getFlow();
        getUidTotalBytes();//更新流量值
        long newFlow = PrefsSys.getFlow();
        if(flow != newFlow){
            String date = GpsUtils.getDate();
            // A total that went down is treated as a restarted counter, so the whole new total
            // counts as traffic. Example: cached 5000, new 8000 and today's row 1000 give 3000 +
            // 1000 = 4000. Cached 5000, new 2000 and today's row 1000 give 2000 + 1000 = 3000.
            // Both date bounds are today, so only today's row for this net type is added.
            newFlow = (newFlow >= flow ? newFlow - flow : newFlow) + getNetworkFlow(date, date, netType);
            saveNetworkFlow(date, newFlow, netType);
        }
    }
    
    /**
     * Upserts one row keyed by date and net type. It replaces flow_bytes with nowFlow rather than
     * adding to it, so callers pass the full daily total. A null date or an unavailable database
     * writes nothing.
     */
    public void saveNetworkFlow(String strDate, long nowFlow, int NetType){
        long needflow=nowFlow;
        if(strDate!=null){
            SQLiteDatabase markRecordDatabase = RunRecordDatabase.getInstance().openSQLiteDatabase();
            if(markRecordDatabase!=null&&markRecordDatabase.isOpen()){
                ContentValues cv=new ContentValues();
                cv.put(NetworkFlowColumns.DATE, strDate);
                cv.put(NetworkFlowColumns.FLOW_BYTES, needflow);
                cv.put(NetworkFlowColumns.NET_TYPE, NetType);

                String sqlSelection = NetworkFlowColumns.DATE + " = ? and "+NetworkFlowColumns.NET_TYPE +"=?";
                String[] sqlSelectionArgs = new String[2];
                sqlSelectionArgs[0] = strDate;
                sqlSelectionArgs[1] = String.valueOf(NetType);
                Cursor cur=markRecordDatabase.query(TABLE_NETWORK_FLOW, null, sqlSelection, sqlSelectionArgs, null, null, null);
                if(cur!=null){
                    if(cur.getCount()<=0){
                        markRecordDatabase.insert(TABLE_NETWORK_FLOW, null, cv);
                    }else{
                        markRecordDatabase.update(TABLE_NETWORK_FLOW, cv, sqlSelection, sqlSelectionArgs);
                    }
                }else{
                    markRecordDatabase.insert(TABLE_NETWORK_FLOW, null, cv);
                }
                
                if(cur != null){
                    cur.close();
                    cur = null;
                }
            }
        }
    }
    
    /**
     * Sums flow_bytes over rows whose date lies between beginDate and endDate, both ends included.
     * A net type of zero or less sums all types. Returns 0 when the database is not open, when
     * either date is null or when nothing matches.
     */
    public long getNetworkFlow(String beginDate, String endDate, int NetType)
    {
        long flow = 0;
        SQLiteDatabase markRecordDatabase = RunRecordDatabase.getInstance().openSQLiteDatabase();
        if(markRecordDatabase==null||!markRecordDatabase.isOpen()){
            return 0;
        }
        
        if (beginDate==null || endDate==null) {
            return 0;
        }
        
        String sqlSelection;
        String[] sqlSelectionArgs;
        if (NetType>0) {//网络类型不大于0时则查询总流量
            sqlSelection = NetworkFlowColumns.DATE + " >= ? and "+NetworkFlowColumns.DATE  + " <= ? and "+NetworkFlowColumns.NET_TYPE+"=?";
            sqlSelectionArgs = new String[3];
            sqlSelectionArgs[0] = beginDate;
            sqlSelectionArgs[1] = endDate;
            sqlSelectionArgs[2] = String.valueOf(NetType);
        } else {
            sqlSelection = NetworkFlowColumns.DATE + " >= ? and "+NetworkFlowColumns.DATE  + " <= ?";
            sqlSelectionArgs = new String[2];
            sqlSelectionArgs[0] = beginDate;
            sqlSelectionArgs[1] = endDate;
        }

        Cursor cur=markRecordDatabase.query(TABLE_NETWORK_FLOW, null, sqlSelection, sqlSelectionArgs, null, null, null);
        if(cur!=null&&cur.getCount()>0){
            cur.moveToFirst();
            do{
                flow += cur.getLong(cur.getColumnIndex(NetworkFlowColumns.FLOW_BYTES));
            }while(cur.moveToNext());
        }
        if(cur != null){
            cur.close();
            cur = null;
        }

        return flow;
    }
    
    /**
     * Builds "date,megabytes" pairs joined by semicolons for the seven days before today, counting
     * only net type 1 rows. Returns an empty string when the database is unavailable or nothing
     * matches. No ordering is requested, so rows follow whatever order the query yields.
     */
    public String getPrevWeekFlow() {
        String strFlow = "";
        SQLiteDatabase markRecordDatabase = RunRecordDatabase.getInstance().openSQLiteDatabase();
        if(markRecordDatabase == null || !markRecordDatabase.isOpen()){
            return strFlow;
        }
        
        String beginDate = GpsUtils.getNextDateString(GpsUtils.getDate(), -7);
        String endDate = GpsUtils.getNextDateString(GpsUtils.getDate(), -1);
        String sqlSelection = NetworkFlowColumns.DATE + " >= ? and "+NetworkFlowColumns.DATE  + " <= ? and "+NetworkFlowColumns.NET_TYPE+"=?";
        String[] sqlSelectionArgs = new String[3];
        sqlSelectionArgs[0] = beginDate;
        sqlSelectionArgs[1] = endDate;
        sqlSelectionArgs[2] = "1";

        Cursor cur=markRecordDatabase.query(TABLE_NETWORK_FLOW, null, sqlSelection, sqlSelectionArgs, null, null, null);
        if(cur!=null&&cur.getCount()>0){
            cur.moveToFirst();
            do{
                String date = cur.getString(cur.getColumnIndex(NetworkFlowColumns.DATE));
                // Converts bytes to megabytes. For example, 1572864 bytes prints as 1.50, and
                // Locale.US keeps the decimal separator a period.
                float Flow = cur.getLong(cur.getColumnIndex(NetworkFlowColumns.FLOW_BYTES)) / (1024f * 1024f);
                strFlow += String.format(Locale.US, "%s,%.2f;", date, Flow);
            }while(cur.moveToNext());
        }
        if(cur != null){
            cur.close();
            cur = null;
        }
        
        //去除最后一个";"
        if(strFlow.length()>0){
            strFlow = strFlow.substring(0, strFlow.length()-1);
        }
        return strFlow;
    }
    
    //删除过期的记录，保留3个月的记录
    public void deleteOverdueRec() {
        SQLiteDatabase markRecordDatabase = RunRecordDatabase.getInstance().openSQLiteDatabase();
        if(markRecordDatabase == null || !markRecordDatabase.isOpen()){
            return;
        }

        // Deletes rows dated before the day ninety days back; that day itself is kept.
        String dateValid = GpsUtils.getNextDateString(GpsUtils.getDate(), -90);
        String sqlSelection = NetworkFlowColumns.DATE + " < ? ";
        String[] sqlSelectionArgs = new String[1];
        sqlSelectionArgs[0] = dateValid;
        markRecordDatabase.delete(TABLE_NETWORK_FLOW, sqlSelection, sqlSelectionArgs);
    }

    
    /**
     * Sums received plus transmitted bytes for this process's uid, clamping a negative sum to 0.
     * It caches the result through PrefsSys.setFlow, a side effect that saveNetworkFlow depends
     * on.
     */
    public static long getUidTotalBytes() {
        final int uid = Process.myUid();
        long total = NetWork.getUidRxBytes(uid) + NetWork.getUidTxBytes(uid);
        if (total < 0) {
            total = 0;
        }
        PrefsSys.setFlow(total);
        return total;
    }

}
