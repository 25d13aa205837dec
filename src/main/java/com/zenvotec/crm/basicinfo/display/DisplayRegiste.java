/*
 * Keeps shop display registrations in the local table table_dn_querydisplayregisteack in step with
 * a JSON array, and reads them back as DisplayRegisteForm objects. A row is identified by the pair
 * DisplayID and ShopID, so parserDisplayRegister deletes, updates or inserts by that pair. Three
 * queries select by the pair, by ShopID alone, or by ShopID together with displaytype. Each query
 * passes its rows to setForm, which maps columns by name into a form.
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
 * 陈列登记
 */
public class DisplayRegiste {
    /**
     * One DisplayID can belong to many shops, and only an identical pair is overwritten. For
     * example, elements (DisplayID 5, ShopID 9) and then (5, 10) create two rows, while a later
     * (5, 9) replaces the first. A non-object element makes getJSONObject throw JSONException
     * after the earlier elements have been written.
     */
    public static void parserDisplayRegister(SQLiteDatabase db, JSONArray formArr)
            throws JSONException {
        // One ContentValues is reused; every non-delete pass puts all fourteen keys again, so no
        // value from the previous element carries over.
        ContentValues cv = new ContentValues();
        int RID = 0;    //登记ID
        int DisplayID = 0;  //陈列政策ID
        String Pos = null;  //陈列位置
        int ShopID = 0; //终端ID
        int GiftType = 0;   //奖品方式
        int State = 0;  //状态
        String Mode = null; //陈列模式
        String EndTime = null;  //结束时间
        String BeginTime = null;    //开始时间
        String StrAward = null; //奖品ID IDS
        String StrMoney = null; //登记金额IDS
        String Advice = null;   //建议
        int Score = 0;  //进度值
        int flag = 0;
        String whereClause = "DisplayID = ? and ShopID = ?";
        String[] whereArgs = null;
        boolean isExist = false;
        int displayType = 0;    //陈列类型
        for (int i = 0; i < formArr.length(); i++) {
            JSONObject obj = formArr.getJSONObject(i);
            // RID is stored in the rid column but is not part of the match key, so a new RID for
            // an existing pair updates that row rather than adding one.
            RID = obj.optInt("RID");
            DisplayID = obj.optInt("DisplayID");
            Pos = obj.optString("Pos");
            ShopID = obj.optInt("ShopID");
            GiftType  = obj.optInt("GiftType");
            State = obj.optInt("State");
            Mode = obj.optString("Mode");
            EndTime = obj.optString("EndTime");
            BeginTime = obj.optString("BeginTime");
            StrAward = obj.optString("StrAward");
            Score = obj.optInt("Score");
            StrMoney = obj.optString("StrMoney");
            Advice  = obj.optString("Advice");
            displayType = obj.optInt("DisplayType");
            flag = obj.optInt("Flag");
            // The argument order must follow whereClause: DisplayID first, then ShopID. A missing
            // value reads as 0 through optInt and is matched as 0.
            whereArgs = new String[] {
                    String.valueOf(DisplayID),String.valueOf(ShopID)
            };
            // The same clause and arguments are reused for the delete or update below, so the
            // check and the write always act on the same pair.
            isExist = BaseInfoReferUtil.isExistByCondition(db,
                    "table_dn_querydisplayregisteack", whereClause,
                    whereArgs);

            // Flag 3 marks a deleted record
            if (flag == 3) {
                // A deletion for a pair that is not stored changes nothing and inserts nothing.
                if (isExist) {
                    Database.delete(db,
                            "table_dn_querydisplayregisteack",
                            whereClause, whereArgs);
                }
            }else {
                cv.put("begintime", BeginTime);
                cv.put("Advice", Advice);
                cv.put("DisplayID",DisplayID);
                cv.put("endtime",EndTime);
                cv.put("GiftType",GiftType);
                cv.put("Mode",Mode);
                cv.put("Pos",Pos);
                cv.put("rid", RID);
                cv.put("score",Score);
                cv.put("ShopID",ShopID);
                cv.put("State",State);
                cv.put("straward",StrAward);
                cv.put("StrMoney",StrMoney);
                cv.put("displaytype", displayType);
                // Any Flag other than 3, including 0 when the key is absent, overwrites the stored
                // pair or adds a new row.
                if (isExist) {
                    Database.update(db, "table_dn_querydisplayregisteack", cv,
                            whereClause, whereArgs);
                }else {
                    Database.insert(db, "table_dn_querydisplayregisteack", cv);
                }

            }
        }
    }


