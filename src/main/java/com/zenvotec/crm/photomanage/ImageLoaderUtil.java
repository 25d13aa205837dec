/*
 * Loads an image by name into a caller-chosen cache directory on a shared pool of five threads,
 * downloads it when the cached copy does not decode, and delivers the Bitmap with its file path on
 * the main thread. The callback supplies decode options before any decoding, and the same options
 * object serves both the cache read and the decode after download. Download errors reach onError
 * on the pool thread, after which the code still tries to decode whatever file exists at the path.
 */
package com.zenvotec.crm.photomanage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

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

public abstract class ImageLoaderUtil {

	public interface ImageLoaderCallBack {

		public void onLoadOver(Bitmap bitmap, String imagePath);

		public void onDecodeFile(BitmapFactory.Options options);

		public void onError(Exception e);
	}

	private static ExecutorService mExecutor = Executors.newFixedThreadPool(5);

	/**
	 * @param photoName 照片名称
	 * @param url  照片URL(图片下载连接)
	 * @param callback
	 */
	public static void loadImage(final String photoName, final String url, final String cachePath, final ImageLoaderCallBack callback) {
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {

				// The path travels in the message Bundle under "ImagePath" because obj already
				// carries the bitmap.
				if (msg.obj != null) {
					Bundle bundle = msg.getData();
					String imagePath = bundle.getString("ImagePath");
					callback.onLoadOver((Bitmap) msg.obj, imagePath);
				}
			}
		};

		mExecutor.execute(new Runnable() {
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				File file = new File(cachePath);
				if (!file.exists())
					file.mkdir();

				// cachePath is joined to the name without a separator, and mkdir above creates
				// only the last directory level, so its parent must already exist.
				String sPath = cachePath + photoName + ".jpg";
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Runs on the pool thread; whatever is set here, such as a sample size, applies to
				// both decodes below.
				callback.onDecodeFile(options);// 设置file的解析参数

				// If the options make decodeFile return null, for example when only bounds are
				// decoded, loadFromCache deletes the cached file and the image is fetched again.
				Bitmap bitmap = loadFromCache(sPath, options);
				Bundle bundle = new Bundle();
				bundle.putString("ImagePath", sPath);
				if (bitmap != null) {

					Message newmsg = handler.obtainMessage(0, bitmap);
					newmsg.setData(bundle);
					handler.sendMessage(newmsg);

				} else {
					try {
						InputStream is = loadFromNet(url);
						writeToCache(sPath, is);
					} catch (Exception e) {
						// Called on the worker thread rather than through the handler, so the
						// callback must not touch views directly here.
						callback.onError(e);
						e.printStackTrace();
					}
					//加载文件进内存，然后改变图片比例后，获得bitmap
					bitmap = BitmapFactory.decodeFile(sPath, options);

					if (bitmap != null) {
						Message newmsg = handler.obtainMessage(0, bitmap);
						newmsg.setData(bundle);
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
			// Non-blocking: a null lock skips the copy, and the finally block removes the temp
			// file and closes the input.
			fl = fos.getChannel().tryLock();
			if ((fl != null) && fl.isValid()) {
				byte[] buf = new byte[1024];
				int len = 0;
				// read returns -1 at end of stream, which ends the copy.
				while ((len = is.read(buf)) > 0) {
					fos.write(buf, 0, len);
				}
				fl.release();
				fos.close();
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
		// Bounds the connect phase at 6000 ms; the returned stream stays tied to this connection
		// and is closed by writeToCache in its finally block.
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
	 * @param options
	 * @return
	 */
	private static Bitmap loadFromCache(String path, BitmapFactory.Options options) {
		File file = new File(path);
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		// A null decode, whether from a missing, damaged or option-suppressed result, removes the
		// file so the caller downloads it again.
		if (bitmap == null) {
			file.delete();
		}

		return bitmap;
	}

}
