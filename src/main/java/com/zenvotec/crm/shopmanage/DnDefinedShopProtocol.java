/*
 * Holds the delete-shop reply's ack value and shop ID, which fastjson fills from the JSON payload
 * through these setters.
 */
package com.zenvotec.crm.shopmanage;

import com.zenvotec.framework.common.AppType;

public class DnDefinedShopProtocol implements AppType {
    private int mAck;
    private int mId;// 门店id  定义

    public int getAck() {
        return mAck;
    }

    public void setAck(int ack) {
        this.mAck = ack;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }
}
