package com.zenvotec.crm.ordermanager;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * 订单详情
 */
public class OrderDetail3 implements AppType  ,Serializable {

    /**
     * The fixed serialVersionUID lets added or removed fields stay readable under Java
     * serialization. Changing a field's type still breaks reading data written earlier.
     */
    private static final long serialVersionUID = -892660932701071667L;
    private int mId;
    private int mFranchiser;
    /**
     * Ordered quantity in big and small units. OrderDeliveryProtocol sends these as strings.
     */
    private int mBigNum;
    private int mSmallNum;
    /**
     * Prices are kept as text and put into the request unchanged.
     */
    private String mBigPrice;
    private String mSmallPrice;
    private int mItemId;
    /**
     * Delivered counts are sent as "deliverBigNum" and "deliverSmallNum" when the order state is
     * not 2.
     */
    private int mDeliverBigNum;
    private int mDeliverSmallNum;
    /**
     * When the order state is 2, the received counts are sent under the deliver keys in their
     * place.
     */
    private int mReceiveBigNum;
    private int mReceiveSmallNum;

    public OrderDetail3() {
    }

    /**
     * @return the mId
     */
    public int getId() {
        return mId;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.mId = id;
    }

    /**
     * @return the mBigNum
     */
    public int getBigNum() {
        return mBigNum;
    }
    /**
     * @param bigNum the bigNum to set
     */
    public void setBigNum(int bigNum) {
        this.mBigNum = bigNum;
    }
    /**
     * @return the mSmallNum
     */
    public int getSmallNum() {
        return mSmallNum;
    }
    /**
     * @param smallNum the smallNum to set
     */
    public void setSmallNum(int smallNum) {
        this.mSmallNum = smallNum;
    }
    /**
     * @return the mBigPrice
     */
    public String getBigPrice() {
        return mBigPrice;
    }
    /**
     * @param bigPrice the bigPrice to set
     */
    public void setBigPrice(String bigPrice) {
        this.mBigPrice = bigPrice;
    }
    /**
     * @return the mSmallPrice
     */
    public String getSmallPrice() {
        return mSmallPrice;
    }
    /**
     * @param smallPrice the smallPrice to set
     */
    public void setSmallPrice(String smallPrice) {
        this.mSmallPrice = smallPrice;
    }
    
    public void setFranchiser(int franchiser) {
        this.mFranchiser = franchiser;
    }

    public int getFranchiser() {
        return mFranchiser;
    }

    /**
     * @param itemId the itemId to set
     */
    public void setItemId(int itemId) {
        this.mItemId = itemId;
    }
    
    public int getItemId() {
        return mItemId;
    }
    
    /**
     * @return the mDeliverBigNum
     */
    public int getDeliverBigNum() {
        return mDeliverBigNum;
    }

    /**
     * @param deliverBigNum the deliverBigNum to set
     */
    public void setDeliverBigNum(int deliverBigNum) {
        this.mDeliverBigNum = deliverBigNum;
    }

    /**
     * @return the mDeliverSmallNum
     */
    public int getDeliverSmallNum() {
        return mDeliverSmallNum;
    }

    /**
     * @param deliverSmallNum the deliverSmallNum to set
     */
    public void setDeliverSmallNum(int deliverSmallNum) {
        this.mDeliverSmallNum = deliverSmallNum;
    }

    /**
     * @return the mReceiveBigNum
     */
    public int getReceiveBigNum() {
        return mReceiveBigNum;
    }

    /**
     * @param receiveBigNum the receiveBigNum to set
     */
    public void setReceiveBigNum(int receiveBigNum) {
        this.mReceiveBigNum = receiveBigNum;
    }

    /**
     * @return the mReceiveSmallNum
     */
    public int getReceiveSmallNum() {
        return mReceiveSmallNum;
    }

    /**
     * @param receiveSmallNum the receiveSmallNum to set
     */
    public void setReceiveSmallNum(int receiveSmallNum) {
        this.mReceiveSmallNum = receiveSmallNum;
    }

    @Override
    public String toString() {
        return "OrderDetail3 [mId=" + mId + ", mFranchiser=" + mFranchiser + ", mBigNum=" + mBigNum + ", mSmallNum="
                + mSmallNum + ", mBigPrice=" + mBigPrice + ", mSmallPrice=" + mSmallPrice + ", mItemId=" + mItemId
                + ", mDeliverBigNum=" + mDeliverBigNum + ", mDeliverSmallNum=" + mDeliverSmallNum + ", mReceiveBigNum="
                + mReceiveBigNum + ", mReceiveSmallNum=" + mReceiveSmallNum + "]";
    }
    
    
   
}
