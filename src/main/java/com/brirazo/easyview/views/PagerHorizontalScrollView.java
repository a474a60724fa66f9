/*
 * Paged horizontal scroller that reports the end of a scroll to an OnEndScrollListener in two
 * ways. A touch listener fires it when a finger lifts after a last move of under 10 px.
 * onScrollChanged fires it once a fling started through fling() slows below 6 px per step or
 * reaches either edge. getPageSelected treats each page as one view-width wide. When the size
 * changes in both width and height, the view scrolls back to the same page at the new width and,
 * in landscape, asks the fragment to build its full-screen layout.
 */
package com.brirazo.easyview.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.brirazo.easyview.fragments.LiveViewFragment;
import com.brirazo.easyview.listeners.OnEndScrollListener;

public class PagerHorizontalScrollView extends HorizontalScrollView {
    private static final double FLING_FACTOR = 0.75;
    private static final int STOP_FLING_DISTANCE = 6;
    private OnEndScrollListener mOnEndScrollListener;
    private boolean mIsFling;
    private LiveViewFragment mFragment;

    public PagerHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public PagerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnTouchListener(new OnTouchListener() {
            //If the ScrollView moves less than 10px, we assume it did not move.
            private final static float FLING_DIST = 10f;
            // -1 marks that no touch has been seen yet.
            private float mLastX=-1;
            private float mLastDist=-1;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //ACTION_UP keeps the distance of the last movement.
                if(event.getAction() != MotionEvent.ACTION_UP)
                    mLastDist = Math.abs(event.getX() - mLastX);
                // The X position is stored on every action, including ACTION_UP, so the next
                // gesture measures from here.
                mLastX = event.getX();

                // The listener must be set before the first finger lift, because this call has no
                // null check.
                if(event.getAction() == MotionEvent.ACTION_UP && mLastDist < FLING_DIST) {
                    mOnEndScrollListener.onEndScroll();
                }
                // Returning false lets the scroll view still handle the event, so dragging and
                // flinging go on as normal.
                return false;
            }
        });
    }

    public void setLiveViewFragment(LiveViewFragment fragment) {
        this.mFragment = fragment;
    }

    public void setOnEndScrollListener(OnEndScrollListener onEndScrollListener) {
        mOnEndScrollListener = onEndScrollListener;
    }

    public int getPageSelected() {
        int width = getMeasuredWidth();
        if (width == 0) {
            return 0;
        }
        // Rounds to the nearest page: a width of 1080 and a scrollX of 1700 give 1.57, so page 2.
        return (int) Math.round(((double)getScrollX()) / getMeasuredWidth());
    }

    @Override
    public void fling(int velocityX) {
        // Flings are slowed to three quarters of their speed, so a velocity of 4000 becomes 3000.
        super.fling((int) (velocityX * FLING_FACTOR));
        // Setting the flag means onScrollChanged reports an end only for flings, not for every
        // small drag.
        mIsFling = true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View view = getChildAt(getChildCount()-1);
        int diff = (view.getRight()-(getWidth() + getScrollX() + view.getLeft()));
        // if diff is zero, then the right end has been reached. If l is zero, then the left of the scroll view has been reached.
        if( mIsFling && (Math.abs(l-oldl) < STOP_FLING_DISTANCE || l == 0 || diff == 0)) {
            if(mOnEndScrollListener != null) {
                mOnEndScrollListener.onEndScroll();
            }
            mIsFling = false;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getChildAt(0).requestLayout();
        // Runs only when a previous width is known and both width and height have changed, for
        // example on a rotation.
        if(oldw != 0 && oldw != w && h != oldh) {
            // Truncates to the current page: a scrollX of 2160 with an old width of 1080 gives
            // page 2, and a new width of 1920 then puts newpos at 3840.
            int currentVisibleItem = (int) ((double)getScrollX() / (double)oldw);
            final double newpos = currentVisibleItem * w;
            // The work is posted so it runs after the current size change has been handled.
            post(new Runnable() {
                @Override
                public void run() {
                    // mFragment must be set and attached to an activity by this point.
                    if(mFragment.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        mFragment.createFullScreenLayout();
                    }
                    smoothScrollTo((int) newpos, 0);
                }
            });
        }
    }

}
