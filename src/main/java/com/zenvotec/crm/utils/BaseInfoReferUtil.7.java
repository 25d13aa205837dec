package com.zenvotec.crm.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.TimeVertionType;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.visit.VisitDataInfo;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.framework.utils.GpsUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础数据查询工具类
 */

public class BaseInfoReferUtil {

    /**
     * Opens or resumes a visit for shopID. A row is reused only if its endtime is empty, its
     * starttime is today and its visit type equals visitType. Otherwise a new visitedshop_msg row
     * is inserted. A negative shopID is a temporary customer id.
     */
    public static void setStartVisitData(SQLiteDatabase mSQLiteDatabase,
            CrmApplication crmApplication, int shopID, int visitType, VisitDataInfo visitdatainfo,
            int distance, String visitLocDesc) throws JSONException {
        // Holds the resolved id when a temporary id has since been mapped to a real customer. It
        // falls back to shopID when no mapping exists.
        int newshopId = shopID;
        if (shopID < 0) {
            newshopId = getNewShopIdByTempId(mSQLiteDatabase, shopID);
        }
        boolean isExist = false;
        // Matches on the original shopID in either column, so rows saved under the temporary id
        // are still found after the customer gets a real id.
        Cursor cur = mSQLiteDatabase.query(true, "visitedshop_msg", null, "newshopid"
                + "=" + shopID + " or " + "shopid" + "=" + shopID, null, null, null, null,
                null);
        if (cur != null && cur.getCount() > 0) {
            isExist = true;
            cur.moveToFirst();
            do {
                String endTime = "";
                endTime = cur.getString(cur.getColumnIndex("endtime"));
                // A non-empty endtime means the visit was finished, so that row is skipped here.
                if (endTime == null || endTime.length() <= 0) {
                    int curtype = 1;
                    String startTime = cur.getString(cur.getColumnIndex("starttime"));
                    if (startTime != null) {
                        if (GpsUtils.isTimeownToday(startTime)) {
                            curtype = cur.getInt(cur.getColumnIndex("visittype"));
                            if (curtype == visitType) {
                                visitdatainfo.newShopId = cur.getInt(cur
                                        .getColumnIndex("newshopid"));
                                // The stored row still holds the temporary id but a real id is now
                                // known. All rows under that shopid are rewritten so later lookups
                                // see the real id.
                                if (visitdatainfo.newShopId < 0 && newshopId > 0) {
                                    updateVisitedShopNewId(mSQLiteDatabase, shopID, newshopId);
                                    visitdatainfo.newShopId = newshopId;
                                }
                                visitdatainfo.shopId = cur.getInt(cur
                                        .getColumnIndex("shopid"));
                                visitdatainfo.franchiserId = cur.getInt(cur
                                        .getColumnIndex("franchiserid"));
                                visitdatainfo.deliverId = cur.getInt(cur
                                        .getColumnIndex("deliverid"));
                                visitdatainfo.startTime = cur.getString(cur
                                        .getColumnIndex("starttime"));
                                byte[] startpos = cur.getBlob(cur
                                        .getColumnIndex("startpos"));
                                // An empty or missing stored position falls back to the current
                                // position keyed by the resolved id.
                                if (startpos != null && startpos.length > 0) {
                                    visitdatainfo.startpos = new JSONObject(new String(startpos));
                                } else {
                                    visitdatainfo.startpos = Position
                                            .getPosJSONObject(visitdatainfo.newShopId);
                                }
                                // Closed here because the early return skips the close below.
                                cur.close();
                                return;
                            }
                        }
                    }
                }
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        // No reusable row was found, so a fresh visit starts now with the current time and
        // position.
        visitdatainfo.newShopId = newshopId;
        visitdatainfo.shopId = shopID;
        visitdatainfo.startTime = GpsUtils.getDateTime();
        visitdatainfo.startpos = Position.getPosJSONObject(shopID);
        // Uses visitdatainfo.shopId, so it must run after shopId is set above.
        setFransierIdAndDeliverId(mSQLiteDatabase, visitdatainfo);
        Database db = new Database();
        ContentValues cv = new ContentValues();
        cv.put("shopid", visitdatainfo.shopId);
        cv.put("newshopid", visitdatainfo.newShopId);
        cv.put("deliverid", visitdatainfo.deliverId);
        cv.put("franchiserid", visitdatainfo.franchiserId);
        // The position is stored as the bytes of its JSON text, which is the form the reuse branch
        // parses back.
        cv.put("startpos", visitdatainfo.startpos.toString().getBytes());
        cv.put("starttime", visitdatainfo.startTime);
        cv.put("visittype", visitdatainfo.visitType);
        cv.put("is_tg", crmApplication.getVisitInfo().is_tg);
        cv.put("isupload", 0);
        // Distance and location description are only written when no row at all matched this shop.
        // A second visit of the same shop leaves these columns unset.
        if (!isExist) {
            cv.put("visitdistance", distance);
            cv.put("visitLocDesc", visitLocDesc);
        }
        db.AddData(mSQLiteDatabase, cv, "visitedshop_msg");
    }

    /**
     * Like setStartVisitData, but a today's row of the same visit type is reused whether or not it
     * has an endtime. A new row takes its visit type from the application's current visit info,
     * and gets no isupload, distance or location values.
     */
    public static void setVisitedData(SQLiteDatabase mSQLiteDatabase,
            CrmApplication crmApplication, int shopID, int visitType, VisitDataInfo visitdatainfo)
            throws JSONException {
        int newshopId = shopID;
        if (shopID < 0) {
            newshopId = getNewShopIdByTempId(mSQLiteDatabase, shopID);
        }
        Cursor cur = mSQLiteDatabase.query(true, "visitedshop_msg", null, "newshopid"
                + "=" + shopID + " or " + "shopid" + "=" + shopID, null, null, null, null,
                null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                String endTime = "";
                int curtype = 1;
                endTime = cur.getString(cur.getColumnIndex("endtime"));
                String startTime = cur.getString(cur.getColumnIndex("starttime"));
                // A null starttime never matches, so such rows can't be reused.
                if (startTime != null && GpsUtils.isTimeownToday(startTime)) {
                    curtype = cur.getInt(cur.getColumnIndex("visittype"));
                    if (curtype == visitType) {
                        visitdatainfo.newShopId = cur.getInt(cur
                                .getColumnIndex("newshopid"));
                        if (visitdatainfo.newShopId < 0 && newshopId > 0) {
                            updateVisitedShopNewId(mSQLiteDatabase, shopID, newshopId);
                            visitdatainfo.newShopId = newshopId;
                        }
                        visitdatainfo.shopId = cur.getInt(cur.getColumnIndex("shopid"));
                        visitdatainfo.franchiserId = cur.getInt(cur
                                .getColumnIndex("franchiserid"));
                        visitdatainfo.deliverId = cur
                                .getInt(cur.getColumnIndex("deliverid"));
                        visitdatainfo.startTime = cur.getString(cur
                                .getColumnIndex("starttime"));
                        byte[] startpos = cur.getBlob(cur.getColumnIndex("startpos"));
                        if (startpos != null && startpos.length > 0) {
                            visitdatainfo.startpos = new JSONObject(new String(startpos));
                        } else {
                            visitdatainfo.startpos = Position
                                    .getPosJSONObject(visitdatainfo.newShopId);
                        }
                        cur.close();
                        return;
                    }
                }
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        visitdatainfo.newShopId = newshopId;
        visitdatainfo.shopId = shopID;
        visitdatainfo.startTime = GpsUtils.getDateTime();
        visitdatainfo.startpos = Position.getPosJSONObject(shopID);
        setFransierIdAndDeliverId(mSQLiteDatabase, visitdatainfo);
        Database db = new Database();
        ContentValues cv = new ContentValues();
        cv.put("shopid", visitdatainfo.shopId);
        cv.put("newshopid", visitdatainfo.newShopId);
        cv.put("deliverid", visitdatainfo.deliverId);
        cv.put("franchiserid", visitdatainfo.franchiserId);
        cv.put("startpos", visitdatainfo.startpos.toString().getBytes());
        cv.put("starttime", visitdatainfo.startTime);
        cv.put("visittype", crmApplication.getVisitInfo().visitType);
        cv.put("is_tg", crmApplication.getVisitInfo().is_tg);
        db.AddData(mSQLiteDatabase, cv, "visitedshop_msg");
    }

    /**
     * 根据临时客户id取得新建的客户id
     * 
     * @param mSQLiteDatabase db
     * @param shopId 临时客户id
     * @return 新建的客户id，未找到时返回传入的id
     */
    public static int getNewShopIdByTempId(SQLiteDatabase mSQLiteDatabase, int shopId) {
        // Only ids at or below zero are looked up. A positive id is returned unchanged.
        int newshopid = shopId;
        if (shopId <= 0) {
            Cursor cur = mSQLiteDatabase.query(true, "table_dn_queryshopitemack", null,
                    "tempshopid" + "=" + shopId, null, null, null, null, null);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                // Takes the first matching row. If no row has this tempshopid, the id passed in is
                // returned.
                newshopid = cur.getInt(cur.getColumnIndex("shopid"));
            }
            if (cur != null) {
                cur.close();
            }
            shopId = newshopid;
        }
        return shopId;
    }

    /**
     * 获取visitdatainfo中客户对应的送货商和经销商id
     * 
     * @param mSQLiteDatabase
     * @param visitdatainfo
     */
    public static void setFransierIdAndDeliverId(SQLiteDatabase mSQLiteDatabase,
            VisitDataInfo visitdatainfo) {
        // Needs visitdatainfo.shopId to be set. If no shop detail is found, deliverId and
        // franchiserId keep their current values.
        FormShopItem formshopItem = getShopDetailInfo(mSQLiteDatabase, visitdatainfo.shopId);
        if (formshopItem != null) {
            if (formshopItem.getStrDeliverID() != null && formshopItem.getStrDeliverID().length() > 0) {
                // The ids are stored as a semicolon-separated list and only the first is used. For
                // example, "12;34" gives 12.
                String[] deliveridarray = formshopItem.getStrDeliverID().split(";");
                if (deliveridarray != null && deliveridarray.length > 0) {
                    visitdatainfo.deliverId = GpsUtils.strToInt(deliveridarray[0]);
                }
            }
            // A null or empty franchiser list leaves franchiserId unchanged, and the same holds
            // for the deliver list above.
            if (formshopItem.getStrFranchiserID() != null
                    && formshopItem.getStrFranchiserID().length() > 0) {
                String[] franshierarrray = formshopItem.getStrFranchiserID().split(";");
                if (franshierarrray != null && franshierarrray.length > 0) {
                    visitdatainfo.franchiserId = GpsUtils.strToInt(franshierarrray[0]);
                }
            }
        }
    }

    /**
     * 拜访记录备份
     * 
     * @param shortName
     */
    public static void saveVisitRecord(SQLiteDatabase sqLiteDatabase, String shortName, int type) {
        // Type 0 maps to a temporary visit and type 1 to a skipped visit. Any other value is
        // recorded as a normal visit.
        String visitTypeStr = "正常拜访";
        if (type == 0) {
            visitTypeStr = "临时拜访";
        } else if (type == 1) {
            visitTypeStr = "跳过拜访";
        }
        Database db = new Database();
        ContentValues cv = new ContentValues();
        cv.put("date", GpsUtils.getDate());
        cv.put("shotname", shortName);
        cv.put("time", GpsUtils.getDTime());
        cv.put("visittype", visitTypeStr);
        db.AddData(sqLiteDatabase, cv, "table_visitrecord");
    }

    /**
     * 重置版本号，非切换用户时保留公告和文件的版本号
     */
    public static void resetTimeVersion(SQLiteDatabase sqLiteDatabase, boolean isUserChange) {
        if (sqLiteDatabase != null) {
            ContentValues cv = new ContentValues();
            // Every selected row gets this same fixed early timestamp.
            cv.put("time", "2000-01-01 00:00:00");
            // With a null where clause, SQLiteDatabase.update changes every row, which is the case
            // when the user changed.
            String whereClause = null;
            if (!isUserChange) {
                // The NO column is matched against enum ordinals. Reordering the TimeVertionType
                // constants changes which rows are kept.
                whereClause = "NO" + "!=" + TimeVertionType.MSG_NOTICE.ordinal() + " and "
                        + "NO" + "!=" + TimeVertionType.FILE.ordinal();
            }
            sqLiteDatabase.update("table_timeversion", cv, whereClause, null);
        }
    }

    /**
     * 更新拜访记录中临时客户的新客户id
     */
    public static void updateVisitedShopNewId(SQLiteDatabase sqLiteDatabase, int shopId,
            int newShopId) {
        // Every visitedshop_msg row keyed by this shopid gets the new id, not just the open visit.
        Database db = new Database();
        ContentValues cv = new ContentValues();
        cv.put("newshopid", newShopId);
        db.UpData(sqLiteDatabase, cv, "visitedshop_msg", "shopid", Integer.valueOf(shopId));

    }

    /**
     * In table_photo_msg the eventflag column carries the shop id, so rows tagged with the old id
     * are retagged with newShopId.
     */
    public static void updatePhotoMsgNewId(SQLiteDatabase sqLiteDatabase, int shopId, int newShopId) {
        Database db = new Database();
        ContentValues cv = new ContentValues();
        cv.put("eventflag", newShopId);
        db.UpData(sqLiteDatabase, cv, "table_photo_msg", "eventflag", Integer.valueOf(shopId));
    }

    /**
     * 将客户添加到当天线路，返回其前后相邻客户的id
     */
    public static int[] addNewShopToRoute(SQLiteDatabase mSQLiteDatabase, int shopId,
            boolean needRouteOrder) {
        // Returns {previous, next} neighbour ids around the inserted shop, with 0 meaning there is
        // no neighbour on that side.
        String shopIdStr = "";
        int preShopId = 0;
        int nextShopId = 0;
        int[] result = new int[2];

        boolean isRouteExist = false;
        // 查询当天线路
        Cursor cur = mSQLiteDatabase.query(true, "table_dn_queryrouteack", null,
                "weektype" + "=" + GpsUtils.getWeekday(), null, null, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            shopIdStr = cur.getString(cur.getColumnIndex("strshopid"));
            isRouteExist = true;
        }
        if (cur != null) {
            cur.close();
        }
        String[] shopIdArray;
        // Splitting an empty string would give one empty element, so an empty route is turned into
        // an empty array instead.
        if (shopIdStr.length() == 0) {
            shopIdArray = new String[0];
        } else {
            shopIdArray = shopIdStr.split(";");
        }
        String newStr = "";
        if (needRouteOrder) {
            // The new shop goes in at the position of the next shop to visit, so it becomes the
            // next stop.
            int curVisitShopIndex = VisitDataUtil.getRouteNextIndex(mSQLiteDatabase);
            if (shopIdArray.length > 0 && shopIdStr.length() > 0) {
                if (curVisitShopIndex == 0) {
                    preShopId = 0;
                    nextShopId = GpsUtils.strToInt(shopIdArray[0]);
                } else {// 取得之前和之后的点
                    // The index is past the last shop, so the new shop is appended and only a
                    // previous neighbour exists.
                    if (shopIdArray.length == curVisitShopIndex) {
                        preShopId = GpsUtils.strToInt(shopIdArray[curVisitShopIndex - 1]);
                        nextShopId = 0;
                    } else if (shopIdArray.length >= curVisitShopIndex + 1) {
                        preShopId = GpsUtils.strToInt(shopIdArray[curVisitShopIndex - 1]);
                        nextShopId = GpsUtils.strToInt(shopIdArray[curVisitShopIndex]);
                    }
                }
            }
            // Exactly one of the three branches below fills this array, for index 0, index equal
            // to the length, or an index in between.
            String[] newShopIdArray = new String[shopIdArray.length + 1];

            if (curVisitShopIndex == 0) {
                newShopIdArray[0] = shopId + "";
                System.arraycopy(shopIdArray, 0, newShopIdArray, 1, shopIdArray.length);
            }
            if (curVisitShopIndex == shopIdArray.length) {
                System.arraycopy(shopIdArray, 0, newShopIdArray, 0, shopIdArray.length);
                newShopIdArray[newShopIdArray.length - 1] = shopId + "";

            }
            if (curVisitShopIndex > 0 && curVisitShopIndex < shopIdArray.length) {
                System.arraycopy(shopIdArray, 0, newShopIdArray, 0, curVisitShopIndex);

                newShopIdArray[curVisitShopIndex] = shopId + "";

                System.arraycopy(shopIdArray, curVisitShopIndex, newShopIdArray,
                        curVisitShopIndex + 1, shopIdArray.length - curVisitShopIndex);

            }

            // Rebuilds the route string with no trailing separator.
            for (int i = 0; i < newShopIdArray.length - 1; i++) {
                newStr += newShopIdArray[i] + ";";
            }
            newStr += newShopIdArray[newShopIdArray.length - 1];

        } else {
            // Without route order the shop is put first and both neighbours stay 0. An empty route
            // becomes just this id.
            newStr += shopId;
            if (shopIdStr.length() != 0) {
                newStr += ";" + shopIdStr;
            }
        }
        ContentValues cv7 = new ContentValues();
        cv7.put("strshopid", newStr);
        cv7.put("weektype", GpsUtils.getWeekday());
        Database db = new Database();
        // Updates today's row if the query found one, and inserts a new row otherwise, so at most
        // one row per weekday is written here.
        if (isRouteExist) {// 若本地已存在记录
            db.UpData(mSQLiteDatabase, cv7, "table_dn_queryrouteack", "weektype",
                    Integer.valueOf(GpsUtils.getWeekday()));
        } else {
            db.AddData(mSQLiteDatabase, cv7, "table_dn_queryrouteack");
        }
        result[0] = preShopId;
        result[1] = nextShopId;
        return result;
    }

    /**
     * 清除BaseInfo表格数据
     * 
     * @param mSQLiteDatabase db
     * @param isAutoUpdate true:清空客户表, false:只删除shopid>0的客户
     */
    public static void clearBaseInfoTable(SQLiteDatabase mSQLiteDatabase, boolean isAutoUpdate) {
        if (mSQLiteDatabase != null) {
            Database db = new Database();
            // A full clear also wipes the plan table. Otherwise the plan table is kept along with
            // part of the customer table.
            if (isAutoUpdate) {
                db.clearTable(mSQLiteDatabase, "table_dn_queryshopitemack");
                db.clearTable(mSQLiteDatabase, "table_dn_satrapplan");
            } else {
                // Only customers with a positive shopid are removed. Rows with shopid zero or
                // below, the temporary ids used elsewhere in this class, survive.
                mSQLiteDatabase.execSQL("DELETE FROM " + "table_dn_queryshopitemack"
                        + " WHERE " + "shopid" + ">0");
            }
            // The tables below are cleared in both modes.
            db.clearTable(mSQLiteDatabase, "table_dn_queryrouteack");
            db.clearTable(mSQLiteDatabase, "table_dn_querycommoditysortack");
            db.clearTable(mSQLiteDatabase, "table_dn_querybasiccommodityack");
            db.clearTable(mSQLiteDatabase, "table_dn_querydeliverack");
            db.clearTable(mSQLiteDatabase, "table_dn_queryfranchiserack");
            db.clearTable(mSQLiteDatabase, "table_dn_queryfranchiserstockack");
            db.clearTable(mSQLiteDatabase, "table_dn_querychanneltypeack");
            db.clearTable(mSQLiteDatabase, "table_dn_querychannelack");
            db.clearTable(mSQLiteDatabase, "table_dn_queryitemack");
            db.clearTable(mSQLiteDatabase, "table_dn_querypromotionerack");
            db.clearTable(mSQLiteDatabase, "table_dn_querypolicypromotionack");
            db.clearTable(mSQLiteDatabase, "table_dn_querycompetitionack");
            db.clearTable(mSQLiteDatabase, "table_dn_querycompetitioncommodityack");
            db.clearTable(mSQLiteDatabase, "table_dn_querypolicydisplayack");
            db.clearTable(mSQLiteDatabase, "table_dn_querypolicyawardbarterack");
            db.clearTable(mSQLiteDatabase, "table_dn_querydisplayregisteack");
            db.clearTable(mSQLiteDatabase, "table_dn_queryshoplinkmanack");
            db.clearTable(mSQLiteDatabase, "table_dn_queryshopcommodityack");
            db.clearTable(mSQLiteDatabase, "table_dn_querycalendarack");
            db.clearTable(mSQLiteDatabase, "table_dn_querydistrictack");
            db.clearTable(mSQLiteDatabase, "table_dn_queryshopsaleack");
            db.clearTable(mSQLiteDatabase, "table_dn_querydeliversku");
            db.clearTable(mSQLiteDatabase, "table_dn_satrapshop");
            db.clearTable(mSQLiteDatabase, "table_dn_groupperson");
            db.clearTable(mSQLiteDatabase, "table_dn_querybigpoint");
            db.clearTable(mSQLiteDatabase, "table_dn_lf_queryfee_msg");
            db.clearTable(mSQLiteDatabase, "table_dn_querycode_product_msg");
            db.clearTable(mSQLiteDatabase, "table_dn_querychannel_product_msg");
            db.clearTable(mSQLiteDatabase, "table_dn_kainfo");
            db.clearTable(mSQLiteDatabase, "table_dn_shopsaledetail");
            db.clearTable(mSQLiteDatabase, "last_sixavg_order_msg");
            db.clearTable(mSQLiteDatabase, "table_dn_glj_queryshopdisplayinfoack");
            db.clearTable(mSQLiteDatabase, "table_dn_querykachannel");
            db.clearTable(mSQLiteDatabase, "table_dn_querymaterialack");
            db.clearTable(mSQLiteDatabase, "table_dn_queryischeckstock");
            db.clearTable(mSQLiteDatabase, "table_dn_query_yl_display");
            db.clearTable(mSQLiteDatabase, "table_dn_queryhistoryshop");
            db.clearTable(mSQLiteDatabase, "table_dn_xsyw_queryshopfreezerack");
            db.clearTable(mSQLiteDatabase, "table_dn_querytodayneeddelivershopack");
            db.clearTable(mSQLiteDatabase, "table_dn_querycommodityselfdefinesortack");
            db.clearTable(mSQLiteDatabase, "table_dn_hsht_queryadventproductack");
            db.clearTable(mSQLiteDatabase, "table_kpi_sort");
            db.clearTable(mSQLiteDatabase, "table_kpi_item");
            db.clearTable(mSQLiteDatabase, "table_dn_glj_queryphotoconfigack");
            db.clearTable(mSQLiteDatabase, "table_dn_glj_queryshoptaskack");
            db.clearTable(mSQLiteDatabase, "table_dn_glj_querypersonalsalesack");
            db.clearTable(mSQLiteDatabase, "table_dn_query_selfinfo");
            db.clearTable(mSQLiteDatabase, "table_dn_glj_query_combo");
            db.clearTable(mSQLiteDatabase, "table_glj_storeplan");
            db.clearTable(mSQLiteDatabase, "table_dn_glj_queryshopcollectioninfodate");
            db.clearTable(mSQLiteDatabase, "table_dn_glj_queryvisitremindinfo");
            db.clearTable(mSQLiteDatabase, "table_dn_glj_queryvisitinfoack");
        }
    }
}
