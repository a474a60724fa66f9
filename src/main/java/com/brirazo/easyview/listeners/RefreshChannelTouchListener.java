/*
 * Abstract click handler that stores a non-negative channel index in a public field, so subclasses
 * know which channel a click concerns.
 */
package com.brirazo.easyview.listeners;

import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public abstract class RefreshChannelTouchListener implements View.OnClickListener {
    public @IntRange(from = 0) int channel;

    protected RefreshChannelTouchListener(@IntRange(from = 0) int channel) {
        this.channel = channel;
    }

    @Override
    public abstract void onClick(@NonNull View v);

}
