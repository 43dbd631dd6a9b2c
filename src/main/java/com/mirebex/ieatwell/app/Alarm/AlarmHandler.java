/*
 * Schedules exact meal reminder alarms and re-arms each one when it fires. scheduleAlarm builds a
 * broadcast back to this same receiver that carries the alarmTitle, alarmDescription and alarmId
 * fields, so those fields must be set before it is called. onReceive forwards the extras to
 * AlarmService under a wake lock, looks up the reminder's saved "HH:mm" time by id, and schedules
 * the next occurrence. Each scheduling call also enables BootReceiver, so alarms can be restored
 * after a reboot.
 */
package com.mirebex.ieatwell.app.Alarm;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.mirebex.ieatwell.app.Util.AppHelpers;

import java.util.Calendar;

public class AlarmHandler extends WakefulBroadcastReceiver {
    /**
     * Also used as the PendingIntent request code, so each id owns one alarm slot; onReceive maps
     * ids 2 to 6 to a preference key and any other id to breakfast.
     */
    public int alarmId;
    public String alarmTitle;
    public String alarmDescription;

    /**
     * Removes every notification this app has posted, whatever its id.
     */
    public static void cancelNotifications(Context context) {
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * hour and minute are set on today's date in the default time zone; nextDay adds one day. For
     * example, at 14:00 a call with 08:30 and nextDay true fires tomorrow at 08:30.
     */
    public final void scheduleAlarm(Context context, int hour, int minute, boolean nextDay){
        Calendar calendar = Calendar.getInstance();
        //Set alarm time
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        //Schedule for the next day when requested
        if(nextDay)
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        Log.d("ALARMA", calendar.getTime().toString() + " - " + alarmId);


        //Create intent (explicit)
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The explicit target is this class, so the alarm comes back to onReceive, which schedules
        // the next one.
        Intent intent = new Intent(context, AlarmHandler.class);
        intent.putExtra("ALARM_TITLE", alarmTitle);
        intent.putExtra("ALARM_DESCRIPTION", alarmDescription);
        // PendingIntent matching ignores extras, so with request code alarmId the same slot is
        // reused and FLAG_UPDATE_CURRENT replaces the title, description and id.
        intent.putExtra("ALARM_ID", alarmId);

        //Pending intent (extra)
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        //Cancel any previous alarm with the same id
        alarmManager.cancel(pendingIntent);

        //Using setExact, not inexact
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

        // Enabling BootReceiver here lets it run on the next boot; DONT_KILL_APP keeps the running
        // process alive through the change.
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // startWakefulService holds a wake lock until AlarmService calls completeWakefulIntent.
        Intent i = new Intent(context, AlarmService.class);

        //Extract the data from intent, and pass it on to the service
        String tempTitle = intent.getStringExtra("ALARM_TITLE");
        String tempDescription = intent.getStringExtra("ALARM_DESCRIPTION");
        // A missing id reads as 0, which the switch below treats like breakfast.
        int tempId = intent.getIntExtra("ALARM_ID", 0);

        i.putExtra("ALARM_TITLE", tempTitle);
        i.putExtra("ALARM_DESCRIPTION", tempDescription);
        i.putExtra("ALARM_ID", tempId);

        Log.d("ALARMA", "AlarmHandler " + tempId);
        startWakefulService(context, i);

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Breakfast is the fallback for any id not listed below, including 0 and 1.
        String value = mPrefs.getString("notifications_time_breakfast", "");
        switch (tempId) {
            case 2:
                value = mPrefs.getString("notifications_time_lunch", "");
                break;
            case 3:
                value = mPrefs.getString("notifications_time_snack", "");
                break;
            case 4:
                value = mPrefs.getString("notifications_time_dinner", "");
                break;
            case 5:
                value = mPrefs.getString("notifications_time_snack1", "");
                break;
            case 6:
                value = mPrefs.getString("notifications_time_snack2", "");
                break;
        }

        // An empty value means no time is saved, so no further alarm is scheduled for this id.
        if(!value.equals("")) {
            //Parse the time
            String[] values = value.split(":");

            // scheduleAlarm reads these fields, so they are copied from the intent before it is
            // called.
            this.alarmTitle = tempTitle;
            this.alarmDescription = tempDescription;
            this.alarmId = tempId;

            // If AppHelpers.isTimeInPast reports the parsed time as past, the next alarm is pushed
            // to tomorrow.
            boolean isTimeInPast = AppHelpers.isTimeInPast(Integer.parseInt(values[0]),Integer.parseInt(values[1]));
            scheduleAlarm(context, Integer.parseInt(values[0]), Integer.parseInt(values[1]), isTimeInPast);
        }
    }
}
