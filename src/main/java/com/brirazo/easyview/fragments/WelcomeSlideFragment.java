/*
 * Shows one welcome slide from a shared layout; setSlideNumber must be called before the view is
 * created, and only position 0 reveals the first slide and tints its image.
 */
package com.brirazo.easyview.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.brirazo.easyview.R;

public class WelcomeSlideFragment extends Fragment {

    private View mView;

    private int mPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.welcome_slides, container, false);
        if (mPosition == 0) {
            tintImageView(R.id.ivWelcome1);
            mView.findViewById(R.id.llSlide1).setVisibility(View.VISIBLE);
        }
        return mView;
    }

    private void tintImageView(final int id) {
        ImageView image = mView.findViewById(id);
        // mutate keeps the color filter from affecting other users of the same drawable; SRC_IN
        // recolors the image with the tutorial color while keeping its shape.
        Drawable wrapDrawable = image.getDrawable().mutate();
        wrapDrawable.setColorFilter(getActivity().getResources().getColor(R.color.color_tutorial), PorterDuff.Mode.SRC_IN);
        image.setImageDrawable(wrapDrawable);
    }

    public void setSlideNumber(int position) {
        this.mPosition = position;
    }
}
