/*
 * Layout that pinch-zooms and pans its content and turns taps into ChannelPlayerCallback calls.
 * dispatchDraw draws the children scaled by mScaleFactor around mPivotX and mPivotY, which
 * relativeScale keeps within 1 to 4. The touch listener is installed only by the (Context,
 * AttributeSet) constructor and runs a small tap, move and zoom state machine. A second finger
 * sends moves to the ScaleGestureDetector, while a drag at a scale of 1.05 or more moves the
 * svChannel child. A finger lift is classed as a double or single tap, and mCallback must be set
 * before any gesture reaches it.
 */
package com.brirazo.easyview.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.fendavex.devicelib.devices.Device;
import com.brirazo.easyview.R;
import com.brirazo.easyview.callbacks.ChannelPlayerCallback;
import com.brirazo.easyview.fragments.LiveViewFragment;
import com.brirazo.easyview.fragments.PlaybackViewFragment;

public class ZoomableRelativeLayout extends RelativeLayout {

    private final static String TAG = "ZoomableRL";
    /**
     * The window in milliseconds between finger lifts that counts as a double tap.
     */
    public final int MAX_TIME_BETWEEN_TAPS = 200;
    public static final float MIN_SCALE = 1f;
    public static final float MAX_SCALE = 4f;
    /**
     * The time of the last finger lift; it is compared with the next lift to detect a double tap.
     */
    public long lastTapTimestamp;
    ZoomableRelativeLayout mZoomableRelativeLayout;
    public float mScaleFactor = 1.f;
    float initialPivotX = getWidth() / 2;
    float initialPivotY = getHeight() / 2;
    /**
     * mPosX and mPosY hold the pan offset in touch pixels, and mPivotX and mPivotY are the scale
     * centre used in dispatchDraw.
     */
    float mPivotX, mPivotY, mPosX, mPosY;
    float mLastTouchX, mLastTouchY;
    public LiveViewFragment liveViewFragment;
    public PlaybackViewFragment playbackViewFragment;
    public ChannelPlayerCallback mCallback;
    public int mChannel;
    public Device mDevice;
    private Runnable pauseRunnable;
    private Handler mHandler;

    @SuppressLint("ClickableViewAccessibility")
    public ZoomableRelativeLayout(Context context) {
        super(context);

        mZoomableRelativeLayout = this;
        // This runnable delivers a single tap late, so a second tap can cancel it before it fires.
        pauseRunnable = new Runnable() {
            @Override
            public void run() {
                mCallback.onSingleTap();
            }
        };

        // The handler is bound to the looper of the thread that builds the view, so the delayed
        // tap runs on that thread.
        mHandler = new Handler();
    }

    @SuppressLint("ClickableViewAccessibility")
    public ZoomableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mZoomableRelativeLayout = this;
        pauseRunnable = new Runnable() {
            @Override
            public void run() {
                mCallback.onSingleTap();
            }
        };

        mHandler = new Handler();

        final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(context, new OnPinchListener());
        setOnTouchListener(new OnTouchListener() {
            final int ACTION_NONE = 0;
            final int ACTION_ZOOM = 1;
            final int ACTION_MOVE = 2;
            final int ACTION_TAP = 3;
            // The mode lasts across events, so one gesture keeps its classification from finger
            // down to finger up.
            int mode = ACTION_NONE;

            @Override
            public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
                // Returning false passes touches on while no fragment is attached.
                if (playbackViewFragment == null && liveViewFragment == null)
                    return false;

                // When PTZ is enabled in live view, touches are left for other handlers instead of
                // zoom and pan.
                if (liveViewFragment != null && liveViewFragment.isPTZEnabled())
                    return false;

                // The mask removes the pointer index, so ACTION_POINTER_DOWN matches whichever
                // finger lands second.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        // A gesture counts as a tap until it moves while zoomed in.
                        mode = ACTION_TAP;
                        mLastTouchX = event.getX();
                        mLastTouchY = event.getY();
                    }
                    break;

                    // Once a second finger lands, later moves go to the scale detector and not to
                    // panning.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        mode = ACTION_ZOOM;
                        break;

                    case MotionEvent.ACTION_MOVE: {
                        if (mode == ACTION_MOVE || mode == ACTION_TAP) {
                            // Near a scale of 1, panning is off and the event is consumed while
                            // the mode stays TAP, so the later lift still counts as a tap.
                            if (mScaleFactor < 1.05f)
                                return true;

                            mode = ACTION_MOVE;
                            float dx = event.getX() - mLastTouchX;
                            float dy = event.getY() - mLastTouchY;

                            mPosX += dx;
                            mPosY += dy;


                            // The offset is divided by the scale because the child is drawn
                            // scaled; a drag of 100 px at scale 2 sets a translation of 50, which
                            // shows as 100 on screen.
                            v.findViewById(R.id.svChannel).setTranslationX(mPosX / mScaleFactor);
                            v.findViewById(R.id.svChannel).setTranslationY(mPosY / mScaleFactor);

                            mLastTouchX = event.getX();
                            mLastTouchY = event.getY();
                        } else if (mode == ACTION_ZOOM)
                            scaleGestureDetector.onTouchEvent(event);
                    }
                    break;

                    case MotionEvent.ACTION_UP: {
                        if (mode == ACTION_TAP) {
                            // For example, a previous lift at 1000 ms and this one at 1150 ms are
                            // 150 ms apart, which is at most 200, so this is a double tap.
                            if ((System.currentTimeMillis() - lastTapTimestamp) <= MAX_TIME_BETWEEN_TAPS) {
                                Log.d(TAG, "Double tap");
                                v.findViewById(R.id.svChannel).setX(0);
                                v.findViewById(R.id.svChannel).setY(0);
                                mPosX = 0;
                                mPosY = 0;
                                // Cancels the single tap still pending from the first tap, so a
                                // double tap does not also fire a single tap.
                                mHandler.removeCallbacks(pauseRunnable);
                                mCallback.onDoubleTap();
                                mode = ACTION_NONE;
                            } else {
                                Log.d(TAG, "Single tap");
                                // Playback delays its single tap so a double tap can cancel it,
                                // while live view fires the single tap at once.
                                if (playbackViewFragment != null)
                                    mHandler.postDelayed(pauseRunnable, MAX_TIME_BETWEEN_TAPS);
                                if (liveViewFragment != null) {
                                    mCallback.onSingleTap();
                                }
                            }
                        }
                        // The timestamp is taken on every lift, including after drags and pinches.
                        lastTapTimestamp = System.currentTimeMillis();
                        mLastTouchX = event.getX();
                        mLastTouchY = event.getY();
                        mode = ACTION_NONE;
                    }
                }

