/*
 * Holds a list of DnOrderQuery3Protocol orders. Unlike DnMonthOrderResult it is not Serializable,
 * and its accessors name the property queryOrderResultList.
 */
package com.zenvotec.crm.ordermanager;

import com.zenvotec.framework.common.AppType;

import java.util.List;

class DnOrderQuery3InfoArray implements 
        AppType {
    private List<DnOrderQuery3Protocol> queryOrderResultList;

    public List<DnOrderQuery3Protocol> getQueryOrderResultList() {
        return queryOrderResultList;
    }

    public void setQueryOrderResultList(List<DnOrderQuery3Protocol> mQueryOrderResultList) {
        this.queryOrderResultList = mQueryOrderResultList;
    }

}
