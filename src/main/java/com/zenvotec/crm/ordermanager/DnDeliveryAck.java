/*
 * Holds the three integer fields of a delivery acknowledgement, which OrderDeliveryProtocol's
 * parser fills from the reply's JSON body through fastjson.
 */
package com.zenvotec.crm.ordermanager;

import com.zenvotec.framework.common.AppType;

public class DnDeliveryAck implements AppType {

    private int mAck;
    private int mOrderId;
    private int mCheckStore;

    public int getAck() {
        return mAck;
    }

    /**
     * fastjson matches JSON keys to these setter names, so the expected keys are ack, orderId and
     * checkStore.
     */
    public void setAck(int ack) {
        this.mAck = ack;
    }

    public int getOrderId() {
        return mOrderId;
    }

    public void setOrderId(int mOrderId) {
        this.mOrderId = mOrderId;
    }

    public int getCheckStore() {
        return mCheckStore;
    }

    public void setCheckStore(int mCheckStore) {
        this.mCheckStore = mCheckStore;
    }

    @Override
    public String toString() {
        return "DnDeliveryAck [mAck=" + mAck + ", mOrderId=" + mOrderId + ", mCheckStore=" + mCheckStore + "]";
    }

}
