/*
 * Contract for video screens: selecting a zero-based channel, reporting a grid side of one or two,
 * toggling channel swiping and PTZ availability.
 */
package com.brirazo.easyview.fragments;

import android.app.Activity;

import androidx.annotation.IntRange;

public interface VideoFragment {

    void setSelectedChannel(@IntRange(from = 0) int relativeChannelId);

    @IntRange(from = 1, to = 2)
    int getGridSide();

    void toggleSwipeBetweenChannels(final boolean active);

    Activity getActivity();

    boolean isPTZEnabled();
}
