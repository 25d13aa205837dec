/*
 * Holds one decoration entry for DecorateDialog: a number, the text its list row shows, and a
 * Boolean selection flag that row taps flip and that decides whether the row's check image
 * appears.
 */
package com.zenvotec.crm.visit.innervisit;

public class DecorateData {
    private int decorationNum;
    private String decorate;
    private Boolean isSelect;
    
    public int getDecorationNum() {
        return decorationNum;
    }
    public void setDecorationNum(int decorationNum) {
        this.decorationNum = decorationNum;
    }
    public String getDecorate() {
        return decorate;
    }
    public void setDecorate(String decorate) {
        this.decorate = decorate;
    }
    public Boolean getSelect() {
        return isSelect;
    }
    public void setSelect(Boolean select) {
        isSelect = select;
    }
    
}
