/*
 * Runs a face capture screen. Once the preview view is laid out it starts the face engine and the
 * camera, tracks faces in every preview frame and draws them as boxes. After the user taps
 * register, it saves the next frame that holds a face in a background task. On success that NV21
 * frame is sent to the server in chunks of at most 100 KB. Each chunk runs in its own background
 * task, and each task's completion starts the next one. registerStatus gates capture and
 * mIsUploading stops frame handling during upload, while mUploadHander ends the screen on success
 * or failure.
 */
package com.zenvotec.crm.face.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.VersionInfo;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.face.faceserver.FaceServer;
import com.zenvotec.crm.face.model.DrawInfo;
import com.zenvotec.crm.face.model.FacePreviewInfo;
import com.zenvotec.crm.face.protocol.DnFaceRegisterInfo;
import com.zenvotec.crm.face.protocol.FaceInfoUploadProtocol;
import com.zenvotec.crm.face.util.DrawHelper;
import com.zenvotec.crm.face.util.ImageUtil;
import com.zenvotec.crm.face.util.camera.CameraHelper;
import com.zenvotec.crm.face.util.camera.CameraListener;
import com.zenvotec.crm.face.util.face.FaceHelper;
import com.zenvotec.crm.face.util.face.FaceListener;
import com.zenvotec.crm.face.widget.FaceRectView;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.worklog.WorklogManage;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册人脸信息Activity
 */
