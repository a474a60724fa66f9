/*
 * Drawer layout that remembers whether a child has asked it not to intercept touches. While that
 * request stands, a multi-pointer event is dispatched with the request briefly lifted and then
 * restored, so the drawer still sees such gestures. Any exception from dispatch is printed, and
 * the event is reported as unhandled.
 */
package com.brirazo.easyview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

/***
 * Work around class
 */
public class HackyDrawerLayout extends DrawerLayout {

    /**
     * Last value passed to requestDisallowInterceptTouchEvent.
     */
    private boolean mIsDisallowIntercept = false;

    public HackyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HackyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackyDrawerLayout(Context context) {
        super(context);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean isIntercept) {
        mIsDisallowIntercept = isIntercept;
        super.requestDisallowInterceptTouchEvent(isIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (ev.getPointerCount() > 1 && mIsDisallowIntercept) {
                // Cleared only for this dispatch and set again afterwards, so the child's request
                // survives the event.
                requestDisallowInterceptTouchEvent(false);
                boolean handled = super.dispatchTouchEvent(ev);
                requestDisallowInterceptTouchEvent(true);
                return handled;
            } else {
                return super.dispatchTouchEvent(ev);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
