/*
 * Keeps records of defined materials put at shops in a local SQLite table; each row is tied to a
 * shop by shopId and to a case by materialid. Reads map rows into FormDefinedShopMaterial through
 * setForm. saveShopMaterail writes a record and uses isMaterialPutShop to choose between update
 * and insert. isMaterialPutShop and getMaterialPutShopStatus read the stored state of a shop and
 * case pair, and updateExecType changes only that pair's exec state. Every query uses the
 * mSQLiteDatabase field inherited from DBTableManager.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

public class DefinedShopMaterialDB  extends DBTableManager{
    public static final String TABLE_BASIC_DEFINEDSHOPMATERIAL     = "table_basic_definedshopmaterial";
    
    /**
     * The materialid column holds the case id, which setForm loads into caseId. The pair of shopId
     * and materialid is what saves, status checks and exec-state updates match on.
     */
    public static final String CREATE_TABLE_BASIC_DEFINEDSHOPMATERIAL =
        "CREATE TABLE  IF NOT EXISTS "  + TABLE_BASIC_DEFINEDSHOPMATERIAL + " ("
        + BaseColumns._ID               + " INTEGER PRIMARY KEY,"
        + AckDefinedShopMaterialColumns.TABLE_ID                + " INTEGER,"
        + AckDefinedShopMaterialColumns.TABLE_MATERIALID        + " INTEGER,"
        + AckDefinedShopMaterialColumns.TABLE_SHOPID            + " INTEGER,"
        + AckDefinedShopMaterialColumns.TABLE_BEGINDATE         + " TEXT,"
        + AckDefinedShopMaterialColumns.TABLE_NAME              + " TEXT,"
        + AckDefinedShopMaterialColumns.TABLE_ENDDATE           + " TEXT,"
        + AckDefinedShopMaterialColumns.TABLE_DEFINED           + " TEXT,"
        + AckDefinedShopMaterialColumns.TABLE_APPLYTIME         + " TEXT,"
        + AckDefinedShopMaterialColumns.TABLE_STATE             + " INTEGER,"
        + AckDefinedShopMaterialColumns.TABLE_EXECSTATE         + " INTEGER,"
        + AckDefinedShopMaterialColumns.TABLE_FLAG              + " INTEGER)";
    
    /**
     * Shared instance created on first use. clearInstance drops it together with its database
     * reference, so the next getInstance builds a fresh one.
     */
    private static DefinedShopMaterialDB mInstance;
    
    public interface AckDefinedShopMaterialColumns extends BaseColumns{
        String TABLE_ID         = "id";
        String TABLE_MATERIALID = "materialid";
        String TABLE_SHOPID     = "shopId";
        String TABLE_BEGINDATE  = "beginDate";
        String TABLE_NAME       = "name";
        String TABLE_ENDDATE    = "endDate";
        String TABLE_DEFINED    = "defined";
        String TABLE_APPLYTIME  = "applytime";
        String TABLE_STATE      = "state";
        String TABLE_FLAG       = "flag";
        String TABLE_EXECSTATE  = "execstate";
    }
    
    public static DefinedShopMaterialDB getInstance() {
        if (mInstance == null) {
            mInstance = new DefinedShopMaterialDB();
        }
        return mInstance;
    }
    
    public void clearInstance() {
        if (mInstance!=null) {
            if (mInstance.mSQLiteDatabase!=null) {
                mInstance.mSQLiteDatabase = null;
            }//if
            mInstance = null;
        }
    }
    
    /**
     * Copies the current cursor row into the form, with no null checks. The caller must already
     * have moved the cursor onto a row.
     */
    private void setForm(Cursor cur, FormDefinedShopMaterial ms) {
        ms.setId(cur.getInt(cur.getColumnIndex(AckDefinedShopMaterialColumns.TABLE_ID)));
        ms.setShopId(cur.getInt(cur.getColumnIndex(AckDefinedShopMaterialColumns.TABLE_SHOPID)));
        ms.setCaseId(cur.getInt(cur.getColumnIndex(AckDefinedShopMaterialColumns.TABLE_MATERIALID)));
        ms.setName(cur.getString(cur.getColumnIndex(AckDefinedShopMaterialColumns.TABLE_NAME)));
        ms.setBeginDate(cur.getString(cur.getColumnIndex(AckDefinedShopMaterialColumns.TABLE_BEGINDATE)));
        ms.setEndDate(cur.getString(cur.getColumnIndex(AckDefinedShopMaterialColumns.TABLE_ENDDATE)));
        ms.setDefined(cur.getString(cur.getColumnIndex(AckDefinedShopMaterialColumns.TABLE_DEFINED)));
        ms.setApplyTime(cur.getString(cur.getColumnIndex(AckDefinedShopMaterialColumns.TABLE_APPLYTIME)));
        ms.setFlag(cur.getInt(cur.getColumnIndex(AckDefinedShopMaterialColumns.TABLE_FLAG)));
        ms.setState(cur.getInt(cur.getColumnIndex(AckDefinedShopMaterialColumns.TABLE_STATE)));
        ms.setExecState(cur.getInt(cur.getColumnIndex(AckDefinedShopMaterialColumns.TABLE_EXECSTATE)));
    }
    
    /**
     * Returns every record for one material case across all shops, or an empty list when there are
     * none.
     */
    public List<FormDefinedShopMaterial> getPutInRecord(int materialId) {
        List<FormDefinedShopMaterial> list = new ArrayList<FormDefinedShopMaterial>();
        Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_DEFINEDSHOPMATERIAL, null,
                AckDefinedShopMaterialColumns.TABLE_MATERIALID+"=?",
                new String[] { Integer.toString(materialId) }, null, null, null, null);
        if(cur == null || cur.getCount() <= 0) {
            if(cur != null) {
                cur.close();
            }//if
            return list;
        }//if
        for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
            FormDefinedShopMaterial form = new FormDefinedShopMaterial();
            setForm(cur, form);     
            list.add(form);
        }//for
        
        if(cur != null) {
            cur.close();
        }//if
        return list;
    }//getPutInRecord
    
    /**
     * Returns every record in the table, or an empty list, never null.
     */
    public List<FormDefinedShopMaterial> getDefinedShopMaterial() {
        List<FormDefinedShopMaterial> list = new ArrayList<FormDefinedShopMaterial>();
        Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_DEFINEDSHOPMATERIAL, null, null, null, null, null, null, null);
        if(cur == null || cur.getCount() <= 0) {
            if(cur != null) {
                cur.close();
            }//if
            return list;
        }//if
        for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
            FormDefinedShopMaterial form = new FormDefinedShopMaterial();
            setForm(cur, form);     
            list.add(form);
        }//for
        
        if(cur != null) {
            cur.close();
        }//if
        return list;
    }//getDefinedShopMaterial
    
    /**
     * Returns every record for one shop, read the same way as getPutInRecord.
     */
    public List<FormDefinedShopMaterial> getDefinedShopMaterial(int shopId) {
        List<FormDefinedShopMaterial> list = new ArrayList<FormDefinedShopMaterial>();
        Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_DEFINEDSHOPMATERIAL, null,
                AckDefinedShopMaterialColumns.TABLE_SHOPID+"=?",
                new String[] { Integer.toString(shopId) }, null, null, null, null);
        if(cur == null || cur.getCount() <= 0) {
            if(cur != null) {
                cur.close();
            }//if
            return list;
        }//if
        for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
            FormDefinedShopMaterial form = new FormDefinedShopMaterial();
            setForm(cur, form);     
            list.add(form);
        }//for
        
        if(cur != null) {
            cur.close();
        }//if
        return list;
    }//getDefinedShopMaterial
    
    /**
     * Inserts or updates by shop and case. isMaterialPutShop with isApprove false returns true
     * whenever a row exists for the pair, so an existing row is overwritten with every field, id
     * included, and a missing one is inserted. The method returns true in every case.
     */
    public boolean saveShopMaterail(FormDefinedShopMaterial form) {
        ContentValues cv = new ContentValues();
        cv.put(AckDefinedShopMaterialColumns.TABLE_BEGINDATE, form.getBeginDate());
        cv.put(AckDefinedShopMaterialColumns.TABLE_DEFINED, form.getDefined());
        cv.put(AckDefinedShopMaterialColumns.TABLE_ENDDATE, form.getEndDate());
        cv.put(AckDefinedShopMaterialColumns.TABLE_FLAG, form.getFlag());
        cv.put(AckDefinedShopMaterialColumns.TABLE_ID, form.getId());
        cv.put(AckDefinedShopMaterialColumns.TABLE_MATERIALID, form.getCaseId());
        cv.put(AckDefinedShopMaterialColumns.TABLE_NAME, form.getName());
        cv.put(AckDefinedShopMaterialColumns.TABLE_APPLYTIME, form.getApplyTime());
        cv.put(AckDefinedShopMaterialColumns.TABLE_SHOPID, form.getShopId());
        cv.put(AckDefinedShopMaterialColumns.TABLE_STATE, form.getState());
        cv.put(AckDefinedShopMaterialColumns.TABLE_EXECSTATE, form.getExecState());
    
        if (isMaterialPutShop(form.getShopId(), form.getCaseId(), false)) {
            DBUtils.getInstance().updateTable(TABLE_BASIC_DEFINEDSHOPMATERIAL, cv, AckDefinedShopMaterialColumns.TABLE_MATERIALID, form.getCaseId(), AckDefinedShopMaterialColumns.TABLE_SHOPID, form.getShopId());
        } else {
            DBUtils.getInstance().AddData(cv, TABLE_BASIC_DEFINEDSHOPMATERIAL);
        }
        return true;
    }//saveShopMaterail.
    
    /**
     * 投放后只要未返回的单据都应置灰色
     * @param shopId
     * @param caseId
     * @return
     */
    public boolean isMaterialPutShop(int shopId, int caseId, boolean isApprove) {    
        // -1 marks "no row"; the state of the first matching row replaces it.
        int state = -1;
        Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_DEFINEDSHOPMATERIAL, null,
                AckDefinedShopMaterialColumns.TABLE_SHOPID+"=?" +" and "+AckDefinedShopMaterialColumns.TABLE_MATERIALID+"=?",
                new String[] { Integer.toString(shopId), Integer.toString(caseId) }, null, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            state = cur.getInt(cur.getColumnIndex(AckDefinedShopMaterialColumns.TABLE_STATE));
            // When isApprove is false, the stored state is replaced by 1, so the result only tells
            // whether a row exists.
            if (!isApprove) {
                state = 1;
            }
        }
        if (cur != null) {
            cur.close();
        }//if.
        // When isApprove is true, no row or state 2 gives false, and any other stored state gives
        // true. For example, state 0 gives true and state 2 gives false.
        if (state == -1 || state == 2) {
            return false;
        }
        return true;
    }//isMaterialPutShop.
    
    /**
     * 获取状态，-1即为未上传投放
     * 投放后只要未返回的单据都应显示未审批
     * 返回后，失败则状态为失败，成功则状态为成功
     * @param shopId
     * @param caseId
     * @return
     */
    public int getMaterialPutShopStatus(int shopId, int caseId) {    
        // Returns -1 when no row matches the shop and case; otherwise it returns the raw state of
        // the first matching row.
        int state = -1;
        Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_DEFINEDSHOPMATERIAL, null,
                AckDefinedShopMaterialColumns.TABLE_SHOPID+"=?" +" and "+AckDefinedShopMaterialColumns.TABLE_MATERIALID+"=?",
                new String[] { Integer.toString(shopId), Integer.toString(caseId) }, null, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            state = cur.getInt(cur.getColumnIndex(AckDefinedShopMaterialColumns.TABLE_STATE));
        }
        if (cur != null) {
            cur.close();
        }//if.
        return state;
    }//getMaterialPutShopStatus.
    
    /**
     * Sets the exec state on every row for this shop and material. When the database is null or
     * closed, nothing is written and the caller gets no signal.
     */
    public void updateExecType(int shopId, int materialId, int status){
        if ((mSQLiteDatabase != null) && (mSQLiteDatabase.isOpen())) {
            String where = "" + AckDefinedShopMaterialColumns.TABLE_SHOPID + " =?  and " + AckDefinedShopMaterialColumns.TABLE_MATERIALID + " =? ";
            ContentValues value = new ContentValues();
            value.put(AckDefinedShopMaterialColumns.TABLE_EXECSTATE, status);
            mSQLiteDatabase.update(TABLE_BASIC_DEFINEDSHOPMATERIAL, value, where, new String[] { Integer.toString(shopId), Integer.toString(materialId)});
        }
    }//updateExecType.
}//DefinedShopMaterialDB.
