/*
 * Wraps the month's SKU order rows. It is Serializable because MonthOrderActivity reads it from
 * the intent extra OrderQueryResult, which also requires the stored list to be serializable.
 */
package com.zenvotec.crm.ordermanager;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;
import java.util.List;

class DnMonthOrderResult implements AppType, Serializable{
    private static final long serialVersionUID = -8767463034964510500L;
    private List<FormSkuMonthOrder> queryOrderResultList;

    public List<FormSkuMonthOrder> getQueryOrderResult() {
        return queryOrderResultList;
    }

    public void setQueryOrderResult(List<FormSkuMonthOrder> result) {
        this.queryOrderResultList = result;
    }

}
