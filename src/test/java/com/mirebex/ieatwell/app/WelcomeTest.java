/*
 * Checks how the launcher activity Welcome hands on to Main. On a first run the user goes through
 * three slides and a start button to Main opened on tab 5 with the weight-goal dialog. On later
 * runs Welcome goes straight to tab 0, and a rate prompt shows on the tenth counted launch unless
 * it was declined. Each intent Welcome starts is read from its shadow, and TestSupport starts Main
 * from it, so the hand-off is followed as the app makes it.
 */
package com.mirebex.ieatwell.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.mirebex.ieatwell.app.Activity.Main;
import com.mirebex.ieatwell.app.Activity.Welcome;
import com.mirebex.ieatwell.app.Preferences.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void firstRunGoesFromTheSlidesThroughTheWeightGoalToHome() {
        // The manifest's launcher intent, as a phone's launcher would send it.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // No preference is written first, so Welcome sees a fresh install.
        Welcome welcome = (Welcome) Robolectric.buildActivity(Welcome.class, launcher).setup().get();
        ViewPager slides = welcome.findViewById(R.id.welcome_pager);
        assertEquals(3, slides.getAdapter().getCount());
        slides.setCurrentItem(2);
        TestSupport.idle();
        welcome.findViewById(R.id.start_button).performClick();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertTrue(welcome.isFinishing());
        Main main = TestSupport.startMain(next);
        ViewPager tabs = main.findViewById(R.id.container);
        assertEquals(5, tabs.getCurrentItem());

        AlertDialog weightGoal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(weightGoal.isShowing());
        // Confirming the goal dialog should bring Main back to the home tab and clear the
        // first-run flag.
        weightGoal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(0, tabs.getCurrentItem());
        assertFalse(PreferenceHelper.isFirstTime(main));
    }

    @Test
    public void laterLaunchGoesStraightToTheHomeTab() {
        TestSupport.prefs().edit().putBoolean("isFirstTime", false).commit();
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertTrue(welcome.isFinishing());
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from tab 0.
        assertEquals(0, next.getIntExtra("current", -1));
    }

    @Test
    public void theTenthLaunchBringsTheRatePromptAndNoneComesOnceAnswered() {
        // With the prompt declined, a launch shows no dialog at all.
        TestSupport.prefs().edit().putBoolean("isFirstTime", false).putBoolean("dontshowagain", true)
                .putLong("launch_count", 1).commit();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Clearing both keys starts the count afresh. The eight bare creates below plus the two
        // launches make ten Welcome starts: the ninth shows nothing and the tenth brings the
        // prompt in Main.
        TestSupport.prefs().edit().remove("dontshowagain").remove("launch_count").commit();
        for (int i = 1; i < 9; i++) {
            // Only onCreate runs and no Main is started, so only Welcome's own creation can
            // advance the count.
            Robolectric.buildActivity(Welcome.class).create();
        }
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Main main = launch();
        assertEquals(main.getString(R.string.do_you_like), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /** Starts the app from the launcher, which hands on to Main. */
    private static Main launch() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // The intent Welcome started goes to TestSupport, which sets the clock, builds Main and
        // runs the looper.
        return TestSupport.startMain(shadowOf(welcome).getNextStartedActivity());
    }
}
