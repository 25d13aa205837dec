/*
 * Holds one form data item for display as a plain mutable bean: each private field is read and
 * written only through its own getter and setter, with no validation or derived values, so int
 * fields stay 0 and object fields stay null until set.
 */
package com.zenvotec.crm.visit.innervisit;

import java.util.ArrayList;

/**
 * 功能：表单数据展示
 **/
@SuppressWarnings("ALL")
public class FormDisplayFeedback {
    private int shopId;//终端ID
    private String visitId;//拜访ID
    private int displayTypeId;//表单类型ID
    private String displayTypeName;//表单名称
    private int questionCategory;//题目类型
    private int dataItemId;//数据项ID
    private int dataItemValueType;//数据类型
    private String dataItemName;//题目
    private String inputData;//用户输入的值
    /**
     * Kept as one raw string; nothing here splits it into optionList, so the two are set
     * independently.
     */
    private String dataItemOption;//选项
    /**
     * The setter keeps the caller's list itself and the getter hands that same list back, so a
     * change made through either reference shows in both.
     */
    private ArrayList<String> optionList;
    /**
     * This class never sorts anything by this value; it is only stored and returned.
     */
    private int sort;//排序
    /**
     * Stored and returned as given; nothing here reads or checks it, so it stays 0 until setSelect
     * is called.
     */
    private int select;

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public int getDisplayTypeId() {
        return displayTypeId;
    }

    public void setDisplayTypeId(int displayTypeId) {
        this.displayTypeId = displayTypeId;
    }

    public String getDisplayTypeName() {
        return displayTypeName;
    }

    public void setDisplayTypeName(String displayTypeName) {
        this.displayTypeName = displayTypeName;
    }

    public int getQuestionCategory() {
        return questionCategory;
    }

    public void setQuestionCategory(int questionCategory) {
        this.questionCategory = questionCategory;
    }

    public int getDataItemId() {
        return dataItemId;
    }

    public void setDataItemId(int dataItemId) {
        this.dataItemId = dataItemId;
    }

    public int getDataItemValueType() {
        return dataItemValueType;
    }

    public void setDataItemValueType(int dataItemValueType) {
        this.dataItemValueType = dataItemValueType;
    }

    public String getDataItemName() {
        return dataItemName;
    }

    public void setDataItemName(String dataItemName) {
        this.dataItemName = dataItemName;
    }

    public String getInputData() {
        return inputData;
    }

    public void setInputData(String inputData) {
        this.inputData = inputData;
    }

    public String getDataItemOption() {
        return dataItemOption;
    }

    public void setDataItemOption(String dataItemOption) {
        this.dataItemOption = dataItemOption;
    }

    public ArrayList<String> getOptionList() {
        return optionList;
    }

    /**
     * Assigns the reference without copying; passing null makes getOptionList return null.
     */
    public void setOptionList(ArrayList<String> optionList) {
        this.optionList = optionList;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
