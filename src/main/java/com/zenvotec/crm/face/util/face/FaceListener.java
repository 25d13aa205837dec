package com.zenvotec.crm.face.util.face;

import android.support.annotation.Nullable;

import com.arcsoft.face.FaceFeature;

/**
 * 人脸检测回调
 */
public interface FaceListener {

    /**
     * 请求特征成功后的回调
     * @param faceFeature 人脸特征信息
     * @param requestId 人脸特征对应的id
     */
    void onFaceFeatureInfoGet(@Nullable FaceFeature faceFeature, Integer requestId);

    /**
     * 人脸处理失败的回调
     * @param e 人脸处理失败的异常
     */
    void onFail(Exception e);
}
