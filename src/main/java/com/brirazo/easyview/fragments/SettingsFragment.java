/*
 * Builds the general settings screen from the pref_general XML in onCreate and attaches listeners
 * to single preferences: changing auto-connect resets the stored last-device id, toggling the grid
 * writes two grid flags together, and the import and export entries open dialogs on
 * SettingsActivity after a storage permission check. On resume, the EasyConnect preference's view
 * is redrawn after the application rechecks the EZVIZ user name.
 */
package com.brirazo.easyview.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.brirazo.easyview.CCTVApplication;
import com.brirazo.easyview.R;
import com.brirazo.easyview.activities.SettingsActivity;
import com.brirazo.easyview.preferences.EasyConnectPreference;

/**
 * Settings fragment for {@code SettingsActivity}
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Nothing is loaded here; the preference XML is added in onCreate.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void onResume() {
        super.onResume();
        Preference preference = findPreference("easyconnect");
        Activity activity = getActivity();
        // The redraw only happens when the key maps to an EasyConnectPreference whose view exists
        // and the application object is a CCTVApplication.
        if(preference instanceof EasyConnectPreference && activity != null) {
            if(!(activity.getApplicationContext() instanceof CCTVApplication)) return;
            EasyConnectPreference easyConnectPreference = (EasyConnectPreference) preference;
            if(easyConnectPreference.getCurrentView() != null) {
                CCTVApplication app = (CCTVApplication) getContext().getApplicationContext();
                app.checkEzvizUserName();
                easyConnectPreference.getCurrentView().invalidate();
            }
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences must be added before the findPreference calls below, which otherwise return
        // null and end the setup early.
        addPreferencesFromResource(R.xml.pref_general);

        // Preference listener for the autoconnect to last device preference
        Preference.OnPreferenceChangeListener listener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                FragmentActivity activity = getActivity();
                if(activity == null) return false;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = prefs.edit();
                // Any change, whatever its new value, resets the stored last-device id to -1;
                // returning true lets the preference save its new value.
                editor.putLong("pref_key_connect_last_device_id", -1);
                editor.apply();
                return true;
            }
        };

        Preference.OnPreferenceChangeListener grid_listener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                FragmentActivity activity = getActivity();
                if (activity == null) return false;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = prefs.edit();
                // The new value is cast to Boolean, so this listener suits only a two-state
                // preference; both keys always receive the same value.
                if ((Boolean) newValue) {
                    editor.putBoolean("pref_key_pro_grid", true);
                    editor.putBoolean("is_grid_really_enabled", true);
                } else {
                    editor.putBoolean("pref_key_pro_grid", false);
                    editor.putBoolean("is_grid_really_enabled", false);
                }
                editor.apply();
                return true;
            }
        };


        // Attach the on change listener to the preference (Autoconnect to last device)
        Preference preference = findPreference("pref_key_connect_last_device");
        // A missing preference ends setup here, so the listeners after it, including import and
        // export, are not attached.
        if(preference == null) return;
        preference.setOnPreferenceChangeListener(listener);

        // Attach the on change listener to the preference (Pro Grid)
        preference = findPreference("pref_key_pro_grid");
        if (preference == null) return;
        preference.setOnPreferenceChangeListener(grid_listener);

        final Preference importDevices = findPreference("import_devices");
        final Preference exportDevices = findPreference("export_devices");

        if (importDevices != null && exportDevices != null) {
            importDevices.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    FragmentActivity activity = getActivity();
                    // Both handlers return false, reporting the click as not handled; the dialog
                    // opens only when the permission check returns true.
                    if (!(activity instanceof SettingsActivity)) return false;
                    SettingsActivity sActivity = (SettingsActivity) activity;
                    if (sActivity.checkReadExternalStoragePermission()) {
                        sActivity.showImportDevicesDialog();
                    }
                    return false;
                }
            });
            exportDevices.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    FragmentActivity activity = getActivity();
                    if (!(activity instanceof SettingsActivity)) return false;
                    SettingsActivity sActivity = (SettingsActivity) activity;
                    if (sActivity.checkWriteExternalStoragePermission()) {
                        sActivity.showExportDevicesDialog();
                    }
                    return false;
                }
            });
        }
    }
}
