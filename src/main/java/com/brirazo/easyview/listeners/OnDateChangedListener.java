/*
 * Abstract callbacks receiving one RecordDate while a date is changing, and the old and new
 * RecordDate once it has changed.
 */
package com.brirazo.easyview.listeners;

import androidx.annotation.NonNull;

import com.fendavex.devicelib.records.RecordDate;

@SuppressWarnings("unused")
public abstract class OnDateChangedListener {
    public abstract void onDateChanged(@NonNull RecordDate oldDate, @NonNull RecordDate day);

    public abstract void onDateChanging(@NonNull RecordDate day);
}
