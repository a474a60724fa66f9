/*
 * Horizontal strip of page buttons with an arrow button at each end. init builds both arrows and,
 * placed between them by id rules, a PageIndicatorScroll holding a LinearLayout that addItem
 * fills. The arrows start gone; checkArrows runs half a second after a resize or after a touch on
 * the strip ends, and hides each arrow while the button at its end is on screen. Tapping an arrow
 * pages the scroll, and setItemSelected scrolls just far enough to bring a given button fully into
 * view.
 */
package com.brirazo.easyview.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.brirazo.easyview.R;

public class PageIndicator extends RelativeLayout {

	private LinearLayout mContent;
	
	private PageIndicatorScroll mScroll;
	
	private ImageButton mLeft;
	private ImageButton mRight;
	
	/**
	 * Ids given to the arrows so the scroll view can be laid out between them.
	 */
	private static final int LEFT_ID = 1000;
	private static final int RIGHT_ID = 1001;
	
	private Fragment mFragment;
	
	private int mAnimationDuration;
	
	public void setFragment(Fragment fragment) {
		mFragment = fragment;
	}
	
	@Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Whether the arrows show depends on how many buttons fit in the new width.
        checkArrows();

        if (mFragment != null && mFragment.isAdded()) {
            // Child 0 is the left arrow, the first view added in init.
            getChildAt(0).requestLayout();
            Resources res = mFragment.getResources();
            // Looks up the system navigation bar height by name, and falls back to 0 when it is
            // not found.
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            int navigationBarHeight = (resourceId > 0)
                    ? res.getDimensionPixelSize(resourceId)
                    : 0;
            if (oldw != 0 && Math.abs(oldw - w) > navigationBarHeight)
                post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
        }
    }

	public PageIndicator(Context context) {
		super(context);
		init(context);
	}
	
	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void checkArrows() {
		// Runs 500 ms later, so positions are read after that delay rather than during the current
		// touch or layout pass.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Rect bounds = new Rect();
				PageIndicator.this.mScroll.getHitRect(bounds);
				bounds.right -= 100;
				bounds.left += 100;
				// With no buttons, both arrows keep their current visibility.
				if (mContent.getChildCount() > 0) {
					// getLocalVisibleRect returns true when any part of the child is visible and
					// fills bounds with that part; the same rect is then reused for the last
					// child.
					if (PageIndicator.this.mContent.getChildAt(0).getLocalVisibleRect(bounds)) {
						PageIndicator.this.mLeft.setVisibility(INVISIBLE);
					} else {
						PageIndicator.this.mLeft.setVisibility(VISIBLE);
					}
					if (PageIndicator.this.mContent.getChildAt(mContent.getChildCount() - 1).getLocalVisibleRect(bounds)) {
						PageIndicator.this.mRight.setVisibility(INVISIBLE);
					} else {
						PageIndicator.this.mRight.setVisibility(VISIBLE);
					}
				}
			}
		}, 500);
	}
	
	private void init(Context context) {
		// Left arrow, pinned to the parent's left edge and centred vertically.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		mLeft = new ImageButton(context);
		mLeft.setScaleType(ImageView.ScaleType.CENTER);
		mLeft.setImageResource(R.drawable.icon_arrow_left);
		mLeft.setContentDescription(context.getString(R.string.action_previous));
		mLeft.setId(LEFT_ID);
		// Hidden until checkArrows runs.
		mLeft.setVisibility(GONE);
		mLeft.setLayoutParams(params);
		mLeft.setBackgroundResource(android.R.color.transparent);
		mLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mScroll.pageScroll(View.FOCUS_LEFT);
			}
		});
		this.addView(mLeft);
		
		
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		mRight = new ImageButton(context);
		mRight.setScaleType(ImageView.ScaleType.CENTER);
		mRight.setImageResource(R.drawable.icon_arrow_right);
		mRight.setContentDescription(context.getString(R.string.action_next));
		mRight.setId(RIGHT_ID);
		mRight.setVisibility(GONE);
		mRight.setLayoutParams(params);
		mRight.setBackgroundResource(android.R.color.transparent);
		mRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mScroll.pageScroll(View.FOCUS_RIGHT);
			}
		});
		this.addView(mRight);
		
		
		// Fills the space between the two arrows through the id rules.
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.RIGHT_OF, LEFT_ID);
		params.addRule(RelativeLayout.LEFT_OF, RIGHT_ID);
		mScroll = new PageIndicatorScroll(context);
		mScroll.setPageIndicator(this);
		mScroll.setLayoutParams(params);
		mScroll.setFillViewport(true);
		// Returns false so the scroll view still handles the drag; the arrows are rechecked once
		// the gesture ends or is cancelled.
		mScroll.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					checkArrows();
				}
				if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
					checkArrows();
				}
				return false;
			}
		});
		// Wraps the width, so the button row can be wider than the scroll view and be scrolled.
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mContent = new LinearLayout(context);
		this.addView(mScroll);
		mScroll.addView(mContent);
		mScroll.setHorizontalScrollBarEnabled(false);
		mContent.setLayoutParams(params2);
		mContent.setGravity(Gravity.CENTER);
	}
	
	public void setItemSelected(int pos) {
		// Indexes past the end are ignored; getChildAt returns null for negative ones, which are
		// then ignored too.
		if (pos >= mContent.getChildCount())
			return;
		View child = mContent.getChildAt(pos);
		
		if (child == null)
			return;
		

		// Scrolls just enough to show the whole button: with scroll x 0 and width 300, a button
		// whose right edge is at 450 scrolls to 150; a button left of the view aligns to its left
		// edge; otherwise nothing moves.
		if (mScroll.getScrollX() + mScroll.getWidth() < child.getRight()) {
			int newScroll = child.getRight() - mScroll.getWidth();
			mScroll.smoothScrollTo(newScroll, 0);
		} else if (mScroll.getScrollX() > child.getLeft()) {
			mScroll.smoothScrollTo(child.getLeft(), 0);
		}
	}

	public void addItem(PageButton b) {
		mContent.addView(b);
	}



	public void removeItems() {
		mContent.removeAllViews();
	}
}
