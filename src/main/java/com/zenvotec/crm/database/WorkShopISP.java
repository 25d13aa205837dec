/*
 * Stores one figure for a shop visit as a LitePal row. visitId and visitStepId tie it to a visit
 * and a step, category, subId and subCategory name the item, and type selects which figure value
 * holds. The accessors copy values with no checks. value has no initializer, so it is null until
 * setValue is called, unlike visitId, category and subCategory, which start empty.
 */
package com.zenvotec.crm.database;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 终端店铺进销存
 */
public class WorkShopISP extends DataSupport implements AppType, Serializable {

    private String visitId = "";
    
    private int visitStepId;
    
    private int id;
    
    private String category = "";
    
    private int subId;
    
    private String subCategory = "";
    
    /**
     * Kept as a raw int. The 1 to 5 meanings in the accessor docs are not checked, so an
     * out-of-range code is saved as given.
     */
    private int type;
    
    /**
     * Text, not a number, so prices and quantities are stored as strings and callers must parse
     * them. The field is null until it is set.
     */
    private String value;

    /**
     * 拜访ID
     * @return visitId
     */
    public String getVisitId() {
        return visitId;
    }
    /**
     * 拜访ID
     * @param visitId
     */
    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }
    public int getVisitStepId() {
        return visitStepId;
    }
    public void setVisitStepId(int mVisitStepId) {
        visitStepId = mVisitStepId;
    }
    
    public void setId(int mId) {
        id = mId;
    }
    public int getId() {
        return id;
    }

    /**
     * 大类别
     * @param mCategory
     */
    public void setCategory(String mCategory) {
        category = mCategory;
    }
    /**
     * 大类别
     * @return category
     */
    public String getCategory() {
        return category;
    }
    
    public void setSubId(int mSubId) {
        subId = mSubId;
    }
    
    public int getSubId() {
        return subId;
    }
    
    /**
     * 子类名
     * @param mSubCategory
     */
    public void setSubCategory(String mSubCategory) {
        subCategory = mSubCategory;
    }
    
    /**
     * 子类名
     * @return subCategory
     */
    public String getSubCategory() {
        return subCategory;
    }
    
    /**
     * 子类型 1-进价，2-出价，3-建议价，4-库存量，5-上月销量
     * @param mType
     */
    public void setType(int mType) {
        type = mType;
    }
    
    /**
     * 子类型 1-进价，2-出价，3-建议价，4-库存量，5-上月销量
     * @return type
     */
    public int getType() {
        return type;
    }
    
    public void setValue(String mValue) {
        value = mValue;
    }
    /**
     * 值
     * @return value
     */
    public String getValue() {
        return value;
    }
}
