package com.zenvotec.crm.wheelview;

/**
 * Scroll listener interface for WheelAreaView. */
public interface OnWheelAreaScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelAreaView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelAreaView wheel);
}
