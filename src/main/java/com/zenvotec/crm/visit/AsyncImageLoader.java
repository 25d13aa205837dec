/*
 * Loads images by id. It answers first from a static in-memory map, then from a local file when a
 * database row marks the id as stored, and otherwise by starting one background download per id. A
 * download thread fetches the URL, scales the bitmap and saves it as a JPEG file. It then stores
 * the result in the shared map, removes itself from the thread map and posts the drawable to a
 * Handler, which calls ImageCallback on the Handler's thread.
 */
package com.zenvotec.crm.visit;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 异步载入器
 *
 */
public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";
	/**
	 * Keyed by image id. A failed download stores null here, so containsKey alone does not mean a
	 * usable image, and every lookup also tests the value.
	 */
	private static HashMap<String, Drawable> imageCache = new HashMap<String, Drawable>();
	/**
	 * At most one entry per image id, holding the thread downloading it. The thread removes itself
	 * when done, and a dead entry still lets a new download start.
	 */
	private static HashMap<String, Thread> threadMap = new HashMap<String, Thread>();

	
	/**
	 * Returns the live static map, not a copy, and does so without taking the class lock.
	 */
	public static HashMap<String, Drawable> getImageCache() {
		return imageCache;
	}

	public static synchronized void setImageCache() {

		Set<Map.Entry<String, Drawable>> dset = imageCache.entrySet();
		Iterator<Map.Entry<String, Drawable>> iter = dset.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Drawable> entry = iter.next();
			entry.getValue();

		}
		// Drops every cached drawable, so later lookups go to the file or network again.
		imageCache.clear();
	}
	
	/**
	 * Returns the drawable at once when it is cached or on disk, otherwise null, with the
	 * downloaded image delivered later through imageCallback. The DownloadHandler created on the
	 * download path binds to the calling thread, so that thread needs a Looper.
	 */
	public static synchronized Drawable loadDrawable(String imageUrl, String imageId,
			final ImageCallback imageCallback, SQLiteDatabase dbAdapter  ) {
		Drawable drawable = null;
		// A null or empty id yields null without touching the cache, database or network.
		if (imageId == null || "".equals(imageId)) {
			return drawable;
		}
		// 如果缓存过就会从缓存中取出数据
		if (imageCache.containsKey(imageId)) {
			drawable = imageCache.get(imageId);
			if (drawable != null) {
				
				return drawable;
			}
		}

		String condition = "objstring = ? and name = ?";
		String[] args = {imageId, Constant.typeName[8]};

		// A matching row means the image was saved earlier under FILE_LOAD_IMAGE_DIR as imageId +
		// ".dat". The file is decoded on the calling thread and is not put in the cache.
		if (BaseInfoReferUtil.isExistByCondition(dbAdapter, "other_single_things", condition, args) ){
			drawable = Drawable.createFromPath(Constant.FILE_LOAD_IMAGE_DIR
					+ imageId + ".dat");
			
		}else {
			//如果没有 从图片服务器下载
			DownloadHandler handler = new DownloadHandler(imageId,
					imageCallback);			
			// A download starts only if no entry exists or the stored thread has finished. A call
			// made while a download runs returns null, and the callback passed on that call is
			// never invoked.
			boolean isStart = false;
			if (threadMap.containsKey(imageId)) {
				if (!threadMap.get(imageId).isAlive()) {
					isStart = true;
				}
			} else {
				isStart = true;
			}
			if (isStart) {
				DownloadThread thread = new DownloadThread(imageId, imageUrl,
						handler);
				threadMap.put(imageId, thread);
				thread.start();
			}
		}

		return drawable;
	}

	// 该类根据url加载图片
	private static class DownloadThread extends Thread {

		private String imageId;

		private String imageUrl;

		private Handler handler;

		public DownloadThread(String imageId, String imageUrl, Handler handler) {
			this.imageId = imageId;
			this.imageUrl = imageUrl;
			this.handler = handler;
		}

		@Override
		public void run() {
			
			if (imageId == null || "".equals(imageId)) {
				return;
			}
			Drawable drawable = AsyncImageLoader
					.loadImageFromUrl(imageUrl,imageId);
			// Caching, posting and removal happen together under the class lock, so loadDrawable
			// never sees the thread gone while the cache still lacks the result.
			synchronized (AsyncImageLoader.class) {
			imageCache.put(imageId, drawable);

			// The handler ignores the what code and uses only obj, the drawable or null.
			Message message = handler.obtainMessage(0, drawable);
			handler.sendMessage(message);
			threadMap.remove(imageId);
			}
			
			Log.v(TAG, "get drawable"+imageId);
		}
	}

	static private Drawable loadImageFromUrl(String url,String imageId) {
		
		Log.v(TAG,"imageId="+imageId);
		
		if (imageId == null && !"".equals(imageId)) {
			return null;
		}
		// Only the last path segment is percent-encoded, with '+' turned into %20; for example
		// ".../p/a b.jpg" becomes ".../p/a%20b.jpg". The scan stops at index 1, so without a later
		// slash the prefix is just the first character.
		String urlString = url;
		int i = 0; 
		for(i = urlString.length() -1 ; i > 0 ; i--){
			if(urlString.charAt(i) == '/')
				break;
		}
		String tmpURL = urlString.substring( 0, i+1 );
		String fileNameURL = urlString.substring( i+1,  urlString.length());
		try {
			fileNameURL = URLEncoder.encode( fileNameURL, "UTF-8");
			fileNameURL = fileNameURL.replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url = tmpURL + fileNameURL;
		Drawable d = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			
			URL path = new URL(url);
			conn = (HttpURLConnection) path.openConnection();
			conn.setRequestMethod("GET");
			// Only the connect step is limited to 30 seconds.
			conn.setConnectTimeout(30000);
			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.connect();
			Log.e(TAG,"responce code is "+ conn.getResponseCode() + url);
			// Any status other than 200 leaves d null, which is cached and delivered as a failed
			// load.
			if (conn.getResponseCode() == 200) {
				is = conn.getInputStream();
				if ( is == null) {
					Log.e(TAG, "drawable is null " + url);
				} 
				Log.e(TAG, "is length is "+is.available()+"");
				
				Bitmap bitmap = BitmapFactory.decodeStream(is);				
				if( is != null)is.close();
				
				if( bitmap != null && !bitmap.isRecycled() ){
					Log.e(TAG,"bitmap height is"+bitmap.getHeight());
					// 压缩图片
					bitmap = PhotoUtil
							.resizeBitmap(bitmap, Global.G.getPhotoWidth(), Global.G
									.getPhotoHeight());

					// 写入图片文件
					final File updateDir = new File(Constant.FILE_LOAD_IMAGE_DIR);
					if (!updateDir.exists()) {
						updateDir.mkdirs();
					}

					// Same path loadDrawable reads from; an existing file is overwritten.
					File myCaptureFile = new File(Constant.FILE_LOAD_IMAGE_DIR
							+ imageId + ".dat");
					FileOutputStream bos = new FileOutputStream(myCaptureFile);
					BufferedOutputStream fos = new BufferedOutputStream(bos);					
					if (fos != null) {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.close();
					}
					
					d = new BitmapDrawable(bitmap);
					Log.e(TAG, "drawable success");	
				}				
			}
		} catch (Exception e) {
			// Any exception before d is set ends in a null result after logging.
			Log.e(TAG, e.getMessage() == null ? "exception " : e.getMessage());
		} finally {
			// On the success path the stream was already closed after decoding; this close covers
			// the exception paths.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return d;
	}

	// 提供回调的主线程处理
	private static class DownloadHandler extends Handler {

		private ImageCallback imageCallback;

		private String imageId;

		public DownloadHandler(String imageId, ImageCallback imageCallback) {
			this.imageCallback = imageCallback;
			this.imageId = imageId;
		}

		@Override
		public void handleMessage(Message msg) {
			if (imageId == null || "".equals(imageId)) {
				return;
			}
			// Runs on the Looper thread this handler was bound to; the drawable is null when the
			// download failed.
			imageCallback.imageLoaded((Drawable) msg.obj, imageId);
		}
	}

	/**
	 * Draws the drawable at its intrinsic size into a new bitmap, using RGB_565 only when the
	 * drawable reports itself opaque, which halves memory against ARGB_8888. createBitmap throws
	 * if either intrinsic size is not positive.
	 */
	public static Bitmap convertDrawable2BitmapByCanvas(Drawable drawable) {
		Bitmap bitmap = Bitmap
				.createBitmap(drawable.getIntrinsicWidth(), drawable
						.getIntrinsicHeight(),
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
				.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Reads the cache only and never starts a download; missing ids and failed downloads both give
	 * null.
	 */
	public static synchronized Drawable getImageById(String imageId) {
		Drawable drawable = null;
		if (imageCache.containsKey(imageId)) {

			drawable = imageCache.get(imageId);
			if (drawable != null) {
				return drawable;
			} else {

				return null;
			}

		}
		return null;

	}

	/**
	 * Called through DownloadHandler for each started download, with null when the download
	 * failed.
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable drawable, String imageId);
	}

}
