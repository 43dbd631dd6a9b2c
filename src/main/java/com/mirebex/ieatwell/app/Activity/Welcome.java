/*
 * Entry screen that first counts the launch toward the rate prompt, then either forwards at once
 * to Main or shows a pager of three WelcomeFragment slides. The slides show on the first run or
 * when the intent carries from_home, and openMain picks Main's tab from the same first-run flag.
 * The pager opens at the slide given by the current extra, mirrored for right-to-left layouts.
 */
package com.mirebex.ieatwell.app.Activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.mirebex.ieatwell.app.Preferences.PreferenceHelper;
import com.mirebex.ieatwell.app.R;
import com.mirebex.ieatwell.app.Util.AppHelpers;
import com.mirebex.ieatwell.app.fragment.WelcomeFragment;

/**
 * Launcher: the three welcome slides on the first run and from the drawer's help, otherwise straight
 * to Main's home tab.
 */
public class Welcome extends BaseActivity implements WelcomeFragment.OnFragmentInteractionListener {

    final int SLIDE_NUMBER = 3;
    /**
     * Main's settings tab, where the weight-goal dialog opens on the first run.
     */
    final int SETTINGS_TAB = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each launch from the launcher brings the rate prompt nearer: home shows it at 0, and
        // RateDialog's "Later" sets 30 launches more, its other answers dontshowagain.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!getIntent().getBooleanExtra("from_home", false) && !prefs.getBoolean("dontshowagain", false)) {
            // A missing count starts at 10, so the first launch stores 9; Math.max holds it at 0
            // instead of going negative.
            prefs.edit().putLong("launch_count", Math.max(0, prefs.getLong("launch_count", 10) - 1)).commit();
        }
        // from_home shows the slides again even after the first run.
        if (!PreferenceHelper.isFirstTime(this) && !getIntent().getBooleanExtra("from_home", false)) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_welcome);
        ViewPager viewPager = (ViewPager) findViewById(R.id.welcome_pager);
        viewPager.setAdapter(new SlidePagerAdapter(getFragmentManager()));
        // Arabic and Hebrew show the slides in reverse order, as WelcomeFragment lays them out.
        int firstSlide = AppHelpers.selectIfRtl(this, SLIDE_NUMBER - 1);
        // When firstSlide is 0 this opens slide current itself; when it is 2, current 0 opens
        // position 2 and current 2 opens position 0.
        viewPager.setCurrentItem(Math.abs(firstSlide - getIntent().getIntExtra("current", 0)));
    }

    /**
     * Starts Main, on the settings tab on the first run and on the home tab otherwise.
     */
    public void openMain() {
        Intent intent = new Intent(this, Main.class);
        // The first-run flag is still set here; SettingsFragment clears it only when its
        // weight-goal dialog closes.
        intent.putExtra("current", PreferenceHelper.isFirstTime(this) ? SETTINGS_TAB : 0);
        startActivity(intent);
        finish();
    }

    public final class SlidePagerAdapter extends android.support.v13.app.FragmentPagerAdapter {

        public SlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each slide learns its position from the pager, so the one fragment class shows all
            // three.
            WelcomeFragment slide = new WelcomeFragment();
            slide.slidePosition = position;
            return slide;
        }

        @Override
        public int getCount() {
            return SLIDE_NUMBER;
        }
    }
}
