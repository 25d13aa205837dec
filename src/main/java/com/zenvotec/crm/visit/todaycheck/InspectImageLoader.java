/*
 * Downloads photos and saves them as local image files. loadDrawable starts one DownloadThread per
 * request. That thread runs loadImageFromUrl, which fetches and decodes the bitmap and hands it to
 * savePhoto to resize, number, write and record in PhotoMsgDB. The result code, 1 when saved and 0
 * otherwise, goes back through a DownloadHandler to the InspectImageLoadInformer on the thread
 * that called loadDrawable. Photo numbers come from a counter in PrefsSys that every download
 * shares.
 */
package com.zenvotec.crm.visit.todaycheck;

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

/**
 * Downloads a photo from its URL and resizes it. It then writes it to the image directory, records
 * the photo in PhotoMsgDB and reports the result through InspectImageLoadInformer.
 */
public class InspectImageLoader
{
    private static final String TAG = InspectImageLoader.class.getSimpleName();

    private static InspectImageLoader mInstance = null;

    public static InspectImageLoader getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new InspectImageLoader();
        }
        return mInstance;
    }

    public void clearInstance()
    {
        if (mInstance != null)
        {
            mInstance = null;
        }
    }

    /**
     * 在后台线程下载图片，结果通过回调通知；始终返回null
     */
    public Drawable loadDrawable(PhotoMsgDBInfo info, InspectImageLoadInformer imageCallback)
    {
        // With a null info or an empty URL, the callback runs at once on the calling thread with
        // ack 0, and no thread is started.
        if (info != null && !TextUtils.isEmpty(info.getUrl()))
        {
            // The Handler is built on the calling thread, so that thread needs a Looper, and the
            // callback later runs there.
            DownloadHandler handler = new DownloadHandler(info, imageCallback);
            DownloadThread thread = new DownloadThread(info, handler);
            thread.start();
        }
        else
        {
            if (imageCallback != null)
            {
                imageCallback.imageLoadedInformer(0, info);
            }
        }
        return null;
    }

    /**
     * @Title: savePhoto
     * @Description: 保存图片到本地
     */
    private int savePhoto(PhotoMsgDBInfo info, Bitmap bitmap)
    {
        int ack = 0;
        // A null bitmap, for example after a failed decode, or a recycled one, leaves ack at 0.
        if (bitmap != null && !bitmap.isRecycled())
        {
            try
            {
                // If resizing returns null, nothing is written and 0 is returned.
                Bitmap newBitmap = PhotoUtil.resizeBitmap(bitmap, PrefsSys.getPhotoWidth(), PrefsSys.getPhotoHeight());
                if (newBitmap != null)
                {
                    int imageId;
                    File file = new File(Constant.FILE_IMAGE_DIR);
                    if (!file.exists())
                    {
                        file.mkdirs();
                    }
                    // Reading and then raising the counter under a class lock keeps concurrent
                    // download threads from taking the same number. For example, a stored value of
                    // 7 gives the file 7.dat and leaves 8 for the next photo.
                    synchronized (InspectImageLoader.class)
                    {
                        imageId = PrefsSys.getPhotoNo();
                        PrefsSys.setPhotoNo(imageId + 1);
                    }
                    info.setPhotoId(imageId);
                    info.setIsUpload(1);
                    // The directory constant is joined directly to the number, so it has to end
                    // with a path separator.
                    File myCaptureFile = new File(Constant.FILE_IMAGE_DIR + imageId + ".dat");
                    FileOutputStream bos = new FileOutputStream(myCaptureFile);
                    BufferedOutputStream fos = new BufferedOutputStream(bos);
                    try
                    {
                        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        fos.flush();
                    }
                    finally
                    {
                        fos.close();
                    }
                    // The database row is written only after the file has been closed. If
                    // compressing or closing throws, the catch leaves ack at 0 with no row saved,
                    // although the photo number has already been used.
                    PhotoMsgDB.getInstance().savePicMsgtoDB(info);
                    ack = 1;
                    Log.e(TAG, "save imageId = " + imageId);
                }
            }
            catch (Exception e)
            {
                // getMessage can be null, so a fixed text is logged in that case.
                Log.e(TAG, e.getMessage() == null ? "exception " : e.getMessage());
            }
        }
        else
        {
            Log.e(TAG, "save drawable false");
        }

        return ack;
    }

    /**
     * Returns 1 only when the response code is 200, the body decodes to a bitmap and savePhoto
     * succeeds; any other status or an exception gives 0.
     */
    private int loadImageFromUrl(PhotoMsgDBInfo info)
    {
        int ack = 0;

        String uriStr = info.getUrl();

        URL imageUrl = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try
        {
            Bitmap bitmap = null;
            imageUrl = new URL(uriStr);

            conn = (HttpURLConnection)imageUrl.openConnection();
            conn.setRequestProperty("method", "get"); // 以get方式发起请求
            // Only the connect timeout is set here; reading the body has no timeout of its own.
            conn.setConnectTimeout(30 * 1000); // 请求超时时间
            conn.setDoInput(true);

            conn.connect();
            if (conn.getResponseCode() == 200)
            {
                is = conn.getInputStream();
                if (is == null)
                {
                    Log.e(TAG, "drawable is null " + uriStr);
                }
                else
                {
                    
                    // decodeStream returns null for data it cannot decode, which savePhoto turns
                    // into ack 0.
                    bitmap = BitmapFactory.decodeStream(is);
                    ack = savePhoto(info, bitmap);
                    if (is != null)
                    {
                        is.close();
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage() == null ? "exception " : e.getMessage());
        }
        finally
        {
            // This runs on every path, so the stream is closed and the connection released whether
            // the download succeeded, failed or threw.
            try
            {
                if (is != null)
                {
                    is.close();
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "close exception");
            }
            if (conn != null)
            {
                conn.disconnect();
            }
        }

        return ack;
    }

    /**
     * ack is 1 when the photo was saved and 0 otherwise; info is the same object that was passed
     * in, and on success it carries the new photo id.
     */
    public interface InspectImageLoadInformer
    {
        public void imageLoadedInformer(int ack, PhotoMsgDBInfo info);
    }

    private class DownloadThread extends Thread
    {

        PhotoMsgDBInfo info;

        private Handler handler;

        public DownloadThread(PhotoMsgDBInfo info, Handler handler)
        {
            this.info = info;
            this.handler = handler;
        }

        @Override
        public void run()
        {
            // The download and save run on this background thread, not on the caller's thread.
            int ack = loadImageFromUrl(info);

            Message msg = handler.obtainMessage();
            msg.what = 0;
            // The int is boxed as an Integer, which handleMessage casts back.
            msg.obj = ack;
            handler.sendMessage(msg);
        }
    }

    private class DownloadHandler extends Handler
    {
        private InspectImageLoadInformer imageCallback;

        private PhotoMsgDBInfo info;

        public DownloadHandler(PhotoMsgDBInfo info, InspectImageLoadInformer imageCallback)
        {
            this.imageCallback = imageCallback;
            this.info = info;
        }

        @Override
        public void handleMessage(Message msg)
        {
            // With no callback, the result is simply discarded.
            if (imageCallback != null)
            {
                int ack = (Integer)msg.obj;
                imageCallback.imageLoadedInformer(ack, info);
            }
        }
    }

}
