/*
 * Button for one page of an indicator, with a transparent background until setPageNo gives it a
 * fixed size and margins from dimension resources, a title, and its selected and unselected
 * drawables and text colours. setActive switches between those two looks and does nothing until
 * setPageNo has run.
 */
package com.brirazo.easyview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.brirazo.easyview.R;

public class PageButton extends AppCompatButton {
	
	/**
	 * -1 means no page has been assigned yet; setActive checks for it.
	 */
	private int mPage = -1;
	/**
	 * The colour and drawable fields hold resource ids, which setActive resolves.
	 */
	private int mTextColorUnselected;
	
	private int mResourceUnSelected;
	private int mTextColorSelected;
	
	private int mResourceSelected;

	public PageButton(@NonNull Context context, @NonNull AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundResource(R.drawable.bg_button_transparent);
	}

	public PageButton(@NonNull Context context) {
		super(context);
		this.setBackgroundResource(R.drawable.bg_button_transparent);
	}

	public PageButton(@NonNull Context context,
		@NonNull AttributeSet attrs,
		int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.setBackgroundResource(R.drawable.bg_button_transparent);
	}
	
	public void setActive(boolean state) {
		if (mPage == -1)
			return;
		this.setBackgroundResource(state ? mResourceSelected : mResourceUnSelected);
		// The colour fields hold ids, so they are looked up in the resources here.
		this.setTextColor(getContext().getResources().getColor(
				state ? mTextColorSelected : mTextColorUnselected));
		invalidate();
	}
	
	public int getPageNo() {
		return mPage;
	}
	public void setPageNo(int index, @NonNull String title) {
		// An existing params object must be LinearLayout.LayoutParams or this cast fails; a new
		// one is made when the button has none yet.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams();
		if (params == null) {
			params = new LinearLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.default_button_side),
					getResources().getDimensionPixelSize(R.dimen.default_button_side));
		}
		params.width = getResources().getDimensionPixelSize(R.dimen.default_button_side);
		params.height = getResources().getDimensionPixelSize(R.dimen.default_button_side);
		params.setMargins(
				getResources().getDimensionPixelSize(R.dimen.default_button_margin_left),
				getResources().getDimensionPixelSize(R.dimen.default_button_margin_top),
				getResources().getDimensionPixelSize(R.dimen.default_button_margin_right),
				getResources().getDimensionPixelSize(R.dimen.default_button_margin_bottom));
		this.setLayoutParams(params);

		mPage = index;
		mResourceSelected = R.drawable.channel_indicator_selected;
		mResourceUnSelected = R.drawable.channel_indicator_unselected;
		mTextColorSelected = R.color.black;
		mTextColorUnselected = R.color.white;
		this.setText(title);
		this.setPadding(0, 0, 0, 0);
		this.setGravity(Gravity.CENTER);
		// Every page starts in the unselected look.
		this.setActive(false);
	}
	
	
}
