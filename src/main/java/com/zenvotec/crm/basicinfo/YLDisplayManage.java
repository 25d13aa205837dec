/*
 * Reads, updates and prunes display-policy rows in the local SQLite table
 * table_dn_query_yl_display, copying each row's columns to and from FormYLDisplay field by field.
 * checkDisplayState separately consults the visit table visitedshop_msg and the per-display
 * history yl_display_msg to decide which state a display should report. clearDisabledPolicy loads
 * every row through getDisplayItems, then deletes by displayid those that are cancelled, in state
 * 2 or 3, or past their end date.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class YLDisplayManage {

    //根据ID获取活动详细信息
    public static FormYLDisplay getDisplayById(SQLiteDatabase sqlite, int id) {
        // Returns null when no row matches; if several rows share the ID only the first is used.
        FormYLDisplay displayItem = null;
        Cursor cur;
        String selection = "displayid=?";
        String[] selectArgs = { String.valueOf(id) };
        cur = sqlite.query("table_dn_query_yl_display", null, selection, selectArgs, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            displayItem = new FormYLDisplay();
            // The ID comes from the argument, not the row, since the query already matched on it.
            displayItem.setDisplayID(id);
            displayItem.setPolicyID(cur.getInt(cur.getColumnIndex("policyid")));
            displayItem.setShopID(cur.getInt(cur.getColumnIndex("shopid")));
            displayItem.setDisplayDays(cur.getInt(cur.getColumnIndex("day")));
            displayItem.setGiftType(cur.getInt(cur.getColumnIndex("gifttype")));
            displayItem.setState(cur.getInt(cur.getColumnIndex("state")));
            displayItem.setFlag(cur.getInt(cur.getColumnIndex("flag")));
            displayItem.setTitle(cur.getString(cur.getColumnIndex("title")));
            displayItem.setDemand(cur.getString(cur.getColumnIndex("demand")));
            displayItem.setStrCommodity(cur.getString(cur.getColumnIndex("commodity")));
            displayItem.setMoney(cur.getString(cur.getColumnIndex("money")));
            displayItem.setPolicyBeginTime(cur.getString(cur.getColumnIndex("policy_begin")));
            displayItem.setPolicyEndTime(cur.getString(cur.getColumnIndex("policy_end")));
            displayItem.setExecBeginTime(cur.getString(cur.getColumnIndex("exec_begin")));
            displayItem.setExecEndTime(cur.getString(cur.getColumnIndex("exec_end")));
        }
        // Closed on both paths, including when the query returned no rows.
        if (cur != null) {
            cur.close();
        }
        return displayItem;
    }

    //Json解析处理后获取该店全部陈列政策
    public static ArrayList<FormYLDisplay> getDisplayItems(SQLiteDatabase sqlite, int shopid) {
        ArrayList<FormYLDisplay> array = new ArrayList<FormYLDisplay>();
        array.clear();
        Cursor cur;
        // A shopid of 0 selects every row in the table instead of one shop's.
        if (shopid == 0) {
            cur = sqlite.query("table_dn_query_yl_display", null, null, null, null, null, null);
        } else {
            String selection = "shopid=?";
            String[] selectArgs = { String.valueOf(shopid) };
            cur = sqlite.query("table_dn_query_yl_display", null, selection, selectArgs, null, null, null);
        }
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            // The do-while reads the first row unconditionally, which is valid only because
            // getCount was checked to be above zero.
            do {
                FormYLDisplay displayItem = new FormYLDisplay();
                displayItem.setDisplayID(cur.getInt(cur.getColumnIndex("displayid")));
                displayItem.setPolicyID(cur.getInt(cur.getColumnIndex("policyid")));
                displayItem.setShopID(cur.getInt(cur.getColumnIndex("shopid")));
                displayItem.setDisplayDays(cur.getInt(cur.getColumnIndex("day")));
                displayItem.setGiftType(cur.getInt(cur.getColumnIndex("gifttype")));
                displayItem.setState(cur.getInt(cur.getColumnIndex("state")));
                displayItem.setFlag(cur.getInt(cur.getColumnIndex("flag")));
                displayItem.setTitle(cur.getString(cur.getColumnIndex("title")));
                displayItem.setDemand(cur.getString(cur.getColumnIndex("demand")));
                displayItem.setStrCommodity(cur.getString(cur.getColumnIndex("commodity")));
                displayItem.setMoney(cur.getString(cur.getColumnIndex("money")));
                displayItem.setPolicyBeginTime(cur.getString(cur.getColumnIndex("policy_begin")));
                displayItem.setPolicyEndTime(cur.getString(cur.getColumnIndex("policy_end")));
                displayItem.setExecBeginTime(cur.getString(cur.getColumnIndex("exec_begin")));
                displayItem.setExecEndTime(cur.getString(cur.getColumnIndex("exec_end")));
                array.add(displayItem);
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        // Never null: an empty list when nothing matches.
        return array;
    }

    //更新陈列执行情况的表
    public static void modifyDisplayItem(SQLiteDatabase sqlite, FormYLDisplay displayItem) {
        // Every column is rewritten, so fields left unset on displayItem overwrite stored values
        // with zero or null.
        ContentValues cv = new ContentValues();
        int displayID = displayItem.getDisplayID();
        cv.put("displayid", displayID);
        cv.put("policyid", displayItem.getPolicyID());
        cv.put("shopid", displayItem.getShopID());
        cv.put("day", displayItem.getDisplayDays());
        cv.put("gifttype", displayItem.getGiftType());
        cv.put("state", displayItem.getState());
        cv.put("flag", displayItem.getFlag());
        cv.put("title", displayItem.getTitle());
        cv.put("demand", displayItem.getDemand());
        cv.put("commodity", displayItem.getStrCommodity());
        cv.put("money", displayItem.getMoney());
        cv.put("policy_begin", displayItem.getPolicyBeginTime());
        cv.put("policy_end", displayItem.getPolicyEndTime());
        cv.put("exec_begin", displayItem.getExecBeginTime());
        cv.put("exec_end", displayItem.getExecEndTime());

        // Matches by displayid only; if no row has this ID nothing is written, since update
        // inserts nothing.
        String where = "displayid=" + displayID;
        sqlite.update("table_dn_query_yl_display", cv, where, null);
    }

    /*关联陈列的状态变化处理：
    *拜访记录中，用户上传每一次记录的拜访时间作为属性刷新对应的陈列表。
    *然后，陈列表中从陈列开始执行到中止过程中，状态依次递进，如果提交的陈列信息的状态小于已有的，则不被覆盖*/
    public static int checkDisplayState(SQLiteDatabase sqlite, int displayID, int state) {
        //步骤一：获取未关闭拜访记录的签到时间集合
        ArrayList<String> visitTimes = new ArrayList<String>();
        // Collects the start times of visits that have a non-empty endtime and an isupload other
        // than 1.
        Cursor cur;
        cur = sqlite.query("visitedshop_msg", null, null, null, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                String endtime = cur.getString(cur.getColumnIndex("endtime"));
                if (endtime != null && endtime.length() != 0) {
                    int isupload = cur.getInt(cur.getColumnIndex("isupload"));
                    if (isupload != 1) {
                        String starttime = cur.getString(cur.getColumnIndex("starttime"));
                        visitTimes.add(starttime);
                    }
                }
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        //步骤二：如果有新建的拜访记录则要更新状态
        if (visitTimes.size() != 0) {
            // With no such visit this block is skipped and the passed state is returned unchanged.
            Cursor cur2;
            String selection = "display_id=?";
            String[] selectArgs = { String.valueOf(displayID) };
            // The column here is display_id, unlike displayid in the policy table.
            cur2 = sqlite.query("yl_display_msg", null, selection, selectArgs, null, null, null);
            if (cur2 != null && cur2.getCount() > 0) {
                cur2.moveToFirst();
                do {
                    int num = cur2.getInt(cur2.getColumnIndex("state"));
                    String vtime = cur2.getString(cur2.getColumnIndex("visittime"));
                    // Returns the first stored state that belongs to one of those visits and is
                    // higher than the given one, not the highest: with state 1 and rows (2, visit
                    // A) then (3, visit A), the result is 2.
                    if (visitTimes.contains(vtime) && num > state) {
                        state = num;
                        break;
                    }
                } while (cur2.moveToNext());
            }
            if (cur2 != null) {
                cur2.close();
            }
        }
        return state;
    }

    /*删除本地存储的时效过期的陈列政策*/
    public static void clearDisabledPolicy(SQLiteDatabase sqlite) {
        // Dates are compared as strings, so the order is chronological only when getDate and the
        // stored end times share one fixed-width format.
        String date = GpsUtils.getDate();
        // The full list is read and its cursor closed before any delete, so removing rows cannot
        // disturb the iteration.
        ArrayList<FormYLDisplay> array = getDisplayItems(sqlite, 0);
        int size = array.size();
        for (int i = 0; i < size; i++) {
            FormYLDisplay item = array.get(i);
            int displayID = item.getDisplayID();
            int flag = item.getFlag();
            int state = item.getState();
            boolean cancelFlag = false;
            // Flag 3 takes precedence over any state: the row is deleted whatever its state.
            if (flag == 3) {
                //取消标志，直接删除
                cancelFlag = true;
            } else if (state == 1) {
                //过了执行结束时间即删除
                if (date.compareTo(item.getExecEndTime()) > 0) {
                    // State 1 is removed once today's date sorts after exec_end; an equal date
                    // keeps the row.
                    cancelFlag = true;
                }
            } else if (state == 0) {
                //超出政策有效日期即删除
                if (date.compareTo(item.getPolicyEndTime()) > 0) {
                    // State 0 is removed once today's date sorts after policy_end; an equal date
                    // keeps the row.
                    cancelFlag = true;
                }
            } else if (state == 2 || state == 3) {
                // States 2 and 3 are always removed; any other state without flag 3 is kept.
                cancelFlag = true;
            }

            if (cancelFlag) {
                String where = "displayid=" + displayID;
                sqlite.delete("table_dn_query_yl_display", where, null);
            }
        }
    }
}
