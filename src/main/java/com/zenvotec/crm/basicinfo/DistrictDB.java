/*
 * Looks up names in a district table whose rows carry an id, a name, a type and a parent id. The
 * id encodes the hierarchy: the top byte names the province, the next byte the city and the third
 * byte the county, so getAreaFullNameByID derives each ancestor id by masking and joins the names
 * fetched by getAreaNameById. getAreasListByType lists the rows of one type under one parent as
 * id/name maps. All queries use the inherited mSQLiteDatabase handle, which clearInstance drops
 * along with the shared instance.
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DistrictDB extends DBTableManager {
    public static final String TABLE_BASIC_DISTRICT = "table_basic_district";
    private static DistrictDB mInstance = null;

    public final static String CREATE_TABLE_BASIC_DISTRICT = "CREATE TABLE  IF NOT EXISTS table_basic_district (_id INTEGER PRIMARY KEY,id INTEGER,name TEXT,type INTEGER,pid INTEGER)";

    public interface AckDistrictColumns extends BaseColumns {
        public static final String TABLE_ID = "id";
        public static final String TABLE_NAME = "name";
        public static final String TABLE_TYPE = "type";
        public static final String TABLE_PID = "pid";
    }

    /**
     * Map keys used by getAreasListByType: "id" holds the Integer id and "str" the name.
     */
    private final String[] mColumnNames = { "id", "str" };
    public ArrayList<Map<String, Object>> mProvinceLists = new ArrayList<Map<String, Object>>();
    public ArrayList<Map<String, Object>> mCityLists = new ArrayList<Map<String, Object>>();
    public ArrayList<Map<String, Object>> mCountyLists = new ArrayList<Map<String, Object>>();

    public static DistrictDB getInstance() {
        if (null == mInstance) {
            mInstance = new DistrictDB();
        }
        return mInstance;
    }

    public void clearInstance() {
        if (mInstance != null) {
            if (mInstance.mSQLiteDatabase != null) {
                mInstance.mSQLiteDatabase = null;
            }
            mInstance = null;
        }
    }

    /**
     * Picks the level from the lowest non-zero byte among the upper three and concatenates the
     * names with no separator. Example: 0x01020300 has 0x03 in the third byte, so it is a county
     * and the result is name(0x01000000) + name(0x01020000) + name(0x01020300); 0x01020000 gives
     * province + city. The lowest byte is ignored, so an id such as 0x00000005 matches no branch
     * and yields an empty string, as does 0. A name that is not found adds nothing, so the result
     * can lack a level.
     */
    public String getAreaFullNameByID(int countyId) {
        String areaFullName = "";

        if (0 != countyId) {
            StringBuffer buffer = new StringBuffer();

            if ((countyId & 0xFF00) != 0) {
                // 如果是县级
                int provinceId = countyId & 0xFF000000;
                int cityId = countyId & 0xFFFF0000;
                buffer.append(getAreaNameById(provinceId));
                buffer.append(getAreaNameById(cityId));
                buffer.append(getAreaNameById(countyId));
            } else if ((countyId & 0xFF0000) != 0) {
                // 如果是市级
                int provinceId = countyId & 0xFF000000;
                buffer.append(getAreaNameById(provinceId));
                buffer.append(getAreaNameById(countyId));
            } else if ((countyId & 0xFF000000) != 0) {
                // 如果是省级
                buffer.append(getAreaNameById(countyId));
            }

            if (buffer.length() > 0)
                areaFullName = buffer.toString();
        }

        return areaFullName;
    }

    /**
     * Any query exception is swallowed and the finally block returns the list, so a failure gives
     * an empty list; the annotation suppresses the warning about a finally block that cannot
     * complete normally.
     */
    @SuppressWarnings("finally")
    public ArrayList<Map<String, Object>> getAreasListByType(int type, int pAreaId) {
        ArrayList<Map<String, Object>> array = new ArrayList<Map<String, Object>>();

        String[] area_type_args = { Integer.toString(type),
                Integer.toString(pAreaId) };

        boolean distinct = false;
        String orderby = null;
        String groupBy = null;
        String having = null;
        String limit = null;
        // Rows match only when both type and pid equal the arguments, so pAreaId must be the
        // parent's stored id.
        String selection = AckDistrictColumns.TABLE_TYPE + "=?" + " and "
                + AckDistrictColumns.TABLE_PID + "=?";

        Cursor cur = null;

        try {

            cur = mSQLiteDatabase.query(distinct, TABLE_BASIC_DISTRICT, null,
                    selection, area_type_args, groupBy, having, orderby, limit);

        } catch (Exception e) {

        } finally {

            if (null != cur && cur.getCount() > 0) {

                cur.moveToFirst();

                do {

                    Map<String, Object> map = new HashMap<String, Object>();

                    int id = cur.getInt(cur.getColumnIndex(AckDistrictColumns.TABLE_ID));

                    String name = cur.getString(cur.getColumnIndex(AckDistrictColumns.TABLE_NAME));

                    // Types 1, 2 and 3 build the same map; for any other type every row is
                    // skipped, so type 4 yields an empty list even when rows match.
                    if (type == 1) {
                        map.put(mColumnNames[0], id);
                        map.put(mColumnNames[1], name);
                        array.add(map);
                    } else if (type == 2) {
                        map.put(mColumnNames[0], id);
                        map.put(mColumnNames[1], name);
                        array.add(map);
                    } else if (type == 3) {
                        map.put(mColumnNames[0], id);
                        map.put(mColumnNames[1], name);
                        array.add(map);
                    }
                } while (cur.moveToNext());
            }

            if (null != cur)
                cur.close();

            return array;

        }
    }

    /**
     * Returns the name of the first matching row, or an empty string when none matches or the
     * query throws.
     */
    public String getAreaNameById(int id) {
        String areaName = "";

        String[] id_args = { Integer.toString(id) };

        boolean distinct = false;
        String orderby = null;
        String groupBy = null;
        String having = null;
        String limit = null;
        String selection = AckDistrictColumns.TABLE_ID + "=?";

        Cursor cur = null;

        try {

            cur = mSQLiteDatabase.query(distinct, TABLE_BASIC_DISTRICT, null,
                    selection, id_args, groupBy, having, orderby, limit);

        } catch (Exception e) {

        } finally {

            if (null != cur && cur.getCount() > 0) {

                cur.moveToFirst();

                areaName = cur.getString(cur.getColumnIndex(AckDistrictColumns.TABLE_NAME));
            }

            if (null != cur)
                cur.close();

        }

        return areaName;
    }

}
