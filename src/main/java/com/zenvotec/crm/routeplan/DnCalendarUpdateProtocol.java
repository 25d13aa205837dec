/*
 * Holds the server's reply to a plan update, delete or finish: an ack status and a plan id, filled
 * by fastjson in CalendarUpdateProtocol's parser.
 */
package com.zenvotec.crm.routeplan;

import com.zenvotec.framework.common.AppType;

public class DnCalendarUpdateProtocol implements AppType
{
    /** 回应状态 */
    private int mAck;
    
    /** ID */
    private int mId;

    public int getAck()
    {
        return mAck;
    }
    
    public void setAck(int ack)
    {
        mAck = ack;
    }

    public int getId()
    {
        return mId;
    }
    
    public void setId(int mId)
    {
        this.mId = mId;
    }
}
