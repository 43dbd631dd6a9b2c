/*
 * Robolectric tests of meal reminders. Picking a time in the settings tab schedules an
 * AlarmManager alarm whose PendingIntent request code is the reminder id: breakfast 1, lunch 2,
 * dinner 4, with 3 also sent directly to AlarmService. A fired alarm leads to AlarmService posting
 * a notification under that id, and the notification opens AddFood. Boot re-arms the stored times,
 * and the enable, sound, vibrate and language preferences are covered as well. Helpers click
 * preference rows in the settings PreferenceFragment's ListView and act on the latest dialog.
 * Alarms and notifications are read from shadow system services.
 */
package com.mirebex.ieatwell.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TimePicker;

import com.mirebex.ieatwell.app.Activity.AddFood;
import com.mirebex.ieatwell.app.Activity.Main;
import com.mirebex.ieatwell.app.Alarm.AlarmService;
import com.mirebex.ieatwell.app.Alarm.BootReceiver;
import com.mirebex.ieatwell.app.Util.AppHelpers;
import com.mirebex.ieatwell.app.Util.ProgressCounter;
import com.mirebex.ieatwell.app.database.FoodDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * The application shared by the helpers for system services, strings and the package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void touchMode() {
        // A phone is in touch mode; otherwise the clock picker's hour field holds the focus and
        // drops the picked hour when the dialog clears it.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    @Test
    public void reminderTimesSetInSettingsScheduleTheirAlarms() {
        // With left-to-right tabs the settings fragment is at pager position 5.
        PreferenceFragment settings = settings(startMain(), 5);
        setTime(settings, "notifications_time_breakfast", 8, 30, AlertDialog.BUTTON_POSITIVE);
        setTime(settings, "notifications_time_dinner", 20, 0, AlertDialog.BUTTON_POSITIVE);

        // Only the two times that were set are scheduled; lunch has no alarm.
        assertEquals(2, alarms().getScheduledAlarms().size());
        assertAlarm(1, 8, 30, R.string.settings_notifications_breakfast_title);
        assertAlarm(4, 20, 0, R.string.settings_notifications_dinner_title);
        // Setting a reminder also enables BootReceiver, which
        // bootCompletedReArmsTheStoredReminders relies on.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));
    }

    @Test
    public void firedReminderPostsItsNotificationThatOpensAddFoodForTodayAndComesBackNextDay() throws Exception {
        // Using the current hour and minute gives a reminder time that has already begun, so the
        // next alarm has to be tomorrow's.
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE);
        Main main = startMain();
        // Home is moved to yesterday before the reminder fires, to show that the meal it opens is
        // still stored under today.
        main.findViewById(R.id.arrow_left).performClick();
        setTime(settings(main, 5), "notifications_time_lunch", hour, minute, AlertDialog.BUTTON_POSITIVE);

        // Firing only records the started AlarmService intent, so the service is built from that
        // intent and handleIntent runs directly.
        alarms().fireAlarm(alarm(2));
        TestSupport.idle();
        Robolectric.buildIntentService(AlarmService.class, shadowOf(app).getNextStartedService()).handleIntent();

        // The notification is posted under the same id as the alarm, 2 for lunch.
        Notification notification = notification(2);
        assertEquals(app.getString(R.string.settings_notifications_lunch_title), shadowOf(notification).getContentTitle());
        assertEquals(app.getString(R.string.settings_notifications_lunch_alarm_description), shadowOf(notification).getContentText());
        notification.contentIntent.send();
        TestSupport.idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AddFood.class.getName(), open.getComponent().getClassName());
        // This minute has begun, so its next time is tomorrow.
        assertAlarm(2, hour, minute, R.string.settings_notifications_lunch_title);

        // Home was left on yesterday; the reminder's meal is today's.
        Robolectric.buildActivity(AddFood.class, open).setup().get().findViewById(R.id.save_food).performClick();
        ProgressCounter.increment();
        // The saved meal is counted under today's date as AppHelpers.formatDate writes it, not
        // under the day Home was showing.
        assertEquals(1, new FoodDatabase(app).getFoodsOnDate(AppHelpers.formatDate(new Date())).size());
    }

    @Test
    public void remindersOffPostNothingAndUncheckingClearsThoseShowing() {
        PreferenceFragment settings = settings(startMain(), 5);
        // Sending ALARM_ID 3 straight to the service checks posting without scheduling an alarm
        // first.
        Intent fired = new Intent(app, AlarmService.class).putExtra("ALARM_ID", 3);
        Robolectric.buildIntentService(AlarmService.class, fired).handleIntent();
        assertTrue(notification(3) != null);

        // Unchecking enable_notifications cancels notification 3 that is already showing, and
        // later service runs post nothing.
        click(settings, "enable_notifications");
        assertNull(notification(3));
        Robolectric.buildIntentService(AlarmService.class, fired).handleIntent();
        assertNull(notification(3));
    }

    @Test
    public void bootCompletedReArmsTheStoredReminders() {
        // Times are stored as "HH:mm" strings under the same keys the settings dialogs write.
        TestSupport.prefs().edit().putString("notifications_time_breakfast", "08:30")
                .putString("notifications_time_dinner", "20:00").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle();

        assertEquals(2, alarms().getScheduledAlarms().size());
        assertAlarm(1, 8, 30, R.string.settings_notifications_breakfast_title);
        assertAlarm(4, 20, 0, R.string.settings_notifications_dinner_title);
    }

    @Test
    public void languageChangeRestartsMainInThatLanguageWithRtlTabsReversed() {
        // Spanish also changes the default Locale, so the restarted Main's home title reads "Hoy".
        Main main = chooseLanguage(startMain(), 5, "es");
        assertEquals("es", Locale.getDefault().getLanguage());
        assertEquals("Hoy", main.getSupportActionBar().getTitle());
        // Settings is still at position 5 here because Spanish is left to right. After the switch
        // to Arabic, home sits at 5, settings moves to 0, and English brings home back to 0.
        main = chooseLanguage(main, 5, "ar");
        assertEquals(5, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        main = chooseLanguage(main, 0, "en");
        assertEquals(0, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
    }

    @Test
    public void cancelledTimeChangeIsDroppedAndAnUntouchedOkKeepsTheTime() {
        PreferenceFragment settings = settings(startMain(), 5);
        setTime(settings, "notifications_time_breakfast", 8, 30, AlertDialog.BUTTON_POSITIVE);
        // The negative button drops the 9:15 change, so the stored time stays "08:30".
        setTime(settings, "notifications_time_breakfast", 9, 15, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("08:30", TestSupport.prefs().getString("notifications_time_breakfast", ""));

        ((AlertDialog) click(settings, "notifications_time_breakfast")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("08:30", TestSupport.prefs().getString("notifications_time_breakfast", ""));
        assertAlarm(1, 8, 30, R.string.settings_notifications_breakfast_title);
    }

    @Test
    public void notificationPlaysTheChosenSoundAndVibratesOnlyWhenSet() {
        Main main = startMain();
        PreferenceFragment settings = settings(main, 5);
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        // The sound row starts a ringtone picker for a result, and receiveResult hands the chosen
        // Uri back to Main.
        click(settings, "notification_sound");
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        // One click on notification_vibrate leaves vibration off, so the notification carries no
        // vibrate pattern.
        click(settings, "notification_vibrate");

        Robolectric.buildIntentService(AlarmService.class, new Intent(app, AlarmService.class).putExtra("ALARM_ID", 3)).handleIntent();
        Notification notification = notification(3);
        assertEquals(sound, notification.sound);
        assertNull(notification.vibrate);
    }

    private static Main startMain() {
        TestSupport.prefs().edit().putBoolean("isFirstTime", false).commit();
        // An explicit intent is used, and isFirstTime is stored as false before Main starts.
        return TestSupport.startMain(new Intent(RuntimeEnvironment.getApplication(), Main.class));
    }

    private static PreferenceFragment settings(Main main, int position) {
        // Pass 5 for left-to-right tabs and 0 for right-to-left, where the settings fragment sits
        // at those positions.
        return (PreferenceFragment) main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
    }

    /** Clicks the preference's row in the settings list and returns the latest dialog. */
    private static Dialog click(PreferenceFragment settings, String key) {
        ListView list = settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched to the Preference object by identity. The row view comes from the
            // adapter because performItemClick needs a view for that position.
            if (list.getItemAtPosition(i) == settings.findPreference(key)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
            }
        }
        TestSupport.idle();
        // If no row matched, nothing was clicked and the previous latest dialog, or null, is
        // returned.
        return ShadowDialog.getLatestDialog();
    }

    private static void setTime(PreferenceFragment settings, String key, int hour, int minute, int button) {
        AlertDialog dialog = (AlertDialog) click(settings, key);
        // The dialog's custom container holds the TimePicker as its first child.
        TimePicker picker = (TimePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        picker.setHour(hour);
        picker.setMinute(minute);
        // BUTTON_POSITIVE saves the picked time; BUTTON_NEGATIVE cancels it.
        dialog.getButton(button).performClick();
        TestSupport.idle();
    }

    private static Main chooseLanguage(Main main, int settingsPosition, String language) {
        AlertDialog dialog = (AlertDialog) click(settings(main, settingsPosition), "language");
        // The click position is the language's index in language_values, which is the order of the
        // dialog's list rows.
        int index = java.util.Arrays.asList(main.getResources().getStringArray(R.array.language_values)).indexOf(language);
        dialog.getListView().performItemClick(null, index, index);
        TestSupport.idle();
        // Choosing a language must finish Main; the intent it starts is used to build the Main
        // that is returned.
        assertTrue(main.isFinishing());
        return TestSupport.startMain(shadowOf(main).getNextStartedActivity());
    }

    private Notification notification(int id) {
        // Notifications are looked up by the id they were posted with, which matches the reminder
        // id.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private ScheduledAlarm alarm(int id) {
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // The reminder id is the PendingIntent request code. If nothing matches, null is
            // returned and assertAlarm then throws on it.
            if (shadowOf(alarm.operation).getRequestCode() == id) {
                return alarm;
            }
        }
        return null;
    }

    /** The alarm of that id wakes the phone at the next hour:minute and carries the reminder's title. */
    private void assertAlarm(int id, int hour, int minute, int title) {
        ScheduledAlarm alarm = alarm(id);
        // The next trigger is today at hour:minute:00, moved forward one day when that moment is
        // not after now. For example, 08:30 checked at 09:00 gives 08:30 tomorrow.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        if (!next.after(Calendar.getInstance())) {
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // Both times are compared in whole minutes, so the milliseconds left over from
        // Calendar.getInstance() do not matter.
        assertEquals(next.getTimeInMillis() / 60000, alarm.triggerAtTime / 60000);
        // The PendingIntent's saved intent carries the reminder's title string in its ALARM_TITLE
        // extra.
        assertEquals(app.getString(title), shadowOf(alarm.operation).getSavedIntent().getStringExtra("ALARM_TITLE"));
    }
}
