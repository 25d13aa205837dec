/*
 * Shows the front-camera preview, hands one frame at a time to FaceServer.recognize on a
 * background task, and on the first match records today's date and forwards the incoming Intent to
 * the next screen. Control runs from onCreate to onGlobalLayout, which builds CameraHelper once
 * the view has a size, then to onPreview for each frame, RecognizeAsyncTask and onPostExecute. The
 * camera is opened from the UI thread, so onPreview and onPostExecute both run there and share
 * isRecognizing and isDone without locking. onDestroy releases the camera and resets the shared
 * engine.
 */
package com.zenvotec.crm.face.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.face.faceserver.FaceServer;
import com.zenvotec.crm.face.util.ImageUtil;
import com.zenvotec.crm.face.util.camera.CameraHelper;
import com.zenvotec.crm.face.util.camera.CameraListener;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.visit.mdbf.ShopInfoCollectionActivity;
import com.zenvotec.crm.visit.mdbf.VisitBDMapActivity;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.utils.GpsUtils;

/**
 * 拜访前的人脸识别：预览中的人脸与已注册的人脸相符后，记下今天已识别，再进入拜访
 * （与ShopVisitInfoActivityGroup不做识别时相同：isHaveCollectInfo 或 mS 为 -1 先采集门店信息，否则进入拜访地图）
 */
public class FaceRecognizeActivity extends Activity implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * CameraHelper only draws into this view if it is a TextureView or a SurfaceView.
     */
    private View previewView;
    private CameraHelper cameraHelper;
    /**
     * Stays null until onCameraOpened. Frames are dropped until then, because the task needs the
     * frame width and height.
     */
    private Camera.Size previewSize;
    private boolean isRecognizing = false;
    /**
     * isDone turns true once a face matched and is never reset, so later frames and any late task
     * result are ignored.
     */
    private boolean isDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration layout is reused. Its register button and right title button are
        // hidden, so this screen only recognizes.
        setContentView(R.layout.activity_face_register);
        ((TextView) findViewById(R.id.commontitle_textview)).setText("人脸识别");
        findViewById(R.id.register_btn).setVisibility(View.GONE);
        findViewById(R.id.common_btn_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.common_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.version_tv)).setText(ImageUtil.getFaceVersionMsg());
        // If init fails the screen stays open and the camera still starts, but recognize returns
        // null for every frame. No match can happen, and the user can only leave with the back
        // button.
        if (!FaceServer.getInstance().init(this)) {
            Toast.makeText(this, "人脸识别引擎初始化失败", Toast.LENGTH_LONG).show();
            WorklogManage.saveWorklog(0, 0, "FaceRecognizeActivity 引擎初始化失败", 2);
        }
        previewView = findViewById(R.id.texture_preview);
        // The camera is sized from the view's measured size, which is zero before layout, so setup
        // waits for the first global layout.
        previewView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first so setup runs once. Any later layout would otherwise build
        // another CameraHelper and try to open the camera again.
        previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Mirroring is off and the front camera is requested. The display rotation lets
        // CameraHelper set the preview orientation, and the view size lets it pick a preview size
        // of matching aspect ratio.
        cameraHelper = new CameraHelper.Builder()
                .previewViewSize(new Point(previewView.getMeasuredWidth(), previewView.getMeasuredHeight()))
                .rotation(getWindowManager().getDefaultDisplay().getRotation())
                .specificCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .isMirror(false)
                .previewOn(previewView)
                .cameraListener(cameraListener)
                .build();
        cameraHelper.init();
    }

    private CameraListener cameraListener = new CameraListener() {
        @Override
        public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {
            // Read once per open. Every later NV21 frame has this width and height.
            previewSize = camera.getParameters().getPreviewSize();
        }

        @Override
        public void onPreview(byte[] nv21, Camera camera) {
            // 一次只识别一帧
            if (isRecognizing || isDone || previewSize == null) {
                return;
            }
            // Set before the task starts, so frames that arrive while it runs return early.
            // onPostExecute clears it.
            isRecognizing = true;
            // The clone gives the background task its own copy of the frame, whatever the camera
            // later does with the original array.
            new RecognizeAsyncTask(nv21.clone(), previewSize.width, previewSize.height).execute();
        }

        @Override
        public void onCameraClosed() {
        }

        @Override
        public void onCameraError(Exception e) {
            // Errors are only logged, and the screen stays without a preview.
            WorklogManage.saveWorklog(0, 0, "FaceRecognizeActivity camera error " + e, 2);
        }

        @Override
        public void onCameraConfigurationChanged(int cameraID, int displayOrientation) {
        }
    };

    private class RecognizeAsyncTask extends AsyncTask<Void, Void, String> {
        private final byte[] nv21;
        private final int width, height;

        RecognizeAsyncTask(byte[] nv21, int width, int height) {
            this.nv21 = nv21;
            this.width = width;
            this.height = height;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread. It gets the matched feature file's name, or null for no
            // face, several faces, an engine failure or no match above the threshold.
            return FaceServer.getInstance().recognize(FaceRecognizeActivity.this, nv21, width, height);
        }

        @Override
        protected void onPostExecute(String name) {
            // Cleared before the result is checked, so a null result lets the next preview frame
            // start a new attempt.
            isRecognizing = false;
            if (name == null || isDone) {
                return;
            }
            isDone = true;
            // The date is saved only on a match, before navigating.
            PrefsSys.setLastFaceRecognizeDate(GpsUtils.getDate());
            WorklogManage.saveWorklog(0, 0, "FaceRecognizeActivity 人脸识别通过 " + name, 1);
            // Copying getIntent keeps every extra the caller passed. The next screen gets the same
            // visit data, plus OnlyCollectAddr in the mS == -1 case.
            Intent intent = new Intent(getIntent());
            // The order of checks decides the screen. With isHaveCollectInfo true and mS -1, full
            // collection opens without OnlyCollectAddr. With mS absent it reads as 0 and the map
            // opens.
            if (intent.getBooleanExtra("isHaveCollectInfo", false)) {
                intent.setClass(FaceRecognizeActivity.this, ShopInfoCollectionActivity.class);
            } else if (intent.getIntExtra("mS", 0) == -1) {
                intent.putExtra("OnlyCollectAddr", true);
                intent.setClass(FaceRecognizeActivity.this, ShopInfoCollectionActivity.class);
            } else {
                intent.setClass(FaceRecognizeActivity.this, VisitBDMapActivity.class);
            }
            startActivity(intent);
            // Finishing here means leaving the next screen does not come back to recognition.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // cameraHelper is still null if the activity is destroyed before its first layout.
        if (cameraHelper != null) {
            cameraHelper.release();
            cameraHelper = null;
        }
        // FaceServer is a process-wide singleton, so this resets the shared engine. A later init
        // call creates a fresh one.
        FaceServer.getInstance().unInit();
        super.onDestroy();
    }
}
