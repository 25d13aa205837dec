/*
 * Wraps a single face engine in a process-wide singleton. init creates it once; register detects
 * exactly one face in an NV21 frame and writes its feature bytes to a file named after the person;
 * recognize extracts a feature the same way and compares it with each stored file. The stored file
 * name is therefore the identity recognize returns. init, unInit, register and recognize are
 * synchronized on the instance, so engine calls never overlap, while clearAllFaces and
 * getFaceNumber only touch files and take no lock.
 */
package com.zenvotec.crm.face.faceserver;

import android.content.Context;

import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.FaceSimilar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 人脸库：用人脸引擎从一帧NV21图像中提取唯一人脸的特征，按名称存成文件
 * register 返回 100 表示注册成功；101 图中没有人脸；102 人脸多于一个；其他为引擎的错误码。
 */
public class FaceServer {
    public static final int REGISTER_OK = 100;
    private static final int NO_FACE = 101;
    private static final int MORE_THAN_ONE_FACE = 102;
    /**
     * A match needs a score of at least 0.8: 0.79 is rejected and 0.80 accepted. The first file
     * that reaches it wins, even if a later file would score higher.
     */
    private static final float SIMILAR_THRESHOLD = 0.8f;
    private static final String FEATURE_DIR = "register" + File.separator + "features";

    /**
     * Created lazily in getInstance, which is synchronized so two threads cannot create two
     * instances.
     */
    private static FaceServer faceServer = null;
    private FaceEngine faceEngine = null;
    /**
     * -1 means not initialized. init reports true only when the engine's own init returned 0.
     */
    private int initCode = -1;

    public static synchronized FaceServer getInstance() {
        if (faceServer == null) {
            faceServer = new FaceServer();
        }
        return faceServer;
    }

    public synchronized boolean init(Context context) {
        // A repeat call only reports the stored code. After a failed init it keeps returning false
        // until unInit clears the engine.
        if (faceEngine == null && context != null) {
            faceEngine = new FaceEngine();
            // Only the detection and recognition masks are enabled, which are what detectFaces,
            // extractFaceFeature and compareFaceFeature below use.
            initCode = faceEngine.init(context, 0L, 1, 16, 1, FaceEngine.ASF_FACE_DETECT | FaceEngine.ASF_FACE_RECOGNITION);
        }
        return initCode == 0;
    }

    public synchronized void unInit() {
        // The engine's unInit runs only if init had succeeded. The fields are reset either way, so
        // the next init starts fresh.
        if (faceEngine != null && initCode == 0) {
            faceEngine.unInit();
        }
        faceEngine = null;
        initCode = -1;
    }

    /** 删除已注册的全部人脸特征 */
    public void clearAllFaces(Context context) {
        // listFiles gives null when the directory does not exist yet, as before the first
        // register, and that is treated as nothing to delete.
        File[] files = getFeatureDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** 已注册的人脸数 */
    public int getFaceNumber(Context context) {
        File[] files = getFeatureDir(context).listFiles();
        // A missing directory counts as zero registered faces.
        return files == null ? 0 : files.length;
    }

    public synchronized int register(Context context, byte[] nv21, int width, int height, String name) {
        // When not initialized this returns initCode, which is -1 after unInit or the engine's
        // failure code after a failed init.
        if (faceEngine == null || initCode != 0) {
            return initCode;
        }
        List<FaceInfo> faceInfoList = new ArrayList<>();
        int code = faceEngine.detectFaces(nv21, width, height, FaceEngine.CP_PAF_NV21, faceInfoList);
        // Any non-zero engine code is passed back to the caller unchanged.
        if (code != 0) {
            return code;
        }
        if (faceInfoList.size() == 0) {
            return NO_FACE;
        }
        if (faceInfoList.size() > 1) {
            return MORE_THAN_ONE_FACE;
        }
        FaceFeature faceFeature = new FaceFeature();
        code = faceEngine.extractFaceFeature(nv21, width, height, FaceEngine.CP_PAF_NV21, faceInfoList.get(0), faceFeature);
        if (code != 0) {
            return code;
        }
        // If the directory cannot be created, the FileOutputStream below throws an IOException and
        // register returns -1.
        File dir = getFeatureDir(context);
        dir.mkdirs();
        try {
            // The person's name is the file name, and an existing file is truncated. Registering
            // the same name twice keeps only the newest feature.
            FileOutputStream fos = new FileOutputStream(new File(dir, name));
            try {
                fos.write(faceFeature.getFeatureData());
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return REGISTER_OK;
    }

    /**
     * 识别：提取图中唯一人脸的特征，与已注册的逐个比对，相似度达到SIMILAR_THRESHOLD时返回该人脸的名称，否则null
     */
    public synchronized String recognize(Context context, byte[] nv21, int width, int height) {
        if (faceEngine == null || initCode != 0) {
            return null;
        }
        List<FaceInfo> faceInfoList = new ArrayList<>();
        // Anything other than exactly one face gives null, so a frame with two people never
        // matches.
        if (faceEngine.detectFaces(nv21, width, height, FaceEngine.CP_PAF_NV21, faceInfoList) != 0 || faceInfoList.size() != 1) {
            return null;
        }
        FaceFeature faceFeature = new FaceFeature();
        if (faceEngine.extractFaceFeature(nv21, width, height, FaceEngine.CP_PAF_NV21, faceInfoList.get(0), faceFeature) != 0) {
            return null;
        }
        File[] files = getFeatureDir(context).listFiles();
        // null here means no face has been registered yet.
        if (files == null) {
            return null;
        }
        for (File file : files) {
            try {
                // Each file holds the raw feature bytes written by register, which are wrapped
                // back into a FaceFeature for comparison.
                byte[] data = new byte[(int) file.length()];
                FileInputStream fis = new FileInputStream(file);
                try {
                    fis.read(data);
                } finally {
                    fis.close();
                }
                FaceSimilar similar = new FaceSimilar();
                // A failed comparison counts as no match. listFiles has no fixed order, so with
                // two similar registrations either name may be returned.
                if (faceEngine.compareFaceFeature(faceFeature, new FaceFeature(data), similar) == 0
                        && similar.getScore() >= SIMILAR_THRESHOLD) {
                    return file.getName();
                }
            } catch (IOException e) {
                // An unreadable file is skipped, and the remaining files are still compared.
                e.printStackTrace();
            }
        }
        return null;
    }

    private File getFeatureDir(Context context) {
        // Resolves to the app's private files directory plus register/features, the same path for
        // register, recognize, clearAllFaces and getFaceNumber.
        return new File(context.getFilesDir(), FEATURE_DIR);
    }
}
