/*
 * Holds one captured field value from a visit form: which visit and step it belongs to, which
 * field option, the field type, a check value type and the entered text. The record is a plain
 * mutable holder that is serializable, so it can be passed as a whole.
 */
package com.zenvotec.crm.visit.todaycheck;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * 拜访外勤字段值对象
 */

public class FormVisitFieldRec implements AppType, Serializable
{
    /**
     * The string fields start as empty strings, so their getters return "" rather than null until
     * a setter stores null; the setters pass any value through unchecked.
     */
    private String mVisitId = ""; // 拜访单号
    /**
     * Left at 0 until set; the same holds for mValueType.
     */
    private int mStepId;          // 步骤
    private String mMarkId = "";  // 字段选项ID
    private String mType = "";    // 字段类型
    private int mValueType;       // 校验值类型
    private String mValue = "";   // 字段值

    public String getVisitId()
    {
        return mVisitId;
    }

    public void setVisitId(String visitId)
    {
        mVisitId = visitId;
    }

    public int getStepId()
    {
        return mStepId;
    }

    public void setStepId(int stepId)
    {
        mStepId = stepId;
    }

    public String getMarkId()
    {
        return mMarkId;
    }

    public void setMarkId(String markID)
    {
        mMarkId = markID;
    }

    public String getType()
    {
        return mType;
    }

    public void setType(String type)
    {
        mType = type;
    }

    public int getValueType()
    {
        return mValueType;
    }

    public void setValueType(int valueType)
    {
        mValueType = valueType;
    }

    public String getValue()
    {
        return mValue;
    }

    public void setValue(String value)
    {
        mValue = value;
    }
}
