package com.brirazo.easyview.fragments;

/**
 * Classes implementing this interface should be able to
 * behave like an activity, with onstart and onstop
 */
public interface ShowableFragment {
    /**
     * Notification: The fragment is being shown
     */
    void onShow();

    /**
     * Notification: The fragment is being hidden
     */
    void onHide();
}
