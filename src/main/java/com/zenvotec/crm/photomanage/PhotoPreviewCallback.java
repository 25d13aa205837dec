/*
 * Owns the camera for a preview SurfaceView. The surface callbacks open, preview and release it,
 * and the flash, zoom, sound, orientation and facing setters act on it while it is open. mCameraId
 * and mFlashMode outlive a release, so reopening in surfaceCreated or switchCamera restores the
 * chosen camera and flash. takePhoto turns the button angle into a JPEG rotation and saves the
 * data through savePhoto.
 */
package com.zenvotec.crm.photomanage;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.framework.debug.YXLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Camera of PhotoPreviewActivity: opens the camera, shows its preview on the surface and writes the
 * picture to photo.jpg in the image directory (where PhotoUtil.getPhotoIntent lets the capture write);
 * takePhoto sends 0 to the handler when the file is written, 1 when it fails.
 */
public class PhotoPreviewCallback implements SurfaceHolder.Callback {

	private static final String TAG = "PhotoPreviewCallback";

	private Camera mCamera;
	/**
	 * Index passed to Camera.open; 0 until switchCamera picks another, and kept across release so
	 * surfaceCreated reopens the same camera.
	 */
	private int mCameraId = 0;
	/**
	 * Requested picture size; setPictureSize compares areas only, so which value is width and
	 * which is height does not matter.
	 */
	private int mWidth;
	private int mHeight;
	private int mFlashMode = 0;// 0 auto, 1 on, 2 off
	private boolean mIsSoundOn = true;
	/**
	 * Read only in takePhoto, which adds 270 to turn it into the device rotation.
	 */
	private int mOrientation = 90;// 按钮的角度 (见 PhotoPreviewActivity)

	public PhotoPreviewCallback(int width, int height) {
		this.mWidth = width;
		this.mHeight = height;
	}

	public boolean init(Context context) {
		try {
			// A thrown exception or a null return both leave mCamera null, and init returns false.
			mCamera = Camera.open(mCameraId);
		} catch (Exception e) {
			YXLog.e(TAG, "open camera failed " + e.getMessage());
			mCamera = null;
		}
		if (mCamera == null) {
			return false;
		}
		setPictureSize();
		return true;
	}

