/*
 * Robolectric tests of Main's frame around its ViewPager tabs: the navigation drawer, the toolbar
 * share and pro items, the tip-of-the-day dialog, the reward check on launch, right-to-left tab
 * order and the ad banner. Each test starts Main through TestSupport and acts through menus or
 * clicks. It then reads the pager position, the action bar title, started intents or the latest
 * dialog from Robolectric shadows. Some tests start Main twice to show that state kept in shared
 * preferences carries into the next launch, such as the tip shown once per day and a reward
 * granted once.
 */
package com.mirebex.ieatwell.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.mirebex.ieatwell.app.Activity.Main;
import com.mirebex.ieatwell.app.Activity.Welcome;
import com.mirebex.ieatwell.app.fragment.HomeFragment;
import com.mirebex.ieatwell.app.fragment.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {


    /**
     * performIdentifierAction handles the id as if the user had tapped that drawer row, so Main's
     * own item handler runs. Idling afterwards lets any work it queued finish.
     */
    private static void selectDrawerItem(Main main, int id) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
        TestSupport.idle();
    }

    @Test
    public void drawerItemSelectsItsTabAndTitleAndCloses() {
        Main main = TestSupport.startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, and the listener is added afterwards, so the
        // listener records only the state change that the selection causes.
        drawer.openDrawer(GravityCompat.START, false);
        // A one-element array lets the anonymous listener write a value that the test reads
        // afterwards.
        final int[] drawerState = {DrawerLayout.STATE_IDLE};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerState[0] = newState;
            }
        });
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Ten items with no reward won; rewardReachedOnResumeSetsItsFlagsOnce sees 11 once reward
        // 0 is won.
        assertEquals(10, nav.getMenu().size());

        selectDrawerItem(main, R.id.nav_progress);

        // The Progress row maps to pager position 2 and the chart_title title.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        assertEquals(main.getString(R.string.chart_title), main.getSupportActionBar().getTitle());
        // The drawer starts sliding closed (the slide itself needs frames Robolectric doesn't draw).
        assertEquals(DrawerLayout.STATE_SETTLING, drawerState[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsAnImageOfTheTabThroughTheChooser() {
        Main main = TestSupport.startMain();
        // clickMenuItem sends action_share through Main's options-item handler, as a tap on the
        // toolbar would.
        shadowOf(main).clickMenuItem(R.id.action_share);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.share_via), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real share intent in EXTRA_INTENT; its EXTRA_STREAM Uri has a file
        // path that decodeFile can read.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        Bitmap image = BitmapFactory.decodeFile(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // All four corner pixels must have alpha 255, so the captured tab is drawn on an opaque
        // background. Native graphics mode is needed to read real pixel values.
        for (int[] corner : new int[][]{{0, 0}, {image.getWidth() - 1, 0}, {0, image.getHeight() - 1},
                {image.getWidth() - 1, image.getHeight() - 1}}) {
            assertEquals(255, Color.alpha(image.getPixel(corner[0], corner[1])));
        }
    }

    @Test
    public void drawerHelpLikeAndProOpenTheirScreens() {
        Main main = TestSupport.startMain();
        selectDrawerItem(main, R.id.nav_help);
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(Welcome.class.getName(), help.getComponent().getClassName());
        // Help opens Welcome at page 2, with the from_home flag set.
        assertEquals(2, help.getIntExtra("current", 0));
        assertTrue(help.getBooleanExtra("from_home", false));

        main = TestSupport.startMain();
        selectDrawerItem(main, R.id.nav_like);
        // The Like row opens the same rate dialog, titled do_you_like, that appears on the rating
        // launch.
        assertEquals(main.getString(R.string.do_you_like), shadowOf(ShadowDialog.getLatestDialog()).getTitle());

        selectDrawerItem(main, R.id.nav_pro);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void tipOfTheDayShowsOncePerDay() {
        TestSupport.startMain();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // The title must be one entry of tip_of_the_day_title; the test checks membership, not
        // which entry.
        String title = ((TextView) tip.findViewById(R.id.dialogTitle)).getText().toString();
        assertTrue(java.util.Arrays.asList(RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.tip_of_the_day_title)).contains(title));
        String body = ((TextView) tip.findViewById(R.id.dialogText)).getText().toString();
        // Sharing closes the tip. The chooser is found on the application's shadow, and the
        // wrapped intent carries the tip title as its subject and text that begins with the tip
        // body.
        tip.findViewById(R.id.share).performClick();
        assertFalse(tip.isShowing());
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(title, share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(body));

        // A second launch on the same day shows no new dialog, so the latest dialog is still the
        // first tip.
        TestSupport.startMain();
        assertTrue(ShadowDialog.getLatestDialog() == tip);
    }

    @Test
    public void rewardReachedOnResumeSetsItsFlagsOnce() {
        // One meal saved before Main starts is enough to reach reward 0 when Main launches.
        TestSupport.saveMeal("salad", 8, -1);

        Main main = TestSupport.startMain();
        // Winning sets Main's public rewardWon field, moves the pager to the rewards tab at 4, and
        // stores reward_0 and last_reward_won.
        assertTrue(main.rewardWon);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        assertTrue(TestSupport.prefs().getBoolean("reward_0", false));
        assertEquals(0, TestSupport.prefs().getInt("last_reward_won", -1));

        // reward_0 is already stored, so the next launch does not grant the reward again. The
        // drawer now has 11 items instead of 10.
        main = TestSupport.startMain();
        assertFalse(main.rewardWon);
        assertEquals(11, ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().size());
    }

    @Test
    public void rightToLeftLanguagesReverseAllSixTabs() {
        // Arabic is stored as the language before launch, so Main builds its tabs right to left.
        TestSupport.prefs().edit().putString("language", "ar").commit();
        Main main = TestSupport.startMain();
        ViewPager tabs = main.findViewById(R.id.container);
        // In right-to-left order home sits at position 5 and settings at 0, with the other four
        // tabs between them. The tip dialog still opens with its title view.
        assertEquals(5, tabs.getCurrentItem());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip != null && tip.isShowing() && tip.findViewById(R.id.dialogTitle) != null);
        assertTrue(tab(main, 5) instanceof HomeFragment);
        assertTrue(tab(main, 0) instanceof SettingsFragment);
        for (int i = 1; i < 5; i++) {
            assertNotSame(tab(main, i).getClass(), HomeFragment.class);
        }

        // selectTab takes the tab's left-to-right index and maps it to the reversed pager
        // position: index 0 gives the home title, and index 5 moves the pager to position 0, the
        // settings tab.
        main.selectTab(0);
        assertEquals(main.getString(R.string.home_title), main.getSupportActionBar().getTitle());
        main.selectTab(5);
        TestSupport.idle();
        assertEquals(0, tabs.getCurrentItem());
        assertEquals(main.getString(R.string.settings_title), main.getSupportActionBar().getTitle());
    }

    private static android.app.Fragment tab(Main main, int position) {
        // Pager fragments are looked up by the tag a FragmentPagerAdapter gives them:
        // "android:switcher:", then the pager's view id, a colon and the position.
        return main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
    }

    @Test
    public void adsEditionShowsBannersAndTheProItem() {
        // In this build the bottom home banner is visible and the toolbar menu holds the
        // action_pro item.
        Main main = TestSupport.startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_view_home_bottom).getVisibility());
        assertTrue(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_pro) != null);
    }
}
