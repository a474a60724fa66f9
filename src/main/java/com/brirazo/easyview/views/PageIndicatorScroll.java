/*
 * Horizontal scroll container that tells an attached PageIndicator to re-check its arrows whenever
 * a scroll step is under six pixels or the view reaches its left or right end. The indicator is
 * attached after construction through setPageIndicator, and the check is skipped while none is
 * set.
 */
package com.brirazo.easyview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class PageIndicatorScroll extends HorizontalScrollView {
    private static final double FLING_FACTOR = 0.75;
    private static final int STOP_FLING_DISTANCE = 6;
    private PageIndicator mPageIndicator;
    private boolean mIsFling;

    public PageIndicatorScroll(Context context) {
        super(context);
    }

    public PageIndicatorScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageIndicatorScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPageIndicator(PageIndicator pageIndicator) {
        mPageIndicator = pageIndicator;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The last child must exist, so the view needs at least one child before any scrolling
        // happens.
        View view = getChildAt(getChildCount()-1);
        // diff is the child's right edge minus the visible right edge. For example, a child with
        // left 0 and right 1000, a width of 400 and a scrollX of 600 gives 1000-(400+600+0)=0,
        // which means the right end is showing.
        int diff = (view.getRight()-(getWidth() + getScrollX() + view.getLeft()));
        // if diff is zero, then the right end has been reached. If l is zero, then the left of the scroll view has been reached.
        if( Math.abs(l-oldl) < STOP_FLING_DISTANCE || l == 0 || diff == 0) {
            if(mPageIndicator != null) {
                mPageIndicator.checkArrows();
            }
            mIsFling = false;
        }
    }
}
