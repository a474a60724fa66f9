/*
 * Serves a caller-built list of channel views as ViewPager pages, one page per view in list order.
 * The views are reused rather than created here: instantiateItem moves a view into the pager, and
 * destroyItem only detaches it, so the same object returns when its page comes back.
 */
package com.brirazo.easyview.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class LiveChannelFullPagerAdapter extends PagerAdapter {

    private ArrayList<View> channels;

    public LiveChannelFullPagerAdapter(ArrayList<View> views) {
        channels = views;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        channels.get(position).setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
        // Detach the view from any previous parent before adding it here
        if (channels.get(position).getParent() != null && channels.get(position).getParent() instanceof ViewGroup) {
            ((ViewGroup) channels.get(position).getParent()).removeView(channels.get(position));
        }

        // Each view is itself the page key, which is why isViewFromObject can compare by identity.
        container.addView(channels.get(position), 0);
        channels.get(position).postInvalidate();
        return channels.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public ArrayList<View> getViews() {
        return this.channels;
    }


}
