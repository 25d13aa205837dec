package com.zenvotec.crm.face.util.face;

/**
 * 人脸检测请求特征状态
 */
public class RequestFeatureStatus {
    /**
     * 正在检索
     */
    public static final int SEARCHING = 0;
    /**
     * 请求成功
     */
    public static final int SUCCEED = 1;
    /**
     * 请求失败
     */
    public static final int FAILED = 2;
    /**
     * 未通过活体检测
     */
    public static final int NOT_ALIVE = 3;
}
