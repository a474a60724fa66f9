/*
 * Routes two broadcast actions: a completed OAuth sign-in makes the application re-check the EZVIZ
 * user name, and a connectivity change makes EZVIZBridge refresh its network state; any other
 * action, or none, is ignored.
 */
package com.brirazo.easyview.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendavex.devicelib.utils.EZVIZBridge;
import com.brirazo.easyview.CCTVApplication;

public class EzvizBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action == null) {
            return;
        }

        switch (action) {
            case "com.videogo.action.OAUTH_SUCCESS_ACTION":
                // This cast throws ClassCastException if the application context is not a
                // CCTVApplication.
                CCTVApplication app = (CCTVApplication) context.getApplicationContext();
                app.checkEzvizUserName();
                break;
            case "android.net.conn.CONNECTIVITY_CHANGE":
                EZVIZBridge.refreshNetwork();
                break;
        }
    }
}
