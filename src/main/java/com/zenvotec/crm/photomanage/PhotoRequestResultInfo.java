/*
 * Plain holder of five int values describing one visit photo, with public fields and matching
 * getters and setters; nothing is validated, and unset fields stay 0.
 */
package com.zenvotec.crm.photomanage;

/**
 * 照片信息
 *
 */
public class PhotoRequestResultInfo {

    //拜访Id
    public int visitId;
    //照片类型
    public int photoType;
    //追加Id
    public int appendId;
    //拜访照片的顺序
    public int photoIndex;
    //拜访照片所需的照片Id
    public int photoId;

    /**
     * The fields are public, so code may read or write them directly as well as through these
     * accessors, and both see the same value.
     */
    public int getVisitId() {
        return visitId;
    }

    public void setVisitId(int visitId) {
        this.visitId = visitId;
    }

    public int getPhotoType() {
        return photoType;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }

    public int getAppendId() {
        return appendId;
    }

    public void setAppendId(int appendId) {
        this.appendId = appendId;
    }

    public int getPhotoIndex() {
        return photoIndex;
    }

    public void setPhotoIndex(int photoIndex) {
        this.photoIndex = photoIndex;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

}