                // Every event is consumed once a fragment is set and PTZ is off.
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public ZoomableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mZoomableRelativeLayout = this;
        pauseRunnable = new Runnable() {
            @Override
            public void run() {
                mCallback.onSingleTap();
            }
        };

        mHandler = new Handler();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // The save and restore pair keeps the scale from affecting anything drawn after the
        // children.
        canvas.scale(mScaleFactor, mScaleFactor, mPivotX, mPivotY);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    private class OnPinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private float startingSpan;
        private float startFocusX;
        private float startFocusY;

        @Override
        public boolean onScaleBegin(@NonNull ScaleGestureDetector scaleGestureDetector) {
            // The focus is fixed at the start of the pinch and used for the whole gesture.
            startingSpan = scaleGestureDetector.getCurrentSpan();
            startFocusX = scaleGestureDetector.getFocusX();
            startFocusY = scaleGestureDetector.getFocusY();
            return true;
        }

        @Override
        public boolean onScale(@NonNull ScaleGestureDetector scaleGestureDetector) {
            // This is the ratio against the previous event, not the pinch start: a span going from
            // 300 to 330 gives 1.1.
            float scaleFactor = scaleGestureDetector.getCurrentSpan() / startingSpan;

            // prevent the view from demanding too backward and forward: relative zoom
            mZoomableRelativeLayout.relativeScale(scaleFactor, startFocusX, startFocusY);
            // The baseline is reset so the next ratio is again relative to this event.
            startingSpan = scaleGestureDetector.getCurrentSpan();

            mCallback.onScaleChanged(mScaleFactor);
            return true;
        }

        @Override
        public void onScaleEnd(@NonNull ScaleGestureDetector scaleGestureDetector) {
        }
    }

    // CONSIDER MOVE THESE TO A HELPER CLASS
    public void relativeScale(float scaleFactor, float focusX, float focusY) {
        // prevent the view from demanding too backward and forward: relative zoom
        if ((mScaleFactor * scaleFactor) < MIN_SCALE) {
            // A step that would leave the 1 to 4 range is dropped, not clamped: 3.8 × 1.1 = 4.18
            // is rejected and the scale stays at 3.8.
            return;
        } else if ((mScaleFactor * scaleFactor) > MAX_SCALE) {
            return;
        }
        mScaleFactor *= scaleFactor;
        // The pan is scaled by the same factor, so the applied translation mPosX / mScaleFactor
        // stays the same.
        mPosX *= scaleFactor;
        mPosY *= scaleFactor;

        // add focus shift to the current pivot  (so more scale will end up with some moving)
        if (scaleFactor >= 1) {
            // When zooming in, the pivot moves toward the pinch focus by 1 - 1/s: a pivot of 0, a
            // focus of 500 and s of 1.25 give 0 + 500 × 0.2 = 100.
            mPivotX += (focusX - mPivotX) * (1 - 1 / scaleFactor);
            mPivotY += (focusY - mPivotY) * (1 - 1 / scaleFactor);
        } else {
            // When zooming out, the pivot drifts toward the view centre instead; these are integer
            // halves, so a width of 1081 gives 540.
            float focusX2 = getWidth() / 2;
            float focusY2 = getHeight() / 2;
            // For example, a pivot of 100, a centre of 540 and s of 0.8 give 100 + 440 × 0.2 =
            // 188.
            mPivotX += (focusX2 - mPivotX) * (1 - scaleFactor);
            mPivotY += (focusY2 - mPivotY) * (1 - scaleFactor);
        }

        // Triggers a redraw so dispatchDraw applies the new scale and pivot.
        invalidate();
    }

    public void returnToInitialState() {
        // Only the scale and pivot are reset here; the pan offsets and the child's translation
        // stay as they are.
        mScaleFactor = 1.f;
        mPivotX = initialPivotX;
        mPivotY = initialPivotY;
        invalidate();
        mCallback.onScaleChanged(MIN_SCALE);
    }

    /**
     * The declared range matches the 1 to 4 bounds that relativeScale enforces.
     */
    @FloatRange(from = 1f, to = 4f)
    public float getDigitalZoomScaleFactor() {
        return mScaleFactor;
    }
}
