/*
 * Runs barcode decoding on its own background thread. The constructor builds the ZXing decode
 * hints, run() gives the thread a Looper and a DecodeHandler that uses those hints, and
 * getHandler() hands that handler to other threads. A latch makes getHandler() wait until run()
 * has created the handler, so start() must be called first or the caller blocks.
 */
package com.zenvotec.framework.camera;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 描述: 解码线程, 在自身的Looper中运行DecodeHandler, 用于扫描结果的所有解码操作.
 */
final class DecodeThread extends Thread
{
    // The key for bitmap.
    public static final String BARCODE_BITMAP = "barcode_bitmap";
    // Private members.
    private final CaptureActivity ACTIVITY;
    // Assigned in run(), so it cannot be final.
    private Handler mHandler;
    /**
     * Starts at one and is released once, by run(), after mHandler is set.
     */
    private final CountDownLatch HANDLER_INIT_LATCH;
    private final Hashtable<DecodeHintType, Object> HINTS;

    /**
     * 描述: Constructor.
     * @param activity capture Activity.
     * @param decodeFormats formats for decode.
     * @param characterSet character set.
     * @param resultPointCallback object.
     */
    DecodeThread(final CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
            final String characterSet, final ResultPointCallback resultPointCallback)
    {
        ACTIVITY = activity;
        HANDLER_INIT_LATCH = new CountDownLatch(1);
        HINTS = new Hashtable<DecodeHintType, Object>(3);

        // With no formats given, the 1D, QR and Data Matrix formats are all enabled.
        if (decodeFormats == null || decodeFormats.isEmpty())
        {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        }
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        if (characterSet != null)
        {
            HINTS.put(DecodeHintType.CHARACTER_SET, characterSet);
        }

        // Hashtable refuses null values, so resultPointCallback must not be null.
        HINTS.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    Handler getHandler()
    {
        try
        {
            // Blocks until run() counts the latch down; an interrupt ends the wait early, and
            // mHandler may then still be null.
            HANDLER_INIT_LATCH.await();
        }
        catch (final InterruptedException ie)
        {
        }
        return mHandler;
    }

    @Override
    public void run()
    {
        // The Looper must exist before the handler is built, because the handler attaches to this
        // thread's Looper. The latch is released before loop(), because loop() does not return
        // until the Looper quits.
        Looper.prepare();
        mHandler = new DecodeHandler(ACTIVITY, HINTS);
        HANDLER_INIT_LATCH.countDown();
        Looper.loop();
    }
}
