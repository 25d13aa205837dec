/*
 * Declares one callback that passes a GPS status change as a boolean open flag.
 */
package com.zenvotec.framework.utils;

public interface GpsStatusListener {

    public void onGpsStatusChanged(boolean openStatus);
}
