/*
 * Runs on a decoding thread's Looper. Each DECODE message carries one preview frame, which is
 * rotated a quarter turn, binarized and passed to a MultiFormatReader configured with the given
 * hints. The outcome is posted to the handler that CaptureActivity returns, either as
 * DECODE_SUCCEEDED with the Result or as DECODE_FAILED. QUIT stops the looper and ends the
 * thread's message loop. One reader is reused for every frame and reset after each attempt.
 */
package com.zenvotec.framework.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

/**
 * 描述: 在解码线程里解一帧预览数据(YUV 的亮度部分)，结果发回 CaptureActivity 的 handler。
 */
final class DecodeHandler extends Handler
{
    /** 解码一帧：arg1 宽，arg2 高，obj 为预览数据 */
    static final int DECODE = 1;
    /** 退出解码线程 */
    static final int QUIT = 2;

    private final CaptureActivity ACTIVITY;
    /**
     * Built once with the hints from the constructor, so decodeWithState can reuse them without
     * receiving them again for each frame.
     */
    private final MultiFormatReader MULTI_FORMAT_READER;

    DecodeHandler(CaptureActivity activity, Hashtable<DecodeHintType, Object> hints)
    {
        ACTIVITY = activity;
        MULTI_FORMAT_READER = new MultiFormatReader();
        MULTI_FORMAT_READER.setHints(hints);
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
        case DECODE:
            decode((byte[]) message.obj, message.arg1, message.arg2);
            break;
        case QUIT:
            // handleMessage runs on the decoding thread, so myLooper is that thread's looper; once
            // it quits, no further DECODE messages are handled.
            Looper.myLooper().quit();
            break;
        }
    }

    /**
     * 预览帧是横的，竖屏拿着手机时先把亮度数据转 90 度再解，失败时告诉界面再取一帧。
     */
    private void decode(byte[] data, int width, int height)
    {
        // Only the first width*height bytes are read, which is the Y (luminance) plane; the chroma
        // bytes after it are ignored.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                // Source pixel (x, y) goes to row x, column height-1-y of an image that is height
                // pixels wide, which is a clockwise turn. Example: width 4, height 2, pixel x=1,
                // y=0 sits at source index 1 and lands at 1*2+2-0-1 = 3, which is row 1, column 1.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        Result rawResult = null;
        try
        {
            // Width and height are swapped because the rotated buffer is height pixels wide and
            // width rows tall. The crop starts at 0,0 and covers the whole frame, and false means
            // no horizontal flip.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
                    0, 0, height, width, false);
            rawResult = MULTI_FORMAT_READER.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        }
        catch (ReaderException re)
        {
            // 这一帧没有可识别的码
        }
        finally
        {
            // Runs on both success and failure so that no state from this frame carries into the
            // next decode.
            MULTI_FORMAT_READER.reset();
        }

        Handler handler = ACTIVITY.getHandler();
        if (rawResult != null)
        {
            Message.obtain(handler, CaptureActivity.DECODE_SUCCEEDED, rawResult).sendToTarget();
        }
        else
        {
            Message.obtain(handler, CaptureActivity.DECODE_FAILED).sendToTarget();
        }
    }
}
