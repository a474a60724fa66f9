/*
 * Settings row that shows whether an EZVIZBridge session is open, judged by the "easyconnect"
 * entry in the default SharedPreferences. A stored account name shows the logged-on texts, the
 * close-session button and the connected icon; no entry shows the logged-off versions. Tapping the
 * row while logged out opens the login page, and the close button logs out on a background thread.
 * A session listener registered with the application at construction, and removed on detach,
 * redraws the last bound view.
 */
package com.brirazo.easyview.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import com.fendavex.devicelib.utils.EZVIZBridge;
import com.brirazo.easyview.CCTVApplication;
import com.brirazo.easyview.R;
import com.brirazo.easyview.devices.DeviceManager;
import com.brirazo.easyview.listeners.EasyConnectSessionChangeListener;

@SuppressWarnings({"unused"})
public class EasyConnectPreference extends Preference {
    private static final String TAG = "EZVIZ Preference";
    //get main view
    private @Nullable
    View mView;
    // Kept in a field so the same instance can be unregistered in onDetached.
    private final EasyConnectSessionChangeListener mSessionListener;


    public EasyConnectPreference(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_easyconnect);
        // The key matches the SharedPreferences entry that holds the logged-in account name; a
        // non-null value there means logged in.
        setKey("easyconnect");
        ((CCTVApplication) getContext().getApplicationContext()).registerEasyConnectSessionListener(mSessionListener = new EasyConnectSessionChangeListener() {
            @Override
            public void onSessionChanged(boolean sessionOpen) {
                checkStatus();
                if (mView != null) {
                    // postInvalidate queues a redraw and may be called off the UI thread.
                    mView.postInvalidate();
                }
            }
        });
    }

    @Override
    public void onDetached() {
        super.onDetached();
        ((CCTVApplication) getContext().getApplicationContext()).unregisterEasyConnectSessionListener(mSessionListener);
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        // The bound view is cached so session callbacks can update it; click listeners are set
        // again on every bind because the holder's view can be rebound.
        mView = holder.itemView;
        mView.findViewById(R.id.ezPrefBtnCloseSession).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row opens the login page only while no account is stored.
                if (!isLoggedIn()) {
                    EZVIZBridge.openLoginPage();
                }
            }
        });
        ((CCTVApplication) getContext().getApplicationContext()).checkEzvizUserName();
        checkStatus();
    }

    public @Nullable
    View getCurrentView() {
        return mView;
    }

    private void logout() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Without a DeviceManager the logout does nothing, leaving the stored account and
                // session as they were.
                if (DeviceManager.getInstance() == null) {
                    return;
                }
                // Storing null through the editor removes the entry, so isLoggedIn is already
                // false when the bridge logout and device cleanup run.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("easyconnect", null).apply();
                EZVIZBridge.logout();
                // The ezviz devices are cleared before the application is told the session closed,
                // and that notice also reaches this preference's own listener.
                DeviceManager.getInstance().clearEzvizDevices();
                ((CCTVApplication) getContext().getApplicationContext()).sessionChange(false);
            }
        }).start();

    }

    private void checkStatus() {
        // Before the first bind there is nothing to update; onBindViewHolder calls this again once
        // a view exists.
        if (mView == null) return;
        String emailAddress = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("easyconnect", null);
        if (emailAddress != null) {
            showLogoutView(emailAddress);
        } else {
            showLoginView();
        }
        mView.invalidate();
    }

    private boolean isLoggedIn() {
        String emailAddress = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("easyconnect", null);
        return emailAddress != null;
    }

    private void showLoginView() {
        if (mView == null) return;
        ((TextView) mView.findViewById(R.id.ezPrefSecondSummary)).setText(getContext().getString(R.string.ez_pref_second_summary_logoff));
        ((TextView) mView.findViewById(R.id.ezPrefSecondTitle)).setText(getContext().getString(R.string.ez_pref_second_title_logoff));
        mView.findViewById(R.id.ezPrefBtnCloseSession).setVisibility(View.GONE);
        ((ImageView) mView.findViewById(R.id.ezPrefIcon)).setImageResource(R.drawable.icon_ezviz_no_connect);
    }

    // The stored account name fills the summary string's format argument.
    private void showLogoutView(@NonNull String userName) {
        if (mView == null) return;
        ((TextView) mView.findViewById(R.id.ezPrefSecondSummary)).setText(getContext().getString(R.string.ez_pref_second_summary_logon, userName));
        ((TextView) mView.findViewById(R.id.ezPrefSecondTitle)).setText(getContext().getString(R.string.ez_pref_second_title_logon));
        mView.findViewById(R.id.ezPrefBtnCloseSession).setVisibility(View.VISIBLE);
        ((ImageView) mView.findViewById(R.id.ezPrefIcon)).setImageResource(R.drawable.icon_ezviz_connect);
    }
}
