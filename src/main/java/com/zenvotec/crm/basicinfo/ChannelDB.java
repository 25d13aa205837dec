/*
 * Keeps a local SQLite table of sales channels arranged as a tree, where a row's pId holds the id
 * of its parent row and isLeaf marks the selectable channels (1) apart from grouping nodes (0). It
 * also answers the lookups a channel picker needs. One lazily created instance queries through the
 * mSQLiteDatabase handle inherited from DBTableManager. Leaf channels are listed by descending
 * choosttime. addChooseTime raises that count when a channel is picked, and setChannelName takes
 * its quick-pick entries from the top of that order, so channels picked more often move toward the
 * front.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.R;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

/**
 * @功能描述:渠道数据库操作类
 * 
 */
public class ChannelDB extends DBTableManager {
    /**
     * Shared instance handed out by getInstance and dropped by clearInstance.
     */
    private static ChannelDB mInstance = null;

    /**
     * 渠道表字段信息
     * 
     */
    public interface AckChannelColumns extends BaseColumns {
        /**
         * id is the channel's own number, separate from the _ID row key; pId refers to another
         * row's id, and a row is found by its id in the queries below.
         */
        public static final String TABLE_ID = "id";// 编号
        public static final String TABLE_PID = "pId";// 父编号
        public static final String TABLE_NAME = "name";// 渠道名
        /**
         * Stored as 1 for a selectable leaf channel and 0 for a grouping node; every query here
         * filters on these two values.
         */
        public static final String TABLE_ISLEAF = "isLeaf";// 是否叶子节点
        /**
         * Running count of how often a leaf channel was picked; getLeafChannel sorts on it and
         * addChooseTime adds to it.
         */
        public static final String TABLE_CHOOSETIME = "choosttime";// 选择次数
        public static final String TABLE_FLAG = "flag";
    }

    public static final String TABLE_BASIC_CHANNEL = "table_basic_channel";

    /**
     * Only _ID is a key. Nothing stops two rows sharing an id or a name, so the single-row lookups
     * below read whichever matching row the cursor returns first.
     */
    public static final String CREATE_TABLE_BASIC_CHANNEL = "CREATE TABLE "
            + " IF NOT EXISTS " + TABLE_BASIC_CHANNEL + " (" + BaseColumns._ID
            + " INTEGER PRIMARY KEY," + AckChannelColumns.TABLE_ID + " INTEGER,"
            + AckChannelColumns.TABLE_PID + " INTEGER,"
            + AckChannelColumns.TABLE_ISLEAF + " INTEGER,"
            + AckChannelColumns.TABLE_NAME + " TEXT,"
            + AckChannelColumns.TABLE_CHOOSETIME + " INTEGER,"
            + AckChannelColumns.TABLE_FLAG + " INTEGER)";

    /**
     * Creates the instance on first use and returns the same object on every later call until
     * clearInstance runs.
     */
    public static ChannelDB getInstance() {

        if (mInstance == null) {
            mInstance = new ChannelDB();
        }
        return mInstance;
    }

    /**
     * Drops the old instance's database handle and the shared reference, so the next getInstance
     * call builds a fresh object.
     */
    public void clearInstance() {
        if (mInstance != null) {
            if (mInstance.mSQLiteDatabase != null) {
                mInstance.mSQLiteDatabase = null;
            }
            mInstance = null;
        }
    }

