/*
 * Runs a full-screen camera screen. It builds a PhotoPreviewCallback sized from the intent extras
 * or the saved preferences, and registers it as the preview surface's holder callback. If that
 * callback fails to start, the screen shows a toast and closes. The sound, flash and camera
 * buttons change local state, save it to PrefsSys and push it to the callback. Pressing the
 * capture button calls photoPreview and releasing it calls takePhoto with mHandler, whose reply
 * either returns a success result or re-arms capture. While the screen is resumed, an orientation
 * listener turns the buttons and informs the callback.
 */
package com.zenvotec.crm.photomanage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.RotateImageView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.preferences.PrefsSys;

public class PhotoPreviewActivity extends Activity implements OnClickListener {

    private LinearLayout mCameraTopLayout;
    // 拍摄按钮
    private RotateImageView mTakePhotoImageButton;
    // 闪光灯
    private RotateImageView mFlashImage;
    // 切换摄像头
    private RotateImageView mSwitchCameraImageButton;
    // 声音提示
    private RotateImageView mSoundImageButton;
    
    private SeekBar mZoomBar;
    
    private View mZoomLayout;
    // 屏幕方向监听
    private MyOrientationEventListener mOrientationListener;
    
    // 控制预览的surface
    private SurfaceView mSurfaceView;
    // 预览回调
    private PhotoPreviewCallback mCallback;
    private SurfaceHolder mHolder;
    // 闪光灯类型
    private int mFlashMode = PrefsSys.getPhotoFlash();
    // 声音
    private boolean mIsSoundOn = PrefsSys.getPhotoSound();
    // 前置摄像头
    private boolean mIsFrontCamera;
    // 自动对焦/或者拍摄
    private boolean mIsPreTakePhoto = true;
    private boolean mIsTakePhoto = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photomanage_photopreview_activity);

        // The caller may pass "mWidth" and "mHeight" extras; any missing one falls back to the
        // saved photo size.
        int width = getIntent().getIntExtra("mWidth", PrefsSys.getPhotoWidth());
        int height = getIntent().getIntExtra("mHeight", PrefsSys.getPhotoHeight());
        mCallback = new PhotoPreviewCallback(width, height);
		// The return stops initView and initSetting from running on an activity that is already
		// finishing.
		if (!mCallback.init(this)) {
			new WarningView().toast(this,"相机启动失败,请检查手机硬件状态和权限管理");
			finish();
			return;
		}
        initView();
        initSetting();
    }

    private void initView() {
        mTakePhotoImageButton = (RotateImageView) findViewById(R.id.button_take_photo);
        mTakePhotoImageButton.setOnTouchListener(mTakePhotoImageButtonTouchListener);

        mSwitchCameraImageButton = (RotateImageView) findViewById(R.id.button_camera_switch);
        mSwitchCameraImageButton.setOnClickListener(this);

        mFlashImage = (RotateImageView) findViewById(R.id.button_camera_flashmode);
        mFlashImage.setOnClickListener(this);

        mSoundImageButton = (RotateImageView) findViewById(R.id.button_sound_switch);
        mSoundImageButton.setOnClickListener(this);
        
        mCameraTopLayout = (LinearLayout) findViewById(R.id.linearlayout_top);
        
        mZoomLayout = findViewById(R.id.zoomlayout);
        mZoomBar = (SeekBar)findViewById(R.id.seekbar);
        mZoomBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {		
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress is passed through unchanged as the zoom level; initSetting limits its
				// range to 0..getMaxZoom().
				mCallback.setZoom(progress);
			}
		});
        
        initSurfaceView();
    }

    private void initSurfaceView() {
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(mCallback);
        // Push buffers are needed for camera preview on older Android versions and are ignored on
        // newer ones.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A tap triggers focus only on ACTION_UP, with the back camera, and outside both
				// the top bar and the zoom layout (or where they are GONE). The box tests use
				// strict inequalities, so a touch exactly on an edge counts as outside.
				if((mCameraTopLayout.getVisibility() == View.GONE || 
				(!(mCameraTopLayout.getLeft() < event.getX() && mCameraTopLayout.getRight() > event.getX()) 
				|| !(mCameraTopLayout.getTop() < event.getY() && mCameraTopLayout.getBottom() > event.getY())))
				&& (mZoomLayout.getVisibility() == View.GONE || 
				(!(mZoomLayout.getLeft() < event.getX() && mZoomLayout.getRight() > event.getX()) 
				|| !(mZoomLayout.getTop() < event.getY() && mZoomLayout.getBottom() > event.getY())))
				&& event.getAction() == MotionEvent.ACTION_UP
				&& !mIsFrontCamera){
					View view = findViewById(R.id.relativeLayout1);
					mCallback.autoFocus(view,event);
				}      
				// Returning true for every event keeps this view receiving the gesture, which is
				// what delivers the ACTION_UP checked above.
				return true;
			}
		});
    }

    private void initSetting() {
        // 闪光灯模式
        if (!mCallback.isSupportedFlashMode()) {
            mFlashImage.setVisibility(View.INVISIBLE);
        } else {
            setPhotoFlashMode(mFlashMode);
        }
        // 摄像头切换
        if (mCallback.getNumberOfCameras() <= 1) {
            mSwitchCameraImageButton.setVisibility(View.GONE);
        }
        //初始化缩放
        if(mCallback.isSupportedZoom()){
        	mZoomBar.setMax(mCallback.getMaxZoom());
        	mZoomBar.setProgress(0);
        } else {
        	mZoomBar.setVisibility(View.GONE);
        }
        // 声音
        setPhotoSoundMode(mIsSoundOn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_sound_switch:
            mIsSoundOn = !mIsSoundOn ? true : false;

            setPhotoSoundMode(mIsSoundOn);
            break;
        case R.id.button_camera_switch:
            // The front camera hides flash and zoom before switching. After the switch, flash
            // support is asked again, so a back camera without flash keeps the flash button
            // hidden.
            mIsFrontCamera = mIsFrontCamera ? false : true;
            if (mIsFrontCamera) {
                mFlashImage.setVisibility(View.INVISIBLE);
                mZoomLayout.setVisibility(View.INVISIBLE);
            } else {
                mFlashImage.setVisibility(View.VISIBLE);
                mZoomLayout.setVisibility(View.VISIBLE);
            }
            mCallback.switchCamera(mSurfaceView,mIsFrontCamera);
            if (!mIsFrontCamera && !mCallback.isSupportedFlashMode()) {
                mFlashImage.setVisibility(View.INVISIBLE);
            }
            break;
        case R.id.button_camera_flashmode:
            // With auto supported the mode cycles 0→1→2→0. With only on/off it toggles 1↔2, so a
            // saved 0 becomes 1. With neither, the mode stays as it is but is still applied again.
            if (mCallback.isSupportedAutoFlashMode()) {
                mFlashMode = (mFlashMode+1)%3;
            } else if (mCallback.isSupportedFlashMode()) {
                if(mFlashMode == 1){
                	mFlashMode = 2;
                } else {
                	mFlashMode = 1;
                }
            }
            setPhotoFlashMode(mFlashMode);
            break;
        }
    }

    // 设置返回结果
    protected void setResultData(boolean isSuccess) {
        // The result code is always RESULT_OK; success or failure travels in the "IsSuccess"
        // extra, and the screen finishes immediately.
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putBoolean("IsSuccess", isSuccess);
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The failure result is set before the super call handles the back key, so the caller sees
        // IsSuccess false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResultData(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener exists only between onResume and onPause; the null check stops a second
        // listener from being enabled.
        if (mOrientationListener == null) {
            mOrientationListener = new MyOrientationEventListener(this);
            mOrientationListener.enable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Normally already null after onPause; the check only covers a destroy that arrives
        // without it.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
    }

    /**
     * Values outside 0..2 leave the icon unchanged but are still passed to the callback and saved.
     */
    private void setPhotoFlashMode(int flashMode) {
        switch (flashMode) {
        case 0:
            mFlashImage.setImageResource(R.drawable.button_flash_auto);
            break;
        case 1:
            mFlashImage.setImageResource(R.drawable.button_flash_on);
            break;
        case 2:
            mFlashImage.setImageResource(R.drawable.button_flash_off);
            break;
        }
        mCallback.setFlashMode(flashMode);
        PrefsSys.setPhotoFlash(flashMode);
    }

    private void setPhotoSoundMode(boolean isSoundOn) {
        if (isSoundOn) {
            mSoundImageButton.setImageResource(R.drawable.button_sound_on);
        } else {
            mSoundImageButton.setImageResource(R.drawable.button_sound_off);
        }
        mCallback.setSoundMode(isSoundOn);

        PrefsSys.setPhotoSound(isSoundOn);
    }

    private void setImageButtonOrientation(int orientation) {
        mTakePhotoImageButton.setOrientation(orientation);
        mSwitchCameraImageButton.setOrientation(orientation);
        mFlashImage.setOrientation(orientation);
        mSoundImageButton.setOrientation(orientation);
    }

    public class MyOrientationEventListener extends OrientationEventListener {

        private int mLastOrientation;
        /**
         * Set to true before super.disable() and to false only after super.enable(), so events
         * outside the enabled period are ignored.
         */
        private boolean mDisabled = true;

        public MyOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void disable() {
            mDisabled = true;
            super.disable();
        }

        @Override
        public void enable() {
            super.enable();
            mDisabled = false;
        }

        @Override
        public void onOrientationChanged(int degrees) {
            // Degrees map to four values: (135,225]→270, (45,135]→180, (225,315]→0, and anything
            // else→90. For example, 180 gives 270 and 90 gives 180.
            if (degrees != ORIENTATION_UNKNOWN && !mDisabled) {
            	int deg = degrees % 360;
            	int orientation = 0;
            	if(deg <= 225 && deg > 135){
            		orientation = 270;
            		if(mLastOrientation != orientation){
            			mLastOrientation = orientation;
            		}
            	} else if (deg <= 315 && deg > 45) {
            		if(deg <= 135 && deg > 45){
            			orientation = 180;
            			if(mLastOrientation != orientation){
                			mLastOrientation = orientation;
                		}
            		} else {
            			orientation = 0;
            			if(mLastOrientation != orientation){
                			mLastOrientation = orientation;
                		}
            		}
            	} else {
            		orientation = 90;
            		if(mLastOrientation != orientation){
            			mLastOrientation = orientation;
            		}
            	}

                // Sent on every accepted event, even when the value has not changed since the last
                // one.
                mCallback.setOrigentation(orientation);
                setImageButtonOrientation(orientation);
            }
        }
    }

    private OnTouchListener mTakePhotoImageButtonTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing the button starts photoPreview once per capture attempt.
                if (mIsPreTakePhoto) {
                    mIsPreTakePhoto = false;
                    mCallback.photoPreview();
                }
				break;
			case MotionEvent.ACTION_UP:
				// Releasing the button starts takePhoto once per attempt; the outcome comes back
				// as a message to mHandler.
				if (mIsTakePhoto) {
					mIsTakePhoto = false;
					mCallback.takePhoto(mHandler);
				}
				break;
			default:
				break;
			}
            return true;
        }
    };

    /**
     * A message with what 0 returns success and finishes; what 1 shows a toast and re-arms both
     * capture flags; any other value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0: 
                setResultData(true);
                break;
            case 1:
                new WarningView().toast(PhotoPreviewActivity.this, "拍照失败");
                mIsPreTakePhoto = true;
                mIsTakePhoto = true;
                break;
            }
        }
    };
}
