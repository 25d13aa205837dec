/*
 * Holds the list of DnOrderQueryProtocol records that an order query returns. The setter keeps the
 * caller's list reference and the getter hands back that same list, so edits made through either
 * one are shared.
 */
package com.zenvotec.crm.ordermanager;

import com.zenvotec.framework.common.AppType;

import java.util.List;

/**
 * 功能说明：查询返回结构Protocol
 */

class DnOrderQueryInfoArray implements AppType {
    /** 查询返回数据结构列表 */
    private List<DnOrderQueryProtocol> queryOrderResultList;
    
    /**
     * 获取查询返回数据结构列表 
     * @return
     */
    public List<DnOrderQueryProtocol> getQueryOrderResultList() {
        return queryOrderResultList;
    }
    /**
     * 设置查询返回数据结构列表
     * @param mQueryOrderResultList
     */
    public void setQueryOrderResultList(
            List<DnOrderQueryProtocol> mQueryOrderResultList) {
        queryOrderResultList = mQueryOrderResultList;
    }
}
