/*
 * Holds one recently queried outlet record as a LitePal row. The DataSupport base gives the class
 * its save and query support, each private instance field becomes a column, and the getters and
 * setters only read and write those fields with no checks. String fields start as empty strings
 * and ints at 0, so a record built without calling any setter stores and prints "" rather than
 * null. Serializable with a fixed serialVersionUID lets an instance go through Java serialization,
 * and toString lists every persisted field for logging.
 */
package com.zenvotec.crm.database;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 拜访新营业厅（含渠道信息）
 */
public class WorkRecentQuery extends DataSupport implements AppType, Serializable{

    /**
     * Kept fixed so Java serialization does not compute a new value whenever the class changes;
     * being static, it is not mapped to a column.
     */
    private static final long serialVersionUID = 2872815560032298019L;
    /**
     * LitePal treats a field named id as the row's primary key and writes the generated value back
     * into it after a save, so 0 here means the object has not been stored yet.
     */
    private int id;
    private String customerName = "";       // 客户名称
    private String linkMan = "";            // 联系人
    private String linkMobile = "";         // 联系电话
    private String postCode = "";           // 邮政编码
    private int countyId;                   // 县市ID
    private String street = "";             // 街道                   
    private String customerAddress = "";    // 详细地址
    private int policyId;                   // 所属政策 ID
    private int kaId;                       // 非KA（KA类型的ID）
    private int channelId;                  // 所属渠道
    private String oneselfLinkman = "";     // 自家营业厅负责人
    private String franchiser = "";         // 受许人(授权人)
    private String saleCommodity = "";      // 可售业务
    private int s;                          // S级网点为1级别
    private int x;                          // X级网点为2级别
    private int y;                          // Y级网点为3级别
    private String defined = "";            // 自定义属性
    /**
     * Compared as a plain int, and nothing in this class limits it to the documented values.
     * LitePal's update calls skip fields holding Java default values, so resetting it to 0 on an
     * existing row needs setToDefault.
     */
    private int flag;                       // 拜访标识(0:空闲, 1:正在拜访, 2:拜访完成)
    private int tempId;
    private String photoId = "";            // 临时照片id
    /**
     * Stored as an int rather than a boolean, so callers compare against 0 and 1 themselves, and
     * any other value is kept as given.
     */
    private int  isMainMan;                 // 是否主要负责人(0：否；1：是)
    /**
     * Free text with no format enforced here, and empty until a caller sets it.
     */
    private String upTime = "";             // 上次进入所用的时间
                                

    public int getId() {
        return id;
    }

    public void setId(int mId) {
        id = mId;
    }

    public int getCountyId() {
        return countyId;
    }

    public void setCountyId(int mCountyId) {
        countyId = mCountyId;
    }

    public String getCustomerName() {
        return customerName;
    }

    /**
     * No null check: passing null replaces the empty-string default, and the row then holds null
     * for this column.
     */
    public void setCustomerName(String mCustomerName) {
        customerName = mCustomerName;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String mLinkMan) {
        linkMan = mLinkMan;
    }

    public String getLinkMobile() {
        return linkMobile;
    }

    public void setLinkMobile(String mLinkMobile) {
        linkMobile = mLinkMobile;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String mPostCode) {
        postCode = mPostCode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String mStreet) {
        street = mStreet;
    }


    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String mCustomerAddress) {
        customerAddress = mCustomerAddress;
    }

    public int getPolicyId() {
        return policyId;
    }

    public void setPolicyId(int mPolicyId) {
        policyId = mPolicyId;
    }
    /**
     * 终端店铺或新开户关联渠道Id
     */
    public int getChannelId() {
        return channelId;
    }
    
    /**
     * 终端店铺或新开户关联渠道Id
     */
    public void setChannelId(int mChannelId) {
        channelId = mChannelId;
    }

    public String getOneselfLinkman() {
        return oneselfLinkman;
    }

    public void setOneselfLinkman(String mOneselfLinkman) {
        oneselfLinkman = mOneselfLinkman;
    }

    public String getFranchiser() {
        return franchiser;
    }

    public void setFranchiser(String mFranchiser) {
        franchiser = mFranchiser;
    }

    public String getSaleCommodity() {
        return saleCommodity;
    }

    public void setSaleCommodity(String mSaleCommodity) {
        saleCommodity = mSaleCommodity;
    }

    public int getS() {
        return s;
    }

    public void setS(int mS) {
        s = mS;
    }

    public int getX() {
        return x;
    }

    public void setX(int mX) {
        x = mX;
    }

    
    public int getY() {
        return y;
    }

    public void setY(int mY) {
        y = mY;
    }

    public String getDefined() {
        return defined;
    }

    public void setDefined(String mDefined) {
        defined = mDefined;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int mFlag) {
        flag = mFlag;
    }

    /**
     * 服务端生成Id
     */
    public int getTempId() {
        return tempId;
    }

    /**
     * 服务端生成Id
     */
    public void setTempId(int mTempId) {
        tempId = mTempId;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String mPhotoId) {
        photoId = mPhotoId;
    }

    public int getIsMainMan() {
        return isMainMan;
    }

    public void setIsMainMan(int mIsMainMan) {
        isMainMan = mIsMainMan;
    }

    public int getKaId() {
        return kaId;
    }

    public void setKaId(int mKaId) {
        kaId = mKaId;
    }

    /**
     * Returns the string exactly as stored, with no parsing or validation, so callers that treat
     * it as a duration must handle the empty default.
     */
    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String mUpTime) {
        upTime = mUpTime;
    }

    
    
    /**
     * Prints every field including id. A String field set to null appears as the word null, while
     * unset ones print as nothing after the equals sign because they default to "".
     */
    @Override
    public String toString() {
        return "WorkRecentQuery [id=" + id + ", customerName=" + customerName
                + ", linkMan=" + linkMan + ", linkMobile=" + linkMobile
                + ", postCode=" + postCode + ", countyId=" + countyId
                + ", street=" + street + ", customerAddress=" + customerAddress
                + ", policyId=" + policyId + ", kaId=" + kaId + ", channelId="
                + channelId + ", oneselfLinkman=" + oneselfLinkman
                + ", franchiser=" + franchiser + ", saleCommodity="
                + saleCommodity + ", s=" + s + ", x=" + x + ", y=" + y
                + ", defined=" + defined + ", flag=" + flag + ", tempId="
                + tempId + ", photoId=" + photoId + ", isMainMan=" + isMainMan
                + ", upTime=" + upTime + "]";
    }

    
}
