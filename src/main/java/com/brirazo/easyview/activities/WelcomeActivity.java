/*
 * Shows the welcome slides in a ViewPager with a page indicator, then opens MainActivity and
 * passes on any extras this activity was started with. The splash screen opens it while the stored
 * KEY_LAST_SHOWN value is below WELCOME_VERSION; onPause stores WELCOME_VERSION, so after the
 * first time the slides were on screen they are not shown again until WELCOME_VERSION is raised.
 */
package com.brirazo.easyview.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brirazo.easyview.R;
import com.brirazo.easyview.fragments.WelcomeSlideFragment;
import com.brirazo.easyview.views.WelcomePageIndicator;

/**
 * Activity that shows one or multiple slider with information
 */
public class WelcomeActivity extends FragmentActivity {

    //Constants
    private static final int NUM_PAGES = 1;
    /**
     * Raising this value makes the stored KEY_LAST_SHOWN fall below it, so the slides are shown
     * again once.
     */
    public static final int WELCOME_VERSION = 3;
    public static final String KEY_LAST_SHOWN = "last_tutorial_shown";

    //Variables
    private Button mActionButton;
    private WelcomePageIndicator mPageIndicator;
    private ViewPager mPager;

    /**
     * Create activity and instances
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        //Initialize instances
        mPager = findViewById(R.id.vpWelcome);
        mActionButton = findViewById(R.id.btnActionWelcome);
        ImageButton btnNext = findViewById(R.id.btnNextWelcome);

        //Change btnnext color
        Drawable drawable = btnNext.getDrawable().mutate();
        drawable.setColorFilter(getResources().getColor(R.color.color_primary), PorterDuff.Mode.SRC_IN);
        btnNext.setImageDrawable(drawable);

        mPageIndicator = findViewById(R.id.wpiWelcome);

        PagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);
        // Keeps up to NUM_PAGES pages on each side of the current one alive.
        mPager.setOffscreenPageLimit(NUM_PAGES);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {selectPage(position);}
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPager.getCurrentItem() < 0){
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                }
                else{
                    // This branch leaves the welcome screen for the main activity.
                    goToLive();
                }
            }
        });
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLive();
            }
        });
        // The indicator gets the same page count as the adapter, and page 0 is selected by hand
        // because onPageSelected does not fire for the first page.
        mPageIndicator.setItems(NUM_PAGES);
        selectPage(0);
    }

    /**
     * Select a page and update interface
     *
     * @param page Page to select
     */
    private void selectPage(int page){
        mPageIndicator.selectPage(page);
        // On the first page the action button is hidden; on every other page it is restyled as a
        // grey, transparent skip button.
        if(page == 0){
            mActionButton.setVisibility(Button.GONE);
        }
        else{
            mActionButton.setBackgroundColor(getResources().getColor(R.color.transparent));
            mActionButton.setTextColor(getResources().getColor(android.R.color.darker_gray));
            mActionButton.setText(getString(R.string.welcome_skip));
            mActionButton.setVisibility(Button.VISIBLE);
        }
    }

    /**
     * Method that is called when slides where shown to go to live activity
     */
    private void goToLive() {
        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
        // Extras such as the external device data from the splash screen are passed on unchanged,
        // so MainActivity gets them as if it had been started directly.
        if (getIntent().getExtras() != null)
            intent.putExtras(getIntent().getExtras());//Pass on the extras the splash received
        startActivity(intent);
        finish();
    }

    /**
     * Save last welcome shown when out
     */
    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        // The value is written on every pause, including when the user leaves in the middle of the
        // slides, so that also counts as having seen them.
        editor.putInt(KEY_LAST_SHOWN, WELCOME_VERSION);
        editor.apply();
    }

    /**
     * Pager adapter that provides the welcome slide fragments in sequence.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            //Create fragment and set the arguments
            WelcomeSlideFragment fragment = new WelcomeSlideFragment();
            // Each fragment is told its position, so slide content is chosen by index.
            fragment.setSlideNumber(position);
            return fragment;
        }
        @Override
        public int getCount() {
            return NUM_PAGES;//Number of slides to show
        }
    }

    @Override
    public void onBackPressed() {
        // Back on the first page uses the default handling; on any later page it moves one page
        // back.
        if(mPager.getCurrentItem() == 0)
            super.onBackPressed();
        else
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
    }
}
