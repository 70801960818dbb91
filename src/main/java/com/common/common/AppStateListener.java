/*
 * Callbacks for when the app goes to the background and when it returns to the foreground.
 */
package com.common.common;

public interface AppStateListener {
    void onAppEnterBackground();

    void onAppEnterForeground();
}
