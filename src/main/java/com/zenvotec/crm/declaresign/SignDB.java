/*
 * Stores the user's clock-in records in a local SQLite table, one row per shift type and work
 * date, and reads the photo rows that signing produced from a separate photo table. Records arrive
 * two ways. parserSign copies the server's confirmed times after login and marks them uploaded,
 * while saveSignInfo writes a local sign with its position, photo id and out-of-area flag. Both
 * insert when no row exists for the type and date and update that row otherwise, so each pair
 * keeps a single row. The query methods read the first matching row and close each cursor before
 * returning.
 */
package com.zenvotec.crm.declaresign;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.utils.GpsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *打卡信息的存储
 * 
 */
public class SignDB  extends DBTableManager {
    /**
     * Shared instance, created lazily by getInstance and dropped by clearInstance; callers reach
     * the inherited database handle through it.
     */
    private static SignDB mInstance = null;

    /** 打卡信息*/
    public static final String TABLE_WORK_SIGN = "table_work_sign";

    /**
     * Column names of the sign table; the _ID primary key comes from BaseColumns.
     */
    public interface MsgTimeManageColumns extends BaseColumns {
        /** 上下班日期 */
        public static final String TABLE_DATE = "date";

        /**上下班类型*/
        public static final String TABLE_TYPE = "type";

        /**签到时间*/
        public static final String TABLE_SIGNTIME = "signtime";

        /**是否上传成功*/
        public static final String TABLE_ISSUC = "issuc";

        /**签到位置信息*/
        public static final String TABLE_SIGNPOS = "signpos"; 

        /**签到意外照片的索引*/
        public static final String TABLE_PHOTOID = "photoid";

        /**签到实地位置信息*/
        public static final String TABLE_POSITION = "position"; 
        
        /**是否意外签入*/
        public static final String TABLE_ISOUT = "isout"; 
    }

    /**
     * 创建时间打卡物理表.
     */
    public static final String CREATE_TABLE_WORK_SIGN = "CREATE TABLE "
            +" IF NOT EXISTS "+ TABLE_WORK_SIGN + " (" + BaseColumns._ID
            + " INTEGER PRIMARY KEY," + MsgTimeManageColumns.TABLE_DATE
            + " TEXT," + MsgTimeManageColumns.TABLE_TYPE + " INTEGER,"
            + MsgTimeManageColumns.TABLE_ISSUC + " INTEGER default 0,"
            + MsgTimeManageColumns.TABLE_SIGNPOS + " INTEGER,"
            + MsgTimeManageColumns.TABLE_PHOTOID + " TEXT,"
            + MsgTimeManageColumns.TABLE_SIGNTIME + " TEXT,"
            + MsgTimeManageColumns.TABLE_POSITION + " TEXT,"
            + MsgTimeManageColumns.TABLE_ISOUT + " INTEGER" +")";


    /**
     * 获取单例对象
     * @return
     */
    public static SignDB getInstance(){
        if (mInstance == null) {
            mInstance = new SignDB();
        }
        return mInstance;
    }

