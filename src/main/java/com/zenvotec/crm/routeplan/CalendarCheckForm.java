/*
 * Holds one plan review result as plain fields, set one by one through setters and read back
 * through getters. Nothing here checks that type or result stay within their documented codes, so
 * any int passes through unchanged.
 */
package com.zenvotec.crm.routeplan;

import com.zenvotec.framework.common.AppType;

/**
 * 线路计划的审核结果（计划审核查询回应的一项）
 */
public class CalendarCheckForm implements AppType
{
    /** 审核ID */
    private int mCheckId;
    /** 计划ID */
    private int mId;
    /** 经销商ID */
    private int mFranchiserId;
    /**
     * The date strings start empty rather than null, so a reader gets "" for a date the reply left
     * out; a setter given null still stores null.
     */
    private String mBeginDate = "";
    private String mEndDate = "";
    /** 审核类型 1新增 2修改 3删除 */
    private int mType;
    /** 审核结果 1通过 2驳回 */
    private int mResult;
    /** 审核时间 */
    private String mCheckTime = "";
    /** 驳回意见 */
    private String mCheckReason = "";

    public int getCheckId()
    {
        return mCheckId;
    }

    public void setCheckId(int checkId)
    {
        mCheckId = checkId;
    }

    /**
     * Returns the plan id, not the review id; the two come from separate fields, and either is 0
     * if never set.
     */
    public int getId()
    {
        return mId;
    }

    public void setId(int id)
    {
        mId = id;
    }

    public int getFranchiserId()
    {
        return mFranchiserId;
    }

    public void setFranchiserId(int franchiserId)
    {
        mFranchiserId = franchiserId;
    }

    public String getBeginDate()
    {
        return mBeginDate;
    }

    public void setBeginDate(String beginDate)
    {
        mBeginDate = beginDate;
    }

    public String getEndDate()
    {
        return mEndDate;
    }

    public void setEndDate(String endDate)
    {
        mEndDate = endDate;
    }

    public int getType()
    {
        return mType;
    }

    public void setType(int type)
    {
        mType = type;
    }

    public int getResult()
    {
        return mResult;
    }

    public void setResult(int result)
    {
        mResult = result;
    }

    public String getCheckTime()
    {
        return mCheckTime;
    }

    public void setCheckTime(String checkTime)
    {
        mCheckTime = checkTime;
    }

    public String getCheckReason()
    {
        return mCheckReason;
    }

    public void setCheckReason(String checkReason)
    {
        mCheckReason = checkReason;
    }
}
