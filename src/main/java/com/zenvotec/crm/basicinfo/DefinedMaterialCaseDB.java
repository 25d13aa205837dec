/*
 * Stores defined material cases in a local SQLite table and decides which cases apply to which
 * shops. Rows are read into FormDefinedMaterialCase objects through setForm, and the query methods
 * build on each other: getFixedMaterialCaseList loads every case, keeps those whose JSON
 * definition has an end date not yet reached, and then keeps those whose channel and franchiser
 * lists match the shop details read from ShopDB. getShopInfo runs the same matching the other way,
 * from a case's lists to the matching shops. setMaterialCaseLevelPoint updates one case's counters
 * after a put. Every query runs on the mSQLiteDatabase field inherited from DBTableManager, so
 * that field must be set before any query method is called.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefinedMaterialCaseDB extends DBTableManager{
    public static final String TABLE_BASIC_DEFINEDMATERIALCASE     = "table_basic_definedmaterialcase";
    
    /**
     * The "id" column is separate from the _ID primary key and has no unique constraint. Every
     * lookup and update in this class matches on "id", and where more than one row shares it, only
     * the first row is read.
     */
    public  static final String CREATE_TABLE_BASIC_DEFINEDMATERIALCASE =
        "CREATE TABLE  IF NOT EXISTS "  + TABLE_BASIC_DEFINEDMATERIALCASE + " ("
        + BaseColumns._ID               + " INTEGER PRIMARY KEY,"
        + AckDefinedMaterialCaseColumns.TABLE_ID                + " INTEGER,"
        + AckDefinedMaterialCaseColumns.TABLE_CHANNELIDS        + " TEXT,"
        + AckDefinedMaterialCaseColumns.TABLE_FRANCHISERIDS     + " TEXT,"
        + AckDefinedMaterialCaseColumns.TABLE_TOTALPOINT        + " INTEGER,"
        + AckDefinedMaterialCaseColumns.TABLE_LEVELPOINT        + " INTEGER,"
        + AckDefinedMaterialCaseColumns.TABLE_PUT_POINT         + " INTEGER,"
        + AckDefinedMaterialCaseColumns.TABLE_DEFINED           + " TEXT,"
        + AckDefinedMaterialCaseColumns.TABLE_PUT_MODE          + " INTEGER,"
        + AckDefinedMaterialCaseColumns.TABLE_APPROVE_MODE      + " INTEGER,"
        + AckDefinedMaterialCaseColumns.TABLE_FLAG              + " INTEGER)";
    
    /**
     * Shared instance created on first use. clearInstance drops it together with its database
     * reference, so the next getInstance builds a fresh one.
     */
    private static DefinedMaterialCaseDB mInstance;
    
    /**
     * Column names. TABLE_LEVELPOINT holds the value that setForm and setMaterialCaseLevelPoint
     * read and write as the form's leavePoint.
     */
    public interface AckDefinedMaterialCaseColumns extends BaseColumns{
        String TABLE_ID         = "id";
        String TABLE_CHANNELIDS = "channelIds";
        String TABLE_FRANCHISERIDS  = "franchiserIds";
        String TABLE_TOTALPOINT     = "totalpoint";
        String TABLE_LEVELPOINT     = "levelpoint";
        String TABLE_PUT_MODE       = "putMode";
        String TABLE_APPROVE_MODE   = "approve_mode";
        String TABLE_DEFINED    = "defined";
        String TABLE_FLAG       = "flag";
        String TABLE_PUT_POINT  = "put_point";
    }
    
    public DefinedMaterialCaseDB(){
        
    }
    
    public static DefinedMaterialCaseDB getInstance() {
        if (mInstance == null) {
            mInstance = new DefinedMaterialCaseDB();
        }
        return mInstance;
    }
    
    /**
     * Nulls the shared instance's database reference and then the instance itself. A caller that
     * still holds the old object is left with an object that has no database.
     */
    public void clearInstance() {
        if (mInstance!=null) {
            if (mInstance.mSQLiteDatabase!=null) {
                mInstance.mSQLiteDatabase = null;
            }//if
            mInstance = null;
        }
    }
    
    /**
     * 判断定制物料是否和当前门店匹配，主要的判断标志是渠道和经销商，
     * @param channelIds 渠道
     * @param franchiserIds 经销商
     * @return true 表示定制物料和当前门店匹配
     */
    public boolean isMaterialCaseFixedCurrentShop(int shopId, String channelIds, String franchiserIds) {
        // Both flags start false. An empty channel or franchiser list on the case sets its flag at
        // once, so an empty list matches any shop on that criterion.
        boolean isChannel = false;
        boolean isfranshier = false;
        int channelId = ShopDB.getInstance().getShopDetailInfo(shopId).getChannelId();//当前门店
        String franshier = ShopDB.getInstance().getShopDetailInfo(shopId).getFranchiser();
        // A shop with no franchiser data never matches, even when both of the case's lists are
        // empty.
        if (franshier == null || franshier.length() == 0) {
            return false;
        }//if
        if (channelIds == null || channelIds.length() == 0) {
            isChannel = true;
        }//if
        if (franchiserIds == null || franchiserIds.length() == 0) {
            isfranshier = true;
        }//if
        // Channel ids are split on any run of non-digits, so "3,7" and "3; 7" both give 3 and 7.
        // The shop's single channel id must equal one of them. For example, a shop on channel 7
        // with channelIds "3,7" sets isChannel to true.
        if ((!isChannel) && (containsId(channelIds.split("[^0-9]+"), String.valueOf(channelId)))) {
            isChannel = true;
        }//if
        
        if (!isfranshier) {
            String[] franids = null;
            // The case's franchiser ids are separated by ';', while the shop's franchiser field is
            // a JSON array string that isInFranchiserList parses again for each id. For example,
            // franchiserIds "12;30" and a shop value of ["30"] match on "30". The loop does not
            // stop at the first hit; only the flag matters.
            franids = franchiserIds.split(";");
            if (franids == null) {
                return false;
            }//if
            for(int i=0; i<franids.length; i++) {
                if(isInFranchiserList(franshier, franids[i])) {
                    isfranshier = true;
                }//if
            }//for            
        }
        // The case fits the shop only when both the channel check and the franchiser check pass.
        if (isfranshier && isChannel) {
            return true;
        } else {
            return false;
        }
    }//isMaterialCaseFixedCurrentShop
    
    /**
     * 获取与定制物料绑定的门店信息,当选择                      
     * 所有的渠道均属于全体门店，所有的经销商均属于全体門店
     * 1)渠道为空，经销商为空，则全体门店都要包含
     * 2)渠道不为空，经销商为空，则包含此渠道的所有门店都要包含
     * 3)渠道为空，经销商不为空，则包含此经销商的所有门店都要包含
     * 4)渠道不为空，经销商不为空，则包含此渠道下的包含经销商的门店都要包含
     * @param channelIds
     * @param franchiserIds
     * @return 门店列表
     */
    public ArrayList<FormShop> getShopInfo(String channelIds, String franchiserIds) {
        // Starts from every shop in ShopDB and narrows the list. When both lists are empty, the
        // full list is returned unfiltered. Otherwise the channel filter runs first, and when
        // franchiser ids are also given, its result becomes the input of the franchiser filter.
        FormShop shop = null;
        ArrayList<FormShop> list = new ArrayList<FormShop>();
        ArrayList<FormShop> tempList = ShopDB.getInstance().getAllShopInfo();
        if (tempList == null || tempList.size() <= 0) {
            return list;
        }//if
        boolean checkChannel = true;
        boolean checkFranshier = true;
        if (TextUtils.isEmpty(channelIds)) {
            checkChannel = false;
        }else {
            checkChannel = true;
        }//if-else.
        if (TextUtils.isEmpty(franchiserIds)) {
            checkFranshier = false;
        } else {
            checkFranshier = true;
        }//if-else.
        if (!checkChannel && !checkFranshier) {
            list = tempList;
        } else {
            if (checkChannel) {
                int size = tempList.size();
                for (int i=0; i<size; i++) {
                    shop = tempList.get(i);
                    int channelId = shop.getChannelId();
                    // Uses the same non-digit split as isMaterialCaseFixedCurrentShop, so "3,7"
                    // keeps shops on channel 3 or channel 7.
                    if (containsId(channelIds.split("[^0-9]+"), String.valueOf(channelId))) {
                        list.add(shop);
                    }//if
                }//for
                // A case with only a channel list returns here. Otherwise the filtered shops
                // replace tempList, and list starts empty again for the franchiser pass.
                if(!checkFranshier) {
                    return list;
                }//if
                tempList.clear();
                tempList = list;
                list = new ArrayList<FormShop>();
            }//if

            if (checkFranshier) {//经销商不为空
                int size = tempList.size();
                for (int i=0; i<size; i++) {
                    shop = tempList.get(i);
                    JSONArray jsonArr = null;
                    // The shop's franchiser field must parse as a JSON array. If it doesn't, the
                    // exception is printed and the shop is left out.
                    try {
                        jsonArr = new JSONArray(shop.getFranchiser());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonArr != null && jsonArr.length() > 0) {
                        for (int j =0; j<jsonArr.length(); j++) {
                            try {
                                String franshierId = jsonArr.getString(j);
                                // The case's ids are split on ';' and compared after trimming. The
                                // break stops a shop from being added once for each id that
                                // matches.
                                if(containsId(franchiserIds.split(";"), franshierId)) {                                
                                    list.add(shop);
                                    break;
                                }//if
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }//for
                    }//if
                }//for
            }//if
        }//if-else.
        return list;
    }//getShopInfo.
    
    /**
     * 根据门店找到可以适用的定制物料
     * @param shopId 门店ID
     * @return 可以适用的定制物料的数量
     */
    public int getFixedMaterialCaseList(List<FormDefinedMaterialCase> list, int shopId) {
        // Appends matches to the caller's list instead of replacing it. The returned count is
        // list.size(), so it includes any entries the list already held.
        FormDefinedMaterialCase form = null;
        ArrayList<FormDefinedMaterialCase> cases = getAllMaterialCase();
        if (cases.size() == 0) {
            return 0;
        }//if
        
        for(int i=0; i<cases.size(); i++) {
            form = cases.get(i);
            String channelIds = form.getChannelIds();
            String franchiserIds = form.getFranchiserIds();
            // isValid is checked first, so the ShopDB lookups run only for cases whose end date
            // has not been reached.
            if (isValid(form.getDefined()) && isMaterialCaseFixedCurrentShop(shopId, channelIds, franchiserIds)) {//有效定制物料与当前门店绑定
                list.add(form);
            }//if
        }//for
        
        return list.size();
    }//getFixedMaterialCaseList
    
    /**
     * 查找数据库中所有的定制物料
     */
    public ArrayList<FormDefinedMaterialCase> getAllMaterialCase(){
        ArrayList<FormDefinedMaterialCase> list = new ArrayList<FormDefinedMaterialCase>();
        // Distinct query over all columns. Because _ID is among the columns, no rows collapse, and
        // each row becomes one form. An empty table gives an empty list, never null.
        Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_DEFINEDMATERIALCASE, null, null, null, null, null, null, null);
        if(cur == null || cur.getCount() <= 0) {
            if(cur != null) {
                cur.close();
            }//if
            return list;
        }//if
        for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {            
            FormDefinedMaterialCase form = new FormDefinedMaterialCase();
            setForm(cur, form);
            list.add(form);
        }//for
        if(cur != null) {
            cur.close();
        }//if
        return list;
    }//getAllMaterialCase
    
    /**
     * @param defined 
     * @return true 有效的定制物料，否则无效
     */
    private boolean isValid(String defined) {
        // Returns false for empty text, for malformed JSON, and for an element that is not a JSON
        // object, because each of these exits before isValid is set.
        boolean isValid = false;
        if (TextUtils.isEmpty(defined)) {            
            return isValid;
        }//if
        try {
            JSONArray totalArr = new JSONArray(defined);
            int size = totalArr.length();
            String endDate = "";
            for(int i=0; i<size; i++) {
                JSONObject formobj = totalArr.getJSONObject(i);
                // Takes the value of the first element whose markId is "endDate", for example
                // {"markId":"endDate","value":...}, and ignores any later ones.
                if (formobj.optString("markId").equals("endDate")) {
                    endDate = formobj.optString("value");
                    break;
                }
            }
            // The case is valid when today's date from GpsUtils.getDate comes before the end date,
            // as judged by GpsUtils.isStartDateBeforeEndDate.
            String beginDate = GpsUtils.getDate();
            if(GpsUtils.isStartDateBeforeEndDate(beginDate, endDate)) {
                isValid = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isValid;
    }
    
    /**
     * Loads the table the same way as getAllMaterialCase but keeps only the cases that pass
     * isValid. No shop matching is done.
     */
    public ArrayList<FormDefinedMaterialCase> getValidMaterialCase(){
        ArrayList<FormDefinedMaterialCase> list = new ArrayList<FormDefinedMaterialCase>();
        Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_DEFINEDMATERIALCASE, null, null, null, null, null, null, null);
        if(cur == null || cur.getCount() <= 0) {
            if(cur != null) {
                cur.close();
            }//if
            return list;
        }//if
        for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {            
            FormDefinedMaterialCase form = new FormDefinedMaterialCase();
            setForm(cur, form);
            if (isValid(form.getDefined())) {
                list.add(form);
            }//if
        }//for
        if(cur != null) {
            cur.close();
        }//if
        return list;
    }//getValidMaterialCase
    
  //获取定制物料信息
    public FormDefinedMaterialCase getMaterialCase(int caseid){
        // When no row has this caseid, an empty new form is returned rather than null. Only the
        // first matching row is read.
        FormDefinedMaterialCase form = new FormDefinedMaterialCase();
        Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_DEFINEDMATERIALCASE, null,
                AckDefinedMaterialCaseColumns.TABLE_ID+"=?",
                new String[] { Integer.toString(caseid) }, null, null, null, null);
        if(cur == null || cur.getCount() <= 0) {
            if(cur != null) {
                cur.close();
            }//if
            return form;
        }//if
        cur.moveToFirst();
        setForm(cur, form);
        if(cur != null) {
            cur.close();
        }//if
        return form;
    }//getMaterialCase
    
    /**
     * Records one put for the case: put_point rises by one, and only when putMode is 1 does
     * levelpoint fall by one, never below zero. For example, levelpoint 3 and put_point 5 with
     * putMode 1 become 2 and 6; a levelpoint of 0 stays 0. Nothing is written when no row has this
     * id.
     */
    public void setMaterialCaseLevelPoint(int caseid) {
        Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_DEFINEDMATERIALCASE, null,
                AckDefinedMaterialCaseColumns.TABLE_ID+"=?",
                new String[] { Integer.toString(caseid) }, null, null, null, null);
        FormDefinedMaterialCase item = null;
        int leavePoint = 0;
        int putPoint = 0;
        if(cur == null || cur.getCount() <= 0) {
        } else {
            item = new FormDefinedMaterialCase();
            cur.moveToFirst();
            setForm(cur, item);
        }
        // The cursor is closed before the update runs, and the values to write are taken from the
        // already-filled item.
        if(cur != null) {
            cur.close();
        }//if
        if (item != null){
            leavePoint = item.getLeavePoint();
            putPoint = item.getPutPoint();
            
            putPoint = putPoint + 1;
            if (item.getPutMode() == 1) {
                if (leavePoint > 0){
                    leavePoint = leavePoint - 1;
                } else {
                    leavePoint = 0;
                }
            }
            ContentValues cv = new ContentValues();
            cv.put(AckDefinedMaterialCaseColumns.TABLE_LEVELPOINT, leavePoint);
            cv.put(AckDefinedMaterialCaseColumns.TABLE_PUT_POINT, putPoint);
            // Writes only the two counters, to rows whose "id" column equals caseid, through
            // DBUtils.
            DBUtils.getInstance().updateTable(TABLE_BASIC_DEFINEDMATERIALCASE, cv, AckDefinedMaterialCaseColumns.TABLE_ID, caseid);
        }
    }//setMaterialCaseLevelPoint
    
    /**
     * Trims both sides before comparing. A null array, or a null or blank id, returns false, and
     * null entries are skipped. Empty pieces left by the channel split never equal a non-blank id.
     */
    private static boolean containsId(String[] ids, String id) {
        if (ids == null || id == null || TextUtils.isEmpty(id.trim())) {
            return false;
        }
        for (String s : ids) {
            if (s != null && s.trim().equals(id.trim())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Parses franshier as a JSON array of ids and compares each trimmed entry with the trimmed id.
     * A blank id or an array that fails to parse gives false.
     */
    private static boolean isInFranchiserList(String franshier, String id) {
        if (id == null || TextUtils.isEmpty(id.trim())) {
            return false;
        }
        try {
            JSONArray arr = new JSONArray(franshier);
            for (int j = 0; j < arr.length(); j++) {
                if (arr.getString(j).trim().equals(id.trim())) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Copies every column of the cursor's current row into the form, so the caller must position
     * the cursor first. A null cursor or form leaves everything unchanged.
     */
    private void setForm(Cursor cur, FormDefinedMaterialCase form){
        if (cur != null && form != null) {
            form.setCaseId(cur.getInt(cur.getColumnIndex(AckDefinedMaterialCaseColumns.TABLE_ID)));
            form.setChannelIds(cur.getString(cur.getColumnIndex(AckDefinedMaterialCaseColumns.TABLE_CHANNELIDS)));
            form.setFranchiserIds(cur.getString(cur.getColumnIndex(AckDefinedMaterialCaseColumns.TABLE_FRANCHISERIDS)));
            form.setTotalPoint(cur.getInt(cur.getColumnIndex(AckDefinedMaterialCaseColumns.TABLE_TOTALPOINT)));
            form.setLeavePoint(cur.getInt(cur.getColumnIndex(AckDefinedMaterialCaseColumns.TABLE_LEVELPOINT)));
            form.setDefined(cur.getString(cur.getColumnIndex(AckDefinedMaterialCaseColumns.TABLE_DEFINED)));
            form.setFlag(cur.getInt(cur.getColumnIndex(AckDefinedMaterialCaseColumns.TABLE_FLAG)));
            form.setPutMode(cur.getInt(cur.getColumnIndex(AckDefinedMaterialCaseColumns.TABLE_PUT_MODE)));
            form.setApproveMode(cur.getInt(cur.getColumnIndex(AckDefinedMaterialCaseColumns.TABLE_APPROVE_MODE)));
            form.setPutPoint(cur.getInt(cur.getColumnIndex(AckDefinedMaterialCaseColumns.TABLE_PUT_POINT)));
        }
    }
}
