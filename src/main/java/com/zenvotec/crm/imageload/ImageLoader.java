/*
 * Downloads the image at a PhotoMsgDBInfo's URL on a new thread per request, resizes it to the
 * configured photo size, writes it as a JPEG named by a persistent photo counter, and saves the
 * record to PhotoMsgDB. loadDrawable starts a DownloadThread, which runs loadImageFromUrl and then
 * savePhoto. The thread posts the resulting ack (1 saved, 0 not) to a DownloadHandler that hands
 * it to the caller's callback. The shared mIsRunning flag, cleared by stopLoader, keeps new
 * downloads from starting and suppresses callbacks not yet delivered.
 */
package com.zenvotec.crm.imageload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoMsgDBInfo;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.framework.preferences.PrefsSys;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {
	private static ImageLoader mInstance;
	private static final String TAG = ImageLoader.class.getSimpleName();
	/**
	 * Once cleared, it is never set back on this instance; a running loader comes again only from
	 * clearInstance followed by getInstance.
	 */
	private boolean mIsRunning = true;

	public interface InspectImageLoadInformer {
		public void imageLoadedInformer(int ack, PhotoMsgDBInfo info);
	}

	public static ImageLoader getInstance() {
		if (mInstance == null) {
			mInstance = new ImageLoader();
		}
		return mInstance;
	}
	
	/**
	 * Only drops the static reference; threads already started still read the old instance's flag.
	 */
	public void clearInstance()
	{
		if(mInstance != null)
		{
			mInstance = null;
		}
	}

	public void stopLoader() {
		mIsRunning = false;
	}

	/**
	 * Always returns null; the outcome arrives through the callback. Null info or an empty URL
	 * reports ack 0 at once on the calling thread; otherwise each call starts its own thread.
	 */
	public Drawable loadDrawable(final PhotoMsgDBInfo info,
			final InspectImageLoadInformer imageCallback) {
		if ((info == null) || TextUtils.isEmpty(info.getUrl())) {
			if(null != imageCallback)
				imageCallback.imageLoadedInformer(0, info);
		} else {
			// The handler is built here, so it binds to the calling thread's Looper and the
			// callback runs on that thread; the caller needs a Looper.
			final Handler handler = new DownloadHandler(info, imageCallback);
			Thread thread = new DownloadThread(info, handler);
			thread.start();
		}
		return null;
	}

	/**
	 * Returns 1 only when the bitmap resizes, the file is written and the DB record is saved; a
	 * null or recycled bitmap, a null resize result or any exception gives 0.
	 */
	private int savePhoto(PhotoMsgDBInfo info, Bitmap bitmap) {
		int ack = 0;
		if (null != bitmap && !bitmap.isRecycled()) {
			try {
				Bitmap sizeBitmap = PhotoUtil.resizeBitmap(bitmap,
						PrefsSys.getPhotoWidth(), PrefsSys.getPhotoHeight());
				if (null != sizeBitmap) {
					// 创建图片目录
					File dir = new File(Constant.FILE_IMAGE_DIR);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// The photo number goes into info and the counter is advanced before the
					// file is written, and the DB record is saved once the file is written. The
					// file name therefore always matches the stored photo id.
					int imageId;
					// Locking the class keeps concurrent download threads from taking the same
					// number: with the counter at 7, this photo gets id 7 and the counter becomes
					// 8.
					synchronized (ImageLoader.class) {
						imageId = PrefsSys.getPhotoNo();
						PrefsSys.setPhotoNo(imageId + 1);
					}
					info.setPhotoId(imageId);
					info.setIsUpload(1);

					// The id is appended straight to the directory string, so id 7 gives
					// FILE_IMAGE_DIR followed by 7.jpg.
					File myCaptureFile = new File(Constant.FILE_IMAGE_DIR
							+ imageId + ".jpg");
					FileOutputStream bos = new FileOutputStream(myCaptureFile);
					BufferedOutputStream fos = new BufferedOutputStream(bos);
					try {
						if (fos != null) {
							sizeBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
							fos.flush();
						}
					} finally {
						// Closing in finally releases the file even when compress throws; the
						// error then reaches the outer catch with the counter already advanced and
						// no DB record saved.
						fos.close();
					}
					PhotoMsgDB.getInstance().savePicMsgtoDB(info);

					ack = 1;
					Log.e(TAG, "save imageId = " + imageId);
				}

			} catch (Exception e) {
				String errStr = e.getMessage();
				Log.e(TAG, errStr == null ? "exception " : errStr);
			}
		} else {
			Log.e(TAG, "save drawable false");
		}

		return ack;
	}

	private int loadImageFromUrl(PhotoMsgDBInfo info) {
		int ack = 0;
		String uriStr = info.getUrl();
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL path = new URL(uriStr);
			conn = (HttpURLConnection) path.openConnection();

			conn.setRequestProperty("method", "get");
			conn.setConnectTimeout(30000);
			conn.setDoInput(true);
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				if (is == null) {
					Log.e(TAG, "drawable is null " + uriStr);
				} else {
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					ack = savePhoto(info, bitmap);
					if (is != null) {
						is.close();
					}
				}
			}

		} catch (Exception e) {
			String errStr = e.getMessage();
			Log.e(TAG, errStr == null ? "exception " : errStr);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					Log.e(TAG, "close exception");
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return ack;

	}

	private class DownloadThread extends Thread {
		private Handler handler;
		PhotoMsgDBInfo info;

		public DownloadThread(PhotoMsgDBInfo info, Handler handler) {
			this.info = info;
			this.handler = handler;
		}

		public void run() {
			// When stopped, no message is posted, so the callback is never called for this
			// request.
			if (mIsRunning) {
				int ack = loadImageFromUrl(info);
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = ack;
				handler.sendMessage(msg);
			}
		}
	}

	private class DownloadHandler extends Handler {
		private InspectImageLoadInformer imageCallback;
		private PhotoMsgDBInfo info;

		public DownloadHandler(PhotoMsgDBInfo info,
				InspectImageLoadInformer callback) {
			this.imageCallback = callback;
			this.info = info;
		}

		@Override
		public void handleMessage(Message msg) {
			// Checked again here, so a stopLoader between download and delivery still suppresses
			// the callback.
			if (mIsRunning && null != imageCallback) {
				int ack = (Integer) msg.obj;
				imageCallback.imageLoadedInformer(ack, info);
			}
		}
	}
}
