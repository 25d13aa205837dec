/*
 * Declares one method for applying a screen orientation, with or without animation.
 */
package com.zenvotec.crm.views;

/**
 * 屏幕旋转接口
 */
public interface Rotatable {
    public void setOrientation(int orientation, boolean animation);
}
