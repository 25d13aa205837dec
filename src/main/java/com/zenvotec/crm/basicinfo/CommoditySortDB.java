/*
 * Keeps a local SQLite table of commodity categories arranged as a tree, where pId holds the
 * parent category's id and 0 marks a top-level category. It walks that tree for callers: upward to
 * the top-level ancestor, downward to direct children or to all descendants, and across the top
 * level for the brand lists. updateIsLeafNode recomputes is_leaf from the pId links so that
 * getLeafSortRouteMap can list the leaf categories with their parent names. One lazily created
 * instance queries through the mSQLiteDatabase handle inherited from DBTableManager.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

/**
 * 商品分类管理
 */
public class CommoditySortDB extends DBTableManager {
    /**
     * Shared instance handed out by getInstance and dropped by clearInstance.
     */
    private static CommoditySortDB mInstance = null;

    /**
     * 商品分类表字段信息
     */
    public interface AckCommoditySortColumns extends BaseColumns {
        public static final String TABLE_ID = "id";// 商品分类ID
        public static final String TABLE_PID = "pId";// 父商品分类ID
        public static final String TABLE_NAME = "name";// 商品分类名称
        /**
         * Derived value, 1 for a category with no children and 0 otherwise; updateIsLeafNode
         * rewrites it for every row from the current pId links.
         */
        public static final String TABLE_IS_LEAF = "is_leaf";// 是否是子节点
        public static final String TABLE_FLAG = "flag";
    }

    public static final String TABLE_BASIC_COMMODITYSORT = "table_basic_commoditysort";
    /**
     * Only _ID is a key. The category id is a plain column, so the lookups below take the first
     * row that matches.
     */
    public static final String CREATE_TABLE_BASIC_COMMODITYSORT = "CREATE TABLE " + " IF NOT EXISTS "
            + TABLE_BASIC_COMMODITYSORT + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY,"
            + AckCommoditySortColumns.TABLE_ID + " INTEGER,"
            + AckCommoditySortColumns.TABLE_PID + " INTEGER,"
            + AckCommoditySortColumns.TABLE_NAME + " TEXT,"
            + AckCommoditySortColumns.TABLE_IS_LEAF + " INTEGER,"
            + AckCommoditySortColumns.TABLE_FLAG + " INTEGER)";

    /**
     * Creates the instance on first use and returns the same object on every later call until
     * clearInstance runs.
     */
    public static CommoditySortDB getInstance() {

        if (mInstance == null) {
            mInstance = new CommoditySortDB();
        }
        return mInstance;
    }

