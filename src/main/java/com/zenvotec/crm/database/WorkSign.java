/*
 * Records one sign-in report as a LitePal row. date and signtime hold the day and the time as
 * separate strings, position and photoId hold text, and type, issuc, signpos and isout are int
 * codes. No field has an initializer, so every String is null and every int is 0 until set. The
 * accessors copy values without checks, and toString prints all eight fields.
 */
package com.zenvotec.crm.database;

import com.zenvotec.framework.common.AppType;

import org.litepal.crud.DataSupport;

/**
 * 签到
 */
public class WorkSign extends DataSupport implements AppType {

    private String date;  //时间

    private int type;// 上报类型
    /**
     * An int flag rather than a boolean, and callers decide what each value means.
     */
    private int issuc;// 是否可以签到
    private int signpos;// 上报位置
    private String photoId;
    private String signtime;// 上报时分秒
    private String position;
    private int isout;// 是否接受上报

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIssuc() {
        return issuc;
    }

    public void setIssuc(int issuc) {
        this.issuc = issuc;
    }

    public int getSignpos() {
        return signpos;
    }

    public void setSignpos(int signpos) {
        this.signpos = signpos;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getSigntime() {
        return signtime;
    }

    public void setSigntime(String signtime) {
        this.signtime = signtime;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getIsout() {
        return isout;
    }

    public void setIsout(int isout) {
        this.isout = isout;
    }

    @Override
    public String toString() {
        return "WorkSign [date=" + date + ", type=" + type + ", issuc=" + issuc
                + ", signpos=" + signpos + ", photoId=" + photoId
                + ", signtime=" + signtime + ", position=" + position
                + ", isout=" + isout + "]";
    }

}
