/*
 * Groups one visit step tab: the tab id with its scheme and step ids, a name, and its
 * VisitFieldInfo list. setFields keeps the reference it is passed, so later changes to the
 * caller's list show through getFields. The list stays null until it is set.
 */
package com.zenvotec.crm.visit;

import com.zenvotec.framework.common.AppType;

import java.util.List;

/**
 * Plain holder for one tab of a visit step: its name and its fields (table_basic_visittab).
 */
public class VisitTabInfo implements AppType {
    private int mId;
    private int mSchemeId;
    private int mStepId;
    private String mName;
    private List<VisitFieldInfo> mFields;

    public int getId() {
        return mId;
    }

    public void setId(int tabId) {
        this.mId = tabId;
    }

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

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public List<VisitFieldInfo> getFields() {
        return mFields;
    }

    public void setFields(List<VisitFieldInfo> fields) {
        this.mFields = fields;
    }
}
