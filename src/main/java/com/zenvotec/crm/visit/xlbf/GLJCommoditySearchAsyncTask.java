/*
 * Filters a list of commodity rows on a background thread by scanned barcode, typed barcode, name
 * words or letter initials, and by order type, then groups the matches under first-level
 * categories. doInBackground reads five arguments and calls filterData, which first narrows
 * commdityInfo into secondtNames and then walks the category names and IDs given to the
 * constructor. That walk builds mFirstSaveNameMap, a flat list of every category row each followed
 * by its matching commodity rows, and mFirstNameMap, the category rows that got at least one
 * match. getThirdDetailInfo then builds a map keyed by position in mFirstNameMap, which goes back
 * in a GLJSearchResultForm. onPostExecute hands that form to the handler as message 0, and the
 * lists stay readable on the task afterwards, for example through getCommodityNumByParentID.
 */
package com.zenvotec.crm.visit.xlbf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenvotec.crm.db.DatabaseAccessor;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class GLJCommoditySearchAsyncTask extends AsyncTask<Object, Void, GLJSearchResultForm> {

    private static final String TAG = "GLJCommoditySearchAsyncTask";
    /**
     * These keys are added to every output row: SORT_TYPE is 1 for a category row and 2 for a
     * commodity row, PARENT_ID is 0 for a category and the category ID for a commodity, and
     * EXPAND_STATUS always starts false.
     */
    public static final String EXPAND_STATUS = "expand_status";
    public static final String PARENT_ID = "parent_id";
    public static final String SORT_TYPE = "sort_type";
    /**
     * Used only for lookups in order_manager_msg, both for order type 4 filtering and for the
     * detail rows; it is set to null on cancel.
     */
    private SQLiteDatabase mSQLiteDatabase = null;

    private Context context;
    private Handler handler;
    /**
     * When true, only scanBarCode is matched, and the order type 4 lookup is skipped.
     */
    private boolean isScanning;
    /**
     * Recomputed from the keyword on each run; it switches the typed-keyword paths from name-word
     * matching to barcode substring matching.
     */
    private boolean isQueryBar = false;
    private String keyword;
    /**
     * Values tested here: 0 keeps rows with flag 1, 2 keeps flag 2, 1 keeps type 1 or 3, 3 keeps
     * all, and 4 keeps all but then drops commodities not already in the current order.
     */
    private int orderType = 0;
    private String scanBarCode;
    /** 商品列表第一级数据 */
    public List<ContentValues> mFirstNameMap = new ArrayList<ContentValues>();
    /** 所有商品信息都过滤成员 */
    private List<ContentValues> mFirstSaveNameMap = new ArrayList<ContentValues>();
    /** 商品信息1级类别数据 */
    public ArrayList<String> mFirstNames = new ArrayList<String>();
    /** 商品信息1级类别ID */
    public ArrayList<Integer> mFirstID = new ArrayList<Integer>();
    /** 商品列表第二级数据 */
    private List<ContentValues> secondtNames;
    /** 商品列表第三级数据 */
    private HashMap<Integer, List<ContentValues>> secondNameMap;
    /** 商品列表集合 */
    private List<ContentValues> commdityInfo;
    /**
     * Together with shopId and a commodity ID, this keys the rows looked up in order_manager_msg.
     */
    private String orderNum;
    private int shopId;

    /**
     * names and mFirstID are parallel lists, where entry i of names is the label of the category
     * with ID entry i of mFirstID. Both are stored as given rather than copied, and mFirstID must
     * be at least as long as names, or filterData throws.
     */
    public GLJCommoditySearchAsyncTask(Context context, Handler handler, int shopID, int sort, String ordernum,
            SQLiteDatabase mSQLiteDatabase, DatabaseAccessor mAccessor, ArrayList<String> names,
            ArrayList<Integer> mFirstID) {
        this.context = context;
        this.handler = handler;
        this.shopId = shopID;
        this.orderNum = ordernum;
        this.mSQLiteDatabase = mSQLiteDatabase;
        this.mFirstNames = names;
        this.mFirstID = mFirstID;
        // Created once here and cleared at the start of each filterData pass.
        secondtNames = new LinkedList<ContentValues>();
        secondNameMap = new HashMap<Integer, List<ContentValues>>();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 判定该商品的某个数据是否在商品末尾表中存在 如果存在返回TRUE，不存在返回FALSE 3个条件
     */
    private boolean isExistby3Id(SQLiteDatabase mdb, String table, String id_name1, int id1, String id_name2, int id2,
            String id_name3, String orderno) {
        // The two integer conditions are written into the where clause and only the order number
        // is bound, e.g. "commdityid=7 and shopid=3 and orderno = ?". Any matching row gives true;
        // a query exception also gives false, the same as no row, and the finally block closes the
        // cursor on every path.
        Cursor cur = null;
        try {
            cur = mdb.query(true, table, null, id_name1 + "=" + id1 + " and " + id_name2 + "=" + id2 + " and "
                    + id_name3 + " = ?", new String[]{orderno}, null, null, null, null);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {

            if (cur != null)
            {
                cur.close();
            }
        }
    }

    /**
     * 过滤数据
     *
     *
     */
    private GLJSearchResultForm filterData() {
        // Runs in two stages: it picks candidate rows from commdityInfo into secondtNames, then
        // places them under categories. It needs keyword, isScanning, orderType, scanBarCode and
        // commdityInfo already set by doInBackground; a null commdityInfo throws here.
        boolean haschild = false;
        GLJSearchResultForm form = null;

        boolean isSZM = false;

        // 所有三级数据都在这里
        int num1 = commdityInfo.size();
        form = new GLJSearchResultForm();

        // The lists are fields, so each pass starts by emptying them; stale rows from an earlier
        // pass would otherwise be grouped again.
        secondtNames.clear();// 过滤第二级数据
        secondNameMap.clear();// 过滤第三级数据
        mFirstSaveNameMap.clear();// 所有商品过滤
        mFirstNameMap.clear();// 第一级过滤

        // Only the first commodity whose barcode contains the scanned code is kept, so a scan
        // yields at most one candidate, still grouped under its category below.
        if (isScanning) {
            // 扫描条码
            for (int i = 0; i < num1; i++) {
                if (commdityInfo.get(i).getAsString("barcode").contains(scanBarCode)) {
                    // 这里有可能存在父节点过滤，因为父节点没法和条码关联
                    secondtNames.add(commdityInfo.get(i));
                    break;
                }
            }
        } else {
            // The keyword counts as letter initials when its first byte, in the default charset,
            // is an ASCII letter a–z or A–Z. Here candidates are filtered only by order type; the
            // letters themselves are matched against pinyin initials in the grouping stage. Order
            // type 4 or any other value not listed leaves the candidate list empty in this branch.
            // For example, "kl" with order type 0 keeps only rows whose flag is 1.
            if (!TextUtils.isEmpty(keyword) && (keyword.getBytes()[0] >= 97 && keyword.getBytes()[0] <= 122
                    || keyword.getBytes()[0] >= 65 && keyword.getBytes()[0] <= 90)) {
                isSZM = true;
                if (orderType == 1) {
                    for (int i = 0; i < num1; i++) {
                        if (commdityInfo.get(i).getAsInteger("type") == orderType
                                || commdityInfo.get(i).getAsInteger("type") == 3) {
                            secondtNames.add(commdityInfo.get(i));
                        }
                    }
                } else if (orderType == 3) {
                    for (int i = 0; i < num1; i++) {
                        secondtNames.add(commdityInfo.get(i));
                    }
                } else if (orderType == 0) {
                    for (int i = 0; i < num1; i++) {
                        if (commdityInfo.get(i).getAsInteger("flag") == 1)// 清除掉两种状态都为零的商品属性
                        {
                            secondtNames.add(commdityInfo.get(i));
                        }
                    }
                } else if (orderType == 2) {
                    for (int i = 0; i < num1; i++) {
                        if (commdityInfo.get(i).getAsInteger("flag") == 2) {// 清除掉两种状态都为零的商品属性
                            secondtNames.add(commdityInfo.get(i));
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(keyword)
                    && (orderType == 0 || orderType == 1 || orderType == 2)) {
                // 点单和点退 //全部商品
                int product_type = 0;
                for (int i = 0; i < num1; i++) {
                    if (orderType == 1) {
                        // The keyword is split on single spaces and blank pieces are skipped;
                        // every remaining word must occur in the name and the type must be 1 or 3.
                        // For example, "milk 1L" needs both "milk" and "1L" in the name. If every
                        // piece is blank, judge stays false and nothing is added.
                        if (!isQueryBar) {
                            String szm = keyword;
                            String[] szmList = szm.split(" ");
                            boolean judge = false;
                            for (int k = 0; k < szmList.length; k++) {
                                if (szmList[k].trim().length() == 0) {
                                    continue;
                                } else {
                                    if (commdityInfo.get(i).getAsString("commodityname").contains(szmList[k])
                                            && (commdityInfo.get(i).getAsInteger("type") == orderType || commdityInfo
                                            .get(i).getAsInteger("type") == 3)) {
                                        judge = true;
                                    } else {
                                        judge = false;
                                        break;
                                    }

                                }
                            }
                            if (judge) {
                                secondtNames.add(commdityInfo.get(i));
                            }
                        } else {
                            // 输入条码，查询所有商品（兼容模式，非扫描）
                            if (commdityInfo.get(i).getAsString("barcode").contains(keyword)
                                    && (commdityInfo.get(i).getAsInteger("type") == orderType || commdityInfo.get(i)
                                    .getAsInteger("type") == 3)) {
                                secondtNames.add(commdityInfo.get(i));
                            }
                        }
                    } else if ((orderType == 0 || orderType == 2)) {
                        // Order type 0 maps to flag 1 and order type 2 maps to flag 2; the same
                        // word or barcode matching as for order type 1 then uses flag in place of
                        // type.
                        if (orderType == 0) {
                            product_type = 1;
                        } else if (orderType == 2) {
                            product_type = 2;
                        }
                        if (!isQueryBar) {
                            String szm = keyword;
                            String[] szmList = szm.split(" ");
                            boolean judge = false;
                            for (int k = 0; k < szmList.length; k++) {
                                if (szmList[k].trim().length() == 0) {
                                    continue;
                                } else {
                                    if (commdityInfo.get(i).getAsString("commodityname").contains(szmList[k])
                                            && commdityInfo.get(i).getAsInteger("flag") == product_type) {
                                        judge = true;
                                    } else {
                                        judge = false;
                                        break;
                                    }

                                }
                            }
                            if (judge) {
                                secondtNames.add(commdityInfo.get(i));
                            }
                        } else {
                            // 输入条码，查询所有商品（兼容模式，非扫描）
                            if (commdityInfo.get(i).getAsString("barcode").contains(keyword)
                                    && commdityInfo.get(i).getAsInteger("flag") == product_type) {
                                secondtNames.add(commdityInfo.get(i));
                            }
                        }
                    }

                }
            } else if (!TextUtils.isEmpty(keyword)) {

                // 其他输入搜索
                for (int i = 0; i < num1; i++) {
                    if (!isQueryBar) {
                        String szm = keyword;
                        String[] szmList = szm.split(" ");
                        boolean judge = false;
                        for (int k = 0; k < szmList.length; k++) {
                            if (szmList[k].trim().length() == 0) {
                                continue;
                            } else {
                                if (commdityInfo.get(i).getAsString("commodityname").contains(szmList[k])) {
                                    judge = true;
                                } else {
                                    judge = false;
                                    break;
                                }

                            }
                        }
                        if (judge) {
                            secondtNames.add(commdityInfo.get(i));
                        }
                    } else {
                        // 输入条码，查询所有商品（兼容模式，非扫描）
                        if (commdityInfo.get(i).getAsString("barcode").contains(keyword)) {
                            secondtNames.add(commdityInfo.get(i));
                        }
                    }
                }
            } else {

                // With no keyword, filtering is by order type alone; the second test catches 3, 4
                // and any other value not 0 to 2, and those keep every row.
                if (orderType == 1) {
                    for (int i = 0; i < num1; i++) {
                        if (commdityInfo.get(i).getAsInteger("type") == orderType
                                || commdityInfo.get(i).getAsInteger("type") == 3) {
                            secondtNames.add(commdityInfo.get(i));
                        }
                    }
                } else if (orderType != 0 && orderType != 2) {
                    for (int i = 0; i < num1; i++) {
                        secondtNames.add(commdityInfo.get(i));
                    }
                } else if (orderType == 0) {
                    for (int i = 0; i < num1; i++) {
                        if (commdityInfo.get(i).getAsInteger("flag") == 1)// 清除掉两种状态都为零的商品属性
                        {
                            secondtNames.add(commdityInfo.get(i));
                        }
                    }
                } else if (orderType == 2) {
                    for (int i = 0; i < num1; i++) {
                        if (commdityInfo.get(i).getAsInteger("flag") == 2) {// 清除掉两种状态都为零的商品属性
                            secondtNames.add(commdityInfo.get(i));
                        }
                    }
                }

            }

        }
        // The grouping stage compares each candidate's interfacesortid with each category ID, so
        // each candidate is checked once per category.
        int num2 = secondtNames.size();
        int num3 = mFirstNames.size();
        for (int i = 0; i < num3; i++) {
            haschild = false;
            int group_id = mFirstID.get(i);// 记录当前组ID值
            ContentValues groupValues = new ContentValues();
            groupValues.put("commodityname", mFirstNames.get(i));
            groupValues.put("commodityid", group_id);
            groupValues.put("scalename", "");
            groupValues.put(EXPAND_STATUS, false);
            groupValues.put(SORT_TYPE, 1);
            groupValues.put(PARENT_ID, 0);

            // Each category row goes into mFirstSaveNameMap even when nothing matches it; only
            // mFirstNameMap is limited to categories with children.
            mFirstSaveNameMap.add(groupValues);

            for (int j = 0; j < num2; j++) {
                ContentValues mContentValues = new ContentValues();
                int id = secondtNames.get(j).getAsInteger("interfacesortid");
                if (id == group_id)
                {
                    // In letter mode each non-blank word, upper-cased, must occur in the string
                    // GpsUtils.GB2PinyinSzmStr returns for the commodity name. For example, "ab
                    // cd" requires both "AB" and "CD"; a commodity failing any word is skipped.
                    if (isSZM)
                    {
                        String szm = keyword;
                        String[] szmList = szm.split(" ");
                        boolean judge = false;
                        String pingyin = GpsUtils.GB2PinyinSzmStr(secondtNames.get(j).getAsString("commodityname"));
                        for (int k = 0; k < szmList.length; k++) {
                            if (szmList[k].trim().length() == 0) {
                                continue;
                            } else {
                                if (pingyin.contains(szmList[k].toUpperCase())) {
                                    judge = true;
                                } else {
                                    judge = false;
                                    break;
                                }

                            }
                        }
                        if (!judge) {
                            continue;
                        }
                    }
                    // 订单类型4只保留订单管理中已有的商品
                    if (orderType == 4 && !isScanning
                            && !isExistby3Id(mSQLiteDatabase, "order_manager_msg",
                            "commdityid", (int) (secondtNames.get(j).getAsInteger("commodityid")),
                            "shopid", shopId, "orderno", orderNum)) {

                        continue;
                    }
                    haschild = true;

                    // Each field is copied explicitly; the int casts unbox, so a missing
                    // commodityid or ratio throws, and doInBackground then returns null.
                    mContentValues.put("commodityid", (int) (secondtNames.get(j).getAsInteger("commodityid")));
                    mContentValues.put("sortid", id);
                    String bar = secondtNames.get(j).getAsString("barcode");
                    mContentValues.put("barcode", bar);
                    mContentValues.put("ratio", (int) (secondtNames.get(j).getAsInteger("ratio")));
                    mContentValues.put("commodityname", secondtNames.get(j).getAsString("commodityname"));
                    String scale = secondtNames.get(j).getAsString("scalename");
                    mContentValues.put("scalename", scale);
                    mContentValues.put("unit", secondtNames.get(j).getAsString("unit"));
                    mContentValues.put("price", secondtNames.get(j).getAsString("price"));
                    mContentValues.put("type", secondtNames.get(j).getAsInteger("type"));
                    String stock = secondtNames.get(j).getAsString("stock");
                    mContentValues.put("stock", stock);
                    String order = secondtNames.get(j).getAsString("bignum");
                    mContentValues.put("bignum", order);

                    // 保存所有列表
                    mContentValues.put(SORT_TYPE, 2);
                    mContentValues.put(PARENT_ID, id);
                    mContentValues.put(EXPAND_STATUS, false);
                    mFirstSaveNameMap.add(mContentValues);

                }

            }
            // 全部列表
            if (haschild) {
                mFirstNameMap.add(groupValues);
            }

            // 获取第三级获取参数
            getThirdDetailInfo();
        }
        // Only the detail map goes into the form; the grouped lists are read from the task's
        // fields.
        form.setCommodityName(secondNameMap);
        return form;
    }

    /**
     * Builds secondNameMap keyed by each row's position in mFirstNameMap. A row with SORT_TYPE 1
     * gets an empty list, and any other row gets one detail row, taken from order_manager_msg when
     * the order already holds that commodity or built with empty quantities otherwise.
     */
    private void getThirdDetailInfo() {
        secondNameMap.clear();
        int num2 = mFirstNameMap.size();// 获得第一级家族的成员数
        for (int i = 0; i < num2; i++) {
            ContentValues cv = mFirstNameMap.get(i);
            int mSortType = cv.getAsInteger(SORT_TYPE);
            List<ContentValues> mList = new ArrayList<ContentValues>();

            if (mSortType == 1)// 判定是不是一级类别
            {
                secondNameMap.put(i, mList);
            } else {

                Cursor mCursor = null;
                int uid = 0;
                // A failed query leaves mCursor null, which falls through to the empty-order
                // branch.
                try{
                // ，从订单管理里面拖商品
                	mCursor = mSQLiteDatabase.query(true, "order_manager_msg", null,
                        "commdityid=? and orderno =? and shopid =?",
                        new String[]{Integer.toString(cv.getAsInteger("commodityid")), orderNum,
                        Integer.toString(shopId)}, null, null, null, null);
                }catch (Exception e)
                {
                    // 查询失败时游标为空，按无订单数据处理
                }
                // The same ContentValues is reused for every cursor row, so only the last row's
                // price, num and total survive, and a single entry is added. For example, two
                // order rows give one entry holding the second row's values.
                if (mCursor != null && mCursor.getCount() > 0)// 从订单管理里面重新拖出商品
                {
                    mCursor.moveToFirst();
                    ContentValues mContentValues = new ContentValues();
                    do {
                        uid = cv.getAsInteger("commodityid");
                        mContentValues.put("commdityid", uid);
                        mContentValues.put("shopid", shopId);
                        mContentValues.put("bignum", cv.getAsString("bignum"));
                        String price = mCursor.getString(mCursor.getColumnIndex("price"));
                        mContentValues.put("price", price);
                        mContentValues.put("stock", cv.getAsString("stock"));
                        mContentValues.put("barcode", cv.getAsString("barcode"));
                        mContentValues.put("num",
                                mCursor.getString(mCursor.getColumnIndex("num")));
                        mContentValues.put("total",
                                mCursor.getString(mCursor.getColumnIndex("total")));
                        mContentValues.put("unit", cv.getAsString("unit"));

                    } while (mCursor.moveToNext());
                    mList.add(mContentValues);
                } else {// 如果订单管理没有该商品，则创建一个空数据
                    // With no order row, num and total are left empty and the price comes from the
                    // commodity row.
                    long singleMoney = 0l;
                    ContentValues mContentValues = new ContentValues();
                    int ratio = cv.getAsInteger("ratio");
                    // For ratio above 1, the unit price is scaled to the package in cents. For
                    // example, "2.50" with ratio 12 gives 2.5 × 12 × 100 = 3000, rounded to the
                    // nearest cent. An empty price or a zero result leaves the
                    // price field empty.
                    if (cv.getAsString("price").length() > 0) {

                        if (ratio > 1) {
                            float price = GpsUtils.strToFloat(cv.getAsString("price"));
                            singleMoney = Math.round(price * cv.getAsInteger("ratio") * 100);
                        } else {
                            singleMoney = GpsUtils.priceStrToLong(cv.getAsString("price"));
                        }
                    }
                    if (singleMoney == 0) {
                        mContentValues.put("price", "");
                    } else {
                        mContentValues.put("price", GpsUtils.longToPriceStr(singleMoney));
                    }
                    uid = cv.getAsInteger("commodityid");
                    mContentValues.put("commdityid", uid);
                    mContentValues.put("shopid", shopId);
                    mContentValues.put("bignum", cv.getAsString("bignum"));
                    mContentValues.put("stock", cv.getAsString("stock"));
                    mContentValues.put("barcode", cv.getAsString("barcode"));
                    mContentValues.put("num", "");
                    mContentValues.put("total", "");
                    mContentValues.put("unit", cv.getAsString("unit"));
                    mList.add(mContentValues);
                }
                // The cursor is closed before moving to the next row so that no cursor stays open
                // across iterations.
                if (mCursor != null)
                    mCursor.close();
                mCursor = null;
                secondNameMap.put(i, mList);// 创建商品列表信息
            }
        }
    }

    /**
     * Counts rows in mFirstSaveNameMap from the last run whose PARENT_ID equals the argument. For
     * example, category 5 with three matched commodities gives 3. Passing 0 counts the category
     * rows, because each of them has parent 0.
     */
    public int getCommodityNumByParentID(int parent_id) {
        int num = 0;
        int count = mFirstSaveNameMap.size();
        for (int i = 0; i < count; i++) {
            int id = mFirstSaveNameMap.get(i).getAsInteger(PARENT_ID);
            if (id == parent_id) {
                num++;
            }
        }
        return num;
    }

    /**
     * Arguments must arrive in the order keyword, isScanning, orderType, scanBarCode, commodity
     * list. A wrong cast, a missing field in a row or any other exception is caught, and null is
     * returned and passed on to the handler.
     */
    @Override
    protected GLJSearchResultForm doInBackground(Object... arg0) {
        try {

            keyword = (String) arg0[0];
            isScanning = (Boolean) arg0[1];
            orderType = (Integer) arg0[2];
            scanBarCode = (String) arg0[3];
            commdityInfo = (List<ContentValues>) arg0[4];
         // 判断是否为纯数字，为条形码
            isQueryBar = GpsUtils.isAllDigitalByNum(keyword, 4);
            return filterData();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the form, or null after a failure, as message 0 to the handler given to the
     * constructor.
     */
    @Override
    protected void onPostExecute(GLJSearchResultForm result) {

        super.onPostExecute(result);
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = result;
        handler.sendMessage(msg);
        Log.v(TAG, "onPostExecute");

    }

    /**
     * AsyncTask does not call onPostExecute after cancellation, so clearing the handler here stops
     * no delivery; the task only releases the context, handler, database and working lists.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (context != null) {
            context = null;
        }
        if (handler != null) {
            handler = null;
        }
        scanBarCode = null;
        commdityInfo = null;
        secondNameMap = null;
        secondtNames = null;
        mSQLiteDatabase = null;
    }
}
