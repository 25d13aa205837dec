package com.zenvotec.crm.wheelview;

/**
 * Same contract as OnWheelChangedListener, but for WheelAreaView.
 */
public interface OnWheelAreaChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelAreaView wheel, int oldValue, int newValue);
}