    /**
     * 清空单例对象
     */
    public void clearInstance(){
        // Clears only the shared reference, so the next getInstance call builds a fresh object.
        if (mInstance != null) {
            mInstance = null;
        }
    }
    /**
     * 解析登录之后返回的打卡相关信息
     * @param ack
     * @param result
     */
    public void parserSign(int ack,String result) {
        // Rows are written only when ack is not 1; with ack equal to 1 the result string is
        // ignored.
        if (ack != 1) {
            try {
                // The result is a JSON array whose first element holds the sign times; an empty
                // array writes nothing, and unparseable text has its error printed and swallowed.
                JSONArray arrayResult = new JSONArray(result);
                if (arrayResult != null && arrayResult.length() >= 1) {

                    // Key order defines the stored type: the key at index i is saved as type i +
                    // 1, so amBegin is 1, pmBegin is 3 and nightEnd is 6.
                    String signMsg[] = {
                            "amBegin", "amEnd", "pmBegin", "pmEnd", "nightBegin", "nightEnd"
                    };

                    // Only the first array element is read; any later elements are ignored.
                    JSONObject signInfo = new JSONObject(arrayResult.getString(0));
                    if (signInfo != null && signInfo.length() > 0) {
                        int type = -1;
                        String signTime = "";
                        // Every row from this response is filed under the current work date from
                        // GpsUtils, not a date taken from the server data.
                        String workDate = GpsUtils.getWorkDate();
                        for (int i = 0; i < signMsg.length; i++) {
                            signTime = signInfo.optString(signMsg[i]);
                            // Absent or empty keys are skipped, so a shift with no reported time
                            // keeps whatever row it already had.
                            if (!TextUtils.isEmpty(signTime)) {
                                type = i + 1;
                                ContentValues value = new ContentValues();
                                value.put(MsgTimeManageColumns.TABLE_TYPE, type);
                                value.put(MsgTimeManageColumns.TABLE_DATE, workDate);
                                value.put(MsgTimeManageColumns.TABLE_SIGNTIME, signTime);
                                // Times that come from the server count as already uploaded, so
                                // issuc is set to 1.
                                value.put(MsgTimeManageColumns.TABLE_ISSUC, 1);
                                // Upsert on the type and date pair: if pmBegin is present and a
                                // type 3 row already exists for today, that row is updated in
                                // place; otherwise a new row is added.
                                if (DBUtils.getInstance().isExistbyIdAndStr(TABLE_WORK_SIGN,
                                        MsgTimeManageColumns.TABLE_TYPE,
                                        type,
                                        MsgTimeManageColumns.TABLE_DATE,
                                        workDate)) {
                                    DBUtils.getInstance().updateTable(TABLE_WORK_SIGN,
                                            value, MsgTimeManageColumns.TABLE_TYPE, 
                                            type,MsgTimeManageColumns.TABLE_DATE,workDate);
                                } else {
                                    DBUtils.getInstance().AddData(value, TABLE_WORK_SIGN);
                                } 
                            }
                        }
                    }
                }            
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断当前的班次是否签过到
     * @param type
     * @return
     */
    public boolean isSigned(int type){

        // Looks up today's row for the shift type; the row must exist and carry a non-empty
        // signtime for the shift to count as signed.
        Cursor cursor = mSQLiteDatabase.query(
                true, TABLE_WORK_SIGN, null, MsgTimeManageColumns.TABLE_TYPE + "=? and " + MsgTimeManageColumns.TABLE_DATE + " = ?", 
                new String[] {Integer.toString(type),GpsUtils.getWorkDate()}, null, null, null, null);
        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst(); 
            String signTime = cursor.getString(cursor.getColumnIndex(
                    MsgTimeManageColumns.TABLE_SIGNTIME));    
            // A row whose signtime is null or empty reads as not signed.
            if (signTime == null || !(signTime.length() > 0)) {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                return false;
            }
            cursor.close();
            cursor = null;
            return true;
        }
        if(cursor != null){
            cursor.close();
            cursor = null;
        }
        return false;
    } 


    /**
     * 根据type和date判断数据库中是否存在相应的记录
     * @param Date
     * @param type
     * @return
     */
    public boolean isHasRecord(String Date, int type) {
        // Unlike isSigned, any row for the date and type counts, with or without a sign time, and
        // the caller supplies the date instead of today's work date.
        Cursor cursor = mSQLiteDatabase.query(
                true, TABLE_WORK_SIGN, null, MsgTimeManageColumns.TABLE_TYPE + "=? and " + MsgTimeManageColumns.TABLE_DATE + " = ?", 
                new String[] {Integer.toString(type),Date}, null, null, null, null);
        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst(); 
            cursor.close();
            cursor = null;
            return true;
        }else{
            if(cursor != null){
                cursor.close();
                cursor = null;
            }
            return false;
        }

    }
    /**
     * 获取该签到关联的照片
     * @param type
     * @return
     */
    public Bitmap getBitmap(int type){
        Bitmap bitmap = null;
        // Photo rows are tied to a sign through eventflag, which holds the shift type, and
        // pictype, which holds the SIGNACTIVITY ordinal; only the first match is used.
        Cursor cursor = mSQLiteDatabase.query(
                true, "table_work_photomsg", null, 
                "eventflag=? and pictype=?", 
                new String[] {Integer.toString(type),Integer.toString(PhotoType.SIGNACTIVITY.ordinal())},
                null, null, null, null); 

        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst(); 
            int dex = cursor.getColumnIndex("photoid");
            int photoid = cursor.getInt(dex);
            if(cursor != null){
                cursor.close();
                cursor = null;
            }
            // The cursor is closed before the image is loaded by its photo id; with no matching
            // row the bitmap stays null.
            bitmap = PhotoUtil.getInstance().getBitmap(photoid);
        }else{
            if(cursor != null){
                cursor.close();
                cursor = null;
            }
        }
        return bitmap;
    }


