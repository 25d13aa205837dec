/*
 * Tracks one visit step's progress as a LitePal row. visitId and stepId identify the step, and
 * allExecute and visitStatus hold int codes. No field has an initializer, so visitId is null and
 * the ints are 0 until set.
 */
package com.zenvotec.crm.database;

import com.zenvotec.framework.common.AppType;

import org.litepal.crud.DataSupport;

/***
 * 
 * 终端拜访中，拜访各种活动、拜访执行状态 记录表
 * 
 */
public class WorkVisitStatus extends DataSupport implements AppType {

    private String visitId;// 流水号
    
    private int stepId;// 当前环节id
    
    private int allExecute;// 0 区分是否此环节全部执行完成
    
    private int visitStatus;  // 0:未开始  1:进行中  2:已完成

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public int getStepId() {
        return stepId;
    }

    public void setStepId(int stepId) {
        this.stepId = stepId;
    }

    public int getAllExecute() {
        return allExecute;
    }

    public void setAllExecute(int allExecute) {
        this.allExecute = allExecute;
    }

    public int getVisitStatus() {
        return visitStatus;
    }

    /**
     * LitePal's update calls skip default values, so resetting this to 0 on a stored row needs
     * setToDefault.
     */
    public void setVisitStatus(int visitStatus) {
        this.visitStatus = visitStatus;
    }
    
}
