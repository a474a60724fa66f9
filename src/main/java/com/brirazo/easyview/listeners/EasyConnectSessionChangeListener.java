/*
 * Notified with whether a session is open after it changes.
 */
package com.brirazo.easyview.listeners;

public interface EasyConnectSessionChangeListener {
    void onSessionChanged(boolean sessionOpen);
}
