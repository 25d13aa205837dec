package com.zenvotec.crm.face.util.camera;

import android.hardware.Camera;

/**
 * 摄像头操作相关回调
 */
public interface CameraListener {
    /**
     * 摄像头打开时触发此回调
     *
     * @param camera Camera实例
     * @param cameraOrientation 摄像头预览数据旋转角度
     * @param mirror 是否镜像显示
     */
    void onCameraOpened(Camera camera, int cameraOrientation, int previewSizeWidth, boolean mirror);

    /**
     * 预览数据回传
     *
     * @param data  预览数据
     * @param camera    Camera实例
     */
    void onPreview(byte[] data, Camera camera);


    /**
     * 摄像头关闭时触发此回调
     */
    void onCameraClosed();

    /**
     * 摄像头出现错误时触发此回调
     *
     * @param e 相机的一些参数发生错误时回传
     */
    void onCameraError(Exception e);

    /**
     * 摄像头配置发生变化时触发此回调
     *
     * @param cameraID         摄像头ID
     * @param displayOrientation 预览数据纠正角度
     *
     */
    void onCameraConfigurationChanged(int cameraID, int displayOrientation);
}
