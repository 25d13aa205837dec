/*
 * Downloads banner images on a shared pool of five threads, keeps each one as a JPEG file in one
 * fixed cache directory and hands the decoded Bitmap back on the main thread. loadImage first
 * tries the cached file; when that gives no bitmap, it streams the URL through loadFromNet into
 * writeToCache and then decodes the written file. Of the callback, only onLoadOver is called, and
 * only with a non-null bitmap, so a failed download or an undecodable file produces no callback.
 */
package com.zenvotec.crm.photomanage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvotec.crm.common.Constant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileLock;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BannerImageLoader {

	public interface LoaderCallBack {

		public void onLoadOver(Bitmap bitmap);

		public void onDecodeFile(BitmapFactory.Options options);
		public void onError(Exception e);
	}

	/**
	 * Shared by every call, so at most five loads run at once and later ones wait in the queue.
	 */
	private static ExecutorService mExecutor = Executors.newFixedThreadPool(5);
	private static final String cachePath = Constant.FILE_BANNER_IMAGE_DIR;

	/**
	 * @param photoId 照片名称
	 * @param url  照片URL(图片下载连接)
	 * @param callback
	 */
	public static void loadImage(final String photoId, final String url, final LoaderCallBack callback) {
		// Bound to the main looper, so onLoadOver runs on the UI thread while all file and network
		// work stays on the pool thread.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {

				if (msg.obj != null)
					callback.onLoadOver((Bitmap) msg.obj);
			}
		};

		mExecutor.execute(new Runnable() {
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				File file = new File(cachePath);
				if (!file.exists())
					file.mkdir();

				// The id is appended to the directory string with no separator added, e.g.
				// "/data/banner/" and "12" give "/data/banner/12.jpg", so the directory value must
				// end with one.
				String sPath = cachePath + photoId + ".jpg";
				Bitmap bitmap = loadFromCache(sPath);
				if (bitmap != null) {

					Message newmsg = handler.obtainMessage(0, bitmap);
					handler.sendMessage(newmsg);

				} else {
					try {
						InputStream is = loadFromNet(url);
						writeToCache(sPath, is);
					} catch (Exception e) {
						e.printStackTrace();
					}
					//加载文件进内存，获得bitmap
					bitmap = BitmapFactory.decodeFile(sPath);
					// When the download threw or wrote nothing, no file sits at sPath, so the
					// decode gives null and nothing is posted.
					if (bitmap != null) {
						Message newmsg = handler.obtainMessage(0, bitmap);
						handler.sendMessage(newmsg);
					}
				}
			}
		});
	}

	private static void writeToCache(String sPath, InputStream is) {

		FileLock fl = null;
		FileOutputStream fos = null;
		File target = new File(sPath);
		File tmp = null;
		try {
			// Written to a file of its own and renamed once complete, so a load of the same
			// photo running at the same time or a dropped connection leaves no partial image.
			tmp = File.createTempFile(target.getName(), ".tmp", target.getParentFile());
			fos = new FileOutputStream(tmp);
			// tryLock does not wait: if the lock is held elsewhere it returns null, nothing is
			// copied, and the finally block deletes the temp file and closes the input.
			fl = fos.getChannel().tryLock();
			if ((fl != null) && fl.isValid()) {
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = is.read(buf)) > 0) {
					fos.write(buf, 0, len);
				}
				fl.release();
				fos.close();
				// Clearing tmp keeps the finally block from deleting the file now that it is the
				// cached image.
				if (tmp.renameTo(target)) {
					tmp = null;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if ((fl != null) && fl.isValid()) {
					fl.release();
				}
				if (fos != null) {
					fos.close();
				}
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (tmp != null) {
				tmp.delete();
			}
		}
	}

	private static InputStream loadFromNet(String urlString) throws Exception {
		InputStream is = null;
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(6 * 1000);
		conn.setDoInput(true);
		conn.connect();
		is = conn.getInputStream();
		return is;
	}

	/**
	 * 从本地加载图片数据，如果本地数据有问题的话，删除此数据
	 *
	 * @param path
	 * @return
	 */
	private static Bitmap loadFromCache(String path) {
		File file = new File(path);
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			// A null decode means the file is absent or unreadable; deleting it lets loadImage
			// download it afresh.
			file.delete();
		}

		return bitmap;
	}

}
