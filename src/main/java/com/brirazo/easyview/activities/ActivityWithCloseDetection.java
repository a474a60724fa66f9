package com.brirazo.easyview.activities;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import android.content.DialogInterface;

import com.fendavex.devicelib.utils.EZVIZBridge;
import com.brirazo.easyview.R;

/**
 * Base activity of the app's screens.
 */
public abstract class ActivityWithCloseDetection extends AppCompatActivity {

    //True while the screen must not be dismissed by itself
    protected boolean blockDismiss = false;

    /**
     * Tells the user that the EZVIZ session expired and offers to log in again. Safe to call off the UI thread.
     */
    public void showTokenExpiredListener() {
        // Callers may be on SDK threads, so the dialog is built on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing screen can no longer host a dialog, so none is shown.
                if (isFinishing())
                    return;
                new AlertDialog.Builder(ActivityWithCloseDetection.this)
                        .setMessage(R.string.ezviz_token_expired)
                        .setPositiveButton(R.string.dialog_btn_aceptar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button acts; cancel just dismisses.
                                EZVIZBridge.openLoginPage();
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show();
            }
        });
    }
}
