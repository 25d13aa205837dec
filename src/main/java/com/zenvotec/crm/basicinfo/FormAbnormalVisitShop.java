/*
 * Plain data holder for one abnormal shop visit: shop id, visit type, scheduled and actual dates
 * as strings, a flag and an approval state, each with a getter and setter. It extends LitePal's
 * DataSupport so that ORM can persist it, implements AppType so the framework's AppType-typed APIs
 * accept it, and is Serializable.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class  FormAbnormalVisitShop extends DataSupport implements AppType,Serializable
{

    /**
     * A fixed version id keeps serialized instances readable after field changes that stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private int shopId;
    private int visitType;
    private String scheduleDate;
    private String actualDate;
    private int flag;
    private int approveState;
    
    public int getShopId()
    {
        return shopId;
    }
    public void setShopId(int shopId)
    {
        this.shopId = shopId;
    }
    public int getVisitType()
    {
        return visitType;
    }
    public void setVisitType(int visitType)
    {
        this.visitType = visitType;
    }
    public String getScheduleDate()
    {
        return scheduleDate;
    }
    public void setScheduleDate(String scheduleDate)
    {
        this.scheduleDate = scheduleDate;
    }
    public String getActualDate()
    {
        return actualDate;
    }
    public void setActualDate(String actualDate)
    {
        this.actualDate = actualDate;
    }
    public int getFlag()
    {
        return flag;
    }
    public void setFlag(int flag)
    {
        this.flag = flag;
    }
    public int getApproveState()
    {
        return approveState;
    }
    public void setApproveState(int approveState)
    {
        this.approveState = approveState;
    }

}
