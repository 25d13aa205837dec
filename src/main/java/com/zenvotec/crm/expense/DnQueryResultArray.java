/*
 * Serializable wrapper around a list of expense detail records, so a query result can be passed as
 * an intent extra; ExpenseListActivity reads it under "QueryResult".
 */
package com.zenvotec.crm.expense;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;
import java.util.List;

class DnQueryResultArray implements  AppType, Serializable {
    private static final long serialVersionUID = 1L; 

    private List<FormExpenseDetail> queryResultList;

    public List<FormExpenseDetail> getQueryResultList() {
        return queryResultList;
    }

    public void setQueryResultList(List<FormExpenseDetail> queryResultList) {
        this.queryResultList = queryResultList;
    }
    
}
