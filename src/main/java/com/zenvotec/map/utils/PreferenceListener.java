/*
 * Declares a single no-argument callback for notice that a preference changed.
 */
package com.zenvotec.map.utils;

public interface PreferenceListener {
    void onPreferenceChanged();
}