public class FaceRegisterActivity extends Activity implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "FaceRegisterActivity";
    //用于显示人脸信息的扣框
    private FaceRectView faceRectView;
    //预览显示的view
    private View previewView;
    private CameraHelper cameraHelper;
    private DrawHelper drawHelper;
    //是否使用前置摄像头
    private Integer cameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Set in onCameraOpened on the camera callback and later read by RegisterAsyncTask on a
     * background thread for the frame's width and height.
     */
    private Camera.Size previewSize;
    /**
     * Created in onCreate, so its messages and posted runnables run on the main thread. onDestroy
     * sets it to null, which RegisterAsyncTask checks before it starts an upload.
     */
    private Handler mUploadHander;
    private FaceUploadDialog mUpLoadDialog;
    private FaceHelper faceHelper;
    /**
     * 注册人脸状态码，准备注册
     */
    private static final int REGISTER_STATUS_READY = 0;
    /**
     * 注册人脸状态码，注册中
     */
    private static final int REGISTER_STATUS_PROCESSING = 1;
    /**
     * 注册人脸状态码，注册结束（无论成功失败）
     */
    private static final int REGISTER_STATUS_DONE = 2;
    /**
     * Starts as DONE, so no frame is registered until register() moves it to READY. onPreview then
     * moves it to PROCESSING, and a failed registration returns it to DONE.
     */
    private int registerStatus = REGISTER_STATUS_DONE;
    /**
     * Entry time in whole seconds; onDestroy subtracts it from the exit time to log how long the
     * screen stayed open.
     */
    private long mStartTime;

    // init_engine状态
    private FaceEngine faceEngine;
    /**
     * Stays -1 until initEngine stores the result of init, and 0 means success. unInitEngine only
     * calls unInit while it is 0 and then stores unInit's result.
     */
    private int afCode = -1;

    /**
     * Passed both as the face limit to engine init and as the thread count for FaceHelper.
     */
    private static final int MAX_DETECT_NUM = 1;
    // face trace数据
    private byte[] mFaceNv21;
    // face trace高宽
    public int mPreviewSizeWidth;
    public int mPreviewSizeHeight;
    /**
     * Copy of the frame chosen in onPreview on the camera thread, handed to RegisterAsyncTask
     * through this field.
     */
    private byte[] mNv21;

    /**
     * Byte length of mFaceNv21; the upload counts as finished once fileOffset reaches it.
     */
    public int mTotalLen;
    /**
     * Moves forward only by the length the server acknowledges and is never reset, so a restarted
     * upload resumes where the last one stopped.
     */
    private int fileOffset = 0;
    /**
     * While true, onPreview skips every frame, so no tracking, drawing or new registration happens
     * during upload.
     */
    private boolean mIsUploading;
    /**
     * Counts chunk tasks started, including ones whose chunk was not acknowledged; uploadFaceData
     * reports failure once it reaches 300.
     */
    private int mUploadCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_register);
        FrameLayout camera_flyt = (FrameLayout) findViewById(R.id.camera_flyt);
        FrameLayout.LayoutParams lp;
        // Screen type 1 lets the camera frame fill its parent. Otherwise it gets a fixed square:
        // 1400 px if the display is at least 1400 px wide, else 1200 px, so a 1080 px wide display
        // gets 1200 x 1200.
        if (ImageUtil.getFaceScreenType() == 1) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            if (width >= 1400) {
                lp = new FrameLayout.LayoutParams(1400,
                        1400);
            } else {
                lp = new FrameLayout.LayoutParams(1200, 1200);
            }
        }

        camera_flyt.setLayoutParams(lp);

        initTitleBar();//初始化标题
        //保持亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Immersive sticky mode only exists from API 19, so older systems keep the default
        // navigation bar.
        if (Build.VERSION.SDK_INT > 18) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().setAttributes(params);
        }

        // Locks the screen to the orientation it was opened in, so a rotation does not recreate
        // the activity and restart the engine and camera.
        switch (this.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                break;
        }
        FaceServer.getInstance().init(this);

        previewView = findViewById(R.id.texture_preview);
        //在布局结束后才做初始化操作
        previewView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        faceRectView = (FaceRectView) findViewById(R.id.face_rect_view);
        // 默认清空
        FaceServer.getInstance().clearAllFaces(FaceRegisterActivity.this);
        // What 1 means: the upload gave up after too many chunk attempts. What 2 means: every byte
        // was acknowledged, which also resets the face register preference to 0. Both show a
        // toast, log and finish the activity; other codes do nothing.
        mUploadHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg != null) {
                    if (msg.what == 1) {
                        Toast.makeText(FaceRegisterActivity.this, "人脸数据上报失败，请开启网络并重新登录采集", Toast.LENGTH_LONG).show();
                        WorklogManage.saveWorklog(0, 0, "FaceRegisterActivity 人脸数据上报失败，请开启网络并重新登录采集", 2);
                        finish();
                    } else if (msg.what == 2) {
                        Toast.makeText(FaceRegisterActivity.this, "人脸数据上报完成", Toast.LENGTH_LONG).show();
                        PrefsSys.setFaceRegister(0);
                        WorklogManage.saveWorklog(0, 0, "FaceRegisterActivity 人脸数据上报完成", 1);
                        finish();
                    }
                }
            }
        };

        //弹窗
        DialogView dV = new DialogView(FaceRegisterActivity.this, new DialogView.CancelListener() {
            @Override
            public void onClick() {
            }
        }, "打开网络，请正脸平视看向摄像头(有戴眼镜的，戴眼镜采集;手机距离35厘米最佳)，正面光线要充足，手机拿稳，确认镜头内只有自己本人，当整张人脸在黄色识别框内且在屏幕正中间，点击注册,成功后进入下一项");
        // Shown on every entry with capture instructions, before the camera is started.
        dV.show();
        dV.setCancelBtnText("确定");

        WorklogManage.saveWorklog(0, 0, "FaceRegisterActivity 进入人脸注册页面", 1);
        //获取当前时间,单位秒
        mStartTime = System.currentTimeMillis() / 1000;

        TextView versionTv = (TextView) findViewById(R.id.version_tv);
        versionTv.setText(ImageUtil.getFaceVersionMsg());
        versionTv.setTextColor(Color.YELLOW);
    }


    /**
     * 初始化引擎
     */
    private void initEngine() {
        faceEngine = new FaceEngine();
        // The engine is created only after layout and before the camera. onCameraOpened hands
        // faceEngine to FaceHelper, so it must already exist.
        afCode = faceEngine.init(this, 0L, 3, 16, MAX_DETECT_NUM, 133);
        VersionInfo versionInfo = new VersionInfo();
        faceEngine.getVersion(versionInfo);

        // A failed init only logs and shows a dialog with the code; initCamera still runs
        // afterwards.
        if (afCode != 0) {
            WorklogManage.saveWorklog(0, 0, "FaceRegisterActivity 引擎初始化失败，错误码为 " + afCode, 2);

            //弹窗
            DialogView dV = new DialogView(FaceRegisterActivity.this, new DialogView.CancelListener() {
                @Override
                public void onClick() {
                }
            }, "引擎初始化失败，错误码为" + afCode + "  请通过QQ搜索“4000123456”或关注微信公众号“示例科技”，进行留言反馈");
            dV.show();
            dV.setCancelBtnText("确定");
        }
    }

    /**
     * 销毁引擎
     */
    private void unInitEngine() {
        if (afCode == 0) {
            afCode = faceEngine.unInit();
        }
    }

    @Override
    protected void onDestroy() {
        // The camera is released first so no more preview callbacks reach faceHelper or the engine
        // while they are torn down.
        if (cameraHelper != null) {
            cameraHelper.release();
            cameraHelper = null;
        }
        if (faceHelper != null) {
            // Uninitialises the engine while holding the faceHelper monitor, so it waits for any
            // code that synchronises on the same object.
            synchronized (faceHelper) {
                unInitEngine();
            }
            //保存最后一个faceId到缓存
            PrefsSys.setFaceTrackId(faceHelper.getCurrentTrackId());
            faceHelper.release();
        } else {
            unInitEngine();
        }
        FaceServer.getInstance().unInit();

        if (mUpLoadDialog != null) {
            mUpLoadDialog.dismiss();
        }
        // Drops any queued upload runnable or result message, and the null field makes a pending
        // RegisterAsyncTask return without starting an upload.
        if (mUploadHander != null) {
            mUploadHander.removeCallbacksAndMessages(null);
            mUploadHander = null;
        }

        long endTime = System.currentTimeMillis() / 1000;
        long comeTime = endTime - mStartTime;
        WorklogManage.saveWorklog(0, 0, "进入人脸注册画面时间" + comeTime + "秒", 1);

        super.onDestroy();
    }

    private void initCamera() {
        // Passed to FaceHelper; its callbacks take no action here.
        FaceListener faceListener = new FaceListener() {
            @Override
            public void onFaceFeatureInfoGet(@Nullable FaceFeature faceFeature, Integer requestId) {
            }

            @Override
            public void onFail(Exception e) {
            }
        };

        CameraListener cameraListener = new CameraListener() {
            @Override
            public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {
                // Runs once the camera is open. It builds DrawHelper to map preview coordinates
                // onto the view, and FaceHelper around the engine. faceHelper therefore stays null
                // until this point, which onDestroy allows for.
                previewSize = camera.getParameters().getPreviewSize();
                drawHelper = new DrawHelper(previewSize.width, previewSize.height, previewView.getWidth(), previewView.getHeight(), displayOrientation
                        , cameraId, isMirror);

                faceHelper = new FaceHelper.Builder()
                        .faceEngine(faceEngine)
                        .frThreadNum(MAX_DETECT_NUM)
                        .previewSize(previewSize)
                        .faceListener(faceListener)
                        .currentTrackId(PrefsSys.getFaceTrackId())
                        .build();
            }

            @Override
            public void onPreview(byte[] nv21, Camera camera) {

                // After a successful registration the captured frame is already stored, so later
                // frames are ignored.
                if (mIsUploading) {
                    return;
                }
                if (faceRectView != null) {
                    faceRectView.clearFaceInfo();
                }
                // Returns the faces tracked in this frame; each one is drawn as a box labelled
                // with a fixed text.
                List<FacePreviewInfo> facePreviewInfoList = faceHelper.onPreviewFrame(nv21);
                if (facePreviewInfoList != null && faceRectView != null && drawHelper != null) {
                    List<DrawInfo> drawInfoList = new ArrayList<>();
                    for (int i = 0; i < facePreviewInfoList.size(); i++) {
                        faceHelper.getName(facePreviewInfoList.get(i).getTrackId());
                        drawInfoList.add(new DrawInfo(facePreviewInfoList.get(i).getFaceInfo().getRect(), -1, 0, -1, "人脸区域"));
                    }
                    drawHelper.draw(faceRectView, drawInfoList);
                }
                // These checks log on every frame where a value is null, so a persistent null
                // produces one log entry per preview frame.
                if (facePreviewInfoList == null) {
                    WorklogManage.saveWorklog(0, 0, "FaceRegisterActivity facePreviewInfoList == null", 2);
                }
                if (faceRectView == null) {
                    WorklogManage.saveWorklog(0, 0, "FaceRegisterActivity faceRectView == null", 2);
                }
                if (drawHelper == null) {
                    WorklogManage.saveWorklog(0, 0, "FaceRegisterActivity drawHelper == null", 2);
                }

                // Only the first frame with at least one face after a tap is used. Status becomes
                // PROCESSING before the task starts, so the following frames skip this branch. The
                // frame is cloned so the task holds its own array apart from the one passed to the
                // callback.
                if (registerStatus == REGISTER_STATUS_READY && facePreviewInfoList != null && facePreviewInfoList.size() > 0) {
                    registerStatus = REGISTER_STATUS_PROCESSING;
                    mNv21 = nv21.clone();
                    RegisterAsyncTask registerAsyncTask = new RegisterAsyncTask();
                    registerAsyncTask.execute();

                }
            }

            @Override
            public void onCameraClosed() {
                Log.i(TAG, "onCameraClosed: ");
            }

            @Override
            public void onCameraError(Exception e) {
                Log.i(TAG, "onCameraError: " + e.getMessage());
            }

            // Keeps the drawn boxes aligned with the preview after the camera's display
            // orientation changes.
            @Override
            public void onCameraConfigurationChanged(int cameraID, int displayOrientation) {
                if (drawHelper != null) {
                    drawHelper.setCameraDisplayOrientation(displayOrientation);
                }
                Log.i(TAG, "onCameraConfigurationChanged: " + cameraID + "  " + displayOrientation);
            }
        };

        // Uses the preview view's measured size and the current display rotation, defaults to the
        // front camera and turns mirroring off. init then opens the camera, which leads to
        // onCameraOpened.
        cameraHelper = new CameraHelper.Builder()
                .previewViewSize(new Point(previewView.getMeasuredWidth(), previewView.getMeasuredHeight()))
                .rotation(getWindowManager().getDefaultDisplay().getRotation())
                .specificCameraId(cameraID != null ? cameraID : Camera.CameraInfo.CAMERA_FACING_FRONT)
                .isMirror(false)
                .previewOn(previewView)
                .cameraListener(cameraListener)
                .build();
        cameraHelper.init();
    }


    /**
     * 点击注册的点击事件
     *
     * @param view
     */
    public void register(View view) {
        //开始识别
        if (registerStatus == REGISTER_STATUS_DONE) {
            // A tap only arms capture when no registration is running. During READY or PROCESSING
            // it only logs the current status.
            registerStatus = REGISTER_STATUS_READY;
        }
        WorklogManage.saveWorklog(0, 0, "点击注册  registerStatus=" + registerStatus, 1);
    }


    @Override
    public void onGlobalLayout() {
        // The listener removes itself first so the engine and camera start only once, even if
        // layout runs again.
        previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        initEngine();
        initCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10001 with RESULT_OK starts the upload. Any other result clears the stored
        // faces, resets both flags so capture can be armed again, and shows a dialog whose button
        // closes the screen.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            startUploadFace();
        } else {
            FaceServer.getInstance().clearAllFaces(FaceRegisterActivity.this);
            mIsUploading = false;
            registerStatus = REGISTER_STATUS_DONE;
            //弹窗
            DialogView dV = new DialogView(FaceRegisterActivity.this, new DialogView.CancelListener() {
                @Override
                public void onClick() {
                    finish();
                }
            }, "请重新注册人脸信息，可通过临时拜访列表页面点击任意一家门店，重新采集");
            dV.show();
            dV.setCancelBtnText("确定");
            WorklogManage.saveWorklog(0, 0, "FaceRegisterActivity 人脸预识别失败 ", 1);
        }
    }

    private class RegisterAsyncTask extends AsyncTask<Object, Void, Integer> {
        @Override
        protected Integer doInBackground(Object... objects) {
            // Stays null if registration throws, which onPostExecute reports with a generic
            // failure toast.
            Integer errorCode = null;
            try {
                // The frame and its size are kept for the later upload, separate from the copy
                // handed to FaceServer.register.
                mFaceNv21 = mNv21.clone();
                mPreviewSizeWidth = previewSize.width;
                mPreviewSizeHeight = previewSize.height;

                // The face is registered under a name built from the current track id.
                errorCode = FaceServer.getInstance().register(FaceRegisterActivity.this, mNv21.clone(), previewSize.width, previewSize.height,
                        "registered " + faceHelper.getCurrentTrackId());
            } catch (Exception e) {
                WorklogManage.saveWorklog(0, 0, "FaceRegisterActivity RegisterAsyncTask doInBackground error:" + e, 2);
            }
            return errorCode;
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            super.onPostExecute(errorCode);
            if (errorCode != null) {
                // 100 表示注册成功
                if (errorCode == FaceServer.REGISTER_OK) {
                    // A null handler means onDestroy has already run, so no upload is started.
                    if (mUploadHander == null) {
                        return;
                    }
                    mIsUploading = true;
                    mTotalLen = mFaceNv21.length;
                    mUploadHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploadFaceData();
                        }
                    }, 0);

                    findViewById(R.id.camera_flyt).setVisibility(View.GONE);
                    findViewById(R.id.register_btn).setVisibility(View.GONE);
                    mUpLoadDialog = new FaceUploadDialog(FaceRegisterActivity.this);
                    mUpLoadDialog.setCancelable(false);
                    mUpLoadDialog.setTitleText("采集成功，数据上报中");
                    WorklogManage.saveWorklog(0, 0, "FaceRegisterActivity 采集成功，数据上报中 ", 1);
                } else {
                    // The engine returned a code other than REGISTER_OK; status goes back to DONE
                    // so another tap can retry.
                    Toast.makeText(FaceRegisterActivity.this, "注册失败，人脸特征不明显，请重试", Toast.LENGTH_SHORT).show();
                    WorklogManage.saveWorklog(0, 0, "人脸特征不明显，请重试 errorCode" + errorCode, 2);
                    registerStatus = REGISTER_STATUS_DONE;
                }
            } else {
                Toast.makeText(FaceRegisterActivity.this, "注册失败，请重试", Toast.LENGTH_SHORT).show();
                registerStatus = REGISTER_STATUS_DONE;
            }
        }
    }

    /**
     * Needs mFaceNv21 from an earlier registration. It continues from the current fileOffset with
     * the same screen changes as a successful registration, but does not set mIsUploading.
     */
    private void startUploadFace() {
        mTotalLen = mFaceNv21.length;
        mUploadHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadFaceData();
            }
        }, 0);

        findViewById(R.id.camera_flyt).setVisibility(View.GONE);
        findViewById(R.id.register_btn).setVisibility(View.GONE);
        mUpLoadDialog = new FaceUploadDialog(FaceRegisterActivity.this);
        mUpLoadDialog.setCancelable(false);
        mUpLoadDialog.setTitleText("采集成功，数据上报中");
        WorklogManage.saveWorklog(0, 0, "FaceRegisterActivity 采集成功，数据上报中 ", 1);
    }

    /**
     * 人脸加载中动画对话框
     */
    private class FaceUploadDialog extends Dialog {
        public TextView mTitleTv;
        public TextView mContentTv;
        private ImageView startImage;

        /**
         * The dialog shows itself during construction. The background is set before getBackground
         * is cast, because start_anim has to be the AnimationDrawable that is started.
         */
        public FaceUploadDialog(Context context) {
            super(context, R.style.dialog);//style.dialog是自定义的样式
            setContentView(R.layout.face_upload_dialog);
            mTitleTv = (TextView) findViewById(R.id.title_tv);
            mContentTv = (TextView) findViewById(R.id.content_tv);
            startImage = (ImageView) findViewById(R.id.start_image);
            show();
            //开始动画
            startImage.setBackgroundResource(R.drawable.start_anim);
            AnimationDrawable animation = (AnimationDrawable) startImage.getBackground();
            animation.start();
        }

        /**
         * A null message keeps the current title.
         */
        public void setTitleText(String msg) {
            if (msg != null) {
                mTitleTv.setText(msg);
            }
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        //-------------------- 右边按钮 --------------------------------
        Button btnFinish = (Button) findViewById(R.id.common_btn_right);
        // Only the left button is used: it closes the screen, while the right one is hidden.
        btnFinish.setText("");
        btnFinish.setWidth(Global.G.getTwoWidth());
        btnFinish.setVisibility(Button.GONE);

        //-------------------- 标题 --------------------------------
        TextView titleTextView = (TextView) findViewById(R.id.commontitle_textview);
        titleTextView.setText("人脸采集");

        //-------------------- 左边按钮 --------------------------------
        Button btnSearch = (Button) findViewById(R.id.common_btn_left);
        btnSearch.setVisibility(Button.VISIBLE);
        btnSearch.setWidth(Global.G.getTwoWidth());
        btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                finish();
            }
        });
    }

    private void uploadFaceData() {
        // Each call either starts one chunk task, reports failure after 300 attempts, or reports
        // success once fileOffset reaches mTotalLen. For a 640 x 480 NV21 frame of 460800 bytes,
        // that takes five acknowledged chunks: four of 102400 and one of 51200.
        if (fileOffset < mTotalLen) {
            // 超过300次采集不行
            if (mUploadCount >= 300) {
                mUploadHander.sendEmptyMessage(1);
            } else {
                mUploadCount++;
                UploadEngineAsyncTask initATask = new UploadEngineAsyncTask();
                initATask.execute();
            }
        } else {
            mUploadHander.sendEmptyMessage(2);
        }
    }

    private class UploadEngineAsyncTask extends AsyncTask<Object, Void, Integer> {
        @Override
        protected Integer doInBackground(Object... objects) {
            int len = 0;
            // The chunk is the smaller of the remaining bytes and 102400. With 51200 bytes left,
            // len is 51200 and the copy starts at fileOffset.
            if (mTotalLen - fileOffset <= 100 * 1024) {
                len = mTotalLen - fileOffset;
            } else {
                len = 100 * 1024;
            }
            byte[] faceData = new byte[len];
            System.arraycopy(mFaceNv21, fileOffset, faceData, 0, len);

            DnFaceRegisterInfo ackData = FaceInfoUploadProtocol.getInstance().startUpload(mPreviewSizeWidth, mPreviewSizeHeight, mTotalLen, fileOffset, faceData);
            // The offset moves only by the length the server reports. A null reply or a result
            // other than 1 leaves it unchanged, so the same chunk is sent again and uses up one of
            // the 300 attempts.
            if (ackData != null && ackData.getResult() == 1) {
                fileOffset += ackData.getDataLen();
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            super.onPostExecute(errorCode);
            // Runs on the main thread and starts the next step, chaining the chunks one after
            // another until uploadFaceData sends a message.
            uploadFaceData();
        }
    }
}
