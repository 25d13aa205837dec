/*
 * Loads images by ID into a local JPEG cache and hands the decoded Bitmap to a callback on the
 * main thread. getInstance builds one shared loader with a fixed thread pool; loadImage queues a
 * task that first decodes the cached file, and only if that yields nothing downloads the URL into
 * the cache file and decodes it again. A callback is made only when a Bitmap is decoded, so a
 * failed download produces no call at all.
 */
package com.zenvotec.crm.basicinfo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenvotec.crm.common.Constant;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileLock;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UrlImageLoader {

	private static final int SAVE_SUCCESS = 110;
	/**
	 * One worker by default, so queued loads run one after another.
	 */
	private static final int DEFAULT_THREAD_COUNT = 1;
	private static volatile UrlImageLoader mInstance = null;
	/**
	 * Created once, by init, when the singleton is built.
	 */
	private static ExecutorService mThreadPool = null;
	private String cachePath = Constant.FILE_IMAGE_DIR;

	private UrlImageLoader() {

	}

	public interface LoaderCallBack {
		void onSaveOver(Bitmap bitmap);
	}

	private UrlImageLoader(int threadCount) {
		init(threadCount, "");
	}

	private UrlImageLoader(int threadCount, String cachePath) {
		init(threadCount, cachePath);
	}

	private void init(int threadCount, String cachePath) {
		mThreadPool = Executors.newFixedThreadPool(threadCount);
		if (!TextUtils.isEmpty(cachePath)) {
			this.cachePath = cachePath;
		}
	}

	public static UrlImageLoader getInstance() {
		if (mInstance == null) {
			synchronized (UrlImageLoader.class) {
				if (mInstance == null) {
					mInstance = new UrlImageLoader(DEFAULT_THREAD_COUNT);
				}
			}
		}
		return mInstance;
	}

	/**
	 * The arguments apply only on the call that creates the instance; later calls return the
	 * existing loader unchanged.
	 */
	public static UrlImageLoader getInstance(int threadCount, String cachePath) {
		if (mInstance == null) {
			synchronized (UrlImageLoader.class) {
				if (mInstance == null) {
					mInstance = new UrlImageLoader(threadCount, cachePath);
				}
			}
		}
		return mInstance;
	}

	public void loadImage(final String photoId, final String url, final LoaderCallBack callBack) {

		// Bound to the main looper so onSaveOver runs on the UI thread, whichever thread calls
		// loadImage.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SAVE_SUCCESS:
					callBack.onSaveOver((Bitmap) msg.obj);
					break;

				default:
					break;
				}
			}
		};
		mThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				// 文件不存在则创建
				File file = new File(cachePath);
				if (!file.exists()) {
					// mkdir creates only the final directory level, not missing parents.
					file.mkdir();
				}
				//本地缓存路径
				String sPath = new StringBuffer(cachePath).append(photoId).append(".jpg").toString();
				// No separator is inserted: cachePath "/x/img/" with photoId "42" gives
				// "/x/img/42.jpg".
				Bitmap bmp = loadFromCache(sPath);
				if (bmp != null) {
					Message newmsg = handler.obtainMessage(SAVE_SUCCESS, bmp);
					handler.sendMessage(newmsg);
				} else {
					boolean opened = false;
					InputStream is = null;
					try {
						loadFromNet(url, sPath);
						// The image is decoded from the written file rather than the stream, so
						// the callback fires only if the write produced a readable image.
						bmp = BitmapFactory.decodeFile(sPath);
						if (bmp != null) {
							Message newmsg = handler.obtainMessage(SAVE_SUCCESS, bmp);
							handler.sendMessage(newmsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (opened) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});

	}

	private Bitmap loadFromCache(String sPath) {

		File file = new File(sPath);
		Bitmap bmp = BitmapFactory.decodeFile(sPath);

		// An unreadable or partial file is deleted so the next load downloads it again; a missing
		// file simply yields null.
		if (bmp == null) {
			// 删除无效图片
			file.delete();
		}
		return bmp;
	}

	private static void writeToCache(String sPath, InputStream is) {

		FileOutputStream out = null;
		FileLock fl = null;
		try {
			out = new FileOutputStream(sPath);
			
			// 获取独占锁
			fl = out.getChannel().tryLock();
			// tryLock returns null when another process holds the lock; then nothing is copied and
			// the file just opened stays empty.
			if (fl != null && fl.isValid()) {

				byte[] buf = new byte[1024];
				int len = 0;

				while ((len = is.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				// 释放锁
				fl.release();
				// 关闭文件输出流
				out.close();
			}
		} catch (Exception e) {
			// On a failed copy the partial file is deleted so loadFromCache will not pick it up.
			e.printStackTrace();
			// 写文件失败，删除文件
			File file = new File(sPath);
			file.delete();
		} finally {
			try {
				// The lock is released here only if still valid, so the release on the success
				// path is not repeated; closing the stream a second time is harmless.
				if (fl != null && fl.isValid()) {
					fl.release();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void loadFromNet(String urlString, String sPath) throws Exception {

		InputStream is = null;
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		try {
			// Connecting and each read are bounded, at 6 seconds.
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			conn.setDoInput(true);
			conn.connect();

			is = new BufferedInputStream(conn.getInputStream());
			if (is != null) {
				writeToCache(sPath, is);
			}
		} finally {
			if (is != null) {
				is.close();
			}
			// Disconnect runs even when the write throws, after the stream is closed.
			conn.disconnect();
		}

	}
	
}
