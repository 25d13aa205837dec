/*
 * Barcode scanner screen. It opens the camera on the preview surface, requests one preview frame
 * at a time and sends each frame to a DecodeThread. mHandler handles DECODE_SUCCEEDED and
 * DECODE_FAILED messages, and getHandler exposes it to the decode side. A failure only requests
 * the next frame, so frames are decoded one after another rather than queued. A success plays a
 * beep and returns the text as "scancode". Scanning starts once the screen is resumed and the
 * surface exists, whichever comes last. onPause releases the camera, tells the decode thread to
 * quit and drops pending results.
 */
package com.zenvotec.framework.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.google.zxing.Result;
import com.zenvotec.crm.R;
import com.zenvotec.crm.views.ViewfinderView;
import com.zenvotec.crm.views.WarningView;

/**
 * 扫码界面：相机预览，逐帧交给解码线程，识别到后提示音并返回 "scancode"(识别出的文字)。
 * Intent 参数 "Title" 为 true 时显示标题栏。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback
{
    /**
     * Message codes understood by mHandler; any other code is ignored.
     */
    static final int DECODE_SUCCEEDED = 1;
    static final int DECODE_FAILED = 2;

    private Camera mCamera = null;
    private DecodeThread mDecodeThread = null;
    private ViewfinderView mViewfinderView;
    private boolean mHasSurface = false;
    private int mPreviewWidth;
    private int mPreviewHeight;

    private final Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case DECODE_SUCCEEDED:
                handleDecode((Result) msg.obj);
                break;
            case DECODE_FAILED:
                requestPreviewFrame();
                break;
            }
        }
    };

    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback()
    {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera)
        {
            if (mDecodeThread != null && data != null)
            {
                // Width and height travel as arg1 and arg2, and the raw frame bytes as obj.
                Message.obtain(mDecodeThread.getHandler(), DecodeHandler.DECODE, mPreviewWidth,
                        mPreviewHeight, data).sendToTarget();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The no-title feature is requested before any content is set, as the window requires.
        if (!getIntent().getBooleanExtra("Title", false))
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_capture_activity);
        setTitle(R.string.scan);
        mViewfinderView = (ViewfinderView) findViewById(R.id.view_viewfinder);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // A surface kept across a pause lets scanning restart at once; otherwise surfaceCreated
        // starts it later.
        if (mHasSurface)
        {
            startScan(holder);
        }
        else
        {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        stopScan();
    }

    Handler getHandler()
    {
        return mHandler;
    }

    private void startScan(SurfaceHolder holder)
    {
        // Guards against a second open when both onResume and surfaceCreated reach here.
        if (mCamera != null)
        {
            return;
        }
        try
        {
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(holder);
            // The rotation only affects the display; the preview size read next is unchanged by
            // it.
            mCamera.setDisplayOrientation(90);
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            mPreviewWidth = size.width;
            mPreviewHeight = size.height;
            mCamera.startPreview();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (mCamera != null)
            {
                mCamera.release();
                mCamera = null;
            }
            // After a camera failure no decode thread is started; the user is told, and the screen
            // closes.
            new WarningView().toast(this, getString(R.string.scan_fail));
            finish();
            return;
        }
        mDecodeThread = new DecodeThread(this, null, null, new ViewfinderResultPointCallback(mViewfinderView));
        mDecodeThread.start();
        requestPreviewFrame();
    }

    private void stopScan()
    {
        if (mCamera != null)
        {
            // The pending one-shot callback is cleared before release so no frame arrives for a
            // released camera.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (mDecodeThread != null)
        {
            // The thread is asked to quit and the reference is dropped without waiting for it.
            Message.obtain(mDecodeThread.getHandler(), DecodeHandler.QUIT).sendToTarget();
            mDecodeThread = null;
        }
        // A result queued before the pause is discarded instead of being acted on later.
        mHandler.removeMessages(DECODE_SUCCEEDED);
        mHandler.removeMessages(DECODE_FAILED);
    }

    private void requestPreviewFrame()
    {
        if (mCamera != null)
        {
            // One-shot delivery means only the next frame is sent; another is requested after each
            // failed decode.
            mCamera.setOneShotPreviewCallback(mPreviewCallback);
        }
    }

    /** 识别成功：提示音，返回扫描结果 */
    private void handleDecode(Result result)
    {
        // MediaPlayer.create returns null when the sound cannot be loaded, in which case the beep
        // is skipped; otherwise the player releases itself when playback completes.
        MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
        if (player != null)
        {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    mp.release();
                }
            });
            player.start();
        }
        Intent intent = new Intent();
        intent.putExtra("scancode", result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // The flag stops a repeated callback from starting a second scan.
        if (!mHasSurface)
        {
            mHasSurface = true;
            startScan(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Only the flag is cleared here; releasing the camera is left to onPause.
        mHasSurface = false;
    }
}
