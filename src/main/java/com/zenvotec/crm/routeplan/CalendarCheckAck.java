/*
 * Holds the result of a plan-check query reply: an ack status, set to 1 on success, and the
 * received check ids joined by semicolons.
 */
package com.zenvotec.crm.routeplan;

import com.zenvotec.framework.common.AppType;

public class CalendarCheckAck implements AppType
{
    /** 回应状态 */
    private int mAck;
    private String mIds = ""; 
    
    public int getAck()
    {
        return mAck;
    }
    public void setAck(int ack)
    {
        mAck = ack;
    }
    public String getIds()
    {
        return mIds;
    }
    public void setIds(String mIds)
    {
        this.mIds = mIds;
    }
    
}