    /**
     * 获取签到各种原因上传的图片
     * @param photoManage
     * @return
     */
    public String getSinglePhotoId(PicSumInfo photoManage){

        String uploadid = "";
        // Matches on picture type, event flag and visit id from the given summary; returns the
        // uploadid of the first match, or an empty string when nothing matches.
        Cursor cursor = mSQLiteDatabase.query(true, "table_work_photomsg", null, 
                "pictype=? and eventflag=? and visitid=?",

                new String[] { Integer.toString(photoManage.getPicType())  ,
                        Integer.toString(photoManage.getEventFlag()), 
                        photoManage.getVisitId()}, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int dex = cursor.getColumnIndex("uploadid");
            uploadid = cursor.getString(dex);
        } 

        if (cursor != null) {
            cursor.close();
            cursor = null;
        } 
        return uploadid;
    }



    /**
     * 保存打卡相关信息
     */
    public boolean saveSignInfo(String photoid,String date,int type,String curTime,
            boolean isSuccess,JSONObject curPosObj, int isOut, String position) {

        // The position object is saved as its JSON text in signpos. issuc is not set here, so a
        // new row takes its default of 0 and an update keeps the existing value.
        ContentValues value = new ContentValues();
        value.put(MsgTimeManageColumns.TABLE_PHOTOID, photoid);
        value.put(MsgTimeManageColumns.TABLE_DATE, date);
        value.put(MsgTimeManageColumns.TABLE_SIGNTIME, curTime);
        value.put(MsgTimeManageColumns.TABLE_SIGNPOS, curPosObj.toString());
        value.put(MsgTimeManageColumns.TABLE_TYPE, type);
        value.put(MsgTimeManageColumns.TABLE_ISOUT, isOut);
        value.put(MsgTimeManageColumns.TABLE_POSITION, position);
        // isSuccess is returned unchanged unless an insert reports -1, which turns it false; the
        // update branch never changes it.
        if (!isHasRecord(date, type)) {
            if (DBUtils.getInstance().AddData(value, TABLE_WORK_SIGN) == -1L) {
                isSuccess = false;
            }
        } else {
            DBUtils.getInstance().updateTable(TABLE_WORK_SIGN, value,
                    MsgTimeManageColumns.TABLE_TYPE,type,
                    MsgTimeManageColumns.TABLE_DATE,date);
        }
        // The worklog entry is written whether or not the save succeeded.
        WorklogManage.saveWorklog(0, type,"sign save",1);
        return isSuccess;
    }


    /**
     * 根据签到的类型，获取签到的时间。
     * @param type
     * @return
     */
    public String getSignTimebyType(String date,int type) {   
        // The row is matched on type and the given date.
        Cursor cursor = mSQLiteDatabase.query(true, TABLE_WORK_SIGN, null, 
                MsgTimeManageColumns.TABLE_TYPE + "=? and "+MsgTimeManageColumns.TABLE_DATE+" = ?",
                new String[] {Integer.toString(type),date}, null, null, null, null);
        String signtime="";
        String signtimeShow = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();      
            signtime = cursor.getString(cursor.getColumnIndex(MsgTimeManageColumns.TABLE_SIGNTIME));
        } 
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        // Only the part from index 11 onward is returned, so a 19-character stored time yields its
        // last 8 characters; with no row the result is an empty string.
        if (signtime.length() > 0) {
            signtimeShow = signtime.substring(11);
            YXLog.v("SignDb", "signtimeshow=" + signtimeShow.toString());
        }
        return signtimeShow;
    }   


    /**
     * 根据签到的类型，获取签到的位置。
     * @param type
     * @return
     */
    public String getSignPositionbyType(int type) {   
        // Reads the position text of today's row for the shift type, or an empty string when no
        // row exists.
        Cursor cursor = mSQLiteDatabase.query(true, TABLE_WORK_SIGN, null, 
                MsgTimeManageColumns.TABLE_TYPE + "=? and "+MsgTimeManageColumns.TABLE_DATE+" = ?",
                new String[] {Integer.toString(type),GpsUtils.getWorkDate()}, null, null, null, null);
        String address="";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();      
            address = cursor.getString(cursor.getColumnIndex(MsgTimeManageColumns.TABLE_POSITION));
        } 
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return address;
    }   

    /**
     * 获取该签到关联的photo，
     * @param type
     * @return
     */
    public int getPhotoId(int type){
        // Same lookup as getBitmap, but returns the photo id itself; 0 means no photo row matched.
        int photoid  = 0;
        Cursor cursor = mSQLiteDatabase.query(true, "table_work_photomsg", null, 
                "eventflag=? and pictype=?", 
                new String[] {Integer.toString(type),Integer.toString(PhotoType.SIGNACTIVITY.ordinal())}, null, null, null, null);

        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst(); 
            int dex = cursor.getColumnIndex("photoid");
            photoid = cursor.getInt(dex);
            if(cursor != null){
                cursor.close();
                cursor = null;
            }
        }else{
            if(cursor != null){
                cursor.close();
                cursor = null;
            }
        }
        return photoid;
    }
}