	private void setPictureSize() {
		try {
			Camera.Parameters params = mCamera.getParameters();
			List<Camera.Size> sizes = params.getSupportedPictureSizes();
			if (sizes != null && !sizes.isEmpty()) {
				// 取与要求尺寸面积最接近的
				Camera.Size best = sizes.get(0);
				for (Camera.Size size : sizes) {
					// Example: a request of 1280x720 is 921600 pixels. Against 1920x1080 (off by
					// 1152000) and 1280x960 (off by 307200), the loop keeps 1280x960; ties keep
					// the earlier size because the test is strict.
					if (Math.abs(size.width * size.height - mWidth * mHeight) < Math.abs(best.width * best.height - mWidth * mHeight)) {
						best = size;
					}
				}
				params.setPictureSize(best.width, best.height);
			}
			// If setting parameters fails, the error is only logged and init still returns true
			// with the camera's default size.
			mCamera.setParameters(params);
		} catch (Exception e) {
			YXLog.e(TAG, "set picture size failed " + e.getMessage());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 从后台回来时相机已在 surfaceDestroyed 中释放, 重新打开
		if (mCamera == null && init(null)) {
			// Reopening yields a new Camera, so the saved flash choice is applied again; if
			// reopening fails, startPreview below does nothing.
			setFlashMode(mFlashMode);
		}
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera == null) {
			return;
		}
		try {
			// Preview is stopped before the surface is reattached; an error is ignored because the
			// preview may not have been running.
			mCamera.stopPreview();
		} catch (Exception e) {
		}
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			// mCamera is nulled after release so the other methods become no-ops until
			// surfaceCreated reopens it.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void startPreview(SurfaceHolder holder) {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			YXLog.e(TAG, "start preview failed " + e.getMessage());
		}
	}

	public boolean isSupportedFlashMode() {
		List<String> modes = getFlashModes();
		// Flash counts as supported only when FLASH_MODE_ON is listed.
		return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_ON);
	}

	public boolean isSupportedAutoFlashMode() {
		List<String> modes = getFlashModes();
		return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_AUTO);
	}

	private List<String> getFlashModes() {
		if (mCamera == null) {
			return null;
		}
		return mCamera.getParameters().getSupportedFlashModes();
	}

	public void setFlashMode(int flashMode) {
		mFlashMode = flashMode;
		// The requested mode is stored before this check, so it applies on the next open even when
		// the camera is closed or has no flash.
		if (mCamera == null || !isSupportedFlashMode()) {
			return;
		}
		Camera.Parameters params = mCamera.getParameters();
		// Mode 0 without auto support, or any value other than 0, 1 or 2, leaves the flash setting
		// unchanged, though setParameters still runs.
		if (flashMode == 0 && isSupportedAutoFlashMode()) {
			params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
		} else if (flashMode == 1) {
			params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
		} else if (flashMode == 2) {
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}
		mCamera.setParameters(params);
	}

	public void setSoundMode(boolean isSoundOn) {
		mIsSoundOn = isSoundOn;
	}

	public int getNumberOfCameras() {
		return Camera.getNumberOfCameras();
	}

	public boolean isSupportedZoom() {
		return mCamera != null && mCamera.getParameters().isZoomSupported();
	}

	public int getMaxZoom() {
		return mCamera == null ? 0 : mCamera.getParameters().getMaxZoom();
	}

	public void setZoom(int zoom) {
		if (!isSupportedZoom()) {
			return;
		}
		Camera.Parameters params = mCamera.getParameters();
		// Example: with a maximum of 30, a request for 45 sets 30.
		params.setZoom(Math.min(zoom, params.getMaxZoom()));
		mCamera.setParameters(params);
	}

	public void setOrigentation(int orientation) {
		mOrientation = orientation;
	}

	/**
	 * 前后摄像头切换, 在同一个surface上重新预览
	 */
	public void switchCamera(SurfaceView surfaceView, boolean isFrontCamera) {
		int cameraId = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Takes the first camera with the wanted facing; if none matches, cameraId stays 0.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == (isFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK)) {
				cameraId = i;
				break;
			}
		}
		// The old camera is released before init opens the new one, so both are never held at
		// once.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		mCameraId = cameraId;
		if (init(surfaceView.getContext())) {
			setFlashMode(mFlashMode);
			startPreview(surfaceView.getHolder());
		}
	}

	public void autoFocus(View view, MotionEvent event) {
		if (mCamera == null) {
			return;
		}
		try {
			// A null callback starts focusing without reporting the result; the view and event
			// arguments are unused, which is why photoPreview can pass nulls.
			mCamera.autoFocus(null);
		} catch (Exception e) {
			YXLog.e(TAG, "auto focus failed " + e.getMessage());
		}
	}

	/**
	 * 按下拍摄键时先对焦
	 */
	public void photoPreview() {
		autoFocus(null, null);
	}

	public void takePhoto(final Handler handler) {
		if (mCamera == null) {
			handler.sendEmptyMessage(1);
			return;
		}
		try {
			// 按钮角度换算成手机转过的角度, 再得出照片的旋转
			int degrees = (mOrientation + 270) % 360;
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(mCameraId, info);
			// Example: a button angle of 90 gives degrees 0, so a back camera with sensor
			// orientation 90 gets 90. A button angle of 0 gives degrees 270, so that camera gets
			// (90 + 270) % 360 = 0. Front cameras subtract because their image is mirrored.
			int rotation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
					? (info.orientation - degrees + 360) % 360 : (info.orientation + degrees) % 360;
			Camera.Parameters params = mCamera.getParameters();
			params.setRotation(rotation);
			mCamera.setParameters(params);
			mCamera.enableShutterSound(mIsSoundOn);
			mCamera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					boolean saved = savePhoto(data);
					if (!saved) {
						// 拍照后预览已停, 保存失败时重新预览以便再拍
						try {
							camera.startPreview();
						} catch (Exception e) {
							YXLog.e(TAG, "start preview failed " + e.getMessage());
						}
					}
					// The message goes out only after the write and any preview restart have
					// finished.
					handler.sendEmptyMessage(saved ? 0 : 1);
				}
			});
		} catch (Exception e) {
			// A failure before takePicture is reported the same way as a failed save.
			YXLog.e(TAG, "take photo failed " + e.getMessage());
			handler.sendEmptyMessage(1);
		}
	}

	private boolean savePhoto(byte[] data) {
		if (data == null) {
			return false;
		}
		try {
			File dir = new File(Constant.FILE_IMAGE_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Each shot overwrites photo.jpg. If mkdirs fails, opening the stream throws and the
			// method returns false.
			FileOutputStream out = new FileOutputStream(new File(dir, "photo.jpg"));
			try {
				out.write(data);
				out.flush();
			} finally {
				// Close runs in finally, so the file is closed even when write or flush throws;
				// the exception still reaches the outer catch.
				out.close();
			}
			return true;
		} catch (Exception e) {
			YXLog.e(TAG, "save photo failed " + e.getMessage());
			return false;
		}
	}
}
