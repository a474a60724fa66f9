/*
 * Horizontal row of dot images that marks welcome pages. setItems appends one dot per page, each
 * showing a red dot tinted with the primary colour when selected and a grey dot otherwise, and
 * then selects the first. selectPage toggles the selected state so the dot at that index shows the
 * selected drawable.
 */
package com.brirazo.easyview.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirazo.easyview.R;

public class WelcomePageIndicator extends LinearLayout {

    public WelcomePageIndicator(Context context) {
        super(context);
    }

    public WelcomePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WelcomePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void selectPage(int index) {
        for(int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            // An index outside the children, such as -1, leaves every dot unselected.
            v.setSelected(i == index);
        }
    }

    public void setItems(int amount) {
        // Dots are appended, so calling this twice adds a second set after the first.
        for(int i = 0; i < amount; i++) {
            ImageView imageView = new ImageView(getContext());
            // mutate gives each dot its own drawable state, so the colour filter below does not
            // spread to other users of the same resource.
            Drawable unselectedDraw = getContext().getResources().getDrawable(R.drawable.welcome_dot_grey).mutate();
            Drawable selectedDraw = getContext().getResources().getDrawable(R.drawable.welcome_dot_red).mutate();
            selectedDraw.setColorFilter(getContext().getResources().getColor(R.color.color_primary), PorterDuff.Mode.SRC_IN);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[] { android.R.attr.state_selected }, selectedDraw);
            // A StateListDrawable uses the first state that matches, and the empty set matches
            // anything, so it must be added after the selected state.
            stateListDrawable.addState(new int[] {}, unselectedDraw);

            // Half the padding on each side leaves a full padding gap between neighbouring dots.
            float padding = getContext().getResources().getDimension(R.dimen.activity_horizontal_padding) / 2;
            // The view is added before its params are read because addView assigns the
            // LinearLayout params that the cast below expects.
            addView(imageView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imageView.getLayoutParams();
            params.setMargins((int)padding, 0, (int)padding, 0);
            imageView.setLayoutParams(params);
            imageView.setImageDrawable(stateListDrawable);
        }
        selectPage(0);
    }
}
