package com.zenvotec.crm.database;

import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.basicinfo.FormDistrict;
import com.zenvotec.crm.basicinfo.FormGroupInfo;
import com.zenvotec.crm.basicinfo.FormGroupPerson;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.FormTotalGroupInfo;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs CREATE INDEX IF NOT EXISTS on a fixed set of tables in a SQLiteDatabase. Each table name is
 * the simple name of a model class. getIndexList pairs each table with one column: id by default,
 * or groupid for FormGroupInfo and FormTotalGroupInfo. Because of IF NOT EXISTS, running
 * createIndex again does not fail on indexes already present.
 */
public class IndexTable {

    public static void createIndex(SQLiteDatabase db) {
        List<IndexInfo> indexList = getIndexList();
        for (IndexInfo item : indexList) {
            StringBuffer sql = new StringBuffer(50);
            sql.append("CREATE INDEX IF NOT EXISTS ");
            // The index name joins the table and its columns with underscores, and the ON clause
            // lists the columns separated by commas. For example, FormGroupInfo with groupid gives
            // FormGroupInfo_groupid on FormGroupInfo(groupid).
            sql.append(item.getTableName()).append("_").append(GpsUtils.listToString(item.getColumns(), "_")).append(" ");
            sql.append("ON ").append(item.getTableName()).append("(").append(GpsUtils.listToString(item.getColumns(), ",")).append(")");
            // execSQL throws SQLException if the table or column does not exist, which ends the
            // loop before the remaining indexes are created.
            db.execSQL(sql.toString());
        }
    }

    /**
     * Table names come from getSimpleName, so they must match the table names the models are
     * stored under.
     */
    private static List<IndexInfo> getIndexList() {
        List<IndexInfo> indexInfoList = new ArrayList<IndexInfo>();
        indexInfoList.add(getIndexInfo(FormShop.class));
        indexInfoList.add(getIndexInfo(FormGroupPerson.class));
        indexInfoList.add(getIndexInfo(FormGroupInfo.class, "groupid"));
        indexInfoList.add(getIndexInfo(FormDistrict.class));
        indexInfoList.add(getIndexInfo(FormCommodity.class));
        indexInfoList.add(getIndexInfo(FormTotalGroupInfo.class, "groupid"));
        return indexInfoList;
    }

    /**
     * Indexes the id column of the given class's table.
     */
    private static IndexInfo getIndexInfo(Class<?> clz) {
        return IndexInfo.create().setTableName(clz.getSimpleName()).addColumn("id");
    }

    private static IndexInfo getIndexInfo(Class<?> clz, String column) {
        return IndexInfo.create().setTableName(clz.getSimpleName()).addColumn(column);
    }

    /**
     * A small builder for one index: create() is the only way to get an instance, and the setters
     * return this so calls can be chained.
     */
    public static class IndexInfo {

        private String tableName;
        /**
         * getColumns returns this list itself, so changes made through it affect later SQL built
         * from the object.
         */
        private List<String> columns = new ArrayList<String>();

        public static IndexInfo create() {
            return new IndexInfo();
        }

        private IndexInfo() {

        }

        public IndexInfo setTableName(String tableName) {
            this.tableName = tableName;
            return this;
        }

        public IndexInfo addColumn(String column) {
            this.columns.add(column);
            return this;
        }

        public String getTableName() {
            return tableName;
        }

        public List<String> getColumns() {
            return columns;
        }

    }

}
