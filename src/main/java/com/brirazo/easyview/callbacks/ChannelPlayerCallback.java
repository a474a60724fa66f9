/*
 * Receives single and double taps and zoom changes, with scale from 1 to 4.
 */
package com.brirazo.easyview.callbacks;

import androidx.annotation.FloatRange;

public interface ChannelPlayerCallback {
    void onSingleTap();
    void onDoubleTap();
    void onScaleChanged(@FloatRange(from = 1, to = 4) final float scale);
}
