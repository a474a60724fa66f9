/*
 * View pager whose swiping can be switched off. While setIntercept(true) holds, both touch
 * handlers return false without calling the pager, so it neither pages nor takes touches from its
 * children.
 */
package com.brirazo.easyview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class HorizontalPagerPTZ extends ViewPager {
	private boolean mIntercept = false;

	public HorizontalPagerPTZ(@NonNull Context context, @NonNull AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalPagerPTZ(@NonNull Context context) {
		super(context);
	}
	
	public void setIntercept(boolean intercept) {
		mIntercept = intercept;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return !mIntercept && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return !mIntercept && super.onInterceptTouchEvent(event);
	}
}
