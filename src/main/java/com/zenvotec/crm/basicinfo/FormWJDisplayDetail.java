/*
 * Holds one display record linking a shop to a commodity over a begin and end time, with a type,
 * mode and count. Every member is a plain field or accessor. Times stay as strings, and nothing
 * checks that BeginTime comes before EndTime.
 */
package com.zenvotec.crm.basicinfo;

public class FormWJDisplayDetail {
    
    private int DisplayID;//陈列信息首选记录值
    private int ShopID;//终端门店ID
    private int CommodityID;
    private String BeginTime;
    private String EndTime;
    /**
     * Type, Mode and Num are raw ints with no allowed range defined here, so zero or negative
     * values are stored as given.
     */
    private int Type;
    private int Mode;
    private int Num;
    
    public int getDisplayID() {
        return DisplayID;
    }
    
    /**
     * The parameter has the same name as the field, so the this qualifier is what makes the
     * assignment reach the field.
     */
    public void setDisplayID(int DisplayID) {
        this.DisplayID = DisplayID;
    }
    
    public int getShopID() {
        return ShopID;
    }

    public void setShopID(int shopID) {
        ShopID = shopID;
    }
    
    public int getCommodityID() {
        return CommodityID;
    }
    
    public void setCommodityID(int commodityID) {
        CommodityID = commodityID;
    }
    
    public String getBeginTime() {
        return BeginTime;
    }
    
    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }
    
    public String getEndTime() {
        return EndTime;
    }
    
    public void setEndTime(String endTime) {
        EndTime = endTime;
    }
    
    public int getType() {
        return Type;
    }
    
    public void setType(int type) {
        this.Type = type;
    }
    
    public int getMode() {
        return Mode;
    }
    
    public void setMode(int mode) {
        Mode = mode;
    }
    
    public int getNum() {
        return Num;
    }
    
    public void setNum(int num) {
        Num = num;
    }
}
