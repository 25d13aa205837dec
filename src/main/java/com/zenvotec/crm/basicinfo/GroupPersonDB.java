/*
 * Reads and updates a local SQLite table of people and the groups they belong to. Each person is
 * identified by the id column, which sits alongside the _id primary key. A shared instance is
 * created on the first getInstance call and dropped by clearInstance, and it runs every query
 * through the database handle inherited from DBTableManager. The list readers build an optional
 * WHERE clause, sort by the alpha column, walk the cursor from its first row and turn each row
 * into a FormGroupPerson through setFormItem. Four of the six list readers leave out the row whose
 * id equals the current user id from PrefsSys; one of them keeps that row when asked. The two
 * update methods write only the photo columns, matched on the id column.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;

public class GroupPersonDB extends DBTableManager {
    /**
     * DDL for the table. The qualified forward reference to TABLE_BASIC_GROUP_PERSON works because
     * both fields are compile-time constants, so the table name is already inlined here. The id
     * column is separate from the _id primary key and is not declared unique, yet every lookup and
     * update in this class matches on id.
     */
    public static final String CREATE_TABLE_BASIC_GROUPPERSON =
            "CREATE TABLE  IF NOT EXISTS "
                    + GroupPersonDB.TABLE_BASIC_GROUP_PERSON
                    + " (" + BaseColumns._ID
                    + " INTEGER PRIMARY KEY" + "," + AckGroupPersonColumns.TABLE_FLAG
                    + " INTEGER" + "," + AckGroupPersonColumns.TABLE_ID
                    + " INTEGER" + "," + AckGroupPersonColumns.TABLE_NAME
                    + " TEXT" + "," + AckGroupPersonColumns.TABLE_IS_CUR_GROUP
                    + " INTEGER" + "," + AckGroupPersonColumns.TABLE_GROUP_ID
                    + " INTEGER" + "," + AckGroupPersonColumns.TABLE_PARENTGROUP_ID
                    + " INTEGER" + "," + AckGroupPersonColumns.TABLE_POST_CODE
                    + " TEXT" + "," + AckGroupPersonColumns.TABLE_POST_NAME
                    + " TEXT" + "," + AckGroupPersonColumns.TABLE_PHONE
                    + " TEXT" + "," + AckGroupPersonColumns.TABLE_PRIVATE_PHONE
                    + " TEXT" + "," + AckGroupPersonColumns.TABLE_ALPHA
                    + " TEXT" + "," + AckGroupPersonColumns.TABLE_PHOTOID
                    + " TEXT" + "," + AckGroupPersonColumns.Table_PHOTOURL
                    + " TEXT" + ","  + AckGroupPersonColumns.TABLE_GROUP_NAME
                    + " TEXT" + ")";
    public static final String TABLE_BASIC_GROUP_PERSON="table_basic_groupperson";

    /**
     * Column names shared by the DDL and by every cursor read and update. Because the table is
     * created with IF NOT EXISTS, renaming a column here changes the reads but not a table that
     * already exists.
     */
    public interface AckGroupPersonColumns extends BaseColumns {
        String TABLE_FLAG = "flag";
        String TABLE_ID = "id";//用户id
        String TABLE_NAME = "name";//用户名称
        String TABLE_GROUP_ID = "group_id";//组ID
        String TABLE_PARENTGROUP_ID = "parentgroup_id";//父组ID
        String TABLE_IS_CUR_GROUP = "is_cur_group";//是否当前成员(0:非，1:当前成员)
        String TABLE_POST_CODE = "post_code";//人员职位代码
        String TABLE_POST_NAME = "post_name";//人员职位名称
        String TABLE_PHONE = "phone";//电话号码(公司号码，短号。。。)
        String TABLE_PRIVATE_PHONE="privatePhone";//私人手机号
        String TABLE_ALPHA = "alpha";//拼音排序大写字母
        String TABLE_PHOTOID = "photo_id";
        String Table_PHOTOURL = "photo_url";
        String TABLE_GROUP_NAME = "group_name";//用户所在组名称
    }
    private static GroupPersonDB mInstance;

    public static GroupPersonDB getInstance() {
        if (mInstance == null) {
            mInstance = new GroupPersonDB();
        }
        return mInstance;
    }

    /**
     * Drops only the static reference, so the next getInstance call builds a new object; callers
     * still holding the old object can keep using it.
     */
    public void clearInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * Returns everyone except the current user, sorted by alpha. Only isCurGroup == 1 adds the
     * filter is_cur_group = 1; any other value, such as 0, applies no filter and returns current
     * and non-current members alike. An empty table gives an empty list, never null.
     */
    public ArrayList<FormGroupPerson> getGroupPersonList(int isCurGroup){
        String where = null;
        String[] selectArgs = null;
        ArrayList<FormGroupPerson> personList = new ArrayList<FormGroupPerson>();
        if(isCurGroup == 1){
            where = AckGroupPersonColumns.TABLE_IS_CUR_GROUP + " =? ";
            selectArgs = new String[] { String.valueOf(isCurGroup)};
        }
        Cursor cur = mSQLiteDatabase.query(TABLE_BASIC_GROUP_PERSON, null, where,
                selectArgs, null, null, AckGroupPersonColumns.TABLE_ALPHA);
        int selfId = PrefsSys.getUserId();// 当前用户ID
        // getCount() > 0 is checked before moveToFirst because the do-while reads a row before it
        // first tests moveToNext; without the check an empty cursor would be read with no row to
        // read.
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                FormGroupPerson formPerson = new FormGroupPerson();
                int id = cur.getInt(cur.getColumnIndex(AckGroupPersonColumns.TABLE_ID));
                if(selfId != id){
                    setFormItem(cur, formPerson);
                    personList.add(formPerson);
                }
            } while (cur.moveToNext());
        }
        // The cursor is closed whether or not rows were found, so it is released before the list
        // is returned.
        if (cur != null) {
            cur.close();
        }
        return personList;
    }

    /**
     * Same query and order as the one-argument version, but isIncludeMyself true keeps the current
     * user's row, while false behaves exactly like getGroupPersonList(isCurGroup). For example,
     * with user id 7 and rows with ids 3 and 7, true returns both rows and false returns only 3.
     */
    public ArrayList<FormGroupPerson> getGroupPersonList(int isCurGroup,boolean isIncludeMyself){
        String where = null;
        String[] selectArgs = null;
        ArrayList<FormGroupPerson> personList = new ArrayList<FormGroupPerson>();
        if(isCurGroup == 1){
            where = AckGroupPersonColumns.TABLE_IS_CUR_GROUP + " =? ";
            selectArgs = new String[] { String.valueOf(isCurGroup)};
        }
        Cursor cur = mSQLiteDatabase.query(TABLE_BASIC_GROUP_PERSON, null, where,
                selectArgs, null, null, AckGroupPersonColumns.TABLE_ALPHA);
        int selfId = PrefsSys.getUserId();// 当前用户ID
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                FormGroupPerson formPerson = new FormGroupPerson();
                int id = cur.getInt(cur.getColumnIndex(AckGroupPersonColumns.TABLE_ID));
                if(selfId != id || isIncludeMyself == true){
                    setFormItem(cur, formPerson);
                    personList.add(formPerson);
                }
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        return personList;
    }

    /**
     * Adds a name substring search to the current-member filter. inputName must not be null
     * because its length is read; an empty string means no name filter. With isCurGroup 1 and
     * inputName "Li", the clause becomes is_cur_group = ? and name like ?, with arguments {"1",
     * "%Li%"}. With isCurGroup 0 it is only name like ?, with {"%Li%"}. The text is passed as a
     * LIKE pattern, so any % or _ it contains also acts as a wildcard. The current user is always
     * left out.
     */
    public ArrayList<FormGroupPerson> getGroupPersonList(int isCurGroup,String inputName){
        String where = null;
        String[] selectArgs = null;
        ArrayList<FormGroupPerson> personList = new ArrayList<FormGroupPerson>();
        if(isCurGroup == 1){
            where = AckGroupPersonColumns.TABLE_IS_CUR_GROUP + " =? ";
            selectArgs = new String[] { String.valueOf(isCurGroup)};
            if(inputName.length() > 0){
                where += " and "+AckGroupPersonColumns.TABLE_NAME + " like ? ";
                selectArgs = new String[] { String.valueOf(isCurGroup),"%"+inputName+"%"};
            }
        }else{
            if(inputName.length() > 0){
                where = AckGroupPersonColumns.TABLE_NAME + " like ? ";
                selectArgs = new String[] { "%"+inputName+"%"};
            }
        }
        Cursor cur = mSQLiteDatabase.query(TABLE_BASIC_GROUP_PERSON, null, where,
                selectArgs, null, null, AckGroupPersonColumns.TABLE_ALPHA);
        int selfId = PrefsSys.getUserId();// 当前用户ID
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                FormGroupPerson formPerson = new FormGroupPerson();
                int id = cur.getInt(cur.getColumnIndex(AckGroupPersonColumns.TABLE_ID));
                if(selfId != id){
                    setFormItem(cur, formPerson);
                    personList.add(formPerson);
                }
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        return personList;
    }

    /**
     * Names only, with the same filter, alpha order and exclusion of the current user as
     * getGroupPersonList(int).
     */
    public ArrayList<String> getGroupPersonNames(int isCurGroup){
        String where = null;
        String[] selectArgs = null;
        ArrayList<String> nameList = new ArrayList<String>();
        if(isCurGroup == 1){
            where = AckGroupPersonColumns.TABLE_IS_CUR_GROUP + " =? ";
            selectArgs = new String[] { String.valueOf(isCurGroup)};
        }
        Cursor cur = mSQLiteDatabase.query(TABLE_BASIC_GROUP_PERSON, null, where,
                selectArgs, null, null, AckGroupPersonColumns.TABLE_ALPHA);
        int selfId = PrefsSys.getUserId();// 当前用户ID
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                int id = cur.getInt(cur.getColumnIndex(AckGroupPersonColumns.TABLE_ID));
                if(selfId != id){
                    String name = cur.getString(cur.getColumnIndex(AckGroupPersonColumns.TABLE_NAME));
                    nameList.add(name);
                }
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        return nameList;
    }

    /**
     * Never returns null: when no row has this id, the result is a new FormGroupPerson that
     * setFormItem never filled. If several rows share the id, only the first row the cursor
     * returns is used, and no order is requested.
     */
    public FormGroupPerson getPersonById(int id){
        FormGroupPerson formGroupPerson = new FormGroupPerson();
        Cursor cur = mSQLiteDatabase.query(TABLE_BASIC_GROUP_PERSON, null, AckGroupPersonColumns.TABLE_ID + " =? ",
                new String[] { String.valueOf(id)}, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            setFormItem(cur, formGroupPerson);
        }
        if (cur != null) {
            cur.close();
        }
        return formGroupPerson;
    }

    /**
     * All members of one group, sorted by alpha. Unlike the other list readers that filter by
     * membership, this one keeps the current user.
     */
    public ArrayList<FormGroupPerson> getGroupPersonListByGroupId(int groupId) {
        String where = AckGroupPersonColumns.TABLE_GROUP_ID + " =? ";
        String[] selectArgs = new String[] { String.valueOf(groupId)};
        ArrayList<FormGroupPerson> personList = new ArrayList<FormGroupPerson>();
        Cursor cur = mSQLiteDatabase.query(TABLE_BASIC_GROUP_PERSON, null, where,
                selectArgs, null, null, AckGroupPersonColumns.TABLE_ALPHA);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                FormGroupPerson formPerson = new FormGroupPerson();
                setFormItem(cur, formPerson);
                personList.add(formPerson);
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        return personList;
    }

    /**
     * Fills the caller's list in place instead of returning one. The list is cleared first, so its
     * earlier contents are lost even when the table is empty. Rows are not sorted, and the current
     * user is included.
     */
    public void getAllPersons(ArrayList<FormGroupPerson> allPersons) {
        allPersons.clear();
        Cursor cursor = mSQLiteDatabase.query(true, TABLE_BASIC_GROUP_PERSON, null, null, null, null, null,
                null, null);
        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            do {
                FormGroupPerson person = new FormGroupPerson();
                setFormItem(cursor, person);
                allPersons.add(person);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 处理ROW 记录
     *
     * @param cur
     * @param item
     */
    private void setFormItem(final Cursor cur, final FormGroupPerson item) {
        // Copies the cursor's current row into item without moving the cursor. Columns are looked
        // up by name, so the cursor must select all of them, as the null projections in this class
        // do. A null cursor or item leaves item unchanged.
        if (cur == null || item == null) {
            return;
        }
        item.setId(cur.getInt(cur.getColumnIndex(AckGroupPersonColumns.TABLE_ID)));
        item.setFlag(cur.getInt(cur.getColumnIndex(AckGroupPersonColumns.TABLE_FLAG)));
        item.setName(cur.getString(cur.getColumnIndex(AckGroupPersonColumns.TABLE_NAME)));
        item.setGroupName(cur.getString(cur.getColumnIndex(AckGroupPersonColumns.TABLE_GROUP_NAME)));
        item.setIsCurGroup(cur.getInt(cur.getColumnIndex(AckGroupPersonColumns.TABLE_IS_CUR_GROUP)));
        item.setGroupId(cur.getInt(cur.getColumnIndex(AckGroupPersonColumns.TABLE_GROUP_ID)));
        item.setParentGroupId(cur.getInt(cur.getColumnIndex(AckGroupPersonColumns.TABLE_PARENTGROUP_ID)));
        item.setPostId(cur.getString(cur.getColumnIndex(AckGroupPersonColumns.TABLE_POST_CODE)));
        item.setPostName(cur.getString(cur.getColumnIndex(AckGroupPersonColumns.TABLE_POST_NAME)));
        item.setPhone(cur.getString(cur.getColumnIndex(AckGroupPersonColumns.TABLE_PHONE)));
        item.setPrivatePhone(cur.getString(cur.getColumnIndex(AckGroupPersonColumns.TABLE_PRIVATE_PHONE)));
        item.setAlpha(cur.getString(cur.getColumnIndex(AckGroupPersonColumns.TABLE_ALPHA)));
        item.setPhotoId(cur.getString(cur.getColumnIndex(AckGroupPersonColumns.TABLE_PHOTOID)));
        item.setPhotoUrl(cur.getString(cur.getColumnIndex(AckGroupPersonColumns.Table_PHOTOURL)));
    }

    /**
     * Writes only photo_url, with one UPDATE per person matched on the id column. personList must
     * not be null. A person whose photo URL is null or empty is skipped, so the stored URL is kept
     * rather than cleared. No transaction is opened here; each update stands on its own.
     */
    public void updatePersonList(ArrayList<FormGroupPerson> personList) {
        for(FormGroupPerson person : personList){
            if(TextUtils.isEmpty(person.getPhotoUrl())){
                continue;
            }
            ContentValues cv = new ContentValues();
            cv.put(AckGroupPersonColumns.Table_PHOTOURL, person.getPhotoUrl());
            String[] whereArgs = { String.valueOf(person.getId()) };
            mSQLiteDatabase.update(TABLE_BASIC_GROUP_PERSON, cv, "id=?", whereArgs);
        }
    }

    /**
     * Writes photo_id and photo_url together for the row with this person's id. There is no empty
     * check as in updatePersonList, so null or empty values are stored as they are. No row changes
     * when the id is absent.
     */
    public void updatePersonIcon(FormGroupPerson person) {
        ContentValues cv = new ContentValues();
        cv.put(AckGroupPersonColumns.TABLE_PHOTOID, person.getPhotoId());
        cv.put(AckGroupPersonColumns.Table_PHOTOURL, person.getPhotoUrl());
        String[] whereArgs = { String.valueOf(person.getId()) };
        mSQLiteDatabase.update(TABLE_BASIC_GROUP_PERSON, cv, "id=?", whereArgs);
    }
}
