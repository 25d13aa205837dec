/*
 * LitePal model holding a single string, markId, stored and read through DataSupport with no
 * checks on its value.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

import org.litepal.crud.DataSupport;

public class FormShopDetailScheme extends DataSupport implements AppType {
    private String markId;

    public String getMarkId() {
        return markId;
    }

    public void setMarkId(String markId) {
        this.markId = markId;
    }
}