    /**
     * 获取渠道
     */
    public ArrayList<FormChannel> getLeafChannel() {
        ArrayList<FormChannel> array = new ArrayList<FormChannel>();
        Cursor cursor = null;
        try {
            // Fetches only leaf rows, most-picked first; setChannelName relies on this order to
            // take the top five. If the query throws, cursor stays null and an empty list is
            // returned.
            cursor = mSQLiteDatabase.query(false, TABLE_BASIC_CHANNEL, null,
                    AckChannelColumns.TABLE_ISLEAF + " = ?", new String[] { Integer
                            .toString(1) }, null, null, AckChannelColumns.TABLE_CHOOSETIME
                            + " desc", null);
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        // An empty result skips the loop and leaves the list empty; each row becomes one
        // FormChannel with id, name and pId but no isLeaf.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                FormChannel obj = new FormChannel();
                obj.setId(cursor.getInt(cursor.getColumnIndex(AckChannelColumns.TABLE_ID)));
                obj.setName(cursor.getString(cursor.getColumnIndex(AckChannelColumns.TABLE_NAME)));
                obj.setPId(cursor.getInt(cursor.getColumnIndex(AckChannelColumns.TABLE_PID)));
                array.add(obj);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return array;
    }

    /**
     * 获取渠道
     */
    public ArrayList<FormChannel> getChannel() {
        ArrayList<FormChannel> array = new ArrayList<FormChannel>();
        Cursor cursor = null;
        try {
            // Fetches every row, leaves and grouping nodes alike, in whatever order SQLite returns
            // them; unlike getLeafChannel it also copies isLeaf into each FormChannel.
            cursor = mSQLiteDatabase.query(false, TABLE_BASIC_CHANNEL, null, null, null, null, null,
                    null, null);
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                FormChannel obj = new FormChannel();
                obj.setId(cursor.getInt(cursor.getColumnIndex(AckChannelColumns.TABLE_ID)));
                obj.setName(cursor.getString(cursor.getColumnIndex(AckChannelColumns.TABLE_NAME)));
                obj.setPId(cursor.getInt(cursor.getColumnIndex(AckChannelColumns.TABLE_PID)));
                obj.setIsLeaf(cursor.getInt(cursor.getColumnIndex(AckChannelColumns.TABLE_ISLEAF)));
                array.add(obj);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return array;
    }

    /**
     * 获取渠道名称
     */
    public String getChannelName(int id) {
        String name = "";
        Cursor cursor = null;
        try {
            // Matches only a leaf row with this id, so a grouping node's id or an unknown id gives
            // the empty string.
            cursor = mSQLiteDatabase.query(false, TABLE_BASIC_CHANNEL, null, AckChannelColumns.TABLE_ID + " = ?"
                    + " and " + AckChannelColumns.TABLE_ISLEAF + " = ?", 
                    new String[] {
                    Integer.toString(id), Integer.toString(1) }, null, null, null, null);
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            name = cursor.getString(cursor.getColumnIndex(AckChannelColumns.TABLE_NAME));
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return name;
    }

    /**
     * 获取渠道id
     */
    public int getChannelId(String name) {
        int id = 0;
        Cursor cursor = null;
        try {
            // Matches the name across all rows, leaf or not, and returns the first row's id, or 0
            // when no row has that name.
            cursor = mSQLiteDatabase.query(false, TABLE_BASIC_CHANNEL, null,
                    AckChannelColumns.TABLE_NAME + " = ?", new String[] { name }, null, null, null,
                    null);
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getInt(cursor.getColumnIndex(AckChannelColumns.TABLE_ID));
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return id;
    }

    /**
     * 是否有子类型
     */
    public boolean isHasSontype(int pId) {
        boolean isHasSontype = true;
        // Returns true when at least one grouping node (isLeaf 0) has pId as its parent; leaf
        // children do not count. With no such row the cursor is closed and false is returned.
        Cursor cursor = mSQLiteDatabase.query(
                true,
                TABLE_BASIC_CHANNEL,
                null,
                AckChannelColumns.TABLE_PID + "=?" + " and " + AckChannelColumns.TABLE_ISLEAF
                        + "=?", new String[] { Integer.toString(pId), Integer.toString(0) }, null,
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            isHasSontype = false;
        }
        return isHasSontype;
    }

    /**
     * 父类型
     */
    public int isParentType(int id) {
        int pId = 0;
        // Looks up the grouping node whose id is given and returns its pId. The result is 0 both
        // when no such node exists and when the node sits at the top with pId 0.
        Cursor cursor = mSQLiteDatabase.query(
                true,
                TABLE_BASIC_CHANNEL,
                null,
                AckChannelColumns.TABLE_ID + "=?" + " and " + AckChannelColumns.TABLE_ISLEAF
                        + "=?", new String[] { Integer.toString(id), Integer.toString(0) }, null,
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            pId = cursor.getInt(cursor.getColumnIndex(AckChannelColumns.TABLE_PID));
        }
        if (cursor != null) {
            cursor.close();
        }
        return pId;

    }

    /**
     * 获取渠道
     */
    public ArrayList<FormChannel> getChannelArray(int pId) {
        ArrayList<FormChannel> array = new ArrayList<FormChannel>();
        // Lists the leaf channels directly under pId, with only id and name set; grandchildren
        // under a nested grouping node are not included.
        Cursor cursor = mSQLiteDatabase.query(
                true,
                TABLE_BASIC_CHANNEL,
                null,
                AckChannelColumns.TABLE_PID + "=?" + " and " + AckChannelColumns.TABLE_ISLEAF
                        + "=?", new String[] { Integer.toString(pId), Integer.toString(1) }, null,
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                FormChannel form = new FormChannel();
                form.setId(cursor.getInt(cursor.getColumnIndex(AckChannelColumns.TABLE_ID)));
                form.setName(cursor.getString(cursor.getColumnIndex(AckChannelColumns.TABLE_NAME)));
                array.add(form);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return array;
    }

    /**
     * 获取渠道下拉类型
     */
    public ArrayList<FormChannel> getChannelTypeArray(int pId) {
        ArrayList<FormChannel> array = new ArrayList<FormChannel>();
        // Lists the grouping nodes (isLeaf 0) directly under pId, the counterpart of
        // getChannelArray. The int is written straight into the selection instead of being passed
        // as an argument.
        Cursor cursor = mSQLiteDatabase.query(true, TABLE_BASIC_CHANNEL, null,
                AckChannelColumns.TABLE_PID + "=" + pId + " and " + AckChannelColumns.TABLE_ISLEAF
                        + "=0", null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                FormChannel form = new FormChannel();
                form.setId(cursor.getInt(cursor.getColumnIndex(AckChannelColumns.TABLE_ID)));
                form.setName(cursor.getString(cursor.getColumnIndex(AckChannelColumns.TABLE_NAME)));
                array.add(form);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return array;
    }

    /**
     * 设置渠道取值
     * 
     * @param channelname
     * @param channelid
     */
    public void setChannelName(final Context context, ArrayList<String> channelname,
            ArrayList<Integer> channelid) {
        // "Nothing" (id 0), the 5 most chosen leaf channels, then "all channels" (id 0), the entry
        // that opens the full chooser. The lists are appended to, not cleared.
        channelname.add(context.getResources().getString(R.string.nothing));
        channelid.add(0);
        ArrayList<FormChannel> channels = getLeafChannel();
        // The i < 5 bound caps the quick picks. With 3 leaf channels the lists each gain 5 entries
        // (nothing, 3 names, all channels); with 8 they gain 7, because only the first five of the
        // choosttime-ordered list are taken.
        for (int i = 0; i < channels.size() && i < 5; i++) {
            channelname.add(channels.get(i).getName());
            channelid.add(channels.get(i).getId());
        }
        channelname.add(context.getResources().getString(R.string.all_channels));
        channelid.add(0);
    }

    /**
     * 增加渠道的选择次序
     * 
     * @param chooseid
     * @param addChooseTime
     */
    public void addChooseTime(int chooseid, int addChooseTime) {
        // Reads the current count and adds to it, then writes the total back. A channel with no
        // leaf row reads as 0, so the written value is just addChooseTime. Example: stored 4 plus
        // 1 writes 5.
        int choosetime = getChooseTime(chooseid);
        choosetime += addChooseTime;// 次数加
        // 更新数据库中的选择次数
        ContentValues cv = new ContentValues();
        cv.put(AckChannelColumns.TABLE_CHOOSETIME, choosetime);
        // Passes the id column with chooseid and the isLeaf column with 1 to DBUtils.updateTable,
        // the same pair getChooseTime reads from.
        DBUtils.getInstance().updateTable(TABLE_BASIC_CHANNEL, cv, AckChannelColumns.TABLE_ID,
                chooseid, AckChannelColumns.TABLE_ISLEAF, 1);
    }

    /**
     * 获取个渠道的选择次序
     */
    private int getChooseTime(int choosetid) {
        int choosetime = 0;
        // Reads choosttime from the first leaf row with this id; 0 is returned when no such row
        // exists.
        Cursor cursor = mSQLiteDatabase.query(
                true,
                TABLE_BASIC_CHANNEL,
                null,
                AckChannelColumns.TABLE_ID + "=?" + " and " + AckChannelColumns.TABLE_ISLEAF
                        + "=?", new String[] { Integer.toString(choosetid), Integer.toString(1) },
                null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            choosetime = cursor.getInt(cursor.getColumnIndex(AckChannelColumns.TABLE_CHOOSETIME));
        }
        cursor.close();
        return choosetime;
    }
}
