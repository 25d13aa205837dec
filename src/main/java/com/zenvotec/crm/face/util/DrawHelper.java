/*
 * Maps face rectangles from camera-frame coordinates to the coordinates of the view showing the
 * preview. It rotates by the display orientation, flips when the frame's mirroring differs from
 * isMirror, then scales to the canvas size. draw rewrites each DrawInfo's rectangle in place and
 * hands the list to FaceRectView after clearing its previous faces. The constructor values must
 * match the current camera setup; only the display orientation can change afterwards.
 */
package com.zenvotec.crm.face.util;

import android.graphics.Rect;
import android.hardware.Camera;

import com.zenvotec.crm.face.model.DrawInfo;
import com.zenvotec.crm.face.widget.FaceRectView;

import java.util.List;

/**
 * 把预览帧中的人脸位置换算到预览控件上（按显示方向旋转、缩放，前置摄像头左右镜像）后画出
 */
public class DrawHelper {
    private int previewWidth, previewHeight, canvasWidth, canvasHeight, cameraDisplayOrientation, cameraId;
    private boolean isMirror;

    public DrawHelper(int previewWidth, int previewHeight, int canvasWidth, int canvasHeight,
                      int cameraDisplayOrientation, int cameraId, boolean isMirror) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.cameraDisplayOrientation = cameraDisplayOrientation;
        this.cameraId = cameraId;
        this.isMirror = isMirror;
    }

    public void setCameraDisplayOrientation(int cameraDisplayOrientation) {
        this.cameraDisplayOrientation = cameraDisplayOrientation;
    }

    /**
     * drawInfoList must not be null. Rectangles are replaced in the caller's objects, so calling
     * draw twice on the same list transforms them twice.
     */
    public void draw(FaceRectView faceRectView, List<DrawInfo> drawInfoList) {
        if (faceRectView == null) {
            return;
        }
        for (DrawInfo info : drawInfoList) {
            info.setRect(adjustRect(info.getRect()));
        }
        faceRectView.clearFaceInfo();
        faceRectView.addFaceInfo(drawInfoList);
    }

    /** 预览帧坐标 -> 控件坐标 */
    public Rect adjustRect(Rect ftRect) {
        if (ftRect == null) {
            return null;
        }
        Rect rect = new Rect(ftRect);
        // At 90 or 270 degrees the frame's width and height swap on screen, so each ratio uses the
        // other side. For example, a 640x480 frame at 90 on a 720x960 view gives 720/480 = 1.5 and
        // 960/640 = 1.5.
        boolean rotated = cameraDisplayOrientation % 180 != 0;
        float horizontalRatio = (float) canvasWidth / (rotated ? previewHeight : previewWidth);
        float verticalRatio = (float) canvasHeight / (rotated ? previewWidth : previewHeight);
        // w is the frame width after rotation, and the horizontal flip mirrors across it.
        int w = rotated ? previewHeight : previewWidth;
        switch (cameraDisplayOrientation) {
            case 90:
                // At 90 degrees a point (x, y) moves to (previewHeight - y, x). With a 640x480
                // frame, left 100, top 50, right 200, bottom 150 becomes left 330, top 100, right
                // 430, bottom 200.
                rect.set(previewHeight - ftRect.bottom, ftRect.left, previewHeight - ftRect.top, ftRect.right);
                break;
            case 180:
                rect.set(previewWidth - ftRect.right, previewHeight - ftRect.bottom,
                        previewWidth - ftRect.left, previewHeight - ftRect.top);
                break;
            case 270:
                // At 270 degrees a point (x, y) moves to (y, previewWidth - x), the reverse turn
                // of the 90 case.
                rect.set(ftRect.top, previewWidth - ftRect.right, ftRect.bottom, previewWidth - ftRect.left);
                break;
            default:
                break;
        }
        // 前置摄像头的画面在旋转前沿传感器竖轴镜像，与isMirror不同时翻转：转过90/270度后即上下翻转
        boolean front = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // After a 90 or 270 turn the frame's horizontal axis runs vertically, so the flip swaps
        // top and bottom across previewWidth. With previewWidth 640, top 100 and bottom 200 become
        // top 440 and bottom 540. Otherwise left and right flip across w.
        if (front != isMirror && rotated) {
            int top = rect.top;
            rect.top = previewWidth - rect.bottom;
            rect.bottom = previewWidth - top;
        } else if (front != isMirror) {
            int left = rect.left;
            rect.left = w - rect.right;
            rect.right = w - left;
        }
        // The int casts truncate toward zero, so each edge can land up to one view pixel short.
        rect.left = (int) (rect.left * horizontalRatio);
        rect.right = (int) (rect.right * horizontalRatio);
        rect.top = (int) (rect.top * verticalRatio);
        rect.bottom = (int) (rect.bottom * verticalRatio);
        return rect;
    }
}
