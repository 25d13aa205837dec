/*
 * Saves and reads display registrations in the FormDisplayRegister table, where each registration
 * is identified by a shop id and policy id pair. saveDisplayRegister copies a WorkDisplayRegister
 * into a row and either updates the matching pair or inserts a new row. The two readers return
 * FormDisplayRegister objects filled by the shared setForm. All database access goes through the
 * DBUtils singleton.
 */
package com.zenvotec.crm.basicinfo.display;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.visit.display.WorkDisplayRegister;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

public class FormDisplayRegisterDB {
    public static final String TABLE_BASIC_DISPLAYREGISTER = "FormDisplayRegister";
    private static FormDisplayRegisterDB mInstance;

    private FormDisplayRegisterDB() {
    }

    public static FormDisplayRegisterDB getInstance() {
        if (null == mInstance) {
            mInstance = new FormDisplayRegisterDB();
        }
        return mInstance;
    }

    public void clearInstance() {
        if (null != mInstance) {
            mInstance = null;
        }
    }

    /**
     * Saving shop 8 with policy 3 twice makes the second call update the first row. This method
     * therefore keeps at most one row per pair.
     */
    public void saveDisplayRegister(WorkDisplayRegister form) {
        ContentValues cv = new ContentValues();
        // visitid is written here, but setForm never reads it back, so the readers do not return
        // it.
        cv.put(DisplayRegisterColumns.TABLE_VISITID, form.getVisitId());
        cv.put(DisplayRegisterColumns.TABLE_BEGIN, form.getBegin());
        cv.put(DisplayRegisterColumns.TABLE_END, form.getEnd());
        cv.put(DisplayRegisterColumns.TABLE_GIFTTYPE, form.getGiftType());
        // money is read back with getString in setForm.
        cv.put(DisplayRegisterColumns.TABLE_MONEY, form.getMoney());
        cv.put(DisplayRegisterColumns.TABLE_POLICYID, form.getPolicyId());
        cv.put(DisplayRegisterColumns.TABLE_REGISTERID, form.getRegisterId());
        cv.put(DisplayRegisterColumns.TABLE_SHOPID, form.getShopId());
        cv.put(DisplayRegisterColumns.TABLE_STATE, form.getState());
        cv.put(DisplayRegisterColumns.TABLE_STRAWARD, form.getStrAward());
        // Every save sets flag to 4, replacing any earlier value.
        cv.put(DisplayRegisterColumns.TABLE_FLAG, 4);

        if (DBUtils.getInstance().isExistby2Id(TABLE_BASIC_DISPLAYREGISTER,
                DisplayRegisterColumns.TABLE_SHOPID, form.getShopId(),
                DisplayRegisterColumns.TABLE_POLICYID, form.getPolicyId())) {

            DBUtils.getInstance().updateTable(TABLE_BASIC_DISPLAYREGISTER, cv,
                    DisplayRegisterColumns.TABLE_SHOPID, form.getShopId(),
                    DisplayRegisterColumns.TABLE_POLICYID, form.getPolicyId());
        } else {
            DBUtils.getInstance().AddData(cv, TABLE_BASIC_DISPLAYREGISTER);
        }

    }

    /**
     * Returns the first row that matches both ids, or null when none does.
     */
    public FormDisplayRegister getDisplayRegisteFormBy2ID(int shopID, int displayID) {
        FormDisplayRegister form = null;

        String selection = DisplayRegisterColumns.TABLE_POLICYID + " = ?"
                + " and " + DisplayRegisterColumns.TABLE_SHOPID + " = ?";
        // The arguments follow the order of the placeholders: the policy id comes first, then the
        // shop id.
        String[] selectionArgs = {String.valueOf(displayID), String.valueOf(shopID)};

        Cursor cur =
                DBUtils.getInstance().query(true, TABLE_BASIC_DISPLAYREGISTER, null, selection,
                        selectionArgs, null, null, null, null);

        if (null != cur && cur.getCount() > 0) {
            cur.moveToFirst();

            form = new FormDisplayRegister();
            setForm(cur, form);
        }


        if (null != cur) {
            cur.close();
        }

        return form;
    }

    /**
     * Lists every registration for the shop. It returns an empty list when there are none, and
     * passing null columns reads all columns.
     */
    public ArrayList<FormDisplayRegister> getDisplayRegisteFormByID(int shopID) {
        ArrayList<FormDisplayRegister> formList = new ArrayList<FormDisplayRegister>();


        String[] columns = null;

        String selection = DisplayRegisterColumns.TABLE_SHOPID + " = ?";
        String[] selectionArgs = {String.valueOf(shopID)};

        Cursor cur =
                DBUtils.getInstance().query(true, TABLE_BASIC_DISPLAYREGISTER, columns, selection,
                        selectionArgs, null, null, null, null);

        if (null != cur && cur.getCount() > 0) {
            cur.moveToFirst();

            do {
                FormDisplayRegister form = new FormDisplayRegister();
                setForm(cur, form);
                formList.add(form);
            } while (cur.moveToNext());
        }


        if (null != cur) {
            cur.close();
        }

        return formList;
    }


    /**
     * The cursor must already sit on a row. state, gifttype, policyid, registerid, shopid and flag
     * are read as integers.
     */
    private void setForm(Cursor cur, FormDisplayRegister form) {
        if (null != cur && null != form) {
            form.setBegin(cur.getString(cur.getColumnIndex(DisplayRegisterColumns.TABLE_BEGIN)));
            form.setEnd(cur.getString(cur.getColumnIndex(DisplayRegisterColumns.TABLE_END)));
            form.setFlag(cur.getInt(cur.getColumnIndex(DisplayRegisterColumns.TABLE_FLAG)));
            form.setGiftType(cur
                    .getInt(cur.getColumnIndex(DisplayRegisterColumns.TABLE_GIFTTYPE)));
            form.setMoney(cur.getString(cur.getColumnIndex(DisplayRegisterColumns.TABLE_MONEY)));
            form.setPolicyId(cur.getInt(cur.getColumnIndex(DisplayRegisterColumns.TABLE_POLICYID)));
            form.setRegisterId(cur.getInt(cur
                    .getColumnIndex(DisplayRegisterColumns.TABLE_REGISTERID)));
            form.setShopId(cur.getInt(cur.getColumnIndex(DisplayRegisterColumns.TABLE_SHOPID)));
            form.setState(cur.getInt(cur.getColumnIndex(DisplayRegisterColumns.TABLE_STATE)));
            form.setStrAward(cur.getString(cur
                    .getColumnIndex(DisplayRegisterColumns.TABLE_STRAWARD)));
        }
    }

    public interface DisplayRegisterColumns extends BaseColumns {
        String TABLE_BEGIN = "begin";
        String TABLE_END = "end";
        String TABLE_FLAG = "flag";
        String TABLE_GIFTTYPE = "gifttype";
        String TABLE_MONEY = "money";
        String TABLE_POLICYID = "policyid";
        String TABLE_REGISTERID = "registerid";
        String TABLE_SHOPID = "shopid";
        String TABLE_STATE = "state";
        String TABLE_STRAWARD = "straward";

        /**
         * Filled only by saveDisplayRegister, and never read back by setForm.
         */
        String TABLE_VISITID = "visitid";
    }

}
