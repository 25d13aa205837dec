/*
 * Holds the outcome of one step of a visit: the visit and step it belongs to, the processing
 * result and an extra note. It is a serializable mutable holder, and its string fields start as
 * empty strings rather than null.
 */
package com.zenvotec.crm.visit.todaycheck;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * 拜访流程对象
 */
public class FormVisitProcRec implements AppType, Serializable
{
    private String visitId = ""; // 拜访单号
    /**
     * Defaults to 0 until setStepId is called.
     */
    private int stepId ;         // 步骤ID
    private String proc = "";    // 处理结果
    private String value = "";   // 其它说明

    public String getVisitId()
    {
        return visitId;
    }

    public void setVisitId(String visitId)
    {
        this.visitId = visitId;
    }

    public int getStepId()
    {
        return stepId;
    }

    public void setStepId(int stepId)
    {
        this.stepId = stepId;
    }

    public String getProc()
    {
        return proc;
    }

    public void setProc(String proc)
    {
        this.proc = proc;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
