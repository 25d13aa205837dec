package com.zenvotec.crm.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBUtils;

/**
 * Stores string settings as type/value rows in the FormUserSetting table through DBUtils and reads
 * them back by type. The class is a lazily created singleton, and clearInstance drops it so the
 * next getInstance builds a new one.
 */
public class UserSettingDB {
    private static UserSettingDB mInstance;
    public static final String TABLE_USER_SETTING = "FormUserSetting";
    /**日期天数差**/
    public static final String KEY_DIFFER_TIME = "Differ_Time";
    /**保存会话的SessionID*/
    public static final String KEY_SESSION_ID = "SessionID";
    /**保存当前登录用户ID*/
    public static final String KEY_USER_ID = "UserID";
    public static final String KEY_IS_TODAY_LOGIN = "IsTodayLogin";
    /**是否保存照片*/
    public static final String KEY_IS_SAVE_PIC = "IsSavePic";
    public static final String KEY_ZENVOTEC_CAMERA = "ZenvotecCamera";
    
    public static UserSettingDB getInstance() {
        if (mInstance == null) {
            mInstance = new UserSettingDB();
        }
        return mInstance;
    }
    
    public void clearInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }
    
    /**
     * The column names used in queries and ContentValues; BaseColumns adds the _id name.
     */
    private interface UserSettingColumns extends BaseColumns {
        String TYPE = "type";
        String VALUE = "value";
    }
    
    /**
     * Returns the empty string when type is null or no row matches. If several rows share a type,
     * the loop ends on the last row's value.
     */
    public String getSetting(String type) {
        String value = "";
        if (type != null) {
            Cursor cur = DBUtils.getInstance().query(true, TABLE_USER_SETTING, null,
                    UserSettingColumns.TYPE + "=?",new String[]{type},null, null,null, null);
            if (null != cur && cur.getCount() > 0) {
                cur.moveToFirst();
                do{
                    value = cur.getString(cur.getColumnIndex(UserSettingColumns.VALUE));
                } while(cur.moveToNext());
            }
            // The cursor is closed whether or not it had rows.
            if (null != cur) {
                cur.close();
            }
        }
        return value;
    }
    
    /**
     * 该方法可以插入用户配置表，也可以更新用户的配置表
     */
    public void saveUserSetting(String type, String value) {
        // A null type or value is ignored silently, so this method cannot set a stored value to
        // null.
        if (type == null || value == null) {
            return;
        } 
        ContentValues cv = new ContentValues();
        
        cv.put(UserSettingColumns.TYPE, type);
        cv.put(UserSettingColumns.VALUE, value);
        DBUtils db = DBUtils.getInstance();
        // Updates the row with a matching type when one exists, otherwise inserts one. Writes made
        // only through this method keep a single row per type.
        if (db.isExist(TABLE_USER_SETTING, UserSettingColumns.TYPE, type)) {
            db.update(TABLE_USER_SETTING, cv, UserSettingColumns.TYPE, type);
        } else {
            db.AddData(cv, TABLE_USER_SETTING);
        }
    }
}
