/*
 * Keeps photo files, their database rows and decoded bitmaps in step for the CRM screens. Photos
 * are stored as JPEG data under Constant.FILE_IMAGE_DIR as "<id>.dat", and their metadata lives in
 * table_photo_msg. Loading goes from getBitmap(id) to the id-keyed cache, then to getBitmapByPath,
 * which checks the path-keyed cache before decoding the file. Every bitmap put into either cache
 * is also added to that cache's lock list, so eviction skips it until its key is removed. Saving
 * goes through transImage, which scales, optionally rotates or stamps text, writes the file and
 * caches the result under the photo number from PrefsSys. The dot-data methods share the static
 * newWidth/newHeight, so scaling must finish before packing.
 */
package com.zenvotec.crm.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.FloatMath;
import android.util.Log;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.StreamUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class PhotoUtil 
{	
	private static final String TAG = "PhotoUtil";
	public static final String POSTFIX = ".dat";
	/**
	 * Written by getResizeBitmapDotData and read by getBitmapDotData to index the flat pixel
	 * array. These are shared static state, so the scaling and packing steps have to run back to
	 * back.
	 */
	private static int newWidth;
	private static int newHeight;
	/**
	 * Values are soft references, so the collector may clear an entry while its key stays in the
	 * map. Evicted entries are recycled, not just dropped.
	 */
	static private HashMap<Integer, SoftReference<Bitmap>> bitmapHashMap = new HashMap<Integer, SoftReference<Bitmap>>();	//存储的所有图片的内存
	/**
	 * Path-keyed counterpart of bitmapHashMap, filled by getBitmapByPath and putBitmaptoMapStr.
	 */
	static private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();		
	/**
	 * putBitmaptoMap skips any id listed here when choosing a victim. Every put adds its id, and
	 * only removeId2LockList, removeBitmaptoMap and setLockList take ids out, so a cached bitmap
	 * stays locked until released explicitly.
	 */
	static private LinkedList<Integer> lockList = new LinkedList<Integer>();		//正在使用的需要加锁的图片id。按时间存储
	static private LinkedList<String> lockListStr = new LinkedList<String>();		//正在使用的需要加锁的图片id。按时间存储
	/**
	 * Entry-count limit for both caches. Once a map holds 20 entries, each further put evicts at
	 * most one unlocked entry.
	 */
	private static final int CACHEFILE_MAXNUM = 20;			//最大缓存文件数目
	/**
	 * Byte budget of 4 MiB (4,194,304), compared with the width × height × bytes-per-pixel
	 * estimates from getTotalSize and getTotalMemory. For example, three 1024×768 RGB_565 bitmaps
	 * (1,572,864 bytes each) exceed it.
	 */
	private static final int MAX_CACHE_SIZE = 1024 * 1024 * 4;
	
	/**
	 * Counts keys, including entries whose soft reference has already been cleared.
	 */
	public static int getBitmapMapSize()
	{
		return bitmapHashMap.size();
	}
	
	/**
	 * Replaces the whole string lock list with the caller's elements. Later changes to the
	 * caller's list do not reach this one.
	 */
	public static void setlockListStr(LinkedList<String> strLockList)
	{
		lockListStr.clear();
		lockListStr.addAll(strLockList);
	}
	/**
	 * Same replacement for the id lock list. Ids dropped here become eligible for eviction on the
	 * next putBitmaptoMap.
	 */
	public static void setLockList(LinkedList<Integer> lockList2)
	{
		lockList.clear();
		lockList.addAll(lockList2);
	}

	/**
	 * The contains check keeps each key at most once. That is why one removeKey2LockList call
	 * fully unlocks it.
	 */
	public static void addKey2LockList(String key)
	{
		if(!lockListStr.contains(key))
		{
			lockListStr.add(key);
		}
	}
	
	public static void addId2LockList(int id)
	{
		if(!lockList.contains(id))
		{
			lockList.add(id);
		}
	}
	
	/**
	 * Unlocking does not evict. It only makes the entry a candidate for the next over-limit put.
	 */
	public static void removeKey2LockList(String strKey)
	{
		lockListStr.remove(strKey);
	}
	public static void removeId2LockList(int id)
	{
		// Boxing to Integer selects LinkedList.remove(Object); passing a plain int would remove by
		// list position instead.
		lockList.remove(new Integer(id));
	}
	
	/**
	 * When the map holds 20 entries or its estimated size exceeds the budget, the first unlocked
	 * key in HashMap iteration order is recycled and removed. That order is not the oldest entry.
	 * At most one key goes per call, so if every entry is locked the map grows past both limits.
	 * Storing under an existing key replaces the reference without recycling the bitmap it held.
	 */
	public static void putBitmaptoMapStr(String strKey, Bitmap bm)
	{
		
		if(imageCache.size() >= CACHEFILE_MAXNUM || getTotalMemory() > MAX_CACHE_SIZE)
		{
			Set<String> set = imageCache.keySet();
			Iterator<String> iterator = set.iterator();
			while(iterator.hasNext())
			{
				String curid = iterator.next();
				if(!lockListStr.contains(curid))
				{
					removeBitmapFromMap(curid);
					break;
				}
			}
		}
		SoftReference<Bitmap> reference_next = new SoftReference<Bitmap>(bm);
		imageCache.put(strKey, reference_next);
		addKey2LockList(strKey);
	}
	
	/**
	 * Same eviction rule as putBitmaptoMapStr, applied to the id cache and its lock list. The new
	 * id is locked straight away, so the bitmap just stored cannot be evicted by the next put.
	 */
	public static void putBitmaptoMap(int id, Bitmap bm)
	{
		if(bitmapHashMap.size() >= CACHEFILE_MAXNUM || getTotalSize() > MAX_CACHE_SIZE)
		{
			Set<Integer> set = bitmapHashMap.keySet();
			Iterator<Integer> iterator = set.iterator();
			while(iterator.hasNext())
			{
				int  curid = iterator.next();
				Log.v(TAG, "iterator recycle bitmap id" + curid);
				if(!lockList.contains(curid))	//在锁表中的不进行回收
				{
					Log.v(TAG, "locklist recycle bitmap id" + curid);
					removeBitmaptoMap(curid);
					break;
				}
			}
		}
		SoftReference<Bitmap> reference_next = new SoftReference<Bitmap>(bm);
		bitmapHashMap.put(id, reference_next);
		addId2LockList(id);
		Log.v(TAG, "put refer bitmap id" + id);
	}
	
	/**
	 * Recycles the cached bitmap, so any other holder of the same Bitmap object sees it recycled.
	 * The id is also dropped from the lock list. An id that is not present is ignored.
	 */
	public static void removeBitmaptoMap(int id)
	{
		if(bitmapHashMap.containsKey(id))
		{
			SoftReference<Bitmap> reference = bitmapHashMap.get(id);
			Log.v(TAG, "remove bitmap" + id);
			if(reference != null)
			{
				if(reference.get() != null && !reference.get().isRecycled())
				{
					Log.v(TAG, "recycle bitmap id" + id);
					Log.v(TAG, "recycle bitmap" + reference.get());
					reference.get().recycle();
				}
			}
			reference.clear();
			bitmapHashMap.remove(id);
			removeId2LockList(id);
		}
	}
	
	/**
	 * Path-keyed counterpart of removeBitmaptoMap. It recycles the bitmap and unlocks the key in
	 * lockListStr.
	 */
	public static void removeBitmapFromMap(String strKey)
	{
		if(imageCache.containsKey(strKey))
		{
			SoftReference<Bitmap> reference = imageCache.get(strKey);
			if(reference != null)
			{
				if(reference.get() != null && !reference.get().isRecycled())
				{
					reference.get().recycle();
				}
			}
			reference.clear();
			imageCache.remove(strKey);
			removeKey2LockList(strKey);
		}
	}
	
	/**
	 * 功    能: 删除Id号照片
	 *
	 * @param id照片编号
	 * 
	 * @return 是否删除成功
	 */
	public static boolean deletePhoto(long id) 
	{
		// Returns false when the file is missing or File.delete fails. The long id is narrowed to
		// int to match the cache key, and the cache entry is dropped only when the file exists.
		boolean ret = false;
		File f = new File(Constant.FILE_IMAGE_DIR + id + POSTFIX);
		if(f.exists()){
			removeBitmaptoMap((int)id);
			ret = f.delete();
		}
		return ret;
	}
	
	/**
	 * 功    能: 删除Id号照片
	 *
	 * @param id照片编号
	 * 
	 * @return 是否删除成功
	 */
	public static boolean deletePhotoGLJ(long id,String title) 
	{
	
		// Both paths use today's date from GpsUtils.getDate and the shop id of the current visit.
		// A photo taken on another day is therefore looked up in another folder.
		boolean ret = false;
		String strTime = GpsUtils.getDate();

		File f1 = new File(Constant.FILE_VISITED_DIR + strTime + "/" +"已完成" + CrmApplication.getApp().getVisitInfo().getShopId() +"/" + title + id + POSTFIX);
		if(f1.exists()){
			removeBitmaptoMap((int)id);
			ret = f1.delete();
		}
		
		// A second, description file with the same id is deleted too. The method returns this
		// delete's result when that file exists, otherwise the photo file's result.
		File f2 = new File(Constant.FILE_VISITED_DIR + strTime + "/" +"已完成" + CrmApplication.getApp().getVisitInfo().getShopId() +"/" + "描述信息" + title + id + POSTFIX);
		if(f2.exists()){
			ret = f2.delete();
		}
	
		return ret;
	}
	/**
	 * Returns null on any exception, including a missing file. The name is built the same way
	 * transImage writes it, so ids match.
	 */
	public static byte[] getPhotoData(int id) 
	{
		byte[] data = null;
		try {			
			FileInputStream fis = new FileInputStream(Constant.FILE_IMAGE_DIR + 
					id + PhotoUtil.POSTFIX);
			data = StreamUtil.inputStreamToByteArray(fis);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return data;
	}
	
	/**
	 * Same as getPhotoData, but the file is named by the given string instead of a numeric id.
	 */
	public static byte[] getPhotoDataByName(String name) 
	{
		byte[] data = null;
		try {			
			FileInputStream fis = new FileInputStream(Constant.FILE_IMAGE_DIR + 
					name + PhotoUtil.POSTFIX);
			data = StreamUtil.inputStreamToByteArray(fis);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return data;
	}
	/**
	 * 功    能: 是否存在相同的照片信息
	 *
	 * @param sqlite数据库
	 * @param id 照片id
	 * 
	 * @return 是否存在
	 */
	public static boolean isPicMsgExit(SQLiteDatabase sqlite,int id)
	{
		// A query exception is swallowed and reported as false, the same answer as "no row".
		boolean isExit = false;
		Cursor cur = null;
		try {
			cur = sqlite.query(true, "table_photo_msg", 
					null, 
					"photoid=" + id, 
					null, null, null, null, null);
		} catch (Exception e) {
			if (null != cur) // 如果读表失败，则应该关闭
				cur.close();
		}

		if (null != cur) {
			if (0 < cur.getCount()) {
				isExit = true;
			}
			cur.close();
		}
		return isExit;
	}
	/**
	 * 功    能: 根据照片类型、照片所属类型及任务id获取照片id号
	 *
	 * @param sqliteSqliteDatabase 数据库对象
	 * @param picType 照片类型
	 * @param eventFlag照片所属类型
	 * @param objId 任务id
	 * 
	 * @return 照片id
	 */
	public static int getPhotoId(SQLiteDatabase sqlite, int picType, int eventFlag, int objId) 
	{
		// Takes the first row among unfinished photos (isfinish=0) matching type, event flag and
		// object. A result of 0 means no row or a failed query, which is why getSmallBitmap treats
		// id 0 as "no photo".
		int id = 0;
		Cursor cur = null;
		try {
			cur = sqlite.query(true, "table_photo_msg", 
					null, 
					"pictype=" + picType + " and "
					+ "eventflag=" + eventFlag + " and "
					+ "objid=" + objId + " and " 
					+ "isfinish=0",
					null, null, null, null, null);
		} catch (Exception e) {
			if (null != cur) // 如果读表失败，则应该关闭
				cur.close();
		}
		
		if(null != cur){
			if (0 < cur.getCount()) {
				if (cur.moveToFirst()) {
					id = cur.getInt(
							cur.getColumnIndex("photoid")); 
				}
			}
			cur.close();
		}
		return id;
	}
	
	/**
	 * 功    能: 根据照片类型、照片所属类型及任务id获取当前任务时间的照片id号
	 *
	 * @param sqliteSqliteDatabase 数据库对象
	 * @param picType 照片类型
	 * @param eventFlag照片所属类型
	 * @param objId 任务id
	 * 
	 * @return 照片id
	 */
	public static int getVisitPhotoId(SQLiteDatabase sqlite, int picType, int eventFlag, int objId) 
	{
		// Matches on visittime equal to the current visit's start time instead of on isfinish, so
		// finished and unfinished rows both qualify. The time is passed as a bound argument; the
		// ints are concatenated into the selection.
		int id = 0;
		Cursor cur = null;
		try {
			cur = sqlite.query(true, "table_photo_msg", 
					null, 
					"pictype=" + picType + " and "
					+ "eventflag=" + eventFlag + " and "
					+ "objid=" + objId + " and " 
					+ "visittime = ?" ,
					new String[]{CrmApplication.getApp().getVisitInfo().getStartTime()}, 
					null, null, null, null);
		} catch (Exception e) {
			if (null != cur) // 如果读表失败，则应该关闭
				cur.close();
		}
		
		if(null != cur){
			if (0 < cur.getCount()) {
				if (cur.moveToFirst()) {
					id = cur.getInt(
							cur.getColumnIndex("photoid")); 
				}
			}
			cur.close();
		}
		return id;
	}
	
	/**
	 * 功    能: 根据照片类型、照片所属类型及任务id获取照片id号
	 *
	 * @param sqliteSqliteDatabase 数据库对象
	 * @param picType 照片类型
	 * @param eventFlag照片所属类型
	 * @param objId 任务id
	 * 
	 * @return 照片id
	 */
	public static int getPhotoId(SQLiteDatabase sqlite, int picType, int eventFlag, int objId, int nOtherId) 
	{
		// Same as the four-argument getPhotoId, with otherid as an extra condition.
		int id = 0;
		Cursor cur = null;
		try {
			cur = sqlite.query(true, "table_photo_msg", 
					null, 
					"pictype=" + picType + " and "
					+ "eventflag=" + eventFlag + " and "
					+ "objid=" + objId + " and "
					+ "otherid=" + nOtherId + " and " 
					+ "isfinish=0",
					null, null, null, null, null);
		} catch (Exception e) {
			if (null != cur) // 如果读表失败，则应该关闭
				cur.close();
		}
		
		if(null != cur){
			if (0 < cur.getCount()) {
				if (cur.moveToFirst()) {
					id = cur.getInt(
							cur.getColumnIndex("photoid")); 
				}
			}
			cur.close();
		}
		return id;
	}
	
	/**
	 * 功    能: 根据照片类型、照片所属类型及任务id获取照片id号
	 *
	 * @param sqliteSqliteDatabase 数据库对象
	 * @param picType 照片类型
	 * @param eventFlag照片所属类型
	 * @param objId 任务id
	 * 
	 * @return 照片id
	 */
	public static int getVisitPhotoId(SQLiteDatabase sqlite, int picType, int eventFlag, int objId, int nOtherId) 
	{
		// Adds otherid to the visit-time lookup. Returns 0 when nothing matches.
		int id = 0;
		Cursor cur = null;
		try {
			cur = sqlite.query(true, "table_photo_msg", 
					null, 
					"pictype=" + picType + " and "
					+ "eventflag=" + eventFlag + " and "
					+ "objid=" + objId + " and "
					+ "otherid=" + nOtherId + " and "
					+ "visittime = ?",
					new String[]{CrmApplication.getApp().getVisitInfo().getStartTime()}, 
					null, null, null, null);
		} catch (Exception e) {
			if (null != cur) // 如果读表失败，则应该关闭
				cur.close();
		}
		
		if(null != cur){
			if (0 < cur.getCount()) {
				if (cur.moveToFirst()) {
					id = cur.getInt(
							cur.getColumnIndex("photoid")); 
				}
			}
			cur.close();
		}
		return id;
	}
	public static int getPhotoId(SQLiteDatabase sqlite, PicSumInfo picSum) 
	{
		int id = 0;
		Cursor cur = null;
		// A null picSum returns 0 without touching the database.
		if(picSum != null)
		{
			try {
				cur = sqlite.query(true, "table_photo_msg", 
						null, 
						"pictype=" + picSum.getPicType() + " and "
						+ "eventflag=" + picSum.getEventFlag() + " and "
						+ "objid=" + picSum.getObjId() + " and "
						+ "otherid=" + picSum.getOtherId() + " and " 
						+ "isfinish=0",
						null, null, null, null, null);
			} catch (Exception e) {
				if (null != cur) // 如果读表失败，则应该关闭
					cur.close();
			}
			
			if(null != cur){
				if (0 < cur.getCount()) {
					if (cur.moveToFirst()) {
						id = cur.getInt(
								cur.getColumnIndex("photoid")); 
					}
				}
				cur.close();
			}
		}
		return id;
	}
	/**
	 * 功    能: 获取当前店面拍照数量
	 *
	 * @param sqliteSqliteDatabase 数据库对象
	 * @param visitType 拜访类型
	 * @param eventFlag照片所属类型
	 * @param strTime 拜访时间
	 * 
	 * @return 照片数量
	 */
	public static int getCurShopPhotoNum(SQLiteDatabase sqlite, int visitType, int eventFlag,String strTime) 
	{
		// Counts rows for the visit type and event flag across all objects and finish states. A
		// failed query counts as 0.
		int nNum = 0;
		Cursor cur = null;
		try {
			cur = sqlite.query(true, "table_photo_msg", 
					null, 
					"visittype=" + visitType + " and "
					+ "eventflag=" + eventFlag,
					null , null, null, null, null);
		} catch (Exception e) {
			if (null != cur) // 如果读表失败，则应该关闭
				cur.close();
		}
		
		if(null != cur){
			if (0 < cur.getCount()) {
				nNum = cur.getCount();
			}
		}
		if (null != cur)
			cur.close();
		return nNum;
	}
	
	/**
	 * 功    能: 获取当前任务该类型照片的数量
	 *
	 * @param sqliteSqliteDatabase 数据库对象
	 * @param picType 照片类型
	 * @param eventFlag照片所属类型
	 * 
	 * @return 照片数量
	 */
	public static int getPhotoNumByPhotoType(SQLiteDatabase sqlite,
			int picType, int eventFlag) 
	{
		// Counts every row of this photo type and event flag, whatever its object id or finish
		// state.
		int nNum = 0;
		Cursor cur = null;
		try {
			cur = sqlite.query(true, "table_photo_msg", 
					null, 
					"pictype=" + picType + " and "
					+ "eventflag=" + eventFlag ,
					null, null, null, null, null);
		} catch (Exception e) {
			if (null != cur) // 如果读表失败，则应该关闭
				cur.close();
		}
		
		if(null != cur){
			if (0 < cur.getCount()) {
				nNum = cur.getCount();
			}
		}
		if (null != cur)
			cur.close();
		return nNum;
	}
	
	/**
	 * 功    能: 根据照片类型、照片所属类型及任务id获取照片id号
	 *
	 * @param sqliteSqliteDatabase 数据库对象
	 * @param picType 照片类型
	 * @param eventFlag照片所属类型
	 * @param objId 任务id
	 * 
	 * @return 照片id
	 */
	public static int getAddshopPhotoId(SQLiteDatabase sqlite, int picType, int eventFlag, int objId) 
	{
		// Same selection and result as getPhotoId(sqlite, picType, eventFlag, objId).
		int id = 0;
		Cursor cur = null;
		try {
			cur = sqlite.query(true, "table_photo_msg", 
					null, 
					"pictype=" + picType + " and "
					+ "eventflag=" + eventFlag + " and "
					+ "objid=" + objId + " and " 
					+ "isfinish=0",
					null, null, null, null, null);
		} catch (Exception e) {
			if (null != cur) // 如果读表失败，则应该关闭
				cur.close();
		}
		
		if(null != cur){
			if (0 < cur.getCount()) {
				if (cur.moveToFirst()) {
					id = cur.getInt(
							cur.getColumnIndex("photoid")); 
				}
			}
			cur.close();
		}
		return id;
	}
	public static int getAddshopPhotoId(SQLiteDatabase sqlite, PicSumInfo picSum) 
	{
		int id = 0;
		Cursor cur = null;
		try {
			// The picSum getters are evaluated inside the try. A null picSum therefore raises an
			// exception that the catch swallows, and the method returns 0.
			cur = sqlite.query(true, "table_photo_msg", 
					null, 
					"pictype=" + picSum.getPicType() + " and "
					+ "eventflag=" + picSum.getEventFlag() + " and "
					+ "objid=" + picSum.getObjId() + " and "
					+ "otherid=" + picSum.getOtherId() + " and " 
					+ "isfinish=0",
					null, null, null, null, null);
		} catch (Exception e) {
			if (null != cur) // 如果读表失败，则应该关闭
				cur.close();
		}
		
		if(null != cur){
			if (0 < cur.getCount()) {
				if (cur.moveToFirst()) {
					id = cur.getInt(
							cur.getColumnIndex("photoid")); 
				}
			}
			cur.close();
		}
		return id;
	}
	
	/**
	 * 功    能: 根据照片类型、照片所属类型及任务id获取照片id号
	 *
	 * @param sqliteSqliteDatabase 数据库对象
	 * @param picType 照片类型
	 * @param eventFlag照片所属类型
	 * @param objId 任务id
	 * 
	 * @return 照片id
	 */
	public static int getAddshopFinishPhotoId(SQLiteDatabase sqlite, int picType, int eventFlag, int objId) 
	{
		// Looks only at finished rows (isfinish=1), the counterpart of getAddshopPhotoId.
		int id = 0;
		Cursor cur = null;
		try {
			cur = sqlite.query(true, "table_photo_msg", 
					null, 
					"pictype=" + picType + " and "
					+ "eventflag=" + eventFlag + " and "
					+ "objid=" + objId + " and " 
					+ "isfinish=1",
					null, null, null, null, null);
		} catch (Exception e) {
			if (null != cur) // 如果读表失败，则应该关闭
				cur.close();
		}
		
		if(null != cur){
			if (0 < cur.getCount()) {
				if (cur.moveToFirst()) {
					id = cur.getInt(
							cur.getColumnIndex("photoid")); 
				}
			}
			cur.close();
		}
		return id;
	}
	
	/**
	 * 功    能: 根据照片类型、照片所属类型及任务id获取照片id号
	 *
	 * @param sqliteSqliteDatabase 数据库对象
	 * @param picType 照片类型
	 * @param eventFlag照片所属类型
	 * @param objId 任务id
	 * 
	 * @return 照片id
	 */
	public static int getAddshopFinishPhotoId(SQLiteDatabase sqlite, int picType, int eventFlag, int objId, int nOtherId) 
	{
		// Finished-row lookup narrowed by otherid as well.
		int id = 0;
		Cursor cur = null;
		try {
			cur = sqlite.query(true, "table_photo_msg", 
					null, 
					"pictype=" + picType + " and "
					+ "eventflag=" + eventFlag + " and "
					+ "objid=" + objId + " and "
					+ "otherid=" + nOtherId + " and " 
					+ "isfinish=1",
					null, null, null, null, null);
		} catch (Exception e) {
			if (null != cur) // 如果读表失败，则应该关闭
				cur.close();
		}
		
		if(null != cur){
			if (0 < cur.getCount()) {
				if (cur.moveToFirst()) {
					id = cur.getInt(
							cur.getColumnIndex("photoid")); 
				}
			}
			cur.close();
		}
		return id;
	}
	
	/**
	 * 功    能: 根据照片类型、照片所属类型及任务id获取照片id号
	 *
	 * @param sqliteSqliteDatabase 数据库对象
	 * @param picSum 照片信息
	 * 
	 * @return 照片id
	 */
	public static int getAddshopFinishPhotoId(SQLiteDatabase sqlite, PicSumInfo picSum) 
	{
		// PicSumInfo form of the finished lookup. A null picSum ends in the catch and returns 0,
		// as in getAddshopPhotoId.
		int id = 0;
		Cursor cur = null;
		try {
			cur = sqlite.query(true, "table_photo_msg", 
					null, 
					"pictype=" + picSum.getPicType() + " and "
					+ "eventflag=" + picSum.getEventFlag() + " and "
					+ "objid=" + picSum.getObjId() + " and "
					+ "otherid=" + picSum.getOtherId() + " and " 
					+ "isfinish=1",
					null, null, null, null, null);
		} catch (Exception e) {
			if (null != cur) // 如果读表失败，则应该关闭
				cur.close();
		}
		
		if(null != cur){
			if (0 < cur.getCount()) {
				if (cur.moveToFirst()) {
					id = cur.getInt(
							cur.getColumnIndex("photoid")); 
				}
			}
			cur.close();
		}
		return id;
	}
	
	/**
	 * Has no isfinish condition, so the first matching row of either state is returned.
	 */
	public static int getPhotoIdByPicSumInfo(SQLiteDatabase sqlite, PicSumInfo picSum) 
	{
		int id = 0;
		Cursor cur = null;
		try {
			cur = sqlite.query(true, "table_photo_msg", 
					null, 
					"pictype=" + picSum.getPicType() + " and "
					+ "eventflag=" + picSum.getEventFlag() + " and "
					+ "objid=" + picSum.getObjId() + " and "
					+ "otherid=" + picSum.getOtherId(),
					null, null, null, null, null);
		} catch (Exception e) {
			if (null != cur) // 如果读表失败，则应该关闭
				cur.close();
		}
		
		if(null != cur){
			if (0 < cur.getCount()) {
				if (cur.moveToFirst()) {
					id = cur.getInt(
							cur.getColumnIndex("photoid")); 
				}
			}
			cur.close();
		}
		return id;
	}
	
	/**
	 * 功    能: 根据照片类型、照片所属类型及任务id获取照片数量
	 *
	 * @param sqliteSqliteDatabase 数据库对象
	 * @param picType 照片类型
	 * @param eventFlag照片所属类型
	 * @param objId 任务id
	 * 
	 * @return 照片数量
	 */
	public static int getPhotoNum(SQLiteDatabase sqlite, int picType, int eventFlag, int objId) {
		// Counts rows for type, event flag and object, in both finish states.
		int num = 0;
		Cursor cur = null;
		try {
			cur = sqlite.query(true, "table_photo_msg", 
					null, 
					"pictype=" + picType + " and "
					+ "eventflag=" + eventFlag + " and "
					+ "objid=" + objId,
					null, null, null, null, null);
		} catch (Exception e) {
			if (null != cur) // 如果读表失败，则应该关闭
				cur.close();
		}
		
		if(null != cur){
			if (0 < cur.getCount()) {
				num = cur.getCount();
			}
		}
		if (null != cur)
			cur.close();
		return num;
	}
	
	/**
	 * 功    能: 根据照片信息获取照片的上传id，以"|"分隔
	 *
	 * @param sqliteSqliteDatabase 数据库对象
	 * @param visitTime 拜访时间
	 * @param picSum 照片信息
	 * 
	 * @return 上传id字符串
	 */
	public static String getNewSellPhotoStr(SQLiteDatabase sqlite, String visitTime, PicSumInfo picSum) {
		// Not wrapped in try, so a query failure or a null picSum propagates to the caller.
		StringBuilder stringBuilder = new StringBuilder("");
		Cursor cur = null;
		cur = sqlite.query(true, "table_photo_msg", 
				null, 
				"pictype=" + picSum.getPicType() + " and "
				+ "eventflag=" + picSum.getEventFlag() + " and "
				+ "objid=" + picSum.getObjId() + " and "
				+ "otherid=" + picSum.getOtherId() + " and "				
				+ "visittype=" + picSum.getVisitType(),
				null, null, null, null, null);
		
		if(null != cur){
			if (0 < cur.getCount() && cur.moveToFirst()) {
				do {
					String uploadId = cur.getString(cur.getColumnIndex("uploadid"));
					// isLast stops the separator after the final value. Upload ids a, b, c give
					// "a|b|c", no rows give "", and a null uploadid is appended as the text
					// "null".
					if(cur.isLast())
					{
						stringBuilder.append(uploadId);
					}
					else
						stringBuilder.append(uploadId).append("|");
					
				} while (cur.moveToNext());
				
			}
		}
		if (null != cur)
			cur.close();
		return stringBuilder.toString();
	}
	
	/**
	 * 功    能: 根据照片类型、照片所属类型及任务id获取照片数量
	 *
	 * @param sqliteSqliteDatabase 数据库对象
	 * @param picSum 照片信息
	 * 
	 * @return 照片数量
	 */
	public static int getPhotoNum(SQLiteDatabase sqlite, PicSumInfo picSum) {
		// Counts matches on type, event flag, object and otherid, in both finish states.
		int num = 0;
		Cursor cur = null;
		try {
			cur = sqlite.query(true, "table_photo_msg", 
					null, 
					"pictype=" + picSum.getPicType() + " and "
					+ "eventflag=" + picSum.getEventFlag() + " and "
					+ "objid=" + picSum.getObjId() + " and "
					+ "otherid=" + picSum.getOtherId(),
					null, null, null, null, null);
		} catch (Exception e) {
			if (null != cur) // 如果读表失败，则应该关闭
				cur.close();
		}
		
		if(null != cur){
			if (0 < cur.getCount()) {
				num = cur.getCount();
			}
		}
		if (null != cur)
			cur.close();
		return num;
	}
	
	/**
	 * 功    能: 根据照片类型、照片所属类型及任务id和VisitId获取照片数量
	 *
	 * @param sqliteSqliteDatabase 数据库对象
	 * @param picSum 照片信息
	 * 
	 * @return 照片数量
	 */
	public static int getPhotoNum2(SQLiteDatabase sqlite, PicSumInfo picSum) {
		// The visit id is bound as a string argument, while the other values are concatenated into
		// the selection.
		int num = 0;
		Cursor cur = null;
		try {
			cur = sqlite.query(true, "table_photo_msg", 
					null, 
					"pictype=" + picSum.getPicType() + " and "
					+ "eventflag=" + picSum.getEventFlag() + " and "
					+ "objid=" + picSum.getObjId() + " and "
					+ "visitid= ? and "
					+ "otherid=" + picSum.getOtherId(),
					new String[]{String.valueOf(picSum.getVisitId())}, null, null, null, null);
		} catch (Exception e) {
			if (null != cur) // 如果读表失败，则应该关闭
				cur.close();
		}
		
		if(null != cur){
			if (0 < cur.getCount()) {
				num = cur.getCount();
			}
		}
		if (null != cur)
			cur.close();
		return num;
	}
	
	/**
	 * 功    能: 根据照片类型、照片所属类型及任务id删除所有照片数据
	 * 
	 * @param sqlite 数据库对象
	 * @param picType 照片类型
	 * @param eventFlag 照片所属类型
	 * @param objId 任务id
	 */
	public static void deletePhoto(SQLiteDatabase sqlite, int picType, int eventFlag, int objId) {
		// Deletes the rows in both finish states. The image files on disk are left untouched.
		sqlite.delete("table_photo_msg", "pictype=" + picType + " and "
				+ "eventflag=" + eventFlag + " and "
				+ "objid=" + objId, null);
	}
	
	/**
	 * Deletes only unfinished rows, narrowed by otherid as well.
	 */
	public static void deletePhoto(SQLiteDatabase sqlite, PicSumInfo picSum) {
		sqlite.delete("table_photo_msg", 
				"pictype=" + picSum.getPicType() + " and "
				+ "eventflag=" + picSum.getEventFlag() + " and "
				+ "objid=" + picSum.getObjId() + " and "
				+ "otherid=" + picSum.getOtherId() + " and "
				+ "isfinish=0", null);
	}
	
	/**
	 * 功    能: 获取照片的描述文本信息
	 * 
	 * @param sqliteSqliteDatabase 数据库对象
	 * @param id 照片id
	 * 
	 * @return 照片的描述字符串
	 */
	public static String getDescribeStr(SQLiteDatabase sqlite,int id) {
		// Returns null when no row matches, when the query fails, or when the remark column is
		// null.
		String remark = null;
		Cursor cur = null;
		try {
			cur = sqlite.query(true, "table_photo_msg", 
					null, 
					"photoid=" + id,
					null, null, null, null, null);
		} catch (Exception e) {
			if (null != cur) // 如果读表失败，则应该关闭
				cur.close();
		}
		
		if(null != cur){
			if (0 < cur.getCount()) {
				if (cur.moveToFirst()) {
					remark = cur.getString(cur.getColumnIndex("remark")); 
				}
			}
			cur.close();
		}
		
		return remark;
	}
	
	/**
	 * 功    能: 按外存储地址获取缩放后的照片
	 * 
	 * @param cr
	 * @param uri 外存储地址
	 * 
	 * @return
	 */
	public static Bitmap getResizedBitmap(ContentResolver cr, Uri uri) {
		// Both bounds come from getPhotoHeight. The first pass decodes bounds only; the second
		// decodes pixels with the chosen inSampleSize.
		int dw = Global.G.getPhotoHeight();
		int dh = Global.G.getPhotoHeight();
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inPreferredConfig = Bitmap.Config.RGB_565;
		op.inPurgeable = true;
		op.inJustDecodeBounds = true;
		op.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream in = null;
		try {
			in = cr.openInputStream(uri);
			// The stream is reopened for the second pass because this bounds-only decode has
			// already consumed it.
			BitmapFactory.decodeStream(in, null, op);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeStream(in);
		}

		// For example, a 3264×2448 source with an 800 bound gives wRatio ceil(4.08)=5 and hRatio
		// ceil(3.06)=4. The sample size is 5, which the decoder rounds down to the power of two 4,
		// giving 816×612.
		int wRatio = (int) FloatMath.ceil((float) op.outWidth / dw);
		int hRatio = (int) FloatMath.ceil((float) op.outHeight / dh);

		Log.v("Width Ratio:", "" + wRatio);
		Log.v("Height Ratio:", "" + hRatio);

		// Sampling happens only when both sides exceed the bound. A 1000×600 source with bound 800
		// gives ratios 2 and 1, so it is decoded at full size.
		if ((wRatio > 1) && (hRatio > 1)) {
			if (wRatio > hRatio) {
				op.inSampleSize = wRatio;
			} else {
				op.inSampleSize = hRatio;
			}
		}

		// Must be reset, or the second decode would again return only bounds and no bitmap.
		op.inJustDecodeBounds = false;
		Bitmap pic = null;
		try {
			in = cr.openInputStream(uri);
			pic = BitmapFactory.decodeStream(in, null, op);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			closeStream(in);
		}

		return pic;
	}
	
	/**
	 * Accepts null so that the finally blocks can call it even when opening failed. Close errors
	 * are logged, not thrown.
	 */
	private static void closeStream(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Uses the same two-pass sampling rule as the Uri overload. If the file cannot be read, the
	 * ratios never exceed 1, and the final decode returns null.
	 */
	public static Bitmap getResizedBitmap(String strPath) {
		int dw = Global.G.getPhotoHeight();
		int dh = Global.G.getPhotoHeight();
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inPreferredConfig = Bitmap.Config.RGB_565;
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strPath, op);

		int wRatio = (int) FloatMath.ceil((float) op.outWidth / dw);
		int hRatio = (int) FloatMath.ceil((float) op.outHeight / dh);

		Log.v(TAG, "Width Ratio:" + wRatio);
		Log.v(TAG, "Height Ratio:" + hRatio);

		if ((wRatio > 1) && (hRatio > 1)) {
			if (wRatio > hRatio) {
				op.inSampleSize = wRatio;
			} else {
				op.inSampleSize = hRatio;
			}
		}

		op.inJustDecodeBounds = false;
		op.inPurgeable = true;	
		op.inInputShareable = true;		
		op.inDither = false;		
		op.inPurgeable = true;			
		// A 16 KiB scratch buffer for the decoder, allocated anew on each call.
		op.inTempStorage = new byte[16 * 1024];	
		return BitmapFactory.decodeFile(strPath, op);
	}
	
	/**
	 * 获取id对应的位图，优先从缓存读取
	 * @param id
	 * @return
	 */
	public static Bitmap getBitmap(int id) {
		// The id cache is consulted first. On a miss, loading goes through getBitmapByPath, so the
		// same Bitmap object ends up in both caches, locked under the id and under the path.
		// Removing it from either map recycles the object the other map still refers to.
		Bitmap pic = null;
		if(bitmapHashMap.containsKey(id))
		{
			Log.v(TAG, "contains id");
			SoftReference<Bitmap> reference = bitmapHashMap.get(id);
			if(reference != null)
			{
				pic = reference.get();
				if(pic!=null && !pic.isRecycled())
				{
					Log.v(TAG, "bitmap != null");
					return pic;
				}
			}
		}
		// Must match the name transImage writes, "<id>.dat" under FILE_IMAGE_DIR.
		String mstrFilePath = Constant.FILE_IMAGE_DIR + id + PhotoUtil.POSTFIX;
		pic = getBitmapByPath(mstrFilePath);
		if(pic != null)
		{
			putBitmaptoMap(id, pic);
		}
		return pic;
	}

	/**
	 * A cleared or recycled entry falls through to a fresh full-resolution decode, with no
	 * sampling.
	 */
	public static Bitmap getBitmapByPath(String strPath) {
		Bitmap pic = null;
		if(imageCache.containsKey(strPath))
		{
			SoftReference<Bitmap> reference = imageCache.get(strPath);
			if(reference != null)
			{
				pic = reference.get();
				if(pic!=null && !pic.isRecycled())
				{
					return pic;
				}
			}
		}
		// A null result (missing or undecodable file) is returned as is and never cached.
		pic = BitmapFactory.decodeFile(strPath);
		if(pic != null)
		{
			putBitmaptoMapStr(strPath, pic);
		}
		return pic;
	}
	
	/**
	 * 转成一定大小的位图
	 * @param id
	 * @return
	 */
	public static Bitmap getSmallBitmap(int id) {
		// The bitmap produced here is not cached. The caller owns it.
		Bitmap pic = null;
		if(id == 0)	//id为0表示thunmail图片本身就没有
		{
			return null;
		}
		// transSmallImage recycles its input when it builds a new one, so it is given a bitmap of
		// its own decoded from the file, never the cached one that other holders may be drawing.
		Bitmap bm = BitmapFactory.decodeFile(Constant.FILE_IMAGE_DIR + id + PhotoUtil.POSTFIX);
		if(bm != null)
		{
			// The target is square, so the swap in transSmallImage has no effect, and the larger
			// scale makes the shorter side 100 dp. At 100 px, a 600×800 bitmap scales by 1/6 to
			// 100×133.
			pic = transSmallImage(bm, GpsUtils.dip2px(100.0f), GpsUtils.dip2px(100.0f), 50);
		}
		return pic;
	}
	
	/**
	 * 转成一定大小的位图
	 * @param originalPhoto
	 * @return
	 */
	public static Bitmap getBitmap(Bitmap originalPhoto, int ratio, int oriAngle) {
		// Returns null for a null source. Otherwise the source is recycled inside transImage when
		// a new bitmap is built.
		if (originalPhoto == null)
			return null;
		// This overload reads the current photo number but does not advance it, so repeated calls
		// write to the same file and cache id.
		int id = PrefsSys.getPhotoNo();
		return transImage(originalPhoto, id, 
				Global.G.getPhotoWidth(), Global.G.getPhotoHeight(), 95, oriAngle);
	}
	
	
	public static Bitmap getBitmap(Bitmap originalPhoto, int ratio, String strWaterMark) {
		if (originalPhoto == null)
			return null;
		
		// 取PrefsSys中(0~MaxOrder)的磁盘存储的photoNo
		int id = PrefsSys.getPhotoNo();
		// The photo number is advanced only after the save, so the returned bitmap is the one
		// stored under the old id.
		Bitmap photoBitmap = transImage(originalPhoto, id, Global.G
				.getPhotoWidth(), Global.G.getPhotoHeight(), 100, strWaterMark);
		
		// 更新PrefsSys中MaxOrder内的photoNo值
		PrefsSys.setPhotoNo(PrefsSys.getChangeNum(PrefsSys.getBaseNum(id) + 1));
		return photoBitmap;
	}

	/**
	 * 保存参数中的位图
	 * 
	 * @param bitmap
	 * @return 
	 */	
	private static Bitmap transImage(Bitmap bitmap, int id, int resizeWidth, 
			int resizeHeight, int quality, int oriAngle) {
		// Scales so the result covers the configured size, rotates, stamps the time (and an
		// address unless a right forbids it), and writes a JPEG. It then caches and locks the
		// result under id. Any I/O failure returns null, after the source has already been
		// recycled.
		try {			
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			
			//两边相较确定长宽大小
			if(width > height)
			{
				// For a landscape source the target sides are swapped, so the longer target
				// matches the longer side. With a 600×800 target and a 1600×1200 bitmap, the
				// target becomes 800×600 and both scales are 0.5.
				int tempWidth = resizeWidth;
				resizeWidth = resizeHeight;
				resizeHeight = tempWidth;
			}
			
			// 计算缩放比例
			float scaleWidth = ((float) resizeWidth) / width;
			float scaleHeight = ((float) resizeHeight) / height;
			
			// 根据同步缩放bitmap变量值
			if (scaleWidth > scaleHeight)
				scaleHeight = scaleWidth;
			else
				scaleWidth = scaleHeight;
				
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// Only positive angles rotate. The rotation is applied after scaling, and createBitmap
			// sizes the result to the rotated bounds.
			if(oriAngle > 0){
				matrix.postRotate(oriAngle);
			}
			
			// 得到新的图片
			Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, 
					        width, height, matrix, false);		
			
			// addTimeOnPhoto draws through a Canvas, which needs a mutable bitmap, so an immutable
			// result is copied first.
			if(!resizeBitmap.isMutable())
			{
				resizeBitmap = resizeBitmap.copy(resizeBitmap.getConfig(), true);
			}
			// createBitmap may hand back the source itself. The source is recycled only when a
			// different object came back, and callers must not use it afterwards.
			if(!resizeBitmap.equals(bitmap))
			{
				if(!bitmap.isRecycled())
				{
					bitmap.recycle();
				}			
			}
			
			String strTime = GpsUtils.getDateTime();
			Config.EnID enId = Global.G.getEnID();
			if(enId == Config.EnID.MN || enId ==Config.EnID.HAOSHENG || enId ==Config.EnID.YONGBUFENLI){
				strTime = GpsUtils.getDateTime();
			}
			
			// The address line is added unless the rights JSON from PrefsSys contains
			// "M_GLJ_NBFWYBF". A parse error leaves it enabled.
			boolean isAdress = true;
			try {
				JSONArray rightAry = new JSONArray(PrefsSys.getRight());
				if(rightAry != null)
				{
					for(int i = 0; i < rightAry.length(); i++){
						String rightTitle = rightAry.optString(i);
						if(rightTitle != null && rightTitle.equals("M_GLJ_NBFWYBF")){
							isAdress = false;
							break;
						}
					}				
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(isAdress){
				// The newline makes the StaticLayout in addTimeOnPhoto draw the address on its own
				// line under the time.
				strTime +=  "\n"+GpsBaidu.getInstance().getPositionAddress();//加入位置地址信息				
			}		
			
			//添加打照时间、地点
			Bitmap newBitmap = addTimeOnPhoto(resizeBitmap, strTime);
			//存储照片到文件中
			File myCaptureFile = new File(Constant.FILE_IMAGE_DIR + id + PhotoUtil.POSTFIX);
			// FileOutputStream would create the file anyway, so a failure here is only logged.
			if (!myCaptureFile.exists()) {
				try {
					myCaptureFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The data is JPEG despite the .dat extension. Quality comes from the caller: 95 here,
			// 100 on the watermark path.
			FileOutputStream out = new FileOutputStream(myCaptureFile);
			try {
				if (newBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
					out.flush();
				}
			} finally {
				out.close();
			}
			// Caching and locking mean later getBitmap(id) calls get this same object until it is
			// unlocked and evicted.
			putBitmaptoMap(id, newBitmap);
			return newBitmap;
		} catch (FileNotFoundException e) {
			// Both failure branches return null, and nothing is cached.
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 转换成小图片
	 * @param bitmap
	 * @param resizeWidth
	 * @param resizeHeight
	 * @param quality	图片压缩质量
	 * @return
	 */
	private static Bitmap transSmallImage(Bitmap bitmap, int resizeWidth, 
			int resizeHeight, int quality) {

			// Uses the same cover-scaling rule as transImage, without mutability, text or saving.
			// When a new bitmap is produced, the input is recycled.
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			//两边相较确定长宽大小
			if(width > height)
			{
				int tempWidth = resizeWidth;
				resizeWidth = resizeHeight;
				resizeHeight = tempWidth;
			}
				
			// 计算缩放比例
			float scaleWidth = ((float) resizeWidth) / width;
			float scaleHeight = ((float) resizeHeight) / height;
			
			// 根据同步缩放bitmap变量值
			if (scaleWidth > scaleHeight)
				scaleHeight = scaleWidth;
			else
				scaleWidth = scaleHeight;
				
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			
			// 得到新的图片
			Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, 
					        width, height, matrix, false);

			if(resizeBitmap != bitmap)
			{
				bitmap.recycle();
			}

			return resizeBitmap;
	}
	
	/**
	 * 保存参数中的位图
	 * 
	 * @param bitmap
	 * @return 
	 */	
	private static Bitmap transImage(Bitmap bitmap, int id, int resizeWidth, 
			int resizeHeight, int quality, String strWaterMark) {
		// Differs from the rotating transImage: there is no rotation, and the text drawn is the
		// date plus the watermark, only when a watermark is given.
		try {			
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			//两边相较确定长宽大小
			if(width > height)
			{
				int tempWidth = resizeWidth;
				resizeWidth = resizeHeight;
				resizeHeight = tempWidth;
			}
			
			// 计算缩放比例
			float scaleWidth = ((float) resizeWidth) / width;
			float scaleHeight = ((float) resizeHeight) / height;

			// 根据同步缩放bitmap变量值
			if (scaleWidth > scaleHeight)
				scaleHeight = scaleWidth;
			else
				scaleWidth = scaleHeight;
				
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			
			// 得到新的图片
			Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, 
					        width, height, matrix, false);
			
			// When createBitmap returned the source itself, a mutable RGB_565 copy is made first.
			// That is what lets the source be recycled on the next line while the copy carries on.
			if(resizeBitmap.equals(bitmap))
			{
				resizeBitmap = resizeBitmap.copy(Bitmap.Config.RGB_565, true);
			}
			if(!bitmap.isRecycled())
			{
				bitmap.recycle();
			}		
			
			//添加打照时间、水印
			if (strWaterMark != null && strWaterMark.length() > 0)
			{
				// The watermark is passed to addTimeOnPhoto as its location text, so it is drawn
				// on the lower line and the date above it.
				String strTime = GpsUtils.getDate();
				resizeBitmap = addTimeOnPhoto(resizeBitmap, strTime, strWaterMark);
			}
			
			//存储照片到文件中
			File myCaptureFile = new File(Constant.FILE_IMAGE_DIR + id + PhotoUtil.POSTFIX);
			if (!myCaptureFile.exists()) {
				try {
					myCaptureFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The output path is the same FILE_IMAGE_DIR/<id>.dat scheme that getBitmap(id) and
			// deletePhoto read, and any file already there is overwritten.
			FileOutputStream out = new FileOutputStream(myCaptureFile);
			try {
				if (resizeBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
					out.flush();
				}
			} finally {
				out.close();
			}
			putBitmaptoMap(id, resizeBitmap);
			return resizeBitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 功    能: 判断当前SD卡是否可用，空间是否足够
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isCanOpenTakePhoto(Context context){
		// Checks run in order, and each failing one shows a toast. With an SD card, its directory
		// and free space are checked. Without one, the system memory size must reach 2 in
		// HardWare's units. The RAM check runs last.
		boolean ret = true;
		// A collection is requested before the RAM check, so memory held only by soft-referenced
		// bitmaps can be freed first.
		System.gc();
		if(HardWare.isSDCardAvailable()){			
			File bootDir = Environment.getExternalStorageDirectory();
			if(bootDir == null){
				Toast.makeText(context, "未检测到SD卡，无法启动拍照", Toast.LENGTH_SHORT).show();
				return false;
			}
			if(!HardWare.isSDSizeEnough()){
				Toast.makeText(context, "SD卡可用空间不足，无法启动拍照", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		else{
			if(HardWare.getSystemMemSize() < 2){
				Toast.makeText(context, "存储空间不足，无法启动拍照", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		if(!HardWare.isRAMEnough()){
			ret = false;
			Toast.makeText(context, "手机内存不足，无法启动拍照,可关闭一些程序释放内存", Toast.LENGTH_SHORT).show();
		}
		return ret;		
		
	}
	
	/**
	 * 功    能: 启动照相
	 */
	public static Intent getPhotoIntent(){
		// The shutter sound is muted before the camera opens. The caller has to call
		// openCameraShuttleSound(true) afterwards to restore it.
		PhotoUtil.openCameraShuttleSound(false);
		// The standard capture action is used unless the PrefsSys camera flag selects the app's
		// own capture action.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);	
		if(PrefsSys.getIsZenvotecCamera())
		{
			intent = new Intent("com.zenvotec.crm.action.IMAGE_CAPTURE");
		}
		Log.v(TAG, "brand is" + Build.BRAND);
		// Every capture is written to the same file, photo.dat in FILE_IMAGE_DIR, so each new
		// photo replaces the previous one until it is processed.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, 
				Uri.fromFile(new File(Constant.FILE_IMAGE_DIR + "photo.dat")));
		return intent;
	}
	
	/**
	 * 获得照片文件大小
	 * @param path
	 * @return
	 */
	public static int getFileSize(String path) {
		// File.length gives 0 for a missing file. The cast to int keeps only the low 32 bits of
		// larger sizes.
		File file = new File(path);
		long size = file.length();
		return (int) size;
	}

	/**
	 * 功    能: 打开照相声音
	 * 
	 *
	 * @params 是否打开照相快门声音
	 */
	public static void openCameraShuttleSound(boolean isOpen)
	{
		// Acts only on HardWare.isZenvotecMobie devices. The model substrings are tested in order and
		// the first match decides; other models are left unchanged.
		if(HardWare.isZenvotecMobie())
		{
			AudioManager mAudioManager = (AudioManager)CrmApplication.getApp().getSystemService(Context.AUDIO_SERVICE); 	
			
			if(isOpen)
			{
				if(Build.MODEL.contains("W9778"))
				{
					mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
				}
				else if(Build.MODEL.contains("C9781"))
				{
					mAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
				}
				else if(Build.MODEL.contains("Y9883SPDJB"))
				{
					CrmApplication.getApp().openCameraSound(true);
				}			
			}
			else
			{
				if(Build.MODEL.contains("W9778"))
				{
					mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
				}
				else if(Build.MODEL.contains("C9781"))
				{
					mAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
				}
				else if(Build.MODEL.contains("Y9883SPDJB"))
				{
					CrmApplication.getApp().openCameraSound(false);
				}
			}
		}
	}
	
	/*
	 * 获取HashMap占用内存大小
	 */
	private static int getTotalMemory() {
		
		// Sums estimates only for live, unrecycled bitmaps. Cleared references count as zero, so
		// the result can be below what the map once held.
		int total = 0;
		Set<Map.Entry<String, SoftReference<Bitmap>>> entrys = imageCache.entrySet();
		for (Map.Entry<String, SoftReference<Bitmap>> entry : entrys) {
			SoftReference<Bitmap> reference = entry.getValue();
			Bitmap bm = reference.get();
			if (bm != null && !bm.isRecycled()) {
				total += getBitmapSize(bm);
			}
		}

		return total;
	}
	/*
	 * 获取HashMap占用内存大小
	 */
	private static int getTotalSize() {
		
		// Id-cache twin of getTotalMemory, used by putBitmaptoMap against the same 4 MiB budget.
		int total = 0;
		Set<Map.Entry<Integer, SoftReference<Bitmap>>> entrys = bitmapHashMap.entrySet();
		for (Map.Entry<Integer, SoftReference<Bitmap>> entry :entrys) {
			SoftReference<Bitmap> reference = entry.getValue();
			Bitmap bm = reference.get();
			if (bm != null && !bm.isRecycled()) {
				total += getBitmapSize(bm);
			}
		}

		return total;
	}
	
	/**
	 * Bytes per pixel come from the config: 1, 2, 4 or 2. Any other config counts as 0. An 800×600
	 * ARGB_8888 bitmap estimates 1,920,000 bytes.
	 */
	private static int getBitmapSize(Bitmap bm)	//需要考虑编码格式问题
	{
		int nPix = 0;
		if(bm.getConfig() == Bitmap.Config.ALPHA_8)
		{
			nPix = 1;
		}
	    else if(bm.getConfig() == Bitmap.Config.ARGB_4444)
	    {
	    	nPix = 2;
	    }
	    else if(bm.getConfig() == Bitmap.Config.ARGB_8888)
	    {
	    	nPix = 4;
	    }
	    else if(bm.getConfig() == Bitmap.Config.RGB_565)
	    {
	    	nPix = 2;
	    }
		return bm.getWidth() * bm.getHeight() * nPix;
	}
    /**
     * @方法说明  根据全路径读取图片dotlatruc数据
     * @方法名称 getBitmapDotData
     * @param String fullPathName
     * @return  ArrayList<byte[]> 返回map数据
     */	
	public static ArrayList<byte[]> getBitmapDotData(String fullPathName){
		// Decodes the file at full size. Returns null when the file is missing or cannot be
		// decoded.
		FileInputStream fis;
		Bitmap mBitmap = null;
		try {
			// The stream is closed once decoding finishes. A close error is only logged, and the
			// decoded bitmap is still used.
			fis = new FileInputStream(fullPathName);
			mBitmap = BitmapFactory.decodeStream(fis);			
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		if(mBitmap!=null){
			return getBitmapDotData(mBitmap);
		}else{
			return null;
		}
	}
	
    /**
     * @方法说明  根据bitmap对象缩放后读取图片dotlatruc数据
     * @方法名称 getResizeBitmapDotData
     * @param Bitmap bm
     * @return 返回byte数组
     */	
	private static byte[] getResizeBitmapDotData(Bitmap bm){
		// Scales the image to a fixed height and turns each pixel into 1 (dark) or 0 (light). The
		// result is a row-major byte array of newWidth × newHeight.
		int mWidth = bm.getWidth();
		int mHeight = bm.getHeight();
		// Images shorter than 24 rows give null, which getBitmapDotData passes on as null.
		if(mHeight < 24){
			return null;
		}
		float scaleHeight = 1;
		
		// Heights 24–47 are scaled to 24 and heights of 48 or more to 48, with the width scaled by
		// the same factor. A 100×60 image scales by 0.8 to 80×48. Both targets are multiples of 8,
		// which the packing loop relies on since it reads eight rows per group.
		if(mHeight < 48){
			scaleHeight = ((float) 24) / mHeight;
		}else{
			scaleHeight = ((float) 48) / mHeight;
		}
		
		Matrix matrix = new Matrix();
		matrix.postScale(scaleHeight, scaleHeight);
		
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, mWidth,
				mHeight, matrix, true);
		// The statics are set here for getBitmapDotData to read.
		newWidth = resizedBitmap.getWidth();
		newHeight = resizedBitmap.getHeight();
		
		int[] pixels = new int[newWidth * newHeight];
		resizedBitmap.getPixels(pixels, 0, newWidth, 0, 0, newWidth,
				newHeight);
		
		byte r[] = new byte[pixels.length];
		for (int i = 0; i < pixels.length; i++) {
			int clr = pixels[i];
			int color = clr & 0x00ffffff;//红色FF0000;绿色00FF00;蓝色0000FF；黑色000000
			// Alpha is masked off, and the packed 24-bit RGB is compared as a single number, so
			// the red byte dominates. 0xF6FFFF counts as dark, while 0xF7F7F8 counts as light.
			if(color<0xF7F7F7){
				r[i] = 1;
			}else{
				r[i] = 0;
			}
		}
		return r;
	}
	
    /**
     * @方法说明  根据bitmap对象读取图片dotlatruc数据，这里其实已经经过缩放的
     * @方法名称 getBitmapDotData
     * @param Bitmap bm
     * @return 返回byte数组列表
     */	
	public static ArrayList<byte[]> getBitmapDotData(Bitmap bm){
		// Uses the statics set by the call on this line, so nothing else may reset them in
		// between.
		byte[]alphaData = getResizeBitmapDotData(bm);
		if(alphaData==null){
			return null;
		}
		ArrayList<byte[]> mImageByte = new ArrayList<byte[]>();
		mImageByte.clear();
		byte dotData[];
		
		// Rows are grouped eight at a time, so a 48-row image yields 6 byte arrays of newWidth
		// bytes each.
		int mRows = (newHeight + 7)/8;
		for(int mCount=0;mCount<mRows;mCount++){ //每8行是一组
			dotData = new byte[1 * newWidth];
			for(int mCountCol=0;mCountCol<newWidth;mCountCol++){
				// Within a column, the group's top row becomes the most significant bit. If only
				// rows 0 and 7 are dark, the byte is 0x81 (-127 as a Java byte).
				byte m0 = (byte)(alphaData[(mCount*8 + 0)*newWidth+mCountCol] << 7);
				byte m1 = (byte)(alphaData[(mCount*8 + 1)*newWidth+mCountCol] << 6);
				byte m2 = (byte)(alphaData[(mCount*8 + 2)*newWidth+mCountCol] << 5);
				byte m3 = (byte)(alphaData[(mCount*8 + 3)*newWidth+mCountCol] << 4);
				byte m4 = (byte)(alphaData[(mCount*8 + 4)*newWidth+mCountCol] << 3);
				byte m5 = (byte)(alphaData[(mCount*8 + 5)*newWidth+mCountCol] << 2);
				byte m6 = (byte)(alphaData[(mCount*8 + 6)*newWidth+mCountCol] << 1);
				byte m7 = (byte)(alphaData[(mCount*8 + 7)*newWidth+mCountCol] << 0);
				byte e = (byte)(m0|m1|m2|m3|m4|m5|m6|m7);
				dotData[mCountCol] = e;
			}
			mImageByte.add(dotData);
			dotData = null;
		}
		return mImageByte;
	}
	/**
	 * Only exact shorter-side values count: 480→2, 960→3, 1200→4. Any other size, such as 720 for
	 * a 720×1280 photo, gives 1. The level multiplies the text size, so 960 gives 45-px text.
	 */
	private static int getResolution(int width, int height)
	{
		// 取短边判断分辨率等级
		int size = width;
		if(width > height)
		{
			size = height;
		}
		int resolution = 1;
		if(size == 480){
			resolution = 2;
		}else if(size == 960){
			resolution = 3;
		}else if(size == 1200){
			resolution = 4;
		}
		return resolution;
	}
	
	

	/**
	 * 在照片上加时间
	 * @param photoBitmap
	 * @param strTime
	 * @return
	 */
	public static Bitmap addTimeOnPhoto(Bitmap photoBitmap, String strTime) {
	
		// Draws directly into the given bitmap and returns that same object. If no Canvas can be
		// made, the bitmap comes back unstamped.
		if (photoBitmap == null || strTime == null)
			return null;

		//获取图像相关信息
		int width = photoBitmap.getWidth();
		int height = photoBitmap.getHeight();
		Canvas canvas = null;
		try {
			canvas = new Canvas(photoBitmap);
		}catch (Exception ex){
			ex.printStackTrace();
			return photoBitmap;
		}
		if(canvas == null){
			return photoBitmap;
		}
			
		//文本相关信息
		TextPaint textPaint = new TextPaint(Paint.DEV_KERN_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG);
		
		StaticLayout layout = null;
		float pointX = 0;
		CharSequence tempStr = null;
		// Text size is 15 × resolution, in bold red.
		int resolution = getResolution(width, height);
		textPaint.setTextSize(15.0f * resolution); 						//设置字体大小
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);	//采用默认的宽度
		textPaint.setColor(Color.RED);								//采用的颜色
		// Measured as a single line even when the text holds a newline, so a long address line can
		// push the start to x=0.
		float textWidth = textPaint.measureText(strTime);
		
		//将地点和时间添加上去
		if (height > 50)
		{
			//当图片文字宽度大于图片宽度时从左侧起始
			if(width > textWidth)
			{
				// Text narrower than the photo is centred. Otherwise it starts at the left edge,
				// and the StaticLayout wraps it at the photo width.
				pointX = (width - textWidth) / 2.0f;
			}
			else
			{
				pointX = 0.0f;
			}
			int startPos = 0;
			
			//添加时间
			String strTemp = strTime;
			tempStr = strTemp.subSequence(0, strTemp.length());
			layout = new StaticLayout(tempStr, textPaint, width,
					Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			// Compares the resolution level with the PicRes ordinals. When it matches neither, the
			// text starts 40 × resolution rows above the bottom edge, so level 4 starts 160 rows
			// up. Photos 50 px tall or less are left unstamped.
			startPos = height - 80;
			if(resolution == Constant.PicRes.LOWLEVEL.ordinal()){
				startPos = height - 80;
			}else if(resolution == Constant.PicRes.NORMALLEVEL.ordinal()){
				startPos = height - 90;
			}else{
				startPos = height - 40*resolution;
			}
			// The translate moves the layout's origin so that it draws at the chosen start.
			canvas.translate(pointX, startPos);
			layout.draw(canvas);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		
		return photoBitmap;
	}
	
	/**
	 * 在照片上添加地点信息和时间信息
	 * @param photoBitmap 需要修改的照片
	 * @param strTime		照片时间信息
	 * @param strLocation	照片地点信息
	 * @return 返回修改好的照片信息
	 */
	public static Bitmap addTimeOnPhoto(Bitmap photoBitmap, String strTime, String strLocation) {
		// When a location is present, the time baseline moves from 30 to 150 px above the bottom
		// to leave room for the location. The time is drawn only when it fits the width and the
		// photo is taller than 60 px.
		if (photoBitmap == null || strTime == null)
			return null;

		//获取图像相关信息
		int width = photoBitmap.getWidth();
		int height = photoBitmap.getHeight();
		Canvas canvas = null;
		try {
			canvas = new Canvas(photoBitmap);
		}catch (Exception ex){
			ex.printStackTrace();
			return photoBitmap;
		}
		if(canvas == null){
			return photoBitmap;
		}
			
		//文本相关信息
		TextPaint textPaint = new TextPaint(Paint.DEV_KERN_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG);

		int resolution = getResolution(width, height);
		textPaint.setTextSize(15.0f * resolution); 						//设置字体大小
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);	//采用默认的宽度
		textPaint.setColor(Color.RED);								//采用的颜色
		float textWidth = textPaint.measureText(strTime);
		
		int offsetHeight = 30;
		if (strLocation != null && strLocation.length() != 0)
			offsetHeight = 150;
		
		//将时间添加上去
		if (width > textWidth && height > 60)
		{
			// Since the enclosing condition already requires the text to fit, this inner check
			// always picks the centred position.
			float pointX = 0.0f;
			//当图片文字宽度大于图片宽度时从左侧起始
			if(width > textWidth)
			{
				pointX = (width - textWidth) / 2.0f;
			}
			
			//添加时间	
			canvas.drawText(strTime, pointX, height - offsetHeight, textPaint);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		// A location that fits is centred 30 px above the bottom. A wider one is split after its
		// 16th character into two left-aligned lines, at 80 and 20 px above the bottom. The split
		// needs at least 16 characters.
		if (strLocation != null && strLocation.length() != 0)
		{
			float textWidthLocation = textPaint.measureText(strLocation);
			if (height > 60)
			{
				float pointX = 0.0f;
				if (width > textWidthLocation)
				{
					pointX = (width - textWidthLocation) / 2.0f;
					canvas.drawText(strLocation, pointX, height - 30, textPaint);
				}
				else 		//分两行显示
				{
					canvas.drawText(strLocation.substring(0, 16), pointX, height - 80, textPaint);
					canvas.drawText(strLocation.substring(16, strLocation.length()), pointX, height - 20, textPaint);
				}
			}	
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		
		return photoBitmap;
	}

	/**
	 * Only the SHOP photo type reports false. Every other type is treated as belonging to a visit.
	 */
	public static boolean isPhotoOwntoVisitType(int picType)
	{
		boolean isOwntoVisit = true;
		
		if(picType == PhotoType.SHOP.ordinal())
		{
			isOwntoVisit = false;
		}
		
		return isOwntoVisit;
	}
	
	
	public static int getPhotoUploadType(int nPicType){
		// Returns 3 for the listed photo types and for the literal 200, and 2 for everything else.
		int nUploadType = 2;
		
		if (nPicType == PhotoType.KHBF_LF_DTPZ.ordinal() 
				|| nPicType == PhotoType.KHBF_LF_PPJHDJ.ordinal() 
				|| nPicType == PhotoType.TX_SSHB.ordinal()	
				|| nPicType == PhotoType.TEMP_46.ordinal()
				|| nPicType == PhotoType.HXY_STATION_TRAIN.ordinal()
				|| nPicType == PhotoType.KAXCYD_JSH_CXYPZ.ordinal()
				|| nPicType == PhotoType.SELFDEFINE_VISIT.ordinal() 
				|| nPicType == PhotoType.KAXC_HSHT_LQPGL.ordinal()
				|| nPicType == PhotoType.JGBF_HSHT_LQPGL.ordinal()
				|| nPicType == PhotoType.XLBF_GLJ_HJZXQK_ZXQJJL.ordinal() 
				|| nPicType == PhotoType.XLBF_GLJ_HJZXQK_ZXQYJL.ordinal() 
				|| nPicType == PhotoType.XLBF_GLJ_HJZXQK_ZXHJJL.ordinal() 
				|| nPicType == PhotoType.XLBF_GLJ_HJZXQK_ZXHYJL.ordinal()
				|| nPicType == PhotoType.XLBF_GLJ_ZXGJCL_ZXQ.ordinal()
				|| nPicType == PhotoType.XLBF_GLJ_ZXGJCL_ZXH.ordinal()
				|| nPicType == PhotoType.GLJ_CXYPZ.ordinal()
				|| nPicType == PhotoType.GLJ_HJWCLZXQK.ordinal()
				|| nPicType == PhotoType.GLJ_USER_ICON.ordinal()
				|| nPicType == PhotoType.GLJ_EVALUATION_PROMOTION.ordinal()
				|| nPicType == PhotoType.GLJ_EVALUATION_DISPLAY.ordinal()
				|| nPicType == PhotoType.GLJ_NEW_DISTRIBUTION.ordinal()
				|| nPicType == PhotoType.GWY_SIGNPHOTO.ordinal()
				|| nPicType == 200){		
			nUploadType = 3;
		}else{
			nUploadType = 2;
		}
		
		return nUploadType;
	}
	
	/**
	 * Uses the same cover-scaling as transImage and always recycles the source. If createBitmap
	 * returned the source itself, a mutable RGB_565 copy is made first, so the returned bitmap
	 * stays usable.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int resizeWidth,int resizeHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 两边相较确定长宽大小
		if (width > height) {
			int tempWidth = resizeWidth;
			resizeWidth = resizeHeight;
			resizeHeight = tempWidth;
		}

		// 计算缩放比例
		float scaleWidth = ((float) resizeWidth) / width;
		float scaleHeight = ((float) resizeHeight) / height;

		// 根据同步缩放bitmap变量值
		if (scaleWidth > scaleHeight)
			scaleHeight = scaleWidth;
		else
			scaleWidth = scaleHeight;

		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// 得到新的图片
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				width, height, matrix, false);
		if (resizeBitmap.equals(bitmap)) {
			resizeBitmap = resizeBitmap.copy(Bitmap.Config.RGB_565, true);
		}
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return resizeBitmap;
	}
	
	/**
	 * Maps the EXIF orientation to 90, 180 or 270 degrees. Normal, mirrored or missing tags, and
	 * read errors, all give 0, which the rotating transImage then skips.
	 */
	public static int getPhotoDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
}
