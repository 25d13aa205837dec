/*
 * Runs face detection on each NV21 preview frame through the FaceEngine given to the Builder and
 * pairs every detected face with a track number. A face id keeps the number it first got until
 * release. Numbers come from a counter that the Builder seeds through currentTrackId and that each
 * unseen face id raises by one. A caller can read getCurrentTrackId and pass it to the next
 * helper's Builder to continue the numbering. After release, every frame returns null.
 */
package com.zenvotec.crm.face.util.face;

import android.hardware.Camera;

import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceInfo;
import com.zenvotec.crm.face.model.FacePreviewInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在每帧预览中检测人脸，给每个新出现的人脸分配跟踪号（接着上次保存的跟踪号往后编）
 */
public class FaceHelper {
    private FaceEngine faceEngine;
    private Camera.Size previewSize;
    private FaceListener faceListener;
    /**
     * Last track number handed out. It starts at the Builder's value, so with a seed of 5 the
     * first new face gets 6.
     */
    private int currentTrackId;
    /** 引擎的人脸编号 -> 跟踪号 */
    private final Map<Integer, Integer> trackIds = new HashMap<>();

    private FaceHelper(Builder builder) {
        faceEngine = builder.faceEngine;
        previewSize = builder.previewSize;
        faceListener = builder.faceListener;
        currentTrackId = builder.currentTrackId;
    }

    /**
     * Returns one FacePreviewInfo per face the engine found, in the engine's order. It returns
     * null when the engine, preview size or frame is missing. It also returns null when detection
     * returns a nonzero code, after reporting that code to the listener if one is set. An empty
     * list means detection succeeded but found no face.
     */
    public List<FacePreviewInfo> onPreviewFrame(byte[] nv21) {
        if (faceEngine == null || previewSize == null || nv21 == null) {
            return null;
        }
        List<FaceInfo> faceInfoList = new ArrayList<>();
        // The byte array is read as NV21 of the preview's width and height, so it must come from a
        // camera running at that size.
        int code = faceEngine.detectFaces(nv21, previewSize.width, previewSize.height, FaceEngine.CP_PAF_NV21, faceInfoList);
        if (code != 0) {
            if (faceListener != null) {
                faceListener.onFail(new Exception("detectFaces failed, code " + code));
            }
            return null;
        }
        List<FacePreviewInfo> result = new ArrayList<>();
        for (FaceInfo faceInfo : faceInfoList) {
            // A face id not seen before gets the next number. With the counter at 5 and new face
            // ids 0 and 1 in one frame, they get 6 and 7, and the counter ends at 7.
            Integer trackId = trackIds.get(faceInfo.getFaceId());
            if (trackId == null) {
                trackId = ++currentTrackId;
                trackIds.put(faceInfo.getFaceId(), trackId);
            }
            result.add(new FacePreviewInfo(faceInfo, trackId));
        }
        return result;
    }

    /** 跟踪号对应的已注册名称；注册界面不做识别，没有名称 */
    public String getName(int trackId) {
        return null;
    }

    public int getCurrentTrackId() {
        return currentTrackId;
    }

    /**
     * Empties the id map and drops the engine and listener references, which makes later frames
     * return null. No method is called on the engine itself.
     */
    public void release() {
        trackIds.clear();
        faceEngine = null;
        faceListener = null;
    }

    /**
     * Collects the settings handed to the FaceHelper constructor. build can be called with any
     * subset set; a missing engine or preview size makes onPreviewFrame return null.
     */
    public static final class Builder {
        private FaceEngine faceEngine;
        private Camera.Size previewSize;
        private FaceListener faceListener;
        private int frThreadNum;
        private int currentTrackId;

        public Builder faceEngine(FaceEngine engine) {
            faceEngine = engine;
            return this;
        }

        public Builder previewSize(Camera.Size size) {
            previewSize = size;
            return this;
        }

        public Builder faceListener(FaceListener listener) {
            faceListener = listener;
            return this;
        }

        /** 特征提取线程数（本类在预览线程里直接检测，不另开线程） */
        public Builder frThreadNum(int num) {
            frThreadNum = num;
            return this;
        }

        /**
         * Seeds the counter. Passing a previous helper's getCurrentTrackId keeps new numbers above
         * the ones it already gave out.
         */
        public Builder currentTrackId(int trackId) {
            currentTrackId = trackId;
            return this;
        }

        public FaceHelper build() {
            return new FaceHelper(this);
        }
    }
}
