/*
 * Owns one android.hardware.Camera. Once the preview surface exists it opens the chosen camera,
 * sets the display orientation and a preview size matching the view's aspect ratio, starts the
 * preview and forwards each frame to the CameraListener. init ties start and stop to the surface
 * lifecycle of a TextureView or SurfaceView, and release stops the camera and drops the view and
 * listener. start and stop are synchronized and check mCamera, so repeated calls do nothing.
 */
package com.zenvotec.crm.face.util.camera;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import java.util.List;

/**
 * 打开摄像头，把预览显示在TextureView或SurfaceView上，并把每帧NV21数据交给CameraListener
 */
public class CameraHelper implements Camera.PreviewCallback {
    /**
     * mCamera is non-null from a successful open until stop. mCameraId is the id actually opened,
     * which can differ from specificCameraId.
     */
    private Camera mCamera;
    private int mCameraId;
    private Point previewViewSize;
    private View previewDisplayView;
    private int rotation;
    private int specificCameraId;
    private boolean isMirror;
    private CameraListener cameraListener;

    private CameraHelper(Builder builder) {
        previewDisplayView = builder.previewDisplayView;
        specificCameraId = builder.specificCameraId;
        cameraListener = builder.cameraListener;
        rotation = builder.rotation;
        previewViewSize = builder.previewViewSize;
        isMirror = builder.isMirror;
    }

    /**
     * For any view other than a TextureView or SurfaceView nothing is registered and the camera
     * never opens.
     */
    public void init() {
        if (previewDisplayView instanceof TextureView) {
            TextureView textureView = (TextureView) previewDisplayView;
            // A surface that already exists produces no onSurfaceTextureAvailable event, so start
            // is called directly. The listener then covers later re-creation.
            if (textureView.isAvailable()) {
                start();
            }
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    start();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // The camera is stopped while the surface goes away, and
                    // onSurfaceTextureAvailable reopens it when the surface comes back.
                    stop();
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        } else if (previewDisplayView instanceof SurfaceView) {
            ((SurfaceView) previewDisplayView).getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    start();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    stop();
                }
            });
        }
    }

    public synchronized void start() {
        if (mCamera != null) {
            return;
        }
        try {
            mCameraId = specificCameraId;
            // Falls back to camera 0 when the requested id does not exist. CAMERA_FACING_FRONT is
            // 1, so on a device with a single camera that id is out of range and camera 0 opens
            // instead.
            if (mCameraId >= Camera.getNumberOfCameras()) {
                mCameraId = 0;
            }
            mCamera = Camera.open(mCameraId);
            // Computed after mCameraId is settled, because getCameraOri reads the camera info for
            // that id.
            int displayOrientation = getCameraOri(rotation);
            mCamera.setDisplayOrientation(displayOrientation);
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = getBestSupportedSize(parameters.getSupportedPreviewSizes(), previewViewSize);
            // size is null only for an empty or missing size list, and then the camera keeps its
            // default preview size.
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            mCamera.setParameters(parameters);
            if (previewDisplayView instanceof TextureView) {
                mCamera.setPreviewTexture(((TextureView) previewDisplayView).getSurfaceTexture());
            } else if (previewDisplayView instanceof SurfaceView) {
                mCamera.setPreviewDisplay(((SurfaceView) previewDisplayView).getHolder());
            }
            // The callback is set before startPreview, so the first frames already reach
            // onPreviewFrame.
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
            if (cameraListener != null) {
                // Called after the preview size is applied, so a listener reading getParameters
                // sees the chosen size.
                cameraListener.onCameraOpened(mCamera, mCameraId, displayOrientation, isMirror);
            }
        } catch (Exception e) {
            // If the failure came after Camera.open succeeded, mCamera stays set. A later start
            // then returns at once, and stop is needed to release the camera.
            if (cameraListener != null) {
                cameraListener.onCameraError(e);
            }
        }
    }

    public synchronized void stop() {
        if (mCamera == null) {
            return;
        }
        // The callback is cleared before stopping, so no frame reaches the listener after the
        // camera is released.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        if (cameraListener != null) {
            cameraListener.onCameraClosed();
        }
    }

    public void release() {
        stop();
        // Dropping the listener ends frame delivery even if a surface callback fires afterwards.
        previewDisplayView = null;
        cameraListener = null;
    }

    @Override
    public void onPreviewFrame(byte[] nv21, Camera camera) {
        // Checked on every frame because release can clear the listener at any time.
        if (cameraListener != null) {
            cameraListener.onPreview(nv21, camera);
        }
    }

    /** 预览相对屏幕需要旋转的角度 */
    private int getCameraOri(int rotation) {
        int degrees = rotation * 90;	// Surface.ROTATION_0..270 是 0..3
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For the front camera, sensor orientation 270 at rotation 0 gives (270 + 0) % 360 =
            // 270, then (360 - 270) % 360 = 90, the second step undoing the mirror. For a back
            // camera, orientation 90 at rotation 1 (90 degrees) gives (90 - 90 + 360) % 360 = 0.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /** 宽高比最接近预览控件的预览尺寸 */
    private Camera.Size getBestSupportedSize(List<Camera.Size> sizes, Point previewViewSize) {
        if (sizes == null || sizes.size() == 0) {
            return null;
        }
        Camera.Size best = sizes.get(0);
        if (previewViewSize == null || previewViewSize.x == 0 || previewViewSize.y == 0) {
            return best;
        }
        // Long side over short makes the ratio at least 1 whatever the view orientation. A
        // 1080x1920 view gives 1.778, so 1280x720 (1.778) beats 640x480 (1.333).
        float ratio = (float) Math.max(previewViewSize.x, previewViewSize.y) / Math.min(previewViewSize.x, previewViewSize.y);
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size s : sizes) {
            float diff = Math.abs((float) s.width / s.height - ratio);
            // The strict comparison keeps the earliest size among equal ratios, whatever its
            // resolution.
            if (diff < bestDiff) {
                bestDiff = diff;
                best = s;
            }
        }
        return best;
    }

    /**
     * Unset values stay at their defaults: no view means init does nothing, and the camera id,
     * rotation and mirror flag start at 0, 0 and false.
     */
    public static final class Builder {
        private View previewDisplayView;
        private boolean isMirror;
        private int specificCameraId;
        private CameraListener cameraListener;
        private Point previewViewSize;
        private int rotation;

        public Builder previewOn(View view) {
            previewDisplayView = view;
            return this;
        }

        public Builder isMirror(boolean mirror) {
            isMirror = mirror;
            return this;
        }

        public Builder previewViewSize(Point size) {
            previewViewSize = size;
            return this;
        }

        public Builder rotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder specificCameraId(int cameraId) {
            specificCameraId = cameraId;
            return this;
        }

        public Builder cameraListener(CameraListener listener) {
            cameraListener = listener;
            return this;
        }

        public CameraHelper build() {
            return new CameraHelper(this);
        }
    }
}
