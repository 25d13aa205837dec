/*
 * Carries a list of FormShop records as one AppType value. The bean property, named by the
 * accessors rather than the field, is queryFormShopResultList.
 */
package com.zenvotec.crm.shopmanage;

import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.framework.common.AppType;

import java.util.ArrayList;

public class DnFormShopArray implements AppType {
    private ArrayList<FormShop> queryShopListResult;

    public ArrayList<FormShop> getQueryFormShopResultList() {
        return queryShopListResult;
    }

    public void setQueryFormShopResultList(
            ArrayList<FormShop> mQueryFormShopListResult) {
        this.queryShopListResult = mQueryFormShopListResult;
    }
}
