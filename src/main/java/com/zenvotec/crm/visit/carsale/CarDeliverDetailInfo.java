/*
 * Holds one commodity line of a car-sale delivery as a plain bean. Counts, prices, units and
 * detail ids are kept separately for the box unit and the bottle unit, alongside a total, batch,
 * date and delivered counts. Each field is read and written only through its own getter and
 * setter, with no checks or derived values.
 */
package com.zenvotec.crm.visit.carsale;

import java.io.Serializable;

/**
 * Being Serializable lets instances travel in Intent extras or Bundles. No serialVersionUID is
 * declared, so the JVM derives one from the class shape, and changing the fields breaks reading
 * copies serialized earlier.
 */
public class CarDeliverDetailInfo implements Serializable{
    private String commodityName;
    private int commodityId;
    /**
     * Prices are held as text while totalMoney is a long. Nothing here converts between them.
     */
    private String BoxPrice;
    private String BotPrice;
    private int boxNum;
    private int botNum;
    private long totalMoney;
    private String batch;
    private String date;
    /**
     * Delivered counts are stored apart from boxNum and botNum, so both sets of figures can be
     * held at once.
     */
    private int deliverBoxNum;
    private int deliverBotNum;
    private int unitFlag;//0是包装单位，1是瓶
    private int type;
    /**
     * Box and bottle quantities each keep their own detail id.
     */
    private int orderBoxDetailId;
    private int orderBotDetailId;
    private String unitBox;
    private String unitBot;
    public void setCommodityName(String commodityName){
        this.commodityName=commodityName;
    }
    public String getCommodityName() {
        return commodityName;
    }
    public int getCommodityId() {
        return commodityId;
    }
    public void setCommodityId(int commodityId) {
        this.commodityId = commodityId;
    }
    public String getBoxPrice() {
        return BoxPrice;
    }
    public void setBoxPrice(String unitprice) {
        this.BoxPrice = unitprice;
    }
    public int getBoxNum() {
        return boxNum;
    }
    public void setBoxNum(int num) {
        this.boxNum = num;
    }
    public void setBotPrice(String unitBotPrice) {
        this.BotPrice = unitBotPrice;
    }
    public String getBotPrice() {
        return BotPrice;
    }
    public void setBotNum(int botNum) {
        this.botNum = botNum;
    }
    public int getBotNum() {
        return botNum;
    }
    public void setTotalMoney(long totalMoney) {
        this.totalMoney = totalMoney;
    }
    public long getTotalMoney() {
        return totalMoney;
    }
    public void setBatch(String batch) {
        this.batch = batch;
    }
    public String getBatch() {
        return batch;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public String getDate() {
        return date;
    }
    public void setDeliverBotNum(int deliverBotNum) {
        this.deliverBotNum = deliverBotNum;
    }
    public int getDeliverBotNum() {
        return deliverBotNum;
    }
    public void setDeliverBoxNum(int deliverBoxNum) {
        this.deliverBoxNum = deliverBoxNum;
    }
    public int getDeliverBoxNum() {
        return deliverBoxNum;
    }
    
    public void setUnitFlag(int unitFlag){
        this.unitFlag=unitFlag;
    }
    public int getUnitFlag() {
        return unitFlag;
    }
    
    public void setType(int statu) {
        this.type = statu;
    }
    public int getType() {
        return type;
    }

    public void setOrderBoxDetailId(int orderBoxDetailId) {
        this.orderBoxDetailId = orderBoxDetailId;
    }
    public int getOrderBoxDetailId() {
        return orderBoxDetailId;
    }

    public void setOrderBotDetailId(int orderBotDetailId) {
        this.orderBotDetailId = orderBotDetailId;
    }
    public int getOrderBotDetailId() {
        return orderBotDetailId;
    }
    
    public String getUnitBox() {
        return unitBox;
    }
    public void setUnitBox(String unit) {
        this.unitBox = unit;
    }
    public void setUnitBot(String unitBot) {
        this.unitBot = unitBot;
    }
    public String getUnitBot() {
        return unitBot;
    }
}
