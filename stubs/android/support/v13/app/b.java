/*
 * Old shortened name of FragmentPagerAdapter, kept only while Welcome's SlidePagerAdapter still
 * extends it and overrides a(int); delete it once that adapter uses FragmentPagerAdapter and
 * getItem(int).
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;

public abstract class b extends FragmentPagerAdapter {

    public b(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public abstract Fragment a(int position);

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }
}
