/*
 * Repairs photo rows in table_photo_msg whose uploadid is NULL or empty while isupload is 0,
 * giving each a newly built id, and separately resets the uploadid of every not-uploaded row of
 * pictype 164 to an empty string. For one visit key, the query selects the affected photos of six
 * photo types and logs each one. It then hands each row to updateUploadId, which builds the id
 * with getPhotoId and writes it back. Every method catches and drops its exceptions, so the caller
 * never learns of a failure.
 */
package com.zenvotec.crm.photomanage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.utils.GpsUtils;

public class PhotoMsgDbUtil {
    public static void upPhotoUploadIdByVisitId(SQLiteDatabase db, String visitId) {
        try {
            // Picture types are matched by PhotoType ordinal, so reordering that enum changes
            // which stored rows match. The empty-string check means rows blanked by
            // updateUploadIdByPhotoType are selected here too if their type is in this set.
            Cursor cursor = db.query(true, "table_photo_msg", null,
                    "visittime = ? and ( uploadid is NULL or uploadid = '') and isupload = 0 "
                            + " and ( pictype = "
                            + PhotoType.XLBF_GLJ_HJZXQK_ZXQJJL.ordinal()
                            + " or pictype = "
                            + PhotoType.GLJ_HJWCLZXQK.ordinal()
                            + " or pictype = "
                            + PhotoType.GLJ_INNER_HJZYL.ordinal()
                            + " or pictype = "
                            + PhotoType.GLJ_INNER_BXDPFX.ordinal()
                            + " or pictype = "
                            + PhotoType.GLJ_INNER_ZHJPZ.ordinal()
                            + " or pictype = "
                            + PhotoType.GLJ_INNER_CXZX.ordinal() + ")",
                    new String[]{visitId}, null, null,
                    null, null);
            if (cursor != null) {
                // The count check guards the do-while, which reads the first row before testing
                // moveToNext and would fail on an empty cursor.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        int photoId = cursor.getInt(cursor.getColumnIndex("photoid"));
                        WorklogManage.saveWorklog(5,
                                110, "本地图片id出现空： -> 拜访id ：" + visitId + " 图片Id " + photoId, 0);
                        // Rows are updated while this cursor over the same table is still open.
                        updateUploadId(db, visitId, photoId);
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 更新uploadId
     */
    private static void updateUploadId(SQLiteDatabase db, String visitId, int photoId) {
        try {
            WorklogManage.saveWorklog(5, 110,
                    "本地图片id出现空： ->" + visitId + " 图片Id " + photoId, 0);
            // The id is the user id, then the time id, then the photo id as plain text. For
            // example, user 12 and photo 7 give "12", then the time id, then "7".
            String uploadId = getPhotoId(photoId);
            ContentValues values = new ContentValues();
            values.put("uploadid", uploadId);
            // Matching both visittime and photoid limits the write to this one photo of this
            // visit.
            Database.update(db, "table_photo_msg", values,
                    "visittime=? and photoid=?",
                    new String[]{visitId, String.valueOf(photoId)});
            WorklogManage.saveWorklog(5, 110,
                    "本地图片id出现空：修复后图片id ->" + uploadId, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Applies to every visit and writes an empty string rather than NULL. Only rows still waiting
     * for upload (isupload 0) are touched.
     */
    public static void updateUploadIdByPhotoType(SQLiteDatabase db) {
        try {
            WorklogManage.saveWorklog(5, 110,
                    "更新164类型图片 uploadId设置为空： ->", 0);
            String uploadId = "";
            ContentValues values = new ContentValues();
            values.put("uploadid", uploadId);
            Database.update(db, "table_photo_msg", values,
                    "pictype=? and isupload=?",
                    new String[]{String.valueOf(164),
                            String.valueOf(0)});
        } catch (Exception e) {
        }
    }

    private static String getPhotoId(int photoId) {
        int userId = PrefsSys.getUserId();
        StringBuffer sb = new StringBuffer();
        sb.append(userId);
        sb.append(GpsUtils.getTimeId());
        sb.append(photoId);
        return sb.toString();
    }
}
