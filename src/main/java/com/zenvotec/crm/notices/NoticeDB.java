/*
 * Wraps one SQLite table of notices keyed by server notice ID, through a lazily created singleton
 * that clearInstance drops. Rows are written by savdData, which inserts or updates by notice ID,
 * keeps a stored read state of 1 and derives an attachment file name from the file string.
 * deleteData also removes that attachment file. The readers return the whole list in date order,
 * the unread rows, one read state, or the attachment name, length and checksum that
 * upDataCheckSumAndTotallen stores.
 */
package com.zenvotec.crm.notices;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeDB extends DBTableManager {
	/**
	 * Created by the first getInstance after each clearInstance.
	 */
	private static NoticeDB mInstance;
	
	public static final String TABLE_OTHER_NOTICE = "table_other_notice";
	
	/**
	 * Each row has its own integer primary key _ID. The server notice ID sits in noticeid with no
	 * unique constraint, so savdData checks for an existing row before inserting. Lengths and
	 * checksums are TEXT columns, which is why getNoticeDetail reads them as strings.
	 */
	public static final String CREATE_TABLE_OTHER_NOTICE = "CREATE TABLE IF NOT EXISTS " 
		+ TABLE_OTHER_NOTICE + " (" + MsgNoticeColumns._ID + " INTEGER PRIMARY KEY,"
		+ MsgNoticeColumns.TABLE_NOTICE_ID + " INTEGER," 
		+ MsgNoticeColumns.TABLE_READSTATE + " INTEGER," 
		+ MsgNoticeColumns.TABLE_COUNT + " INTEGER,"
		+ MsgNoticeColumns.TABLE_TITLE + " TEXT," 
		+ MsgNoticeColumns.TABLE_DATE + " TEXT,"
		+ MsgNoticeColumns.TABLE_FILE + " TEXT,"
		+ MsgNoticeColumns.TABLE_CONTENT + " TEXT,"
		+ MsgNoticeColumns.TABLE_ANNEX + " TEXT,"
		+ MsgNoticeColumns.TABLE_TOTALLEN + " TEXT,"
		+ MsgNoticeColumns.TABLE_CHECKSUM + " TEXT" + ")";
	
	public interface MsgNoticeColumns extends BaseColumns{
		/**
		 * columns of the message notice table
		 */
		public static final String TABLE_NOTICE_ID = "noticeid";//公告ID
		public static final String TABLE_INDEX = "no";
		public static final String TABLE_READSTATE = "readstate";// readState
		public static final String TABLE_COUNT = "count";
		public static final String TABLE_TITLE = "title";// 公告标题
		public static final String TABLE_DATE = "date";// 公告日期
		public static final String TABLE_FILE = "file";// 公告文件信息
		public static final String TABLE_CONTENT = "content";// 公告内容
		public static final String TABLE_ANNEX = "annex";// 附件名
		public static final String TABLE_TOTALLEN = "totallen";// 附件长度
		public static final String TABLE_CHECKSUM = "checksum";// 附件校验码
	}

	public static NoticeDB getInstance() {
		if (mInstance == null) {
			mInstance = new NoticeDB();
		}
		return mInstance;
	}

	/**
	 * Only nulls the static reference. Callers holding the old object keep using it, and the next
	 * getInstance builds another.
	 */
	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	/**
	 * 删除指定公告及其附件文件
	 */
	public void deleteData(int id){
		// Reads the row first to learn its attachment name, since the name is gone once the row is
		// deleted. The file under Constant.UPDATE_NOTICEFILE is removed first, then the row.
		String selection = MsgNoticeColumns.TABLE_NOTICE_ID + "= ?";
		String selectionArgs[] = {Integer.toString(id)};
		Cursor cur = mSQLiteDatabase.query(true, TABLE_OTHER_NOTICE, 
				null, selection, selectionArgs, null, null, null, null);
		if( cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			String annexName = cur.getString(cur.getColumnIndex(MsgNoticeColumns.TABLE_ANNEX));
			FileManager.deleteFile(Constant.UPDATE_NOTICEFILE + annexName);
		}
		if( cur != null){
			cur.close();
		}

		DBUtils.getInstance().DeleteDataByCondition(TABLE_OTHER_NOTICE, MsgNoticeColumns.TABLE_NOTICE_ID, id);
	}
	
	public int getUnreadNoticeCount(){
		int count = 0;
		// Counts in Java rather than with a SQL filter; read state 0 is unread, and any other
		// value counts as read.
		Cursor cur = mSQLiteDatabase.query(true, TABLE_OTHER_NOTICE, null, null, null, null, null, null, null);
		YXLog.v("NoticeDB", "cur.getCount() = " + cur.getCount());
		if( cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			do{
				int state = cur.getInt(cur.getColumnIndex(MsgNoticeColumns.TABLE_READSTATE));
				if( state == 0){
					count++;
				}
			}while( cur.moveToNext());
		}
		if( cur != null){
			cur.close();
		}
		
		return count;
	}
	
	public List<DnNoticeQueryProtocol> getUnReadNotice(int unreadAmount){
		List<DnNoticeQueryProtocol> noticeInfo = new ArrayList<DnNoticeQueryProtocol>();
		// Returns null when unreadAmount is zero or negative, an empty list when the table is
		// empty, and otherwise the unread rows.
		if( unreadAmount > 0 ){
			Cursor cur = mSQLiteDatabase.query(true, TABLE_OTHER_NOTICE, null, 
					null, null, null, null, null, null);
			if( cur != null && cur.getCount() > 0){
				// Walks from the last row backwards, so rows come out in reverse cursor order.
				// Only ID, content, read state and date are filled, not title or file.
				cur.moveToLast();
				do{
					int state = cur.getInt(cur.getColumnIndex(MsgNoticeColumns.TABLE_READSTATE));
					if( state == 0){
						DnNoticeQueryProtocol obj = new DnNoticeQueryProtocol();
						obj.setID(cur.getInt(cur.getColumnIndex(MsgNoticeColumns.TABLE_NOTICE_ID)));
						obj.setContent(cur.getString(cur.getColumnIndex(MsgNoticeColumns.TABLE_CONTENT)));
						obj.setReadState(cur.getInt(cur.getColumnIndex(MsgNoticeColumns.TABLE_READSTATE)));
						obj.setDate(cur.getString(cur.getColumnIndex(MsgNoticeColumns.TABLE_DATE)));
						noticeInfo.add(obj);
					}
				}while( cur.moveToPrevious());
				cur.close();
				return noticeInfo;
			}
			if( cur != null){
				cur.close();
			}
		}else{
			noticeInfo = null;
		}
		
		return noticeInfo;
	}
	
	/**
	 * @param noticeID
	 * @return
	 * 判断是否已读
	 */
	public int isNoticeReaded(int noticeID){
		// Returns the read state of the first matching row, or 0 when no row matches, so an
		// unknown notice counts as unread.
		String selection = MsgNoticeColumns.TABLE_NOTICE_ID + "= ?";
		String selectionArgs[] = {Integer.toString(noticeID)};
		Cursor cur = mSQLiteDatabase.query(true, TABLE_OTHER_NOTICE, null, selection, selectionArgs, null, null, null, null);
		int result = 0;
		if( cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			result = cur.getInt(cur.getColumnIndex(MsgNoticeColumns.TABLE_READSTATE));
		}
		
		if( cur != null){
			cur.close();
		}
		return result;
	}
	
	/**
     * @param noticeID
     * 更新指定的NoticeTable表中的记录
     */
    public void updataToReaded(int noticeID){
        ContentValues cv = new ContentValues();
        cv.put(MsgNoticeColumns.TABLE_READSTATE, 1);
        DBUtils.getInstance().updateTable(TABLE_OTHER_NOTICE, cv, MsgNoticeColumns.TABLE_NOTICE_ID, noticeID);
    }

	/**
	 * @param id
	 * @param content
	 * @param title
	 * @param date
	 * @param file
	 * @param readState
	 * 保存一条数据
	 */
	public void savdData(int id, String content, String title, String date, String file, int readState){
		ContentValues cv = new ContentValues();
		cv.put(MsgNoticeColumns.TABLE_NOTICE_ID, id);
		cv.put(MsgNoticeColumns.TABLE_CONTENT, content);
		cv.put(MsgNoticeColumns.TABLE_TITLE, title);
		cv.put(MsgNoticeColumns.TABLE_DATE, date);
		cv.put(MsgNoticeColumns.TABLE_FILE, file);
		// A row already read locally stays at 1 even if the server reports 0, so re-saving a
		// queried list does not undo reads.
		if( isNoticeReaded(id) == 0 ){
			cv.put(MsgNoticeColumns.TABLE_READSTATE, readState);
		}else{
			cv.put(MsgNoticeColumns.TABLE_READSTATE, 1);
		}
		
		// File strings of five characters or fewer get no attachment name. Otherwise the
		// comma-separated parts give the name at index 0, the offset at 2 and the path at 3, so a
		// split with fewer than four parts throws when indexed.
		if( file != null && file.length() > 5){
			String[] yxStringSplit = GpsUtils.yxStringSplit(file, ',');
			String name = yxStringSplit[0];
			String offset = yxStringSplit[2];
			String path = yxStringSplit[3];
			String fileType = "";
			// Only these five extensions are kept; any other name leaves fileType empty.
			if( name.endsWith(".doc")){
				fileType = ".doc";
			}else if( name.endsWith(".pdf")){
				fileType = ".pdf";
			}else if( name.endsWith(".txt")){
				fileType = ".txt";
			}else if( name.endsWith(".wps")){
				fileType = ".wps";
			}else if( name.endsWith(".xls")){
				fileType = ".xls";
			}
			// Slashes and dots are stripped so the path forms one file name. For example, offset
			// 12 with path /a/b.c and name x.pdf gives 12_abc.pdf.
			path = path.replace("/", "");
			path = path.replace(".", "");
			path =  offset + "_" + path + fileType;
			cv.put(MsgNoticeColumns.TABLE_ANNEX, path);
		}
		// Updating an existing row leaves its totallen and checksum as they were, since cv does
		// not hold them.
		if( DBUtils.getInstance().isExistbyId(TABLE_OTHER_NOTICE, MsgNoticeColumns.TABLE_NOTICE_ID, id)){
			DBUtils.getInstance().updateTable(TABLE_OTHER_NOTICE, cv, MsgNoticeColumns.TABLE_NOTICE_ID, id);
		}else{
			DBUtils.getInstance().AddData(cv, TABLE_OTHER_NOTICE);
		}	
	}
	
	/**
	 * 更新附件长度、校验
	 * @param id
	 * @param totallen
	 * @param checksum
	 */
	public void upDataCheckSumAndTotallen(int id, int totallen, int checksum){
		// The values are ints here but land in TEXT columns, so getNoticeDetail returns them as
		// decimal strings.
		ContentValues cv = new ContentValues();
		cv.put(MsgNoticeColumns.TABLE_TOTALLEN, totallen);
		cv.put(MsgNoticeColumns.TABLE_CHECKSUM, checksum);
		DBUtils.getInstance().updateTable(TABLE_OTHER_NOTICE, cv, MsgNoticeColumns.TABLE_NOTICE_ID, id);
	}
	
	
	/**
	 * @return
	 * 从数据库读取所有信息
	 */
	public List<DnNoticeQueryProtocol> loadData() {
		List<DnNoticeQueryProtocol> noticeInfo = new ArrayList<DnNoticeQueryProtocol>();
		// Dates are stored as TEXT, so this sorts by string order; rows come out newest first only
		// if the date format sorts that way.
		final String orderBy = "date desc";
		Cursor cur = mSQLiteDatabase.query(true, TABLE_OTHER_NOTICE, null, null, null, null, null, orderBy, null);
		// An empty table yields an empty list rather than null, and NoticeActivity calls size() on
		// the result.
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			do{
				DnNoticeQueryProtocol form = new DnNoticeQueryProtocol();
				form.setID(cur.getInt(cur.getColumnIndex(MsgNoticeColumns.TABLE_NOTICE_ID)));
				form.setContent(cur.getString(cur.getColumnIndex(MsgNoticeColumns.TABLE_CONTENT)));
				form.setReadState(cur.getInt(cur.getColumnIndex(MsgNoticeColumns.TABLE_READSTATE)));
				form.setTitle(cur.getString(cur.getColumnIndex(MsgNoticeColumns.TABLE_TITLE)));
				form.setDate(cur.getString(cur.getColumnIndex(MsgNoticeColumns.TABLE_DATE)));
				form.setFile(cur.getString(cur.getColumnIndex(MsgNoticeColumns.TABLE_FILE)));
				noticeInfo.add(form);
			}while(cur.moveToNext());
		}
		if( cur != null){
			cur.close();
		}
		
		return noticeInfo;
	}

	
	public String[] getNoticeDetail(int noticeId){
		// Always a three-element array of annex name, total length and checksum. Missing values
		// become "" and "0", and when no row matches, all three stay null.
		String[] result = new String[3];
		String selection = MsgNoticeColumns.TABLE_NOTICE_ID + "= ?";
		String selectionArgs[] = {Integer.toString(noticeId)};
		Cursor cur = mSQLiteDatabase.query(true, TABLE_OTHER_NOTICE, null, 
				selection, selectionArgs, null, null, null, null);
		if( cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			String annexname = cur.getString(cur.getColumnIndex(MsgNoticeColumns.TABLE_ANNEX));
			String totalLen = cur.getString(cur.getColumnIndex(MsgNoticeColumns.TABLE_TOTALLEN));
			String checksum = cur.getString(cur.getColumnIndex(MsgNoticeColumns.TABLE_CHECKSUM));
			if( annexname == null){
				result[0] = "";
			}else{
				result[0] = annexname;
			}
			
			if( totalLen == null){
				result[1] = "0";
			}else{
				result[1] = totalLen;
			}
			
			if( checksum == null){
				result[2] = "0";
			}else{
				result[2] = checksum;
			}
		}
		if( cur != null){
			cur.close();
		}
		return result;
	}
}
