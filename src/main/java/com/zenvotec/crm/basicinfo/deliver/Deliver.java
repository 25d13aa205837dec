/*
 * Keeps dealer rows in the local table table_dn_querydeliverack in step with a JSON array, and
 * reads them back as DeliverForm objects. parserDeliver checks each element by deliverid and then
 * deletes, updates or inserts that row. The two query methods pass each selected row to setForm,
 * which copies the same eleven columns the parser writes. A column renamed in the parser must also
 * be renamed in setForm, because setForm looks up every column by name.
 */
package com.zenvotec.crm.basicinfo.deliver;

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
 * 经销商基本信息
 */
public class Deliver {

    /**
     * Elements are applied in array order, so the later of two elements with the same DeliverID
     * wins; for example, an upsert for ID 7 followed by a Flag 3 element for ID 7 leaves no row.
     * If an element is not an object, getJSONObject throws JSONException after the earlier
     * elements have already been written.
     */
    public static void parserDeliver(SQLiteDatabase db, JSONArray formArr)
            throws JSONException {
        // One ContentValues serves every element; each non-delete pass puts all eleven keys again,
        // so no value from the previous element reaches the next write.
        ContentValues cv = new ContentValues();
        int deliverID = 0;  //经销商ID
        String deliverName = null;  //经销商名称
        String linkMan = null;  //联系人
        int ChannelID = 0;  //群组ID
        int areaID = 0; //地区ID
        String ShortName = null;    //经销商简码
        String addr = null; //经销商地址
        int FranchiserID = 0;   //加盟商ID
        String linkMobile = null;   //联系方式
        int type = 0;   //经销商类型
        String commodityIds = null;   //品项IDS

        String whereClause = "deliverid = ?";
        int flag = 0;
        String[] whereArgs = null;
        boolean isExist = false;
        for (int i = 0; i < formArr.length(); i++) {
            JSONObject obj = formArr.getJSONObject(i);
            // optInt and optString return defaults instead of throwing, so a missing DeliverID
            // reads as 0 and is matched and stored as deliverid 0.
            deliverID = obj.optInt("DeliverID");
            deliverName = obj.optString("DeliverName");
            linkMan = obj.optString("LinkMan");
            ChannelID = obj.optInt("ChannelID");
            areaID = obj.optInt("AreaID");
            ShortName = obj.optString("ShortName");
            addr  = obj.optString("Addr");
            FranchiserID = obj.optInt("FranchiserID");
            linkMobile = obj.optString("LinkMobile");
            type = obj.optInt("Type");
            commodityIds = obj.optString("StrCommodityID");
            flag = obj.optInt("Flag");
            whereArgs = new String[] {
                    String.valueOf(deliverID)
            };
            // The where clause and arguments from this check are reused for the delete or update
            // below, so all three steps act on the same deliverid.
            isExist = BaseInfoReferUtil.isExistByCondition(db,
                    "table_dn_querydeliverack", whereClause,
                    whereArgs);

            // Flag 3 marks a deleted record
            if (flag == 3) {
                // A deletion for a deliverid that is not stored locally changes nothing and
                // inserts nothing.
                if (isExist) {
                    Database.delete(db,
                            "table_dn_querydeliverack",
                            whereClause, whereArgs);
                }
            }else {
                cv.put("addr", addr);
                cv.put("areaID", areaID);
                cv.put("channelid", ChannelID);
                cv.put("commodityids",commodityIds);
                cv.put("deliverid", deliverID);
                cv.put("delivername", deliverName);
                cv.put("franshierid", FranchiserID);
                cv.put("linkman", linkMan);
                cv.put("linkmobile",linkMobile);
                cv.put("shortname",ShortName);
                cv.put("type", type);
               
                // Any Flag other than 3, including 0 when the key is absent, overwrites the
                // existing deliverid row or adds a new one.
                if (isExist) {
                    Database.update(db, "table_dn_querydeliverack", cv,
                            whereClause, whereArgs);
                }else {
                    Database.insert(db, "table_dn_querydeliverack", cv);
                }

            }
        }

    }
    /**
     * 根据经销商ID去查询经销商信息
     * @param db
     * @param deliverID
     * @return DeliverForm
     */
	public static DeliverForm getDeliverInfoByDeliverID(SQLiteDatabase db, int deliverID) {
		// Returns null when no row matches; if several rows share the deliverid, only the first is
		// mapped.
		Cursor cursor = null;
        DeliverForm deliverForm = null;
        String[] coloumns = null;
        String selection = "deliverid = ?";
        String[] selectionArgs = {String.valueOf(deliverID)};
        
        cursor = Database.query(db, true, "table_dn_querydeliverack", coloumns,
                selection, selectionArgs, null, null, null, null);
        // A new cursor sits before its first row, so moveToFirst is needed; the count check keeps
        // setForm from reading an empty result.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            deliverForm = new DeliverForm();
            setForm(cursor, deliverForm);
        }
        if (cursor != null) {
            cursor.close();
        }
        return deliverForm;
    }
	
	/**
	 * 查询所有的经销商的信息
	 * @param db
	 * @return ArrayList<DeliverForm>
	 */
	public static ArrayList<DeliverForm> getAllDeliverInfo(SQLiteDatabase db) {
		Cursor cursor = null;
        ArrayList<DeliverForm> deliverForms = new ArrayList<DeliverForm>();
        
        cursor = Database.query(db, true, "table_dn_querydeliverack", null,
        		null, null, null, null, null, null);
        // The do-while maps the current row before advancing, so the first row is not skipped; an
        // empty table yields an empty list rather than null.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            do {
            	DeliverForm deliverForm = new DeliverForm();
            	setForm(cursor, deliverForm);
                deliverForms.add(deliverForm);
            } while ((cursor.moveToNext()));
        }
        if (cursor != null) {
            cursor.close();
        }
        return deliverForms;
    }
	
	/**
	 * Does nothing if either argument is null; otherwise it reads only the cursor's current row,
	 * so the caller must position the cursor first.
	 */
	private static void setForm(Cursor cursor, DeliverForm deliverForm) {
        if ((cursor != null) && (deliverForm != null)) {
        	deliverForm.setAddr(cursor.getString(cursor.getColumnIndex("addr")));
        	deliverForm.setAreaID(cursor.getInt(cursor.getColumnIndex("areaID")));
        	deliverForm.setChannelId(cursor.getInt(cursor.getColumnIndex("channelid")));
        	deliverForm.setCommodityIds(cursor.getString(cursor.getColumnIndex("commodityids")));
        	deliverForm.setDeliverID(cursor.getInt(cursor.getColumnIndex("deliverid")));
        	deliverForm.setDeliverName(cursor.getString(cursor.getColumnIndex("delivername")));
        	deliverForm.setFranshierId(cursor.getInt(cursor.getColumnIndex("franshierid")));
        	deliverForm.setLinkMan(cursor.getString(cursor.getColumnIndex("linkman")));
        	deliverForm.setLinkMobile(cursor.getString(cursor.getColumnIndex("linkmobile")));
        	deliverForm.setShortname(cursor.getString(cursor.getColumnIndex("shortname")));
        	deliverForm.setType(cursor.getInt(cursor.getColumnIndex("type")));
        	
        }
    }
}
