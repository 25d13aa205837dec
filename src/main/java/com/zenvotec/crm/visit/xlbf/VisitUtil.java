/*
 * Static helpers for the shop-visit flow that read and write visit tables through the
 * SQLiteDatabase the caller passes in; they do not open or close that database themselves. Most
 * public methods are end-of-visit checks: each queries the visit's work or temp tables, often
 * counts stored photos through PhotoUtil, and returns false after showing a Toast or a
 * ShowWarningDialog about the unfinished step. The others read or save single values: must-sell
 * commodities, shelf grades and their per-visit status, question data, and whether a shop is on
 * today's route. No state is kept between calls, and each method closes the Cursor it opens before
 * returning.
 */
package com.zenvotec.crm.visit.xlbf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.photoconfig.PhotoConfig;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.visit.VisitDataInfo;
import com.zenvotec.crm.visit.mdbf.VisitInfoDB;
import com.zenvotec.crm.visit.mdbf.bean.VisitInfoBean;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitUtil {
    /**
     * 提取必销商品或大分类
     * @param type 0:商品
     *             1:大分类
     */
    public static List<ContentValues> getZGNecessarySellCommodity(SQLiteDatabase sqlite, int shopid , int type){
        List<ContentValues> commdityInfo = new LinkedList<ContentValues>();
        // 提取glj_temp_necessarysell 数据
        String table = "glj_temp_necessarysell";
        String selection = "shopId=?";
        String[] selcetionArgs = new String[] {
            String.valueOf(shopid)
        };
        // Distinct query over every column of this shop's rows, ordered by secondsortid so type 1
        // groups come out in sort-id order. The helper takes over the cursor and closes it.
        Cursor cur = sqlite.query(true, table, null, selection, selcetionArgs, null, null,
                "secondsortid", null);
        setNecessarySellCommodity(cur, commdityInfo, type);
        return commdityInfo;
    }
    /**
     * Turns each cursor row into a ContentValues and appends it to commdityInfo, using idList to
     * drop repeats. It closes cur whenever cur is non-null, including when cur is empty or
     * commdityInfo is null.
     */
    private static void setNecessarySellCommodity(Cursor cur, List<ContentValues> commdityInfo,
            int type) {
        // Nothing is added for a null or empty cursor or a null list, but the cursor is still
        // closed below.
        if (cur != null && cur.getCount() != 0 && commdityInfo != null) {
            cur.moveToFirst();
            ArrayList<Integer> idList = new ArrayList<Integer>();
            do {
                ContentValues contentValues = new ContentValues();
                int commodityId = cur.getInt(cur.getColumnIndex("commodityid"));
                int interfaceSortId = cur.getInt(cur.getColumnIndex("interfacesortid"));
                String commodityName = cur.getString(cur.getColumnIndex("commodityname"));
                String barCode = cur.getString(cur.getColumnIndex("barcode"));
                int secondSortId = cur.getInt(cur.getColumnIndex("secondsortid"));
                String secondSortName = cur.getString(cur.getColumnIndex("secondsortname"));
                int isCalNecessary = cur.getInt(cur.getColumnIndex("iscalnecessary"));
                // With rows (commodity 5, sort 2) and (commodity 6, sort 2), type 0 yields two
                // entries, while type 1 yields one entry whose commodityid is 2. Any other type
                // adds an empty ContentValues for every row, since neither branch runs.
                if (type == 0) {
                    if (idList.contains(commodityId)) {
                        // Inside a do-while, continue jumps to the moveToNext() condition, so a
                        // repeated id skips only this row and the loop goes on.
                        continue;
                    }
                    idList.add(commodityId);
                    contentValues.put("commodityid", commodityId);
                    contentValues.put("commodityname", commodityName);
                    contentValues.put("interfacesortid", interfaceSortId);
                    contentValues.put("barcode", barCode);
                    contentValues.put("secondsortid", secondSortId);
                    contentValues.put("secondsortname", secondSortName);
                    contentValues.put("iscalnecessary", isCalNecessary);
                } else if (type == 1) { // 1:大分类
                    if (idList.contains(secondSortId)) {
                        continue;
                    }
                    idList.add(secondSortId);
                    // For type 1 the sort id and sort name are stored under the commodity keys,
                    // the interface sort id goes under sortid, and barcode is blank.
                    contentValues.put("commodityid", secondSortId);
                    contentValues.put("commodityname", secondSortName);
                    contentValues.put("sortid", interfaceSortId);
                    contentValues.put("barcode", "");
                }
                commdityInfo.add(contentValues);
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
    }
    /**
     * 查询表glj_work_common_necessarysell执行情况是否完成
     * @return 0：未完成 1：已完成
     */
    public static int NecessarySellFinish(SQLiteDatabase sqlite,int cid, int shopid, String time) {
        int isFinish = 0;
        String table = "glj_work_common_necessarysell";
        String selection = "commodityid=? and visittime=? and shopid=?";
        String[] selcetionArgs = new String[] {
            String.valueOf(cid), time, String.valueOf(shopid)
        };
        // Finished means at least one row matches the commodity, visit time and shop; the contents
        // of the row are not read.
        Cursor cur = sqlite.query(true, table, null, selection, selcetionArgs, null, null, null,
                null);
        if (cur != null && cur.getCount() > 0) {
            isFinish = 1;
            cur.close();
        } else {
            if (cur != null) {
                cur.close();
            }
            isFinish = 0;
        }

        return isFinish;
    }
    /**
     * 查询表glj_work_common_necessarysell执行情况价格
     * @return 价格，无记录时为空串
     */
    public static String getNecessarySellFinishPrice(SQLiteDatabase sqlite,int cid, int shopid, String time) {
        String price = "";
        String table = "glj_work_common_necessarysell";
        String selection = "commodityid=? and visittime=? and shopid=?";
        String[] selcetionArgs = new String[] {
            String.valueOf(cid), time, String.valueOf(shopid)
        };
        Cursor cur = sqlite.query(true, table, null, selection, selcetionArgs, null, null, null,
                null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            // Only the first matching row's price is read; if that column is NULL, getString
            // returns null rather than the empty default.
            price = cur.getString(cur.getColumnIndex("price"));
        }
        if (cur != null) {
            cur.close();
        }

        return price;
    }
    /**判断巡访进购商品分销情况是否执行,即glj_work_common_necessarysell是否有数据
     * @return true已执行
     */
    public static boolean isNecessarySellFinish(Context context, SQLiteDatabase sqlite, VisitDataInfo visitDataInfo, int shopid) {
        boolean result = false;
        // A null visit info fails the check without showing a Toast.
        if (visitDataInfo == null) {
            return result;
        }
        if (visitDataInfo.getCodeCount() == 0) { //没有铺货品牌的，直接返回true
            result = true;
        } else {
            // Otherwise the step counts as done when any row of glj_work_common_necessarysell
            // carries this visit's start time.
            result = BaseInfoReferUtil.isExistbyStr(sqlite, "glj_work_common_necessarysell", 
                    "visittime", visitDataInfo.getStartTime());
            if (!result) {
                String prompt = "请先完成产品分销步骤，才能结束拜访";
                Toast.makeText(context, prompt, Toast.LENGTH_SHORT).show();
            }
        }
        
        return result;
    }
    /**判断巡访货架占有率是否执行
     * @return true已执行
     */
    public static boolean isGoodsShelfRatioFinish(Context context, SQLiteDatabase sqlite, int shopid, String time) {
        
        ArrayList<String> gsNameArray = new ArrayList<String>(); //货架
        ArrayList<Integer> gsIdArray = new ArrayList<Integer>(); //货架
        // This default prompt covers a missing value; the count-comparison failure replaces it.
        String prompt = "请先完成货架占有率步骤，才能结束拜访";
        boolean result = true;
        // Fills the parallel id and name lists with the ShelfOccupancy codes; with no codes the
        // loop below does not run and the check passes.
        Auxinfo.getUserCode(sqlite, gsIdArray, gsNameArray, "ShelfOccupancy");
        
        for (int i = 0; i < gsIdArray.size(); i++) {
            String [] ss = new String[]{"","",""};
            // getDataByDB returns the entered values for one shelf code at this shop and visit
            // time; index 0 and index 1 must both be non-empty.
            String[] tmpArray = GLJGoodsShelfRatioActivity.getDataByDB(sqlite,
                    gsIdArray.get(i), shopid, time);
            if (tmpArray[0] == null || tmpArray[0].length() == 0) {
                result = false;
                break;
            }
            if (tmpArray[1] == null || tmpArray[1].length() == 0) {
                result = false;
                break;
            }
            // Index 0 may not exceed index 1, compared as integers: "3" and "10" pass, while "12"
            // and "10" fail and select the count-comparison message. The first failing code stops
            // the loop.
            if (GpsUtils.strToInt(tmpArray[0]) > GpsUtils.strToInt(tmpArray[1])) {
                result = false;
                prompt = "货架占有率中示例品牌排面数不能大于总排面数";
                break;
            }
        }
        
        if (result == false) {
            Toast.makeText(context, prompt, Toast.LENGTH_SHORT).show();
        }
        
        return result;
    }
    /**
     * 判断巡访货架执行情况是否完成
     */
    public static boolean isGoodsShelfExecuteFinish(Context context, SQLiteDatabase sqlite, FormShopItem shopItemForm,
            int flag, String visitTime, int shopid) {     
        boolean result = false; 
        // Minimum number of photos each configured photo item needs.
        int topLimit = 1;
        // A null shop form fails without any dialog.
        if (shopItemForm == null) {
            return result;
        }
        
        // The GLJ_CXZGBF visit type raises the required photo count per item to 2 and also turns
        // on the shelf-grade check inside the loop.
        if (Global.G.getVisitType() == Config.VisitType.GLJ_CXZGBF) {
            topLimit = 2;
        }
        
        
        ArrayList<Integer> channeIdArray = new ArrayList<Integer>();
        ArrayList<Integer> periodArray = new ArrayList<Integer>();
        ArrayList<Integer> executionIdArray = new ArrayList<Integer>();
        
        // An empty execution id list leaves nothing to photograph, so the step counts as finished.
        PhotoConfig.getExecutionIdList(sqlite, executionIdArray);
        if (executionIdArray == null || executionIdArray.size() == 0) {
            return true;
        }
        //上次结束拍照时间
        String[] timeArray = new String[5];
        // The shop's last photo times are a ';'-separated string read in execution-id order. Its
        // first four entries land in timeArray[0] to timeArray[3]. Slot 4 is never filled, so
        // execution 5 always finds no last time and is treated as due.
        VisitInfoBean visitInfo = VisitInfoDB.queryVisitInfo(sqlite, shopid);
        if (visitInfo != null) {
            String str = visitInfo.getLastPhotoTime();
            if (!TextUtils.isEmpty(str)) {
                String[] strs = str.split(";");
                if (strs != null) {
                    if (strs.length > 0) {
                        timeArray[0] = strs[0];
                    }
                    if (strs.length > 1) {
                        timeArray[1] = strs[1];
                    }
                    if (strs.length > 2) {
                        timeArray[2] = strs[2];
                    }
                    if (strs.length > 3) {
                        timeArray[3] = strs[3];
                    }
                }
            }
        }
        
        int arraySize = executionIdArray.size();
        for (int i = 0; i < arraySize; i++) {
            int executionId = executionIdArray.get(i);
            
            // For this visit type, shelf grading has to be complete before photos are counted. For
            // execution ids 1 to 3 that have grade rows for the shop's KA id, every grade sort
            // needs a non-zero status at this visit time. Otherwise a dialog is shown and false is
            // returned.
            if (Global.G.getVisitType() == Config.VisitType.GLJ_CXZGBF) {
                ArrayList<ShelfGradeForm> shelfGrades = getShelfGrade(sqlite,
                        shopItemForm.getKAID(), executionId);
                if (shelfGrades != null && shelfGrades.size() > 0) {
                    boolean isOpen = false;
                    switch (executionId) {
                    case 1:
                    case 2:
                    case 3:
                        isOpen = true;
                        break;
                    default:
                        break;
                    }
                    if (isOpen) {
                        for (int shelfGradeIndex = 0; shelfGradeIndex < shelfGrades.size(); ++shelfGradeIndex) {
                            int sort = shelfGrades.get(shelfGradeIndex).getSort();
                            int gradeStatus = getShelfGradeItemStatus(sqlite, shopItemForm.getShopID(), executionId,
                                    sort, visitTime);
                            if (gradeStatus == 0) {
                                new ShowWarningDialog().openAlertWin(context, "货架拍照必须全部打分", false);
                                return false;
                            }
                        }
                    }
                }
            }
            
            
            
            // Each execution id's photo configuration row supplies the photo item ids and the
            // channel/period list for DT and IDT; without a row the execution is skipped.
            String table = "table_dn_glj_queryphotoconfigack";
            String selection = "executionid=?";
            String[] selectionArgs = new String[]{
                    String.valueOf(executionId)
            };
            Cursor cur = sqlite.query(true, table, null, selection, selectionArgs, null, null, null, null);
            if (cur == null || cur.getCount() <= 0) {
                if (cur != null) {
                    cur.close();
                }
                continue;
            }
            cur.moveToFirst();
            String dtPhotoItem = cur.getString(cur.getColumnIndex("strdtphotoitemid"));
            String dtChannelIDs = cur.getString(cur.getColumnIndex("strdtchannelid"));
            String idtPhotoItem = cur.getString(cur.getColumnIndex("stridtphotoitemid"));
            String idtChannelIDs = cur.getString(cur.getColumnIndex("stridtchannelid"));
            String[] tempItems = null;
            String[] tempChannels = null;
            // flag picks the DT or IDT columns. Any other flag leaves both arrays null, so the
            // channel list stays empty, every execution is skipped and the method returns true.
            if (flag == 1) { //DT
                if (TextUtils.isEmpty(dtPhotoItem) || TextUtils.isEmpty(dtChannelIDs)) {
                    cur.close();
                    continue;
                }
                tempItems = dtPhotoItem.split(";");
                tempChannels = dtChannelIDs.split(";");
            } else if (flag == 2) { //IDT
                if (TextUtils.isEmpty(idtPhotoItem) || TextUtils.isEmpty(idtChannelIDs)) {
                    cur.close();
                    continue;
                }
                tempItems = idtPhotoItem.split(";");
                tempChannels = idtChannelIDs.split(";");
            }
            
            // The lists are reused across executions, so they are cleared before each parse.
            channeIdArray.clear();
            periodArray.clear();;
            // Each ';' entry is "channel,period": "3,7;5,-14" gives channels [3, 5] and periods
            // [7, -14]. Empty entries and entries without a comma are dropped.
            if (tempChannels != null) {
                for (int j = 0; j < tempChannels.length; j++) {
                    if (TextUtils.isEmpty(tempChannels[j])) {
                        continue;
                    }
                    String [] strs = tempChannels[j].split(",");
                    if (strs != null && strs.length > 1){
                        channeIdArray.add(GpsUtils.strToInt(strs[0]));
                        periodArray.add(GpsUtils.strToInt(strs[1]));    
                    }
                }
            }
            
            // An execution with no parsed channel entries needs no photos.
            if (channeIdArray.size() <=0 ) {
                cur.close();
                continue;
            }
            
            // Only the first entry whose channel equals the shop's channel is used; the break at
            // the end of this block ends the search after it.
            for (int j = 0; j < channeIdArray.size(); j++) {
                if (channeIdArray.get(j) == shopItemForm.getChannelID()) {    // 渠道对应 
                    // 拍照周期判断
                    boolean isWillTakePhoto = true;
                    int period = periodArray.get(j);
                    String timeFrom = "";
                    // Execution ids 1 to 5 index the last-photo-time slots; any other id keeps
                    // timeFrom empty and is always due.
                    if (executionId >= 1 && executionId <= 5) {
                        timeFrom = timeArray[executionId - 1];
                    }
                    // With a last photo time, the period's sign is dropped, so -14 becomes 14, and
                    // the next due date is timeFrom plus that many days. Photos are then required
                    // only when isStartDateBeforeEndDate1(timeTo, today) returns true.
                    if (!TextUtils.isEmpty(timeFrom)) {
                        period = Math.abs(period);
                        String currentTime = GpsUtils.getDate();
                        // 由上次拍照日期timeFrom加period，得到本次应该拍照日期
                        String timeTo = GpsUtils.getNextDateString(timeFrom, period);
                        isWillTakePhoto = GpsUtils.isStartDateBeforeEndDate1(timeTo, currentTime);                        
                    }
                    
                    
                    if (isWillTakePhoto && tempItems != null) { //允许拍照
                        for (int k = 0; k < tempItems.length; k++) {
                            // Photos are counted per shop, execution id and photo item under one
                            // fixed photo type; the result of getPhotoNum is compared with
                            // topLimit as a count.
                            int photoType = PhotoType.XLBF_GLJ_HJZXQK_ZXQJJL.ordinal();
                            int photoItem = GpsUtils.strToInt(tempItems[k]);
                            PicSumInfo picSumInfo = new PicSumInfo();
                            picSumInfo.setEventFlag(shopItemForm.getShopID());
                            picSumInfo.setObjId(executionId);
                            picSumInfo.setOtherId(photoItem);
                            picSumInfo.setPicType(photoType);
                            int photoId = PhotoUtil.getPhotoNum(sqlite, picSumInfo);
                            // Only execution ids up to 4 can fail here. With topLimit 2, an item
                            // holding one photo fails and the prompt names its execution. The
                            // first item that falls short ends the whole check.
                            if (photoId < topLimit && executionId <= 4) {
                                
                                String executionName = "";
                                // Each of ids 1 to 4 maps to a fixed label, which is then prefixed
                                // with a dash for the prompt.
                                if (executionId == 1) {
                                    executionName = "牙膏";
                                } else if(executionId == 2) {
                                    executionName = "牙刷";
                                } else if (executionId == 3) {
                                    executionName = "漱口水";
                                } else if(executionId == 4) {
                                    executionName = "三笑";
                                }
                                if (!TextUtils.isEmpty(executionName)) {
                                    executionName = "-" + executionName;
                                }
                                String prompt = "货架拍照"+executionName+"至少需拍照" + topLimit+ "张";
                                new ShowWarningDialog().openAlertWin(context,prompt, false);
                                cur.close();
                                return false;
                            }
                        }
                        
                    }
                    
                    
                    break;
                }
            }
            
            
            if (cur != null) {
                cur.close();
            }
            
        }
        // Reached when no execution failed, which includes the case where every execution was
        // skipped.
        result = true;
        return result;
    }
    
    /**
     * 获取问题内容
     * @param assessVisit 拜访时间
     */
    public static ContentValues getQuestionData(SQLiteDatabase sqlite, String assessVisit, int type, int shopID) {
        // Reads the question text of the first add-display row for this visit time, shop and
        // display id (the type argument). The text is returned under the key Question and is empty
        // when no row matches.
        ContentValues mQuestionData = new ContentValues();
        String question = "";
        String table = "glj_work_sr_adddisplay";
        String selection = "VisitTime=? and ShopID=? and DisplayID=?";
        String[] selcetionArgs = new String[] {
            assessVisit, String.valueOf(shopID), String.valueOf(type)
        };
        Cursor cur = sqlite.query(true, table, null, selection, selcetionArgs, null, null, null,
                null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            question = cur.getString(cur.getColumnIndex("question"));
        }
        if (cur != null) {
            cur.close();
        }
        mQuestionData.put("Question", question);

        return mQuestionData;
    }
    
    
    public static ArrayList<ShelfGradeForm> getShelfGrade(SQLiteDatabase sqlite, int shopId, int executeId) {
        ArrayList<ShelfGradeForm> shelfGrades = new ArrayList<ShelfGradeForm>();
        // A query error is caught and leaves cur null, so a failure returns an empty list, the
        // same as no rows.
        Cursor cur = null;
        try {
            String table = "glj_temp_shelfgrade";
            String selection = "shopId=? and executionid=?";
            String[] selectionArgs = new String[] { String.valueOf(shopId), String.valueOf(executeId), };
            String orderStr = "sort ASC ";
            cur = sqlite.query(true, table, null, selection, selectionArgs, null, null, orderStr,
                    null);
        } catch (Exception e) {
            if(cur != null) {
                cur.close();
            }
        }

        if (cur == null || cur.getCount() <= 0) {
            if (cur != null) {
                cur.close();
            }
            return shelfGrades;
        }

        cur.moveToFirst();
        // Rows come in ascending sort order, and each becomes one ShelfGradeForm tagged with the
        // requested execution id.
        do {
            ShelfGradeForm shelfGrade = new ShelfGradeForm();
            int sort = cur.getInt(cur.getColumnIndex("sort"));
            String content = cur.getString(cur.getColumnIndex("content"));
            String score = cur.getString(cur.getColumnIndex("score"));
            shelfGrade.setExecutionId(executeId);
            shelfGrade.setSort(sort);
            shelfGrade.setContent(content);
            shelfGrade.setScore(score);
            shelfGrades.add(shelfGrade);
        } while (cur.moveToNext());

        if (cur != null) {
            cur.close();
        }
        return shelfGrades;
    }

    public static int getShelfGradeItemStatus(SQLiteDatabase sqlite, int shopId, int executeId, int sort, String visitTime) {
        // Status 0 is also returned when no row exists or the query throws; the shelf-execution
        // check treats 0 as not graded.
        int status = 0;
        Cursor cur = null;
        
        try {
            String table = "glj_work_zgin_shelfgrade";
            String selection = "shopId=? and executionid=? and sort=? and visittime=?";
            String[] selectionArgs = new String[] { String.valueOf(shopId), String.valueOf(executeId), String.valueOf(sort), visitTime,};
            cur = sqlite.query(true, table, null, selection, selectionArgs, null, null, null, null);
        } catch (Exception e) {
            if(cur != null) {
                cur.close();
            }
        }
        
        if (cur == null || cur.getCount() <= 0) {
            if (cur != null) {
                cur.close();
            }
            return status;
        }
        cur.moveToFirst();
        status = cur.getInt(cur.getColumnIndex("status"));
        if (cur != null) {
            cur.close();
        }
        return status;
    }

    public static void saveShelfGradeItemStatus(SQLiteDatabase sqlite, int shopId, int executeId, ShelfGradeForm shelfGrade, String visitTime) {
        // Stores a grade's content, score and status for one visit; the row key is shop, execution
        // id, sort and visit time.
        ContentValues cv = new ContentValues();
        cv.put("shopId", shopId);
        cv.put("executionid", executeId);
        cv.put("sort", shelfGrade.getSort());
        cv.put("content", shelfGrade.getContent());
        cv.put("score", shelfGrade.getScore());
        cv.put("visittime", visitTime);
        cv.put("status", shelfGrade.getStatus());

        String table = "glj_work_zgin_shelfgrade";
        String where = "shopId=? and executionid=? and sort=? and visittime=?";
        String whereArgs[] = { String.valueOf(shopId), String.valueOf(executeId),
                String.valueOf(shelfGrade.getSort()), visitTime, };        
        
        // Updates the keyed row if it exists and inserts otherwise, so saving the same grade twice
        // in one visit keeps a single row.
        boolean isExist = BaseInfoReferUtil.isExistByCondition(sqlite, table, where, whereArgs);
        if (isExist) {
            Database.update(sqlite, table, cv, where, whereArgs);
        } else {
            Database.insert(sqlite, table, cv);
        }
        
    }
    public static boolean isToolDisplayExecuteFinish(Context context, SQLiteDatabase sqlite, int shopId, String visitTime) {
        
        ArrayList<String> displayNameArray = new ArrayList<String>(); //陈列
        ArrayList<Integer> displayIdArray = new ArrayList<Integer>(); //陈列
        // Fills the parallel lists with the shop's valid displays for this visit; with none, the
        // step counts as finished.
        BaseInfoReferUtil.getValidShopDisplay(sqlite, displayNameArray, displayIdArray, shopId,
                visitTime);
        for (int i = 0; i < displayIdArray.size(); i++) {
            int dataId = displayIdArray.get(i);
            // Negative ids are checked through isNewAddDisplayValid and skipped when it returns
            // false; non-negative ids are always checked.
            if (dataId < 0) {
                if (!BaseInfoReferUtil.isNewAddDisplayValid(sqlite, dataId, shopId, visitTime)) {
                    continue;
                }
            }
            int picType = PhotoType.XLBF_GLJ_ZXGJCL_ZXQ.ordinal();
            int picItem = dataId;
            // A photo id of 0 means this display has no photo under the tool-display photo type;
            // the first such display fails the step.
            int photoId = PhotoUtil.getPhotoId(sqlite, picType, shopId, picItem);
            if (photoId == 0) {
                Toast.makeText(context, "请先完成陈列/促销执行情况步骤，才能结束拜访", Toast.LENGTH_SHORT).show();
                return false;
            } 
        }
        return true;
    }

    
    public static boolean isHasInput(Context context, SQLiteDatabase sqlite, int shopId, String visitTime) {
        Cursor cur = null;
        final String propaganda = "glj_work_sr_adddisplay";
        final String where = "VisitTime=? and ShopID=?"; 
        final String whereArgs[] = new String[] {
                visitTime, String.valueOf(shopId)
        };
        // Every add-display row for this visit and shop is checked in turn; with no rows there is
        // nothing to fill in and the method returns true.
        cur = sqlite.query(true, propaganda, null, where,
                whereArgs, null, null, null, null);
        
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                String startdate = cur.getString(cur.getColumnIndex("BeginTime"));
                String enddate = cur.getString(cur.getColumnIndex("EndTime"));
                // 判断时间
                if (GpsUtils.isPolicyOverdue(startdate.substring(0, 10),
                        enddate.substring(0, 10))) {
                    // Skips rows whose begin and end dates, cut to their first 10 characters, are
                    // reported overdue by isPolicyOverdue.
                    continue;
                }
                
                String question = cur.getString(cur.getColumnIndex("question"));
                if (!TextUtils.isEmpty(question)) {
                    int errorCount = 0;
                    String msg = "";
                    try {
                        // question holds a JSON array of data items. An item whose InputData is
                        // empty counts as unanswered, and the DataItemName of the first such item
                        // goes into the prompt.
                        JSONArray jsonArray = new JSONArray(question);
                        if (jsonArray != null) {
                            if (jsonArray.length() > 0) {
                                
                                for (int row = 0; row < jsonArray.length(); row++) {
                                    JSONObject jsob = jsonArray.getJSONObject(row);
                                    int id = jsob.optInt("DataItemId");
                                    // optInt yields 0 for a missing key, so an item without a
                                    // positive DataItemId or DataItemValueType ends the scan of
                                    // this row, and later items are not checked.
                                    if (id < 1) {
                                        break;
                                    }
                                    int type = jsob.optInt("DataItemValueType");
                                    if (type < 1) {
                                        break;
                                    }
                                    String content = jsob.optString("InputData");
                                    if (TextUtils.isEmpty(content)) {
                                        if (errorCount == 0) {
                                            msg = jsob.optString("DataItemName");
                                        }
                                        errorCount++;
                                    }
                    
                                }
                                
                            }    
                        }
                    } catch (JSONException e) {
                        // After a parse failure, errorCount keeps whatever was counted before the
                        // failure; if that is zero, the row passes.
                        e.printStackTrace();
                    }
                    if (errorCount > 0) {
                        // The cursor is closed before the dialog because the method returns right
                        // after it.
                        cur.close();
                        // More than one unanswered item selects the longer prompt; both prompts
                        // name only the first unanswered item.
                        if (errorCount > 1) {
                            new ShowWarningDialog().openAlertWin(context,
                                    "请先完成助销工具 “" + msg + "”" + " 等采集问题内容！",
                                    false);
                        } else {
                            new ShowWarningDialog().openAlertWin(context,
                                    "请先完成助销工具 “" + msg + "”" + " 采集问题内容！",
                                    false);
                        }
                        
                        return false;
                    }
                }
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }

        return true;
    }
    
    
    public static boolean isShelfOutDisplayExecuteFinish(Context context, SQLiteDatabase sqlite, int shopId, String visitTime) {
        String prompt = "5P执行追踪中的货架外陈列执行情况至少需拍照1张";
        Cursor cur = null;
        // Every shelf-out display row of this visit needs at least one photo, keyed by shop,
        // display type id and sort; with no rows the step passes.
        cur = sqlite.query(true, "glj_work_zgin_shelfout", null, "ShopID=? and visittime=?", new String[] { 
                String.valueOf(shopId), visitTime }, null, null, null, null);
        if (cur == null || cur.getCount() <= 0) {
            if (cur != null) {
                cur.close();
            }
            return true;
        }
        cur.moveToFirst();
        do {
            int displaytypeid = cur.getInt(cur.getColumnIndex("displaytypeId"));
            int sort = cur.getInt(cur.getColumnIndex("sort"));
            int picType = PhotoType.GLJ_HJWCLZXQK.ordinal();
            PicSumInfo picSumInfo = new PicSumInfo();
            picSumInfo.setEventFlag(shopId);
            picSumInfo.setObjId(displaytypeid);
            picSumInfo.setOtherId(sort);
            picSumInfo.setPicType(picType);             
            int photoCount = PhotoUtil.getPhotoNum(sqlite, picSumInfo);
            if (photoCount < 1) {
                new ShowWarningDialog().openAlertWin(context, prompt, false);
                cur.close();
                return false;
            }
        } while (cur.moveToNext());

        if (cur != null) {
            cur.close();
        }

        return true;
    }
    
    public static boolean isCashNumFinish(Context context, SQLiteDatabase sqlite, int shopId, String visitTime) {
        
        String prompt = "请先填写5P执行追踪的收银台数量";
        
        // The cash-register count is read as the visit's single content stored under
        // Constant.typeName[10]; an empty or missing value fails the check.
        String cashNum = BaseInfoReferUtil.getOtherSingleContent(sqlite, visitTime, 
                Constant.typeName[10],
                null);
        if (!TextUtils.isEmpty(cashNum)) {
            return true;
        } else {
            new ShowWarningDialog().openAlertWin(context, prompt, false);
            return false;
        }
    }
    
    public static boolean isDisplayActivityTakePhoto(Context context, SQLiteDatabase sqlite, int shopId) {
        
        boolean canJump = true;
        String table = "glj_temp_displayactivity";
        String selection = null;
        String selectionArgs[] = null;
        Cursor cur = null;
        int cid = 0;
        int picTotal = 0;
        // The query has no selection, so every activity row in glj_temp_displayactivity is
        // checked, not only rows tied to this shop.
        cur = sqlite.query(true, table, null, selection, selectionArgs, null, null, null, null);
        if (cur != null && cur.getCount() > 0) {

            cur.moveToFirst();
            do {
                cid = cur.getInt(cur.getColumnIndex("activityid"));
                int photoType = PhotoType.GLJ_STOREPLAN.ordinal();
                              
                // Each activity needs a positive photo count under the store-plan photo type for
                // this shop; the first activity without one shows the dialog and stops the loop.
                picTotal = PhotoUtil.getVisitPhotoId(sqlite, photoType, shopId, cid);
                if (picTotal <= 0) {
                    new ShowWarningDialog().openAlertWin(context, "请先执行Store Plan执行情况拍照", false);
                    canJump = false;
                    break;
                }
            } while (cur.moveToNext());
        }

        if (cur != null) {
            cur.close();
        }

        return canJump;
    }
    
    /**
     * 门店是否在当日路线计划中
     * @return 是:true 否:false
     */
    public static boolean isExistInRoute(SQLiteDatabase sqlite, int shopId) {
        
        // Stays false when there is no route row for today or when that row's shop list is empty.
        boolean canJump = false;
        String table = "table_dn_queryrouteack";
        // Only the route row for today's date from GpsUtils.getDate() is read. The shop id is
        // looked for as a whole entry of that row's ';'-separated strshopid.
        String selection = "datetime = ?";
        String selectionArgs[] = new String [] {
            GpsUtils.getDate()
        };
        Cursor cur = null;
        String shopSet = "";
        cur = sqlite.query(true, table, null, selection, selectionArgs, null, null, null, null);
        if (cur != null && cur.getCount() > 0) {           
           cur.moveToFirst();
           shopSet = cur.getString(cur.getColumnIndex("strshopid"));
           if (!TextUtils.isEmpty(shopSet)) {
               // Wrapping both sides in ';' stops partial ids from matching: the list "12;34"
               // becomes ";12;34;", which contains ";34;" but not ";3;".
               if ((";" + shopSet + ";").contains(";" + shopId + ";")) {
                   canJump = true;
               }
           }
        }

        if (cur != null) {
            cur.close();
        }

        return canJump;
    }
}
