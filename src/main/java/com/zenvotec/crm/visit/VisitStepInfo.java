/*
 * Holds one step of a visit scheme: its own id and parent id, name, event code, layout string,
 * execution setting, hide flag and the tabs shown in the step. It implements AppType, so it can be
 * passed wherever the framework expects that type.
 */
package com.zenvotec.crm.visit;

import com.zenvotec.framework.common.AppType;

import java.util.List;

public class VisitStepInfo implements AppType {

    private int mId;  

    /**
     * Id of the parent step, kept alongside mId so that steps can form a tree.
     */
    private int mPId;  
    
    private String mName; 
    // 事件代号
    private String mEventCode;

    private int mExecClaim;

    //步骤布局
    private String mLayout;

    /**
     * Stored exactly as handed to setTabs; getTabs returns that same list instance.
     */
    private List<VisitTabInfo> mTabs;
    
    private int mSchemeId;
    
    /**
     * Integer flag, not a boolean; callers compare its numeric value.
     */
    private int isHide;

    public int getId() {
        return mId;
    }

    public void setId(int stepID) {
        this.mId = stepID;
    }
    
    public int getPId() {
        return mPId;
    }
    
    public void setPId(int pId) {
        this.mPId = pId;
    }
    
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }
    
    public String getEventCode() {
        return this.mEventCode;
    }

    public void setEventCode(String event) {
        this.mEventCode = event;
    }

    public int getExecClaim() {
        return this.mExecClaim;
    }

    public void setExecClaim(int execClaim) {
        this.mExecClaim = execClaim;
    }

    public String getLayout() {
        return this.mLayout;
    }

    public void setLayout(String layout) {
        this.mLayout = layout;
    }

    public int getSchemeId() {
        return mSchemeId;
    }

    public void setSchemeId(int schemeID) {
        this.mSchemeId = schemeID;
    }
    
    public int getIsHide() {
        return isHide;
    }
    
    public void setIsHide(int isHide) {
        this.isHide = isHide;
    }
    
    public List<VisitTabInfo> getTabs() {
        return mTabs;
    }

    public void setTabs(List<VisitTabInfo> fields) {
        this.mTabs = fields;
    }

}
