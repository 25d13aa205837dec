/*
 * Immutable pair of an engine FaceInfo and that face's track id, both fixed in the constructor
 * with no setters.
 */
package com.zenvotec.crm.face.model;

import com.arcsoft.face.FaceInfo;

/**
 * 一帧预览中检测到的人脸及其跟踪号
 */
public class FacePreviewInfo {
    private FaceInfo faceInfo;
    private int trackId;

    public FacePreviewInfo(FaceInfo faceInfo, int trackId) {
        this.faceInfo = faceInfo;
        this.trackId = trackId;
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public int getTrackId() {
        return trackId;
    }
}
