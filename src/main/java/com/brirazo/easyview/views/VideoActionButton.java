/*
 * Image button whose enable and disable helpers tie the enabled state to opacity: full when
 * enabled, half when disabled.
 */
package com.brirazo.easyview.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class VideoActionButton extends AppCompatImageButton {
    public VideoActionButton(Context context) {
        super(context);
    }

    public VideoActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void enable() {
        setEnabled(true);
        setAlpha(1.0f);
    }

    public void disable() {
        setEnabled(false);
        // The disabled button stays visible but faded, so the action reads as unavailable rather
        // than hidden.
        setAlpha(0.5f);
    }
}
