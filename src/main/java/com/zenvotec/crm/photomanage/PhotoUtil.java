/*
 * Keeps photos as JPEG data in ".dat" files named by numeric id under the image directory, with a
 * small in-memory cache of decoded bitmaps. The cache is a map of soft references plus a lock
 * list, and both are shared by every method through the lazily created singleton. Camera bitmaps
 * pass through getBitmap(bm, ...) and then transImage, which scales them, stamps address, time and
 * optional shop name, saves the file, caches the result and advances a persisted photo number.
 * Other helpers build the capture intent, check the device before shooting and turn an image into
 * column bytes for a dot printer. getResizeBitmapDotData must run before its caller reads
 * mNewWidth and mNewHeight.
 */
package com.zenvotec.crm.photomanage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.shopmanage.ShopTempDB;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class PhotoUtil {
	public static final String POSTFIX = ".dat";
	private static final String TAG = "PhotoUtil";
	/**
	 * Created on the first getInstance call, with no synchronization around the null check.
	 */
	private static PhotoUtil mInstance;
	/**
	 * Set by getResizeBitmapDotData to the size of the printer-scaled bitmap, then read by
	 * getBitmapDotData to index the pixel array.
	 */
	private int mNewWidth; // the new width of the bit map
	private int mNewHeight; // the new height of the bit map
	/**
	 * Maps a photo id to a soft reference, so the garbage collector may clear an entry at any
	 * time. Readers therefore check both get() for null and isRecycled().
	 */
	private HashMap<Integer, SoftReference<Bitmap>> mBitmapHashMaps = new HashMap<Integer, SoftReference<Bitmap>>();
	/**
	 * Ids in this list survive eviction in putBitmaptoMap. Every put locks its id, so an entry
	 * becomes evictable only after a caller unlocks it or replaces the list.
	 */
	private LinkedList<Integer> mLockLists = new LinkedList<Integer>();
	/**
	 * Eviction starts when the map already holds five entries or the estimated pixel bytes exceed
	 * 3000 * 1024 = 3,072,000.
	 */
	private static final int CACHEFILE_MAXNUM = 5;
	private static final int MAX_CACHE_SIZE = 3000 * 1024; // 3M

	public static PhotoUtil getInstance() {
		if(mInstance == null) {
			mInstance = new PhotoUtil();
		}
		return mInstance;
	}

	public int getBitmapMapSize() {
		return mBitmapHashMaps.size();
	}
	
	/**
	 * Replaces the whole lock set with the given ids, so any cached id not in the new list can be
	 * evicted on the next put.
	 */
	public void setLockList(LinkedList<Integer> list) {
		mLockLists.clear();
		mLockLists.addAll(list);
	}

	public void addId2LockList(int id) {
		// The contains check keeps ids unique, so a single removeId2LockList call fully unlocks an
		// id.
		if (!mLockLists.contains(id)) {
			mLockLists.add(id);
		}
	}
	
	public void removeId2LockList (int id) {
		// The Integer cast selects remove(Object) and not remove(int index), which would drop the
		// element at that position.
		mLockLists.remove((Integer)id);
	}
	
	public void putBitmaptoMap(int id, Bitmap bm) {
		// The check runs before the new entry is added. If every cached id is locked, nothing is
		// evicted and the map grows past five entries.
		if(mBitmapHashMaps.size() >= CACHEFILE_MAXNUM || getTotalSize() > MAX_CACHE_SIZE) {
			// The keys are copied out first because removeBitmaptoMap removes from the same map,
			// and doing that during keySet iteration would throw ConcurrentModificationException.
			Iterator<Integer> iterator = mBitmapHashMaps.keySet().iterator();
	        ArrayList<Integer> idList = new ArrayList<Integer>();
	        idList.clear();
			while (iterator.hasNext()) {
	        	int curid = iterator.next();
	        	YXLog.v(TAG, "iterator recycle bitmap id" + curid);
	        	idList.add(curid);
	        }
			
			int size = idList.size();
			for(int i=0; i<size; ++i) {
				int curid = idList.get(i);
				// Every unlocked entry is evicted at once, not only the oldest one.
				if(!mLockLists.contains(curid)) {
		        	YXLog.v(TAG, "locklist recycle bitmap id" + curid);
		        	removeBitmaptoMap(curid);
		        }
			}
		}

		// The new entry is locked right away, so the next eviction pass keeps it until a caller
		// unlocks it.
		SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bm);
		mBitmapHashMaps.put(id, reference);
		addId2LockList(id);
		YXLog.v(TAG, "put refer bitmap id" + id);
	}

	/**
	 * Recycles the cached bitmap to free its pixels, then drops the id from both the map and the
	 * lock list. A caller still holding that Bitmap must not draw it afterwards.
	 */
	public void removeBitmaptoMap(int id) {
		if (mBitmapHashMaps.containsKey(id)) {
			SoftReference<Bitmap> reference = mBitmapHashMaps.get(id);
			YXLog.v(TAG, "remove bitmap" + id);
			if (reference != null) {
				if (reference.get() != null) {
					if (!reference.get().isRecycled()) {
						YXLog.v(TAG, "remove bitmap id=" + id + " refer=" + reference.get());
						reference.get().recycle();
					}
				}
			}
			reference.clear();

			mBitmapHashMaps.remove(id);
			removeId2LockList(id);
		}
	}

	public boolean deletePhoto(long id) {
		// The path is FILE_IMAGE_DIR + id + ".dat", so id 42 maps to "<dir>42.dat".
		File f = new File(new StringBuilder().append(Constant.FILE_IMAGE_DIR)
				.append(id).append(POSTFIX).toString());
		if (!f.exists()) {
			return false;
		}

		// The cached bitmap is evicted and recycled before the file goes, so a later getBitmap(id)
		// finds neither. The result is that of File.delete.
		removeBitmaptoMap((int) id);
		return f.delete();
	}

	/**
	 * Returns 0 for a missing file. The long length is cast to int.
	 */
	public int getPhotoSize(int id) {
		File f = new File(new StringBuilder().append(Constant.FILE_IMAGE_DIR)
				.append(id).append(POSTFIX).toString());
		if (!f.exists()) {
			return 0;
		}
		return (int) f.length();
	}

	/**
	 * Reads the whole file into memory. Any failure is printed and null is returned.
	 */
	public byte[] getPhotoData(int id) {
		byte[] data = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new StringBuilder().append(Constant.FILE_IMAGE_DIR)
			                .append(id).append(POSTFIX).toString());
			data = StreamUtil.inputStreamToByteArray(fis);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	
	/**
	 * Same as getPhotoData, but the file name comes from a string and not from a numeric id.
	 */
	public byte[] getPhotoDataByName(String name) {
		byte[] data = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new StringBuilder().append(Constant.FILE_IMAGE_DIR)
			                .append(name).append(POSTFIX).toString());
			data = StreamUtil.inputStreamToByteArray(fis);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Starts from the preference width and height. Shop, real-report and sign-activity types read
	 * a system code; every other type reads PhotoFormatDB.
	 */
	public int[] getBitMapWidthHeight(int photoType) {
		int width = PrefsSys.getPhotoWidth();
		int height = PrefsSys.getPhotoHeight();
		int[] size = new int[2];
		String photoFormat;
		if(photoType == PhotoType.SHOP.ordinal()){
			photoFormat = SystemCodeDB.getInstance().getSystemCode("ShopPhotoFormat"); 
		}else if(photoType == PhotoType.REALREPORT.ordinal()){
			photoFormat = SystemCodeDB.getInstance().getSystemCode("RealPhotoFormat"); 
		}else if(photoType == PhotoType.SIGNACTIVITY.ordinal()){
			photoFormat = SystemCodeDB.getInstance().getSystemCode("SignPhotoFormat"); 
		}else{
			photoFormat = PhotoFormatDB.getInstance().getPhotoFormat(photoType);
		}
		if(photoFormat != null && photoFormat.length() > 0){
			// The format is "W*H" split on a literal asterisk, so "640*480" gives {640, 480]. An
			// empty or null format, or one with no asterisk, keeps the preference defaults.
			String picSize[] = photoFormat.split("\\*");
			if(picSize.length >= 2){
				width = GpsUtils.strToInt(picSize[0]);
				height = GpsUtils.strToInt(picSize[1]);
			}
		}
		size[0] = width;
		size[1] = height;
		return size;
	}
	
	/**
	 * Maps the preference width to a resolution level that later picks text size and offset: 240
	 * low, 480 normal, 960 mid, 1200 high, and any other width falls back to low.
	 */
	public Bitmap getBitmap(Bitmap bm, int ratio) {
	    Bitmap bitmap = null;
	    
	    if (bm == null) {
	    	return null;
	    }
	    
	    int photoNo = PrefsSys.getPhotoNo();
	    int width = PrefsSys.getPhotoWidth();
    	int resoType = Constant.PicRes.LOWLEVEL.ordinal();
    	if (width == 240) {
    		resoType =  Constant.PicRes.LOWLEVEL.ordinal();
    	} else if (width == 480) {
    		resoType = Constant.PicRes.NORMALLEVEL.ordinal();
    	} else if (width == 960) {
    		resoType = Constant.PicRes.MIDLEVEL.ordinal();
    	} else if (width == 1200) {
    		resoType = Constant.PicRes.HIGHLEVEL.ordinal();
    	}
    	
		// The current photo number becomes the file id and the cache key, with JPEG quality 80.
		// transImage recycles bm.
		bitmap = transImage(bm, photoNo, PrefsSys.getPhotoWidth(), PrefsSys.getPhotoHeight(), resoType, 80);
		// The number is advanced and saved even when transImage returned null, so that id is not
		// reused.
		photoNo++;
		PrefsSys.setPhotoNo(photoNo);
    	
		return bitmap;	    
	}
	
	/**
	 * Same flow as the two-argument version, but the target size and the level come from
	 * getBitMapWidthHeight(photoType).
	 */
	public Bitmap getBitmap(Bitmap bm, int ratio, int photoType) {
	    Bitmap bitmap = null;
	    
	    if (bm == null) {
	    	return null;
	    }
	    
	    int photoNo = PrefsSys.getPhotoNo();
	    int [] size = getBitMapWidthHeight(photoType);
    	int resoType = Constant.PicRes.LOWLEVEL.ordinal();
    	if (size[0] == 240) {
    		resoType =  Constant.PicRes.LOWLEVEL.ordinal();
    	} else if (size[0] == 480) {
    		resoType = Constant.PicRes.NORMALLEVEL.ordinal();
    	} else if (size[0] == 960) {
    		resoType = Constant.PicRes.MIDLEVEL.ordinal();
    	} else if (size[0] == 1200) {
    		resoType = Constant.PicRes.HIGHLEVEL.ordinal();
    	}
    	
		bitmap = transImage(bm, photoNo, size[0], size[1], resoType, 80);
		photoNo++;
		PrefsSys.setPhotoNo(photoNo);
    	
		return bitmap;	  
	}

	/**
	 * 按接近于 屏幕长宽 进行缩放
	 */
	public Bitmap getResizedBitmap(String imageFilePath, int outWidth, int outHeight) {
		if (imageFilePath == null) {
			return null;
		}
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inPreferredConfig = Bitmap.Config.RGB_565;
		// With inJustDecodeBounds set, the first decode returns null and only fills outWidth and
		// outHeight.
		op.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(imageFilePath, op);
		int widthRatio;
		int heightRatio;
		// Example: a 3264x2448 source with target 480x800 is landscape. widthRatio =
		// ceil(3264/800) = 5 and heightRatio = ceil(2448/480) = 6, so inSampleSize is 6.
		if (op.outWidth > op.outHeight) { // 横屏模式(宽大于高), 改变计算比例的顺序
			widthRatio = (int) Math.ceil((float) op.outWidth / (float) outHeight);
			heightRatio = (int) Math.ceil((float) op.outHeight / (float) outWidth);
		} else {
			widthRatio = (int) Math.ceil((float) op.outWidth / (float) outWidth);
			heightRatio = (int) Math.ceil((float) op.outHeight / (float) outHeight);
		}

		YXLog.v(TAG, "Width Ratio: " + widthRatio + " Height Ratio: " + heightRatio);
		// If either ratio is 1 or less, inSampleSize stays at its default and the file is decoded
		// at full size.
		if (widthRatio > 1 && heightRatio > 1) {
			if (widthRatio > heightRatio) { // 按最大比例缩放
				op.inSampleSize = widthRatio;
			} else {
				op.inSampleSize = heightRatio;
			}
		}
		op.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeFile(imageFilePath, op);

		return bmp;
	}

	public Bitmap getBitmap(int id) {
		Bitmap bm = null;
		// Id 0 is treated as "no photo" and never looked up.
		if (id == 0) {
			return null;
		}

		if (mBitmapHashMaps.containsKey(id)) {
			SoftReference<Bitmap> reference = mBitmapHashMaps.get(id);
			if (reference != null) {
				bm = reference.get();
				if (bm != null && !bm.isRecycled()) {
					YXLog.v(TAG, "bitmap != null");
					return bm;
				}
			}
		}

		// not cached or already recycled: load from file
		String strFilePath = new StringBuilder().append(Constant.FILE_IMAGE_DIR).append(id).append(POSTFIX)
		        .toString();
		bm = null;
		if(FileManager.fileIsExist(strFilePath)){
			bm = BitmapFactory.decodeFile(strFilePath);
			if (bm != null) {
				// A bitmap loaded from file is cached and locked, so it survives eviction until it
				// is unlocked.
				putBitmaptoMap(id, bm);
			}
		}
		return bm;
	}

	private Bitmap transImage(Bitmap bitmap,int id, int width, int height, int resolution,final int quality) {
		Bitmap bitmapOld = null;
		Bitmap bitmapNew = null;
		try {
			// 图片原始尺寸
			int oldWidth = bitmap.getWidth();
			int oldHeight = bitmap.getHeight();

			// 判断图片是否横向
			if (oldWidth > oldHeight) {
				int t = width;
				width = height;
				height = t;
			}

			String markTime = GpsUtils.getDateTime();

			String markAddress;
			String location = GpsBaidu.getInstance().getPositionAddress();
			if(TextUtils.isEmpty(location)){
				markAddress = "未知地址";
			}else{
				markAddress = location;
			}

			String markShopName = "";

			// 1 keeps both address and time, 2 keeps time only, 3 keeps address only and 0 keeps
			// neither. 4 keeps both and may add a shop name; any other value keeps both.
			int photoHasPoi = SystemCodeDB.getInstance().getPhotoHasPOI();
			if (photoHasPoi == 1) {
				;
			} else if (photoHasPoi == 2) {
				markAddress = "";
			} else if (photoHasPoi == 3) {
				markTime = "";
			} else if(photoHasPoi == 0){
				markTime = "";
				markAddress = "";
			} else if (photoHasPoi == 4) {
				PhotoMsgDBInfo item = PhotoMsgDB.getInstance().getPhotoUploadInfo(id);
				if (item != null) {
					int shopId = VisitedShopDB.getInstance().getVisitingShopId();
					if(shopId != 0){
						// isShopVisitPhoto is true only for types outside its listed six, so the
						// shop name is stamped only for those other types.
						if (isShopVisitPhoto(item.getPicType())){
							markShopName = ShopDB.getInstance().getShopName(shopId);
							// 找不到时再查临时网点表
							if(markShopName.length() == 0 ){
								markShopName = ShopTempDB.getInstance().getShopName(shopId);
							}
						}
					}
				}
			}

			// 原始缩放比例
			float scaleWidth = ((float)width) / oldWidth;
			float scaleHeight = ((float)height) / oldHeight;

			if (scaleWidth > scaleHeight) {
				scaleHeight = scaleWidth;
			} else {
				scaleWidth = scaleHeight;
			}

			// 设置相关矩阵参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);


			// 处理图片尺寸
			Bitmap bitmapScaled = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
			bitmapOld = bitmapScaled.copy(Bitmap.Config.RGB_565, true);
			if (bitmapScaled != bitmap && !bitmapScaled.isRecycled()) {
				bitmapScaled.recycle();
			}
			// The caller's input bitmap is recycled here, so it must not be used after this call.
			if(!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			
			bitmapNew = addTimeOnPhoto(resolution, bitmapOld, markTime, markAddress, markShopName);

			// An existing file with the same id is overwritten.
			File myCaptureFile = new File(new StringBuilder().append(Constant.FILE_IMAGE_DIR).append(id).append(POSTFIX)
			        .toString());
			if (!myCaptureFile.exists()) {
				try {
					myCaptureFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			FileOutputStream out = new FileOutputStream(myCaptureFile);
			try {
				// flush runs only when compression succeeded, while close always runs in finally.
				if (bitmapNew.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
					out.flush();
				}
			} finally {
				out.close();
			}
			putBitmaptoMap(id, bitmapNew);
		} catch (FileNotFoundException e) {
			bitmapNew = null;
			e.printStackTrace();
		} catch (IOException e) {
			bitmapNew = null;
			e.printStackTrace();
		}

		return bitmapNew;
	}

	/**
	 * Shows a toast for the first failed check: no SD card, not enough memory, or not enough
	 * storage. Returns true only if all checks pass.
	 */
	public boolean isCanOpenTakePhoto(Context mContext) {
		boolean isCan = false;
		if (HardWare.isSDCardAvailable()) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			if (sdcardDir == null) {
				Toast.makeText(mContext, "未检测到SD卡，无法启动拍照", Toast.LENGTH_SHORT).show();
			} else {
				if (!HardWare.isMemEnough(6)) {
					Toast.makeText(mContext, "手机内存不足，无法启动拍照,可关闭一些程序释放内存", Toast.LENGTH_SHORT).show();
				} else if (!HardWare.isStorageEnough(20)) {
					Toast.makeText(mContext, "可用存储空间不足，无法启动拍照", Toast.LENGTH_SHORT).show();
				} else {
					isCan = true;
				}
			}
		} else {
			Toast.makeText(mContext, "未检测到SD卡，无法启动拍照", Toast.LENGTH_SHORT).show();
		}
		return isCan;

	}

	/**
	 * 生成调用像机拍摄照片的 Intent
	 */
	public Intent getPhotoIntent() {
		// Uses the standard capture action, or the app's own camera action when the preference is
		// set.
		Intent photoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		if(PrefsSys.getIsZenvotecCamera() == true){
			photoIntent = new Intent("com.zenvotec.crm.action.IMAGE_CAPTURE");
		}
		YXLog.v(TAG, "brand is" + android.os.Build.BRAND);
		// The camera writes to a fixed photo.jpg in the image directory, so each capture replaces
		// the previous one.
		photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(new StringBuilder().append(
		        Constant.FILE_IMAGE_DIR).append("photo.jpg").toString())));

		return photoIntent;
	}

	public int getFileSize(String fileName) {
		File file = new File(fileName);
		// File.length returns 0 for a missing file, and the result is cast to int.
		return (int) file.length();
	}

	/**
	 * Sums estimated pixel bytes over live entries only. Cleared references and recycled bitmaps
	 * count as zero.
	 */
	private int getTotalSize() {
		int totalsize = 0;
		for (Map.Entry<Integer, SoftReference<Bitmap>> entry : mBitmapHashMaps.entrySet()) {
			SoftReference<Bitmap> reference = entry.getValue();
			Bitmap bitmap = reference.get();
			if (bitmap != null) {
				if(!bitmap.isRecycled()){
					totalsize += getBitmapSize(bitmap);
				}
			}
		}
		return totalsize;
	}

	/**
	 * Estimates memory as width times height times bytes per pixel, for example 600x800 RGB_565 =
	 * 960,000 bytes. A config not listed here, or a null config, gives 0.
	 */
	private int getBitmapSize(Bitmap bitmap) {
		Bitmap.Config config = bitmap.getConfig();
		int bpr = 0;
		if (config == Bitmap.Config.ALPHA_8) {
			bpr = 1;
		} else if (config == Bitmap.Config.ARGB_4444) {
			bpr = 2;
		} else if (config == Bitmap.Config.ARGB_8888) {
			bpr = 4;
		} else if (config == Bitmap.Config.RGB_565) {
			bpr = 2;
		}

		return bitmap.getHeight() * bitmap.getWidth() * bpr;
	}

	/**
	 * 将图像的一个点的数据转换成打印机可识别的数据
	 */
	public ArrayList<byte[]> getBitmapDotData(String fullPathName) {
		Bitmap mBitmap = null;
		FileInputStream fis;
		try {
			fis = new FileInputStream(fullPathName);
			mBitmap = BitmapFactory.decodeStream(fis);
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (mBitmap == null) {
			return null;
		}

		return getBitmapDotData(mBitmap);
	}

	/**
	 * Scales uniformly so the height becomes 24 if it was under 48, or 48 otherwise. Example:
	 * 200x100 gives factor 0.48 and about 96x48. Heights under 24 return null.
	 */
	private byte[] getResizeBitmapDotData(Bitmap mBitmap) {
		Bitmap mResizeBitmap = null;
		byte[] pixels;
		int mGrey;
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();

		if (height < 24) {
			return null;
		}

		float scaleWidth;
		float scaleHeight;

		if (height < 48) {
			scaleWidth = ((float) 24) / height;
			scaleHeight = ((float) 24) / height;
		} else {
			scaleWidth = ((float) 48) / height;
			scaleHeight = ((float) 48) / height;
		}

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		mResizeBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, true);

		mNewWidth = mResizeBitmap.getWidth();
		mNewHeight = mResizeBitmap.getHeight();

		int[] mWorkingPixels = new int[mNewWidth * mNewHeight];

		mResizeBitmap.getPixels(mWorkingPixels, 0, mNewWidth, 0, 0, mNewWidth, mNewHeight);

		System.out.println("the new width and height is:" + mNewWidth + ":" + mNewHeight);

		pixels = new byte[mWorkingPixels.length];

		// Each pixel's 24 RGB bits are compared with the threshold, ignoring alpha: 1 means print
		// a dot and 0 means leave it blank.
		for (int i = 0; i < mWorkingPixels.length; i++) {
			mGrey = mWorkingPixels[i] & 0xFFFFFF;
			// 接近白色的点不打印
			if (mGrey < 16250871) {
				pixels[i] = 1;
			} else {
				pixels[i] = 0;
			}
		}
		return pixels;
	}

	/**
	 * 将图像的一个点的数据转换成打印机可识别的数据
	 */
	public ArrayList<byte[]> getBitmapDotData(Bitmap mBitmap) {
		byte pixels[] = getResizeBitmapDotData(mBitmap);

		if (pixels == null) {
			return null;
		}

		ArrayList<byte[]> imageByte = new ArrayList<byte[]>();
		imageByte.clear();
		byte byte7;
		byte byte6;
		byte byte5;
		byte byte4;
		byte byte3;
		byte byte2;
		byte byte1;
		byte byte0;
		byte mByte;

		final int mRows = (mNewHeight + 7) / 8;

		// 每8行像素合成一行字节数据
		for (int i = 0; i < mRows; i++) {
			byte[] dotData = new byte[1 * mNewWidth];
			for (int j = 0; j < mNewWidth; j++) {
				byte7 = (byte) (pixels[mNewWidth * (i * 8 + 0) + j] << 7);
				byte6 = (byte) (pixels[mNewWidth * (i * 8 + 1) + j] << 6);
				byte5 = (byte) (pixels[mNewWidth * (i * 8 + 2) + j] << 5);
				byte4 = (byte) (pixels[mNewWidth * (i * 8 + 3) + j] << 4);
				byte3 = (byte) (pixels[mNewWidth * (i * 8 + 4) + j] << 3);
				byte2 = (byte) (pixels[mNewWidth * (i * 8 + 5) + j] << 2);
				byte1 = (byte) (pixels[mNewWidth * (i * 8 + 6) + j] << 1);
				byte0 = (byte) (pixels[mNewWidth * (i * 8 + 7) + j] << 0);
				mByte = (byte) (byte7 | byte6 | byte5 | byte4 | byte3 | byte2 | byte1 | byte0);

				dotData[j] = mByte;
			}
			imageByte.add(dotData);
		}
		return imageByte;
	}

	/**
	 * Draws onto bitmapOld in place and returns that same instance. Without a mutable bitmap the
	 * Canvas constructor throws, and the bitmap is returned unmarked.
	 */
	private Bitmap addTimeOnPhoto(int resType, Bitmap bitmapOld, String timeStr, String addressStr, String name) {
		Canvas mCanvas = null;
		StaticLayout layout;
		CharSequence str = "";
		float pointX = 0;

		if ((bitmapOld == null) || (timeStr == null) || (addressStr == null)) {
			return bitmapOld;
		}

		if (name == null) {
			name = "";
		}

		int width = bitmapOld.getWidth();
		int height = bitmapOld.getHeight();

		try {
			mCanvas = new Canvas(bitmapOld);

			if (mCanvas == null) {
				return bitmapOld;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return bitmapOld;
		}

		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

		// The text size follows the resolution level from 15 up to 40, with unknown levels using
		// 20.
		if (resType == Constant.PicRes.LOWLEVEL.ordinal()) {
			textPaint.setTextSize(15);
		} else if (resType == Constant.PicRes.NORMALLEVEL.ordinal()) {
			textPaint.setTextSize(20);
		} else if (resType == Constant.PicRes.MIDLEVEL.ordinal()) {
			textPaint.setTextSize(30);
		} else if (resType == Constant.PicRes.HIGHLEVEL.ordinal()) {
			textPaint.setTextSize(40);
		} else {
			textPaint.setTextSize(20);
		}

		textPaint.setTypeface(Typeface.DEFAULT);
		textPaint.setColor(Color.RED);

		// The text block has up to three lines: shop name, address, time.
		str = addressStr + "\n" + timeStr;
		// 判断地址的长度
		float txtWid = 0;
		float dateWidth = 0;
		if(addressStr != null){
			txtWid = textPaint.measureText(addressStr);
			// 过长的地址用...代替
			if (txtWid > width * 2) {
				String tmp = "";
				for (int i = addressStr.length(); i > 0; i--) {
					tmp = "..." + addressStr.substring(addressStr.length() - i, addressStr.length());
					float tmpWid = textPaint.measureText(tmp);
					if (tmpWid < width * 2) {
						break;
					}
				}
				str = tmp + "\n" + timeStr;
			}
		}
		
		// 如果不为空 把 商店 名加入
		//商店名称不在一行显示，要截断
		if(name.length() > 10){
			name = name.subSequence(0, 9) + "...";
		}
		if (name.length() > 0) {
			str = name + "\n" + str;
		}
		
		if(timeStr != null){
			dateWidth = textPaint.measureText(timeStr);
		}
		// Centering uses the wider of the time and the untruncated address, so long text starts at
		// x = 0.
		txtWid = Math.max(dateWidth, txtWid);

		// 最小的不能低于90px
		if (height > 90) {
			if (width > txtWid) {
				// 居中显示
				pointX = (width - txtWid) / 2;
			} else {
				pointX = 0;
			}
			CharSequence tempStr;
			tempStr = str.subSequence(0, str.length());
			layout = new StaticLayout(tempStr, textPaint, width, // 计算换行空间
			        Layout.Alignment.ALIGN_NORMAL, 1f, 0.0f, true);

			// The block starts a fixed distance above the bottom edge, larger for higher levels so
			// that bigger text still fits.
			int pointY = height - 80;

			if (resType == Constant.PicRes.LOWLEVEL.ordinal()) {
				pointY = height - 80;
			} else if (resType == Constant.PicRes.NORMALLEVEL.ordinal()) {
				pointY = height - 90;
			} else if (resType == Constant.PicRes.MIDLEVEL.ordinal()) {
				pointY = height - 120;
			} else if (resType == Constant.PicRes.HIGHLEVEL.ordinal()) {
				pointY = height - 160;
			}
			mCanvas.translate(pointX, pointY);
			layout.draw(mCanvas);
			mCanvas.save(Canvas.ALL_SAVE_FLAG);
			mCanvas.restore();

		}
		return bitmapOld;
	}

	/**
	 * Scales like transImage but without filtering and without stamping. The input is recycled,
	 * and any exception yields null.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmapOld, int width, int height) {
		Bitmap bitmapNew = null;
		try {
			// 图片原始尺寸
			int oldWidth = bitmapOld.getWidth();
			int oldHeight = bitmapOld.getHeight();

			// 判断图片是否横向
			if (oldWidth > oldHeight) {
				int t = width;
				width = height;
				height = t;
			}

			// 原始缩放比例
			float scaleWidth = ((float)width) / oldWidth;
			float scaleHeight = ((float)height) / oldHeight;

			if (scaleWidth > scaleHeight) {
				scaleHeight = scaleWidth;
			} else {
				scaleWidth = scaleHeight;
			}

			// 设置相关矩阵参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			// 生成新的图片
			bitmapNew = Bitmap.createBitmap(bitmapOld, 0, 0, oldWidth, oldHeight, matrix, false);
			// When createBitmap returned the input itself, a copy is made so that recycling the
			// input below does not destroy the result.
			if(bitmapNew.equals(bitmapOld)) {
				bitmapNew = bitmapNew.copy(Bitmap.Config.RGB_565, true);
			}

			if(!bitmapOld.isRecycled()) {
				bitmapOld.recycle();
			}
		} catch (Exception e) {
			bitmapNew = null;
		}
		return bitmapNew;
	}
	
	/**
	 * 判断是不是对一个网点进行的拍照,判断是不是对网点拍照
	 * 
	 * */
	private boolean isShopVisitPhoto(int picType) {
		if(picType == PhotoType.SHOP.ordinal() ||
				picType == PhotoType.REALREPORT.ordinal() || 
				picType == PhotoType.SIGNACTIVITY.ordinal() ||
				picType == PhotoType.SHOP_FEE.ordinal() ||
				picType == PhotoType.EVENT_INFORMATION.ordinal() ||
				picType == PhotoType.MORNING_MEETING.ordinal()){
			return false;
		}
		return true;
	}
}
