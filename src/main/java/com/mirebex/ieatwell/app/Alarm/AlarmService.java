package com.mirebex.ieatwell.app.Alarm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.mirebex.ieatwell.app.Activity.AddFood;
import com.mirebex.ieatwell.app.R;

/**
 * Posts the reminder notification for one alarm and opens AddFood when it is tapped.
 */
public class AlarmService extends IntentService {

    public AlarmService(){
        super("AlarmService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String tempTitle = intent.getStringExtra("ALARM_TITLE");
        String tempDescription = intent.getStringExtra("ALARM_DESCRIPTION");
        int tempId = intent.getIntExtra("ALARM_ID", 0);
        Log.d("ALARMA", "AlarmService " + tempId);

        long timeNow = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // tempId is both the tap intent's request code and the notification id. Each reminder
        // therefore replaces only its own earlier notification, and one does not reuse another's
        // tap intent.
        Intent resultIntent = new Intent(this, AddFood.class);

        //Select which activity to launch after clicking the notification
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, tempId, resultIntent, 0);

        //Set notification preferences
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Uri notificationSound = Uri.parse(mPrefs.getString("notification_sound", ""));
        boolean notificationVibration = mPrefs.getBoolean("notification_vibrate", false);
        boolean notificationsEnabled = mPrefs.getBoolean("enable_notifications", true);

        //Build the notification
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher_mono)
                .setContentTitle(tempTitle)
                .setContentText(tempDescription);

        //Add the notification sound on the default stream
        mBuilder.setSound(notificationSound);

        mBuilder = mBuilder.setAutoCancel(true).setWhen(timeNow);
        mBuilder.setContentIntent(resultPendingIntent);

        //Set the notification lights; with both durations nonzero the lights flag is set
        mBuilder.setLights(8, 5, 10);

        // The vibration pattern alternates wait and vibrate times in milliseconds, starting with a
        // wait: 1 s off, 1 s on, 1 s off, 1 s on, 1 s off.
        if(notificationVibration)
            mBuilder.setVibrate(new long[] {1000, 1000, 1000, 1000, 1000});

        // With reminders off in settings nothing is posted; the alarm still re-arms.
        if (notificationsEnabled)
            notificationManager.notify(tempId, mBuilder.build());

        //Signal the receiver that the intent has been handled
        AlarmHandler.completeWakefulIntent(intent);
    }
}
