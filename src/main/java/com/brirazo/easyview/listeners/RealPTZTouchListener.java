/*
 * Turns touches on a channel's live view into pan/tilt and zoom commands for that device channel.
 * With one finger, each move sends a PTEvent holding the finger's offset from the view centre. A
 * second finger switches to zoom, where moves feed a ScaleGestureDetector whose callbacks send
 * zoom steps. Lifting or cancelling sends a zero PTEvent and resets the mode, and channel swiping
 * in the fragment is off while a pinch runs.
 */
package com.brirazo.easyview.listeners;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.fendavex.devicelib.channels.Channel;
import com.fendavex.devicelib.devices.Device;
import com.fendavex.devicelib.events.PTEvent;
import com.brirazo.easyview.fragments.VideoFragment;

@SuppressWarnings("unused")
public class RealPTZTouchListener implements View.OnTouchListener, View.OnClickListener {
    private @NonNull
    View mChannelView;
    private @NonNull
    Device mDevice;
    private @NonNull
    VideoFragment mContext;
    private @NonNull
    ScaleGestureDetector mScaleDetector;
    /**
     * Set to PT on the first finger down and to ZOOM on an extra finger; only up or cancel returns
     * it to NONE.
     */
    private @NonNull
    ACTIONS mCurrentAction = ACTIONS.NONE;
    private @FloatRange(from = 1, to = 4) float mCurrentScale = 1.0f;
    private @IntRange(from = 0) int mChannel;


    /**
     * The channel must be a valid index into both the device's live views and its channel list,
     * since each is read with get(mChannel).
     */
    public RealPTZTouchListener(@NonNull VideoFragment context, @NonNull Device device, @IntRange(from = 0) int channel) {
        this.mContext = context;
        this.mDevice = device;
        this.mChannel = channel;
        this.mChannelView = mDevice.getDeviceLiveViews().get(mChannel);
        this.mScaleDetector = new ScaleGestureDetector(context.getActivity(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(@NonNull ScaleGestureDetector detector) {
                // A spreading pinch sends 1 and any other factor sends -1, e.g. 1.15 gives 1 and
                // 0.9 gives -1; returning true makes the detector measure the next factor from
                // this span.
                if (mCurrentAction == ACTIONS.ZOOM && mContext.isPTZEnabled() && mDevice.hasPTZ(mDevice.getChannelList().get(mChannel))) {
                    mDevice.zoom(mDevice.getChannelList().get(mChannel), detector.getScaleFactor() > 1 ? 1 : -1);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
                // Returning false makes the detector ignore the rest of this gesture; on true,
                // channel swipe stays off until onScaleEnd turns it back on.
                if (mContext.isPTZEnabled() && mDevice.hasPTZ(mDevice.getChannelList().get(mChannel))) {
                    mContext.toggleSwipeBetweenChannels(false);
                    return true;
                }

                return false;
            }

            @Override
            public void onScaleEnd(@NonNull ScaleGestureDetector detector) {
                if (mDevice.hasPTZ(mDevice.getChannelList().get(mChannel)) && mContext.isPTZEnabled()) {
                    mDevice.zoom(mDevice.getChannelList().get(mChannel), 0);
                    mContext.toggleSwipeBetweenChannels(true);

                }
            }
        });

    }

    public @FloatRange(from = 1.0, to = 4.0)
    float getCurrentScale() {
        return mCurrentScale;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(@NonNull View view, @NonNull MotionEvent event) {
        // Returning true consumes the event even when PTZ is off or unsupported, so the view's own
        // touch handling, click included, does not run.
        if (!mContext.isPTZEnabled()) return true;
        if (!mDevice.hasPTZ(mDevice.getChannelList().get(mChannel))) return true;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mCurrentAction = ACTIONS.PT;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDevice.zoom(mDevice.getChannelList().get(mChannel), 0);
                // A cancelled gesture also stops the pan, as ACTION_UP does
            case MotionEvent.ACTION_UP:
                mDevice.PT(new PTEvent(0, 0, mDevice.getChannelList().get(mChannel)));
                mCurrentAction = ACTIONS.NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mCurrentAction = ACTIONS.ZOOM;
                break;
            // Stops zooming but leaves the mode at ZOOM, so the remaining finger's moves still go
            // to the scale detector rather than panning.
            case MotionEvent.ACTION_POINTER_UP:
                mDevice.zoom(mDevice.getChannelList().get(mChannel), 0);
                break;

            case MotionEvent.ACTION_MOVE:
                if (mCurrentAction == ACTIONS.PT) {
                    float x = event.getX();
                    float y = event.getY();
                    // For width 200, x 150 gives (150 - 100) / 200 = 0.25 and x 0 gives -0.5; the
                    // half size uses integer division.
                    mDevice.PT(new PTEvent((x - view.getWidth() / 2) / view.getWidth(), (y - view.getHeight() / 2) / view.getHeight(), mDevice.getChannelList().get(mChannel)));
                } else if (mCurrentAction == ACTIONS.ZOOM) {
                    mScaleDetector.onTouchEvent(event);
                } else {
                    return true;
                }
        }
        return true;
    }

    @Override
    public void onClick(View view) {

    }

    private enum ACTIONS {NONE, PT, ZOOM}
}
