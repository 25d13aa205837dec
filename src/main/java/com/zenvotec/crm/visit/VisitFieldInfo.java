/*
 * Carries the settings of one visit field as plain values: the scheme, step and tab ids that place
 * it, its mark id and identifier, its row and weight, a must flag, its name, its type and argument
 * strings and an event code. Nothing is checked or derived; each getter returns what the matching
 * setter last stored, and strings left unset stay null. Because it is Serializable, a whole field
 * can be written out with Java serialization.
 */
package com.zenvotec.crm.visit;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * Plain holder for one field (control) of a visit step tab, as the visit scheme sends it and
 * table_basic_visitfield stores it.
 */
public class VisitFieldInfo implements AppType, Serializable {
    private int mSchemeId;
    private int mStepId;
    /**
     * The tab id, together with the scheme and step ids above, matches the id, scheme and step of
     * a VisitTabInfo, which lists this field among its fields.
     */
    private int mTabId;
    private String mMarkId;
    private String mIdentifier;
    private int mRow;
    private int mWeight;
    /**
     * The must flag is an int rather than a boolean, so it holds whatever number it is given; no
     * value is checked.
     */
    private int mIsMust;
    private String mName;
    private String mType;
    private String mArgs;
    // 事件代号
    private String mEventCode;

    public int getSchemeId() {
        return mSchemeId;
    }

    public void setSchemeId(int schemeId) {
        this.mSchemeId = schemeId;
    }

    public int getStepId() {
        return mStepId;
    }

    public void setStepId(int stepId) {
        this.mStepId = stepId;
    }

    public int getTabId() {
        return mTabId;
    }

    public void setTabId(int tabId) {
        this.mTabId = tabId;
    }

    public String getMarkId() {
        return mMarkId;
    }

    public void setMarkId(String markId) {
        this.mMarkId = markId;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public void setIdentifier(String identifier) {
        this.mIdentifier = identifier;
    }

    public int getRow() {
        return mRow;
    }

    public void setRow(int row) {
        this.mRow = row;
    }

    public int getWeight() {
        return mWeight;
    }

    public void setWeight(int weight) {
        this.mWeight = weight;
    }

    public int getIsMust() {
        return mIsMust;
    }

    public void setIsMust(int isMust) {
        this.mIsMust = isMust;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getArgs() {
        return mArgs;
    }

    public void setArgs(String args) {
        this.mArgs = args;
    }

    public String getEventCode() {
        return mEventCode;
    }

    public void setEventCode(String eventCode) {
        this.mEventCode = eventCode;
    }
}
