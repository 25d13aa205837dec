/*
 * Downloads images on background threads, caches them by id in static maps, and reports each
 * finished download to a callback on the thread that asked for it. loadDrawable either returns a
 * cached drawable right away, or returns null and starts at most one live DownloadThread per id.
 * That thread fetches and decodes the image in loadImageFromUrl and scales it with resizeBitmap.
 * It then stores the result, posts it through a DownloadHandler and drops its threadMap entry, all
 * under the class lock. imageCache and threadMap are shared by every caller, and the synchronized
 * methods guard them with the same class lock.
 */
package com.zenvotec.crm.policycheck;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";
	/**
	 * Keyed by imageId, not by URL. A failed download stores a null value here, so a key can be
	 * present without a usable drawable.
	 */
	private static HashMap<String,Drawable> imageCache = new HashMap<String,Drawable>();
	/**
	 * Holds an entry only while a download for that id is pending; DownloadThread.run removes it
	 * once the result is cached.
	 */
	private static HashMap<String,Thread> threadMap = new HashMap<String,Thread>();
	private static int mPhotoWidth = 240;
	private static int mPhotoHeight = 320;
	

	public static HashMap<String,Drawable> getImageCache() {
		return imageCache;
	}

	/**
	 * Empties the whole cache under the class lock, so it cannot interleave with loadDrawable or a
	 * finishing download.
	 */
	public static synchronized void setImageCache() {
		Iterator<Map.Entry<String, Drawable>> iter = imageCache.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Drawable> entry = iter.next();
			Drawable drawable = entry.getValue();
			drawable = null;
		}
		imageCache.clear();
	}

	/**
	 * A cached null from an earlier failed download counts as a miss, so the next call retries the
	 * download. If a thread for the id is still alive, no new thread starts and this call's
	 * callback is never registered; only the callback from the call that started the thread is
	 * invoked.
	 */
	public static synchronized Drawable loadDrawable(String imageUrl, String imageId, final ImageCallback imageCallback) {
		Drawable drawable = null;
		if (TextUtils.isEmpty(imageId)) {
			return drawable;
		}
		if (imageCache.containsKey(imageId)) {
			drawable = imageCache.get(imageId);
			if (drawable != null) {
				return drawable;
			}
		}
		// Handler's no-argument constructor binds to the calling thread's Looper, so this method
		// must be called from a thread with a Looper, such as the main thread, for the callback to
		// be delivered there.
		DownloadHandler handler = new DownloadHandler(imageId, imageCallback);
		boolean isStart = false;
		if (threadMap.containsKey(imageId)) {
			Thread t = threadMap.get(imageId);
			// A thread that finished without removing its entry counts as stale, so a new download
			// is allowed.
			if (!t.isAlive()) {
				isStart = true;
			}
		} else {
			isStart = true;
		}
		if (isStart) {
			DownloadThread thread = new DownloadThread(imageId, imageUrl, handler);
			threadMap.put(imageId, thread);
			thread.start();
		}
		return null;
	}

	private static class DownloadHandler extends Handler {
		private ImageCallback imageCallback;
		private String imageId;

		public DownloadHandler(String imageId, ImageCallback imageCallback) {
			this.imageCallback = imageCallback;
			this.imageId = imageId;
		}

		/**
		 * msg.obj is null when the download or decode failed, and the callback receives that null.
		 */
		public void handleMessage(Message msg) {
			if (imageId != null && !"".equals(imageId)) {
				imageCallback.imageLoaded((Drawable) msg.obj, imageId);
			}
		}
	}

	private static class DownloadThread extends Thread {
		private String imageId;
		private String imageUrl;
		private Handler handler;

		public DownloadThread(String imageId, String imageUrl, Handler handler) {
			this.imageId = imageId;
			this.imageUrl = imageUrl;
			this.handler = handler;
		}

		public void run() {
			if (imageId != null && !"".equals(imageId)) {
				Drawable drawable = loadImageFromUrl(imageUrl, imageId);
				// The cache write, the callback message and the threadMap removal happen together
				// under the class lock, so loadDrawable never sees the thread gone before the
				// result is cached.
				synchronized (AsyncImageLoader.class) {
				imageCache.put(imageId, drawable);
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
				threadMap.remove(imageId);
				}
				Log.v(TAG, "get drawable" + imageId);
			}
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable drawable, String imageId);
	}

	private static Drawable loadImageFromUrl(String imageUrl, String imageId) {
		Log.v(TAG, "imageId=" + imageId);
		Log.v(TAG, "url=" + imageUrl);
		
		int count = 0;
		int index = 0;
		for(int i=0; i<imageUrl.length(); i++){
			if(imageUrl.charAt(i)=='/'){
				count++;
				if(count==3){
					index=i;
					break;
				}
			}
		}
		try {
			// the encoded form is built but the request uses the original url
			String encodedUrl = imageUrl.substring(0, index+1) + URLEncoder.encode(imageUrl.substring(index+1, imageUrl.length()), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Drawable d = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL path = new URL(imageUrl);
			conn = (HttpURLConnection)path.openConnection();
			conn.setRequestProperty("method", "get"); 
			conn.setConnectTimeout(30000);
			conn.setDoInput(true);
			conn.connect();
			Log.e(TAG, "responce code is " + conn.getResponseCode() + imageUrl);
			// Any status other than 200 leaves d null, and null is what gets cached.
			if (conn.getResponseCode() == 200) {
				is = conn.getInputStream();
				if (is == null) {
					Log.e(TAG, "drawable is null " + imageUrl);
				}
				Log.e(TAG, "is length is " + is.available());
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				if (is != null) {
					is.close();
				}
				if(bitmap != null && !bitmap.isRecycled()){
					Log.e(TAG, "bitmap height is"+bitmap.getHeight());
					bitmap = AsyncImageLoader.resizeBitmap(bitmap, mPhotoWidth, mPhotoHeight);
					d =new BitmapDrawable(bitmap);
					Log.e(TAG, "drawable success");
				}
			}
		} catch (Exception e) {
			// Every failure, including a bad URL or a timeout, is only logged here, and the method
			// returns null.
			Log.e(TAG, e.getMessage() == null ? "exception " : e.getMessage());
		} finally {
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

	/**
	 * Scales uniformly by the larger of the two ratios, so the result covers the target in both
	 * directions. A landscape source has its targets swapped. For example, 300x300 to 240x320
	 * gives ratios 0.8 and about 1.067, so both become 1.067 and the result is 320x320. The input
	 * bitmap is always recycled, so callers must not use it afterwards.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width > height) {
			int curHeight = newHeight;
			newHeight = newWidth;
			newWidth = curHeight;
		}
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		if (scaleWidth > scaleHeight) {
			scaleHeight = scaleWidth;
		} else {
			scaleWidth = scaleHeight;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
		// createBitmap can hand back the source itself, for example at scale 1.0. A copy is taken
		// first so that the recycle below does not destroy the result.
		if (resizeBitmap.equals(bitmap)) {
			resizeBitmap = resizeBitmap.copy(Bitmap.Config.RGB_565, true);
		}
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return resizeBitmap;
	}
	
	/**
	 * Draws the drawable at its intrinsic size, using ARGB_8888 unless it reports itself opaque.
	 * Drawables with no intrinsic size report -1, which createBitmap rejects with an exception.
	 */
	public static Bitmap convertDrawable2BitmapByCanvas(Drawable drawble){
		Bitmap bitmap = Bitmap.createBitmap(
				drawble.getIntrinsicWidth(),
				drawble.getIntrinsicHeight(), 
				drawble.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawble.setBounds(0, 0, drawble.getIntrinsicWidth(),
				drawble.getIntrinsicHeight());
		drawble.draw(canvas);
		return bitmap;
	}
	
	/**
	 * Only reads the cache and never starts a download. It returns null both for an unknown id and
	 * for a cached failed download.
	 */
	public static synchronized Drawable getImageById(String imageId) {
		Drawable drawable = null;
		if (imageCache.containsKey(imageId)) {
			drawable = imageCache.get(imageId);
		}
		return drawable == null ? null : drawable;
	}
}
