/*
 * Loads images into ImageViews from three sources in order: a memory cache, a disk cache and a
 * download. getInstance builds one shared instance whose size is an eighth of the heap in
 * kilobytes, and sizeOf counts each bitmap in kilobytes to match. loadBitmap shows a cached or
 * default bitmap at once. A five-thread pool then tries the disk file named by the key, downloads
 * into that file through downloadImage when needed, decodes it, caches it and posts it to the view
 * on the main thread. The same name serves as the memory key and as the file name under the
 * head-icon directory.
 */
package com.zenvotec.crm.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.zenvotec.crm.common.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.channels.FileLock;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebImageCache extends LruCache<String, Bitmap>{
	private static WebImageCache gWebImage;
	private String sDir = Constant.FILE_IMAGE_HEADICON_DIR;
	private ExecutorService mExecutor;
	
	public static WebImageCache getInstance() {
		if (null == gWebImage) {
			// Get the max available memory
			final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			// Use 1/8th of the available memory for this memory cache.
			final int cacheSize = maxMemory / 8;
			Log.i("WebImageCache", "WebImageCache cache size:" + cacheSize);
			// Example: a 64 MB heap gives 65536 KB, so the cache holds 8192 KB.
			gWebImage = new WebImageCache(cacheSize);
		}
		return gWebImage;
	}
	
	private WebImageCache(int maxSize) {
		super(maxSize);
		// 如果系统文件headicon 目录不存在，则新建该目录
		File dir = new File(sDir);
		dir.mkdirs();	
		// Up to five disk reads or downloads run at once; further requests wait in the pool's
		// queue.
		mExecutor = Executors.newFixedThreadPool(5);
	}
	
	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// Counts in kilobytes, the same unit as the size given in getInstance. For example, a
		// 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts as 400*100/1024 = 39.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}
	
	public void loadBitmap(final ImageView imageView, final String sName, final String imageURL,
			final Bitmap def) {
		// Without a URL or a name nothing can be fetched or keyed, so only the default is shown.
		if (TextUtils.isEmpty(imageURL) || TextUtils.isEmpty(sName)) {
			if (def != null) {
				imageView.setImageBitmap(def);
			}
			return;
		}
		// The background task holds the view only weakly, so a pending load does not keep a
		// discarded view alive.
		final WeakReference<ImageView> imageViewReference = new WeakReference<ImageView>(imageView);
		final Bitmap bmp = get(sName);
		if(bmp != null) {
			imageView.setImageBitmap(bmp);
			return;
		} else {
			// The default fills the view until the background load replaces it.
			if(def != null) {
				imageView.setImageBitmap(def);
			}
		}

		// Bound to the main looper so the bitmap is set on the UI thread; a cleared reference or a
		// null bitmap is ignored.
		final Handler handler = new Handler(Looper.getMainLooper()){

			@Override
			public void handleMessage(Message msg) {	
				if(imageViewReference != null && msg.obj != null){
					final ImageView imageView = imageViewReference.get();
					if (imageView != null) {
						imageView.setImageBitmap((Bitmap)msg.obj);
					}
				}
			}
		};
		
		mExecutor.execute(new Runnable() {	
			@Override
			public void run() {				
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);	
				String sPath = sDir + sName;
				try {
					// Disk cache first: a file that decodes is put in memory and posted without
					// any download.
					FileInputStream fis = new FileInputStream(sPath);//从缓冲目录读图片
					Bitmap bitmap = BitmapFactory.decodeStream(fis, null, null);
					fis.close();
					if (bitmap != null) { // 文件存在，读取成功
						put(sName,bitmap);
						Message newmsg = handler.obtainMessage(0, bitmap);
						handler.sendMessage(newmsg);
						return;
					} else { // 文件存在，读取失败
						// A file that exists but does not decode is deleted, then downloaded again
						// below.
						File delfile = new File(sPath);
						delfile.delete(); // 删除文件
					}
				} catch (FileNotFoundException e1) {
					// A missing file is created empty so the download below can open and lock it;
					// if creating it fails, the task gives up.
					File newfile = new File(sPath);
					try {
						newfile.createNewFile(); // 不存在，建立一个空文件
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
				} catch (Exception e1) {
					// Any other read failure ends the task without downloading.
					e1.printStackTrace();
					return;
				}

				Log.e("", "WebImageCache start downlaod:" + imageURL);
				Log.e("", "to " + sPath);
				// 下载到SD卡上的请求地址和存储地址
				InputStream is = downloadImage(imageURL);
				FileLock fl = null;
				FileOutputStream fos = null;
				try {
					// Opened in append mode so the existing contents are not cut before the lock
					// is held; truncation happens only after tryLock succeeds.
					fos = new FileOutputStream(sPath, true);
					// tryLock returns null when another process holds the lock, and an overlapping
					// lock within this process throws and is caught below; in either case no bytes
					// are written.
					fl = fos.getChannel().tryLock();
					if (fl != null && fl.isValid()) {
						fos.getChannel().truncate(0);
						byte[] buffer = new byte[1024];
						int len1;
						// 下载到本地
						while ((len1 = is.read(buffer)) > 0) {
							fos.write(buffer, 0, len1);
						}
						fl.release();	
						fos.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				} finally {
					if (fl != null && fl.isValid()) {
						try {
							fl.release();						
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// The file is decoded whether or not this task wrote it, so a file filled by
				// another lock holder can still be shown; an empty file decodes to null and
				// nothing is posted.
				Bitmap bitmap = BitmapFactory.decodeFile(sPath);
				if (bitmap != null) {
					put(sName,bitmap);
					Message newmsg = handler.obtainMessage(0, bitmap);
					handler.sendMessage(newmsg);
				}
			}
		});
	}
	
	/**
	 * For a file URI, returns a stream on that path; for any other scheme, returns the body of an
	 * HTTP GET. Null means the file open or the request failed.
	 */
	private static InputStream downloadImage(String urlString) {
		Uri url = Uri.parse(urlString);
		String scheme = url.getScheme();
		InputStream stream = null;
		if ("file".equals(scheme)) {
			try {
				stream = new FileInputStream(url.getPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			final DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(urlString);
			try {
				HttpResponse response = httpClient.execute(request);
				final HttpEntity entity = response.getEntity();
				// The wrapper ties the client's lifetime to the stream, so closing the stream in
				// loadBitmap's finally block also shuts down the connection manager.
				stream = new FilterInputStream(entity.getContent()) {
					@Override
					public void close() throws IOException {
						try {
							super.close();
						} finally {
							httpClient.getConnectionManager().shutdown();
						}
					}
				};
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// When there is no stream to carry the shutdown, the client is shut down here instead.
			if (stream == null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return stream;
	}
}
