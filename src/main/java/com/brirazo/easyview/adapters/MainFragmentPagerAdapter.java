/*
 * Supplies the main screen's tab pages: live view, device management and playback on phones, or
 * live view and playback on tablets in landscape. Each tab title is an icon-only span taken from
 * imageResId. getItem, instantiateItem and getReference share one mapping from position to
 * fragment type. getReference finds an already-created fragment by scanning the FragmentManager
 * for that type.
 */
package com.brirazo.easyview.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brirazo.easyview.R;
import com.brirazo.easyview.fragments.DeviceManagementFragment;
import com.brirazo.easyview.fragments.LiveViewFragment;
import com.brirazo.easyview.fragments.PlaybackViewFragment;

import java.util.List;

public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager mFragmentManager;
    private Context mContext;
    private boolean mIsTabletLandscape;
    /**
     * Indexed by position in getPageTitle; entries 1 and 2 are the same drawable.
     */
    private int[] imageResId = {
            R.drawable.icon_eye,
            R.drawable.icon_device_gray,
            R.drawable.icon_device_gray
    };

    public MainFragmentPagerAdapter(FragmentManager mFragmentManager, Context context, boolean isTabletLandscape) {
        super(mFragmentManager);
        this.mFragmentManager = mFragmentManager;
        this.mContext = context;
        this.mIsTabletLandscape = isTabletLandscape;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mIsTabletLandscape ? 2 : 3;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 2 falls through to a new playback fragment.
        switch (position) {
            case 0:
                return new LiveViewFragment();
            case 1:
                return mIsTabletLandscape ? new PlaybackViewFragment() : new DeviceManagementFragment();
            case 2:
                return new PlaybackViewFragment();
        }
        return new PlaybackViewFragment();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // On tablets in landscape the second page is the playback view
        int index = (mIsTabletLandscape && position == 1) ? 2 : position;
        // FragmentPagerAdapter tags and builds fragments by the index passed here, so in landscape
        // the playback page is created by getItem(2). It gets the same tag it has on phones, which
        // lets an existing playback fragment be reused.
        return super.instantiateItem(container, index);
    }

    public Fragment getReference(int position) {
        List<Fragment> al = mFragmentManager.getFragments();

        // Returns the first fragment of the wanted type in FragmentManager order. It returns null
        // when none exists yet or the position is not 0 to 2, and for position 1 the wanted type
        // depends on the layout.
        for (Fragment f : al) {
            switch (position) {
                case 0:
                    if (f instanceof LiveViewFragment)
                        return f;
                    break;
                case 1:
                    if (mIsTabletLandscape) {
                        if (f instanceof PlaybackViewFragment)
                            return f;
                        break;
                    } else {
                        if (f instanceof DeviceManagementFragment)
                            return f;
                        break;
                    }
                case 2:
                    if (f instanceof PlaybackViewFragment)
                        return f;
                    break;
            }
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        Drawable image = mContext.getResources().getDrawable(imageResId[position]);
        // The bounds must be set before the drawable goes into the ImageSpan, because a drawable's
        // bounds start at zero size.
        image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
        // A single space carries the span, so the tab title is the icon alone.
        SpannableString sb = new SpannableString(" ");
        ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
        sb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }
}
