/*
 * Keeps display-policy rows in the local table table_dn_querypolicydisplayack in step with a JSON
 * array, and reads them back as DisplayPolicyForm objects. parserDisplayPolicy applies each
 * element as a delete, update or insert keyed by displayid. getDispayPolicyInfoByID and
 * getAllDisplayPolicyInfo query the table and pass each row to setForm, which copies the nineteen
 * columns the parser writes. Both sides look columns up by name, so a column renamed in one place
 * must be renamed in the other.
 */
package com.zenvotec.crm.basicinfo.display;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 陈列政策
 */
public class DisplayPolicy {

    /**
     * Elements are applied in order, so with duplicate DisplayIDs the last element decides the
     * stored row. Times, ID lists and remarks are stored as the strings received; nothing here
     * parses or checks them. A non-object element makes getJSONObject throw JSONException after
     * the earlier elements have been written.
     */
    public static void parserDisplayPolicy(SQLiteDatabase db, JSONArray formArr)
            throws JSONException {
        // The ContentValues is shared across iterations; every non-delete pass puts all nineteen
        // keys, so no field from the previous element carries into the next write.
        ContentValues cv = new ContentValues();
        String Title = null;    //主题
        int DisplayID = 0;  //陈列政策ID
        String Demand = null;   //要求
        String StrChannel = null;   //渠道ID IDS
        String StrFranchiser = null;    //加盟商ID IDS
        String EndTime = null;  //结束时间
        String BeginTime = null;    //开始时间
        String StrCommodity = null; //商品ID IDS
        String StrAward = null; //奖品ID IDS
        int GiftType = 0;   //奖品方式
        int DisplayDays = 0;    //陈列天数
        String Remark = null;   //备注说明
        int Money = 0;  //金额
        int PayFlag = 0;    //费用结算标识
        int TotalShops = 0; //供货渠道总数
        int LeavingShop = 0;    //留店数
        int IssueType = 0;   //实施方式
        String PhotoIDs = null; //照片ID列表
        
        int flag = 0;
        String whereClause = "displayid = ?";
        String[] whereArgs = null; 
        boolean isExist = false;
        int displayType = 0;    //陈列类型

        for (int i = 0; i < formArr.length(); i++) {
            JSONObject obj = formArr.getJSONObject(i);
            Title = obj.optString("Title");
            // optInt gives 0 for a missing or non-numeric value, so such an element is keyed as
            // displayid 0.
            DisplayID = obj.optInt("DisplayID");
            Demand = obj.optString("Demand");
            StrChannel = obj.optString("StrChannel");
            StrFranchiser = obj.optString("StrFranchiser");
            EndTime = obj.optString("EndTime");
            BeginTime = obj.optString("BeginTime");
            StrCommodity = obj.optString("StrCommodity");
            StrAward = obj.optString("StrAward");
            GiftType = obj.optInt("GiftType");
            DisplayDays  = obj.optInt("DisplayDays");
            Remark = obj.optString("Remark");
            // Money is read with optInt, so a fractional amount such as 12.5 is stored as 12.
            Money = obj.optInt("Money");
            PayFlag = obj.optInt("PayFlag");
            TotalShops = obj.optInt("TotalShops");
            LeavingShop = obj.optInt("LeavingShop");
            IssueType  = obj.optInt("IssueType");
            PhotoIDs = obj.optString("PhotoIDs");
            // A missing Flag reads as 0 and takes the insert-or-update path below.
            flag = obj.optInt("Flag");
            displayType = obj.optInt("DisplayType");
            whereArgs = new String[] {
                    String.valueOf(DisplayID)
            };
            // This check decides the branch, and its where clause and arguments are reused for the
            // delete or update, so all of them target the same displayid.
            isExist = BaseInfoReferUtil.isExistByCondition(db,
                    "table_dn_querypolicydisplayack", whereClause,
                    whereArgs);

            // Flag 3 marks a deleted record
            if (flag == 3) {
                // Only an existing row is removed; a deletion for an unknown displayid changes
                // nothing and inserts nothing.
                if (isExist) {
                    Database.delete(db,
                            "table_dn_querypolicydisplayack",
                            whereClause, whereArgs);
                }
               
            }else {
                cv.put("begintime", BeginTime);
                cv.put("demand",Demand);
                cv.put("displaydays",DisplayDays);
                cv.put("displayid",DisplayID);
                cv.put("endtime",EndTime);
                cv.put("gifttype",GiftType);
                cv.put("issuetype", IssueType);
                cv.put("leavingshop",LeavingShop);
                cv.put("money",Money);
                cv.put("payflag",PayFlag);
                cv.put("photoids",PhotoIDs);
                cv.put("remark",Remark);
                cv.put("straward",StrAward);
                cv.put("strchannel",StrChannel);
                cv.put("strcommodity",StrCommodity);
                cv.put("strfranchiser",StrFranchiser);
                cv.put("title",Title);
                cv.put("totalshops",TotalShops);
                cv.put("displaytype", displayType);
                // Example: an element with DisplayID 12 and Flag 1 overwrites the row whose
                // displayid is 12 if one exists; otherwise it inserts a new row with all nineteen
                // columns.
                if (isExist) {
                    Database.update(db, "table_dn_querypolicydisplayack", cv,
                            whereClause, whereArgs);
                }else {
                    Database.insert(db, "table_dn_querypolicydisplayack", cv);
                }

            }
        }
    }
    /**
     * 根据陈列政策ID查询陈列政策
     * @param db
     * @param DisplayID
     * @return DisplayPolicyForm
     */
    public static DisplayPolicyForm getDispayPolicyInfoByID(SQLiteDatabase db,
            int DisplayID) {
        // Returns null when no row has this displayid; if several do, only the first is mapped.
        Cursor cursor = null;
        DisplayPolicyForm displayPolicyForm = null;
        String[] coloumns = null;
        String selection = "displayid = ?";
        String[] selectionArgs = {String.valueOf(DisplayID)};
        
        cursor = Database.query(db, true, "table_dn_querypolicydisplayack", coloumns,
                selection, selectionArgs, null, null, null, null);
        // A new cursor sits before its first row, so moveToFirst is needed; the null and count
        // checks keep setForm from reading an empty result.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            displayPolicyForm = new DisplayPolicyForm();
            setForm(cursor, displayPolicyForm);
        }
        // The cursor is closed on both the found and not-found paths before the result is
        // returned.
        if (cursor != null) {
            cursor.close();
        }
        return displayPolicyForm;
    }
    
    /**
     * 查询所有的陈列政策
     * @param db
     * @return ArrayList<DisplayPolicyForm>
     */
    public static ArrayList<DisplayPolicyForm> getAllDisplayPolicyInfo(SQLiteDatabase db) {
        Cursor cursor = null;
        ArrayList<DisplayPolicyForm> displayPolicyForms = new ArrayList<DisplayPolicyForm>();
        
        cursor = Database.query(db, true, "table_dn_querypolicydisplayack", null,
                null, null, null, null, null, null);
        // The do-while maps the current row before moving on, so the first row is kept; an empty
        // table yields an empty list, not null.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            do {
                DisplayPolicyForm displayPolicyForm = new DisplayPolicyForm();
                setForm(cursor, displayPolicyForm);
                displayPolicyForms.add(displayPolicyForm);
            } while ((cursor.moveToNext()));
        }
        if (cursor != null) {
            cursor.close();
        }
        return displayPolicyForms;
    }
    
    /**
     * Leaves the form unchanged if either argument is null; otherwise it reads only the cursor's
     * current row, by column name, so the caller must position the cursor first.
     */
    private static void setForm(Cursor cursor, DisplayPolicyForm displayPolicyForm) {
        if ((cursor != null) && (displayPolicyForm != null)) {
            displayPolicyForm.setBeginTime(cursor.getString(cursor.getColumnIndex("begintime")));
            displayPolicyForm.setDemand(cursor.getString(cursor.getColumnIndex("demand")));
            displayPolicyForm.setDisplayDays(cursor.getInt(cursor.getColumnIndex("displaydays")));
            displayPolicyForm.setDisplayID(cursor.getInt(cursor.getColumnIndex("displayid")));
            displayPolicyForm.setEndTime(cursor.getString(cursor.getColumnIndex("endtime")));
            displayPolicyForm.setGiftType(cursor.getInt(cursor.getColumnIndex("gifttype")));
            displayPolicyForm.setIssueType(cursor.getInt(cursor.getColumnIndex("issuetype")));
            displayPolicyForm.setLeavingShop(cursor.getInt(cursor.getColumnIndex("leavingshop")));
            displayPolicyForm.setMoney(cursor.getInt(cursor.getColumnIndex("money")));
            displayPolicyForm.setPayFlag(cursor.getInt(cursor.getColumnIndex("payflag")));
            displayPolicyForm.setPhotoIDs(cursor.getString(cursor.getColumnIndex("photoids")));
            displayPolicyForm.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
            displayPolicyForm.setStrAward(cursor.getString(cursor.getColumnIndex("straward")));
            displayPolicyForm.setStrChannel(cursor.getString(cursor.getColumnIndex("strchannel")));
            displayPolicyForm.setStrCommodity(cursor.getString(cursor.getColumnIndex("strcommodity")));
            displayPolicyForm.setStrFranchiser(cursor.getString(cursor.getColumnIndex("strfranchiser")));
            displayPolicyForm.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            displayPolicyForm.setTotalShops(cursor.getInt(cursor.getColumnIndex("totalshops")));
            displayPolicyForm.setDisplayType(cursor.getInt(cursor.getColumnIndex("displaytype")));
        }
    }
}