    /**
     * Only drops the shared reference; the next getInstance call builds a new object.
     */
    public void clearInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * 根据商品分类ID取其顶级父类商品分类ID
     * 
     * @param sortid
     *            指定商品分类ID
     * @return 顶级父类商品分类ID
     */
    public int getFirstSortIdbySortId(int sortid) {
        // Climbs one parent per pass until a row with pId 0 or an id with no row is reached. The
        // last id that still had a parent row is kept and returned.
        int psortid;
        Cursor cursor = null;
        do {
            try {
                cursor = mSQLiteDatabase.query(true, TABLE_BASIC_COMMODITYSORT, null,
                        AckCommoditySortColumns.TABLE_ID + "=?", new String[] { Integer
                                .toString(sortid) }, null, null, null, null);
            } catch (Exception exception) {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                psortid = cursor.getInt(cursor.getColumnIndex(AckCommoditySortColumns.TABLE_PID));
                // A pId of 0 marks a top-level category. sortid is then left as it is, and the
                // loop condition ends the walk.
                if (psortid != 0) {
                    sortid = psortid;
                }
            } else {
                // An id with no row also ends the walk, so an unknown starting id comes back
                // unchanged.
                psortid = 0;
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        } while (psortid != 0);// 递规查找父类商品分类ID

        // Example: rows 12 with pId 5 and 5 with pId 0. The first pass moves sortid to 5, the
        // second reads pId 0 and stops, and 5 is returned.
        return sortid;
    }

    /**
     * 获取品牌ID
     */
    public void getFirstBrandId(ArrayList<Integer> idArr) {
        // Empties the caller's list first, then fills it with the id of every top-level category
        // (pId 0). A null list is ignored.
        if (null != idArr) {
            idArr.clear();
            Cursor cursor = null;
            try {
                cursor = mSQLiteDatabase.query(true, TABLE_BASIC_COMMODITYSORT, null,
                        AckCommoditySortColumns.TABLE_PID + "=?",
                        new String[] { Integer.toString(0) }, null, null, null, null);
            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    idArr.add(cursor.getInt(cursor
                            .getColumnIndex(AckCommoditySortColumns.TABLE_ID)));
                } while (cursor.moveToNext());
                
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * 获取品牌
     */
    public void getFirstBrand(ArrayList<Integer> idArr, ArrayList<String> nameStrArr) {
        // Unlike getFirstBrandId this appends without clearing. Names and ids of top-level
        // categories are added as parallel entries, so index i in one list matches index i in the
        // other, provided both start the same length.
        if (null != idArr && null != nameStrArr) {
            Cursor cursor = null;
            try {
                cursor = mSQLiteDatabase.query(true, TABLE_BASIC_COMMODITYSORT, null,
                        AckCommoditySortColumns.TABLE_PID + "=?",
                        new String[] { Integer.toString(0) }, null, null, null, null);
            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    nameStrArr.add(cursor.getString(cursor
                            .getColumnIndex(AckCommoditySortColumns.TABLE_NAME)));
                    idArr.add(cursor.getInt(cursor.getColumnIndex(AckCommoditySortColumns.TABLE_ID)));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * 根据商品分类ID取其子类商品分类ID集合
     * 
     * @param parentSortId
     *            指定商品分类ID
     * @return 子类商品分类ID集合
     */
    public ArrayList<Integer> getNextSortIdbySortId(int parentSortId) {
        Cursor cursor = null;
        // Holds the ids whose children are fetched in the next pass, written as a comma-separated
        // list for the SQL in clause.
        String ids = String.valueOf(parentSortId);
        ArrayList<Integer> sortIds = new ArrayList<Integer>();
        // The starting id itself heads the result, followed by its descendants level by level.
        sortIds.add(parentSortId);
        do { // 递规查找子商品分类ID，并加入到集合中
            try {
                cursor = mSQLiteDatabase.query(true, TABLE_BASIC_COMMODITYSORT, null,
                        AckCommoditySortColumns.TABLE_PID + " in (" + ids + ")", null, null, null,
                        null, null);
            } catch (Exception exception) {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            // Reset before each pass so that a level with no children leaves it empty and ends the
            // loop.
            ids = "";
            ArrayList<Integer> sortidarray = new ArrayList<Integer>();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    int sortId = cursor.getInt(cursor.getColumnIndex(AckCommoditySortColumns.TABLE_ID));
                    sortidarray.add(sortId);
                    sortIds.add(sortId);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            if (sortidarray.size() > 0) {
                // ArrayList.toString gives text like "[3, 7]", and the substring strips the
                // brackets to "3, 7". Example: 1 has children 3 and 7, and 3 has child 9. The
                // passes add 3 and 7, then 9, then find nothing, returning [1, 3, 7, 9].
                ids = sortidarray.toString();
                ids = ids.substring(1, ids.length() - 1);
            }
        } while (!ids.equals(""));

        return sortIds;
    }

    /**
     * 获取商品名称字符串
     * 
     * @param sortid
     *            商品SortId
     * @return 商品名称字符串
     */
    public String getSnamebySortId(int sortid) {
        // Returns the name of the first row with this id, or the empty string when none matches or
        // the query fails.
        String Sname = "";
        Cursor cursor = null;
        try {
            cursor = mSQLiteDatabase.query(true, TABLE_BASIC_COMMODITYSORT, null,
                    AckCommoditySortColumns.TABLE_ID + "=?", new String[] { Integer
                            .toString(sortid) }, null, null, null, null);
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            Sname = cursor.getString(cursor.getColumnIndex(AckCommoditySortColumns.TABLE_NAME));
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return Sname;
    }

    /**
     * 取得指定商品分类ID的直属子商品分类ID集合
     * 
     * @param sortid
     *            指定商品分类ID
     * @return 对应的直属子商品分类ID集合
     */
    public ArrayList<Integer> getSortIdbySortId(int sortid) {
        Cursor cursor = null;
        try {
            // Only one level down, and the parent id is not included, unlike
            // getNextSortIdbySortId. An id with no children gives an empty list.
            cursor = mSQLiteDatabase.query(true, TABLE_BASIC_COMMODITYSORT, null,
                    AckCommoditySortColumns.TABLE_PID + "=?", new String[] { String
                            .valueOf(sortid) }, null, null, null, null);
        } catch (Exception exception) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        ArrayList<Integer> sortidarray = new ArrayList<Integer>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                int sortId = cursor.getInt(cursor.getColumnIndex(AckCommoditySortColumns.TABLE_ID));
                sortidarray.add(sortId);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return sortidarray;
    }

    /**
     * 获取叶子节点SORTID与名称列表
     * 
     * @param idAry
     *            SORTID列表
     * @param nameStrAry
     *            名称列表
     */
    public void getLeafSortRouteMap(ArrayList<Integer> idAry, ArrayList<String> nameStrAry) {
        if (null != idAry && null != nameStrAry) {
            Cursor cursor = null;
            try {
                // Reads rows whose is_leaf is 1, so the result reflects the last run of
                // updateIsLeafNode.
                cursor = mSQLiteDatabase.query(true, TABLE_BASIC_COMMODITYSORT, null,
                        AckCommoditySortColumns.TABLE_IS_LEAF + "=?", new String[] { "1" }, null,
                        null, null, null);
            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            String pName;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    int sortId = cursor.getInt(cursor
                            .getColumnIndex(AckCommoditySortColumns.TABLE_ID));
                    String name = cursor.getString(cursor
                            .getColumnIndex(AckCommoditySortColumns.TABLE_NAME));
                    // A separate query per row looks up the parent's name while this cursor is
                    // still open.
                    pName = getSnamebySortId(cursor.getInt(cursor
                            .getColumnIndex(AckCommoditySortColumns.TABLE_PID)));
                    // Example: leaf "Cola" under "Drinks" gives "Drinks-Cola". A top-level leaf or
                    // a missing parent has an empty name and gives "-Cola".
                    nameStrAry.add(pName + '-' + name);
                    idAry.add(sortId);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * 更新是否叶子节点字段
     */
    public void updateIsLeafNode() {
        // 首先将全商品分类表ISLEAF字段清0
        ContentValues cv = new ContentValues();
        // Every row is set to 0 first, so a category that gained children since the last run loses
        // its old 1 before the leaves are marked again.
        cv.put(AckCommoditySortColumns.TABLE_IS_LEAF, 0);
        mSQLiteDatabase.update(TABLE_BASIC_COMMODITYSORT, cv, null, null);
        // 按ID取得全分类ID集合
        Cursor cursor = null;
        try {
            cursor = mSQLiteDatabase.query(true, TABLE_BASIC_COMMODITYSORT, null, null, null, null,
                    null, null, null);
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        // 判断量商品分类ID是否为叶子节点
        cv.clear();
        // The same values object is reused for every leaf update in the loop below.
        cv.put(AckCommoditySortColumns.TABLE_IS_LEAF, 1);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                int sortid = cursor.getInt(cursor.getColumnIndex(AckCommoditySortColumns.TABLE_ID));
                // Each row of the full table is checked, so a category id held by several rows is
                // tested and updated once per row.
                if (isLeafNode(sortid)) {// 判断量商品分类ID是否为叶子节点
                    DBUtils.getInstance().updateTable(TABLE_BASIC_COMMODITYSORT, cv,
                            AckCommoditySortColumns.TABLE_ID, sortid);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    /**
     * 判断是否为叶子节点
     * 
     * @param sortid
     * @return
     */
    private boolean isLeafNode(int sortid) {
        // A category counts as a leaf when no row names it as its parent.
        boolean isleaf = false;
        Cursor cursor = null;
        try {
            cursor = mSQLiteDatabase.query(true, TABLE_BASIC_COMMODITYSORT, null, AckCommoditySortColumns.TABLE_PID
                    + "=?", new String[] { Integer.toString(sortid) }, null, null, null, null);
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            // A failed query reports the category as not a leaf.
            return isleaf;
        }
        if (cursor != null) {
            // No child rows means leaf; any child row leaves the result false.
            if (cursor.getCount() == 0) {
                isleaf = true;
            }
            cursor.close();
            cursor = null;
        }
        return isleaf;
    }
}
