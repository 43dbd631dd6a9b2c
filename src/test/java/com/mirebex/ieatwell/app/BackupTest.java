/*
 * Robolectric tests of backup and restore, driven through Main's UI. The drawer menu makes the
 * backup, the settings tab's restore preference brings it back, and both are confirmed by tapping
 * Yes on the alert that follows. The round-trip test writes preferences and rows in both tables,
 * backs up, wipes them, restores, and checks that Main restarts with the restored language and
 * data. Because the work finishes on other threads, the helpers poll the main looper until the
 * expected alert or finish appears.
 */
package com.mirebex.ieatwell.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.design.widget.NavigationView;

import com.mirebex.ieatwell.app.Activity.Main;
import com.mirebex.ieatwell.app.Util.AppHelpers;
import com.mirebex.ieatwell.app.Util.FoodItem;
import com.mirebex.ieatwell.app.Util.WeightEntry;
import com.mirebex.ieatwell.app.database.FoodDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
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
public class BackupTest {


    /** Answers the latest alert with yes. */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Idles the main looper until the drive's callbacks, some from the writer thread, show an alert with that message. */
    private static void awaitAlert(Main main, int message) throws InterruptedException {
        // Up to 200 rounds of idling plus a 10 ms sleep, so at least two seconds pass before the
        // test fails.
        for (int i = 0; i < 200; i++) {
            TestSupport.idle();
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            // Only the message text is compared, so any alert carrying the expected string ends
            // the wait.
            if (alert != null && main.getString(message).equals(String.valueOf(shadowOf(alert).getMessage()))) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no alert: " + main.getString(message));
    }

    private static void restore(Main main) {
        // This is the tag FragmentPagerAdapter gives the fragment at position 5 of the container
        // pager, the settings tab.
        PreferenceFragment settings = (PreferenceFragment) main.getFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":5");
        Preference restore = settings.findPreference("restore_backup");
        // The listener is called directly instead of clicking the preference row; it opens the
        // same confirmation alert.
        restore.getOnPreferenceClickListener().onPreferenceClick(restore);
        confirm();
    }

    @Test
    public void backupThenRestoreBringsBackThePreferencesAndBothTables() throws Exception {
        FoodItem meal = TestSupport.saveMeal("oats", 8, 0);
        WeightEntry weight = new WeightEntry();
        weight.weight = 80.0;
        new FoodDatabase(RuntimeEnvironment.getApplication()).saveWeight(weight);
        // A reminder time, a reward flag and a non-default language cover three kinds of
        // preference in the backup.
        TestSupport.prefs().edit().putString("notifications_time_breakfast", "08:30").putBoolean("reward_2", true)
                .putString("language", "es").commit();

        Main main = TestSupport.startMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.make_backup, 0);
        confirm();
        awaitAlert(main, R.string.data_completed);

        // After the backup the preferences are changed and both tables emptied, so only the
        // restore can bring the values back.
        TestSupport.prefs().edit().remove("notifications_time_breakfast").remove("reward_2").putString("language", "en").commit();
        FoodDatabase db = new FoodDatabase(RuntimeEnvironment.getApplication());
        db.database.execSQL("DELETE FROM records");
        db.database.execSQL("DELETE FROM weights");

        main = TestSupport.startMain();
        restore(main);
        // Restore ends by finishing Main, and up to 100 idles wait for that.
        for (int i = 0; i < 100 && !main.isFinishing(); i++) {
            TestSupport.idle();
        }
        assertTrue(main.isFinishing());
        Intent restarted = shadowOf(main).getNextStartedActivity();
        // Exactly one activity was started: the restarted Main.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The Spanish title "Hoy" shows that the new Main applies the restored language.
        assertEquals("Hoy", TestSupport.startMain(restarted).getSupportActionBar().getTitle());
        assertEquals("08:30", TestSupport.prefs().getString("notifications_time_breakfast", ""));
        assertTrue(TestSupport.prefs().getBoolean("reward_2", false));
        db = new FoodDatabase(RuntimeEnvironment.getApplication());
        assertEquals("oats", db.getFoodsOnDate(AppHelpers.formatDate(meal.date)).get(0).name);
        db = new FoodDatabase(RuntimeEnvironment.getApplication());
        assertEquals(80.0, db.getLatestWeight(AppHelpers.dateAfterDays(0)).weight, 0.001);
    }

    @Test
    public void restoreWithoutABackupShowsTheDataErrorAlert() throws Exception {
        Main main = TestSupport.startMain();
        restore(main);
        // With no backup written, the restore must end in the data_error alert instead of
        // restarting Main.
        awaitAlert(main, R.string.data_error);
    }
}
