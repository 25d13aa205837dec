/*
 * Keeps one metadata row per taken photo in a single SQLite table and answers lookups on it. Rows
 * are matched by combinations of picture type, event flag, object id, step id, visit id, an "other
 * item" string and a slot number. Reads go through the inherited mSQLiteDatabase handle, while
 * some inserts, updates and deletes go through DBUtils, and the delete helpers also call
 * PhotoUtil.deletePhoto for the same photo id. Two integer columns, isfinish and isupload, both
 * defaulting to 0, carry a photo from taken to finished to uploaded: upload queries pick finished,
 * not-yet-uploaded rows, and the clear methods drop unfinished, uploaded or old rows. Most reads
 * catch query exceptions and fall back to a default result such as 0, an empty list or array, an
 * empty string or null.
 */
package com.zenvotec.crm.photomanage;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class PhotoMsgDB extends DBTableManager {
	/**
	 * Table name used by every query and update in this class, and passed to DBUtils for its
	 * inserts, updates and deletes.
	 */
	public static final String TABLE_WORK_PHOTOMSG = "table_work_photomsg";
	/**
	 * Schema for the photo table: _ID is the only key, so nothing stops two rows from sharing a
	 * photoid, and isfinish and isupload start at 0 unless an insert sets them.
	 */
	public static final String CREATE_TABLE_WORK_PHOTOMSG = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_WORK_PHOTOMSG
			+ " ("
			+ MsgPhotoColumns._ID
			+ " INTEGER PRIMARY KEY,"
            + MsgPhotoColumns.TABLE_INDEX + " INTEGER,"
			+ MsgPhotoColumns.TABLE_VISITID + " TEXT,"
			+ MsgPhotoColumns.TABLE_PHOTOID + " INTEGER,"
    		+ MsgPhotoColumns.TABLE_UPLOADID + " TEXT,"
			+ MsgPhotoColumns.TABLE_TIME + " TEXT,"
			+ MsgPhotoColumns.TABLE_NAME + " TEXT,"
			+ MsgPhotoColumns.TABLE_EVENT_FLAG + " INTEGER,"
			+ MsgPhotoColumns.TABLE_OBJID + " INTEGER,"
			+ MsgPhotoColumns.TABLE_OTHERID + " INTEGER,"
			+ MsgPhotoColumns.TABLE_OTHER_ITEM + " TEXT,"
			+ MsgPhotoColumns.TABLE_STEPID + " INTEGER,"
			+ MsgPhotoColumns.TABLE_PICTYPE + " INTEGER,"
			+ MsgPhotoColumns.TABLE_ISFINISH + " INTEGER default 0,"
			+ MsgPhotoColumns.TABLE_ISUPLOAD + " INTEGER default 0,"
			+ MsgPhotoColumns.TABLE_REMARK + " TEXT,"
	        + MsgPhotoColumns.TABLE_POS + " TEXT,"
			+ MsgPhotoColumns.TABLE_VISITTYPE+ " INTEGER" + ")";

	/**
	 * Shared instance handed out by getInstance; it is created on the first call and kept for the
	 * life of the class.
	 */
	private static PhotoMsgDB mInstance = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static PhotoMsgDB getInstance() {
		if (mInstance == null) {
			mInstance = new PhotoMsgDB();
		}
		return mInstance;
	}

	/**
	 * 判断图片表里是否有对应的photoId
	 * 
	 * @param photoId
	 */
	public boolean isPicMsgExit(int photoId) {
		// Stays false both when the query throws, because cur is then null, and when it returns no
		// rows.
		boolean isPicMsgExit = false;
		Cursor cur = null;
		try {
			// The distinct flag with all columns selected includes _ID, the primary key, so
			// DISTINCT never merges rows and each match is counted on its own.
			cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
					MsgPhotoColumns.TABLE_PHOTOID + "=?",
					new String[] { Integer.toString(photoId) }, null, null,
					null, null);
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			// Any matching row, even one that is unfinished or already uploaded, counts as
			// existing.
			if (cur != null && cur.getCount() > 0) {
				isPicMsgExit = true;

				cur.close();
			} else if (cur != null) {
				isPicMsgExit = false;

				cur.close();
			}
		}

		return isPicMsgExit;
	}
	/**
	 * Returns the photoid of the first row that matches the PicSumInfo, or 0 when nothing matches
	 * or the query throws. For example, with a visit id "v1", an empty otherItem and objId 0, the
	 * clause is pictype=? and eventflag=? and stepid=? and visitid=?, with args {picType,
	 * eventFlag, stepId, "v1"}. A null visit id or otherItem makes length() throw inside the try,
	 * and the method then returns 0.
	 */
	public int getPhotoId(PicSumInfo picsum)
	{
		Cursor cur = null;
        int isPicMsgExit=0;
        try{
        	// Each objId==0 ternary drops both the objid clause and its argument together, so the
        	// number of ? placeholders always equals the length of the argument array.
        	if(picsum.getVisitId().length()>0)
        	{
        		// With an otherItem, the match uses that string in place of eventflag, so two rows
        		// that differ only in event flag are treated alike here.
        		if(picsum.getOtherItem().length()>0)
        		cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
                        MsgPhotoColumns.TABLE_PICTYPE + "=?"+(picsum.getObjId()==0 ? "":" and "+MsgPhotoColumns.TABLE_OBJID+"=?")
        					+ " and " + MsgPhotoColumns.TABLE_STEPID+"=?"+" and " + MsgPhotoColumns.TABLE_VISITID+"=?"+" and "+MsgPhotoColumns.TABLE_OTHER_ITEM+"=?",
        					picsum.getObjId()==0 ? new String[] { Integer.toString(picsum.getPicType()),Integer.toString(picsum.getStepId()),picsum.getVisitId(),picsum.getOtherItem()} : new String[] { Integer.toString(picsum.getPicType()),Integer.toString(picsum.getObjId()),Integer.toString(picsum.getStepId()),picsum.getVisitId(),picsum.getOtherItem()}, null,
        					null, null, null);
        		else
        		cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
                        MsgPhotoColumns.TABLE_PICTYPE + "=? and " + MsgPhotoColumns.TABLE_EVENT_FLAG+"=?"+(picsum.getObjId()==0 ? "":" and "+MsgPhotoColumns.TABLE_OBJID+"=?")
        					+ " and " + MsgPhotoColumns.TABLE_STEPID+"=?"+" and " + MsgPhotoColumns.TABLE_VISITID+"=?",
        					picsum.getObjId()==0 ? new String[] { Integer.toString(picsum.getPicType()),Integer.toString(picsum.getEventFlag()),Integer.toString(picsum.getStepId()),picsum.getVisitId()} : new String[] { Integer.toString(picsum.getPicType()),Integer.toString(picsum.getEventFlag()),Integer.toString(picsum.getObjId()),Integer.toString(picsum.getStepId()),picsum.getVisitId()}, null,
        					null, null, null);
        		
        	}
        	else
        	{
        		// Without a visit id, visitid is left out of the filter entirely, so rows from any
        		// visit, including those that have a visit id, can match.
        		cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
                        MsgPhotoColumns.TABLE_PICTYPE + "=? and " + MsgPhotoColumns.TABLE_EVENT_FLAG+"=?"+(picsum.getObjId()==0 ? "":" and "+MsgPhotoColumns.TABLE_OBJID+"=?")
        					+ " and " + MsgPhotoColumns.TABLE_STEPID+"=?",
        					picsum.getObjId()==0 ? new String[] { Integer.toString(picsum.getPicType()),Integer.toString(picsum.getEventFlag()),Integer.toString(picsum.getStepId())} : new String[] { Integer.toString(picsum.getPicType()),Integer.toString(picsum.getEventFlag()),Integer.toString(picsum.getObjId()),Integer.toString(picsum.getStepId())}, null,
        					null, null, null);
        	}
        }catch (Exception e)
        {
        	// 查询失败时cur为null
        }finally
        {
        	// No ORDER BY is given, so when several rows match, which photoid comes first is up to
        	// SQLite.
        	if(cur!=null&&cur.getCount()>0&&cur.moveToFirst())
        	{
        		isPicMsgExit=cur.getInt(cur.getColumnIndex(MsgPhotoColumns.TABLE_PHOTOID));
        		cur.close();
        	}
        	else if(cur!=null)
        	{
        	    isPicMsgExit=0;
        		cur.close();
        	}
        }
        
        return isPicMsgExit;
	}
	/**
	 * Collects every photoid whose pictype, eventflag and objid all match, in cursor order, and
	 * returns an empty list when none match or the query fails.
	 */
	public ArrayList<Integer> getAddshopPhotoId(int picType, int eventFlag, int objId) {
		Cursor cur = null;
		ArrayList<Integer> isPicMsgExit=new ArrayList<Integer>();
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
					MsgPhotoColumns.TABLE_PICTYPE + "=? and "
							+ MsgPhotoColumns.TABLE_EVENT_FLAG + "=? and "
							+ MsgPhotoColumns.TABLE_OBJID + "=?",
					new String[] { Integer.toString(picType),
							Integer.toString(eventFlag), Integer.toString(objId) },
					null, null, null, null);
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					do {
						int photoid = cur
								.getInt(cur
										.getColumnIndex(MsgPhotoColumns.TABLE_PHOTOID));
						isPicMsgExit.add(photoid);
					} while (cur.moveToNext());
				}
				cur.close();
			} else if (cur != null) {
				cur.close();
			}
		}
		return isPicMsgExit;
	}
	/**
	 * Uses the same filter as getAddshopPhotoId, with no condition on isfinish, so it returns the
	 * same ids for the same arguments.
	 */
	public ArrayList<Integer> getUnFinishPhotoId(int picType, int eventFlag, int objId) {
		Cursor cur = null;
		ArrayList<Integer> isPicMsgExit=new ArrayList<Integer>();
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
					MsgPhotoColumns.TABLE_PICTYPE + "=? and "
							+ MsgPhotoColumns.TABLE_EVENT_FLAG + "=? and "
							+ MsgPhotoColumns.TABLE_OBJID + "=?",
					new String[] { Integer.toString(picType),
							Integer.toString(eventFlag), Integer.toString(objId) },
					null, null, null, null);
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					do {
						int photoid = cur
								.getInt(cur
										.getColumnIndex(MsgPhotoColumns.TABLE_PHOTOID));
						isPicMsgExit.add(photoid);
					} while (cur.moveToNext());
				}
				cur.close();
			} else if (cur != null) {
				cur.close();
			}
		}
		return isPicMsgExit;
	}
	/**
	 * Adds isfinish=1 to the getAddshopPhotoId filter, so rows with isfinish 0, or with any value
	 * other than exactly 1, are left out.
	 */
	public ArrayList<Integer> getAddshopFinishPhotoId(int picType, int eventFlag, int objId) {
		Cursor cur = null;
		ArrayList<Integer> isPicMsgExit=new ArrayList<Integer>();
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
					MsgPhotoColumns.TABLE_PICTYPE + "=? and "
							+ MsgPhotoColumns.TABLE_EVENT_FLAG + "=? and "
							+ MsgPhotoColumns.TABLE_OBJID + "=? and "+MsgPhotoColumns.TABLE_ISFINISH+"=?",
					new String[] { Integer.toString(picType),
							Integer.toString(eventFlag), Integer.toString(objId),"1" },
					null, null, null, null);
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					do {
						int photoid = cur
								.getInt(cur
										.getColumnIndex(MsgPhotoColumns.TABLE_PHOTOID));
						isPicMsgExit.add(photoid);
					} while (cur.moveToNext());
				}
				cur.close();
			} else if (cur != null) {
				cur.close();
			}
		}
		return isPicMsgExit;
	}
	/**
	 * The argument array follows the clause order (picType, visitId, stepId), not the parameter
	 * order, so changing one without the other binds values to the wrong columns.
	 */
	public ArrayList<Integer> getPhotoId(int picType, int stepId,String visitId) {
		Cursor cur = null;
		ArrayList<Integer> isPicMsgExit=new ArrayList<Integer>();
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
					MsgPhotoColumns.TABLE_PICTYPE + "=? and "
							+ MsgPhotoColumns.TABLE_VISITID + "=? and "
							+ MsgPhotoColumns.TABLE_STEPID + "=?",
					new String[] { Integer.toString(picType),visitId,
							Integer.toString(stepId)  },
					null, null, null, null);
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					do {
						int photoid = cur
								.getInt(cur
										.getColumnIndex(MsgPhotoColumns.TABLE_PHOTOID));
						isPicMsgExit.add(photoid);
					} while (cur.moveToNext());
				}
				cur.close();
			} else if (cur != null) {
				cur.close();
			}
		}
		return isPicMsgExit;
	}
	/**
	 * Returns the photoid of the first row with this type and visit id, or 0 if there is none.
	 */
	public int getSignaturePhotoId(int picType,String visitId) {
		Cursor cur = null;
        int signphotoid=0;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
					MsgPhotoColumns.TABLE_PICTYPE + "=? and "
							+ MsgPhotoColumns.TABLE_VISITID + "=?",
					new String[] { Integer.toString(picType),visitId },
					null, null, null, null);
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					signphotoid = cur
							.getInt(cur
									.getColumnIndex(MsgPhotoColumns.TABLE_PHOTOID));
				}
				cur.close();
			} else if (cur != null) {
				cur.close();
			}
		}
		return signphotoid;
	}
	/**
	 * Returns the ids of all rows of one picture type across every visit, event and object.
	 */
	public ArrayList<Integer> getEventInfromPhotoId(int picType) {
		Cursor cur = null;
		ArrayList<Integer> isPicMsgExit=new ArrayList<Integer>();
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
					MsgPhotoColumns.TABLE_PICTYPE + "=?",
					new String[] { Integer.toString(picType)},
					null, null, null, null);
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					do{
					int photoid = cur
							.getInt(cur
									.getColumnIndex(MsgPhotoColumns.TABLE_PHOTOID));
					isPicMsgExit.add(photoid);
					}while (cur.moveToNext());
				}
				cur.close();
			} else if (cur != null) {
				cur.close();
			}
		}
		return isPicMsgExit;
	}

	/**
	 * Like getSignaturePhotoId, but also requires otheritem to equal the given string; passing
	 * null makes the binding fail, which is caught, and 0 is returned.
	 */
	public int getSignaturePhotoIdOfOtherItem(int picType,String visitId,String otherItem) {
		Cursor cur = null;
        int signphotoid=0;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
					MsgPhotoColumns.TABLE_PICTYPE + "=? and "
							+ MsgPhotoColumns.TABLE_VISITID + "=? and "+MsgPhotoColumns.TABLE_OTHER_ITEM + "=?",
					new String[] { Integer.toString(picType),visitId,otherItem },
					null, null, null, null);
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					signphotoid = cur
							.getInt(cur
									.getColumnIndex(MsgPhotoColumns.TABLE_PHOTOID));
				}
				cur.close();
			} else if (cur != null) {
				cur.close();
			}
		}
		return signphotoid;
	}

	/**
	 * Counts the rows matching the PicSumInfo. Unlike getPhotoId(PicSumInfo), it always filters on
	 * eventflag and never on otherItem. As in getPhotoId, objId 0 removes the objid clause and its
	 * argument together.
	 */
	public int getPhotoNum(PicSumInfo picsum) {

		Cursor cur = null;
		int count = 0;
		try {
			// A null visit id throws inside the try, and the count stays 0.
			if (picsum.getVisitId().length()>0) {
				cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
						MsgPhotoColumns.TABLE_PICTYPE + "=? and "+MsgPhotoColumns.TABLE_EVENT_FLAG + "=?"
								+ (picsum.getObjId()==0?"":(" and "+MsgPhotoColumns.TABLE_OBJID + "=?")) + " and "
								+ MsgPhotoColumns.TABLE_STEPID+"=?"
	                            +" and "+MsgPhotoColumns.TABLE_VISITID+"=?",
	        					picsum.getObjId()==0 ? new String[] { Integer.toString(picsum.getPicType()),
								Integer.toString(picsum.getEventFlag()),Integer.toString(picsum.getStepId()),picsum.getVisitId() } : new String[] { Integer.toString(picsum.getPicType()),Integer.toString(picsum.getEventFlag()),Integer.toString(picsum.getObjId()),Integer.toString(picsum.getStepId()),picsum.getVisitId()}, null,
						null, null, null);
			} else {
				cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
						MsgPhotoColumns.TABLE_PICTYPE + "=? and "+MsgPhotoColumns.TABLE_EVENT_FLAG + "=?"
							+ (picsum.getObjId()==0?"":(" and "+MsgPhotoColumns.TABLE_OBJID + "=?")) + " and "
							+ MsgPhotoColumns.TABLE_STEPID+"=?",
						picsum.getObjId()==0 ? new String[] { Integer.toString(picsum.getPicType()),
								Integer.toString(picsum.getEventFlag()),Integer.toString(picsum.getStepId())} : new String[] { Integer.toString(picsum.getPicType()),Integer.toString(picsum.getEventFlag()),Integer.toString(picsum.getObjId()),Integer.toString(picsum.getStepId())}, null,
						null, null, null);
			}
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			// Counting by walking the cursor gives the same result as cur.getCount(), since every
			// visited row adds one.
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					do {
						count++;
						cur.getInt(cur.getColumnIndex(MsgPhotoColumns.TABLE_PHOTOID));
					} while (cur.moveToNext());
				}
				cur.close();
			} else if (cur != null) {
				cur.close();
			}
		}

		return count;
	}
	/**
	 * Reads every row and counts in Java those with isupload 0 and a nonzero isfinish, so the cost
	 * grows with the size of the whole table.
	 */
	public int getUnuploadPhotoNum() {

		Cursor cur = null;
		int count = 0;
		try {
				cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
						null,

						null, null, null, null, null);
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					do {
						// A row counts only when both tests hold: for example, isfinish 1 with
						// isupload 0 counts, while isfinish 0 or isupload 1 does not.
						if(cur.getInt(cur.getColumnIndex(MsgPhotoColumns.TABLE_ISUPLOAD))==0&&cur.getInt(cur.getColumnIndex(MsgPhotoColumns.TABLE_ISFINISH))!=0)
						count++;
					} while (cur.moveToNext());
				}
				cur.close();
			} else if (cur != null) {
				cur.close();
			}
		}

		return count;
	}
	/**
	 * Always returns a new PhotoMsgDBInfo. Its fields, photoId included, are filled only when a
	 * row with this photoid exists; otherwise the object keeps whatever defaults PhotoMsgDBInfo
	 * gives it.
	 */
	public PhotoMsgDBInfo getPhotoUploadInfo(int photoid) {
		PhotoMsgDBInfo info = new PhotoMsgDBInfo();

		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
					MsgPhotoColumns.TABLE_PHOTOID + "=?",
					new String[] { Integer.toString(photoid) }, null, null,
					null, null);
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			// The otheritem and otherid columns are not copied, so callers get no otherItem value
			// from this method.
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					info.setPicType(cur.getInt(cur
							.getColumnIndex(MsgPhotoColumns.TABLE_PICTYPE)));
					info.setObjId(cur.getInt(cur
							.getColumnIndex(MsgPhotoColumns.TABLE_OBJID)));
					info.setIndex(cur.getInt(cur
							.getColumnIndex(MsgPhotoColumns.TABLE_INDEX)));
					info.setEventFlag(cur
							.getInt(cur
									.getColumnIndex(MsgPhotoColumns.TABLE_EVENT_FLAG)));
					info.setTime(cur.getString(cur
							.getColumnIndex(MsgPhotoColumns.TABLE_TIME)));
					info.setPhotoName(cur.getString(cur
							.getColumnIndex(MsgPhotoColumns.TABLE_NAME)));
					info.setUploadId(cur.getString(cur
							.getColumnIndex(MsgPhotoColumns.TABLE_UPLOADID)));
					info.setPhotoId(photoid);
					info.setRemark(cur.getString(cur
							.getColumnIndex(MsgPhotoColumns.TABLE_REMARK)));
					info.setVisitId(cur.getString(cur.getColumnIndex(MsgPhotoColumns.TABLE_VISITID)));
					info.setStepId(cur
							.getInt(cur.getColumnIndex(MsgPhotoColumns.TABLE_STEPID)));
					info.setIsFinish(cur.getInt(cur.getColumnIndex(MsgPhotoColumns.TABLE_ISFINISH)));
					info.setIsUpload(cur.getInt(cur.getColumnIndex(MsgPhotoColumns.TABLE_ISUPLOAD)));
					info.setVisitType(cur.getInt(cur.getColumnIndex(MsgPhotoColumns.TABLE_VISITTYPE)));
					info.setPos(cur.getString(cur.getColumnIndex(MsgPhotoColumns.TABLE_POS)));

				}
				cur.close();
			} else if (cur != null) {
				cur.close();
			}
		}

		return info;

	}

	/**
	 * Appends to the caller's list the ids of rows that are finished (isfinish > 0) and not yet
	 * uploaded, and skips ids already in the list so that repeated calls do not queue a photo
	 * twice. Rows whose photo has no positive size in PhotoUtil are deleted instead of queued.
	 */
	public void getUnuploadPhoto(LinkedList<Integer> uploadLists) {
        Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
                    MsgPhotoColumns.TABLE_ISFINISH+">? and "+MsgPhotoColumns.TABLE_ISUPLOAD+"=?",
					new String[] {"0","0"},
					null, null, null, null);
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					do {
						int photoid = cur.getInt(cur.getColumnIndex(MsgPhotoColumns.TABLE_PHOTOID));
						// Inside a do-while, continue jumps to the moveToNext() test, so the
						// cursor still advances past a skipped id.
						if(uploadLists.contains(photoid))
						{
							continue;
						}
        		// A size of 0 or less means the photo data is gone, so keeping the row would only
        		// make it show up again on every scan.
        		if (PhotoUtil.getInstance().getPhotoSize(photoid) > 0) {
        			uploadLists.add(photoid);
        		} else {
        			// 删除无用的完成拍照数据
        			DBUtils.getInstance().DeleteDataByCondition(
        					PhotoMsgDB.TABLE_WORK_PHOTOMSG,
        					PhotoMsgDB.MsgPhotoColumns.TABLE_PHOTOID, photoid);
        		}
					} while (cur.moveToNext());
				}
				cur.close();
			} else if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * Returns the uploadid of each matching row. With a visit id, the filter is pictype, objid,
	 * stepid and visitid, with no eventflag. Without one, it is pictype, eventflag and objid, with
	 * no stepid. objid is always compared here, even when it is 0.
	 */
	public String[] getMatchPhotoIds(PicSumInfo picsumInfo) {
		Cursor cur = null;
		String uploadIds[] = new String[0];
		int count = 0;
		try {
			if (picsumInfo.getVisitId().length()>0) {
				cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
	                    MsgPhotoColumns.TABLE_PICTYPE + "=? and "
	                    		+ MsgPhotoColumns.TABLE_OBJID + "=? and "
								+ MsgPhotoColumns.TABLE_STEPID + "=? and "
								+MsgPhotoColumns.TABLE_VISITID + "=?",
						
						new String[] {
								Integer.toString(picsumInfo.getPicType()),
								Integer.toString(picsumInfo.getObjId()), 
								Integer.toString(picsumInfo.getStepId()),
								picsumInfo.getVisitId()
								},
						
						null, null, null, null);
			} else {
				cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
						MsgPhotoColumns.TABLE_PICTYPE + "=? and "+MsgPhotoColumns.TABLE_EVENT_FLAG + "=? and "
							+ MsgPhotoColumns.TABLE_OBJID + "=?",
						new String[] { Integer.toString(picsumInfo.getPicType()),
								Integer.toString(picsumInfo.getEventFlag()), 
								Integer.toString(picsumInfo.getObjId())},
								
						null, null, null, null);
			}
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			if (cur != null && cur.getCount() > 0) {
				// The array is sized to the row count before filling, so its length equals the
				// number of matches, and null entries stand for rows whose uploadid is null.
				uploadIds = new String[cur.getCount()];
				if (cur.moveToFirst()) {
					do {
						uploadIds[count] = cur.getString(cur
								.getColumnIndex(MsgPhotoColumns.TABLE_UPLOADID));
						count++;
					} while (cur.moveToNext());
				}
				cur.close();
			} else if (cur != null) {
				cur.close();
			}
		}

		return uploadIds;
	}
	/**
	 * Unlike the other readers, this method has no try block, so a query exception reaches the
	 * caller instead of producing an empty array.
	 */
	public String[] getMatchVisitSelfDefinePhotoIds(PicSumInfo picsumInfo){
		Cursor cur = null;
		String uploadIds[] = new String[0];
		int count = 0;
		// The objid clause comes last, so its argument is likewise appended last. With objId 7,
		// the args are {picType, stepId, visitId, otherItem, "7"}.
		cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
                MsgPhotoColumns.TABLE_PICTYPE + "=? and "
								+ MsgPhotoColumns.TABLE_STEPID + "=? and "
								+MsgPhotoColumns.TABLE_VISITID + "=? and "+MsgPhotoColumns.TABLE_OTHER_ITEM+"=?"
								+ (picsumInfo.getObjId()==0?"":(" and "+MsgPhotoColumns.TABLE_OBJID + "=?")),
				
				   picsumInfo.getObjId()==0 ? new String[] {
						Integer.toString(picsumInfo.getPicType()),
						Integer.toString(picsumInfo.getStepId()),
						picsumInfo.getVisitId(),picsumInfo.getOtherItem()
						} : new String[] {
							Integer.toString(picsumInfo.getPicType()),
							Integer.toString(picsumInfo.getStepId()),
							picsumInfo.getVisitId(),picsumInfo.getOtherItem(), 
							Integer.toString(picsumInfo.getObjId())
							},
				null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			uploadIds = new String[cur.getCount()];
			if (cur.moveToFirst()) {
				do {
					uploadIds[count] = cur.getString(cur
							.getColumnIndex(MsgPhotoColumns.TABLE_UPLOADID));
					count++;
				} while (cur.moveToNext());
			}
			cur.close();
		} else if (cur != null) {
			cur.close();
		}
		return uploadIds;
	}

	/**
	 * Returns "" when no row has this photoid, and null when the row exists but its uploadid
	 * column is null.
	 */
	public String getUploadIdByPhotoId(int photoid) {
		Cursor cur = null;
		String uploadId = "";
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
					MsgPhotoColumns.TABLE_PHOTOID + " = ?",
					new String[] { Integer.toString(photoid) }, null, null,
					null, null);
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					uploadId = cur.getString(cur
							.getColumnIndex(MsgPhotoColumns.TABLE_UPLOADID));
				}
				cur.close();
			} else if (cur != null) {
				cur.close();
			}
		}

		return uploadId;
	}
	/**
	 * Reverse lookup of getUploadIdByPhotoId; it returns 0 when no row carries this uploadid or
	 * the query fails.
	 */
	public int getPhotoIdByUploadId(String uploadid) {
		Cursor cur = null;
		int photoid = 0;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
					MsgPhotoColumns.TABLE_UPLOADID + " = ?",
					new String[] {uploadid}, null, null,
					null, null);
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					photoid = cur.getInt(cur
							.getColumnIndex(MsgPhotoColumns.TABLE_PHOTOID));
				}
				cur.close();
			} else if (cur != null) {
				cur.close();
			}
		}

		return photoid;
	}

	/**
	 * Matches isfinish exactly 1, while getUnuploadPhoto accepts any isfinish above 0, so the two
	 * can differ for other positive values.
	 */
	public ArrayList<Integer> getUnuploadVisitPhoto(String visitid) {
		Cursor cur = null;
		ArrayList<Integer> photoIdList = new ArrayList<Integer>();
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,

			MsgPhotoColumns.TABLE_VISITID + "=? and " + MsgPhotoColumns.TABLE_ISUPLOAD + "=? and "
					+ MsgPhotoColumns.TABLE_ISFINISH + "=?",
					new String[] { visitid, Integer.toString(0),
							Integer.toString(1) }, null, null, null, null);
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					do {
						int photoid = cur.getInt(cur.getColumnIndex(MsgPhotoColumns.TABLE_PHOTOID));
						photoIdList.add(photoid);
					} while (cur.moveToNext());
				}
				cur.close();
			} else if (cur != null) {
				cur.close();
			}
		}
		return photoIdList;
	}

	/**
	 * Returns null both when no row exists and when the row's remark is null.
	 */
	public String getDescribeStr(int photoid) {
		Cursor cur = null;
		String remark = null;
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
					MsgPhotoColumns.TABLE_PHOTOID + "=?",
					new String[] { Integer.toString(photoid) }, null, null,
					null, null);
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					remark = cur.getString(cur
							.getColumnIndex(MsgPhotoColumns.TABLE_REMARK));
				}
				cur.close();
			} else if (cur != null) {
				cur.close();
			}
		}

		return remark;
	}

	/**
	 * Fills up to mMaxNum slots, looking up for slot i the row whose NO column equals i+1. The
	 * caller's three arrays must each hold at least mMaxNum entries, and slots with no row are
	 * left untouched. For example, with mMaxNum 3 and rows only for NO 1 and 3, slots 0 and 2 are
	 * filled and 2 is returned.
	 */
	public int getMultiPhoto(int mMaxNum, int[] mOldIdArrays, int mNewIdArrays[], String mStrDescribeDatas[], PicSumInfo mPicSum) {
		int mPhotoNum = 0;
		String remark = null;
		int mPhotoId = 0;
		Cursor cur = null;
		if (mMaxNum >= 1) {

			// A value below 1 skips the loop, and the method returns 0 without touching the
			// arrays.
			for (int i = 0; i < mMaxNum; i++) {
				try {
					if (mPicSum.getVisitId().length()>0) {
                        if(mPicSum.getOtherItem().length()>0)
                        {
    						cur = mSQLiteDatabase.query(true,TABLE_WORK_PHOTOMSG,null,
    								MsgPhotoColumns.TABLE_PICTYPE + "=? and " 
                                    + MsgPhotoColumns.TABLE_OBJID + "=? and "
    								+ MsgPhotoColumns.TABLE_STEPID + "=? and "
    								+ MsgPhotoColumns.TABLE_VISITID + "=? and "
                                    + MsgPhotoColumns.TABLE_OTHER_ITEM + "=? and "
    								+ MsgPhotoColumns.TABLE_INDEX + "=?",
    								new String[] {Integer.toString(mPicSum.getPicType()),Integer.toString(mPicSum.getObjId()), 
    										Integer.toString(mPicSum.getStepId()),mPicSum.getVisitId(),mPicSum.getOtherItem(),
    										Integer.toString((i + 1)) }, null,null, null, null);
                        }
                        else
                        {
    						cur = mSQLiteDatabase.query(true,TABLE_WORK_PHOTOMSG,null,
    								MsgPhotoColumns.TABLE_PICTYPE + "=? and " +MsgPhotoColumns.TABLE_OBJID+ 
    								"=? and "+MsgPhotoColumns.TABLE_EVENT_FLAG + "=? and "
    								+ MsgPhotoColumns.TABLE_STEPID + "=? and "
    								+ MsgPhotoColumns.TABLE_VISITID + "=? and "
    								+ MsgPhotoColumns.TABLE_INDEX + "=?",
    								new String[] {Integer.toString(mPicSum.getPicType()),Integer.toString(mPicSum.getObjId()), 
    										Integer.toString(mPicSum.getEventFlag()),
    										Integer.toString(mPicSum.getStepId()),mPicSum.getVisitId(),
    										Integer.toString((i + 1)) }, null,null, null, null);
                        }
					} else {
						cur = mSQLiteDatabase.query(true,TABLE_WORK_PHOTOMSG,null,
								MsgPhotoColumns.TABLE_PICTYPE + "=? and " +MsgPhotoColumns.TABLE_OBJID+
								"=? and " +MsgPhotoColumns.TABLE_EVENT_FLAG + "=? and "
								+ MsgPhotoColumns.TABLE_STEPID + "=? and "
								+ MsgPhotoColumns.TABLE_INDEX + "=?",
								new String[] {Integer.toString(mPicSum.getPicType()),Integer.toString(mPicSum.getObjId()), 
										Integer.toString(mPicSum.getEventFlag()),
										Integer.toString(mPicSum.getStepId()),Integer.toString((i + 1)) }, null,
								null, null, null);
					}
				} catch (Exception e) {
					// A failed query usually leaves cur null, or at the value it had before, which
					// the finally block below then handles.
					if (cur != null) {
						cur.close();
					}
				} finally {
					if (cur != null) {
						if (cur.getCount() > 0) {
							if (cur.moveToFirst()) {
								mPhotoId = cur.getInt(cur
										.getColumnIndex(MsgPhotoColumns.TABLE_PHOTOID));
									remark = cur
											.getString(cur
													.getColumnIndex(MsgPhotoColumns.TABLE_REMARK));
								
								// The old and new id arrays start out equal for each found slot.
								// Each found id is also added to the PhotoUtil lock list, whatever
								// that list does there.
								mStrDescribeDatas[i] = remark;
								mOldIdArrays[i] = mPhotoId;
								mNewIdArrays[i] = mPhotoId;
								PhotoUtil.getInstance().addId2LockList(mPhotoId);
								mPhotoNum++;
							}
						}
						cur.close();
						// Resetting cur after each close means that when the next query throws,
						// neither the next finally nor the final check touches a cursor that is
						// already closed.
						cur = null;
					}
				}
			}
			// This only closes a cursor left open when the last iteration did not reach the close
			// above.
			if (cur != null)
				cur.close();
		}
		return mPhotoNum;
	}
	
	/**
	 * Moves every row tagged with the old event flag to the new one. The ids are written straight
	 * into the clause as integers, so no argument array is needed.
	 */
	public void setPhotoWhenAddShopSuc(int oldShopInfoId,int newShopInfoId) {
		ContentValues values = new ContentValues();
		values.put(MsgPhotoColumns.TABLE_EVENT_FLAG, newShopInfoId);
		mSQLiteDatabase.update(TABLE_WORK_PHOTOMSG,
				values, MsgPhotoColumns.TABLE_EVENT_FLAG + "="
									+ Integer.toString(oldShopInfoId), null);
	}
	
	/**
	 * Sets isfinish on the rows that match the PicSumInfo. Without a visit id, the rows are
	 * matched by eventflag, pictype and objid. With one, they are matched by pictype, objid,
	 * stepid and visitid.
	 */
	public void setPhotoStatus(PicSumInfo  picsuminfo,int isFinish) 	{
		ContentValues values = new ContentValues();
		String whereClause;
		String [] whereArgs;
		// TextUtils.isEmpty treats a null visit id the same as "", so this method does not throw
		// where the length() checks in the readers would.
		if(TextUtils.isEmpty(picsuminfo.getVisitId())){
			whereClause= MsgPhotoColumns.TABLE_EVENT_FLAG +" =?  and " + MsgPhotoColumns.TABLE_PICTYPE +" =?  and "+ MsgPhotoColumns.TABLE_OBJID+" =? ";
			whereArgs= new String[] {Integer.toString(picsuminfo.getEventFlag()),Integer.toString(picsuminfo.getPicType()),Integer.toString(picsuminfo.getObjId())};
		}else{
			whereClause=MsgPhotoColumns.TABLE_PICTYPE + "=? and "+MsgPhotoColumns.TABLE_OBJID + "=? and "+MsgPhotoColumns.TABLE_STEPID+"=? and "+MsgPhotoColumns.TABLE_VISITID+"=?";
			whereArgs=new String[] {Integer.toString(picsuminfo.getPicType()),Integer.toString(picsuminfo.getObjId()),Integer.toString(picsuminfo.getStepId()),picsuminfo.getVisitId()};
		}
		values.put(MsgPhotoColumns.TABLE_ISFINISH, isFinish);
		mSQLiteDatabase.update(TABLE_WORK_PHOTOMSG, values,whereClause,whereArgs);
	}
	
	/**
	 * Sets isfinish on a group chosen by when. Mode 0 re-tags rows with eventflag 0 and pictype 1
	 * to shopId. Modes 1, 4 and 5 match eventflag shopId with pictype 1, REALREPORT or
	 * CHECK_SUGGESTION. Mode 3 matches eventflag shopId plus the visit id. Any other value updates
	 * every row of the visit.
	 */
	public void setPhotoStatus(int shopId, int isFinish, int when, String visitId) {
		ContentValues values = new ContentValues();
		String whereClause=null;
		String[] whereArgs=null;
			
		values.put(MsgPhotoColumns.TABLE_ISFINISH, isFinish);
		// The eventflag=0 rows are re-tagged in the same update that sets isfinish, so after it
		// runs they no longer match a later mode-0 call.
		if (when == 0) {
			values.put(MsgPhotoColumns.TABLE_EVENT_FLAG, shopId);
			whereClause = MsgPhotoColumns.TABLE_EVENT_FLAG + "=" + Integer.toString(0)
							+ " and " + MsgPhotoColumns.TABLE_PICTYPE+"="+Integer.toString(1);
		} else if (when == 1) {
			whereClause = MsgPhotoColumns.TABLE_EVENT_FLAG + "=" + Integer.toString(shopId)
				+ " and " + MsgPhotoColumns.TABLE_PICTYPE+"="+Integer.toString(1);
		} else if (when == 3) {
			whereClause = MsgPhotoColumns.TABLE_EVENT_FLAG + "=" + Integer.toString(shopId) + " and "+MsgPhotoColumns.TABLE_VISITID+" = ?";
			whereArgs = new String[] {visitId};
		} else if (when == 4) {
			// pictype here holds a PhotoType ordinal, so reordering the PhotoType constants
			// changes which stored rows this and the mode-5 branch match.
			whereClause = MsgPhotoColumns.TABLE_EVENT_FLAG + "=" + Integer.toString(shopId)
			+ " and " + MsgPhotoColumns.TABLE_PICTYPE+"="+Integer.toString(PhotoType.REALREPORT.ordinal());
		}else if (when == 5) {            
			whereClause = MsgPhotoColumns.TABLE_EVENT_FLAG + "=" + Integer.toString(shopId)
								+ " and " + MsgPhotoColumns.TABLE_PICTYPE+"="+Integer.toString(PhotoType.CHECK_SUGGESTION.ordinal());
			
		}else{
			// Updates every row of the visit, whatever the shop id.
			DBUtils.getInstance().updateTable(TABLE_WORK_PHOTOMSG, values, MsgPhotoColumns.TABLE_VISITID,visitId);
			return;
		}
		
		mSQLiteDatabase.update(TABLE_WORK_PHOTOMSG, values,
				whereClause, whereArgs);
	}

	/**
	 * Sets isfinish on the rows whose photoid equals the given id.
	 */
	public void setPhotoStatus(int photoid, int isfinish) {
		ContentValues values = new ContentValues();
		values.put(MsgPhotoColumns.TABLE_ISFINISH, isfinish);
		DBUtils.getInstance().updateTable(TABLE_WORK_PHOTOMSG, values, MsgPhotoColumns.TABLE_PHOTOID,photoid);
	}

	/**
	 * Inserts a new row from the info object. isfinish is not written, so the row starts
	 * unfinished (0) until a setPhotoStatus call. No check is made for an existing row with the
	 * same photoid.
	 */
	public void savePicMsgtoDB(PhotoMsgDBInfo info) {
		ContentValues values = new ContentValues();
		values.put(MsgPhotoColumns.TABLE_EVENT_FLAG, info.getEventFlag());
		values.put(MsgPhotoColumns.TABLE_OBJID, info.getObjId());
		values.put(MsgPhotoColumns.TABLE_PICTYPE, info.getPicType());
		values.put(MsgPhotoColumns.TABLE_NAME, info.getPhotoName());
		values.put(MsgPhotoColumns.TABLE_PHOTOID, info.getPhotoId());
		values.put(MsgPhotoColumns.TABLE_REMARK, info.getRemark());
		values.put(MsgPhotoColumns.TABLE_TIME, info.getTime());
		values.put(MsgPhotoColumns.TABLE_VISITTYPE, info.getVisitType());
		values.put(MsgPhotoColumns.TABLE_INDEX, info.getIndex());
		values.put(MsgPhotoColumns.TABLE_UPLOADID, info.getUploadId());
		values.put(MsgPhotoColumns.TABLE_STEPID, info.getStepId());
		values.put(MsgPhotoColumns.TABLE_VISITID, info.getVisitId());
		values.put(MsgPhotoColumns.TABLE_POS, info.getPos());
		values.put(MsgPhotoColumns.TABLE_OTHER_ITEM, info.getOtherItem());
		values.put(MsgPhotoColumns.TABLE_ISUPLOAD, info.getIsUpload());

		// The insert goes through DBUtils rather than mSQLiteDatabase.
		DBUtils.getInstance().AddData(values,
				TABLE_WORK_PHOTOMSG);
	}

	/**
	 * Removes only the table rows with this photoid; the photo itself is deleted separately
	 * through PhotoUtil by the callers in this class.
	 */
	public void deletePicMsg(int photoId) {
		DBUtils.getInstance().DeleteDataByCondition(
				TABLE_WORK_PHOTOMSG,
				MsgPhotoColumns.TABLE_PHOTOID, photoId);
	}

	/**
	 * For every row matching pictype, eventflag, objid and stepid, with visit id ignored, deletes
	 * both the row and the stored photo. objid is compared even when it is 0.
	 */
	public void deleteMatchPhoto(PicSumInfo picsumInfo) {
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,TABLE_WORK_PHOTOMSG,null,
					MsgPhotoColumns.TABLE_PICTYPE + "=? and " + MsgPhotoColumns.TABLE_EVENT_FLAG+"=?"
							+ " and "+MsgPhotoColumns.TABLE_OBJID+"=?"+ " and "+ MsgPhotoColumns.TABLE_STEPID+"=?", new String[] { Integer.toString(picsumInfo.getPicType()),
							Integer.toString(picsumInfo.getEventFlag()),Integer.toString(picsumInfo.getObjId()),Integer.toString(picsumInfo.getStepId()) },
					null, null, null, null);
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					do {
						int photoid = cur.getInt(cur.getColumnIndex(MsgPhotoColumns.TABLE_PHOTOID));
						deletePicMsg(photoid);
						PhotoUtil.getInstance().deletePhoto(photoid);
					} while (cur.moveToNext());
				}
				cur.close();
			} else if (cur != null) {
				cur.close();
			}

		}
	}
	/**
	 * Same as deleteMatchPhoto, but with otheritem also required to match, so only the photos of
	 * that one item are removed.
	 */
	public void deleteMatchPhotoOfOtherItem(PicSumInfo picsumInfo) {
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true,TABLE_WORK_PHOTOMSG,null,
					MsgPhotoColumns.TABLE_PICTYPE + "=? and " + MsgPhotoColumns.TABLE_EVENT_FLAG+"=?"
							+ " and "+MsgPhotoColumns.TABLE_OBJID+"=?"+ " and "+ MsgPhotoColumns.TABLE_STEPID+"=? and "+
							MsgPhotoColumns.TABLE_OTHER_ITEM+"=?", new String[] { Integer.toString(picsumInfo.getPicType()),
							Integer.toString(picsumInfo.getEventFlag()),Integer.toString(picsumInfo.getObjId()),Integer.toString(picsumInfo.getStepId()),picsumInfo.getOtherItem() },
					null, null, null, null);
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					do {
						int photoid = cur.getInt(cur.getColumnIndex(MsgPhotoColumns.TABLE_PHOTOID));
						deletePicMsg(photoid);
						PhotoUtil.getInstance().deletePhoto(photoid);
					} while (cur.moveToNext());
				}
				cur.close();
			} else if (cur != null) {
				cur.close();
			}

		}
	}
	/**
	 * Deletes every row of one visit, together with its photo, whatever the finish or upload
	 * state.
	 */
	public void clearDataByVisitId(String visitId){
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase
			.query(true,TABLE_WORK_PHOTOMSG,null, MsgPhotoColumns.TABLE_VISITID
					+ "=?", new String[] { visitId }, null, null, null, null);
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			if (cur != null && cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				do {
					int photoid = cur.getInt(cur
							.getColumnIndex(MsgPhotoColumns.TABLE_PHOTOID));
					deletePicMsg(photoid);
					PhotoUtil.getInstance().deletePhoto(photoid);
				} while (cur.moveToNext());
			}
			cur.close();
			} else if (cur != null) {
				cur.close();
			}
		}
	}
	
	/**
	 * @Description 删除无用毁损图片数据
	 */
	public void clearUnusefulPhotoData() {
		// Collects the ids of unfinished rows (isfinish 0) first, and only deletes after the
		// cursor is closed, so the loop never changes the table it is reading.
		Cursor cur = null;
		int photoId;
		ArrayList<Integer> delIdArray = new ArrayList<Integer>();
		try {
			cur = mSQLiteDatabase
					.query(true,TABLE_WORK_PHOTOMSG,null, MsgPhotoColumns.TABLE_ISFINISH+"= ?",
							new String[] {"0"}, null, null, null, null);
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					do {
						photoId = cur.getInt(cur.getColumnIndex(MsgPhotoColumns.TABLE_PHOTOID));
						delIdArray.add(photoId);
					} while (cur.moveToNext());
				}
				cur.close();
			} else if (cur != null) {
				cur.close();
			}
		}

		
		// Each id has its photo removed through PhotoUtil before its table row is deleted.
		for (int i = 0,size=delIdArray.size(); i < size; i++) {
			photoId = delIdArray.get(i);
			PhotoUtil.getInstance().deletePhoto(photoId);
			DBUtils.getInstance().DeleteDataByCondition(TABLE_WORK_PHOTOMSG, MsgPhotoColumns.TABLE_PHOTOID, photoId);
		}
	}
	
	/**
	 * @Description 删除已上传的指定类型图片
	 */
	public void clearOtherUpPhoto() {
		// Removes uploaded photos of five types, along with their rows: SIGNACTIVITY, SHOP,
		// COUPON_ACTIVE, REALREPORT and CHECK_SUGGESTION. Rows of other types, and rows not yet
		// uploaded, stay.
		Cursor cur = null;
		int photoId,photoType;
		ArrayList<Integer> idarray=new ArrayList<Integer>();
		idarray.clear();
		try {
			cur = mSQLiteDatabase.query(true, TABLE_WORK_PHOTOMSG, null,
					null, null, null, null, null, null);
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			if (cur != null && cur.getCount() > 0) {
				// The getCount() > 0 check before this means moveToFirst lands on a row, so the
				// do-while reads at least one valid row.
				cur.moveToFirst();
				do {
					if(cur.getInt(cur.getColumnIndex(MsgPhotoColumns.TABLE_ISUPLOAD))==1){
						photoType=cur.getInt(cur.getColumnIndex(MsgPhotoColumns.TABLE_PICTYPE));
						// pictype is compared with enum ordinals, so the match depends on the
						// PhotoType declaration order.
						if(photoType==PhotoType.SIGNACTIVITY.ordinal()
								||photoType==PhotoType.SHOP.ordinal()
								||photoType==PhotoType.COUPON_ACTIVE.ordinal()
								||photoType==PhotoType.REALREPORT.ordinal()
								||photoType==PhotoType.CHECK_SUGGESTION.ordinal()){
							photoId=cur.getInt(cur.getColumnIndex(MsgPhotoColumns.TABLE_PHOTOID));
							PhotoUtil.getInstance().deletePhoto(photoId);
							idarray.add(photoId);
						}
					}
				} while (cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}
		}

		if(idarray!=null&&idarray.size()>0){
			for(int i=0;i<idarray.size();i++){
				DBUtils.getInstance().DeleteDataByCondition(TABLE_WORK_PHOTOMSG, MsgPhotoColumns.TABLE_PHOTOID, idarray.get(i));
			}
		}
	}
	/**
	 * @Description 删除过期图片数据
	 */
	public void clearOverduePhoto() {
		// Deletes rows whose visitid sorts before the date string that GpsUtils builds for ten
		// days before GpsUtils.getDate(), together with their photos.
		Cursor cur = null;
		int photoId;
		try {
			// visitid is a TEXT column, so the < test uses SQLite text ordering against that date
			// string and not a numeric or date comparison.
			cur = mSQLiteDatabase.query(true,TABLE_WORK_PHOTOMSG,null, MsgPhotoColumns.TABLE_VISITID+ " < ? ", new String[] { GpsUtils.getNextDateString(GpsUtils.getDate(), -10)},
					null, null, null, null);
		} catch (Exception e) {
			// 查询失败时cur为null
		} finally {
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					photoId=cur.getInt(cur.getColumnIndex(MsgPhotoColumns.TABLE_PHOTOID));
					deletePicMsg(photoId);
					PhotoUtil.getInstance().deletePhoto(photoId);
				} while (cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}
		}
	}
	
	
	/**
	 * Column names of the photo table; _ID comes from BaseColumns and is the integer primary key
	 * in the schema.
	 */
	public interface MsgPhotoColumns extends BaseColumns {
    	/**
    	 * Holds the 1-based slot number that getMultiPhoto queries for slot i as i+1.
    	 */
    	String  TABLE_INDEX="NO";//留多图片
    	String TABLE_VISITID="visitid";
    	String TABLE_PHOTOID="photoid";
    	String TABLE_TIME="time";
		String TABLE_NAME="name";
		String TABLE_ISFINISH="isfinish";
		String TABLE_ISUPLOAD="isupload";
        String TABLE_OBJID="objid";
		/**
		 * Several methods compare this column with a shop id (setPhotoWhenAddShopSuc and modes 0
		 * to 5 of setPhotoStatus), and mode 0 treats 0 as rows not yet tied to one.
		 */
		String TABLE_EVENT_FLAG = "eventflag";
		String TABLE_PICTYPE = "pictype";
		String TABLE_REMARK = "remark";
		String TABLE_VISITTYPE = "visittype";
		String TABLE_UPLOADID = "uploadid";
		String TABLE_STEPID = "stepid";
    	String TABLE_OTHERID="otherid";
    	String TABLE_OTHER_ITEM="otheritem";
    	String TABLE_POS="pos";
        }
	
}
