/*
 * Describes one node of a channel tree: its id, its parent's id, whether it is a leaf, its name
 * and a status flag, all stored through plain accessors.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class FormChannel implements AppType{
    // 渠道ID
    private int mId;
    // 父级渠道ID
    private int mPId;
    // 是否叶子节点，0为非叶子节点，1为叶子节点
    private int mIsLeaf;
    // 渠道名称
    private String mName;
    // 记录标志，强制更新、状态信息等(B0:是否有效)
    private int mFlag;
    public int getId() {
        return mId;
    }
    public void setId(int id) {
        this.mId = id;
    }
    public int getPId() {
        return mPId;
    }
    public void setPId(int pId) {
        this.mPId = pId;
    }
    public int getIsLeaf() {
        return mIsLeaf;
    }
    public void setIsLeaf(int isLeaf) {
        this.mIsLeaf = isLeaf;
    }
    public String getName() {
        return mName;
    }
    public void setName(String name) {
        this.mName = name;
    }
    /**
     * Bit 0 of the flag is the validity bit per the field comment, so test it with getFlag() & 1;
     * for flag 3 it is set, for 2 it is not.
     */
    public int getFlag() {
        return mFlag;
    }
    public void setFlag(int flag) {
        this.mFlag = flag;
    }
   
}