    /**
     * 根据终端ID和陈列政策ID去查询陈列登记信息
     * @param db
     * @param ShopID
     * @param DisplayID
     * @return DisplayRegisteForm
     */
    public static DisplayRegisteForm getDisplayRegisteFormBy2ID(
			SQLiteDatabase db, int ShopID, int DisplayID) {
        // The parameters arrive as ShopID then DisplayID, but selectionArgs lists DisplayID first
        // to match the placeholders. Returns null when nothing matches, and maps only the first
        // matching row.
        Cursor cursor = null;
        DisplayRegisteForm displayRegisteForm = null;
        String[] coloumns = null;
        String selection = "DisplayID = ? and ShopID = ?";
        String[] selectionArgs = {String.valueOf(DisplayID), String.valueOf(ShopID)};
        
        cursor = Database.query(db, true, "table_dn_querydisplayregisteack", coloumns,
                selection, selectionArgs, null, null, null, null);
        // A new cursor sits before its first row, so moveToFirst is required before setForm reads
        // it.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            displayRegisteForm = new DisplayRegisteForm();
            setForm(cursor, displayRegisteForm);
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }
        return displayRegisteForm;
    }
    /**
     * 根据终端ID查询所有的陈列登记
     * @param db
     * @param ShopID
     * @return ArrayList<DisplayRegisteForm>
     */
    public static ArrayList<DisplayRegisteForm> getDisplayRegisteFormByID(
			SQLiteDatabase db, int ShopID) {
        // Returns every registration for the shop, across all display policies; when none match,
        // the list is empty rather than null.
        Cursor cursor = null;
        ArrayList<DisplayRegisteForm> displayRegisteForms = new ArrayList<DisplayRegisteForm>();
        String[] coloumns = null;
        String selection = "ShopID = ?";
        String[] selectionArgs = {String.valueOf(ShopID)};
        
        cursor = Database.query(db, true, "table_dn_querydisplayregisteack", coloumns,
                selection, selectionArgs, null, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            // The do-while reads the current row before advancing, so the first row is included.
            cursor.moveToFirst();
            do {
            	DisplayRegisteForm displayRegisteForm = new DisplayRegisteForm();
            	setForm(cursor, displayRegisteForm);
            	displayRegisteForms.add(displayRegisteForm);
            } while ((cursor.moveToNext()));
        }
        if (cursor != null) {
            cursor.close();
        }
        return displayRegisteForms;
    }
    /**
     * 根据陈列类型和终端ID去查询陈列登记
     * @param db
     * @param ShopID
     * @param displayType
     * @return ArrayList<DisplayRegisteForm>
     */
    public static ArrayList<DisplayRegisteForm> getDisplayRegisteFormByType(
			SQLiteDatabase db, int ShopID, int displayType) {
        // selectionArgs lists displayType first and then ShopID, matching the order of the
        // placeholders in selection; an empty list is returned when nothing matches.
        Cursor cursor = null;
        ArrayList<DisplayRegisteForm> displayRegisteForms = new ArrayList<DisplayRegisteForm>();
        String[] coloumns = null;
        String selection = "displaytype = ? and ShopID = ?";
        String[] selectionArgs = {String.valueOf(displayType), 
        		String.valueOf(ShopID)};
        
        cursor = Database.query(db, true, "table_dn_querydisplayregisteack", coloumns,
                selection, selectionArgs, null, null, null, null);
        // The same loop pattern as above: position on the first row, map it, then advance until
        // moveToNext returns false.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            do {
            	DisplayRegisteForm displayRegisteForm = new DisplayRegisteForm();
            	setForm(cursor, displayRegisteForm);
            	displayRegisteForms.add(displayRegisteForm);
            } while ((cursor.moveToNext()));
        }
        if (cursor != null) {
            cursor.close();
        }
        return displayRegisteForms;
    }
    
    /**
     * Leaves the form unchanged if either argument is null; otherwise it copies the cursor's
     * current row, with the rid column going to setEnID, so the caller must position the cursor
     * first.
     */
    private static void setForm(Cursor cursor, DisplayRegisteForm displayRegisteForm) {
        if ((cursor != null) && (displayRegisteForm != null)) {
           	displayRegisteForm.setAdvice(cursor.getString(cursor.getColumnIndex("Advice")));
        	displayRegisteForm.setBeginTime(cursor.getString(cursor.getColumnIndex("begintime")));
        	displayRegisteForm.setDisplayID(cursor.getInt(cursor.getColumnIndex("DisplayID")));
        	displayRegisteForm.setEndTime(cursor.getString(cursor.getColumnIndex("endtime")));
        	displayRegisteForm.setEnID(cursor.getInt(cursor.getColumnIndex("rid")));
        	displayRegisteForm.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
        	displayRegisteForm.setGiftType(cursor.getInt(cursor.getColumnIndex("GiftType")));
        	displayRegisteForm.setMode(cursor.getString(cursor.getColumnIndex("Mode")));
        	displayRegisteForm.setPos(cursor.getString(cursor.getColumnIndex("Pos")));
        	displayRegisteForm.setScore(cursor.getInt(cursor.getColumnIndex("score")));
        	displayRegisteForm.setShopID(cursor.getInt(cursor.getColumnIndex("ShopID")));
        	displayRegisteForm.setState(cursor.getInt(cursor.getColumnIndex("State")));
        	displayRegisteForm.setStrAward(cursor.getString(cursor.getColumnIndex("straward")));
        	displayRegisteForm.setStrMoney(cursor.getString(cursor.getColumnIndex("StrMoney")));
        	displayRegisteForm.setVisitTime(cursor.getString(cursor.getColumnIndex("visittime")));
        	displayRegisteForm.setDisplayType(cursor.getInt(cursor.getColumnIndex("displaytype")));
        }
    }
}
