/*
 * Linear layout that measures itself to fill the view two levels up when that view is a
 * PagerHorizontalScrollView, and otherwise follows its own measure spec. Each child then gets the
 * page's full width and an equal share of its height, and the superclass measuring is bypassed.
 */
package com.brirazo.easyview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brirazo.easyview.fragments.LiveViewFragment;

public class HorizontalPage extends LinearLayout {
	private LiveViewFragment mFragment;
	public HorizontalPage(Context context) {
		super(context);
	}

	public HorizontalPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setLiveViewFragment(LiveViewFragment fragment) {
		mFragment = fragment;
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless fixed exactly, the page takes the size of the enclosing scroll view

        int widthMode = LinearLayout.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = LinearLayout.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = LinearLayout.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize =  MeasureSpec.getSize(heightMeasureSpec);
        // Grandparent; measuring requires the page to sit two levels inside a View, or this cast
        // fails.
        final View scroll = (View)getParent().getParent();

        // For AT_MOST the scroll view's size is capped by the spec, and for UNSPECIFIED it is used
        // as is; outside a PagerHorizontalScrollView the spec's own size is kept.
        if (widthMode != LinearLayout.MeasureSpec.EXACTLY) {
        	int availableToScroll;
        	if (scroll instanceof PagerHorizontalScrollView) {
        		availableToScroll = scroll.getMeasuredWidth();
        	} else {
        		availableToScroll = widthSize;
        	}
            widthSize = widthMode == LinearLayout.MeasureSpec.AT_MOST ? Math.min(availableToScroll, widthSize)
                    : availableToScroll;
        }

        if (heightMode != LinearLayout.MeasureSpec.EXACTLY) {
        	int availableToScroll;
        	if (scroll instanceof PagerHorizontalScrollView) {
        		availableToScroll = scroll.getMeasuredHeight();
        	} else {
        		availableToScroll = heightSize;
        	}
            heightSize = heightMode == LinearLayout.MeasureSpec.AT_MOST ? Math.min(availableToScroll, heightSize)
                    : availableToScroll;
        }
        setMeasuredDimension(widthSize, heightSize);
        
        //Do not call super.onMeasure(); children share the height equally
        int count = getChildCount();
        // Each child gets exactly height / count, e.g. 600 px over 3 children gives 200 each, and
        // any remainder is left unfilled; with no children the loop and its division are skipped.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
        	child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
        			MeasureSpec.makeMeasureSpec(getMeasuredHeight() / count, MeasureSpec.EXACTLY));
        }

    }
}
